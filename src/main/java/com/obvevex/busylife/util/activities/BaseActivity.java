package com.obvevex.busylife.util.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.obvevex.busylife.util.AppManager;

/**
 * Base of the app's activities: keeps them on AppManager's stack while they live.
 */
public class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		AppManager.getAppManager().removeActivity(this);
		super.onDestroy();
	}
}
