/*
 * Stand-in for the recorder SDK's optional transcoder module (VideoUtilExt, absent; the codecs are
 * not rebuilt). It is outside code built on the SDK's callback type (VideoUtil.OnTransCodeListener),
 * so 001_com compiles it with its tests, whose class path the start uses. A header or tail needs no
 * transcoding here: its input is handed on as the transcoded file.
 */
package com.rallaria.pandora.srp.ext;

import com.rallaria.pandora.srp.util.VideoUtil;

public class VideoUtilExt {
    public static void transCoder(String videoPath, String refVideoPath, VideoUtil.OnTransCodeListener listener,
                                  boolean isHeader) {
        listener.onTransResult(videoPath);
    }
}
