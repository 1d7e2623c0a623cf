/*
 * Lists a locally stored book's chapters from BookDao and lets the user play, reorder and delete
 * them, highlighting the one that is playing. onCreate attaches a touch helper to the list, makes
 * a row click start the player with the whole track list, registers a receiver for player
 * broadcasts and binds PlayerService. The receiver and the service connection both set the
 * adapter's playing row. Dragging a view-type-2 row moves it in the adapter and saves the new
 * order on release. Swiping asks for confirmation before removing the chapter's record, its two
 * files and, if it is the current chapter, the playback ids. onDestroy unregisters and unbinds.
 */
package com.quarivex.listenbuddha;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.quarivex.listenbuddha.base.App;
import com.quarivex.listenbuddha.cover.CoverView;
import com.quarivex.listenbuddha.service.PlayerService;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.io.File;
import java.util.ArrayList;

import app.adapter.BaseChapterAdapter;
import chapterlist.BaseChapterListActivity;
import app.db.BookDao;
import app.model.Track;
import playback.PlaybackManager;
import settings.PlayingChapterAdapter;
import app.files.FileUtils;
import app.util.GlobalFunction;

public final class LocalChapterListActivity extends BaseChapterListActivity {

    private PlayingChapterAdapter chapterAdapter;
    /**
     * Null until the connection completes and after unbinding.
     */
    private PlayerService playerService = null;

