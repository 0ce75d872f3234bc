/*
 * Hosts four screens as tabs. onCreate sets the layout, registers this activity with the
 * tab-switch manager, builds the tabs and then starts an update check. Each tab's content is an
 * activity run inside the TabHost. Tab indices follow the addTab order (home 0, order 1, mine 2,
 * cate 3), not the order of the tag constants. switchTab selects a tab by tag, and onResume may
 * jump to index 1 based on the shared Constant.CURRENT_Id value.
 */
package com.obvevex.busylife;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.obvevex.busylife.model.cate.activities.CateActivity;
import com.obvevex.busylife.model.home.activities.HomeActivity;
import com.obvevex.busylife.model.mine.activities.MineActivity;
import com.obvevex.busylife.model.order.activities.OrderActivity;
import com.obvevex.busylife.update.UpdateMgr;
import com.obvevex.busylife.util.AppLog;
import com.obvevex.busylife.util.Constant;
import com.obvevex.busylifeclient.R;

public class MainActivity extends TabActivity implements TabSwitchCallBack {

	public static final String TAB_HOME = "tab_home";
	public static final String TAB_CATE = "tab_cate";
	public static final String TAB_ORDER = "tab_order";
	public static final String TAB_MINE = "tab_mine";

	/**
	 * Set to this in onCreate; getMenuItem inflates with it, so tab indicators must be built after
	 * that assignment.
	 */
	public Context mContext;
	private TabHost mTabHost;

	/**
	 * Only logs which tag became current; any tag other than the four constants falls through
	 * without a log.
	 */
	private TabHost.OnTabChangeListener onTabChangeListener = new TabHost.OnTabChangeListener() {
		@Override
		public void onTabChanged(String tabId) {
			if (tabId.equals(TAB_ORDER)) {
				AppLog.Logd("switch to TAB_ORDER initTabs");
			} else if (tabId.equals(TAB_CATE)) {
				AppLog.Logd("switch to TAB_CATE initTabs ");
			} else if (tabId.equals(TAB_HOME)) {
				AppLog.Logd("switch to TAB_HOME initTabs");
			} else if (tabId.equals(TAB_MINE)) {
				AppLog.Logd("switch to TAB_MINE initTabs");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLog.Logd("Shi", "mainActivity::onCreate");

		mContext = this;
		setContentView(R.layout.activity_main);
		// Paired with onUnRegisterTabSwitchListener in onDestroy.
		TabSwitchListener.getTabSwitchLisManager().onRegisterTabSwitchListener(
				this);
		initTabHost();
		UpdateMgr.getInstance(mContext).checkUpdateInfo(null, false, 1);
	}

	private void initTabHost() {
		mTabHost = getTabHost();
		mTabHost.setup();
		// The LocalActivityManager overload is needed because each tab's content is an Intent that
		// starts an activity inside the host.
		mTabHost.setup(this.getLocalActivityManager());
		mTabHost.setOnTabChangedListener(onTabChangeListener);
		Intent homeIntent = new Intent(this, HomeActivity.class);
		mTabHost.addTab(mTabHost
				.newTabSpec(TAB_HOME)
				.setIndicator(
						getMenuItem(R.drawable.tab_home,
								getString(R.string.tab_home)))
				.setContent(homeIntent));

		mTabHost.addTab(mTabHost
				.newTabSpec(TAB_ORDER)
				.setIndicator(
						getMenuItem(R.drawable.tab_order,
								getString(R.string.tab_order)))
				.setContent(new Intent(this, OrderActivity.class)));

		mTabHost.addTab(mTabHost
				.newTabSpec(TAB_MINE)
				.setIndicator(
						getMenuItem(R.drawable.tab_mine,
								getString(R.string.tab_mine)))
				.setContent(new Intent(this, MineActivity.class)));

		mTabHost.addTab(mTabHost
				.newTabSpec(TAB_CATE)
				.setIndicator(
						getMenuItem(R.drawable.tab_cate,
								getString(R.string.tab_cate)))
				.setContent(new Intent(this, CateActivity.class)));

	}

	/**
	 * The layout is inflated without a parent because the TabHost attaches it.
	 */
	public View getMenuItem(int iconId, String label) {
		// The cast needs the root of tab_home_item to be a LinearLayout; all four indicators reuse
		// this one layout, filling only its icon and name views.
		LinearLayout ll = (LinearLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.tab_home_item, null);
		ImageView imgView = (ImageView) ll.findViewById(R.id.icon);
		imgView.setImageDrawable(getResources().getDrawable(iconId));
		TextView textView = (TextView) ll.findViewById(R.id.name);
		textView.setText(label);
		return ll;
	}

	@Override
	public void switchTab(String tag) {
		// The tag should be one of the TAB_* strings given to newTabSpec in initTabHost.
		mTabHost.setCurrentTabByTag(tag);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TabSwitchListener.getTabSwitchLisManager()
				.onUnRegisterTabSwitchListener(this);
	}

	@Override
	protected void onResume() {
		// A CURRENT_Id of 1 selects index 1, which is the order tab given the addTab order.
		// Resetting it to 0 makes the jump happen once each time the value is set.
		if (Constant.CURRENT_Id == 1) {
			mTabHost.setCurrentTab(1);
			Constant.CURRENT_Id = 0;
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
