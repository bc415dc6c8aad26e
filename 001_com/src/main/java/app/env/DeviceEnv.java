/*
 * Reads static Build fields. A device counts as MTK when its hardware or board name starts with mt
 * in any letter case, and its id is the serial number.
 */
package app.env;

import android.annotation.SuppressLint;
import android.os.Build;

import java.util.Locale;

/**
 * MTK chip detection for the account device model.
 */
public class DeviceEnv {
    public static boolean isMtkDevice() {
        // Locale.US keeps lowercasing the same whatever the device's language.
        return Build.HARDWARE.toLowerCase(Locale.US).startsWith("mt")
                || Build.BOARD.toLowerCase(Locale.US).startsWith("mt");
    }

    /**
     * The chip's id as the system reports it; "" where the device gives none.
     */
    @SuppressLint("HardwareIds")
    public static String getMtkDeviceId() {
        return Build.SERIAL == null || Build.UNKNOWN.equals(Build.SERIAL) ? "" : Build.SERIAL;
    }
}
