package com.obvevex.busylife.model.mine.activities;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.obvevex.busylife.model.mine.fragment.ScoreNoteFragment;
import com.obvevex.busylife.util.activities.BaseActivity;
import com.obvevex.busylifeclient.R;

/**
 * 积分明细：ScoreNoteFragment，SCORE 为可用积分
 */
public class ScoreNoteActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout container = new FrameLayout(this);
		container.setId(R.id.container);
		setContentView(container);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, new ScoreNoteFragment()).commit();
		}
	}
}
