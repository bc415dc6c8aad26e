/*
 * Mutable holder that lets a download call return its bytes through a parameter while also
 * returning a boolean result.
 */
package com.tencent.box.trackLite.http;

public class ByteArrayWrap {
    public byte[] data;
}
