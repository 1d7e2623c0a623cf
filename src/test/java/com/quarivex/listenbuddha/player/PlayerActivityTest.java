/*
 * Robolectric tests for the player screen bound to a running PlayerService. open() starts the
 * service on the given chapters, and show() registers its binder and launches PlayerActivity, so
 * the screen reflects that service's state. setUp records every MediaPlayer created, and the last
 * one is the player in use, which tests drive for errors and speed. Helpers read the WebView's
 * last loaded HTML, read the private repeat badge by reflection, open a bottom sheet by button and
 * tag, click a row in a sheet's list and pick an item in the latest dialog.
 */
package com.quarivex.listenbuddha.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.slider.Slider;
import com.quarivex.listenbuddha.R;
import com.quarivex.listenbuddha.service.PlayerService;
import com.quarivex.listenbuddha.service.PlayerServiceTest;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.model.Track;
import playback.PlaybackManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayerServiceTest.SpeedMediaPlayer.class)
public class PlayerActivityTest {
    /**
     * The create listener appends each new player, so the last entry is the current one.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private PlayerService service;
    private PlayerActivity activity;
    private ActivityController<PlayerActivity> controller;

    @Before
    public void setUp() {
        PlayerServiceTest.provideMedia();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void open(ArrayList<Track> chapters) {
        service = PlayerServiceTest.start(chapters, 0, -1);
        show();
    }

    private void show() {
        Application app = RuntimeEnvironment.getApplication();
        // Any bind to PlayerService receives this service's binder, so the activity controls the
        // same instance the test checks.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PlayerService.class), service.onBind(null));
        controller = Robolectric.buildActivity(PlayerActivity.class).setup();
        activity = controller.get();
        idle();
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private String page() {
        WebView web = view(R.id.web_view);
        // The chapter text reaches the WebView as HTML through loadDataWithBaseURL, and this
        // returns the last such page.
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    private BadgeDrawable badge() throws Exception {
        // The badge is a private field, so renaming it breaks this helper.
        Field field = PlayerActivity.class.getDeclaredField("repeatBadge");
        field.setAccessible(true);
        return (BadgeDrawable) field.get(activity);
    }

    private DialogFragment sheet(int button, String tag) {
        view(button).performClick();
        idle();
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(sheet);
        return sheet;
    }

    private void clickRow(DialogFragment sheet, int position) {
        RecyclerView list = sheet.requireView().findViewById(R.id.recyclerView);
        list.scrollToPosition(position);
        // The sheet's list has no size under Robolectric. Measuring and laying it out at 1000 ×
        // 5000 creates view holders for the rows to be clicked.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    private void chooseInDialog(int position) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, position, position);
        idle();
    }

    @Test
    public void showsTitleAndTextFromLocalFileAndFromServer() throws Exception {
        ArrayList<Track> chapters = PlayerServiceTest.chapters(2);
        // This writes a gzip text file at the first chapter's path; its two lines should become
        // two paragraphs.
        try (GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(chapters.get(0).getGzhPath()))) {
            out.write("本地经文\n第二段".getBytes(StandardCharsets.UTF_8));
        }
        // The saved scroll of 300 for book 1, chapter 101, is restored when the chapter opens.
        PlaybackManager.getInstance().saveScrollPosition(1, 101, 300);
        open(chapters);
        assertEquals("第1章", activity.getTitle().toString());
        assertTrue(page().contains("本地经文</p><p>第二段"));
        assertEquals(300, view(R.id.web_view).getScrollY());

        // Next: the chapter without a text file is read from the book server.
        view(R.id.player_btn_stop).performClick();
        idle();
        assertEquals("第2章", activity.getTitle().toString());
        // The server text arrives on another thread, so this polls for up to about 5 seconds.
        for (int i = 0; i < 500 && !page().contains("观自在菩萨"); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(page().contains("观自在菩萨"));
        view(R.id.web_view).scrollTo(0, 120);
        // Destroying the activity saves the current scroll of 120 for chapter 102.
        controller.pause().stop().destroy();
        assertEquals(120, PlaybackManager.getInstance().getScrollPosition(1, 102));
    }

    @Test
    public void aPausedChapterShowsItsTitleAndTextWithThePlayButtonOff() throws Exception {
        ArrayList<Track> chapters = PlayerServiceTest.chapters(1);
        try (GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(chapters.get(0).getGzhPath()))) {
            out.write("本地经文".getBytes(StandardCharsets.UTF_8));
        }
        service = PlayerServiceTest.start(chapters, 0, -1);
        // Pausing before the screen opens checks that the screen takes its state from the service,
        // not from its own start.
        service.pausePlayback();
        show();
        assertEquals("第1章", activity.getTitle().toString());
        assertTrue(page().contains("本地经文"));
        assertFalse(view(R.id.player_btn_play).isSelected());
    }

    @Test
    public void controlsAndImageMode() throws Exception {
        // Loop mode 1 shows the picture pager instead of the text view, as the setting sheet below
        // confirms.
        PlaybackManager.getInstance().setLoopMode(1);
        open(PlayerServiceTest.chapters(3));
        assertEquals(View.VISIBLE, view(R.id.view_pager).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.web_view).getVisibility());

        // A tap on the picture: full screen, and back.
        ViewPager2 pager = view(R.id.view_pager);
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        // The exact 480 × 800 size makes the pager create the first page's view holder.
        pages.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pages.layout(0, 0, 480, 800);
        View image = pages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.itemImageView);
        assertNotNull(((android.widget.ImageView) image).getDrawable());
        image.performClick();
        assertEquals(View.INVISIBLE, view(R.id.control_panel).getVisibility());
        // Full screen also keeps the screen on.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        image.performClick();
        assertEquals(View.VISIBLE, view(R.id.control_panel).getVisibility());

        view(R.id.player_btn_play).performClick();
        assertFalse(service.isPlaying());
        assertFalse(view(R.id.player_btn_play).isSelected());
        view(R.id.player_btn_play).performClick();
        assertTrue(service.isPlaying());

        // The left button goes back (wrapping), the right one forward.
        view(R.id.player_btn_next).performClick();
        idle();
        assertEquals(2, service.getChapterIndex());
        assertEquals("第3章", activity.getTitle().toString());
        view(R.id.player_btn_stop).performClick();
        idle();
        assertEquals(0, service.getChapterIndex());

        SeekBar seekBar = view(R.id.player_progress);
        // The seek bar counts whole seconds.
        assertEquals(PlayerServiceTest.DURATION / 1000, seekBar.getMax());
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(seekBar);
        // Seeking to 65 seconds: after one second the position is at least 65 000 ms, and the
        // elapsed text starts with "1:0", as in 1:05.
        seekBar.setProgress(65);
        listener.onStopTrackingTouch(seekBar);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(service.getCurrentPosition() >= 65_000);
        assertTrue(((TextView) view(R.id.player_time_elapsed)).getText().toString().startsWith("1:0"));

        // The third server-died error in a row: the big-error dialog.
        for (int i = 0; i < 3; i++) {
            // Each error goes to the newest player, three times in a row.
            shadowOf(players.get(players.size() - 1)).invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
        }
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().endsWith("b1c101"));
        assertEquals("2:00", ((TextView) view(R.id.player_time_total)).getText().toString());
    }

    @Test
    public void sheetChoicesAreStoredAndApplied() throws Exception {
        open(PlayerServiceTest.chapters(2));
        // Before any choice, the badge shows an amount of 1.
        assertEquals(1, badge().getNumber());

        // Repeat sheet: play order, an amount, without end, a custom amount.
        clickRow(sheet(R.id.player_btn_repeat, "RepeatBottomSheet"), 1);
        assertEquals(0, PlaybackManager.getInstance().getPlayOrder());
        assertEquals(R.drawable.ic_filled_repeat_24,
                shadowOf(((android.widget.ImageView) view(R.id.player_btn_repeat)).getDrawable()).getCreatedFromResId());
        // Row 6 gives a repeat amount of 7.
        clickRow(sheet(R.id.player_btn_repeat, "RepeatBottomSheet"), 6);
        assertEquals(7, PlaybackManager.getInstance().getRepeatAmount());
        assertEquals(7, badge().getNumber());
        // Row 12 means without end, so the badge shows text instead of a number.
        clickRow(sheet(R.id.player_btn_repeat, "RepeatBottomSheet"), 12);
        assertEquals("∞", badge().getText());
        DialogFragment options = sheet(R.id.player_btn_repeat, "RepeatBottomSheet");
        // Row 13 opens the custom sheet in the repeat sheet's parent fragment manager.
        clickRow(options, 13);
        DialogFragment custom = (DialogFragment) options.getParentFragmentManager()
                .findFragmentByTag("CustomRepeatBottomSheet");
        ((NumberPicker) custom.requireView().findViewById(R.id.picker_times)).setValue(12);
        custom.requireView().findViewById(R.id.btn_ok).performClick();
        idle();
        assertEquals(12, PlaybackManager.getInstance().getRepeatAmount());
        assertEquals(12, PlaybackManager.getInstance().getCustomRepeatAmount());
        assertEquals(12, badge().getNumber());
        // A custom amount replaces the ∞ text with a plain number.
        assertFalse(badge().hasText());

        // Settings sheet: mode, background, sleep timer, speed.
        View settings = sheet(R.id.player_btn_more, "MoreBottomSheet").requireView();
        settings.findViewById(R.id.settings_button_looped).performClick();
        assertEquals(1, PlaybackManager.getInstance().getLoopMode());
        assertEquals(View.VISIBLE, view(R.id.view_pager).getVisibility());
        settings.findViewById(R.id.settings_button_once).performClick();
        assertEquals(0, PlaybackManager.getInstance().getLoopMode());
        assertEquals(View.VISIBLE, view(R.id.web_view).getVisibility());

        Slider slider = settings.findViewById(R.id.settings_slider);
        // Touching one pixel inside the right padding selects the slider's maximum, 30, which sets
        // the text zoom to 300.
        float x = slider.getWidth() - slider.getPaddingRight() - 1;
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, slider.getHeight() / 2f, 0));
        }
        assertEquals(30, PlaybackManager.getInstance().getSliderValue());
        assertEquals(300, ((WebView) view(R.id.web_view)).getSettings().getTextZoom());

        settings.findViewById(R.id.settings_selection_two).performClick();
        assertEquals(2, PlaybackManager.getInstance().getBorderSelection());
        assertEquals(ContextCompat.getColor(activity, R.color.green_theme),
                ((ColorDrawable) view(R.id.root_main).getBackground()).getColor());
        // Clicking the selected border option again clears it back to 0.
        settings.findViewById(R.id.settings_selection_two).performClick();
        assertEquals(0, PlaybackManager.getInstance().getBorderSelection());

        settings.findViewById(R.id.settings_duration).performClick();
        // Option 1 sets a sleep timer. Two seconds later the remaining time starts with "9:5", so
        // the timer began at ten minutes, and the ten-minute idle at the end stops playback.
        chooseInDialog(1);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(((TextView) settings.findViewById(R.id.settings_value_text)).getText().toString().startsWith("9:5"));

        settings.findViewById(R.id.settings_speed).performClick();
        // Option 4 is speed index 4, shown as 1.5× and applied to the newest player's playback
        // parameters.
        chooseInDialog(4);
        assertEquals(4, PlaybackManager.getInstance().getSpeedIndex());
        assertEquals("1.5×", ((TextView) settings.findViewById(R.id.settings_speed_text)).getText().toString());
        MediaPlayer player = players.get(players.size() - 1);
        assertEquals(1.5f, player.getPlaybackParams().getSpeed(), 0);

        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(10));
        assertFalse(service.isPlaying());
        assertFalse(view(R.id.player_btn_play).isSelected());
    }
}
