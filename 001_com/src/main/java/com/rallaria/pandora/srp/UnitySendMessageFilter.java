/*
 * Holds back messages bound for the Unity engine while a signal is set, then replays them.
 * setCurSignal stores the shared static signal, and dealMsgWithSignal reads it for each message.
 * Under SIG_ENQUEUE it queues the message and returns true. Under SIG_DEQUEUE it drains the queue
 * in arrival order through SendMessage, which calls UnityPlayer.UnitySendMessage by reflection.
 * Both branches run only when mWrongProjectList contains the entry "pg".
 */
package com.rallaria.pandora.srp;

import com.rallaria.pandora.srp.util.log.LogUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;

public class UnitySendMessageFilter {
    //当前事件为空，即没有事件可以上报时
    public static final int SIG_NONE = 0;
    //遇到拦截型事件，进入拦截状态
    public static final int SIG_ENQUEUE = 1;
    //拦截状态完成，重放所有被拦截的消息
    public static final int SIG_DEQUEUE = 2;
    private static final String UNITY_MESSAGE_RECEIVER = "SRMessageReceiver";
    private static final String UNITY_MESSAGE_RECEIVER_METHOD = "onRecordResult";

    private static ArrayList<String> mWrongProjectList = new ArrayList<>();
    private static int mCurSig = SIG_NONE;
    private static LinkedBlockingQueue<String> mMsgQueue = new LinkedBlockingQueue<>();

    static {
        mWrongProjectList.add("codm");
    }

    /**
     * The class and method are looked up by name on every call. Any failure, including the class
     * being absent, is only logged, and that message is lost.
     */
    private static void SendMessage(String msg) {
        try {
            LogUtil.d("PSR ", "Dequeue >>>" + msg);
            Class<?> player = Class.forName("com.unity3d.player.UnityPlayer");
            Method method = player.getMethod("UnitySendMessage", String.class, String.class, String.class);
            method.invoke(null, UNITY_MESSAGE_RECEIVER, UNITY_MESSAGE_RECEIVER_METHOD, msg);

        } catch (Exception e) {
            LogUtil.e("PSR UnitySendMessageFilter", e.getMessage());
        }
    }

    public static boolean dealMsgWithSignal(String eventMsg) throws InterruptedException {
        //当前为不拦截状态，不需要做处理
        if (mCurSig == SIG_NONE) {
            return false;
        }
        //当前项目不在拦截项目列表中，不需要做处理
        if (!mWrongProjectList.contains("pg")) {
            return false;
        }
        //如果是拦截消息时
        if (mCurSig == SIG_ENQUEUE) {
            //入队，不再抛出
            mMsgQueue.put(eventMsg);
            LogUtil.d("PSR", "Enqueue <<< " + eventMsg);
            return true;
        }
        //重放消息时
        else if (mCurSig == SIG_DEQUEUE) {
            //将所有缓存的消息重新上报到引擎侧
            while (!mMsgQueue.isEmpty()) {
                // poll returns the oldest queued message first. In this mode the current eventMsg
                // is not queued, and the method returns false.
                SendMessage(mMsgQueue.poll());
            }
        }
        return false;
    }

    public static void setCurSignal(int sig) {
        mCurSig = sig;
    }
}
