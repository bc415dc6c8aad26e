/*
 * Gives empty implementations of the loading-view, completion and error callbacks, so a subclass
 * overrides only the ones it reacts to.
 */
package com.tencent.estvbc.host.callback;

import android.view.View;

import com.tencent.estv.shadow.dynamic.host.EnterCallback;

public abstract class BaseEnterCallback implements EnterCallback {
    @Override
    public void onShowLoadingView(View view) {

    }

    @Override
    public void onCloseLoadingView() {

    }

    @Override
    public void onEnterComplete() {

    }

    @Override
    public void onEnterError(String error) {

    }
}
