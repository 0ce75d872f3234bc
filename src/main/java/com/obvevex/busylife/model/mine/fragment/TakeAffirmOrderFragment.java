/*
 * Confirms and submits a delivery order, then starts payment. onCreate picks the mode: with no
 * ORDER_ID extra it is takeout mode, taking the store id from STORE_ID and the items from the
 * shopping cart; otherwise the ORDER_ID value is used as the id. It then fetches store details.
 * Choosing an address in onActivityResult fetches the delivery fee, and a voucher changes the
 * shown total. One success listener serves every request and acts on the type of the parsed
 * result. On commit, scanOrder validates, postOrder sends the JSON built by getJson, and a
 * returned Order with an id starts Alipay payment.
 */
package com.obvevex.busylife.model.mine.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvevex.busylife.bean.Order;
import com.obvevex.busylife.bean.Product;
import com.obvevex.busylife.bean.Store;
import com.obvevex.busylife.bean.User;
import com.obvevex.busylife.bean.request.RequestStoreDetail;
import com.obvevex.busylife.bizz.shopcar.ShopCar;
import com.obvevex.busylife.dialog.AffirmDialog;
import com.obvevex.busylife.model.mine.activities.AddressManageActivity;
import com.obvevex.busylife.model.mine.activities.VoucherActivity;
import com.obvevex.busylife.model.mine.bean.AddressManage;
import com.obvevex.busylife.model.mine.bean.Voucher;
import com.obvevex.busylife.model.mine.parser.TakeRestaurantDetailParser;
import com.obvevex.busylife.model.take.bean.SendPrice;
import com.obvevex.busylife.model.take.fragment.TakeFirstOrderVerifyFragment;
import com.obvevex.busylife.model.take.parser.SendPriceParser;
import com.obvevex.busylife.model.take.parser.TakePostOrderParser;
import com.obvevex.busylife.net.HttpURL;
import com.obvevex.busylife.net.RequestManager;
import com.obvevex.busylife.net.RequestParam;
import com.obvevex.busylife.net.URLString;
import com.obvevex.busylife.util.AppLog;
import com.obvevex.busylife.util.Constant;
import com.obvevex.busylife.util.IntentBundleKey;
import com.obvevex.busylife.util.ManagerListener;
import com.obvevex.busylife.util.SharePreferenceUtils;
import com.obvevex.busylife.util.SmartToast;
import com.obvevex.busylife.util.UISkip;
import com.obvevex.busylife.util.adapter.CommonAdapter;
import com.obvevex.busylife.util.adapter.ViewHolder;
import com.obvevex.busylife.util.fragment.OrderPayFragment;
import com.obvevex.busylife.util.view.MyListView;
import com.obvevex.busylife.util.view.TimeDialog;
import com.obvevex.busylifeclient.R;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

