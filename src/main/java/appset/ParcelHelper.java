/*
 * Parcel helpers for the app set types: nullable Parcelables behind a presence marker, and
 * interfaces written as binders.
 */
package appset;

import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelables travel behind an int marker: 0 for null, 1 for a value.
 */
final class ParcelHelper
{
    private ParcelHelper()
    {
    }

    static <T extends Parcelable> T readParcelable(Parcel parcel, Parcelable.Creator<T> creator)
    {
        // The marker is read first: 0 gives null without touching the creator, anything else reads
        // the value.
        return parcel.readInt() == 0 ? null : creator.createFromParcel(parcel);
    }

    static void writeParcelable(Parcel parcel, Parcelable value)
    {
        if (value == null)
        {
            parcel.writeInt(0);
        }
        else
        {
            parcel.writeInt(1);
            value.writeToParcel(parcel, 0);
        }
    }

    static void writeStrongBinder(Parcel parcel, IInterface value)
    {
        // A null interface is written as a null binder.
        parcel.writeStrongBinder(value == null ? null : value.asBinder());
    }
}
