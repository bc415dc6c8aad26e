/*
 * Plain data holder describing one video cut: source and output video paths, reference audio,
 * optional header and tail clips, speed, priority and timestamp arrays. Arrays of it go to the
 * native cut, speed and merge calls. Fields are public and may be left null, and each constructor
 * sets at most one field.
 */
package com.rallaria.pandora.srp.sdk;

import java.util.Arrays;

public class VideoCutAudioInfo {
    public int priority;                //优先级
    public int eventID;
    public float speed;               //流逝时间/播放时间
    public String destVideoPath; //剪辑后的视频路径
    public String srcAudioFilePath;        //参考音乐
    public String srcVideoPath;        //来源视频

    public String headerVideoPath;   //片头视频路径
    public String tailVideoPath;   //片尾视频路径

    public String title;
    public String extraInfo;
    public Timestamp[] timestamps;
    public Timestamp[] actualTimestamps;

    public VideoCutAudioInfo() {
    }

    @Override
    public String toString() {
        // Leaves out eventID, headerVideoPath and tailVideoPath. Arrays.toString prints "null" for
        // a null array.
        return "VideoCutAudioInfo{" +
                ", title='" + title + '\'' +
                ", priority=" + priority +
                ", speed=" + speed +
                ", srcAudioFilePath='" + srcAudioFilePath + '\'' +
                ", srcVideoPath='" + srcVideoPath + '\'' +
                ", destVideoPath='" + destVideoPath + '\'' +
                ", extraInfo='" + extraInfo + '\'' +
                ", tss=" + Arrays.toString(timestamps) +
                ", actualTimestamps=" + Arrays.toString(actualTimestamps) +
                '}';
    }

    public VideoCutAudioInfo(Timestamp[] tss) {
        timestamps = tss;
    }

    public VideoCutAudioInfo(String destPath) {
        destVideoPath = destPath;
    }

}
