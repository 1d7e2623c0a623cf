package app.book.net;

import app.util.GlobalFunction;
import app.util.Language;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

public abstract class BookApi {

    public static final String SERVER_ADDRESS = System.getProperty("bookserver.address", "https://www.bookserver.example");

    public static final String TYPE_NORMAL =  "/app/lb/getbook.php";
    public static final String TYPE_QUERY =  "/app/lb/querybook.php";
    public static final String TYPE_GOBOOK = "/app/lb/getbook.php";
    public static final String TYPE_SEARCH = "/app/lb/searchbook.php";
    public static final String TYPE_ADVICE = "/app/lb/advice.php";
    //对应请求类型的宏定义
    public static final int REQUEST_NORMAL           =  1;
    public static final int REQUEST_QUERY            =  2;
    public static final int REQUEST_GOBOOK           =  3;
    public static final int REQUEST_QUERYBYPARAM     =  4;

    public static RequestParams buildChapterRequest(int chapterid, int redundancy){

        long t = System.currentTimeMillis()/1000;

        String url = String.format(Locale.getDefault(),"%s%s", SERVER_ADDRESS, BookApi.TYPE_NORMAL);

        RequestParams params = new RequestParams();
        params.setUrl(url);
        params.addParam("type", Integer.toString(BookApi.REQUEST_NORMAL));
        params.addParam("chapterid", Integer.toString(chapterid));
        params.addParam("redundancy", Integer.toString(redundancy));
        params.addParam("platform", "android");
        params.addParam("t", String.valueOf(t));
        String s = GlobalFunction.computeSign(t,BookApi.TYPE_NORMAL);

        params.addParam("s", s);

        return params;
    }

    public static String buildChapterUrl(int chapterid, int redundancy){

        long t = System.currentTimeMillis()/1000;

        return String.format(Locale.ROOT,"%s%s?type=1&chapterid=%d&redundancy=%d&platform=android&t=%d&s=%s",
                SERVER_ADDRESS, BookApi.TYPE_NORMAL,
                chapterid, redundancy, t, GlobalFunction.computeSign(t,BookApi.TYPE_NORMAL)
        );
    }

    public static RequestParams buildChapterInfoRequest(int chapterid){

        String url = String.format(Locale.getDefault(),"%s%s", SERVER_ADDRESS, TYPE_GOBOOK);

        RequestParams params = new RequestParams();
        params.setUrl(url);
        params.addParam("type", Integer.toString(REQUEST_GOBOOK));
        params.addParam("chapterid", Integer.toString(chapterid));
        params.addParam("lan", Integer.toString(Language.getInstance().getLanguageId()));
        params.addParam("ver", GlobalFunction.getVersionName());
        params.addParam("platform", "android");
        return  params;
    }

    // 空实现
    public static void placeholderChapter(int chapterid, TextCallback callback){
    }

    // 空实现
    public static void placeholder(String saveFileName, TextCallback callback) {
    }

    public static void post(RequestParams params, String fileName, ProgressCallback callback, Object tag) {
        OkHttpHelper.getInstance().post(params, fileName, callback, tag);
    }

    public static void get(RequestParams params, String fileName, ProgressCallback callback, Object tag) {
        OkHttpHelper.getInstance().get(params, fileName, callback, tag);
    }

    /**
     * 请求书籍列表
     */
    public static void queryBooks(int limitfrom, int limitcount, TextCallback callback) {

        String url = String.format("%s%s", BookApi.SERVER_ADDRESS, BookApi.TYPE_QUERY);

        HashMap<String, String> map = new HashMap<>();
        map.put("type", Integer.toString(REQUEST_QUERY));
        map.put("sort", "2");
        map.put("limitfrom", Integer.toString(limitfrom));
        map.put("limitcount", Integer.toString(limitcount));
        map.put("lan", Integer.toString(Language.getInstance().getLanguageId()));
        map.put("ver",  GlobalFunction.getVersionName());
        //设备系统
        map.put("platform", "android");

        OkHttpHelper.getInstance().postForm(url, map, callback);
    }

    public static void fetchChapter(int chapterid, TextCallback callback) {

        String url = String.format("%s%s", SERVER_ADDRESS, TYPE_GOBOOK);

        HashMap<String, String> map = new HashMap<>();
        map.put("type", Integer.toString(REQUEST_GOBOOK));
        map.put("chapterid", Integer.toString(chapterid));
        map.put("lan", Integer.toString(Language.getInstance().getLanguageId()));
        map.put("ver", GlobalFunction.getVersionName());
        //设备系统
        map.put("platform", "android");

        OkHttpHelper.getInstance().postForm(url, map, callback);
    }

    /**
     * 按 param1 查询书籍列表
     */
    public static void queryBookByParam(int param, TextCallback callback) {

        String url = String.format("%s%s", SERVER_ADDRESS, TYPE_QUERY);

        HashMap<String, String> map = new HashMap<>();
        //type = 4
        map.put("type", Integer.toString(REQUEST_QUERYBYPARAM));
        map.put("param1", Integer.toString(param));
        map.put("lan", Integer.toString(Language.getInstance().getLanguageId()));
        map.put("ver", GlobalFunction.getVersionName());
        //设备系统
        map.put("platform", "android");

        OkHttpHelper.getInstance().postForm(url, map, callback);
    }

    /**
     * 搜索书籍
     */
    public static void searchBooks(String searchkey, int limitfrom, int limitcount, TextCallback callback) {

        String url = String.format("%s%s", SERVER_ADDRESS, TYPE_SEARCH);

        HashMap<String, String> map = new HashMap<>();

        map.put("keyword", searchkey);
        map.put("limitfrom", Integer.toString(limitfrom));
        map.put("limitcount", Integer.toString(limitcount));
        map.put("lan", Integer.toString(Language.getInstance().getLanguageId()));
        map.put("ver", GlobalFunction.getVersionName());

        OkHttpHelper.getInstance().postForm(url, map, callback);
    }

    /**
     * 发送意见
     */
    public static void sendAdvice(String advice, TextCallback callback) {

        String url = String.format("%s%s", SERVER_ADDRESS, TYPE_ADVICE);

        HashMap<String, String> map = new HashMap<>();
        map.put("advice", advice);
        map.put("lan", Integer.toString(Language.getInstance().getLanguageId()));
        map.put("ver", GlobalFunction.getVersionName());
        //设备系统
        map.put("platform", "android");

        OkHttpHelper.getInstance().postForm(url, map, callback);
    }

    public  interface  TextCallback{
        void onSuccess(String content);
        void onError(int code, IOException error);
    }

    public interface ProgressCallback {
        void onFailure(String fileName, int code, IOException error, Object tag);
        void onDownloaded(String fileName, int code, String contentType, Object tag);
        void onProgress(float progress, Object tag);
    }
}
