/*
 * Declares a sink written from a Buffer by byte count, with flush, timeout and close.
 */
package app.bytes;

import java.io.Closeable;
import java.io.Flushable;

public interface BufferedSink extends Closeable, Flushable {
    void write(Buffer source, long byteCount);
    @Override
    void flush();
    Timeout timeout();
    @Override
    void close();
}
