/*
 * Builds threads from Executors.defaultThreadFactory and gives every thread it creates the same
 * name, ScionFrontendApi.
 */
package app.analytics;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

final class ScionThreadFactory implements ThreadFactory
{
	private final ThreadFactory delegate;

	ScionThreadFactory(final AnalyticsService analyticsService)
	{
		this.delegate = Executors.defaultThreadFactory();
	}

	@Override
	public final Thread newThread(final Runnable runnable)
	{
		final Thread newThread;
		newThread = this.delegate.newThread(runnable);
		newThread.setName("ScionFrontendApi");
		return newThread;
	}
}
