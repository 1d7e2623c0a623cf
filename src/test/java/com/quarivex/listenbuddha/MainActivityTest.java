/*
 * Robolectric tests for the main screen's start-up, tabs, back handling and floating play button.
 * Each test seeds stored state first: preferences, a cache file, saved playing ids or a running
 * PlayerService. It then launches MainActivity through start() or launch() and checks the dialogs,
 * permission requests, toolbar menus, tab fragments and started components that follow. The
 * class-level shadow replaces the media player, and setUp calls provideMedia before every test so
 * chapters can play. The launch helpers set the shared controller and activity fields, and
 * selectTab and fragment read them.
 */
package com.quarivex.listenbuddha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.quarivex.listenbuddha.player.PlayerActivity;
import com.quarivex.listenbuddha.service.PlayerService;
import com.quarivex.listenbuddha.service.PlayerServiceTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.db.BookDao;
import app.files.FileCacheManager;
import app.model.Track;
import app.util.GlobalFunction;
import playback.PlaybackManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayerServiceTest.SpeedMediaPlayer.class)
public class MainActivityTest {
    /**
     * JUnit builds a new instance for each test, so every test reads the application afresh
     * through this field.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Mode 0 is MODE_PRIVATE. Tests write "PreVersion" here before launching to pick the upgrade
     * path, and read "PreRefreshNotifyV" afterwards to see whether reminders were scheduled.
     */
    private final SharedPreferences settings = app.getSharedPreferences("preferencesetting", 0);
    /**
     * Each launch() overwrites both fields, so a test that launches twice must keep the earlier
     * activity in a local variable.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        PlayerServiceTest.provideMedia();
    }

    /** The host's part: binding without BIND_AUTO_CREATE connects nothing while no player runs. */
    private MainActivity start() {
        // With PlayerService unbindable, the activity's bind attempt connects nothing, so it
        // behaves as if no player were running.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, PlayerService.class));
        return launch();
    }

    private MainActivity launch() {
        // setup() runs create, start, resume and makes the window visible. Idling the main looper
        // afterwards runs work posted during start-up, such as the upgrade note and the permission
        // check.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        activity = controller.get();
        return activity;
    }

    private void selectTab(int id) {
        ((BottomNavigationView) activity.findViewById(R.id.bottom_nav)).setSelectedItemId(id);
        // Tab switches commit fragment transactions, and running them at once lets callers look
        // fragments up by tag straight after switching.
        activity.getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * Returns null for a tab that was never built or has been removed.
     */
    private Fragment fragment(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void startAppliesLanguageDefaultsAndVersionChange() throws Exception {
        // Storing "CHT" as the chosen language should yield the zh-TW locale asserted below.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.prefChangeLanguage), "CHT").commit();
        // A stored previous version of 4.6 sends start-up down the upgrade path that shows the
        // cache note and empties the cache.
        settings.edit().putString("PreVersion", "4.6").commit();
        // This file exists before launch, so its absence afterwards proves that the wipe ran.
        File cached = new File(FileCacheManager.getInstance().getCacheDir(), "old.tmp");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        // Because the permission is already granted, the refresh check schedules reminders instead
        // of asking, which makes "PreRefreshNotifyV" non-zero.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);

        start();
        assertEquals("zh", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("TW", activity.getResources().getConfiguration().getLocales().get(0).getCountry());
        // The lunar festival default is written during start-up even though the test never set it.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app)
                .contains(app.getString(R.string.lunar_preference_enablefestivals_key)));
        // below 4.65: the note, and the cache wiped; the migration records this version
        AlertDialog note = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.dialog_cachefile_removed),
                ((TextView) note.findViewById(android.R.id.message)).getText().toString());
        assertFalse(cached.exists());
        // The current version is recorded so that a later launch does not repeat the upgrade
        // steps.
        assertEquals(GlobalFunction.getVersionName(), settings.getString("PreVersion", ""));
        // the refresh check scheduled the reminders
        assertTrue(settings.getLong("PreRefreshNotifyV", 0) > 0);
    }

