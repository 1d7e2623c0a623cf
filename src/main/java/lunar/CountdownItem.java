/*
 * Holds one calendar day that counts as one or more lunar observance days: an optional Festival, a
 * lunar date and flags for full moon, 1st or 15th, quarter, week and seasonal days.
 * EventRepository sets the flags while scanning days and keeps an item only if hasAnyTag is true.
 * The text methods check tags in one fixed order, festival first and seasonal last. getTagsText
 * joins every set tag in corner brackets, getLabel returns only the first, and toString gives the
 * tag text.
 */
package lunar;

import android.content.Context;

import app.util.Language;

import com.quarivex.listenbuddha.R;
import com.quarivex.listenbuddha.base.App;

import java.text.DateFormat;
import java.util.Calendar;

public class CountdownItem {
    // Fields
    private Calendar date = null;
    /**
     * Null means no festival; hasFestival tests exactly this.
     */
    private Festival festival = null;
    private LunarDate lunarDate;
    private boolean fullMoon;
    private boolean dayOneOrFifteen;
    private boolean quarter;
    private boolean week;
    private boolean seasonal;

    // Methods
    private String wrapInBrackets(String content) {
        // Wraps the text in the corner brackets 「 and 」, so a name N becomes 「N」.
        return "\u300c" + content + "\u300d";
    }

    // Getters and setters
    public Festival getFestival() {
        return festival;
    }

    public LunarDate getLunarDate() {
        return lunarDate;
    }

    public Calendar getDate() {
        return date;
    }

    public String formatDate() {
        // Formats a medium-length date in the default locale. For simplified or traditional
        // Chinese the lunar date text is appended in corner brackets, so lunarDate must be set in
        // that case.
        String formattedDate = DateFormat.getDateInstance(DateFormat.MEDIUM).format(date.getTime());

        if (Language.getCurrent() == Language.CHS || Language.getCurrent() == Language.CHT) {
            return formattedDate + "\u300c" + lunarDate.toString() + "\u300d";
        }

        return formattedDate;
    }

    /**
     * Each set tag appends its own bracketed name, in the order checked below. For example,
     * festival plus full moon gives 「festival name」「full-moon string」, and no tags gives the empty
     * string.
     */
    public String getTagsText() {
        Context context = App.getInstance();
        StringBuilder tagText = new StringBuilder();

        if (hasFestival()) {
            tagText.append("\u300c");
            tagText.append(festival.getName());
            tagText.append("\u300d");
        }

        if (isFullMoonEvent()) {
            tagText.append("\u300c");
            tagText.append(context.getString(R.string.countdown_tag_fullmoon));
            tagText.append("\u300d");
        }

        if (isDayOneOrFifteen()) {
            tagText.append("\u300c");
            tagText.append(context.getString(R.string.countdown_tag_one_and_fifteen));
            tagText.append("\u300d");
        }

        if (isQuarterEvent()) {
            tagText.append("\u300c");
            tagText.append(context.getString(R.string.countdown_tag_quarters));
            tagText.append("\u300d");
        }

        if (isWeekEvent()) {
            tagText.append("\u300c");
            tagText.append(context.getString(R.string.countdown_tag_week));
            tagText.append("\u300d");
        }

        if (isSeasonalEvent()) {
            tagText.append("\u300c");
            tagText.append(context.getString(R.string.countdown_tag_season));
            tagText.append("\u300d");
        }

        return tagText.toString();
    }

    /**
     * Returns only the first set tag, in the same order getTagsText uses, with or without
     * brackets. It returns the empty string when no tag is set. For example, a day that is both a
     * quarter and a week day yields just the quarter string.
     */
    public String getLabel(boolean addBrackets) {
        Context context = App.getInstance();

        if (hasFestival()) {
            return addBrackets ? wrapInBrackets(festival.getName()) : festival.getName();
        }

        if (isFullMoonEvent()) {
            return addBrackets ? wrapInBrackets(context.getString(R.string.countdown_tag_fullmoon)) : context.getString(R.string.countdown_tag_fullmoon);
        }

        if (isDayOneOrFifteen()) {
            return addBrackets ? wrapInBrackets(context.getString(R.string.countdown_tag_one_and_fifteen)) : context.getString(R.string.countdown_tag_one_and_fifteen);
        }

        if (isQuarterEvent()) {
            return addBrackets ? wrapInBrackets(context.getString(R.string.countdown_tag_quarters)) : context.getString(R.string.countdown_tag_quarters);
        }

        if (isWeekEvent()) {
            return addBrackets ? wrapInBrackets(context.getString(R.string.countdown_tag_week)) : context.getString(R.string.countdown_tag_week);
        }

        if (isSeasonalEvent()) {
            return addBrackets ? wrapInBrackets(context.getString(R.string.countdown_tag_season)) : context.getString(R.string.countdown_tag_season);
        }

        return "";
    }

    /**
     * EventRepository uses this to decide whether a day or a filtered copy is kept; a festival
     * counts through the null check.
     */
    public boolean hasAnyTag() {
        return hasFestival() || isFullMoonEvent() || isDayOneOrFifteen()
        || isQuarterEvent() || isWeekEvent() || isSeasonalEvent();
    }

    public boolean isWeekEvent() {
        return week;
    }

    public boolean isDayOneOrFifteen() {
        return dayOneOrFifteen;
    }

    public boolean isSeasonalEvent() {
        return seasonal;
    }

    public boolean isQuarterEvent() {
        return quarter;
    }

    public boolean hasFestival() {
        return festival != null;
    }

    public boolean isFullMoonEvent() {
        return fullMoon;
    }

    /**
     * Copies other's time of day into date, so this call changes the item's stored date; only
     * whole days remain in the difference, give or take a daylight-saving hour, which rounding
     * drops. E.g. two days ahead gives 2, and past dates give negative counts.
     */
    public long daysUntil(Calendar other) {
        date.set(Calendar.HOUR_OF_DAY, other.get(Calendar.HOUR_OF_DAY));
        date.set(Calendar.MINUTE, other.get(Calendar.MINUTE));
        date.set(Calendar.SECOND, other.get(Calendar.SECOND));
        date.set(Calendar.MILLISECOND, other.get(Calendar.MILLISECOND));
        // One day in milliseconds is 86,400,000, which fits in int before it is widened to long.
        long unit = 1000 * 60 * 60 * 24;

        return Math.round((date.getTimeInMillis() - other.getTimeInMillis()) / (double) unit);
    }

    public void setFestival(Festival festival) {
        this.festival = festival;
    }

    public void setLunarDate(LunarDate lunarDate) {
        this.lunarDate = lunarDate;
    }

    /**
     * Copies the instant into this item's own Calendar instead of keeping the caller's object.
     * generateEvents can then keep advancing its loop calendar without moving dates already
     * stored.
     */
    public void setDate(Calendar date) {
        if (this.date == null) {
            this.date = Calendar.getInstance();
        }

        this.date.setTimeInMillis(date.getTimeInMillis());
    }

    public void setWeekEvent(boolean weekEvent) {
        this.week = weekEvent;
    }

    public void setDayOneOrFifteen(boolean dayOneOrFifteen) {
        this.dayOneOrFifteen = dayOneOrFifteen;
    }

    @Override
    public String toString() {
        // The adapter uses this as the row title, so it returns the full tag text.
        return getTagsText();
    }

    public void setSeasonalEvent(boolean seasonal) {
        this.seasonal = seasonal;
    }

    public void setQuarterEvent(boolean quarter) {
        this.quarter = quarter;
    }

    public void setFullMoonEvent(boolean fullMoon) {
        this.fullMoon = fullMoon;
    }
}
