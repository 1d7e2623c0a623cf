/*
 * A Parcelable reference to a file, given by a directory and a file name and resolved under
 * FileCacheManager's root path. ensureAndGetPath creates the directory before it returns the full
 * path. Both Parcel methods write and read fileName and then directory, and they must keep that
 * order.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.quarivex.listenbuddha.prajna.PathUtil;

import app.files.FileCacheManager;
import app.files.FileUtils;

import java.io.File;

public class FileRef  implements Parcelable {
    private final String fileName;
    private final String directory;

    public FileRef(String fileName, String directory) {
        this.fileName = fileName;
        this.directory = directory;
    }

    public String getRelativePath() {
        // Joins the two parts with the platform separator; for example, directory "a" and fileName
        // "b.mp3" give "a/b.mp3" where the separator is /.
        return this.directory + File.separator + this.fileName;
    }

    public String ensureAndGetPath() {
        // Creates root/directory first and then returns root/directory/fileName, such as
        // "/r/a/b.mp3" for root "/r".
        FileUtils.ensureDirectory(FileCacheManager.getInstance().getRootPath() + File.separator + this.getDirectory());
        return FileCacheManager.getInstance().getRootPath() + File.separator + this.getRelativePath();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDirectory() {
        return this.directory;
    }

    public String getFileName() {
        return this.fileName;
    }

    protected FileRef(Parcel in) {
        this.fileName = in.readString();
        this.directory = in.readString();
    }

    public String getHashedName() {
        // Hashes only the file name, so refs in different directories with the same name get the
        // same value.
        return PathUtil.hash(this.fileName);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fileName);
        dest.writeString(this.directory);
    }

    public static final Parcelable.Creator<FileRef> CREATOR = new Parcelable.Creator<FileRef>() {
        @Override
        public FileRef createFromParcel(Parcel in) {
            return new FileRef(in);
        }

        @Override
        public FileRef[] newArray(int size) {
            return new FileRef[size];
        }
    };
}
