package com.obvevex.busylife.model.take.activities;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.obvevex.busylife.model.take.fragment.TakeFirstOrderVerifyFragment;
import com.obvevex.busylife.util.activities.BaseActivity;
import com.obvevex.busylifeclient.R;

/**
 * 首单短信验证：hosts TakeFirstOrderVerifyFragment (extras TYPE, STORE_ID, CATEGORY_ID from UISkip).
 */
public class TakeFirstOrderVerifyActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout container = new FrameLayout(this);
		container.setId(R.id.container);
		setContentView(container);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, new TakeFirstOrderVerifyFragment()).commit();
		}
	}
}
