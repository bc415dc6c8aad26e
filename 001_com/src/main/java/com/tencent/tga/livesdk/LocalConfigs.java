/*
 * Loads debug-time settings from two JSON files read through a content provider into static
 * fields, and writes updated init parameters back to one of them. init reads the main config and,
 * only if its three required flags parse, calls initMSDKParams to load msdkParams;
 * GameFunUtils.getMSDKEncodeUrl and isDevMode read these fields afterwards. syncInitParams writes
 * the same file initMSDKParams reads, so a sync in one run feeds msdkParams on a later init.
 */
package com.tencent.tga.livesdk;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.syrotro.gcloud.msdk.api.webview.MSDKWebView;
import com.talvadex.utils.LOG;
import com.tencent.tga.livesdk.uitl.FileUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalConfigs {
  private static String TAG = "TAGLocalConfig";
  /**
   * Flags stay false, serverName null and msdkParams empty until the matching load succeeds.
   */
  public static boolean Debug;
  public static boolean isPluginFromAssets;
  public static boolean isSyncParams;
  public static String serverName;
  // 初始化msdk的额外参数。
  public static String msdkParams = "";

  public static void init(Context context) {
    InputStream instream = null;
    try {
      final Uri cfg = Uri.parse("content://com.tencent.pubg.demo.fileprovider/tga/cfg/cfg.txt");
      instream = context.getContentResolver().openInputStream(cfg);
      String content = FileUtils.readInputStream2String(instream);
      JSONObject jsonObject = new JSONObject(content);
      // getBoolean throws on a missing or non-boolean key and ends init there: fields already
      // assigned keep their new values, later ones keep their defaults, and msdkParams is not
      // loaded. serverName is optional and becomes empty when absent.
      Debug = jsonObject.getBoolean("Debug");
      isPluginFromAssets = jsonObject.getBoolean("isPluginFromAssets");
      isSyncParams = jsonObject.getBoolean("syncParams");
      serverName = jsonObject.optString("serverName");
      initMSDKParams(context);

      Log.d(TAG, "本地配置信息:" + content);
    } catch (Exception e) {
      Log.e(TAG, "配置文件读取失败 : " + e.getMessage());
    } finally {
      FileUtils.closeIO(instream);
    }
  }

  /**
   * On any failure msdkParams keeps its previous value, which is empty unless an earlier load set
   * it.
   */
  public static void initMSDKParams(Context ctx) {
    InputStream instream = null;
    try {
      final Uri initParams = Uri.parse("content://com.tencent.pubg.demo.fileprovider/tga/cfg/init_params.json");
      instream = ctx.getContentResolver().openInputStream(initParams);
      String content = FileUtils.readInputStream2String(instream);
      JSONObject jsonObject = new JSONObject(content);
      msdkParams = jsonObject.optString("msdkParams");
    } catch (Exception e) {
      Log.e(TAG, "initMSDKParams失败 : " + e.getMessage());
    } finally {
      FileUtils.closeIO(instream);
    }
  }

  /**
   * True only when both Debug and isPluginFromAssets were loaded as true.
   */
  public static boolean isDevMode() {
    return LocalConfigs.Debug && LocalConfigs.isPluginFromAssets;
  }

  /**
   * 在获取InitParams之后同步到本地
   */
  public static void syncInitParams(Context context, String initParams) {
    // Runs only in debug with syncParams on and outside the demo package. The encoder's output for
    // a fixed URL prefix has that prefix stripped, leaving only the parameters the encoder
    // appended, which are stored under msdkParams in initParams.
    boolean isDemo = context.getPackageName().equals("com.tencent.pubg.demo");
    if (Debug && isSyncParams && !isDemo) {
      String encodedUrl = "";
      try {
        String requestUrl = "https://qq.com/?";
        encodedUrl = MSDKWebView.getEncodeUrl(requestUrl).replace(requestUrl, "");
      } catch (Throwable t) {
        LOG.e(TAG, "MSDKWebView.getEncodeUrl error." + t);
      }
      // If initParams is not valid JSON it is written back unchanged; if encoding failed, an empty
      // msdkParams is written.
      try {
        JSONObject jsonObject = new JSONObject(initParams);
        jsonObject.put("msdkParams", encodedUrl);
        initParams = jsonObject.toString();
      } catch (JSONException e) {
        Log.e(TAG, "解析JSON失败 : " + e.getMessage());
      }

      final Uri initParamsUri = Uri.parse("content://com.tencent.pubg.demo.fileprovider/tga/cfg/init_params.json");
      OutputStream outputStream = null;
      OutputStreamWriter writer = null;
      try {
        outputStream = context.getContentResolver().openOutputStream(initParamsUri);
        writer = new OutputStreamWriter(outputStream);
        writer.write(initParams);
        writer.flush();
      } catch (Exception e) {
        Log.e(TAG, "同步参数失败 : " + e.getMessage());
      } finally {
        FileUtils.closeIO(outputStream, writer);
      }
    }
  }
}
