/*
 * Parses a serialized init parameter set with GsonUtils and reports a user change when its openId
 * or gameUid differs from the current one. A parse or access failure is swallowed and reported as
 * no change.
 */
package com.tencent.estvbc.utils;

import android.text.TextUtils;

import com.tencent.estvbc.shadow.common.InitParamBean;

public class InitChecker {

    private static final String TAG = "bcsdk_InitChecker";

    public static boolean isChangeUser(String initParamBeanString, InitParamBean currentInitParamBean) {
        // With no current parameters there is nothing to compare against, so no change is
        // reported.
        if (currentInitParamBean == null) {
            return false;
        }

        try {
            // Any exception thrown while parsing or comparing is caught below, and the method then
            // returns false.
            InitParamBean initParamBean = GsonUtils.fromJson(initParamBeanString, InitParamBean.class);

            if (!TextUtils.equals(initParamBean.openId, currentInitParamBean.openId) || !TextUtils.equals(initParamBean.gameUid, currentInitParamBean.gameUid)) {
                L.d(TAG, String.format("User changed , from %s to %s", currentInitParamBean.openId, initParamBean.openId));
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
