package app.analytics;

import android.os.RemoteException;

import util.ServiceProvider;
import wrapper.ParcelHelper;

/**
 * Built with reportErrors false, so failures are handled without being reported. There is no
 * fallback, so nothing is told when the call is skipped.
 */
final class DeleteUserDataTask extends AnalyticsTask
{
	private final String name;

	private final AnalyticsService analyticsService;

	private final Object value;

	DeleteUserDataTask(final AnalyticsService analyticsService, final boolean flag, final int code, final String name, final Object value,
			final Object secondValue, final Object thirdValue)
	{
		super(analyticsService, false);
		this.analyticsService = analyticsService;
		this.name = name;
		this.value = value;
	}

	@Override
	final void execute() throws RemoteException
	{
		((IAnalyticsService) ServiceProvider.checkNotNull(AnalyticsService.getRemoteService(analyticsService))).deleteUserData(5, name, ParcelHelper.wrap(value),
				ParcelHelper.wrap((Object) null), ParcelHelper.wrap((Object) null));
	}
}
