/*
 * Asks the remote service for the app instance id, which arrives later through the given
 * ResultCallback.
 */
package app.analytics;

import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;

final class GetAppInstanceIdTask extends AnalyticsTask
{
	private final ResultCallback callback;

	private final AnalyticsService analyticsService;

	GetAppInstanceIdTask(final AnalyticsService analyticsService, final ResultCallback callback)
	{
		super(analyticsService, true);
		this.analyticsService = analyticsService;
		this.callback = callback;
	}

	@Override
	final void execute() throws RemoteException
	{
		Preconditions.checkNotNull(AnalyticsService.getRemoteService(analyticsService)).getAppInstanceId(callback);
	}

	@Override
	protected final void onFallback()
	{
		// Answering null on the fallback path wakes any waitForResult caller at once instead of
		// leaving it to time out.
		callback.onResult(null);
	}
}
