/*
 * Holds the server base address, endpoint paths and request parameter names as string constants,
 * so URLs and query or body keys come from one place. Each path begins with "/" and the base has
 * no trailing slash, so base plus path joins with a single separator. Paths that end in "/" expect
 * an identifier appended after them. Some paths and many parameter names share a value under
 * different constants, so editing one value leaves its duplicates unchanged, while the *_USER_ID
 * constants alias USER_ID and follow it.
 */
package com.obvevex.busylife.net;

public class URLString {
	 /**
	  * Ends at "/api" with no slash, so appending HOME gives the base followed by "/system".
	  */
	 public static final String BusyLifeBaseUrl = "http://203.0.113.10/api";
	
	
	/**
	 * START and SIZE are parameter names, while the lowercase size is a value, "10", held as a
	 * String rather than an int; SIZE and size differ only in case.
	 */
	public static final String START = "start";
	public static final String SIZE = "size";
	public static final String size = "10";

	// USER_ID
	public static final String USER_ID = "principal";

	// 首页列表 /api/system
	public static final String HOME = "/system";
	/**
	 * Query keys for the "/system" path; the same three key strings are repeated under
	 * HOME_AFTER_* below.
	 */
	public static final String HOME_CITY = "city";
	public static final String HOME_LAT = "latitude";
	public static final String HOME_LNG = "longitude";

	// 首页banner /api/system/carousel
	public static final String BANNER_INFO = "/system/carousel";
	public static final String BANNER_INFO_ID = "id";

	// 首页其他界面的json数据 /api/system
	public static final String HOME_AFTER = "/system";
	/**
	 * HOME_AFTER has the same path as HOME and these keys match HOME_LNG, HOME_LAT and HOME_CITY,
	 * so both names reach one endpoint with the same parameters.
	 */
	public static final String HOME_AFTER_LNG = "longitude";
	public static final String HOME_AFTER_LAT = "latitude";
	public static final String HOME_AFTER_CITY = "city";

	// 短信验证码获取 /api/auth/smscode
	public static final String SMS_CODE = "/auth/smscode";
	/**
	 * Same "mobile" string as TAKE_VERIFY_PHONE, but kept as a separate constant.
	 */
	public static final String SMS_PHONE = "mobile";

	// 普通用户-手机号登录 /api/auth/login
	public static final String TAKE_VERIFY = "/auth/login";
	/**
	 * Keys for the login path: phone number, SMS code and push key.
	 */
	public static final String TAKE_VERIFY_PHONE = "mobile";
	public static final String TAKE_VERIFY_SMS_CODE = "smscode";
	public static final String TAKE_VERIFY_PUSH_KEY = "pushKey";

	// 普通用户-登录 /api/auth/login
	public static final String TAKE_VERIFY_CODE_TOKEN = "token";

	// 代外卖-首页分类 /api/food/restaurant/category
	public static final String TAKE_HOME_CLASS = "/food/restaurant/category";

	// 代外卖-首页商家列表 /api/food/restaurant
	public static final String TAKE_HOME_STORE = "/food/restaurant";
	/**
	 * Restaurant list filters; the search constants that follow reuse the same "circleId" and
	 * "order" strings for circle and sort.
	 */
	public static final String TAKE_HOME_STORE_BUSINESS_AREA = "circleId";
	public static final String TAKE_HOME_STORE_CLASS = "categoryId";
	public static final String TAKE_HOME_STORE_PRIVILEGE = "promotion";
	public static final String TAKE_HOME_STORE_SORT = "order";

	// 代外卖-综合搜索-商家 /api/food/search/restaurant
	public static final String TAKE_SEARCH_STORE = "/food/search/restaurant";
	/**
	 * Store search uses the plural "keywords", unlike the department and cleaning searches, which
	 * use "keyword".
	 */
	public static final String TAKE_SEARCH_STORE_KEY = "keywords";
	public static final String TAKE_SEARCH_STORE_SORT = "order";
	public static final String TAKE_SEARCH_STORE_CIRCLE = "circleId";

	// 代外卖-综合搜索-商品 /api/food/search/commodity
	public static final String TAKE_SEARCH_PRODUCT = "/food/search/commodity";
	public static final String TAKE_SEARCH_PRODUCT_KEY = "keywords";
	public static final String TAKE_SEARCH_PRODUCT_SORT = "order";
	public static final String TAKE_SEARCH_PRODUCT_CIRCLE_ID = "circleId";

