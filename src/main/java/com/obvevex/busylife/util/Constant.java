/*
 * Holds app-wide constants: API path fragments, action strings, request and result code pairs,
 * message codes, page sizes, and a few mutable static fields used as shared state. The final ints
 * and strings are compile-time constants, so Java copies their values into the classes that use
 * them. The non-final statics are read at runtime and keep the defaults shown here until some
 * class assigns them. BASE_URL ends with a slash and the path fragments start without one, so
 * joining BASE_URL with system/aboutus puts exactly one slash between them.
 */
package com.obvevex.busylife.util;

import com.obvevex.busylife.model.home.bean.Home;

public class Constant {
    /**
     * Mutable and separate from the final LIST_SIZE, although both start at 10; changing one
     * leaves the other as it is.
     */
    public static int           DEFAULT_SIZE                            = 10;

	// 测试环境基础路径
	public final static String BASE_URL = "http://203.0.113.10/api/";

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Constant for response
	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public final static String CLEAN_RATE_URL 				    = "order/comment/cleaning";
    public final static String FRESH_RATE_URL 				    = "order/comment/department";
    public final static String FOOD_RATE_URL 				    = "order/comment/food";
    public final static String STORE_RATE_URL 				    = "order/comment/vshop";
    /**
     * Unlike the four rating paths above, this one sits under food/restaurant rather than
     * order/comment.
     */
    public final static String RATE_URL 				        = "food/restaurant/comment";
    public final static String SCORE_MALL_URL 				    = "profile/scoremall/exchange";
    public final static String LOCATION_URL 				    = "order/deliver/location";
    
    public final static String ABOUT_URL 				        = "system/aboutus";
    public final static String HELP_URL 				        = "system/help";
    /**
     * ALIPAY_CALLBACK_URL and ALIPAY_ORDER_CALLBACK_URL hold the same path, while
     * WXPAY_CALLBACK_URL differs only in its first segment.
     */
    public final static String ALIPAY_CALLBACK_URL 				= "alipayCallback/order";
    public final static String WXPAY_CALLBACK_URL 				= "wxpayCallback/order";
    public final static String ALIPAY_ORDER_CALLBACK_URL 		= "alipayCallback/order";

	// 用于图片上传及恢复
	public final static String ACTION_IMAGEUPLOAD 				= "action_imageupload";
    /**
     * The string values do not follow the constant names exactly; ACTION_IMAGEUPLOADED holds
     * action_image_uploaded, so match on the constant rather than on retyped text.
     */
    public final static String ACTION_IMAGEUPLOADED 			= "action_image_uploaded";
    public final static String REFRESH_UPLOAD_GRIDVIEW_IMAGE 	= "refresh_upload_gridview_image";
    
    /**
     * Upload outcome codes: 0 means success and 1 means failure.
     */
    public final static int IMAGE_UPLOAD_SUCCESS = 0;
    public final static int IMAGE_UPLOAD_FAIL    = 1;
    
    public final static int IMAGE_TYPE_CAMERA    = 0;
    /**
     * Already a full address under console rather than api, so appending it to BASE_URL would
     * repeat the host.
     */
    public final static String UPLOAD_URL        = "http://203.0.113.10/console/ajax/upfile";
    
    // tyrant
    public final static String TYRANT_USE_URL 			        = "profile/lord/receive/use";
    /**
     * TYRANT_DELETE_URL and TYRANT_SEND_DELETE_URL hold the same path. Changing one leaves its twin
     * as it was.
     */
    public final static String TYRANT_DELETE_URL 		        = "profile/lord/send/remove";
    /**
     * Differs from TYRANT_DELETE_URL only in the receive segment, where the other has send.
     */
    public final static String TYRANT_HAVE_DELETE_URL 		    = "profile/lord/receive/remove";
    public final static String TYRANT_SEND_URL 			        = "profile/lord/send";
    public final static String TYRANT_SEND_DELETE_URL 	        = "profile/lord/send/remove";

    public final static String CANCEL_URL 				        = "profile/collect/delete";
    
    public final static String COLLECT_SHOP_URL 		        = "profile/collect/shop";
    public final static String COLLECT_PRODUCT_URL 		        = "profile/collect/commodity";
    public final static String COLLECT_STORE_URL 				= "food/restaurant/collect";
    public final static String COLLECT_PRO_URL 					= "food/commodity/collect";

