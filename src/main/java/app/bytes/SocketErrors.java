/*
 * Needs both a cause and the matching message text; any other AssertionError counts as not
 * ignorable.
 */
package app.bytes;

final class SocketErrors {
    /** Android reports a getsockname failure on an already closed socket as an AssertionError. */
    static boolean isIgnorable(AssertionError e) {
        return e.getCause() != null && e.getMessage() != null && e.getMessage().contains("getsockname failed");
    }
}