	// 代外卖-综合搜索-商家里的搜索 /api/food/restaurant/search
	public static final String TAKE_SEARCH_IN_STORE = "/food/restaurant/search";
	public static final String TAKE_SEARCH_IN_STORE_KEY = "keywords";
	/**
	 * Search inside one store pairs the keywords with the store's "id".
	 */
	public static final String TAKE_SEARCH_IN_STORE_ID = "id";

	// 代外卖-在商家界面 获取指定商家详情 /api/food/restaurant
	public static final String TAKE_RESTAURANT_DETAIL = "/food/restaurant/";
	/**
	 * The path ends in "/" so a restaurant id is appended, e.g. "/food/restaurant/" + "42" gives
	 * "/food/restaurant/42", unlike TAKE_HOME_STORE with no slash; the user key aliases USER_ID,
	 * so it is "principal".
	 */
	public static final String TAKE_RESTAURANT_DETAIL_USER_ID = USER_ID;

	// 代外卖-获取商家banner图片列表 /api/additional/restaurant/banner/

	public static final String TAKE_DISH_LIST_STORE_BANNER = "/additional/restaurant/banner/";

	// 代外卖-获取商家指定分类的所有菜品列表/api/food/commodity
	public static final String TAKE_DISH_LIST = "/food/commodity";
	/**
	 * "categoryId" here is the same string as TAKE_HOME_STORE_CLASS, used for dish categories.
	 */
	public static final String TAKE_DISH_LIST_STORE_ID = "restaurantId";
	public static final String TAKE_DISH_LIST_CLASSIFY_ID = "categoryId";

	// 代外卖-获取商家所有分类列表 /api/food/commodity/category
	public static final String TAKE_DISH_LIST_CLASS = "/food/commodity/category";
	public static final String TAKE_DISH_LIST_CLASS_ID = "id";

	// 代外卖-获取指定商品详情/api/food/commodity/{id}
	public static final String TAKE_DISH_DETAIL = "/food/commodity/";
	/**
	 * Same pattern as the restaurant detail: the dish id goes after the trailing slash and the
	 * user key is "principal".
	 */
	public static final String TAKE_DISH_DETAIL_USER_ID = USER_ID;

	// 代外卖-获取综合推荐商品列表 /api/food/recommend
	public static final String TAKE_AFFIRM_DISH_COMMEND = "/food/recommend";

	// 代外卖-获取指定商家指定地址的配送费 /api/food/deliver
	public static final String TAKE_AFFIRM_ORDER_SEND_PRICE = "/food/deliver";
	/**
	 * The delivery fee lookup takes both a restaurant key and an address key.
	 */
	public static final String TAKE_AFFIRM_ORDER_SEND_PRICE_STORE_ID = "restaurantId";
	public static final String TAKE_AFFIRM_ORDER_SEND_PRICE_ADDRESS_ID = "addressId";

	// 代外卖-买 /api/department/order/buy
	public static final String TAKE_POST_ORDER = "/department/order/buy";
	/**
	 * Same path as FRESH_POST_ORDER and same order key as FRESH_POST_ORDER_ORDER; "followed" is an
	 * extra key defined only here.
	 */
	public static final String TAKE_POST_ORDER_ORDER = "departmentOrder";
	public static final String TAKE_POST_ORDER_STORE_ID = "restaurantId";
	public static final String TAKE_POST_ORDER_SUPERVISOR = "followed";

	// 快捷直购-代买邀请 /api/profile/lord/buy
	public static final String TAKE_INVITE_POST_ORDER = "/profile/lord/buy";
	/**
	 * Only one key is defined for this path.
	 */
	public static final String TAKE_INVITE_POST_ORDER_ORDER = "lordJson";

	// 团茶-商品列表 /api/additional/tea/list
	public static final String TEA_PRODUCT_LIST = "/additional/tea/list";
	/**
	 * Tea list filters by a name key and a category key.
	 */
	public static final String TEA_PRODUCT_LIST_SEARCH_KEY = "name";
	public static final String TEA_PRODUCT_LIST_CLASS = "categoryId";

	// 团茶-非独品免送配
	public static final String TEA_NO_DELIVER_FEE = "/additional/tea/free";

	// 团茶-商品信息
	public static final String TEA_PRODUCT_INFO = "/additional/tea/";

	// 团茶-商品分类
	public static final String TEA_PRODUCT_CLASS = "/additional/tea/category";

