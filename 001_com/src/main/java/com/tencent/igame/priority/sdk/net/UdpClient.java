/*
 * Sends one AES-encrypted request over UDP and turns the reply into a typed result, with send
 * mapping each checked failure to a BaseResult2 error code. Mode 1 does a single connected send
 * and receive; other modes go through requestWithRetry, which opens a UdpSession, sends, and reads
 * until a reply differs from the request and decrypts. Both directions frame packets as two
 * big-endian bytes, a two-byte big-endian header length, the header, then the encrypted body.
 */
package com.tencent.igame.priority.sdk.net;

import com.tencent.igame.crypto.AesUtil;
import com.tencent.igame.priority.sdk.net.model.UdpPacket;
import com.tencent.igame.priority.sdk.env.Env;
import com.tencent.igame.priority.sdk.exception.DecryptException;
import com.tencent.igame.priority.sdk.exception.MoreErrorException;
import com.tencent.igame.priority.sdk.exception.NetErrorException;
import com.tencent.igame.priority.sdk.exception.SocketException;
import com.tencent.igame.priority.sdk.exception.UdpException;
import com.tencent.igame.priority.sdk.net.result.BaseResult2;
import com.tencent.igame.priority.sdk.net.result.ResultFlags;
import com.tencent.igame.priority.sdk.util.SdkLog;

import java.net.SocketAddress;
import java.util.Arrays;

import org.json.JSONException;

/**
  * UDP请求数据
  * */

public abstract class UdpClient<T extends BaseResult2> {

  private UdpSocket  socket;
  private UdpSession udpClient;
  /**
   * Set to 3 by the constructor; sendPacket decrements it on each SocketException and never
   * restores it, so the budget is spent across calls.
   */
  private int        retryCount;
  /**
   * Zero keeps the socket or session timeout; any other value is applied before opening.
   */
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
      throws MoreErrorException, SocketException, UdpException, JSONException, NetErrorException {
    byte[] send = buildPacket();
    int retry = 0;
    int protocol = getTimeoutMillis();

    // With 6400 the session is first opened with the flag false; on UdpException it is reopened
    // with true only when Env.isBroadcast(), otherwise the exception propagates. Other values open
    // with true directly.
    if (protocol == 6400) {
      try {
        udpClient = new UdpSession(getTimeoutMillis(), false);
        if (timeout != 0) {
          udpClient.setTimeout(timeout);
        }
        udpClient.open();
        udpClient.send(send);
      } catch (UdpException e) {
        if (Env.isBroadcast()) {
          udpClient = new UdpSession(getTimeoutMillis(), true);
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
      udpClient = new UdpSession(getTimeoutMillis(), true);
      if (timeout != 0) {
        udpClient.setTimeout(timeout);
      }
      udpClient.open();
      udpClient.send(send);
    }

    UdpPacket udpPacket = null;
    try {
      // Each pass first returns a packet parsed on the previous pass, marked state 3; a
      // DecryptException is only logged and the loop tries again. Example: ten failed decrypts
      // bring retry to 11 on the next pass and raise MoreErrorException, so at most ten replies
      // are parsed.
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
          SdkLog.logException(e);
        }
      } while (true);
    } finally {
      udpClient.close();
    }
  }

  private UdpPacket parsePacket(byte[] packet) throws NetErrorException, DecryptException {
    // Needs at least 20 bytes and a header length that fits in the rest, else NetErrorException.
    // Example: 30 bytes with header length 7 give header bytes 4 to 10 and a 19-byte body at 11 to
    // 29 before decryption.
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
    p.body = AesUtil.decrypt(p.body, secretKey);
    if (p.body == null || p.body.length <= 0) {
      throw new DecryptException();
    }
    return p;
  }

  private byte[] buildPacket() throws JSONException {

    String data = buildRequestBody();
    int protocol = getTimeoutMillis();
    if (data == null) {
      data = "";
    }
    byte[] body = AesUtil.encrypt(data, secretKey);
    byte[] buf = new byte[(payload.length() + 4) + body.length];
    // Bytes 0 and 1 take the low 16 bits of getTimeoutMillis big-endian, bytes 2 and 3 the payload
    // length. Example: 6400 gives 0x19 0x00, and the 7-character default payload gives 0x00 0x07.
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

  private T sendPacket(int i, SocketAddress addr)
      throws MoreErrorException, NetErrorException, SocketException, UdpException, JSONException,
      DecryptException {

    UdpPacket udpPacket = null;
    if (i == 1) {
      socket = new UdpSocket();
      if (timeout != 0) {
        socket.setTimeout(timeout);
      }
      socket.connect(addr);
      try {
        socket.send(buildPacket());
        udpPacket = parsePacket(socket.receive());
      } finally {
        socket.close();
      }
      udpPacket.state = 1;
    } else {
      // Other modes retry requestWithRetry only on SocketException; if retryCount is already 0 or
      // less, nothing is sent and the null packet becomes Flag_Unknown.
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
    T response;
    // A nonzero packet code becomes an error result with that code; the packet state goes into the
    // sub-code either way.
    if (udpPacket == null || udpPacket.code != 0) {
      response = error(udpPacket != null ? udpPacket.code : ResultFlags.Flag_Unknown);
    } else {
      response = parseResponse(new String(udpPacket.body));
    }
    if (udpPacket != null) {
      response.setSubCode(udpPacket.state);
    }
    return response;
  }

  protected T send(int i, SocketAddress addr) {
    try {
      return sendPacket(i, addr);
    } catch (UdpException e) {
      return error(ResultFlags.Flag_Exception_Udp);
    } catch (MoreErrorException e) {
      return error(ResultFlags.Flag_Exception_More_Error);
    } catch (SocketException e) {
      return error(ResultFlags.Flag_Exception_Socket);
    } catch (NetErrorException e) {
      return error(ResultFlags.Flag_Exception_Net_Error);
    } catch (DecryptException e) {
      return error(ResultFlags.Flag_Exception_Decrypt_Failed);
    } catch (JSONException e) {
      return error(ResultFlags.Flag_Exception_JSON);
    }
  }

  @SuppressWarnings("unchecked")
  private T error(int code) {
    BaseResult2 response = new BaseResult2();
    response.setResult(code);
    return (T) response;
  }

  protected abstract T parseResponse(String response) throws JSONException;

  public UdpPacket requestUntilChanged(byte[] req, byte[] buf)
      throws SocketException, NetErrorException, DecryptException {
    // Called with the same array as both arguments, so it receives at least once, and it keeps
    // receiving while a datagram equals the request byte for byte.
    while (Arrays.equals(req, buf)) {
      buf = udpClient.receive();
    }
    return parsePacket(buf);
  }

  protected abstract String buildRequestBody() throws JSONException;

  protected abstract int getTimeoutMillis();

  public void setRetryTimes(int retryCount) {
    this.retryCount = retryCount;
  }

  public void setSocketTimeout(int timeout) {
    this.timeout = timeout;
  }
}
