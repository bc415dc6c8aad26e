package com.tencent.pandora.libtcloudupload;

import com.tencent.pandora.libtcloudupload.videoupload.TXUGCPublishTypeDef;

import org.json.JSONException;
import org.json.JSONObject;

public class TCloudUploadListener implements TXUGCPublishTypeDef.ITXVideoPublishListener {
    private int m_nSessionId = 0;

    public TCloudUploadListener(int nSessionId) {
        m_nSessionId = nSessionId;
    }

    /**
     * 上传进度回调函数
     * @param uploadBytes 当前上传进度
     * @param totalBytes 上传总量
     */
    @Override
    public void onPublishProgress(long uploadBytes, long totalBytes) {
        // Progress is a whole percentage, e.g. 512 of 2048 bytes gives 25. A totalBytes of 0
        // gives 0.
        int data = totalBytes > 0 ? (int)(uploadBytes*100/totalBytes) : 0;
        TCloudUpload.OnProgress(this.m_nSessionId, data);
    }

    /**
     * 上传结果回调函数
     * @param result 上传结果
     */
    @Override
    public void onPublishComplete(TXUGCPublishTypeDef.TXPublishResult result) {
        // Every value is sent as a JSON string; JSONObject escapes quotes in them.
        JSONObject json = new JSONObject();
        try {
            json.put("retCode", String.valueOf(result.retCode));
            json.put("descMsg", String.valueOf(result.descMsg));
            json.put("videoId", String.valueOf(result.videoId));
            json.put("videoURL", String.valueOf(result.videoURL));
            json.put("coverURL", String.valueOf(result.coverURL));
        } catch (JSONException ignored) {
            // only thrown for a null key
        }

        // Success (retCode 0) posts the JSON built above. Any failure posts only descMsg.
        TCloudUpload.OnPublishComplete(this.m_nSessionId, result.retCode, result.retCode == 0 ? json.toString() : result.descMsg);
    }
}
