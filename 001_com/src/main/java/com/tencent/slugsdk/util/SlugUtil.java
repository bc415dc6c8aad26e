/*
 * Static helpers shared across the SDK: RSA encryption keyed by a Base64 X.509 public key,
 * HMAC-SHA1 signing with hex output and sorted query strings, HTTP GET and POST, zip extraction
 * kept inside a target folder, app-private file read and write, resource lookup by name, density
 * conversions, orientation, immersive and cutout window setup, and local broadcasts. The class
 * keeps no mutable state; its fields are constants, and each method stands alone. For requests,
 * data flows from the URL and the callback's parameter through an HttpURLConnection to one of the
 * callback's result methods, and the response stream is closed once successCallback returns. Most
 * methods catch exceptions, log them through SlugLog and return a neutral value (null, 0, false or
 * an empty string), so callers must check results rather than expect exceptions.
 */
package com.tencent.slugsdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.tencent.slugsdk.config.SlugConfig;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class SlugUtil {

    private static final String TAG = "SlugUtil";

    /**
     * 非对称加密算法加解密使用
     */
    private final static String KEYFACTORY_ALGORITHM = "RSA";
    /**
     * Shared by Encrypt and Decrypt; PKCS#1 v1.5 padding caps one plaintext block at the key size
     * in bytes minus 11, e.g. 117 bytes for a 1024-bit key, and no chunking is done, so longer
     * input makes doFinal throw and the method returns null.
     */
    private final static String CIPHER_TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    /**
     * Used only by Encrypt to turn the plaintext into bytes; Decrypt builds its String with the
     * platform default charset.
     */
    private final static String CIPHER_CHARSETNAME = "utf8";


    /**
     * @param data              加密的数据
     * @param publicKey         加密使用的公钥
     * @return 加密后的字符串数据
     */
    public static String Encrypt(String data, String publicKey) {
        // Stays null when either argument is null or empty or when any step throws, so null is the
        // only failure signal.
        String enrypt = null;
        if (data != null && !"".equals(data) && publicKey != null && !"".equals(publicKey)) {
            try {
                Cipher cipher = Cipher
                        .getInstance(CIPHER_TRANSFORMATION);
                KeyFactory keyFactory = KeyFactory
                        .getInstance(KEYFACTORY_ALGORITHM);
                // publicKey must be the Base64 text of a DER X.509 SubjectPublicKeyInfo; a PEM
                // header or a bare PKCS#1 key makes generatePublic throw.
                PublicKey pubKey = keyFactory
                        .generatePublic(new X509EncodedKeySpec(Base64.decode(
                                publicKey, Base64.DEFAULT)));
                cipher.init(Cipher.ENCRYPT_MODE, pubKey);
                byte[] cipherText = cipher.doFinal(data.getBytes(CIPHER_CHARSETNAME));
                // Base64.DEFAULT wraps output at 76 characters and ends it with a newline, so the
                // returned text contains line breaks.
                enrypt = Base64.encodeToString(cipherText, Base64.DEFAULT);
            } catch (Exception e) {
                SlugLog.e(TAG, e);
            }
        }
        return enrypt;
    }

    /**
     *
     * @param data 解密数据
     * @param publicKey 公钥
     * @return
     */
    public static String Decrypt(String data, String publicKey) {
        String decrypt = null;
        if (data != null && !"".equals(data) && publicKey != null && !"".equals(publicKey)) {
            try {
                Cipher cipher = Cipher
                        .getInstance(CIPHER_TRANSFORMATION);
                KeyFactory keyFactory = KeyFactory
                        .getInstance(KEYFACTORY_ALGORITHM);
                PublicKey pubKey = keyFactory
                        .generatePublic(new X509EncodedKeySpec(Base64.decode(
                                publicKey, Base64.DEFAULT)));
                // Decryption is keyed with the public key, so the input must have been produced
                // with the matching private key.
                cipher.init(Cipher.DECRYPT_MODE, pubKey);
                // data is Base64 text of the ciphertext, the same form Encrypt returns; decode
                // accepts the line breaks that DEFAULT encoding adds.
                byte[] bytes = Base64.decode(data, Base64.DEFAULT);
                decrypt = new String(cipher.doFinal(bytes));
            } catch (Exception e) {
                SlugLog.e(TAG, e);
            }
        }
        return decrypt;
    }

    /**
     * 将#AARRGGBB格式的颜色字符串转为颜色值，格式不符时使用透明白色
     * @param color
     * @return
     */
    public static int HextoColor(String color) {
        try {
            // The pattern needs exactly eight hex digits after '#': '#80FF0000' gives 0x80FF0000,
            // while '#FF0000' or 'red' take the fallback and give 0x00FFFFFF. A null color makes
            // Pattern.matches throw, so the method returns 0.
            return Color.parseColor(!Pattern.matches("#[a-f0-9A-F]{8}", color) ? "#00ffffff" : color);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 改变屏幕方向
     * @param defaultOrientation
     * @param activity
     */
    public static void changeOrientation(String defaultOrientation,
                                         Activity activity){
        try {
            int activityOrient = 0;
            // Empty text falls back to the SlugConfig default; non-numeric text makes parseInt
            // throw, the error is logged and the requested orientation is left unchanged.
            if (strIsEmpty(defaultOrientation)) {
                activityOrient = SlugConfig.getInstance()
                        .getDefaultOrientation();
            } else {
                activityOrient = Integer.parseInt(defaultOrientation);
            }
            SlugLog.i(TAG, "changeOrientation activityOrient:" + activityOrient);
            // 2 selects sensor portrait, 3 lets the sensor pick any orientation, and every other
            // value, 0 and 1 included, selects sensor landscape.
            switch (activityOrient) {
                case 2:
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    break;
                case 3:
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    break;
                default:
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    break;
            }
        } catch (Exception e) {
            SlugLog.e(TAG, "changeOrientation ERROR:" + e.getMessage());
        }
    }

    /**
     * Looks up an id resource by name in the app's own package; getIdentifier returns 0 for an
     * unknown name, the same value returned on exception, so 0 means not found.
     */
    public static int getLayoutView(Context context,String original_id) {
        int curID = 0;
        try {
            SlugLog.i(TAG, "start getLayoutView");
            curID = context
                    .getResources()
                    .getIdentifier(
                            original_id,
                            "id",
                            context.getPackageName());
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
        return curID;
    }


    /**
     * 判断是否存在Url Scheme指向的activity
     * @param activity 调此方法传入的Activity
     * @param urls 需要判断是否可跳转的urlScheme
     * @return
     */
    public static boolean checkUrlScheme(Activity activity, String urls) {
        try {
            if (urls == null || urls.equals("")) {
                return false;
            } else {
                // Asks the package manager for activities that handle ACTION_VIEW for this URI;
                // true means at least one can open it.
                Uri uri = Uri.parse(urls);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                PackageManager packageManager = activity.getPackageManager();
                List<ResolveInfo> resolves = packageManager.queryIntentActivities(intent, 0);
                return !resolves.isEmpty();
            }
        } catch (Exception e) {
            SlugLog.e(TAG, "checkUrlScheme:" + e.getMessage());
        }
        return false;
    }



    /**
     * 删除文件夹
     * @param file 处理的File文件夹
     * @return
     */
    public static boolean deleteFile(File file) {
        // Deletes depth-first, children before the directory, because File.delete removes only
        // empty directories. Results of delete are ignored, so true means the walk finished, not
        // that every file is gone; false comes only from null input or an exception.
        try {
            SlugLog.i(TAG, "start deleteFile");
            if (file == null) {
                return false;
            }
            if (file.isDirectory()) {
                // listFiles returns null for a directory it cannot read; files.length then throws,
                // the catch logs it and false is returned.
                File[] files = file.listFiles();
                for (int i=0;i < files.length;i++) {
                    File f = files[i];
                    if (f.exists()) {
                        deleteFile(f);
                    }
                }
                file.delete();
            } else if (file.exists()) {
                file.delete();
            }
            return true;
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
        return false;
    }

    /**
     * 密度转像素px
     * @param context
     * @param dip
     * @return
     */
    public static int densityPx(Context context, int dip) {
        int px = 0;
        try {
            SlugLog.i(TAG, "start densityPx");
            float density = context.getResources().getDisplayMetrics().density;
            // Halves the usual dp-to-px result before rounding: density 3.0 and dip 100 give
            // (int)(3.0*100/2 + 0.5) = 150. The +0.5 rounds to nearest for positive values.
            px = (int) (density * dip / 2.0f + 0.5f);
        } catch (Exception e) {
            SlugLog.e(TAG, "densityPx error");
            SlugLog.e(TAG, e);
        }
        return px;
    }

    /**
     * dp转像素px
     * @param context
     * @param dpi
     * @return
     */
    public static int dp2px(Context context, int dpi) {
        float density = context.getResources().getDisplayMetrics().density;
        // Integer division halves the input first and drops the remainder: dpi 101 becomes 50, and
        // at density 2.0 the result is (int)(50*2.0 + 0.5) = 100. There is no try here, so a null
        // context throws to the caller.
        int halfIDP = dpi / 2;
        return (int)(halfIDP * density + 0.5f);
    }

    /**
     * dp转sp
     * @param context
     * @param dp
     * @return
     */
    public static int dp2sp(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Scales by half the display density, like dp2px, but without halving the input as an int:
        // dp 15 at density 3.0 gives (int)(15*1.5 + 0.5) = 23. The user's font scale is not
        // consulted.
        float halfDensity = density/2;
        final float scale = halfDensity;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 根据名字获取Drawable文件
     * @param context
     * @param name
     * @return
     */
    public static Drawable getDrawableResource(Context context, String name) {
        Drawable drawable = null;
        try {
            SlugLog.i(TAG, "start getDrawableResource");
            Resources res = context.getResources();
            int id = 0;
            // getIdentifier returns 0 for an unknown name; getDrawable(0) then throws
            // Resources.NotFoundException, caught here, so the method returns null.
            id = res.getIdentifier(name, "drawable", context.getPackageName());
            drawable = res.getDrawable(id);
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
        return drawable;
    }

    /**
     * 获取手机内网ip，返回找到的第一个非回环IPv4地址
     * @return
     */
    public static String getHostIp() {
        String hostIp = "";
        try {
            // Walks interfaces and their addresses in enumeration order, skipping loopback and
            // IPv6 entries; the first IPv4 address found ends the search.
            Enumeration<?> e1 = (Enumeration<?>) NetworkInterface
                    .getNetworkInterfaces();
            while (e1.hasMoreElements()) {
                NetworkInterface ni = (NetworkInterface) e1.nextElement();
                Enumeration<?> e2 = ni.getInetAddresses();
                while (e2.hasMoreElements()) {
                    InetAddress ia = (InetAddress) e2.nextElement();
                    if (ia.isLoopbackAddress())
                        continue;
                    if (!(ia instanceof Inet4Address))
                        continue;

                    String ip = ia.getHostAddress();
                    // Returns at the first matching address even if its text is empty, without
                    // looking at later interfaces.
                    return !strIsEmpty(ip) ? ip : hostIp;
                }
            }
        } catch (Exception ex) {
            SlugLog.e(TAG, ex);
        }

        // Reached when no interface has a non-loopback IPv4 address or enumeration throws; the
        // not-found result is an empty string, not null.
        return "";
    }

    public static android.widget.RelativeLayout.LayoutParams getLayoutParams(
            Activity activity) {
        try {
            SlugNotchScreen.isNotchScreen(activity);
            SlugNotchScreen.getNotchHeight(activity);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);

            // Configuration.ORIENTATION_LANDSCAPE is 2; landscape zeroes the horizontal margins,
            // any other value the vertical ones, so the params fill the parent either way.
            int orientation = activity.getResources().getConfiguration()
                    .orientation;
            if (orientation == 2) {// 横屏
                params.leftMargin = 0;
                params.rightMargin = 0;
            } else {
                params.topMargin = 0;
                params.bottomMargin = 0;
            }
            return params;
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
        // null is returned only after an exception, so callers must handle it.
        return null;
    }

    public static boolean isDebug(Context context) {
        try {
            // FLAG_DEBUGGABLE is set when the app is built debuggable; a null context falls into
            // the catch and yields false.
            return (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 像素转为Dp
     * @param context
     * @param px
     * @return
     */
    public static int px2dp(Context context, int px) {
        float density = context.getResources().getDisplayMetrics().density;
        // Uses the full density, unlike the half-density conversions above: px 300 at density 3.0
        // gives (int)(100 + 0.5) = 100.
        return (int) (px / density + 0.5f);
    }

    public static void removeHandler(Handler handler) {
        try {
            SlugLog.i(TAG, "start removeHandler");
            if (handler != null) {
                // A null token removes every pending callback and message posted to this handler,
                // not just those with a given token.
                handler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    public static boolean writeLocalFile(Context context, String filepath,
                                         String content) {
        boolean flag = true;
        FileOutputStream fos = null;
        try {
            SlugLog.i(TAG, "start writeLocalFile");
            if (context == null || strIsEmpty(filepath) || content == null) {
                SlugLog.e(TAG, "writeLocalFile params error");
                return false;
            }

            // filepath is a plain file name in the app's private files directory; a name
            // containing a path separator makes openFileOutput throw. MODE_PRIVATE replaces
            // existing contents instead of appending.
            fos = context.openFileOutput(filepath, Context.MODE_PRIVATE);
            // getBytes uses the platform default charset, which is UTF-8 on Android and matches
            // the UTF-8 decoding in readLocalFile.
            fos.write(content.getBytes());
            fos.flush();
            SlugLog.i(TAG, "writeLocalFile end");

        } catch (Exception e) {
            flag = false;
            SlugLog.e(TAG, e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    SlugLog.e(TAG, e);
                }
            }
        }
        // false on bad arguments or on any open or write failure; a failure while closing only
        // logs.
        return flag;
    }


    public static String readLocalFile(Context context, String filepath) {
        String content = null;
        FileInputStream is = null;
        try {
            SlugLog.i(TAG, "start readLocalFile");
            if (context == null || strIsEmpty(filepath)) {
                SlugLog.e(TAG, "readLocalFile params error");
                return content;
            }

            is = context.openFileInput(filepath);
            // The buffer is sized by available() and filled by one read call. An empty file leaves
            // content null, so null covers missing, empty and unreadable files alike.
            int fileLength = is.available();
            if (fileLength > 0) {
                byte[] buffer = new byte[fileLength];
                is.read(buffer);
                content = new String(buffer, "UTF-8");
                SlugLog.i(TAG, "readLocalFile content:" + content);
            } else {
                SlugLog.d(TAG, "readLocalFile fileLength is 0 ");
            }

        } catch (Exception e) {
            SlugLog.e(TAG, e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    SlugLog.e(TAG, e);
                }
            }
        }
        return content;
    }

    public static boolean strNotEmpty(String str) {
        return !strIsEmpty(str);
    }

    /**
     * 字符串判空
     * @param str
     * @return
     */
    public static boolean strIsEmpty(String str) {
        // Only null and the zero-length string count as empty; whitespace such as " " does not.
        boolean flag = false;
        if (str == null) {
            flag = true;
        } else {
            try {
                flag = str.equals("");
            } catch (Exception e) {
                SlugLog.e(TAG, e);
            }
        }
        return flag;
    }

    public static int getLayoutResource(Context context,String original_name) {
        int trueResID = 0;
        try {
            SlugLog.i(TAG, "start getLayoutResource");
            trueResID = context.getResources().getIdentifier(original_name,
                    "layout", context.getPackageName());
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
        return trueResID;
    }

    public static String unicodeToString(String srcs) {
        String target = "";
        try {
            SlugLog.i(TAG, "start unicodeToString");
            // Each "0x" becomes a single backslash, then the text is split on backslash-u; piece
            // 0, the text before the first escape, is dropped. E.g. backslash-u4f60
            // backslash-u597d splits into "", "4f60", "597d" and yields two characters.
            target = srcs.replace("0x", "\\");
            StringBuffer sb = new StringBuffer(); // 定义字符容器 将所有解码后的字符放入此容器中
            String[] unicodes = target.split("\\\\u");// 拿到被转码所标识的字符串

            // 解码
            for (int i = 1; i < unicodes.length; i++) {
                // Each later piece must be pure hex; any other text after an escape makes parseInt
                // throw, and the whole result becomes empty. A null input also ends in the catch
                // and returns "".
                char unicodeCharcter = (char) Integer.parseInt(unicodes[i], 16);
                sb.append(unicodeCharcter);
            }
            target = sb.toString();
        } catch (Exception e) {
            SlugLog.e(TAG, e);
            target = "";
        }
        return target;
    }

    public static void requestGet(String url,
                                  RequestCallback callback) {
        try {
            SlugLog.i(TAG, "start requestGet");
            requestGet(url, null, callback);
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    /**
     * 发送get请求
     * @param requesturl 请求地址
     * @param callback 请求结果回调
     */
    public static void requestGet(String requesturl, JSONObject headers,
                                  final RequestCallback callback) {
        InputStream inputStream = null;
        try {
            SlugLog.i(TAG, "start requestGet starttime:"
                    + System.currentTimeMillis());
            if (requesturl == null || "".equals(requesturl)) {
                SlugLog.e(TAG, "requesturl:" + requesturl);
                callback.failedCallback("requesturl is" + requesturl);
                return;
            }
            SlugLog.i(TAG, "requesturl:" + requesturl);
            // The callback supplies the query string; it is joined with '?' or, when the URL
            // already has one, with '&'. E.g. "/p?a=1" plus "b=2" gives "/p?a=1&b=2".
            String parameter = callback.getParameter();

            if (parameter != null && !"".equals(parameter)) {
                String questionMark = "?";
                int index = requesturl.indexOf("?");
                if (index > -1) {
                    questionMark = "&";
                }
                requesturl = requesturl + questionMark + parameter;
            }

            SlugLog.i(TAG, "requesturl2:" + requesturl);
            URL url = new URL(requesturl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setUseCaches(false); // 不缓存此连接对象的数据。
            // Only the connection phase is limited to 2000 ms; reading the response uses the
            // connection's default read timeout.
            conn.setConnectTimeout(2000);
            conn.setRequestProperty("connection", "keep-alive");
            conn.setRequestProperty("encoding", "UTF-8");
            conn.setRequestProperty("Referer", "ingame.example");
            // Only the Cookie key of headers is copied to the request; other keys are ignored.
            if (headers != null) {
                if (headers.has("Cookie")) {
                    conn.setRequestProperty("Cookie",headers.getString("Cookie"));
                }

            }

            conn.connect();

            int errorCode = conn.getResponseCode();
            // Any status other than exactly 200, including 201 or 204, is treated as failure.
            if (errorCode != 200) {
                SlugLog.e("request falied", "code:" + errorCode);
                callback.failedCallback("request falied code:" + errorCode);
                return;
            }

            inputStream = conn.getInputStream();
            if ((inputStream == null)) {
                SlugLog.e(TAG, "request inputStream is null");
                callback.failedCallback("request inputStream is null");
                return;
            }

            SlugLog.i(TAG, "requestGet endtime:" + System.currentTimeMillis());
            // successCallback must finish with the stream before returning, since the finally
            // block closes it. Anything successCallback throws lands in the catch and calls
            // failedCallback, so a callback can receive both calls.
            callback.successCallback(inputStream);

        } catch (Exception e) {
            SlugLog.e(TAG, e);
            callback.failedCallback(e.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return;
    }

    public static void requestPost(String url,
                                   RequestCallback callback) {
        try {
            SlugLog.i(TAG, "start requestPost");
            requestPost(url, null, callback);
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    /**
     * 发送post请求
     * @param requesturl 请求地址
     * @param callback 请求结果回调
     */
    public static void requestPost(String requesturl, JSONObject headers,
                                   final RequestCallback callback) {

        InputStream inputStream = null;
        OutputStream outputStream = null;
        OutputStreamWriter outStr = null;
        BufferedWriter writer = null;
        try {
            SlugLog.i(TAG, "start requestPost");
            if (requesturl == null || "".equals(requesturl)) {
                SlugLog.e(TAG, "requesturl:" + requesturl);
                callback.failedCallback("requesturl is" + requesturl);
                return;
            }
            SlugLog.i(TAG, "requesturl:" + requesturl);

            URL url = new URL(requesturl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setUseCaches(false); // 不缓存此连接对象的数据。
            conn.setConnectTimeout(2000);
            conn.setRequestProperty("connection", "keep-alive");
            conn.setRequestProperty("encoding", "UTF-8");
            conn.setRequestProperty("Referer", "ingame.example");
            if (headers != null) {
                if (headers.has("Cookie")) {
                    conn.setRequestProperty("Cookie",headers.getString("Cookie"));
                }
            }
            // doOutput must be set before connect for the body to be writable; getResponseCode
            // below sends the body and waits for the reply.
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.connect();

            outputStream = conn.getOutputStream();
            outStr = new OutputStreamWriter(outputStream, "UTF-8");
            writer = new BufferedWriter(outStr);
            // The callback's parameter becomes the raw request body, written as UTF-8; no
            // Content-Type header is set here.
            String parameter = callback.getParameter();
            if (parameter != null && !"".equals(parameter)) {
                writer.write(parameter);
                writer.flush();
            }

            int errorCode = conn.getResponseCode();
            if (errorCode != 200) {
                SlugLog.e("requestPost falied", "code:" + errorCode);
                callback.failedCallback("requestPost falied code:" + errorCode);
                return;
            }

            inputStream = conn.getInputStream();
            if ((inputStream == null)) {
                SlugLog.e(TAG, "request inputStream is null");
                callback.failedCallback("request inputStream is null");
                return;
            }

            // As with GET, the stream is closed in finally right after this returns, and an
            // exception thrown here also triggers failedCallback.
            callback.successCallback(inputStream);

        } catch (Exception e) {
            SlugLog.e(TAG, e);
            callback.failedCallback(e.getMessage());
        } finally {
            // Closed from outermost to innermost; closing the BufferedWriter already closes the
            // writer and stream beneath it.
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (outStr != null) {
                try {
                    outStr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return;
    }

    /**
     * 发送请求输入表单
     * @param url
     * @param method
     * @param headers
     * @param callback
     */
    public static void request(String url, String method,
                               JSONObject headers, RequestCallback callback) {
        try {
            SlugLog.i(TAG, "start request method:" + method);
            // Only the exact uppercase "POST" selects POST; null, empty, "post" or any other value
            // falls back to GET.
            if (SlugUtil.strNotEmpty(method) && method.equals("POST")) {
                requestPost(url, headers, callback);
            } else {
                requestGet(url, headers, callback);
            }
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    /**
     * Callers supply the query string or body through getParameter and receive the outcome through
     * failedCallback with a message or successCallback with the open response stream.
     */
    public interface RequestCallback {
        void failedCallback(String msg);

        void successCallback(InputStream inputStream) throws IOException,
                SlugException;

        String getParameter() throws IOException, SlugException;
    }

    /**
     * 以读的方式解压zip输入流
     * @param targetStream
     * @param unZipPath
     * @return
     */
    public static boolean UnZipFolder(ZipInputStream targetStream,
                                      String unZipPath) {
        boolean flag = true;
        FileOutputStream fileOut = null;
        try {
            SlugLog.i(TAG, "start UnZipFolder ZipInputStream");
            ZipEntry entry;
            String szName = "";
            // entries resolving outside the target folder are skipped
            String rootPath = new File(unZipPath).getCanonicalPath() + File.separator;

            while ((entry = targetStream.getNextEntry()) != null) {
                szName = entry.getName();
                if (entry.isDirectory()) {
                    // get the folder name of the widget
                    SlugLog.i(TAG, "szName:" + szName);
                    // Directory entry names end with '/', which is trimmed, e.g. "a/b/" becomes
                    // "a/b".
                    szName = szName.substring(0, szName.length() - 1);
                    File folder = new File(unZipPath + File.separator + szName);
                    // getCanonicalPath resolves ".." segments, so an entry such as "../x" ends
                    // outside rootPath. The trailing separator on rootPath keeps a sibling folder
                    // like "dest2" from passing the prefix test for "dest".
                    if (!folder.getCanonicalPath().startsWith(rootPath)) {
                        continue;
                    }
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }
                } else {
                    File file = new File(unZipPath + File.separator + szName);
                    if (!file.getCanonicalPath().startsWith(rootPath)) {
                        continue;
                    }
                    // An existing file is replaced rather than appended to.
                    if (file.exists()) {
                        file.delete();
                    }
                    // a zip need not hold an entry for each folder
                    file.getParentFile().mkdirs();
                    file.createNewFile();

                    fileOut = new FileOutputStream(file);
                    int len;
                    byte[] buffer = new byte[1024];
                    // read on a ZipInputStream returns -1 at the end of the current entry, not of
                    // the archive, so this loop copies exactly one entry.
                    while ((len = targetStream.read(buffer)) != -1) {
                        fileOut.write(buffer, 0, len);
                        fileOut.flush();

                    }
                    fileOut.close();
                }
            }
            SlugLog.i(TAG, "UnZipFolder end");
        } catch (Exception e) {
            flag = false;
            SlugLog.e(TAG, e);
        } finally {
            // The input stream is closed here in every case, including the one opened by the
            // String overload, so callers must not reuse it.
            if (targetStream != null) {
                try {
                    targetStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (fileOut != null) {
                try {
                    fileOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // false if any entry failed; entries extracted before the failure stay on disk.
        return flag;
    }

    /**
     * 进行二进制转16进制string
     * @param bytes
     * @return
     */
    public static String byte2hex(byte[] bytes) {
        String dest = null;
        try {
            SlugLog.i(TAG, "start byte2hex");
            StringBuilder sb = new StringBuilder();
            String tmp = null;

            for (int i = 0; bytes != null && i < bytes.length; i++) {
                // & 0xFF maps negative bytes to 0..255 before formatting: byte -1 gives "ff", and
                // byte 10 gives "a", padded to "0a". A null array yields "".
                tmp = Integer.toHexString(bytes[i] & 0XFF);
                if (tmp.length() == 1) {// 每个字节8为，转为16进制标志，2个16进制位
                    sb.append("0");
                }
                sb.append(tmp);
            }
            dest = sb.toString().toLowerCase();
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
        return dest;

    }

    /**
     * 计算HMAC-SHA1摘要，并转为16进制String
     * @param encryptKey 加密密钥
     * @param encryptTxt 加密明文
     * @return
     */
    public static String hmacSha1(String encryptKey, String encryptTxt) {
        byte[] dest = null;
        try {
            SlugLog.i(TAG, "start hmacSha1 message:" + encryptTxt);
            // getBytes uses the platform default charset, UTF-8 on Android. A null key or message
            // throws NullPointerException, which neither catch below handles, so it reaches the
            // caller.
            byte[] key = encryptKey.getBytes();// 加密密钥
            byte[] message = encryptTxt.getBytes();// 加密明文

            String algorithm = "HmacSHA1";
            SecretKeySpec signingKey = new SecretKeySpec(key, algorithm);
            Mac e = Mac.getInstance(algorithm);
            e.init(signingKey);
            dest = e.doFinal(message);
            // The 20-byte HMAC-SHA1 digest becomes 40 lowercase hex characters.
            return byte2hex(dest);

        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (InvalidKeyException e2) {
            e2.printStackTrace();
        }
        return null;
    }

    /**
     * 将url的查询参数按名称排序后拼接
     * @param url
     * @param need_sort true-升序，false-降序
     * @return
     */
    public static String getSortParams(String url, final boolean need_sort) {
        String sortParams = null;
        try {
            SlugLog.i(TAG, "start sortParams， url：" + url);
            Uri uri = Uri.parse(url);
            Set<String> queryNames = uri.getQueryParameterNames();
            // need_sort true orders names ascending by String.compareTo, which is case-sensitive
            // so "B" precedes "a"; false reverses the order. The TreeSet holds each name once, and
            // getQueryParameter returns only the first value of a repeated name.
            Set<String> sortedNames = new TreeSet<String>(new Comparator<String>() {

                @Override
                public int compare(String lhs, String rhs) {
                    return need_sort ? lhs.compareTo(rhs) :rhs.compareTo(lhs);
                }

            });

            sortedNames.addAll(queryNames);
            String urlQuery = "";
            for (String name : sortedNames) {
                String value = uri.getQueryParameter(name);
                // Values are URL-encoded as UTF-8, with spaces becoming '+'; the charset name is
                // matched case-insensitively, and names are appended unencoded.
                String encodeValue = URLEncoder.encode(value, "Utf-8");
                urlQuery = urlQuery + "&" + name + "=" + encodeValue;
            }
            // Drops the leading '&': "?b=2&a=1" with need_sort true gives "a=1&b=2". A URL with no
            // query leaves urlQuery empty, substring(1) throws, and the method returns null.
            sortParams = urlQuery.substring(1);
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
        return sortParams;
    }

    /**
     * 判断下载的缓存文件是否存在
     * @param url
     * @return
     */
    public static boolean hasMd5PathLocalFile(Context context, String url) {
        boolean flag = false;
        try {
            SlugLog.i(TAG, "start hasMd5PathLocalFile");
            // The cache file name is derived from the URL by SlugFile.getMd5FileName and looked up
            // in a fixed subfolder of the external Downloads files directory.
            String filePath = SlugFile.getMd5FileName(url, null);
            String totalPath = context.getExternalFilesDir(null) + File.separator
                    + Environment.DIRECTORY_DOWNLOADS + "/ingameOfflinePackage"
                    + File.separator + filePath;
            File file = new File(totalPath);
            if (file.isFile() && file.exists()) {
                return true;
            }
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
        return flag;
    }

    public static String getLocalDownLoadFilePath(Context context) {
        try {
            // Ends with a separator so callers can append a file name directly.
            return context.getExternalFilesDir(null) + File.separator
                    + Environment.DIRECTORY_DOWNLOADS + File.separator;
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
        return null;
    }

    public static void UnZipFolder(String source, String dest) {
        try {
            SlugLog.i(TAG, "start UnZipFolder zipFileString");
            // The overload below closes this stream; if the source file is missing,
            // FileInputStream throws first and nothing is extracted.
            ZipInputStream inZip = new ZipInputStream(new FileInputStream(
                    source));
            UnZipFolder(inZip, dest);
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    public static void sendLocalBroadcast(final String lifecycle,
                                          final Activity activity) {
        try {
            SlugLog.i(TAG, "start sendLocalBroadcast");
            sendLocalBroadcast(lifecycle, activity, null);
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    public static void sendLocalBroadcast(String lifecycle, Activity activity,
                                          String params) {
        try {
            SlugLog.i(TAG, "start sendLocalBroadcast");
            Intent intent = new Intent();
            // Receivers registered with LocalBroadcastManager for this action in the same process
            // get the activity's toString(), the lifecycle name and params, which is null when
            // sent through the two-argument overload.
            intent.setAction("broadcast.local.action");
            intent.putExtra("curActivityName", activity.toString());
            intent.putExtra("lifecycle", lifecycle);
            intent.putExtra("params", params);
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    /**
     * 刘海屏设置全面屏
     * @param activity
     */
    public static void setSystemUiFullScreen(Activity activity) {

        try {
            SlugLog.i(TAG, "start setSystemUiFullScreen");
            //隐藏虚拟按键，并且全屏
            View decorView = activity.getWindow().getDecorView();
            // Sticky immersive mode hides the status and navigation bars, letting them reappear
            // only briefly on swipe; LAYOUT_FULLSCREEN lets content draw beneath the status bar.
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
        // Kept in its own try so cutout handling still runs if setting the UI flags failed.
        try {
            if (SlugNotchScreen.isNotchScreen(activity)) {

                try {
                    Window window = activity.getWindow();
                    WindowManager.LayoutParams lp = window.getAttributes();
                    Class lpClass = WindowManager.LayoutParams.class;
                    // Set by reflection, so where LayoutParams lacks this field getDeclaredField
                    // throws and the window is left as is. The value 1 is
                    // LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, letting content extend into the
                    // cutout on the short edges.
                    Field layoutInDisplayCutoutModeField = lpClass.getDeclaredField("layoutInDisplayCutoutMode");
                    layoutInDisplayCutoutModeField.setInt(lp, 1);
                    // Changing lp alone does not update the window; setAttributes applies it.
                    window.setAttributes(lp);
                } catch (Exception e) {
                    SlugLog.e(TAG, e);
                }
            }
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }
}
