/*
 * start builds an instance, queues a task that loads the service implementation by reflection, and
 * then registers a lifecycle listener. Every public method wraps its arguments in a task object
 * and queues it through enqueue on the same executor. Because the loading task is queued first, it
 * finishes before any later task runs. Tasks and the listener reach shared state through the
 * static isDisabled, getRemoteService and handleError, and a load failure sets disabled for good.
 */
package app.analytics;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.util.Clock;
import com.google.android.gms.common.util.DefaultClock;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Front end of the measurement service. Every call, the activity lifecycle callbacks included,
 * becomes a task; the tasks run one at a time, in the order they were queued.
 */
public final class AnalyticsService
{
	/** The service's implementation, delivered apart from the app and so loaded by name. */
	static final String SERVICE_CLASS = "com.google.android.gms.measurement.internal.MeasurementService";

	final Clock clock = DefaultClock.getInstance();

	/**
	 * With core size 0 and an unbounded queue, ThreadPoolExecutor starts one worker when none is
	 * running and never a second one, since the maximum is 1. That worker ends after 30 seconds
	 * idle and is restarted on the next task.
	 */
	private final ExecutorService executor = new ThreadPoolExecutor(0, 1, 30L, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>(), new ScionThreadFactory(this));

	/**
	 * Written by the loading task and read by later ones on whatever thread they run; volatile
	 * makes the write visible. It stays null if loading fails.
	 */
	private volatile IAnalyticsService remoteService;

	/**
	 * Set only by handleError and never cleared, so once set it lasts for the life of the
	 * instance.
	 */
	private volatile boolean disabled;

	private AnalyticsService()
	{
	}

	/**
	 * Connects to the measurement service and reports the application's activity lifecycle to it.
	 * When the service can't be loaded, every call is skipped and callbacks get null.
	 */
	public static AnalyticsService start(final Context context)
	{
		final Application application = (Application) context.getApplicationContext();
		final AnalyticsService service = new AnalyticsService();
		// Queued before the instance is returned, so no other call can get ahead of it.
		enqueue(service, () -> {
			try
			{
				// The class needs a public no-argument constructor and must implement
				// IAnalyticsService; a failed cast is caught below like any other failure.
				service.remoteService = (IAnalyticsService) Class.forName(SERVICE_CLASS).getConstructor().newInstance();
			}
			catch (Exception ex)
			{
				// report is false, so a failed load disables the service without writing to the
				// log.
				handleError(service, ex, true, false);
			}
		});
		// Registered on the application, so every activity's lifecycle from this point on is seen.
		application.registerActivityLifecycleCallbacks(new ActivityLifecycleListener(service));
		return service;
	}

	static void enqueue(final AnalyticsService service, final Runnable task)
	{
		service.executor.execute(task);
	}

	static boolean isDisabled(final AnalyticsService service)
	{
		return service.disabled;
	}

	static IAnalyticsService getRemoteService(final AnalyticsService service)
	{
		return service.remoteService;
	}

	/** A disabling error turns every later call into its fallback. */
	static void handleError(final AnalyticsService service, final Exception ex, final boolean disable, final boolean report)
	{
		// disable and report are independent, so one error can do either, both or neither.
		if (disable)
		{
			service.disabled = true;
		}
		if (report)
		{
			Log.w("AM", "Error with data collection. Data lost.", ex);
		}
	}

	/** A null timestamp stamps the event with the time of this call. */
	public void logEvent(final String name, final String origin, final Bundle params, final boolean flag1, final boolean flag2,
			final Long timestamp)
	{
		enqueue(this, new LogEventWithTimestampTask(this, timestamp, name, origin, params, flag1, flag2));
	}

	public void setUserProperty(final String name, final String origin, final Object value, final boolean flag)
	{
		enqueue(this, new SetUserPropertyTask(this, name, origin, value, flag));
	}

	public void logUserProperty(final String name, final String value, final boolean flag, final ResultCallback callback)
	{
		enqueue(this, new LogUserPropertyTask(this, name, value, flag, callback));
	}

	public void deleteUserData(final String name, final Object value)
	{
		enqueue(this, new DeleteUserDataTask(this, false, 5, name, value, null, null));
	}

	public void getAppInstanceId(final ResultCallback callback)
	{
		enqueue(this, new GetAppInstanceIdTask(this, callback));
	}

	public void getCachedAppInstanceId(final ResultCallback callback)
	{
		enqueue(this, new GetCachedAppInstanceIdTask(this, callback));
	}

	public void getTestEvents(final String name, final ResultCallback callback)
	{
		enqueue(this, new GetTestEventsTask(this, name, callback));
	}

	public void setConsent(final Bundle params, final ResultCallback callback)
	{
		enqueue(this, new SetConsentTask(this, params, callback));
	}
}
