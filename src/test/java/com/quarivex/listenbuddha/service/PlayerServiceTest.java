/*
 * Drives PlayerService under Robolectric as the app does: GlobalFunction.startPlayer opens the
 * player screen and starts the service, and the test builds the service from that same intent. A
 * shadow MediaPlayer gives every source a length of DURATION and keeps a playback speed. The test
 * then moves the main looper's clock forward, so chapters finish, repeats are counted and timers
 * fire. setUp records every local broadcast of interest and every MediaPlayer created, in order.
 * Each test asserts on the last or counted broadcasts, on the players by creation index and on
 * PlaybackManager's saved state. The static helpers are public so they can be called outside this
 * class.
 */
package com.quarivex.listenbuddha.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.model.LocalizedItem;
import app.model.Track;
import app.util.GlobalFunction;
import bookserver.TestBookServer;
import playback.PlaybackManager;

import com.quarivex.listenbuddha.player.PlayerActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayerServiceTest.SpeedMediaPlayer.class)
public class PlayerServiceTest {
    /** The host's part: Robolectric's MediaPlayer keeps no playback speed; this one does. */
    @Implements(MediaPlayer.class)
    public static class SpeedMediaPlayer extends ShadowMediaPlayer {
        /**
         * Starting at speed 1 means getPlaybackParams returns a value even before anything sets
         * one.
         */
        private PlaybackParams params = new PlaybackParams().setSpeed(1f);

