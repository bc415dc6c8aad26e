/*
 * Holds one process-wide copy of the game's init parameters and the caller object used to reach
 * the game engine. init parses the init JSON twice: once into an InitParamBean field by field, and
 * once more to read engine-specific settings, then picks a caller class by engine type. Both
 * results sit in public fields that other code reads after init has run, and a later init call
 * overwrites them when parsing succeeds.
 */
package com.tencent.estvbc.manager;

import com.tencent.estvbc.BcConstants;
import com.tencent.estvbc.manager.gamecaller.CocosCreatorGameCaller;
import com.tencent.estvbc.manager.gamecaller.CocosGameCaller;
import com.tencent.estvbc.manager.gamecaller.UE4GameCaller;
import com.tencent.estvbc.manager.gamecaller.UnityGameCaller;
import com.tencent.estvbc.shadow.common.IGameCaller;
import com.tencent.estvbc.shadow.common.InitParamBean;

import org.json.JSONException;
import org.json.JSONObject;

public class ESTGameData {

    public IGameCaller gameCaller;

    public InitParamBean initParam;

    private ESTGameData() {
    }

    /**
     * INSTANCE is built when getInstance first touches Holder, and JVM class initialization runs
     * that only once even with concurrent callers.
     */
    private static class Holder {
        private static final ESTGameData INSTANCE = new ESTGameData();
    }

    public static ESTGameData getInstance() {
        return ESTGameData.Holder.INSTANCE;
    }


    /**
     * optString yields an empty string for a missing key, so absent fields become empty, not null.
     * Malformed JSON throws before the bean is created, leaving initParam as it was.
     */
    private void initConstructorParams(String initParams) {
        try {
            JSONObject jsonObject = new JSONObject(initParams);
            initParam = new InitParamBean();
            initParam.appId = jsonObject.optString("appId");
            initParam.wxAppId = jsonObject.optString("wxAppId");
            initParam.gameVersion = jsonObject.optString("gameVersion");
            initParam.partition = jsonObject.optString("partition");
            initParam.areaId = jsonObject.optString("areaId");
            initParam.isDebug = jsonObject.optString("isDebug");
            initParam.accountType = jsonObject.optString("accountType");
            initParam.openId = jsonObject.optString("openId");
            initParam.token = jsonObject.optString("token");
            initParam.nickName = jsonObject.optString("nickName");
            initParam.avatarUrl = jsonObject.optString("avatarUrl");
            initParam.userLevel = jsonObject.optString("userLevel");
            initParam.gameUid = jsonObject.optString("gameUid");
            initParam.model = jsonObject.optString("model");
            initParam.sdkAppId = jsonObject.optString("sdkAppId");
            initParam.secretKey = jsonObject.optString("secretKey");
            initParam.gameid_v5 = jsonObject.optString("gameid_v5");
            initParam.adultType = jsonObject.optString("adultType");
            initParam.gameSdk = jsonObject.optString("gameSdk");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void init(String initParams, int gameType) {
        try {
            // 取出游戏初始参数
            initConstructorParams(initParams);
            // Parsed again for the engine keys; malformed text throws here, the catch below runs,
            // and gameCaller is left unchanged.
            JSONObject jsonObject = new JSONObject(initParams);
            // A gameType matching none of the four engine constants leaves gameCaller untouched,
            // so it stays null on a first call.
            if (gameType == BcConstants.GAME_ENGINE.COCOS) {
                // optInt gives 0 when clientType is absent or not a number.
                int clientType = jsonObject.optInt("clientType");
                // cocos cpp product
                gameCaller = new CocosGameCaller(clientType);
            } else if (gameType == BcConstants.GAME_ENGINE.COCOS_CREATOR) {
                int clientType = jsonObject.optInt("clientType");
                // cocos creator product
                gameCaller = new CocosCreatorGameCaller(clientType);
            } else if (gameType == BcConstants.GAME_ENGINE.UNITY) {
                String gameCallObjName = jsonObject.optString("gameCallObjName");
                // Unity always gets this fixed callback method name; only the target object name
                // comes from the JSON.
                String gameCallFuncName = "callbackMethod";
                // unity product
                gameCaller = new UnityGameCaller(gameCallObjName, gameCallFuncName);
            } else if (gameType == BcConstants.GAME_ENGINE.UE4) {
                int clientType = jsonObject.optInt("clientType");
                // unreal product
                gameCaller = new UE4GameCaller(clientType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
