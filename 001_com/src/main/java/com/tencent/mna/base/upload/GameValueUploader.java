/*
 * Sends game value strings over a native file descriptor. Each send carries an internal sequence
 * number from an atomic counter alongside the caller's own seq. After each send the native result
 * is checked. If the result signals a broken descriptor, the descriptor is closed and a new one is
 * created, unless close has already been called.
 */
package com.tencent.mna.base.upload;

import com.tencent.mna.base.jni.NativeBridge;
import com.tencent.mna.base.utils.CollectionUtils;
import com.tencent.mna.base.utils.Logger;
import com.tencent.mna.base.utils.StringUtils2;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 游戏数值简单上报器
 */
public class GameValueUploader {
    private final AtomicInteger seqCounter = new AtomicInteger(0);
    private int fd;
    private int appId;
    private int bizType;
    private volatile boolean closed = false;

    public GameValueUploader(int fd, String appKey, int bizType) {
        this(fd, StringUtils2.toInt(appKey), bizType);
    }

    public GameValueUploader(int fd, int appId, int bizType) {
        this.fd = fd;
        this.appId = appId;
        this.bizType = bizType;
    }

    public int send(int seq, String content) {
        int result = NativeBridge.reportValue(fd, appId, bizType
                , seqCounter.incrementAndGet(), content, seq);
        rebuildIfBroken(result);
        return result;
    }

    public synchronized void close() {
        // The closed flag is set under the same lock that rebuildIfBroken uses, so a rebuild
        // running after close will not open a new descriptor.
        closed = true;
        NativeBridge.closeFd(fd);
        fd = 0;
    }

    /**
     * 返回值表明fd已损坏且未关闭时，重新建立fd
     * @param result 上报返回值
     */
    private synchronized void rebuildIfBroken(int result) {
        if (CollectionUtils.isFdBroken(result)) {
            Logger.error("GameValueUploader checkIfRebuildReqFd fd broken, errCode:" + result);
            if (!closed) {
                NativeBridge.closeFd(fd);
                fd = NativeBridge.createFd(300);
            }
        }
    }
}
