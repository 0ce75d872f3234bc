/*
 * Shows one supervised order's participants, its counts and its total, and runs the share and
 * finish actions on it. Every network call goes through request, which builds the URL from a path
 * plus the order number that onCreate reads once. Only the info load is a GET. Its listener tells
 * the two kinds of answer apart by type: a Supervisor fills the list and labels, and a ResultInfo
 * is an action's outcome. A finished action starts a fresh info load, so the screen then shows the
 * order's new state.
 */
package com.obvevex.busylife.model.order.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.obvevex.busylife.bean.ResultInfo;
import com.obvevex.busylife.bizz.parser.CommonParser;
import com.obvevex.busylife.model.order.adapter.SupervisorAdapter;
import com.obvevex.busylife.model.order.bean.Supervisor;
import com.obvevex.busylife.model.order.parser.SupervisorOrderParser;
import com.obvevex.busylife.net.HttpURL;
import com.obvevex.busylife.net.RequestManager;
import com.obvevex.busylife.net.RequestParam;
import com.obvevex.busylife.net.URLString;
import com.obvevex.busylife.util.AlertDialogUtils;
import com.obvevex.busylife.util.IntentBundleKey;
import com.obvevex.busylife.util.SmartToast;
import com.obvevex.busylife.util.UISkip;
import com.obvevex.busylife.util.Utility;
import com.obvevex.busylife.util.activities.BaseActivity;
import com.obvevex.busylifeclient.R;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

/**
 * 帮监管详情: who joined the supervised order ORDER_ID (its number) with what, the count and the
 * total; share its link, finish it, or read what it is for.
 */
public class OrderSupervisorActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Order number taken from the ORDER_ID extra; every request sends it as the
	 * SUPERVISOR_INFO_ORDER_NUM parameter.
	 */
	private String mOrderSn;
	private ListView mListView;
	private TextView mCount;
	private TextView mTotal;
	/**
	 * Kept in a field rather than a local, so the confirm button's listener can dismiss it: that
	 * listener is built before the dialog is returned.
	 */
	private Dialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_order_supervisor);
		mOrderSn = getIntent().getStringExtra(IntentBundleKey.ORDER_ID);
		setBackHeader(R.string.state_btn_text11);
		mListView = (ListView) findViewById(R.id.order_supervisor_list);
		mCount = (TextView) findViewById(R.id.order_supervisor_count);
		mTotal = (TextView) findViewById(R.id.order_supervisor_total_money);
		findViewById(R.id.order_supervisor_share).setOnClickListener(this);
		findViewById(R.id.order_supervisor_finish).setOnClickListener(this);
		findViewById(R.id.order_supervisor_intro).setOnClickListener(this);
		// First info load; the list and both labels stay empty until it answers.
		request(URLString.SUPERVISOR_INFO, SupervisorOrderParser.class);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_supervisor_share:
			request(URLString.SUPERVISOR_SHARE, CommonParser.class);
			break;
		case R.id.order_supervisor_finish:
			// Finish is only sent after the user confirms; the cancel button gets a null listener,
			// so cancelling sends nothing.
			mDialog = AlertDialogUtils.displayMyAlertChoice(this, R.string.supervisor_finish_affirm_title,
					R.string.supervisor_finish_affirm_content, R.string.confirm, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mDialog.dismiss();
							request(URLString.SUPERVISOR_FINISH, CommonParser.class);
						}
					}, R.string.cancel, null);
			mDialog.show();
			break;
		case R.id.order_supervisor_intro:
			UISkip.toSupervisorIntroActivity(this);
			break;
		default:
			break;
		}
	}

	/**
	 * follow/share shows the order; follow/link shares the link it answers; follow/finish loads the
	 * order again. A refused action shows the server's message.
	 */
	private void request(final String path, Class<?> parser) {
		HttpURL url = new HttpURL();
		url.setmBaseUrl(URLString.BusyLifeBaseUrl + path);
		url.setmGetParamPrefix(URLString.SUPERVISOR_INFO_ORDER_NUM).setmGetParamValues(mOrderSn);
		RequestParam param = new RequestParam();
		param.setmHttpURL(url);
		// Every path other than the info load, which means share and finish, goes as a POST.
		if (!path.equals(URLString.SUPERVISOR_INFO)) {
			param.setPostRequestMethod();
		}
		param.setmParserClassName(parser.getName());
		RequestManager.getRequestData(this, new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				// A Supervisor answer is handled here; any other answer is cast to ResultInfo
				// below.
				if (object instanceof Supervisor) {
					Supervisor supervisor = (Supervisor) object;
					mListView.setAdapter(new SupervisorAdapter(OrderSupervisorActivity.this, supervisor.getmArrayList()));
					// Fills the supervisor_info format with the order count first and the product
					// count second.
					mCount.setText(getString(R.string.supervisor_info, supervisor.getmOrderCount(),
							supervisor.getmProductCount()));
					mTotal.setText("￥" + Utility.dot2(supervisor.getmTotalFee()));
					return;
				}
				ResultInfo info = (ResultInfo) object;
				// Any nonzero code counts as a refusal, whatever the action was.
				if (info.getmCode() != 0) {
					SmartToast.makeText_2(OrderSupervisorActivity.this, info.getmMessage(), Toast.LENGTH_SHORT).show();
				} else if (path.equals(URLString.SUPERVISOR_SHARE)) {
					UMSocialService controller = UMServiceFactory.getUMSocialService("com.umeng.share");
					controller.setShareContent(info.getmData());
					controller.openShare(OrderSupervisorActivity.this, false);
				} else {
					// A finished action reloads with a GET on the info path, and that answer lands
					// in the Supervisor branch above.
					request(URLString.SUPERVISOR_INFO, SupervisorOrderParser.class);
				}
			}
		}, createErrorListener(), param);
	}
}
