package com.obvevex.busylife.model.order.fragment;

import com.obvevex.busylife.util.fragment.CommonFragment;

/**
 * 评价订单
 */
public class FreshRateFragment extends CommonFragment {

	@Override
	public void requestData() {
	}
}
