package com.tencent.igame.priority.sdk.net;

import com.tencent.igame.priority.sdk.env.Env;
import com.tencent.igame.priority.sdk.exception.SocketException;
import com.tencent.igame.priority.sdk.exception.UdpException;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * One UDP exchange with the LAN authenticator on Env.getHostPort(): to Env.getUdpIp(), or to the
 * broadcast address.
 */
public class UdpSession {
  private final boolean broadcast;
  private int timeout;
  private DatagramSocket socket;

  public UdpSession(int timeout, boolean broadcast) {
    this.timeout = timeout;
    this.broadcast = broadcast;
  }

  public void setTimeout(int timeout) {
    this.timeout = timeout;
  }

  public void open() throws UdpException {
    try {
      socket = new DatagramSocket();
      socket.setBroadcast(broadcast);
      socket.setSoTimeout(timeout);
    } catch (IOException e) {
      throw new UdpException(e.getMessage());
    }
  }

  public void send(byte[] data) throws UdpException {
    try {
      InetAddress target = InetAddress.getByName(broadcast ? "255.255.255.255" : Env.getUdpIp());
      socket.send(new DatagramPacket(data, data.length, target, Env.getHostPort()));
    } catch (IOException e) {
      throw new UdpException(e.getMessage());
    }
  }

  public byte[] receive() throws SocketException {
    return UdpSocket.receive(socket);
  }

  public void close() {
    if (socket != null) {
      socket.close();
    }
  }
}