    @Test
    public void refreshCheckAsksForTheNotificationPermission() {
        // No notification permission is granted here, so the refresh check asks with request code
        // 2 and leaves the reminder timestamp at 0.
        settings.edit().putString("PreVersion", "5.0").commit();
        start();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(0, settings.getLong("PreRefreshNotifyV", 0));
        // the same version again: no note and no request
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void refusedPermissionOpensTheSettingsDialog() {
        settings.edit().putString("PreVersion", "5.0").commit();
        start();
        // With activity checking on, a started activity must resolve, so the assertion below sees
        // a real launch.
        shadowOf(app).checkActivities(true);
        // This feeds a denial for request code 2, the same code the refresh check used, straight
        // into the result callback.
        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.POST_NOTIFICATIONS},
                new int[]{PackageManager.PERMISSION_DENIED});
        // A denied permission leads to the EasyPermissions app-settings screen.
        assertEquals("pub.devrel.easypermissions.AppSettingsDialogHolderActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void versionChangeStepsRunOncePerUpgrade() throws Exception {
        settings.edit().putString("PreVersion", "4.6").commit();
        start();
        // The file is created after the first launch, so only a second wipe could delete it.
        File download = new File(FileCacheManager.getInstance().getCacheDir(), "download.tmp");
        download.getParentFile().mkdirs();
        assertTrue(download.createNewFile());
        // a second main screen in the same process (language change, rotation): no note, no wipe, no request
        MainActivity second = launch();
        // Only the first launch's note has been shown.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(download.exists());
        assertNull(shadowOf(second).getLastRequestedPermission());
    }

    @Test
    public void recreatedTabsShowOnlyTheirOwnMenu() {
        start();
        int[] tabs = {R.id.tab_local, R.id.tab_cloud, R.id.tab_prajna, R.id.tab_setting};
        // These are the menu items expected on the first three tabs in order. The settings tab
        // lies beyond this array and expects an empty menu.
        int[] items = {R.id.item_edit_picture_and_layout, R.id.menu_search, R.id.action_prajna_view_recent_read};
        // Visiting every tab first builds all four fragments, so each recreation restores all of
        // them.
        for (int tab : tabs) selectTab(tab);
        for (int recreated : tabs) {
            selectTab(recreated);
            // Recreation rebuilds the activity from saved state. Restored hidden fragments must
            // not add their menus to the toolbar.
            activity = controller.recreate().get();
            for (int i = 0; i < tabs.length; i++) {
                selectTab(tabs[i]);
                shadowOf(android.os.Looper.getMainLooper()).idle();
                Menu menu = ((MaterialToolbar) activity.findViewById(R.id.toolbar)).getMenu();
                List<Integer> shown = new ArrayList<>();
                for (int k = 0; k < menu.size(); k++) shown.add(menu.getItem(k).getItemId());
                // For example, at i = 1 (cloud) only menu_search may show; at i = 3 (settings), i
                // is not below items.length of 3, so the menu must be empty.
                assertEquals(i < items.length ? List.of(items[i]) : List.of(), shown);
            }
        }
    }

