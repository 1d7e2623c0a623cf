/*
 * Tells the remote service that an activity started, sending the activity wrapped in an
 * ObjectWrapper and the endTime reading taken at task creation. A null remote service makes
 * checkNotNull throw inside execute.
 */
package app.analytics;

import android.app.Activity;
import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.dynamic.ObjectWrapper;

final class LogActivityStartedTask extends AnalyticsTask
{
	private final Activity activity;

	private final ActivityLifecycleListener listener;

	LogActivityStartedTask(final ActivityLifecycleListener listener, final Activity activity)
	{
		super(listener.service, true);
		this.listener = listener;
		this.activity = activity;
	}

	@Override
	final void execute() throws RemoteException
	{
		Preconditions.checkNotNull(AnalyticsService.getRemoteService(this.listener.service)).onActivityStarted(
				ObjectWrapper.wrap(this.activity), this.endTime);
	}
}
