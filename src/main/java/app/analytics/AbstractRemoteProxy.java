/*
 * Base for Binder client proxies: a subclass gets a parcel from obtainParcel, which already
 * carries the descriptor as interface token, writes its arguments into it, then passes it to
 * transact with a method code.
 */
package app.analytics;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class AbstractRemoteProxy implements IInterface
{
	private final IBinder binder;

	private final String descriptor;

	protected AbstractRemoteProxy(final IBinder binder, final String descriptor)
	{
		super();
		this.binder = binder;
		this.descriptor = descriptor;
	}

	public final IBinder asBinder()
	{
		return this.binder;
	}

	protected final void transact(final int code, final Parcel parcel) throws RemoteException
	{
		final Parcel reply = Parcel.obtain();
		try
		{
			this.binder.transact(code, parcel, reply, 0);
			reply.readException();
		}
		finally
		{
			// transact owns the parcel. It is recycled here even when the call fails, so callers
			// must not touch it afterwards.
			parcel.recycle();
			reply.recycle();
		}
	}

	protected final Parcel obtainParcel()
	{
		final Parcel obtain = Parcel.obtain();
		obtain.writeInterfaceToken(this.descriptor);
		return obtain;
	}
}
