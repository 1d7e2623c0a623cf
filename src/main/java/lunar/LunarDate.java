/*
 * Holds a lunar month and day with leap-month and big-month flags, tells whether the day falls
 * among the last days of its month, and writes the date in Chinese. The length of the month comes
 * only from bigMonth: 30 days if set, else 29.
 */
package lunar;

/**
 * A day of the lunar calendar: its month and day, and whether the month is a leap month and a big
 * (30-day) one.
 */
public class LunarDate {
    private static final String[] MONTH_NAMES = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] DAY_PREFIXES = {"初", "十", "廿", "三"};
    private static final String[] DIGITS = {"十", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

    private final int month;
    private final int day;
    private final boolean leapMonth;
    private final boolean bigMonth;

    public LunarDate(int month, int day, boolean leapMonth, boolean bigMonth) {
        this.month = month;
        this.day = day;
        this.leapMonth = leapMonth;
        this.bigMonth = bigMonth;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public boolean isLeapMonth() {
        return leapMonth;
    }

    public boolean isLastDayOfMonth() {
        return isWithinLastDays(1);
    }

    /**
     * True on the last n days of the month: a big month has 30 days, a small one 29.
     */
    public boolean isWithinLastDays(int n) {
        // In a small month with n = 1 this is day > 28, so only day 29. In a big month with n = 3
        // it is day > 27, so days 28 to 30.
        return day > (bigMonth ? 30 : 29) - n;
    }

    /**
     * The lunar date as written, e.g. 八月十五, 闰四月初八.
     */
    @Override
    public String toString() {
        String dayText;
        // The general rule below would write day 10 as 十十 and day 20 as 廿十, so the round days are
        // written out.
        if (day == 10) {
            dayText = "初十";
        } else if (day == 20) {
            dayText = "二十";
        } else if (day == 30) {
            dayText = "三十";
        } else {
            // The tens pick the prefix and the units the digit: 15 gives 十五, 8 gives 初八, 23 gives
            // 廿三.
            dayText = DAY_PREFIXES[day / 10] + DIGITS[day % 10];
        }
        // month is 1-based: month 8 reads MONTH_NAMES[7], 八. A leap month gets the 闰 prefix.
        return (leapMonth ? "闰" : "") + MONTH_NAMES[month - 1] + "月" + dayText;
    }
}
