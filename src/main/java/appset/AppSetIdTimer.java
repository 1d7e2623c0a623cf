/*
 * Gives an app set ID kept in the app's own preferences rather than asking Google Play services.
 * Each getAppSetIdInfo runs on one background thread: it first runs TimeoutTask against this
 * timer, then reuses the stored ID or makes a random UUID, writes it back with an expiry
 * LIFETIME_MS from now, and completes the task with app scope. Because every call moves the expiry
 * forward, only an ID left unused for the whole lifetime is lost.
 */
package appset;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.appset.AppSetIdClient;
import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.common.util.DefaultClock;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app set ID kept on this device for when Google Play services can't give one. It is created
 * once and stored; each use moves its expiry time on, and an ID left unused past that time is
 * dropped by TimeoutTask, so the next use creates a new one.
 */
final class AppSetIdTimer implements AppSetIdClient
{
    static final String PREFS = "app_set_id_storage";
    static final String KEY_ID = "app_set_id";
    static final String KEY_EXPIRY = "app_set_id_expiry";
    /** About 13 months. */
    static final long LIFETIME_MS = 400L * 24 * 60 * 60 * 1000;

    private static AppSetIdTimer instance;

    private final Context context;
    private final SharedPreferences prefs;
    /**
     * One thread runs the calls one after another, so the read and write of the stored ID never
     * interleave; daemon, so it does not keep the process alive.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "AppSetIdTimer");
        thread.setDaemon(true);
        return thread;
    });

    private AppSetIdTimer(Context context)
    {
        this.context = context;
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** One timer per application. */
    static synchronized AppSetIdTimer getInstance(Context context)
    {
        Context app = context.getApplicationContext();
        // A different application context replaces the instance, and only the application context
        // is ever kept.
        if (instance == null || instance.context != app)
        {
            instance = new AppSetIdTimer(app);
        }
        return instance;
    }

    @Override
    public Task<AppSetIdInfo> getAppSetIdInfo()
    {
        TaskCompletionSource<AppSetIdInfo> source = new TaskCompletionSource<>();
        executor.execute(() -> {
            new TimeoutTask(this).run();
            String id = prefs.getString(KEY_ID, null);
            if (id == null)
            {
                id = UUID.randomUUID().toString();
            }
            prefs.edit().putString(KEY_ID, id)
                    .putLong(KEY_EXPIRY, DefaultClock.getInstance().currentTimeMillis() + LIFETIME_MS).commit();
            source.setResult(new AppSetIdInfo(id, AppSetIdInfo.SCOPE_APP));
        });
        return source.getTask();
    }

    /** The stored expiry time, or -1 when no ID is stored. */
    long expiryTime()
    {
        return prefs.getLong(KEY_EXPIRY, -1L);
    }

    static SharedPreferences stateOf(AppSetIdTimer timer)
    {
        return timer.prefs;
    }

    /**
     * Removes the ID and its expiry together, so the next use creates a new ID.
     */
    static void reset(SharedPreferences state)
    {
        state.edit().remove(KEY_ID).remove(KEY_EXPIRY).commit();
    }
}
