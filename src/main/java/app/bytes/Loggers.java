/*
 * Looks up the package's logger by name on every call instead of keeping a reference to it.
 */
package app.bytes;

import java.util.logging.Logger;

final class Loggers {
    static Logger logger() {
        return Logger.getLogger("app.bytes");
    }
}
