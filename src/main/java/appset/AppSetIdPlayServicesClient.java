/*
 * Asks Google Play services for the app set ID. After a version check, doRead schedules a call:
 * AppSetRemoteCall sends the request through AppSetServiceProxy, and AppSetIdCallbackImpl later
 * completes the returned task. When the check fails, a task failed with status 17 is returned
 * without contacting the service. AppSetIdFallbackClient builds this client and reacts to those
 * failure codes.
 */
package appset;

import android.content.Context;

import com.google.android.gms.appset.AppSetIdClient;
import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * <p>
 * The client for the AppSet API.
 */
public final class AppSetIdPlayServicesClient extends GoogleApi<Api.ApiOptions.NoOptions> implements AppSetIdClient
{
    private static final Api.ClientKey<AppSetServiceClient> CLIENT_KEY = new Api.ClientKey<>();
    private static final Api.AbstractClientBuilder<AppSetServiceClient, Api.ApiOptions.NoOptions> CLIENT_FACTORY = new AppSetClientBuilder();

    /**
     * API is built from CLIENT_FACTORY and CLIENT_KEY, so both must stay declared above it; static
     * fields initialize in textual order, and moving them below would pass nulls here.
     */
    private static final Api<Api.ApiOptions.NoOptions> API = new Api<>("AppSet.API", CLIENT_FACTORY, CLIENT_KEY);

    private final Context context;
    private final GoogleApiAvailabilityLight availabilityChecker;

    AppSetIdPlayServicesClient(Context context, GoogleApiAvailabilityLight availabilityChecker)
    {
        super(context, API, Api.ApiOptions.NO_OPTIONS, GoogleApi.Settings.DEFAULT_SETTINGS);
        this.context = context;
        this.availabilityChecker = availabilityChecker;
    }

    /**
     * <p>Gets the AppSet ID from Google Play services.
     *
     * @return A task with the app set ID, or a failed task with status 17 when the availability check fails.
     */
    @Override
    public final Task<AppSetIdInfo> getAppSetIdInfo()
    {
        // The second argument is the minimum Google Play services version accepted; any result
        // other than SUCCESS, such as missing, disabled or outdated, takes the failure branch.
        if (availabilityChecker.isGooglePlayServicesAvailable(context, 212800000) == ConnectionResult.SUCCESS) {
            // With auto-resolve off, a service lacking the REQUIRED features makes the task fail
            // rather than prompting the user to update.
            return doRead(TaskApiCall.<AppSetServiceClient, AppSetIdInfo>builder()
                    .setFeatures(AppSetFeatures.REQUIRED)
                    .run(new AppSetRemoteCall(this))
                    .setAutoResolveMissingFeatures(false)
                    .setMethodKey(27601)
                    .build());
        } else {
            // Status 17 is one of the codes AppSetIdFallbackClient answers by switching to its
            // fallback client.
            return Tasks.forException(new ApiException(new Status(17)));
        }
    }
}