public class TakeAffirmOrderFragment extends OrderPayFragment implements ManagerListener.spinnerClickListener {
	/**
	 * Means that no pay way has been chosen yet; scanOrder rejects it, so the user must pick one
	 * in selectPayWay before the order can be posted.
	 */
	private static final int PAY_WAY_NORMAL = 256;
	private static final int PAY_WAY_ZHI_FU_BAO = 1;
	private static final int PAY_WAY_WEI_XIN = 2;
	private static final int PAY_WAY_HUO_DAO_FU_KUAN = 3;
	private static final int PAY_WAY_ZHAO_REN_DAI_FU = 4;
	private TextView mTvOrderCount;
	private TextView mTvTotalMoney;
	private TextView mTvCommit;
	private LinearLayout mLlAddress;// 配送地址
	private TextView mTvAddress;
	private LinearLayout mLlArriveTime;// 送达时间
	private TextView mTvArriveTime;
	private LinearLayout mLlDispatchPrice;// 配送费用
	private TextView mTvDispatchPrice;
	private LinearLayout mLlNote;// 备注
	private TextView mTvNote;
	private LinearLayout mLlUseOffset;// 使用抵用券
	private TextView mTvUseOffset;
	private LinearLayout mLlInvoice;// 发票
	private TextView mTvInvoice;
	private View mVInvoice;
	private LinearLayout mLlPayWay;// 支付方式
	private TextView mTvPayWay;
	private CheckBox mCbSupervisor;// 帮监管
	private MyListView mListView;
	private String storeId = null;
	/**
	 * Stays -1 when no user is saved, and is sent as-is in the principal parameter of every
	 * request.
	 */
	private int userId = -1;
	private int categoryId;
	/**
	 * Shared with mAdapter, so the list shows it and getJson serializes it as the commodities
	 * array.
	 */
	private ArrayList<Product> mDatas = new ArrayList<Product>();
	private CommonAdapter<Product> mAdapter;
	private SendPrice mSendPrice;
	private AddressManage mAddressManage;
	private Store mStore;
	private int payWay = PAY_WAY_NORMAL;
	private Voucher mVoucher;
	/**
	 * Kept so the anonymous click listener can pass the fragment itself to UISkip.toAffirmDialog.
	 */
	private TakeAffirmOrderFragment mFragment;
	/**
	 * Filled by getJson and read by postOrder to decide whether a request can be sent.
	 */
	private String mJson;
	private RelativeLayout mTakeNumLayout;//增加人数选择 的整布局
	private boolean isTake;// 外卖下单：由 STORE_ID 进入，订单内容为购物车
	/**
	 * Registers for time-selection callbacks; onDestroy removes this registration, so the two must
	 * stay paired.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ManagerListener.newManagerListener().onRegisterSpinnerClickListener(this);
		storeId = getActivity().getIntent().getStringExtra(IntentBundleKey.ORDER_ID);
		// The mode is fixed here once and chooses endpoints, parsers and request parameter names
		// for the whole lifetime of the fragment.
		isTake = storeId == null;
		if (isTake) {
			// When the STORE_ID extra is missing, the id becomes the string "-1" rather than null.
			storeId = getActivity().getIntent().getIntExtra(IntentBundleKey.STORE_ID, -1) + "";
			if (ShopCar.getShopCar().getShopDishList() != null) {
				// Copies the cart's current items into mDatas; later changes to the cart are not
				// reflected in this list.
				mDatas.addAll(ShopCar.getShopCar().getShopDishList());
			}
		}
		categoryId = getActivity().getIntent().getIntExtra(IntentBundleKey.CATEGORY_ID, 0);
		User user = SharePreferenceUtils.getInstance(getActivity()).getUser();
		if (user != null) {
			userId = user.getId();
		}
		mFragment = this;
		// Issued before the view exists; the reply arrives asynchronously through
		// createMyReqSuccessListener.
		requestStore();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_take_affirm_order, container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initHeader();
		initViews(view);
	}

	private void initHeader() {
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
		setTitleText(R.string.take_affirm_order);
	}

	private void initViews(View view) {
		mTvOrderCount = (TextView) view.findViewById(R.id.take_affirm_order_count);
		mTvTotalMoney = (TextView) view.findViewById(R.id.take_affirm_order_total_money);
		mTvCommit = (TextView) view.findViewById(R.id.take_affirm_order_commit);
		mTvCommit.setOnClickListener(getClickListener());

		mLlAddress = (LinearLayout) view.findViewById(R.id.take_affirm_order_linear_address);
		mLlAddress.setOnClickListener(getClickListener());
		mTvAddress = (TextView) view.findViewById(R.id.take_affirm_order_tv_address);

		mLlArriveTime = (LinearLayout) view.findViewById(R.id.take_affirm_order_linear_arrive_time);
		mLlArriveTime.setOnClickListener(getClickListener());
		mTvArriveTime = (TextView) view.findViewById(R.id.take_affirm_order_tv_arrive_time);

		mLlDispatchPrice = (LinearLayout) view.findViewById(R.id.take_affirm_order_linear_dispatch_price);
		mLlDispatchPrice.setOnClickListener(getClickListener());
		mTvDispatchPrice = (TextView) view.findViewById(R.id.take_affirm_order_tv_dispatch_price);

		mLlNote = (LinearLayout) view.findViewById(R.id.take_affirm_order_linear_note);
		mLlNote.setOnClickListener(getClickListener());
		mTvNote = (TextView) view.findViewById(R.id.take_affirm_order_tv_note);

		mLlUseOffset = (LinearLayout) view.findViewById(R.id.take_affirm_order_linear_use_offset);
		mLlUseOffset.setOnClickListener(getClickListener());
		mTvUseOffset = (TextView) view.findViewById(R.id.take_affirm_order_tv_use_offset);

		mLlInvoice = (LinearLayout) view.findViewById(R.id.take_affirm_order_linear_invoice);
		mLlInvoice.setOnClickListener(getClickListener());
		mTvInvoice = (TextView) view.findViewById(R.id.take_affirm_order_tv_invoice);
		mVInvoice = view.findViewById(R.id.take_affirm_order_view_invoice);

		mLlPayWay = (LinearLayout) view.findViewById(R.id.take_affirm_order_linear_pay_way);
		mLlPayWay.setOnClickListener(getClickListener());
		mTvPayWay = (TextView) view.findViewById(R.id.take_affirm_order_tv_pay_way);

		mCbSupervisor = (CheckBox) view.findViewById(R.id.take_affirm_order_cb_supervisor);
		view.findViewById(R.id.take_affirm_order_iv_supervisor_intro).setOnClickListener(getClickListener());
		// Outside takeout mode the whole supervisor row is hidden, so the user cannot tick it
		// there.
		if (!isTake) {
			((View) mCbSupervisor.getParent()).setVisibility(View.GONE);
		}

		mListView = (MyListView) view.findViewById(R.id.take_affirm_order_listview);
		mAdapter = new CommonAdapter<Product>(getActivity(), mDatas, R.layout.item_take_affirm_order) {
			@Override
			public void convert(ViewHolder helper, Product item, int position) {
				helper.setText(R.id.take_affirm_order_item_name, item.getmName());
				helper.setText(R.id.take_affirm_order_item_price, "￥" + item.getmPrice());
				helper.setText(R.id.take_affirm_order_item_count, "x" + item.getmAmount());
			}
		};
		mListView.setAdapter(mAdapter);
		// Initial total and count come straight from the cart, without fee or voucher; getTotal
		// replaces the total once either is known.
		mTvTotalMoney.setText("￥" + ShopCar.getShopCar().getTotalPrice());
		mTvOrderCount.setText(ShopCar.getShopCar().getShopAmountSum() + "");
		mTakeNumLayout = (RelativeLayout) view.findViewById(R.id.tyrant_take_num);
		// INVISIBLE rather than GONE, so the layout still reserves this row's space.
		mTakeNumLayout.setVisibility(View.INVISIBLE);
	}

	private View.OnClickListener getClickListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.take_affirm_order_commit:
					// postOrder runs only after every check in scanOrder passes.
					if (scanOrder()) {
						postOrder();
					}
					break;
				case R.id.take_affirm_order_linear_address:
					Intent intent = new Intent(getActivity(), AddressManageActivity.class);
					intent.putExtra(IntentBundleKey.ADDRESS_EXTRA, Constant.ADDRESS_INTENT);
					startActivityForResult(intent, Constant.ADDRESS_INTENT);
					break;
				case R.id.take_affirm_order_linear_arrive_time:
					ArrayList<String> times = getTime();
					// getTime returns nothing from 22:00 onward, and then no dialog is shown and
					// the current text is kept.
					if(times.size()>0){
						new TimeDialog(getActivity(), times).show();
						// Shows the earliest slot as a default as soon as the dialog opens.
						mTvArriveTime.setText(times.get(0));
					}
					break;
				case R.id.take_affirm_order_linear_use_offset:
					Intent voucherIntent = new Intent(getActivity(), VoucherActivity.class);
					voucherIntent.putExtra(IntentBundleKey.VOUCHER, Constant.VOUCHER_INTENT);
					startActivityForResult(voucherIntent, Constant.VOUCHER_INTENT);
					break;
				case R.id.take_affirm_order_linear_pay_way:
					selectPayWay();
					break;
				case R.id.take_affirm_order_linear_note:
					UISkip.toAffirmDialog(mFragment, AffirmDialog.FLAG_NOTE);
					break;
				case R.id.take_affirm_order_linear_invoice:
					UISkip.toAffirmDialog(mFragment, AffirmDialog.FLAG_INVOICE);
					break;
				case R.id.take_affirm_order_iv_supervisor_intro:
					UISkip.toSupervisorIntroActivity(getActivity());
					break;
				default:
					break;
				}
			}
		};
	}

	protected void postOrder() {
		getJson();
		// Also catches the case where getJson threw before assigning mJson for the first time.
		if (TextUtils.isEmpty(mJson)) {
			SmartToast.makeText(getActivity(), R.string.error_on_create_order, Toast.LENGTH_SHORT).show();
			return;

		}
		// Blocks repeated submits; the Order branch of the success listener and the error listener
		// turn it back on.
		mTvCommit.setEnabled(false);
		SmartToast.makeText(getActivity(), R.string.posting_order, Toast.LENGTH_SHORT).show();
		HttpURL url = new HttpURL();
		url.setmBaseUrl("http://203.0.113.1/api/department/order/buy");
		url.setmGetParamPrefix("principal").setmGetParamValues(userId + "");
		url.setmGetParamPrefix("departmentOrder").setmGetParamValues(mJson);
		// The id parameter is named by mode: restaurantId in takeout mode, receiveId otherwise.
		url.setmGetParamPrefix(isTake ? "restaurantId" : "receiveId").setmGetParamValues(storeId);
		if (mCbSupervisor.isChecked()) {
			// The supervisor flag is sent only when ticked; otherwise the parameter is absent.
			url.setmGetParamPrefix(URLString.TAKE_POST_ORDER_SUPERVISOR).setmGetParamValues("1");
		}

		RequestParam param = new RequestParam();
		param.setmHttpURL(url);
		param.setPostRequestMethod();// 采用post提交方式
		param.setmParserClassName(TakePostOrderParser.class.getName());
		// Uses the shared listeners; the Order result type separates this reply from the store and
		// fee replies.
		RequestManager.getRequestData(getActivity(), createMyReqSuccessListener(), createMyReqErrorListener(), param);

	}
	private CharSequence getJson() {

		try {
			JSONStringer jsonStringer = new JSONStringer();
			jsonStringer.object();
			jsonStringer.key("system");
			jsonStringer.value(1L);

			jsonStringer.key("addressId");
			// scanOrder has already ensured an address exists before this runs.
			jsonStringer.value(mAddressManage.getmId());
			
			jsonStringer.key("deliveryFee");
			// Reads the fee fetched by requestSendPrice after an address was chosen.
			jsonStringer.value(mSendPrice.getmPrice());
			
			jsonStringer.key("hopeCarry");
			// Sends whatever text the arrive-time row currently shows.
			jsonStringer.value(mTvArriveTime.getText());

			jsonStringer.key("commodities");
			// 商品列表
			JSONArray array = new JSONArray();
			for (int i = 0; i < mDatas.size(); i++) {
				Product p = mDatas.get(i);
				// Null entries are skipped, so the array can be shorter than mDatas.
				if (p != null) {
					JSONObject o = new JSONObject();
					o.put("id", p.getmId());
					o.put("name", p.getmName());
					o.put("price", p.getmPrice());
					o.put("count", p.getmAmount());
					o.put("recommend", p.isRecommend());
					array.put(o);
				}
			}
			jsonStringer.value(array);

			// 商户信息
			if (mStore != null) {
				jsonStringer.key("sellerId");
				jsonStringer.value(mStore.getmId());

				jsonStringer.key("sellerName");
				jsonStringer.value(mStore.getmName());
			}
			//支付信息
			jsonStringer.key("payType");
			jsonStringer.value(payWay);
			//备注
			jsonStringer.key("remark");
			// When the row still shows the placeholder resource text, an empty remark is sent
			// instead.
			if(!mTvNote.getText().equals(getString(R.string.take_affirm_order_note_sub))){
				jsonStringer.value(mTvNote.getText());
			}else{
				jsonStringer.value("");
			}
			//总费用：包括配送费
			jsonStringer.key("totalFee");
			// Cart total plus delivery fee with no voucher deducted, unlike getTotal. With a cart
			// of 30, a fee of 5 and a 10 voucher, this sends 35 while the screen shows 25.
			jsonStringer.value(ShopCar.getShopCar().getTotalPrice()+(float) mSendPrice.getmPrice());
			//发票信息
			jsonStringer.key("invoice");
			if(mTvInvoice.getText().equals(getString(R.string.take_affirm_order_invoice_sub))){
				jsonStringer.value("");
			}else{
				jsonStringer.value(mTvInvoice.getText());
			}
			// 未知
			jsonStringer.key("loadId");
			jsonStringer.value(0L);
			//未知
			jsonStringer.key("firstOrder");
			jsonStringer.value(false);
			//抵用券
			jsonStringer.key("cardId");
			// cardId and cardValue both fall back to 0 when no voucher was chosen.
			if(mVoucher != null){
				
				jsonStringer.value(mVoucher.getmId());
			}else{
				jsonStringer.value(0L);
			}
			//抵用券金额
			jsonStringer.key("cardValue");
			if(mVoucher != null){
				
				jsonStringer.value(mVoucher.getmPrice());
			}else{
				jsonStringer.value(0L);
			}

			jsonStringer.endObject();
			mJson = jsonStringer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mJson;
	}

	protected void selectPayWay() {
		CharSequence[] items = { getString(R.string.take_affirm_order_zhi_fu_bao) };
		// Cancelling the dialog leaves payWay unchanged.
		new AlertDialog.Builder(getActivity()).setTitle("选择支付方式").setCancelable(true)
				.setItems(items, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							// Choosing this sets payWay to 1, which scanOrder accepts and the
							// Order branch of the success listener uses to start payment.
							payWay = PAY_WAY_ZHI_FU_BAO;
							mTvPayWay.setText(R.string.take_affirm_order_zhi_fu_bao);
							dialog.dismiss();
							break;
						case 1:
							payWay = PAY_WAY_HUO_DAO_FU_KUAN;
							mTvPayWay.setText(R.string.take_affirm_order_huo_dao_fu_kuan);
							dialog.dismiss();
							break;
						case 2:
							payWay = PAY_WAY_ZHAO_REN_DAI_FU;
							mTvPayWay.setText(R.string.take_affirm_order_zhao_ren_dai_fu);
							dialog.dismiss();
							break;
						default:
							break;
						}
					}
				}).create().show();
	}

	private boolean scanOrder() {
		// The checks run in order and the first failure decides the outcome: address, then pay
		// way, then saved user, then id.
		boolean canOrder = false;
		if (mAddressManage == null) {
			SmartToast.makeText(getActivity(), R.string.error_no_address, Toast.LENGTH_SHORT).show();
		} else if (payWay != PAY_WAY_HUO_DAO_FU_KUAN && payWay != PAY_WAY_ZHAO_REN_DAI_FU&&payWay != PAY_WAY_ZHI_FU_BAO) {
			SmartToast.makeText(getActivity(), R.string.error_no_pay_way, Toast.LENGTH_SHORT).show();
		} else if (SharePreferenceUtils.getInstance(getActivity()).getUser() == null) {
			// With no saved user, the user is sent to first-order verification instead of posting;
			// storeId must then parse as an integer.
			UISkip.toTakeFirstOrderVerifyActivity(getActivity(), TakeFirstOrderVerifyFragment.TYPE_TAKE,
					Integer.valueOf(storeId), categoryId);
		} else if (storeId == null) {
			SmartToast.makeText(getActivity(), R.string.error_for_id, Toast.LENGTH_SHORT).show();
		} else {
			canOrder = true;
		}
		return canOrder;
	}

	/**
	 * 请求方法
	 */
	@Override
	public void requestData() {

	}

