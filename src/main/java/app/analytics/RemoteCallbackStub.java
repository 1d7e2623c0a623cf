/*
 * Subclasses implement onResult; as a Binder, an instance can be handed to the measurement service
 * as the reply channel.
 */
package app.analytics;

import android.os.Binder;
import android.os.Bundle;

/**
 * Binder stub of the callback through which the measurement service answers a call.
 */
public abstract class RemoteCallbackStub extends Binder
{
	public abstract void onResult(Bundle bundle);
}
