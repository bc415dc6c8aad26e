package com.tencent.igame.priority.sdk.net;

import com.tencent.igame.priority.sdk.exception.SocketException;
import com.tencent.igame.priority.sdk.exception.UdpException;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketAddress;
import java.util.Arrays;

/**
 * A UDP socket connected to one address.
 */
public class UdpSocket {
  private int timeout;
  private DatagramSocket socket;

  public void setTimeout(int timeout) {
    this.timeout = timeout;
  }

  public void connect(SocketAddress address) throws SocketException {
    try {
      socket = new DatagramSocket();
      socket.setSoTimeout(timeout);
      socket.connect(address);
    } catch (IOException e) {
      throw new SocketException(e.getMessage());
    }
  }

  public void send(byte[] data) throws UdpException {
    try {
      socket.send(new DatagramPacket(data, data.length));
    } catch (IOException e) {
      throw new UdpException(e.getMessage());
    }
  }

  public byte[] receive() throws SocketException {
    return receive(socket);
  }

  static byte[] receive(DatagramSocket socket) throws SocketException {
    byte[] buf = new byte[8192];
    DatagramPacket packet = new DatagramPacket(buf, buf.length);
    try {
      socket.receive(packet);
    } catch (IOException e) {
      throw new SocketException(e.getMessage());
    }
    return Arrays.copyOf(buf, packet.getLength());
  }

  public void close() {
    socket.close();
  }
}
