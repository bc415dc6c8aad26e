/* Stand-in for the E4A runtime (absent, not served): only the members the app calls, on plain Android. */
package com.e4a.runtime;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.e4a.runtime.android.MainActivity;

/** 对话框类: 信息框 shows a message and returns at once; 信息框2 waits for the person's choice. */
public final class u5bf9u8bddu6846u7c7b {
    private static Integer sAnswer;

    private u5bf9u8bddu6846u7c7b() {
    }

    /** Thrown on the UI thread to leave the nested message loop of 信息框2. */
    private static final class Answered extends RuntimeException {
    }

    /**
     * Where the person can't press a button (a test, or the start, whose main thread can't run a nested
     * message loop), 信息框2 returns this button index instead; null lets the person choose again.
     */
    public static void setModalAnswer(Integer button) {
        sAnswer = button;
    }

    public static void 信息框(String title, String message, String button) {
        new AlertDialog.Builder(MainActivity.context()).setTitle(title).setMessage(message)
                .setPositiveButton(button, null).show();
    }

    /** Shows the message with two buttons and returns the index (0 or 1) of the one pressed. */
    public static int 信息框2(String title, String message, String button0, String button1) {
        if (sAnswer != null) {
            return sAnswer;
        }
        final int[] pressed = {-1};
        final Handler handler = new Handler(Looper.getMainLooper());
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                pressed[0] = which == DialogInterface.BUTTON_POSITIVE ? 0 : 1;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        throw new Answered();
                    }
                });
            }
        };
        new AlertDialog.Builder(MainActivity.context()).setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton(button0, listener).setNegativeButton(button1, listener).show();
        try {
            Looper.loop();
        } catch (Answered e) {
            // the person chose
        }
        return pressed[0];
    }
}
