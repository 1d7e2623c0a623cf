/*
 * Callers bracket one blocking operation with enter and exit, and a second enter before exit
 * throws. enter and exit are synchronized on the instance, and timedOut is volatile because the
 * watchdog thread writes it.
 */
package app.bytes;

import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * A watchdog: between enter and exit, once the timeout passes, a daemon thread calls closeSocket
 * to unblock the waiting operation. exit tells whether that happened, so the caller can throw
 * newTimeoutException.
 */
public abstract class AsyncTimeout extends Timeout {
    /**
     * One daemon thread serves every instance, so a pending timer never holds the process open. A
     * slow closeSocket delays all other timeouts.
     */
    private static final ScheduledExecutorService WATCHDOG = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "Watchdog");
        thread.setDaemon(true);
        return thread;
    });
    private ScheduledFuture<?> pending;
    private volatile boolean timedOut;

    public final synchronized void enter() {
        if (pending != null) {
            throw new IllegalStateException("Unbalanced enter/exit");
        }
        // Cleared so a timeout from an earlier round is not reported again.
        timedOut = false;
        // A zero timeout schedules nothing, and exit then returns false.
        if (timeoutNanos() != 0) {
            pending = WATCHDOG.schedule(() -> {
                timedOut = true;
                closeSocket();
            }, timeoutNanos(), TimeUnit.NANOSECONDS);
        }
    }

    /** Returns true if the timeout fired since enter. */
    public final synchronized boolean exit() {
        if (pending != null) {
            // cancel(false) stops a timer that has not fired yet but does not interrupt one that
            // is already running.
            pending.cancel(false);
            pending = null;
        }
        return timedOut;
    }

    protected abstract IOException newTimeoutException(IOException cause);

    protected abstract void closeSocket();
}
