package com.obvevex.busylife.model.fresh.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.obvevex.busylife.model.fresh.fragment.FreshAffirmProductFragment;
import com.obvevex.busylife.util.activities.BaseActivity;
import com.obvevex.busylifeclient.R;

/**
 * Hosts FreshAffirmProductFragment.
 */
public class FreshAffirmProductActivity extends BaseActivity {

	private FreshAffirmProductFragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout container = new FrameLayout(this);
		container.setId(R.id.container);
		setContentView(container);
		mFragment = (FreshAffirmProductFragment) getSupportFragmentManager().findFragmentById(R.id.container);
		if (mFragment == null) {
			mFragment = new FreshAffirmProductFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.container, mFragment).commit();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		mFragment.onActivityResult(requestCode & 0xffff, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		mFragment.removeRecommend();
	}
}
