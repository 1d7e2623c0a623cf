/*
 * A Robolectric test of OpenAd.load. It loads with an empty unit id and with a non-empty one and
 * expects only the second to reach its callback. It then expects the first log entry under the tag
 * "Ads" to have the message "AppOpenAd.load" and an IllegalStateException.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.adrequest.RequestOptions;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class OpenAdTest {
    @Test
    public void loadReachesCallbackAndIllegalStateIsReported() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A thread-safe list, since the callbacks may run on another thread.
        List<OpenAd> loaded = new CopyOnWriteArrayList<>();
        CountDownLatch done = new CountDownLatch(1);
        // This callback adds to the same list, so a final size of 1 shows it was never called.
        OpenAd.load(context, "", new RequestOptions(), loaded::add);
        OpenAd.load(context, "unit-1", new RequestOptions(), ad -> {
            loaded.add(ad);
            done.countDown();
        });
        // Waits up to five seconds for the second callback.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(1, loaded.size());
        // The first entry logged under the tag is taken as the report.
        ShadowLog.LogItem report = ShadowLog.getLogsForTag("Ads").get(0);
        assertEquals("AppOpenAd.load", report.msg);
        assertTrue(report.throwable instanceof IllegalStateException);
    }
}
