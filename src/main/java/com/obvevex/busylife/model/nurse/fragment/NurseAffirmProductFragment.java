/*
 * Shows the cart's current items as an editable list with an item count and a total, and checks
 * the order before checkout. Once the view exists, the adapter is bound to mDatas and onChange
 * fills the list and summary from the ShopCar singleton. Each row's DishUpdateView reports amount
 * edits back through onChange, so list and totals are rebuilt from the cart after every change.
 * The commit button runs a chain of checks against the cart and the Home captured at creation. It
 * then opens either the order screen or the verification screen.
 */
package com.obvevex.busylife.model.nurse.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvevex.busylife.bean.Product;
import com.obvevex.busylife.bizz.shopcar.ShopCar;
import com.obvevex.busylife.model.home.bean.Home;
import com.obvevex.busylife.model.take.fragment.TakeFirstOrderVerifyFragment;
import com.obvevex.busylife.util.AppLog;
import com.obvevex.busylife.util.Constant;
import com.obvevex.busylife.util.SharePreferenceUtils;
import com.obvevex.busylife.util.SmartToast;
import com.obvevex.busylife.util.UISkip;
import com.obvevex.busylife.util.Utility;
import com.obvevex.busylife.util.adapter.CommonAdapter;
import com.obvevex.busylife.util.adapter.ViewHolder;
import com.obvevex.busylife.util.fragment.CommonFragment;
import com.obvevex.busylife.util.view.DishUpdateView;
import com.obvevex.busylife.util.view.ProductUpdateAmountView;
import com.obvevex.busylifeclient.R;

import java.text.NumberFormat;
import java.util.ArrayList;

public class NurseAffirmProductFragment extends CommonFragment implements ProductUpdateAmountView.ProductAmountChangeListener {

	private TextView mTvCount;
	private TextView mTvTotalMoney;
	private TextView mTvCommit;
	private ListView mListView;
	private ArrayList<Product> mDatas = new ArrayList<Product>();
	private CommonAdapter<Product> mAdapter;
	private NurseAffirmProductFragment mFragment;
	/**
	 * Captured once from Constant.HOME in onCreate, so the commit checks never see a later
	 * reassignment of that static.
	 */
	private Home mHome;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFragment = this;
		mHome = Constant.HOME;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_nurse_affirm_product, container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// 标题
		initHeader();
		// 加载布局
		initViews(view);
	}

	private void initHeader() {
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
		setTitleText(R.string.nurse_affirm_product);
	}

	private void initViews(View view) {
		mTvCount = (TextView) view.findViewById(R.id.nurse_affirm_product_count);
		mTvTotalMoney = (TextView) view.findViewById(R.id.nurse_affirm_product_total_money);
		mTvCommit = (TextView) view.findViewById(R.id.nurse_affirm_product_commit);
		mTvCommit.setOnClickListener(getClickListener());
		mListView = (ListView) view.findViewById(R.id.nurse_affirm_product_list);
		mAdapter = new CommonAdapter<Product>(getActivity(), mDatas, R.layout.item_nurse_affirm_product) {

			@Override
			public void convert(ViewHolder holder, Product item, int position) {
				holder.setText(R.id.nurse_affirm_product_item_name, item.getmName());
				holder.setText(R.id.nurse_affirm_product_item_price, "￥" + Utility.dot2(item.getmPrice()));
				DishUpdateView du = (DishUpdateView) holder.getView(R.id.nurse_affirm_product_item_update_product);
				du.setClickable(true);
				du.onAttachView(item);
				du.setOnProductAmountChangeListener(mFragment);
			}
		};
		mListView.setAdapter(mAdapter);
		// Fills the list and summary at once from the cart's current state; this screen makes no
		// request of its own.
		onChange();
	}

	private View.OnClickListener getClickListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.nurse_affirm_product_commit:
					// Checks run in order, and each failure shows one toast and stops: empty list,
					// no Home, an amount that fails to convert, then a cart total below that
					// amount.
					if (mDatas == null || mDatas.size() == 0) {
						SmartToast.makeText(getActivity(), R.string.error_no_select_product, Toast.LENGTH_SHORT).show();
						break;
					}
					if (mHome == null) {
						SmartToast.makeText(getActivity(), R.string.error_for_id, Toast.LENGTH_SHORT).show();
						break;
					}
					double money = 0;
					try {
						// Any exception while converting the Home's amount is reported with the
						// same toast as a missing Home.
						money = Double.valueOf(mHome.getmNurseMoney());
					} catch (Exception e) {
						SmartToast.makeText(getActivity(), R.string.error_for_id, Toast.LENGTH_SHORT).show();
						break;
					}
					// Example: an amount of "20" with a cart total of 15.0 fails here and the
					// toast names 20; a total of exactly 20.0 passes.
					if (ShopCar.getShopCar().getTotalPrice() < money) {
						SmartToast.makeText_2(getActivity(), "未达到" + mHome.getmNurseMoney() + "元起送费", Toast.LENGTH_SHORT).show();
						break;
					}
					// A stored user goes straight to the order screen; otherwise the verification
					// screen opens with the nurse type and two zero arguments.
					if (SharePreferenceUtils.getInstance(getActivity()).getUser() != null) {
						UISkip.toNurseAffirmOrderActivity(getActivity());
					} else {
						UISkip.toTakeFirstOrderVerifyActivity(getActivity(), TakeFirstOrderVerifyFragment.TYPE_NURSE, 0, 0);
					}
					break;

				default:
					break;
				}

			}
		};
	}

	@Override
	public void requestData() {

	}

	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				AppLog.Logd(object.toString());
				// Any queued message with this code is removed before sending, so at most one is
				// pending on mLoadHandler.
				mLoadHandler.removeMessages(2307);
				mLoadHandler.sendEmptyMessage(2307);
			}
		};
	}

	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AppLog.Loge(" data failed to load" + error.getMessage());
				mLoadHandler.removeMessages(2306);
				mLoadHandler.sendEmptyMessage(2306);
			}
		};
	}

	private void setDatas() {
		for (int i = 0; i < 6; i++) {
			mDatas.add(new Product());
		}
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
			
		mTvCommit.setText("立即结算");
		mTvCount.setText("99");
		mTvTotalMoney.setText("￥15.00");
	}

	@Override
	public void onChange() {
		mTvCount.setText(ShopCar.getShopCar().getShopAmountSum() + "");
		// Forces exactly two decimals in the default locale, e.g. 15 becomes 15.00 and 3.456
		// becomes 3.46; the money string resource is put in front.
		NumberFormat moneyFormat = NumberFormat.getNumberInstance();
		moneyFormat.setMaximumFractionDigits(2);
		moneyFormat.setMinimumFractionDigits(2);
		mTvTotalMoney.setText(getString(R.string.money) + moneyFormat.format(ShopCar.getShopCar().getTotalPrice()));
		mDatas.clear();
		// A null list from the cart leaves mDatas empty after the clear; the cast needs the cart's
		// list to be an ArrayList at runtime.
		ArrayList<Product> list = (ArrayList) ShopCar.getShopCar().getShopDishList();
		if (list != null) {
			mDatas.addAll(list);
		}
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}
}
