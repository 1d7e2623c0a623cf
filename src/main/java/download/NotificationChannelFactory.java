/*
 * Wraps the NotificationChannel constructor, which exists only from API 26, so callers must check
 * the version before calling it.
 */
package download;

import android.app.NotificationChannel;

/**
 * Creates notification channels (API 26 and up).
 */
public class NotificationChannelFactory {
    public static NotificationChannel create(String id, String name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
