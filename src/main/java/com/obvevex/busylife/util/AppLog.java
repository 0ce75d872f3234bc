package com.obvevex.busylife.util;

import android.util.Log;

/**
 * Log wrapper: debug and error lines, under the tag "BusyLife" unless a tag is given.
 */
public class AppLog {

	private static final String TAG = "BusyLife";

	public static void Logd(String msg) {
		Logd(TAG, msg);
	}

	public static void Logd(String tag, String msg) {
		Log.d(tag, "" + msg);
	}

	public static void Loge(String msg) {
		Loge(TAG, msg);
	}

	public static void Loge(String tag, String msg) {
		Log.e(tag, "" + msg);
	}
}
