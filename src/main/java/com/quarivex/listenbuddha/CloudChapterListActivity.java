/*
 * Shows a cloud book's chapters and starts their downloads through DownloadService, keeping each
 * row's download state current. onCreate binds the service and registers a local receiver for
 * progress, failure and success broadcasts. The receiver ignores other books and passes each event
 * to the adapter as one number: 0 to 100 for progress, -1 for failure and 101 for done.
 * refreshChapters asks BookApi for the list; the callback parses it, lets the bound service mark
 * chapters already downloading, and fills the adapter, or tries again on error. Downloads always
 * write to BookDao before starting the service, and onDestroy undoes the receiver and binding.
 */
package com.quarivex.listenbuddha;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.quarivex.listenbuddha.cover.CoverView;
import com.quarivex.listenbuddha.downloadcombinationbutton.DownloadCombinationButton;
import com.quarivex.listenbuddha.service.DownloadService;
import com.google.android.material.button.MaterialButton;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.adapter.BaseChapterAdapter;
import chapterlist.BaseChapterListActivity;
import app.db.BookDao;
import app.model.Track;
import app.book.net.BookApi;
import app.book.net.BookParser;
import settings.DownloadButtonAdapter;

public class CloudChapterListActivity extends BaseChapterListActivity {
    private DownloadButtonAdapter chapterAdapter;
    /**
     * Stays null until onServiceConnected runs and again after unbinding, so every use checks it
     * first.
     */
    private DownloadService mDownloadService;


    private final ServiceConnection downloadConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d("CloudChapter", "onServiceConnected");
            mDownloadService = ((DownloadService.DownloadServiceBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d("CloudChapter", "onServiceDisconnecte");
            mDownloadService = null;
        }
    };

