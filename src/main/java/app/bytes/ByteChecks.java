/*
 * Static helpers for range checks and byte comparison.
 */
package app.bytes;

final class ByteChecks {
    static void checkOffsetAndCount(long size, long offset, long byteCount) {
        // OR-ing offset and byteCount is negative if either one is, and size - offset avoids the
        // overflow of offset + byteCount. Example: size 10, offset 8, count 3 gives 2 < 3, so it
        // throws.
        if ((offset | byteCount) < 0 || offset > size || size - offset < byteCount) {
            throw new ArrayIndexOutOfBoundsException("size=" + size + " offset=" + offset + " byteCount=" + byteCount);
        }
    }

    static boolean arrayRangeEquals(byte[] a, int aOffset, byte[] b, int bOffset, int byteCount) {
        // Does no bounds checks of its own; callers check the ranges first, as
        // ByteString.rangeEquals does.
        for (int i = 0; i < byteCount; i++) {
            if (a[i + aOffset] != b[i + bOffset]) {
                return false;
            }
        }
        return true;
    }
}
