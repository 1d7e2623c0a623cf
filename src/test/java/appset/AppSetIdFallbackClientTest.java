/*
 * Checks how AppSetIdFallbackClient falls back from the Play services App Set ID client to an
 * app-scoped id kept locally. complete pumps the Robolectric main looper until a Task finishes,
 * and id also requires the app scope. failingWith replaces the private primaryClient field with a
 * lambda client whose tasks fail with an ApiException carrying the given status code. The tests
 * cover the local id's lifetime, stored through AppSetIdTimer's preferences, and how each failure
 * code is reported.
 */
package appset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.android.gms.appset.AppSetIdClient;
import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppSetIdFallbackClientTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static <T> Task<T> complete(Task<T> task) throws InterruptedException {
        // Polls at most 500 times with 10 ms sleeps, about five seconds. Each pass idles the main
        // looper so callbacks posted there run, and the sleep gives work on other threads time to
        // finish.
        for (int i = 0; i < 500 && !task.isComplete(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(task.isComplete());
        return task;
    }

    private static String id(AppSetIdClient client) throws InterruptedException {
        AppSetIdInfo info = complete(client.getAppSetIdInfo()).getResult();
        assertEquals(AppSetIdInfo.SCOPE_APP, info.getScope());
        return info.getId();
    }

    /** The client as it would be if Play services failed with code. */
    private AppSetIdFallbackClient failingWith(int code) throws Exception {
        AppSetIdFallbackClient client = new AppSetIdFallbackClient(app);
        Field primary = AppSetIdFallbackClient.class.getDeclaredField("primaryClient");
        primary.setAccessible(true);
        // Every request to the replaced client fails at once with the given status.
        primary.set(client, (AppSetIdClient) () -> Tasks.forException(new ApiException(new Status(code))));
        return client;
    }

    @Test
    public void localIdWithoutPlayServicesKeptUntilExpiry() throws Exception {
        // With no working Play services here the id is generated locally, and a second request
        // returns the same one.
        AppSetIdFallbackClient client = new AppSetIdFallbackClient(app);
        String first = id(client);
        assertEquals(first, id(client));
        // An expiry of 1 is far in the past, so the next request must make a new id; commit,
        // unlike apply, writes synchronously before it returns.
        app.getSharedPreferences(AppSetIdTimer.PREFS, 0).edit().putLong(AppSetIdTimer.KEY_EXPIRY, 1L).commit();
        String renewed = id(client);
        assertNotEquals(first, renewed);
        // A new client whose primary fails with 43002 returns the renewed id, so the local id is
        // shared through preferences across instances.
        assertEquals(renewed, id(failingWith(43002)));
    }

    @Test
    public void failureCodesBecomePlainErrorsOrPassThrough() throws Exception {
        // Codes 43000 and 15 become plain Exception objects whose messages explain the failure,
        // and the exact class is checked.
        Exception internal = complete(failingWith(43000).getAppSetIdInfo()).getException();
        assertEquals(Exception.class, internal.getClass());
        assertTrue(internal.getMessage().contains("internal error"));
        Exception timeout = complete(failingWith(15).getAppSetIdInfo()).getException();
        assertEquals(Exception.class, timeout.getClass());
        assertTrue(timeout.getMessage().contains("timed out"));
        // Any other code, such as 8, passes through as the original ApiException with its status
        // code intact.
        Exception other = complete(failingWith(8).getAppSetIdInfo()).getException();
        assertEquals(8, ((ApiException) other).getStatusCode());
    }
}
