/*
 * Provides the ring links and the byte window used by Buffer and ByteString.write.
 */
package app.bytes;

/**
 * A piece of a buffer: the readable bytes are data[pos, limit). Segments of a buffer form a
 * circular list through next and prev. A shared segment's array also belongs to someone else; only
 * the owner may append to it.
 */
public final class Segment {
    public final byte[] data;
    public int pos;
    public int limit;
    public boolean shared;
    public boolean owner;
    public Segment next;
    public Segment prev;

    public Segment() {
        // A fresh segment has its own 8192-byte array, starts empty with pos = limit = 0, and is
        // owned, not shared.
        this(new byte[8192], 0, 0, false, true);
    }

    public Segment(byte[] data, int pos, int limit, boolean shared, boolean owner) {
        this.data = data;
        this.pos = pos;
        this.limit = limit;
        this.shared = shared;
        this.owner = owner;
    }

    /** Links segment in after this one and returns it. */
    public Segment push(Segment segment) {
        // this must already be in a ring, or next.prev throws. Example: with ring A⇄B, A.push(S)
        // gives A→S→B.
        segment.prev = this;
        segment.next = next;
        next.prev = segment;
        // Done last, because the line before needs the old next.
        next = segment;
        return segment;
    }
}
