package com.obvevex.busylife.model.tea.activity;

import com.obvevex.busylife.model.fresh.activities.FreshProductDetailActivity;
import com.obvevex.busylife.model.tea.parser.TeaProductInfoParser;
import com.obvevex.busylife.net.URLString;
import com.obvevex.busylifeclient.R;

/**
 * A tea product's info (no fragment exists for it): the fresh detail screen over
 * /additional/tea/{id} and the tea_product_info_ views.
 */
public class TeaProductInfoActivity extends FreshProductDetailActivity {

	public TeaProductInfoActivity() {
		mLayout = R.layout.fragment_tea_product_info;
		mIds = new int[] { R.id.tea_product_info_tv_no_data, R.id.tea_product_info_roll_pager_relative,
				R.id.tea_product_info_roll_pager_viewpager, R.id.tea_product_info_roll_pager_dot_linear,
				R.id.tea_product_info_tv_intro, R.id.tea_product_info_tv_good_eva_persent, R.id.tea_product_info_list };
		mUrl = URLString.BusyLifeBaseUrl + URLString.TEA_PRODUCT_INFO;
		mParser = TeaProductInfoParser.class.getName();
	}
}
