/*
 * Hosts SoftStoreProductListFragment, keeps the instance that host returns, and routes the back
 * key to that fragment.
 */
package com.obvevex.busylife.model.softstore.activities;

import android.os.Bundle;

import com.obvevex.busylife.model.softstore.fragment.SoftStoreProductListFragment;
import com.obvevex.busylife.util.activities.BaseActivity;

/**
 * 软装：商家的商品列表；返回键交给 fragment（离开时清空购物车）
 */
public class SoftStoreProductListActivity extends BaseActivity {

	private SoftStoreProductListFragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFragment = host(new SoftStoreProductListFragment());
	}

	@Override
	public void onBackPressed() {
		// The default back handling is never called, so the fragment's back() alone decides
		// whether the screen closes.
		mFragment.back();
	}
}
