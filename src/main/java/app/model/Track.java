/*
 * A Parcelable audio track whose mp3 and gzh file names come from its id and are resolved per
 * series through FileCacheManager. It also carries download-button state and progress for a list
 * row. The set...AndNotify methods update these and, when asked, push them to a bound
 * DownloadViewHolder's button. Only the identity fields cross a Parcel, in the order that
 * writeToParcel writes them.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.adapter.BaseChapterAdapter.DownloadViewHolder;
import app.book.net.BookApi;
import app.files.FileCacheManager;
import app.files.FileUtils;
import app.util.Language;

import com.quarivex.listenbuddha.downloadcombinationbutton.DownloadCombinationButton.ButtonState;

public class Track implements Parcelable {
    private int id, seriesId;
    private String title, subtitle;
    private String mp3FileName, gzhFileName;
    private Language language;
    private ButtonState state = ButtonState.SELFINVISIBLE;
    private float progress = 0f;
    private DownloadViewHolder holder;

    public Track(int id, int seriesId, String title, String subtitle, int language) {
        this.id = id;
        this.seriesId = seriesId;
        this.title = title;
        this.subtitle = subtitle;
        // The file names come from the id; for example, id 42 gives "42.mp3" and "42.gzh".
        this.mp3FileName = id + ".mp3";
        this.gzhFileName = id + ".gzh";
        // Starts as CHS and keeps that when no Language has a code equal to language; the first
        // match wins.
        this.language = Language.CHS;
        for (Language l : Language.values()) {
            if (l.getCode() == language) {
                this.language = l;
                break;
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getMp3Path() {
        // Resolved through FileCacheManager.getFilePath by series id and file name on each call.
        return FileCacheManager.getInstance().getFilePath(getSeriesId(), getMp3FileName());
    }

    public boolean isMp3Downloaded() {
        return FileUtils.exists(getMp3Path());
    }

    public String getMp3FileName() {
        return mp3FileName;
    }

    public String getChapterUrl() {
        return BookApi.buildChapterUrl(getId(), 0);
    }

    public int getSeriesId() {
        return this.seriesId;
    }

    public String getGzhPath() {
        return FileCacheManager.getInstance().getFilePath(getSeriesId(), getGzhFileName());
    }

    public boolean isGzhDownloaded() {
        return FileUtils.exists(getGzhPath());
    }

    public String getGzhFileName() {
        return gzhFileName;
    }

    public float getProgress() {
        return this.progress;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public int getId() {
        return this.id;
    }

    public int getLanguageCode() {
        return this.language.getCode();
    }

    public String getTitle() {
        return this.title;
    }

    public ButtonState getButtonState() {
        return state;
    }

    public void refreshState() {
        // Only the mp3 file decides; the gzh file is not checked, and the holder is not notified.
        if(isMp3Downloaded()) {
            state = ButtonState.DOWNLOADED;
        } else {
            state = ButtonState.DOWNLOAD;
        }
    }

    public void setProgress(float progress) {
        this.setProgressAndNotify(progress, false);
    }

    /**
     * notify is a Boolean that gets unboxed, so it must not be null; the field is set even when no
     * holder is bound.
     */
    public void setProgressAndNotify(float progress, Boolean notify) {
        this.progress = progress;
        if(notify && this.holder != null) {
            this.holder.button.setProgress(progress);
        }
    }

    public void setState(ButtonState state) {
        this.setStateAndNotify(state, false);
    }

    public void setStateAndNotify(ButtonState state, Boolean notify) {
        // Setting the current state again does nothing, so the button is not updated even with
        // notify true.
        if(this.state != state) {
            this.state = state;
            if(notify && this.holder != null) {
                this.holder.button.setState(state);
            }
        }
    }

    public void bindHolder(DownloadViewHolder holder) {
        this.holder = holder;
    }

    public DownloadViewHolder getHolder() {
        return holder;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.seriesId);
        dest.writeString(this.title);
        dest.writeString(this.subtitle);
        // Language is written by ordinal rather than by its code, with -1 for null, so the enum
        // order must match on both ends.
        dest.writeInt(this.language == null ? -1 : this.language.ordinal());
        dest.writeString(this.mp3FileName);
        dest.writeString(this.gzhFileName);
    }

    /**
     * state, progress and holder are not read here, so an unparceled track starts at
     * SELFINVISIBLE, progress 0 and no holder.
     */
    protected Track(Parcel in) {
        this.id = in.readInt();
        this.seriesId = in.readInt();
        this.title = in.readString();
        this.subtitle = in.readString();
        int tmpLanguage = in.readInt();
        this.language = tmpLanguage == -1 ? null : Language.values()[tmpLanguage];
        this.mp3FileName = in.readString();
        this.gzhFileName = in.readString();
    }

    public static final Parcelable.Creator<Track> CREATOR = new Parcelable.Creator<Track>() {
        @Override
        public Track createFromParcel(Parcel source) {
            return new Track(source);
        }

        @Override
        public Track[] newArray(int size) {
            return new Track[size];
        }
    };
}
