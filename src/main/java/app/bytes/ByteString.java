/*
 * Wraps a byte array as given, without copying it, and derives encodings, digests and lowercase
 * copies from it. Equality compares contents, and the hash is computed once and then cached. write
 * hands the same array to a Buffer, so the array must not change after construction.
 */
package app.bytes;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/** An immutable sequence of bytes. */
public class ByteString {
    public static final ByteString EMPTY = new ByteString(new byte[0]);
    private final byte[] data;
    // Zero until hashCode computes it.
    private transient int hashCodeCache;

    public ByteString(byte[] data) {
        // Rejects a null array with an exception that names data.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(data, "data");
        this.data = data;
    }

    public final byte[] getData() {
        return data;
    }

    public final int getHashCodeCache() {
        return hashCodeCache;
    }

    public final void setHashCodeCache(int hashCodeCache) {
        this.hashCodeCache = hashCodeCache;
    }

    public final int size() {
        return getSize();
    }

    public int getSize() {
        return data.length;
    }

    public String base64() {
        // NO_WRAP keeps the output on one line.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public String hex() {
        StringBuilder result = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // Each byte becomes two lowercase hex digits. Example: 0xAB gives (b >> 4) & 0xf = 10,
            // which is a, and b & 0xf = 11, which is b, so the result is "ab".
            result.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return result.toString();
    }

    public ByteString digest(String algorithm) throws NoSuchAlgorithmException {
        return new ByteString(MessageDigest.getInstance(algorithm).digest(data));
    }

    public ByteString toAsciiLowercase() {
        // Works on a clone, so this ByteString never changes; only ASCII A to Z are changed.
        byte[] lower = data.clone();
        for (int i = 0; i < lower.length; i++) {
            if (lower[i] >= 'A' && lower[i] <= 'Z') {
                // 'a' - 'A' is 32, so Q (81) becomes q (113).
                lower[i] += 'a' - 'A';
            }
        }
        return new ByteString(lower);
    }

    /** The backing array itself, not a copy. */
    public byte[] internalArray() {
        return data;
    }

    public byte internalGet(int pos) {
        return data[pos];
    }

    public byte[] toByteArray() {
        return data.clone();
    }

    public boolean rangeEquals(int offset, ByteString other, int otherOffset, int byteCount) {
        // The arguments are swapped so the byte-array overload checks both ranges.
        return other.rangeEquals(otherOffset, data, offset, byteCount);
    }

    public boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
        // Out-of-range ranges return false instead of throwing. Example: length 4, offset 2,
        // byteCount 3 fails 2 <= 1.
        return offset >= 0 && offset <= data.length - byteCount && otherOffset >= 0
                && otherOffset <= other.length - byteCount
                && ByteChecks.arrayRangeEquals(data, offset, other, otherOffset, byteCount);
    }

    /** Appends data[pos, pos + byteCount) to buffer as a shared segment, without copying. */
    public void write(Buffer buffer, int pos, int byteCount) {
        // shared true and owner false mean the buffer must never write into this array.
        Segment segment = new Segment(data, pos, pos + byteCount, true, false);
        if (buffer.head == null) {
            // The first segment points at itself, making a one-element ring.
            buffer.head = segment.prev = segment.next = segment;
        } else {
            // head.prev is the tail, so push puts the segment at the end.
            buffer.head.prev.push(segment);
        }
        buffer.setSize(buffer.size() + byteCount);
    }

    @Override
    public boolean equals(Object other) {
        // Sizes are compared first, so a length mismatch never reaches the byte loop.
        return other == this || other instanceof ByteString && ((ByteString) other).size() == data.length
                && ((ByteString) other).rangeEquals(0, data, 0, data.length);
    }

    @Override
    public int hashCode() {
        // Zero marks "not computed", so an array whose hash really is 0 recomputes the same value
        // on every call.
        if (hashCodeCache == 0) {
            hashCodeCache = Arrays.hashCode(data);
        }
        return hashCodeCache;
    }

    @Override
    public String toString() {
        return "[hex=" + hex() + "]";
    }
}
