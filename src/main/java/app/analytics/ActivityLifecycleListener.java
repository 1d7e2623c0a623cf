/*
 * Forwards each activity lifecycle callback to the analytics service by wrapping the activity in a
 * task and handing it to AnalyticsService.enqueue. Each task is built on the calling thread, so
 * its timestamps reflect the callback time rather than the time it runs.
 */
package app.analytics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

final class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks
{
	final AnalyticsService service;

	ActivityLifecycleListener(final AnalyticsService service)
	{
		super();
		this.service = service;
	}

	public final void onActivityCreated(final Activity activity, final Bundle bundle)
	{
		AnalyticsService.enqueue(this.service, new LogScreenViewTask(this, bundle, activity));
	}

	public final void onActivityDestroyed(final Activity activity)
	{
		AnalyticsService.enqueue(this.service, new LogActivityDestroyedTask(this, activity));
	}

	public final void onActivityPaused(final Activity activity)
	{
		AnalyticsService.enqueue(this.service, new LogActivityPausedTask(this, activity));
	}

	public final void onActivityResumed(final Activity activity)
	{
		AnalyticsService.enqueue(this.service, new LogActivityResumedTask(this, activity));
	}

	public final void onActivitySaveInstanceState(final Activity activity, final Bundle bundle)
	{
		final ResultCallback callback = new ResultCallback();
		AnalyticsService.enqueue(this.service, new LogActivitySaveStateTask(this, activity, callback));
		// Blocks the lifecycle thread for at most 50 ms; a null result, from a timeout or a null
		// reply, leaves the outgoing bundle untouched. The save task has no onFallback override,
		// so on that path the wait runs its full 50 ms.
		final Bundle result = callback.waitForResult(50L);
		if (result != null)
		{
			bundle.putAll(result);
		}
	}

	public final void onActivityStarted(final Activity activity)
	{
		AnalyticsService.enqueue(this.service, new LogActivityStartedTask(this, activity));
	}

	public final void onActivityStopped(final Activity activity)
	{
		AnalyticsService.enqueue(this.service, new LogActivityStoppedTask(this, activity));
	}
}
