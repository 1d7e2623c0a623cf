package lunar;

import com.quarivex.listenbuddha.R;
import com.quarivex.listenbuddha.base.App;

import java.util.ArrayList;

/**
 * The festival list is loaded once, when the class is first used, and then looked up by lunar
 * month and day.
 */
public abstract class FestivalTable {
    // Fields
    private static ArrayList festivals;

    // Static initializer
    static {
        loadFestivals();
    }

    // Find festival
    public static Festival findFestival(LunarDate lunarDate) {
        // The first matching entry, in resource array order, wins. A leap month has no festivals.
        for (Festival festival : (ArrayList<Festival>) festivals) {
            if (!lunarDate.isLeapMonth() && festival.getMonth() == lunarDate.getMonth()) {
                if (festival.getDay() == lunarDate.getDay()) {
                    return festival;
                }

                // A festival on a day the short month lacks falls on its last day
                if (festival.getDay() > lunarDate.getDay() && lunarDate.isLastDayOfMonth()) {
                    return festival;
                }
            }
        }

        return null;
    }

    // Load festivals from resources
    private static void loadFestivals() {
        if (festivals == null) {
            String[] names = App.getInstance().getResources().getStringArray(R.array.lunar_festival);
            String[] details = App.getInstance().getResources().getStringArray(R.array.lunar_festival_detail);
            String[] prop = App.getInstance().getResources().getStringArray(R.array.lunar_festival_prop);

            // The three arrays are matched by index, so they must be the same length; if they
            // differ, nothing is loaded and festivals stays null.
            if (names.length == details.length && names.length == prop.length) {
                festivals = new ArrayList(30);

                for (int i = 0; i < names.length; i++) {
                    // Each prop entry reads month_day, e.g. "8_15" gives month 8 and day 15.
                    String[] monthAndDay = prop[i].split("_");
                    Festival festival = new Festival(names[i], details[i], Integer.parseInt(monthAndDay[0]), Integer.parseInt(monthAndDay[1]));
                    festivals.add(festival);
                }
            }
        }
    }
}
