/*
 * Stand-in for the plug-in framework's host API (not served by any registry): the plug-in that it
 * would load is absent; the stand-in reports what it is asked to do.
 */
package com.tencent.estv.shadow.dynamic.host;

import android.view.View;

import java.util.Map;

public interface EnterCallback {
    void onShowLoadingView(View view);

    void onCloseLoadingView();

    void onLoadComplete(Map<String, Object> map);

    void onEnterComplete();

    void onEnterError(String error);
}
