package com.tencent.igame.priority.sdk.net;

import com.tencent.igame.common.util.crypto.CryptoUtil;
import com.tencent.igame.priority.sdk.net.model.NetResponse;
import com.tencent.igame.priority.sdk.net.model.UdpPacket;
import com.tencent.igame.priority.sdk.env.Env;
import com.tencent.igame.priority.sdk.exception.DecryptException;
import com.tencent.igame.priority.sdk.exception.MoreErrorException;
import com.tencent.igame.priority.sdk.exception.NetErrorException;
import com.tencent.igame.priority.sdk.exception.SocketException;
import com.tencent.igame.priority.sdk.exception.UdpException;
import com.tencent.igame.priority.sdk.log.ErrorLogger;

import java.net.SocketAddress;
import java.util.Arrays;

import org.json.JSONException;

/**
  * UDP请求数据
  * */

public abstract class UdpClient {

  private UdpSocket  socket;
  private UdpSession udpClient;
  private int        retryCount;
  private int        timeout;
  private String     payload;
  private String     secretKey;

  protected UdpClient() {
    retryCount = 3;
    timeout = 0;
    payload = "Default";
    secretKey = "";
  }

  private UdpPacket requestWithRetry()
      throws MoreErrorException, SocketException, UdpException, JSONException {
    byte[] send = buildPacket();
    int retry = 0;
    int protocol = getProtocolVersion();

    if (protocol == 6400) {
      try {
        udpClient = new UdpSession(getProtocolVersion(), false);
        if (timeout != 0) {
          udpClient.setTimeout(timeout);
        }
        udpClient.open();
        udpClient.send(send);
      } catch (UdpException e) {
        if (Env.isBroadcast()) {
          udpClient = new UdpSession(getProtocolVersion(), true);
          if (timeout != 0) {
            udpClient.setTimeout(timeout);
          }
          udpClient.open();
          udpClient.send(send);
        } else {
          throw e;
        }
      }
    } else {
      udpClient = new UdpSession(getProtocolVersion(), true);
      if (timeout != 0) {
        udpClient.setTimeout(timeout);
      }
      udpClient.open();
      udpClient.send(send);
    }

    UdpPacket udpPacket = null;
    try {
      do {
        if (null != udpPacket && null != udpPacket.body) {
          udpPacket.state = 3;
          return udpPacket;
        }
        retry += 1;

        if (retry > 10) {
          throw new MoreErrorException();
        }
        try {
          // 循环接收，直到相对应的响应返回
          udpPacket = requestUntilChanged(send, send);
        } catch (DecryptException e) {
          ErrorLogger.log(e);
        }
      } while (true);
    } finally {
      udpClient.close();
    }
  }

  private UdpPacket parsePacket(byte[] packet) {
    if (packet == null || packet.length <= 19) {
      throw new NetErrorException();
    }
    UdpPacket p = new UdpPacket();
    for (int i = 0; i < 2; i++) {
      p.version += (packet[i] & 255) << (1 - i) * 8;
    }
    int headerLength = 0;
    for (int i = 0; i < 2; i++) {
      headerLength += (packet[i + 2] & 255) << (1 - i) * 8;
    }
    if (headerLength > packet.length - 4) {
      throw new NetErrorException();
    }
    byte[] hBytes = new byte[headerLength];
    System.arraycopy(packet, 4, hBytes, 0, headerLength);
    p.header = new String(hBytes);
    p.body = new byte[(packet.length - 4) - headerLength];
    System.arraycopy(packet, headerLength + 4, p.body, 0, packet.length - 4 - headerLength);
    p.body = CryptoUtil.decrypt(p.body, secretKey);
    if (p.body == null || p.body.length <= 0) {
      throw new DecryptException();
    }
    return p;
  }

  private byte[] buildPacket() throws JSONException {

    String data = getBody();
    int protocol = getProtocolVersion();
    if (data == null) {
      data = "";
    }
    byte[] body = CryptoUtil.encrypt(data, secretKey);
    byte[] buf = new byte[(payload.length() + 4) + body.length];
    for (int i = 0; i < 4; i++) {
      if (i < 2) {
        buf[i] = (byte) (protocol >> ((1 - i) * 8));
      } else {
        buf[i] = (byte) (payload.length() >> ((3 - i) * 8));
      }
    }
    System.arraycopy(payload.getBytes(), 0, buf, 4, payload.length());
    System.arraycopy(body, 0, buf, payload.length() + 4, body.length);
    return buf;
  }

  private NetResponse sendPacket(int i, SocketAddress addr)
      throws MoreErrorException, NetErrorException, SocketException, UdpException, JSONException {

    UdpPacket udpPacket = null;
    if (i == 1) {
      socket = new UdpSocket();
      if (timeout != 0) {
        socket.setTimeout(timeout);
      }
      socket.connect(addr);
      socket.send(buildPacket());
      udpPacket = parsePacket(socket.receive());
      socket.close();
      udpPacket.state = 1;
    } else {
      while (retryCount > 0) {
        try {
          udpPacket = requestWithRetry();
          break;
        } catch (SocketException e) {
          retryCount -= 1;
          if (retryCount <= 0) {
            throw e;
          }
        }
      }
    }
    NetResponse response = new NetResponse();
    if (udpPacket == null || udpPacket.code != 0) {
      response
          .setCode(udpPacket != null ? udpPacket.code : 153);
    } else {
      response = parseJson(new String(udpPacket.body));
    }
    if (udpPacket != null) {
      response.setState(udpPacket.state);
    }
    return response;
  }

  protected NetResponse request(int i, SocketAddress addr) {
    NetResponse response = new NetResponse();
    try {
      return sendPacket(i, addr);
    } catch (UdpException e) {
      response.setCode(38);
    } catch (MoreErrorException e) {
      response.setCode(39);
    } catch (SocketException e) {
      response.setCode(35);
    } catch (NetErrorException e) {
      response.setCode(33);
    } catch (DecryptException e) {
      response.setCode(37);
    } catch (JSONException e) {
      response.setCode(36);
    }
    return response;
  }

  protected abstract NetResponse parseJson(String str) throws JSONException;

  public UdpPacket requestUntilChanged(byte[] req, byte[] buf) throws SocketException {
    while (Arrays.equals(req, buf)) {
      buf = udpClient.receive();
    }
    return parsePacket(buf);
  }

  protected abstract String getBody() throws JSONException;

  protected abstract int getProtocolVersion();

  public void setRetryCount(int retryCount) {
    this.retryCount = retryCount;
  }

  public void setTimeout(int timeout) {
    this.timeout = timeout;
  }
}
