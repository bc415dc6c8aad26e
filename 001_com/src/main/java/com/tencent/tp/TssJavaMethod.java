/*
 * Dispatches text commands by prefix to activity tracking, a main-thread dispatcher, a command
 * handler or a reporter, and runs a no-argument method on the top activity by reflection. sendCmd
 * ignores the result code of sendCmdEx.
 */
package com.tencent.tp;

import android.app.Activity;
import android.os.Build;

public class TssJavaMethod {

    private static void countChars(String str){
        int strlength = str.split("").length;
    }
    /**
     * On API 23 or later, with a top activity present, calls a no-argument method on its class and
     * reports only if that call throws; a null argument or no activity sends a report instead.
     */
    private static void invokeActivityMethod(String str) {
        // Requires API 23 or higher
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }
        String typestrcode;
        if (str==null){
            typestrcode="";

        }
        else {
            Activity activity = ActivityTracker.getTopActivity();
            // 调用反射
            if (activity != null) {
                Class class_Activity = activity.getClass();
                try {
                    ReflectionHelper.invokeMethod(class_Activity, StringDecoder.decode(""), activity, new Class[]{}, new Object[]{});
                } catch (Throwable ignored) {
                    Reporter.report(StringDecoder.decode(""));
                }
                return;
            }
            typestrcode="";
        }
        Reporter.report(StringDecoder.decode(typestrcode));

    }



    public static void sendCmd(String cmdstr){
        sendCmdEx(cmdstr);

    }



    /**
     * Returns -1 for a null command and 0 for every other command, whichever branch handles it.
     */
    public static int sendCmdEx(String cmdstr) {

        if (cmdstr==null){
            return -1;
        }
        if (cmdstr.compareTo(StringDecoder.decode(""))==0){
            ActivityTracker.handleCommand();

        }
        else if (cmdstr.startsWith(StringDecoder.decode(""))) {
            // The first three characters, the prefix, are dropped before dispatch.
            MainThreadDispatcher2.SendCmd(cmdstr.substring(3));

        }else if (cmdstr.startsWith(StringDecoder.decode(""))){
            countChars(cmdstr.substring(7));

        } else if (!cmdstr.startsWith(StringDecoder.decode("")) && !cmdstr.startsWith(StringDecoder.decode(""))) {

            if (cmdstr.startsWith(StringDecoder.decode(""))) {
                // Drops the first eight characters before passing the rest on.
                invokeActivityMethod(cmdstr.substring(8));
            } else {
                Reporter.report("" + cmdstr);
            }

        }
        else {
           CommandHandler.getInstance().handle(cmdstr);
        }
        return 0;

    }
}
