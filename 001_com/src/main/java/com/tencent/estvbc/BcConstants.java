/*
 * Constants shared by the SDK: a log tag prefix, the plug-in entry activity, the class and method
 * names passed to Shadow.callMethod, HTTP paths, content URIs for packaged resources, and integer
 * codes for engine type, resource source and on/off switches.
 */
package com.tencent.estvbc;

/**
 * Description: 常量定义
 */
public interface BcConstants {

    /**
     * Goes in front of each log tag, e.g. BcSDKFacade's TAG becomes "bcsdk_BcSDKFacade".
     */
    String LOG_PREFIX = "bcsdk_";

    interface Config {
        String LIVE_SDK_VERSION = "10190971013";
    }

    interface INTENT {
        String BROADCAST_ENTRY_ACTIVITY = "com.tencent.estv.broadcasting.biz.entry.BroadcastingEntryActivity";
    }

    interface GAMENOTIFY {
        /**
         * Class inside the plug-in that BcSDKFacade calls by name; the constants below are method
         * names on it, so they must match the plug-in exactly.
         */
        String GAMENOTIFY_CLASS = "com.tencent.estv.broadcasting.gamenotify.GameNotifyUtil";
        String GAMENOTIFY_FINISH_BROADCASTING = "finishBroadcasting";
        String GAMENOTIFY_TO_BACKGROUND = "notifyGameToBackground";
        String GAMENOTIFY_TO_FOREGROUND = "notifyGameToForeground";
        String GAMENOTIFY_GET_BROADCAST_STATUS = "getBroadcastingStatusFromGame";
        String GAMENOTIFY_DOUYIN_BROADCAST = "startDouyinBroadcasting";
        String GAMENOTIFY_DOUYIN_MORE_DIALOG_CONFIRM = "notifyDouyinMoreDialogData";
    }

    interface COMMON_PARAM {
        int CLIENT_TYPE = 1;
        int APP_TYPE = 4;
    }

    interface HTTP {
        String PATH_AUTH = "/v1/core/auth";
        String PATH_GET_TAB_LIST = "/v1/tvservice/get_tab_list";
    }

    interface Uri {
        String SKIN = "content://com.tencent.estvbc.demo.fileprovider/plugin/estvbc.skin";
        String PLUGIN = "content://com.tencent.estvbc.demo.fileprovider/plugin/estvbc-plugin.zip";
        String CFG = "content://com.tencent.estvbc.demo.fileprovider/cfg/estvbc-cfg.txt";
    }

    interface GAME_ENGINE {
        int UNITY = 1;
        int UE4 = 2;
        int ANDROID = 3;
        int COCOS = 4;
        int COCOS_CREATOR = 5;
    }

    interface ResourceMode {
        /**
         * Where resources are loaded from; each source has a distinct code, 0 to 2.
         */
        int FROM_REMOTE = 0;
        int FROM_ASSETS = 1;
        int FROM_GAME = 2;
    }

    interface SWITCH_STATUS {
        int CLOSE = 0;
        int OPEN = 1;
    }
}
