/*
 * Keeps one BookServer for the whole JVM in a static field, so every test class shares it and each
 * later call returns the same instance.
 */
package bookserver;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Starts the book-server stand-in once on a free port of 127.0.0.1 and points BookApi at it
 * (system property bookserver.address). Call start() before anything loads BookApi.
 */
public final class TestBookServer {
    private static BookServer.Running running;

    /**
     * Synchronized so two first calls cannot start two servers; port 0 lets the system pick a free
     * port, and the property is set only once, after a successful start.
     */
    public static synchronized BookServer.Running start() {
        if (running == null) {
            try {
                running = BookServer.start(0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            System.setProperty("bookserver.address", running.address());
        }
        return running;
    }
}
