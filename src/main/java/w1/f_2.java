package w1;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The app set ID and its scope as the service sends them.
 */
public final class f_2 implements Parcelable
{
    public static final Parcelable.Creator<f_2> CREATOR = new Parcelable.Creator<f_2>()
    {
        @Override
        public f_2 createFromParcel(Parcel parcel)
        {
            return new f_2(parcel.readString(), parcel.readInt());
        }

        @Override
        public f_2[] newArray(int size)
        {
            return new f_2[size];
        }
    };

    private final String id;
    private final int scope;

    public f_2(String id, int scope)
    {
        this.id = id;
        this.scope = scope;
    }

    public String d()
    {
        return id;
    }

    public int a()
    {
        return scope;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeString(id);
        parcel.writeInt(scope);
    }
}
