/*
 * Creates a NickChangeFragment once the base activity is set up. It keeps no state and handles no
 * results itself.
 */
package com.obvevex.busylife.model.mine.activities;

import android.os.Bundle;

import com.obvevex.busylife.model.mine.fragment.NickChangeFragment;
import com.obvevex.busylife.util.activities.BaseActivity;

/**
 * 修改昵称
 */
public class NickChangeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		host(new NickChangeFragment());
	}
}
