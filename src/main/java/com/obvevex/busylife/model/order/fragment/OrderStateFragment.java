/*
 * Loads one order's state list by its number, and turns the adapter's button events, which arrive
 * as ManagerListener callbacks, into server requests. requestData fills the list, the service
 * phone number and the commented flag. Each action that succeeds, other than sharing, reloads
 * through startReqTask. Actions that need consent go through confirm, which asks first and then
 * calls act; sharing calls act directly. Paying first tells the server the chosen type. Type 1
 * then pays through the inherited onCommitOrder, type 2 through WXPaymentImpl, and type 3 reloads
 * at once.
 */
package com.obvevex.busylife.model.order.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvevex.busylife.bean.ResultInfo;
import com.obvevex.busylife.bizz.parser.CommonParser;
import com.obvevex.busylife.bizz.shopcar.wxpay.WXPaymentImpl;
import com.obvevex.busylife.model.home.activities.DeliverLocationMapActivity;
import com.obvevex.busylife.model.order.activities.FreshRateActivity;
import com.obvevex.busylife.model.order.activities.LocationActivity;
import com.obvevex.busylife.model.order.adapter.StateListAdapter;
import com.obvevex.busylife.model.order.bean.Order;
import com.obvevex.busylife.model.order.bean.OrderState;
import com.obvevex.busylife.model.order.parser.NotifyServerParser;
import com.obvevex.busylife.model.order.parser.OrderStateParser;
import com.obvevex.busylife.net.HttpURL;
import com.obvevex.busylife.net.RequestManager;
import com.obvevex.busylife.net.RequestParam;
import com.obvevex.busylife.net.URLString;
import com.obvevex.busylife.util.AlertDialogUtils;
import com.obvevex.busylife.util.AppLog;
import com.obvevex.busylife.util.Constant;
import com.obvevex.busylife.util.IntentBundleKey;
import com.obvevex.busylife.util.ManagerListener;
import com.obvevex.busylife.util.SharePreferenceUtils;
import com.obvevex.busylife.util.fragment.OrderPayFragment;
import com.obvevex.busylifeclient.R;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.util.ArrayList;
import java.util.Map;

/**
 * 订单状态: the state history of one order (ORDER_ID, the order number), the current state first,
 * and what its buttons do: pay, cancel, confirm receipt, call service, rate, and the supervisor
 * order's cancel, finish and share. An order on its way opens the deliverer's distance and map from
 * the header.
 */
