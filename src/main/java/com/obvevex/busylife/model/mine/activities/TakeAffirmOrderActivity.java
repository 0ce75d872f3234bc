package com.obvevex.busylife.model.mine.activities;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.obvevex.busylife.model.mine.fragment.TakeAffirmOrderFragment;
import com.obvevex.busylife.util.activities.BaseActivity;
import com.obvevex.busylifeclient.R;

/**
 * 使用霸王餐下单：TakeAffirmOrderFragment，ORDER_ID 为领到的霸王餐id，成功时结果 826
 */
public class TakeAffirmOrderActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout container = new FrameLayout(this);
		container.setId(R.id.container);
		setContentView(container);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, new TakeAffirmOrderFragment()).commit();
		}
	}
}
