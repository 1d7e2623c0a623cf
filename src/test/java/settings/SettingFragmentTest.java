package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;

import com.google.android.material.timepicker.MaterialTimePicker;
import com.quarivex.listenbuddha.R;
import com.quarivex.listenbuddha.preference.TimePreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {
    private Application app;
    private AppCompatActivity activity;
    private SettingFragment fragment;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        fragment = new SettingFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    private Preference pref(int key) {
        return fragment.findPreference(app.getString(key));
    }

    private long lastRefresh() {
        return app.getSharedPreferences("preferencesetting", 0).getLong("PreRefreshNotifyV", 0);
    }

    @Test
    public void showsVersionAndOpensScreens() {
        assertEquals("v4.70", pref(R.string.v).getSummary().toString());
        ShadowActivity shadow = shadowOf(activity);
        String[][] screens = {{"Upcoming days", "lunar.CountdownActivity"},
                {"About", "com.quarivex.listenbuddha.AboutActivity"}, {"Advice", "com.quarivex.listenbuddha.AdviceActivity"}};
        for (String[] screen : screens) {
            findByTitle(fragment.getPreferenceScreen(), screen[0]).performClick();
            assertEquals(screen[1], shadow.getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void launcherIconSwitchesAliasAndClosesApp() {
        prefs.edit().putString(app.getString(R.string.prefChangeLauncherIcon), "1").commit();
        shadowOf(Looper.getMainLooper()).idle();
        PackageManager pm = app.getPackageManager();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                pm.getComponentEnabledSetting(new ComponentName(app, "com.quarivex.listenbuddha.IconText")));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                pm.getComponentEnabledSetting(new ComponentName(app, "com.quarivex.listenbuddha.SplashActivity")));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void languageChosenFromListIsAppliedAndRestartsMain() {
        ListPreference language = (ListPreference) pref(R.string.prefChangeLanguage);
        language.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("CHT", language.getValue());
        assertEquals(Locale.TRADITIONAL_CHINESE, app.getResources().getConfiguration().getLocales().get(0));
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.quarivex.listenbuddha.MainActivity", restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void coverChangeSendsFragmentResult() {
        final boolean[] got = {false};
        activity.getSupportFragmentManager().setFragmentResultListener("ChangeBookCover", activity, (key, result) -> got[0] = true);
        prefs.edit().putString(app.getString(R.string.prefChangeBookCover), "1").commit();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(got[0]);
    }

    @Test
    public void notifyChangeReschedulesWithPermission() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        prefs.edit().putBoolean(app.getString(R.string.lunar_preference_enablefullmoon_key), true).commit();
        assertTrue(lastRefresh() > 0);
    }

    @Test
    public void notifyChangeAsksPermissionThenReschedules() {
        prefs.edit().putBoolean(app.getString(R.string.lunar_preference_week_key), true).commit();
        assertEquals(0, lastRefresh());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);
        // The grant comes back through the fragment's request, code 2, to the annotated method.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lastRefresh() > 0);
    }

    @Test
    public void refusedPermissionOpensTheSettingsDialog() {
        prefs.edit().putBoolean(app.getString(R.string.lunar_preference_week_key), true).commit();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(app).checkActivities(true);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("pub.devrel.easypermissions.AppSettingsDialogHolderActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void timePickerStoresChosenTime() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        TimePreference time = (TimePreference) pref(R.string.lunar_preference_notificationtime_key);
        time.getCalendar().add(Calendar.HOUR_OF_DAY, 3); // the picker opens at the calendar's time
        time.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MaterialTimePicker picker = (MaterialTimePicker) activity.getSupportFragmentManager().findFragmentByTag("MaterialTimePicker");
        ((Button) picker.requireView().findViewById(com.google.android.material.R.id.material_timepicker_ok_button)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Calendar stored = Calendar.getInstance();
        stored.setTimeInMillis(prefs.getLong(app.getString(R.string.lunar_preference_notificationtime_key), -1));
        assertEquals(picker.getHour(), stored.get(Calendar.HOUR_OF_DAY));
        assertTrue(lastRefresh() > 0);
    }

    private static Preference findByTitle(androidx.preference.PreferenceGroup group, String title) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference p = group.getPreference(i);
            if (title.contentEquals(p.getTitle())) return p;
            if (p instanceof androidx.preference.PreferenceGroup) {
                Preference found = findByTitle((androidx.preference.PreferenceGroup) p, title);
                if (found != null) return found;
            }
        }
        return null;
    }
}
