/*
 * Static helpers that open the app's screens. Each one builds an explicit Intent for one target
 * Activity, attaches that screen's inputs as extras under keys from IntentBundleKey, and starts
 * it. Most methods launch from a Context and expect nothing back. The three that take a support
 * Fragment use startActivityForResult, so the result returns to that fragment's onActivityResult
 * under the given request code. The class holds no state, so calls can come in any order. The only
 * link between methods is the shared extra keys, which each target screen must read back with the
 * same key and value type.
 */
package com.obvevex.busylife.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.obvevex.busylife.bean.Store;
import com.obvevex.busylife.dialog.AffirmDialog;
import com.obvevex.busylife.model.fresh.activities.FreshAffirmOrderActivity;
import com.obvevex.busylife.model.fresh.activities.FreshAffirmProductActivity;
import com.obvevex.busylife.model.fresh.activities.FreshHomeActivity;
import com.obvevex.busylife.model.fresh.activities.FreshInviteActivity;
import com.obvevex.busylife.model.fresh.activities.FreshProductDetailActivity;
import com.obvevex.busylife.model.fresh.activities.FreshProductListActivity;
import com.obvevex.busylife.model.home.activities.BannerInfoActivity;
import com.obvevex.busylife.model.home.activities.CircleSelectActivity;
import com.obvevex.busylife.model.home.activities.CitySelectActivity;
import com.obvevex.busylife.model.home.bean.Banner;
import com.obvevex.busylife.model.mine.activities.LoginActivity;
import com.obvevex.busylife.model.mine.activities.RateListActivity;
import com.obvevex.busylife.model.mine.activities.TyrantActivity;
import com.obvevex.busylife.model.nurse.activities.NurseAffirmOrderActivity;
import com.obvevex.busylife.model.nurse.activities.NurseAffirmProductActivity;
import com.obvevex.busylife.model.nurse.activities.NurseHomeActivity;
import com.obvevex.busylife.model.nurse.activities.NurseListActivity;
import com.obvevex.busylife.model.nurse.activities.NurseProductDetailActivity;
import com.obvevex.busylife.model.order.activities.MyOrderActivity;
import com.obvevex.busylife.model.order.activities.OrderSupervisorActivity;
import com.obvevex.busylife.model.order.activities.SupervisorOrderIntroActivity;
import com.obvevex.busylife.model.softstore.activities.SoftStoreAffirmOrderActivity;
import com.obvevex.busylife.model.softstore.activities.SoftStoreHomeActivity;
import com.obvevex.busylife.model.softstore.activities.SoftStoreProductDetailActivity;
import com.obvevex.busylife.model.softstore.activities.SoftStoreProductListActivity;
import com.obvevex.busylife.model.softstore.activities.SoftStoreStoreDetailActivity;
import com.obvevex.busylife.model.softstore.activities.SoftStoreStoreListActivity;
import com.obvevex.busylife.model.softstore.bean.request.ReqSoftStoreHome;
import com.obvevex.busylife.model.take.activities.TakeAffirmDishActivity;
import com.obvevex.busylife.model.take.activities.TakeAffirmOrderActivity;
import com.obvevex.busylife.model.take.activities.TakeDishListActivity;
import com.obvevex.busylife.model.take.activities.TakeDishSearchResultActivity;
import com.obvevex.busylife.model.take.activities.TakeFirstOrderVerifyActivity;
import com.obvevex.busylife.model.take.activities.TakeHomeActivity;
import com.obvevex.busylife.model.take.activities.TakeInviteActivity;
import com.obvevex.busylife.model.take.activities.TakeInviteOrderActivity;
import com.obvevex.busylife.model.take.activities.TakeRestaurantDetailActivity;
import com.obvevex.busylife.model.take.activities.TakeRestaurantSearchResultActivity;
import com.obvevex.busylife.model.take.activities.TakeSearchActivity;
import com.obvevex.busylife.model.take.activities.TakeSearchResultInRestaurantActivity;
import com.obvevex.busylife.model.tea.activity.TeaAffirmOrderActivity;
import com.obvevex.busylife.model.tea.activity.TeaAffirmProductActivity;
import com.obvevex.busylife.model.tea.activity.TeaProductInfoActivity;
import com.obvevex.busylife.model.tea.activity.TeaProductListActivity;

/**
 * 页面跳转专用
 * 
 * 
 */
