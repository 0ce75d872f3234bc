/*
 * Hands WeChat's result intents to IWXAPI.handleIntent and closes once a response arrives. A pay
 * response with ERR_OK notifies the pay-success listeners without a toast. Any other code shows
 * the cancel or unknown-error text and notifies the pay-fail listeners. Responses of other types
 * only close the activity. An intent the API does not handle closes it at once.
 */
package com.obvevex.busylifeclient.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.obvevex.busylife.util.ManagerListener;
import com.obvevex.busylife.util.SmartToast;
import com.obvevex.busylifeclient.R;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat's answer to a payment: shows a failure, hands it to ManagerListener's pay listeners, then closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI mApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApi = WXAPIFactory.createWXAPI(this, null);
		if (!mApi.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Makes getIntent return the latest intent rather than the one the activity was created
		// with.
		setIntent(intent);
		mApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
				ManagerListener.newManagerListener().notifyPaySuccessListener();
			} else {
				SmartToast.makeText(this, resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? R.string.errcode_cancel
						: R.string.errcode_unknown, Toast.LENGTH_SHORT).show();
				ManagerListener.newManagerListener().notifyPayFailListener();
			}
		}
		finish();
	}
}
