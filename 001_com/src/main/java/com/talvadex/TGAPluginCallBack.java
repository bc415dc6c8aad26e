package com.talvadex;

/** The plug-in's answer to initSDK and auth. */
public interface TGAPluginCallBack {
    void onSuccess();

    void onFail(String msg);
}
