/*
 * Declares a closeable source that is read into a Buffer by byte count and has a timeout.
 */
package app.bytes;

import java.io.Closeable;
import java.io.IOException;

public interface BufferedSource extends Closeable {
    long read(Buffer sink, long byteCount);
    Timeout timeout();
    @Override
    void close() throws IOException;
}
