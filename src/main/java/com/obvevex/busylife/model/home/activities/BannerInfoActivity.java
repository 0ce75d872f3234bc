package com.obvevex.busylife.model.home.activities;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.obvevex.busylife.model.home.fragment.BannerInfoFragment;
import com.obvevex.busylife.util.activities.BaseActivity;
import com.obvevex.busylifeclient.R;

/**
 * Hosts BannerInfoFragment, which shows the text of the Banner put under the extra serializable.
 */
public class BannerInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout container = new FrameLayout(this);
		container.setId(R.id.container);
		setContentView(container);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, new BannerInfoFragment()).commit();
		}
	}
}
