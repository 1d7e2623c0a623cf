/*
 * Hosts CloudSutraFragment in a bare AppCompatActivity and checks its paging, retry, offline and
 * upgrade screens against the shared test book server, started before each test. show attaches the
 * fragment with commitNow so its view exists when show returns. The accessors read its
 * RecyclerView and ProgressFrameLayout, whose content and error states the assertions check. Going
 * offline is done through the shadow ConnectivityManager, and the upgrade error is reached by
 * lowering the installed versionName.
 */
package com.quarivex.listenbuddha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.vlonjatg.progressactivity.ProgressFrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;

import bookserver.TestBookServer;

@RunWith(RobolectricTestRunner.class)
public class CloudSutraFragmentTest {
    private AppCompatActivity activity;
    private CloudSutraFragment fragment;

    @Before
    public void setUp() {
        TestBookServer.start();
    }

    private void show() {
        ActivityController<AppCompatActivity> c = Robolectric.buildActivity(AppCompatActivity.class).setup();
        activity = c.get();
        fragment = new CloudSutraFragment();
        // commitNow runs the transaction synchronously, so requireView works right after show.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    private RecyclerView list() {
        return fragment.requireView().findViewById(R.id.recyclerView);
    }

    private ProgressFrameLayout progress() {
        return fragment.requireView().findViewById(R.id.progress_layout);
    }

    private int count() {
        return list().getAdapter().getItemCount();
    }

    @Test
    public void pagesFromTheServerUntilNoMore() throws Exception {
        show();
        // The first page holds 20 books, the first titled Heart Sutra, and the progress layout has
        // switched to its content.
        Waits.until("first page", () -> count() == 20);
        assertTrue(progress().isContent());
        TextView title = list().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title);
        assertEquals("Heart Sutra", title.getText().toString());
        // the footer, bound when scrolled to, asks for the next page, then for one more (empty)
        list().scrollToPosition(19);
        // The second page adds three books, giving 23.
        Waits.until("second page", () -> count() == 23);
        list().scrollToPosition(22);
        // findViewById searches the whole list, so tvMessage is found only once the footer row is
        // laid out and shows the end message.
        Waits.until("no more", () -> list().findViewById(R.id.tvMessage) != null
                && "No more books".equals(((TextView) list().findViewById(R.id.tvMessage)).getText().toString()));

        // The search menu item starts SearchActivity.
        shadowOf(activity).clickMenuItem(R.id.menu_search);
        assertEquals(SearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLaterErrorRetriesAfterTwoSeconds() throws Exception {
        show();
        Waits.until("first page", () -> count() == 20);
        // The fragment's load callback is given an error directly, as if loading the next page had
        // failed.
        fragment.loadCallback.onError(-1, new IOException("lost"));
        // idleFor advances the main looper's clock by two seconds, which runs the delayed retry
        // that then loads the second page.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        Waits.until("second page", () -> count() == 23);
        // After an error on a later page, the layout stays on its content.
        assertTrue(progress().isContent());
    }

    @Test
    public void noNetworkShowsTheErrorScreenAndRetryLoads() throws Exception {
        // The current network info is kept so the test can restore it before retrying.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo connected = cm.getActiveNetworkInfo();
        // A null active network makes the device look offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        show();
        // The error screen is already up when show returns, with no wait, so the offline check
        // happens as the fragment starts.
        assertTrue(progress().isError());
        // Waits.find locates the retry Button inside the progress layout.
        Button retry = Waits.find(progress(), Button.class);
        assertEquals("Retry", retry.getText().toString());

        shadowOf(cm).setActiveNetworkInfo(connected);
        // Reconnecting before the click lets the retry load the first page normally.
        retry.performClick();
        Waits.until("first page", () -> count() == 20);
        assertTrue(progress().isContent());
    }

    @Test
    public void error1001ShowsTheUpgradeScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's mutable package info lets the test change versionName in place.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        String version = info.versionName;
        // With this old version the server's answer is error 1001, which should bring up the
        // upgrade screen.
        info.versionName = "3.9";
        try {
            show();
            Waits.until("error screen", () -> progress().isError());
        } finally {
            // The original versionName is restored in finally whether or not the wait succeeds.
            info.versionName = version;
        }
        assertFalse(progress().isContent());
        Button upgrade = Waits.find(progress(), Button.class);
        assertEquals("Upgrade", upgrade.getText().toString());
        // The upgrade button starts an ACTION_VIEW intent for the app's download page.
        upgrade.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://www.app.example/lb/", intent.getDataString());
    }
}