    private final BroadcastReceiver playerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only events for this book change the list; -1 is the default for a missing extra.
            final int bookId = intent.getIntExtra("BookID", -1);
            if (bookId == book.getId()) {
                final int chapterId = intent.getIntExtra("ChapterID", -1);
                final String action = intent.getAction();
                if (action == null) {
                    return;
                }
                switch (action) {
                    // The timer-up action is accepted by the filter but changes nothing on this
                    // screen.
                    case "com.quarivex.listenbuddha.Action_Player_Stop_Timer_Up":
                        break;
                    case "com.quarivex.listenbuddha.Action_Player_Start_Play":
                        chapterAdapter.setPlaying(chapterId);
                        break;
                    case "com.quarivex.listenbuddha.Action_Big_Error":
                        // A big error clears the highlighted row instead of pointing it at a
                        // chapter.
                        chapterAdapter.clearPlaying();
                        break;
                }
            }
        }
    };

    private final ItemTouchHelper touchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return true;
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // When a drag starts on a chapter row, the adapter plays its lift animation; clearView
            // plays the reverse.
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                if (viewHolder != null && viewHolder.getItemViewType() == 2) {
                    chapterAdapter.animateOut(viewHolder);
                }
            }
            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            if (viewHolder.getItemViewType() == 2) {
                chapterAdapter.animateIn(viewHolder);
                // The order is saved once, on release, from the adapter's full track list, not
                // after each onMove step.
                BookDao.updateChapterSortOrder(chapterAdapter.getTracks());
            }
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // only items of view type 2 can be dragged and swiped
            if (viewHolder.getItemViewType() == 2) {
                // Type-2 rows can move vertically and be swiped either way; other rows return 0
                // flags and cannot be touched.
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
            } else {
                return makeMovementFlags(0, 0);
            }
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            // The position is captured now and reused by the dialog buttons, which run later.
            final int position = viewHolder.getAdapterPosition();
            final Track chapter = chapterAdapter.getChapter(position);
            if (chapter == null) {
                return;
            }
            MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(viewHolder.itemView.getContext());
            alertDialogBuilder.setTitle(R.string.LocalBook_DeleteChapter_Title);
            // The message resource is formatted with the chapter title before it is shown.
            String message = App.getInstance().getString(R.string.LocalBook_DeleteChapter_Message);
            message = String.format(message, chapter.getTitle());
            alertDialogBuilder.setMessage(message);
            alertDialogBuilder.setPositiveButton(R.string.common_delete, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.d("LocalChapter", "Delete chapter: " + chapter.getTitle());
                    // Other listeners learn of the deletion through a local broadcast with the
                    // book and chapter ids before the record and files go.
                    Intent intent = new Intent("com.quarivex.listenbuddha.Action_Delete_Local_Chapter");
                    intent.putExtra("BookID", chapter.getSeriesId());
                    intent.putExtra("ChapterID", chapter.getId());
                    LocalBroadcastManager.getInstance(LocalChapterListActivity.this).sendBroadcast(intent);
                    BookDao.deleteChapter(chapter);
                    FileUtils.delete(new File(chapter.getMp3Path()));
                    FileUtils.delete(new File(chapter.getGzhPath()));
                    // If the deleted chapter is the one PlaybackManager holds, its ids are reset
                    // to -1 so playback no longer points at the removed files.
                    if (PlaybackManager.getInstance().getBookId() == chapter.getSeriesId() && PlaybackManager.getInstance().getChapterId() == chapter.getId()) {
                        PlaybackManager.getInstance().setPlayingIds(-1, -1, -1);
                    }
                    chapterAdapter.removeItem(position);
                }
            });
            alertDialogBuilder.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.d("LocalChapter", "Cancel delete chapter: " + chapter.getTitle());
                    // Both Cancel and dismissing the dialog call cancelSwipe, so the swiped row
                    // returns instead of staying off screen.
                    chapterAdapter.cancelSwipe(position);
                }
            });
            alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    Log.d("LocalChapter", "onCancel delete chapter");
                    chapterAdapter.cancelSwipe(position);
                }
            });
            alertDialogBuilder.create().show();
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Rows only trade places with rows of the same view type; otherwise false tells the
            // helper the move did not happen.
            if (viewHolder.getItemViewType() != target.getItemViewType()) {
                return false;
            }
            final int fromPos = viewHolder.getAdapterPosition();
            final int toPos = target.getAdapterPosition();
            // The adapter decides whether the pair may swap; returning true after moveItem lets
            // the drag carry on to further targets.
            if (chapterAdapter.canMoveItem(fromPos, toPos)) {
                Log.d("LocalChapter", "onMove:" + fromPos + " to:" + toPos);
                chapterAdapter.moveItem(fromPos, toPos);
                return true;
            }
            return false;
        }
    });

    private void bindPlayerService() {
        Intent playerIntent = new Intent(this, PlayerService.class);
        // Flag 0 does not create the service, so onServiceConnected only runs while the player is
        // already running.
        bindService(playerIntent, playerConnection, 0);
    }

    private void unbindPlayerService() {
        unbindService(playerConnection);
        playerService = null;
    }

    private final ServiceConnection playerConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            playerService = ((PlayerService.PlayerServiceBinder) service).getService();
            // On connecting, the service is asked which chapter of this book is playing, so
            // playback already under way when the screen opens is highlighted.
            final int chapterId = playerService.getPlayingChapterId(book.getId());
            chapterAdapter.setPlaying(chapterId);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            playerService = null;
        }
    };

    @Override
    public void bindCover(CoverView cover) {
        super.bindCover(cover);
        cover.setTitle(book.getLocalizedName());
    }

    @Override
    public BaseChapterAdapter createChapterAdapter() {
        if (chapterAdapter == null) {
            chapterAdapter = new PlayingChapterAdapter();
        }
        return chapterAdapter;
    }

    @Override
    public void setupDownloadButton(MaterialButton downloadButton) {
        super.setupDownloadButton(downloadButton);
        // Local books have no download action, so the inherited button is hidden.
        downloadButton.setVisibility(View.GONE);
    }

    @Override
    public void refreshChapters() {
        super.refreshChapters();
        // Chapters are read from the database on the calling thread and replace the adapter's
        // contents.
        ArrayList<Track> chapters = BookDao.getChapters(book);
        chapterAdapter.setChapters(chapters);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // recyclerView is inherited and is used only after super.onCreate has run.
        touchHelper.attachToRecyclerView(recyclerView);
        chapterAdapter.setOnChapterClickListener(new BaseChapterAdapter.OnChapterClickListener() {
            @Override
            public void onChapterClick(View view, int position) {
                ArrayList<Track> chapters = chapterAdapter.getTracks();
                // The row position is turned into the chapter's index in getTracks through
                // getChapter and indexOf, and the player gets the full list with that index and a
                // last argument of 0.
                GlobalFunction.startPlayer(LocalChapterListActivity.this, book, chapters, chapters.indexOf(chapterAdapter.getChapter(position)), 0);
            }
        });
        IntentFilter intentFilter = new IntentFilter("com.quarivex.listenbuddha.Action_Player_Start_Play");
        intentFilter.addAction("com.quarivex.listenbuddha.Action_Player_Stop_Timer_Up");
        intentFilter.addAction("com.quarivex.listenbuddha.Action_Big_Error");
        LocalBroadcastManager.getInstance(this).registerReceiver(playerReceiver, intentFilter);
        // The service is bound last, after the receiver is registered, so the connection's
        // setPlaying and later broadcasts both update the adapter.
        bindPlayerService();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(playerReceiver);
        unbindPlayerService();
    }
}
