/*
 * Caches four device description strings in static fields, each empty until init fills them from
 * PrivacyUtils and android.os.Build. After filling them, init logs them under the DalvolinData tag
 * when that tag is loggable. The getters return the cached fields, so calls made before init see
 * empty strings.
 */
package app.util;

import android.os.Build;

import com.evrerex.systemcall.PrivacyUtils;

public class DeviceInfo {
	private static String model;
	static {
		model = "";
	}
	private static String display;
	static {
		display = "";
	}
	private static String fingerprint;
	static {
		fingerprint = "";
	}
	private static String release;
	static {
		release = "";
	}

	public static String getDisplay() {
		return display;
	}

	/**
	 * Wraps one value, e.g. name BuildModel with value X gives [BuildModel=X].
	 */
	private static String formatPair(String name, String value) {
		return String.format("[%s=%s]", name, value);
	}

	public static String getFingerprint() {
		return fingerprint;
	}

	public static String getModel() {
		return model;
	}

	public static String getRelease() {
		return release;
	}

	/**
	 * Must run before the getters return device values. Calling it again re-reads and re-logs.
	 */
	public static void init() {
		model = PrivacyUtils.getModel();
		display = Build.DISPLAY;
		fingerprint = Build.FINGERPRINT;
		release = Build.VERSION.RELEASE;
		logDeviceInfo();
	}

	private static void logDeviceInfo() {
		if (app.Logger.isLoggable("DalvolinData")) {
			app.Logger.log("DalvolinData",
                    String.format("DeviceInfo init, get device info:\n%s\n%s\n%s\n%s", formatPair("BuildModel", model), formatPair("BuildDisplay", display), formatPair("BuildFingerprint", fingerprint), formatPair("BuildVersionRelease", release)));
		}
	}

}
