/*
 * Posts each command to the main thread's message queue, where the shared CommandHandler handles
 * commands in the order they were posted.
 */
package com.tencent.tp;

import android.os.Handler;
import android.os.Looper;

/** Hands a command to the command handler on the main thread. */
public class MainThreadDispatcher2 {
    /**
     * Bound to the main looper, so commands run there whichever thread calls SendCmd.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void SendCmd(final String cmd) {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                CommandHandler.getInstance().handle(cmd);
            }
        });
    }
}
