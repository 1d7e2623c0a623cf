/*
 * Logs a named event with its origin and parameter bundle to the remote service, forwarding flag1
 * and flag2 unchanged together with a timestamp chosen in execute.
 */
package app.analytics;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;

final class LogEventWithTimestampTask extends AnalyticsTask
{
	private final String name;

	private final String origin;

	private final Bundle params;

	private final AnalyticsService analyticsService;

	private final Long timestamp;

	private final boolean flag1;

	private final boolean flag2;

	LogEventWithTimestampTask(final AnalyticsService analyticsService, final Long timestamp, final String name,
			final String origin, final Bundle params, final boolean flag1, final boolean flag2)
	{
		super(analyticsService, true);
		this.analyticsService = analyticsService;
		this.timestamp = timestamp;
		this.name = name;
		this.origin = origin;
		this.params = params;
		this.flag1 = flag1;
		this.flag2 = flag2;
	}

	@Override
	final void execute() throws RemoteException
	{
		long eventTimestamp;
		// A null timestamp falls back to startTime, the wall-clock time when this task was built.
		// For example, a task created at 1700 ms with no timestamp logs 1700, while an explicit
		// 1200 is sent as 1200.
		if (this.timestamp == null)
		{
			eventTimestamp = this.startTime;
		}
		else
		{
			eventTimestamp = this.timestamp.longValue();
		}
		Preconditions.checkNotNull(AnalyticsService.getRemoteService(analyticsService)).logEvent(name, origin, params,
				flag1, flag2, eventTimestamp);
	}
}
