package appset;

import com.google.android.gms.common.api.Status;

/**
 * Completes the task with the received app set ID, or with the failure status.
 */
final class AppSetIdCallbackImpl extends AppSetIdCallbackStub
{
    AppSetIdCallbackImpl(AppSetIdPlayServicesClient appSetIdClient, U1.j_2 taskCompletionSource)
    {
        super();
        this.completionSource = taskCompletionSource;
    }
    final U1.j_2 completionSource;

    @Override
    public final void onResult(Status status, w1.f_2 appSetIdResult)
    {
        // A null result stays null, so the status alone decides how the task source is completed.
        B1.k_2.a(status,
                appSetIdResult != null ?
                        new w1.c_2(appSetIdResult.d(), appSetIdResult.a())
                        :
                        null,
                completionSource
        );
    }
}
