/*
 * Activity that, after the base onCreate, only passes a new TakeDishSearchResultFragment to
 * BaseActivity.host and adds nothing of its own.
 */
package com.obvevex.busylife.model.take.activities;

import android.os.Bundle;

import com.obvevex.busylife.model.take.fragment.TakeDishSearchResultFragment;
import com.obvevex.busylife.util.activities.BaseActivity;

/**
 * 外卖菜品搜索结果
 */
public class TakeDishSearchResultActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		host(new TakeDishSearchResultFragment());
	}
}
