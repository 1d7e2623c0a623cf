/*
 * Works out where the app keeps its files: a root folder (external files, else internal), the
 * cache folder, and one folder per book under the root. getFilePath builds on getBookPath, which
 * creates the book folder on every call, so a returned file path always has an existing parent.
 * The single instance is made lazily with double-checked locking.
 */
package app.files;

import com.quarivex.listenbuddha.base.App;

import java.io.File;

/**
 * Where downloaded books live: one folder per book under the root, named by the book id, holding
 * the chapters' files.
 */
public class FileCacheManager {
    /**
     * volatile, so a thread that sees a non-null instance in the unlocked first check also sees it
     * fully built.
     */
    private static volatile FileCacheManager instance;

    public static FileCacheManager getInstance() {
        if (instance == null) {
            synchronized (FileCacheManager.class) {
                if (instance == null) {
                    instance = new FileCacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * The app's external files folder, else its internal one.
     */
    public String getRootPath() {
        File dir = App.getInstance().getExternalFilesDir(null);
        if (dir == null) {
            dir = App.getInstance().getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    public String getCacheDir() {
        return App.getInstance().getCacheDir().getAbsolutePath();
    }

    /**
     * The book's folder, created when missing so that finished downloads can be moved into it.
     */
    public String getBookPath(int bookId) {
        // Example: a root of /x/files and book 42 give /x/files/42.
        String path = getRootPath() + File.separator + bookId;
        FileUtils.ensureDirectory(path);
        return path;
    }

    public String getFilePath(int bookId, String fileName) {
        return getBookPath(bookId) + File.separator + fileName;
    }

    /**
     * True when the download at path brought no bytes (a cached answer with no body); a complete
     * download is not.
     */
    public boolean isCached(String path) {
        // File.length() is also 0 for a file that does not exist, so a missing path counts as
        // cached too.
        return new File(path).length() <= 0;
    }
}
