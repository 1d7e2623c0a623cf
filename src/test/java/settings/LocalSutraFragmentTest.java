package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.quarivex.listenbuddha.LocalChapterListActivity;
import com.quarivex.listenbuddha.MainActivity;
import com.quarivex.listenbuddha.R;
import com.quarivex.listenbuddha.service.PlayerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.db.AppDatabase;
import app.db.BookDao;
import app.files.FileCacheManager;
import app.model.LocalizedItem;
import app.model.Track;
import playback.PlaybackManager;

@RunWith(RobolectricTestRunner.class)
public class LocalSutraFragmentTest {
    private MainActivity activity;
    private MaterialToolbar toolbar;
    private LocalSutraFragment fragment;
    private RecyclerView list;

    static LocalizedItem book(int id) {
        return new LocalizedItem(id, "经" + id, "經" + id, null, "", "", "", "");
    }

    /** The database outlives a test: each starts and leaves it empty. */
    @After
    public void clearDatabase() {
        AppDatabase.getDatabase().execSQL("delete from book");
        AppDatabase.getDatabase().execSQL("delete from chapter");
    }

    @Before
    public void setUp() {
        clearDatabase();
        for (int id = 1; id <= 3; id++) {
            BookDao.insertBook(book(id));
        }
        BookDao.updateBookSortOrder(new ArrayList<>(Arrays.asList(book(3), book(1), book(2))));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, PlayerService.class));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        toolbar = activity.findViewById(R.id.toolbar);
        fragment = (LocalSutraFragment) activity.getSupportFragmentManager().findFragmentByTag("LocalSutraFragment");
        list = fragment.requireView().findViewById(R.id.recyclerView);
        Gestures.idle(100);
    }

    private List<Integer> shownIds() {
        List<Integer> ids = new ArrayList<>();
        for (Object book : ((LocalSutraAdapter) list.getAdapter()).getBooks()) {
            ids.add(((LocalizedItem) book).getId());
        }
        return ids;
    }

    private List<Integer> storedIds() {
        List<Integer> ids = new ArrayList<>();
        for (LocalizedItem book : BookDao.getAllBooks()) {
            ids.add(book.getId());
        }
        return ids;
    }

    private View row(int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private MenuItem editItem() {
        return toolbar.getMenu().findItem(R.id.item_edit_picture_and_layout);
    }

    @Test
    public void listsOpensAndAddsDownloadedBooks() {
        assertEquals(Arrays.asList(3, 1, 2), shownIds());
        assertEquals(3, list.getChildCount());

        row(0, R.id.cardView).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(LocalChapterListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(3, ((LocalizedItem) opened.getParcelableExtra("Intent_Key_BookBean")).getId());

        BookDao.insertBook(book(4));
        Intent done = new Intent("com.quarivex.listenbuddha.Action_Download_Successed").putExtra("BookID", 4);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(done);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(done);
        Gestures.idle(100);
        assertEquals(Arrays.asList(3, 1, 2, 4), shownIds());
    }

    @Test
    public void menuAndBackToggleEditMode() {
        assertEquals("Edit", editItem().getTitle().toString());
        assertEquals(View.INVISIBLE, row(0, R.id.delete_button).getVisibility());
        toolbar.getMenu().performIdentifierAction(R.id.item_edit_picture_and_layout, 0);
        assertEquals("Done", editItem().getTitle().toString());
        assertEquals(View.VISIBLE, row(2, R.id.delete_button).getVisibility());

        assertTrue(fragment.handleBackPress());
        Gestures.idle(100);
        assertEquals(View.INVISIBLE, row(2, R.id.delete_button).getVisibility());
        assertEquals("Edit", editItem().getTitle().toString());
        assertFalse(fragment.handleBackPress());
    }

    @Test
    public void dragSavesOrderAndDeleteRemovesBook() throws Exception {
        // a long press starts the drag and edit mode; one column to the right swaps the first two
        Gestures.drag(list, 0, true, 1.3f, 0);
        assertEquals(Arrays.asList(1, 3, 2), shownIds());
        assertEquals(Arrays.asList(1, 3, 2), storedIds());
        assertEquals("Done", editItem().getTitle().toString());

        Track chapter = new Track(31, 3, "一", "", 0);
        BookDao.insertChapter(chapter);
        assertTrue(new File(chapter.getMp3Path()).createNewFile());
        File folder = new File(FileCacheManager.getInstance().getRootPath(), "3");
        PlaybackManager.getInstance().setPlayingIds(3, 31, 0);
        View delete = row(1, R.id.delete_button);
        delete.performClick();
        delete.performClick(); // again while the row is leaving
        Gestures.idle(500);
        assertEquals(Arrays.asList(1, 2), shownIds());
        assertEquals(Arrays.asList(1, 2), storedIds());
        assertFalse(folder.exists());
        assertEquals(-1, PlaybackManager.getInstance().getBookId());
    }
}
