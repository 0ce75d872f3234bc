package com.obvevex.busylife.model.mine.activities;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.obvevex.busylife.model.mine.fragment.ScoreMallFragment;
import com.obvevex.busylife.util.activities.BaseActivity;
import com.obvevex.busylifeclient.R;

/**
 * 积分商城：ScoreMallFragment，SCORE 为可用积分
 */
public class ScoreMallActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout container = new FrameLayout(this);
		container.setId(R.id.container);
		setContentView(container);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, new ScoreMallFragment()).commit();
		}
	}
}
