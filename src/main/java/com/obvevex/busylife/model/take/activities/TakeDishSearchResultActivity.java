package com.obvevex.busylife.model.take.activities;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.obvevex.busylife.model.take.fragment.TakeDishSearchResultFragment;
import com.obvevex.busylife.util.activities.BaseActivity;
import com.obvevex.busylifeclient.R;

/**
 * 外卖菜品搜索结果
 */
public class TakeDishSearchResultActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout container = new FrameLayout(this);
		container.setId(R.id.container);
		setContentView(container);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new TakeDishSearchResultFragment()).commit();
		}
	}
}
