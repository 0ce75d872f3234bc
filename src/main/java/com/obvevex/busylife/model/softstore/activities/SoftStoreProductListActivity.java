package com.obvevex.busylife.model.softstore.activities;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.obvevex.busylife.model.softstore.fragment.SoftStoreProductListFragment;
import com.obvevex.busylife.util.activities.BaseActivity;
import com.obvevex.busylifeclient.R;

/**
 * 软装：商家的商品列表；返回键交给 fragment（离开时清空购物车）
 */
public class SoftStoreProductListActivity extends BaseActivity {

	private SoftStoreProductListFragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout container = new FrameLayout(this);
		container.setId(R.id.container);
		setContentView(container);
		mFragment = (SoftStoreProductListFragment) getSupportFragmentManager().findFragmentById(R.id.container);
		if (mFragment == null) {
			mFragment = new SoftStoreProductListFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.container, mFragment).commit();
		}
	}

	@Override
	public void onBackPressed() {
		mFragment.back();
	}
}
