/*
 * size is tracked by hand: code that links in segments, such as ByteString.write, must also update
 * it through setSize.
 */
package app.bytes;

/** Bytes held in a circular list of segments starting at head; size is their total. */
public final class Buffer {
    public Segment head;
    private long size;

    public long size() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
