/*
 * Mutable holder whose byte array field lets a callee hand back downloaded bytes.
 */
package com.tencent.estvbc.http;

public class ByteArrayWrap {
	
	public byte[] data;
	
}
