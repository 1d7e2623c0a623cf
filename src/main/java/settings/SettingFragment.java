package settings;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

import com.quarivex.listenbuddha.MainActivity;
import com.quarivex.listenbuddha.R;
import com.quarivex.listenbuddha.base.App;
import com.quarivex.listenbuddha.preference.TimePreference;

import lunar.EventRepository;
import app.util.GlobalFunction;
import app.util.Language;
import app.util.Permissions;

import java.util.Calendar;
import java.util.List;

/**
 * Settings screen that reacts to preference changes and routes the notification permission result
 * back through Q3.b_2.
 */
public class SettingFragment extends androidx.preference.h_2 implements SharedPreferences.OnSharedPreferenceChangeListener, Q3.b_2.a_2 {

    private static final String TAG = "SettingFragment";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * The same code is used for the permission request, the result filter in S0 and the annotation
     * on refreshNotifyVegetarian, so all three must stay in step.
     */
    private static final int RC_NOTIFY_VEGETARIAN_PERM = 2;

    public SettingFragment() {
    }

    @Override
    public void y0(Bundle savedInstanceState) {
        super.y0(savedInstanceState);
        if (u() != null) {
            String mParam1 = u().getString(ARG_PARAM1);
            String mParam2 = u().getString(ARG_PARAM2);
        }

        // The summary is "v" plus the version name, so a version name of 1.2 shows as v1.2.
        Preference pref = d(Y(R.string.v));  //version
        if (pref != null) {
            pref.u0("v" + GlobalFunction.getVersionName());
        }

        // False only refreshes the preference icon; switching the launcher alias and showing the
        // dialog happen only when the setting actually changes.
        updateLauncherIcon(false);
    }

    @Override
    public void G0() {
        super.G0();
    }

    @Override
    public void S0(int requestCode, String[] permissions, int[] grantResults) {
        super.S0(requestCode, permissions, grantResults);

        // Results for any other request code are not forwarded.
        switch (requestCode) {
            case RC_NOTIFY_VEGETARIAN_PERM:
                Log.d(TAG, "onRequestPermissionsResult");
                Q3.b_2.d(requestCode, permissions, grantResults, this);
                break;
        }
    }

