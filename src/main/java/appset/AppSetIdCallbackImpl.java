/*
 * Bridges the binder callback to a task: the service calls onResult through the stub, and the
 * status and result it sends settle the TaskCompletionSource that was handed in when the request
 * was made.
 */
package appset;

import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskUtil;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Completes the task with the received app set ID, or with the failure status.
 */
final class AppSetIdCallbackImpl extends AppSetIdCallbackStub
{
    AppSetIdCallbackImpl(AppSetIdPlayServicesClient appSetIdClient, TaskCompletionSource<AppSetIdInfo> taskCompletionSource)
    {
        super();
        // This is the task the caller of getAppSetIdInfo waits on.
        this.completionSource = taskCompletionSource;
    }
    final TaskCompletionSource<AppSetIdInfo> completionSource;

    @Override
    public final void onResult(Status status, AppSetIdResult appSetIdResult)
    {
        // A successful status sets the built AppSetIdInfo as the result, or null when no result
        // arrived; any other status fails the task with an ApiException carrying that status.
        TaskUtil.setResultOrApiException(status,
                appSetIdResult != null ?
                        new AppSetIdInfo(appSetIdResult.getId(), appSetIdResult.getScope())
                        :
                        null,
                completionSource
        );
    }
}
