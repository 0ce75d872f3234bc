package com.obvevex.busylife.model.home.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.obvevex.busylife.model.home.fragment.HomeFragment;
import com.obvevex.busylife.util.activities.BaseHomeActivity;
import com.obvevex.busylifeclient.R;

/**
 * Content of MainActivity's home tab: shows HomeFragment.
 */
public class HomeActivity extends BaseHomeActivity {

	private HomeFragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout container = new FrameLayout(this);
		container.setId(R.id.container);
		setContentView(container);
		mFragment = (HomeFragment) getSupportFragmentManager().findFragmentById(R.id.container);
		if (mFragment == null) {
			mFragment = new HomeFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.container, mFragment).commit();
		}
	}

	/**
	 * Every result goes to the one fragment (its own requests carry its index in the upper bits).
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		mFragment.onActivityResult(requestCode & 0xffff, resultCode, data);
	}
}
