/*
 * Factory that Google Play services' Api uses to create the app set service client when a
 * connection is set up; the API takes no options.
 */
package appset;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;

final class AppSetClientBuilder extends Api.AbstractClientBuilder<AppSetServiceClient, Api.ApiOptions.NoOptions>
{
    @Override
    public AppSetServiceClient buildClient(Context context, Looper looper, ClientSettings settings, Api.ApiOptions.NoOptions options,
            ConnectionCallbacks callbacks, OnConnectionFailedListener listener)
    {
        // The options argument is dropped since there are none; everything else goes to the
        // client.
        return new AppSetServiceClient(context, looper, settings, callbacks, listener);
    }
}
