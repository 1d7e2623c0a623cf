/*
 * Builds the app set ID request parcel, writing the parameters and then the callback binder, and
 * sends it through AbstractProxy.transact, which recycles the parcel afterwards.
 */
package appset;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public final class AppSetServiceProxy extends AbstractProxy implements IInterface
{
    AppSetServiceProxy(IBinder iBinder)
    {
        super(iBinder, "com.google.android.gms.appset.internal.IAppSetService");
    }
    public final void requestAppSetId(AppSetIdRequestParams appSetIdRequest, AppSetIdCallback appSetIdCallback)
    {
        Parcel parcel = newRequestParcel();
        ParcelHelper.writeParcelable(parcel, appSetIdRequest);
        ParcelHelper.writeStrongBinder(parcel, appSetIdCallback);
        transact(1, parcel);
    }
}
