/*
 * Stands in for Play services' measurement service behind app.analytics.IAnalyticsService. It
 * keeps what it is told in memory and answers the callbacks from what it keeps (the value under
 * key "r" where there is one value).
 */
package com.google.android.gms.measurement.internal;

import android.os.Bundle;

import app.analytics.IAnalyticsService;
import app.analytics.RemoteCallbackStub;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public final class MeasurementService implements IAnalyticsService
{
	private final List<Bundle> events = new ArrayList<>();

	private final Map<String, Object> userProperties = new TreeMap<>();

	private final Bundle consent = new Bundle();

	private String appInstanceId;

	private static Bundle answer(final String value)
	{
		final Bundle bundle = new Bundle();
		bundle.putString("r", value);
		return bundle;
	}

	/**
	 * These lifecycle callbacks do nothing here, whereas the measurement service tracks screen
	 * views from them.
	 */
	public void onActivityCreated(final IObjectWrapper activity, final Bundle bundle, final long time)
	{
	}

	public void onActivityStarted(final IObjectWrapper activity, final long time)
	{
	}

	public void onActivityResumed(final IObjectWrapper activity, final long time)
	{
	}

	public void onActivityPaused(final IObjectWrapper activity, final long time)
	{
	}

	public void onActivityStopped(final IObjectWrapper activity, final long time)
	{
	}

	public void onActivityDestroyed(final IObjectWrapper activity, final long time)
	{
	}

	/** Answers the screen entry that onActivityCreated gets back with the restored state. */
	public void onActivitySaveInstanceState(final IObjectWrapper activity, final RemoteCallbackStub callback, final long time)
	{
		final Bundle screen = new Bundle();
		screen.putString("screen_class", ObjectWrapper.unwrap(activity).getClass().getName());
		final Bundle state = new Bundle();
		state.putBundle("com.google.app_measurement.screen_service", screen);
		callback.onResult(state);
	}

	public void logEvent(final String name, final String origin, final Bundle params, final boolean flag1, final boolean flag2,
			final long timestamp)
	{
		final Bundle event = params == null ? new Bundle() : new Bundle(params);
		event.putString("name", name);
		event.putLong("timestamp", timestamp);
		// Events stay in this list for the life of the object and are never persisted or sent,
		// unlike the measurement service, which stores and uploads them.
		events.add(event);
	}

	public void setUserProperty(final String name, final String origin, final IObjectWrapper value, final boolean flag,
			final long timestamp)
	{
		userProperties.put(name, ObjectWrapper.unwrap(value));
	}

	public void logUserProperty(final String name, final String value, final boolean flag, final RemoteCallbackStub callback)
	{
		userProperties.put(name, value);
		final Bundle properties = new Bundle();
		userProperties.forEach((key, stored) -> properties.putString(key, String.valueOf(stored)));
		callback.onResult(properties);
	}

	public void deleteUserData(final int code, final String name, final IObjectWrapper value, final IObjectWrapper secondValue,
			final IObjectWrapper thirdValue)
	{
		userProperties.remove(name);
	}

	public void getAppInstanceId(final RemoteCallbackStub callback)
	{
		if (appInstanceId == null)
		{
			// A fresh random ID is made per object and is not kept across restarts as the real one
			// is.
			appInstanceId = UUID.randomUUID().toString();
		}
		callback.onResult(answer(appInstanceId));
	}

	/** Null until getAppInstanceId has made one. */
	public void getCachedAppInstanceId(final RemoteCallbackStub callback)
	{
		callback.onResult(answer(appInstanceId));
	}

	/** The events logged under name, each as its params with "name" and "timestamp". */
	public void getTestEvents(final String name, final RemoteCallbackStub callback)
	{
		final ArrayList<Bundle> found = new ArrayList<>();
		for (final Bundle event : events)
		{
			if (name.equals(event.getString("name")))
			{
				found.add(event);
			}
		}
		final Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("r", found);
		callback.onResult(bundle);
	}

	public void setConsent(final Bundle params, final RemoteCallbackStub callback, final long timestamp)
	{
		consent.putAll(params);
		callback.onResult(new Bundle(consent));
	}
}
