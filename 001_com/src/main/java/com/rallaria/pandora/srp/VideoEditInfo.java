/*
 * Carries the parameters of one video edit request and fills them from a JSON object. The
 * constructor sets the event ID, the source path and an empty destination. fromJson then overrides
 * whichever optional keys are present, reading source and destination only when eventID is not -1.
 * It creates the destination file and its directories if they are missing, and builds the
 * timestamp array from the "timestamps" entries.
 */
package com.rallaria.pandora.srp;

import com.rallaria.pandora.srp.sdk.Timestamp;
import com.rallaria.pandora.srp.util.log.LogUtil;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

//当前管理器支持的视频编辑
public class VideoEditInfo {
    public static final String EDIT_PARAM_SPEED = "speed";
    public static final String EDIT_PARAM_BGM_FILE_PATH = "bgmFilePath";
    public static final String EDIT_PARAM_HEADER = "header";
    public static final String EDIT_PARAM_TAIL = "tail";
    public static final String EDIT_PARAM_SOURCE_VIDEO = "srcVideo";
    public static final String EDIT_PARAM_DESTINATION_VIDEO = "destVideo";
    public static final String EDIT_PARAM_TIMESTAMPS = "timestamps";
    public int eventID;//事件ID，为 -1 时不从参数中读取源视频和目标视频
    //播放倍速
    public float speed;
    //需要合成的 BGM 音频文件路径
    public String bgmFilePath;
    public String header;
    public String tail;
    //待编辑视频地址
    public String srcVideo;
    //源视频时间戳列表
    public Timestamp[] tss;
    //目标视频路径，替换目标视频
    public String destVideo;

    public VideoEditInfo(int eventID, String srcVideo) {
        this.srcVideo = srcVideo;
        this.eventID = eventID;
        // Starts empty rather than null. fromJson keeps it empty when the key is missing or
        // eventID is -1.
        this.destVideo = "";
    }


    public void fromJson(JSONObject params) {
        try {
            if (params.has(EDIT_PARAM_SPEED)) {
                // getDouble is narrowed to float. Without the key, speed keeps the field default
                // of 0.
                speed = (float) params.getDouble(EDIT_PARAM_SPEED);
            }

            if (params.has(EDIT_PARAM_BGM_FILE_PATH)) {
                bgmFilePath = params.getString(EDIT_PARAM_BGM_FILE_PATH);
            }

            if (params.has(EDIT_PARAM_HEADER)) {
                header = params.getString(EDIT_PARAM_HEADER);
            }

            if (params.has(EDIT_PARAM_TAIL)) {
                tail = params.getString(EDIT_PARAM_TAIL);
            }
            // With eventID -1, the constructor's srcVideo and the empty destVideo stay as they
            // are, whatever the JSON holds.
            if ((eventID != -1) && params.has(EDIT_PARAM_SOURCE_VIDEO)) {
                srcVideo = params.getString(EDIT_PARAM_SOURCE_VIDEO);
            }
            if ((eventID != -1) && params.has(EDIT_PARAM_DESTINATION_VIDEO)) {
                destVideo = params.getString(EDIT_PARAM_DESTINATION_VIDEO);
                if (destVideo != null && !destVideo.isEmpty()) {
                    try {
                        File file = new File(destVideo);
                        //如果目标文件不存在,则新创建
                        if (!file.exists()) {
                            //判断文件所在目录是否存在
                            File parentFile = file.getParentFile();
                            // A bare file name such as "out.mp4" has no parent, so nothing is
                            // created. createNewFile runs only when a parent path exists.
                            if (parentFile != null) {
                                //如果不存在,则创建文件夹
                                if (!parentFile.exists()) {
                                    parentFile.mkdirs();
                                }
                                file.createNewFile();
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.e("PSR VideoEditInfo", e.getMessage());
                    }
                }
            }

            // getJSONArray throws when the key is missing or is not an array. The outer catch then
            // logs it and tss keeps its previous value (null on a new object), while fields
            // already set above keep their new values.
            JSONArray timeStamp = params.getJSONArray(EDIT_PARAM_TIMESTAMPS);
            tss = new Timestamp[timeStamp.length()];
            for (int i = 0; i < timeStamp.length(); i++) {
                // If an entry lacks "start" or "end", the exception ends the loop. The failing
                // slot is left partly set and later slots stay null.
                tss[i] = new Timestamp();
                tss[i].startTime = timeStamp.getJSONObject(i).getLong("start");
                tss[i].endTime = timeStamp.getJSONObject(i).getLong("end");
            }
        } catch (Exception e) {
            LogUtil.e("PSR VideoEditInfo", e.getMessage());
        }
    }
}
