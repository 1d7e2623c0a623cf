/*
 * Compares the two ways of attaching a suppressed exception: ThrowableSuppressor reaches
 * addSuppressed by reflection and ApiLevelThrowableSuppressor calls it directly. Both append to
 * the same cause in call order, and the error cases show how each one surfaces Throwable's own
 * argument checks.
 */
package app.suppress;

import static org.junit.Assert.*;

import app.throwable.ThrowableSuppressor;

import java.lang.reflect.InvocationTargetException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SuppressTest {
    @Test
    public void addSuppressedReflectivelyAndByApiLevel() {
        Throwable cause = new Exception("cause");
        Throwable first = new Exception("first");
        Throwable second = new Exception("second");
        new ThrowableSuppressor() {}.addSuppressed(cause, first);
        new ApiLevelThrowableSuppressor() {}.addSuppressed(cause, second);
        // getSuppressed returns the exceptions in the order they were added, whichever helper
        // added them.
        assertArrayEquals(new Throwable[] {first, second}, cause.getSuppressed());

        // The reflective call rethrows invoke's wrapper; the direct call throws Throwable's own error.
        assertThrows(InvocationTargetException.class, () -> new ThrowableSuppressor() {}.addSuppressed(cause, cause));
        // Throwable.addSuppressed rejects self-suppression with IllegalArgumentException and a
        // null exception with NullPointerException.
        assertThrows(IllegalArgumentException.class, () -> new ApiLevelThrowableSuppressor() {}.addSuppressed(cause, cause));
        assertThrows(NullPointerException.class, () -> new ApiLevelThrowableSuppressor() {}.addSuppressed(cause, null));
    }
}
