package appset;

import android.content.Context;

import com.google.android.gms.appset.AppSetIdClient;
import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

  /**
   * Asks Google Play services first and turns to the AppSetIdTimer client only for specific
   * failure codes.
   */
  public final class AppSetIdFallbackClient implements AppSetIdClient
{
    public AppSetIdFallbackClient(Context context)
    {
        GoogleApiAvailabilityLight availabilityChecker = GoogleApiAvailabilityLight.getInstance();
        this.primaryClient = new AppSetIdPlayServicesClient(
                context, availabilityChecker
        );
        this.fallbackClient = AppSetIdTimer.getInstance(context);
    }
     private final AppSetIdClient primaryClient;
     private final AppSetIdClient fallbackClient;

    @Override
    public final Task<AppSetIdInfo> getAppSetIdInfo() {
        return
         this.primaryClient
                .getAppSetIdInfo()
                .continueWithTask(task -> {
                    // Only a failed, not cancelled task whose exception is an ApiException has its
                    // code mapped; every other task passes through unchanged.
                    if (!task.isSuccessful()) {
                        if (!task.isCanceled()) {
                            Exception exception = task.getException();
                            if (exception instanceof ApiException) {
                                int code = ((ApiException) exception).getStatusCode();
                                // Code 17 is also what primaryClient returns when its availability
                                // check fails, so that case reaches the fallback too.
                                if (code == 43001 || code == 43002 || code == 43003 || code == 17) {
                                    // Google Play services can't provide the ID: ask the fallback client
                                   return this.fallbackClient.getAppSetIdInfo();
                                } else if (code == 43000) {
                                    // For codes 43000 and 15 the ApiException is replaced by a plain
                                    // Exception, so callers no longer see the status code.
                                    return Tasks.forException(new Exception(
                                                    "Failed to get app set ID due to an internal error. Please try again later.")
                                            );
                                } else if (code == 15) {
                                    return Tasks.forException(new Exception(
                                            "The operation to get app set ID timed out. Please try again later.")
                                    );
                                }
                            }
                        }
                    }
                    // Other codes and exceptions of other types are returned as the original task.
                    return task;
                });
    }
}
