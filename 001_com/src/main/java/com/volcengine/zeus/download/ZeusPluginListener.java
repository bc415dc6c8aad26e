/*
 * Event codes passed to onEvent with an event string: 10 to 13 for download stages and 20 to 22
 * for install stages.
 */
package com.volcengine.zeus.download;

import android.support.annotation.Keep;

@Keep
public interface ZeusPluginListener {
    int CODE_DOWNLOAD_START = 10;
    int CODE_DOWNLOAD_PROGRESS = 11;
    int CODE_DOWNLOAD_SUCCESS = 12;
    int CODE_DOWNLOAD_FAILED = 13;

    int CODE_INSTALL_START = 20;
    int CODE_INSTALL_SUCCESS = 21;
    int CODE_INSTALL_FAILED = 22;



    void onEvent(int code,String event);
}
