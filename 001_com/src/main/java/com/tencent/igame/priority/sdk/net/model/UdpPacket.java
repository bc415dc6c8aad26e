package com.tencent.igame.priority.sdk.net.model;

/**
 * One UDP reply: protocol version, header text and the decrypted body; state tells how it was
 * received and code is the reply's error code (0 when none).
 */
public class UdpPacket {
  public int version;
  public String header;
  public byte[] body;
  public int state;
  public int code;
}
