/*
 * Runs the confirm-order screen for a cleaning order, from the cart contents to the payment step.
 * onCreate registers the fragment for time-pick and payment callbacks, and onDestroy removes those
 * registrations. initViews copies the cart into the list and shows the totals, while a request
 * fills in the user's default address. Clicks collect the address, pickup and delivery times,
 * payment way, voucher and note, each storing its value in a field or label. On commit, scanOrder
 * validates these, getJson builds the order body, and requestData posts it. The success listener
 * then routes the new order to Alipay, WeChat or straight to the payment-success path.
 */
package com.obvevex.busylife.model.nurse.fragment;

import android.annotation.SuppressLint;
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
import com.obvevex.busylife.bizz.shopcar.ShopCar;
import com.obvevex.busylife.bizz.shopcar.wxpay.WXPaymentImpl;
import com.obvevex.busylife.dialog.AffirmDialog;
import com.obvevex.busylife.model.home.bean.Home;
import com.obvevex.busylife.model.mine.activities.AddressManageActivity;
import com.obvevex.busylife.model.mine.activities.VoucherActivity;
import com.obvevex.busylife.model.mine.bean.AddressManage;
import com.obvevex.busylife.model.mine.bean.Voucher;
import com.obvevex.busylife.model.mine.parser.AddressManageParser;
import com.obvevex.busylife.model.nurse.activities.NurseAffirmProductActivity;
import com.obvevex.busylife.model.nurse.parser.NursePostOrderParser;
import com.obvevex.busylife.model.take.fragment.TakeFirstOrderVerifyFragment;
import com.obvevex.busylife.net.HttpURL;
import com.obvevex.busylife.net.RequestManager;
import com.obvevex.busylife.net.RequestParam;
import com.obvevex.busylife.util.AppLog;
import com.obvevex.busylife.util.AppManager;
import com.obvevex.busylife.util.Constant;
import com.obvevex.busylife.util.IntentBundleKey;
import com.obvevex.busylife.util.ManagerListener;
import com.obvevex.busylife.util.SharePreferenceUtils;
import com.obvevex.busylife.util.SmartToast;
import com.obvevex.busylife.util.UISkip;
import com.obvevex.busylife.util.Utility;
import com.obvevex.busylife.util.adapter.CommonAdapter;
import com.obvevex.busylife.util.adapter.ViewHolder;
import com.obvevex.busylife.util.fragment.OrderPayFragment;
import com.obvevex.busylife.util.view.MyListView;
import com.obvevex.busylife.util.view.TimeDialog;
import com.obvevex.busylifeclient.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * 干洗护理确认订单
 *
 */
