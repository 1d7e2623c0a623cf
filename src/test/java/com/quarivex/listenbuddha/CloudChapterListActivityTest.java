/*
 * Drives CloudChapterListActivity against the shared test book server and a DownloadService
 * created by the test, following each chapter row's DownloadCombinationButton. The rows change
 * through download broadcasts, single and download-all requests, and files landing in book 1's
 * cache folder. Bindings reach the service through Robolectric's bindService mapping. Start
 * requests are taken from the application's started-service queue and passed to onStartCommand by
 * hand, so the test decides when each download runs. The second test makes the chapter query fail
 * first and checks that the screen asks again only after its delay.
 */
package com.quarivex.listenbuddha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quarivex.listenbuddha.downloadcombinationbutton.DownloadCombinationButton;
import com.quarivex.listenbuddha.downloadcombinationbutton.DownloadCombinationButton.ButtonState;
import com.quarivex.listenbuddha.service.DownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.adapter.BaseChapterAdapter;
import app.book.net.BookApi;
import app.db.BookDao;
import app.files.FileCacheManager;
import app.model.LocalizedItem;
import app.model.Track;
import bookserver.TestBookServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class CloudChapterListActivityTest {
    private RecyclerView list;

    /** Book 1's rows: group, 101, group, 102, group, 103. */
    private DownloadCombinationButton button(int chapterId) {
        // Rows alternate group and chapter, so position is (id - 100) * 2 - 1: 101 at 1, 102 at 3,
        // 103 at 5. A null result means the row is not laid out, and the tall h800dp screen set on
        // the class leaves room for all six rows.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition((chapterId - 100) * 2 - 1);
        return holder == null ? null : holder.itemView.findViewById(R.id.download_button);
    }

    private void broadcast(String action, int chapterId, float progress) {
        Intent intent = new Intent("com.quarivex.listenbuddha.Action_Download_" + action)
                .putExtra("BookID", 1).putExtra("ChapterID", chapterId)
                .putExtra("Intent_Extra_Download_Progress", progress);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(intent);
        // LocalBroadcastManager delivers through the main looper, so idling it applies the
        // broadcast before the caller asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static boolean inFolder(String name) {
        // A chapter counts as saved when its file exists in book 1's folder from FileCacheManager.
        return new File(FileCacheManager.getInstance().getBookPath(1), name).exists();
    }

    @Test
    public void chaptersDownloadOneByOneAndAll() throws Exception {
        // The server starts first, because it must be running before BookApi is loaded.
        TestBookServer.start();
        Application app = RuntimeEnvironment.getApplication();
        LocalizedItem book = new LocalizedItem(1, "心经", "心經", "Heart Sutra", "心经", "", "", "般若部");
        Track queued = new Track(102, 1, "心经（唱诵）", "唱诵", 0);

        // a service holding chapter 102 in its queue, not yet running its loop
        ServiceController<DownloadService> controller = Robolectric.buildService(DownloadService.class);
        DownloadService service = controller.get();
        // onStartCommand runs before controller.create, so chapter 102 is queued but nothing
        // downloads until create is called further down.
        service.onStartCommand(new Intent().putExtra("Intent_Key_BookBean", book).putExtra("Intent_Key_ChapterBean", queued), 0, 1);
        // From here on, the activity's binding to DownloadService reaches this same instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), service.onBind(null));

        Intent open = new Intent(app, CloudChapterListActivity.class).putExtra("Intent_Key_BookBean", book);
        CloudChapterListActivity activity = Robolectric.buildActivity(CloudChapterListActivity.class, open).setup().get();
        list = activity.findViewById(R.id.recyclerView);
        // Six rows: three groups and three chapters from the server.
        Waits.until("chapters", () -> list.getAdapter().getItemCount() == 6);
        // Emptying the queue leaves only the screen's later download requests for
        // getNextStartedService.
        shadowOf(app).clearStartedServices(); // the binding
        // the list answers before or after the binding: listed again once bound, 102 shows as queued
        Track first = ((BaseChapterAdapter) list.getAdapter()).getChapter(1);
        activity.refreshChapters();
        Waits.until("listed again", () -> ((BaseChapterAdapter) list.getAdapter()).getChapter(1) != first);
        Waits.until("queued chapter", () -> button(102) != null && button(102).getState() == ButtonState.DOWNLOADING);
        // Chapter 101 is neither queued nor saved, so it offers the visible download control.
        assertEquals(ButtonState.DOWNLOAD, button(101).getState());
        assertTrue(button(101).findViewById(R.id.download).isShown());

        // progress and failure of a row
        broadcast("Progress", 103, 42.5f);
        assertEquals(ButtonState.DOWNLOADING, button(103).getState());
        assertEquals(42.5f, button(103).getProgress(), 0.01f);
        assertTrue(button(103).findViewById(R.id.progress).isShown());
        // A Failed broadcast resets that row's progress to 0.
        broadcast("Failed", 103, 0);
        assertEquals(0f, button(103).getProgress(), 0.01f);

        // create starts the service's loop, which downloads the queued 102 from the test server.
        controller.create();
        Waits.until("102 downloaded", () -> button(102).getState() == ButtonState.DOWNLOADED);
        assertTrue(button(102).findViewById(R.id.done).isShown());
        // Each chapter is saved as both an mp3 and a gzh file.
        Waits.until("102 saved", () -> inFolder("102.mp3") && inFolder("102.gzh"));

        // The click switches the button to DOWNLOADING at once and starts DownloadService with
        // chapter 101 in Intent_Key_ChapterBean.
        button(101).findViewById(R.id.download).performClick();
        assertEquals(ButtonState.DOWNLOADING, button(101).getState());
        // The captured intent is handed to the service by hand with a new start id.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(101, ((Track) start.getParcelableExtra("Intent_Key_ChapterBean")).getId());
        service.onStartCommand(start, 0, 2);
        Waits.until("101 downloaded", () -> button(101).getState() == ButtonState.DOWNLOADED);
        Waits.until("101 saved", () -> inFolder("101.mp3") && inFolder("101.gzh"));

        // Download all sends one intent carrying a chapter list.
        activity.findViewById(R.id.download_all).performClick();
        start = shadowOf(app).getNextStartedService();
        List<Track> all = start.getParcelableArrayListExtra("Intent_Key_Chapters");
        // With 101 and 102 already saved, the list holds only 103.
        assertEquals(1, all.size());
        assertEquals(103, all.get(0).getId());
        service.onStartCommand(start, 0, 3);
        Waits.until("103 downloaded", () -> button(103).getState() == ButtonState.DOWNLOADED);
        Waits.until("103 saved", () -> inFolder("103.mp3") && inFolder("103.gzh"));

        // getChapters must include the rows for 101 and 103 once their downloads finish.
        List<Integer> saved = new ArrayList<>();
        for (Track t : BookDao.getChapters(book)) saved.add(t.getId());
        assertTrue(saved.containsAll(List.of(101, 103))); // the rows the screen saved
        controller.destroy();
    }

    @Test
    public void aFailedListingIsAskedAgainAfterTwoSeconds() throws Exception {
        // Waits.failing makes the server fail the query path and returns a one-element counter of
        // requests received.
        int[] asked = Waits.failing(BookApi.TYPE_QUERY);
        LocalizedItem book = new LocalizedItem(1, "心经", "心經", "Heart Sutra", "心经", "", "", "般若部");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, DownloadService.class)); // not running
        Intent open = new Intent(app, CloudChapterListActivity.class).putExtra("Intent_Key_BookBean", book);
        CloudChapterListActivity activity = Robolectric.buildActivity(CloudChapterListActivity.class, open).setup().get();
        list = activity.findViewById(R.id.recyclerView);
        // The first request fails; then half a second of real time passes while the main looper is
        // idled without its clock moving, and the count stays at 1, so no retry runs before its
        // delay.
        Waits.until("asked", () -> asked[0] == 1);
        for (int i = 0; i < 50; i++) { // half a second, the clock held
            Thread.sleep(10);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertEquals(1, asked[0]);
        // After the failing context is removed from the shared server, the delayed retry must fill
        // the list with its six rows.
        TestBookServer.start().server.removeContext(BookApi.TYPE_QUERY);
        Waits.later("chapters", () -> list.getAdapter().getItemCount() == 6);
    }
}
