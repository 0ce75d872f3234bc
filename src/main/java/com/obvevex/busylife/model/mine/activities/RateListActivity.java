/*
 * Builds four pages up front, one per rate type, each with its own list view, adapter and row
 * store. A page's first rows load only when its tab is first selected; later rows load through the
 * list's load-more, using the number of rows already held as the start offset. Every successful
 * response also rewrites all four tab titles with the counts the server sends.
 */
package com.obvevex.busylife.model.mine.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvevex.busylife.model.mine.adapter.RateAdapter;
import com.obvevex.busylife.model.mine.bean.Rate;
import com.obvevex.busylife.model.mine.parser.RateListParser;
import com.obvevex.busylife.net.HttpURL;
import com.obvevex.busylife.net.RequestManager;
import com.obvevex.busylife.net.RequestParam;
import com.obvevex.busylife.util.AppLog;
import com.obvevex.busylife.util.Constant;
import com.obvevex.busylife.util.IntentBundleKey;
import com.obvevex.busylife.util.JsonKey;
import com.obvevex.busylife.util.SmartToast;
import com.obvevex.busylife.util.activities.BaseActivity;
import com.obvevex.busylife.util.adapter.ViewPagerAdapter;
import com.obvevex.busylife.util.view.XListView;
import com.obvevex.busylifeclient.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 商家评价列表：全部、好评、中评、差评四个标签页（type 0-3），每页10条
 */
public class RateListActivity extends BaseActivity {

	private static final int[] TITLES = { R.string.rate_all, R.string.rate_good, R.string.rate_just, R.string.rate_bad };
	/**
	 * Response keys for the per-type counts, in the same order as TITLES, so index i labels tab i.
	 */
	private static final String[] COUNTS = { JsonKey.RateListKey.COUNTNUM, JsonKey.RateListKey.GOODNUM,
			JsonKey.RateListKey.JUSTNUM, JsonKey.RateListKey.BADNUM };

	private String mId;
	private int mFlag;
	private LinearLayout mTabContainer;
	private View[] mPages = new View[TITLES.length];
	private XListView[] mListViews = new XListView[TITLES.length];
	private ArrayList<ArrayList<Rate>> mDatas = new ArrayList<ArrayList<Rate>>();
	private RateAdapter[] mAdapters = new RateAdapter[TITLES.length];
	private boolean[] mRequested = new boolean[TITLES.length];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_rate_list);
		mId = getIntent().getStringExtra(IntentBundleKey.ID);
		// Defaults to 1 when the starting intent has no FLAG extra. Both mId and mFlag are sent
		// with every request.
		mFlag = getIntent().getIntExtra(IntentBundleKey.FLAG, 1);
		setBackHeader(R.string.rate_list_title);
		for (int i = 0; i < TITLES.length; i++) {
			final int type = i;
			mDatas.add(new ArrayList<Rate>());
			mPages[i] = getLayoutInflater().inflate(R.layout.fragment_rate_all, null);
			mListViews[i] = (XListView) mPages[i].findViewById(R.id.rate_list);
			// The adapter holds the same list that responses append to, so notifyDataSetChanged is
			// enough to show new rows.
			mAdapters[i] = new RateAdapter(this, mDatas.get(i));
			mListViews[i].setAdapter(mAdapters[i]);
			mListViews[i].setPullRefreshEnable(false);
			// Load-more stays off until a response brings a full page. Pull refresh is never
			// turned on, which is why onRefresh is empty.
			mListViews[i].setPullLoadEnable(false);
			mListViews[i].setXListViewListener(new XListView.IXListViewListener() {
				@Override
				public void onRefresh() {
				}

				@Override
				public void onLoadMore() {
					request(type);
				}
			});
		}
		mTabContainer = setTabs(R.id.rate_tab_container, new int[] { R.layout.tab_rate_all }, R.id.rate_viewpager,
				new ViewPagerAdapter(mPages));
		// Expects mTabContainer to have a TextView child for each of the four titles; getChildAt
		// returns null for any child that is missing.
		for (int i = 0; i < TITLES.length; i++) {
			((TextView) mTabContainer.getChildAt(i)).setText(TITLES[i]);
		}
	}

	/**
	 * 标签变红，首次进入该页时请求第一页
	 */
	@Override
	protected void onTabSelected(LinearLayout tabs, int type) {
		super.onTabSelected(tabs, type);
		if (!mRequested[type]) {
			// Marked before the request is sent, so selecting the tab again while the request is
			// in flight does not fetch the same rows twice.
			mRequested[type] = true;
			request(type);
		}
	}

	private void request(int type) {
		HttpURL url = new HttpURL();
		url.setmBaseUrl(Constant.BASE_URL + Constant.RATE_URL);
		url.setmGetParamPrefix(JsonKey.RateListKey.ID).setmGetParamValues(mId);
		url.setmGetParamPrefix(JsonKey.RateListKey.FLAG).setmGetParamValues(mFlag + "");
		url.setmGetParamPrefix(JsonKey.RateListKey.TYPE).setmGetParamValues(type + "");
		// Paging works by offset: with 20 rows held, the request asks for start 20 and size 10.
		url.setmGetParamPrefix(JsonKey.RateListKey.START).setmGetParamValues(mDatas.get(type).size() + "");
		url.setmGetParamPrefix(JsonKey.RateListKey.SIZE).setmGetParamValues("10");
		RequestParam param = new RequestParam();
		param.setmHttpURL(url);
		param.setmParserClassName(RateListParser.class.getName());
		RequestManager.getRequestData(this, createReqSuccessListener(type), createReqErrorListener(type), param);
	}

	private Response.Listener<Object> createReqSuccessListener(final int type) {
		return new Response.Listener<Object>() {
			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(Object object) {
				// Stopped first, so the footer resets even when the response cannot be used.
				mListViews[type].stopLoadMore();
				Map<String, Object> datas = object instanceof Map ? (Map<String, Object>) object : null;
				ArrayList<Rate> list = datas == null ? null : (ArrayList<Rate>) datas.get(JsonKey.RateListKey.COMMENTS);
				if (list == null) {
					SmartToast.makeText(RateListActivity.this, R.string.error_for_request, Toast.LENGTH_SHORT).show();
					return;
				}
				for (int i = 0; i < TITLES.length; i++) {
					((TextView) mTabContainer.getChildAt(i)).setText(getString(TITLES[i])
							+ "(" + datas.get(COUNTS[i]) + ")");
				}
				// 不足10条即为最后一页
				mListViews[type].setPullLoadEnable(list.size() == 10);
				// If the last page has exactly 10 rows, load-more stays on. One more request then
				// returns no rows, and that response turns it off.
				mDatas.get(type).addAll(list);
				mAdapters[type].notifyDataSetChanged();
				// The no-content view follows the total rows held for the tab, not this response
				// alone.
				mPages[type].findViewById(R.id.rate_no_content).setVisibility(
						mDatas.get(type).size() == 0 ? View.VISIBLE : View.GONE);
			}
		};
	}

	private Response.ErrorListener createReqErrorListener(final int type) {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AppLog.Loge(" data failed to load" + error.getMessage());
				// A failure appends nothing, so the next load-more asks for the same start offset
				// again.
				mListViews[type].stopLoadMore();
				SmartToast.makeText(RateListActivity.this, R.string.error_for_request, Toast.LENGTH_SHORT).show();
			}
		};
	}
}
