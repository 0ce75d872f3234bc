/*
 * Holds the JSON field names that response parsers look up: the envelope keys CODE, MESSAGE and
 * DATA, then one nested interface per response shape. A parser such as TeaProductListParser reads
 * CODE, goes on only when it is 0, fetches DATA as an object or an array, and reads each item with
 * keys from the matching nested set. Many sets share strings such as "id", "name" and "icon", but
 * each constant is separate and inlined at compile time. Editing one therefore changes only the
 * parsers that name it, and only once they are recompiled.
 */
package com.obvevex.busylife.net;

public interface ParserJsonKey {

	/**
	 * The tea parsers read this with getInt. Any value but 0, or its absence, stops them before
	 * DATA is touched.
	 */
	public static final String CODE="code";
	public static final String MESSAGE="message";

	/**
	 * This key holds an object in product detail responses and an array in product list and search
	 * responses, as the tea parsers read it with optJSONObject and optJSONArray.
	 */
	public static final String DATA="data";

	
	
	public  interface FreshProductListKey{
		public static final String ID="id";
		/**
		 * IMG reads "icon", the same field that TeaProductListKey names ICON.
		 */
		public static final String IMG="icon";
		public static final String NAME="name";
		public static final String PRICE="price";
		public static final String SOLD="sold";
		public static final String UNIT="unit";
		public static final String SPECIAL="special";
		public static final String SPECIAL_PRICE="specialPrice";
	}
	
	/**
	 * SCORE reads "star" and EVA_NUM reads "commentNum". OFFSET reads "usedCard", not the "cardId"
	 * that JsonStringerKey writes for OFFSET.
	 */
	public  interface TakeRestaurantSearchResultKey{
		public static final String NAME="name";
		public static final String ID="id";
		public static final String EVA_NUM="commentNum";
		public static final String TYPE="categoryName";
		public static final String SCORE="star";
		public static final String OFFSET="usedCard";
		public static final String SOLD="sold";
		public static final String IMG="icon";
	}
	
	/**
	 * Several constants share one field. RATE and EVA_LIST_TARGET both read "star", PHONE and
	 * EVA_LIST_USER_NAME both read "mobile", and IMGS and EVA_LIST_IMGS both read "images"; they
	 * differ only in which object they are read from.
	 */
	public interface TakeRestaurantDetailKey{

		public static final String NAME="name";
		public static final String IMGS="images";
		public static final String LOCATION="location";
		public static final String PHONE="mobile";
		public static final String DISCOUNT="discount";
		public static final String OFFSET="usedCard";
		public static final String CIRCLE_ID="circleId";
		public static final String EVA_LIST="comments";
		public static final String EVA_LIST_IMGS="images";
		public static final String EVA_LIST_TIME="createTime";
		public static final String EVA_LIST_CONTENT="content";
		public static final String EVA_LIST_USER_NAME="mobile";
		public static final String EVA_LIST_TARGET="star";
		/**
		 * EVA_LIST_ID and ID both read "id" as well, a fourth shared pair in this set.
		 */
		public static final String EVA_LIST_ID="id";
		public static final String DESC="description";
		public static final String CLASS="categoryName";
		public static final String COLLECTED="collected";
		public static final String OPEN_TIME="openTime";
		public static final String CLOSE_TIME="closeTime";
		public static final String OPEN_TIME2="openTime2";
		public static final String CLOSE_TIME2="closeTime2";
		public static final String SOLD="sold";
		public static final String RATE="star";
		public static final String ID="id";
		public static final String INVOICE="supportInvoice";
		public static final String NOTICE="notice";
		/**
		 * DELIVER_MONEY reads "deliverMoney", while the SoftStore store list and detail sets read
		 * "diliverMoney" for a constant of the same name, which is a different key.
		 */
		public static final String DELIVER_MONEY="deliverMoney";
		public static final String ICON="icon";
		public static final String LAT="latitude";
		public static final String LNG="longitude";
	}
	
	/**
	 * LEVEL_STAR and SCORE both read "star", so looking both up in one object returns the same
	 * value.
	 */
	public interface TakeHomeStoreListKey{

