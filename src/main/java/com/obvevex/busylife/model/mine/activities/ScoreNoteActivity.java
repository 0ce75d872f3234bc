/*
 * Carries no logic of its own; once BaseActivity.onCreate has run, the screen is the fragment
 * passed to host, and a new instance is made on each onCreate.
 */
package com.obvevex.busylife.model.mine.activities;

import android.os.Bundle;

import com.obvevex.busylife.model.mine.fragment.ScoreNoteFragment;
import com.obvevex.busylife.util.activities.BaseActivity;

/**
 * 积分明细：ScoreNoteFragment，SCORE 为可用积分
 */
public class ScoreNoteActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		host(new ScoreNoteFragment());
	}
}
