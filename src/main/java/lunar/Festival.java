/*
 * Immutable festival entry: a display name, a detail text, and the lunar month and day it falls
 * on, which FestivalTable.findFestival matches against a LunarDate.
 */
package lunar;

public class Festival {
    // Fields
    private final String name;
    private final String detail;
    private final int month;
    private final int day;

    // Constructor
    public Festival(String name, String detail, int month, int day) {
        this.name = name;
        this.detail = detail;
        this.month = month;
        this.day = day;
    }

    // Getters
    public int getDay() {
        return this.day;
    }

    public int getMonth() {
        return this.month;
    }

    public String getName() {
        return this.name;
    }
}