		public static final String ID="id";
		public static final String NAME="name";
		public static final String LEVEL="level";
		public static final String LEVEL_STAR="star";
		public static final String LEVEL_MOON="moon";
		public static final String LEVEL_DIAMOND="diamond";
		public static final String EVA_NUM="commentNum";
		public static final String CIRCLE_ID="circleId";
		public static final String OFFSET="usedCard";
		public static final String  OPENTIME="openTime";
		public static final String SOLD="sold";
		public static final String DELIVER_FEE="deliverFee";
		public static final String CLOSETIME="closeTime";
		public static final String OPENTIME2="openTime2";
		public static final String CLOSETIME2="closeTime2";
		public static final String DELIVER_MONEY="deliverMoney";
		public static final String SCORE="star";
		public static final String CLASS="categoryName";
		public static final String IMG="icon";

	}

	/**
	 * SCORE reads "commentNum" here, the field that TakeRestaurantSearchResultKey calls EVA_NUM,
	 * while LEVEL_STAR reads "star".
	 */
	public interface TakeDishSearchResultKey{

		public static final String NAME="name";
		public static final String ID="id";
		public static final String LEVEL="level";
		public static final String LEVEL_STAR="star";
		public static final String LEVEL_MOON="moon";
		public static final String LEVEL_DIAMOND="diamond";
		public static final String SCORE="commentNum";
		public static final String SOLD="sold";
		public static final String PRICE="price";
		/**
		 * STORE_ID reads "restaurantId", the same key that TakeDishListKey names STORE and
		 * SupervisorInfoKey names STORE_ID.
		 */
		public static final String STORE_ID="restaurantId";
		public static final String STORE_NAME="restaurantName";
		public static final String IMG="icon";
		public static final String CATEGORY_ID="categoryId";
	}

	public interface TakeDishListKey{
		public static final String ID="id";
		public static final String NAME="name";
		public static final String SOLD="sold";
		public static final String STORE="restaurantId";
		public static final String PRICE="price";
		public static final String SOLD_OUT="enabled";
		public static final String IMG="icon";
	}

	/**
	 * TakeDishListClassKey and TakeHomeClassKey hold the same two strings as separate constants.
	 */
	public interface TakeDishListClassKey{
		public static final String ID="id";
		public static final String NAME="name";
	}

	public interface TakeHomeClassKey{
		public static final String ID="id";
		public static final String NAME="name";
	}

	public interface TakeDishDetailKey{
		public static final String NAME="name";
		public static final String ID="id";
		public static final String IMG="icon";
		public static final String DESC="description";
		public static final String PRICE="price";
		/**
		 * COLLECT reads "collected" and COLLECTID reads "collectId". TakeRestaurantDetailKey has
		 * COLLECTED but no collect id key.
		 */
		public static final String COLLECT="collected";
		public static final String IMGS="images";
		public static final String SOLD="sold";
		public static final String COLLECTID="collectId";
	}

	/**
	 * HomeKey pairs a fee with a money field for each service: "deliverFee" and "deliverMoney" for
	 * fresh, "teaFee" and "teaMoney" for tea, and "cleaningFee" and "cleaningMoney" for nurse.
	 */
	public interface HomeKey{
		public static final String CITY_ID="cityId";
		public static final String CIRCLE_ID="circleId";
		public static final String BANNER="carouses";
		public static final String BANNER_TITLE="title";
		public static final String BANNER_IMG="image";
		public static final String BANNER_ID="id";
		public static final String FRESH_DELIVER_FEE="deliverFee";
		public static final String FRESH_DELIVER_MONEY="deliverMoney";
		public static final String TEA_FEE="teaFee";
		public static final String TEA_MONEY="teaMoney";
		/**
		 * SEND_TIME and TAKE_TIME read "hopeCarry" and "hopeTake", the strings that
		 * JsonStringerKey.NurseKey writes as HOPE_SENT and HOPE_TAKE.
		 */
		public static final String SEND_TIME="hopeCarry";
		public static final String TAKE_TIME="hopeTake";
		public static final String CITY_NAME="cityName";
		public static final String CIRCLE_NAME="circleName";
		public static final String NURSE_FEE="cleaningFee";
		public static final String NURSE_MONEY="cleaningMoney";
	}

