package app.book.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.files.FileCacheManager;
import app.model.LocalizedItem;
import app.model.Track;
import app.util.GlobalFunction;
import bookserver.BookServer;
import bookserver.TestBookServer;

import com.quarivex.listenbuddha.downloadcombinationbutton.DownloadCombinationButton.ButtonState;

@RunWith(RobolectricTestRunner.class)
public class BookApiTest {
    private BookServer.Running server;

    @Before
    public void setUp() {
        server = TestBookServer.start();
    }

    static class Answer implements BookApi.TextCallback {
        String content;
        int code;
        boolean done;

        public void onSuccess(String content) {
            this.content = content;
            done = true;
        }

        public void onError(int code, IOException error) {
            this.code = code;
            done = true;
        }

        Answer await() throws InterruptedException {
            for (int i = 0; i < 1000 && !done; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue("no answer", done);
            return this;
        }
    }

    static class Download implements BookApi.ProgressCallback {
        String contentType;
        int failedCode;
        float progress;
        Object tag;

        public void onFailure(String fileName, int code, IOException error, Object tag) {
            failedCode = code;
            this.tag = tag;
        }

        public void onDownloaded(String fileName, int code, String contentType, Object tag) {
            this.contentType = contentType;
            this.tag = tag;
        }

        public void onProgress(float progress, Object tag) {
            this.progress = progress;
        }
    }

    private static List<LocalizedItem> books(Answer answer) throws InterruptedException {
        return BookParser.parseBookList(answer.await().content);
    }

    @Test
    public void queryBooksPagesUntilTheEnd() throws Exception {
        Answer first = new Answer(), second = new Answer(), end = new Answer();
        BookApi.queryBooks(0, 19, first);
        BookApi.queryBooks(19, 19, second);
        BookApi.queryBooks(22, 19, end);
        List<LocalizedItem> page = books(first);
        assertEquals(19, page.size());
        assertEquals(1, page.get(0).getId());
        assertEquals("Heart Sutra", page.get(0).getNameAlt());
        assertEquals("般若波罗蜜多心经", page.get(0).getName());
        page = books(second);
        assertEquals(3, page.size());
        assertEquals(20, page.get(0).getId());
        assertTrue(books(end).isEmpty());
    }

    @Test
    public void searchBooksMatchesKeywordInPages() throws Exception {
        Answer chinese = new Answer(), firstPage = new Answer(), rest = new Answer(), none = new Answer();
        BookApi.searchBooks("金刚", 0, 19, chinese);
        BookApi.searchBooks("amitabha", 0, 19, firstPage);
        BookApi.searchBooks("sutra", 2, 100, rest);
        BookApi.searchBooks("nothing like this", 0, 19, none);
        List<LocalizedItem> found = books(chinese);
        assertEquals(1, found.size());
        assertEquals(2, found.get(0).getId());
        assertEquals(3, books(firstPage).get(0).getId());
        assertEquals(18, books(rest).size());
        assertTrue(books(none).isEmpty());
    }

    @Test
    public void queryBookByParamGivesTheBooksChapters() throws Exception {
        Answer answer = new Answer();
        BookApi.queryBookByParam(1, answer);
        List<Track> chapters = BookParser.parseChapterList(answer.await().content);
        assertEquals(3, chapters.size());
        Track english = chapters.get(2);
        assertEquals(103, english.getId());
        assertEquals(1, english.getSeriesId());
        assertEquals("English", english.getSubtitle());
        assertEquals(2, english.getLanguageCode());
        assertEquals(ButtonState.DOWNLOAD, english.getButtonState());
    }

    @Test
    public void chapterFilesDownloadThroughGetAndPost() throws Exception {
        Answer text = new Answer();
        BookApi.fetchChapter(101, text);
        assertTrue(text.await().content.startsWith("观自在菩萨"));

        Track chapter = new Track(101, 1, "心经", "诵读", 0);
        Download mp3 = new Download();
        BookApi.get(BookApi.buildChapterRequest(101, 0), chapter.getMp3Path(), mp3, "mp3");
        assertEquals("audio/mpeg", mp3.contentType);
        assertEquals("mp3", mp3.tag);
        assertEquals(100f, mp3.progress, 0.01f);
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/bookserver/data/chapter.mp3")),
                Files.readAllBytes(Paths.get(chapter.getMp3Path())));
        assertFalse(FileCacheManager.getInstance().isCached(chapter.getMp3Path()));
        chapter.refreshState();
        assertEquals(ButtonState.DOWNLOADED, chapter.getButtonState());

        Download gzh = new Download();
        BookApi.post(BookApi.buildChapterInfoRequest(101), chapter.getGzhPath(), gzh, "gzh");
        assertEquals("gzh", gzh.tag);
        assertTrue(chapter.isGzhDownloaded());
        assertEquals(text.content, GlobalFunction.readFileText(new File(chapter.getGzhPath()), "UTF-8"));

        Download missing = new Download();
        BookApi.get(BookApi.buildChapterRequest(9999, 0), chapter.getMp3Path() + ".tmp", missing, "x");
        assertEquals(404, missing.failedCode);
        assertEquals("x", missing.tag);
    }

    @Test
    public void sendAdviceReachesTheServer() throws Exception {
        Answer answer = new Answer();
        BookApi.sendAdvice("请增加更多经典 & more", answer);
        assertEquals("ok", answer.await().content);
        assertTrue(server.advices().contains("请增加更多经典 & more"));
    }

    @Test
    public void oldVersionGetsError1001() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        assertEquals("4.70", GlobalFunction.getVersionName());
        info.versionName = "3.9";
        Answer answer = new Answer();
        BookApi.queryBooks(0, 19, answer);
        assertEquals("error1001", answer.await().content);
    }

    @Test
    public void unreachableServerGivesOnError() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Answer answer = new Answer();
        OkHttpHelper.getInstance().postForm("http://127.0.0.1:" + port + BookApi.TYPE_QUERY, new HashMap<>(), answer);
        assertEquals(-1, answer.await().code);
        assertNull(answer.content);
    }
}
