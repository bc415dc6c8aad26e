/*
 * Process-wide singleton whose handle method receives a command string and logs it.
 */
package com.tencent.tp;

import android.util.Log;

/** Carries out the anti-cheat engine's commands; the command set is not in the tree, so it logs them. */
public class CommandHandler {
    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static final CommandHandler INSTANCE = new CommandHandler();

    public static CommandHandler getInstance() {
        return INSTANCE;
    }

    public void handle(String cmd) {
        Log.i("CommandHandler", "handle " + cmd);
    }
}
