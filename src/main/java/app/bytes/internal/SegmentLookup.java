/*
 * Maps a byte position in a SegmentedByteString to its segment by binary search over the
 * cumulative segment ends.
 */
package app.bytes.internal;

import app.bytes.SegmentedByteString;

import java.util.Arrays;

public final class SegmentLookup {
    /** The index of the segment holding pos: the first whose cumulative end is above pos. */
    public static int segmentIndex(SegmentedByteString byteString, int pos) {
        // Searches only the first segments.length directory entries, for pos + 1. An exact hit
        // means a segment ends right after pos; a miss gives ~insertion point, which is the first
        // end above pos. Example: with ends [3, 7], pos 2 finds 3 at index 0, and pos 3 misses 4
        // and gives 1.
        int i = Arrays.binarySearch(byteString.getDirectory(), 0, byteString.getSegments().length, pos + 1);
        return i >= 0 ? i : ~i;
    }
}
