/*
 * Runs once the service connection exists: it sends a single app set ID request and hands the
 * caller's TaskCompletionSource to a new callback, which completes it when the service replies.
 */
package appset;

import android.os.RemoteException;

import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class AppSetRemoteCall implements RemoteCall<AppSetServiceClient, TaskCompletionSource<AppSetIdInfo>>
{
    public AppSetRemoteCall(AppSetIdPlayServicesClient appSetIdClient) {
        this.client = appSetIdClient;
    }

    public final AppSetIdPlayServicesClient client;

    @Override
    public final void accept(AppSetServiceClient clientObject, TaskCompletionSource<AppSetIdInfo> taskSource) throws RemoteException
    {
        AppSetServiceProxy appSetService = clientObject.getService();
        // Both request fields are null. The task stays pending until the service invokes the
        // callback.
        appSetService.requestAppSetId(new AppSetIdRequestParams(null, null), new AppSetIdCallbackImpl(client, taskSource));
    }
}
