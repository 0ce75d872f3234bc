package com.obvevex.busylife.model.mine.activities;

import android.os.Bundle;

import com.obvevex.busylife.util.activities.BaseActivity;

/**
 * 霸王餐
 */
public class TyrantActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
