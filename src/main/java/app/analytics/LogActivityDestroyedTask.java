package app.analytics;

import android.app.Activity;
import android.os.RemoteException;

import util.ServiceProvider;
import wrapper.ParcelHelper;

/**
 * Reports the activity destruction with endTime, the elapsed-realtime reading taken when the
 * lifecycle callback queued the task.
 */
final class LogActivityDestroyedTask extends AnalyticsTask
{
	private final Activity activity;

	private final ActivityLifecycleListener listener;

	LogActivityDestroyedTask(final ActivityLifecycleListener listener, final Activity activity)
	{
		super(listener.service, true);
		this.listener = listener;
		this.activity = activity;
	}

	@Override
	final void execute() throws RemoteException
	{
		((IAnalyticsService) ServiceProvider.checkNotNull(AnalyticsService.getRemoteService(this.listener.service))).onActivityDestroyed(
				ParcelHelper.wrap(this.activity), this.endTime);
	}
}
