package com.tencent.mna.speed.tester;

/**
 * 测速器
 */
public interface SpeedTester {
    /**
     * 发送转发包
     *
     * @param tos tos值
     * @return >=0延时, -1代表出错
     */
    int sendForward(int tos);

    /**
     * 发送转发payload包
     *
     * @param tos           tos值
     * @param payloadLength payload
     * @return >=0延时, 999代表丢包
     */
    int sendForwardWithPayload(int tos, String payloadLength);

    /**
     * 停止
     */
    void stop();

    /**
     * 发送edge包
     *
     * @param tos iptos值
     * @return >=0延时, -1出错, 999丢包
     */
    int sendEdge(int tos);

    /**
     * 获取host
     */
    String getHost();

    /**
     * ForwardSpeedTester applies this value to both its forward and edge sockets.
     */
    void setTos(int tos);
}
