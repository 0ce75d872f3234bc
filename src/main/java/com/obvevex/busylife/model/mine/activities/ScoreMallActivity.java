/*
 * Holds no state or logic of its own: onCreate runs the base setup first, then hands the whole
 * screen to the fragment through host.
 */
package com.obvevex.busylife.model.mine.activities;

import android.os.Bundle;

import com.obvevex.busylife.model.mine.fragment.ScoreMallFragment;
import com.obvevex.busylife.util.activities.BaseActivity;

/**
 * 积分商城：ScoreMallFragment，SCORE 为可用积分
 */
public class ScoreMallActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		host(new ScoreMallFragment());
	}
}
