/*
 * Runs the shop order confirmation screen. It copies the cart's products into a list and fetches
 * the store's details by id to learn the delivery fee and whether invoices are offered. The user
 * then picks an address, a payment type, invoice text and a note, and the order is posted as JSON.
 * Both network requests share one Volley success listener and one error listener, and the success
 * listener tells the two replies apart by the parsed object's type. Submitting needs mStore from
 * the store reply, so an order can be sent only after store details have arrived. After a
 * successful post, PAY_WAY_ZHI_FU_BAO orders go through the inherited onCommitOrder flow, while
 * the other branches open the order page, close the screen and empty the cart.
 */
package com.obvevex.busylife.model.softstore.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvevex.busylife.bean.Order;
import com.obvevex.busylife.bean.Product;
import com.obvevex.busylife.bean.Store;
import com.obvevex.busylife.bean.request.RequestStoreDetail;
import com.obvevex.busylife.bizz.shopcar.ShopCar;
import com.obvevex.busylife.dialog.AffirmDialog;
import com.obvevex.busylife.model.home.bean.Home;
import com.obvevex.busylife.model.mine.activities.AddressManageActivity;
import com.obvevex.busylife.model.mine.bean.AddressManage;
import com.obvevex.busylife.model.softstore.parser.SoftStorePostOrderParser;
import com.obvevex.busylife.model.softstore.parser.SoftStoreStoreDetailParser;
import com.obvevex.busylife.model.take.fragment.TakeFirstOrderVerifyFragment;
import com.obvevex.busylife.net.HttpURL;
import com.obvevex.busylife.net.RequestManager;
import com.obvevex.busylife.net.RequestParam;
import com.obvevex.busylife.util.AppLog;
import com.obvevex.busylife.util.AppManager;
import com.obvevex.busylife.util.Constant;
import com.obvevex.busylife.util.IntentBundleKey;
import com.obvevex.busylife.util.SharePreferenceUtils;
import com.obvevex.busylife.util.SmartToast;
import com.obvevex.busylife.util.UISkip;
import com.obvevex.busylife.util.Utility;
import com.obvevex.busylife.util.adapter.CommonAdapter;
import com.obvevex.busylife.util.adapter.ViewHolder;
import com.obvevex.busylife.util.fragment.OrderPayFragment;
import com.obvevex.busylife.util.view.MyListView;
import com.obvevex.busylifeclient.R;

import java.text.NumberFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * 居家——商店——确认订单
 */
public class SoftStoreAffirmOrderFragment extends OrderPayFragment {

