/*
 * Helpers for the plugin: a per-install device id cached in memory and stored in shared
 * preferences, the version code of an APK file, an integer check, MD5 hex hashing and an init
 * status report. getMachineCode drives the id path through getAndroidUUID, which reads getSpUUID
 * and otherwise hashes a new id with md5 and saves it with setSpUUID.
 */
package com.tencent.tga.livesdk.uitl;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.loopj.android.tgahttp.httputil.HttpBaseUrlWithParameterProxy;
import com.tencent.tga.livesdk.PluginAccountBean;
import com.tencent.tga.livesdk.update.proxy.ReportFailHttpProxy;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;
import java.util.regex.Pattern;

public class VersionUtil {

	private static String UUID_TAG = "UUID_TAG"; // 存储UUID的TAG

	public static String machineCode = "";

	/**
	 * 读取本地保存的UUID，没有则生成一个新的并保存
	 */
	private static String getAndroidUUID(Context context) {
		// A stored id wins, so the value stays stable across launches; otherwise a random UUID is
		// hashed into a 32-character hex id and saved.
		try {
			String uuid = getSpUUID(context);
			if (!TextUtils.isEmpty(uuid)) {
				return uuid;
			}
			uuid = md5(UUID.randomUUID().toString());
			setSpUUID(context, uuid);
			return uuid;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return "";
	}

    /**
     * Returns 0 when the context is null or the file cannot be parsed as a package archive.
     */
    public static int getApkVersion(Context context, String filePath) {
        PackageInfo apkInfo = null;
        if (context != null && context.getPackageManager() != null) {
            apkInfo = context.getPackageManager().getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
        }
        if (apkInfo != null) {
            return apkInfo.versionCode;
        }
        return 0;
    }

	/**
	 * Synchronized so concurrent first calls do not each generate and store a different id. If
	 * generation fails, "MachineCodeIsNull" is returned and the cache stays empty, so the next
	 * call tries again.
	 */
	public static synchronized String getMachineCode(Context context) {
		String cachedCode = machineCode;
		if (!TextUtils.isEmpty(cachedCode))
			return cachedCode;

		if(TextUtils.isEmpty(machineCode)) {
			machineCode = getAndroidUUID(context);
		}

		if (!TextUtils.isEmpty(machineCode))
			return machineCode;
		
		return "MachineCodeIsNull";
	}

	private static String getSpUUID(Context context) {
		try {
			return context.getSharedPreferences(UUID_TAG, Context.MODE_PRIVATE).getString("uuid", "");
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 判断是否为整数
	 * @param str 传入的字符串 
	 * @return 是整数返回true,否则返回false
	 */
	public static boolean isInteger(String str) {
		if(TextUtils.isEmpty(str))
		{
			return false;
		}
		// Sign and digits are both optional in the pattern, so "-" or "+" alone match, while "12a"
		// or "1.5" do not.
		Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
		return pattern.matcher(str).matches();
	}
	
	public static String md5(String string) {
		byte[] hash;
		try {
			hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("Huh, MD5 should be supported?", e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Huh, UTF-8 should be supported?", e);
		}

		StringBuilder hex = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			// Pads bytes below 0x10 so each byte is two characters, e.g. 0x0A becomes "0a", giving
			// 32 hex characters for the 16-byte digest.
			if ((b & 0xFF) < 0x10)
				hex.append("0");
			hex.append(Integer.toHexString(b & 0xFF));
		}
		return hex.toString();
	}

	public static void reportInitStatus(Context appContext, final String key, final String msg, PluginAccountBean accountBean) {
		try {
			HttpBaseUrlWithParameterProxy<ReportFailHttpProxy.Param> httpQryProxy = new ReportFailHttpProxy();
			ReportFailHttpProxy.Param param = new ReportFailHttpProxy.Param();
			param.accountType = accountBean.accountType;
			param.areaId = accountBean.areaid;
			param.openid = accountBean.openid;
			// The source id is fixed; other fields copy the account bean, and any Throwable,
			// including one from a null bean, is caught and printed.
			param.sourceid = "500";
			param.gameVersion = accountBean.gameVersion;
			param.type = key;
			param.data = msg;
			httpQryProxy.postReq(appContext, new HttpBaseUrlWithParameterProxy.Callback(){

				@Override
				public void onSuc(int requestId) {

				}

				@Override
				public void onFail(int requestId) {

				}
			}, param);

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private static void setSpUUID(Context context, String uuid) {
		try {
			SharedPreferences.Editor editor = context.getSharedPreferences(UUID_TAG, Context.MODE_PRIVATE).edit();
			editor.putString("uuid", uuid);
			// commit writes synchronously, so the id is stored before getAndroidUUID returns it.
			editor.commit();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
