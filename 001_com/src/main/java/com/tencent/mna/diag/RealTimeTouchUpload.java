/*
 * Sends per-frame touch timing as JSON through one shared uploader built on a background thread.
 * init records the port at once and creates the client asynchronously; upload and release return
 * early while port is 0 and otherwise queue their work on ThreadPool, each task checking that the
 * client exists. Each upload carries the value returned by the previous send, starting at -10000.
 */
package com.tencent.mna.diag;

import com.tencent.mna.base.runtime.AppContextHolder;
import com.tencent.mna.base.runtime.ThreadPool;
import com.tencent.mna.base.jni.NativeBridge;
import com.tencent.mna.base.upload.GameValueUploader;
import com.tencent.mna.base.utils.Logger;
import com.tencent.mna.base.utils.DeviceInfoUtils;
import com.tencent.mna.sdk.SessionInfo;

import org.json.JSONObject;

/**
 * 实时点数据上报辅助类
 *
 */
public class RealTimeTouchUpload {
    /**
     * Read and written only inside pool tasks: created by init's task, nulled by release's task.
     */
    private static GameValueUploader client;
    /**
     * Sent as lastdelay; -10000 until the first send returns, and reset to it whenever a client is
     * created.
     */
    private static int lastDelay = -10000;
    private static String devId = "";
    /**
     * volatile because callers set it and upload and release read it before queuing; 0 means not
     * initialised or released.
     */
    private static volatile int port = 0;

    /**
     * 初始化
     *
     * @param ip   ip
     * @param port port
     */
    public static void init(final String ip, int port) {
        // Set before the task runs, so an upload queued meanwhile can find client still null and
        // is silently skipped.
        RealTimeTouchUpload.port = port;
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // A second init while a client exists creates nothing, though the port set above
                // still changes.
                if (client == null) {
                    client = new GameValueUploader(NativeBridge.createHandle(300), ip, port);
                    RealTimeTouchUpload.port = port;
                    lastDelay = -10000;
                    devId = String.valueOf(DeviceInfoUtils.getDeviceId(AppContextHolder.getContext(), true));
                    Logger.debug("RealTimeTouchUpload init with ip:" + ip + ", port:" + port);
                }
            }
        });
    }

    /**
     * 上传
     *
     * @param frameId   帧id
     * @param frameTime 帧时间
     */
    public static void upload(final String frameId, final String frameTime) {
        if (port == 0) {
            Logger.debug("RealTimeTouchUpload upload failed for port 0");
            return;
        }

        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                if (client != null) {
                    try {
                        JSONObject obj = new JSONObject();
                        // frameId and frameTime are sent as strings, and stime is the sender's
                        // wall clock in ms.
                        obj.put("lastdelay", lastDelay).put("stime", String.valueOf(System.currentTimeMillis()))
                            .put("appid", SessionInfo.appId)
                            .put("pvpid", SessionInfo.pvpId)
                            .put("devid", devId)
                            .put("FirstFrameID", String.valueOf(frameId))
                            .put("FrameTimes", String.valueOf(frameTime))
                            .put("openid", SessionInfo.openId);
                        String json = obj.toString();
                        int delay = client.send(500, json);
                        // The result becomes lastdelay of the next upload, not this one.
                        lastDelay = delay;
                        Logger.debug("RealTimeTouchUpload upload delay:" + delay + ", len:" + json.length() + ", json:" + json);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * 释放资源
     */
    public static void release() {
        // Skipped while port is 0, so calling it before init does nothing.
        if (port == 0) {
            Logger.debug("RealTimeTouchUpload release failed for port 0");
            return;
        }

        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                if (client != null) {
                    client.close();
                    // Clearing client and port lets a later init build a new client.
                    client = null;
                    port = 0;
                    Logger.debug("RealTimeTouchUpload release");
                }
            }
        });
    }
}
