package app.book.net;

import okhttp3.tls.Certificates;
import okhttp3.tls.HandshakeCertificates;
import app.files.FileUtils;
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

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpHelper {
    
	private static volatile OkHttpHelper instance;
	private final X509Certificate isrgRootX1 = Certificates.decodeCertificatePem(
			"-----BEGIN CERTIFICATE-----\n" +
			"MIIFazCCA1OgAwIBAgIRAIIQz7DSQONZRGPgu2OCiwAwDQYJKoZIhvcNAQELBQAw\n" +
			"TzELMAkGA1UEBhMCVVMxKTAnBgNVBAoTIEludGVybmV0IFNlY3VyaXR5IFJlc2Vh\n" +
			"cmNoIEdyb3VwMRUwEwYDVQQDEwxJU1JHIFJvb3QgWDEwHhcNMTUwNjA0MTEwNDM4\n" +
			"WhcNMzUwNjA0MTEwNDM4WjBPMQswCQYDVQQGEwJVUzEpMCcGA1UEChMgSW50ZXJu\n" +
			"ZXQgU2VjdXJpdHkgUmVzZWFyY2ggR3JvdXAxFTATBgNVBAMTDElTUkcgUm9vdCBY\n" +
			"MTCCAiIwDQYJKoZIhvcNAQEBBQADggIPADCCAgoCggIBAK3oJHP0FDfzm54rVygc\n" +
			"h77ct984kIxuPOZXoHj3dcKi/vVqbvYATyjb3miGbESTtrFj/RQSa78f0uoxmyF+\n" +
			"0TM8ukj13Xnfs7j/EvEhmkvBioZxaUpmZmyPfjxwv60pIgbz5MDmgK7iS4+3mX6U\n" +
			"A5/TR5d8mUgjU+g4rk8Kb4Mu0UlXjIB0ttov0DiNewNwIRt18jA8+o+u3dpjq+sW\n" +
			"T8KOEUt+zwvo/7V3LvSye0rgTBIlDHCNAymg4VMk7BPZ7hm/ELNKjD+Jo2FR3qyH\n" +
			"B5T0Y3HsLuJvW5iB4YlcNHlsdu87kGJ55tukmi8mxdAQ4Q7e2RCOFvu396j3x+UC\n" +
			"B5iPNgiV5+I3lg02dZ77DnKxHZu8A/lJBdiB3QW0KtZB6awBdpUKD9jf1b0SHzUv\n" +
			"KBds0pjBqAlkd25HN7rOrFleaJ1/ctaJxQZBKT5ZPt0m9STJEadao0xAH0ahmbWn\n" +
			"OlFuhjuefXKnEgV4We0+UXgVCwOPjdAvBbI+e0ocS3MFEvzG6uBQE3xDk3SzynTn\n" +
			"jh8BCNAw1FtxNrQHusEwMFxIt4I7mKZ9YIqioymCzLq9gwQbooMDQaHWBfEbwrbw\n" +
			"qHyGO0aoSCqI3Haadr8faqU9GY/rOPNk3sgrDQoo//fb4hVC1CLQJ13hef4Y53CI\n" +
			"rU7m2Ys6xt0nUW7/vGT1M0NPAgMBAAGjQjBAMA4GA1UdDwEB/wQEAwIBBjAPBgNV\n" +
			"HRMBAf8EBTADAQH/MB0GA1UdDgQWBBR5tFnme7bl5AFzgAiIyBpY9umbbjANBgkq\n" +
			"hkiG9w0BAQsFAAOCAgEAVR9YqbyyqFDQDLHYGmkgJykIrGF1XIpu+ILlaS/V9lZL\n" +
			"ubhzEFnTIZd+50xx+7LSYK05qAvqFyFWhfFQDlnrzuBZ6brJFe+GnY+EgPbk6ZGQ\n" +
			"3BebYhtF8GaV0nxvwuo77x/Py9auJ/GpsMiu/X1+mvoiBOv/2X/qkSsisRcOj/KK\n" +
			"NFtY2PwByVS5uCbMiogziUwthDyC3+6WVwW6LLv3xLfHTjuCvjHIInNzktHCgKQ5\n" +
			"ORAzI4JMPJ+GslWYHb4phowim57iaztXOoJwTdwJx4nLCgdNbOhdjsnvzqvHu7Ur\n" +
			"TkXWStAmzOVyyghqpZXjFaH3pO3JLF+l+/+sKAIuvtd7u+Nxe5AW0wdeRlN8NwdC\n" +
			"jNPElpzVmbUq4JUagEiuTDkHzsxHpFKVK7q4+63SM1N95R1NbdWhscdCb+ZAJzVc\n" +
			"oyi3B43njTOQ5yOf+1CceWxG1bQVs5ZufpsMljq4Ui0/1lvh+wjChP4kqKOJ2qxq\n" +
			"4RgqsahDYVvTH9w7jXbyLeiNdd8XM2w9U/t7y0Ff/9yi0GE44Za4rF2LN9d11TPA\n" +
			"mRGunUHBcnWEvgJBQl9nJEiU0Zsnvgc/ubhPgXRR4Xq37Z0j4r7g1SgEEzwxA57d\n" +
			"emyPxgcYxn/eR44/KJ4EBs+lVDR3veyJm+kXQ99b21/+jh5Xos1AnX5iItreGCc=\n" +
			"-----END CERTIFICATE-----\n"
	);
	private final X509Certificate isrgRootX2 = Certificates.decodeCertificatePem(
			"-----BEGIN CERTIFICATE-----\n" +
			"MIICGzCCAaGgAwIBAgIQQdKd0XLq7qeAwSxs6S+HUjAKBggqhkjOPQQDAzBPMQsw\n" +
			"CQYDVQQGEwJVUzEpMCcGA1UEChMgSW50ZXJuZXQgU2VjdXJpdHkgUmVzZWFyY2gg\n" +
			"R3JvdXAxFTATBgNVBAMTDElTUkcgUm9vdCBYMjAeFw0yMDA5MDQwMDAwMDBaFw00\n" +
			"MDA5MTcxNjAwMDBaME8xCzAJBgNVBAYTAlVTMSkwJwYDVQQKEyBJbnRlcm5ldCBT\n" +
			"ZWN1cml0eSBSZXNlYXJjaCBHcm91cDEVMBMGA1UEAxMMSVNSRyBSb290IFgyMHYw\n" +
			"EAYHKoZIzj0CAQYFK4EEACIDYgAEzZvVn4CDCuwJSvMWSj5cz3es3mcFDR0HttwW\n" +
			"+1qLFNvicWDEukWVEYmO6gbf9yoWHKS5xcUy4APgHoIYOIvXRdgKam7mAHf7AlF9\n" +
			"ItgKbppbd9/w+kHsOdx1ymgHDB/qo0IwQDAOBgNVHQ8BAf8EBAMCAQYwDwYDVR0T\n" +
			"AQH/BAUwAwEB/zAdBgNVHQ4EFgQUfEKWrt5LSDv6kviejM9ti6lyN5UwCgYIKoZI\n" +
			"zj0EAwMDaAAwZQIwe3lORlCEwkSHRhtFcP9Ymd70/aTSVaYgLXTWNLxBo1BfASdW\n" +
			"tL4ndQavEi51mI38AjEAi/V3bNTIZargCyzuFJ0nN6T5U6VR5CmD1/iQMVtCnwr1\n" +
			"/q4AaOeMSQ+2b1tbFfLn\n" +
			"-----END CERTIFICATE-----\n"
	);
    private final OkHttpClient httpClient;
    private final Handler mainHandler;

    private OkHttpHelper() {
        HandshakeCertificates handshakeCertificates = new HandshakeCertificates.Builder()
                .addTrustedCertificate(isrgRootX1)
                .addTrustedCertificate(isrgRootX2)
                .addPlatformTrustedCertificates()
                .build();

        httpClient = new OkHttpClient.Builder().retryOnConnectionFailure(false).connectionPool(
                new ConnectionPool(5, 1L, TimeUnit.MINUTES))
                .sslSocketFactory(handshakeCertificates.sslSocketFactory(),handshakeCertificates.trustManager())
                .build();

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

    private void download(final Request request, final String fileName, final BookApi.ProgressCallback progressCallback, final Object tag) {

        Response response = null;
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;
        long total = 0L;
        long sum = 0L;

        try {

            response = httpClient.newCall(request).execute();

            if (response.isSuccessful()) {
                is = response.body().byteStream();
                // 总长度
                total = response.body().contentLength();
            } else {

                progressCallback.onFailure(fileName, response.code(), null,tag);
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

            progressCallback.onDownloaded(fileName, response.code(), response.header("Content-Type", null),tag);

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

	private RequestBody toFormBody(Map<String, String> params) {
        
        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        
        for (Map.Entry<String, String> entry : params.entrySet()) {
        
			formBodyBuilder.add(entry.getKey(), entry.getValue());
        }
        
		return formBodyBuilder.build();
    }
	
	private void enqueue(final Request request, final BookApi.TextCallback callback) {
        
		httpClient.newCall(request).enqueue(new Callback() {
                
			@Override
            public void onFailure(Call call, IOException exception) {
                Log.d("OkHttpHelper", "call:" + call);
                Log.d("OkHttpHelper", "request:" + call.request());
                Log.d("OkHttpHelper", "exception:" + exception);
                notifyError(-1,exception,callback);
            }
                
			@Override
            public void onResponse(Call call, Response res) throws IOException {

                if (!res.isSuccessful()) {
                    res.close();
                    notifyError(res.code(), null,callback);
                    return;
                }
                String content =  GlobalFunction.gunzipToString(res.body().bytes(),"UTF-8");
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

        Request.Builder builder = new Request.Builder();

        builder.url(params.getUrl());

        if(params.hasParams()){
            RequestBody formBody = toFormBody(params.getParams());
            builder.post(formBody);
        }

        Request request = builder.build();

        download(request, fileName, callback,tag);
    }

    public void get(RequestParams params, String fileName, BookApi.ProgressCallback callback,Object tag) {

        Request.Builder builder = new Request.Builder();

        builder.url(params.getUrl());

        if(params.hasParams()){
            RequestBody formBody = toFormBody(params.getParams());
            builder.post(formBody);
        }

        builder.addHeader("Connection", "close");

        Request request = builder.build();

        download(request, fileName, callback,tag);
    }
	
	public void postForm(String url, Map<String, String> params, BookApi.TextCallback callback) {
		Request.Builder builder = new Request.Builder();
        
		RequestBody formBody = toFormBody(params);
		builder.url(url).post(formBody);
        
		enqueue(builder.build(), callback);
    }
}
