/*
 * Stand-in for the Umeng share SDK (a share service): hands out the share controller, which
 * shares nothing and records in SHARED what the app asked to share.
 */
package com.umeng.socialize.controller;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;

public class UMServiceFactory {

	/** The contents the app opened the share panel with, oldest first. */
	public static final List<String> SHARED = new ArrayList<String>();

	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService() {
			private String mContent;

			@Override
			public void setShareContent(String content) {
				mContent = content;
			}

			@Override
			public void openShare(Activity activity, boolean forceLogin) {
				SHARED.add(mContent);
			}
		};
	}
}
