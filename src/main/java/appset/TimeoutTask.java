/*
 * Resets the timer's state once its stored expiry time has passed. An expiry of -1 skips the
 * check, so nothing is reset.
 */
package appset;

import com.google.android.gms.common.util.DefaultClock;

final class TimeoutTask implements Runnable
{
    TimeoutTask(AppSetIdTimer appSetIdTimer)
    {
        owner = appSetIdTimer;
    }
    final AppSetIdTimer owner;

    @Override
    public final void run() {
        long expiry = owner.expiryTime();
        // reset once the stored expiry time has passed
        if (expiry != -1 && DefaultClock.getInstance().currentTimeMillis() > expiry) {
            AppSetIdTimer.reset(
                    AppSetIdTimer.stateOf(owner)
            );
        }
    }
}
