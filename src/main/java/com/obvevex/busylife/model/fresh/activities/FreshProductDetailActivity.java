/*
 * onCreate inflates mLayout, finds the views listed in mIds, and requests mUrl with the product id
 * appended, parsed by the class named in mParser. The success listener fills the title, texts,
 * picture pager and evaluation list; the error listener shows the no-data text and a toast. A
 * subclass replaces the protected fields in its own field initializers, which run before onCreate
 * reads them.
 */
package com.obvevex.busylife.model.fresh.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvevex.busylife.bean.Product;
import com.obvevex.busylife.bean.UserEva;
import com.obvevex.busylife.bean.request.RequestProductDetail;
import com.obvevex.busylife.model.fresh.parser.FreshProductDetailParser;
import com.obvevex.busylife.net.HttpURL;
import com.obvevex.busylife.net.RequestManager;
import com.obvevex.busylife.net.RequestParam;
import com.obvevex.busylife.net.URLString;
import com.obvevex.busylife.util.AppLog;
import com.obvevex.busylife.util.SmartToast;
import com.obvevex.busylife.util.activities.BaseActivity;
import com.obvevex.busylife.util.IntentBundleKey;
import com.obvevex.busylife.util.adapter.CommonAdapter;
import com.obvevex.busylife.util.adapter.EvaAdapter;
import com.obvevex.busylife.util.view.RollViewPager;
import com.obvevex.busylifeclient.R;

import java.util.ArrayList;

/**
 * A fresh product's detail (no fragment exists for it): its pictures, name, description, good-rate
 * and evaluations from /department/commodity/{id}. The tea info screen reuses it with its own ids.
 */
public class FreshProductDetailActivity extends BaseActivity {

	/**
	 * The layout must hold all seven views of mIds and a header_title text view, which the success
	 * listener retitles.
	 */
	protected int mLayout = R.layout.fragment_fresh_product_detail;
	/** no data, pager relative, pager, dot linear, intro, good-rate, evaluation list */
	protected int[] mIds = { R.id.fresh_product_detail_tv_no_data, R.id.fresh_product_detail_roll_pager_relative,
			R.id.fresh_product_detail_roll_pager_viewpager, R.id.fresh_product_detail_roll_pager_dot_linear,
			R.id.fresh_product_detail_tv_intro, R.id.fresh_product_detail_tv_good_eva_persent, R.id.fresh_product_detail_list };
	/**
	 * onCreate appends the product id straight to this string, with no separator added.
	 */
	protected String mUrl = URLString.BusyLifeBaseUrl + URLString.FRESH_PRODUCT_DETAIL;
	/**
	 * This is a class name rather than an instance; RequestManager receives it through
	 * RequestParam.
	 */
	protected String mParser = FreshProductDetailParser.class.getName();

	private TextView mTvNoData;
	private TextView mTvIntro;
	private TextView mTvGoodEvaPercent;
	/**
	 * The adapter keeps this list object, so results are loaded into it in place before
	 * notifyDataSetChanged.
	 */
	private ArrayList<UserEva> mDatas = new ArrayList<UserEva>();
	private CommonAdapter<UserEva> mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(mLayout);
		setBackHeader(R.string.fresh_product_detail);
		// mIds is read by index: 0, 4, 5 and 6 here, 1 to 3 in showPager, and 2 again in
		// onDestroy.
		mTvNoData = (TextView) findViewById(mIds[0]);
		mTvIntro = (TextView) findViewById(mIds[4]);
		mTvGoodEvaPercent = (TextView) findViewById(mIds[5]);
		mAdapter = new EvaAdapter(this, mDatas);
		((android.widget.ListView) findViewById(mIds[6])).setAdapter(mAdapter);
		HttpURL url = new HttpURL();
		// A missing PRODUCT_ID extra gives 0, so the URL then ends in 0.
		url.setmBaseUrl(mUrl + getIntent().getIntExtra(IntentBundleKey.PRODUCT_ID, 0));
		RequestParam param = new RequestParam();
		param.setmHttpURL(url);
		param.setmParserClassName(mParser);
		// Volley delivers both listeners on the main thread, so they update views directly.
		RequestManager.getRequestData(this, createMyReqSuccessListener(), createMyReqErrorListener(), param);
	}

	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				// A result of another type, a missing product, or a product without a name all
				// show the no-data text and stop here.
				Product p = object instanceof RequestProductDetail ? ((RequestProductDetail) object).getmProduct() : null;
				if (p == null || p.getmName() == null) {
					mTvNoData.setVisibility(View.VISIBLE);
					return;
				}
				mTvNoData.setVisibility(View.GONE);
				((TextView) findViewById(R.id.header_title)).setText(p.getmName());
				mTvIntro.setText(p.getmDesc());
				mTvGoodEvaPercent.setText(p.getmRate());
				// Copies the image list before handing it on, so the pager does not hold the
				// product's own list.
				showPager(new ArrayList<String>(p.getmImgArray()));
				mDatas.clear();
				// The cast holds because p is non-null only when object is a RequestProductDetail.
				mDatas.addAll(((RequestProductDetail) object).getmEvaList());
				mAdapter.notifyDataSetChanged();
			}
		};
	}

	private void showPager(ArrayList<String> urls) {
		// With no pictures, the whole pager area is hidden and no roll starts.
		if (urls.size() == 0) {
			findViewById(mIds[1]).setVisibility(View.GONE);
			return;
		}
		RollViewPager pager = (RollViewPager) findViewById(mIds[2]);
		LinearLayout dotLinear = (LinearLayout) findViewById(mIds[3]);
		ArrayList<View> dots = new ArrayList<View>();
		for (int i = 0; i < urls.size(); i++) {
			ImageView dot = new ImageView(this);
			// The first dot starts focused to match page 0: three URLs give focus, normal, normal.
			dot.setBackgroundResource(i == 0 ? R.drawable.dot_focus : R.drawable.dot_normal);
			dotLinear.addView(dot);
			dots.add(dot);
		}
		pager.setUriList(urls);
		pager.setDot(dots, R.drawable.dot_focus, R.drawable.dot_normal);
		pager.startRoll();
	}

	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AppLog.Loge(" data failed to load" + error.getMessage());
				mTvNoData.setVisibility(View.VISIBLE);
				SmartToast.makeText(FreshProductDetailActivity.this, R.string.error_for_request, Toast.LENGTH_SHORT).show();
			}
		};
	}

	@Override
	protected void onDestroy() {
		((RollViewPager) findViewById(mIds[2])).removeCallback();
		super.onDestroy();
	}
}
