/*
 * Robolectric tests of the network layer. A form POST to a local port with no listener must end in
 * onError with code -1 and no content. A chapter URL built while the default locale is Arabic must
 * still have ASCII digits.
 */
package app.book.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookApiTest {
    /**
     * Records what the callback delivered. Both paths set done, so the wait loop can stop either
     * way.
     */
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
    }

    @Test
    public void unreachableServerGivesOnError() throws Exception {
        int port;
        // Opening and closing a socket on port 0 yields a free port that nothing then listens on,
        // so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Answer answer = new Answer();
        OkHttpHelper.getInstance().postForm("http://127.0.0.1:" + port + BookApi.TYPE_QUERY, new HashMap<>(), answer);
        // Up to 1000 rounds of 10 ms, about ten seconds. Each round runs pending main-looper
        // tasks, so a callback posted to the main thread is delivered.
        for (int i = 0; i < 1000 && !answer.done; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no answer", answer.done);
        assertEquals(-1, answer.code);
        assertNull(answer.content);
    }

    @Test
    public void chapterUrlHasAsciiDigitsInAnArabicLocale() {
        Locale locale = Locale.getDefault();
        try {
            // Locale-sensitive number formatting in Arabic gives non-ASCII digits, so this catches
            // a URL whose numbers were built that way.
            Locale.setDefault(new Locale("ar"));
            String url = BookApi.buildChapterUrl(101, 0);
            // The t value must be ASCII digits. The s value is not checked.
            assertTrue(url, url.matches(".*\\?type=1&chapterid=101&redundancy=0&platform=android&t=[0-9]+&s=.*"));
        } finally {
            Locale.setDefault(locale);
        }
    }
}
