/*
 * Sets a user property on the remote service by sending the name, the origin, the value wrapped in
 * an ObjectWrapper, a flag and startTime. There is no fallback override, so the disabled path does
 * nothing and a failure only reaches handleError.
 */
package app.analytics;

import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.dynamic.ObjectWrapper;

final class SetUserPropertyTask extends AnalyticsTask
{
	private final boolean flag;

	private final String name;

	private final String origin;

	private final AnalyticsService analyticsService;

	private final Object value;

	SetUserPropertyTask(final AnalyticsService analyticsService, final String name, final String origin, final Object value,
			final boolean flag)
	{
		super(analyticsService, true);
		this.analyticsService = analyticsService;
		this.name = name;
		this.origin = origin;
		this.value = value;
		this.flag = flag;
	}

	@Override
	final void execute() throws RemoteException
	{
		Preconditions.checkNotNull(AnalyticsService.getRemoteService(analyticsService)).setUserProperty(name, origin,
				ObjectWrapper.wrap(value), flag, startTime);
	}
}