	 public interface NurseHomeKey{
		 public static final String ID="id";
		 public static final String NAME="name";
		 public static final String IMG="icon";
	 }
	 /**
	  * NurseListKey and NurseListSearchKey hold identical strings, so list and search items are
	  * read with the same field names.
	  */
	 public interface NurseListKey{
		 public static final String ID="id";
		 public static final String IMG="icon";
		 public static final String PRICE="price";
		 public static final String SOLD="sold";
		 public static final String NAME="name";
		 public static final String UNIT="unit";
	 }
	 public interface NurseListSearchKey{
		 public static final String ID="id";
		 public static final String IMG="icon";
		 public static final String PRICE="price";
		 public static final String SOLD="sold";
		 public static final String NAME="name";
		 public static final String UNIT="unit";
	 }
	 public interface NurseProductDetailKey{
		 public static final String ID="id";
		 public static final String IMGS="images";
		 public static final String NAME="name";
		 public static final String DESC="description";
		 public static final String EVA_LIST="comments";
		 /**
		  * RATE reads "rate" in the product detail sets but "star" in TakeRestaurantDetailKey.
		  */
		 public static final String RATE="rate";
		 public static final String EVA_LIST_TIME="createTime";
		 public static final String EVA_LIST_IMGS="images";
		 public static final String EVA_LIST_CONTENT="content";
		 /**
		  * EVA_LIST_TARGET reads "targetStat", which differs from the "targetStar" that
		  * SoftStoreStoreDetailKey.COMMENTS_TARGET reads. JSON keys match exactly, so the two do
		  * not read the same field.
		  */
		 public static final String EVA_LIST_TARGET="targetStat";
		 public static final String EVA_LIST_USER_NAME="mobile";
	 }
	 /**
	  * COMMENT_NUM reads "commentnum" in lower case, a different key from the "commentNum" in the
	  * Take sets because JSON keys are case-sensitive. CLASS reads "category" rather than
	  * "categoryName", and RATE and LEVEL_STAR share "star".
	  */
	 public interface SoftStoreStoreListKey{
		 public static final String NAME="name";
		 public static final String ID="id";
		 public static final String RATE="star";
		 public static final String COMMENT_NUM="commentnum";
		 public static final String IMG="icon";
		 public static final String DELIVER_MONEY="diliverMoney";
		 public static final String DELIVER_FEE="deliverFee";
		 public static final String RECOMMEND="recommend";
		 public static final String LEVEL="level";
		 public static final String LEVEL_STAR="star";
		 public static final String LEVEL_DIAMOND="diamond";
		 public static final String LEVEL_MOON="moon";
		 public static final String CLASS="category";
		 public static final String NOTICE="notice";
	 }
	 /**
	  * This set names comment fields COMMENTS_*, where the product detail sets use EVA_LIST_*.
	  * IMGS and COMMENTS_IMGS share "images".
	  */
	 public interface SoftStoreStoreDetailKey{
		 public static final String NAME="name";
		 public static final String ID="id";
		 public static final String SCORE="star";
		 public static final String DESC="description";
		 public static final String IMGS="images";
		 public static final String DELIVER_FEE="deliverFee";
		 public static final String DELIVER_MONEY="diliverMoney";
		 public static final String COMMENTS="comments";
		 public static final String COMMENTS_IMGS="images";
		 public static final String COMMENTS_TIME="createTime";
		 public static final String COMMENTS_CONTENT="content";
		 public static final String COMMENTS_PHONE="mobile";
		 public static final String COMMENTS_TARGET="targetStar";
	 }
	 /**
	  * Unlike TeaProductListKey, this set has no UNIT, STOCK or DESC key.
	  */
	 public interface SoftStoreProductListKey{
		 public static final String NAME="name";
		 public static final String ID="id";
		 public static final String IMG="icon";
		 public static final String PRICE="price";
		 public static final String SOLD="sold";
	 }

	 public interface FreshHomeKey{
		 public static final String FRESH_HOME_ID="id";
		 public static final String FRESH_HOME_NAME="name";
		 public static final String FRESH_HOME_IMG="icon";
	 }
	 /**
	  * Holds the same eleven strings as SoftStoreProductDetailKey and NurseProductDetailKey.
	  * TeaProductInfoParser reads the id through this set and everything else through
	  * SoftStoreProductDetailKey, and it gets the same result either way.
	  */
	 public interface FreshProductDetailKey{
		 public static final String ID="id";
		 public static final String NAME="name";
		 public static final String IMGS="images";
		 public static final String DESC="description";
		 public static final String RATE="rate";
		 public static final String EVA_LIST="comments";
		 public static final String EVA_LIST_CONTENT="content";
		 public static final String EVA_LIST_IMGS="images";
		 public static final String EVA_LIST_TIME="createTime";
		 public static final String EVA_LIST_USER_NAME="mobile";
		 public static final String EVA_LIST_TARGET="targetStat"; 
	 }
	 public interface TakePostOrderKey{
		 /**
		  * ID equals the string of DATA, "data", so reading it from the response object returns
		  * the envelope's data field.
		  */
		 public static final String ID="data";
	 }
	 public interface TakeInviteOrderKey{
		 /**
		  * PRICE reads "fee", matching what JsonStringerKey.InviteKey writes as TOTAL_MONEY, and
		  * NAME reads "commodityName", as InviteKey.PRODUCT_NAME writes it.
		  */
		 public static final String ID="orderno";
		 public static final String PRICE="fee";
		 public static final String NAME="commodityName";
	 }

