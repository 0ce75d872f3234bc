/*
 * Shows the shopping-cart dishes for confirmation, lets the user pick a payment method, and posts
 * the order to the server as a JSON string. onCreate reads the store id and type from the host
 * activity's intent and requests the store details at once; that reply fills mStore, which getJson
 * later adds to the order. Both network requests share one pair of Volley listeners, which tell
 * the replies apart by the parsed object's type. A commit click runs scanOrder, then postOrder,
 * which disables the button until a reply or error arrives; a placed order leads to payment or the
 * next screen, then finishes the activity and empties the cart.
 */
package com.obvevex.busylife.model.take.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.obvevex.busylife.model.take.parser.TakeInviteOrderParser;
import com.obvevex.busylife.model.take.parser.TakeRestaurantDetailParser;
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
import com.obvevex.busylife.util.adapter.CommonAdapter;
import com.obvevex.busylife.util.adapter.ViewHolder;
import com.obvevex.busylife.util.fragment.OrderPayFragment;
import com.obvevex.busylifeclient.R;

import java.util.ArrayList;

import org.json.JSONStringer;

public class TakeInviteOrderFragment extends OrderPayFragment {

	/**
	 * Set to this in onCreate; selectPayWay uses it to reach the host activity for the dialog.
	 */
	private TakeInviteOrderFragment mFragment;

	private CommonAdapter<Product> mAdapter;// 订单适配器

	private ArrayList<Product> mDatas = new ArrayList<Product>();// 订单数据

	private Store mStore;// 店铺信息

	private TextView mTvTotalMoney, mTvOrderCount, mTvCommit, mTvPayWay,
			mTvDispatchPrice;// 显示提交订单需要的信息

	private ListView mListView;// 订单菜单显示列表

	private LinearLayout mLlPayWay;// 支付方式选择

	/**
	 * Starts at PAY_WAY_NORMAL, which scanOrder rejects, so the user must pick a payment method
	 * before committing; only selectPayWay changes it.
	 */
	private int payWay = PAY_WAY_NORMAL;// 支付方式

	private static final int PAY_WAY_NORMAL = 0x100;

	private static final int PAY_WAY_ZHI_FU_BAO = 0x01;

	private static final int PAY_WAY_WEI_XIN = 0x02;

	private static final int PAY_WAY_HUO_DAO_FU_KUAN = 0x03;

	private static final int PAY_WAY_ZHAO_REN_DAI_FU = 0x04;

	/**
	 * Possible values of type, which is read from the intent and sent as the JSON "system" field.
	 */
	public static final int TYPE_TAKE = 1;
	public static final int TYPE_FRESH = 2;

	private int type = -1;// 类型

	/**
	 * -1 means the intent carried no id; requestStore then stops with an error toast and scanOrder
	 * refuses to submit.
	 */
	private int storeId = -1;// 商店id

	/**
	 * Filled from the saved user in postOrder just before getJson writes it as customerId; stays
	 * -1 when no user is saved.
	 */
	private int userId = -1;// 用户id