    @Override
    public void V0() {
        super.V0();

        SharedPreferences sharedPreferences = Z1().z();
        // With no preference storage nothing is registered, and W0 likewise skips removal.
        if (sharedPreferences == null) return;

        // Registration here and removal in W0 must stay paired, or the storage keeps calling back
        // into this fragment.
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void W0() {
        super.W0();

        SharedPreferences sharedPreferences = Z1().z();
        if (sharedPreferences == null) return;

        sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void f(int requestCode, List perms) {
        Log.d(TAG, "onPermissionsGranted:" + requestCode);
    }

    @Override
    public void c(int requestCode, List perms) {
        Log.d(TAG, "onPermissionsDenied:" + requestCode + ":" + perms.size());

        if (Q3.b_2.j(this, perms)) {
            new pub.devrel.easypermissions.a_2.b_2(this)
                    .c(R.string.title_settings_dialog)
                    .b(R.string.rationale_ask_again)
                    .a()
                    .f();
        }
    }

    @Override
    public void d2(Bundle savedInstanceState, String rootKey) {
        l2(R.xml.settings, rootKey);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        Log.d(TAG, "onSharedPreferenceChanged:" + key);

        // Keys with no preference on this screen are ignored.
        Preference pref = d(key);

        if (pref != null) {

            // Any of these notification settings reschedules all notifications, but only when
            // Q3.b_2.a accepts the notification permissions; otherwise they are requested under
            // RC_NOTIFY_VEGETARIAN_PERM.
            if (key.equals(Y(R.string.notify_vegetarian)) ||
                    key.equals(Y(R.string.notify_fullmoon)) ||
                    key.equals(Y(R.string.notify_newmoon)) ||
                    key.equals(Y(R.string.notify_vegetarianDayTimes)) ||
                    key.equals(Y(R.string.notify_fullmoonTimes)) ||
                    key.equals(Y(R.string.notify_newmoonTimes)) ||
                    key.equals(Y(R.string.notify_vegetarianDayTimesDays)) ||
                    key.equals(Y(R.string.notify_fullmoonTimesDays))) {

                if (Q3.b_2.a(z1(), Permissions.notificationPermissions)) {
                    refreshNotifyVegetarian();
                } else {
                    Q3.b_2.g(this, Y(R.string.rationale_notification), RC_NOTIFY_VEGETARIAN_PERM, Permissions.notificationPermissions);
                }

            } else if (key.equals(Y(R.string.prefChangeBookCover))) {

                Bundle result = new Bundle();

                // The bundle is always empty; the key alone tells the listener to act.
                M().z1("ChangeBookCover", result);

            } else if (key.equals(Y(R.string.prefChangeLanguage))) {

                // other language
                Language.applyLanguage(q());

                // The locale is refreshed before MainActivity is started, so the recreated screens
                // use the new language; CLEAR_TOP drops activities above an existing MainActivity.
                App.getInstance().refreshLocale();
                Intent intent = new Intent(q(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                R1(intent);

            } else if (key.equals(Y(R.string.prefChangeLauncherIcon))) {

                updateLauncherIcon(true);

            }
        }
    }

    @Q3.a_2(RC_NOTIFY_VEGETARIAN_PERM)
    public void refreshNotifyVegetarian() {
        Log.d(TAG, "have permission refreshNotifyVegetarian");

        EventRepository.scheduleNotifications();

    }

    public void updateLauncherIcon(boolean isNotify) {
        // update launcher icon
        SharedPreferences prefs = androidx.preference.k_2.b(z1());
        // The default "0" selects the plain round icon; any other stored value selects the text
        // icon.
        String mCurrentIcon = prefs.getString(Y(R.string.prefChangeLauncherIcon), "0"); // launcher icon

        // set/unset icon
        int imageValue = mCurrentIcon.equals("0") ? R.mipmap.ic_launcher_round : R.mipmap.ic_launcher_round_text;

        Preference pref = d(Y(R.string.prefChangeLauncherIcon));  //launcher icon

        if (pref != null) {
            pref.n0(imageValue);
        }

        if (isNotify) {

            // switch the launcher alias and tell the user
            ComponentName componentNameDefault = new ComponentName(q(), "com.quarivex.listenbuddha.SplashActivity");
            ComponentName componentNameText = new ComponentName(q(), "com.quarivex.listenbuddha.IconText");

            // Exactly one of the two launcher aliases ends up enabled; DONT_KILL_APP keeps the
            // process alive until the dialog below finishes the activity.
            if (mCurrentIcon.equals("0")) {
                disableComponent(componentNameText);
                enableComponent(componentNameDefault);
            } else {
                disableComponent(componentNameDefault);
                enableComponent(componentNameText);
            }

            e2.b_2 builder = new e2.b_2(z1());
            builder.E(R.drawable.ic_info_24dp);
            builder.T(R.string.title_NoticeAlert);
            builder.I(R.string.message_ChangeLauncherIcon);
            builder.P(R.string.txt_close, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    z1().finish();
                }
            });
            // Not cancelable, so the only way out is the close button, which finishes the hosting
            // activity.
            builder.d(false);
            builder.a().show();

        }

    }

    private void disableComponent(final ComponentName componentName) {
        z1().getPackageManager().setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    private void enableComponent(final ComponentName componentName) {
        z1().getPackageManager().setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    @Override
    public void e(Preference preference) {
        if (preference instanceof TimePreference) {
            final TimePreference timePickerPreference = (TimePreference) preference;
            final Calendar calendar = timePickerPreference.getCalendar();
            final boolean is24Hour = DateFormat.is24HourFormat(z1());
            // The picker opens at the stored hour and minute and follows the device's 24-hour
            // setting.
            final com.google.android.material.timepicker.e_2 timePicker = new com.google.android.material.timepicker.e_2.d_2().o(timePickerPreference.C()).n(is24Hour ? 1 : 0).k(calendar.get(Calendar.HOUR_OF_DAY)).m(calendar.get(Calendar.MINUTE)).l(0).j();

            timePicker.y2(v -> {
                timePickerPreference.getCalendar().set(Calendar.HOUR_OF_DAY, timePicker.A2());
                timePickerPreference.getCalendar().set(Calendar.MINUTE, timePicker.B2());
                // The calendar is changed in place before the check; the time is persisted and the
                // summary updated only when b accepts it.
                if (timePickerPreference.b(timePickerPreference.getCalendar())) {
                    timePickerPreference.persistTime();
                    timePickerPreference.u0(timePickerPreference.A());
                }
            });

            // Cancel and dismiss only close the picker and leave the stored time as it was.
            timePicker.x2(view -> timePicker.Z1());
            timePicker.w2(dialog -> timePicker.Z1());

            timePicker.n2(M(), "MaterialTimePicker");

        } else if (preference instanceof ListPreference) {

            final ListPreference listPreference = (ListPreference) preference;
            e2.b_2 builder = new e2.b_2(B1());
            builder.v(listPreference.C());
            builder.H(listPreference.K0(),
                    (dialog, which) -> {
                        // Indices outside the entry values, such as a negative which, are ignored.
                        if (which >= 0 && which < listPreference.M0().length) {
                            listPreference.P0(listPreference.M0()[which].toString());
                        }
                    });
            builder.x();

        } else {
            // Other preference types keep the default dialog handling.
            super.e(preference);
        }
    }
}
