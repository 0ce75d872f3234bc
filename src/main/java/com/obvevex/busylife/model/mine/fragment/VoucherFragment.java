/*
 * Lists the user's vouchers and, when opened for choosing, returns the tapped one to the caller.
 * onCreate reads the mode and the order amount from the hosting VoucherActivity's intent.
 * onViewCreated builds the list and starts loading, and the success listener refills mList, which
 * was passed to the adapter, then calls notifyDataSetChanged. isEnable is shared by the row
 * background and the tap check, so in select mode a row drawn as usable is exactly one that can be
 * picked.
 */
package com.obvevex.busylife.model.mine.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.obvevex.busylife.bean.User;
import com.obvevex.busylife.model.mine.activities.VoucherActivity;
import com.obvevex.busylife.model.mine.bean.Voucher;
import com.obvevex.busylife.model.mine.parser.VoucherParser;
import com.obvevex.busylife.net.HttpURL;
import com.obvevex.busylife.net.RequestManager;
import com.obvevex.busylife.net.RequestParam;
import com.obvevex.busylife.util.AppLog;
import com.obvevex.busylife.util.Constant;
import com.obvevex.busylife.util.IntentBundleKey;
import com.obvevex.busylife.util.SharePreferenceUtils;
import com.obvevex.busylife.util.adapter.CommonAdapter;
import com.obvevex.busylife.util.adapter.ViewHolder;
import com.obvevex.busylife.util.fragment.CommonFragment;
import com.obvevex.busylifeclient.R;

import java.util.ArrayList;

/**
 * 描述 ：抵用券列表；从下单页进入(823)时点选可用的券返回 824
 */
public class VoucherFragment extends CommonFragment {

	private VoucherActivity mActivity;
	/** 从下单页进入时选择抵用券 */
	private boolean mSelect;
	/** 订单金额；外卖页不传，不限制 */
	private double mOrderAmount;
	private ListView mListView;
	private TextView mTvHint;
	private ArrayList<Voucher> mList = new ArrayList<Voucher>();
	private CommonAdapter<Voucher> mAdapter;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a VoucherActivity; its intent, setResult and finish are used through
		// this cast field.
		mActivity = (VoucherActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Selection is on only when the VOUCHER extra equals Constant.VOUCHER_INTENT; a missing
		// extra reads as 0.
		mSelect = mActivity.getIntent().getIntExtra(IntentBundleKey.VOUCHER, 0) == Constant.VOUCHER_INTENT;
		// Without an amount, the default Double.MAX_VALUE lets any usable voucher pass the
		// threshold test in isEnable.
		mOrderAmount = mActivity.getIntent().getDoubleExtra(IntentBundleKey.VOUCHER_ENABLE_VALUE, Double.MAX_VALUE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_voucher, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
		setTitleText(R.string.mine_voucher);
		mTvHint = (TextView) view.findViewById(R.id.voucher_hint);
		mListView = (ListView) view.findViewById(R.id.voucher_list);
		mAdapter = new CommonAdapter<Voucher>(mActivity, mList, R.layout.item_voucher) {
			@Override
			public void convert(ViewHolder holder, Voucher item, int position) {
				holder.setText(R.id.ivoucher_price, "￥" + item.getmPrice());
				holder.setText(R.id.ivoucher_time, getString(R.string.voucher_text1, item.getmEnableValue(), item.getmTime()));
				// Usable vouchers get voucher_use_bg and the rest get voucher_used_bg; for
				// example, a usable voucher needing 50 on an order of 40 is drawn as used.
				holder.getView(R.id.item_voucher).setBackgroundResource(
						isEnable(item) ? R.drawable.voucher_use_bg : R.drawable.voucher_used_bg);
			}
		};
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Outside select mode the list is view-only and taps are ignored.
				if (!mSelect) {
					return;
				}
				// position indexes mList directly, the same list that was handed to the adapter.
				Voucher voucher = mList.get(position);
				if (isEnable(voucher)) {
					// Returns the tapped Voucher in the VOUCHER extra with the result code
					// VOUCHER_SUCCESS.
					mActivity.setResult(Constant.VOUCHER_SUCCESS, new Intent().putExtra(IntentBundleKey.VOUCHER, voucher));
					mActivity.finish();
				} else {
					showSmartToast(R.string.error_voucher, Toast.LENGTH_SHORT);
				}
			}
		});
		// Loading starts only once the views and the adapter exist, since the success listener
		// writes to both.
		startReqTask(this);
	}

	/** 可用且订单金额达到使用条件 */
	private boolean isEnable(Voucher voucher) {
		// Example: a usable voucher with an enable value of 30 passes for an order of 30 or more,
		// because the test is <=, and fails for 29.99.
		return voucher.isUse() && voucher.getmEnableValue() <= mOrderAmount;
	}

	@Override
	public void requestData() {
		RequestParam param = new RequestParam();
		HttpURL url = new HttpURL();
		url.setmBaseUrl("http://203.0.113.10/api/profile/cash");
		User user = SharePreferenceUtils.getInstance(mActivity).getUser();
		// A guest's request goes out without the principal parameter.
		if (user != null) {
			url.setmGetParamPrefix("principal").setmGetParamValues(user.getId() + "");
		}
		param.setmHttpURL(url);
		param.setmParserClassName(VoucherParser.class.getName());
		// Errors go to CommonFragment's createErrorListener; only success is handled in this
		// class.
		RequestManager.getRequestData(mActivity, createMyReqSuccessListener(), createErrorListener(), param);
	}

	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				// A reply that arrives after the fragment has left its activity is dropped before
				// it touches any views.
				if (getActivity() == null || isDetached()) {
					return;
				}
				AppLog.Logd(object.toString());
				mLoadHandler.removeMessages(2307);
				mLoadHandler.sendEmptyMessage(2307);
				mList.clear();
				// The parser result is cast straight to ArrayList<Voucher>. Clearing first means a
				// reload replaces the list rather than appending to it.
				mList.addAll((ArrayList<Voucher>) object);
				mAdapter.notifyDataSetChanged();
				// The empty hint shows only when the new list has no entries.
				mTvHint.setVisibility(mList.size() == 0 ? View.VISIBLE : View.GONE);
			}
		};
	}
}
