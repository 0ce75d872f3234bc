/*
 * Activity that, after the base onCreate, passes a new TakeAffirmOrderFragment, taken from the
 * mine package, to BaseActivity.host.
 */
package com.obvevex.busylife.model.take.activities;

import android.os.Bundle;

import com.obvevex.busylife.model.mine.fragment.TakeAffirmOrderFragment;
import com.obvevex.busylife.util.activities.BaseActivity;

/**
 * 外卖确认订单：与霸王卡下单同一个页面，由 STORE_ID 进入外卖模式
 */
public class TakeAffirmOrderActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		host(new TakeAffirmOrderFragment());
	}
}
