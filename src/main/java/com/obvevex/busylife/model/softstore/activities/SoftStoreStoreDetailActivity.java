/*
 * Shows one soft-furnishing store. onCreate wires a picture grid and an evaluation list to two
 * lists this activity owns, then requests the store detail for the STORE_ID extra. The success
 * listener fills the title, intro and both lists from a RequestStoreDetail and notifies both
 * adapters. Any other reply, or a store with no name, shows the no-data text instead. The error
 * listener shows the no-data text and a toast.
 */
package com.obvevex.busylife.model.softstore.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvevex.busylife.bean.Store;
import com.obvevex.busylife.bean.UserEva;
import com.obvevex.busylife.bean.request.RequestStoreDetail;
import com.obvevex.busylife.model.softstore.parser.SoftStoreStoreDetailParser;
import com.obvevex.busylife.net.HttpURL;
import com.obvevex.busylife.net.RequestManager;
import com.obvevex.busylife.net.RequestParam;
import com.obvevex.busylife.net.URLString;
import com.obvevex.busylife.util.AppLog;
import com.obvevex.busylife.util.IntentBundleKey;
import com.obvevex.busylife.util.SmartToast;
import com.obvevex.busylife.util.activities.BaseActivity;
import com.obvevex.busylife.util.adapter.CommonAdapter;
import com.obvevex.busylife.util.adapter.EvaAdapter;
import com.obvevex.busylife.util.adapter.ViewHolder;
import com.obvevex.busylifeclient.R;

import java.util.ArrayList;

/**
 * 软装商家详情 (no fragment exists for it): the store's pictures, description and evaluations from
 * /vshop/shop/{id}.
 */
public class SoftStoreStoreDetailActivity extends BaseActivity {

	private TextView mTvNoData;
	private TextView mTvIntro;
	/**
	 * Picture strings behind the grid adapter. The list is cleared and refilled in place, so the
	 * adapter keeps working on the same list.
	 */
	private ArrayList<String> mImages = new ArrayList<String>();
	private CommonAdapter<String> mGridAdapter;
	/**
	 * Evaluations behind the list adapter, refilled in place in the same way.
	 */
	private ArrayList<UserEva> mDatas = new ArrayList<UserEva>();
	private CommonAdapter<UserEva> mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_soft_store_store_detail);
		setBackHeader(R.string.soft_store_store_detail);
		mTvNoData = (TextView) findViewById(R.id.soft_store_store_detail_tv_no_data);
		mTvIntro = (TextView) findViewById(R.id.soft_store_store_detail_tv_intro);
		mGridAdapter = new CommonAdapter<String>(this, mImages, R.layout.item_soft_store_detail_grid) {
			@Override
			public void convert(ViewHolder holder, String item, int position) {
				holder.setImageResource(item, R.id.soft_store_detail_grid_item_img);
			}
		};
		((GridView) findViewById(R.id.soft_store_store_detail_grid)).setAdapter(mGridAdapter);
		mAdapter = new EvaAdapter(this, mDatas);
		((ListView) findViewById(R.id.soft_store_store_detail_list)).setAdapter(mAdapter);
		HttpURL url = new HttpURL();
		// A missing STORE_ID extra gives id 0, so the URL ends in "0" and the request is still
		// sent.
		url.setmBaseUrl(URLString.BusyLifeBaseUrl + URLString.SOFT_STORE_STORE_DETAIL
				+ getIntent().getIntExtra(IntentBundleKey.STORE_ID, 0));
		RequestParam param = new RequestParam();
		param.setmHttpURL(url);
		param.setmParserClassName(SoftStoreStoreDetailParser.class.getName());
		// No parameters are added, so the GET goes out on exactly the URL built above.
		RequestManager.getRequestData(this, createMyReqSuccessListener(), createMyReqErrorListener(), param);
	}

	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				// A reply of any other type is treated as no store. Because of this check, the
				// cast to RequestStoreDetail further down is only reached for a
				// RequestStoreDetail.
				Store s = object instanceof RequestStoreDetail ? ((RequestStoreDetail) object).getmStore() : null;
				// A store without a name counts as empty data. The grid and list keep whatever an
				// earlier reply put in them.
				if (s == null || s.getmName() == null) {
					mTvNoData.setVisibility(View.VISIBLE);
					return;
				}
				mTvNoData.setVisibility(View.GONE);
				((TextView) findViewById(R.id.header_title)).setText(s.getmName());
				mTvIntro.setText(s.getmDesc());
				// Clearing before addAll stops a repeated reply from doubling the pictures. The
				// evaluation list below does the same.
				mImages.clear();
				mImages.addAll(s.getmImageArray());
				mGridAdapter.notifyDataSetChanged();
				mDatas.clear();
				mDatas.addAll(((RequestStoreDetail) object).getmArrayList());
				mAdapter.notifyDataSetChanged();
			}
		};
	}

	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AppLog.Loge(" data failed to load" + error.getMessage());
				// Only the no-data text is switched on. Lists filled by an earlier success are
				// left in place.
				mTvNoData.setVisibility(View.VISIBLE);
				SmartToast.makeText(SoftStoreStoreDetailActivity.this, R.string.error_for_request, Toast.LENGTH_SHORT).show();
			}
		};
	}
}
