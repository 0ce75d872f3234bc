/*
 * Confirms an afternoon-tea order built from the shopping cart. The user picks an address,
 * delivery slot, ice option, note, voucher and payment way, and the fragment then posts the order
 * and starts payment. onCreate registers the pay listeners and asks the server how many items earn
 * free delivery. onViewCreated fills the item list and totals from ShopCar and loads the default
 * address. showTotalMoney recomputes the total from the cart total, the tea fee in Constant.HOME,
 * the voucher and the free-delivery threshold. Submitting runs scanOrder and then requestData,
 * which builds the body through getJson; the success listener routes to the chosen payment, and
 * the pay listeners open the order page and close the flow.
 */
package com.obvevex.busylife.model.tea.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.obvevex.busylife.bean.Order;
import com.obvevex.busylife.bean.Product;
import com.obvevex.busylife.bean.ResultInfo;
import com.obvevex.busylife.bizz.parser.CommonParser;
import com.obvevex.busylife.bizz.shopcar.ShopCar;
import com.obvevex.busylife.bizz.shopcar.wxpay.WXPaymentImpl;
import com.obvevex.busylife.dialog.AffirmDialog;
import com.obvevex.busylife.model.fresh.parser.FreshPostOrderParser;
import com.obvevex.busylife.model.home.bean.Home;
import com.obvevex.busylife.model.mine.activities.AddressManageActivity;
import com.obvevex.busylife.model.mine.activities.VoucherActivity;
import com.obvevex.busylife.model.mine.bean.AddressManage;
import com.obvevex.busylife.model.mine.bean.Voucher;
import com.obvevex.busylife.model.mine.parser.AddressManageParser;
import com.obvevex.busylife.model.take.fragment.TakeFirstOrderVerifyFragment;
import com.obvevex.busylife.model.tea.activity.TeaAffirmProductActivity;
import com.obvevex.busylife.net.HttpURL;
import com.obvevex.busylife.net.RequestManager;
import com.obvevex.busylife.net.RequestParam;
import com.obvevex.busylife.util.AppLog;
import com.obvevex.busylife.util.AppManager;
import com.obvevex.busylife.util.Constant;
import com.obvevex.busylife.util.IntentBundleKey;
import com.obvevex.busylife.util.ManagerListener;
import com.obvevex.busylife.util.ManagerListener.PayFailListener;
import com.obvevex.busylife.util.ManagerListener.PaySuccessListener;
import com.obvevex.busylife.util.SharePreferenceUtils;
import com.obvevex.busylife.util.SmartToast;
import com.obvevex.busylife.util.UISkip;
import com.obvevex.busylife.util.Utility;
import com.obvevex.busylife.util.adapter.CommonAdapter;
import com.obvevex.busylife.util.adapter.ViewHolder;
import com.obvevex.busylife.util.fragment.OrderPayFragment;
import com.obvevex.busylife.util.view.MyListView;
import com.obvevex.busylifeclient.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Implements both pay listeners so that ManagerListener notifications lead to the order page once
 * an order exists. Registration happens in onCreate and is undone in onDestroy.
 */
public class TeaAffirmOrderFragment extends OrderPayFragment implements PayFailListener, PaySuccessListener {

	// 支付方式：1支付宝，2微信，3货到付款，4找人代付
	private static final int PAY_WAY_ZHI_FU_BAO = 1;
	private static final int PAY_WAY_WEI_XIN = 2;
	private static final int PAY_WAY_HUO_DAO_FU_KUAN = 3;
	private static final int PAY_WAY_ZHAO_REN_DAI_FU = 4;
	/**
	 * Marks that no payment way has been chosen yet. scanOrder rejects any payWay other than 1, 2
	 * or 3, and getJson sends payWay as payType.
	 */
	private static final int PAY_WAY_NORMAL = 256;
	private int payWay = PAY_WAY_NORMAL;

	private CharSequence[] mItems = new CharSequence[4];

	private LinearLayout mLlBottomLinear;
	private TextView mTvTotalMoney;
	private TextView mTvCount;
	private TextView mTvCommit;
	private TextView mTvBroadCast;

	private LinearLayout mLlAddress;
	private TextView mTvAddress;

	private LinearLayout mLlArriveTime;
	private LinearLayout mLlAddIce;
	private LinearLayout mLlVoucher;

	private TextView mTvVoucher;
	private TextView mTvArriveTime;
	private TextView mTvAddIce;

	private LinearLayout mLlPayWay;
	private TextView mTvPayWay;
	private LinearLayout mLlNote;
	private TextView mTvNote;
	private LinearLayout mLlDispatchPrice;
	private TextView mTvDispatchPrice;

	private MyListView mListView;
	private ArrayList<Product> mDatas = new ArrayList<Product>();
	private CommonAdapter<Product> mAdapter;
	/**
	 * Lets the anonymous click listener hand this fragment to UISkip.toAffirmDialog, so the note
	 * result comes back through onActivityResult.
	 */
	private TeaAffirmOrderFragment mFragment;

