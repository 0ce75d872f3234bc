package com.obvevex.busylife.model.cate.activities;

import android.os.Bundle;

import com.obvevex.busylife.model.cate.fragment.CateFragment;
import com.obvevex.busylife.util.activities.BaseHomeActivity;

/**
 * The cate tab: hosts CateFragment, the restaurant list; back twice leaves the app.
 */
public class CateActivity extends BaseHomeActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		host(new CateFragment());
	}
}
