/*
 * A Parcelable wrapper around one string key, which it can also return hashed through
 * PathUtil.hash; the Parcel holds just that string.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.quarivex.listenbuddha.prajna.PathUtil;

public class KeyHolder implements Parcelable {
    private final String key;

    public KeyHolder(String key) {
            this.key = key;
        }

    public String getKey() {
            return this.key;
        }

    public String getHashedKey() {
            // Hashes on each call; the result is not cached.
            return PathUtil.hash(this.key);
        }

    @Override
    public int describeContents() {
            return 0;
        }

    protected KeyHolder(Parcel in) {
            // Reads the single string that writeToParcel writes; the two must stay in step.
            this.key = in.readString();
        }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.key);
        }

    public static final Parcelable.Creator<KeyHolder> CREATOR = new Parcelable.Creator<KeyHolder>() {
        @Override
        public KeyHolder createFromParcel(Parcel in) {
            return new KeyHolder(in);
        }

        @Override
        public KeyHolder[] newArray(int size) {
            return new KeyHolder[size];
        }
    };
}