	/**
	 * 请求商家信息
	 */
	public void requestStore() {
		if (storeId == null) {
			SmartToast.makeText(getActivity(), R.string.error_for_id, Toast.LENGTH_SHORT).show();
		} else {
			HttpURL url = new HttpURL();
			// The endpoint depends on the mode, and the store id is also appended to the path in
			// takeout mode.
			url.setmBaseUrl(isTake ? "http://203.0.113.10/api/food/restaurant/" + storeId
					: "http://203.0.113.1/api/profile/lord/receive/use");
			url.setmGetParamPrefix("principal").setmGetParamValues(userId + "");
			url.setmGetParamPrefix("id").setmGetParamValues(storeId + "");

			RequestParam param = new RequestParam();
			param.setmHttpURL(url);
			// Two parsers with the same simple name but different packages: the take-package one
			// in takeout mode, the mine-package one otherwise.
			param.setmParserClassName(isTake ? com.obvevex.busylife.model.take.parser.TakeRestaurantDetailParser.class.getName()
					: TakeRestaurantDetailParser.class.getName());
			RequestManager.getRequestData(getActivity(),  createMyReqSuccessListener(), createMyReqErrorListener(),
					param);
		}
	}

	/**
	 * 请求配送费信息
	 */
	public void requestSendPrice() {
		HttpURL url = new HttpURL();
		url.setmBaseUrl("http://203.0.113.1/api/food/deliver");
		url.setmGetParamPrefix("principal").setmGetParamValues(userId + "");
		// Uses the store id from the fetched details when available, and otherwise falls back to
		// storeId.
		url.setmGetParamPrefix("restaurantId").setmGetParamValues(mStore != null ? mStore.getmId() + "" : storeId);
		// Needs mAddressManage to be set; its only caller, onActivityResult, checks it for null
		// first.
		url.setmGetParamPrefix("addressId").setmGetParamValues(mAddressManage.getmId() + "");

		RequestParam param = new RequestParam();
		param.setmHttpURL(url);
		param.setmParserClassName(SendPriceParser.class.getName());
		RequestManager.getRequestData(getActivity(), createMyReqSuccessListener(), createMyReqErrorListener(),
				param);
	}

	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				// Replies that arrive after the fragment has left its activity are dropped, so
				// views and getActivity are not touched.
				if (getActivity() == null || isDetached()) {
					return;
				}
				// Removing before sending keeps at most one pending message of this code in the
				// handler.
				mLoadHandler.removeMessages(2307);
				mLoadHandler.sendEmptyMessage(2307);
				// The parser class chosen for each request decides which branch runs here.
				if (object instanceof SendPrice) {
					mSendPrice = (SendPrice) object;
					if (mSendPrice != null) {
						mTvDispatchPrice.setText("￥" + mSendPrice.getmPrice());
						// The total is recomputed so the new fee is included.
						mTvTotalMoney.setText("￥" + getTotal());
					}
				} else if (object instanceof RequestStoreDetail) {
					RequestStoreDetail detail = (RequestStoreDetail) object;
					if (detail != null) {
						mStore = detail.getmStore();
						// Outside takeout mode one Product is appended, whose id and name come
						// from the store's close-time and open-time fields, so it becomes part of
						// the list and of the posted commodities.
						if (!isTake) {
							Product pro = new Product();
							pro.setmId( mStore.getmCloseTime());
							pro.setmName(mStore.getmOpenTime());
							mDatas.add(pro);
						}
						// The invoice row and its divider are shown only when the store supports
						// invoices; otherwise both are GONE.
						if (mStore != null && mStore.isSupportInvoice()) {
							mLlInvoice.setVisibility(View.VISIBLE);
							mVInvoice.setVisibility(View.VISIBLE);
						} else {
							mLlInvoice.setVisibility(View.GONE);
							mVInvoice.setVisibility(View.GONE);
						}
					}
				} else if (object instanceof Order) {
					final Order order = (Order)object;
					// Commit is re-enabled for any Order reply, successful or not.
					mTvCommit.setEnabled(true);
					// An empty order id counts as a failed submission.
					if (TextUtils.isEmpty(order.getmId())) {
						SmartToast.makeText(getActivity(), R.string.error_for_post_order, Toast.LENGTH_SHORT).show();
						return;
					}
					SmartToast.makeText(getActivity(), R.string.post_order_success, Toast.LENGTH_SHORT).show();
					if(payWay ==PAY_WAY_ZHI_FU_BAO){
						// The amount charged is getTotal, so a voucher is deducted here even
						// though totalFee in the JSON leaves it out.
						onCommitOrder(111,order.getmId(), getTotal()+"", mStore.getmName(), new PayCallBack() {
							
							@Override
							public void onPaySuccess() {
								AppLog.Loge("dev", "pay is success!");
								if (isTake) {
									// The cart is emptied only in takeout mode, the only mode that
									// read its items.
									ShopCar.getShopCar().emptyDishes();
								}
								// Tells the calling activity the order succeeded before closing
								// this screen.
								getActivity().setResult(Constant.TYRANT_ORDER_SUCCESS);
								getActivity().finish();
							}
						});
					}
				}
			}
		};
	}

	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (getActivity() == null || isDetached()) {
					return;
				}
				AppLog.Loge(" data failed to load" + error.getMessage());
				mLoadHandler.removeMessages(2306);
				mLoadHandler.sendEmptyMessage(2306);
				// Re-enabling commit lets the user retry after any failed request, not only a
				// failed order post.
				mTvCommit.setEnabled(true);
				SmartToast.makeText(getActivity(), R.string.error_for_request, Toast.LENGTH_SHORT).show();
			}
		};
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 收货地址
		if (resultCode == Constant.ADDRESS_SUCCESS) {
			mAddressManage = (AddressManage) data.getSerializableExtra(IntentBundleKey.ADDRESS_EXTRA);
			if (mAddressManage != null) {
				mTvAddress.setText(mAddressManage.getmName());
				// Every new address triggers a fresh delivery-fee request, because the fee depends
				// on the address.
				requestSendPrice();
			}
		}
		// 抵用券
		if(resultCode == Constant.VOUCHER_SUCCESS){
			mVoucher =(Voucher)data.getSerializableExtra(IntentBundleKey.VOUCHER);
			if(mVoucher != null){
				mTvUseOffset.setText("￥"+mVoucher.getmPrice());
				// The total is recomputed so the voucher is deducted.
				mTvTotalMoney.setText("￥"+ getTotal());
			}
		}
		// 发票
		if (requestCode == AffirmDialog.FLAG_INVOICE && resultCode == Activity.RESULT_OK && data != null) {
			mTvInvoice.setText(data.getStringExtra(IntentBundleKey.AFFIRM_EDIT_CONTENT));
		}
		// 添加备注
		if (requestCode == AffirmDialog.FLAG_NOTE && resultCode == Activity.RESULT_OK && data != null) {
			// The stored note is the tip text followed directly by the typed content, with no
			// separator.
			mTvNote.setText(data.getStringExtra(IntentBundleKey.AFFIRM_TIPS)
					+ data.getStringExtra(IntentBundleKey.AFFIRM_EDIT_CONTENT));
		}
	}
	
	/**
	 * 合计：菜品 + 配送费 - 抵用券
	 */
	private float getTotal() {
		// A missing fee or voucher counts as 0. With a cart of 30, a fee of 5 and a voucher of
		// "10" the result is 30 + 5 - 10 = 25.
		return ShopCar.getShopCar().getTotalPrice() + (mSendPrice == null ? 0 : (float) mSendPrice.getmPrice())
				- (mVoucher == null ? 0 : Float.valueOf(mVoucher.getmPrice()));
	}

	private ArrayList<String> getTime(){
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		ArrayList<String> time = new ArrayList<String>();
		// Slots begin at the next whole hour and stop before 23:00. At 20:15 this gives 21:00
		// through 22:50 in 10-minute steps, 12 entries; from 22:00 on the list is empty.
		for(int i = cal.get(Calendar.HOUR_OF_DAY)+1;i < 23 ;i++){
			for( int j = 0; j < 6; j++){
				if(j ==0){
					// Minute 0 is written as ":00" so every slot has two minute digits; the other
					// steps give :10 to :50.
					time.add(new StringBuilder().append(i).append(":00").toString());
				}
				else{
					time.add(new StringBuilder().append(i).append(":").append(j*10).toString());

				}
			}
		}
		return time;
	}


	/**
	 * 选择时间
	 */
	@Override
	public void onClickNotify(String time) {
		AppLog.Loge("dev", time);
		// Replaces the default slot that was set when the time dialog opened.
		mTvArriveTime.setText(time);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the registration made in onCreate.
		ManagerListener.newManagerListener().onUnRegisterSpinnerClickListener(this);
	}
}
