/*
 * Queued remote call that sends a fixed code 5, the name, the wrapped value and two wrapped nulls
 * to the remote deleteUserData.
 */
package app.analytics;

import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.dynamic.ObjectWrapper;

final class DeleteUserDataTask extends AnalyticsTask
{
	private final String name;

	private final AnalyticsService analyticsService;

	private final Object value;

	DeleteUserDataTask(final AnalyticsService analyticsService, final boolean flag, final int code, final String name, final Object value,
			final Object secondValue, final Object thirdValue)
	{
		// Of the constructor arguments only name and value reach the remote call, and reportErrors
		// is false, so a failure reaches handleError with that flag off.
		super(analyticsService, false);
		this.analyticsService = analyticsService;
		this.name = name;
		this.value = value;
	}

	@Override
	final void execute() throws RemoteException
	{
		Preconditions.checkNotNull(AnalyticsService.getRemoteService(analyticsService)).deleteUserData(5, name, ObjectWrapper.wrap(value),
				ObjectWrapper.wrap(null), ObjectWrapper.wrap(null));
	}
}
