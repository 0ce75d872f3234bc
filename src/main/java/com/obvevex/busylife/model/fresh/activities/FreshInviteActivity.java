package com.obvevex.busylife.model.fresh.activities;

import android.os.Bundle;
import android.view.View;

import com.obvevex.busylife.model.fresh.fragment.FreshProductListFragment;
import com.obvevex.busylife.util.IntentBundleKey;
import com.obvevex.busylife.util.UISkip;
import com.obvevex.busylife.util.activities.BaseActivity;
import com.obvevex.busylifeclient.R;

/**
 * Fresh "treat a friend": shows the invite picture; a tap opens the category's products in invite
 * mode, where one product is chosen and checkout goes to the invite order.
 */
public class FreshInviteActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_invite);
		setBackHeader(R.string.take_invite);
		findViewById(R.id.take_invite_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UISkip.toFreshProductListActivity(FreshInviteActivity.this,
						getIntent().getIntExtra(IntentBundleKey.CATEGORY_ID, -1), FreshProductListFragment.MODE_INVITE);
				finish();
			}
		});
	}
}
