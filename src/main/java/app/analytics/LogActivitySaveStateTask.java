/*
 * Reports the save-instance-state callback to the remote service together with the listener's
 * ResultCallback, which the remote side can answer with a bundle that the listener merges into the
 * saved state.
 */
package app.analytics;

import android.app.Activity;
import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.dynamic.ObjectWrapper;

final class LogActivitySaveStateTask extends AnalyticsTask
{
	private final Activity activity;

	private final ResultCallback callback;

	private final ActivityLifecycleListener listener;

	LogActivitySaveStateTask(final ActivityLifecycleListener listener, final Activity activity,
			final ResultCallback callback)
	{
		super(listener.service, true);
		this.listener = listener;
		this.activity = activity;
		this.callback = callback;
	}

	@Override
	final void execute() throws RemoteException
	{
		// endTime, not startTime, goes with the call, as for the other lifecycle tasks.
		Preconditions.checkNotNull(AnalyticsService.getRemoteService(this.listener.service)).onActivitySaveInstanceState(
				ObjectWrapper.wrap(this.activity), this.callback, this.endTime);
	}
}