	/**
	 * Built and cached by getJson, then read again in postOrder as the lordJson parameter.
	 */
	private String mJson;// 提交信息

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Store id and type come from the host activity's intent; type falls back to TYPE_TAKE
		// when absent.
		storeId = getActivity().getIntent().getIntExtra(
				IntentBundleKey.STORE_ID, -1);
		type = getActivity().getIntent().getIntExtra(IntentBundleKey.TYPE,
				TYPE_TAKE);
		mFragment = this;
		// The store request starts before the view exists, so mStore may still be null when the
		// user commits.
		requestStore();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY",
				"WORKAROUND_FOR_BUG_19917_VALUE");
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_invite_order, container,
				false);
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

	/**
	 * 初始化头部信息
	 * */
	private void initHeader() {
		setTitleText(R.string.take_invite);
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
	}

	/**
	 * 初始化显示界面
	 * */
	private void initViews(View view) {
		// Copies the cart's dish list into mDatas once, which backs the adapter; additions or
		// removals in the cart after this point do not show.
		ArrayList<Product> list = (ArrayList<Product>) ShopCar
				.getShopCar()
				.getShopDishList();
		if (list != null) {
			mDatas.addAll(list);
		}
		mTvTotalMoney = (TextView) view
				.findViewById(R.id.invite_order_total_money);
		mTvOrderCount = (TextView) view.findViewById(R.id.invite_order_count);
		mTvCommit = (TextView) view.findViewById(R.id.invite_order_commit);
		// One shared listener serves both clickable views and dispatches on view id.
		mTvCommit.setOnClickListener(getClickListener());
		mLlPayWay = (LinearLayout) view
				.findViewById(R.id.invite_order_linear_pay_way);
		mLlPayWay.setOnClickListener(getClickListener());
		mTvPayWay = (TextView) view.findViewById(R.id.invite_order_tv_pay_way);
		mTvDispatchPrice = (TextView) view
				.findViewById(R.id.invite_order_tv_dispatch_price);
		mListView = (ListView) view.findViewById(R.id.invate_order_list);
		mAdapter = new CommonAdapter<Product>(getActivity(), mDatas,
				R.layout.item_take_affirm_order) {

			@Override
			public void convert(ViewHolder holder, Product item, int position) {
				holder.setText(R.id.take_affirm_order_item_name, item.getmName());
				holder.setText(R.id.take_affirm_order_item_price,
						"\uffe5" + item.getmPrice());
				holder.setText(R.id.take_affirm_order_item_count,
						"x" + item.getmAmount());
			}
		};
		mListView.setAdapter(mAdapter);
		// Total and count come from the cart itself, not from mDatas.
		mTvTotalMoney.setText("\uffe5"
				+ ShopCar.getShopCar().getTotalPrice());
		mTvOrderCount.setText(ShopCar.getShopCar().getShopAmountSum() + "");
	}

	/**
	 * 控件点击事件
	 * */
	private View.OnClickListener getClickListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.invite_order_commit:
					if (scanOrder()) {
						postOrder();
					}
					break;
				case R.id.invite_order_linear_pay_way:
					selectPayWay();
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * 提交订单
	 * */
	protected void postOrder() {
		// userId is refreshed from the saved user on each submit, so it is set before getJson
		// writes customerId.
		User user = SharePreferenceUtils.getInstance(getActivity()).getUser();
		if (user != null) {
			userId = user.getId();
		}
		// An empty or null JSON stops the submit before the button is disabled, so it stays
		// usable.
		if (TextUtils.isEmpty(getJson())) {
			SmartToast.makeText(getActivity(),
					R.string.error_on_create_order, Toast.LENGTH_SHORT).show();
			return;
		}
		// Disabled to block repeated submits; the order reply and the error listener both turn it
		// back on.
		mTvCommit.setEnabled(false);
		SmartToast.makeText(getActivity(), R.string.posting_order,
				Toast.LENGTH_SHORT).show();
		HttpURL url = new HttpURL();
		url.setmBaseUrl("http://203.0.113.1/api/profile/lord/buy");
		// The user id and the order JSON go out as principal and lordJson in a POST request.
		url.setmGetParamPrefix("principal").setmGetParamValues(userId + "");
		url.setmGetParamPrefix("lordJson").setmGetParamValues(mJson);
		RequestParam param = new RequestParam();
		param.setmHttpURL(url);
		param.setPostRequestMethod();
		param.setmParserClassName(TakeInviteOrderParser.class.getName());
		RequestManager.getRequestData(getActivity(),
				createMyReqSuccessListener(), createMyReqErrorListener(), param);
	}

	/**
	 * 获取提交订单json
	 * */
	private CharSequence getJson() {
		try {
			JSONStringer jsonStringer = new JSONStringer();
			jsonStringer.object();
			jsonStringer.key("system");
			jsonStringer.value(type);
			// Only the first dish is sent, which is why scanOrder rejects more than one; on an
			// empty list this throws, the catch below swallows it and mJson is not updated.
			Product product = mDatas.get(0);
			jsonStringer.key("commodityId");
			jsonStringer.value(product.getmId());
			jsonStringer.key("commodityName");
			jsonStringer.value(product.getmName());
			jsonStringer.key("price");
			jsonStringer.value(product.getmPrice());
			jsonStringer.key("count");
			jsonStringer.value(product.getmAmount());
			// shopId and shopName are written only once the store reply has set mStore.
			if (mStore != null) {
				jsonStringer.key("shopId");
				jsonStringer.value(mStore.getmId());
				jsonStringer.key("shopName");
				jsonStringer.value(mStore.getmName());
			}
			jsonStringer.key("fee");
			// fee is the whole cart total, separate from the single dish's price and count.
			jsonStringer.value(ShopCar.getShopCar().getTotalPrice());
			jsonStringer.key("customerId");
			jsonStringer.value(userId);
			jsonStringer.key("circleId");
			jsonStringer.value(SharePreferenceUtils.getInstance(getActivity())
					.getCircleId());
			jsonStringer.endObject();
			mJson = jsonStringer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns the cached field, so after an exception this is the last successful build, or
		// null if none.
		return mJson;
	}

	/**
	 * 判断提交订单得合理性
	 * */
	protected boolean scanOrder() {
		// A lord card holds one dish, the one that getJson sends.
		if (mDatas.size() > 1) {
			SmartToast.makeText(getActivity(), R.string.error_for_invite,
					Toast.LENGTH_SHORT).show();
			return false;
		}
		// Only the first, third and fourth dialog choices pass; PAY_WAY_NORMAL and PAY_WAY_WEI_XIN
		// fall through to the no-pay-way toast.
		if (payWay == PAY_WAY_HUO_DAO_FU_KUAN || payWay == PAY_WAY_ZHAO_REN_DAI_FU
				|| payWay == PAY_WAY_ZHI_FU_BAO) {
			// With no saved user the verify screen opens and this submit is refused, so the user
			// must commit again afterwards.
			if (SharePreferenceUtils.getInstance(getActivity()).getUser() == null) {
				UISkip.toTakeFirstOrderVerifyActivity(getActivity(),
						TakeFirstOrderVerifyFragment.TYPE_TAKE, storeId, 0);
			} else {
				// storeId must be positive, so the -1 default from a missing intent extra is
				// rejected.
				if (storeId > 0) {
					return true;
				} else {
					SmartToast.makeText(getActivity(), R.string.error_for_id,
							Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			SmartToast.makeText(getActivity(), R.string.error_no_pay_way,
					Toast.LENGTH_SHORT).show();
		}
		return false;
	}

	/**
	 * 订单付款方式，选择
	 * */
	protected void selectPayWay() {
		final CharSequence[] items = {
				getString(R.string.take_affirm_order_zhi_fu_bao),
				getString(R.string.take_affirm_order_wei_xin),
				getString(R.string.take_affirm_order_huo_dao_fu_kuan),
				getString(R.string.take_affirm_order_zhao_ren_dai_fu) };
		// Item order must match the which indices handled in the switch below.
		AlertDialog payWayDialog = new AlertDialog.Builder(mFragment
				.getActivity())
				.setTitle("选择支付方式")
				.setCancelable(true)
				.setItems(items, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							payWay = PAY_WAY_ZHI_FU_BAO;
							mTvPayWay
									.setText(R.string.take_affirm_order_zhi_fu_bao);
							dialog.dismiss();
							break;
						// The second item only shows a notice; payWay and the label keep their
						// previous values.
						case 1:
							SmartToast.makeText_2(getActivity(), "暂不支持微信支付",
									Toast.LENGTH_SHORT).show();
							dialog.dismiss();
							break;
						case 2:
							payWay = PAY_WAY_HUO_DAO_FU_KUAN;
							mTvPayWay
									.setText(R.string.take_affirm_order_huo_dao_fu_kuan);
							dialog.dismiss();
							break;
						case 3:
							payWay = PAY_WAY_ZHAO_REN_DAI_FU;
							mTvPayWay
									.setText(R.string.take_affirm_order_zhao_ren_dai_fu);
							dialog.dismiss();
							break;
						default:
							break;
						}
					}
				}).create();
		payWayDialog.show();
	}

	/**
	 * 请求店铺信息
	 * */
	public void requestStore() {
		// Without a store id no request is made and mStore stays null, so the order JSON carries
		// no shop fields.
		if (storeId == -1) {
			SmartToast.makeText(getActivity(), R.string.error_for_id,
					Toast.LENGTH_SHORT).show();
			return;
		}
		HttpURL url = new HttpURL();
		url.setmBaseUrl("http://203.0.113.1/api/food/restaurant/" + storeId);
		RequestParam param = new RequestParam();
		param.setmHttpURL(url);
		// The success listener keeps the store only if the parsed reply is a RequestStoreDetail.
		param.setmParserClassName(TakeRestaurantDetailParser.class.getName());
		RequestManager.getRequestData(getActivity(),
				createMyReqSuccessListener(), createMyReqErrorListener(), param);
	}

	/**
	 * 显示加载数据，预留方法
	 * */
	@Override
	public void requestData() {

	}

	/**
	 * 请求数据成功
	 * */
	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				// Replaces any pending 2307 message on the load handler with one fresh message,
				// for store and order replies alike.
				mLoadHandler.removeMessages(2307);
				mLoadHandler.sendEmptyMessage(2307);
				if (object instanceof RequestStoreDetail) {// 店铺信息
					RequestStoreDetail storeDetail = (RequestStoreDetail) object;
					if (storeDetail != null) {
						mStore = storeDetail.getmStore();
					}

				} else if (object instanceof Order) {// 订单结果
					Order order = (Order) object;
					// An order counts as placed only when the reply has a non-empty id; otherwise
					// the button is re-enabled with an error toast.
					if (!TextUtils.isEmpty(order.getmId())) {
						mTvCommit.setEnabled(true);
						SmartToast.makeText(getActivity(),
								R.string.post_order_success, Toast.LENGTH_SHORT)
								.show();
						if (payWay == PAY_WAY_ZHI_FU_BAO) {// 支付宝支付
							// Passes the order id, price as text and name; moving to the next
							// screen and finishing happen only from onPaySuccess.
							onCommitOrder(210,
									order.getmId(), order.getmPrice() + "",
									order.getmName(), new PayCallBack() {

										@Override
										public void onPaySuccess() {
											UISkip.toTyrantActivity(getActivity());
											finishAffirmActivity();
										}
									});
						} else if (payWay == PAY_WAY_HUO_DAO_FU_KUAN) {// 货到付款
							UISkip.toTyrantActivity(getActivity());
							finishAffirmActivity();
						} else if (payWay == PAY_WAY_WEI_XIN) {
							// 微信支付，预留
						} else {// 其他
							UISkip.toTyrantActivity(getActivity());
							finishAffirmActivity();
						}
					} else {
						mTvCommit.setEnabled(true);
						SmartToast.makeText(getActivity(),
								R.string.error_for_post_order,
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
	}

	protected void finishAffirmActivity() {
		// Finishes the host activity, then empties the cart so the next order starts with no
		// dishes.
		AppManager.getAppManager().finishActivity(getActivity());
		ShopCar.getShopCar().emptyDishes();
	}

	/**
	 * 请求数据错误
	 * */
	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AppLog.Loge(" data failed to load" + error.getMessage());
				// Same replace-then-send pattern as the success path, with message 2306; this also
				// runs when the store request fails.
				mLoadHandler.removeMessages(2306);
				mLoadHandler.sendEmptyMessage(2306);
				// Re-enables commit so the user can retry after a failed submit.
				mTvCommit.setEnabled(true);
				SmartToast.makeText(getActivity(), R.string.error_for_request,
						Toast.LENGTH_SHORT).show();
			}
		};
	}
}