	// 送货地址 /api/deliver/info
	public static final String DELIVER_LOCATION = "/deliver/info";
	/**
	 * "orderno" is the order key shared by delivery, cancel, pay-type and the three follow paths,
	 * each under its own constant.
	 */
	public static final String DELIVER_LOCATION_ORDERNO = "orderno";

	// 直购-订单取消 /api/order/delete
	public static final String CANCEL_OLD_ORDER = "/order/delete";
	public static final String CANCEL_OLD_ORDER_ID = "orderno";

	// 直购-订单通知后台修改支付方式 /api/order/paytype/change
	public static final String NOTIFY_SERVER_PAY_WAY = "/order/paytype/change";
	/**
	 * The pay-type change path takes the new type and the order number.
	 */
	public static final String NOTIFY_SERVER_PAY_WAY_TYPE = "payType";
	public static final String NOTIFY_SERVER_PAY_WAY_ORDER_NO = "orderno";

	// 更新昵称
	public static final String NICK_CHANGE = "/profile/rename";
	public static final String NICK_CHANGE_NAME = "name";

	// 热词 /api/system/hotword
	public static final String HOT_WORD = "/system/hotword";

	// 启动页，版本更新地址 /api/system/upgrade
	public static final String UPDATE = "/system/upgrade";
	/**
	 * Keys for the upgrade path: type, code and category; "type" also appears as
	 * FRESH_PRODUCT_LIST_BANNER_TYPE.
	 */
	public static final String UPDATE_TYPE = "type";
	public static final String UPDATE_CODE = "code";
	public static final String UPDATE_CATEGORY = "category";

	// 督导赏-base地址 /api/follow
	// 督导赏-分享信息 /api/follow/share：
	public static final String SUPERVISOR_INFO = "/follow/share";
	public static final String SUPERVISOR_INFO_ORDER_NUM = "orderno";
	// 督导赏-分享link /api/follow/link
	public static final String SUPERVISOR_SHARE = "/follow/link";

	// 督导赏-取消 /api/follow/cancel
	public static final String SUPERVISOR_CANCEL = "/follow/cancel";
	public static final String SUPERVISOR_CANCEL_ORDER_NUM = "orderno";
	// 督导赏-完成 /api/follow/finish
	public static final String SUPERVISOR_FINISH = "/follow/finish";
	public static final String SUPERVISOR_FINISH_ORDER_NUM = "orderno";

	/*
	 * 快捷直购-首页分类 /api/department/category
	 */
	public static final String FRESH_HOME = "/department/category";
	
	/*
	 * 快捷直购-二级分类 /api/department/commodity
	 */
	public static final String FRESH_PRODUCT_LIST = "/department/commodity";
	/**
	 * Department goods are filtered by category and circle, the same two keys as the cleaning
	 * list.
	 */
	public static final String FRESH_PRODUCT_LIST_ID = "categoryId";
	public static final String FRESH_PRODUCT_LIST_CIRCLE_ID = "circleId";
	
	/*
	 * 快捷直购-按分类搜索商品 /api/department/search
	 */
	
	
	public static final String FRESH_PRODUCT_SEARCH_LIST = "/department/search";
	/**
	 * The search adds the singular "keyword" to the category and circle keys of the list.
	 */
	public static final String FRESH_PRODUCT_SEARCH_LIST_CATEGORY_ID = "categoryId";
	public static final String FRESH_PRODUCT_SEARCH_LIST_CIRCLE_ID = "circleId";
	public static final String FRESH_PRODUCT_SEARCH_LIST_KEY = "keyword";
	
	
	
	/*
	 * 快捷直购-商品详情
	 */
	
	public static final String FRESH_PRODUCT_DETAIL = "/department/commodity/";

	/*
	 * 快捷直购-下单购买
	 */
	public static final String FRESH_POST_ORDER = "/department/order/buy";
	/**
	 * Identical to TAKE_POST_ORDER_ORDER, and FRESH_POST_ORDER repeats TAKE_POST_ORDER's path.
	 */
	public static final String FRESH_POST_ORDER_ORDER = "departmentOrder";
	
	/*
	 * 快捷直购-轮播图
	 */
	public static final String FRESH_PRODUCT_LIST_BANNER = "/additional/commodity/banners";
	/**
	 * Banner request keys; "type" is the same string as UPDATE_TYPE under a separate constant.
	 */
	public static final String FRESH_PRODUCT_LIST_BANNER_CATEGORYID = "categoryId";
	public static final String FRESH_PRODUCT_LIST_BANNER_CIRCLE_ID = "circleId";
	public static final String FRESH_PRODUCT_LIST_BANNER_TYPE = "type";

	
	/*
	 * 小店购-商品分类 /api/vshop/category
	 */
	
