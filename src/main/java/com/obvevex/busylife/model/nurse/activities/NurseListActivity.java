/*
 * Hosts NurseListFragment and keeps the instance that host returns, so the back key can be routed
 * to it.
 */
package com.obvevex.busylife.model.nurse.activities;

import android.os.Bundle;

import com.obvevex.busylife.model.nurse.fragment.NurseListFragment;
import com.obvevex.busylife.util.activities.BaseActivity;

/**
 * 干洗护理分类下的服务列表；返回键交给 fragment（搜索结果或清空购物车确认）
 */
public class NurseListActivity extends BaseActivity {

	private NurseListFragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFragment = host(new NurseListFragment());
	}

	@Override
	public void onBackPressed() {
		// super is not called, so on back the activity closes only if the fragment's onBackPressed
		// makes it close.
		mFragment.onBackPressed();
	}
}
