/*
 * Names the JSON fields used to read and write server data, grouped by the kind of record they
 * belong to. CODE, DATA and MESSAGE are the common response fields, and each nested interface
 * lists the fields of one record type, such as an address, order, voucher or user. The values are
 * the server's field names, not the Java names: TID is "targetId" and NICK is "name". A nested
 * constant with the same Java name as a top-level one can hold a different string, so always
 * qualify it by its interface.
 */
package com.obvevex.busylife.util;

/**
 * <p>Title:返回json公共字段key</p>
 * <p>Description:网络请求后返回的json数据公共字段key</p>
 */
public interface JsonKey {
	/*公共字段key*/
	String CODE = "code";
	/*公共字段key*/
	String DATA = "data";
	String MESSAGE = "message";
	
	interface CollectKey{
		String ID = "id";
		String COLLECTID = "collectedId";
		String TID = "targetId";
		String NAME = "name";
		String TYPE = "type";
		/**
		 * INFO and CATEGORY below both map to "categoryName", so either constant reads the same
		 * field.
		 */
		String INFO = "categoryName";
		String PRICE = "price";
		String SALE = "sold";
		String STAR = "star";
		
		/*以下为商品*/
		String STORE_ID = "restaurantId";
		/**
		 * In this group the store is a restaurant on the server, so STORE_ID reads "restaurantId",
		 * while OrderDetailKey names a store by "sellerId".
		 */
		String STORE_NAME = "restaurantName";
		String ICON = "icon";
		String CATEGORY = "categoryName";
		String CATEGORY_ID = "categoryId";
	}
	
	//详细地址的id和地址等
	interface AddressKey {
		String ID="id";
		String NAME="name";
		String MOBILE="mobile";
		String CITYID="cityId";
		String CITYNAME="cityName";
		String CIRCLEID="circleId";
		String CIRCLENAME="circleName";
		String LOCATION="location";
		/**
		 * This is "deliveryFee". OrderDetailKey.FEE is "deliverFee", so the two FEE keys are not
		 * interchangeable.
		 */
		String FEE="deliveryFee";
		String DEFAULT="defaulted";
		String LAT="latitude";
		String LNG="longitude";
		String ADDRESSID="addressId";
	}
	
	/**
	 * OrderKey and OrderStateKey share the strings "orderno", "status" and "createTime" for SN,
	 * STATUS and TIME.
	 */
	interface OrderKey {
		String ID="id";
		String TIME="createTime";
		String CONTENT="commodityNames";
		String SHOPNAME="sellerName";
		String SN="orderno";
		String STATUS="status";
		String TOTAL="totalFee";
		String SUPERVISOR_SN="followOrder";
		String SUPERVISOR_TYPE="followType";
		String SYSTEM="system";
		String LOCKED="locked";
	}
	
	interface OrderDetailKey {
		String NAME="name";
		String ADDRESS="address";
		String MOBILE="mobile";
		String LOCATION="location";
		String FEE="deliverFee";
		String VOUCHER="cardValue";
		String NOTE="remark";
		String PAY_WAY="payType";
		String STOREID="sellerId";
		String STORENAME="sellerName";
		String PRODUCTS="commodities";
		
		/**
		 * These four keys name fields inside each element of the PRODUCTS array, not fields of the
		 * order itself. PROID and PRONAME reuse "id" and "name", so they only apply when read from
		 * a product object.
		 */
		String PROID="id";
		String PRONAME="name";
		String PROPRICE="price";
		String PRONUM="count";
	}
	
	interface SuggestKey {
		String CONTENT="content";
		String CONTACT="contact";
	}
	
	interface UserKey{
		String ID = "id";
		String NICK = "name";
		String PASS = "password";
		String MOBILE = "mobile";
		String SMS = "smscode";
		String TOKEN = "token";
		String PRINCIPAL = "principal";
		String PUSH = "pushKey";
	}
	
	interface CityKey{
		String ID = "id";
		String NAME = "name";
		String LAT = "latitude";
		String LON = "longitude";
		String CITY = "city";
	}
	
	interface CircleKey{
		String ID = "id";
		String NAME = "name";
		String CITYID = "cityId";
		String ALL = "allCircles";
		String NEAR = "nearest";
	}
	
	interface ReceiptKey{
		String ID = "id";
		String NAME = "title";
	}

	interface ScoreKey{
		String ID = "id";
		String TYPE = "type";
		String TIME = "createTime";
		String DESC = "description";
		String SCORE = "score";
		String VALUE = "value";
		String SCOREJSON = "cardJson";
	}

	/**
	 * CODE here is "cardno", unlike the top-level CODE, which is "code".
	 */
	interface VoucherKey{
		String ID = "id";
		String CODE = "cardno";
		String NAME = "name";
		String TIME = "endTime";
		String VALUE = "value";
		String ENABLE = "enable";
		String ENABLE_VALUE="condition";
	}

	interface OrderStateKey{
		String ID = "id";
		String SN = "orderno";
		String STATUS = "status";
		String TIME = "createTime";
		String DESC = "description";
		String TIMES = "times";
		String PHONE = "tel";
		String COMMENTED="commented";
	}
	
	/**
	 * GOODNUM, JUSTNUM and BADNUM map to "fineNum", "middleNum" and "badNum", so the Java names
	 * and the server names do not line up word for word.
	 */
	interface RateListKey{
			String ID = "id";
			String MOBILE="mobile";
			String START = "start";
			String TYPE = "type";
			String SIZE="size";
			String BADNUM="badNum";
			String GOODNUM="fineNum";
			String JUSTNUM="middleNum";
			String COUNTNUM="countNum";
			String COMMENTS="comments";
			String CONTENT="content";
			String FLAG = "flag";
			String IMAGES = "images";
			String TIME = "createTime";
	}

	/**
	 * Here TYPE maps to "system" and FROM maps to "initiator". TOTAL is "fee", while
	 * OrderKey.TOTAL is "totalFee".
	 */
	interface TyrantKey {
		
		String ID="id";
		String TYRANTID="customerId";
		String SHOPID="shopId";
		String SHOPNAME="shopName";
		String PROID="commodityId";
		String PRONAME="commodityName";
		String PROPRICE="price";
		String TOTAL="fee";
		String LINK="share";
		String LORDID="lordId";
		String CIRCLEID="circleId";
		String RECEIVED="received";
		String ISUSED="used";
		String TYPE="system";
		String TIME="createTime";
		String COUNT="count";
		String RECEIVEID="receiveId";
		String FROM="initiator";
	}

    interface RateKey{
		String ORDERNO = "orderno";
		String FORDELIVER = "fordeliver";
		String FORFOOD = "forfood";
		String CONTENT="content";
		String PICS="pics";
		String COMMENTJSON="commentJson";
		String UPFILE="upfile";
	}
}
