package com.tencent.mna.speed.tester;

import com.tencent.mna.speed.report.ReportOptions;
import com.tencent.mna.speed.tester.policy.TosPolicy;

/**
 * SpeedTester工厂
 */
public interface SpeedTesterFactory {
    /**
     * 获取主机
     *
     * @return 主机
     */
    String getHost();


    /**
     * 获取session
     */
    String getSessionId();

    /**
     * 获取tosPolicy
     */
    TosPolicy getTosPolicy();

    /**
     * 连接测试
     *
     * @return 测试结果
     */
    int testConnectivity(String host, String content, int port);

    /**
     * 获取错误码
     *
     * @return 错误码
     */
    int getErrorCode();

    /**
     * 获取network type
     *
     * @return 网络类型
     */
    int getNetworkType();

    /**
     * 获取平台能力
     *
     * @return 平台能力
     */
    Environment getEnvironment();

    /**
     * 获取超时时间
     *
     * @return 超时时间
     */
    int getTimeout();

    /**
     * 创建SpeedTester
     *
     * @param host            主机
     * @param clientPort      client端端口
     * @param maxContinueLoss 最大连续丢包个数
     * @param listener        监听器
     * @return SpeedTester
     */
    SpeedTester createSpeedTester(String host, int clientPort,
                                  int maxContinueLoss, ReportOptions listener);

    /**
     * 获取重试次数
     *
     * @return 重试次数
     */
    int getRetryCount();
}
