/*
 * Extends BaseHomeActivity rather than BaseActivity and creates a MineFragment. Unlike
 * HomeActivity, it does not pass activity results on to its fragment.
 */
package com.obvevex.busylife.model.mine.activities;

import android.os.Bundle;

import com.obvevex.busylife.model.mine.fragment.MineFragment;
import com.obvevex.busylife.util.activities.BaseHomeActivity;

/**
 * Content of MainActivity's mine tab.
 */
public class MineActivity extends BaseHomeActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		host(new MineFragment());
	}
}
