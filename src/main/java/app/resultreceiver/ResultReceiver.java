/*
 * Parcelable result callback. A receiver built in this process becomes a ReceiverWrapper binder
 * the first time it is written to a parcel, and the copy read back from a parcel holds an
 * IResultReceiver for that binder instead. Calls arriving at the wrapper end in this object's
 * overridable onReceiveResult.
 */
package app.resultreceiver;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

public class ResultReceiver implements Parcelable {
    /**
     * True only for instances made with the Handler constructor. The Parcel constructor sets it to
     * false.
     */
    final boolean isLocal;
    IResultReceiver receiver;
    final Handler handler;

    protected void onReceiveResult(int resultCode, Bundle resultData) {
    }

    /**
     * The original: results reach onReceiveResult through handler, or directly when it is null.
     */
    public ResultReceiver(Handler handler) {
        this.isLocal = true;
        this.handler = handler;
    }

    ResultReceiver(Parcel in) {
        this.isLocal = false;
        this.handler = null;
        // This side has no handler and only holds the remote interface. It stays null when the
        // parcel carried a null binder.
        this.receiver = IResultReceiver.Stub.asInterface(in.readStrongBinder());
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        synchronized(this) {
            // The wrapper is created lazily under the lock, so repeated or concurrent writes share
            // one binder and every parcelled copy reaches the same object.
            if (this.receiver == null) {
                this.receiver = new ReceiverWrapper();
            }

            dest.writeStrongBinder(this.receiver.asBinder());
        }
    }

    class ReceiveRunnable implements Runnable {
        final int resultCode;
        final Bundle resultData;

        ReceiveRunnable(int resultCode, Bundle resultData) {
            this.resultCode = resultCode;
            this.resultData = resultData;
        }

        public void run() {
            ResultReceiver.this.onReceiveResult(this.resultCode, this.resultData);
        }
    }

    class ReceiverWrapper extends IResultReceiver.Stub {

        public void onReceiveResult(int resultCode, Bundle resultData) {
            if (ResultReceiver.this.handler != null) {
                // The outer instance is named explicitly so the Runnable calls back into this
                // ResultReceiver on the handler's thread.
                ResultReceiver.this.handler.post(ResultReceiver.this. new ReceiveRunnable(resultCode, resultData));
            } else {
                ResultReceiver.this.onReceiveResult(resultCode, resultData);
            }

        }
    }
    /**
     * Rebuilds a receiver through the Parcel constructor, which reads the strong binder that
     * writeToParcel wrote.
     */
    public static final Creator<ResultReceiver> CREATOR = new Creator<ResultReceiver>() {
        public ResultReceiver createFromParcel(Parcel in) {
            return new ResultReceiver(in);
        }

        public ResultReceiver[] newArray(int size) {
            return new ResultReceiver[size];
        }
    };
}
