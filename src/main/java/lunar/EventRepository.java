/*
 * Builds and caches the lunar observance days for the next 50 days, filters them by the user's tag
 * preferences, and schedules notifications for the result. getAllEvents rebuilds its cache through
 * generateEvents when the day changes. getUpcomingEvents derives new items holding only the
 * enabled tags into one static list that it clears on each call. scheduleNotifications uses that
 * list to schedule a same-day notification per event and, if the reminder preference is on, one
 * the day before. Both lists are handed out by reference, so callers see later rebuilds.
 */
package lunar;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import notification.NotificationHelper;

import com.quarivex.listenbuddha.R;
import com.quarivex.listenbuddha.base.App;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

public abstract class EventRepository {
    // Fields
    private static final ArrayList upcomingEvents = new ArrayList(10);
    /**
     * Built on first request from that day, and again on the first request of a later day, so it
     * covers the 50 days from today.
     */
    private static ArrayList cachedEvents;
    /** The day cachedEvents starts at: year * 1000 + day of the year. */
    private static int cachedDay;

    // Methods
    public static ArrayList getUpcomingEvents() {
        // Festivals are shown unless turned off; every other tag kind stays off until enabled.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        boolean currentFestivalPref = preferences.getBoolean(App.getInstance().getString(R.string.lunar_preference_enablefestivals_key), true);
        boolean fullMoonPref = preferences.getBoolean(App.getInstance().getString(R.string.lunar_preference_enablefullmoon_key), false);
        boolean dayOneOrFifteenPref = preferences.getBoolean(App.getInstance().getString(R.string.lunar_preference_daysoffasts_key), false);
        boolean quarterPref = preferences.getBoolean(App.getInstance().getString(R.string.lunar_preference_quarters_key), false);
        boolean weekPref = preferences.getBoolean(App.getInstance().getString(R.string.lunar_preference_week_key), false);
        boolean seasonalPref = preferences.getBoolean(App.getInstance().getString(R.string.lunar_preference_seasonal_key), false);

        upcomingEvents.clear();

        // Keep only the tags enabled in the preferences
        for (CountdownItem item : (ArrayList<CountdownItem>) getAllEvents()) {
            // A fresh item is made for each source day, so filtering never removes tags from the
            // cached items held by getAllEvents.
            CountdownItem aggregated = new CountdownItem();

            if (currentFestivalPref && item.hasFestival()) {
                aggregated.setFestival(item.getFestival());
            }

            if (fullMoonPref && item.isFullMoonEvent()) {
                aggregated.setFullMoonEvent(true);
            }

            if (dayOneOrFifteenPref && item.isDayOneOrFifteen()) {
                aggregated.setDayOneOrFifteen(true);
            }

            if (quarterPref && item.isQuarterEvent()) {
                aggregated.setQuarterEvent(true);
            }

            if (weekPref && item.isWeekEvent()) {
                aggregated.setWeekEvent(true);
            }

            if (seasonalPref && item.isSeasonalEvent()) {
                aggregated.setSeasonalEvent(true);
            }

            // Days whose tags are all disabled are dropped. For example, with only full moon
            // enabled, a day that is only a week day is skipped, while a festival that is also a
            // full moon stays with just its full-moon tag.
            if (aggregated.hasAnyTag()) {
                // setDate copies the calendar, so the new item does not share the cached item's
                // Calendar; the LunarDate object itself is shared.
                aggregated.setDate(item.getDate());
                aggregated.setLunarDate(item.getLunarDate());
                upcomingEvents.add(aggregated);
            }
        }

        return upcomingEvents;
    }

    /**
     * Takes the date from date and the hour and minute from time, and zeroes the seconds.
     * Milliseconds stay as the current time's. E.g. the 3rd plus 07:30 gives the 3rd at 07:30:00.
     */
    private static Calendar combineDateTime(Calendar date, Calendar time) {
        Calendar calendar = Calendar.getInstance();

        calendar.set(Calendar.YEAR, date.get(Calendar.YEAR));
        calendar.set(Calendar.MONTH, date.get(Calendar.MONTH));
        calendar.set(Calendar.DATE, date.get(Calendar.DATE));

        calendar.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
        calendar.set(Calendar.SECOND, 0);

        return calendar;
    }

    /**
     * The cache key is year times 1000 plus day of year, so day 45 of year Y gives Y*1000+45. Day
     * of year stays below 1000, so different days never share a key.
     */
    public static ArrayList getAllEvents() {
        Calendar today = Calendar.getInstance();
        int day = today.get(Calendar.YEAR) * 1000 + today.get(Calendar.DAY_OF_YEAR);
        if (cachedEvents == null || cachedDay != day) {
            // The window starts at the current moment and is rebuilt on the first call of each new
            // day.
            cachedEvents = generateDefaultEvents(today);
            cachedDay = day;
        }

        return cachedEvents;
    }

    /**
     * Covers fifty consecutive days, starting with startDate itself.
     */
    public static ArrayList generateDefaultEvents(Calendar startDate) {
        return generateEvents(startDate, 50);
    }

