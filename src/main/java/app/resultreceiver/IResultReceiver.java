/*
 * Binder interface with a single call, onReceiveResult(int, Bundle), used on both sides of a
 * process boundary. Stub receives transactions and dispatches them to its own onReceiveResult.
 * Proxy, which asInterface returns for a binder from another process, packs the same call into a
 * Parcel and sends it one-way. Both sides rely on transaction code 1, the DESCRIPTOR token, and a
 * Bundle layout of a 0/1 presence flag followed by the bundle, which ParcelUtils.readParcelable
 * decodes.
 */
package app.resultreceiver;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IResultReceiver extends IInterface {
    /**
     * Built at class load by replacing every '$' with '.'. The same string is written as the token
     * by Proxy, enforced in onTransact and returned for INTERFACE_TRANSACTION.
     */
    final static String DESCRIPTOR = "android$support$v4$os$IResultReceiver".replace('$', '.');

    void onReceiveResult(int resultCode, Bundle resultData) ;

    abstract class Stub extends Binder implements IResultReceiver {
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IResultReceiver asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                // A binder in this process returns the Stub itself from queryLocalInterface, so
                // calls skip marshalling. When that gives null or a non-IResultReceiver, a Proxy
                // wraps the binder and every call goes through transact.
                return (iin != null && iin instanceof IResultReceiver) ? (IResultReceiver)iin : new Proxy(obj);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            // Codes in the user transaction range must carry this interface's token.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(descriptor);
            }
            switch(code) {
                case 1:
                    // Fields are read in the order Proxy writes them: result code, then presence
                    // flag and bundle. Nothing is written to reply, which matches the one-way
                    // send.
                    this.onReceiveResult(data.readInt(), (Bundle)ParcelUtils.readParcelable(data, Bundle.CREATOR));
                    return true;
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(descriptor);
                    return true;
                default:
                    // Any other code, including unknown ones, falls through to Binder's own
                    // handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IResultReceiver {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onReceiveResult(int resultCode, Bundle resultData) {
                Parcel data = Parcel.obtain();
                try {
                    // The token must be written first because enforceInterface in onTransact reads
                    // it before any argument.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(resultCode);
                    // A null bundle is sent as flag 0 alone and arrives as null on the receiving
                    // side.
                    if (resultData != null) {
                        data.writeInt(1);
                        resultData.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // FLAG_ONEWAY makes transact return without waiting for the receiver, which is
                    // why no reply parcel is supplied.
                    this.remote.transact(1, data, null, IBinder.FLAG_ONEWAY);
                } catch (RemoteException e) {
                    // one-way call; an unreachable remote is ignored
                } finally {
                    // Recycling sits in finally so the parcel is returned on both the normal and
                    // the exception path.
                    data.recycle();
                }
            }
        }
    }

    abstract class ParcelUtils {

        private static Object readParcelable(Parcel in, Parcelable.Creator creator) {
            // A non-zero flag means a bundle follows at the current parcel position, and the
            // creator reads it from there.
            return in.readInt() != 0 ? creator.createFromParcel(in) : null;
        }
    }
}
