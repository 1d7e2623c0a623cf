/*
 * Sends a consent bundle to the remote setConsent together with a ResultCallback and startTime,
 * the wall-clock time at which the task was built. On the fallback path the callback receives
 * null, so a waiter does not hang until its timeout.
 */
package app.analytics;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;

final class SetConsentTask extends AnalyticsTask
{
    private final ResultCallback callback;

    private final Bundle params;

    private final AnalyticsService analyticsService;

    SetConsentTask(final AnalyticsService analyticsService, final Bundle params, final ResultCallback callback)
    {
        super(analyticsService, true);
        this.analyticsService = analyticsService;
        this.params = params;
        this.callback = callback;
    }

    @Override
    final void execute() throws RemoteException {
        Preconditions.checkNotNull(AnalyticsService.getRemoteService(analyticsService)).setConsent(params, callback, startTime);
    }

    @Override
    protected final void onFallback() {
        callback.onResult(null);
    }
}
