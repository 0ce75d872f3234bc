/*
 * Activity that, after the base onCreate, only passes a new TakeFirstOrderVerifyFragment to
 * BaseActivity.host; the intent's extras are left for the fragment to read.
 */
package com.obvevex.busylife.model.take.activities;

import android.os.Bundle;

import com.obvevex.busylife.model.take.fragment.TakeFirstOrderVerifyFragment;
import com.obvevex.busylife.util.activities.BaseActivity;

/**
 * 首单短信验证：hosts TakeFirstOrderVerifyFragment (extras TYPE, STORE_ID, CATEGORY_ID from UISkip).
 */
public class TakeFirstOrderVerifyActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		host(new TakeFirstOrderVerifyFragment());
	}
}
