/*
 * Receives one bundle from the remote side through onResult and hands it to a thread blocked in
 * waitForResult. Both synchronize on the result reference, and ready records that an answer,
 * possibly null, has arrived.
 */
package app.analytics;

import android.os.Bundle;
import android.util.Log;

import java.util.concurrent.atomic.AtomicReference;

public final class ResultCallback extends RemoteCallbackStub
{
	private final AtomicReference result;

	/**
	 * Guarded by the result lock; it lets waitForResult skip waiting when onResult ran first.
	 */
	private boolean ready;

	public ResultCallback()
	{
		this.result = new AtomicReference();
	}

	/**
	 * Reads the value under key "r". A null bundle or a missing value gives null, and a value of
	 * the wrong type is logged under tag AM before the ClassCastException is rethrown.
	 */
	public static final Object unwrapValue(final Bundle bundle, final Class clazz)
	{
		if (bundle != null)
		{
			final Object value = bundle.get("r");
			if (value != null)
			{
				try
				{
					return clazz.cast(value);
				}
				catch (ClassCastException ex)
				{
					Log.w("AM", String.format("Unexpected object type. Expected, Received: %s, %s",
							new Object[] { clazz.getCanonicalName(), value.getClass().getCanonicalName() }), ex);
					throw ex;
				}
			}
		}
		return null;
	}

	@Override
	public final void onResult(final Bundle bundle)
	{
		synchronized (this.result)
		{
			try
			{
				this.result.set(bundle);
				this.ready = true;
			}
			finally
			{
				this.result.notify();
			}
		}
	}

	public final Bundle waitForResult(final long timeoutMillis)
	{
		synchronized (this.result)
		{
			// Waits once for up to timeoutMillis. On timeout the stored value is returned, still null if no
			// answer came; interruption also returns null.
			if (!this.ready)
			{
				try
				{
					this.result.wait(timeoutMillis);
				}
				catch (InterruptedException ex)
				{
					return null;
				}
			}
			return (Bundle) this.result.get();
		}
	}

	public final String waitForString(final long timeoutMillis)
	{
		return (String) unwrapValue(waitForResult(timeoutMillis), String.class);
	}
}
