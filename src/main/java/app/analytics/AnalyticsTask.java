/*
 * Base of the queued analytics calls: run skips execute and calls onFallback when the service is
 * disabled. When execute throws, run reports the exception through handleError and then also calls
 * onFallback.
 */
package app.analytics;

import android.os.RemoteException;

abstract class AnalyticsTask implements Runnable
{
	final long startTime;

	final long endTime;

	final AnalyticsService service;

	final boolean reportErrors;

	AnalyticsTask(final AnalyticsService service, final boolean reportErrors)
	{
		super();
		this.service = service;
		// Both readings are taken at construction, so they date the triggering call rather than
		// the moment the queue runs the task.
		this.startTime = service.clock.currentTimeMillis();
		this.endTime = service.clock.elapsedRealtime();
		this.reportErrors = reportErrors;
	}

	abstract void execute() throws RemoteException;

	protected void onFallback()
	{
	}

	@Override
	public final void run()
	{
		if (AnalyticsService.isDisabled(this.service))
		{
			this.onFallback();
			return;
		}
		try
		{
			this.execute();
		}
		catch (Exception ex)
		{
			AnalyticsService.handleError(this.service, ex, false, this.reportErrors);
			this.onFallback();
		}
	}
}
