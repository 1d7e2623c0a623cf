/*
 * Holds a byte string as a series of array slices rather than one array, described by a directory.
 * The first segmentCount entries give each segment's cumulative end in the string, and the next
 * segmentCount entries give where each segment's bytes start in its array. For example, segments A
 * (bytes from index 2) and B (from index 0) holding 3 and 4 bytes give directory {3, 7, 2, 0} and
 * size 7. Range methods map a position to a segment with SegmentLookup.segmentIndex and then walk
 * forward chunk by chunk. Text and encoding methods first copy everything into a plain ByteString.
 */
package app.bytes;

import app.bytes.internal.SegmentLookup;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class SegmentedByteString extends ByteString {
    private final transient byte[][] segments;
    private final transient int[] directory;

    public SegmentedByteString(byte[][] segments, int[] directory) {
        // The superclass gets ByteString.EMPTY's data, while the content is held only in segments
        // and directory, so every override here reads those arrays.
        super(ByteString.EMPTY.getData());
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(segments,"segments");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(directory,"directory");
        this.segments = segments;
        this.directory = directory;
    }

    public final byte[][] getSegments() {
        return segments;
    }

    public final int[] getDirectory() {
        return directory;
    }

    /**
     * Builds a new contiguous ByteString through toByteArray on each call; base64, hex,
     * toAsciiLowercase and toString all go through it.
     */
    private ByteString asByteString() {
        return new ByteString(toByteArray());
    }

    @Override
    public String base64() {
        return asByteString().base64();
    }

    @Override
    public ByteString digest(String algorithm) throws NoSuchAlgorithmException {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(algorithm,"algorithm");
        MessageDigest digest = MessageDigest.getInstance(algorithm);
        // Feeds each segment's slice to the digest in order, so the hash matches the joined bytes.
        // pos carries the previous end, so end - pos is the slice length: 3 then 4 for {3, 7, 2,
        // 0}.
        int segmentCount = getSegments().length;

        int pos = 0;
        int i = 0;
        while (i < segmentCount) {
            int offset = getDirectory()[i + segmentCount];
            int end = getDirectory()[i];
            digest.update(getSegments()[i], offset, end - pos);
            i++;
            pos = end;
        }
        byte[] hash = digest.digest();
        kotlin.jvm.internal.Intrinsics.checkNotNull(hash);
        return new ByteString(hash);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        // Equal when other is any ByteString with the same size and the same bytes; checking size
        // first lets rangeEquals cover the whole string.
        return other instanceof ByteString && ((ByteString) other)
                .size() == size() && rangeEquals(
                0, (ByteString) other, 0, size());
    }

    @Override
    public int getSize() {
        return getDirectory()[getSegments().length - 1];
    }

    @Override
    public int hashCode() {
        // A cached 0 means not yet computed; the loop below then folds 31 * h + b, starting from
        // 1, over the signed bytes of every slice in order.
        int result = getHashCodeCache();
        if (result != 0) {
            return result;
        }
        int segmentCount = getSegments().length;

        int pos = 0;
        int hashCode = 1;
        int i = 0;
        while (i < segmentCount) {
            int offset = getDirectory()[i + segmentCount];
            int end = getDirectory()[i];
            byte[] segment = getSegments()[i];
            int i2 = offset;
            int n = end - pos + offset;
            while (i2 < n) {
                int b = segment[i2];
                hashCode = hashCode * 31 + b;
                i2++;
            }
            i++;
            pos = end;
        }
        setHashCodeCache(result = hashCode);
        return result;
    }

    @Override
    public String hex() {
        return asByteString().hex();
    }

    @Override
    public byte[] internalArray() {
        return toByteArray();
    }

    @Override
    public byte internalGet(int i) {
        // Checks i against the total size with a count of 1 before looking up the segment.
        ByteChecks.checkOffsetAndCount(getDirectory()[getSegments().length - 1], i, 1L);
        int segment = SegmentLookup.segmentIndex(this, i);
        // Subtracting the segment's start in the string and adding its start in the array gives
        // the array index. With {3, 7, 2, 0} and segment 1 for i = 5, this reads B[5 - 3 + 0] =
        // B[2].
        int segmentOffset = segment == 0 ? 0 : getDirectory()[segment - 1];
        int segmentPos = getDirectory()[getSegments().length + segment];
        byte[] segmentData = getSegments()[segment];
        return segmentData[i - segmentOffset + segmentPos];
    }

    @Override
    public boolean rangeEquals(int pos, ByteString other, int otherOffset, int byteCount) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(other,"other");
        // An out-of-range pos gives false instead of throwing; bounds on other's side are left to
        // other's byte-array rangeEquals.
        if (pos < 0 || pos > size() - byteCount) {
            return false;
        }
        int limit = pos + byteCount;
        int segment = SegmentLookup.segmentIndex(this, pos);
        int pos2 = pos;
        int otherOffset2 = otherOffset;
        int segmentIndex = segment;

        while (pos2 < limit) {
            int segmentOffset = segmentIndex == 0 ? 0 : getDirectory()[segmentIndex - 1];
            int segmentSize = getDirectory()[segmentIndex] - segmentOffset;
            int segmentPos = getDirectory()[getSegments().length + segmentIndex];
            // Each pass compares the part of the current segment that lies before limit. For pos 2
            // and byteCount 4 over {3, 7, 2, 0}, the passes cover 1 byte of A from array index 4,
            // then 3 bytes of B from index 0.
            int size = Math.min(limit, segmentSize + segmentOffset) - pos2;
            if (!other.rangeEquals(otherOffset2, getSegments()[segmentIndex], segmentPos + (pos2 - segmentOffset), size)) {
                return false;
            }
            otherOffset2 += size;
            pos2 += size;
            segmentIndex++;
        }
        return true;
    }

    @Override
    public boolean rangeEquals(int pos, byte[] other, int otherOffset, int byteCount) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(other,"other");
        // Unlike the ByteString overload, this one also returns false when the otherOffset range
        // would run past the end of other.
        if (pos < 0 || pos > size() - byteCount || otherOffset < 0 || otherOffset > other.length - byteCount) {
            return false;
        }
        int limit = pos + byteCount;
        int segment = SegmentLookup.segmentIndex(this, pos);
        int pos2 = pos;
        int otherOffset2 = otherOffset;
        int segmentIndex = segment;

        while (pos2 < limit) {
            int segmentOffset = segmentIndex == 0 ? 0 : getDirectory()[segmentIndex - 1];
            int segmentSize = getDirectory()[segmentIndex] - segmentOffset;
            int segmentPos = getDirectory()[getSegments().length + segmentIndex];
            int size = Math.min(limit, segmentSize + segmentOffset) - pos2;
            if (!ByteChecks.arrayRangeEquals(getSegments()[segmentIndex], segmentPos + (pos2 - segmentOffset), other, otherOffset2, size)) {
                return false;
            }
            otherOffset2 += size;
            pos2 += size;
            segmentIndex++;
        }
        return true;
    }

    @Override
    public ByteString toAsciiLowercase() {
        return asByteString().toAsciiLowercase();
    }

    @Override
    public byte[] toByteArray() {
        // Allocates a fresh array on every call, so internalArray also hands out a new array each
        // time.
        byte[] result = new byte[size()];
        int segmentCount = getSegments().length;

        int pos = 0;
        int outputPos = 0;
        int i = 0;
        while (i < segmentCount) {
            int offset = getDirectory()[i + segmentCount];
            int end = getDirectory()[i];
            byte[] segment = getSegments()[i];
            int size = end - pos;
            // Copies this segment's slice [offset, offset + size) to outputPos, which is where the
            // previous slices ended.
            kotlin.collections.ArraysKt.copyInto(segment, result, outputPos, offset, offset + size);
            outputPos += size;
            i++;
            pos = end;
        }
        return result;
    }

    @Override
    public String toString() {
        return asByteString().toString();
    }

    @Override
    public void write(Buffer buffer, int pos, int byteCount) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(buffer, "buffer");
        int limit = pos + byteCount;
        int segment = SegmentLookup.segmentIndex(this, pos);
        int pos2 = pos;

        while (pos2 < limit) {
            int segmentOffset = segment == 0 ? 0 : getDirectory()[segment - 1];
            int segmentSize = getDirectory()[segment] - segmentOffset;
            int segmentPos = getDirectory()[getSegments().length + segment];
            int size = Math.min(limit, segmentSize + segmentOffset) - pos2;
            int offset = segmentPos + (pos2 - segmentOffset);

            byte[] data = getSegments()[segment];
            // Each chunk becomes a new Segment over the segment's array from offset to offset +
            // size, built with the arguments true and false.
            Segment segmentObj = new Segment(data, offset, offset + size, true, false);

            // An empty buffer takes the first chunk as the head of a one-element ring that points
            // to itself; later chunks are pushed after the tail, head.prev.
            if (buffer.head == null) {
                segmentObj.prev = segmentObj;
                segmentObj.next = segmentObj;
                buffer.head = segmentObj;
            } else {
                Segment head = buffer.head;
                kotlin.jvm.internal.Intrinsics.checkNotNull(head);
                Segment tail = head.prev;
                kotlin.jvm.internal.Intrinsics.checkNotNull(tail);
                tail.push(segmentObj);
            }

            pos2 += size;
            segment++;
        }
        // The buffer size grows once by the full byteCount after all chunks are linked.
        buffer.setSize(buffer.size() + byteCount);
    }
}
