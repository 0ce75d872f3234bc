package com.obvevex.busylife.util;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

/**
 * The stack of started activities (each BaseActivity adds itself on create and leaves on destroy),
 * reached through getAppManager.
 */
public class AppManager {

	private static Stack<Activity> mActivityStack = new Stack<Activity>();
	private static AppManager mAppManager;

	private AppManager() {
	}

	public static AppManager getAppManager() {
		if (mAppManager == null) {
			mAppManager = new AppManager();
		}
		return mAppManager;
	}

	public void addActivity(Activity activity) {
		mActivityStack.add(activity);
	}

	public void removeActivity(Activity activity) {
		mActivityStack.remove(activity);
	}

	public void finishActivity(Activity activity) {
		if (activity != null) {
			mActivityStack.remove(activity);
			activity.finish();
		}
	}

	/**
	 * Finishes every started activity of the class.
	 */
	public void finishActivity(Class<?> cls) {
		for (Activity activity : new ArrayList<Activity>(mActivityStack)) {
			if (activity.getClass().equals(cls)) {
				finishActivity(activity);
			}
		}
	}

	public void finishAllActivity() {
		for (Activity activity : new ArrayList<Activity>(mActivityStack)) {
			activity.finish();
		}
		mActivityStack.clear();
	}

	/**
	 * Leaves the app: finishes every activity, and the calling activity too (the tab host is no
	 * BaseActivity). The process is not killed, so a host running the app (a test) goes on.
	 */
	public void AppExit(Context context) {
		finishAllActivity();
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}
}
