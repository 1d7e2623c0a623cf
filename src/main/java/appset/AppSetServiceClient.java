/*
 * Binds to the app set service in Google Play services through its start action and wraps the
 * returned binder in AppSetServiceProxy, with the descriptor naming the remote interface.
 * AppSetClientBuilder creates it; GmsClient drives the connection and the callbacks.
 */
package appset;

import android.content.Context;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

/**
 * Connection to the app set service of Google Play services.
 */
final class AppSetServiceClient extends GmsClient<AppSetServiceProxy>
{
    AppSetServiceClient(Context context, Looper looper, ClientSettings settings, ConnectionCallbacks callbacks,
            OnConnectionFailedListener listener)
    {
        super(context, looper, 300, settings, callbacks, listener);
    }

    @Override
    protected AppSetServiceProxy createServiceInterface(IBinder binder)
    {
        // No binder means no proxy, so null is returned instead of a proxy over nothing.
        return binder == null ? null : new AppSetServiceProxy(binder);
    }

    @Override
    protected String getServiceDescriptor()
    {
        return "com.google.android.gms.appset.internal.IAppSetService";
    }

    @Override
    protected String getStartServiceAction()
    {
        return "com.google.android.gms.appset.service.START";
    }
}
