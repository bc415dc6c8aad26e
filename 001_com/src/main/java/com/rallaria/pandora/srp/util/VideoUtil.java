/*
 * Declares the callback through which a transcoder hands back the path of its output.
 */
package com.rallaria.pandora.srp.util;

/**
 * The transcoder's callback, for the optional VideoUtilExt plug-in.
 */
public class VideoUtil {
    public interface OnTransCodeListener {
        void onTransResult(String path);
    }
}
