package appset;

import android.os.Parcel;

import com.google.android.gms.common.api.Status;

/**
 * Binder stub that receives the result of an app set ID request.
 */
public abstract class AppSetIdCallbackStub extends BinderStub implements AppSetIdCallback
{
    /**
     * Creates a new stub object.
     */
    public AppSetIdCallbackStub()
    {
        // This descriptor must match the one the service uses when calling back.
        super("com.google.android.gms.appset.internal.IAppSetIdCallback");
    }

    /**
     * Handles transaction code 1 by reading the status and the result and passing them to {@link #onResult}.
     */
    @Override
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        if (code == 1) {
            // The status is read before the result; this must match the order in which the service
            // writes them.
            onResult(ParcelHelper.readParcelable(data, Status.CREATOR), ParcelHelper.readParcelable(data, AppSetIdResult.CREATOR));
            return true;
        }
        return false;
    }

}
