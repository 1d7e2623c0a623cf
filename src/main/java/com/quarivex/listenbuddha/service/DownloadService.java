/*
 * Runs chapter downloads from a queue on one background thread. A start intent turns each chapter
 * into two tasks, an mp3 task and a second chapter-file task, both carrying that command's start
 * id. The loop thread takes tasks in order and hands each one to BookApi with a shared callback.
 * On success the callback renames the temporary file to the task's final path; on failure it marks
 * the task and queues it again. Chapter mp3 tasks also send progress, success and failure as local
 * broadcasts keyed by book and chapter id. The queue list is the shared state, and its monitor
 * guards every add and removal.
 */
package com.quarivex.listenbuddha.service;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.book.net.BookApi;
import download.ChapterDownloadTask;
import download.ChapterFileDownloadTask;
import download.DownloadTask;
import app.files.FileCacheManager;
import app.files.FileUtils;
import app.model.LocalizedItem;
import app.model.Track;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.quarivex.listenbuddha.downloadcombinationbutton.DownloadCombinationButton;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class DownloadService extends Service {

    private final DownloadServiceBinder binder = new DownloadServiceBinder();
    /**
     * Raw list of DownloadTask objects; it is also the monitor that the loop waits on and that
     * enqueuers notify.
     */
    private final LinkedList downloadQueue = new LinkedList();
    /**
     * BookApi passes the task back as extraData, so each callback casts it to DownloadTask; only
     * ChapterDownloadTask instances produce broadcasts.
     */
    private final BookApi.ProgressCallback downloadCallback = new BookApi.ProgressCallback() {

        @Override
        public void onDownloaded(String path, int statusCode, String contentType, Object extraData) {
            DownloadTask downloadTask = (DownloadTask) extraData;
            Log.d("DownloadService", "download onSuccess:" + statusCode + " contentType:" + contentType + ". file:" + downloadTask.getFileName());
            if (extraData instanceof ChapterDownloadTask) {
                final ChapterDownloadTask chapterDownloadTask = (ChapterDownloadTask) extraData;
                // A content type containing neither "audio/" nor "application/" counts as a
                // failure: "text/html" fails and "audio/mpeg" passes. Lowercasing makes the check
                // ignore header case.
                if (!contentType.toLowerCase().contains("audio/") && !contentType.toLowerCase().contains("application/")) {
                    onFailure(path, statusCode, null, extraData);
                    return;
                } else if (FileCacheManager.getInstance().isCached(path)) {
                    onFailure(path, statusCode, null, extraData);
                    return;
                }
                Intent intent = new Intent("com.quarivex.listenbuddha.Action_Download_Successed");
                intent.putExtra("BookID", chapterDownloadTask.getBookId());
                intent.putExtra("ChapterID", chapterDownloadTask.getChapterId());
                LocalBroadcastManager.getInstance(DownloadService.this).sendBroadcast(intent);
            }
            // The download lands at the task's temp path, and renaming moves it to the final path;
            // a failed rename is only logged and the temp file stays where it is. This step also
            // runs for ChapterFileDownloadTask, which sends no broadcast.
            File cache = new File(path);
            if (!cache.renameTo(new File(downloadTask.getFilePath()))) {
                Log.d("DownloadService", "renameTo failture " + path);
            }
        }

        @Override
        public void onFailure(String path, int statusCode, IOException e, Object extraData) {
            DownloadTask downloadTask = (DownloadTask) extraData;
            Log.d("DownloadService", "retry download onFailture code:" + statusCode + ". file:" + downloadTask.getFileName());
            if (extraData instanceof ChapterDownloadTask) {
                final ChapterDownloadTask chapterDownloadTask = (ChapterDownloadTask) extraData;
                Intent intent = new Intent("com.quarivex.listenbuddha.Action_Download_Failed");
                intent.putExtra("BookID", chapterDownloadTask.getBookId());
                intent.putExtra("ChapterID", chapterDownloadTask.getChapterId());
                LocalBroadcastManager.getInstance(DownloadService.this).sendBroadcast(intent);
            }
            // The task is marked failed before it goes back in the queue; the loop's
            // shouldDownload check then decides whether it is fetched again.
            downloadTask.markFailed();
            FileUtils.delete(new File(path));
            // addTask does not notify the monitor, so a loop sleeping on an empty queue picks this
            // task up on the next enqueue's notify or when its timed wait ends.
            addTask(downloadTask);
        }

        @Override
        public void onProgress(float progress, Object extraData) {
            DownloadTask downloadTask = (DownloadTask)extraData;
            Log.d("DownloadService", "download onProgress:" + progress + ". file:" + downloadTask.getFileName());
            if (extraData instanceof ChapterDownloadTask) {
                final ChapterDownloadTask chapterDownloadTask = (ChapterDownloadTask)extraData;
                Intent intent = new Intent("com.quarivex.listenbuddha.Action_Download_Progress");
                intent.putExtra("BookID", chapterDownloadTask.getBookId());
                intent.putExtra("ChapterID", chapterDownloadTask.getChapterId());
                // Progress is forwarded as the float BookApi reports, alongside the book and
                // chapter ids used by listeners.
                intent.putExtra("Intent_Extra_Download_Progress", progress);
                LocalBroadcastManager.getInstance(DownloadService.this).sendBroadcast(intent);
            }
        }
    };
    private Thread downloadThread;
    public DownloadService() {
        Log.d("DownloadService", "constractor");
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d("DownloadService", "onBind");
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d("DownloadService", "onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        Log.d("DownloadService", "onCreate");
        // The single loop thread starts when the service is created, before any task exists, and
        // waits on the queue until work arrives.
        downloadThread = new Thread(new DownloadLoop());
        downloadThread.start();
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Log.d("DownloadService", "DownloadService onDestroy");
        // Interrupting ends the loop: during the wait it leaves through InterruptedException, and
        // otherwise the while condition fails at its next check.
        downloadThread.interrupt();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start command carries either one chapter or a chapter list. The startId is stored in
        // every task so the loop can later stop the service with it. A restart of the sticky
        // service after its process was killed brings no intent and no task: it stops again.
        if (intent == null) {
            stopSelfResult(startId);
            return super.onStartCommand(intent, flags, startId);
        }
        // The book extra is read, but the tasks are built only from the chapter's series id and
        // id.
        LocalizedItem book = intent.getParcelableExtra("Intent_Key_BookBean");
        Track chapter = intent.getParcelableExtra("Intent_Key_ChapterBean");
        // A single chapter extra takes precedence; the list extra is read only when that extra is
        // absent.
        if (chapter != null) {
            Log.d("DownloadService", "onStartCommand chapterBean: " + chapter.getTitle());
            enqueueChapter(book, chapter, startId);
        } else {
            ArrayList chapterList = intent.getParcelableArrayListExtra("Intent_Key_Chapters");
            Log.d("DownloadService", "onStartCommand chapters:" + chapterList);
            enqueueChapters(book, chapterList, startId);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void enqueueChapter(LocalizedItem book, Track chapter, int startId) {
        // Each chapter gives two tasks. The mp3 task is the one that broadcasts, and both carry
        // this command's start id.
        ChapterDownloadTask dmTask = new ChapterDownloadTask(
                chapter.getSeriesId(),
                chapter.getId(),
                chapter.getMp3FileName(),
                startId);
        ChapterFileDownloadTask gzhTask = new ChapterFileDownloadTask(
                chapter.getSeriesId(),
                chapter.getId(),
                chapter.getGzhFileName(),
                startId);
        // Both tasks are added under one lock with one notifyAll, so the loop sees them together,
        // mp3 first. The lock is reentrant, so addTask can take it again.
        synchronized (downloadQueue) {
            addTask(dmTask);
            addTask(gzhTask);
            downloadQueue.notifyAll();
        }
    }

    private void enqueueChapters(LocalizedItem book, List chapters, int startId) {
        synchronized (downloadQueue) {
            for (Track bean : (List<Track>)chapters) {
                ChapterDownloadTask dmTask = new ChapterDownloadTask(
                        bean.getSeriesId(),
                        bean.getId(),
                        bean.getMp3FileName(),
                        startId);
                addTask(dmTask);
                ChapterFileDownloadTask gzhTask = new ChapterFileDownloadTask(
                        bean.getSeriesId(),
                        bean.getId(),
                        bean.getGzhFileName(),
                        startId);
                addTask(gzhTask);
            }
            // A single notifyAll after the whole batch wakes the waiting loop once.
            downloadQueue.notifyAll();
        }
    }

    /**
     * A task already queued, as judged by the task's equals, is not added twice.
     */
    private void addTask(DownloadTask task) {
        synchronized (downloadQueue) {
            if (!downloadQueue.contains(task))
                downloadQueue.add(task);
        }
    }

    /**
     * Marks each given Track as DOWNLOADING with the progress of the queued ChapterDownloadTask
     * that has the same book and chapter ids. Tracks with no queued task are left unchanged,
     * including one whose task the loop has already taken off the queue.
     */
    public void markDownloadingChapters(List chapters) {
        if (downloadQueue.isEmpty()) {
            return;
        }
        synchronized (downloadQueue) {
            for (Track bean : (List<Track>) chapters) {
                for (DownloadTask obj : (LinkedList<DownloadTask>)downloadQueue) {
                    if (!(obj instanceof ChapterDownloadTask)) {
                        continue;
                    }
                    final ChapterDownloadTask task = (ChapterDownloadTask) obj;
                    if (task.getBookId() == bean.getSeriesId() &&
                            task.getChapterId() == bean.getId()) {
                        bean.setState(DownloadCombinationButton.ButtonState.DOWNLOADING);
                        bean.setProgress(task.getProgress());
                    }
                }
            }
        }

    }

    /**
     * Consumer side of the queue. The task variable keeps the last task taken, so its start id can
     * be used while the queue stays empty.
     */
    public class DownloadLoop implements Runnable {

        @Override
        public void run() {
            DownloadTask task = null;
            loop:
            while (!Thread.currentThread().isInterrupted()) {
                synchronized (downloadQueue) {
                    while (downloadQueue.isEmpty()) {
                        // Wait up to five minutes; after each timeout stop the service for the last task's start id.
                        try {
                            downloadQueue.wait(5 * 60 * 1000);
                        } catch (InterruptedException e) {
                            Log.d("DownloadService", "wait cache InterruptedException will break");
                            break loop;
                        }
                        // Before any task has run there is no start id to stop with, so the wait
                        // just repeats.
                        if (task == null) {
                            continue;
                        }
                        // stopSelfResult stops the service only if this start id is the latest one
                        // it received, so a newer command keeps it alive.
                        stopSelfResult(task.getStartId());
                    }
                    // Removal happens under the lock, but the download runs outside it, so
                    // enqueuers are not blocked by the network call.
                    task = (DownloadTask) downloadQueue.remove(0);
                }
                // A task that declines to download is dropped here and is not queued again.
                if (!task.shouldDownload()) {
                    Log.d("DownloadService", "Will not start download:" + task.getFileName());
                    continue;
                }
                // The task chooses GET or POST; both write to the temp path that onDownloaded
                // later renames.
                if (task.isGetRequest()) {
                    Log.d("DownloadService", "start download from ct:" + task.getFileName());
                    BookApi.get(task.getRequestParams(), task.getTempPath(),downloadCallback, task);
                } else {
                    Log.d("DownloadService", "start download:" + task.getFileName());
                    BookApi.post(task.getRequestParams(), task.getTempPath(),downloadCallback, task);
                }
            }
            Log.d("DownloadService", "download thread exit");
        }
    }

    /**
     * Hands bound clients the running instance, so they call its public methods such as
     * markDownloadingChapters directly.
     */
    public class DownloadServiceBinder extends Binder {
        public DownloadServiceBinder() {
        }

        public DownloadService getService() {
            return DownloadService.this;
        }
    }
}
