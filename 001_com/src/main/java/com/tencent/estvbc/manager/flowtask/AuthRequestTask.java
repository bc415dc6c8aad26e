/*
 * Runs the auth request at the start of the init flow and decides whether the flow may go on. On a
 * response it stores the AuthBean in data and stops with ERRCODE_AUTH_SWITCH_CLOSED when the
 * BROADCASTING_SWTICH switch is off. Otherwise it copies kaibo_openid, may pick an API host and
 * calls dispatcher.next(). Each outcome sends one box_tv_auth Track event with a status, the
 * elapsed milliseconds and a message.
 */
package com.tencent.estvbc.manager.flowtask;

import android.util.Log;

import com.tencent.box.trackLite.Track;
import com.tencent.estvbc.host.flowTaskLib.FlowTask;
import com.tencent.estvbc.host.flowTaskLib.FlowTaskDispatcher;
import com.tencent.estvbc.host.flowTaskLib.FlowTaskResult;
import com.google.gson.reflect.TypeToken;
import com.tencent.estvbc.httprequest.AuthRequest;
import com.tencent.estvbc.httprequest.BaseRequest;
import com.tencent.estvbc.httprequest.BaseResult;
import com.tencent.estvbc.httprequest.bean.BaseResp;
import com.tencent.estvbc.manager.InitData;
import com.tencent.estvbc.manager.bean.ConfigKey;
import com.tencent.estvbc.shadow.common.AuthBean;
import com.tencent.estvbc.utils.ESTUtil;
import com.tencent.estvbc.utils.L;

import java.util.Random;

public class AuthRequestTask extends FlowTask<InitData> {
    private static final String TAG = "bcsdk_AuthReqTask";

    @Override
    public void process(final InitData data, final FlowTaskDispatcher<InitData> dispatcher) {
        final long begin = System.currentTimeMillis();
        // The anonymous TypeToken subclass keeps the full generic type BaseResp<AuthBean>, so the
        // response is parsed with its AuthBean payload.
        java.lang.reflect.Type type = new TypeToken<BaseResp<AuthBean>>() {
        }.getType();
        AuthRequest<AuthBean> authRequest = new AuthRequest<AuthBean>(data.msdkParam, data.initParamBean.nickName, data.initParamBean.avatarUrl);
        authRequest.doRequest(type, new BaseResult<AuthBean>() {

            @Override
            public void onResult(AuthBean authBean) {
                L.d(TAG, "auth接口请求成功");
                // authInfo is stored before the switch check, so it stays set even when the flow
                // is stopped below.
                data.authInfo = authBean;
                if (!ESTUtil.getSwitch(authBean, ConfigKey.BROADCASTING_SWTICH)) {
                    L.e(TAG, "method init, kaibo_switch is close");
                    dispatcher.error(FlowTaskResult.ErrCode.ERRCODE_AUTH_SWITCH_CLOSED.getValue(), "kaibo_switch is closed");
                    Track.getInstance().event("box_tv_auth",
                            Track.getInstance().buildAdditionParamsMap("-1", (System.currentTimeMillis() - begin) + "", "kaibo_switch is close"));
                    // Returning keeps the code after this from also calling dispatcher.next()
                    // after error().
                    return;
                }
                data.initParamBean.kaiboOpenId = authBean.kaibo_openid;
                // A null or empty list keeps the current BaseRequest.HTTP_HOST. Otherwise one
                // entry is picked at random; with 3 hosts, index is 0, 1 or 2.
                if (authBean.api_ap_list != null && authBean.api_ap_list.length > 0) {
                    int index = new Random().nextInt(authBean.api_ap_list.length);
                    Log.d(TAG, "onResult, index is " + index + ", length is " + authBean.api_ap_list.length);
                    // HTTP_HOST is a static field, so the chosen host is seen by every later
                    // reader of it.
                    BaseRequest.HTTP_HOST = authBean.api_ap_list[index];
                }
                // The status is "0" here, "-1" when the switch is closed, and the raw errCode on
                // failure.
                Track.getInstance().event("box_tv_auth",
                        Track.getInstance().buildAdditionParamsMap("0", (System.currentTimeMillis() - begin) + "", ""));
                dispatcher.next();
            }

            @Override
            public void onError(int errCode, String errMsg) {
                L.e(TAG, "auth请求失败:" + errCode);
                Track.getInstance().event("box_tv_auth",
                        Track.getInstance().buildAdditionParamsMap("" + errCode, (System.currentTimeMillis() - begin) + "", errMsg));
                dispatcher.error(FlowTaskResult.ErrCode.ERRCODE_AUTH_REQUEST_FAILED.getValue(), "auth请求失败:" + errCode);
            }

        });
    }
}
