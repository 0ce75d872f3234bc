package com.obvevex.busylife.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts from a string resource (makeText) or from a text (makeText_2); the caller shows them.
 */
public class SmartToast {

	public static Toast makeText(Context context, int resId, int duration) {
		return Toast.makeText(context, resId, duration);
	}

	public static Toast makeText_2(Context context, CharSequence text, int duration) {
		return Toast.makeText(context, text, duration);
	}
}
