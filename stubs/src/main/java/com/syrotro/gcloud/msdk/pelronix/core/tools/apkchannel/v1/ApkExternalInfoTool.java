/* Stand-in for the MSDK core's zip-comment channel reader (…apkchannel.v1.ApkExternalInfoTool): no channel is written into this build's package, so it reads none. */
package com.syrotro.gcloud.msdk.pelronix.core.tools.apkchannel.v1;

import java.io.File;
import java.io.IOException;

public class ApkExternalInfoTool {
    public static String readChannelId(File apk) throws IOException {
        return null;
    }

    public static String readAdjustTrackerToken(File apk) throws IOException {
        return null;
    }
}
