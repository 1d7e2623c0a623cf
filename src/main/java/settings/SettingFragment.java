/*
 * Drives the preference screen. While the fragment is started, each preference write reaches
 * onSharedPreferenceChanged, where the key picks an action: rescheduling notifications after a
 * permission check, signalling the parent fragment, restarting with a new language, or swapping
 * the launcher icon alias. Permission results pass through EasyPermissions, which calls
 * refreshNotifyVegetarian after a grant and onPermissionsDenied otherwise. Time and list
 * preferences open Material dialogs instead of the default ones.
 */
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
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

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

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.timepicker.MaterialTimePicker;
import com.google.android.material.timepicker.TimeFormat;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Settings screen that reacts to preference changes and routes the notification permission result
 * back through EasyPermissions.
 */
public class SettingFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener, EasyPermissions.PermissionCallbacks {

    private static final String TAG = "SettingFragment";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * The same code is used for the permission request, the result filter in onRequestPermissionsResult and the annotation
     * on refreshNotifyVegetarian, so all three must stay in step.
     */
    private static final int RC_NOTIFY_VEGETARIAN_PERM = 2;

    /**
     * Fragments are recreated by the framework through a public no-argument constructor, so this
     * one must stay.
     */
    public SettingFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate must come first: it calls onCreatePreferences, and findPreference below
        // finds nothing until the hierarchy is inflated.
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString(ARG_PARAM1);
            String mParam2 = getArguments().getString(ARG_PARAM2);
        }

        // With a version name of 1.4.2, for example, the summary reads v1.4.2.
        Preference pref = findPreference(getString(R.string.v));  //version
        if (pref != null) {
            pref.setSummary("v" + GlobalFunction.getVersionName());
        }

        // Passing false only sets the preference icon from the stored value; no component is
        // switched and no dialog is shown at start-up.
        updateLauncherIcon(false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the notification request code is forwarded. EasyPermissions then calls
        // onPermissionsGranted or onPermissionsDenied and, after a grant, runs the method
        // annotated with the same code.
        switch (requestCode) {
            case RC_NOTIFY_VEGETARIAN_PERM:
                Log.d(TAG, "onRequestPermissionsResult");
                EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        SharedPreferences sharedPreferences = getPreferenceManager().getSharedPreferences();
        // With no preference storage nothing is registered, and onStop likewise skips removal.
        if (sharedPreferences == null) return;

        // Registration here and removal in onStop must stay paired, or the storage keeps calling back
        // into this fragment.
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        SharedPreferences sharedPreferences = getPreferenceManager().getSharedPreferences();
        if (sharedPreferences == null) return;

        sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List perms) {
        Log.d(TAG, "onPermissionsGranted:" + requestCode);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List perms) {
        Log.d(TAG, "onPermissionsDenied:" + requestCode + ":" + perms.size());

        // Once a permission is denied permanently, a new request shows no system prompt, so the
        // app settings dialog is the remaining route to grant it.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle(R.string.title_settings_dialog)
                    .setRationale(R.string.rationale_ask_again)
                    .build()
                    .show();
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preferences, rootKey);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        Log.d(TAG, "onSharedPreferenceChanged:" + key);

        // Keys with no preference on this screen give null and are ignored.
        Preference pref = findPreference(key);

        if (pref != null) {

            // Any of these notification settings reschedules all notifications, but only when
            // EasyPermissions.hasPermissions accepts the notification permissions; otherwise they are requested under
            // RC_NOTIFY_VEGETARIAN_PERM.
            if (key.equals(getString(R.string.lunar_preference_enablefestivals_key)) ||
                    key.equals(getString(R.string.lunar_preference_enablefullmoon_key)) ||
                    key.equals(getString(R.string.lunar_preference_daysoffasts_key)) ||
                    key.equals(getString(R.string.lunar_preference_quarters_key)) ||
                    key.equals(getString(R.string.lunar_preference_week_key)) ||
                    key.equals(getString(R.string.lunar_preference_seasonal_key)) ||
                    key.equals(getString(R.string.lunar_preference_dailyreminder_key)) ||
                    key.equals(getString(R.string.lunar_preference_notificationtime_key))) {

                if (EasyPermissions.hasPermissions(requireActivity(), Permissions.NOTIFICATIONS)) {
                    refreshNotifyVegetarian();
                } else {
                    EasyPermissions.requestPermissions(this, getString(R.string.rationale_notification), RC_NOTIFY_VEGETARIAN_PERM, Permissions.NOTIFICATIONS);
                }

            } else if (key.equals(getString(R.string.prefChangeBookCover))) {

                // The bundle is empty because the "ChangeBookCover" result key alone is the signal
                // to the listener in the parent fragment manager.
                Bundle result = new Bundle();

                getParentFragmentManager().setFragmentResult("ChangeBookCover", result);

            } else if (key.equals(getString(R.string.prefChangeLanguage))) {

                // other language
                Language.applyLanguage(getActivity());

                // The locale is refreshed before MainActivity is started. CLEAR_TOP finishes any
                // activities above an existing MainActivity in the task.
                App.getInstance().refreshLocale();
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            } else if (key.equals(getString(R.string.prefChangeLauncherIcon))) {

                // Passing true also switches the enabled launcher alias and shows the closing
                // dialog.
                updateLauncherIcon(true);

            }
        }
    }

    /**
     * EasyPermissions calls this method itself after a grant under RC_NOTIFY_VEGETARIAN_PERM, so
     * it must stay public and take no parameters.
     */
    @AfterPermissionGranted(RC_NOTIFY_VEGETARIAN_PERM)
    public void refreshNotifyVegetarian() {
        Log.d(TAG, "have permission refreshNotifyVegetarian");

        EventRepository.scheduleNotifications();

    }

    /**
     * isNotify false only updates the preference icon, as at start-up. True also switches which
     * launcher component is enabled and shows a dialog that finishes the activity.
     */
    public void updateLauncherIcon(boolean isNotify) {
        // update launcher icon
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(requireActivity());
        // An unset value counts as "0", the default icon. Any other value, for example "1",
        // selects the text icon and its alias.
        String mCurrentIcon = prefs.getString(getString(R.string.prefChangeLauncherIcon), "0"); // launcher icon

        // set/unset icon
        int imageValue = mCurrentIcon.equals("0") ? R.mipmap.ic_launcher_round : R.mipmap.ic_launcher_round_text;

        Preference pref = findPreference(getString(R.string.prefChangeLauncherIcon));  //launcher icon

        if (pref != null) {
            pref.setIcon(imageValue);
        }

        if (isNotify) {

            // switch the launcher alias and tell the user
            ComponentName componentNameDefault = new ComponentName(getActivity(), "com.quarivex.listenbuddha.SplashActivity");
            ComponentName componentNameText = new ComponentName(getActivity(), "com.quarivex.listenbuddha.IconText");

            // Exactly one of the two launcher aliases is left enabled: with "0" the default alias
            // remains, otherwise the text alias.
            if (mCurrentIcon.equals("0")) {
                disableComponent(componentNameText);
                enableComponent(componentNameDefault);
            } else {
                disableComponent(componentNameDefault);
                enableComponent(componentNameText);
            }

            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireActivity());
            builder.setIcon(R.drawable.ic_info_24dp);
            builder.setTitle(R.string.title_NoticeAlert);
            builder.setMessage(R.string.message_ChangeLauncherIcon);
            builder.setPositiveButton(R.string.txt_close, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    requireActivity().finish();
                }
            });
            // Because the dialog can't be cancelled, back presses and outside taps do nothing; the
            // only way out is the button, which finishes the activity.
            builder.setCancelable(false);
            builder.create().show();

        }

    }

    /**
     * DONT_KILL_APP keeps the running app alive while the component state changes. Without it, the
     * system would stop the app.
     */
    private void disableComponent(final ComponentName componentName) {
        requireActivity().getPackageManager().setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    private void enableComponent(final ComponentName componentName) {
        requireActivity().getPackageManager().setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        // Time preferences open a Material time picker prefilled from the preference's calendar.
        // The picker uses 12- or 24-hour format according to the device setting.
        if (preference instanceof TimePreference) {
            final TimePreference timePickerPreference = (TimePreference) preference;
            final Calendar calendar = timePickerPreference.getCalendar();
            final boolean is24Hour = DateFormat.is24HourFormat(requireActivity());
            // The hour comes from HOUR_OF_DAY, so a stored 18:30 opens at hour 18, minute 30, and
            // is shown as 6:30 PM in 12-hour mode.
            final MaterialTimePicker timePicker = new MaterialTimePicker.Builder().setTitleText(timePickerPreference.getTitle()).setTimeFormat(is24Hour ? TimeFormat.CLOCK_24H : TimeFormat.CLOCK_12H).setHour(calendar.get(Calendar.HOUR_OF_DAY)).setMinute(calendar.get(Calendar.MINUTE)).setInputMode(MaterialTimePicker.INPUT_MODE_CLOCK).build();

            timePicker.addOnPositiveButtonClickListener(v -> {
                timePickerPreference.getCalendar().set(Calendar.HOUR_OF_DAY, timePicker.getHour());
                timePickerPreference.getCalendar().set(Calendar.MINUTE, timePicker.getMinute());
                // The calendar is changed in place before the check; the time is persisted and the
                // summary updated only when the change listener accepts it.
                if (timePickerPreference.callChangeListener(timePickerPreference.getCalendar())) {
                    timePickerPreference.persistTime();
                    timePickerPreference.setSummary(timePickerPreference.getSummary());
                }
            });

            timePicker.addOnNegativeButtonClickListener(view -> timePicker.dismiss());
            timePicker.addOnCancelListener(dialog -> timePicker.dismiss());

            // The picker is shown in the parent fragment manager under the tag
            // "MaterialTimePicker".
            timePicker.show(getParentFragmentManager(), "MaterialTimePicker");

        } else if (preference instanceof ListPreference) {

            // List preferences open a plain item list. A tap sets the value at once, with no
            // confirm button.
            final ListPreference listPreference = (ListPreference) preference;
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireContext());
            builder.setTitle(listPreference.getTitle());
            builder.setItems(listPreference.getEntries(),
                    (dialog, which) -> {
                        // The bounds check ignores taps with no matching entry value. With three
                        // entries and two values, for example, tapping the third does nothing.
                        if (which >= 0 && which < listPreference.getEntryValues().length) {
                            // setValue stores the value, which reaches onSharedPreferenceChanged
                            // through the listener registered in onStart.
                            listPreference.setValue(listPreference.getEntryValues()[which].toString());
                        }
                    });
            builder.show();

        } else {
            // Any other preference type keeps the framework's default dialog.
            super.onDisplayPreferenceDialog(preference);
        }
    }
}
