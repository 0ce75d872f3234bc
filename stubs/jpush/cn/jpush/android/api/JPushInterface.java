/*
 * Stand-in for the JPush SDK (a push service): this device has one fixed registration id and
 * nothing is ever pushed, so init has nothing to set up.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	private static final String REGISTRATION_ID = "0a1b2c3d4e5";

	public static void init(Context context) {
	}

	public static String getRegistrationID(Context context) {
		return REGISTRATION_ID;
	}
}
