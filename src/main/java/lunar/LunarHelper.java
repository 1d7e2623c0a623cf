/*
 * Converts a Gregorian Calendar to this package's LunarDate through the com.nlf.calendar library,
 * adds the month's leap flag and length, and logs the result at debug level.
 */
package lunar;

import android.util.Log;

import java.util.Calendar;

public abstract class LunarHelper {
    public static LunarDate toLunarDate(Calendar calendar) {
        com.nlf.calendar.Lunar lunarCalendar = com.nlf.calendar.Lunar.fromDate(calendar.getTime());

        // A leap month is reported as a negative month number
        int lunarMonth = Math.abs(lunarCalendar.getMonth());

        int lunarDay = lunarCalendar.getDay();

        // The signed month is passed on, so a leap month looks up the leap month's own data.
        com.nlf.calendar.LunarMonth monthInfo = com.nlf.calendar.LunarMonth.fromYm(lunarCalendar.getYear(), lunarCalendar.getMonth());

        boolean isLeapMonth = monthInfo.isLeap();

        // A 30-day lunar month counts as big; any other length does not.
        boolean isBigMonth = (monthInfo.getDayCount() == 30);

        Log.d("LunarHelper2", "lunarMonth:" + lunarMonth + " lunarDay:" + lunarDay + " isLeapMonth:" + isLeapMonth + " isBigMonth:" + isBigMonth);

        return new LunarDate(lunarMonth, lunarDay, isLeapMonth, isBigMonth);
    }
}
