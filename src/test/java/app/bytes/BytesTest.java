/*
 * Robolectric tests of the byte classes. They check SegmentPool recycling, a SegmentedByteString
 * read across its arrays against a plain ByteString, and a SocketAsyncTimeout that closes its
 * socket only once its deadline passes.
 */
package app.bytes;

import static org.junit.Assert.*;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BytesTest {
    @Test
    public void poolTakesBackRecycledSegmentsOnly() {
        // The recycled segment comes back from take with pos and limit reset to 0 and no next
        // link.
        Segment segment = SegmentPool.take();
        segment.pos = 2;
        segment.limit = 5;
        SegmentPool.recycle(segment);
        Segment again = SegmentPool.take();
        assertSame(segment, again);
        assertEquals(0, again.pos);
        assertEquals(0, again.limit);
        assertNull(again.next);

        // A segment built with these flags is not taken back: the next take returns a different
        // one.
        Segment shared = new Segment(new byte[8192], 0, 0, true, false);
        SegmentPool.recycle(shared);
        assertNotSame(shared, SegmentPool.take());
        // A segment linked to itself is still in a list, and recycle rejects it with
        // IllegalArgumentException.
        again.next = again;
        assertThrows(IllegalArgumentException.class, () -> SegmentPool.recycle(again));
    }

    @Test
    public void segmentedByteStringReadsAcrossSegments() throws Exception {
        // "Hi" from index 1 of the first array, "!Ab" from index 0 of the second.
        SegmentedByteString bytes = new SegmentedByteString(
                new byte[][] {{9, 'H', 'i'}, {'!', 'A', 'b', 7}}, new int[] {2, 5, 1, 0});
        ByteString plain = new ByteString("Hi!Ab".getBytes());
        // The directory's first half, 2 and 5, gives where each array's run ends in the whole
        // string, so the size is 5. The second half, 1 and 0, gives where each array's bytes
        // begin.
        assertEquals(5, bytes.size());
        assertArrayEquals(plain.getData(), bytes.toByteArray());
        // Index 2 is the first byte of the second array, and index 5 lies past the end.
        assertEquals('!', bytes.internalGet(2));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> bytes.internalGet(5));
        // The ASCII codes of H, i, !, A and b in order.
        assertEquals("4869214162", bytes.hex());
        assertEquals("SGkhQWI=", bytes.base64());
        assertEquals(plain.digest("SHA-256"), bytes.digest("SHA-256"));
        assertEquals(new ByteString("hi!ab".getBytes()), bytes.toAsciiLowercase());
        // Equal in both directions with equal hash codes, so both kinds can serve as keys in the
        // same hash map.
        assertTrue(bytes.equals(plain) && plain.equals(bytes));
        assertEquals(plain.hashCode(), bytes.hashCode());
        assertNotEquals(new ByteString("Hi!Ac".getBytes()), bytes);

        // From offset 1, "i!A" is compared with bytes 1 to 3 of "xi!A", which match.
        assertTrue(bytes.rangeEquals(1, "xi!A".getBytes(), 1, 3));
        assertTrue(bytes.rangeEquals(1, new ByteString("i!A".getBytes()), 0, 3));
        assertFalse(bytes.rangeEquals(1, "xi!B".getBytes(), 1, 3));
        // Offset 3 plus 3 bytes runs past the size of 5, which gives false rather than an
        // exception.
        assertFalse(bytes.rangeEquals(3, "Abc".getBytes(), 0, 3));
        // Two bytes from index 1 run past the end of "Hi", which gives false.
        assertFalse(bytes.rangeEquals(0, "Hi".getBytes(), 1, 2));

        Buffer buffer = new Buffer();
        // Bytes 1 to 3 come out as two segments, "i" from the first array and "!A" from the
        // second. The second shares its array instead of copying it. The buffer links them in a
        // ring: the last one's next is the head and the head's prev is the last.
        bytes.write(buffer, 1, 3);
        assertEquals(3, buffer.size());
        Segment first = buffer.head;
        assertEquals("i", new String(first.data, first.pos, first.limit - first.pos));
        assertEquals("!A", new String(first.next.data, first.next.pos, first.next.limit - first.next.pos));
        assertTrue(first.next.shared);
        assertSame(first, first.next.next);
        assertSame(first.next, first.prev);
    }

    @Test
    public void socketTimeoutClosesSocketOnlyWhenDeadlinePasses() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
                Socket socket = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
                Socket peer = server.accept()) {
            // On its own a blocking read would wait five seconds, so the failure seen below must
            // come from the 100 ms timeout closing the socket.
            socket.setSoTimeout(5000);
            SocketAsyncTimeout timeout = new SocketAsyncTimeout(socket);
            timeout.timeout(5, TimeUnit.SECONDS);
            timeout.enter();
            // exit returns false because the five-second deadline hasn't passed.
            assertFalse(timeout.exit());

            timeout.timeout(100, TimeUnit.MILLISECONDS);
            timeout.enter();
            InputStream in = socket.getInputStream();
            // The read fails with a plain IOException from the closed socket, not a
            // SocketTimeoutException.
            IOException failure = assertThrows(IOException.class, in::read);
            assertFalse(failure instanceof SocketTimeoutException);
            assertTrue(socket.isClosed());
            assertTrue(timeout.exit());
            // newTimeoutException turns that failure into a SocketTimeoutException with the
            // original as its cause.
            IOException thrown = timeout.newTimeoutException(failure);
            assertTrue(thrown instanceof SocketTimeoutException);
            assertSame(failure, thrown.getCause());
        }
    }
}
