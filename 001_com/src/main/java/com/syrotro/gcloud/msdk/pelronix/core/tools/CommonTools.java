/*
 * Static helpers that turn Android types into strings or JSON for callers. getDatasFromUri lists a
 * document tree and uses readParcelFile to load matching files as Base64 strings. bundleToJson
 * serves both Bundle and Intent-extra conversion. The two query parsers share the same
 * split-on-'&' then split-on-'=' logic and differ only in their output type and how they recover
 * from errors.
 */
package com.syrotro.gcloud.msdk.pelronix.core.tools;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.support.v4.provider.DocumentFile;
import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonTools {
    public static void addStringToArray(String strValue, ArrayList<String> arrayValue) {
        arrayValue.add(strValue);
    }

    /**
     * typeValue is parsed as a tree URI and only its direct children are listed. A file is kept
     * when its name contains "guest" (case-sensitive). Files that read as null or empty are
     * skipped. Base64.DEFAULT output includes line breaks.
     */
    public static ArrayList<String> getDatasFromUri(Context context, String typeValue){
        ArrayList<String> ret = new ArrayList<String>();
        DocumentFile dir = DocumentFile.fromTreeUri(context, Uri.parse(typeValue));
        for (DocumentFile file  : dir.listFiles()){
            // The name is checked for null first because contains would otherwise throw.
            if(file.getName() != null && file.isFile() && file.getName().contains("guest")){
                MSDKLog.d("","found guest file:" + file.getUri().toString());
                byte[] data = readParcelFile(context, file.getUri());
                if(data != null && data.length > 0){
                    ret.add(Base64.encodeToString(data, Base64.DEFAULT));
                }
            }
        }
        return ret;
    }

    public static Object getNull(){
        return null;
    }

    public static boolean isNull(Object obj){

        if(obj == null){return true;}
        else{return false;}
    }

    public static ArrayList<String> getEmptyStringArray(){
        return new ArrayList<String>();
    }

    /**
     * A null bundle yields "{}". A key whose put fails is logged and skipped, and the remaining
     * keys are still converted.
     */
    public static String bundleToJson(Bundle bundle) {
        JSONObject jstar = new JSONObject();
        Set<String> keys;
        String key = "";

        if (bundle != null) {
            keys = bundle.keySet();
            for (Iterator i = keys.iterator(); i.hasNext();) {
                key = (String) i.next();

                try {
                    jstar.put(key, bundle.get(key));
                } catch (JSONException e) {
                    MSDKLog.e("", "bundleToJson with error: " + e.getMessage());
                }
            }
        }
        return jstar.toString();
    }

    public static String convertMapToString(Map<String, String> map) {
        JSONObject mapJsonObject = new JSONObject(map);
        return mapJsonObject.toString();
    }

    /**
     * Intents without extras give a null Bundle, which bundleToJson turns into "{}".
     */
    public static String getIntentExtra(Intent currentIntent) {
        Bundle retBundle = currentIntent.getExtras();
        return bundleToJson(retBundle);
    }

    /**
     * Null arguments and NameNotFoundException both give false. Flags of 0 request no extra
     * package details.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        boolean installed = false;
        if (context != null && packageName != null) {
            PackageInfo packageInfo = null;
            try {
                packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                packageInfo = null;
            }
            installed = packageInfo != null;
        }
        return installed;
    }

    /**
     * Works on the decoded query from getQuery. For "a=1&b&c=x=y" the result is a="1", b="" and
     * c="x", because only the first two '=' pieces are used. A repeated key keeps its last value.
     * On an exception, the keys added so far are still returned.
     */
    public static Bundle parseUriQuery2Bundle(Uri uri) {
        Bundle parameters = new Bundle();
        if (uri == null) {
            return parameters;
        }

        String query = uri.getQuery();

        try {

            if (TextUtils.isEmpty(query)) {
                MSDKLog.e("", "url has no params");
                return parameters;
            }

            // String.split drops trailing empty pieces, so "a=1&" yields only the pair "a=1".
            String[] pairs = query.split("[&]");

            for (String pair : pairs) {
                String[] param = pair.split("[=]");
                if (param.length > 1) {
                    parameters.putString(param[0], param[1]);
                } else {
                    parameters.putString(param[0], "");
                }

            }
        } catch (Exception e) {
            MSDKLog.e("", e.getMessage());
        }
        return parameters;
    }

    /**
     * Parses the query the same way as parseUriQuery2Bundle but builds JSON. Any exception
     * discards partial results and returns "{}".
     */
    public static String parseUriQuery2Json(Uri uri) {
        if (uri == null) {
            return "{}";
        }

        String query = uri.getQuery();

        try {
            if (TextUtils.isEmpty(query)) {
                MSDKLog.e("", "url has no params");
                return "{}";
            }

            String[] pairs = query.split("[&]");

            JSONObject jsonObject = new JSONObject();

            for (String pair : pairs) {
                String[] param = pair.split("[=]");
                if (param.length > 1) {
                    jsonObject.put(param[0], param[1]);
                } else {
                    jsonObject.put(param[0], "");
                }
            }
            return jsonObject.toString();
        } catch (Exception e) {
            MSDKLog.e("", e.getMessage());
            return "{}";
        }
    }

    /**
     * Returns null for null arguments or on any exception during open or read. Otherwise it
     * returns a buffer sized by available() and filled by a single read call.
     */
    public static byte[] readParcelFile(Context context, Uri fileUri) {
        if (context == null || fileUri == null)
            return null;
        ParcelFileDescriptor parcelFileDescriptor = null;
        ParcelFileDescriptor.AutoCloseInputStream inputStream = null;
        byte[] buffer = null;
        try {
            parcelFileDescriptor = context.getContentResolver().openFileDescriptor(fileUri, "r");
            inputStream = new ParcelFileDescriptor.AutoCloseInputStream(parcelFileDescriptor);
            int fileLength = inputStream.available();
            buffer = new byte[fileLength];
            int length = inputStream.read(buffer);
            // A short read is only logged. The buffer is still returned at its full size, with
            // unread bytes left as zero.
            if (length != fileLength) {
                MSDKLog.e("", "read failed!");
            }
            parcelFileDescriptor.close();
        } catch (Exception e) {
            buffer = null;
            MSDKLog.e("", e.getMessage());

        } finally {
            // Runs on both success and failure so the stream is closed even when the read throws.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                MSDKLog.e("", e.getMessage());
            }
        }
        return buffer;
    }

}
