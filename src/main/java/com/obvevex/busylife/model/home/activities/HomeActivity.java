package com.obvevex.busylife.model.home.activities;

import android.content.Intent;
import android.os.Bundle;

import com.obvevex.busylife.model.home.fragment.HomeFragment;
import com.obvevex.busylife.util.activities.BaseHomeActivity;

/**
 * Content of MainActivity's home tab: shows HomeFragment.
 */
public class HomeActivity extends BaseHomeActivity {

	private HomeFragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFragment = host(new HomeFragment());
	}

	/**
	 * Every result goes to the one fragment (its own requests carry its index in the upper bits).
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		mFragment.onActivityResult(requestCode & 0xffff, resultCode, data);
	}
}
