/* Stand-in for the MSDK core's signing-block channel reader (…apkchannel.v2.ApkChannelTool): no channel is written into this build's package, so it reads none. */
package com.syrotro.gcloud.msdk.pelronix.core.tools.apkchannel.v2;

import java.io.IOException;

public class ApkChannelTool {
    public static String readChannel(String apkPath) throws IOException {
        return null;
    }

    public static String readAdjustTrackerToken(String apkPath) throws IOException {
        return null;
    }
}
