/*
 * Implemented by MainActivity to select a tab by its tag string.
 */
package com.obvevex.busylife;

public interface TabSwitchCallBack {
	public void switchTab(String tag);
}
