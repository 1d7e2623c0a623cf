/*
 * A Parcelable item with simplified, traditional and alternative names, plus a name, alias, note
 * and source; its display text follows Language.getCurrent(). getLabel builds a labelled line from
 * app string resources. getLocalizedName and getBestName choose among the name variants by the
 * current language.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.Language;

import com.quarivex.listenbuddha.R;
import com.quarivex.listenbuddha.base.App;

/**
 * Parcel order: id, the seven strings, preChapterId, prePlayTime; both Parcel methods must keep it.
 */
public class LocalizedItem implements Parcelable {
    private int id;
    private String nameSimplified;
    private String nameTraditional;
    private String nameAlt;
    private String name;
    private String alias;
    private String note;
    private String source;
    /**
     * preChapterId and prePlayTime are not set by the public constructor; they stay 0 until
     * setPreChapterId or setPrePlayTime.
     */
    private int preChapterId = 0;
    private float prePlayTime = 0.0f;

    public LocalizedItem(int id, String nameSimplified, String nameTraditional,
                         String nameAlt, String name, String alias, String note, String source) {
        // Nothing is checked for null, so any name may be null, and getBestName and
        // getLocalizedName then return it as is.
        this.id = id;
        this.nameSimplified = nameSimplified;
        this.nameTraditional = nameTraditional;
        this.nameAlt = nameAlt;
        this.name = name;
        this.alias = alias;
        this.note = note;
        this.source = source;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        // A non-empty alias wins, and the alias label and alias are shown. A null or empty alias
        // falls back to the sutra label and name, each joined by the format "%s: %s".
        if (this.alias != null && this.alias.length() >= 1) {
            return String.format("%s: %s", App.getInstance().getString(R.string.chapter_list_alias_label), this.alias);
        } else {
            return String.format("%s: %s", App.getInstance().getString(R.string.chapter_list_sutra_label), this.name);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getSource() {
        return this.source;
    }

    public String getLocalizedName() {
        // Only CHT picks the traditional name; CHS and every other language get the simplified
        // name, with no nameAlt fallback.
        if(Language.getCurrent() == Language.CHT) {
            return this.nameTraditional;
        }
        return this.nameSimplified;
    }

    public int getId() {
        return id;
    }

    public String getBestName() {
        // CHS and CHT map to their own variants. Any other language uses nameAlt, or
        // nameSimplified when nameAlt is null; an empty nameAlt is still returned.
        if (Language.getCurrent() == Language.CHS) {
            return nameSimplified;
        } else if (Language.getCurrent() == Language.CHT) {
            return nameTraditional;
        } else {
            return nameAlt == null?nameSimplified:nameAlt;
        }
    }

    public String getNameSimplified() {
        return nameSimplified;
    }

    public String getNameTraditional() {
        return nameTraditional;
    }

    public String getNameAlt() {
        return nameAlt;
    }

    public String getNote() {
        return note;
    }

    public String getAlias() {
        return alias;
    }

    public void setPreChapterId(int preChapterId) {
        this.preChapterId = preChapterId;
    }

    public void setPrePlayTime(float prePlayTime) {
        this.prePlayTime = prePlayTime;
    }

    /**
     * Also restores preChapterId and prePlayTime, so an item passed through a Parcel keeps the
     * values set after construction.
     */
    protected LocalizedItem(Parcel in) {
        this.id = in.readInt();
        this.nameSimplified = in.readString();
        this.nameTraditional = in.readString();
        this.nameAlt = in.readString();
        this.name = in.readString();
        this.alias = in.readString();
        this.note = in.readString();
        this.source = in.readString();
        this.preChapterId = in.readInt();
        this.prePlayTime = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.nameSimplified);
        dest.writeString(this.nameTraditional);
        dest.writeString(this.nameAlt);
        dest.writeString(this.name);
        dest.writeString(this.alias);
        dest.writeString(this.note);
        dest.writeString(this.source);
        dest.writeInt(this.preChapterId);
        dest.writeFloat(this.prePlayTime);
    }

    public static final Parcelable.Creator<LocalizedItem> CREATOR = new Parcelable.Creator<LocalizedItem>() {
        @Override
        public LocalizedItem createFromParcel(Parcel in) {
            return new LocalizedItem(in);
        }

        @Override
        public LocalizedItem[] newArray(int size) {
            return new LocalizedItem[size];
        }
    };
}
