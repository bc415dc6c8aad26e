/*
 * Callback with one method that receives a user's login state and substate.
 */
package com.dalvolin.common.intf;

/**
 * "通知用户状态"回调
 */
public interface XunyouUserStateCallback {

    void onXunyouUserState(UserInfo userInfo, Object tag, int loginState, int subState, String expiredTimestr);
}
