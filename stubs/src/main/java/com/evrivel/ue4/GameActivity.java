/*
 * Stand-in for the game engine's Activity (com.evrivel.ue4.GameActivity), which is the engine's and
 * not in the tree. It holds only what the project's code calls: the static instance (Get,
 * getActivity), the engine's logger (Log.debug), the permission thunk, and the host duty of handing
 * onActivityResult / onRequestPermissionsResult on to the screen recorder SDK, as the engine does.
 * The engine's scene is not rebuilt: the window stays empty.
 */
package com.evrivel.ue4;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import java.lang.reflect.Method;

public class GameActivity extends Activity {
    public static Logger Log = new Logger("UE4");
    private static GameActivity _activity;

    public static GameActivity Get() {
        return _activity;
    }

    public static Activity getActivity() {
        return _activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _activity = this;
    }

    public void AndroidThunkJava_RequestPermission(String permission) {
        if (Build.VERSION.SDK_INT >= 23) {
            requestPermissions(new String[]{permission}, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        forward("onActivityResult", new Class<?>[]{int.class, int.class, Intent.class},
                requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        forward("onRequestPermissionsResult", new Class<?>[]{int.class, String[].class, int[].class},
                requestCode, permissions, grantResults);
    }

    /** The engine hands these results to the screen recorder SDK when the game ships it. */
    private static void forward(String name, Class<?>[] types, Object... args) {
        try {
            Method method = Class.forName("com.rallaria.pandora.srp.ScreenRecordAssistant").getMethod(name, types);
            method.invoke(null, args);
        } catch (ClassNotFoundException e) {
            // the game ships without the recorder
        } catch (Exception e) {
            android.util.Log.e("UE4", "forward " + name + " failed", e);
        }
    }

    /** The engine's logger. */
    public static class Logger {
        private final String tag;

        public Logger(String tag) {
            this.tag = tag;
        }

        public void debug(String message) {
            android.util.Log.d(tag, message);
        }
    }
}
