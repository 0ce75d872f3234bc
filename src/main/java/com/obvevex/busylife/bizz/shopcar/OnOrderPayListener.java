package com.obvevex.busylife.bizz.shopcar;

import android.os.Bundle;

/**
 * Receives the Bundle given to OnOrderLisManager.onNotifyOrderPay, unchanged.
 */
public interface OnOrderPayListener {
	public void notifyPay(Bundle bundle);

}
