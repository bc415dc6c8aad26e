/*
 * Maps a settings key to a file of that name in the current application's files folder.
 */
package app.accel.storage;

import android.app.ActivityThread;

import java.io.File;

/**
 * Settings files live in the app's files folder.
 */
public class ConfigFactory {
    public static ConfigFile create(ConfigKeys key) {
        return new ConfigFile(new File(ActivityThread.currentApplication().getFilesDir(), key.name));
    }
}
