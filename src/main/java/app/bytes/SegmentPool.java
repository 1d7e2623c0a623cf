package app.bytes;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Each bucket is a singly linked stack of unused segments through next, picked by the current
 * thread's id.
 */
public final class SegmentPool {
    private static final int maxPoolBytes;
    public static final SegmentPool instance;
    // Placed in a bucket while a thread reads or writes that bucket.
    private static final Segment emptySegment;
    private static final int hashBucketCount;
    private static final AtomicReference[] buckets;

    public static final void recycle(Segment segment) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(segment,"segment");
        // Only unlinked segments can be pooled; a segment still in a list would be corrupted when
        // take hands it out again.
        if (segment.next != null || segment.prev != null) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        // Shared segments are dropped, not pooled, so take never hands out their arrays.
        if (segment.shared) {
            return;
        }
        AtomicReference bucket = instance.bucketForThread();
        // Swapping in the sentinel locks the bucket; every path below must store a real value back
        // to unlock it.
        Segment oldSegment = (Segment) bucket.getAndSet(emptySegment);
        if (oldSegment == emptySegment) {
            return; // The bucket is held by another thread; abandon this segment.
        }
        // The top segment's limit holds the bucket's pooled byte total; three pooled segments give
        // 24576.
        int oldByteCount = oldSegment != null ? oldSegment.limit : 0;
        if (oldByteCount >= maxPoolBytes) {
            // Pool is full; abandon this segment to the GC.
            bucket.set(oldSegment);
            return;
        }
        // Set the old segment to be the next for us.
        segment.next = oldSegment;
        segment.pos = 0;
        // With a 65536 cap and 8192 per segment, a bucket holds at most 8 segments.
        segment.limit = oldByteCount + 8192;
        bucket.set(segment);
    }

    public static final Segment take() {
        AtomicReference bucket = instance.bucketForThread();
        Segment next = (Segment) bucket.getAndSet(emptySegment);
        if (next == emptySegment) {
            return new Segment(); // A pool is locked; allocate a fresh segment.
        }
        if (next == null) {
            // Pool is empty. Allocate a fresh segment.
            bucket.set(null);
            return new Segment();
        }
        // Take the top segment and replace it with its successor.
        bucket.set(next.next);
        next.next = null;
        // Clear the byte total that recycle stored in limit.
        next.limit = 0;
        return next;
    }

    // The bucket count is a power of two, so the thread id can be masked.
    private final AtomicReference bucketForThread() {
        int bucketIndex = (int) (Thread.currentThread().getId() & ((long) hashBucketCount - 1));
        return buckets[bucketIndex];
    }

    private SegmentPool() {
    }

    static {
        instance = new SegmentPool();
        maxPoolBytes = 65536;
        emptySegment = new Segment(new byte[0], 0, 0, false, false);
        // Yields a power of two: 4 processors give 7, rounded down to 4; 1 processor gives 1.
        hashBucketCount = Integer.highestOneBit(Runtime.getRuntime().availableProcessors() * 2 - 1);
        AtomicReference<Object>[] references = new AtomicReference[hashBucketCount];
        for (int i = 0; i < hashBucketCount; ++i) {
            references[i] = new AtomicReference();
        }
        buckets = references;
    }
}
