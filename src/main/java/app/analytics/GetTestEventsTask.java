/*
 * Asks the remote service for test events under the given name, with the reply arriving through
 * the ResultCallback.
 */
package app.analytics;

import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;

final class GetTestEventsTask extends AnalyticsTask
{
	private final ResultCallback callback;

	private final String name;

	private final AnalyticsService analyticsService;

	GetTestEventsTask(final AnalyticsService analyticsService, final String name, final ResultCallback callback)
	{
		super(analyticsService, true);
		this.analyticsService = analyticsService;
		this.name = name;
		this.callback = callback;
	}

	@Override
	final void execute() throws RemoteException
	{
		Preconditions.checkNotNull(AnalyticsService.getRemoteService(this.analyticsService)).getTestEvents(this.name, this.callback);
	}

	@Override
	protected final void onFallback()
	{
		// On the disabled or failing path the callback receives null, so a waiting caller returns
		// without sitting out its timeout.
		this.callback.onResult(null);
	}
}