        @Implementation
        protected PlaybackParams getPlaybackParams() {
            return params;
        }

        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            this.params = params;
        }
    }

    /** Every chapter plays 2 minutes. */
    public static final int DURATION = 120_000;
    private static final String PREFIX = "com.quarivex.listenbuddha.";
    /**
     * Filled in arrival order by the receiver from setUp; last() and count() read this list, and
     * tests clear it between stages.
     */
    private final List<Intent> broadcasts = new ArrayList<>();
    /**
     * Filled by the create listener in creation order; thirdServerDiedErrorGivesTheBigError picks
     * players by this index, for example index 1 for the player made after the first server-died
     * error.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private PlayerService service;

    /** The host's part: the media every data source plays. */
    public static void provideMedia() {
        TestBookServer.start();
        // MediaInfo takes a duration and a preparation delay: every source is 120 000 ms long and
        // prepares with no delay, so only the clock advanced by idleFor decides when a chapter
        // ends.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(DURATION, 0));
    }

    public static LocalizedItem book() {
        return new LocalizedItem(1, "心经", "心經", "Heart Sutra", "般若波罗蜜多心经", "", "", "");
    }

    /** Chapters of book 1 with their mp3 downloaded; ids from 101 on. */
    public static ArrayList<Track> chapters(int count) throws Exception {
        ArrayList<Track> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Track chapter = new Track(101 + i, 1, "第" + (i + 1) + "章", "A", 0);
            // An empty file at the chapter's mp3 path is enough to make it a downloaded chapter;
            // its length comes from the media info provider, not from the file.
            new File(chapter.getMp3Path()).createNewFile();
            list.add(chapter);
        }
        return list;
    }

    /** Plays as the app starts playing: GlobalFunction.startPlayer, then the service started. */
    public static PlayerService start(ArrayList<Track> chapters, int index, int position) {
        Application app = RuntimeEnvironment.getApplication();
        // As the app's screens call it: from an activity.
        GlobalFunction.startPlayer(Robolectric.setupActivity(Activity.class), book(), chapters, index, position);
        assertEquals(PlayerActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Building the service from getNextStartedService gives it exactly the extras that
        // startPlayer put in the intent, rather than an intent built by the test.
        PlayerService service = Robolectric.buildService(PlayerService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
        // Running the main looper lets the prepare and start steps the service posted complete
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    static void idleFor(long ms) {
        // idleFor moves the simulated clock and runs everything due until then, so a chapter
        // completes after DURATION ms and a one-minute timer fires after 60 000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Before
    public void setUp() {
        provideMedia();
        // Registered before any start, so the first player the service creates is players.get(0).
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        IntentFilter filter = new IntentFilter();
        for (String action : Arrays.asList("Action_Player_Start_Play", "Action_Player_Stop_Timer_Up",
                "Action_Player_Update_Repeat_Remain", "Action_Big_Error")) {
            filter.addAction(PREFIX + action);
        }
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        broadcasts.add(intent);
                    }
                }, filter);
    }

    private int count(String action) {
        int n = 0;
        for (Intent intent : broadcasts) {
            n += intent.getAction().equals(PREFIX + action) ? 1 : 0;
        }
        return n;
    }

    private Intent last() {
        return broadcasts.get(broadcasts.size() - 1);
    }

    @Test
    public void playsListWithNotificationWrapsAndSavesProgress() throws Exception {
        service = start(chapters(3), 0, 30_000);
        assertTrue(service.isPlaying());
        // At least, not equal, because the clock may have moved past the 30 000 ms start point
        // while the start was processed.
        assertTrue(service.getCurrentPosition() >= 30_000);
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(7, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("第1章", shadowOf(notification).getContentTitle());
        assertEquals("com.quarivex.listenbuddha.channelone", notification.getChannelId());
        assertEquals(PREFIX + "Action_Player_Start_Play", last().getAction());
        assertEquals(101, last().getIntExtra("ChapterID", -1));

        // From index 0, previous wraps to the last chapter (index 2, chapter 103), and next from
        // there wraps back to index 0.
        service.playPrevious();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, service.getChapterIndex());
        assertEquals(103, last().getIntExtra("ChapterID", -1));
        service.playNext();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, service.getChapterIndex());
        // Three start-play broadcasts: the first start, then one each for previous and next.
        assertEquals(3, count("Action_Player_Start_Play"));

        idleFor(10_000);
        assertEquals(1, PlaybackManager.getInstance().getBookId());
        assertEquals(101, PlaybackManager.getInstance().getChapterId());
        // After 10 000 ms of play from the start of chapter 101, at least 9 000 ms has been saved.
        assertTrue(PlaybackManager.getInstance().getPosition() >= 9_000);
        // Paused, the progress is not saved.
        service.pausePlayback();
        idleFor(20_000);
        assertTrue(PlaybackManager.getInstance().getPosition() < 20_000);
    }

    @Test
    public void repeatsAreCountedPerPlayMode() throws Exception {
        // Play order 0 replays the chapter until the amount is used up.
        PlaybackManager.getInstance().setPlayOrder(0);
        PlaybackManager.getInstance().setRepeatAmount(3);
        service = start(chapters(2), 1, -1);
        // Play order 0 with an amount of 3: each completion of chapter 102 lowers the remainder (3
        // to 2, then 2 to 1) and broadcasts it, so two durations give two broadcasts and a
        // remainder of 1. The third completion brings it to 0 and ends playback.
        idleFor(2 * DURATION);
        assertEquals(2, count("Action_Player_Update_Repeat_Remain"));
        assertEquals(1, PlaybackManager.getInstance().getRemainingRepeat());
        assertTrue(service.isPlaying());
        idleFor(DURATION);
        assertEquals(0, PlaybackManager.getInstance().getRemainingRepeat());
        assertFalse(service.isPlaying());
        assertEquals(PREFIX + "Action_Player_Stop_Timer_Up", last().getAction());
        assertTrue(shadowOf(service).isForegroundStopped());

        // Play order 1 plays the list in order; a repeat is used up at the end of the list.
        broadcasts.clear();
        PlaybackManager.getInstance().setPlayOrder(1);
        PlaybackManager.getInstance().setRepeatAmount(2);
        service.onStartCommand(new Intent().putExtra("Intent_Key_BookBean", book())
                .putExtra("Intent_Key_Chapters", chapters(2)), 0, 2);
        // Play order 1, amount 2, two chapters from index 0: after chapters 0 and 1 the list wraps
        // to index 0 and one repeat is used. Two more durations use the second one on index 1,
        // where playback stops.
        idleFor(2 * DURATION + 1000);
        assertEquals(1, count("Action_Player_Update_Repeat_Remain"));
        assertEquals(0, service.getChapterIndex());
        assertTrue(service.isPlaying());
        idleFor(2 * DURATION);
        assertEquals(2, count("Action_Player_Update_Repeat_Remain"));
        assertEquals(1, service.getChapterIndex());
        assertFalse(service.isPlaying());

        // Without end (-1) the chapter replays and nothing is counted.
        broadcasts.clear();
        PlaybackManager.getInstance().setPlayOrder(0);
        PlaybackManager.getInstance().setRepeatAmount(-1);
        // With order 0 and an amount of -1, a completion does not lower any count; five durations
        // later the chapter is still playing.
        service.playNext();
        idleFor(5 * DURATION);
        assertTrue(service.isPlaying());
        assertEquals(0, count("Action_Player_Update_Repeat_Remain"));

        // A streamed chapter plays once.
        Track streamed = new Track(301, 3, "streamed", "A", 0);
        service.onStartCommand(new Intent().putExtra("Intent_Key_BookBean", book())
                .putExtra("Intent_Key_Chapters", new ArrayList<>(Arrays.asList(streamed))), 0, 3);
        idleFor(DURATION + 1000);
        assertFalse(service.isLocalSource());
        assertFalse(service.isPlaying());
        assertEquals(PREFIX + "Action_Player_Stop_Timer_Up", last().getAction());
    }

    @Test
    public void sleepTimerStopsPlayback() throws Exception {
        service = start(chapters(1), 0, -1);
        service.startSleepTimer(1);
        idleFor(30_000);
        // One minute minus 30 000 ms leaves at most 30 000 ms, and more than 29 000 because only
        // simulated time has passed.
        assertTrue(service.getSleepTimerRemaining() <= 30_000 && service.getSleepTimerRemaining() > 29_000);
        assertTrue(service.isPlaying());
        idleFor(30_000);
        assertFalse(service.isPlaying());
        assertEquals(-1, service.getSleepTimerRemaining());
        assertEquals(PREFIX + "Action_Player_Stop_Timer_Up", last().getAction());
        // 0 only cancels a timer.
        service.resumePlayback();
        service.startSleepTimer(1);
        service.startSleepTimer(0);
        idleFor(50_000);
        assertTrue(service.isPlaying());
    }

    private void delete(String action, int bookId, int chapterId) {
        // Sent the way the app sends it, then the looper is drained so the service's receiver has
        // acted before the assertions.
        LocalBroadcastManager.getInstance(service).sendBroadcast(new Intent(PREFIX + action)
                .putExtra("BookID", bookId).putExtra("ChapterID", chapterId));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deletionsUpdateThePlaylist() throws Exception {
        // Four chapters 101 to 104, playing index 2 (chapter 103); only deletions from book 1
        // touch this list.
        service = start(chapters(4), 2, -1);
        // Another book's chapter changes nothing; one before the current shifts the index.
        delete("Action_Delete_Local_Chapter", 2, 101);
        delete("Action_Delete_Local_Chapter", 1, 101);
        assertEquals(3, service.getChapters().size());
        assertEquals(1, service.getChapterIndex());
        // Chapter 104 comes after the current one, so the list shrinks to 2 and the index stays at
        // 1.
        delete("Action_Delete_Local_Chapter", 1, 104);
        assertEquals(2, service.getChapters().size());
        assertEquals(1, service.getChapterIndex());
        assertTrue(service.isPlaying());
        // The current chapter: the player is reset and the list cleared.
        delete("Action_Delete_Local_Chapter", 1, 103);
        assertFalse(service.isPlaying());
        assertTrue(service.isPlaylistFinished());

        // A sleep timer set before the book is deleted fires on the cleared list.
        service = start(chapters(2), 0, -1);
        service.startSleepTimer(1);
        delete("Action_Delete_Local_Book", 1, -1);
        assertFalse(service.isPlaying());
        assertTrue(service.isPlaylistFinished());
        // With the list already cleared, the timer's firing still stops the foreground
        // notification and resets the remainder to -1.
        idleFor(60_000);
        assertTrue(shadowOf(service).isForegroundStopped());
        assertEquals(-1, service.getSleepTimerRemaining());
    }

    @Test
    public void aRestartWithoutIntentPlaysNothing() {
        service = Robolectric.buildService(PlayerService.class).create().get();
        // The service is created but never started with an intent, so there is no chapter list to
        // play.
        service.onStartCommand(null, Service.START_FLAG_RETRY, 1);
        assertTrue(service.isPlaylistFinished());
        assertFalse(service.isPlaying());
    }

    @Test
    public void thirdServerDiedErrorGivesTheBigError() throws Exception {
        service = start(chapters(1), 0, -1);
        // A prepared source clears the count: these two are not in a row.
        shadowOf(players.get(0)).invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(players.get(1)).invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service.isPlaying());
        assertEquals(0, count("Action_Big_Error"));
        // Other errors prepare the same chapter again on the same player.
        shadowOf(players.get(2)).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Still three players: an unknown error prepares the chapter again on player 2 instead of
        // creating a new one.
        assertEquals(3, players.size());
        assertTrue(service.isPlaying());

        // Three in a row before any prepare: the big error, the player released.
        for (int i = 2; i < 5; i++) {
            shadowOf(players.get(i)).invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, count("Action_Big_Error"));
        assertEquals(101, last().getIntExtra("ChapterID", -1));
        assertFalse(service.isPlaying());
        assertTrue(shadowOf(service).isForegroundStopped());

        // Three other errors in a row (a source that never prepares): the big error too.
        service.onStartCommand(new Intent().putExtra("Intent_Key_BookBean", book())
                .putExtra("Intent_Key_Chapters", chapters(2)).putExtra("Intent_key_ChapterBeanIndex", 1), 0, 2);
        for (int i = 0; i < 3; i++) {
            // Player 5 is the one created for the new start; three unknown errors on it in a row,
            // with no prepare between them, also reach the limit.
            shadowOf(players.get(5)).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, count("Action_Big_Error"));
        assertFalse(service.isPlaying());
    }
}
