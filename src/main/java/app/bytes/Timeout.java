/*
 * timeout converts any unit to nanoseconds and returns this so calls can chain; AsyncTimeout reads
 * timeoutNanos in enter.
 */
package app.bytes;

import java.util.concurrent.TimeUnit;

/** How long an operation may take; zero means no limit. */
public class Timeout {
    private long timeoutNanos;

    public Timeout timeout(long timeout, TimeUnit unit) {
        // TimeUnit.toNanos saturates at Long.MAX_VALUE instead of overflowing.
        timeoutNanos = unit.toNanos(timeout);
        return this;
    }

    public long timeoutNanos() {
        return timeoutNanos;
    }
}
