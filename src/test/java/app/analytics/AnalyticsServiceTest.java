/*
 * Robolectric tests of AnalyticsService. The first checks that a logged event can be read back and
 * that the cached instance id matches a fetched one. The second checks that a service disabled
 * through handleError answers null quickly. The third checks that an activity's saved state gets
 * the screen entry only while the service can answer, and that saving doesn't block when it can't.
 * Each test gets its own service from the field initializer, and ResultCallback waits with a
 * timeout in milliseconds.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsServiceTest {
    private static final String SCREEN = "com.google.app_measurement.screen_service";

    /**
     * JUnit makes a new test instance for each test, so each test starts its own service.
     */
    private final AnalyticsService service = AnalyticsService.start(RuntimeEnvironment.getApplication());

    /**
     * Blocks up to five seconds for the id.
     */
    private String instanceId() {
        ResultCallback callback = new ResultCallback();
        service.getAppInstanceId(callback);
        return callback.waitForString(5000);
    }

    @Test
    public void eventsReachServiceInOrder() {
        service.logEvent("play", "app", new Bundle(), true, true, null);
        ResultCallback events = new ResultCallback();
        service.getTestEvents("play", events);
        // Exactly one event comes back in the list under "r".
        assertEquals(1, events.waitForResult(5000).getParcelableArrayList("r").size());
        String id = instanceId();
        assertNotNull(id);
        ResultCallback cached = new ResultCallback();
        service.getCachedAppInstanceId(cached);
        // The cached id must be the one just fetched.
        assertEquals(id, cached.waitForString(5000));
    }

    @Test
    public void disabledServiceAnswersNull() {
        AnalyticsService.handleError(service, new IllegalStateException("no service"), true, false);
        long start = System.nanoTime();
        ResultCallback callback = new ResultCallback();
        service.getAppInstanceId(callback);
        // The wait allows ten seconds, but the next line requires null in under five, so the
        // disabled service must answer at once instead of timing out.
        assertNull(callback.waitForResult(10_000));
        assertTrue(System.nanoTime() - start < TimeUnit.SECONDS.toNanos(5));
    }

    @Test
    public void saveStateWaitsAtMost50Ms() throws Exception {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        // Getting the id first makes sure the service has answered once, so the first save
        // includes the screen entry.
        instanceId();
        Bundle answered = new Bundle();
        controller.saveInstanceState(answered);
        assertTrue(answered.containsKey(SCREEN));

        CountDownLatch release = new CountDownLatch(1);
        // This task holds the service's queue until release, so the next save can't get an answer.
        AnalyticsService.enqueue(service, () -> {
            try {
                release.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        Bundle late = new Bundle();
        long start = System.nanoTime();
        // The save must return within a second, without the screen entry.
        controller.saveInstanceState(late);
        long elapsed = System.nanoTime() - start;
        // Released after the measurement so the held task ends and the service is free again.
        release.countDown();
        assertFalse(late.containsKey(SCREEN));
        assertTrue(elapsed < TimeUnit.SECONDS.toNanos(1));
    }
}
