/*
 * Tests the lunar calendar features through their public entry points. EventRepository builds
 * tagged countdown days from a start date, LunarHelper turns dates into lunar dates, and
 * FestivalTable finds festivals, including on short months and leap months. Other tests cover day
 * counting across a clock change, rebuilding a stale event cache, filtering by settings, the rows
 * of CountdownActivity, and reminder alarms with their notifications. The tests share the app's
 * default SharedPreferences. useEvents swaps the repository's event list in place, so the list
 * screen and the scheduler read hand-built days instead of generated ones.
 */
package lunar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quarivex.listenbuddha.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class LunarTest {
    private Application app;
    private SharedPreferences preferences;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        preferences = PreferenceManager.getDefaultSharedPreferences(app);
    }

    /**
     * Takes a 1-based month and passes month - 1 to Calendar. The time is set to 9:00:00, and the
     * milliseconds of the current time are kept because this set call does not touch them.
     */
    private static Calendar day(int year, int month, int date) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, date, 9, 0, 0);
        return calendar;
    }

    /**
     * The festival is always Ullambana on the 15th of the 7th month, whatever date is given; only
     * the date and the lunar date derived from it change. That is why every row and notification
     * title below shows 「Ullambana」.
     */
    private static CountdownItem festivalDay(Calendar date) {
        CountdownItem item = new CountdownItem();
        item.setFestival(new Festival("Ullambana", "", 7, 15));
        item.setDate(date);
        item.setLunarDate(LunarHelper.toLunarDate(date));
        return item;
    }

    /** Puts the given days in place of the 50 generated from today. */
    private static void useEvents(List<CountdownItem> items) {
        // Relies on getAllEvents returning the repository's own list, so clearing and refilling it
        // changes what later repository calls read.
        ArrayList all = EventRepository.getAllEvents();
        all.clear();
        all.addAll(items);
    }

    @Test
    public void generatesTaggedDaysFromStartDate() {
        // 2025-05-05 is the 8th of the 4th lunar month, 2025-05-12 the 15th.
        ArrayList<CountdownItem> events = EventRepository.generateEvents(day(2025, 5, 1), 14);
        CountdownItem birthday = null;
        CountdownItem fullMoon = null;
        for (CountdownItem item : events) {
            assertTrue(item.hasAnyTag());
            if (item.getDate().get(Calendar.DATE) == 5) birthday = item;
            if (item.getDate().get(Calendar.DATE) == 12) fullMoon = item;
        }
        assertEquals("Shakyamuni Buddha's birthday", birthday.getFestival().getName());
        assertEquals("四月初八", birthday.getLunarDate().toString());
        assertTrue(birthday.isQuarterEvent() && birthday.isWeekEvent() && !birthday.isSeasonalEvent());
        assertTrue(fullMoon.isFullMoonEvent() && fullMoon.isDayOneOrFifteen());
        assertEquals("「Full or new moon」「1st and 15th」「Quarter day」「Fasting day」", fullMoon.getTagsText());
        // 2025-05-09 is the 12th: no tag, so it is not listed.
        for (CountdownItem item : events) {
            assertFalse(item.getDate().get(Calendar.DATE) == 9);
        }
        // A festival on the 30th falls on the 29th of a small month: the 7th month of 2026 has 29 days.
        LunarDate lastDay = LunarHelper.toLunarDate(day(2026, 9, 10));
        assertEquals(29, lastDay.getDay());
        assertTrue(lastDay.isLastDayOfMonth());
        assertEquals("Ksitigarbha's birthday", FestivalTable.findFestival(lastDay).getName());
        // 2025 repeats its 6th month: the 19th of the leap month is no festival, the 19th before it is.
        LunarDate leapDay = LunarHelper.toLunarDate(day(2025, 8, 12));
        assertEquals("闰六月十九", leapDay.toString());
        assertNull(FestivalTable.findFestival(leapDay));
        assertNotNull(FestivalTable.findFestival(LunarHelper.toLunarDate(day(2025, 7, 13))));
    }

    @Test
    public void countsWholeDaysAcrossDaylightSavingAndFromToday() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        try {
            // Clocks go forward on 2026-03-08 in New York: two days ahead are 47 hours ahead.
            TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
            // From 9:00 on March 7 to 9:00 on March 9 is 47 hours across the clock change;
            // dividing 47 hours by 24 and dropping the rest would give 1, so 2 shows that whole
            // calendar days are counted.
            assertEquals(2, festivalDay(day(2026, 3, 9)).daysUntil(day(2026, 3, 7)));
        } finally {
            TimeZone.setDefault(zone);
        }

        // A list built ten days ago is built again from today.
        Calendar tenDaysAgo = Calendar.getInstance();
        tenDaysAgo.add(Calendar.DATE, -10);
        // Reflection plants a list built from ten days ago, together with the day it claims to be
        // built on, in the repository's private cache.
        Field events = EventRepository.class.getDeclaredField("cachedEvents");
        Field builtOn = EventRepository.class.getDeclaredField("cachedDay");
        events.setAccessible(true);
        builtOn.setAccessible(true);
        events.set(null, EventRepository.generateEvents(tenDaysAgo, 50));
        // The day key is year * 1000 + day of year; since a day of year is at most 366, each day
        // gives a distinct key, for example day 45 of 2025 gives 2025045.
        builtOn.set(null, tenDaysAgo.get(Calendar.YEAR) * 1000 + tenDaysAgo.get(Calendar.DAY_OF_YEAR));
        // Turns full-moon days on as well, so the rebuilt list has more kinds of days that can
        // appear in it.
        preferences.edit().putBoolean(app.getString(R.string.lunar_preference_enablefullmoon_key), true).commit();
        ArrayList upcoming = EventRepository.getUpcomingEvents();
        assertFalse(upcoming.isEmpty());
        for (Object item : upcoming) {
            assertTrue(((CountdownItem) item).daysUntil(Calendar.getInstance()) >= 0);
        }
    }

    @Test
    public void upcomingEventsFollowTheSettings() {
        useEvents(EventRepository.generateEvents(day(2025, 5, 1), 50));
        // With the default settings only festival days are listed and no day is tagged as a full
        // moon.
        for (Object item : EventRepository.getUpcomingEvents()) {
            assertTrue(((CountdownItem) item).hasFestival());
            assertFalse(((CountdownItem) item).isFullMoonEvent());
        }
        preferences.edit().putBoolean(app.getString(R.string.lunar_preference_enablefestivals_key), false)
                .putBoolean(app.getString(R.string.lunar_preference_enablefullmoon_key), true).commit();
        // With festivals off and full moons on, every listed day is a full moon. A full-moon day
        // that is also the 1st or 15th is left out too.
        ArrayList upcoming = EventRepository.getUpcomingEvents();
        assertFalse(upcoming.isEmpty());
        for (Object item : upcoming) {
            assertTrue(((CountdownItem) item).isFullMoonEvent());
            assertFalse(((CountdownItem) item).hasFestival() || ((CountdownItem) item).isDayOneOrFifteen());
        }
    }

    @Test
    public void countdownScreenShowsTodayTomorrowAndDays() {
        Calendar today = Calendar.getInstance();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        Calendar later = Calendar.getInstance();
        later.add(Calendar.DATE, 5);
        useEvents(List.of(festivalDay(today), festivalDay(tomorrow), festivalDay(later)));

        CountdownActivity activity = Robolectric.buildActivity(CountdownActivity.class).setup().get();
        // The activity's content view holds the RecyclerView as its first child.
        RecyclerView list = (RecyclerView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Under Robolectric the list is measured and laid out by hand at 480 by 800; without a
        // layout, findViewHolderForAdapterPosition has no bound rows to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(3, list.getAdapter().getItemCount());
        String[] days = {"Today", "Tomorrow", "5 days"};
        for (int i = 0; i < 3; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals("「Ullambana」", ((TextView) row.findViewById(R.id.event_title)).getText().toString());
            assertEquals(days[i], ((TextView) row.findViewById(R.id.delta_days)).getText().toString());
        }
        TextView date = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.event_date);
        // The date is shown in the default locale's medium date format.
        assertEquals(java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM).format(today.getTime()),
                date.getText().toString());
    }

    /**
     * Only the hour and minute of the stored time are checked later; each alarm must fall at 7:30
     * on its own day.
     */
    private List<ShadowAlarmManager.ScheduledAlarm> scheduleAt(boolean dailyReminder) {
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, 7);
        time.set(Calendar.MINUTE, 30);
        preferences.edit().putBoolean(app.getString(R.string.lunar_preference_dailyreminder_key), dailyReminder)
                .putLong(app.getString(R.string.lunar_preference_notificationtime_key), time.getTimeInMillis()).commit();
        EventRepository.scheduleNotifications();
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    @Test
    public void remindersAreScheduledAtTheChosenTime() {
        Calendar inTwoDays = Calendar.getInstance();
        inTwoDays.add(Calendar.DATE, 2);
        Calendar inFiveDays = Calendar.getInstance();
        inFiveDays.add(Calendar.DATE, 5);
        useEvents(List.of(festivalDay(inTwoDays), festivalDay(inFiveDays)));

        // Without the daily reminder: one alarm on each day; a second run replaces the first.
        scheduleAt(false);
        // Running the scheduler twice still leaves two alarms, so the second run replaces the
        // first rather than adding to it.
        List<ShadowAlarmManager.ScheduledAlarm> alarms = scheduleAt(false);
        assertEquals(2, alarms.size());
        assertTrue(app.getSharedPreferences("preferencesetting", 0).getLong("PreRefreshNotifyV", 0) > 0);

        // With it: the eve of each day too.
        alarms = scheduleAt(true);
        // With the daily reminder, each of the two days also gets an alarm on its eve, for four
        // alarms in all.
        assertEquals(4, alarms.size());
        List<Integer> dates = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
            assertEquals(30, at.get(Calendar.MINUTE));
            dates.add(at.get(Calendar.DAY_OF_YEAR));
        }
        Calendar eve = (Calendar) inTwoDays.clone();
        eve.add(Calendar.DATE, -1);
        assertTrue(dates.contains(inTwoDays.get(Calendar.DAY_OF_YEAR)) && dates.contains(eve.get(Calendar.DAY_OF_YEAR)));

        // The receiver posts the notification of the alarm.
        ShadowAlarmManager shadow = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The first alarm listed is an eve alarm, as the title "Tomorrow is 「Ullambana」" shows;
        // firing it makes the receiver post exactly one notification.
        shadow.fireAlarm(alarms.get(0));
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Tomorrow is 「Ullambana」", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertTrue(posted.get(0).extras.getString(Notification.EXTRA_TEXT).startsWith("Buddhist calendar: Tomorrow is 「"));
    }
}