	private AddressManage mAddressManage;
	private Home mHome;
	/**
	 * Set only when the server returns an order with an id. The pay listeners use it as a guard,
	 * so notifications that arrive before an order exists do nothing.
	 */
	private Order mOrder;
	private Voucher mVoucher;
	/**
	 * Stays -1 when no user is stored at creation time. It is sent as the principal of the order
	 * request.
	 */
	private int userId = -1;
	/**
	 * Written by getJson and read again by the success listener to decide and start payment, so it
	 * always matches the body that was last posted.
	 */
	private String mTotalFee;
	/**
	 * Item count from which delivery is free. -1 means the server has not answered, or answered
	 * with a non-numeric value, and in that state the tea fee is charged.
	 */
	private int mNoDeliverFeeCount = -1;
	/**
	 * Sum of item amounts, not of cart lines, so two lines of 2 and 3 give 5. It is compared with
	 * mNoDeliverFeeCount.
	 */
	private int mProductCount = 0;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering here, before any view exists, means payment notifications reach this
		// fragment for its whole lifetime until onDestroy.
		ManagerListener.newManagerListener().onRegisterPaySuccessListener(this);
		ManagerListener.newManagerListener().onRegisterPayFailListener(this);
		mFragment = this;
		if (SharePreferenceUtils.getInstance(getActivity()).getUser() != null) {
			userId = SharePreferenceUtils.getInstance(getActivity()).getUser().getId();
		}
		// A null home only produces an error toast. Later code checks mHome before using the tea
		// fee, or catches the failure.
		mHome = Constant.HOME;
		if (mHome == null) {
			SmartToast.makeText(getActivity(), R.string.error_for_id, Toast.LENGTH_SHORT).show();
		}
		// Fired before the view exists. The response handler updates the dispatch price and total
		// itself, so the result is applied whichever of view creation or response comes first.
		requestNoDeliverFeeCount();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_tea_affirm_order, container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Unregistered before super.onDestroy so that a late pay notification cannot reach a
		// destroyed fragment.
		ManagerListener.newManagerListener().onUnRegisterPayFailListener(this);
		ManagerListener.newManagerListener().onUnRegisterPaySuccessListener(this);
		super.onDestroy();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initHeader();
		initViews(view);
		// Runs after initViews because the address response writes into mTvAddress.
		requestDefaultAddress();
	}

	private void initHeader() {
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
		setTitleText(R.string.fresh_affirm_order);
	}

	private void initViews(View view) {
		// The cart's dish list is copied into mDatas, so the adapter and getJson work on this
		// snapshot. The cast assumes ShopCar returns an ArrayList.
		ArrayList<Product> list = (ArrayList<Product>) ShopCar.getShopCar().getShopDishList();
		if (list != null) {
			mDatas.addAll(list);
		}
		// 计算总件数
		if (mDatas != null && mDatas.size() > 0) {
			for (int i = 0; i < mDatas.size(); i++) {
				mProductCount += mDatas.get(i).getmAmount();
			}
		}
		mLlBottomLinear = (LinearLayout) view.findViewById(R.id.tea_affirm_order_bottom_linear);
		mTvCount = (TextView) view.findViewById(R.id.tea_affirm_order_count);
		mTvTotalMoney = (TextView) view.findViewById(R.id.tea_affirm_order_total_money);
		mTvCommit = (TextView) view.findViewById(R.id.tea_affirm_order_commit);
		mTvCommit.setOnClickListener(getClickListener());
		mTvBroadCast = (TextView) view.findViewById(R.id.tea_affirm_order_tv_broadcast);
		// The text promises delivery within 45 minutes by default.
		mTvBroadCast.setText("下午茶默认45分钟送达哦~");

		mLlAddress = (LinearLayout) view.findViewById(R.id.tea_affirm_order_ll_address);
		mLlAddress.setOnClickListener(getClickListener());
		mTvAddress = (TextView) view.findViewById(R.id.tea_affirm_order_tv_address);

		mLlPayWay = (LinearLayout) view.findViewById(R.id.tea_affirm_order_ll_pay_way);
		mLlPayWay.setOnClickListener(getClickListener());
		mTvPayWay = (TextView) view.findViewById(R.id.tea_affirm_order_tv_pay_way);

		mLlArriveTime = (LinearLayout) view.findViewById(R.id.tea_affirm_order_ll_arrive_time);
		mTvArriveTime = (TextView) view.findViewById(R.id.tea_affirm_order_tv_arrive_time);
		mLlArriveTime.setOnClickListener(getClickListener());
		
		mLlAddIce = (LinearLayout) view.findViewById(R.id.tea_affirm_order_ll_add_ice);
		mTvAddIce = (TextView) view.findViewById(R.id.tea_affirm_order_tv_add_ice);
		mLlAddIce.setOnClickListener(getClickListener());
		
		mLlVoucher = (LinearLayout) view.findViewById(R.id.tea_affirm_order_ll_voucher);
		mLlVoucher.setOnClickListener(getClickListener());
		mTvVoucher = (TextView) view.findViewById(R.id.tea_affirm_order_tv_voucher);

		mLlNote = (LinearLayout) view.findViewById(R.id.tea_affirm_order_ll_note);
		mLlNote.setOnClickListener(getClickListener());
		mTvNote = (TextView) view.findViewById(R.id.tea_affirm_order_tv_note);

		mLlDispatchPrice = (LinearLayout) view.findViewById(R.id.tea_affirm_order_ll_dispatch_price);
		mLlDispatchPrice.setOnClickListener(getClickListener());
		mTvDispatchPrice = (TextView) view.findViewById(R.id.tea_affirm_order_tv_dispatch_price);
		// At this point mNoDeliverFeeCount is usually still -1, so the tea fee is shown. With a
		// threshold of 3 and 5 items the fee would show as zero instead.
		if (mHome != null) {
			if (mNoDeliverFeeCount >= 0 && mNoDeliverFeeCount <= mProductCount) {
				mTvDispatchPrice.setText("￥0.0");
			} else {
				mTvDispatchPrice.setText("￥" + mHome.getmTeaFee());
			}
		}

		mListView = (MyListView) view.findViewById(R.id.tea_affirm_order_list);
		mAdapter = new CommonAdapter<Product>(getActivity(), mDatas, R.layout.item_fresh_affirm_order) {

			@Override
			public void convert(ViewHolder holder, Product item, int position) {
				holder.setText(R.id.fresh_affirm_order_item_name, item.getmName());
				holder.setText(R.id.fresh_affirm_order_item_count, "x" + item.getmAmount());
				holder.setText(R.id.fresh_affirm_order_item_unit, "/" + item.getmUnit());
				// Prices go through Utility.dot2. The line shows the unit price with the amount
				// beside it, not a line total.
				holder.setText(R.id.fresh_affirm_order_item_price, "￥" + Utility.dot2(item.getmPrice()));
			}
		};
		mListView.setAdapter(mAdapter);

		// The number instance formats with exactly two decimals and with the locale's grouping, so
		// 1234.5 may read 1,234.50.
		java.text.NumberFormat moneyFormat = java.text.NumberFormat.getNumberInstance();
		moneyFormat.setMaximumFractionDigits(2);
		moneyFormat.setMinimumFractionDigits(2);
		if (mHome != null) {
			try {
				// Float.valueOf throws on an empty or non-numeric fee, and the catch then shows
				// the cart total without a fee. showTotalMoney below then replaces this text with
				// the final total.
				mTvTotalMoney.setText(new StringBuilder().append(getString(R.string.money)).append(moneyFormat.format(ShopCar.getShopCar().getTotalPrice() + Float.valueOf(mHome.getmTeaFee()))).toString());
			} catch (Exception e) {
				mTvTotalMoney.setText(new StringBuilder().append(getString(R.string.money)).append(moneyFormat.format(ShopCar.getShopCar().getTotalPrice())).toString());
			}
		} else {
			mTvTotalMoney.setText(new StringBuilder().append(getString(R.string.money)).append(moneyFormat.format(ShopCar.getShopCar().getTotalPrice())).toString());
		}
		mTvCount.setText(new StringBuilder().append(ShopCar.getShopCar().getShopAmountSum()).toString());
		showTotalMoney();
	}

	private OnClickListener getClickListener() {
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.tea_affirm_order_commit:
					// Disabled first so a double tap cannot submit twice. It is re-enabled if
					// validation fails, and otherwise by the request listeners.
					mTvCommit.setEnabled(false);
					if (scanOrder()) {
						requestData();
					} else {
						mTvCommit.setEnabled(true);
					}
					break;
				case R.id.tea_affirm_order_ll_address:
					Intent intent = new Intent(getActivity(), AddressManageActivity.class);
					intent.putExtra(IntentBundleKey.ADDRESS_EXTRA, Constant.ADDRESS_INTENT);
					// The address screen replies with Constant.ADDRESS_SUCCESS, and
					// onActivityResult reads the chosen address from the reply.
					startActivityForResult(intent, Constant.ADDRESS_INTENT);
					break;
				case R.id.tea_affirm_order_ll_pay_way:
					selectPayWay();
					break;
				case R.id.tea_affirm_order_ll_arrive_time:
					selectTime();
					break;
				case R.id.tea_affirm_order_ll_add_ice:
					selectIce();
					break;
				case R.id.tea_affirm_order_ll_voucher:
					// Cash on delivery and vouchers exclude each other, and scanOrder enforces the
					// same rule at submit time.
					if (payWay == PAY_WAY_HUO_DAO_FU_KUAN) {
						SmartToast.makeText(getActivity(), R.string.error_voucher_pay_way, Toast.LENGTH_SHORT).show();
						return;
					}
					Intent voucherIntent = new Intent(getActivity(), VoucherActivity.class);
					voucherIntent.putExtra(IntentBundleKey.VOUCHER, Constant.VOUCHER_INTENT);
					if (mHome != null) {
						// Passes the cart total plus the tea fee, so the voucher screen can judge
						// which vouchers fit. Example: 30 plus 5 gives 35.
						voucherIntent.putExtra(IntentBundleKey.VOUCHER_ENABLE_VALUE, ShopCar.getShopCar().getTotalPrice() + teaFee());
						startActivityForResult(voucherIntent, Constant.VOUCHER_INTENT);
					} else {
						SmartToast.makeText(getActivity(), R.string.error_for_id, Toast.LENGTH_SHORT).show();
					}
					break;
				case R.id.tea_affirm_order_ll_note:
					UISkip.toAffirmDialog(mFragment, AffirmDialog.FLAG_NOTE);
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * The choice is kept only as the text of mTvAddIce. getJson appends it to the remark.
	 */
	protected void selectIce() {
		final CharSequence[] items = { "加冰","常温" };
		Builder builder = new Builder(getActivity());
		AlertDialog d = builder.setTitle("是否加冰").setCancelable(true).setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					mTvAddIce.setText(items[0]);
					dialog.dismiss();
					break;
				case 1:
					mTvAddIce.setText(items[1]);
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
	 * 选择送货时间				<br> 
	 * 以当天14:45、15:45、16:45为界，列出当前仍可选的送达时段
	 */
	protected void selectTime() {
		long now = System.currentTimeMillis();
		// Each Calendar starts at the current local date and time, then has its time of day
		// overwritten, so the three limits are today's 14:45, 15:45 and 16:45.
		Calendar cal1445 = Calendar.getInstance();
		cal1445.set(Calendar.HOUR_OF_DAY, 14);
		cal1445.set(Calendar.MINUTE, 45);
		cal1445.set(Calendar.SECOND, 0);
		cal1445.set(Calendar.MILLISECOND, 0);
		long at1445 = cal1445.getTime().getTime();
		Calendar cal1545 = Calendar.getInstance();
		cal1545.set(Calendar.HOUR_OF_DAY, 15);
		cal1545.set(Calendar.MINUTE, 45);
		cal1545.set(Calendar.SECOND, 0);
		cal1545.set(Calendar.MILLISECOND, 0);
		long at1545 = cal1545.getTimeInMillis();
		Calendar cal1645 = Calendar.getInstance();
		cal1645.set(Calendar.HOUR_OF_DAY, 16);
		cal1645.set(Calendar.MINUTE, 45);
		cal1645.set(Calendar.SECOND, 0);
		cal1645.set(Calendar.MILLISECOND, 0);
		long at1645 = cal1645.getTimeInMillis();
		AppLog.Logd("Shi", now+ ":::"  + at1645 + ":::" + at1545 + ":::" + at1445+ ":::" + now);
		
		List<String> list = new ArrayList<String>();
		// A slot is offered only while it is at least 15 minutes before its start. At 15:50, only
		// immediate delivery and 16:00-17:00 remain.
		if (now > at1645) {
			// 16:45之后,只能立即送
			list.add("立即送");
		} else if (now > at1545){// 15:45之后,15:00-16:00不可选
			list.add("立即送");
			list.add("16:00-17:00送达");
		} else if (now > at1445){// 14:45之后,14:00-15:00不可选
			list.add("立即送");
			list.add("15:00-16:00送达");
			list.add("16:00-17:00送达");
		} else {// 开放14:00-15:00可选
		list.add("立即送");
		list.add("14:00-15:00送达");
		list.add("15:00-16:00送达");
		list.add("16:00-17:00送达");
		}
		final CharSequence[] items = list.toArray(new CharSequence[list.size()]);
		
		Builder builder = new Builder(getActivity());
		AlertDialog d = builder.setTitle("选择时间").setCancelable(true).setItems(items, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The index maps directly to the dynamically built list, which holds one to four
				// entries. The chosen text is later sent unchanged as hopeCarry.
				switch (which) {
				case 0:
					mTvArriveTime.setText(items[0]);
					dialog.dismiss();
					break;
				case 1:
					mTvArriveTime.setText(items[1]);
					dialog.dismiss();
					break;
				case 2:
					mTvArriveTime.setText(items[2]);
					dialog.dismiss();
					break;
				case 3:
					mTvArriveTime.setText(items[3]);
					dialog.dismiss();
					break;
					
				default:
					break;
				}
				
			}
		}).create();
		d.show();
		
	}

	protected void selectPayWay() {
		// The three entries map in order to payWay codes 1, 2 and 3.
		final CharSequence[] items = { getString(R.string.take_affirm_order_zhi_fu_bao), getString(R.string.take_affirm_order_wei_xin), getString(R.string.take_affirm_order_huo_dao_fu_kuan) };
		Builder builder = new Builder(getActivity());
		AlertDialog d = builder.setTitle("选择支付方式").setCancelable(true).setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					payWay = PAY_WAY_ZHI_FU_BAO;
					mTvPayWay.setText(R.string.take_affirm_order_zhi_fu_bao);
					dialog.dismiss();
					break;
				case 1:
					// 微信支付
					IWXAPI msgApi = WXAPIFactory.createWXAPI(getActivity(), null);
					// If WeChat is missing or unsupported, the dialog closes and payWay keeps its
					// previous value.
					boolean flag = Utility.isWXAppInstalledAndSupported(getActivity(), msgApi);
					if (!flag) {
						dialog.dismiss();
						SmartToast.makeText(getActivity(), R.string.error_wx_pay_no_support, Toast.LENGTH_SHORT).show();
						return;
					}
					payWay = PAY_WAY_WEI_XIN;
					mTvPayWay.setText(R.string.take_affirm_order_wei_xin);
					dialog.dismiss();
					break;
				case 2:
					payWay = PAY_WAY_HUO_DAO_FU_KUAN;
					mTvPayWay.setText(R.string.take_affirm_order_huo_dao_fu_kuan);
					dialog.dismiss();
					break;
				case 3:
					SmartToast.makeText_2(getActivity(), "暂不支持找人代付", Toast.LENGTH_SHORT).show();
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
	 * Checks run in this order: address, payment way, the voucher-with-cash conflict, then login.
	 * The first failure shows its reason and stops the submit.
	 */
	protected boolean scanOrder() {
		if (mAddressManage == null) {
			SmartToast.makeText(getActivity(), R.string.error_no_address, Toast.LENGTH_SHORT).show();
			return false;
		}
		if (!(payWay == PAY_WAY_HUO_DAO_FU_KUAN || payWay == PAY_WAY_ZHI_FU_BAO || payWay == PAY_WAY_WEI_XIN)) {
			SmartToast.makeText(getActivity(), R.string.error_no_pay_way, Toast.LENGTH_SHORT).show();
			return false;
		}
		if (payWay == PAY_WAY_HUO_DAO_FU_KUAN && mVoucher != null) {
			SmartToast.makeText(getActivity(), R.string.error_voucher_pay_way, Toast.LENGTH_SHORT).show();
			return false;
		}
		if (SharePreferenceUtils.getInstance(getActivity()).getUser() == null) {
			// A user who is not logged in is sent to the first-order verification flow for tea
			// instead of submitting.
			UISkip.toTakeFirstOrderVerifyActivity(getActivity(), TakeFirstOrderVerifyFragment.TYPE_TEA, 0, 0);
			return false;
		}
		return true;
	}

	@Override
	public void requestData() {
		// getJson is called for its side effect of rebuilding mJson. An empty or null result
		// aborts before any request is made.
		if (TextUtils.isEmpty(getJson())) {
			SmartToast.makeText(getActivity(), R.string.error_on_create_order, Toast.LENGTH_SHORT).show();
			return;
		}
		mTvCommit.setEnabled(false);
		SmartToast.makeText(getActivity(), R.string.posting_order, Toast.LENGTH_SHORT).show();
		HttpURL url = new HttpURL();
		url.setmBaseUrl("http://203.0.113.10/api/department/order/buy");
		url.setmGetParamPrefix("principal").setmGetParamValues(userId + "");
		// The order JSON travels as the departmentOrder parameter, next to the user id as
		// principal, on a POST request.
		url.setmGetParamPrefix("departmentOrder").setmGetParamValues(mJson);
		RequestParam param = new RequestParam();
		param.setmHttpURL(url);
		param.setPostRequestMethod();
		// The response is parsed by FreshPostOrderParser, and the success listener expects an
		// Order.
		param.setmParserClassName(FreshPostOrderParser.class.getName());
		RequestManager.getRequestData(getActivity(), createMyReqSuccessListener(), createMyReqErrorListener(), param);
	}

	private String mJson;

	/**
	 * Builds the order body and stores it in mJson and the amount in mTotalFee. If anything
	 * throws, for example a null mHome or address, the trace is printed and mJson is returned
	 * unchanged, which is null if no build ever succeeded.
	 */
	private CharSequence getJson() {
		try {
			JSONStringer jsonStringer = new JSONStringer();
			jsonStringer.object();
			jsonStringer.key("system");
			jsonStringer.value(5l);
			jsonStringer.key("addressId");
			jsonStringer.value(mAddressManage.getmId());
			jsonStringer.key("deliveryFee");
			// The delivery fee field carries the tea fee string, or 0 when it is empty, even when
			// free delivery applies. Only totalFee leaves the fee out in that case.
			if (TextUtils.isEmpty(mHome.getmTeaFee())) {
				jsonStringer.value(0l);
			} else {
				jsonStringer.value(mHome.getmTeaFee());
			}
			jsonStringer.key("hopeCarry");
			jsonStringer.value(mTvArriveTime.getText().toString());
			jsonStringer.key("circleId");
			jsonStringer.value(mAddressManage.getmCircleId());

			jsonStringer.key("commodities");
			JSONArray array = new JSONArray();

			// Null products are skipped. Each product sends id, count, name and unit price.
			for (int i = 0; i < mDatas.size(); i++) {
				Product product = mDatas.get(i);
				if (product != null) {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("id", product.getmId());
					jsonObject.put("count", product.getmAmount());
					jsonObject.put("name", product.getmName());
					jsonObject.put("price", product.getmPrice());
					array.put(jsonObject);
				}
			}
			jsonStringer.value(array);
			jsonStringer.key("payType");
			jsonStringer.value(payWay);
			jsonStringer.key("remark");
			// When the note still shows its placeholder, only the ice choice is sent. Otherwise
			// the remark is the note, a semicolon, then the ice choice.
			if (!mTvNote.getText().equals(getString(R.string.take_affirm_order_note_sub))) {
				jsonStringer.value(mTvNote.getText()+";"+mTvAddIce.getText().toString());
			} else {
				jsonStringer.value(mTvAddIce.getText().toString());
			}
			jsonStringer.key("cardId");
			// With no voucher, cardId and cardValue are both sent as 0.
			if (mVoucher != null) {
				jsonStringer.value(mVoucher.getmId());
			} else {
				jsonStringer.value(0l);
			}

			jsonStringer.key("cardValue");
			if (mVoucher != null) {
				jsonStringer.value(mVoucher.getmPrice());
			} else {
				jsonStringer.value(0l);
			}

			jsonStringer.key("totalFee");
			java.text.DecimalFormat df = new java.text.DecimalFormat("#.00");
			double total = 0;
			if (mVoucher != null) {
				try {
					// Example: cart 30, fee 5, voucher 10, threshold not met, gives 25. With the
					// threshold met the fee is dropped, giving 20. A fee that fails to parse also
					// drops the fee.
					if (mNoDeliverFeeCount >= 0 && mNoDeliverFeeCount <= mProductCount) {
						total = ShopCar.getShopCar().getTotalPrice() - Float.valueOf(mVoucher.getmPrice());
					} else {
						total = ShopCar.getShopCar().getTotalPrice() + Float.valueOf(mHome.getmTeaFee()) - Float.valueOf(mVoucher.getmPrice());
					}
				} catch (Exception e) {
					total = ShopCar.getShopCar().getTotalPrice() - Float.valueOf(mVoucher.getmPrice());
				}
			} else {
				try {
					if (mNoDeliverFeeCount >= 0 && mNoDeliverFeeCount <= mProductCount) {
						total = ShopCar.getShopCar().getTotalPrice();
					} else {
						total = ShopCar.getShopCar().getTotalPrice() + Float.valueOf(mHome.getmTeaFee());
					}
				} catch (Exception e) {
					total = ShopCar.getShopCar().getTotalPrice();
				}
			}
			// A voucher larger than the amount due clamps the total to 0 instead of going
			// negative.
			if (total <= 0) {
				total = 0;
			}
			mTotalFee = df.format(total);
			// The "#.00" pattern writes 0.5 as ".50" and 0 as ".00", so a leading zero is added,
			// giving 0.50 and 0.00.
			if (mTotalFee.startsWith(".")) {
				mTotalFee = "0" + mTotalFee;
			}
			jsonStringer.value(mTotalFee);
			jsonStringer.key("loadId");
			jsonStringer.value(0l);
			jsonStringer.key("firstOrder");
			// The stored first-order flag is sent as is. The success listener clears it once an
			// order is created.
			jsonStringer.value(SharePreferenceUtils.getInstance(getActivity()).getFirstOrder());
			jsonStringer.endObject();
			mJson = jsonStringer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mJson;
	}

	private Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				// Ignores responses that arrive after the fragment has left its activity, since
				// the code below needs getActivity.
				if (getActivity() == null || isDetached()) {
					return;
				}
				// Any pending message of this kind is removed before a fresh one is sent to
				// mLoadHandler.
				mLoadHandler.removeMessages(2307);
				mLoadHandler.sendEmptyMessage(2307);
				if (object instanceof Order) {
					Order order = (Order) object;
					// A non-empty order id is the only sign of success. Anything else is treated
					// as a rejected order.
					if (!TextUtils.isEmpty(order.getmId())) {
						// 下单成功
						mOrder = order;
						mTvCommit.setEnabled(true);
						SmartToast.makeText(getActivity(), R.string.post_order_success, Toast.LENGTH_SHORT).show();
						SharePreferenceUtils.getInstance(getActivity()).clearFirstOrder();
						SharePreferenceUtils.getInstance(getActivity()).saveFirstOrder(false);
						if (mTotalFee.startsWith(".")) {
							mTotalFee = "0" + mTotalFee;
						}
						try {
							// A total of zero, or one that fails to parse, means nothing is left
							// to pay, so success is reported at once without any payment call.
							if (Double.valueOf(mTotalFee) == 0) {
								//优惠券支付
								ManagerListener.newManagerListener().notifyPaySuccessListener();
								return;
							}
						} catch (Exception e) {
							ManagerListener.newManagerListener().notifyPaySuccessListener();
							return;
						}
						if (payWay == PAY_WAY_ZHI_FU_BAO) {
							// Alipay runs through the base class's onCommitOrder with the order
							// id, the amount and a callback that reports success.
							onCommitOrder(210, order.getmId(), mTotalFee, "下午茶", new PayCallBack() {
								
								@Override
								public void onPaySuccess() {
									ManagerListener.newManagerListener().notifyPaySuccessListener();
								}
							});
						} else if(payWay == PAY_WAY_HUO_DAO_FU_KUAN){
							ManagerListener.newManagerListener().notifyPaySuccessListener();
						} else if (payWay == PAY_WAY_WEI_XIN) {
							// For WeChat, payment starts here but no notify is sent from this
							// listener.
							WXPaymentImpl wxp = new WXPaymentImpl(getActivity(), order.getmId(), mTotalFee + "", order.getmId());
							wxp.onPay();
						} else {
							ManagerListener.newManagerListener().notifyPaySuccessListener();
						}
					} else {
						// 提交订单失败
						mTvCommit.setEnabled(true);
						// For this response code the server's own message is shown; every other
						// failure gets the generic text.
						if (order.getmCode() == 668) {
							SmartToast.makeText_2(getActivity(), order.getmMsg(), Toast.LENGTH_SHORT).show();
						} else {
							SmartToast.makeText(getActivity(), R.string.error_for_post_order, Toast.LENGTH_SHORT).show();
						}
					}

				}
			}
		};
	}

	/**
	 * Closes the confirm screen and the product screen, then empties the cart, so a new order
	 * starts from scratch.
	 */
	protected void finishAffirmActivity() {
		AppManager.getAppManager().finishActivity(getActivity());
		AppManager.getAppManager().finishActivity(TeaAffirmProductActivity.class);
		ShopCar.getShopCar().emptyDishes();
	}

	private ErrorListener createMyReqErrorListener() {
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
				SmartToast.makeText(getActivity(), R.string.error_for_request, Toast.LENGTH_SHORT).show();
			}
		};
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Matched on resultCode alone, so any screen replying with ADDRESS_SUCCESS sets the
		// address. The reply data must then be non-null.
		if (resultCode == Constant.ADDRESS_SUCCESS) {
			mAddressManage = (AddressManage) data.getSerializableExtra(IntentBundleKey.ADDRESS_EXTRA);
			if (mAddressManage != null) {
				mTvAddress.setText(mAddressManage.getmName());
			}
		}
		if (requestCode == AffirmDialog.FLAG_NOTE && resultCode == Activity.RESULT_OK && data != null) {
			// The note text is the tip and the edited content joined with no separator.
			mTvNote.setText(new StringBuilder().append(data.getStringExtra(IntentBundleKey.AFFIRM_TIPS)).append(data.getStringExtra(IntentBundleKey.AFFIRM_EDIT_CONTENT)).toString());
		}
		if (resultCode == Constant.VOUCHER_SUCCESS) {
			mVoucher = (Voucher) data.getSerializableExtra(IntentBundleKey.VOUCHER);
			if (mVoucher != null) {
				// Float.valueOf throws NumberFormatException here if the voucher price is not
				// numeric, since nothing catches it.
				float i = Float.valueOf(mVoucher.getmPrice());
				if (mNoDeliverFeeCount >= 0 && mNoDeliverFeeCount <= mProductCount) {
					mTvVoucher.setText("-￥" + mVoucher.getmPrice());
					java.text.NumberFormat moneyFormat = java.text.NumberFormat.getNumberInstance();
					moneyFormat.setMaximumFractionDigits(2);
					moneyFormat.setMinimumFractionDigits(2);
					mTvTotalMoney.setText("￥" + moneyFormat.format(ShopCar.getShopCar().getTotalPrice() - Float.valueOf(mVoucher.getmPrice()) + teaFee()));
					// showTotalMoney recomputes the total from the voucher just stored and
					// overwrites the text set on the line above.
					showTotalMoney();
				} else {
					mTvVoucher.setText("-￥" + mVoucher.getmPrice());
					java.text.NumberFormat moneyFormat = java.text.NumberFormat.getNumberInstance();
					moneyFormat.setMaximumFractionDigits(2);
					moneyFormat.setMinimumFractionDigits(2);
					mTvTotalMoney.setText("￥" + moneyFormat.format(ShopCar.getShopCar().getTotalPrice() - Float.valueOf(mVoucher.getmPrice()) + teaFee()));
					showTotalMoney();
				}
			}
		}
	}

	@Override
	public void onPaySuccessListener() {
		// Both outcomes lead to the same place, the order page for this order id, after which the
		// confirm flow closes.
		if (mOrder != null) {
			UISkip.toMyOrderActivity(getActivity(), mOrder.getmId(), false);
			finishAffirmActivity();
		}
	}

	@Override
	public void onPayFailListener() {
		if (mOrder != null) {
			UISkip.toMyOrderActivity(getActivity(), mOrder.getmId(), false);
			finishAffirmActivity();
		}
	}

	/**
	 * 请求默认地址
	 */
	private void requestDefaultAddress() {
		// 未登录时没有默认地址可查
		if (SharePreferenceUtils.getInstance(getActivity()).getUser() == null) {
			return;
		}
		RequestParam param = new RequestParam();
		HttpURL url = new HttpURL();
		url.setmBaseUrl("http://203.0.113.10/api/profile/address");
		// Needs a stored city as well as a user; the address list is filtered by city id.
		url.setmGetParamPrefix("cityId").setmGetParamValues(SharePreferenceUtils.getInstance(getActivity()).getCity().getmId());
		url.setmGetParamPrefix("principal").setmGetParamValues(SharePreferenceUtils.getInstance(getActivity()).getUser().getId() + "");
		param.setmHttpURL(url);
		param.setmParserClassName(AddressManageParser.class.getName());
		RequestManager.getRequestData(getActivity(), createAddrReqSuccessListener(), createAddrReqErrorListener(), param);
	}

	@SuppressWarnings("unchecked")
	private Listener<Object> createAddrReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				AppLog.Logd(object.toString());
				if (!isDetached()) {
					ArrayList<AddressManage> list = (ArrayList<AddressManage>) object;
					if (list != null && list.size() > 0) {
						for (int i = 0; i < list.size(); i++) {
							// Takes the first address flagged as default and stops there. If none
							// is flagged, the address stays unset and scanOrder will ask for one.
							if (list.get(i).isDefault()) {
								mAddressManage = list.get(i);
								mTvAddress.setText(mAddressManage.getmName());
								return;
							}
						}
					}
				}
			}
		};
	}

	/**
	 * Errors are ignored. The free-delivery request reuses this listener, so a failed threshold
	 * lookup leaves the count at -1 and the fee charged.
	 */
	private ErrorListener createAddrReqErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		};
	}
	/**
	 * Recomputes the shown total. With free delivery met, the fee is dropped and the dispatch
	 * price shows zero. Otherwise the fee is added only when mHome exists, and the voucher is
	 * subtracted when set. Example: cart 18, fee 4, voucher 25 gives -3, which is shown as 0.00.
	 */
	private void showTotalMoney() {
		java.text.NumberFormat moneyFormat = java.text.NumberFormat.getNumberInstance();
		moneyFormat.setMaximumFractionDigits(2);
		moneyFormat.setMinimumFractionDigits(2);
		String s;
		double total = 0;
		// Free delivery requires a known threshold (not -1) that is no more than the item count,
		// so threshold 3 with 3 items qualifies.
		if(mNoDeliverFeeCount >= 0 && mNoDeliverFeeCount <= mProductCount) {
			if (mVoucher != null) {
				total = ShopCar.getShopCar().getTotalPrice() - Float.valueOf(mVoucher.getmPrice());
			} else {
				total = ShopCar.getShopCar().getTotalPrice();
			}
			mTvDispatchPrice.setText("￥0.00");
		} else if (mVoucher != null && mHome != null) {
			total = ShopCar.getShopCar().getTotalPrice() - Float.valueOf(mVoucher.getmPrice()) + teaFee();
		} else if (mVoucher != null){
			total = ShopCar.getShopCar().getTotalPrice() - Float.valueOf(mVoucher.getmPrice());
		} else if (mHome != null) {
			total = ShopCar.getShopCar().getTotalPrice() + teaFee();
		} else {
			total = ShopCar.getShopCar().getTotalPrice();
		}
		if (total <= 0) {
			total = 0;
		}
		s = moneyFormat.format(total );
		
		if (s.startsWith(".")) {
			s = "0" + s;
		}
		mTvTotalMoney.setText("￥" + s);

	}
	
	private void requestNoDeliverFeeCount() {
		RequestParam param = new RequestParam();
		HttpURL url = new HttpURL();
		url.setmBaseUrl("http://203.0.113.10/api/additional/tea/free");
		param.setmHttpURL(url);
		param.setmParserClassName(CommonParser.class.getName());
		RequestManager.getRequestData(getActivity(), createNoDeliverFeeReqSuccessListener(), createAddrReqErrorListener(), param);
	}
	private Listener<Object> createNoDeliverFeeReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				AppLog.Logd(object.toString());
				if (!isDetached()) {
					ResultInfo ri = (ResultInfo) object;
					// Only code 0 counts. The data string must parse as an integer, otherwise the
					// exception is logged and the count keeps its previous value.
					if (ri != null && ri.getmCode() == 0) {
						try {
							mNoDeliverFeeCount = Integer.valueOf(ri.getmData());
							if (mHome != null) {
								if (mNoDeliverFeeCount >= 0 && mNoDeliverFeeCount <= mProductCount) {
									mTvDispatchPrice.setText("￥0.0");
								} else {
									mTvDispatchPrice.setText("￥" + mHome.getmTeaFee());
								}
							}
							// Recomputing here matters because this answer can arrive after
							// initViews has already shown a total that includes the fee.
							showTotalMoney();
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}
				}
			}
		};
	}

	/** The circle's tea delivery fee; an empty or non-numeric one counts as none. */
	private double teaFee() {
		// A null mHome also ends in the catch and yields 0.
		try {
			return Double.valueOf(mHome.getmTeaFee());
		} catch (Exception e) {
			return 0;
		}
	}

}