	public static final String SOFT_STORE_HOME = "/vshop/category";
	
	/*
	 * 小店购-具体分类（vshop名字和图片路径）  /api/vshop/commodity/category
	 */
	
	public static final String SOFT_STORE_LIST_CLASS = "/vshop/commodity/category";
	/**
	 * "vshopId" is reused below as SOFT_STORE_PRODUCT_LIST_STORE_ID.
	 */
	public static final String SOFT_STORE_LIST_CLASS_ID = "vshopId";
	
	/*
	 * 小店购- /api/vshop/shop
	 */
	
	public static final String SOFT_STORE_STORE_LIST = "/vshop/shop";
	/**
	 * This category key is plain "category", not the "categoryId" used by the other lists, and
	 * location is "cityId" rather than "circleId".
	 */
	public static final String SOFT_STORE_STORE_LIST_CATEGORY_ID = "category";
	public static final String SOFT_STORE_STORE_LIST_CITY_ID = "cityId";
	public static final String SOFT_STORE_STORE_LIST_SORT = "order";
	
	/*
	 * 小店购- 小店详情 /api/vshop/shop/{id}
	 */
	
	public static final String SOFT_STORE_STORE_DETAIL = "/vshop/shop/";
	
	/*
	 * 小店购- 小店商品列表 /api/vshop/commodity
	 */
	public static final String SOFT_STORE_PRODUCT_LIST = "/vshop/commodity";
	/**
	 * Shop products are listed by shop id and category id.
	 */
	public static final String SOFT_STORE_PRODUCT_LIST_STORE_ID = "vshopId";
	public static final String SOFT_STORE_PRODUCT_LIST_CATEGORY_ID = "categoryId";

	/*
	 * 小店购- 小店商品详情 /api/vshop/commodity/{id}
	 */
	public static final String SOFT_STORE_PRODUCT_DETAIL = "/vshop/commodity/";
	/**
	 * Aliases USER_ID, like the other detail user keys; the commodity id goes after the trailing
	 * slash of the path above.
	 */
	public static final String SOFT_STORE_PRODUCT_DETAIL_USER_ID = USER_ID;
	
	
	/*
	 * 小店购- 下单 /api/vshop/order/buy
	 */
	public static final String SOFT_STORE_POST_ORDER = "/vshop/order/buy";
	/**
	 * Each section posts its order under its own key: "departmentOrder", "vshopOrder" or
	 * "cleaningOrder".
	 */
	public static final String SOFT_STORE_POST_ORDER_ORDER = "vshopOrder";

	
	/*
	 * 干洗-首页 /api/cleaning/category
	 */
	
	public static final String NURSE_HOME = "/cleaning/category";
	
	/*
	 * 干洗-列表 	/api/cleaning/commodity
	 */
	
	public static final String NURSE_LIST = "/cleaning/commodity";
	/**
	 * Cleaning list keys match the department list's "circleId" and "categoryId".
	 */
	public static final String NURSE_LIST_CATEGORY_CIRCLE_ID = "circleId";
	public static final String NURSE_LIST_CATEGORY_ID = "categoryId";
	
	/*
	 * 干洗-搜索  /api/cleaning/search
	 */
	
	public static final String NURSE_LIST_SEARCH = "/cleaning/search";
	/**
	 * Singular "keyword", as in the department search, not the food searches' "keywords".
	 */
	public static final String NURSE_LIST_SEARCH_KEY = "keyword";
	
	/*
	 * 干洗-商品详情  	/api/cleaning/commodity/{id}
	 */
	
	public static final String NURSE_PRODUCT_DETAIL = "/cleaning/commodity/";
	/**
	 * The cleaning item id is appended after the trailing slash; the user key aliases USER_ID.
	 */
	public static final String NURSE_PRODUCT_DETAIL_USER_ID = USER_ID;
	
	/*
	 * 干洗-下单
	 */
	public static final String NURSE_POST_ORDER = "/cleaning/order/buy";
	/**
	 * Body key for a cleaning order, distinct from the other sections' order keys.
	 */
	public static final String NURSE_POST_ORDER_ORDER = "cleaningOrder";

}
