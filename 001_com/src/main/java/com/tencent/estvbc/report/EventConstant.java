/*
 * Holds the reporting channel identifiers and the event code strings passed to Track events.
 */
package com.tencent.estvbc.report;

public class EventConstant {
    // channel id
    public static class Channel {
        /**
         * Kept as strings so leading zeros are preserved.
         */
        public static final String BUSINESS_CHANNEL_ATTA_ID = "02900071770";
        public static final String BUSINESS_CHANNEL_TOKEN = "8188372525";
    }

    // 上报事件标识码
    public static class EventCode {

        public static final String BOX_TV_INITIAL = "box_tv_initial";
        public static final String BOX_TV_AUTH = "box_tv_auth";
        public static final String BOX_TV_GET_SKIN_KEY = "box_tv_getskinkey";
        /**
         * TabRequestTask uses this code for both outcomes, telling them apart by the first
         * parameter: "0" on success, the error code on failure.
         */
        public static final String BOX_TV_GET_TAB_LIST = "box_tv_gettablist";
        public static final String BOX_TV_GET_PLUGIN = "box_tv_getplugin";
        public static final String BOX_TV_LOAD_PLUGIN = "box_tv_loadplugin";
    }
}
