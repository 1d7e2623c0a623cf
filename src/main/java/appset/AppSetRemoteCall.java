package appset;

import android.os.RemoteException;

import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.common.internal.BaseGmsClient;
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
        AppSetIdPlayServicesClient appSetIdClient = this.client;
        // The casts assume the client object is an AppSetServiceClient whose getService() yields an
        // AppSetServiceProxy; anything else throws ClassCastException.
        BaseGmsClient<?> serviceClient = (AppSetServiceClient) clientObject;
        TaskCompletionSource<AppSetIdInfo> taskCompletionSource = (TaskCompletionSource<AppSetIdInfo>) taskSource;
        AppSetServiceProxy appSetService = (AppSetServiceProxy) serviceClient.getService();
        // The task source is completed later by the callback, not here.
        appSetService.requestAppSetId(new AppSetIdRequestParams(null, null), new AppSetIdCallbackImpl(appSetIdClient, taskCompletionSource));
    }
}
