package com.tencent.pandora.libtcloudupload;

import com.tencent.pandora.libtcloudupload.videoupload.TXUGCPublishTypeDef;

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
        // throws ArithmeticException.
        int data = (int)(uploadBytes*100/totalBytes);
        TCloudUpload.OnProgress(this.m_nSessionId, data);
    }

    /**
     * 上传结果回调函数
     * @param result 上传结果
     */
    @Override
    public void onPublishComplete(TXUGCPublishTypeDef.TXPublishResult result) {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"retCode\":");
        sb.append("\"").append(result.retCode).append("\"");
        sb.append(",\"descMsg\":");
        sb.append("\"").append(result.descMsg).append("\"");
        sb.append(",\"videoId\":");
        sb.append("\"").append(result.videoId).append("\"");
        sb.append(",\"videoURL\":");
        sb.append("\"").append(result.videoURL).append("\"");
        sb.append(",\"coverURL\":");
        sb.append("\"").append(result.coverURL).append("\"");
        sb.append("}");

        // Success (retCode 0) posts the JSON built above. Any failure posts only descMsg.
        TCloudUpload.OnPublishComplete(this.m_nSessionId, result.retCode, result.retCode == 0 ? sb.toString() : result.descMsg);
    }
}
