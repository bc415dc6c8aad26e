package com.tencent.pandora.libtcloudupload;

import android.content.Context;
import android.util.Log;

import com.tencent.pandora.libtcloudupload.videoupload.TXUGCPublish;
import com.tencent.pandora.libtcloudupload.videoupload.TXUGCPublishTypeDef;
import com.tencent.pandora.libtcloudupload.videoupload.impl.TXUGCPublishOptCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class TCloudUpload {

    public static final int UPLOAD_PROGRESS_EVENT = 900100;//进度回调
    public static final int UPLOAD_FINISH_EVENT = 900101;//上传结束回调

    private static Context s_Context = null;
    private static ArrayList<Integer> s_ListFreeSessionId = new ArrayList<Integer>();
    private static int s_nBaseId = 1;
    private static final String TAG = "pandora TCloudUpload";

    private static Map<Integer, TXUGCPublish> s_mapSession = new HashMap<Integer, TXUGCPublish>();
    private static Set<Integer> s_SetStoppedId = new HashSet<Integer>();
    private static Set<Integer> s_SetRefusedId = new HashSet<Integer>();

    //封装底层上传引擎接口
    static {
        // The native library must load before nativePostUploadEvent can be called.
        System.loadLibrary("TCUpload");
    }
    //向C++层投递上传事件
    public static native void nativePostUploadEvent(int nEvent, int nSessionId, int nData1, String strData);

    /**
     *初始化TCloud 上传接口到的全局变量
     *
     * @param context 保存全局变量
     */
    static public void InitGlobalUpload(Context context) {
        s_Context = context;
    }

    /**
     *预加载，加速首次上传的上传速度，提高用户体验
     *
     * @param signature 请求账号下发的签名信息
     *
     */
    static public void PrepareUpload(String signature) {
        TXUGCPublishOptCenter.getInstance().prepareUpload(signature);
    }

    /**
     *分配会话id，保证该id的唯一性
     *
     */
    static private int GetFreeId() {
        // Freed ids are reused oldest first; fresh ids come only when none are free. With 1, 2 and
        // 3 issued and 2 freed, the next ids are 2, then 4.
        int id = s_nBaseId;
        if (s_ListFreeSessionId.size() > 0) {
            id = s_ListFreeSessionId.remove(0);
        } else {
            s_nBaseId++;
        }

        return id;
    }

    /**
     * 标记已死的会话ID，供下次重新使用
     *
     * @param nSessionId 传递进来的会话id
     */
    static private void FreeId(int nSessionId) {
        // The map check in the callers keeps an id from being queued twice.
        s_mapSession.remove(nSessionId);
        s_ListFreeSessionId.add(nSessionId);
    }

    /**
     * 开始上传视屏文件
     * 执行此次连接是一定要保证 会话id是唯一的
     * @param strSign 请求账号下发的签名信息
     * @param strVideoPath 视频mp4 文件地址
     * @param strCoverPath 视频封面文件地址
     * @param enableResume 网络续传开关 true 打开 false反之
     * @param enableHttps 使用https协议开关 true 启用 false反之
     * @param strFileName 外部传递过来的文件名
     * @return 返回上传的会话id 唯一表示
     */
    static public int UploadVideoFile(String strSign, String strVideoPath, String strCoverPath, boolean enableResume, boolean enableHttps, String strFileName) {
        int SessionId = GetFreeId();

        // The session id also goes into the publisher's name, so each live session gets a distinct
        // name.
        TXUGCPublish txugcPublish = new TXUGCPublish(s_Context, "independence_android_" + SessionId);
        // The listener is registered before publishVideo so that callbacks have a session id to
        // report.
        s_mapSession.put(SessionId, txugcPublish);
        txugcPublish.setListener(new TCloudUploadListener(SessionId));

        TXUGCPublishTypeDef.TXPublishParam param = new TXUGCPublishTypeDef.TXPublishParam();
        param.signature = strSign;
        param.videoPath = strVideoPath;
        param.coverPath = strCoverPath;
        param.enableResume = enableResume;
        param.enableHttps = enableHttps;

        //用于外部传递过来，定义的文件名（可选）
        param.fileName = strFileName;


        int nPublishCode = txugcPublish.publishVideo(param);
        if (nPublishCode != 0) {
            Log.e(TAG, "UploadVideoFile error not found publishCode id: " + nPublishCode);
            s_SetRefusedId.add(SessionId);
        }

        // The id is returned whatever publishVideo returned.
        return SessionId;
    }

    /**
     * 取消文件上传任务
     *
     * @param nSessionId 要取消的会话id
     * @return 固定返回0
     */
    static public int StopUpload(int nSessionId) {
        if (s_mapSession.containsKey(nSessionId)) {
            TXUGCPublish publish = s_mapSession.get(nSessionId);
            // A refused upload gets no completion callback, so its id is freed here. Any other id
            // is held back until the completion callback for it arrives, which frees it and still
            // posts the finish event.
            if (s_SetRefusedId.remove(nSessionId)) {
                FreeId(nSessionId);
            } else {
                s_mapSession.remove(nSessionId);
                s_SetStoppedId.add(nSessionId);
            }
            publish.canclePublish();
        } else {
            Log.e(TAG, "StopUpload error not found session id: " + nSessionId);
        }
        return 0;
    }

    /**
     * 上传监听回调，将上传进度投递到C++层
     *
     * @param nSessionId 要上传的会话id
     * @param data 上传进度百分比
     */
    static public void OnProgress(int nSessionId, int data) {
        TCloudUpload.nativePostUploadEvent(TCloudUpload.UPLOAD_PROGRESS_EVENT, nSessionId, data, "");
    }

    /**
     * 上传监听回调，释放会话并将上传结果投递到C++层
     *
     * @param nSessionId 要上传的会话id
     * @param result 回传的结果
     * @param data 成功时为json 字符串格式，失败时为错误描述
     */
    static public void OnPublishComplete(int nSessionId, int result, String data) {
        // A session stopped by StopUpload is freed only once its completion arrives, so the id is
        // never added to the free list twice.
        if (s_SetStoppedId.remove(nSessionId)) {
            s_ListFreeSessionId.add(nSessionId);
        } else if (s_mapSession.containsKey(nSessionId)) {
            FreeId(nSessionId);
        }

        TCloudUpload.nativePostUploadEvent(TCloudUpload.UPLOAD_FINISH_EVENT, nSessionId, result, data);
    }

}