public class UISkip {

	/**
	 * banner跳转界面
	 * 
	 * @param context
	 */
	public static void toBannerInfoActivity(Context context, Banner banner) {
		// No launch flags are set, so the context should be an Activity. Starting from an
		// application or service context would need FLAG_ACTIVITY_NEW_TASK, which none of these
		// helpers add.
		Intent intent = new Intent();
		intent.setClass(context, BannerInfoActivity.class);
		// The banner is stored under the SERIALIZABLE key, and BannerInfoActivity must read it
		// back from that same key and cast it to Banner.
		intent.putExtra(IntentBundleKey.SERIALIZABLE, banner);
		context.startActivity(intent);
	}

	/**
	 * 跳转登录界面
	 * 
	 * @param context
	 */
	public static void toLoginActivity(Context context) {
		// Plain launch with no extras. The login screen gets no hint about which screen sent the
		// user there.
		Intent intent = new Intent();
		intent.setClass(context, LoginActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 判断请求list跳转
	 * 
	 * @param context
	 */
	public static void toRateListActivity(Context context, String id, int flag) {
		Intent intent = new Intent(context, RateListActivity.class);
		// String.valueOf turns a null id into the four-character text "null", so RateListActivity
		// never receives a null ID extra.
		intent.putExtra(IntentBundleKey.ID, String.valueOf(id));
		// FLAG is written as an int, so the receiver must use getIntExtra. The ID extra just above
		// is written as a String.
		intent.putExtra(IntentBundleKey.FLAG, flag);
		context.startActivity(intent);
	}

	/**
	 * Opens the same TakeHomeActivity as toTakeHomeActivity but sets FLAG instead of CIRCLE. Each
	 * helper sets only its own key, so the screen gets the default value for the key that is
	 * missing.
	 */
	public static void toReceiptActivity(Context context, int flag) {
		Intent intent = new Intent();
		intent.setClass(context, TakeHomeActivity.class);
		intent.putExtra(IntentBundleKey.FLAG, flag);
		context.startActivity(intent);
	}

	/**
	 * 跳转帮监管
	 * 
	 * @param context
	 */
	public static void toSupervisorInfoActivity(Context context, String orderSn) {
		Intent intent = new Intent();
		intent.setClass(context, OrderSupervisorActivity.class);
		// The order number is written as a String under ORDER_ID, the same key and type that
		// toMyOrderActivity uses.
		intent.putExtra(IntentBundleKey.ORDER_ID, orderSn);
		context.startActivity(intent);
	}

	/**
	 * 跳转帮监管目的说明
	 * 
	 * @param context
	 */
	public static void toSupervisorIntroActivity(Context context) {
		// Starts the intro screen with no extras.
		Intent intent = new Intent();
		intent.setClass(context, SupervisorOrderIntroActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 跳转效率达人
	 * 
	 * @param context
	 */
	public static void toTyrantActivity(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, TyrantActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 我的订单
	 * 
	 * @param context
	 */
	public static void toMyOrderActivity(Context context, String orderNo, boolean supervisor) {
		// This overload leaves out SHARE_NOW, so MyOrderActivity gets the default value it passes
		// to getBooleanExtra for that key.
		Intent intent = new Intent();
		intent.setClass(context, MyOrderActivity.class);
		intent.putExtra(IntentBundleKey.ORDER_ID, orderNo);
		intent.putExtra(IntentBundleKey.SUPERVISOR, supervisor);
		context.startActivity(intent);
	}

	/**
	 * 我的订单
	 * 
	 * @param context
	 */
	public static void toMyOrderActivity(Context context, String orderNo, boolean supervisor, boolean shareNow) {
		// Same as the three-argument overload, plus SHARE_NOW. For example, (ctx, "A1", true,
		// true) sends ORDER_ID "A1", SUPERVISOR true and SHARE_NOW true.
		Intent intent = new Intent();
		intent.setClass(context, MyOrderActivity.class);
		intent.putExtra(IntentBundleKey.ORDER_ID, orderNo);
		intent.putExtra(IntentBundleKey.SUPERVISOR, supervisor);
		intent.putExtra(IntentBundleKey.SHARE_NOW, shareNow);
		context.startActivity(intent);
	}

	/**
	 * 跳转首页订餐界面
	 * 
	 * @param context
	 */
	public static void toTakeHomeActivity(Context context, int circleId) {
		// circleId is written as an int under CIRCLE. The receiver needs getIntExtra, or it falls
		// back to its default.
		Intent intent = new Intent();
		intent.setClass(context, TakeHomeActivity.class);
		intent.putExtra(IntentBundleKey.CIRCLE, circleId);
		context.startActivity(intent);
	}

	/**
	 * 跳转点餐列表
	 * 
	 * @param context
	 */
	public static void toTakeDishListActivity(Context context, int id, String storeName, int mode) {
		// This overload sets no CATEGORY_ID, so TakeDishListActivity gets whatever default it
		// gives for that key. The five-argument overload below supplies the category.
		Intent intent = new Intent();
		intent.setClass(context, TakeDishListActivity.class);
		intent.putExtra(IntentBundleKey.STORE_ID, id);
		intent.putExtra(IntentBundleKey.STORE_NAME, storeName);
		intent.putExtra(IntentBundleKey.MODE, mode);
		context.startActivity(intent);
	}

	/**
	 * Same extras as the overload above, plus CATEGORY_ID. Any value, including 0 or a negative
	 * number, is passed as given with no check.
	 */
	public static void toTakeDishListActivity(Context context, int id, String storeName, int mode, int categoryId) {
		Intent intent = new Intent();
		intent.setClass(context, TakeDishListActivity.class);
		intent.putExtra(IntentBundleKey.STORE_ID, id);
		intent.putExtra(IntentBundleKey.STORE_NAME, storeName);
		intent.putExtra(IntentBundleKey.MODE, mode);
		intent.putExtra(IntentBundleKey.CATEGORY_ID, categoryId);
		context.startActivity(intent);
	}

	/**
	 * 跳转点餐邀约活动界面
	 * 
	 * @param context
	 */
	public static void toTakeInviteActivity(Context context, int id, String storeName, double deliverMoney) {
		Intent intent = new Intent();
		intent.setClass(context, TakeInviteActivity.class);
		intent.putExtra(IntentBundleKey.STORE_ID, id);
		intent.putExtra(IntentBundleKey.STORE_NAME, storeName);
		// deliverMoney is written as a double, so the receiver must read it with getDoubleExtra. A
		// float or int getter would not match and would return its default.
		intent.putExtra(IntentBundleKey.DELIVER_MONEY, deliverMoney);
		context.startActivity(intent);
	}

	/**
	 * 跳转菜品确认界面
	 * 
	 * @param context
	 */
	public static void toTakeAffirmDishActivity(Context context, int storeId, Store store) {
		// Passes both the numeric store id and the whole Store object, under STORE_ID and STORE.
		// Nothing here checks that the two refer to the same store.
		Intent intent = new Intent();
		intent.setClass(context, TakeAffirmDishActivity.class);
		intent.putExtra(IntentBundleKey.STORE_ID, storeId);
		intent.putExtra(IntentBundleKey.STORE, store);
		context.startActivity(intent);
	}

	/**
	 * 点餐参与活动前提order
	 * 
	 * @param context
	 */
	public static void toTakeInviteOrderActivity(Context context, int storeId, int type) {
		// type and storeId are both int extras, read back by key on the other side.
		Intent intent = new Intent();
		intent.setClass(context, TakeInviteOrderActivity.class);
		intent.putExtra(IntentBundleKey.STORE_ID, storeId);
		intent.putExtra(IntentBundleKey.TYPE, type);
		context.startActivity(intent);
	}

	/**
	 * 跳转菜品确认界面弹层提示
	 * 
	 * @param mFragment
	 */
	public static void toAffirmDialog(Fragment mFragment, int flag) {
		// mFragment must be attached. If it is not, getActivity() returns null and building the
		// component name fails before anything starts.
		Intent intent = new Intent();
		intent.setClass(mFragment.getActivity(), AffirmDialog.class);
		intent.putExtra(IntentBundleKey.FLAG, flag);
		// flag is used twice, as the FLAG extra and as the request code. The result therefore
		// comes back to this fragment's onActivityResult with requestCode equal to flag. The
		// support library only accepts request codes from a fragment that fit in the lower 16
		// bits.
		mFragment.startActivityForResult(intent, flag);
	}

	/**
	 * 确认订单页面
	 * 
	 * @param context
	 */
	public static void toTakeAffirmOrderActivity(Context context, int storeId) {
		Intent intent = new Intent();
		// Putting the extra before setClass gives the same Intent as the reverse order. The order
		// of these steps does not matter.
		intent.putExtra(IntentBundleKey.STORE_ID, storeId);
		intent.setClass(context, TakeAffirmOrderActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 重单验证
	 * 
	 * @param context
	 */
	public static void toTakeFirstOrderVerifyActivity(Context context, int type, int storeId, int categoryId) {
		Intent intent = new Intent();
		intent.setClass(context, TakeFirstOrderVerifyActivity.class);
		// TYPE, STORE_ID and CATEGORY_ID are all int extras.
		intent.putExtra(IntentBundleKey.TYPE, type);
		// The STORE_ID value goes in as an int here, as in every other method of this class that
		// sets STORE_ID.
		intent.putExtra(IntentBundleKey.STORE_ID, storeId);
		intent.putExtra(IntentBundleKey.CATEGORY_ID, categoryId);
		context.startActivity(intent);
	}

	/**
	 * 餐厅主页
	 * 
	 * @param context
	 */
	public static void toTakeRestaurantDetailActivity(Context context, int id) {
		Intent intent = new Intent();
		intent.setClass(context, TakeRestaurantDetailActivity.class);
		// Only the store id is sent, so the detail screen has to load the rest itself.
		intent.putExtra(IntentBundleKey.STORE_ID, id);
		context.startActivity(intent);
	}

	/**
	 * 搜索
	 * 
	 * @param context
	 */
	public static void toTakeSearchActivity(Context context) {
		Intent intent = new Intent();
		// Starts the search screen with no extras.
		intent.setClass(context, TakeSearchActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 搜索结果集
	 * 
	 * @param context
	 */
	public static void toTakeSearchDishResultActivity(Context context, String keyWords) {
		Intent intent = new Intent();
		// A null keyWords is stored as-is, so getStringExtra on the receiving side returns null,
		// not an empty string.
		intent.putExtra(IntentBundleKey.SEARCH_KEY_WORDS, keyWords);
		intent.setClass(context, TakeDishSearchResultActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 搜索结果集
	 * 
	 * @param context
	 */
	public static void toTakeSearchRestaurantResultActivity(Context context, String keyWords) {
		Intent intent = new Intent();
		intent.setClass(context, TakeRestaurantSearchResultActivity.class);
		// Uses the same SEARCH_KEY_WORDS key as the dish search above, so the same keyword string
		// can be sent to either result screen.
		intent.putExtra(IntentBundleKey.SEARCH_KEY_WORDS, keyWords);
		context.startActivity(intent);
	}

	/**
	 * 著某一家餐厅搜索结果集
	 * 
	 * @param context
	 */
	public static void toTakeSearchInRestaurantActivity(Context context, String storeName, int storeId, Store store) {
		Intent intent = new Intent();
		// Unlike the global searches, this one is limited to one store. It carries the store's
		// name, id and Store object, but no keyword.
		intent.setClass(context, TakeSearchResultInRestaurantActivity.class);
		intent.putExtra(IntentBundleKey.STORE_NAME, storeName);
		intent.putExtra(IntentBundleKey.STORE_ID, storeId);
		intent.putExtra(IntentBundleKey.STORE, store);
		context.startActivity(intent);
	}

	/** ---------------医疗专用----------------- **/

	public static void toNurseHomeActivity(Context context) {
		// Entry point for the nurse section. It starts the screen with no extras.
		Intent intent = new Intent();
		intent.setClass(context, NurseHomeActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 医疗服务列表
	 * 
	 * @param context
	 */
	public static void toNurseListActivity(Context context, int id) {
		Intent intent = new Intent();
		intent.setClass(context, NurseListActivity.class);
		// The id argument travels under CATEGORY_ID, not a generic ID key.
		intent.putExtra(IntentBundleKey.CATEGORY_ID, id);
		context.startActivity(intent);
	}

	/**
	 * 医疗服务单品详情
	 * 
	 * @param context
	 */
	public static void toNurseProductDetailActivity(Context context, int id) {
		Intent intent = new Intent();
		intent.setClass(context, NurseProductDetailActivity.class);
		// The product id is an int under PRODUCT_ID, the same key and type the fresh, soft-store
		// and tea detail helpers use.
		intent.putExtra(IntentBundleKey.PRODUCT_ID, id);
		context.startActivity(intent);
	}

	/**
	 * 服务
	 * 
	 * @param context
	 */
	public static void toNurseAffirmProductActivity(Context context) {
		Intent intent = new Intent();
		// Starts the screen with no extras, so it gets no product from this call.
		intent.setClass(context, NurseAffirmProductActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 预订单
	 * 
	 * @param context
	 */
	public static void toNurseAffirmOrderActivity(Context context) {
		Intent intent = new Intent();
		// Starts the screen with no extras, like the nurse product confirmation above.
		intent.setClass(context, NurseAffirmOrderActivity.class);
		context.startActivity(intent);
	}

	/** ---------------软装专用----------------- **/

	/**
	 * 软装主页
	 * 
	 * @param context
	 */
	public static void toSoftStoreHomeActivity(Context context) {
		Intent intent = new Intent();
		// Entry point for the soft-store section. It starts the screen with no extras.
		intent.setClass(context, SoftStoreHomeActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 软装列表
	 * 
	 * @param context
	 */
	public static void toSoftStoreStoreListActivity(Context context, int id, ReqSoftStoreHome rs) {
		Intent intent = new Intent();
		intent.setClass(context, SoftStoreStoreListActivity.class);
		// The request object rs goes under SOFT_STORE_CATEGORY, alongside the int category id. The
		// receiver must read it back with the getter that matches its type.
		intent.putExtra(IntentBundleKey.SOFT_STORE_CATEGORY, rs);
		intent.putExtra(IntentBundleKey.CATEGORY_ID, id);
		context.startActivity(intent);
	}

	/**
	 * 商家品牌和商品列表
	 * 
	 * @param context
	 */
	public static void toSoftStoreProductListActivity(Context context, int storeId, String storeName, double deliverMoney) {
		Intent intent = new Intent();
		// Sends the same three extras as toTakeInviteActivity, including the double DELIVER_MONEY,
		// but to the soft-store product list.
		intent.putExtra(IntentBundleKey.STORE_ID, storeId);
		intent.putExtra(IntentBundleKey.STORE_NAME, storeName);
		intent.putExtra(IntentBundleKey.DELIVER_MONEY, deliverMoney);
		intent.setClass(context, SoftStoreProductListActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 单品
	 * 
	 * @param context
	 */
	public static void toSoftStoreProductDetailActivity(Context context, int productId) {
		Intent intent = new Intent();
		// productId is the only extra. It is read back by key with getIntExtra.
		intent.putExtra(IntentBundleKey.PRODUCT_ID, productId);
		intent.setClass(context, SoftStoreProductDetailActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 商家
	 * 
	 * @param context
	 */
	public static void toSoftStoreStoreDetailActivity(Context context, int storeId) {
		Intent intent = new Intent();
		// Same single STORE_ID extra as toTakeRestaurantDetailActivity, but the target is the
		// soft-store detail screen.
		intent.putExtra(IntentBundleKey.STORE_ID, storeId);
		intent.setClass(context, SoftStoreStoreDetailActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 确认订单
	 * 
	 * @param context
	 */
	public static void toSoftStoreAffirmOrderActivity(Context context, int storeId, String storeName) {
		Intent intent = new Intent();
		intent.setClass(context, SoftStoreAffirmOrderActivity.class);
		// Sends the store id and name. The order contents themselves are not part of the Intent.
		intent.putExtra(IntentBundleKey.STORE_ID, storeId);
		intent.putExtra(IntentBundleKey.STORE_NAME, storeName);
		context.startActivity(intent);
	}

	/** ---------------生鲜专用----------------- **/

	/**
	 * 跳转生鲜首页
	 * 
	 * @param context
	 */
	public static void toFreshHomeActivity(Context context) {
		// Entry point for the fresh section. It starts the screen with no extras.
		Intent intent = new Intent();
		intent.setClass(context, FreshHomeActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 跳转生鲜商家&&商品列表
	 */
	public static void toFreshProductListActivity(Context context, int id, int mode) {
		Intent intent = new Intent();
		intent.setClass(context, FreshProductListActivity.class);
		intent.putExtra(IntentBundleKey.CATEGORY_ID, id);
		// mode is an int extra, also used by the takeaway dish list under the same MODE key.
		intent.putExtra(IntentBundleKey.MODE, mode);
		context.startActivity(intent);
	}

	/**
	 * 跳转生鲜邀约活动界面
	 * 
	 */
	public static void toFreshInviteActivity(Context context, int id) {
		Intent intent = new Intent();
		intent.setClass(context, FreshInviteActivity.class);
		// Only the category id is sent.
		intent.putExtra(IntentBundleKey.CATEGORY_ID, id);
		context.startActivity(intent);
	}

	/**
	 * 生鲜确认产品
	 */
	public static void toFreshAffirmProductActivity(Context context, int categoryId) {
		Intent intent = new Intent();
		intent.setClass(context, FreshAffirmProductActivity.class);
		// The screen receives just the category id. The call returns without waiting for the
		// screen to finish.
		intent.putExtra(IntentBundleKey.CATEGORY_ID, categoryId);
		context.startActivity(intent);

	}

	/**
	 * 跳转城市选择界面
	 * 
	 */
	public static void toCitySelectActivity(Fragment fragment) {
		// As with toAffirmDialog, the fragment must be attached so that getActivity() returns a
		// context.
		Intent intent = new Intent(fragment.getActivity(), CitySelectActivity.class);
		// The fragment's onActivityResult must check for CITY_INTENT to recognise the city choice.
		// Changing this value means changing that check too, and it must stay different from
		// CIRCLE_INTENT.
		fragment.startActivityForResult(intent, Constant.CITY_INTENT);
	}

	/**
	 * 跳转商圈选择界面
	 * 
	 */
	public static void toCircleSelectActivity(Fragment fragment, String cityId) {
		Intent intent = new Intent(fragment.getActivity(), CircleSelectActivity.class);
		// cityId is a String here, so CircleSelectActivity must read CITY_ID with getStringExtra.
		intent.putExtra(IntentBundleKey.CITY_ID, cityId);
		// The result comes back to this fragment with request code CIRCLE_INTENT, distinct from the
		// city picker's CITY_INTENT. As above, the fragment must be attached for getActivity() to
		// give a context.
		fragment.startActivityForResult(intent, Constant.CIRCLE_INTENT);
	}

	/**
	 * 生鲜商品待确认界面
	 * 
	 * @param context
	 */
	public static void toFreshAffirmOrderActivity(Context context, int productId) {
		Intent intent = new Intent();
		intent.setClass(context, FreshAffirmOrderActivity.class);
		// The productId argument is written under the CATEGORY_ID key, so FreshAffirmOrderActivity
		// must read it from CATEGORY_ID.
		intent.putExtra(IntentBundleKey.CATEGORY_ID, productId);
		context.startActivity(intent);
	}

	/**
	 * 生鲜单品详情
	 * 
	 * @param context
	 */
	public static void toFreshProductDetailActivity(Context context, int productId) {
		Intent intent = new Intent();
		intent.setClass(context, FreshProductDetailActivity.class);
		// Product id is an int under PRODUCT_ID, like the other detail screens.
		intent.putExtra(IntentBundleKey.PRODUCT_ID, productId);
		context.startActivity(intent);
	}

	/** ---------------在茶专用----------------- **/
	/**
	 * 跳转在茶商品列表
	 */
	public static void toTeaProductListActivity(Context context) {
		Intent intent = new Intent();
		// Entry point for the tea product list. It starts the screen with no extras.
		intent.setClass(context, TeaProductListActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 跳转在茶确认产品
	 */
	public static void toTeaAffirmProductActivity(Context context) {
		Intent intent = new Intent();
		// No extras. The confirmation screen gets nothing from this call.
		intent.setClass(context, TeaAffirmProductActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 跳转在茶确认订单
	 */
	public static void toTeaAffirmOrderActivity(Context context) {
		Intent intent = new Intent();
		// No extras are attached for the tea order confirmation.
		intent.setClass(context, TeaAffirmOrderActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * 跳转在茶产品详情
	 */
	public static void toTeaProductInfoActivity(Context context,int productId){
		Intent intent = new Intent();
		intent.setClass(context, TeaProductInfoActivity.class);
		// The same PRODUCT_ID int extra as the other product detail helpers, read back by key in
		// TeaProductInfoActivity.
		intent.putExtra(IntentBundleKey.PRODUCT_ID, productId);
		context.startActivity(intent);
	}
	
}
