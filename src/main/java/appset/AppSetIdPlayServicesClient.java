package appset;

import android.content.Context;

import com.google.android.gms.common.api.Status;

import w1.h_2;

/**
 * <p>
 * The client for the AppSet API.
 */
public final class AppSetIdPlayServicesClient extends A1.d_2 implements w1.b_2
{
    private static final A1.a_2.g_2 CLIENT_KEY = new A1.a_2.g_2();
    private static final A1.a_2.a_3 CLIENT_FACTORY = new AppSetClientBuilder();

    /**
     * Static, so every client instance shares one API name, factory and key.
     */
    private static final A1.a_2 API = new A1.a_2("AppSet.API", CLIENT_FACTORY, CLIENT_KEY);

    private final Context context;
    private final z1.g_2 availabilityChecker;

    AppSetIdPlayServicesClient(Context context, z1.g_2 availabilityChecker)
    {
        super(context, API, A1.a_2.d_2.a, A1.d_2.a_2.c);
        this.context = context;
        this.availabilityChecker = availabilityChecker;
    }

    /**
     * <p>Gets the AppSet ID from Google Play services.
     *
     * @return A task with the app set ID, or a failed task with status 17 when the availability check fails.
     */
    @Override
    public final U1.i_2 b()
    {
        // Only a 0 from the check against 212800000 sends the remote call; any other value fails
        // at once with status 17, which AppSetIdFallbackClient routes to the fallback client.
        if (availabilityChecker.h(context, 212800000) == 0) {
            return e(com.google.android.gms.common.api.internal.c_2.a()
                    .d(h_2.a)
                    .b(new AppSetRemoteCall(this))
                    .c(false)
                    .e(27601)
                    .a());
        } else {
            return U1.l_2.b(new A1.b_2(new Status(17)));
        }
    }
}
