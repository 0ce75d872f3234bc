/*
 * Runs the order tab as a two-page ViewPager, with one ListView page per entry of TABS, each
 * filled from its own URL. onCreate builds the pages and adapters once. onResume, on every return,
 * either clears both lists and shows the login hint or requests both lists again with the user's
 * id. The request callbacks update only the page index they captured, and showHint uses 0 to mean
 * hide.
 */
package com.obvevex.busylife.model.order.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvevex.busylife.bean.User;
import com.obvevex.busylife.model.order.adapter.OrderAdapter;
import com.obvevex.busylife.model.order.bean.Order;
import com.obvevex.busylife.model.order.parser.OrderParser;
import com.obvevex.busylife.net.HttpURL;
import com.obvevex.busylife.net.RequestManager;
import com.obvevex.busylife.net.RequestParam;
import com.obvevex.busylife.util.AppLog;
import com.obvevex.busylife.util.Constant;
import com.obvevex.busylife.util.SharePreferenceUtils;
import com.obvevex.busylife.util.UISkip;
import com.obvevex.busylife.util.activities.BaseHomeActivity;
import com.obvevex.busylife.util.adapter.ViewPagerAdapter;
import com.obvevex.busylifeclient.R;

import java.util.ArrayList;

/**
 * Content of MainActivity's order tab: the user's current and history orders, newest first; a
 * guest sees the login prompt. A tap opens the order.
 */
public class OrderActivity extends BaseHomeActivity {

	/**
	 * TABS, URLS and HINTS are parallel arrays: index 0 is current orders and index 1 is history,
	 * so all three must keep the same length and order.
	 */
	private static final int[] TABS = { R.layout.tab_order_now, R.layout.tab_order_old };
	private static final String[] URLS = { Constant.ORDER_NOW_URL, Constant.ORDER_OLD_URL };
	private static final int[] HINTS = { R.string.order_now_hint, R.string.order_old_hint };

	private View[] mPages = new View[TABS.length];
	private OrderAdapter[] mAdapters = new OrderAdapter[TABS.length];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_order_order);
		((TextView) findViewById(R.id.header_title)).setText(R.string.tab_order);
		for (int i = 0; i < TABS.length; i++) {
			// Inflated with no parent, since the page views are handed to ViewPagerAdapter rather
			// than attached here.
			mPages[i] = getLayoutInflater().inflate(R.layout.fragment_order, null);
			// Adapters start with no list; updateList fills them once a response arrives.
			mAdapters[i] = new OrderAdapter(this, null);
			ListView list = (ListView) mPages[i].findViewById(R.id.order_list);
			list.setAdapter(mAdapters[i]);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Rows are read back through the AdapterView, so OrderAdapter items must be
					// Order objects.
					Order order = (Order) parent.getItemAtPosition(position);
					// The flag passed is true for any non-zero supervisor type; for example, 2
					// gives true and 0 gives false.
					UISkip.toMyOrderActivity(OrderActivity.this, order.getmNo(), order.getmSupervisorType() != 0);
				}
			});
			mPages[i].findViewById(R.id.order_iv_no_content).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The hint acts as a login button only for guests; for a logged-in user with
					// an empty list, a tap does nothing.
					if (SharePreferenceUtils.getInstance(OrderActivity.this).getUser() == null) {
						UISkip.toLoginActivity(OrderActivity.this);
					}
				}
			});
		}
		setTabs(R.id.order_tab_container, TABS, R.id.order_viewpager, new ViewPagerAdapter(mPages));
	}

	/**
	 * Orders change while the user is away (a new order, a login), so both lists load again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		User user = SharePreferenceUtils.getInstance(this).getUser();
		for (int i = 0; i < TABS.length; i++) {
			if (user == null) {
				// A guest gets empty lists, so the orders of a user who just logged out do not
				// stay on screen.
				mAdapters[i].updateList(null);
				showHint(i, R.string.login_toast);
			} else {
				request(i, user);
			}
		}
	}

	private void showHint(int page, int text) {
		TextView hint = (TextView) mPages[page].findViewById(R.id.order_iv_no_content);
		// A text of 0 hides the hint; any other string id shows the hint with that text.
		hint.setVisibility(text == 0 ? View.GONE : View.VISIBLE);
		if (text != 0) {
			hint.setText(text);
		}
	}

	private void request(final int page, User user) {
		HttpURL url = new HttpURL();
		// Each page loads from its own path on Constant.BASE_URL, with the user id sent as
		// principal.
		url.setmBaseUrl(Constant.BASE_URL + URLS[page]);
		url.setmGetParamPrefix("principal").setmGetParamValues(user.getId() + "");
		RequestParam param = new RequestParam();
		param.setmHttpURL(url);
		param.setmParserClassName(OrderParser.class.getName());
		RequestManager.getRequestData(this, new Response.Listener<Object>() {
			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(Object object) {
				ArrayList<Order> list = (ArrayList<Order>) object;
				mAdapters[page].updateList(list);
				// A null list is passed to updateList as well and counts as empty for the hint;
				// for example, an empty history reply shows order_old_hint on page 1.
				showHint(page, list == null || list.size() == 0 ? HINTS[page] : 0);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AppLog.Loge(" data failed to load" + error.getMessage());
				// A failed request keeps whatever rows the page already had and only changes the
				// hint to the error text.
				showHint(page, R.string.error_for_request);
			}
		}, param);
	}
}
