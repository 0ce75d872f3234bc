/*
 * Reuses the fresh-produce detail screen for a soft-furnishing product. The constructor runs
 * before any lifecycle call and fills the inherited layout, view ids, URL and parser name, so the
 * inherited code works with these values.
 */
package com.obvevex.busylife.model.softstore.activities;

import com.obvevex.busylife.model.fresh.activities.FreshProductDetailActivity;
import com.obvevex.busylife.model.softstore.parser.SoftStoreProductDetailParser;
import com.obvevex.busylife.net.URLString;
import com.obvevex.busylifeclient.R;

/**
 * 软装单品详情 (no fragment exists for it): the fresh detail screen over /vshop/commodity/{id} and
 * the soft_store_product_detail_ views.
 */
public class SoftStoreProductDetailActivity extends FreshProductDetailActivity {

	public SoftStoreProductDetailActivity() {
		mLayout = R.layout.fragment_soft_store_product_detail;
		// The ids go in this order: no-data text, pager container, pager, dot row, intro text,
		// good-evaluation text, then the evaluation list.
		mIds = new int[] { R.id.soft_store_product_detail_tv_no_data, R.id.soft_store_product_detail_roll_pager_relative,
				R.id.soft_store_product_detail_roll_pager_viewpager, R.id.soft_store_product_detail_roll_pager_dot_linear,
				R.id.soft_store_product_detail_tv_intro, R.id.soft_store_product_detail_tv_good_eva_persent,
				R.id.soft_store_product_detail_list };
		mUrl = URLString.BusyLifeBaseUrl + URLString.SOFT_STORE_PRODUCT_DETAIL;
		// Stored as a class name rather than an instance.
		mParser = SoftStoreProductDetailParser.class.getName();
	}
}
