package com.obvevex.busylife.util.fragment;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvevex.busylife.bizz.parser.CommonParser;
import com.obvevex.busylife.net.HttpURL;
import com.obvevex.busylife.net.RequestManager;
import com.obvevex.busylife.net.RequestParam;
import com.obvevex.busylife.util.Constant;
import com.obvevex.busylife.util.ManagerListener;
import com.obvevex.busylife.util.SmartToast;
import com.obvevex.busylifeclient.R;

/**
 * Base of the confirm-order screens that pay an order just posted. onCommitOrder is the Alipay pay
 * call, here a STAND-IN for the Alipay SDK (billing): it answers UNPAID, shows the failure and tells
 * ManagerListener's pay-fail listeners. ONLY TEST CODE may set testPaid; then Alipay answers paid:
 * its server's notice reaches the app's server (Constant.ALIPAY_CALLBACK_URL) and the callback runs.
 */
public abstract class OrderPayFragment extends CommonFragment {

	/** Only tests may set this: true makes every Alipay payment succeed. */
	public static boolean testPaid = false;

	public void onCommitOrder(int type, String orderNo, String totalFee, String subject, PayCallBack callBack) {
		if (!testPaid) {
			SmartToast.makeText(getActivity(), R.string.alipay_fail_promt, Toast.LENGTH_SHORT).show();
			ManagerListener.newManagerListener().notifyPayFailListener();
			return;
		}
		HttpURL url = new HttpURL();
		url.setmBaseUrl(Constant.BASE_URL + Constant.ALIPAY_CALLBACK_URL);
		url.setmGetParamPrefix("orderno").setmGetParamValues(orderNo);
		url.setmGetParamPrefix("fee").setmGetParamValues(totalFee);
		RequestParam param = new RequestParam();
		param.setmHttpURL(url);
		param.setPostRequestMethod();
		param.setmParserClassName(CommonParser.class.getName());
		RequestManager.getRequestData(getActivity(), new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}, param);
		SmartToast.makeText(getActivity(), R.string.alipay_success_promt, Toast.LENGTH_SHORT).show();
		callBack.onPaySuccess();
	}

	public interface PayCallBack {
		void onPaySuccess();
	}
}
