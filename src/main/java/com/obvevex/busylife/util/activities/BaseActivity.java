package com.obvevex.busylife.util.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvevex.busylife.util.AppLog;
import com.obvevex.busylife.util.AppManager;
import com.obvevex.busylife.util.SmartToast;
import com.obvevex.busylifeclient.R;

/**
 * Base of the app's activities: keeps them on AppManager's stack while they live.
 */
public class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		AppManager.getAppManager().removeActivity(this);
		super.onDestroy();
	}

	/**
	 * Shows the fragment in a container that fills the screen, unless one is there already (restored
	 * after a restart). Returns the fragment shown.
	 */
	@SuppressWarnings("unchecked")
	protected <T extends Fragment> T host(T fragment) {
		FrameLayout container = new FrameLayout(this);
		container.setId(R.id.container);
		setContentView(container);
		Fragment shown = getSupportFragmentManager().findFragmentById(R.id.container);
		if (shown != null) {
			return (T) shown;
		}
		getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
		return fragment;
	}

	/**
	 * A failed request: shows error_for_request.
	 */
	protected Response.ErrorListener createErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AppLog.Loge(" data failed to load" + error.getMessage());
				SmartToast.makeText(BaseActivity.this, R.string.error_for_request, Toast.LENGTH_SHORT).show();
			}
		};
	}

	/**
	 * The header's title, and its back icon, which closes the screen.
	 */
	protected void setBackHeader(int title) {
		((TextView) findViewById(R.id.header_title)).setText(title);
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

	/**
	 * Tabs over a pager: one tab a page, inflated from tabLayouts[page] (the last layout serves the
	 * pages beyond), a tap shows its page, and onTabSelected hears of each page shown, first of
	 * page 0. Returns the tab container.
	 */
	protected LinearLayout setTabs(int containerId, int[] tabLayouts, int pagerId, PagerAdapter adapter) {
		final LinearLayout tabs = (LinearLayout) findViewById(containerId);
		final ViewPager pager = (ViewPager) findViewById(pagerId);
		for (int i = 0; i < adapter.getCount(); i++) {
			final int page = i;
			View tab = getLayoutInflater().inflate(tabLayouts[Math.min(i, tabLayouts.length - 1)], tabs, false);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(page);
				}
			});
			tabs.addView(tab);
		}
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				onTabSelected(tabs, position);
			}
		});
		onTabSelected(tabs, 0);
		return tabs;
	}

	/**
	 * The shown page's tab turns red, the others black.
	 */
	protected void onTabSelected(LinearLayout tabs, int page) {
		for (int i = 0; i < tabs.getChildCount(); i++) {
			((TextView) tabs.getChildAt(i)).setTextColor(getResources().getColor(
					i == page ? R.color.TextColor_RED : R.color.TextColorBLACK));
		}
	}
}
