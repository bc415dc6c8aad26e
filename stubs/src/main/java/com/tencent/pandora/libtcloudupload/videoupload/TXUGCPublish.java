/*
 * Stand-in for the cloud video-upload SDK's publisher (TXUGCPublish), a vendor module that no
 * registry serves. The upload server is not rebuilt: publishing refuses a missing signature or
 * video at once, otherwise it reads the video (and cover) on a background thread, reporting the
 * bytes read as progress, and completes with the local files' URIs as the "uploaded" URLs.
 * canclePublish (the SDK's spelling) stops it with a non-zero result.
 */
package com.tencent.pandora.libtcloudupload.videoupload;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class TXUGCPublish {
    public static final int ERR_BAD_PARAM = -1;
    public static final int ERR_CANCELED = -2;
    public static final int ERR_READ = -3;

    private final String mCustomKey;
    private TXUGCPublishTypeDef.ITXVideoPublishListener mListener;
    private volatile boolean mCanceled;

    public TXUGCPublish(Context context, String customKey) {
        mCustomKey = customKey;
    }

    public void setListener(TXUGCPublishTypeDef.ITXVideoPublishListener listener) {
        mListener = listener;
    }

    public int publishVideo(final TXUGCPublishTypeDef.TXPublishParam param) {
        if (param == null || TextUtils.isEmpty(param.signature) || TextUtils.isEmpty(param.videoPath)
                || !new File(param.videoPath).isFile()) {
            return ERR_BAD_PARAM;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                upload(param);
            }
        }, "TXUGCPublish-" + mCustomKey).start();
        return 0;
    }

    public void canclePublish() {
        mCanceled = true;
    }

    private void upload(TXUGCPublishTypeDef.TXPublishParam param) {
        TXUGCPublishTypeDef.TXPublishResult result = new TXUGCPublishTypeDef.TXPublishResult();
        File video = new File(param.videoPath);
        long total = video.length();
        long done = 0;
        byte[] buffer = new byte[64 * 1024];
        InputStream in = null;
        try {
            in = new FileInputStream(video);
            int n;
            while ((n = in.read(buffer)) > 0) {
                if (mCanceled) {
                    result.retCode = ERR_CANCELED;
                    result.descMsg = "upload canceled";
                    break;
                }
                done += n;
                if (mListener != null) {
                    mListener.onPublishProgress(done, total);
                }
            }
            if (!mCanceled) {
                result.retCode = 0;
                result.descMsg = "";
                result.videoId = TextUtils.isEmpty(param.fileName) ? video.getName() : param.fileName;
                result.videoURL = Uri.fromFile(video).toString();
                result.coverURL = TextUtils.isEmpty(param.coverPath) ? "" : Uri.fromFile(new File(param.coverPath)).toString();
            }
        } catch (Exception e) {
            result.retCode = ERR_READ;
            result.descMsg = String.valueOf(e.getMessage());
        } finally {
            try {
                if (in != null) in.close();
            } catch (Exception ignored) {
            }
        }
        if (mListener != null) {
            mListener.onPublishComplete(result);
        }
    }
}
