/*
 * Sends messages to a Unity game through UnityPlayer.UnitySendMessage, which it finds by
 * reflection each time, so this class has no compile-time link to Unity. JSON messages whose type
 * is "99" are handled here instead. Their data string is written to the file named
 * SPUtils.DEBUG_CONFIG_IN_GAME under FilePath.DIR_ROOT and is not sent to Unity. Content that is
 * not valid JSON is sent as it is. Each exception, including a missing Unity class or method, is
 * caught and printed, so call never throws.
 */
package com.tencent.estvbc.manager.gamecaller;

import android.text.TextUtils;

import com.tencent.estvbc.shadow.common.IGameCaller;
import com.tencent.estvbc.utils.FilePath;
import com.tencent.estvbc.utils.FileUtils;
import com.tencent.estvbc.utils.L;
import com.tencent.estvbc.utils.SPUtils;

import java.io.File;
import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * @Description:  unity调用者
 */
public class UnityGameCaller implements IGameCaller {
    /**
     * Passed as the first argument of UnitySendMessage, naming the game object that receives the
     * message.
     */
    private final String gameCallObjName;
    /**
     * Passed as the second argument, naming the method on that object that receives content.
     */
    private final String gameCallObjMethod;

    public UnityGameCaller(String gameCallObjName, String gameCallObjMethod) {
        this.gameCallObjName = gameCallObjName;
        this.gameCallObjMethod = gameCallObjMethod;
    }

    @Override
    public void call(String content) {
        try {
            if (shouldInterruptCallback(content)) {
                operateCallback(content);
                return;
            }
            // Looked up by name on every call; when Unity is not on the classpath this throws
            // ClassNotFoundException, which is caught below.
            Class<?> unityPlayerClass = Class.forName("com.unity3d.player.UnityPlayer");
            Method callMethod = unityPlayerClass.getDeclaredMethod("UnitySendMessage", String.class, String.class, String.class);
            // The null receiver invokes UnitySendMessage as a static method, with the three
            // strings in object, method, message order.
            callMethod.invoke(null, new Object[]{gameCallObjName, gameCallObjMethod, content});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 拦截type为99的回调，在本地处理
    private boolean shouldInterruptCallback(String content) {
        try {
            JSONObject jsonCall = new JSONObject(content);
            String type = jsonCall.optString("type");
            // optString turns numbers into text, so "type":99 matches as well as "type":"99".
            if (TextUtils.equals(type, "99")) {
                return true;
            }
        } catch (Exception e) {
            // Invalid JSON returns false, so the raw content is still sent to Unity.
            L.e("UnityGameCaller", "shouldInterruptCallback error : " + e.getMessage());
        }
        return false;
    }

    private void operateCallback(String content) {
        try {
            JSONObject jsonCall = new JSONObject(content);
            String type = jsonCall.optString("type");
            // The content is parsed again here, so the type check is repeated.
            if (TextUtils.equals(type, "99")) {
                // A missing data key gives the empty string, which is then written to the file.
                String data = jsonCall.optString("data");
                // data转文件，给游戏用
                if (FileUtils.writeFileFromString(new File(FilePath.DIR_ROOT, SPUtils.DEBUG_CONFIG_IN_GAME), data, false)) {
                    L.d("UnityGameCaller", "operateCallback succ: " + content);
                } else {
                    L.e("UnityGameCaller", "operateCallback failed: " + content);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
