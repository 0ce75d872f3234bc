/*
 * Only wiring: onCreate finishes the base setup, then passes a new fragment to host; the activity
 * has no fields or other callbacks.
 */
package com.obvevex.busylife.model.mine.activities;

import android.os.Bundle;

import com.obvevex.busylife.model.mine.fragment.UserDataFragment;
import com.obvevex.busylife.util.activities.BaseActivity;

/**
 * 个人资料
 */
public class UserDataActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		host(new UserDataFragment());
	}
}
