package com.talvadex;

import java.util.Map;

/** The two call channels between the SDK and the plug-in. */
public class DLCallBackManager {

    /** Calls from the plug-in into the SDK. */
    public interface SDK2Plugin {
        Object callback(int type, Map<String, Object> args);
    }

    /** Calls from the SDK into the plug-in. */
    public interface Plugin2SDK {
        Object callback(int type, Map<String, Object> args);
    }

    private static SDK2Plugin sSdkCallback;
    private static Plugin2SDK sPluginCallback;

    public static void setCallBack(SDK2Plugin callback) {
        sSdkCallback = callback;
    }

    public static SDK2Plugin getCallBack() {
        return sSdkCallback;
    }

    public static void setPluginCallback(Plugin2SDK callback) {
        sPluginCallback = callback;
    }

    public static Plugin2SDK getPluginCallback() {
        return sPluginCallback;
    }
}
