/*
 * Carries an app set ID and its scope across a Parcel; CREATOR reads them back in the order
 * writeToParcel wrote them, string then int.
 */
package appset;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The app set ID and its scope as the service sends them.
 */
public final class AppSetIdResult implements Parcelable
{
    public static final Parcelable.Creator<AppSetIdResult> CREATOR = new Parcelable.Creator<AppSetIdResult>()
    {
        @Override
        public AppSetIdResult createFromParcel(Parcel parcel)
        {
            // Reads must mirror writeToParcel, id first and scope second, or the values come out
            // misaligned.
            return new AppSetIdResult(parcel.readString(), parcel.readInt());
        }

        @Override
        public AppSetIdResult[] newArray(int size)
        {
            return new AppSetIdResult[size];
        }
    };

    private final String id;
    private final int scope;

    public AppSetIdResult(String id, int scope)
    {
        this.id = id;
        this.scope = scope;
    }

    public String getId()
    {
        return id;
    }

    public int getScope()
    {
        return scope;
    }

    @Override
    public int describeContents()
    {
        // Holds no file descriptors, so no content flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeString(id);
        parcel.writeInt(scope);
    }
}
