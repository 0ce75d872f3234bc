/*
 * Creates a ChangePassFragment after the base setup. It keeps no state and handles no results
 * itself.
 */
package com.obvevex.busylife.model.mine.activities;

import android.os.Bundle;

import com.obvevex.busylife.model.mine.fragment.ChangePassFragment;
import com.obvevex.busylife.util.activities.BaseActivity;

/**
 * 修改密码
 */
public class ChangePassActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		host(new ChangePassFragment());
	}
}
