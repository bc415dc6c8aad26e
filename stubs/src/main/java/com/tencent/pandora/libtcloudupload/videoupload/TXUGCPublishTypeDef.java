/*
 * Stand-in for the cloud video-upload SDK's types (TXUGCPublishTypeDef), a vendor module that no
 * registry serves: the publish parameters, the result and the listener.
 */
package com.tencent.pandora.libtcloudupload.videoupload;

public class TXUGCPublishTypeDef {
    public static class TXPublishParam {
        public String signature;
        public String videoPath;
        public String coverPath;
        public boolean enableResume;
        public boolean enableHttps;
        public String fileName;
    }

    public static class TXPublishResult {
        public int retCode;
        public String descMsg;
        public String videoId;
        public String videoURL;
        public String coverURL;
    }

    public interface ITXVideoPublishListener {
        void onPublishProgress(long uploadBytes, long totalBytes);

        void onPublishComplete(TXPublishResult result);
    }
}
