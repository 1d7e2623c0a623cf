package appset;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

/**
 * Base class for proxy implementations of IInterface. This maintains the object used by proxies, and defines some common functions.
 */
public abstract class AbstractProxy implements IInterface
{
    /**
     * Constructs a Proxy with the IBinder to be used by the proxy implementation.
     * @param iBinder the binder to be used for RPCs.
     * @param descriptor ignored; the IAppSetService descriptor is always used.
     */
    protected AbstractProxy(IBinder iBinder, String descriptor)
    {
        this.binder = iBinder;
        // The descriptor argument is ignored, so every subclass writes the IAppSetService token.
        this.descriptor = "com.google.android.gms.appset.internal.IAppSetService";
    }
    /**
     * Used by subclasses to send a request parcel; the parcel is recycled afterwards.
     * Always sends transaction code 1, and a RemoteException is rethrown unchecked.
     */
    protected final void transact(int opcode, Parcel parcel) {
        try {
            Parcel reply = Parcel.obtain();
            try {
                this.binder.transact(1, parcel, reply, 0);
                reply.readException();
            } finally {
                // Both parcels are recycled even when the call fails, so callers must not reuse
                // the request parcel afterwards.
                parcel.recycle();
                reply.recycle();
            }
        } catch (Throwable thrown) {
            // Checked exceptions such as RemoteException leave this method without being declared.
            throw sneakyThrow(thrown);
        }
    }
    /**
     * Used by subclasses to init the Parcel data with the descriptor.
     */
    protected final Parcel newRequestParcel() {
        Parcel obtain = Parcel.obtain();
        // The token is written first so the service can check the interface before reading
        // arguments.
        obtain.writeInterfaceToken(this.descriptor);
        return obtain;
    }

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private final IBinder binder;
    private final String descriptor;
}