    public final static String RECEIPT_URL 				        = "profile/invoice";
    public final static String RECEIPT_ADD_URL 			        = "profile/addInvoice";
    /**
     * This path and the edit path end with a slash, so appending an id of 7 gives
     * profile/removeInvoice/7 with no extra separator.
     */
    public final static String RECEIPT_DELETE_URL 		        = "profile/removeInvoice/";
    public final static String RECEIPT_EDIT_URL 		        = "profile/editInvoice/";

    public final static String SCORE_URL 				        = "profile/score";
    public final static String SCORE_NOTE_URL 			        = "profile/score/record";
    public final static String SCORE_RULE_URL 			        = "profile/score/rule";

    public final static String TYRANT_HAVE_URL 			        = "profile/lord/receive";
    public final static String VOUCHER_LIST_URL 		        = "profile/cash";

    public final static String ADDRESS_LIST_URL 		        = "profile/address";
    public final static String ADDRESS_FOOD_LIST_URL 	        = "food/address";
    public final static String ADDRESS_ADD_URL 			        = "profile/address/add";
    public final static String ADDRESS_DELETE_URL 		        = "profile/address/delete";
    /**
     * Address paths all extend profile/address except ADDRESS_FOOD_LIST_URL, which sits under
     * food.
     */
    public final static String ADDRESS_CHANGE_URL 				= "profile/address/edit";
    public final static String ADDRESS_DEFAULT_URL 				= "profile/address/default";

    // 登录
    public final static String LOGIN_URL 				        = "auth/login";
    // 注册
    public final static String REGISTER_URL 			        = "auth/regist";
    // 忘记密码
    public final static String FORGET_URL 				        = "auth/passwd";
    // 修改密码
    public final static String CHANGE_PASS_URL 			        = "profile/password";
    // 短信验证码
    public final static String CODE_URL 				        = "auth/smscode";
    // 切换城市
    public final static String CITY_URL 				        = "system/citys";
    // 切换商圈
    public final static String CIRCLE_URL 				        = "system/circles";
    /**
     * CIRCLE_MAP_URL and MAP_URL hold the same path, so a change to one has to be repeated in the
     * other.
     */
    public final static String CIRCLE_MAP_URL 			        = "system/citys/map";
    public final static String MAP_URL 					        = "system/citys/map";

    public final static String ORDER_CANCEL_URL 		        = "order/cancle";                         // 取消订单
    public final static String ORDER_OLD_URL 			        = "order/history";                       // 历史订单
    public final static String ORDER_DETAIL_URL 				= "order/detail";                         // 历史订单详情
    public final static String ORDER_NOW_URL 					= "order/current";                          // 当前订单
    public final static String ORDER_STATUS_URL 				= "order/status";                       // 订单状态
    public final static String ORDER_COMMIT_REQUEST_URL 		= "food/deliver";                           // 提交订单
    public final static String SUGGEST_URL 						= "profile/feedback";                        // 用户反馈

    // ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Constant for parameter
    // ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public final static int     EXIT_INTENT                             = 805;
    /**
     * Each _INTENT code is paired with a _SUCCESS code one higher, for example LOGIN 801 and 802
     * or MAP 827 and 828. The pairs shown take 801 to 828, so a new pair must avoid that range.
     */
    public final static int     EXIT_SUCCESS                            = 806;
    public final static int     LOGIN_INTENT                            = 801;
    public final static int     PAY_TYPE_ORDER                          = 110;// 支付包含多个订单
    /**
     * Shares 111 with PRODUCT_TYPE_VIRTUAL below; the two belong to different families and are
     * only distinct within their own family.
     */
    public final static int     PAY_TYPE_CREATE                         = 111;// 支付包含被生成订详情
    public final static int     PRODUCT_TYPE_VIRTUAL                    = 111;// 虚拟商品
    public final static int     PRODUCT_TYPE_ENTITY                     = 210;// 实体商品
    public final static int     LOGIN_SUCCESS                           = 802;
    public final static int     REGISTER_INTENT                         = 803;
    public final static int     REGISTER_SUCCESS                        = 804;
    public final static int     LOGIN_CODE_INTENT                       = 807;
    public final static int     LOGIN_CODE_SUCCESS                      = 808;
    public final static int     FORGET_INTENT                           = 809;
    public final static int     FORGET_SUCCESS                          = 810;
    public final static int     CITY_INTENT                             = 811;
    public final static int     CITY_SUCCESS                            = 812;
    public final static int     CIRCLE_INTENT                           = 813;
    public final static int     CIRCLE_SUCCESS                          = 814;
    public final static int     MAP_INTENT                              = 827;
    public final static int     MAP_SUCCESS                             = 828;
    public final static int     RECEIPT_INTENT                          = 815;
    public final static int     RECEIPT_SUCCESS                         = 816;
    public final static int     ADDRESS_INTENT                          = 817;
    public final static int     ADDRESS_SUCCESS                         = 818;
    public final static int     CHANGE_ADD_INTENT                       = 819;
    public final static int     CHANGE_ADD_SUCCESS                      = 820;
    /**
     * Order categories numbered 1 to 4, a separate range from the request codes around them.
     */
    public final static int     ORDER_TAKE                              = 1;// 外卖订单
    public final static int     ORDER_FRESH                             = 2;// 生鲜配送
    public final static int     ORDER_NURSE                             = 3;// 上门保洁
    public final static int     ORDER_SOFT_STORE                        = 4;// 软服务店
    public final static int     SCORE_INTENT                            = 821;
    public final static int     SCORE_SUCCESS                           = 822;
    public final static int     VOUCHER_INTENT                          = 823;
    public final static int     VOUCHER_SUCCESS                         = 824;
    public final static int     TYRANT_ORDER_INTENT                     = 825;
    public final static int     TYRANT_ORDER_SUCCESS                    = 826;

    public final static int     NOTIFY_LIST                             = 294;
    public final static int     NOTIFY_SEARCH_LIST                      = 295;
    /**
     * Mutable shared value that starts at 0 until some class assigns it.
     */
    public static int           RESULT_CODE                             = 0;
    /**
     * Defaults of 480 by 800 at density 1.0 apply until runtime code overwrites them, so any
     * reader that runs earlier gets these numbers.
     */
    public static int           SCREEN_WIDTH                            = 480;
    public static int           SCREEN_HEIGHT                           = 800;
    public static float         SCREEN_DENSITY                          = 1.0f;
    /**
     * Shares 0x901 with TAKE_BIG_PICTURE; because Java rejects duplicate case labels, one switch
     * cannot tell them apart.
     */
    public final static int 	NETWORK_NOT_AVAILABLE_MESSAGE			= 0x901;
    public final static int 	TAKE_BIG_PICTURE 						= 0x901;
    public final static int 	TAKE_BIG_LOCAL_PICTURE 					= 0x902;
    /**
     * TAKE_BIG_LOCAL_PICTURE and UPLOAD_IMAGE take 0x902 and 0x903, the same values as
     * NET_STATUS_NODATA and NET_SUCCESS below.
     */
    public final static int 	UPLOAD_IMAGE 							= 0x903;

    /**
     * 消息码
     */
    public final static int     NET_STATUS_NODATA                       = 0x902;
    public final static int     NET_SUCCESS                             = 0x903;
    public final static int     NET_LOAD                                = 0x904;
    public final static int     NET_REFRESH                             = 0x905;
    public final static int     NET_FAILURE                             = 0x906;
    /**
     * The network message codes run without gaps from 0x902 to 0x907.
     */
    public final static int     NET_REFRESHING                          = 0x907;

    /**
     * 每页显示记录数
     */
    public final static int     LIST_SIZE                               = 10;

    /**
     * Header: Title: 左部图标可见状态 : 0 不可见 1 可见
     */
    public static int           HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG     = 0;

    /**
     * 用于app 中商家查询和用户记录查询结果
     */
    public static Home HOME  		                = null;
    /**
     * HOME, CURRENT_Id and CURRENT_CLASS_NAME start as null, 0 and null, so any reader has to
     * handle those values before they are set.
     */
    public static int  CURRENT_Id                   = 0;
    public static String CURRENT_CLASS_NAME         = null;
}
