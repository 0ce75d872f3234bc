/*
 * Requires two back presses within two seconds to leave: the first shows a toast, and a second
 * press inside that window finishes every activity tracked by the app manager.
 */
package com.obvevex.busylife.util.activities;

import android.widget.Toast;

import com.obvevex.busylife.util.AppManager;
import com.obvevex.busylifeclient.R;

public class BaseHomeActivity extends BaseActivity {

	private long mExitTime;

	@Override
	public void onBackPressed() {
		if (!showConfirmToast()) {
			AppManager.getAppManager().finishAllActivity();
			super.onBackPressed();
		}
	}

	public boolean showConfirmToast(){
		boolean mShown = false;
		long secondTime = System.currentTimeMillis();
		// Example: a press at 10000 ms shows the toast, and a press at 11500 ms then exits; a
		// press at 12500 ms instead shows the toast again and restarts the window.
		if (secondTime - mExitTime > 2000) {
			Toast.makeText(BaseHomeActivity.this, R.string.double_back_exit_ap, Toast.LENGTH_SHORT)
					.show();
			mExitTime = secondTime;
			mShown = true;
		}
		return mShown;
	}
}
