/*
 * Small file helpers: recursive delete, an existence check, and making sure a folder exists.
 */
package app.files;

import java.io.File;

public class FileUtils {

    /**
     * Deletes a file, or a folder with all it holds.
     */
    public static boolean delete(File file) {
        // listFiles gives null for a plain file, so only folders recurse; children go first
        // because a folder must be empty to be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    public static boolean ensureDirectory(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }
}
