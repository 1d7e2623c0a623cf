/*
 * The task for a chapter's audio, requested by GET with parameters built from the chapter id.
 * Paths, the failure count and queue identity come from DownloadTask.
 */
package download;

import app.book.net.BookApi;
import app.book.net.RequestParams;

/**
 * A chapter's audio (the mp3).
 */
public class ChapterDownloadTask extends DownloadTask {

    public ChapterDownloadTask(int bookId, int chapterId, String fileName, int startId) {
        super(bookId, chapterId, fileName, startId);
    }

    /**
     * A queued task has not started yet, nor has one queued again after a failure.
     */
    public float getProgress() {
        // Always 0: a task of this class never reports partial progress.
        return 0f;
    }

    @Override
    public boolean isGetRequest() {
        return true;
    }

    @Override
    public RequestParams getRequestParams() {
        // The second argument is always 0 for this task.
        return BookApi.buildChapterRequest(getChapterId(), 0);
    }
}
