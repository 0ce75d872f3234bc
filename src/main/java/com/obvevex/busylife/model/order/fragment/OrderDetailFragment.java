/*
 * Loads one order's details by order number and shows them, with actions to reload, open the
 * order's store and buy the same products again. onCreate starts the request before any view
 * exists. The success listener stores the parsed Order and posts MSG_DATA to mDetailHandler, and
 * setData, run from that message, is the only place the views are filled. setData also copies the
 * products into mProductList, which the buy-again click hands to the shared ShopCar. The order's
 * system code decides both whether the store row is visible and which screen a click on it opens.
 */
package com.obvevex.busylife.model.order.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvevex.busylife.bean.Product;
import com.obvevex.busylife.bizz.shopcar.ShopCar;
import com.obvevex.busylife.model.fresh.fragment.FreshProductListFragment;
import com.obvevex.busylife.model.order.adapter.OrderProAdapter;
import com.obvevex.busylife.model.order.bean.Order;
import com.obvevex.busylife.model.order.parser.OrderDetailParser;
import com.obvevex.busylife.model.take.fragment.TakeDishListFragment;
import com.obvevex.busylife.net.HttpURL;
import com.obvevex.busylife.net.RequestManager;
import com.obvevex.busylife.net.RequestParam;
import com.obvevex.busylife.util.AppLog;
import com.obvevex.busylife.util.Constant;
import com.obvevex.busylife.util.IntentBundleKey;
import com.obvevex.busylife.util.SharePreferenceUtils;
import com.obvevex.busylife.util.SmartToast;
import com.obvevex.busylife.util.UISkip;
import com.obvevex.busylife.util.Utility;
import com.obvevex.busylife.util.fragment.CommonFragment;
import com.obvevex.busylife.util.view.MyListView;
import com.obvevex.busylifeclient.R;

import java.util.ArrayList;

