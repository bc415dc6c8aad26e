/*
 * Holds the state shared by the plugin start-up tasks: the caller's init parameters and, once
 * installed, the loaded plugin package; one process-wide instance lives in Holder.
 */
package com.tencent.tga.livesdk.pluginproc;

import com.talvadex.beans.InitParams;
import com.talvadex.dynamicload.internal.DLPluginPackage;

public class InitData {
    public String friendShipParam;
    public InitParams initParams;
    public String startParam;
    public String playInfo;
    public DLPluginPackage pluginPackage;

    public static class Holder {
        public static final InitData INSTANCE = new InitData();
    }
}
