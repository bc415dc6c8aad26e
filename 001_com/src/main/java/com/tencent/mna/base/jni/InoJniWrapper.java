/*
 * Wraps each static call on InoJni in a try block that catches every Throwable, errors as well as
 * exceptions, and returns a fixed value instead, so no failure reaches the caller. Arguments pass
 * through unchanged. The methods share no state and impose no call order of their own. The pointer
 * getters and endInoSpeed fall back to 0. prepare falls back to 65000, prepareExport to 66000, and
 * the four delay methods to 501.
 */
package com.tencent.mna.base.jni;

/**
* <pre>
* ino jni代理
*/
public class InoJniWrapper {
  public static int prepare(String farIp, int farPort, String nearIp,
      int nearPort, String authId, String authKey, int interfaceType, boolean mtuDetect) {
    try {
      return InoJni.prepare(farIp, farPort, nearIp, nearPort, authId,
          authKey, interfaceType, mtuDetect);
    } catch (Throwable e) {
      // 65000 is specific to prepare and differs from prepareExport's 66000 and the delay methods'
      // 501, so each fallback group keeps its own value.
      return 65000;
    }
  }

  public static long getInoRecvFromPtr() {
    try {
      return InoJni.getInoRecvFromPtr();
    } catch (Throwable e) {
      // A 0 from this fallback looks the same as a 0 returned by InoJni itself, so a zero pointer
      // alone cannot show whether the call threw. The same holds for every long getter below.
      return 0;
    }
  }

  public static long getInoSendMsgPtr() {
    try {
      return InoJni.getInoSendMsgPtr();
    } catch (Throwable e) {
      return 0;
    }
  }

  public static long getInoRecvMsgPtr() {
    try {
      return InoJni.getInoRecvMsgPtr();
    } catch (Throwable e) {
      return 0;
    }
  }

  public static long getInoConnectPtr() {
    try {
      return InoJni.getInoConnectPtr();
    } catch (Throwable e) {
      return 0;
    }
  }

  public static long getInoSendPtr() {
    try {
      return InoJni.getInoSendPtr();
    } catch (Throwable e) {
      return 0;
    }
  }

  public static long getInoRecvPtr() {
    try {
      return InoJni.getInoRecvPtr();
    } catch (Throwable e) {
      return 0;
    }
  }

  public static int endInoSpeed() {
    try {
      return InoJni.endInoSpeed();
    } catch (Throwable e) {
      // A failed endInoSpeed returns 0, the same value the delegate might return, so a failure
      // here cannot be told apart from a normal result.
      return 0;
    }
  }

  public static int prepareExport(String v6ControlHost, int interfaceType, boolean traceroute) {
    try {
      return InoJni.prepareExport(v6ControlHost, interfaceType, traceroute);
    } catch (Throwable e) {
      // 66000 is used only by this method, so a failed export preparation is not confused with
      // prepare's 65000.
      return 66000;
    }
  }

  public static int getV6ExportDelay(int times, int sendSize, int interval) {
    try {
      return InoJni.getV6ExportDelay(times, sendSize, interval);
    } catch (Throwable e) {
      // Every delay method returns 501 when the call throws, so a 501 result may mean either a
      // measured delay or a failure.
      return 501;
    }
  }

  public static long getInoSendToPtr() {
    try {
      return InoJni.getInoSendToPtr();
    } catch (Throwable e) {
      return 0;
    }
  }

  public static int getForwardDelay(int netCheckIp,
                                    int netCheckPort,
                                    int dataLen,
                                    int dataInterval,
                                    int sockfd) {
    try {
      return InoJni.getForwardDelay(netCheckIp, netCheckPort, dataLen,
              dataInterval, sockfd);
    } catch (Throwable e) {
      return 501;
    }
  }

  public static int getMatchForwardDelay(int netCheckVIp, int netCheckIp,
                                         int netCheckPort, int dataLen,
                                         int dataInterval, String authKey) {
    try {
      return InoJni.getMatchForwardDelay(netCheckVIp, netCheckIp, netCheckPort,
          dataLen, dataInterval, authKey);
    } catch (Throwable e) {
      return 501;
    }
  }

  public static int getExportDelay(int netCheckIp,
                                   int netCheckPort,
                                   int timeOut) {
    try {
      return InoJni.getExportDelay(netCheckIp, netCheckPort,
          timeOut);
    } catch (Throwable e) {
      return 501;
    }
  }
}
