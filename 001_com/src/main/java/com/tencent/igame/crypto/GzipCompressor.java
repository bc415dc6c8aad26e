/*
 * Compresses a byte array into a single in-memory GZIP stream.
 */
package com.tencent.igame.crypto;

import com.tencent.igame.priority.sdk.util.SdkLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class GzipCompressor {

    /**
     * GZIP压缩，输入为空或压缩出错时返回null
     */
    public static byte[] compress(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        byte[] result = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(baos);
            gzip.write(data);
            // Closing finishes the deflater and writes the GZIP trailer into baos, so reading baos
            // before this would return an incomplete stream.
            gzip.close();
            result = baos.toByteArray();
        } catch (IOException e) {
            SdkLog.logException(e);
        }
        return result;
    }

}
