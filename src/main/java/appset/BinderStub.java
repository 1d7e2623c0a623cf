/*
 * Base for binder objects served from this process; attachInterface registers the object under its
 * descriptor, so a caller in the same process gets it back directly from queryLocalInterface.
 */
package appset;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base for binder stubs: checks the interface token of each call and hands it to
 * dispatchTransaction.
 */
public abstract class BinderStub extends Binder implements IInterface
{
    protected BinderStub(String descriptor)
    {
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder()
    {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
    {
        // Codes above LAST_CALL_TRANSACTION are system ones such as the interface query, which
        // Binder answers itself without a token check.
        if (code > LAST_CALL_TRANSACTION)
        {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(getInterfaceDescriptor());
        return dispatchTransaction(code, data, reply, flags);
    }

    protected abstract boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException;
}
