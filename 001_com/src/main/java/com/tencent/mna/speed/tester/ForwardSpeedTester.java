/*
 * Measures delay to a forwarding host and to an edge node by sending probes over two native
 * sockets, one per path; the sends themselves are left to subclass methods. Results from the
 * forward paths go through consecutive-loss counting, which replaces the delay with -10 after
 * enough losses in a row. Every send then checks whether its socket broke and, if so, swaps in a
 * rebuilt one. stop() and the rebuild are synchronized and share the stopped flag, so a broken fd
 * is not recreated after shutdown. The listener is told about each closed and created fd.
 */
package com.tencent.mna.speed.tester;

import com.tencent.mna.base.jni.NativeBridge;
import com.tencent.mna.base.utils.CollectionUtils;
import com.tencent.mna.base.utils.Logger;
import com.tencent.mna.base.utils.StringUtils2;
import com.tencent.mna.speed.report.ReportOptions;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class ForwardSpeedTester implements SpeedTester {

    /**
     * A value of 0 makes both forward sends return -1 before any sequence number is used.
     */
    private final int hostHash;   // 主机地址
    private final int port;
    /**
     * Zero or a negative value turns off the -10 substitution in adjustDelayForLoss.
     */
    private final int maxContiguousLoss;
    private final ReportOptions listener;

    // 内部的sequence从大数字开始
    private final AtomicInteger requestSeq = new AtomicInteger(200000);
    /**
     * Payload probes are numbered from 1. Because incrementAndGet runs before first use, plain
     * forward probes start at 200001 and edge probes at 300001.
     */
    private final AtomicInteger payloadSeq = new AtomicInteger(0);
    private final AtomicInteger edgeSeq = new AtomicInteger(300000);

    /**
     * Shared by both forward send methods. It is reset by any result other than 999, or when the
     * limit is reached.
     */
    private int contiguousLossCount = 0;
    private int forwardFd; // 转发socket
    private int edgeFd; // edge节点socket
    private volatile boolean stopped;

    /**
     * Both sockets are created here, so stop() must be called to release them.
     */
    public ForwardSpeedTester(String host, int port, int maxContiguousLoss, ReportOptions listener) {
        this.forwardFd = NativeBridge.createSocket(300);
        this.edgeFd = NativeBridge.createSocket(300);
        this.hostHash = StringUtils2.hostToInt(host);
        this.port = port;
        this.maxContiguousLoss = maxContiguousLoss;
        this.listener = listener;
        stopped = false;
    }

    /**
     * 发送转发包
     *
     * @param tos tos值
     * @return >=0延时，-1出错
     */
    @Override
    public int sendForward(int tos) {
        if (hostHash == 0) {
            return -1;
        }

        int delay = nativeSendForward(forwardFd, hostHash, port, requestSeq.incrementAndGet(), tos);
        // Loss adjustment runs before the broken-fd check, so the code tested for breakage may
        // already be the substituted -10.
        delay = adjustDelayForLoss(delay);

        rebuildFdIfBroken(delay, true);
        return delay;
    }

    /**
     * 发送edge节点包
     *
     * @param tos tos值
     * @return >=0延时，-1出错
     */
    @Override
    public int sendEdge(int tos) {
        // This guard is on the socket, so once stop() has zeroed edgeFd this returns -1.
        if (edgeFd == 0) {
            return -1;
        }
        // Edge results skip loss adjustment, so a 999 here is returned unchanged.
        int result = nativeSendEdge(edgeFd, edgeSeq.incrementAndGet(), tos);

        rebuildFdIfBroken(result, false);
        return result;
    }

    /**
     * 设置tos
     *
     * @param tos tos值
     */
    @Override
    public void setTos(int tos) {
        // Only the forward socket's result is logged; the edge socket's result is dropped.
        int forwardRes = NativeBridge.setTos(forwardFd, tos);
        NativeBridge.setTos(edgeFd, tos);

        Logger.info("Forward Speed Tester, forwardFd:" + forwardFd +
                ", edgeFd:" + edgeFd + ", set tos: 0x" + Integer.toHexString(tos) +
                ", forwardRes:" + forwardRes);
    }

    /**
     * 根据连续丢包情况调整延时
     *
     * @param delay 延时
     */
    protected int adjustDelayForLoss(int delay) {
        // With maxContiguousLoss 3, the results 999, 999 raise the count to 1 and then 2 and come
        // back as 999. The third 999 reaches 3, is returned as -10, and sets the count back to 0.
        if (delay == 999) {
            contiguousLossCount++;
            if (maxContiguousLoss > 0 && contiguousLossCount >= maxContiguousLoss) {
                delay = -10;
                contiguousLossCount = 0;
                Logger.info("Forward adjustDelayForContiguousLoss: "
                        + maxContiguousLoss + ", then delay:" + delay);
            }
        } else {
            contiguousLossCount = 0;
        }

        return delay;
    }

    /**
     * 发送携带payload的被转发包
     *
     * @param payloadLength payload
     * @return >=0延时，-1出错
     */
    @Override
    public int sendForwardWithPayload(int tos, String payloadLength) {
        if (hostHash == 0) {
            return -1;
        }
        int delay = nativeSendForwardWithPayload(forwardFd, hostHash, port,
                payloadSeq.incrementAndGet(), tos, payloadLength);
        delay = adjustDelayForLoss(delay);
        rebuildFdIfBroken(delay, true);
        return delay;
    }

    /**
     * 停止tester
     */
    @Override
    synchronized public void stop() {
        // Set first, so a broken-fd check that runs after this method skips rebuilding. Both
        // methods hold the same lock and cannot interleave.
        stopped = true;

        // The listener hears about each fd before it is closed.
        if (listener != null) {
            listener.onFdClosed(forwardFd);
        }
        NativeBridge.closeSocket(forwardFd);

        // Zeroing lets sendEdge see the stopped state. The forward sends test only hostHash and
        // still reach the native call.
        forwardFd = 0;

        if (listener != null) {
            listener.onFdClosed(edgeFd);
        }
        NativeBridge.closeSocket(edgeFd);

        edgeFd = 0;
    }

    /**
     * 根据发包结果，判断是否fd已坏，坏则重建
     *
     * @param errCode  发包结果
     * @param isForward 是否是转发包
     */
    synchronized protected void rebuildFdIfBroken(int errCode, boolean isForward) {
        // CollectionUtils decides which codes mean a broken socket. Any other code, including a
        // normal delay, leaves the sockets as they are.
        if (CollectionUtils.isBrokenFdError(errCode)) {
            Logger.warn("ForwardSpeedTester checkIfRebuildReqFd fd broken, errCode:" + errCode);
            // After stop() the fds are already closed and zeroed, so nothing is rebuilt.
            if (stopped) {
                return;
            }

            if (isForward) {
                NativeBridge.closeSocket(forwardFd);
                forwardFd = 0;
            } else {
                NativeBridge.closeSocket(edgeFd);
                edgeFd = 0;
            }
            // The new fd is reported to the listener before it is stored, and it is stored whether
            // or not a listener exists.
            int fd = NativeBridge.createRebuildSocket(300);
            if (listener != null) {
                listener.onFdCreated(fd);
            }

            if (isForward) {
                forwardFd = fd;
            } else {
                edgeFd = fd;
            }
        }
    }

    /**
     * Subclasses perform the actual send and return the delay or an error code, which the public
     * send methods then pass through loss counting and the broken-fd check.
     */
    protected abstract int nativeSendForward(int fd, int host, int port, int seq, int tos);

    protected abstract int nativeSendEdge(int fd, int seq, int tos);

    protected abstract int nativeSendForwardWithPayload(int fd, int host, int port, int seq, int tos, String payloadLength);
}
