/*
 * Activity that, after the base onCreate, only passes a new SoftStoreHomeFragment to
 * BaseActivity.host and adds nothing of its own.
 */
package com.obvevex.busylife.model.softstore.activities;

import android.os.Bundle;

import com.obvevex.busylife.model.softstore.fragment.SoftStoreHomeFragment;
import com.obvevex.busylife.util.activities.BaseActivity;

/**
 * 软装首页：分类列表
 */
public class SoftStoreHomeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		host(new SoftStoreHomeFragment());
	}
}
