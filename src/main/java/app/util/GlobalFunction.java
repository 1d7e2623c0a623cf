/*
 * Static helpers used across the app: the version name and the previously recorded one, request
 * signing through PathUtil.hash, turning gzip'd chapter files into text and an HTML page, unit and
 * time formatting, asset pictures, and starting playback. getPreviousVersion caches the stored
 * value in static fields keyed to the App instance, and forgetPreviousVersion drops that key so
 * the next call reads preferences again. isOldVersion and hasVersionChanged both go through that
 * cache, so all checks in one start compare against the same value.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.WindowInsets;

import app.model.LocalizedItem;
import app.model.Track;

import com.quarivex.listenbuddha.base.App;
import com.quarivex.listenbuddha.player.PlayerActivity;
import com.quarivex.listenbuddha.prajna.PathUtil;
import com.quarivex.listenbuddha.service.PlayerService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

/**
 * Helpers shared across the app.
 */
public abstract class GlobalFunction {

    /**
     * The manifest's versionName, or "" when the package cannot be read.
     */
    public static String getVersionName() {
        try {
            App app = App.getInstance();
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The request signature: the hash of the request time in seconds followed by the request path.
     */
    public static String computeSign(long t, String path) {
        // Time and path are joined with no separator: t=100 and path /book hash the text
        // "100/book".
        return PathUtil.hash(t + path);
    }

    /**
     * Unzips gzip'd bytes into text; null when they are not gzip.
     */
    public static String gunzipToString(byte[] bytes, String charset) {
        // A bad gzip header or cut-off data throws IOException, which turns into null;
        // try-with-resources closes the stream either way.
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(bytes))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            // An unknown charset name throws UnsupportedEncodingException, an IOException, so it
            // also gives null.
            return out.toString(charset);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The text of a downloaded chapter file, which holds the gzip'd text as the server sent it;
     * "" when it cannot be read.
     */
    public static String readFileText(File file, String charset) {
        try {
            String text = gunzipToString(Files.readAllBytes(file.toPath()), charset);
            // Both a null from gunzipToString and a failed file read end as "", so callers never
            // get null.
            return text == null ? "" : text;
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * A page for the WebView showing the chapter text, one line a paragraph.
     */
    public static String wrapHtml(String text) {
        // Carriage returns are dropped first so CRLF splits like LF; each newline closes one
        // paragraph and opens the next, so "a\nb" becomes <p>a</p><p>b</p>, and a blank line gives
        // an empty paragraph.
        return "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"></head><body><p>"
                + text.replace("\r", "").replace("\n", "</p><p>") + "</p></body></html>";
    }

    public static int dpToPx(Context context, float dp) {
        // Scales by the display density and rounds: 16 dp at density 2.0 gives 32 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /**
     * Where the version name of the last start is kept; VersionMigrator writes it.
     */
    public static final String PREFS_SETTING = "preferencesetting";
    public static final String KEY_PREVIOUS_VERSION = "PreVersion";

    /**
     * versionApp records which App instance previousVersion was read for; a null or different App
     * forces a fresh read.
     */
    private static App versionApp;
    private static String previousVersion;

    /**
     * The version name recorded by an earlier start, "" when none was. It is read once per start
     * of the main screen (see forgetPreviousVersion), so every check of this start sees the same
     * value after the migration records the new one.
     */
    public static String getPreviousVersion() {
        App app = App.getInstance();
        if (versionApp != app) {
            versionApp = app;
            // A missing key reads as "", which isOldVersion treats as no earlier version.
            previousVersion = app.getSharedPreferences(PREFS_SETTING, Context.MODE_PRIVATE)
                    .getString(KEY_PREVIOUS_VERSION, "");
        }
        return previousVersion;
    }

    /** The next check reads the recorded version again; each new main screen starts with it. */
    public static void forgetPreviousVersion() {
        // Only the marker is cleared; previousVersion keeps its value until the next
        // getPreviousVersion overwrites it.
        versionApp = null;
    }

    /**
     * True when no earlier version was recorded (a new install, or one from before versions were
     * recorded), so there is no previous version to compare.
     */
    public static boolean isOldVersion() {
        return getPreviousVersion().isEmpty();
    }

    public static boolean hasVersionChanged() {
        // When the package can't be read the name is "", so this is true unless the stored value
        // is "" as well.
        return !getVersionName().equals(getPreviousVersion());
    }

    /**
     * Milliseconds as "m:ss", or "h:mm:ss" from one hour on.
     */
    public static String formatDuration(long ms) {
        // The remainder below a second is dropped: 3,725,400 ms is 3725 s, shown as 1:02:05;
        // 65,000 ms gives 1:05. Locale.ROOT keeps ASCII digits whatever the UI language.
        long s = ms / 1000;
        if (s >= 3600) {
            return String.format(Locale.ROOT, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
        }
        return String.format(Locale.ROOT, "%d:%02d", s / 60, s % 60);
    }

    public static boolean hasDisplayCutout(Activity activity) {
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        // Root insets are null while the view is not attached, which reads as no cutout.
        return insets != null && insets.getDisplayCutout() != null;
    }

    /**
     * A picture from the app's assets, or null when it cannot be read.
     */
    public static Drawable loadAssetDrawable(String path) {
        try (InputStream in = App.getInstance().getAssets().open(path)) {
            return Drawable.createFromStream(in, path);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Has the player service play the book's chapters from the given index and position (-1 for
     * the start), and opens the player screen.
     */
    public static void startPlayer(Context context, LocalizedItem book, ArrayList<Track> chapters,
                                   int index, int position) {
        Intent intent = new Intent(context, PlayerService.class);
        intent.putExtra("Intent_Key_BookBean", book);
        intent.putParcelableArrayListExtra("Intent_Key_Chapters", chapters);
        intent.putExtra("Intent_key_ChapterBeanIndex", index);
        intent.putExtra("Intent_Key_SpecificProgress", position);
        context.startService(intent);
        // The player screen opens right after startService, without waiting for the service to
        // begin playing.
        context.startActivity(new Intent(context, PlayerActivity.class));
    }
}
