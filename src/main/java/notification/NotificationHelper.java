/*
 * Collects a batch of reminder alarms in a static list and hands them to AlarmManager on commit.
 * Each alarm is a broadcast to AlarmReceiver, which posts the notification. The call order is
 * prepare, then schedule for each reminder, then commit. commit numbers the alarms from 0, uses
 * that number as both the PendingIntent request code and the notification id, and stores how many
 * it set. clearScheduled cancels by building PendingIntents again for request codes 0 up to that
 * stored count, so it must run before the next commit replaces the count. The list is shared by
 * every caller, so one sequence should run at a time.
 */
package notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.quarivex.listenbuddha.R;
import com.quarivex.listenbuddha.base.App;

import java.util.ArrayList;

/**
 * Schedules reminder notifications as alarms: prepare, schedule each one, then commit. The alarms
 * of the last commit are remembered so that clearScheduled can cancel them.
 */
public abstract class NotificationHelper {
    private static final String CHANNEL_ID = "lunar_reminder";
    private static final String PREFS = "notificationhelper";
    private static final String KEY_COUNT = "ScheduledCount";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_TEXT = "text";
    private static final String EXTRA_ID = "id";
    private static final String EXTRA_WHEN = "when";
    private static final String EXTRA_INTERVAL = "interval";
    private static final String EXTRA_EXACT = "exact";

    /**
     * Filled by schedule and emptied by prepare, which commit also calls at its end.
     */
    private static final ArrayList<Intent> pending = new ArrayList<>();

    /**
     * Cancels every alarm of the last commit.
     */
    public static void clearScheduled() {
        Context context = App.getInstance();
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // 0 when nothing has been committed, so the loop then does nothing.
        int count = preferences.getInt(KEY_COUNT, 0);
        for (int i = 0; i < count; i++) {
            // Extras play no part in matching an intent, so a bare intent to AlarmReceiver with
            // request code i matches the alarm that commit set with code i.
            alarmManager.cancel(pendingIntent(context, new Intent(context, AlarmReceiver.class), i));
        }
        // The count drops to 0, so calling this again cancels nothing.
        preferences.edit().putInt(KEY_COUNT, 0).apply();
    }

    public static void prepare() {
        pending.clear();
    }

    /**
     * Adds a notification at the time when; a repeat interval of 0 fires once. Times already
     * passed are left out.
     */
    public static void schedule(String title, String text, long when, long repeatInterval, Boolean exact) {
        // A time already past is dropped even when a repeat interval would make later firings fall
        // in the future.
        if (when < System.currentTimeMillis()) {
            return;
        }
        Intent intent = new Intent(App.getInstance(), AlarmReceiver.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_TEXT, text);
        intent.putExtra(EXTRA_WHEN, when);
        intent.putExtra(EXTRA_INTERVAL, repeatInterval);
        // The value is unboxed, so a null exact throws NullPointerException.
        intent.putExtra(EXTRA_EXACT, exact.booleanValue());
        pending.add(intent);
    }

    /**
     * Sets an alarm for each notification scheduled since prepare.
     */
    public static void commit() {
        Context context = App.getInstance();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (int i = 0; i < pending.size(); i++) {
            // putExtra changes the stored intent in place. The id is the position, so the third
            // reminder gets id 2 and its own notification.
            Intent intent = pending.get(i).putExtra(EXTRA_ID, i);
            long when = intent.getLongExtra(EXTRA_WHEN, 0);
            long interval = intent.getLongExtra(EXTRA_INTERVAL, 0);
            PendingIntent operation = pendingIntent(context, intent, i);
            // A repeat interval wins over the exact flag: repeating alarms ignore it.
            if (interval > 0) {
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, when, interval, operation);
            } else if (intent.getBooleanExtra(EXTRA_EXACT, false)) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, when, operation);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, when, operation);
            }
        }
        // The size is stored before prepare empties the list, so clearScheduled later knows how
        // many request codes to cancel.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY_COUNT, pending.size()).apply();
        prepare();
    }

    private static PendingIntent pendingIntent(Context context, Intent intent, int requestCode) {
        // With FLAG_UPDATE_CURRENT, a PendingIntent already holding this request code takes the
        // new intent's extras. An alarm at the same index from an earlier batch then carries the
        // new reminder's text.
        return PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Posts the notification of an alarm.
     */
    public static class AlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel whose id already exists leaves that channel in place, so
                // doing it on every alarm is harmless.
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        context.getString(R.string.event_name), NotificationManager.IMPORTANCE_DEFAULT));
                builder = new Notification.Builder(context, CHANNEL_ID);
            } else {
                builder = new Notification.Builder(context);
            }
            builder.setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(intent.getStringExtra(EXTRA_TITLE))
                    .setContentText(intent.getStringExtra(EXTRA_TEXT))
                    .setAutoCancel(true);
            // The id is the index set by commit, so reminders of one batch don't replace each
            // other's notifications.
            manager.notify(intent.getIntExtra(EXTRA_ID, 0), builder.build());
        }
    }
}