public class OrderStateFragment extends OrderPayFragment implements ManagerListener.OrderListener,
		ManagerListener.SupervisorListener, ManagerListener.PaySuccessListener {

	/**
	 * Request code for the rate screen; onActivityResult reloads the states when it comes back.
	 */
	private static final int RATE_INTENT = 0x101;
	private String mOrderSn;
	private String mTel;
	private StateListAdapter mAdapter;
	/**
	 * Shown only when there is nothing to list; tapping it retries the load.
	 */
	private TextView mNoContent;
	private Dialog mDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mOrderSn = getActivity().getIntent().getStringExtra(IntentBundleKey.ORDER_ID);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_order_state, container, false);
		// Starts with no data; requestData later supplies both the list and the commented flag.
		mAdapter = new StateListAdapter(getActivity(), null);
		((ListView) view.findViewById(R.id.state_list)).setAdapter(mAdapter);
		mNoContent = (TextView) view.findViewById(R.id.state_no_content);
		mNoContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startReqTask(OrderStateFragment.this);
			}
		});
		startReqTask(this);
		return view;
	}

	/**
	 * The buttons' events go to the order on screen only.
	 */
	@Override
	public void onResume() {
		super.onResume();
		ManagerListener.newManagerListener().onRegisterOrderListener(this);
		ManagerListener.newManagerListener().onRegisterSupervisorListener(this);
		ManagerListener.newManagerListener().onRegisterPaySuccessListener(this);
	}

	@Override
	public void onPause() {
		ManagerListener.newManagerListener().onUnRegisterOrderListener(this);
		ManagerListener.newManagerListener().onUnRegisterSupervisorListener(this);
		ManagerListener.newManagerListener().onUnRegisterPaySuccessListener(this);
		super.onPause();
	}

	/**
	 * Appending "" turns the stored user id into text for the principal parameter.
	 */
	private String principal() {
		return SharePreferenceUtils.getInstance(getActivity()).getUser().getId() + "";
	}

	@Override
	public void requestData() {
		HttpURL url = new HttpURL();
		url.setmBaseUrl(Constant.BASE_URL + Constant.ORDER_STATUS_URL);
		url.setmGetParamPrefix("orderno").setmGetParamValues(mOrderSn);
		url.setmGetParamPrefix("principal").setmGetParamValues(principal());
		RequestParam param = new RequestParam();
		param.setmHttpURL(url);
		param.setmParserClassName(OrderStateParser.class.getName());
		RequestManager.getRequestData(getActivity(), new Response.Listener<Object>() {
			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(Object object) {
				// A late answer that arrives after the fragment has left its activity is dropped,
				// since its views and getActivity are gone.
				if (getActivity() == null || isDetached()) {
					return;
				}
				mLoadHandler.sendEmptyMessage(2307);
				// The parser answers with a map: "times" holds the state list, "tel" the number
				// the call button dials, and "commented" a Boolean that the adapter receives along
				// with the list.
				Map<String, Object> map = (Map<String, Object>) object;
				ArrayList<OrderState> list = (ArrayList<OrderState>) map.get("times");
				mTel = (String) map.get("tel");
				mAdapter.updateList(list, (Boolean) map.get("commented"));
				// An empty history shows the retry text; any entry at all hides it.
				mNoContent.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
				// Only the first entry counts: states [10, 5] show the buttons, [5, 10] hide them,
				// and an empty list hides them.
				showDeliverer(list.size() > 0 && list.get(0).getmState() == 10);
			}
		}, createErrorListener(), param);
	}

	@Override
	protected Response.ErrorListener createErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AppLog.Loge(" data failed to load" + error.getMessage());
				if (getActivity() == null || isDetached()) {
					return;
				}
				mLoadHandler.sendEmptyMessage(2306);
				// The retry text appears only while the list is empty, so a failed reload keeps
				// the states already on screen.
				mNoContent.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
				showSmartToast(R.string.error_for_request, Toast.LENGTH_SHORT);
			}
		};
	}

	/**
	 * While the order is on its way, the header's right icon opens the deliverer's distance and its
	 * right text the map; both read the order under ORDER_ID.
	 */
	private void showDeliverer(boolean onTheWay) {
		// Both views belong to the host activity's header, not to this fragment's layout, so they
		// are found through getActivity.
		View location = getActivity().findViewById(R.id.header_right_more);
		TextView map = (TextView) getActivity().findViewById(R.id.header_rignt_text);
		location.setVisibility(onTheWay ? View.VISIBLE : View.GONE);
		map.setVisibility(onTheWay ? View.VISIBLE : View.GONE);
		map.setText(R.string.map);
		// A new Order with only the number set, shared by both listeners; each load builds a new
		// one and replaces both listeners.
		final Order order = new Order();
		order.setmNo(mOrderSn);
		// the map screen asks for an id; the order number names the order
		order.setmId(mOrderSn);
		location.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), LocationActivity.class).putExtra(IntentBundleKey.ORDER_ID, order));
			}
		});
		map.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), DeliverLocationMapActivity.class).putExtra(IntentBundleKey.ORDER_ID,
						order));
			}
		});
	}

	/**
	 * POSTs orderno (with principal) to url. A refused action shows the server's message; a done one
	 * shares the link it answers (share) or loads the state again.
	 */
	private void act(String url, final boolean share) {
		HttpURL httpUrl = new HttpURL();
		httpUrl.setmBaseUrl(url);
		httpUrl.setmGetParamPrefix("orderno").setmGetParamValues(mOrderSn);
		httpUrl.setmGetParamPrefix("principal").setmGetParamValues(principal());
		RequestParam param = new RequestParam();
		param.setmHttpURL(httpUrl);
		param.setPostRequestMethod();
		param.setmParserClassName(CommonParser.class.getName());
		// The loading state ends when the response or the error path posts to mLoadHandler.
		startLoading(this);
		RequestManager.getRequestData(getActivity(), new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				if (getActivity() == null || isDetached()) {
					return;
				}
				mLoadHandler.sendEmptyMessage(2307);
				ResultInfo info = (ResultInfo) object;
				if (info.getmCode() != 0) {
					showSmartToast(info.getmMessage(), Toast.LENGTH_SHORT);
				} else if (share) {
					// The returned data is itself the share content, and no reload follows a
					// share.
					UMSocialService controller = UMServiceFactory.getUMSocialService("com.umeng.share");
					controller.setShareContent(info.getmData());
					controller.openShare(getActivity(), false);
				} else {
					startReqTask(OrderStateFragment.this);
				}
			}
		}, createErrorListener(), param);
	}

	/** Asks first (title, content), then acts. */
	private void confirm(int title, int content, final String url) {
		// mDialog is a field so the confirm listener, which is built before the dialog is
		// returned, can dismiss it; cancel has a null listener and sends nothing.
		mDialog = AlertDialogUtils.displayMyAlertChoice(getActivity(), title, content, R.string.confirm,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mDialog.dismiss();
						act(url, false);
					}
				}, R.string.cancel, null);
		mDialog.show();
	}

	@Override
	public void onOrderPayListener() {
		// types[which] maps a list position to a pay type: the second item, which is position 1,
		// sends type 2.
		final int[] types = { 1, 2, 3 };
		String[] names = { getString(R.string.take_affirm_order_zhi_fu_bao), getString(R.string.take_affirm_order_wei_xin),
				getString(R.string.take_affirm_order_huo_dao_fu_kuan) };
		new AlertDialog.Builder(getActivity()).setTitle(R.string.take_affirm_order_pay_way)
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						changePayType(types[which]);
					}
				}).show();
	}

	/**
	 * The server takes the pay type and answers the total to pay; cash on delivery passes the order
	 * on at once, the others pay now.
	 */
	private void changePayType(final int type) {
		HttpURL url = new HttpURL();
		url.setmBaseUrl(URLString.BusyLifeBaseUrl + URLString.NOTIFY_SERVER_PAY_WAY);
		// The type goes as text, so 2 becomes "2", followed by the order number as a second
		// parameter.
		url.setmGetParamPrefix(URLString.NOTIFY_SERVER_PAY_WAY_TYPE).setmGetParamValues(type + "");
		url.setmGetParamPrefix(URLString.NOTIFY_SERVER_PAY_WAY_ORDER_NO).setmGetParamValues(mOrderSn);
		RequestParam param = new RequestParam();
		param.setmHttpURL(url);
		param.setPostRequestMethod();
		param.setmParserClassName(NotifyServerParser.class.getName());
		startLoading(this);
		RequestManager.getRequestData(getActivity(), new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				if (getActivity() == null || isDetached()) {
					return;
				}
				mLoadHandler.sendEmptyMessage(2307);
				ResultInfo info = (ResultInfo) object;
				if (info.getmCode() != 0) {
					showSmartToast(info.getmMessage(), Toast.LENGTH_SHORT);
				} else if (type == 1) {
					onCommitOrder(210, mOrderSn, info.getmData(), getString(R.string.app_name), new PayCallBack() {
						@Override
						public void onPaySuccess() {
							startReqTask(OrderStateFragment.this);
						}
					});
				} else if (type == 2) {
					// Type 2 gets no callback here; a reload happens when onPaySuccessListener
					// fires while this screen is resumed.
					new WXPaymentImpl(getActivity(), mOrderSn, info.getmData(), mOrderSn).onPay();
				} else {
					// Type 3 needs no payment step, so the states reload at once.
					startReqTask(OrderStateFragment.this);
				}
			}
		}, createErrorListener(), param);
	}

	@Override
	public void onPaySuccessListener() {
		startReqTask(this);
	}

	@Override
	public void onOrderCancelListener(String sn) {
		// sn is not used here; act sends mOrderSn on every call.
		confirm(R.string.order_cancel_affirm_title, R.string.order_cancel_affirm_content,
				Constant.BASE_URL + Constant.ORDER_CANCEL_URL);
	}

	@Override
	public void onOrderSendListener(String sn) {
		confirm(R.string.order_commit_title, R.string.order_commit_message, Constant.BASE_URL + "order/confirm");
	}

	@Override
	public void onOrderCallListener() {
		// Does nothing until a load has supplied a number; ACTION_DIAL only fills in the dialer,
		// and the user still places the call.
		if (!TextUtils.isEmpty(mTel)) {
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mTel)));
		}
	}

	@Override
	public void onOrderRateListener() {
		startActivityForResult(new Intent(getActivity(), FreshRateActivity.class).putExtra(IntentBundleKey.ORDER_ID,
				mOrderSn), RATE_INTENT);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads whatever the rate screen returns, even after a cancel, so a posted comment shows
		// up.
		if (requestCode == RATE_INTENT) {
			startReqTask(this);
		}
	}

	@Override
	public void onCancelSupervisorListener() {
		confirm(R.string.supervisor_cancel_affirm_title, R.string.supervisor_cancel_affirm_content,
				URLString.BusyLifeBaseUrl + URLString.SUPERVISOR_CANCEL);
	}

	@Override
	public void onFinishSupervisorListener() {
		confirm(R.string.supervisor_finish_affirm_title, R.string.supervisor_finish_affirm_content,
				URLString.BusyLifeBaseUrl + URLString.SUPERVISOR_FINISH);
	}

	@Override
	public void onShareSupervisorListener() {
		// Sharing skips the confirm dialog and passes share as true, so a success opens the share
		// panel instead of reloading.
		act(URLString.BusyLifeBaseUrl + URLString.SUPERVISOR_SHARE, true);
	}
}