    private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts for other books fall through untouched; -1 is the default when the extra
            // is absent.
            final int bookId = intent.getIntExtra("BookID", -1);
            if (bookId == book.getId()) {
                final int chapterId = intent.getIntExtra("ChapterID", -1);
                switch (intent.getAction()) {
                    case "com.quarivex.listenbuddha.Action_Download_Progress": {
                        float progress = intent.getFloatExtra("Intent_Extra_Download_Progress", 0);
                        // Clamping keeps real progress inside 0..100, apart from the -1 and 101
                        // markers below, so a stray 120 becomes 100 and -5 becomes 0.
                        if (progress > 100) {
                            progress = 100;
                        }
                        if (progress < 0) {
                            progress = 0;
                        }
                        chapterAdapter.updateProgress(chapterId, progress);
                        break;
                    }

                    case "com.quarivex.listenbuddha.Action_Download_Failed": {
                        // -1 marks a failed download
                        chapterAdapter.updateProgress(chapterId, -1);
                        break;
                    }

                    case "com.quarivex.listenbuddha.Action_Download_Successed": {
                        // a value above 100 marks a finished download
                        chapterAdapter.updateProgress(chapterId, 100 + 1);
                        break;
                    }
                }
            }
        }
    };

    BookApi.TextCallback chapterCallback = new BookApi.TextCallback() {
        @Override
        public void onError(int code, IOException e) {
            Log.d("CloudChapter", "onFailture:" + CloudChapterListActivity.this);
            // Network callbacks can arrive after the screen is gone; returning here skips the
            // retry so a destroyed activity does not keep polling.
            if (isDestroyed()) {
                Log.d("CloudChapter", "activity is destroyed");
                return;
            }
            // A failure sends the same query again after 2 seconds, as the cloud tab does.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshChapters();
                }
            }, 2000L);
        }

        @Override
        public void onSuccess(String result) {
            Log.d("CloudChapter", "onSuccess:");
            if (isDestroyed()) {
                Log.d("CloudChapter", "activity is destroyed");
                return;
            }
            List<Track> chapters = BookParser.parseChapterList(result);
            // If the service is not connected yet, the chapters reach the adapter without their
            // in-progress marks.
            if (mDownloadService != null) {
                mDownloadService.markDownloadingChapters(chapters);
            }
            chapterAdapter.setChapters(chapters);
        }
    };

    private void bindDownloadService() {
        Intent downloadIntent = new Intent(this, DownloadService.class);
        // Flag 0 binds without creating the service, so the connection only fires once the service
        // is running, for example after startService.
        bindService(downloadIntent, downloadConnection, 0);
    }

    private void unbindDownloadService() {
        unbindService(downloadConnection);
        mDownloadService = null;
    }

    @Override
    public void bindCover(CoverView cover) {
        super.bindCover(cover);
        cover.setTitle(book.getLocalizedName());
    }

    @Override
    public void setupDownloadButton(MaterialButton downloadButton) {
        super.setupDownloadButton(downloadButton);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Downloads are resumed in the adapter before the pending chapters are collected,
                // so the same tap sends that list to the service.
                chapterAdapter.resumeDownloads();
                saveAndDownloadChapters(chapterAdapter.getPendingChapters());
            }
        });
    }

    @Override
    public void refreshChapters() {
        super.refreshChapters();
        BookApi.queryBookByParam(book.getId(), chapterCallback);
    }

    private void saveAndDownloadChapter(Track chapter) {
        // The book and chapter are written to the database before the service is asked to fetch
        // the file.
        BookDao.insertBookWithChapter(book, chapter);
        startDownloadChapter(chapter);
    }

    private void saveAndDownloadChapters(ArrayList<Track> chapters) {
        BookDao.insertBookWithChapters(book, chapters);
        startDownloadChapters(chapters);
    }

    private void startDownloadChapter(Track chapter) {
        // A null chapter returns without starting the service, even though the caller has already
        // tried to save it.
        if (chapter == null) {
            return;
        }
        Intent intent = new Intent(this, DownloadService.class);
        intent.putExtra("Intent_Key_BookBean", book);
        intent.putExtra("Intent_Key_ChapterBean", chapter);
        startService(intent);
    }

    private void startDownloadChapters(ArrayList<Track> chapters) {
        if (chapters == null) {
            return;
        }
        Intent intent = new Intent(this, DownloadService.class);
        intent.putExtra("Intent_Key_BookBean", book);
        intent.putParcelableArrayListExtra("Intent_Key_Chapters", chapters);
        startService(intent);
    }

    /**
     * Created once and reused, so repeated calls hand back the same adapter that the receiver and
     * callbacks update.
     */
    @Override
    public DownloadButtonAdapter createChapterAdapter() {
        if (chapterAdapter == null) {
            chapterAdapter = new DownloadButtonAdapter();
        }
        return chapterAdapter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindDownloadService();
        IntentFilter intentFilter = new IntentFilter("com.quarivex.listenbuddha.Action_Download_Progress");
        intentFilter.addAction("com.quarivex.listenbuddha.Action_Download_Failed");
        intentFilter.addAction("com.quarivex.listenbuddha.Action_Download_Successed");
        LocalBroadcastManager.getInstance(this).registerReceiver(downloadReceiver, intentFilter);
        // chapterAdapter is used right after super.onCreate, so it must already exist by then
        // through createChapterAdapter.
        chapterAdapter.setOnChapterClickListener(new BaseChapterAdapter.OnChapterClickListener() {
            @Override
            public void onChapterClick(View view, int position) {
                DownloadCombinationButton button = (DownloadCombinationButton) view;
                Track chapter = chapterAdapter.getChapter(position);
                // Only a button in the DOWNLOAD state starts a download; switching it to
                // DOWNLOADING at once makes a second tap do nothing.
                if (button.getState() == DownloadCombinationButton.ButtonState.DOWNLOAD) {
                    button.setState(DownloadCombinationButton.ButtonState.DOWNLOADING);
                    saveAndDownloadChapter(chapter);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("CloudChapter", "onDestroy");
        // Mirrors onCreate: the receiver is removed and the service unbound, which also clears
        // mDownloadService.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadReceiver);
        unbindDownloadService();
    }
}
