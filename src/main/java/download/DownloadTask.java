/*
 * The base for one file of a chapter to download, identified by book, chapter and file name.
 * Subclasses say how to request it. The base gives the final path in the book's folder and a
 * temporary path in the cache, counts failures, and decides through shouldDownload whether the
 * task still needs doing. equals and hashCode make two tasks for the same file of the same chapter
 * interchangeable, so a set or queue keyed by them keeps one.
 */
package download;

import app.book.net.RequestParams;
import app.files.FileCacheManager;
import app.files.FileUtils;

import java.io.File;

/**
 * One file of a chapter to download. The file is written to a temporary path first (getTempPath)
 * and moved to its place in the book's folder (getFilePath) once complete.
 */
public abstract class DownloadTask {
    /** A task that failed this often is dropped instead of being tried again. */
    public static final int MAX_FAILURES = 3;

    private final int bookId;
    private final int chapterId;
    private final String fileName;
    private final int startId;
    /**
     * Raised only by markFailed. It is not part of equals, so a fresh task equals a failed one for
     * the same file.
     */
    private int failures = 0;

    protected DownloadTask(int bookId, int chapterId, String fileName, int startId) {
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.fileName = fileName;
        this.startId = startId;
    }

    public int getBookId() {
        return bookId;
    }

    public int getChapterId() {
        return chapterId;
    }

    public String getFileName() {
        return fileName;
    }

    public int getStartId() {
        return startId;
    }

    public String getFilePath() {
        return FileCacheManager.getInstance().getFilePath(bookId, fileName);
    }

    /**
     * The temporary file in the cache folder that the download is written to.
     */
    public String getTempPath() {
        // The book id in the name keeps two books' files of the same name apart: book 7 and
        // "a.mp3" give cacheDir/7_a.mp3.
        return FileCacheManager.getInstance().getCacheDir() + File.separator + bookId + "_" + fileName;
    }

    /**
     * A file already in the book's folder is not downloaded again, nor a task that failed
     * MAX_FAILURES times.
     */
    public boolean shouldDownload() {
        // After three markFailed calls failures is 3, and this returns false even though the file
        // is still missing.
        return failures < MAX_FAILURES && !FileUtils.exists(getFilePath());
    }

    public void markFailed() {
        failures++;
    }

    public abstract boolean isGetRequest();

    public abstract RequestParams getRequestParams();

    /**
     * The same file of the same chapter: the queue holds one such task.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Classes must match exactly, so an audio task and a text task with the same ids and name
        // are never equal.
        if (o == null || o.getClass() != getClass()) return false;
        DownloadTask other = (DownloadTask) o;
        // startId and failures are left out of identity.
        return bookId == other.bookId && chapterId == other.chapterId && fileName.equals(other.fileName);
    }

    @Override
    public int hashCode() {
        // Built from the same three fields as equals, so equal tasks hash alike.
        return (bookId * 31 + chapterId) * 31 + fileName.hashCode();
    }
}
