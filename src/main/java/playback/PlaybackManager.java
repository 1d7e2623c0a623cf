/*
 * A singleton over the "playback" preferences file. Each getter reads a key with a default and
 * each setter writes it with apply, so nothing is held in memory and a read sees the latest write.
 * Besides the saved book, chapter and position, it keeps a scroll position per chapter and the
 * player's settings. A repeat counter is refilled by setRepeatAmount and reset and counted down by
 * consumeRepeat.
 */
package playback;

import android.content.Context;
import android.content.SharedPreferences;

import com.quarivex.listenbuddha.base.App;

/**
 * The playback state kept across runs in preferences: the saved book, chapter and position, the
 * scroll position of each chapter's text, and the player's settings. The sheets write these values
 * and the service and the player screen read them.
 */
public class PlaybackManager {
    private static final PlaybackManager instance = new PlaybackManager();
    /**
     * Speeds by speed index, in the order of the speedNames array.
     */
    private static final float[] SPEEDS = {0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 2.0f};

    public static PlaybackManager getInstance() {
        return instance;
    }

    /**
     * The preferences are fetched on every call, so App's instance must exist before any method is
     * used.
     */
    private SharedPreferences prefs() {
        return App.getInstance().getSharedPreferences("playback", Context.MODE_PRIVATE);
    }

    private int get(String key, int def) {
        return prefs().getInt(key, def);
    }

    private void put(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    /**
     * Sets the saved book, chapter and position; -1 ids mean nothing is saved.
     */
    public void setPlayingIds(int bookId, int chapterId, int position) {
        // The three values go in one edit so they are stored together.
        prefs().edit().putInt("BookId", bookId).putInt("ChapterId", chapterId)
                .putInt("Position", position).apply();
    }

    /**
     * Saving progress and setting the ids write the same three keys.
     */
    public void saveProgress(int bookId, int chapterId, int position) {
        setPlayingIds(bookId, chapterId, position);
    }

    public int getBookId() {
        return get("BookId", -1);
    }

    public int getChapterId() {
        return get("ChapterId", -1);
    }

    public int getPosition() {
        return get("Position", -1);
    }

    public void saveScrollPosition(int bookId, int chapterId, int scrollY) {
        // Book 3, chapter 12 is stored under "Scroll_3_12". A chapter with no entry reads 0, the
        // top.
        put("Scroll_" + bookId + "_" + chapterId, scrollY);
    }

    public int getScrollPosition(int bookId, int chapterId) {
        return get("Scroll_" + bookId + "_" + chapterId, 0);
    }

    /**
     * 0 repeats the current chapter, 1 plays the chapters in order.
     */
    public int getPlayOrder() {
        return get("PlayOrder", 1);
    }

    public void setPlayOrder(int order) {
        put("PlayOrder", order);
    }

    /**
     * How many times to play; negative means without end.
     */
    public int getRepeatAmount() {
        // The default of 1 plays once.
        return get("RepeatAmount", 1);
    }

    /**
     * A new amount also starts the count of remaining repeats afresh.
     */
    public void setRepeatAmount(int amount) {
        // Both keys go in one edit, so the remaining count never lags behind the new amount.
        prefs().edit().putInt("RepeatAmount", amount).putInt("RemainingRepeat", amount).apply();
    }

    public int getRemainingRepeat() {
        // With no count stored yet, the full repeat amount is read.
        return get("RemainingRepeat", getRepeatAmount());
    }

    public void consumeRepeat() {
        // For an amount of 3 the count goes 3, 2, 1, 0. A negative amount only grows more
        // negative, so it stays in the without-end range.
        put("RemainingRepeat", getRemainingRepeat() - 1);
    }

    /**
     * Starts the remaining repeats afresh for a new chapter.
     */
    public void reset() {
        put("RemainingRepeat", getRepeatAmount());
    }

    public int getCustomRepeatAmount() {
        return get("CustomRepeatAmount", -1);
    }

    public void setCustomRepeatAmount(int amount) {
        put("CustomRepeatAmount", amount);
    }

    /**
     * The content shown while playing: 0 the chapter text, 1 images.
     */
    public int getLoopMode() {
        return get("LoopMode", 0);
    }

    public void setLoopMode(int mode) {
        put("LoopMode", mode);
    }

    /**
     * The text size; ten times it is the text zoom in percent.
     */
    public int getSliderValue() {
        // The default 10 gives a zoom of 100 percent, and 12 gives 120.
        return get("SliderValue", 10);
    }

    public void setSliderValue(int value) {
        put("SliderValue", value);
    }

    /**
     * The background: 0 the theme's surface, 1 to 3 the chosen colours.
     */
    public int getBorderSelection() {
        return get("BorderSelection", 0);
    }

    public void setBorderSelection(int selection) {
        put("BorderSelection", selection);
    }

    public int getSpeedIndex() {
        // The default index 2 picks speed 1.0.
        return get("SpeedIndex", 2);
    }

    public void setSpeedIndex(int index) {
        put("SpeedIndex", index);
    }

    public float getSpeed() {
        // An index outside 0 to 5 throws ArrayIndexOutOfBoundsException, so setSpeedIndex must be
        // given an index in that range.
        return SPEEDS[getSpeedIndex()];
    }
}
