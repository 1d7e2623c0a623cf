package appset;

public final class AppSetRemoteCall implements B1.i_2
{
    public AppSetRemoteCall(AppSetIdPlayServicesClient appSetIdClient) {
        this.client = appSetIdClient;
    }

    public final AppSetIdPlayServicesClient client;

    @Override
    public final void a(Object clientObject, Object taskSource)
    {
        AppSetIdPlayServicesClient appSetIdClient = this.client;
        // The casts assume the client object is an AppSetServiceClient whose D() yields an
        // AppSetServiceProxy; anything else throws ClassCastException.
        C1.c_2 serviceClient = (AppSetServiceClient) clientObject;
        U1.j_2 taskCompletionSource = (U1.j_2) taskSource;
        AppSetServiceProxy appSetService = (AppSetServiceProxy) serviceClient.D();
        // The task source is completed later by the callback, not here.
        appSetService.requestAppSetId(new w1.d_2(null, null), new AppSetIdCallbackImpl(appSetIdClient, taskCompletionSource));
    }
}
