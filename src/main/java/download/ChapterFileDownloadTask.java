/*
 * The task for a chapter's text, sent as a non-GET request with chapter-info parameters. Paths,
 * the failure count and queue identity come from DownloadTask.
 */
package download;

import app.book.net.BookApi;
import app.book.net.RequestParams;

/**
 * A chapter's text (the .gzh, kept gzip'd as the server sends it).
 */
public class ChapterFileDownloadTask extends DownloadTask {

    public ChapterFileDownloadTask(int bookId, int chapterId, String fileName, int startId) {
        super(bookId, chapterId, fileName, startId);
    }

    @Override
    public boolean isGetRequest() {
        // false marks this as a non-GET request, unlike the audio task.
        return false;
    }

    @Override
    public RequestParams getRequestParams() {
        return BookApi.buildChapterInfoRequest(getChapterId());
    }
}
