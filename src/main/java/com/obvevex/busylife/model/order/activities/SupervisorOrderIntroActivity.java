package com.obvevex.busylife.model.order.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvevex.busylife.util.activities.BaseActivity;
import com.obvevex.busylifeclient.R;

/**
 * 帮监管目的说明
 */
public class SupervisorOrderIntroActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_supervisor_order_intro);
		((TextView) findViewById(R.id.header_title)).setText(R.string.supervisor_info_intro);
		ImageView back = (ImageView) findViewById(R.id.header_left_icon);
		back.setImageResource(R.drawable.header_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
