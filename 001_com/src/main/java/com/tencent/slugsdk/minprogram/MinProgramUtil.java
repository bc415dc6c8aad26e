/*
 * Downloads a mini-program zip, unpacks it under a per-appid folder, and keeps a shared
 * miniprogram.json that maps each appid to a JSON object of string fields, such as the installed
 * version. All the get, set and delete methods for that record do a full read-modify-write of the
 * whole file through SlugUtil.readLocalFile and writeLocalFile. A separate key-value storage lives
 * in one file per appid and openid pair, with per-value and per-file byte limits.
 * getRequestParams, getSign and getSignParams build a query string that is timestamped and
 * HMAC-signed, and must be used in that order on one builder. Almost every method logs and
 * swallows its exceptions and returns null, false or an empty default instead.
 */
package com.tencent.slugsdk.minprogram;

import android.content.Context;

import com.tencent.slugsdk.util.SlugDevice;
import com.tencent.slugsdk.util.SlugException;
import com.tencent.slugsdk.util.SlugLog;
import com.tencent.slugsdk.util.SlugUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class MinProgramUtil {


    private static final String TAG = "MinProgramUtil";

    /**
     * Key under which downloadMiniProgramZip records the downloaded version in the appid's
     * miniprogram.json entry.
     */
    private static final String FIELD_VERSION = "version";

    /**
     * File name looked for inside the unzipped program folder by parseConfig; this is separate
     * from miniprogram.json, which holds the per-appid records.
     */
    private static final String minProgramConfigName = "mini-program.json"; //本地配置
    /**
     * HMAC key passed to SlugUtil.hmacSha1 in getSign.
     */
    private static final String signKey = "YOUR_SIGN_KEY";

    /**
     * Largest UTF-8 byte length of a single stored value, 1024 * 1024 = 1,048,576 bytes.
     */
    private static final int maxSizeKey       = 1024 * 1024;		    // 1M
    /**
     * Largest UTF-8 byte length of a whole storage file after a write, 10 * 512 * 1024 = 5,242,880
     * bytes; getStorageInfo also reports it as limitSize.
     */
    private static final int maxSizeStorage   = 10 * 512 * 1024;	    // 5M

    /**
     * Fetches the zip at zipurl and hands the response stream to the callback below; the version
     * is recorded only after the archive unpacks successfully.
     */
    public static void downloadMiniProgramZip(final Context context, String zipurl, final String miniProgramAppid, final String version) {
        try {
            SlugLog.i(TAG, "start downloadMiniProgramZip");
            // An empty URL or appid ends the call here with only a log line, so no request is made
            // and no record changes.
            if (SlugUtil.strIsEmpty(zipurl) || SlugUtil.strIsEmpty(miniProgramAppid)) {
                SlugLog.e(TAG, "downloadMiniProgramZip error zipurl is " + zipurl + "; miniProgramAppid:" + miniProgramAppid);
                return;
            }

            SlugUtil.requestGet(zipurl, new SlugUtil.RequestCallback() {
                @Override
                public String getParameter() throws IOException, SlugException {
                    // This callback supplies no request parameters.
                    return null;
                }

                @Override
                public void successCallback(InputStream inStream) throws IOException, SlugException {
                    InputStream in = inStream;
                    ZipInputStream zin = null;
                    try {
                        SlugLog.i(TAG, "start get miniprogram zip file successCallback");
                        zin = new ZipInputStream(in);

                        //zip的文件夹名
                        if (MinProgramConfig.localminiprogramDir == null) {
                            // The target root is stored in the shared MinProgramConfig field the
                            // first time any download succeeds and is reused afterwards;
                            // parseConfig builds the same path itself from
                            // getLocalDownLoadFilePath rather than reading this field.
                            MinProgramConfig.localminiprogramDir = SlugUtil.getLocalDownLoadFilePath(context) + "miniprogramZip";
                        }

                        // Each appid unpacks into its own subfolder, for example root/abc for
                        // appid "abc", which is where parseConfig later looks for
                        // mini-program.json.
                        boolean unzipSuccess = SlugUtil.UnZipFolder(zin, MinProgramConfig.localminiprogramDir + File.separator + miniProgramAppid);
                        SlugLog.i(TAG, "unzipSuccess:" + unzipSuccess + "programappid:" + miniProgramAppid);
                        // Only a successful unzip writes {"version": version} into the record,
                        // through the merging JSONObject overload, so other fields already stored
                        // for this appid are kept.
                        if (unzipSuccess) {
                            //把config写到本地json文件中
                            JSONObject config = new JSONObject();
                            config.put(FIELD_VERSION, version);
                            setLocalMiniProgramInfo(context, miniProgramAppid, config);
                        }
                    } catch (Exception e) {
                        SlugLog.e(TAG, e);
                    } finally {
                        // Both streams are closed in finally whether unzipping succeeded or threw;
                        // each close has its own try so a failure on one still lets the other run.
                        try {
                            if (in != null) {
                                in.close();
                            }
                        } catch (Exception e) {
                            SlugLog.e(TAG, e);
                        }

                        try {
                            if(zin != null) {
                                zin.close();
                            }
                        } catch (Exception e) {
                            SlugLog.e(TAG, e);
                        }
                    }
                }

                @Override
                public void failedCallback(String message) {
                    try {
                        SlugLog.e(TAG, "failedCallback, message:" + message);
                    } catch (Exception e) {
                        SlugLog.e(TAG, e);
                    }
                }
            });
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    /**
     * Reads mini-program.json from the unzipped folder of the appid and parses it as a JSON
     * object; it returns null if the file is missing, has length 0 or fails to read or parse.
     */
    public static JSONObject parseConfig(Context context, String miniProgramAppid) {
        JSONObject jsonConfig = null;

        try {
            SlugLog.i(TAG, "start parseConfig");
            String zipDir = SlugUtil.getLocalDownLoadFilePath(context) + "miniprogramZip";
            String programDir = zipDir + File.separator + miniProgramAppid;

            File minProgramPageConfig = new File(programDir + File.separator + minProgramConfigName); //mini-program.json
            if (!minProgramPageConfig.exists()) {
                SlugLog.e(TAG, "not find miniProgramPageConfig");
                return null;
            }

            FileInputStream in = null;
            try {
                SlugLog.i(TAG, "start parse miniProgramPageConfig");
                in = new FileInputStream(minProgramPageConfig);
                // For a local file, available() is used as the file length to size the single
                // buffer that is decoded as UTF-8.
                int fileLength = in.available();
                if (fileLength > 0) {
                    byte[] buffer = new byte[fileLength];
                    in.read(buffer);
                    String jsonStr = new String(buffer, "UTF-8");
                    jsonConfig = new JSONObject(jsonStr);
                    SlugLog.i(TAG, "jsonConfig:" + jsonConfig);
                } else {
                    SlugLog.d(TAG, "parse miniProgramPageConfig fileLength is 0");
                }
            } catch (Exception e) {
                SlugLog.e(TAG, "parse miniProgramPageConfig orror：" + e.getMessage());
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (Exception e) {
                    SlugLog.e(TAG, e);
                }
            }

        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }

        return jsonConfig;
    }

    /**
     * Returns one field of the appid's entry in miniprogram.json, or null when the file is empty,
     * the appid or field is absent, or the JSON fails to parse.
     */
    public static String getLocalMiniProgramInfo(Context context, String miniProgramAppid, String field) {
        try {
            SlugLog.i(TAG, "start getLocalMiniProgramInfo field:" + field);
            String localConfig = SlugUtil.readLocalFile(context, "miniprogram.json");
            if (SlugUtil.strNotEmpty(localConfig)) {
                try{
                    SlugLog.i(TAG, "localConfig:" + localConfig);
                    JSONObject jsonConfig = new JSONObject(localConfig);
                    if (jsonConfig.has(miniProgramAppid)) {
                        JSONObject minProgramConfig = jsonConfig.getJSONObject(miniProgramAppid);
                        if (minProgramConfig.has(field)) {
                            return minProgramConfig.getString(field);
                        }
                    }
                } catch (Exception e) {
                    SlugLog.e(TAG, "jsonConfig get field error:" + e.getMessage());
                }
            } else {
                SlugLog.i(TAG, "localConfig is null");
            }
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }

        return null;
    }

    /**
     * Returns the appid's whole entry, parsed fresh from disk, so changes made to the returned
     * object are not saved unless it is passed back to setLocalMiniProgramInfo.
     */
    public static JSONObject getLocalMiniProgramInfo(Context context, String miniProgramAppid) {
        try {
            SlugLog.i(TAG, "start getLocalMiniProgramInfo");
            String localConfig = SlugUtil.readLocalFile(context, "miniprogram.json");
            if (SlugUtil.strNotEmpty(localConfig)) {
                try{
                    SlugLog.i(TAG, "localConfig:" + localConfig);
                    JSONObject jsonConfig = new JSONObject(localConfig);
                    if (jsonConfig.has(miniProgramAppid)) {
                        return jsonConfig.getJSONObject(miniProgramAppid);
                    }
                } catch (Exception e) {
                    SlugLog.e(TAG, "jsonConfig get field error:" + e.getMessage());
                }
            } else {
                SlugLog.i(TAG, "localConfig is null");
            }
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }

        return null;
    }

    /**
     * Sets one field in the appid's entry, creating the entry when missing. With an empty or
     * absent file the result is a new file holding only {appid: {field: value}}.
     */
    public static void setLocalMiniProgramInfo(Context context, String miniProgramAppid, String field, String value) {
        try {
            SlugLog.i(TAG, "start setLocalMiniProgramInfo");

            String localConfig = SlugUtil.readLocalFile(context, "miniprogram.json");
            JSONObject jsonConfig = new JSONObject();
            if (SlugUtil.strNotEmpty(localConfig)) {
                try{
                    SlugLog.i(TAG, "localConfig:" + localConfig);
                    jsonConfig = new JSONObject(localConfig);
                    if (jsonConfig.has(miniProgramAppid)) {
                        jsonConfig.getJSONObject(miniProgramAppid).put(field, value);
                    } else {
                        JSONObject minProgramConfig = new JSONObject();
                        minProgramConfig.put(field, value);
                        jsonConfig.put(miniProgramAppid, minProgramConfig);
                    }
                } catch (Exception e) {
                    SlugLog.e(TAG, "setMiniProgramInfo jsonConfig get field error:" + e.getMessage());
                }
            } else {
                JSONObject minProgramConfig = new JSONObject();
                minProgramConfig.put(field, value);
                jsonConfig.put(miniProgramAppid, minProgramConfig);
            }

            String saveStr = jsonConfig.toString();
            SlugLog.i(TAG, "save local config:" + saveStr);
            SlugUtil.writeLocalFile(context, "miniprogram.json", saveStr);
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    /**
     * Merges every key of config into the appid's entry. Keys already present are overwritten, and
     * keys that config lacks are kept. For example, {"version":"1","x":"a"} merged with
     * {"version":"2"} gives {"version":"2","x":"a"}.
     */
    public static void setLocalMiniProgramInfo(Context context, String miniProgramAppid, JSONObject config) {
        try {
            SlugLog.i(TAG, "start setLocalMiniProgramInfo");

            // A null config returns before the file is read, so nothing is written.
            if (config == null)
                return;

            String localConfig = SlugUtil.readLocalFile(context, "miniprogram.json");
            JSONObject jsonConfig = new JSONObject();
            if (SlugUtil.strNotEmpty(localConfig)) {
                try{
                    SlugLog.i(TAG, "localConfig:" + localConfig);
                    jsonConfig = new JSONObject(localConfig);
                    if (jsonConfig.has(miniProgramAppid)) {
                        JSONObject minProgramConfig = jsonConfig.getJSONObject(miniProgramAppid);
                        Iterator<String> it = config.keys();
                        while(it.hasNext()){
                            String key = it.next();
                            // Each merged value is read back through getString, so the merged
                            // entry holds string values.
                            minProgramConfig.put(key, config.getString(key));
                        }
                    } else {
                        // A new appid takes the config object itself as its entry.
                        jsonConfig.put(miniProgramAppid, config);
                    }
                } catch (Exception e) {
                    SlugLog.e(TAG, "setMiniProgramInfo jsonConfig get field error:" + e.getMessage());
                }
            } else {
                jsonConfig.put(miniProgramAppid, config);
            }

            String saveStr = jsonConfig.toString();
            SlugLog.i(TAG, "save local config:" + saveStr);
            SlugUtil.writeLocalFile(context, "miniprogram.json", saveStr);
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    /**
     * 读取本地保存的全部小程序信息
     */
    public static JSONObject getLocalMiniProgramInfo(Context context){
        // Returns the whole parsed miniprogram.json, keyed by appid, or null when it is empty or
        // unreadable.
        try {
            SlugLog.i(TAG, "start getLocalMiniProgramInfo");
            String localConfig = SlugUtil.readLocalFile(context, "miniprogram.json");
            if (SlugUtil.strNotEmpty(localConfig)) {
                try{
                    SlugLog.i(TAG, "localConfig:" + localConfig);
                    return new JSONObject(localConfig);

                } catch (Exception e) {
                    SlugLog.e(TAG, "jsonConfig get field error:" + e.getMessage());
                }
            } else {
                SlugLog.i(TAG, "localConfig is null");
            }
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }

        return null;
    }


    /**
     *
     * @param miniProgramAppid 小程序id
     * @return 请求参数串：mp_time、mp_sign、platform、systemVersion、deviceBrand、deviceModel 及 msdk 登录信息
     */
    public static String getRequestParams(Context context, String miniProgramAppid, StringBuilder requestParams) {

        try {
            SlugLog.i(TAG, "start getRequestParams");
            // the builder gets mp_time once, while signing; the same params are then sent
            if (requestParams == null) {
                requestParams = new StringBuilder();
            }
            // getSign appends mp_time to this same builder, so afterwards requestParams ends with
            // "mp_time=T&". Reuse of one builder across two calls would therefore carry two
            // mp_time pairs.
            String signStr = getSign(context, miniProgramAppid, requestParams);
            SlugLog.i(TAG, "signStr:" + signStr);

            if (SlugUtil.strIsEmpty(signStr)) {
                SlugLog.e(TAG, "sign is null");
                return null;
            }

            String systemVersion = SlugDevice.getSystemVersion();
            String deviceBrand   = SlugDevice.getDeviceBrand();
            String deviceModel   = SlugDevice.getDeviceModel();

            //msdkloginfo部分
            String msdkLoginInfo = MinProgramConfig.msdkLoginInfo;

            StringBuilder strBuf = new StringBuilder();
            strBuf.append(requestParams);
            // The result is the signed prefix followed by the signature and device fields. For
            // requestParams "a=1&" and T=1234 it starts
            // "a=1&mp_time=1234&mp_sign=S&platform=Android". The device fields and msdkLoginInfo
            // come after signing and so are not part of the signed string.
            strBuf.append("mp_sign=" + signStr + "&" + "platform=Android&systemVersion=" + systemVersion + "&deviceBrand=" + deviceBrand + "&deviceModel=" + deviceModel);
            // msdkLoginInfo is appended as-is after "&", so it has to be already formatted as
            // key=value pairs.
            if (SlugUtil.strNotEmpty(msdkLoginInfo)) {
                strBuf.append("&" + msdkLoginInfo);
            }
            return strBuf.toString();
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }

        return null;
    }

    /**
     * Signs the timestamped parameter string from getSignParams and returns the HMAC-SHA1 result
     * from SlugUtil, or null if any step fails.
     */
    public static String getSign(Context context, String miniProgramAppid, StringBuilder requestParams) {
        try {
            SlugLog.i(TAG, "start getSign");
            String signParams = getSignParams(context, miniProgramAppid, requestParams);
            if (SlugUtil.strIsEmpty(signParams)) {
                SlugLog.e(TAG, "signParams is null");
                return null;
            }

            // The "/?" prefix makes the parameters look like a query on the root path before
            // SlugUtil.getSortParams reorders them; the sorted form is what gets signed, so the
            // server has to build the same string.
            String origStr = "/?" + signParams;
            String signSortParams = SlugUtil.getSortParams(origStr, true);
            SlugLog.i(TAG, "signSortParams:" + signSortParams);
            String sign = SlugUtil.hmacSha1(signKey, signSortParams);
            return sign;
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }

        return null;
    }

    public static String getSignParams(Context context, String miniProgramAppid, StringBuilder requestParams) {
        try {
            SlugLog.i(TAG, "start getSignParams");

            // The timestamp is in seconds, for example 1,234,567 ms gives 1234.
            long lSystemTime = System.currentTimeMillis()/1000;
            String signParams;
            // mp_time is appended to the caller's builder when one is given
            if(requestParams != null) {
                // The caller's builder is changed in place, which is how getRequestParams sends
                // exactly the timestamp that was signed. The trailing "&" lets mp_sign follow
                // directly.
                requestParams.append("mp_time=");
                requestParams.append(lSystemTime);
                requestParams.append("&");
                signParams = requestParams.toString();
            } else {
                signParams = "mp_time=" + lSystemTime + "&";
            }
            return signParams;
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }

        return null;
    }

    /**
     * Deletes the whole storage file for this appid and openid pair, using the same "appid_openid"
     * name as the other storage methods; it returns false on empty arguments.
     */
    public static boolean clearStorage(Context context, String miniProgramAppid, String openid) {
        try {
            SlugLog.i(TAG, "start clearStorage");
            if (SlugUtil.strIsEmpty(miniProgramAppid) || SlugUtil.strIsEmpty(openid)) {
                SlugLog.e(TAG, "params error, miniProgramAppid:" + miniProgramAppid + ";userCode:" + openid);
                return false;
            }

            return context.deleteFile(miniProgramAppid + "_" + openid);
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }

        return false;
    }

    /**
     * Stores one string value under key in the pair's JSON storage file. It returns the result of
     * writeLocalFile, or false when arguments are empty, a limit is exceeded, or any step throws.
     */
    public static boolean setStorage(Context context, String miniProgramAppid, String openid, String key, String value) {
        try {

            SlugLog.i(TAG, "start setStorage");
            if (SlugUtil.strIsEmpty(miniProgramAppid) || SlugUtil.strIsEmpty(openid) || SlugUtil.strIsEmpty(key)) {
                SlugLog.e(TAG, "params error, miniProgramAppid:" + miniProgramAppid + ";userCode:" + openid + ";field:" + key);
                return false;
            }

            // 校验传入键值本身大小
            int bytelen = 0;
            // A null or empty value counts as 0 bytes. A value of 400,000 three-byte UTF-8
            // characters is 1,200,000 bytes, which is more than 1,048,576 and is rejected.
            if (!SlugUtil.strIsEmpty(value)) {
                bytelen = value.getBytes("UTF-8").length;
            }
            if (bytelen > maxSizeKey) {
                SlugLog.e(TAG, "setStorage failed, bytelen:" + bytelen);
                return false;
            }

            // The file name joins appid and openid with "_", so appid "abc" and openid "u1" use
            // the file "abc_u1".
            String storageName = miniProgramAppid + "_" + openid;
            // 校验键值对写入后文件总大小
            String localStorage = SlugUtil.readLocalFile(context, storageName);
            JSONObject jsonStorage = null;
            int totalbytes = 0;
            if (SlugUtil.strNotEmpty(localStorage)) {
                jsonStorage = new JSONObject(localStorage);
                jsonStorage.put(key, value);
                String tempstr = jsonStorage.toString();
                totalbytes = tempstr.getBytes("UTF-8").length;
                // The total is measured on the serialized JSON after the key is put, so replacing
                // a large value with a small one can pass even when the old file was near the
                // limit. The total is only checked when a file already exists; a first write is
                // bounded by the per-value limit alone.
                if (totalbytes > maxSizeStorage) {
                    SlugLog.e(TAG, "setStorage failed, totalbytes:" + totalbytes);
                    return false;
                }
            } else {
                jsonStorage = new JSONObject();
                jsonStorage.put(key, value);
            }

            // save data
            String saveStr = jsonStorage.toString();
            SlugLog.i(TAG, "save local config:" + saveStr);
            return SlugUtil.writeLocalFile(context, storageName, saveStr);

        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }

        return false;
    }

    /**
     * Returns the stored string for key, or null when arguments are empty, the file is empty, the
     * key is absent, or parsing fails.
     */
    public static String getStorage(Context context, String miniProgramAppid, String openid, String key) {
        try {
            SlugLog.i(TAG, "start getStorage");
            if (SlugUtil.strIsEmpty(miniProgramAppid) || SlugUtil.strIsEmpty(openid) || SlugUtil.strIsEmpty(key)) {
                SlugLog.e(TAG, "params error, miniProgramAppid:" + miniProgramAppid + ";userCode:" + openid + ";field:" + key);
                return null;
            }

            String storageName = miniProgramAppid + "_" + openid;
            String localStorage = SlugUtil.readLocalFile(context, storageName);
            JSONObject jsonStorage = null;
            if (SlugUtil.strNotEmpty(localStorage)) {
                jsonStorage = new JSONObject(localStorage);
                if (jsonStorage.has(key)) {
                    return jsonStorage.getString(key);
                }
            }
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }

        return null;
    }

    /**
     * Rewrites the file without key. It returns false, not true, when the key or the file is
     * absent, so callers cannot tell "nothing to remove" apart from a failure.
     */
    public static boolean removeStorage(Context context, String miniProgramAppid, String openid, String key) {
        try {
            SlugLog.i(TAG, "start removeStorage");
            if (SlugUtil.strIsEmpty(miniProgramAppid) || SlugUtil.strIsEmpty(openid) || SlugUtil.strIsEmpty(key)) {
                SlugLog.e(TAG, "params error, miniProgramAppid:" + miniProgramAppid + ";userCode:" + openid + ";field:" + key);
                return false;
            }

            String storageName = miniProgramAppid + "_" + openid;
            String localStorage = SlugUtil.readLocalFile(context, storageName);
            JSONObject jsonStorage = null;
            if (SlugUtil.strNotEmpty(localStorage)) {
                jsonStorage = new JSONObject(localStorage);
                if (jsonStorage.has(key)) {
                    jsonStorage.remove(key);
                    String saveStr = jsonStorage.toString();
                    SlugLog.i(TAG, "save local config:" + saveStr);
                    return SlugUtil.writeLocalFile(context, storageName, saveStr);
                }
            }
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }

        return false;
    }

    /**
     * Always returns an object with keys, currentSize and limitSize. Defaults of an empty array
     * and 0 are put in first, so bad arguments or a read error still give a usable result.
     */
    public static JSONObject getStorageInfo(Context context, String miniProgramAppid, String openid) {
        JSONObject jsonInfo = new JSONObject();

        try {

            SlugLog.i(TAG, "start getStorageInfo");
            JSONArray jsonArray = new JSONArray();
            jsonInfo.put("keys", jsonArray);
            jsonInfo.put("currentSize", 0);
            jsonInfo.put("limitSize", maxSizeStorage);

            if (SlugUtil.strIsEmpty(miniProgramAppid) || SlugUtil.strIsEmpty(openid)) {
                SlugLog.e(TAG, "params error, miniProgramAppid:" + miniProgramAppid + ";userCode:" + openid);
                return jsonInfo;
            }

            String storageName = miniProgramAppid + "_" + openid;
            String localStorage = SlugUtil.readLocalFile(context, storageName);
            JSONObject jsonStorage = null;
            if (SlugUtil.strNotEmpty(localStorage)) {
                jsonStorage = new JSONObject(localStorage);
                //key
                Iterator <String> it = jsonStorage.keys();
                while(it.hasNext()) {
                    String key = it.next();
                    jsonArray.put(key);
                }

                //bytelen
                int totalbytes = localStorage.getBytes("UTF-8").length;

                // currentSize is the UTF-8 byte length of the file text as stored, so it is
                // compared against the same limitSize of 5,242,880 that setStorage enforces.
                jsonInfo.put("keys", jsonArray);
                jsonInfo.put("currentSize", totalbytes);
                jsonInfo.put("limitSize", maxSizeStorage);
            }
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }

        return jsonInfo;
    }

    /**
     * Removes the appid's entry from miniprogram.json and returns the result of the write. The
     * unzipped program folder on disk is left in place.
     */
    public static boolean deleteLocalMiniProgramInfo(Context context, String miniProgramAppid) {
        try {
            SlugLog.i(TAG, "start deleteLocalMiniProgramInfo");
            if (SlugUtil.strIsEmpty(miniProgramAppid)) {
                return false;
            }

            String localConfig = SlugUtil.readLocalFile(context, "miniprogram.json");
            if (SlugUtil.strNotEmpty(localConfig)) {
                try{
                    SlugLog.i(TAG, "localConfig:" + localConfig);
                    JSONObject jsonConfig = new JSONObject(localConfig);
                    if (jsonConfig.has(miniProgramAppid)) {
                        jsonConfig.remove(miniProgramAppid);
                        String saveStr = jsonConfig.toString();
                        SlugLog.i(TAG, "save local config:" + saveStr);
                        return SlugUtil.writeLocalFile(context, "miniprogram.json", saveStr);
                    }
                    // An appid that is already absent counts as deleted, so this returns true
                    // without rewriting the file.
                    return true;
                } catch (Exception e) {
                    SlugLog.e(TAG, "deleteLocalMiniProgramInfo error:" + e.getMessage());
                }
            } else {
                // An empty or missing miniprogram.json also returns true, as there is no entry to
                // remove.
                return true;
            }
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
        return false;
    }
}
