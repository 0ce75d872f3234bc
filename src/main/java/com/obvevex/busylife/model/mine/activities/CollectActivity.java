/*
 * Shows the user's collected restaurants and dishes on two swipeable pages, and requests both as
 * soon as the activity is created. Everything per page is held in parallel arrays indexed by page,
 * 0 for restaurants and 1 for dishes, so each array must list its entries in that order. A long
 * press opens a confirm dialog, and confirming sends the delete request. On success that page is
 * fetched again, so its rows and empty hint are rebuilt from the server.
 */
package com.obvevex.busylife.model.mine.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.obvevex.busylife.bean.Product;
import com.obvevex.busylife.bean.ResultInfo;
import com.obvevex.busylife.bean.Store;
import com.obvevex.busylife.bizz.parser.CommonParser;
import com.obvevex.busylife.model.mine.adapter.CollectCaterAdapter;
import com.obvevex.busylife.model.mine.adapter.CollectDishAdapter;
import com.obvevex.busylife.model.mine.parser.CollectCaterParser;
import com.obvevex.busylife.model.mine.parser.CollectDishParser;
import com.obvevex.busylife.model.take.fragment.TakeDishListFragment;
import com.obvevex.busylife.net.HttpURL;
import com.obvevex.busylife.net.RequestManager;
import com.obvevex.busylife.net.RequestParam;
import com.obvevex.busylife.util.Constant;
import com.obvevex.busylife.util.SharePreferenceUtils;
import com.obvevex.busylife.util.SmartToast;
import com.obvevex.busylife.util.UISkip;
import com.obvevex.busylife.util.activities.BaseActivity;
import com.obvevex.busylife.util.adapter.ViewPagerAdapter;
import com.obvevex.busylifeclient.R;

import java.util.ArrayList;

/**
 * 我的收藏: collected restaurants (page 0) and dishes (page 1). A tap opens the restaurant's menu, a
 * long press asks to cancel the collect.
 */
public class CollectActivity extends BaseActivity {

	private static final int[] TABS = { R.layout.tab_collect_cater, R.layout.tab_collect_dish };
	private static final int[] PAGES = { R.layout.fragment_collect_cater, R.layout.fragment_collect_dish };
	private static final int[] LISTS = { R.id.cater_list, R.id.dish_list };
	private static final int[] HINTS = { R.id.cater_text, R.id.dish_text };
	private static final String[] URLS = { Constant.COLLECT_SHOP_URL, Constant.COLLECT_PRODUCT_URL };
	private static final String[] PARSERS = { CollectCaterParser.class.getName(), CollectDishParser.class.getName() };

	/**
	 * Filled in onCreate. The response callbacks use them later to reach the page's adapter and
	 * empty hint.
	 */
	private View[] mPages = new View[TABS.length];
	private BaseAdapter[] mAdapters = new BaseAdapter[TABS.length];
	private Dialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_collect);
		setBackHeader(R.string.mine_collect);
		// Both adapters start with no data and get their rows through updateList as each response
		// comes in.
		mAdapters[0] = new CollectCaterAdapter(this, null);
		mAdapters[1] = new CollectDishAdapter(this, null);
		for (int i = 0; i < TABS.length; i++) {
			// A final copy of the index, for listeners and callbacks that run after the loop has
			// moved on.
			final int page = i;
			mPages[i] = getLayoutInflater().inflate(PAGES[i], null);
			ListView list = (ListView) mPages[i].findViewById(LISTS[i]);
			list.setAdapter(mAdapters[i]);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Object item = parent.getItemAtPosition(position);
					if (item instanceof Store) {
						UISkip.toTakeDishListActivity(CollectActivity.this, ((Store) item).getmId(), ((Store) item).getmName(),
								TakeDishListFragment.MODE_NORMAL);
					} else {
						// Any row that is not a Store is taken as a Product. Its store id is a
						// string, and Integer.valueOf throws if that string is not a number.
						Product dish = (Product) item;
						UISkip.toTakeDishListActivity(CollectActivity.this, Integer.valueOf(dish.getmStoreId()),
								dish.getmStoreName(), TakeDishListFragment.MODE_NORMAL);
					}
				}
			});
			list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					Object item = parent.getItemAtPosition(position);
					// Restaurant ids are ints turned into strings; dish ids are already strings.
					// Returning true consumes the long press, so the tap handler does not also
					// run.
					askCancel(page, item instanceof Store ? ((Store) item).getmId() + "" : ((Product) item).getmId());
					return true;
				}
			});
			// Both pages are requested here, before the pager is set up.
			request(i);
		}
		setTabs(R.id.collect_tab_container, TABS, R.id.collect_viewpager, new ViewPagerAdapter(mPages));
	}

	private String principal() {
		// Needs a logged-in user in preferences; the int id is sent as a string.
		return SharePreferenceUtils.getInstance(this).getUser().getId() + "";
	}

	private void request(final int page) {
		HttpURL url = new HttpURL();
		url.setmBaseUrl(Constant.BASE_URL + URLS[page]);
		url.setmGetParamPrefix("principal").setmGetParamValues(principal());
		RequestParam param = new RequestParam();
		param.setmHttpURL(url);
		param.setmParserClassName(PARSERS[page]);
		RequestManager.getRequestData(this, new Response.Listener<Object>() {
			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(Object object) {
				// The cast assumes the page's parser yields an ArrayList; the element type is not
				// checked.
				ArrayList<?> list = (ArrayList<?>) object;
				if (page == 0) {
					((CollectCaterAdapter) mAdapters[0]).updateList((ArrayList<Store>) list);
				} else {
					((CollectDishAdapter) mAdapters[1]).updateList((ArrayList<Product>) list);
				}
				// The hint shows only when the server returns no rows, for example after the last
				// collect on a page is cancelled.
				mPages[page].findViewById(HINTS[page]).setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
			}
		}, createErrorListener(), param);
	}

	private void askCancel(final int page, final String targetId) {
		// A new dialog is built on each long press. Its button listeners reach it through mDialog,
		// which holds the latest one.
		mDialog = new Dialog(this, R.style.MyDialog);
		mDialog.setContentView(R.layout.dialog_cancel_collect);
		mDialog.findViewById(R.id.cancel_collect_dialog_tv_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		mDialog.findViewById(R.id.cancel_collect_dialog_tv_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				// The page and the id reach the request through the final parameters of askCancel.
				cancel(page, targetId);
			}
		});
		mDialog.show();
	}

	/** profile/collect/delete: type 1 a restaurant, 2 a dish. */
	private void cancel(final int page, String targetId) {
		HttpURL url = new HttpURL();
		url.setmBaseUrl(Constant.BASE_URL + Constant.CANCEL_URL);
		// The type is the page index plus one: the dish page, index 1, sends type 2.
		url.setmGetParamPrefix("type").setmGetParamValues((page + 1) + "");
		url.setmGetParamPrefix("principal").setmGetParamValues(principal());
		url.setmGetParamPrefix("targetId").setmGetParamValues(targetId);
		RequestParam param = new RequestParam();
		param.setmHttpURL(url);
		param.setmParserClassName(CommonParser.class.getName());
		RequestManager.getRequestData(this, new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				ResultInfo info = (ResultInfo) object;
				// Code 0 means the delete worked, so that page is reloaded. Any other code shows
				// the server's message and leaves the list as it was.
				if (info.getmCode() == 0) {
					request(page);
				} else {
					SmartToast.makeText_2(CollectActivity.this, info.getmMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		}, createErrorListener(), param);
	}
}
