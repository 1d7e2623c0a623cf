/*
 * Reports activity creation to the remote service along with a filtered copy of the creation
 * bundle.
 */
package app.analytics;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.dynamic.ObjectWrapper;

final class LogScreenViewTask extends AnalyticsTask
{
	private final Activity activity;

	private final Bundle extras;

	private final ActivityLifecycleListener listener;

	LogScreenViewTask(final ActivityLifecycleListener listener, final Bundle extras, final Activity activity)
	{
		super(listener.service, true);
		this.listener = listener;
		this.extras = extras;
		this.activity = activity;
	}

	@Override
	final void execute() throws RemoteException
	{
		// Null extras send a null bundle. Non-null extras always send a new bundle holding at most
		// the screen_service entry, and only when that entry is itself a Bundle; for example,
		// extras holding that key as a String yield an empty bundle.
		Bundle bundle = null;
		if (this.extras != null)
		{
			bundle = new Bundle();
			if (this.extras.containsKey("com.google.app_measurement.screen_service"))
			{
				final Object value = this.extras.get("com.google.app_measurement.screen_service");
				if (value instanceof Bundle)
				{
					bundle.putBundle("com.google.app_measurement.screen_service", (Bundle) value);
				}
			}
		}
		Preconditions.checkNotNull(AnalyticsService.getRemoteService(this.listener.service)).onActivityCreated(
				ObjectWrapper.wrap(this.activity), bundle, this.endTime);
	}
}
