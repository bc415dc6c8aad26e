package com.syrotro.gcloud.msdk.popup.utils;

import com.tencent.igame.crypto.Md5Util;

/** Lower-case hex MD5 of a text. */
public class Md5 {
    public static String md5(String s) {
        return Md5Util.md5OfString(s);
    }
}
