/*
 * Stand-in for the Umeng share SDK (a share service): the share controller. It shares nothing;
 * openShare records the content set last (see UMServiceFactory.SHARED).
 */
package com.umeng.socialize.controller;

import android.app.Activity;

public interface UMSocialService {

	void setShareContent(String content);

	void openShare(Activity activity, boolean forceLogin);
}
