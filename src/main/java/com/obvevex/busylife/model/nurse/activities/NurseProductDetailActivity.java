/*
 * Reuses FreshProductDetailActivity's screen for a dry-cleaning product by setting the parent's
 * layout, view ids, URL and parser name.
 */
package com.obvevex.busylife.model.nurse.activities;

import com.obvevex.busylife.model.fresh.activities.FreshProductDetailActivity;
import com.obvevex.busylife.model.nurse.parser.NurseProductDetailParser;
import com.obvevex.busylife.net.URLString;
import com.obvevex.busylifeclient.R;

/**
 * 干洗护理单品详情 (no fragment exists for it): the fresh detail screen over
 * /cleaning/commodity/{id} and the nurse_product_detail_ views.
 */
public class NurseProductDetailActivity extends FreshProductDetailActivity {

	/**
	 * These are set in the constructor, so they are in place before any of the parent's lifecycle
	 * methods run. mParser holds a class name, the form RequestParam.setmParserClassName takes
	 * elsewhere.
	 */
	public NurseProductDetailActivity() {
		mLayout = R.layout.fragment_nurse_product_detail;
		mIds = new int[] { R.id.nurse_product_detail_tv_no_data, R.id.nurse_product_detail_roll_pager_relative,
				R.id.nurse_product_detail_roll_pager_viewpager, R.id.nurse_product_detail_roll_pager_dot_linear,
				R.id.nurse_product_detail_tv_intro, R.id.nurse_product_detail_tv_good_eva_persent, R.id.nurse_product_detail_list };
		mUrl = URLString.BusyLifeBaseUrl + URLString.NURSE_PRODUCT_DETAIL;
		mParser = NurseProductDetailParser.class.getName();
	}
}
