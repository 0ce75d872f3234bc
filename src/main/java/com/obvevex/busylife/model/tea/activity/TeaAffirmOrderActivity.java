package com.obvevex.busylife.model.tea.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.obvevex.busylife.model.tea.fragment.TeaAffirmOrderFragment;
import com.obvevex.busylife.util.activities.BaseActivity;
import com.obvevex.busylifeclient.R;

/**
 * Hosts TeaAffirmOrderFragment.
 */
public class TeaAffirmOrderActivity extends BaseActivity {

	private TeaAffirmOrderFragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout container = new FrameLayout(this);
		container.setId(R.id.container);
		setContentView(container);
		mFragment = (TeaAffirmOrderFragment) getSupportFragmentManager().findFragmentById(R.id.container);
		if (mFragment == null) {
			mFragment = new TeaAffirmOrderFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.container, mFragment).commit();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		mFragment.onActivityResult(requestCode & 0xffff, resultCode, data);
	}
}
