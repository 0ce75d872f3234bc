package com.obvevex.busylife.util;

import android.content.Context;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.constants.Build;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.regex.Pattern;

public class Utility {

	private static final Pattern PHONE = Pattern.compile("^1[3-9][0-9]{9}$");

	/**
	 * Two decimals, rounded half up: 12.5 -> "12.50", 2.675 -> "2.68".
	 */
	public static String dot2(double value) {
		return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * A mainland mobile number: 11 digits starting with 13..19.
	 */
	public static boolean isPhone(String phone) {
		return phone != null && PHONE.matcher(phone).matches();
	}

	public static boolean isSDCardExist(Context context) {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * WeChat is installed and its API level can pay.
	 */
	public static boolean isWXAppInstalledAndSupported(Context context, IWXAPI api) {
		return api.isWXAppInstalled() && api.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
	}

	public static void setImageResource(Context context, ImageView imageView, String url,
			DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}

	/**
	 * Sets value, or defaultValue when value is empty, into formatRes (a format with one %s), or
	 * as it is when formatRes is -1. No value and no default gives "".
	 */
	public static void setText(Context context, TextView textView, String value, int formatRes,
			String defaultValue) {
		if (TextUtils.isEmpty(value)) {
			value = defaultValue == null ? "" : defaultValue;
		}
		if (formatRes == -1) {
			textView.setText(value);
		} else {
			textView.setText(context.getString(formatRes, value));
		}
	}

	/**
	 * The text with the characters [start, end) in the colour colorRes.
	 */
	public static CharSequence setText(Context context, String text, int colorRes, int start,
			int end) {
		SpannableString span = new SpannableString(text);
		span.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorRes)), start,
				end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}
}
