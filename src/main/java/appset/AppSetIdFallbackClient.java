package appset;

import android.content.Context;

  /**
   * Asks Google Play services first and turns to the AppSetIdTimer client only for specific
   * failure codes.
   */
  public final class AppSetIdFallbackClient implements w1.b_2
{
    public AppSetIdFallbackClient(Context context)
    {
        z1.g_2 availabilityChecker = z1.g_2.f();
        this.primaryClient = new AppSetIdPlayServicesClient(
                context, availabilityChecker
        );
        this.fallbackClient = AppSetIdTimer.getInstance(context);
    }
     private final w1.b_2 primaryClient;
     private final w1.b_2 fallbackClient;

    @Override
    public final U1.i_2 b() {
        return
         this.primaryClient
                .b()
                .g(task -> {
                    // Only a task for which m() and k() are both false and whose exception is an
                    // A1.b_2 has its code mapped; every other task passes through unchanged.
                    if (!task.m()) {
                        if (!task.k()) {
                            Exception execution = task.i();
                            if (execution instanceof A1.b_2) {
                                int code = ((A1.b_2) execution).b();
                                // Code 17 is also what primaryClient returns when its availability
                                // check fails, so that case reaches the fallback too.
                                if (code == 43001 || code == 43002 || code == 43003 || code == 17) {
                                    // Google Play services can't provide the ID: ask the fallback client
                                   return this.fallbackClient.b();
                                } else if (code == 43000) {
                                    // For codes 43000 and 15 the A1.b_2 is replaced by a plain
                                    // Exception, so callers no longer see the status code.
                                    return U1.l_2.b(new Exception(
                                                    "Failed to get app set ID due to an internal error. Please try again later.")
                                            );
                                } else if (code == 15) {
                                    return U1.l_2.b(new Exception(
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
