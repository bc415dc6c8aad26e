/*
 * Builds a reporter for an event. The event type chooses between a NormalReporter for the NORMAL
 * type and a BufferedReporter for every other type. The server-configured channel type chooses the
 * channel, and the server report switch decides whether the reporter starts enabled. When TCP is
 * in use and the chosen channel reports itself invalid, a warning is logged and a tip naming the
 * missing SDK is shown.
 */
package com.tencent.mna.base.report;

import com.tencent.mna.base.config.ServerConfig;
import com.tencent.mna.base.runtime.AppContextHolder;
import com.tencent.mna.base.utils.Logger;
import com.tencent.mna.config.SessionState;

public class ReporterFactory {

    /**
     * 创建上报器
     * @param event 上报事件
     */
    public static ReportBuilder create(ReportEvent event) {
        // The configured channel type picks the channel: 1 gives TDM, any other value gives Beacon.
        int channelType = ServerConfig.getReportChannel();

        return createReporter(event, channelType);
    }

    /**
     * 创建默认上报器
     *
     * @param event 上报事件
     * @param channelType 通道类型
     */
    private static ReportBuilder createReporter(ReportEvent event, int channelType) {
        ReportBuilder reporter;
        if (event.getType() == ReportEvent.NORMAL.getType()) {
            reporter = new NormalReporter(event, createChannel(channelType));
        } else {
            reporter = new BufferedReporter(event, createChannel(channelType));
        }
        // A switch value of 0 disables the reporter; any non-zero value enables it.
        reporter.setEnabled(ServerConfig.getReportSwitch() != 0);

        return reporter;
    }

    /**
     * 创建上报通道
     */
    private static ReportChannel createChannel(int channelType) {
        ReportChannel channel;
        // Starts as the Beacon name so that the warning below names the right SDK in every case
        // except TDM.
        String sdkName = "beacon";
        switch (channelType) {
            case 0: {//beacon
                channel = BeaconReportChannel.getInstance();
                break;
            }
            case 1: //tdm
                channel = TdmReportChannel.getInstance();
                sdkName = "TDMaster";
                break;
            default://beacon
                channel = BeaconReportChannel.getInstance();
                break;
        }

        if (SessionState.useTcp && !channel.isValid()) {
            Logger.warn("Channel:::MNA check reportChannel inValid:" + sdkName);
            AppContextHolder.showTip("MNA未检测到上报SDK:" + sdkName);
        }
        return channel;
    }

}
