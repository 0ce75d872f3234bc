/*
 * Callback that OnOrderLisManager calls with a Bundle, which may be null.
 */
package com.obvevex.busylife.bizz.shopcar;

import android.os.Bundle;

public interface OnOrderDishListener {

	public void notify(Bundle bundle);
}
