/*
 * Request parameters written into a Parcel for the app set service: two strings, either may be
 * null.
 */
package appset;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parameters of an app set ID request: two optional strings.
 */
public final class AppSetIdRequestParams implements Parcelable
{
    private final String first;
    private final String second;

    public AppSetIdRequestParams(String first, String second)
    {
        this.first = first;
        this.second = second;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        // Written in field order; whatever reads them must take them in the same order.
        parcel.writeString(first);
        parcel.writeString(second);
    }
}
