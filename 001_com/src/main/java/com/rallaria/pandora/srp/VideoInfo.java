/*
 * Describes a finished recording and turns it into a JSON object. toJsonObject writes the scalar
 * fields under their own names and pairs trueTimeStamp with originalTimeStamp by index.
 */
package com.rallaria.pandora.srp;

import com.rallaria.pandora.srp.sdk.Timestamp;
import com.rallaria.pandora.srp.util.log.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoInfo {
    public int type;//视频类型
    public String albumVideoPath;//录制完成后保存到相册的视频路径
    public String localVideoPath;//APP内部存储的视频路径
    public String cover;//视频封面地址
    public Timestamp[] trueTimeStamp;//真实的时间戳
    public Timestamp[] originalTimeStamp;//原始的时间戳
    public int duration;
    public long size;
    public int videoWidth;
    public int videoHeight;
    public String md5;
    public String extraJson;//额外的json参数

    public JSONObject toJsonObject() {
        JSONObject jobj = new JSONObject();
        try {
            // Android's org.json removes a key when put is given null, so unset string fields are
            // left out of the object.
            jobj.put("type", type);
            jobj.put("albumVideoPath", albumVideoPath);
            jobj.put("localVideoPath", localVideoPath);
            jobj.put("md5", md5);
            jobj.put("cover", cover);
            jobj.put("duration", duration);
            jobj.put("size", size);
            jobj.put("videoWidth", videoWidth);
            jobj.put("videoHeight", videoHeight);
            JSONArray trueTsArr = new JSONArray();
            JSONArray oriTsArr = new JSONArray();
            // originalTimeStamp is read at the same indices as trueTimeStamp, so it must be
            // non-null and at least as long. Otherwise the exception is logged and the partly
            // filled object is returned.
            if (trueTimeStamp != null) {
                for (int i = 0; i < trueTimeStamp.length; i++) {
                    // spans dropped as too short have no timestamps
                    if (trueTimeStamp[i] == null || originalTimeStamp[i] == null) {
                        continue;
                    }
                    trueTsArr.put(trueTimeStamp[i].toJsonObject());
                    oriTsArr.put(originalTimeStamp[i].toJsonObject());
                }
                // Both arrays are added only when trueTimeStamp is non-null. When it is null, both
                // keys are absent rather than empty.
                jobj.put("trueTimeStamp", trueTsArr);
                jobj.put("originalTimeStamp", oriTsArr);
            }

        } catch (Exception e) {
            LogUtil.e("VideoInfo", e.getMessage());
        }
        return jobj;
    }
}
