/*
 * Stand-in for the cloud video-upload SDK's upload warm-up (TXUGCPublishOptCenter), a vendor
 * module that no registry serves. The upload server is not rebuilt, so there is nothing to warm
 * up: it keeps the last signature it was given.
 */
package com.tencent.pandora.libtcloudupload.videoupload.impl;

public class TXUGCPublishOptCenter {
    private static final TXUGCPublishOptCenter sInstance = new TXUGCPublishOptCenter();
    private String mSignature;

    public static TXUGCPublishOptCenter getInstance() {
        return sInstance;
    }

    public void prepareUpload(String signature) {
        mSignature = signature;
    }
}
