/*
 * Runs the main screen: a bottom navigation bar switches among four tab fragments that share one
 * container and are found by tag, then shown or hidden rather than recreated, while a floating
 * button resumes playback. onCreate applies the saved locale, runs upgrade work, binds to
 * PlayerService, wires the listeners and selects the local tab on first creation. The bound
 * service and PlaybackManager's saved book and chapter decide whether the button appears, and only
 * on the local tab. Notification permission goes through EasyPermissions under request code 2, and
 * leaving needs two back presses within two seconds.
 */
package com.quarivex.listenbuddha;

import settings.LocalSutraFragment;
import settings.PrajnaFragment;
import settings.SettingFragment;

import lunar.EventRepository;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentResultListener;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;

import app.base.BaseActivity;

import app.util.GlobalFunction;
import app.util.Language;
import app.util.Permissions;

import com.quarivex.listenbuddha.player.PlayerActivity;
import com.quarivex.listenbuddha.service.PlayerService;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationBarView;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import app.files.FileCacheManager;
import app.files.FileUtils;
import storage.VersionMigrator;

import playback.PlaybackManager;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class MainActivity extends BaseActivity
        implements EasyPermissions.PermissionCallbacks{

    private static final String TAG = "MainActivity";

    WebView webView;

    private BottomNavigationView bottomNav;
    private FloatingActionButton fab;
    private Animatable fabAnimation;
    /**
     * Time in milliseconds of the last back press that showed the exit toast. It starts at zero,
     * so the first press is never within the two-second window.
     */
    private long lastBackPressTime;
    /**
     * Non-null only while bound. Every reader checks for null, and then falls back to the saved
     * chapter in PlaybackManager or LocalSutraFragment.
     */
    private PlayerService playerService = null;
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            playerService = ((PlayerService.PlayerServiceBinder) binder).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            playerService = null;
        }
    };

    /**
     * Binds with flags 0, not BIND_AUTO_CREATE, so binding alone does not create the service. If
     * it is not running, onServiceConnected waits until something else starts it.
     */
    private void bindPlayerService() {

        Intent intent = new Intent(this, PlayerService.class);
        bindService(intent, serviceConnection, 0);
    }

    /**
     * Always hides the button. fabAnimation is null when the button's drawable is not Animatable.
     */
    private void stopFabAnimation() {
        fab.hide();
        if (fabAnimation != null) {
            fabAnimation.stop();
        }
    }

    /**
     * Only queues hide operations on the caller's transaction for each tab other than fragmentName
     * that has already been added. The caller commits, and tabs never added are skipped.
     */
    private void hideOtherFragments(String fragmentName, FragmentManager fragmentManager, FragmentTransaction ft) {
        if (!fragmentName.equals("CloudSutraFragment")) {
            CloudSutraFragment cloudSutraFragment;
            if ((cloudSutraFragment = (CloudSutraFragment) fragmentManager.findFragmentByTag("CloudSutraFragment"))!=null) {
                ft.hide(cloudSutraFragment);
            }
        }
        if (!fragmentName.equals("LocalSutraFragment")) {
            LocalSutraFragment localSutraFragment;
            if ((localSutraFragment = (LocalSutraFragment) fragmentManager.findFragmentByTag("LocalSutraFragment"))!=null) {
                ft.hide(localSutraFragment);
            }
        }
        if (!fragmentName.equals("PrajnaFragment")) {
            PrajnaFragment prajnaFragment;
            if((prajnaFragment = (PrajnaFragment) fragmentManager.findFragmentByTag("PrajnaFragment"))!=null){
                ft.hide(prajnaFragment);
            }
        }
        if (!fragmentName.equals("SettingFragment")) {
            SettingFragment settingFragment;
            if((settingFragment = (SettingFragment) fragmentManager.findFragmentByTag("SettingFragment"))!=null){
                ft.hide(settingFragment);
            }
        }
    }

    private void initAppState() {
        PreferenceManager.setDefaultValues(MainActivity.this, R.xml.preferences, false);
        GlobalFunction.forgetPreviousVersion();
        // Upgrades from a previous version below 4.65 get a notice and lose the cache directory.
        // For example, previous "4.6" gives 4.6 < 4.65 and deletes the cache, while "4.7" skips
        // it. The previous version must parse as a float, or parseFloat throws.
        if (!GlobalFunction.isOldVersion()
                && GlobalFunction.hasVersionChanged()
                && Float.parseFloat(GlobalFunction.getPreviousVersion()) < 4.65) {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(MainActivity.this);
            builder.setTitle(getString(R.string.dialog_note));
            builder.setMessage(getString(R.string.dialog_cachefile_removed));
            builder.create().show();
            // show() does not block, so the directory is deleted while the notice is still on
            // screen.
            FileUtils.delete(new File(FileCacheManager.getInstance().getCacheDir()));
        }

        // Migration runs on every version change, after any cache removal above.
        if (GlobalFunction.hasVersionChanged()) {
            VersionMigrator.getInstance().migrate();
        }

        webView = new WebView(MainActivity.this);
    }

    /**
     * A null locale keeps the system configuration. onCreate calls this before setContentView so
     * the layout inflates with the updated resources.
     */
    private void applySavedLocale() {
        Locale locale = Language.getLocale(this);
        if (locale == null) return;

        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * True when the bound service has an unfinished playlist, or when PlaybackManager holds a book
     * id and chapter id that are both >= 0. For example, with no service, book 3 and chapter 0
     * gives true, and book -1 gives false.
     */
    private boolean hasPlayableContent() {
        return (playerService != null && !playerService.isPlaylistFinished())
                || (PlaybackManager.getInstance().getBookId()           >= 0 &&
                PlaybackManager.getInstance().getChapterId()        >= 0 );
    }

    /**
     * Only ever shows the button, never hides it, so callers that must hide it call
     * stopFabAnimation instead.
     */
    private void startFabAnimationIfPlayable() {
        if (hasPlayableContent()) {
            fab.show();
            if (fabAnimation != null) {
                fabAnimation.start();
            }
        }
    }

    /**
     * Returning false for an unknown item id makes the navigation listener reject the selection
     * and leave the title unchanged.
     */
    private boolean selectTab(int itemId) {

        if (itemId == R.id.tab_cloud) {
            showFragment("CloudSutraFragment");
        } else if (itemId == R.id.tab_local) {
            showFragment("LocalSutraFragment");
        } else if (itemId == R.id.tab_prajna) {
            showFragment("PrajnaFragment");
        } else if (itemId == R.id.tab_setting) {
            showFragment("SettingFragment");
        } else {
            return false;
        }

        return true;
    }

    /**
     * Builds one transaction: it adds the named fragment on first use or shows the existing one,
     * then hides every other tab. It also sets the button, visible only on the local tab. The tags
     * must match those used in hideOtherFragments, onBackPressed and the fab listener. An unknown
     * name matches no case and commits an empty transaction.
     */
    private void showFragment(String name) {
        FragmentManager fragmentManager;
        FragmentTransaction ft = (fragmentManager = getSupportFragmentManager()).beginTransaction();
        ft.setReorderingAllowed(true);
        switch (name){
            case "CloudSutraFragment":{
                CloudSutraFragment cloudSutraFragment;
                if ((cloudSutraFragment = (CloudSutraFragment) fragmentManager.findFragmentByTag("CloudSutraFragment")) == null) {
                    // Added by class, so the FragmentManager creates the instance. After
                    // recreation it is restored under the same tag and found here instead of added
                    // twice.
                    ft.add(R.id.fragment_container, CloudSutraFragment.class, null, "CloudSutraFragment");
                }
                else{
                    ft.show(cloudSutraFragment);
                }Log.d(TAG, "cloudSutraFragment is "+cloudSutraFragment);

                hideOtherFragments("CloudSutraFragment", fragmentManager, ft);
                stopFabAnimation();
                break;
            }
            case "LocalSutraFragment":{
                LocalSutraFragment localSutraFragment;
                if (
                        (localSutraFragment = (LocalSutraFragment) fragmentManager.findFragmentByTag("LocalSutraFragment")) == null) {
                    ft.add(R.id.fragment_container, LocalSutraFragment.class, null, "LocalSutraFragment");

                }
                else{
                    ft.show(localSutraFragment);

                }
                Log.d(TAG, "localSutraFragment is "+localSutraFragment);

                hideOtherFragments("LocalSutraFragment", fragmentManager, ft);
                startFabAnimationIfPlayable();
                break;
            }
            case "PrajnaFragment":{
                PrajnaFragment prajnaFragment;
                if ((prajnaFragment = (PrajnaFragment) fragmentManager.findFragmentByTag("PrajnaFragment")) == null) {
                    ft.add(R.id.fragment_container, PrajnaFragment.class, null, "PrajnaFragment");
                }
                else{
                    ft.show(prajnaFragment);

                }
                Log.d(TAG, "prajnaFragment is "+prajnaFragment);

                hideOtherFragments("PrajnaFragment", fragmentManager, ft);
                stopFabAnimation();
                break;
            }
            case "SettingFragment":{
                SettingFragment settingFragment;
                if ((settingFragment = (SettingFragment) fragmentManager.findFragmentByTag("SettingFragment")) == null) {
                    ft.add(R.id.fragment_container, SettingFragment.class, null, "SettingFragment");
                }
                else{
                    ft.show(settingFragment);

                }
                Log.d(TAG, "settingFragment is "+settingFragment);


                hideOtherFragments("SettingFragment", fragmentManager, ft);
                stopFabAnimation();
                break;
            }
        }
        // commit runs the transaction later on the main thread. Committing after the state has
        // been saved throws IllegalStateException.
        ft.commit();
    }

    private void unbindPlayerService() {
        unbindService(serviceConnection);
        // Cleared by hand, because unbinding does not call onServiceDisconnected.
        playerService = null;
    }

    /**
     * Acts when at least 25 days have passed since the stored "PreRefreshNotifyV" time, or on an
     * upgrade from below 5.05. The long literal matters: 25*24*60*60*1000 is 2,160,000,000, which
     * is above Integer.MAX_VALUE (2,147,483,647). The stored default of 0 makes the time check
     * pass when nothing has been stored yet.
     */
    public void checkNotifyPermission(){
        long refreshNotifyLastTime = getSharedPreferences("preferencesetting",MODE_PRIVATE)
                .getLong("PreRefreshNotifyV",0);
        boolean shouldRefreshNotify = false;
        if (!GlobalFunction.isOldVersion()
                && GlobalFunction.hasVersionChanged()
                && Float.parseFloat(GlobalFunction.getPreviousVersion()) < 5.05) {
            shouldRefreshNotify = true;
        }
        if (System.currentTimeMillis()-refreshNotifyLastTime>=25L*24*60*60*1000
        || shouldRefreshNotify) {
            if (EasyPermissions.hasPermissions(this, Permissions.NOTIFICATIONS)) {
                refreshNotifyVegetarian(); // Have permission, do the thing!
            } else {
                // Without the permission, it asks only on a run where the version changed;
                // otherwise nothing happens. Request code 2 ties to the filter in
                // onRequestPermissionsResult and to @AfterPermissionGranted(2).
                if(GlobalFunction.hasVersionChanged()) {
                    // Request one permission
                    EasyPermissions.requestPermissions(this, getString(R.string.rationale_notification),
                            2, Permissions.NOTIFICATIONS);
                }
            }
        }
    }

    /**
     * Removes, rather than hides, each named fragment that exists. The next showFragment for that
     * tag then adds a new instance.
     */
    public void hideFragments(String ... fragmentNames){
        FragmentManager fragmentManager;
        FragmentTransaction ft = (fragmentManager = getSupportFragmentManager()).beginTransaction();
        ft.setReorderingAllowed(true);
        Fragment frag;
        for (String fragmentName:fragmentNames) {
            if((frag = fragmentManager.findFragmentByTag(fragmentName))!=null){
                ft.remove(frag);
            }
        }
        ft.commit();
    }

    @Override
    public void onPermissionsDenied(int requestCode,@NonNull List<String> perms) {
        Log.d(TAG, "onPermissionsDenied:" + requestCode + ":" + perms.size());

        // Check whether the user denied any permissions and checked "NEVER ASK AGAIN."
        // This will display a dialog directing them to enable the permission in app settings.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {

            AppSettingsDialog.Builder builder = new AppSettingsDialog.Builder(this)
                    .setTitle(R.string.permission_denied_title)
                    .setRationale(R.string.permission_denied_message);

                         builder.build()
                    .show();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode,@NonNull List<String> perms) {
        Log.d(TAG, "onPermissionsGranted:" + requestCode);
    }

    /**
     * A second press within 2000 ms exits, and it is checked before LocalSutraFragment can consume
     * it. For example, a toast at t=10,000 followed by a press at 11,500 (1,500 < 2,000) exits,
     * while a press at 12,500 shows a new toast. A press the fragment consumes neither shows the
     * toast nor resets the timer.
     */
    @Override
    public void onBackPressed() {
        long now = System.currentTimeMillis();
        if (now - lastBackPressTime < 2000) {
            super.onBackPressed();
            return;
        }

        // LocalSutraFragment is looked up by tag, so it gets the press even while its tab is
        // hidden.
        LocalSutraFragment localSutraFragment = (LocalSutraFragment) getSupportFragmentManager()
                .findFragmentByTag("LocalSutraFragment");
        if (localSutraFragment != null && localSutraFragment.handleBackPress()) {
            Log.d(TAG, "ConsumeBackPressed");
            return;
        }

        Toast.makeText(this, R.string.press_again_to_exit, Toast.LENGTH_SHORT).show();
        lastBackPressTime = now;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applySavedLocale();
        setContentView(R.layout.activity_main);
        setSupportActionBar((MaterialToolbar) findViewById(R.id.toolbar));
        fab = findViewById(R.id.fab);
        bottomNav = findViewById(R.id.bottom_nav);
        initAppState();
        bindPlayerService();

        // Handle book cover changes on the cloud and local sutra fragments
        getSupportFragmentManager().setFragmentResultListener("ChangeBookCover", MainActivity.this, new FragmentResultListener() {
            @Override
            public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {
                // Runs whenever any fragment posts a result under "ChangeBookCover". Both sutra
                // tabs are removed so they are rebuilt when next selected.
                hideFragments("CloudSutraFragment","LocalSutraFragment");
            }
        });

        fab.setOnClickListener(v -> {

            // Without a bound service, the saved chapter is played through LocalSutraFragment if
            // it exists. With a service, the player opens only if the playlist is unfinished, and
            // otherwise the click does nothing.
            if (playerService == null) {
                LocalSutraFragment localSutraFragment =
                        (LocalSutraFragment) getSupportFragmentManager().
                                findFragmentByTag("LocalSutraFragment");
                if (localSutraFragment!=null) {
                    localSutraFragment.playSavedChapter();
                }
            } else {
                if (!playerService.isPlaylistFinished()) {
                    Intent intent = new Intent(MainActivity.this, PlayerActivity.class);
                    startActivity(intent);
                    playerService.resumePlayback();
                }
            }
        });

        // Must be set before the tab selection below, which may start the animation through
        // showFragment.
        Drawable drawable = fab.getDrawable();
        if (drawable instanceof Animatable) {
            fabAnimation = (Animatable) drawable;
        }

        bottomNav.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                Log.d(TAG,"onNavigationItemSelected:" + item.getTitle());
                boolean selectTabRet;
                if ((selectTabRet = selectTab(item.getItemId()))){
                    setTitle(item.getTitle());
                }

                return selectTabRet;
            }
        });
        // Reselecting the cloud tab refreshes it; reselecting any other tab does nothing.
        bottomNav.setOnItemReselectedListener(new NavigationBarView.OnItemReselectedListener() {
            @Override
            public void onNavigationItemReselected(@NonNull MenuItem item) {
                Log.d(TAG,"onNavigationItemReselected" + item.getTitle() );
                if (item.getItemId() == R.id.tab_cloud) {
                    CloudSutraFragment cloudSutraFragment =
                            (CloudSutraFragment) getSupportFragmentManager().
                                    findFragmentByTag("CloudSutraFragment");
                    if (cloudSutraFragment!=null) {
                        cloudSutraFragment.refresh();
                    }
                }
            }
        });

        // setSelectedItemId fires the selection listener, which runs showFragment and sets the
        // title.
        if (savedInstanceState == null) {
            // Select the tab explicitly only on first creation
            bottomNav.setSelectedItemId(R.id.tab_local);
        }

        // Runs on every creation, including recreation after a configuration change.
        checkNotifyPermission();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG,"onDestroy");
        // Pairs with bindPlayerService in onCreate.
        unbindPlayerService();
    }

    // Forward results to EasyPermissions
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != 2) {
            return;
        }
        Log.d(TAG, "onRequestPermissionsResult");

        // EasyPermissions then calls onPermissionsGranted or onPermissionsDenied. When all are
        // granted, it also calls the method marked @AfterPermissionGranted(2).
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.d(TAG,"pre selected tab:"+ bottomNav.getSelectedItemId());
        // Re-applies show and hide and the button state for the restored tab. The title is not set
        // here.
        selectTab(bottomNav.getSelectedItemId());
    }


    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");
        // The button shows only on the local tab, and only when hasPlayableContent holds, checked
        // again inside startFabAnimationIfPlayable.
        if (hasPlayableContent() && bottomNav.getSelectedItemId() == R.id.tab_local) {
            startFabAnimationIfPlayable();
        } else {
            stopFabAnimation();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
    }

    /**
     * Reached directly from checkNotifyPermission when the permission is held, or through
     * EasyPermissions after request 2 is granted.
     */
    @AfterPermissionGranted(2)
    public void refreshNotifyVegetarian(){
        Log.d(TAG,"have permission refreshNotifyVegetarian");
        EventRepository.scheduleNotifications();
    }


}
