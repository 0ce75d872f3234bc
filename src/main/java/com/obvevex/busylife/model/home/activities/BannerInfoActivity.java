package com.obvevex.busylife.model.home.activities;

import android.os.Bundle;

import com.obvevex.busylife.model.home.fragment.BannerInfoFragment;
import com.obvevex.busylife.util.activities.BaseActivity;

/**
 * Hosts BannerInfoFragment, which shows the text of the Banner put under the extra serializable.
 */
public class BannerInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		host(new BannerInfoFragment());
	}
}
