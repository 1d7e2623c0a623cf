/*
 * Adapts AsyncTimeout to one Socket: a timeout is reported as a SocketTimeoutException and handled
 * by closing that socket.
 */
package app.bytes;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.logging.Level;

final class SocketAsyncTimeout extends AsyncTimeout {
    private final Socket socket;

    public SocketAsyncTimeout(Socket socket) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(socket,"socket");
        this.socket = socket;
    }

    @Override
    protected IOException newTimeoutException(IOException cause) {
        // The message is always "timeout", and the cause is chained only when one is given.
        SocketTimeoutException ioe = new SocketTimeoutException("timeout");
        if (cause != null) {
            ioe.initCause(cause);
        }
        return ioe;
    }

    @Override
    protected void closeSocket() {
        // Close failures are logged as warnings rather than thrown; an AssertionError is rethrown
        // unless SocketErrors.isIgnorable accepts it.
        try {
            this.socket.close();
        } catch (Exception e) {
            Loggers.logger().log(Level.WARNING, "Failed to close timed out socket " + this.socket, e);
        } catch (AssertionError e2) {
            if (!SocketErrors.isIgnorable(e2)) {
                throw e2;
            }
            Loggers.logger().log(Level.WARNING, "Failed to close timed out socket " + this.socket, e2);
        }
    }
}