@SuppressLint("SimpleDateFormat")
public class NurseAffirmOrderFragment extends OrderPayFragment implements
		ManagerListener.spinnerClickListener, ManagerListener.PayFailListener,
		ManagerListener.PaySuccessListener {

	/** 支付方式无效 **/
	private static final int PAY_WAY_NORMAL = 0x100;

	/** 支付方式 支付宝 **/
	private static final int PAY_WAY_ZHI_FU_BAO = 1;

	/** 支付方式 微信 **/
	private static final int PAY_WAY_WEI_XIN = 2;

	/** 支付方式 货到付款 **/
	private static final int PAY_WAY_HUO_DAO_FU_KUAN = 3;
	
	/** 支付方式 找人代付**/
	private static final int PAY_WAY_ZHAO_REN_DAI_FU = 4;

	/**
	 * Tells onClickNotify which label to fill. A click on the pickup or delivery row sets it
	 * before that row's TimeDialog opens.
	 */
	private static final int TIME_FLAG_GET = 1;
	private static final int TIME_FLAG_SEND = 2;
	private static final int TIME_FLAG_NORMAL = 0x101;

	private TextView mTvCommit;

	private TextView mTvCount;

	private TextView mTvTotalMoney;

	private TextView mTvBroadcast;

	private LinearLayout mLlAddress;

	private TextView mTvAddress;

	private LinearLayout mLlTimeGet;

	private TextView mTvTimeGet;

	private LinearLayout mLlTimeSent;

	private TextView mTvTimeSent;

	private LinearLayout mLlPayWay;

	private TextView mTvPayWay;

	private LinearLayout mLlVoucher;

	private TextView mTvVoucher;

	private LinearLayout mLlNote;

	private TextView mTvNote;

	private LinearLayout mLlDispatchPrice;

	private TextView mTvDispatchPrice;

	private MyListView mListView;

	private CommonAdapter<Product> mAdapter;

	/**
	 * Lets the anonymous click listener pass this fragment to UISkip, because inside the listener
	 * this refers to the listener itself.
	 */
	private NurseAffirmOrderFragment mFragment;

	/**
	 * Holds Constant.HOME as read in onCreate. When it is null, the fee is not shown, the voucher
	 * picker refuses to open, and getJson fails at deliveryFee.
	 */
	private Home mHome;

	/**
	 * Starts as PAY_WAY_NORMAL, which scanOrder rejects. The chosen value is sent as payType and
	 * selects the payment route once the server returns the order.
	 */
	private int payWay = PAY_WAY_NORMAL;

	/**
	 * Set by the default-address response or by the address picker's result. scanOrder refuses to
	 * commit while it is null.
	 */
	private AddressManage mAddressManage;

	/**
	 * Holds the same Product objects as the cart list. They feed both the displayed rows and the
	 * commodities array in getJson.
	 */
	private ArrayList<Product> mDatas = new ArrayList<Product>();

	private Voucher mVoucher;

	private int timeFlag = PAY_WAY_NORMAL;

	/**
	 * The body built by the latest successful getJson call. A failed build leaves the earlier
	 * value in place, which is null before the first build.
	 */
	private String mJson;

	/**
	 * Read only in onCreate. It stays -1 when no user was saved at that moment, and requestData
	 * rejects any value of zero or below.
	 */
	private int userId = -1;
	
	/**
	 * Amount string produced by getJson. The success listener reuses it to skip payment when it is
	 * zero or below, and otherwise passes it to the chosen payment channel.
	 */
	private String mTotalFee;

	/**
	 * Set once the server answers with an Order. Both payment listeners ignore notifications until
	 * then.
	 */
	private Order mOrder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These three registrations are undone in onDestroy. That pairing keeps ManagerListener
		// from holding this fragment after it is destroyed.
		ManagerListener.newManagerListener().onRegisterSpinnerClickListener(this);
		ManagerListener.newManagerListener().onRegisterPaySuccessListener(this);
		ManagerListener.newManagerListener().onRegisterPayFailListener(this);
		mFragment = this;
		mHome = Constant.HOME;
		if (mHome == null)
			SmartToast.makeText(getActivity(), R.string.error_for_id, Toast.LENGTH_SHORT)
					.show();
		// The user is fetched twice. Only a user present at creation gives userId a real id.
		if (SharePreferenceUtils.getInstance(getActivity()).getUser() != null) {
			userId = SharePreferenceUtils.getInstance(getActivity()).getUser().getId();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_nurse_affirm_order, container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		ManagerListener.newManagerListener().onUnRegisterSpinnerClickListener(this);
		ManagerListener.newManagerListener().onUnRegisterPayFailListener(this);
		ManagerListener.newManagerListener().onUnRegisterPaySuccessListener(this);
		super.onDestroy();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initHeader();
		initViews(view);
		// Must run after initViews, because the address response writes to mTvAddress.
		requestDefaultAddress();
	}

	private void initHeader() {
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
		setTitleText(R.string.nurse_affirm_order);
	}

	@SuppressWarnings("unchecked")
	private void initViews(View view) {

		// Copies the items rather than keeping the cart's list. The cart can then be emptied by
		// finishAffirmActivity without touching the adapter's data.
		ArrayList<Product> list = (ArrayList<Product>) ShopCar.getShopCar()
				.getShopDishList();
		if (list != null)
			mDatas.addAll(list);

		mTvCommit = (TextView) view.findViewById(R.id.nurse_affirm_order_commit);
		mTvCommit.setOnClickListener(getClickListener());

		mTvCount = (TextView) view.findViewById(R.id.nurse_affirm_order_count);
		mTvTotalMoney = (TextView) view.findViewById(R.id.nurse_affirm_order_total_money);

		mTvBroadcast = (TextView) view.findViewById(R.id.nurse_affirm_order_broadcast);
		mTvBroadcast.setText("衣服默认水洗48小时，干洗24小时");

		mLlAddress = (LinearLayout) view.findViewById(R.id.nurse_affirm_order_ll_address);
		mLlAddress.setOnClickListener(getClickListener());
		mTvAddress = (TextView) view.findViewById(R.id.nurse_affirm_order_tv_address);

		mLlTimeGet = (LinearLayout) view.findViewById(R.id.nurse_affirm_order_ll_time_get);
		mLlTimeGet.setOnClickListener(getClickListener());
		mTvTimeGet = (TextView) view.findViewById(R.id.nurse_affirm_order_tv_time_get);

		mLlTimeSent = (LinearLayout) view.findViewById(R.id.nurse_affirm_order_ll_time_sent);
		mLlTimeSent.setOnClickListener(getClickListener());
		mTvTimeSent = (TextView) view.findViewById(R.id.nurse_affirm_order_tv_time_sent);

		mLlPayWay = (LinearLayout) view.findViewById(R.id.nurse_affirm_order_ll_pay_way);
		mLlPayWay.setOnClickListener(getClickListener());
		mTvPayWay = (TextView) view.findViewById(R.id.nurse_affirm_order_tv_pay_way);

		mLlVoucher = (LinearLayout) view.findViewById(R.id.nurse_affirm_order_ll_voucher);
		mLlVoucher.setOnClickListener(getClickListener());
		mTvVoucher = (TextView) view.findViewById(R.id.nurse_affirm_order_tv_voucher);

		mLlNote = (LinearLayout) view.findViewById(R.id.nurse_affirm_order_ll_note);
		mLlNote.setOnClickListener(getClickListener());
		mTvNote = (TextView) view.findViewById(R.id.nurse_affirm_order_tv_note);

		mLlDispatchPrice = (LinearLayout) view
				.findViewById(R.id.nurse_affirm_order_ll_dispatch_price);
		mLlDispatchPrice.setOnClickListener(getClickListener());
		mTvDispatchPrice = (TextView) view
				.findViewById(R.id.nurse_affirm_order_tv_dispatch_price);

		mListView = (MyListView) view.findViewById(R.id.nurse_affirm_order_list);
		// Each row shows name, price to two decimals and quantity. For example, a product priced
		// 12.5 with amount 2 shows "￥12.50" and "x2".
		mAdapter = new CommonAdapter<Product>(getActivity(), mDatas,
				R.layout.item_nurse_affirm_order) {

			@Override
			public void convert(ViewHolder holder, Product item, int position) {
				holder.setText(R.id.nurse_affirm_order_item_name, item.getmName());
				holder.setText(R.id.nurse_affirm_order_item_price,
						"￥" + Utility.dot2(item.getmPrice()));
				holder.setText(R.id.nurse_affirm_order_item_count,
						"x" + item.getmAmount());
			}
		};
		mListView.setAdapter(mAdapter);

		/**
		 * Home 为 null 时不显示配送费
		 * */
		if (mHome != null) {
			NumberFormat moneyFormat = NumberFormat.getNumberInstance();
			moneyFormat.setMaximumFractionDigits(2);
			moneyFormat.setMinimumFractionDigits(2);// 设置保留两位小数
			try {
				// The fee is a string parsed with Float.valueOf. If it is not numeric, the
				// exception falls back to the cart total alone. For example, a fee of "5" on a 30
				// cart shows 35.00, while a fee of "free" shows 30.00.
				mTvTotalMoney.setText(getString(R.string.money)
						+ moneyFormat.format((ShopCar.getShopCar().getTotalPrice() + Float
								.valueOf(mHome.getmNurseFee()))));
			} catch (Exception e) {
				mTvTotalMoney.setText(getString(R.string.money)
						+ moneyFormat.format(ShopCar.getShopCar().getTotalPrice()));
			}
			// The fee label shows the raw string, without the two-decimal formatting used for the
			// totals.
			mTvDispatchPrice.setText("￥" + mHome.getmNurseFee());
		} else {
			NumberFormat moneyFormat = NumberFormat.getNumberInstance();
			moneyFormat.setMaximumFractionDigits(2);
			moneyFormat.setMinimumFractionDigits(2);// 设置保留两位小数
			mTvTotalMoney.setText(getString(R.string.money)
					+ moneyFormat.format(ShopCar.getShopCar().getTotalPrice()));
		}
		mTvCount.setText(ShopCar.getShopCar().getShopAmountSum() + "");

		// Recomputes mTvTotalMoney with the voucher and the zero floor taken into account. Its
		// text replaces whatever the branches above set.
		showTotalMoney();
	}

	private View.OnClickListener getClickListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.nurse_affirm_order_commit:
					// Disabled before validation so repeated taps cannot post twice. Every failing
					// path, including the request's listeners, enables it again.
					mTvCommit.setEnabled(false);
					if (scanOrder())
						requestData();
					else
						mTvCommit.setEnabled(true);
					break;
				case R.id.nurse_affirm_order_ll_note:
					UISkip.toAffirmDialog(mFragment, AffirmDialog.FLAG_NOTE);
					break;
				case R.id.nurse_affirm_order_ll_address:
					Intent intent = new Intent(getActivity(),
							AddressManageActivity.class);
					intent.putExtra(IntentBundleKey.ADDRESS_EXTRA, Constant.ADDRESS_INTENT);
					startActivityForResult(intent, Constant.ADDRESS_INTENT);
					break;
				case R.id.nurse_affirm_order_ll_pay_way:
					selectPayWay();
					break;
				case R.id.nurse_affirm_order_ll_voucher:
					// 选择货到付款时不能使用优惠券
					if (payWay == PAY_WAY_HUO_DAO_FU_KUAN) {
						SmartToast.makeText(getActivity(), R.string.error_voucher_pay_way,
								Toast.LENGTH_SHORT).show();
						break;
					}
					intent = new Intent(getActivity(), VoucherActivity.class);
					// Passes the cart total plus the parsed fee as the amount vouchers are matched
					// against. The chosen voucher comes back through onActivityResult with result
					// code 824.
					intent.putExtra(IntentBundleKey.VOUCHER, 823);
					if (mHome != null) {
						intent.putExtra(
								IntentBundleKey.VOUCHER_ENABLE_VALUE,ShopCar
										.getShopCar().getTotalPrice()
										+ nurseFee());
						startActivityForResult(intent, 823);
					} else {
						SmartToast.makeText(getActivity(), R.string.error_for_id,
								Toast.LENGTH_SHORT).show();
					}
					break;
				case R.id.nurse_affirm_order_ll_time_get:
					timeFlag = TIME_FLAG_GET;
					// Builds the pickup slots, then writes the first slot into the label right
					// away. The label therefore holds a real time even if the dialog is closed
					// without a choice.
					ArrayList<String> times = getGetTime();
					if(times.size()>0){
						new TimeDialog(getActivity(), times).show();
						if (isNextDay)
							mTvTimeGet.setText("次日：" + times.get(0));
						else
							mTvTimeGet.setText(times.get(0));
					}
					break;
				case R.id.nurse_affirm_order_ll_time_sent:
					timeFlag = TIME_FLAG_SEND;
					// Delivery slots do not depend on isNextDay here. onClickNotify still prefixes
					// "次日：" to the chosen time when an earlier pickup list set that flag.
					new TimeDialog(getActivity(), getSendTime()).show();
					break;

				default:
					break;
				}
			}
		};
	}

	/**
	 * Returns pickup slots 30 minutes apart, formatted HH:mm. Between 06:00 and 18:00 they start
	 * two hours from now and stop before 20:00; for example, at 10:00 you get 12:00 through 19:30,
	 * which is 16 slots. Before 06:00 they start at 08:00, giving 24 slots. After 18:00 it
	 * switches to the next day's 08:00 to 20:00.
	 */
	protected ArrayList<String> getGetTime() {
		ArrayList<String> time = new ArrayList<String>();
		Calendar first = Calendar.getInstance();
		Calendar sixAm = Calendar.getInstance();
		Calendar sixPm = Calendar.getInstance();
		Calendar tenAm = Calendar.getInstance();
		Calendar eightPm = Calendar.getInstance();
		try {
			sixAm.setTime(today("06:00"));
			sixPm.setTime(today("18:00"));//18:00
			tenAm.setTime(today("10:00"));
			eightPm.setTime(today("20:00"));//20:00
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Each comparison reads the clock again. A call made just at a boundary such as 18:00 can
		// therefore be judged against slightly different instants.
		if (System.currentTimeMillis() >= sixAm.getTimeInMillis()&&System.currentTimeMillis() <= sixPm.getTimeInMillis()) {
			first.setTimeInMillis(System.currentTimeMillis() + 2 * 1000 * 60 * 60);
		}else if(System.currentTimeMillis() < sixAm.getTimeInMillis()){
			try {
				first.setTime(today("08:00"));//8:00
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}else{
			// Once set, isNextDay is never cleared by this method, so later calls on the same
			// fragment keep producing the next-day list.
			isNextDay = true;
		}
		Calendar last = Calendar.getInstance();
		//判断当前时间是否在20:00之前
		if(System.currentTimeMillis()<=eightPm.getTimeInMillis()){
			try {
				last.setTime(today("20:00"));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}else{
			isNextDay=true;
		}
		if (isNextDay) {
			
			// Starts at today's 08:00 and adds 30-minute steps. The 25 steps cover 08:00 through
			// 20:00 inclusive, and only the clock part is shown.
			for (int i = 0; i < 25; i++) {//次日总共有25个时间刻度：8：00-20：00
				Calendar c = Calendar.getInstance();
				c.set(Calendar.HOUR_OF_DAY, 8);
				c.set(Calendar.MINUTE, 0);
				c.set(Calendar.SECOND, 0);
				Date date = new Date(
						c.getTimeInMillis() + 30 * 1000 * 60 * i);
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
				time.add(sdf.format(date));
			}
		} else {
			// Integer division of the gap by 30 minutes. At 17:30, first is 19:30 and the gap is
			// 30 minutes, giving count 1 and the single slot "19:30". At 17:45 the 15-minute gap
			// gives 0, so the default text is used instead.
			int count = (int) Math.floor((last.getTimeInMillis() - first
					.getTimeInMillis()) / (30 * 1000 * 60));
			if (count > 0) {
				for (int i = 0; i < count; i++) {
					Date date = new Date(
							first.getTimeInMillis() + 30 * 1000 * 60 * i);
					SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
					time.add(sdf.format(date));
				}
			} else {
				time.add("默认取件时间为2小时");
			}
		}
		return time;
	}

	/** hh:mm of today ("HH:mm" alone parses to a time of 1970-01-01). */
	private Date today(String hhmm) throws ParseException {
		// Formats today's date and appends the clock time, so the result is that time today in the
		// default time zone. If parsing fails, callers leave their Calendar at the current
		// instant.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(new SimpleDateFormat("yyyy-MM-dd ").format(new Date()) + hhmm);
	}

	/**
	 * Returns delivery slots every 10 minutes, from two hours ahead up to 24 hours ahead. The
	 * 22-hour span gives 132 entries; at 09:05 they run 11:05, 11:15 and so on to 08:55.
	 */
	protected ArrayList<String> getSendTime() {
		ArrayList<String> time = new ArrayList<String>();
		Calendar first = Calendar.getInstance();
		first.setTimeInMillis(System.currentTimeMillis() + 2 * 1000 * 60 * 60);
		Calendar last = Calendar.getInstance();
		last.setTimeInMillis(System.currentTimeMillis() + 24 * 1000 * 60 * 60);
		int count = (int) Math.floor((last.getTimeInMillis() - first
				.getTimeInMillis()) / (10 * 1000 * 60));
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				Date date = new Date(first.getTimeInMillis() + 10 * 1000 * 60
						* i);
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
				time.add(sdf.format(date));
			}
		} else {
			time.add("立即送");
		}
		return time;
	}
	
	/**
	 * Written by getGetTime and read by the click handler and onClickNotify to decide whether
	 * labels get the "次日：" prefix.
	 */
	boolean isNextDay=false;
	@Override
	public void onClickNotify(String time) {
		if(isNextDay){
			if (timeFlag == TIME_FLAG_GET)
				mTvTimeGet.setText("次日：" + time);
			else if (timeFlag == TIME_FLAG_SEND)
				mTvTimeSent.setText("次日：" + time);
			
		}else{
			if (timeFlag == TIME_FLAG_GET)
				mTvTimeGet.setText(time);
			else if (timeFlag == TIME_FLAG_SEND)
				mTvTimeSent.setText(time);
		}
	}

	/**
	 * 选择支付方式
	 * */
	protected void selectPayWay() 
	{
		// The dialog positions map to the switch below: 0 is Alipay, 1 is WeChat and 2 is cash on
		// delivery.
		CharSequence[] items = { getString(R.string.take_affirm_order_zhi_fu_bao),
				getString(R.string.take_affirm_order_wei_xin),
				getString(R.string.take_affirm_order_huo_dao_fu_kuan)};
		AlertDialog d = new AlertDialog.Builder(getActivity()).setTitle("选择支付方式")
				.setCancelable(true).setItems(items, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							payWay = PAY_WAY_ZHI_FU_BAO;
							mTvPayWay.setText(R.string.take_affirm_order_zhi_fu_bao);
							dialog.dismiss();
							break;
						case 1:
							IWXAPI msgApi = null;
							// WeChat is accepted only when the app is installed and supported.
							// Otherwise payWay and its label keep their previous values.
							msgApi = WXAPIFactory.createWXAPI(getActivity(), null);
							if(!Utility.isWXAppInstalledAndSupported(getActivity(), msgApi))
							{
								dialog.dismiss();
								SmartToast.makeText(getActivity(),
										R.string.error_wx_pay_no_support, Toast.LENGTH_SHORT).show();
							}else{
								payWay = PAY_WAY_WEI_XIN;
								mTvPayWay.setText(R.string.take_affirm_order_wei_xin);
								dialog.dismiss();
							}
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
	 * 检查是否满足下单的基本条件
	 * */
	protected boolean scanOrder() {
		// Checks run in a fixed order and only the first failure is reported. The order is
		// address, a valid payment way, no voucher with cash on delivery, and finally a saved
		// user.
		boolean res = false;
		if (mAddressManage == null) {
			SmartToast.makeText(getActivity(), R.string.error_no_address, Toast.LENGTH_SHORT)
					.show();
		} else if (!(payWay == PAY_WAY_HUO_DAO_FU_KUAN || payWay == PAY_WAY_WEI_XIN||payWay == PAY_WAY_ZHI_FU_BAO)) {
			SmartToast.makeText(getActivity(), R.string.error_no_pay_way, Toast.LENGTH_SHORT)
					.show();
		} else if (payWay == PAY_WAY_HUO_DAO_FU_KUAN && mVoucher != null) {
			SmartToast.makeText(getActivity(), R.string.error_voucher_pay_way,
					Toast.LENGTH_SHORT).show();
		} else if (SharePreferenceUtils.getInstance(getActivity()).getUser() == null) {
			// With no saved user, this opens the first-order verification screen instead of
			// posting. The commit button is enabled again because the method returns false.
			UISkip.toTakeFirstOrderVerifyActivity(getActivity(),
					TakeFirstOrderVerifyFragment.TYPE_NURSE, 0, 0);
		} else {
			res = true;
		}
		return res;
	}

	@Override
	public void requestData() {
		// getJson is called here for its side effects. It fills mJson and mTotalFee, which the
		// rest of the submit and the success listener rely on.
		if (TextUtils.isEmpty(getJson())) {
			SmartToast.makeText(getActivity(), R.string.error_on_create_order,
					Toast.LENGTH_SHORT).show();
			mTvCommit.setEnabled(true);
		} else if (userId <= 0) {
			SmartToast.makeText(getActivity(), R.string.error_for_id, Toast.LENGTH_SHORT)
					.show();
			mTvCommit.setEnabled(true);
		} else {
			SmartToast.makeText(getActivity(), R.string.posting_order, Toast.LENGTH_SHORT)
					.show();
			mTvCommit.setEnabled(false);
			HttpURL url = new HttpURL();
			// The user id and the JSON body go as the principal and cleaningOrder parameters of a
			// POST. NursePostOrderParser turns the reply into the object that the success listener
			// checks for an Order.
			url.setmBaseUrl("http://203.0.113.10/api/cleaning/order/buy");
			url.setmGetParamPrefix("principal").setmGetParamValues(userId + "");
			url.setmGetParamPrefix("cleaningOrder").setmGetParamValues(mJson);
			RequestParam param = new RequestParam();
			param.setmHttpURL(url);
			param.setPostRequestMethod();
			param.setmParserClassName(NursePostOrderParser.class.getName());
			RequestManager.getRequestData(getActivity(),
					createMyReqSuccessListener(), createMyReqErrorListener(), param);
		}
	}

	/**
	 * Serialises the order into mJson and returns it. Any exception, such as mHome or
	 * mAddressManage being null, is caught and printed, and mJson then keeps its earlier value.
	 */
	private CharSequence getJson() {
		try {
			JSONStringer jsonStringer = new JSONStringer();
			jsonStringer.object();
			jsonStringer.key("system");
			jsonStringer.value(Constant.ORDER_NURSE);
			jsonStringer.key("addressId");
			jsonStringer.value(mAddressManage.getmId());
			jsonStringer.key("deliveryFee");
			// Throws when mHome is null. The outer catch then skips the rest of the body,
			// including the mTotalFee calculation.
			jsonStringer.value(mHome.getmNurseFee());
			jsonStringer.key("circleId");
			jsonStringer.value(SharePreferenceUtils.getInstance(getActivity())
					.getCircleId());
			jsonStringer.key("sellerName");
			jsonStringer.value(Constant.CURRENT_CLASS_NAME);
			jsonStringer.key("commodities");

			JSONArray array = new JSONArray();

			for (int i = 0; i < mDatas.size(); i++) {
				Product product = mDatas.get(i);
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
			jsonStringer.key("hopeTake");
			// While the label still shows its placeholder, the pickup time is sent as "2小时后". An
			// unset delivery time is sent as an empty string.
			if (mTvTimeGet.getText().toString().trim()
					.equals(getString(R.string.nurse_affirm_order_time_get_sub))) {

				jsonStringer.value("2小时后");
			} else {
				jsonStringer.value(mTvTimeGet.getText().toString().trim());
			}
			jsonStringer.key("hopeCarry");
			if (mTvTimeSent.getText().toString().trim()
					.equals(getString(R.string.nurse_affirm_order_time_sent_sub))) {
				jsonStringer.value("");
			} else {
				jsonStringer.value(mTvTimeSent.getText().toString().trim());
			}
			jsonStringer.key("remark");
			if (!mTvNote.getText().equals(
					getString(R.string.take_affirm_order_note_sub))) {
				jsonStringer.value(mTvNote.getText());
			} else {
				jsonStringer.value("");
			}
			jsonStringer.key("cardId");
			if (mVoucher != null)
				jsonStringer.value(mVoucher.getmId());
			else
				jsonStringer.value(0);
			jsonStringer.key("cardValue");
			if (mVoucher != null)
				jsonStringer.value(mVoucher.getmPrice());
			else
				jsonStringer.value(0);
			jsonStringer.key("totalFee");
			//计算付款金额
			DecimalFormat df = new DecimalFormat("#.00");
			double total=0;
			if(mVoucher!=null){
				//使用优惠券
				try{
					// For example, a cart of 30.5 with fee "5" and a voucher of "10" gives 25.5,
					// sent as "25.50". If the fee cannot be parsed, the catch leaves out only the
					// fee.
					total=ShopCar.getShopCar()
							.getTotalPrice()+(Float.valueOf(mHome.getmNurseFee()))-	Float.valueOf(mVoucher.getmPrice());
				}catch(Exception e){
					total = ShopCar.getShopCar().getTotalPrice()-Float.valueOf(mVoucher.getmPrice());
				}
			}else{
				try{
					total = ShopCar.getShopCar().getTotalPrice()+Float.valueOf(mHome.getmNurseFee());
				}catch(Exception e){
					total = ShopCar.getShopCar().getTotalPrice();
				}
			}
			// A voucher larger than the order clamps the amount to zero, which the success
			// listener treats as already paid.
			if(total<=0){
				total=0.00;
			}
			mTotalFee = df.format(total);
			if(mTotalFee.startsWith(".")){
				mTotalFee="0"+mTotalFee;
			}
			jsonStringer.value(mTotalFee);
			jsonStringer.key("firstOrder");
			jsonStringer.value(SharePreferenceUtils.getInstance(getActivity()).getFirstOrder());

			jsonStringer.endObject();
			mJson = jsonStringer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mJson;
	}

	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				// Callbacks can arrive after the user has left the screen. Returning early avoids
				// touching views and the activity once the fragment is gone.
				if (getActivity() == null || isDetached())
					return;
				mLoadHandler.removeMessages(2307);
				mLoadHandler.sendEmptyMessage(2307);
				mTvCommit.setEnabled(true);
				if (object instanceof Order) {
					Order o = (Order) object;
					mOrder = o;
					if (!TextUtils.isEmpty(o.getmId())) {
						/***提示下单成功 并保存首单**/
						SmartToast.makeText(getActivity(), R.string.post_order_success, Toast.LENGTH_SHORT)
						.show();
						// Once the server accepts an order, the saved first-order value is cleared
						// and set to false. The next getJson then sends false as firstOrder.
						SharePreferenceUtils.getInstance(getActivity()).clearFirstOrder();
						SharePreferenceUtils.getInstance(getActivity()).saveFirstOrder(false);
						mTvCommit.setEnabled(true);
						if(mTotalFee.startsWith(".")){
							mTotalFee="0"+mTotalFee;
						}
						  
						try{
						//判断待支付的金额是不是0
							if(Double.valueOf(mTotalFee)<=0.00){
								ManagerListener.newManagerListener().notifyPaySuccessListener();
								return;
							}	
						}catch(Exception e){
							ManagerListener.newManagerListener().notifyPaySuccessListener();
							return;
						}
						
						if (payWay == PAY_WAY_ZHI_FU_BAO)
						{//支付宝
							// Hands order id, amount and subject to OrderPayFragment's Alipay
							// flow. The callback reports success through the same ManagerListener
							// path used by the other ways.
							onCommitOrder(
									210,o.getmId(),
									mTotalFee,
									"干洗护理",
									new PayCallBack() {
										@Override
										public void onPaySuccess() {
											ManagerListener.newManagerListener().notifyPaySuccessListener();
										}
									});	
						}else if (payWay == PAY_WAY_HUO_DAO_FU_KUAN) 
						{//货到付款
							ManagerListener.newManagerListener().notifyPaySuccessListener();
						} else if (payWay == PAY_WAY_WEI_XIN)
						{//微信支付
							// The order id is passed both as the first id argument and as the last
							// argument. No success notification is sent from here; the payment
							// result has to come back through the registered pay listeners.
							WXPaymentImpl wxp = new WXPaymentImpl(getActivity(), o.getmId(),mTotalFee,o.getmId());
				    		wxp.onPay();
						} else {
							ManagerListener.newManagerListener().notifyPaySuccessListener();
						}
					} else {
						SmartToast.makeText(getActivity(), R.string.error_for_post_order,
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
	}
	
	/**
	 * 完成下单后销毁确认订单页面
	 */
	protected void finishAffirmActivity() {
		// Closes this screen and the product-selection screen, then empties the cart. getActivity
		// is read before any teardown so the right activity is finished.
		AppManager.getAppManager().finishActivity(getActivity());
		AppManager.getAppManager().finishActivity(NurseAffirmProductActivity.class);
		//清空购物车
		ShopCar.getShopCar().emptyDishes();
	}

	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (getActivity() == null || isDetached())
					return;
				AppLog.Loge(" data failed to load" + error.getMessage());
				mLoadHandler.removeMessages(2306);
				mLoadHandler.sendEmptyMessage(2306);
				mTvCommit.setEnabled(true);
				SmartToast.makeText(getActivity(), R.string.error_for_post_order,
						Toast.LENGTH_SHORT).show();
			}
		};
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Results are matched by result code, not by request code. This means an address result is
		// accepted whichever screen returned it.
		if (resultCode == Constant.ADDRESS_SUCCESS) {
			mAddressManage = (AddressManage) data
					.getSerializableExtra(IntentBundleKey.ADDRESS_EXTRA);
			if (mAddressManage != null)
				mTvAddress.setText(mAddressManage.getmName());
		}
		if (requestCode == AffirmDialog.FLAG_NOTE) {
			if (resultCode == Activity.RESULT_OK
					&& data != null) {
				// The stored note is the tip text followed directly by the typed content, with no
				// separator.
				mTvNote.setText(data.getStringExtra(IntentBundleKey.AFFIRM_TIPS)
						+ data.getStringExtra(IntentBundleKey.AFFIRM_EDIT_CONTENT));
			}
		}

		// Result code 824 carries the chosen voucher. Its price string is parsed with
		// Float.valueOf, so a non-numeric price throws here.
		if (resultCode == 824) {
			mVoucher = (Voucher) data
					.getSerializableExtra(IntentBundleKey.VOUCHER);
			if (mVoucher != null) {
				float mVoucherPrice = Float.valueOf(mVoucher.getmPrice());
				mTvVoucher.setText("-￥" + mVoucher.getmPrice());
				NumberFormat moneyFormat = NumberFormat.getNumberInstance();
				moneyFormat.setMaximumFractionDigits(2);
				moneyFormat.setMinimumFractionDigits(2);// 设置保留两位小数
				mTvTotalMoney.setText("￥"
						+ moneyFormat.format(ShopCar.getShopCar().getTotalPrice()
								- Float.valueOf(mVoucher.getmPrice())
								+ nurseFee()));
			// Recomputes the total with the voucher subtracted, the parsed fee added and the zero
			// floor applied. This replaces the text set just above.
			showTotalMoney();	
			}
		}

	}

	@Override
	public void onPaySuccessListener() {
		// Does nothing until an order exists. Otherwise it opens that order's page and tears down
		// the confirm flow.
		if(mOrder!=null){
			UISkip.toMyOrderActivity(getActivity(),mOrder.getmId(),false);
			finishAffirmActivity();
		}
	}

	@Override
	public void onPayFailListener() {
		// Payment failure is handled like success: the created order is shown, where it can
		// presumably be paid later, and the confirm screens are closed.
		if(mOrder!=null){
			UISkip.toMyOrderActivity(getActivity(),mOrder.getmId(),false);
			finishAffirmActivity();
		}
	}
	
	/**
	 * 请求默认地址信息
	 */
	private void requestDefaultAddress() {
		// 未登录时没有默认地址可请求
		if (SharePreferenceUtils.getInstance(getActivity()).getUser() == null)
			return;
		// Asks for the user's addresses in the current city, using the saved city's id and the
		// user id as parameters. The parser turns the reply into a list of AddressManage.
		RequestParam param = new RequestParam();
		HttpURL url = new HttpURL();
		url.setmBaseUrl("http://203.0.113.10/api/profile/address");
		url.setmGetParamPrefix("cityId").setmGetParamValues(SharePreferenceUtils.getInstance(getActivity()).getCity().getmId());
		url.setmGetParamPrefix("principal").setmGetParamValues(SharePreferenceUtils.getInstance(getActivity()).getUser().getId() + "");
		param.setmHttpURL(url);
		param.setmParserClassName(AddressManageParser.class.getName());
		RequestManager.getRequestData(getActivity(),
				createAddrReqSuccessListener(), createAddrReqErrorListener(), param);
	}

	private Response.Listener<Object> createAddrReqSuccessListener() {
		return new Response.Listener<Object>() {
			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(Object object) {
				AppLog.Logd(object.toString());
				if (isDetached())
					return;
				// Only the first address flagged as default is taken. If there is none,
				// mAddressManage stays null and scanOrder asks the user to choose one.
				ArrayList<AddressManage> list = (ArrayList<AddressManage>) object;
				if (list != null && list.size() > 0) {
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).isDefault()) {
							mAddressManage = list.get(i);
							mTvAddress.setText(mAddressManage.getmName());
							return;
						}
					}
				}
			}
		};
	}

	private Response.ErrorListener createAddrReqErrorListener() {
		// A failed address request changes nothing. The address stays unset until the user picks
		// one from the address screen.
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		};
	}

	//计算待支付总金额
	private void showTotalMoney() {
		// Takes the cart total, subtracts the voucher, adds the parsed fee and clamps at zero. For
		// example, a cart of 12 with fee "3" and a voucher of "20" gives -5, shown as "￥0.00".
		// Grouping follows the default locale, so 1234.5 may show as "1,234.50", whereas totalFee
		// in the JSON has no grouping.
		NumberFormat moneyFormat = NumberFormat.getNumberInstance();
		moneyFormat.setMaximumFractionDigits(2);
		moneyFormat.setMinimumFractionDigits(2);// 设置保留两位小数
		//计算待付款
		double total = 0;
		if (mVoucher != null&&mHome!=null) {
			total = ShopCar.getShopCar().getTotalPrice()
					- Float.valueOf(mVoucher.getmPrice())
					+ nurseFee();
		} else if (mVoucher != null) {
			total = ShopCar.getShopCar().getTotalPrice()
					- Float.valueOf(mVoucher.getmPrice());
		} else if (mHome != null) {
			total = ShopCar.getShopCar().getTotalPrice()
					+ nurseFee();
		} else {
			total = ShopCar.getShopCar().getTotalPrice();
		}
		if (total <= 0) {
			total = 0.00;
		}
		String s = moneyFormat.format(total);
		if(s.startsWith(".")){
			s="0"+s;
		}
		mTvTotalMoney.setText("￥"+s);
	}

	/** The circle's cleaning fee; an empty or non-numeric one counts as none, as initViews shows it. */
	private double nurseFee() {
		// Unlike the Float.valueOf paths elsewhere, this one also turns a null mHome into zero,
		// because the NullPointerException is caught as well.
		try {
			return Double.valueOf(mHome.getmNurseFee());
		} catch (Exception e) {
			return 0;
		}
	}
}
