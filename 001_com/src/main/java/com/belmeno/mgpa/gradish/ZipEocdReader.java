package com.belmeno.mgpa.gradish;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class ZipEocdReader {
    /**
     * Tries the comment-free case first (a 22-byte tail) and only then reads up to 65535 bytes of
     * comment. Returns null for files under 22 bytes or when no record is found.
     */
    static BufferOffsetPair<ByteBuffer, Long> findEocd(RandomAccessFile randomAccessFile) throws IOException {
        if (randomAccessFile.length() < 22) {
            return null;
        }
        BufferOffsetPair<ByteBuffer, Long> nonZip64EocdWithMaxComment = findEocdInTail(randomAccessFile, 0);
        if (nonZip64EocdWithMaxComment != null) {
            return nonZip64EocdWithMaxComment;
        }
        return findEocdInTail(randomAccessFile, 65535);
    }

    private static BufferOffsetPair<ByteBuffer, Long> findEocdInTail(RandomAccessFile randomAccessFile, int maxCommentLength) throws IOException {
        if (maxCommentLength < 0 || maxCommentLength > 65535) {
            throw new IllegalArgumentException("maxCommentSize: " + maxCommentLength);
        }
        long fileSize = randomAccessFile.length();
        if (fileSize < 22) {
            return null;
        }
        // The comment length is capped by what precedes the minimal record. For example, a
        // 100-byte file with a max of 65535 gives 78, so the buffer is 100 bytes starting at file
        // offset 0.
        int potentialCommentLength = (int) Math.min((long) maxCommentLength, fileSize - 22);
        ByteBuffer tail = ByteBuffer.allocate(22 + potentialCommentLength);
        tail.order(ByteOrder.LITTLE_ENDIAN);
        long bufOffset = fileSize - ((long) tail.capacity());
        randomAccessFile.seek(bufOffset);
        randomAccessFile.readFully(tail.array(), tail.arrayOffset(), tail.capacity());
        int offsetInBuf = findEocdOffset(tail);
        if (offsetInBuf == -1) {
            return null;
        }
        tail.position(offsetInBuf);
        // The slice starts at the record, so its index 0 is the EOCD start, and the returned
        // offset is absolute in the file. A slice is big-endian again, so the order must be reset
        // on the next line.
        ByteBuffer eocdBuf = tail.slice();
        eocdBuf.order(ByteOrder.LITTLE_ENDIAN);
        return BufferOffsetPair.of(eocdBuf, bufOffset + ((long) offsetInBuf));
    }

    // Scans backwards for the EOCD signature whose comment length field matches the remaining bytes.
    private static int findEocdOffset(ByteBuffer zipBuf) {
        checkLittleEndian(zipBuf);
        int bufCapacity = zipBuf.capacity();
        if (bufCapacity < 22) {
            return -1;
        }
        int eocdOffset = bufCapacity - 22;
        // Starts at the last possible EOCD start and moves backwards, so the first match has the
        // shortest comment. Requiring the comment length field to equal the trailing byte count
        // rejects signature bytes that happen to lie inside a comment.
        for (int expectedCommentLength = 0; expectedCommentLength <= Math.min(eocdOffset, 65535); expectedCommentLength++) {
            int eocdStartOffset = eocdOffset - expectedCommentLength;
            if (zipBuf.getInt(eocdStartOffset) == 101010256 && readUnsignedShort(zipBuf, eocdStartOffset + 20) == expectedCommentLength) {
                return eocdStartOffset;
            }
        }
        return -1;
    }

    public static void checkLittleEndian(ByteBuffer buffer) {
        if (buffer.order() != ByteOrder.LITTLE_ENDIAN) {
            throw new IllegalArgumentException("ByteBuffer byte order must be little endian");
        }
    }

    public static int readUnsignedShort(ByteBuffer buffer, int offset) {
        // The mask turns the signed short into a value from 0 to 65535.
        return buffer.getShort(offset) & 65535;
    }

    public static long readCentralDirOffset(ByteBuffer zipBuf) {
        checkLittleEndian(zipBuf);
        // The central directory offset sits 16 bytes into the record, and its size at 12. Both are
        // read relative to the buffer position.
        return readUnsignedInt(zipBuf, zipBuf.position() + 16);
    }

    public static long readUnsignedInt(ByteBuffer buffer, int offset) {
        return ((long) buffer.getInt(offset)) & 4294967295L;
    }

    public static long readCentralDirSize(ByteBuffer zipBuf) {
        checkLittleEndian(zipBuf);
        return readUnsignedInt(zipBuf, zipBuf.position() + 12);
    }

    // The ZIP64 EOCD locator, if present, sits 20 bytes before the EOCD record.
    public static final boolean hasZip64Locator(RandomAccessFile raf, long eocdOffset) throws IOException {
        long locatorOffset = eocdOffset - 20;
        if (locatorOffset < 0) {
            return false;
        }
        raf.seek(locatorOffset);
        if (raf.readInt() == 1347094023) {
            return true;
        }
        return false;
    }
}
