package storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.GlobalFunction;

@RunWith(RobolectricTestRunner.class)
public class VersionMigratorTest {
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("preferencesetting", Context.MODE_PRIVATE);

    @Test
    public void firstStartHasNoPreviousVersionAndMigrationRecordsThisOne() {
        assertTrue(GlobalFunction.isOldVersion());
        assertTrue(GlobalFunction.hasVersionChanged());
        VersionMigrator.getInstance().migrate();
        assertEquals("4.70", prefs.getString("PreVersion", null));
        // The later checks of the same start still see the change.
        assertTrue(GlobalFunction.hasVersionChanged());
    }

    @Test
    public void upgradeComparesThePreviousVersion() {
        prefs.edit().putString("PreVersion", "4.6").commit();
        assertFalse(GlobalFunction.isOldVersion());
        assertTrue(GlobalFunction.hasVersionChanged());
        assertTrue(Float.parseFloat(GlobalFunction.getPreviousVersion()) < 4.65);
    }
}