	 public interface TakeAffirmDishRecommendKey{
		 public static final String ID="id";
		 public static final String NAME="name";
		 public static final String PRICE="price";
	 }

	 /**
	  * PRODUCTS reads "commoditys", a different key from the "commodities" that the
	  * JsonStringerKey sets write. PRODUCT_COUNT reads "foodNum" while PRODUCTS_COUNT reads
	  * "count".
	  */
	 public interface SupervisorInfoKey{
		 public static final String STORE_ID="restaurantId";
		 public static final String LOCKED="locked";
		 public static final String FOLLOWER="followers";
		 public static final String CUSTOMER_NAME="customerName";
		 public static final String CUSTOMER_PHONE="customerMobile";
		 public static final String CUSTOMER_ID="customerId";
		 public static final String ORDER_COUNT="orderNum";
		 public static final String TOTAL_FEE="totalFee";
		 public static final String PRODUCT_COUNT="foodNum";
		 public static final String PRODUCTS="commoditys";
		 public static final String PRODUCTS_ID="id";
		 public static final String PRODUCTS_NAME="name";
		 public static final String PRODUCTS_COUNT="count";
		 public static final String PRODUCTS_RECOMMEND="recommend";
		 public static final String PRODUCTS_PRICE="price";
		 public static final String PROMOTER="promoter";
	 }

	 /**
	  * LAT and LNG read "latitude" and "longitude", the same keys as in TakeRestaurantDetailKey
	  * and MapCircleKey.
	  */
	 public interface DeliverLocationKey{
		 public static final String ID="id";
		 public static final String NAME="name";
		 public static final String PHONE="mobile";
		 public static final String WORK_ID="username";
		 public static final String PASS="password";
		 public static final String LAT="latitude";
		 public static final String LNG="longitude";
		 public static final String STATUS="status";
		 public static final String PUSH_KEY="pushKey";
	 }

	 public interface MapCircleKey{
		 public static final String ID="id";
		 public static final String CITY_ID="cityId";
		 public static final String NAME="name";
		 public static final String LAT="latitude";
		 public static final String LNG="longitude";
	 }
	 public interface UpdateKey{
		 public static final String VERSION="version";
		 public static final String URL="url";
		 public static final String LOG="log";
	 }

	 public interface SoftStoreHomeKey{
			public static final String NAME="name";
			public static final String IMG="icon";
			public static final String ID="id";
		}
	/**
	 * TeaProductListParser reads ID, NAME, PRICE, SOLD, STOCK, UNIT and ICON from this set, and
	 * TeaSearchProductListParser reads the same keys except STOCK. ID goes through optInt and
	 * PRICE through optDouble.
	 */
	public interface TeaProductListKey{
		public static final String ID="id";
		public static final String ICON="icon";
		public static final String SOLD="sold";
		public static final String NAME="name";
		public static final String PRICE="price";
		public static final String STOCK="stock";
		public static final String UNIT="unit";
		public static final String DESC="description";
		public static final String IMAGES="images";
	}
	
	/**
	 * TeaProductInfoParser reads NAME, DESC, RATE, IMGS and EVA_LIST from the data object and the
	 * EVA_LIST_* keys from each comment entry. IMGS and EVA_LIST_IMGS share "images", so the
	 * product's images and a comment's images come from the same key in different objects.
	 */
	public interface SoftStoreProductDetailKey{
		public static final String ID="id";
		public static final String IMGS="images";
		public static final String NAME="name";
		public static final String DESC="description";
		public static final String RATE="rate";
		public static final String EVA_LIST="comments";
		public static final String EVA_LIST_CONTENT="content";
		public static final String EVA_LIST_IMGS="images";
		public static final String EVA_LIST_TIME="createTime";
		public static final String EVA_LIST_USER_NAME="mobile";
		public static final String EVA_LIST_TARGET="targetStat"; 
	}
}
