/*
 * An append-only byte buffer that reads from a stream straight into its array and grows when it
 * runs out of room.
 */
package app.io;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * A growing byte buffer filled from a stream.
 */
public class ByteBuffer2 {
    private byte[] buf;
    private int count;

    public ByteBuffer2(int capacity) {
        buf = new byte[Math.max(capacity, 16)];
    }

    /**
     * Appends up to max bytes read once from the stream; returns the count, or -1 at the end.
     */
    public int readFrom(InputStream in, int max) throws IOException {
        if (buf.length - count < max) {
            // For example, a 16-byte buffer with 10 bytes used and max 100 has 6 free, so it grows
            // to max(32, 110) = 110.
            buf = Arrays.copyOf(buf, Math.max(buf.length * 2, count + max));
        }
        int n = in.read(buf, count, Math.max(max, 1));
        if (n > 0) {
            count += n;
        }
        return n;
    }

    public byte[] toByteArray() {
        return Arrays.copyOf(buf, count);
    }
}
