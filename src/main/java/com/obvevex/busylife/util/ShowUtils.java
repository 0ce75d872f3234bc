package com.obvevex.busylife.util;

import android.content.Context;
import android.widget.Toast;

public class ShowUtils {

	/**
	 * Shows a short toast of the string resource.
	 */
	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
