/*
 * Checks the app's ResultReceiver across parceling and binder calls, recording each delivery in
 * received as a code:value string. A receiver written to a Parcel and read back through CREATOR
 * has a receiver field whose onReceiveResult reaches the original's onReceiveResult. That happens
 * directly when the original had no handler and through its handler otherwise. The second test
 * checks that IResultReceiver.Stub.asInterface wraps a binder with no local interface in a proxy
 * that marshals each call through transact to the stub.
 */
package app.resultreceiver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResultReceiverTest {
    private final List<String> received = new ArrayList<>();

    private ResultReceiver original(Handler handler) {
        return new ResultReceiver(handler) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                // Null data is recorded as the text null, so the list shows entries such as
                // 2:null.
                received.add(resultCode + ":" + (resultData == null ? null : resultData.getString("k")));
            }
        };
    }

    private static ResultReceiver throughParcel(ResultReceiver receiver) {
        Parcel parcel = Parcel.obtain();
        receiver.writeToParcel(parcel, 0);
        // The parcel is rewound before reading; otherwise createFromParcel would start at the end
        // of what was written.
        parcel.setDataPosition(0);
        ResultReceiver copy = ResultReceiver.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    @Test
    public void copyDeliversToOriginalDirectlyOrThroughHandler() {
        Bundle data = new Bundle();
        data.putString("k", "v");
        // With no handler, delivery is synchronous, so the result is already recorded on the next
        // line.
        throughParcel(original(null)).receiver.onReceiveResult(1, data);
        assertEquals(List.of("1:v"), received);

        // With a main-looper handler the call only posts the delivery, so received still has one
        // entry at first.
        throughParcel(original(new Handler(Looper.getMainLooper()))).receiver.onReceiveResult(2, null);
        assertEquals(1, received.size());
        // Idling the main looper runs the posted delivery, adding 2:null after 1:v.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("1:v", "2:null"), received);
    }

    @Test
    public void proxyMarshalsResultsForRemoteBinder() {
        IResultReceiver.Stub stub = new IResultReceiver.Stub() {
            @Override
            public void onReceiveResult(int resultCode, Bundle resultData) {
                received.add(resultCode + ":" + (resultData == null ? null : resultData.getString("k")));
            }
        };
        // A binder with no local interface, as one from another process looks.
        Binder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // Forwarding to the stub's transact makes the stub decode and dispatch the parcel
                // as it would for a call from another process.
                return stub.transact(code, data, reply, flags);
            }
        };
        IResultReceiver proxy = IResultReceiver.Stub.asInterface(remote);
        // asInterface must return a proxy, not the stub itself, because this binder offers no
        // local interface.
        assertNotSame(stub, proxy);
        Bundle data = new Bundle();
        data.putString("k", "w");
        // Binder.transact on a same-process binder calls onTransact directly, so both results, the
        // null bundle included, are recorded before the assertion.
        proxy.onReceiveResult(3, data);
        proxy.onReceiveResult(4, null);
        assertEquals(List.of("3:w", "4:null"), received);
    }
}
