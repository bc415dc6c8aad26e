/*
 * Static helpers used across the SDK, grouped as config and debug lookups forwarded to MSDKTools
 * and MSDKPIXINI, readers that pull one typed field from a JSON string with a fallback, readers of
 * the channel id and tracker token stored in the installed APK, image loading, scaling and saving,
 * and event reporting. queryBitmap is built on httpGet: URL paths are downloaded on background
 * threads, and the results are collected into one map that is delivered once every path is done.
 * Several methods read the current activity from MSDKPlatform and need it to be set before they
 * are called. The only mutable state is the sequence counter behind createSequenceId.
 */
package com.syrotro.gcloud.msdk.pelronix.core.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.Toast;

import com.syrotro.gcloud.msdk.api.MSDKRet;
import com.syrotro.gcloud.msdk.api.report.MSDKReport;
import com.syrotro.gcloud.msdk.api.tools.MSDKTools;
import com.syrotro.gcloud.msdk.core.MSDKInnerCallback;
import com.syrotro.gcloud.msdk.pelronix.core.MSDKPlatform;
import com.syrotro.gcloud.msdk.pelronix.core.common.MSDKFile;
import com.syrotro.gcloud.msdk.pelronix.core.tools.apkchannel.v1.ApkExternalInfoTool;
import com.syrotro.gcloud.msdk.pelronix.core.tools.apkchannel.v2.ApkChannelTool;
import com.syrotro.gcloud.msdk.tools.MSDKDeviceInfo;
import com.syrotro.gcloud.msdk.tools.Trace;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class IT {

    /**
     * Config key that httpGet reads for its timeout; the value is a string that is parsed as an
     * int and used for both the connect and read timeouts.
     */
    protected static final String LABEL_HTTP_TIMEOUT = "MSDK_HTTP_TIMEOUT";

    /**
     * Timeout in milliseconds, turned into the default string when the config key has no value.
     */
    protected static final int DEFAULT_TIME_OUT = 15000;
    
    public static String addQueryParameter(String url, String key, String value){
    	if(isEmpty(key))
    		return url;
    	try{
    		Uri uri = Uri.parse(url);
    		return uri.buildUpon().appendQueryParameter(key , value).build().toString();
    	}catch(Exception e){
    		MSDKLog.e("", e.getMessage());
    	}
    	
    	return url;
    }


    public static String bundleToJson(Bundle bundle){
    	JSONObject json = new JSONObject();
    	if(bundle != null)
    	{
    		// Each key is put on its own, so a value that JSONObject rejects is logged and skipped
    		// while the other keys are kept; a null bundle yields "{}".
    		for(String key : bundle.keySet()){
    			try {
					json.put(key, bundle.get(key));
				} catch (JSONException e) {
					MSDKLog.e("", e.getMessage());
				}
    		}
    	}
    	return json.toString();
    }


    public static boolean checkPermission(Context context, String perm) {
        // Runtime checks apply only when both the device and the app's target SDK are at least 23;
        // otherwise this returns true without checking. getTargetApi gives 0 for an unknown
        // package, which takes the true branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getTargetApi(context) >= Build.VERSION_CODES.M) {
            MSDKLog.d("", "Android version is up 6, check permission");
            if (context == null) {
            	 MSDKLog.e("", "context is null, return false");
            	return false;
            }
        	int permissionCheck = context.checkSelfPermission(perm);
        	 MSDKLog.d("", "Permission " + perm + " check result:" + permissionCheck);
        	return (permissionCheck == PackageManager.PERMISSION_GRANTED);
        }
        MSDKLog.d("", "Android version is below 6\uff0c returns true");
        return true;
    }


    /**
     * Counter appended as the last field of each sequence id, shared by every caller of
     * createSequenceId in the process.
     */
    private static int seqIdPrimaryIndex = 0;
    public static String createSequenceId(){
    	String appId = MSDKPIXINI.getValue("MSDK_GAME_ID", "");
    	String uuid = UUID.randomUUID().toString();
    	long time = System.currentTimeMillis();
    	// The counter runs from 1 to 420000000: once it reaches 420000000 it resets to 0, and the
    	// increment below makes the next id end in 1.
    	if (seqIdPrimaryIndex >= 420000000){
    		seqIdPrimaryIndex = 0;
		}
    	seqIdPrimaryIndex++;
    	// The result has the form gameId-uuid-millis-counter; an unset MSDK_GAME_ID leaves the id
    	// starting with a dash.
    	return String.format("%s-%s-%d-%d" , appId, uuid, time, seqIdPrimaryIndex);
    }


    public static String getAdjustTrackerToken() {
        // Needs MSDKPlatform to hold an activity; its package code path is the APK file that is
        // read.
        Activity context = MSDKPlatform.getActivity();
        String apkLocation = context.getPackageCodePath();
        String comment = null;
        try{
            // if V2SigningEnabled is false, read extra info
            if(getConfig("MSDK_V2_SIGN_ENABLE", true)){
                MSDKLog.d("", "V2SigningEnabled: true");
                comment = ApkChannelTool.readAdjustTrackerToken(apkLocation);
            }else {
                MSDKLog.d("", "V2SigningEnabled: false");
                comment = ApkExternalInfoTool.readAdjustTrackerToken(new File(apkLocation));
            }
            MSDKLog.d("", "Comment: " + comment);
        }catch (IOException e){
            e.printStackTrace();
            MSDKLog.d("", "Read apk file for adjust tracker token error");
        }
        // A read error leaves comment null, so both a failure and an empty read return "" rather
        // than null.
        if(!isNonEmpty(comment)){
            comment = "";
            MSDKLog.d("", "nothing read from apk, so return empty");
        }
        return comment;
    }

	public static String getAndroidId(Context context){
		return MSDKDeviceInfo.getAndroidId(context);
	}
	
	public static String getAppName(Context context){
		String appName = "";
		try {
			if(context != null)
				appName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
		} catch (Exception e) {
			MSDKLog.e("", e.getMessage());
		}
		return appName;
	}


    /**
     * The four overloads forward to MSDKTools, and the type of the default value decides which one
     * is used.
     */
    public static boolean getConfig(String key, boolean defaultValue) {
        return MSDKTools.getConfig(key, defaultValue);
    }

    public static int getConfig(String key, int defaultValue) {
        return MSDKTools.getConfig(key, defaultValue);
    }

    public static long getConfig(String key, long defaultValue) {
        return MSDKTools.getConfig(key, defaultValue);
    }

    public static String getConfig(String key, String defaultValue) {
        return MSDKTools.getConfig(key, defaultValue);
    }


    public static String getConfigChannelID(String tag, boolean channelV3Enable, boolean channelV2Enable){
        Activity context = MSDKPlatform.getActivity();
        String apkLocation = context.getPackageCodePath();
        String comment = null;
        try{
            // The V3 and V2 flags both use the signing-block reader, and V3 is checked first. Only
            // when both flags are false is the external-info reader run on the APK file.
            if(channelV3Enable) {
                MSDKLog.d(tag, "V3 Signing Enabled : true");
                comment = ApkChannelTool.readChannel(apkLocation);
            }else if(channelV2Enable){
                MSDKLog.d(tag, "V2 Signing Enabled : true");
                comment = ApkChannelTool.readChannel(apkLocation);
            }else {
                MSDKLog.d(tag, "V3 and V2 Signing Enabled : false");
                comment = ApkExternalInfoTool.readChannelId(new File(apkLocation));
            }
            MSDKLog.d(tag, "APK comment : " + comment);
        }catch (IOException e){
            MSDKLog.e(tag, "getConfigChannelID with error : " + e.getMessage());
            MSDKLog.d(tag, "Read apk file for channelId Error");
        }
        // Null from an error or an empty read becomes the fixed default "00000000", so callers
        // always get a non-empty string.
        if(TextUtils.isEmpty(comment)){
            comment = "00000000";
            MSDKLog.d(tag, "nothing read from apk, so return 00000000");
        }
        return comment;
    }


    /**
     * Debug switches come from MSDKPIXINI and not from MSDKTools like getConfig.
     */
    public static boolean getDebugConfig(String key, boolean defaultValue){
    	return MSDKPIXINI.getDebugConfig(key, defaultValue);
    }


    @SuppressLint("MissingPermission")
    public static String getIMEI(Context context) {
        String deviceId = MSDKDeviceInfo.getDeviceId(context);
        // A null id or either of these two fixed values is turned into "", so callers only need an
        // empty check.
        if ((deviceId == null) || (deviceId.equals("000000000000000")) || (deviceId.equals("012345678912345")))
            deviceId = "";
        return deviceId;
    }


    public static boolean getJsonBoolean(String json, String key) {
        // Parses the whole string on every call. Empty input, a missing key, invalid JSON or a
        // value that cannot be read as a boolean all give false. This overload logs at error
        // level, while the overloads with a default log at debug level.
        if (isEmpty(json))
            return false;
        try {
            JSONObject jsonObj=new JSONObject(json);
            if (jsonObj.has(key))
                return jsonObj.getBoolean(key);
        } catch (JSONException e) {
            MSDKLog.e("", e.getMessage());
        }
        return false;
    }

    /**
     * Same rules as the overload above, except that every fallback returns defaultValue.
     */
    public static boolean getJsonBoolean(String json, String key, boolean defaultValue) {
        if (isEmpty(json))
            return defaultValue;
        try {
            JSONObject jsonObj=new JSONObject(json);
            if (jsonObj.has(key))
                return jsonObj.getBoolean(key);
        } catch (JSONException e) {
            MSDKLog.d("", e.getMessage());
        }
        return defaultValue;
    }

    public static int getJsonInt(String json, String key) {
        // Uses -1 as the default, so a stored -1 cannot be told apart from a missing key.
        return getJsonInt(json, key, -1);
    }

    /**
     * Empty input, a missing key, invalid JSON or a value that cannot be read as an int returns
     * defaultValue. The string is parsed again on every call, so reading several keys parses it
     * several times.
     */
    public static int getJsonInt(String json, String key, int defaultValue) {
        if (isEmpty(json))
            return defaultValue;
        try {
            JSONObject jsonObj=new JSONObject(json);
            if (jsonObj.has(key))
                return jsonObj.getInt(key);
        } catch (JSONException e) {
            MSDKLog.d("", e.getMessage());
        }
        return defaultValue;
    }

    /**
     * Same fallback rules as getJsonInt, reading the value as a long.
     */
    public static long getJsonLong(String json, String key, long defaultValue) {
        if (isEmpty(json))
            return defaultValue;
        try {
            JSONObject jsonObj = new JSONObject(json);
            if (jsonObj.has(key))
                return jsonObj.getLong(key);
        } catch (JSONException e) {
            MSDKLog.d("", e.getMessage());
        }
        return defaultValue;
    }

    public static String getJsonString(String json, String key) {
        // Empty input, a missing key or invalid JSON gives "", so an empty stored string looks the
        // same as a missing one.
        if (isEmpty(json))
            return "";
        try {
            JSONObject jsonObj=new JSONObject(json);
            if (jsonObj.has(key))
                return jsonObj.getString(key);
        } catch (JSONException e) {
            MSDKLog.e("", e.getMessage());
        }
        return "";
    }

    public static String getJsonString(String json, String key, String defaultValue) {
        // Like the overload above, but every fallback returns the caller's default, which may be
        // null.
        if (isEmpty(json))
            return defaultValue;
        try {
            JSONObject jsonObj=new JSONObject(json);
            if (jsonObj.has(key))
                return jsonObj.getString(key);
        } catch (JSONException e) {
            MSDKLog.d("", e.getMessage());
        }
        return defaultValue;
    }


    public static String getRetMsg(int ret){
        Locale locale = null;
        // On API 24 and later the first entry of the user's locale list is used, otherwise the
        // default locale; only the language code is kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        String lang = locale.getLanguage();
        // Example: language "en" reads the asset "MSDKRetMsg_en.json"; if that asset is empty or
        // missing, "MSDKRetMsg.json" is read instead.
        String filename = String.format("MSDKRetMsg_%s.json", lang);
        String content = MSDKFile.readAsset(MSDKPlatform.getActivityCur(), filename);
        if(TextUtils.isEmpty(content))
            content = MSDKFile.readAsset(MSDKPlatform.getActivityCur(), "MSDKRetMsg.json");
        try {
            JSONObject retObj = new JSONObject(content);
            // Keys are return codes in decimal text, so ret 1 is looked up as "1"; a missing key
            // or invalid JSON returns "".
            String result = retObj.getString(String.valueOf(ret));
            return result;
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return "";
    }


    public static File getStoragePath(Context context, String dirName) {
		File storePath;
		// The internal files dir is used only when external storage is both not mounted and
		// removable; every other case returns the app's external files dir for dirName. A failed
		// mkdir is only logged, so the returned File may not exist.
		if(!"mounted".equals(Environment.getExternalStorageState()) && Environment.isExternalStorageRemovable()){
			File filesDir = context.getFilesDir();
			storePath = new File(filesDir, dirName);
		    if (!storePath.exists()) {
		        if (!storePath.mkdir()) {
		        	MSDKLog.d("", "make dir " + dirName  + " failed.");
		        }
		    }
		}else{
			storePath = context.getExternalFilesDir(dirName);
		}
		return storePath;
	}


    public static int getTargetApi(Context context) {
        // Returns 0 for a null context or an unknown package, which checkPermission treats as
        // below API 23.
        int targetApi = 0;
        try {
            if (context != null) {
                targetApi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.targetSdkVersion;
            }
        } catch (PackageManager.NameNotFoundException e) {
            MSDKLog.e("", e.getMessage());
        }
        return targetApi;
    }


	public static void httpGet(final String url, final MSDKInnerCallback<byte[]> listener) {
    	// Each call starts its own thread, so the listener is called on that thread and not on the
    	// caller's.
    	new Thread(new Runnable(){
			@Override
			public void run() {
				HttpURLConnection httpUrlConn = null;
				try{
					// Http Request to given url
					MSDKLog.d("", "MSDK httpGet url: " + url);
					URL httpUrl = new URL(url);
					httpUrlConn = (HttpURLConnection)httpUrl.openConnection();
					httpUrlConn.setRequestMethod("GET");
					// The timeout comes from config as a string, "15000" when unset, and is parsed
					// once for each of the two setters.
					String timeout = getConfig(LABEL_HTTP_TIMEOUT, Integer.toString(DEFAULT_TIME_OUT));
					httpUrlConn.setConnectTimeout(Integer.parseInt(timeout));
					httpUrlConn.setReadTimeout(Integer.parseInt(timeout));
					httpUrlConn.connect();
					int responseCode = httpUrlConn.getResponseCode();
					if (responseCode==HttpURLConnection.HTTP_OK) {
				         MSDKLog.d("", "MSDK HTTP responseCode: " + responseCode + ", url: " + httpUrl);
				         InputStream is = httpUrlConn.getInputStream();
				         // The body is copied into memory in 1024-byte chunks and handed over
				         // whole; a 200 response with no body gives an empty array.
				         byte[] buffer = new byte[1024];
				         int len = 0;
				         ByteArrayOutputStream bos = new ByteArrayOutputStream();
				         while ( (len = is.read(buffer)) != -1 ) {
				             bos.write(buffer, 0, len);
				         }
				         bos.close();
				         //Return result to listener
				         listener.onNotify(bos.toByteArray());
					} else {
						MSDKLog.d("", "MSDK HTTP return host error responseCode: " + responseCode + ", url: " + httpUrl);
						// A non-200 response goes to onNotify with null, while a timeout or any
						// other I/O error goes to onResult.
						listener.onNotify(null);
		            }
				}catch (SocketTimeoutException e) {
					MSDKLog.d("", "MSDK HTTP request failed, timeout");
					//Return result to listener
					listener.onResult(new MSDKRet());
				}catch (IOException e) {
					e.printStackTrace();
					listener.onResult(new MSDKRet());
				}
			}
    	}).start();
	}


    public static Bitmap imageCompress(Bitmap bitmap, int maxSize) {
        double doubleMaxSize = Math.sqrt(maxSize);
        // A bitmap whose sides both fit within the root is returned as the same object; otherwise
        // createBitmap with filtering builds a scaled copy.
        if (bitmap.getWidth() > doubleMaxSize || bitmap.getHeight() > doubleMaxSize) {
            // Create matrix for later resize image operation.
            Matrix matrix = new Matrix();
            // maxSize is a pixel count and its square root is the side limit. For example, maxSize
            // 1,000,000 gives 1000, and a 2000x1500 bitmap gets scale min(0.5, 0.667), which is
            // 1000x750.
            float scale = (float) Math.min(doubleMaxSize / (double) bitmap.getWidth(), doubleMaxSize / (double) bitmap.getHeight());
            matrix.postScale(scale, scale);
            // Resize image bitmap according to matrix.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }


    public static boolean isDebug(){
    	return MSDKPIXINI.isDebug();
    }


    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
	}

    public static boolean isEmpty(List list) {
        return list == null || list.isEmpty();
    }

    public static boolean isEmpty(Map map) {
        return map == null || map.isEmpty();
    }


    public static boolean isInConfigList(String v, String key){
        // The config value is a comma-separated list; each entry is trimmed and compared without
        // case, so "ios, Android" contains "android". An unset key splits into one empty entry,
        // which matches only an empty v.
        String listRaw = IT.getConfig(key, "");
        String[] list = listRaw.split(",");
        for(String item : list){
            if(item.trim().equalsIgnoreCase(v)){
                return true;
            }
        }
        return false;
    }


	public static boolean isNonEmpty(String str) {
    	// Exact negation of isEmpty(String).
    	return str != null && str.length() > 0;
	}


    public static int loadIdByResource(Resources resources, String name, String type, String pkg){
        int resId = resources.getIdentifier(name, type, pkg);
        // getIdentifier returns 0 when nothing matches; the stack trace is only printed and
        // nothing is thrown, so callers must check for 0.
        if(resId == 0)
            new Exception(String.format("Resources %s [type = %s, pkg = %s] is not found", name, type, pkg)).printStackTrace();
        return resId;
    }


    public static void onPluginRetCallback(int observerId, MSDKRet ret, String className){
        // Sends observerID and the result JSON to the JS side as "plugin-operate-callback" under
        // className; if ret cannot be turned into JSON, nothing is sent.
        HashMap<String, String> params = new HashMap<>();
    	params.put("observerID", String.valueOf(observerId));
		try {
			params.put("ret", ret.toJSONString());
			MSDKPIXMessageUtils.sendMsgToJs(className, "plugin-operate-callback", params);
		} catch (JSONException e) {
            MSDKLog.e(className, "can not convert MSDKRet to Json String");
		}
    }


    public static void queryBitmap(final MSDKInnerCallback<HashMap<String, Bitmap>> listener, String ... paths) {
        MSDKLog.d("", "[ " + listener.getInvokeSeqId() + " ] path : " + Arrays.deepToString(paths));
        try{
            final int length = paths.length;
            // Holds one ready flag per path plus a final flag that turns true only when the loop
            // reaches the last path, so a download that finishes early cannot deliver a partial
            // map.
            final boolean[] isCanCallbackNow = new boolean[length + 1];
            for (int i = 0; i < length; i++){
                isCanCallbackNow[i] = true;
            }
            isCanCallbackNow[length] = false;
            final HashMap<String, Bitmap> bitmapHashMap = new HashMap<>();
            // The loop holds the map's lock, and the download callbacks lock the same map, so they
            // wait until every path has been dispatched.
            synchronized (bitmapHashMap) {
            for (int i = 0; i < length; i++){
                final String path = paths[i];
                final int curIndex = i;
                if (curIndex == length - 1){
                    isCanCallbackNow[length] = true;
                }
                if (isNonEmpty(path)){
                    // A local file is first decoded for its bounds only; if either side is above
                    // 2560, the path is mapped to null instead of being decoded.
                    if (new File(path).isFile()) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(path, options);
                        if (options.outWidth <= 2560 && options.outHeight <= 2560) {
                            bitmapHashMap.put(path, BitmapFactory.decodeFile(path));
                        } else {
                            MSDKLog.e("", "[ " + listener.getInvokeSeqId() + " ] current image size is " + options.outWidth + " * " + options.outHeight + " bigger than 2560 * 2560");
                            bitmapHashMap.put(path, null);
                        }
                    }else if(Patterns.WEB_URL.matcher(path).matches()){
                        // A URL is downloaded asynchronously, and its flag stays false until one
                        // of its callbacks runs.
                        isCanCallbackNow[curIndex] = false;
                        httpGet(path, new MSDKInnerCallback<byte[]>() {
                            @Override
                            public void onNotify(byte[] data) {
                                boolean allReady = false;
                                int j;
                                Bitmap bitmap = null;
                                // A null or empty body maps the path to null, and decodeByteArray
                                // may also give null for data it cannot decode.
                                if (data != null && data.length > 0){
                                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                                }else{
                                    MSDKLog.d("", "[ " + listener.getInvokeSeqId() + " ] image from url is empty");
                                }
                                synchronized (bitmapHashMap) {
                                    bitmapHashMap.put(path, bitmap);
                                    isCanCallbackNow[curIndex] = true;
                                    // The map is delivered only when every path flag and the final
                                    // flag are true, by whichever callback completes the set.
                                    // Example: paths [file, url] leave the flags at [true, false,
                                    // true] after the loop, and this callback flips the second
                                    // flag and sends the map.
                                    for (j = 0; j < length; j++){
                                        if (!isCanCallbackNow[j]){
                                            allReady = false;
                                            break;
                                        }
                                        allReady = true;
                                    }
                                    if (allReady && isCanCallbackNow[length]){
                                        listener.onNotify(bitmapHashMap);
                                    }
                                }
                            }

                            @Override
                            public void onResult(MSDKRet msdkRet) {
                                synchronized (bitmapHashMap) {
                                    // A failed download adds no map entry but still counts as
                                    // done, so the map is delivered once the other paths finish,
                                    // without this path.
                                    isCanCallbackNow[curIndex] = true;
                                    boolean allReady = true;
                                    for (int j = 0; j <= length; j++){
                                        if (!isCanCallbackNow[j]){
                                            allReady = false;
                                            break;
                                        }
                                    }
                                    if (allReady){
                                        listener.onNotify(bitmapHashMap);
                                    }
                                }
                            }
                        });
                    }else {
                        // A path that is neither a file nor a web URL is read as a content Uri
                        // through the current activity's resolver; on failure it is logged and
                        // left out of the map.
                        try{
                            Uri uri = Uri.parse(path);
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(MSDKPlatform.getActivity().getContentResolver(), uri);
                            bitmapHashMap.put(path, bitmap);
                        }catch (Exception ee){
                            MSDKLog.e("", "[ " + listener.getInvokeSeqId() + " ] " + ee.getMessage());
                        }
                    }
                }
            }
            // When no download is pending, the map is delivered here on the calling thread; with
            // zero paths this sends an empty map.
            boolean isCanCallbackFlag = true;
            for (int i = 0; i < length; i++){
                if (!isCanCallbackNow[i]){
                    isCanCallbackFlag = false;
                    break;
                }
                isCanCallbackFlag = true;
            }
            if (isCanCallbackFlag){
                listener.onNotify(bitmapHashMap);
            }
            }
        }catch(OutOfMemoryError e){
            // Running out of memory while decoding is reported through onResult instead of
            // onNotify.
            listener.onResult(new MSDKRet(11, -1, "out of memory" + e.getMessage()));
        }
    }


    public static void reportLog(String msgType, String page, String info){
        Trace trace = new Trace();
        // The caller's method and line number fill action and times; its class goes to screen.
        reportNative( msgType,null,null,null,page,trace.methodName,trace.lineNum,info,trace.clazzName);
    }


    public static void reportNative(String msgType, String scene, String token, String flowId, String page, String action, int times, String info, String screen) {
        MSDKReport.reportNative(msgType, scene, token, flowId, page, action, times, info, screen);
    }


    public static void reportPlugin(String group, String token, String flowId, String msgType, String errorInfo) {
        Trace trace = new Trace();
        // The caller's class, method and line number fill page, action and times; the group is the
        // scene and errorInfo the info.
        reportNative( msgType, group, token, flowId, trace.clazzName, trace.methodName, trace.lineNum, errorInfo, null);
    }


    public static File saveBitmapToLocal(Context context, Bitmap bmp, String folder, String prefix, int quality) {
        // Quality is clamped to 1..100, so 0 becomes 1 and 150 becomes 100.
        quality = quality < 1 ? 1 : quality > 100 ? 100 : quality;
        File dir = getStoragePath(context, folder);
        // The name is prefix plus the current millis plus ".jpeg", so two saves with the same
        // prefix in the same millisecond use the same file.
        File file= new File( dir, prefix + System.currentTimeMillis() + ".jpeg" );//save photo
        FileOutputStream out;
        try{
            out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
            // The bitmap is recycled right after compressing, so callers must not draw or reuse
            // bmp afterwards.
            bmp.recycle();
            out.close();
        } catch (FileNotFoundException e) {
            MSDKLog.e("", "saveBitmapTo " + folder + " : " + e.getMessage());
        }catch(IOException e){
            MSDKLog.e("", "saveBitmapTo " + folder + " : " + e.getMessage());
        }
        // The File is returned even when opening or writing failed, so callers must check that it
        // exists.
        return file;
    }

    /**
     * Show Env Alert
     */
    public static void showEnvAlert(final String tempString) {
        final Activity activity = MSDKPlatform.getActivity();
        if (activity == null) {
            MSDKLog.e("", "MSDKPlatform.getActivity() is null");
            return;
        }

        // The toast is built from the application context, so the delayed runnable only needs the
        // activity for its finishing check.
        final Context applicationContext = activity.getApplicationContext();
        if (applicationContext == null) {
            MSDKLog.e("", "applicationContext is null");
            return;
        }

        Handler handler = new Handler(Looper.getMainLooper());
        Runnable runnable = new Runnable() {

            public void run() {
                Toast toast = Toast.makeText(applicationContext, tempString, Toast.LENGTH_LONG);
                // The activity is fetched again when the runnable runs, so a missing or finishing
                // activity at that time suppresses the toast.
                Activity current = MSDKPlatform.getActivity();
                if (current != null && !current.isFinishing()) {
                    toast.show();
                }
            }
        };
        // The toast runs on the main thread about 3000 ms after the call, whatever thread called
        // this method.
        handler.postDelayed(runnable, 3000);
    }


	/**
	 * Nested subclass with no members of its own; everything it offers comes from MetaDataUtils
	 * and is reached as IT.Meta.
	 */
	public static class Meta extends MetaDataUtils{

	}
}
