package app.book.net;

import J3.a_2;
import J3.b_2;
import files.FileUtils;
import app.util.GlobalFunction;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import w3.A_2;
import w3.B_2;
import w3.C_2;
import w3.e_2;
import w3.f_2;
import w3.k_2;
import w3.s_2;
import w3.y_2;

public class OkHttpHelper {
    
	private static volatile OkHttpHelper instance;
	private final X509Certificate isrgRootX1 = a_2.a(
			"" + 
			"" + 
			"" + 
			"" + 
			"" + 
			"" + 
			"" + 
			"" + 
			"" + 
			"" + 
			"" + 
			"" + 
			"" + 
			"" + 
			"" + 
			"" + 
			"" + 
			"" + 
			"" + 
			"" + 
			"" + 
			"" + 
			"" + 
			"" + 
			"" + 
			"" + 
			"" + 
			"" + 
			"" + 
			"" + 
			""
	);
	private final X509Certificate isrgRootX2 = a_2.a(
			"" + 
			"" + 
			"" + 
			"" + 
			"" + 
			"" + 
			"" + 
			"" + 
			"" + 
			"" + 
			"" + 
			"" + 
			"" + 
			""
	);
    private final y_2 httpClient;
    private final Handler mainHandler;

    private OkHttpHelper() {
        b_2 certificatePinner = new b_2.a_2()
                .b(isrgRootX1)
                .b(isrgRootX2)
                .a()
                .c();

        httpClient = new y_2.a_2().G(false).b(
                new k_2(5, 1L, TimeUnit.MINUTES))
                .H(certificatePinner.b(),certificatePinner.c())
                .a();

        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static OkHttpHelper getInstance() {

        if (instance == null) {

            synchronized (OkHttpHelper.class) {

                if (instance == null) {
                    instance = new OkHttpHelper();
                }
            }
        }

        return instance;
    }

    private void download(final A_2 request, final String fileName, final BookApi.ProgressCallback progressCallback, final Object tag) {

        C_2 response = null;
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;
        long total = 0L;
        long sum = 0L;

        try {

            response = httpClient.x(request).f();

            if (response.G()) {
                is = response.a().a();
                // 总长度
                total = response.a().f();
            } else {

                progressCallback.onFailure(fileName, response.j(), null,tag);
                return;
            }

            File file = new File(fileName);
            if (file.exists()) {
                FileUtils.delete(file);
            }
            fos = new FileOutputStream(file);

            while ((len = is.read(buf)) != -1) {
                sum += len;
                fos.write(buf, 0, len);

                if(total > 0){
                    // report progress
                    float progress = sum*100.0f/total;
                    progressCallback.onProgress(progress, tag);
                }else {
                    Log.d("OkHttpHelper", "1" + "total:" + total +" sum:" +sum +" len:" + len);
                }

            }

            fos.flush();

            progressCallback.onDownloaded(fileName, response.j(), response.r("Content-Type", null),tag);

        } catch (IOException e) {

            e.printStackTrace();
            Log.d("OkHttpHelper", "2" + "total:" + total +" sum:" +sum +" len:" + len);
            progressCallback.onFailure(fileName,-1,e,tag);

        }finally {

            try {
                if (response != null) response.close();
            } catch (Exception e) {
            }

            try {
                if (is != null) is.close();
            } catch (IOException e) {
            }

            try {
                if (fos != null) fos.close();
            } catch (IOException e) {

            }

        }
    }

	private B_2 toFormBody(Map<String, String> params) {
        
        s_2.a_2 formBodyBuilder = new s_2.a_2();
        
        for (Map.Entry<String, String> entry : params.entrySet()) {
        
			formBodyBuilder.a(entry.getKey(), entry.getValue());
        }
        
		return formBodyBuilder.b();
    }
	
	private void enqueue(final A_2 request, final BookApi.TextCallback callback) {
        
		httpClient.x(request).i(new f_2() {
                
			@Override
            public void a(e_2 call, IOException exception) {
                Log.d("OkHttpHelper", "call:" + call);
                Log.d("OkHttpHelper", "request:" + call.a());
                Log.d("OkHttpHelper", "exception:" + exception);
                notifyError(-1,exception,callback);
            }
                
			@Override
            public void b(e_2 call, C_2 res) throws IOException {

                if (!res.G()) {
                    notifyError(res.j(), null,callback);
                    return;
                }
                String content =  GlobalFunction.gunzipToString(res.a().e(),"UTF-8");
                notifySuccess(content,callback);
            }
        });
    }

    private void notifyError(final int code, final IOException error, final BookApi.TextCallback callback) {

        mainHandler.post(new Runnable() {

				@Override
				public void run()
				{
                    callback.onError(code, error);
                }

            });
    }
	
	private void notifySuccess(final String content, final BookApi.TextCallback callback) {
    	
		mainHandler.post(new Runnable() {
				
				@Override
				public void run()
				{
					callback.onSuccess(content);
				}
			
			
			});
    }

    public void post(RequestParams params, String fileName, BookApi.ProgressCallback callback,Object tag) {

        A_2.a_2 builder = new A_2.a_2();

        builder.h(params.getUrl());

        if(params.hasParams()){
            B_2 formBody = toFormBody(params.getParams());
            builder.f(formBody);
        }

        A_2 request = builder.b();

        download(request, fileName, callback,tag);
    }

    public void get(RequestParams params, String fileName, BookApi.ProgressCallback callback,Object tag) {

        A_2.a_2 builder = new A_2.a_2();

        builder.h(params.getUrl());

        if(params.hasParams()){
            B_2 formBody = toFormBody(params.getParams());
            builder.f(formBody);
        }

        builder.a("Connection", "close");

        A_2 request = builder.b();

        download(request, fileName, callback,tag);
    }
	
	public void postForm(String url, Map<String, String> params, BookApi.TextCallback callback) {
		A_2.a_2 builder = new A_2.a_2();
        
		B_2 formBody = toFormBody(params);
		builder.h(url).f(formBody);
        
		enqueue(builder.b(), callback);
    }
}
