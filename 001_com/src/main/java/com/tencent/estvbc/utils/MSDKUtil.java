/*
 * Builds an MSDK-encoded URL by reflectively calling whichever of three encoders can be found,
 * tried in a fixed order. If all fail or return empty, it appends the settable static MSDK_PARAM
 * instead. getMsdkParam strips a fixed base URL from that result, leaving only the query part.
 */
package com.tencent.estvbc.utils;

public class MSDKUtil {

    private static String MSDK_PARAM = "testuser";

    public static String getMsdkParam() {
        String ret = getMsdkUrl("https://live.example/?");
        // Example: if the encoder returns the base followed by "a=1", only "a=1" remains; if every
        // lookup failed, ret is the base plus MSDK_PARAM, so this leaves MSDK_PARAM.
        ret = ret.replace("https://live.example/?", "");
        if (StringUtils.isEmpty(ret)) {
            L.d("bcsdk_getMsdkParams", "外部设置:" + ret);
            ret = MSDK_PARAM;
        }
        return ret;
    }

    public static String getMsdkUrl(String url) {
        String ret = "";
        try {
            // Each encoder is a static method invoked with a null receiver; a missing class or
            // method throws and moves on to the next candidate.
            ret = (String) Class.forName("com.tencent.msdk.api.WGPlatform").getDeclaredMethod("WGGetEncodeUrl", String.class).invoke(null, url);
            L.d("bcsdk_getMsdkParams", "V3版本:" + ret);
        } catch (Exception e) {
            try {
                ret = (String) Class.forName("com.tencent.gcloud.msdk.api.webview.MSDKWebView").getDeclaredMethod("getEncodeUrl", String.class).invoke(null, url);
                L.d("bcsdk_getMsdkParams", "V5版本:" + ret);
            } catch (Exception ex) {
                try {
                    ret = (String) Class.forName("com.syrotro.gcloud.msdk.api.webview.MSDKWebView").getDeclaredMethod("getEncodeUrl", String.class).invoke(null, url);
                    L.d("bcsdk_getMsdkParams", "PIX版本:" + ret);
                } catch(Exception ec) {
                    L.e("bcsdk_getMsdkParams", "获取MSDK_PARAMS失败");
                }
            }
        }
        // 外部设置
        if (StringUtils.isEmpty(ret) && StringUtils.isNotEmpty(MSDK_PARAM)) {
            // The separator depends on the url: "x?" gives "x?p", "x?a=1" gives "x?a=1&p", and "x"
            // gives "x?p". url must be non-empty here, because the substring needs at least one
            // character.
            if ("?".equals(url.substring(url.length() - 1))) {
                ret = url + MSDK_PARAM;
            } else {
                if (url.contains("?")) {
                    ret = url + "&" + MSDK_PARAM;
                } else {
                    ret = url + "?" + MSDK_PARAM;
                }
            }
        }
        return  ret;
    }

    public static void setMsdkParam(String msdkParam) {
        MSDK_PARAM = msdkParam;
    }

}
