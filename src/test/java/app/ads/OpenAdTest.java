package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.adrequest.RequestOptions;

import com.google.android.gms.internal.ads.eo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OpenAdTest {
    @Test
    public void loadReachesCallbackAndIllegalStateIsReported() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        List<OpenAd> loaded = new CopyOnWriteArrayList<>();
        CountDownLatch done = new CountDownLatch(1);
        OpenAd.load(context, "", new RequestOptions(), loaded::add);
        OpenAd.load(context, "unit-1", new RequestOptions(), ad -> {
            loaded.add(ad);
            done.countDown();
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(1, loaded.size());
        assertTrue(eo.c(context).reports.contains("AppOpenAd.load: The ad unit ID must be set before an ad is loaded."));
    }
}
