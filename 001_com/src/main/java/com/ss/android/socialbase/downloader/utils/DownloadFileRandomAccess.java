/*
 * Adapts a FileInputStream to RandomAccessReader by working on its FileChannel: length reports the
 * channel size, seek moves the channel position, and read copies bytes through one reusable heap
 * buffer into the caller's array. Reads share that buffer and the channel position, so each read
 * continues where the previous read or seek stopped.
 */
package com.ss.android.socialbase.downloader.utils;

import sdk.downloader.io.access.RandomAccessReader;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class DownloadFileRandomAccess implements RandomAccessReader {

    private final FileInputStream inputStream;
    private final FileChannel accessFile;
    private final ByteBuffer byteBuffer;
    /**
     * Caps a single read call at 8192 bytes.
     */
    private static final int BUFFER_SIZE = 8 * 1024;

    public DownloadFileRandomAccess(FileInputStream stream) throws FileNotFoundException {
        inputStream = stream;
        accessFile = inputStream.getChannel();
        byteBuffer = ByteBuffer.allocate(BUFFER_SIZE);
    }
    @Override
    public void close() throws IOException {
        DownloadUtils.safeClose(accessFile, inputStream);
    }

    @Override
    public long length() throws IOException {
        return accessFile.size();
    }

    @Override
    public int read(byte b[], int off, int len) throws IOException {
        // Limiting the buffer to len keeps the copy inside the caller's range; a request for 20000
        // bytes returns at most 8192, so callers loop for the rest.
        byteBuffer.limit(Math.min(len, BUFFER_SIZE));
        // At end of channel this is -1, which is returned without touching the array.
        int n = accessFile.read(byteBuffer);
        if (n != -1) {
            byteBuffer.flip(); // Make buffer readable
            byteBuffer.get(b, off, n);
            // Resets position to 0 and limit to capacity; the next call sets the limit again.
            byteBuffer.clear(); // Make buffer writable
        }
        return n;
    }

    @Override
    public void seek(long offset, long pos) throws IOException {
        // the second argument is not used
        accessFile.position(offset);
    }
}
