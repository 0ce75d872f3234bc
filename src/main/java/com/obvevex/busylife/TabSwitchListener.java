package com.obvevex.busylife;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared registry of TabSwitchCallBacks (the tab host), reached through getTabSwitchLisManager;
 * switchTab(tag) asks each of them to select the tab with that tag.
 */
public class TabSwitchListener {

	private static TabSwitchListener mTabSwitchListener = null;
	private List<TabSwitchCallBack> mCallBackList = new ArrayList<TabSwitchCallBack>();

	public static TabSwitchListener getTabSwitchLisManager() {
		if (mTabSwitchListener == null) {
			mTabSwitchListener = new TabSwitchListener();
		}
		return mTabSwitchListener;
	}

	public void onRegisterTabSwitchListener(TabSwitchCallBack callBack) {
		if (!mCallBackList.contains(callBack)) {
			mCallBackList.add(callBack);
		}
	}

	public void onUnRegisterTabSwitchListener(TabSwitchCallBack callBack) {
		mCallBackList.remove(callBack);
	}

	public void switchTab(String tag) {
		for (TabSwitchCallBack callBack : new ArrayList<TabSwitchCallBack>(mCallBackList)) {
			callBack.switchTab(tag);
		}
	}
}