    @Test
    public void tabsAreBuiltOnceAndBackNeedsTwoPresses() throws Exception {
        start();
        // The titles assume the default English resources.
        assertEquals("Local", activity.getTitle().toString());
        Fragment local = fragment("LocalSutraFragment");

        selectTab(R.id.tab_cloud);
        assertEquals("Cloud", activity.getTitle().toString());
        Fragment cloud = fragment("CloudSutraFragment");
        // Switching tabs hides the previous fragment rather than removing it.
        assertTrue(local.isHidden() && !cloud.isHidden());
        RecyclerView books = cloud.getView().findViewById(R.id.recyclerView);
        // The cloud list loads from the book server on another thread. More than 10 items are
        // needed so that scrolling to position 15 moves the list.
        Waits.until("books", () -> books.getAdapter() != null && books.getAdapter().getItemCount() > 10);
        books.scrollToPosition(15);
        // reselecting the cloud tab scrolls its list to the top
        selectTab(R.id.tab_cloud);
        // Idling runs the posted scroll-to-top before the position is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, ((LinearLayoutManager) books.getLayoutManager()).findFirstVisibleItemPosition());

        // each tab's menu shows on its own tab only
        selectTab(R.id.tab_prajna);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Menu menu = ((MaterialToolbar) activity.findViewById(R.id.toolbar)).getMenu();
        assertNotNull(menu.findItem(R.id.action_prajna_view_recent_read));
        assertNull(menu.findItem(R.id.item_edit_picture_and_layout));
        assertNull(menu.findItem(R.id.menu_search));
        selectTab(R.id.tab_setting);
        assertEquals("Settings", activity.getTitle().toString());
        selectTab(R.id.tab_local);
        // Getting the same instance back shows that returning to a tab reuses its fragment.
        assertSame(local, fragment("LocalSutraFragment"));
        assertTrue(cloud.isHidden() && fragment("PrajnaFragment").isHidden() && fragment("SettingFragment").isHidden());

        // a book-cover change removes the cloud and local tabs: they are built anew
        activity.getSupportFragmentManager().setFragmentResult("ChangeBookCover", new Bundle());
        activity.getSupportFragmentManager().executePendingTransactions();
        assertNull(fragment("CloudSutraFragment"));
        assertNull(fragment("LocalSutraFragment"));
        selectTab(R.id.tab_cloud);
        selectTab(R.id.tab_local);
        // A new instance proves the local tab was rebuilt after removal.
        assertNotSame(local, fragment("LocalSutraFragment"));

        // back: leaves edit mode first, then asks to press again, then exits
        shadowOf(activity).clickMenuItem(R.id.item_edit_picture_and_layout);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertNull(ShadowToast.getLatestToast());
        activity.onBackPressed();
        // The presses follow one another without advancing the clock, so the third lands while the
        // press-again state still holds.
        assertEquals(app.getString(R.string.press_again_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void playButtonReplaysTheSavedChapter() throws Exception {
        // Book 1 gets two chapters. The stored playing ids name chapter 102, the second one, so
        // the play button has something to replay.
        ArrayList<Track> chapters = PlayerServiceTest.chapters(2);
        BookDao.insertBookWithChapters(PlayerServiceTest.book(), chapters);
        PlaybackManager.getInstance().setPlayingIds(1, 102, 3000);
        start();
        FloatingActionButton fab = activity.findViewById(R.id.fab);
        // Saved playing ids are enough to show the button even though no service runs.
        assertTrue(fab.isOrWillBeShown());
        fab.performClick();
        // Started services and started activities are queued separately, so the click must start
        // both PlayerService and PlayerActivity.
        assertEquals(PlayerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(PlayerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // other tabs stop the play button
        selectTab(R.id.tab_cloud);
        assertFalse(fab.isOrWillBeShown());
    }

    @Test
    public void playButtonResumesARunningPlaylist() throws Exception {
        // This is a running service on a paused playlist, so the click must resume it rather than
        // start anew.
        PlayerService service = PlayerServiceTest.start(PlayerServiceTest.chapters(2), 0, 0);
        service.pausePlayback();
        assertFalse(service.isPlaying());
        // This registers the running service's binder. launch() is used instead of start() so that
        // the activity's bind reaches this instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class), service.onBind(null));
        launch();
        ((FloatingActionButton) activity.findViewById(R.id.fab)).performClick();
        assertEquals(PlayerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The same service instance is playing again after the click.
        assertTrue(service.isPlaying());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "xxhdpi")
    public void playButtonFramesShowTwoColoursAndTheWord() {
        // Stored ids make the button show its animated drawable.
        PlaybackManager.getInstance().setPlayingIds(1, 102, 0);
        start();
        FloatingActionButton fab = activity.findViewById(R.id.fab);
        int x = fab.getWidth() / 2, y = fab.getHeight() / 2;
        int[] colours = new int[2];
        for (int i = 0; i < 2; i++) {
            ((AnimationDrawable) fab.getDrawable()).selectDrawable(i);
            Bitmap shot = Bitmap.createBitmap(fab.getWidth(), fab.getHeight(), Bitmap.Config.ARGB_8888);
            fab.draw(new Canvas(shot));
            // The sample point lies one sixth of the height above the centre. For a 168-pixel
            // button that is row 84 − 28 = 56.
            colours[i] = shot.getPixel(x, y - fab.getHeight() / 6); // the shape, above the word
            int white = 0;
            // This scans a centred row of about half the width. With x = 84, dx runs from −21 to
            // 21, giving 43 pixels, and more than 3 white ones count as the word.
            for (int dx = -x / 4; dx <= x / 4; dx++) {
                white += shot.getPixel(x + dx, y) == Color.WHITE ? 1 : 0;
            }
            assertTrue("the word on frame " + i, white > 3);
        }
        // The two frames must differ in the colour of their shape.
        assertNotEquals(colours[0], colours[1]);
    }
}