    /**
     * Scans numDays consecutive days from startDate, converting each to a LunarDate and setting
     * every tag that applies. Tagged days become items in date order, and untagged days are
     * skipped.
     */
    public static ArrayList generateEvents(Calendar startDate, int numDays) {
        Calendar currentDate = Calendar.getInstance();

        // Works on a copy so that advancing the loop does not move the caller's calendar.
        currentDate.setTimeInMillis(startDate.getTimeInMillis());

        ArrayList events = new ArrayList(10);

        CountdownItem singleEvent = null;

        for (int i = 0; i < numDays; i++) {
            // An item is added only once it has a tag, so an untagged one is reused for the next
            // day; nothing was set on it, so it carries no leftover state.
            if (singleEvent == null || singleEvent.hasAnyTag()) {
                singleEvent = new CountdownItem();
            }

            LunarDate lunarDate = LunarHelper.toLunarDate(currentDate);

            Festival currentFestival = FestivalTable.findFestival(lunarDate);

            if (currentFestival != null) {
                singleEvent.setFestival(currentFestival);
            }

            // Day 15, or the month's last day as LunarDate reports it.
            if (lunarDate.getDay() == 15 || lunarDate.isLastDayOfMonth()) {
                singleEvent.setFullMoonEvent(true);
            }

            if (lunarDate.getDay() == 1 || lunarDate.getDay() == 15) {
                singleEvent.setDayOneOrFifteen(true);
            }

            // Days 8, 14, 15 and 23, plus the days LunarDate counts as within the month's last
            // two.
            if (lunarDate.getDay() == 8 || lunarDate.getDay() == 14 || lunarDate.getDay() == 15 || lunarDate.getDay() == 23 || lunarDate.isWithinLastDays(2)) {
                singleEvent.setQuarterEvent(true);
            }

            // Days 1, 8, 14, 15, 18, 23 and 24, plus those within the last three. One day can
            // carry several tags; for example, day 15 gets full moon, 1st/15th, quarter and week.
            if (lunarDate.getDay() == 1 || lunarDate.getDay() == 8 || lunarDate.getDay() == 14 || lunarDate.getDay() == 15 || lunarDate.getDay() == 18 || lunarDate.getDay() == 23 || lunarDate.getDay() == 24 || lunarDate.isWithinLastDays(3)) {
                singleEvent.setWeekEvent(true);
            }

            // Every day of lunar months 1, 5 and 9 is tagged, so each scanned day in those months
            // is kept.
            if (lunarDate.getMonth() == 1 || lunarDate.getMonth() == 5 || lunarDate.getMonth() == 9) {
                singleEvent.setSeasonalEvent(true);
            }

            if (singleEvent.hasAnyTag()) {
                // setDate copies currentDate, which the loop advances afterwards.
                singleEvent.setDate(currentDate);
                singleEvent.setLunarDate(lunarDate);

                events.add(singleEvent);
            }

            currentDate.add(Calendar.DATE, 1);
        }

        return events;
    }

    public static void scheduleNotifications() {
        // Records when notifications were last rescheduled, under the PreRefreshNotifyV key in the
        // preferencesetting file.
        App.getInstance().getSharedPreferences("preferencesetting", Context.MODE_PRIVATE).edit().putLong("PreRefreshNotifyV", System.currentTimeMillis()).apply();
        ArrayList currentEvents = getUpcomingEvents();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        boolean enabledPref = preferences.getBoolean(App.getInstance().getString(R.string.lunar_preference_dailyreminder_key), false);
        // Only the hour and minute of this stored instant are used, through combineDateTime.
        long notificationTime = preferences.getLong(App.getInstance().getString(R.string.lunar_preference_notificationtime_key), 0);

        Calendar notificationDate = Calendar.getInstance();
        notificationDate.setTimeInMillis(notificationTime);

        Calendar notifyDate = Calendar.getInstance();

        // The calls run as clearScheduled, then prepare, then one schedule per notification, then
        // commit.
        NotificationHelper.clearScheduled();

        NotificationHelper.prepare();

        // Schedule at hour:minute specified
        for (Iterator iterator = currentEvents.iterator(); iterator.hasNext();) {
            CountdownItem currentMaster = (CountdownItem) iterator.next();

            // The day-before reminder is scheduled only when the daily reminder preference is on.
            // notifyDate is reused and reset from each event's date.
            if (enabledPref) {
                String scheduledTitle = String.format("%s%s", App.getInstance().getString(R.string.event_tomorrow), currentMaster.getLabel(true));

                String scheduledText = String.format("%s%s%s", App.getInstance().getString(R.string.event_name), App.getInstance().getString(R.string.event_tomorrow), currentMaster.getTagsText());

                notifyDate.setTimeInMillis(currentMaster.getDate().getTimeInMillis());

                // Moving back one day keeps the event's calendar date logic, and combineDateTime
                // then applies the chosen hour and minute on the eve.
                notifyDate.add(Calendar.DATE, -1);

                NotificationHelper.schedule(scheduledTitle, scheduledText, combineDateTime(notifyDate, notificationDate).getTimeInMillis(), 0L, Boolean.FALSE);
            }

            // The same-day notification is scheduled for every upcoming event regardless of the
            // reminder preference.
            String scheduledTitle = String.format("%s%s", App.getInstance().getString(R.string.event_today), currentMaster.getLabel(true));

            String scheduledText = String.format("%s%s%s", App.getInstance().getString(R.string.event_name), App.getInstance().getString(R.string.event_today), currentMaster.getTagsText());

            NotificationHelper.schedule(scheduledTitle, scheduledText, combineDateTime(currentMaster.getDate(), notificationDate).getTimeInMillis(), 0L, Boolean.FALSE);
        }

        NotificationHelper.commit();
    }
}
