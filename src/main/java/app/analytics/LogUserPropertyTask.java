/*
 * Sends a name, a string value and a flag to the remote logUserProperty, with the ResultCallback
 * receiving the reply. On the fallback path the callback gets null, so a waiting caller returns
 * immediately.
 */
package app.analytics;

import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;

final class LogUserPropertyTask extends AnalyticsTask
{
	private final ResultCallback callback;

	private final boolean flag;

	private final String name;

	private final AnalyticsService analyticsService;

	private final String value;

	LogUserPropertyTask(final AnalyticsService analyticsService, final String name, final String value, final boolean flag,
			final ResultCallback callback)
	{
		super(analyticsService, true);
		this.analyticsService = analyticsService;
		this.name = name;
		this.value = value;
		this.flag = flag;
		this.callback = callback;
	}

	@Override
	final void execute() throws RemoteException
	{
		Preconditions.checkNotNull(AnalyticsService.getRemoteService(analyticsService)).logUserProperty(name, value, flag, callback);
	}

	@Override
	protected final void onFallback()
	{
		callback.onResult(null);
	}
}
