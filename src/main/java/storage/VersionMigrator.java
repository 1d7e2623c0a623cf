/*
 * A singleton with a single step: read the previous version, then store the installed version name
 * as the previous one. The read must come first, because after the write the stored value no
 * longer names the old version.
 */
package storage;

import android.content.Context;

import com.quarivex.listenbuddha.base.App;

import app.util.GlobalFunction;

/**
 * Brings the stored state up to the installed version; the main screen runs it on a version change.
 */
public class VersionMigrator {
    private static final VersionMigrator instance = new VersionMigrator();

    public static VersionMigrator getInstance() {
        return instance;
    }

    /**
     * Records the installed version as the one seen, so the next start finds no change. The checks
     * of this start keep the previous version read before.
     */
    public void migrate() {
        // Its result is not used here. Calling it before the write lets it read the stored value
        // while that still holds the old version.
        GlobalFunction.getPreviousVersion();
        App.getInstance().getSharedPreferences(GlobalFunction.PREFS_SETTING, Context.MODE_PRIVATE).edit()
                .putString(GlobalFunction.KEY_PREVIOUS_VERSION, GlobalFunction.getVersionName()).apply();
    }
}
