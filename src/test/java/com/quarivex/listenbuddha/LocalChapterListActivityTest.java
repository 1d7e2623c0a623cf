/*
 * Drives LocalChapterListActivity over a database book whose chapters and files the test creates,
 * with a PlayerService built here. The activity reaches the service through Robolectric's bind
 * mapping, and PlayerServiceTest's SpeedMediaPlayer shadow stands in for playback. Play requests
 * are taken from the started-service queue and given to onStartCommand by hand, while Gestures
 * performs drags and swipes and idles the looper between steps. Each test starts from an emptied
 * database with the list opened in setUp. The tests check the playing mark, the saved drag order,
 * and swipe deletion with its confirmation dialog, including the effect on PlaybackManager.
 */
package com.quarivex.listenbuddha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quarivex.listenbuddha.downloadcombinationbutton.DownloadCombinationButton;
import com.quarivex.listenbuddha.downloadcombinationbutton.DownloadCombinationButton.ButtonState;
import com.quarivex.listenbuddha.player.PlayerActivity;
import com.quarivex.listenbuddha.service.PlayerService;
import com.quarivex.listenbuddha.service.PlayerServiceTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.db.AppDatabase;
import app.db.BookDao;
import app.model.Track;
import playback.PlaybackManager;
import settings.Gestures;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayerServiceTest.SpeedMediaPlayer.class)
public class LocalChapterListActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ArrayList<Track> chapters;
    private PlayerService service;
    private LocalChapterListActivity activity;
    private RecyclerView list;

    /** The database outlives a test: each starts and leaves it empty. */
    @After
    public void clearDatabase() {
        AppDatabase.getDatabase().execSQL("delete from book");
        AppDatabase.getDatabase().execSQL("delete from chapter");
    }

    @Before
    public void setUp() throws Exception {
        // Clearing before each test as well as after means a test starts empty even if rows were
        // left by something that did not clear them.
        clearDatabase();
        chapters = PlayerServiceTest.chapters(3);
        for (Track chapter : chapters) {
            // Each of the three chapters gets an empty gzh file; the assertion fails if the file
            // already exists.
            assertTrue(new File(chapter.getGzhPath()).createNewFile());
        }
        ArrayList<Track> stored = new ArrayList<>(chapters);
        // a chapter whose mp3 is not downloaded
        stored.add(new Track(104, 1, "第4章", "A", 0));
        // Four rows are stored, but the list shows three chapters and one group, so chapter 104,
        // which has no mp3, is left out.
        BookDao.insertBookWithChapters(PlayerServiceTest.book(), stored);
        // the host's part: binding reaches the service
        service = Robolectric.buildService(PlayerService.class).create().get();
        // The created service is mapped to its component, so the activity's bindService connects
        // to this instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class), service.onBind(null));
        open();
    }

    private void open() {
        activity = Robolectric.buildActivity(LocalChapterListActivity.class,
                new Intent(app, LocalChapterListActivity.class)
                        .putExtra("Intent_Key_BookBean", PlayerServiceTest.book())).setup().get();
        list = activity.findViewById(R.id.recyclerView);
        // Idling lets the list load and bind its rows before the test reads them.
        Gestures.idle(100);
    }

    /** Rows: the group "A" at 0, then the chapters. */
    private View row(int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, which
        // would throw here.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private ButtonState state(int position) {
        return ((DownloadCombinationButton) row(position).findViewById(R.id.download_button)).getState();
    }

    private List<Integer> storedIds() {
        List<Integer> ids = new ArrayList<>();
        for (Track chapter : BookDao.getChapters(PlayerServiceTest.book())) {
            ids.add(chapter.getId());
        }
        return ids;
    }

    @Test
    public void tapPlaysChapterAndMarksIt() {
        // One group row plus the three downloaded chapters.
        assertEquals(4, list.getAdapter().getItemCount());
        shadowOf(activity).clearStartedServices();
        // Row 2 is chapter 102, index 1 among the three chapters.
        row(2).performClick();
        assertEquals(PlayerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Intent play = shadowOf(activity).getNextStartedService();
        // The play request carries all three chapters and the tapped chapter's index.
        assertEquals(1, play.getIntExtra("Intent_key_ChapterBeanIndex", -1));
        assertEquals(3, play.getParcelableArrayListExtra("Intent_Key_Chapters").size());

        // Media is provided to the shadow player before the service handles the request.
        PlayerServiceTest.provideMedia();
        service.onStartCommand(play, 0, 1);
        Gestures.idle(100);
        // The playing row turns PLAYING and every other row SELFINVISIBLE, which hides their
        // buttons.
        assertEquals(ButtonState.PLAYING, state(2));
        assertEquals(ButtonState.SELFINVISIBLE, state(1));
        // only the playing row shows its button: the playing mark
        assertFalse(row(1).findViewById(R.id.download_button).isShown());
        assertTrue(row(2).findViewById(R.id.playing).isShown());
        // a list opened while it plays marks it too
        open();
        assertEquals(ButtonState.PLAYING, state(2));

        // An Action_Big_Error broadcast for book 1, chapter 102 clears that row's playing mark.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.quarivex.listenbuddha.Action_Big_Error")
                .putExtra("BookID", 1).putExtra("ChapterID", 102));
        Gestures.idle(100);
        assertEquals(ButtonState.SELFINVISIBLE, state(2));
    }

    @Test
    public void dragSavesOrderAndSwipeDeletes() {
        // Dragging row 1, chapter 101, below 102 saves the new order to the database right away.
        Gestures.drag(list, 1, true, 0, 1.3f);
        assertEquals(Arrays.asList(102, 101, 103), storedIds());

        // a swipe asks; cancel puts the row back
        Gestures.drag(list, 3, false, 0.8f, 0);
        // The swipe opens a confirmation dialog instead of deleting.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Cancelling keeps all four rows and slides the swiped row back to a translation of 0.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Gestures.idle(1000);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(0f, row(3).getTranslationX(), 0f);

        Track chapter = chapters.get(2);
        // Chapter 103 of book 1 is recorded as the one playing, so deleting it must also reset
        // playback.
        PlaybackManager.getInstance().setPlayingIds(1, 103, 5000);
        Gestures.drag(list, 3, false, -0.8f, 0);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming removes the row, leaving three items and only 102 and 101 stored.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Gestures.idle(1000);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(Arrays.asList(102, 101), storedIds());
        // Both of the chapter's files are deleted from disk.
        assertFalse(new File(chapter.getMp3Path()).exists());
        assertFalse(new File(chapter.getGzhPath()).exists());
        // Deleting the playing chapter resets PlaybackManager's book and chapter ids to -1.
        assertEquals(-1, PlaybackManager.getInstance().getBookId());
        assertEquals(-1, PlaybackManager.getInstance().getChapterId());
    }

    @Test
    public void rowPutBackIsMarkedWhenPlayed() {
        // Row 2 is swiped and the dialog cancelled, so the row is put back before it is played.
        Gestures.drag(list, 2, false, 0.8f, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Gestures.idle(1000);
        shadowOf(activity).clearStartedServices();
        row(2).performClick();
        PlayerServiceTest.provideMedia();
        service.onStartCommand(shadowOf(activity).getNextStartedService(), 0, 1);
        Gestures.idle(100);
        // The row that was put back must still get the PLAYING mark when its chapter plays.
        assertEquals(ButtonState.PLAYING, state(2));
    }
}
