/*
 * Hosts a new NurseHomeFragment through BaseActivity's host; the screen has no logic of its own.
 */
package com.obvevex.busylife.model.nurse.activities;

import android.os.Bundle;

import com.obvevex.busylife.model.nurse.fragment.NurseHomeFragment;
import com.obvevex.busylife.util.activities.BaseActivity;

/**
 * 干洗护理首页：分类列表
 */
public class NurseHomeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		host(new NurseHomeFragment());
	}
}