public class OrderDetailFragment extends CommonFragment implements
		View.OnClickListener {

	private TextView mPeople;
	private TextView mPhone;
	private TextView mAddress;
	private TextView mNote;
	private TextView mTime;
	private TextView mShopName;
	private RelativeLayout mStore;
	private MyListView mListView;
	private OrderProAdapter mAdapter;
	private TextView mDeliverFee;
	private TextView mVoucher;
	private TextView mTotal;
	private TextView mNum;
	private RelativeLayout mBuy;
	private String mOrderSn;
	/**
	 * Copy of the last loaded order's products, filled in setData and read by the buy-again click.
	 */
	private ArrayList<Product> mProductList = new ArrayList<Product>();
	private TextView mSn;
	/**
	 * Null until a response is cast to Order; while it stays null, setData shows the no-data
	 * label.
	 */
	private Order mOrder = null;
	private TextView mTvNoData;
	private final int MSG_DATA = 0x0101;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The intent must carry the order number as a String under ORDER_ID; requestData sends it
		// unchanged as orderno.
		mOrderSn = getActivity().getIntent().getStringExtra(
				IntentBundleKey.ORDER_ID);
		// The request starts before onCreateView, so results must not touch views directly; they
		// reach setData through mDetailHandler instead.
		startReqTask(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_order_detail, container,
				false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Calls emptyDishes on the shared ShopCar singleton each time this view is destroyed, not
		// only when the fragment itself ends.
		ShopCar.getShopCar().emptyDishes();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Writes a fixed key/value pair into the saved state before the superclass saves it, so
		// the bundle is never empty.
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY",
				"WORKAROUND_FOR_BUG_19917_VALUE");
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		onInitView(view);
	}

	private void onInitView(View view) {
		mTvNoData = (TextView) view.findViewById(R.id.detail_tv_no_data);
		// Tapping the no-data label sends the request again.
		mTvNoData.setOnClickListener(this);
		mTime = (TextView) view.findViewById(R.id.detail_time);
		mSn = (TextView) view.findViewById(R.id.detail_sn);
		mPeople = (TextView) view.findViewById(R.id.detail_people);
		mPhone = (TextView) view.findViewById(R.id.detail_phone);
		mAddress = (TextView) view.findViewById(R.id.detail_address);
		mNote = (TextView) view.findViewById(R.id.detail_note);
		mShopName = (TextView) view.findViewById(R.id.detail_shop_name);
		mStore = (RelativeLayout) view.findViewById(R.id.detail_shop);
		mListView = (MyListView) view.findViewById(R.id.detail_list);
		mDeliverFee = (TextView) view.findViewById(R.id.detail_free);
		mVoucher = (TextView) view.findViewById(R.id.detail_voucher);
		mTotal = (TextView) view.findViewById(R.id.detail_price);
		mNum = (TextView) view.findViewById(R.id.detail_num);
		mBuy = (RelativeLayout) view.findViewById(R.id.detail_buy_again);
		mBuy.setOnClickListener(this);
		
		mStore.setOnClickListener(this);
	}

	@Override
	public void requestData() {
		RequestParam param = new RequestParam();
		HttpURL url = new HttpURL();
		url.setmBaseUrl("http://203.0.113.1/api/order/detail");
		// The principal is the id of the user held by SharePreferenceUtils, converted to a string.
		url.setmGetParamPrefix("principal").setmGetParamValues(
				SharePreferenceUtils.getInstance(getActivity()).getUser()
						.getId() + "");
		url.setmGetParamPrefix("orderno").setmGetParamValues(mOrderSn);
		param.setmHttpURL(url);
		param.setmParserClassName(OrderDetailParser.class.getName());
		RequestManager.getRequestData(getActivity(),
				createMyReqSuccessListener(), createMyReqErrorListener(), param);

	}

	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {

			@Override
			public void onResponse(Object object) {
				// A response arriving after the fragment lost its activity or was detached is
				// dropped.
				if(getActivity() == null || isDetached()){
					return;
				}
				AppLog.Logd(object.toString());
				if(isDetached()) {
					return;
				}
				mLoadHandler.removeMessages(2307);
				mLoadHandler
						.sendEmptyMessage(2307);
				// A result that is not an Order throws ClassCastException before the assignment.
				// mOrder then keeps its earlier value, and setData shows that order, or the
				// no-data label if none loaded yet.
				try {
					mOrder = (Order) object;
				} catch (Exception e) {
					e.printStackTrace();
				}

				// setData runs as a separate handler message rather than inside this callback;
				// removing first keeps only one MSG_DATA queued.
				mDetailHandler.removeMessages(MSG_DATA);
				mDetailHandler.sendEmptyMessage(MSG_DATA);
			}
		};
	}

	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				if(getActivity() == null || isDetached()){
					return;
				}
				// Errors only end the loading state; mOrder and the views stay as they were, so an
				// earlier order remains on screen.
				mLoadHandler.removeMessages(2307);
				mLoadHandler
						.sendEmptyMessage(2307);
				AppLog.Loge(" data failed to load" + error.getMessage());
			}
		};
	}

	/**
	 * Built with the no-argument constructor, so it handles messages on the looper of the thread
	 * that creates the fragment; only MSG_DATA triggers work.
	 */
	public Handler mDetailHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_DATA:
				setData();
				break;
			}
		};
	};

	private void setData() {
		if (mOrder != null) {
			mTvNoData.setVisibility(View.GONE);
			// Only ORDER_TAKE shows the store row. The four other listed codes hide it, and an
			// unlisted code leaves its visibility unchanged.
			if (mOrder.getmSystem() == Constant.ORDER_TAKE) {
				mStore.setVisibility(View.VISIBLE);
			} else if (mOrder.getmSystem() == Constant.ORDER_FRESH) {
				mStore.setVisibility(View.GONE);
			} else if (mOrder.getmSystem() == Constant.ORDER_NURSE) {// 保姆
				mStore.setVisibility(View.GONE);
			} else if (mOrder.getmSystem() == Constant.ORDER_SOFT_STORE) {
				mStore.setVisibility(View.GONE);
			} else if (mOrder.getmSystem() == 5) {// teatime
				mStore.setVisibility(View.GONE);
			}
			Utility.setText(getActivity(), mSn, mOrder.getmNo(),
					R.string.detail_sn, null);
			Utility.setText(getActivity(), mTime, mOrder.getmTime(), -1, null);
			Utility.setText(getActivity(), mPeople, mOrder.getmName(), -1, null);
			Utility.setText(getActivity(), mPhone, mOrder.getmPhone(), -1, null);
			Utility.setText(getActivity(), mAddress, mOrder.getmAddress(),
					R.string.address_text, null);
			Utility.setText(getActivity(), mNote, mOrder.getmNote(),
					R.string.order_note, null);
			Utility.setText(getActivity(), mShopName, mOrder.getmStoreName(),
					-1, null);
			// Fee, voucher and total each pass "0.00" as the last argument to Utility.setText.
			Utility.setText(getActivity(), mDeliverFee, mOrder.getmDeliverFee(),
					R.string.detail_price, "0.00");
			Utility.setText(getActivity(), mVoucher, mOrder.getmVoucher(),
					R.string.detail_voucher, "0.00");
			Utility.setText(getActivity(), mTotal, mOrder.getmPrice(),
					R.string.detail_price, "0.00");
			ArrayList<Product> list = mOrder.getmList();
			if (list != null && list.size() > 0) {
				// Each load builds a new adapter, and mProductList is replaced with the same items
				// for buy again.
				mAdapter = new OrderProAdapter(getActivity(), list);
				mListView.setAdapter(mAdapter);
				mProductList.clear();
				mProductList.addAll(list);
				// Pay ways 1, 2 and 3 pick three string resources, and any other value gets a
				// fixed fallback label. For example, 3 products paid with way 2 show the
				// detail_total text for 3 followed by the way-2 label in parentheses.
				if (mOrder.getmPayWay() == 1) {
					mNum.setText(getString(R.string.detail_total, list.size())
							+ "(" + getString(R.string.take_affirm_order_zhi_fu_bao )
							+ ")");
				} else if (mOrder.getmPayWay() == 2) {
					mNum.setText(getString(R.string.detail_total, list.size())
							+ "(" + getString(R.string.take_affirm_order_wei_xin )
							+ ")");
				} else if (mOrder.getmPayWay() == 3) {
					mNum.setText(getString(R.string.detail_total, list.size())
							+ "(" + getString(R.string.take_affirm_order_huo_dao_fu_kuan)
							+ ")");
				} else{
					mNum.setText(getString(R.string.detail_total, list.size())
							+ "(" + "付款方式未知"
							+ ")");
				}
			} else {
				// With a null or empty list the count reads 0, and the adapter and mProductList
				// are left untouched.
				mNum.setText(getString(R.string.detail_total, 0));
			}
		} else {
			mTvNoData.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_tv_no_data:
			startReqTask(this);
			break;
		case R.id.detail_shop:
			// Does nothing until an order has loaded.
			if (mOrder != null) {
				if (mOrder.getmSystem() == Constant.ORDER_TAKE) {
					// Any exception from converting the store id or opening the screen is printed
					// and ignored.
					try {
						UISkip.toTakeDishListActivity(
								getActivity(),
								Integer.valueOf(mOrder.getmStoreId()),
								mOrder.getmStoreName(), TakeDishListFragment.MODE_NORMAL);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (mOrder.getmSystem() == Constant.ORDER_FRESH) {
					UISkip.toFreshProductListActivity(getActivity(), Integer.valueOf(mOrder.getmStoreId()), FreshProductListFragment.MODE_NORMAL);
				} else if (mOrder.getmSystem() == Constant.ORDER_NURSE) {// 保姆
					// The nurse and teatime screens take no store id.
					UISkip.toNurseHomeActivity(getActivity());
				} else if (mOrder.getmSystem() == Constant.ORDER_SOFT_STORE) {
					UISkip.toSoftStoreStoreDetailActivity(getActivity(), Integer.valueOf(mOrder.getmStoreId()));
				} else if (mOrder.getmSystem() == 5) {// teatime
					UISkip.toTeaProductListActivity(getActivity());
				}
			}
			break;
		case R.id.detail_buy_again:
			// Needs a loaded order with at least one copied product; otherwise the add-to-cart
			// error toast is shown.
			if (mProductList != null && mProductList.size() > 0
					&& mOrder != null) {
				// addProductList signals failure by returning false, which shows the same error
				// toast.
				if (ShopCar.getShopCar().addProductList(mProductList)) {
					// After a successful add, the five listed system codes take no further step
					// here. Any other code shows error_for_id after the products were already
					// passed to the cart.
					if (mOrder.getmSystem() == Constant.ORDER_TAKE) {
					} else if (mOrder.getmSystem() == Constant.ORDER_FRESH) {

					} else if (mOrder.getmSystem() == Constant.ORDER_NURSE) {// 保姆

					} else if (mOrder.getmSystem() == Constant.ORDER_SOFT_STORE) {

					} else if (mOrder.getmSystem() == 5) {// teatime

					} else {
						SmartToast.makeText(getActivity(),
								R.string.error_for_id, Toast.LENGTH_SHORT).show();
					}
				} else {
					SmartToast.makeText(getActivity(),
							R.string.error_add_product_to_shop_car,
							Toast.LENGTH_SHORT).show();
				}
			} else {
				SmartToast.makeText(getActivity(),
						R.string.error_add_product_to_shop_car,
						Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}
}
