package com.obvevex.busylife.model.nurse.activities;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.obvevex.busylife.model.nurse.fragment.NurseListFragment;
import com.obvevex.busylife.util.activities.BaseActivity;
import com.obvevex.busylifeclient.R;

/**
 * 干洗护理分类下的服务列表；返回键交给 fragment（搜索结果或清空购物车确认）
 */
public class NurseListActivity extends BaseActivity {

	private NurseListFragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout container = new FrameLayout(this);
		container.setId(R.id.container);
		setContentView(container);
		mFragment = (NurseListFragment) getSupportFragmentManager().findFragmentById(R.id.container);
		if (mFragment == null) {
			mFragment = new NurseListFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.container, mFragment).commit();
		}
	}

	@Override
	public void onBackPressed() {
		mFragment.onBackPressed();
	}
}
