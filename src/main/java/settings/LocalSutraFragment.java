/*
 * Shows the downloaded books in a three-column grid and lets the user open, reorder and delete
 * them. Books are loaded from the database when the view is created. A local broadcast sent after
 * a successful download adds the new book, unless it is already listed. A long press starts a
 * drag, which also switches the adapter into edit mode and invalidates the menu so the edit item
 * is relabelled; the new order is saved when the drag ends. The menu provider is attached only
 * while the fragment is shown and its view is resumed, and a back press leaves edit mode first.
 */
package settings;

import androidx.core.view.MenuHost;
import androidx.core.view.MenuProvider;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.quarivex.listenbuddha.LocalChapterListActivity;
import com.quarivex.listenbuddha.R;

import app.db.BookDao;
import app.files.FileCacheManager;
import app.files.FileUtils;
import app.model.LocalizedItem;
import app.model.Track;
import playback.PlaybackManager;
import app.util.GlobalFunction;

import java.io.File;
import java.util.ArrayList;

public class LocalSutraFragment extends Fragment {
    private LocalSutraAdapter adapter;

    private RecyclerView recyclerView;
    private MenuProvider menuProvider;

    /**
     * Registered in onCreateView and unregistered in onDestroyView, so it runs only while the
     * current view's adapter exists.
     */
    private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int id = intent.getIntExtra("BookID", -1);
            // Skipping ids that are already listed keeps a repeated broadcast from adding the same
            // book twice. A missing BookID extra gives -1.
            if(adapter.findBookById(id) != null)
                return;
            LocalizedItem book = BookDao.getBook(id);
            // addBook ignores null, so a lookup that yields no book adds nothing.
            adapter.addBook(book);
        }
    };

    private void loadBooks()
    {
        ArrayList books = BookDao.getAllBooks();
        adapter.addBooks(books);
    }

    private final ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Rows may be dragged in all four directions, as a grid needs, and swiping is turned
            // off.
            int dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT  | ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            int fromPosition = viewHolder.getAdapterPosition(); // 得到src的position
            int toPosition = target.getAdapterPosition(); // 得到target的position
            Log.d("LocalSutraFragment", "onMove:" + fromPosition + " to:" + toPosition);
            // Called for each row the dragged item passes over, so the list is reordered step by
            // step while the drag moves.
            adapter.moveItem(fromPosition, toPosition);
            return true;
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // The first drag switches the grid into edit mode. Invalidating the menu makes
            // onPrepareMenu relabel the edit item.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                if (viewHolder != null) {
                    adapter.animateOut(viewHolder);
                    if(!adapter.isInEditMode()) {
                        adapter.setInEditMode(true, recyclerView);
                        requireActivity().invalidateOptionsMenu();
                    }
                }
            }
            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Runs once the dragged row settles. The whole current order is written back, not just
            // the moved book.
            super.clearView(recyclerView, viewHolder);
            adapter.animateIn(viewHolder);
            BookDao.updateBookSortOrder(adapter.getBooks());
        }

        @Override
        public boolean isLongPressDragEnabled() {
            // Drags start only through startDrag, which the adapter's long-click callback calls.
            return false;
        }

        // Never called, since no swipe flags are set.
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
        IntentFilter intentFilter = new IntentFilter("com.quarivex.listenbuddha.Action_Download_Successed");
        LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(downloadReceiver, intentFilter);

        View view = inflater.inflate(R.layout.fragment_local_sutra, container, false);

        recyclerView = view.findViewById(R.id.recyclerView);
        // Three books per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new LocalSutraAdapter();
        // The listener is set before setAdapter, so every holder that is created gets its click
        // handlers.
        adapter.setListener(new LocalSutraAdapter.AdapterListener() {
            @Override
            public void onItemClick(final View view, final int position) {
                // A row whose removal is still animating has no position.
                if (position == RecyclerView.NO_POSITION) return;
                LocalizedItem book = adapter.getBook(position);
                Intent intent = new Intent(getContext(), LocalChapterListActivity.class);
                intent.putExtra("Intent_Key_BookBean", book);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder holder) {
                itemTouchHelper.startDrag(holder);
            }

            @Override
            public void onDeleteClick(final View view, final int position) {
                // The order is: notify other listeners, delete the database record, delete the
                // cached files, and reset playback only if it belongs to this book. The row is
                // removed last so that position still points at the book until then. A row whose
                // removal is still animating has no position: a second tap does nothing.
                if (position == RecyclerView.NO_POSITION) return;
                LocalizedItem book = adapter.getBook(position);
                Intent intent = new Intent("com.quarivex.listenbuddha.Action_Delete_Local_Book");
                intent.putExtra("BookID", book.getId());
                LocalBroadcastManager.getInstance(requireActivity()).sendBroadcast(intent);
                BookDao.deleteBook(book);

                // Removes the folder that the cache manager gives for this book id.
                FileUtils.delete(new File(FileCacheManager.getInstance().getBookPath(book.getId())));

                if(PlaybackManager.getInstance().getBookId() == book.getId()) {
                    // Setting all three ids to -1 clears the saved playback, and playSavedChapter
                    // returns early on negative ids.
                    PlaybackManager.getInstance().setPlayingIds(-1, -1, -1);
                }

                adapter.removeAt(position);
            }
        });
        recyclerView.setAdapter(adapter);

        itemTouchHelper.attachToRecyclerView(recyclerView);

        // Runs after setAdapter, so the bulk add refreshes the attached grid.
        loadBooks();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, and each new view registers again.
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(downloadReceiver);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When hidden, the provider is taken off the host, so its items leave the menu. When shown
        // again, it is re-added and bound to the view lifecycle at RESUMED.
        MenuHost menuHost = requireActivity();
        if (hidden) {
            menuHost.removeMenuProvider(menuProvider);
        } else {
            menuHost.addMenuProvider(menuProvider, getViewLifecycleOwner(), Lifecycle.State.RESUMED);
        }
    }

    /**
     * @return True if this fragment has handled the back press, false if it hasn't
     */
    public boolean handleBackPress() {
        if (adapter.isInEditMode()) {
            adapter.setInEditMode(false, recyclerView);
            // Recreate options menu
            requireActivity().invalidateOptionsMenu();
            return true;
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The provider is built here because it is bound to getViewLifecycleOwner, which needs the
        // view. It is added only if the fragment is not hidden; otherwise onHiddenChanged adds it
        // once the fragment is shown.
        super.onViewCreated(view, savedInstanceState);
        // init menu provider
        menuProvider = new MenuProvider() {
            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
                Log.d("LocalSutraFragment", "onCreateOptionsMenu");
                menuInflater.inflate(R.menu.item_main_local, menu);
            }

            @Override
            public void onPrepareMenu(@NonNull Menu menu) {
                MenuProvider.super.onPrepareMenu(menu);
                Log.d("LocalSutraFragment", "onPrepareOptionsMenu");
                // Relies on the inflated menu containing this item, since findItem returns null
                // otherwise.
                menu.findItem(R.id.item_edit_picture_and_layout).setTitle(
                        adapter.isInEditMode() ? R.string.item_exit_picture_and_layout : R.string.item_edit_picture_and_layout);
            }

            @Override
            public void onMenuClosed(@NonNull Menu menu) {
                MenuProvider.super.onMenuClosed(menu);
            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
                if(menuItem.getItemId() == R.id.item_edit_picture_and_layout) {
                    // Toggles the mode and relabels only the tapped item, without invalidating the
                    // whole menu.
                    adapter.setInEditMode(!adapter.isInEditMode(), recyclerView);
                    menuItem.setTitle(
                            adapter.isInEditMode() ? R.string.item_exit_picture_and_layout : R.string.item_edit_picture_and_layout);
                    return true;
                }
                return false;
            }
        };

        // prepare menu
        if (!isHidden()) requireActivity().addMenuProvider(menuProvider, getViewLifecycleOwner(), Lifecycle.State.RESUMED);
    }

    /**
     * Resumes the chapter saved in the playback manager. For example, with saved book 7, chapter
     * 42 and position 1500, if book 7 is in the grid and chapter 42 is its fifth chapter, the
     * player starts at index 4 with position 1500. Nothing happens if either id is negative, the
     * book is not listed, or the chapter is not among its chapters.
     */
    public void playSavedChapter() {
        int bookId = PlaybackManager.getInstance().getBookId();
        int chapterId = PlaybackManager.getInstance().getChapterId();
        int position = PlaybackManager.getInstance().getPosition();
        if(bookId < 0 || chapterId < 0) {
            return;
        }
        LocalizedItem book = adapter.findBookById(bookId);
        if(book == null)
            return;
        ArrayList chapters = BookDao.getChapters(book);
        int chapterIndex = -1;
        for(int i = 0; i < chapters.size(); i++) {
            Track chapter = (Track) chapters.get(i);
            if(chapter.getId() == chapterId) {
                chapterIndex = i;
                break;
            }
        }
        if(chapterIndex < 0)
            return;
        GlobalFunction.startPlayer(getContext(), book, chapters, chapterIndex, position);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
    }
}
