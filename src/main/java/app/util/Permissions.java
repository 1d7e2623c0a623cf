/*
 * Holds the permission arrays handed to runtime permission requests, picked by API level; the
 * empty array below API 33 means there is nothing to ask for.
 */
package app.util;

import android.Manifest;
import android.os.Build;

/**
 * The runtime permissions the screens ask for.
 */
public final class Permissions {

    /**
     * Posting the reminders; below API 33 notifications need no runtime permission.
     */
    public static final String[] NOTIFICATIONS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ? new String[]{Manifest.permission.POST_NOTIFICATIONS} : new String[0];

    /**
     * Writing an image into the public Pictures directory (needed below API 29).
     */
    public static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Private: only the static arrays are used.
     */
    private Permissions() {
    }
}
