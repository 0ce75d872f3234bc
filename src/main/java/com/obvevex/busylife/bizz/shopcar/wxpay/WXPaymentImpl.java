package com.obvevex.busylife.bizz.shopcar.wxpay;

import android.app.Activity;
import android.widget.Toast;

import com.obvevex.busylife.util.ManagerListener;
import com.obvevex.busylife.util.SmartToast;
import com.obvevex.busylifeclient.R;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat payment of an order just posted (the order number serves as its prepay id): sends a
 * PayReq to WeChat, whose answer arrives in wxapi.WXPayEntryActivity. When WeChat does not take
 * the request, the payment fails at once.
 */
public class WXPaymentImpl {

	private Activity mContext;
	private String mPrepayId;

	public WXPaymentImpl(Activity context, String orderNo, String totalFee, String prepayId) {
		mContext = context;
		mPrepayId = prepayId;
	}

	public void onPay() {
		IWXAPI api = WXAPIFactory.createWXAPI(mContext, null);
		PayReq req = new PayReq();
		req.prepayId = mPrepayId;
		if (!api.sendReq(req)) {
			SmartToast.makeText(mContext, R.string.get_prepayid_fail, Toast.LENGTH_SHORT).show();
			ManagerListener.newManagerListener().notifyPayFailListener();
		}
	}
}
