/*
 * Thin wrappers over android.util.Log that print at each level only while the shared static DEBUG
 * flag is true; with its default of false, every call does nothing.
 */
package com.tencent.estvbc.utils;

import android.util.Log;

public class L {
	public static boolean DEBUG = false;

	public static void v(String tag, String msg) {
		if (DEBUG)
			Log.v(tag, msg);
	}

	public static void d(String tag, String msg) {
		if (DEBUG)
			Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		if (DEBUG)
			Log.i(tag, msg);
	}

	public static void w(String tag, String msg) {
		if (DEBUG)
			Log.w(tag, msg);
	}

	public static void e(String tag, String msg) {
		if (DEBUG)
			Log.e(tag, msg);
	}
}
