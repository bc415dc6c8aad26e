/*
 * Holds local debug switches that init reads from a cfg.txt JSON file served through the demo
 * app's file provider. syncInitParams writes the host's init parameters back through that provider
 * for local plugin runs. The other methods see the flags only after init has run; until then every
 * flag is false and serverName is null.
 */
package com.tencent.tga.livesdk.utils;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.talvadex.utils.LOG;
import com.tencent.tga.livesdk.TGAPluginManagerUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地配置信息。 通过 demo 的 fileprovider 读取 tga/cfg/cfg.txt 配置本地debug信息。
 */
public class LocalConfigs {
    public static boolean Debug = false;
    public static boolean isPluginFromAssets = false;
    public static boolean isPluginFromLocal = false;
    public static boolean isSyncParams = false;
    public static String serverName;

    private static String TAG = "TGALocalConfigs";

    // 本地配置信息
    public static void init(Context context) {
        InputStream in = null;
        try {
            Uri cfgFileUri = Uri.parse("content://com.tencent.pubg.demo.fileprovider/tga/cfg/cfg.txt");
            in = context.getContentResolver().openInputStream(cfgFileUri);
            // 取出配置文件
            String config = FileUtils.readInputStream2String(in);
            JSONObject jsonObject = new JSONObject(config);
            Debug = jsonObject.optBoolean("Debug");

            // 如果是Debug状态，读取本地配置
            if (Debug){
                isPluginFromAssets = jsonObject.optBoolean("isPluginFromAssets");
                isPluginFromLocal = jsonObject.optBoolean("isPluginFromLocal");
                isSyncParams = jsonObject.optBoolean("syncParams");
                serverName = jsonObject.optString("serverName");
            }
            Log.d(TAG, "本地配置信息:" + config);

        } catch (Exception e){
            Log.e(TAG, "配置文件读取失败 : " + e.getMessage());
        } finally {
            FileUtils.closeIO(in);
        }
    }


    /**
     *  是否使用 assets 内的插件
     */
    public static boolean isOpenFromAssets(Context context){
        // True only when the config asked for assets plugins and TGAPluginUtils reports the app as
        // the demo.
        return isPluginFromAssets && TGAPluginUtils.isDemo(context);
    }



    /**
     *  同步初始化参数到demo，供本地运行插件测试使用，demo 自身不进行同步。
     */
    public static void syncInitParams(Context context, String initParams){
        // Runs only with Debug and syncParams on, and never inside the demo package itself.
        boolean isDemo = context.getPackageName().equals("com.tencent.pubg.demo");
        if(!Debug || !isSyncParams || isDemo) return;

        // 拼接msdkParams 参数
        String msdkParams = "";
        try {
            // Requests type 2 (the code GameFunUtils uses for encoded URLs) with a 16-character
            // base URL and keeps only what follows it, the appended parameters. Any throw,
            // including a result shorter than 16 characters, leaves msdkParams as "".
            msdkParams = TGAPluginManagerUtil.Holder.INSTANCE.callGameCommonFun(2, "https://qq.com/?", null).substring(16);
        } catch (Throwable e) {
            LOG.e(TAG, "MSDKWebView.getEncodeUrl error." + e);
        }

        // 添加 msdkParams 到 JSON 内。
        try {
            // If initParams is not valid JSON, it is written unchanged, without msdkParams.
            JSONObject jsonObject = new JSONObject(initParams);
            jsonObject.put("msdkParams", msdkParams);
            initParams = jsonObject.toString();
        } catch (JSONException e) {
            Log.e(TAG, "解析JSON失败 : " + e.getMessage());
        }

        // 写入 init 内容 到  /tga/cfg/init_params.json
        OutputStream out = null;
        OutputStreamWriter osw = null;
        Uri cfgFileUri = Uri.parse("content://com.tencent.pubg.demo.fileprovider/tga/cfg/init_params.json");
        try {
            // Writes to init_params.json through the same provider. Failures are logged, and both
            // streams are closed either way.
            out = context.getContentResolver().openOutputStream(cfgFileUri);
            osw = new OutputStreamWriter(out);
            osw.write(initParams);
            osw.flush();
            Log.e(TAG, "同步参数成功");
        } catch (Exception e){
            Log.e(TAG, "同步参数失败 : " + e.getMessage());
        } finally {
            FileUtils.closeIO(out, osw);
        }
    }


}
