/*
 * Passes messages to the native callHost, except JSON messages whose type is "99", which are
 * handled here. For those, the data string is written to the file named
 * SPUtils.DEBUG_CONFIG_IN_GAME under FilePath.DIR_ROOT and is never sent to native code. Content
 * that is not valid JSON fails the check and still goes to callHost. The content is parsed twice,
 * once to decide and once to act, and each failure is logged rather than thrown.
 */
package com.tencent.estvbc.manager.gamecaller;

import android.text.TextUtils;

import com.tencent.estvbc.shadow.common.IGameCaller;
import com.tencent.estvbc.utils.FilePath;
import com.tencent.estvbc.utils.FileUtils;
import com.tencent.estvbc.utils.L;
import com.tencent.estvbc.utils.SPUtils;

import java.io.File;

import org.json.JSONObject;

/**
 * @Description:  UE4游戏调用者
 */
public class UE4GameCaller implements IGameCaller {
    private final int clientType;

    public UE4GameCaller(int clientType) {
        this.clientType = clientType;
    }

    @Override
    public void call(String content) {
        try {
            if (shouldInterruptCallback(content)) {
                operateCallback(content);
                return;
            }
            callHost(clientType, content);
        } catch (Throwable throwable) {
            L.e("UE4GameCaller", "callHost error : " + throwable.getMessage());
        }
    }

    public static native void callHost(int gameId, String para);

    // 拦截type为99的回调，在本地处理
    private boolean shouldInterruptCallback(String content) {
        try {
            JSONObject jsonCall = new JSONObject(content);
            String type = jsonCall.optString("type");
            // optString turns a numeric value into text, so both "type":"99" and "type":99 match;
            // a missing key gives "" and does not match.
            if (TextUtils.equals(type, "99")) {
                return true;
            }
        } catch (Exception e) {
            // Parse failure, for example on plain text, falls through to false so the message goes
            // to native code.
            L.e("UE4GameCaller", "shouldInterruptCallback error : " + e.getMessage());
        }
        return false;
    }

    private void operateCallback(String content) {
        try {
            JSONObject jsonCall = new JSONObject(content);
            String type = jsonCall.optString("type");
            // Checked again because this method parses the content on its own and cannot rely on
            // the earlier result.
            if (TextUtils.equals(type, "99")) {
                // A missing data key yields the empty string, which is what gets written.
                String data = jsonCall.optString("data");
                // data转文件，给游戏用
                if (FileUtils.writeFileFromString(new File(FilePath.DIR_ROOT, SPUtils.DEBUG_CONFIG_IN_GAME), data, false)) {
                    L.d("UE4GameCaller", "operateCallback succ: " + content);
                } else {
                    L.e("UE4GameCaller", "operateCallback failed: " + content);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
