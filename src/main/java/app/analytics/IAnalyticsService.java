/*
 * Implemented by the class AnalyticsService loads by name, and called from its queued tasks.
 * Lifecycle methods take the activity wrapped as IObjectWrapper plus a time. Queries answer
 * through a RemoteCallbackStub instead of a return value, and any method may throw
 * RemoteException.
 */
package app.analytics;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

/**
 * The measurement service's remote interface. Activities and values travel wrapped; answers come
 * through the callback.
 */
public interface IAnalyticsService
{
	void onActivityCreated(IObjectWrapper activity, Bundle bundle, long time) throws RemoteException;

	void onActivityStarted(IObjectWrapper activity, long time) throws RemoteException;

	void onActivityResumed(IObjectWrapper activity, long time) throws RemoteException;

	void onActivityPaused(IObjectWrapper activity, long time) throws RemoteException;

	void onActivityStopped(IObjectWrapper activity, long time) throws RemoteException;

	void onActivityDestroyed(IObjectWrapper activity, long time) throws RemoteException;

	void onActivitySaveInstanceState(IObjectWrapper activity, RemoteCallbackStub callback, long time) throws RemoteException;

	/**
	 * timestamp is a primitive here, so a null Long from AnalyticsService.logEvent has to be
	 * turned into a real time before this call.
	 */
	void logEvent(String name, String origin, Bundle params, boolean flag1, boolean flag2, long timestamp) throws RemoteException;

	/**
	 * AnalyticsService.setUserProperty takes a plain Object and no time, so the wrapped value and
	 * the timestamp are supplied on the way here.
	 */
	void setUserProperty(String name, String origin, IObjectWrapper value, boolean flag, long timestamp) throws RemoteException;

	void logUserProperty(String name, String value, boolean flag, RemoteCallbackStub callback) throws RemoteException;

	void deleteUserData(int code, String name, IObjectWrapper value, IObjectWrapper secondValue, IObjectWrapper thirdValue)
			throws RemoteException;

	void getAppInstanceId(RemoteCallbackStub callback) throws RemoteException;

	void getCachedAppInstanceId(RemoteCallbackStub callback) throws RemoteException;

	void getTestEvents(String name, RemoteCallbackStub callback) throws RemoteException;

	void setConsent(Bundle params, RemoteCallbackStub callback, long timestamp) throws RemoteException;
}
