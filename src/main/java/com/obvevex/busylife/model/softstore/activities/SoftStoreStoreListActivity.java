/*
 * Activity that, after the base onCreate, only passes a new SoftStoreStoreListFragment to
 * BaseActivity.host and adds nothing of its own.
 */
package com.obvevex.busylife.model.softstore.activities;

import android.os.Bundle;

import com.obvevex.busylife.model.softstore.fragment.SoftStoreStoreListFragment;
import com.obvevex.busylife.util.activities.BaseActivity;

/**
 * 软装：分类下的商家列表
 */
public class SoftStoreStoreListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		host(new SoftStoreStoreListFragment());
	}
}