	/**
	 * Payment-type codes, sent as payType in the order JSON; scanOrder accepts only
	 * PAY_WAY_ZHI_FU_BAO, PAY_WAY_HUO_DAO_FU_KUAN and PAY_WAY_ZHAO_REN_DAI_FU.
	 */
	private static final int PAY_WAY_ZHI_FU_BAO = 1;
	private static final int PAY_WAY_WEI_XIN = 2;
	private static final int PAY_WAY_HUO_DAO_FU_KUAN = 3;
	private static final int PAY_WAY_ZHAO_REN_DAI_FU = 4;
	/**
	 * Starting value of payWay, meaning nothing has been chosen yet, so scanOrder rejects it.
	 */
	private static final int PAY_WAY_NORMAL = 256;
	private MyListView mListView;
	private LinearLayout mLlBottomLinear;
	private TextView mTvCount;
	private TextView mTvTotalMoney;
	private TextView mTvCommit;
	private CommonAdapter<Product> mAdapter;
	private LinearLayout mLlAddress;
	private TextView mTvAddress;
	private LinearLayout mLlPayWay;
	private LinearLayout mLlInvoice;
	private LinearLayout mLlNote;
	private TextView mTvPayWay;
	private TextView mTvInvoice;
	private TextView mTvNote;
	private View mVInvoice;
	private LinearLayout mLlDispatchPrice;
	private TextView mTvDispatchPrice;
	private AddressManage mAddressManage;
	/**
	 * Lets the anonymous click listener hand this fragment to UISkip.toAffirmDialog, so the
	 * dialog's reply comes back to onActivityResult here.
	 */
	private SoftStoreAffirmOrderFragment mFragment;
	private Home mHome;
	/**
	 * Holds the last JSON built by getJson; it is only assigned after the whole object is built,
	 * so a throwing build leaves the earlier value (null at first).
	 */
	private String mJson;
	/**
	 * Set only by the store-detail reply; scanOrder refuses to submit while it is null, and
	 * getJson and the order reply read the delivery fee from it.
	 */
	private Store mStore;
	private int payWay = PAY_WAY_NORMAL;
	/**
	 * A copy of the cart's products made in initViews; it backs the list adapter and the
	 * commodities array of the order.
	 */
	private ArrayList<Product> mDatas = new ArrayList<Product>();
	/**
	 * -1 means unknown; requestData refuses to post while userId is not positive, and
	 * requestStoreData skips the request when storeId is -1.
	 */
	private int userId = -1;
	private int storeId = -1;
	private String storeName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHome = Constant.HOME;
		// A missing home only shows a toast; creation carries on.
		if (mHome == null) {
			SmartToast.makeText(getActivity(), R.string.error_for_id, Toast.LENGTH_SHORT).show();
		}
		// With no stored user, userId stays -1 until requestData reads the user again.
		if (SharePreferenceUtils.getInstance(getActivity()).getUser() != null) {
			userId = SharePreferenceUtils.getInstance(getActivity()).getUser()
					.getId();
		}
		// The store id and name come from the host activity's intent; a missing id gives -1 and a
		// missing name gives null, and scanOrder checks both.
		storeId = getActivity().getIntent().getIntExtra(IntentBundleKey.STORE_ID, -1);
		storeName = getActivity().getIntent().getStringExtra(
				IntentBundleKey.STORE_NAME);
		mFragment = this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_soft_store_affirm_order,
				container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Views are bound before the store request starts, because its reply writes to the
		// delivery-fee, invoice and total views.
		initHeader();
		initViews(view);
		requestStoreData();
	}

	private void initHeader() {
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
		setTitleText(R.string.soft_store_affirm_order);
	}

	private void initViews(View view) {
		// The cart's products are copied once, so later cart changes don't reach this screen's
		// list.
		ArrayList<Product> list = (ArrayList<Product>) ShopCar.getShopCar()
				.getShopDishList();
		if (list != null) {
			mDatas.addAll(list);
		}
		mLlBottomLinear = (LinearLayout) view
				.findViewById(R.id.soft_store_affirm_order_bottom_linear);
		mTvCount = (TextView) view
				.findViewById(R.id.soft_store_affirm_order_count);
		mTvTotalMoney = (TextView) view
				.findViewById(R.id.soft_store_affirm_order_total_money);
		mTvCommit = (TextView) view
				.findViewById(R.id.soft_store_affirm_order_commit);
		// Every clickable row gets a listener from getClickListener, which routes the click by
		// view id.
		mTvCommit.setOnClickListener(getClickListener());

		// 地址
		mLlAddress = (LinearLayout) view
				.findViewById(R.id.soft_store_affirm_order_ll_address);
		mLlAddress.setOnClickListener(getClickListener());
		mTvAddress = (TextView) view
				.findViewById(R.id.soft_store_affirm_order_tv_address);
		// 支付方式
		mLlPayWay = (LinearLayout) view
				.findViewById(R.id.soft_store_affirm_order_ll_pay_way);
		mLlPayWay.setOnClickListener(getClickListener());
		mTvPayWay = (TextView) view
				.findViewById(R.id.soft_store_affirm_order_tv_pay_way);
		// 发票
		mLlInvoice = (LinearLayout) view
				.findViewById(R.id.soft_store_affirm_order_ll_invoice);
		mLlInvoice.setOnClickListener(getClickListener());
		mTvInvoice = (TextView) view
				.findViewById(R.id.soft_store_affirm_order_tv_invoice);
		mVInvoice = view
				.findViewById(R.id.soft_store_affirm_order_invoice_view);
		// 备注
		mLlNote = (LinearLayout) view
				.findViewById(R.id.soft_store_affirm_order_ll_note);
		mLlNote.setOnClickListener(getClickListener());
		mTvNote = (TextView) view
				.findViewById(R.id.soft_store_affirm_order_tv_note);
		// 配送费
		mLlDispatchPrice = (LinearLayout) view
				.findViewById(R.id.soft_store_affirm_order_ll_dispatch_price);
		mLlDispatchPrice.setOnClickListener(getClickListener());
		mTvDispatchPrice = (TextView) view
				.findViewById(R.id.soft_store_affirm_order_tv_dispatch_price);

		mListView = (MyListView) view
				.findViewById(R.id.soft_store_affirm_order_list);
		mAdapter = new CommonAdapter<Product>(getActivity(), mDatas,
				R.layout.item_soft_store_affirm_order) {

			@Override
			public void convert(ViewHolder holder, Product item, int position) {
				holder.setText(R.id.soft_store_affirm_order_item_name,
						item.getmName());
				holder.setText(R.id.soft_store_affirm_order_item_price, "￥"
						+ item.getmPrice());
			}
		};
		mListView.setAdapter(mAdapter);
		// Shows the bare cart total with at most three decimals, for example 12.3456 as 12.346.
		// The store reply later replaces it with the total plus delivery fee, rounded by
		// Utility.dot2.
		NumberFormat moneyFormat = NumberFormat.getNumberInstance();
		moneyFormat.setMaximumFractionDigits(3);
		mTvTotalMoney.setText((getString(R.string.money))
				+ moneyFormat.format(ShopCar.getShopCar().getTotalPrice()));
		mTvCount.setText(ShopCar.getShopCar().getShopAmountSum() + "");
	}

	private View.OnClickListener getClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.soft_store_affirm_order_commit:// 点击提交订单
					// scanOrder shows its own message for the first failed check, so requestData
					// runs only when every check passes.
					if (scanOrder()) {
						requestData();
					}
					break;
				case R.id.soft_store_affirm_order_ll_address:// 点击地址
					Intent intent = new Intent(getActivity(),
							AddressManageActivity.class);
					intent.putExtra(IntentBundleKey.ADDRESS_EXTRA, Constant.ADDRESS_INTENT);
					// The chosen address comes back in onActivityResult, which matches it by
					// resultCode rather than by this request code.
					startActivityForResult(intent, Constant.ADDRESS_INTENT);
					break;
				case R.id.soft_store_affirm_order_ll_pay_way:// 点击支付方式
					selectPayWay();
					break;
				case R.id.soft_store_affirm_order_ll_invoice:// 点击发票
					// onActivityResult matches the dialog's reply by comparing requestCode with
					// the same flag.
					UISkip.toAffirmDialog(mFragment, AffirmDialog.FLAG_INVOICE);
					break;
				case R.id.soft_store_affirm_order_ll_note:// 点击备注
					UISkip.toAffirmDialog(mFragment, AffirmDialog.FLAG_NOTE);
					break;
				default:
					break;
				}

			}
		};
	}

	protected void selectPayWay() {
		// The order of items fixes the index that the dialog's onClick receives as which: 0 to 3
		// in this order.
		final CharSequence[] items = { getString(R.string.take_affirm_order_zhi_fu_bao),
				getString(R.string.take_affirm_order_wei_xin), getString(R.string.take_affirm_order_huo_dao_fu_kuan),
				getString(R.string.take_affirm_order_zhao_ren_dai_fu) };
		AlertDialog d = new AlertDialog.Builder(getActivity()).setTitle("选择支付方式")
				.setCancelable(true).setItems(items, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Indexes 1 and 3 only show a toast and leave payWay as it was. This
						// dialog therefore sets only PAY_WAY_ZHI_FU_BAO or
						// PAY_WAY_HUO_DAO_FU_KUAN.
						switch (which) {
						case 0:// 支付宝
							payWay = PAY_WAY_ZHI_FU_BAO;
							mTvPayWay.setText(R.string.take_affirm_order_zhi_fu_bao);
							dialog.dismiss();
							break;
						case 1:// 微信
							SmartToast.makeText_2(getActivity(),"暂不支持微信支付",Toast.LENGTH_SHORT).show();
							dialog.dismiss();
							break;
						case 2:// 货到付款
							payWay = PAY_WAY_HUO_DAO_FU_KUAN;
							mTvPayWay.setText(R.string.take_affirm_order_huo_dao_fu_kuan);
							dialog.dismiss();
							break;
						case 3:// 找人代付
							SmartToast.makeText_2(getActivity(),"暂不支持找人代付",Toast.LENGTH_SHORT).show();
							dialog.dismiss();
							break;
						default:
							break;
						}
					}
				}).create();
		d.show();
	}

	/**
	 * Runs the checks in a fixed order: address, payment type, store id and name, logged-in user,
	 * then store details. The first failing check shows its message and the method returns false;
	 * true means getJson can safely read mAddressManage and mStore.
	 */
	protected boolean scanOrder() {
		boolean check = false;
		if (mAddressManage == null) {
			SmartToast.makeText(getActivity(), R.string.error_no_address, Toast.LENGTH_SHORT)
					.show();
		} else if (payWay != PAY_WAY_HUO_DAO_FU_KUAN
				&& payWay != PAY_WAY_ZHAO_REN_DAI_FU
				&& payWay != PAY_WAY_ZHI_FU_BAO) {
			SmartToast.makeText(getActivity(), R.string.error_no_pay_way, Toast.LENGTH_SHORT)
					.show();
		} else if (storeId <= 0 || TextUtils.isEmpty(storeName)) {
			SmartToast.makeText(getActivity(), R.string.error_for_id, Toast.LENGTH_SHORT).show();
		} else if (SharePreferenceUtils.getInstance(getActivity()).getUser() == null) {
			// With no logged-in user, the verification screen opens instead of a toast. The check
			// still fails, so the user must press commit again afterwards.
			UISkip.toTakeFirstOrderVerifyActivity(getActivity(), TakeFirstOrderVerifyFragment.TYPE_SOFT, 0, 0);
		} else if (mStore == null) {
			SmartToast.makeText(getActivity(), R.string.error_for_id, Toast.LENGTH_SHORT).show();
		} else {
			check = true;
		}

		return check;
	}

	/**
	 * Builds the order JSON from the address id, the store's delivery fee, the circle id, one
	 * commodity object per non-null product, the payment type, the seller id and name, the
	 * invoice, the remark and the total. Any exception is printed and the previous mJson is
	 * returned, which is null if no build has succeeded yet.
	 */
	private CharSequence getJson() {
		try {
			JSONStringer jsonStringer = new JSONStringer();
			jsonStringer.object();

			jsonStringer.key("system");
			jsonStringer.value(Constant.ORDER_SOFT_STORE);

			jsonStringer.key("addressId");
			jsonStringer.value(mAddressManage.getmId());

			jsonStringer.key("deliveryFee");
			jsonStringer.value(mStore.getmDeliverFee());

			jsonStringer.key("circleId");
			jsonStringer.value(SharePreferenceUtils.getInstance(getActivity()).getCircleId());

			jsonStringer.key("commodities");
			JSONArray array = new JSONArray();
			for (int i = 0; i < mDatas.size(); i++) {
				Product product = mDatas.get(i);
				// Null entries in the product list are skipped, so the commodities array can be
				// shorter than mDatas.
				if (product != null) {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("id", product.getmId());
					jsonObject.put("count", product.getmAmount());
					jsonObject.put("name", product.getmName());
					jsonObject.put("price", product.getmPrice());
					jsonObject.put("recommend", product.isRecommend());
					array.put(jsonObject);
				}
			}
			jsonStringer.value(array);

			jsonStringer.key("payType");
			jsonStringer.value(payWay);

			jsonStringer.key("sellerId");
			jsonStringer.value(storeId);

			jsonStringer.key("sellerName");
			jsonStringer.value(storeName);
			
			jsonStringer.key("invoice");
			// While the invoice row still shows its placeholder text, an empty invoice is sent;
			// otherwise the text set from the invoice dialog is sent.
			if(mTvInvoice.getText().equals(getString(R.string.soft_store_affirm_order_invoice_sub))){
				jsonStringer.value("");
			}else{
				jsonStringer.value(mTvInvoice.getText());
			}
			
			jsonStringer.key("remark");
			// The note works the same way: its placeholder text is sent as an empty remark.
			if(!mTvNote.getText().equals(getString(R.string.take_affirm_order_note_sub))){
				jsonStringer.value(mTvNote.getText());
			}else{
				jsonStringer.value("");
			}

			jsonStringer.key("totalFee");
			// The total is the cart total plus the delivery fee cast to float; for example, a cart
			// of 20.5 with a fee of 5 sends 25.5.
			jsonStringer.value(ShopCar.getShopCar().getTotalPrice()
					+ (float) mStore.getmDeliverFee());

			jsonStringer.endObject();
			mJson = jsonStringer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mJson;
	}

	@Override
	public void requestData() {
		// the user may have logged in (SMS, type 20) since the screen opened
		if (SharePreferenceUtils.getInstance(getActivity()).getUser() != null)
			userId = SharePreferenceUtils.getInstance(getActivity()).getUser().getId();
		// getJson is called here, so mJson is rebuilt from the current state before each post.
		if (TextUtils.isEmpty(getJson())) {
			SmartToast.makeText(
					getActivity(), R.string.error_on_create_order, Toast.LENGTH_SHORT).show();
			return;
		}else if(userId <= 0){
			SmartToast.makeText(
					getActivity(), R.string.error_for_id, Toast.LENGTH_SHORT).show();
		} else {
			// Commit is disabled while the post is in flight; the order reply and the error
			// listener enable it again.
			mTvCommit.setEnabled(false);
			SmartToast.makeText(getActivity(), R.string.posting_order, Toast.LENGTH_SHORT)
					.show();
			HttpURL url = new HttpURL();
			url.setmBaseUrl("http://203.0.113.10/api/vshop/order/buy");
			// The user id and the order JSON travel as the principal and vshopOrder parameters of
			// a POST request.
			url.setmGetParamPrefix("principal").setmGetParamValues(
					userId + "");
			url.setmGetParamPrefix("vshopOrder").setmGetParamValues(
					mJson);

			RequestParam param = new RequestParam();
			param.setmHttpURL(url);
			param.setPostRequestMethod();
			// This parser's result reaches the success listener and is handled in its Order
			// branch.
			param.setmParserClassName(SoftStorePostOrderParser.class.getName());
			RequestManager.getRequestData(getActivity(),
					createMyReqSuccessListener(), createMyReqErrorListener(),
					param);
		}
	}

	private void requestStoreData() {
		// With no store id, mLoadHandler gets the same message 2307 that a successful reply sends,
		// and no request is made.
		if (storeId == -1) {
			mLoadHandler.removeMessages(2307);
			mLoadHandler.sendEmptyMessage(2307);
			SmartToast.makeText(getActivity(), R.string.error_for_id, Toast.LENGTH_SHORT).show();
		} else {
			HttpURL url = new HttpURL();
			url.setmBaseUrl("http://203.0.113.10/api/vshop/shop/" + storeId);
			RequestParam param = new RequestParam();
			param.setmHttpURL(url);
			// This parser's result is handled in the success listener's RequestStoreDetail branch.
			param.setmParserClassName(SoftStoreStoreDetailParser.class
					.getName());
			RequestManager.getRequestData(getActivity(),
					createMyReqSuccessListener(), createMyReqErrorListener(),
					param);
		}
	}

	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				// Replies can arrive after the fragment has left its activity; returning early
				// keeps views and getActivity from being used then.
				if (getActivity() == null || isDetached()) {
					return;
				}
				mLoadHandler.removeMessages(2307);
				mLoadHandler.sendEmptyMessage(2307);
				if (object instanceof Order) {
					final Order o = (Order) object;
					// An order with an empty id counts as a failed post and only shows an error
					// toast.
					if (!TextUtils.isEmpty(o.getmId())) {
						mTvCommit.setEnabled(true);
						SmartToast.makeText(getActivity(),
								R.string.post_order_success, Toast.LENGTH_SHORT).show();
						if (payWay == PAY_WAY_ZHI_FU_BAO) {// 支付宝支付
							// The amount charged is the cart total plus the delivery fee, rounded
							// by Utility.dot2; for example, 20.5 plus 5 gives dot2(25.5). The
							// order page opens and the screen closes only once the PayCallBack
							// reports success.
							onCommitOrder(210, o.getmId(),
									Utility.dot2(ShopCar.getShopCar().getTotalPrice()
											+ mStore.getmDeliverFee()),
									mStore.getmName(), new PayCallBack() {
										@Override
										public void onPaySuccess() {
													UISkip.toMyOrderActivity(
															getActivity(),
															o.getmId(), false);
													finishAffirmActivity();
										}
									});
						} else if (payWay == PAY_WAY_ZHAO_REN_DAI_FU) {// 找人代付
							UISkip.toMyOrderActivity(getActivity(),
									o.getmId(), false);
							finishAffirmActivity();
						} else if (payWay == PAY_WAY_WEI_XIN) {// 微信支付
						} else {// 货到付款
							// This branch covers PAY_WAY_HUO_DAO_FU_KUAN, the only other value
							// scanOrder lets through.
							UISkip.toMyOrderActivity(getActivity(),
									o.getmId(), false);
							finishAffirmActivity();
						}
					} else {
						SmartToast.makeText(getActivity(),
								R.string.error_for_post_order, Toast.LENGTH_SHORT).show();
					}
				} else if (object instanceof RequestStoreDetail) {
					RequestStoreDetail rs = (RequestStoreDetail) object;
					if (rs == null) {
						return;
					}
					// A reply without a store changes nothing, so mStore stays null and scanOrder
					// keeps blocking the commit.
					Store s = rs.getmStore();
					if (s != null) {
						mStore = s;
						mTvDispatchPrice.setText("￥" + s.getmDeliverFee());
						// When the store offers no invoices, the invoice row and its divider are
						// hidden, so the placeholder stays and getJson sends an empty invoice.
						if (s.isSupportInvoice()) {
							mLlInvoice.setVisibility(View.VISIBLE);
							mVInvoice.setVisibility(View.VISIBLE);
						} else {
							mLlInvoice.setVisibility(View.GONE);
							mVInvoice.setVisibility(View.GONE);
						}
						if (mStore != null) {
							// The total now includes the delivery fee; for example, a cart of 30
							// with a fee of 4.5 shows ￥ followed by Utility.dot2(34.5).
							mTvTotalMoney
									.setText("￥"
											+ Utility.dot2(ShopCar.getShopCar()
													.getTotalPrice() + mStore
													.getmDeliverFee()));
							mTvDispatchPrice.setText("￥"
									+ mStore.getmDeliverFee());
						}else{
							mTvTotalMoney.setText("￥" + ShopCar.getShopCar().getTotalPrice());
						}
					}
				}
			}
		};
	}

	/**
	 * The activity is finished through AppManager first, and then the shared cart is emptied. Both
	 * order reply branches call this only after an order id has come back.
	 */
	protected void finishAffirmActivity() {
		AppManager.getAppManager().finishActivity(getActivity());
		ShopCar.getShopCar().emptyDishes();
	}

	/**
	 * One error listener serves both the store request and the order post. Either way it enables
	 * commit again and shows the order-post error toast.
	 */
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
				mTvCommit.setEnabled(true);
				SmartToast.makeText(getActivity(), R.string.error_for_post_order,
						Toast.LENGTH_SHORT).show();
			}
		};
	}

	@SuppressWarnings("unused")
	private void setData() {

		mTvCommit.setText("确认提交");
		mTvCount.setText("99");
		mTvTotalMoney.setText("￥5550.00");
		for (int i = 0; i < 9; i++) {
			mDatas.add(new Product());
		}
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The address reply is recognised by resultCode alone; the chosen AddressManage is read
		// from the extra, and its name is shown.
		if (resultCode == Constant.ADDRESS_SUCCESS) {
			mAddressManage = (AddressManage) data
					.getSerializableExtra(IntentBundleKey.ADDRESS_EXTRA);
			if (mAddressManage != null) {
				mTvAddress.setText(mAddressManage.getmName());
			}
		}
		if (requestCode == AffirmDialog.FLAG_NOTE) {// 备注
			if (resultCode == Activity.RESULT_OK && data != null) {
				// The note shown is the tips extra followed directly by the edited text; getJson
				// later sends this as the remark.
				mTvNote.setText(data
						.getStringExtra(IntentBundleKey.AFFIRM_TIPS)
						+ data.getStringExtra(IntentBundleKey.AFFIRM_EDIT_CONTENT));

			}
		}
		if (requestCode == AffirmDialog.FLAG_INVOICE) {// 发票
			if (resultCode == Activity.RESULT_OK && data != null) {
				// Replacing the placeholder with the entered text makes getJson send it as the
				// invoice.
				mTvInvoice.setText(data
						.getStringExtra(IntentBundleKey.AFFIRM_EDIT_CONTENT));

			}
		}
	}
}
