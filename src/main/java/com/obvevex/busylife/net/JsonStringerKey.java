/*
 * Groups the JSON field names used when building JSON, with one nested interface per service.
 * Every field is a compile-time String constant, so its value is inlined into callers, which must
 * be recompiled after a change. Several sets repeat the same string under the same name, such as
 * SYSTEM "system" and TIPS "remark", yet each is a separate constant, and editing one leaves the
 * others unchanged.
 */
package com.obvevex.busylife.net;

/**
 * jsonstringerkey
 */
public interface JsonStringerKey {



	/**
	 * FreshKey and NurseKey name the store id SELLER_ID, while TakeKey uses PRODUCT_STORE_ID and
	 * SoftStoreKey uses STORE_ID; all four write "sellerId".
	 */
	public  interface FreshKey{
		public static final String SELLER_ID="sellerId";
		public static final String PRODUCT_COUNT="count";
		public static final String CIRCLE_ID="circleId";
		public static final String ADDRESS_ID="addressId";
		public static final String PAY_WAY="payType";
		/**
		 * OFFSET writes "cardId" and OFFSET_VALUE writes "cardValue". TakeKey has the same pair,
		 * and the other sets have OFFSET alone.
		 */
		public static final String OFFSET="cardId";
		public static final String OFFSET_VALUE="cardValue";
		public static final String SELLER_NAME="sellerName";
		public static final String TOTAL_MONEY="totalFee";
		public static final String FIRST_ORDER="firstOrder";
		public static final String DELIVER_FEE="deliveryFee";
		public static final String LOAD_ID="loadId";
		public static final String PRODUCT="commodities";
		/**
		 * HOPE_TIME writes "hopeCarry". NurseKey writes the same field as HOPE_SENT and adds
		 * HOPE_TAKE for "hopeTake".
		 */
		public static final String HOPE_TIME="hopeCarry";
		public static final String TIPS="remark";
		public static final String PRODUCT_PRICE="price";
		public static final String PRODUCT_ID="id";
		public static final String PRODUCT_NAME="name";
		public static final String SYSTEM="system";

	}

	/**
	 * TakeKey has every FreshKey field, some under renamed constants, plus PRODUCT_RECOMMEND and
	 * INVOICE.
	 */
	public interface TakeKey{
		public static final String ADDRESS_ID="addressId";
		public static final String FIRST_ORDER="firstOrder";
		public static final String PAY_WAY="payType";
		public static final String PRODUCT_STORE_ID="sellerId";
		public static final String PRODUCT_COUNT="count";
		public static final String PRODUCT_PRICE="price";
		public static final String PRODUCT_ID="id";
		public static final String OFFSET_VALUE="cardValue";
		public static final String OFFSET="cardId";
		public static final String PRODUCT_STORE_NAME="sellerName";
		public static final String LOAD_ID="loadId";
		public static final String PRODUCT="commodities";
		public static final String HOPE_TIME="hopeCarry";
		public static final String CIRCLE_ID="circleId";	
		public static final String TIPS="remark";
		public static final String TOTAL_MONEY="totalFee";
		public static final String PRODUCT_NAME="name";
		public static final String DELIVER_FEE="deliveryFee";
		public static final String PRODUCT_RECOMMEND="recommend";
		public static final String SYSTEM="system";
		/**
		 * INVOICE writes "invoice", while ParserJsonKey.TakeRestaurantDetailKey reads
		 * "supportInvoice"; the two strings differ.
		 */
		public static final String INVOICE="invoice";
	}

	/**
	 * NurseKey has no LOAD_ID or OFFSET_VALUE, unlike FreshKey and TakeKey.
	 */
	public interface NurseKey{
		public static final String SELLER_ID="sellerId";
		public static final String CIRCLE_ID="circleId";
		public static final String ADDRESS_ID="addressId";
		public static final String OFFSET="cardId";
		public static final String PAY_WAY="payType";
		public static final String HOPE_SENT="hopeCarry";
		public static final String HOPE_TAKE="hopeTake";
		public static final String PRODUCT_COUNT="count";
		public static final String SELLER_NAME="sellerName";
		public static final String TOTAL_MONEY="totalFee";
		public static final String TIPS="remark";
		public static final String DELIVER_FEE="deliveryFee";
		public static final String PRODUCT_RECOMMEND="recommend";
		public static final String PRODUCT="commodities";
		public static final String FIRST_ORDER="firstOrder";
		public static final String PRODUCT_PRICE="price";
		public static final String PRODUCT_NAME="name";
		public static final String SYSTEM="system";
		public static final String PRODUCT_ID="id";
	}

	/**
	 * InviteKey uses its own strings for fields that the other sets name alike. The store is
	 * "shopId" and "shopName", the total is "fee", and the product is "commodityId" and
	 * "commodityName", so the TakeKey values do not fit this shape.
	 */
	public interface InviteKey{
		public static final String PRODUCT_STORE_ID="shopId";
		public static final String PRODUCT_STORE_NAME="shopName";
		public static final String TOTAL_MONEY="fee";
		public static final String PRODUCT_PRICE="price";
		public static final String PRODUCT_COUNT="count";
		public static final String PRODUCT_ID="commodityId";
		public static final String PRODUCT_NAME="commodityName";
		public static final String OFFSET="cardId";
		public static final String CIRCLE_ID="circleId";
		/**
		 * USER_ID writes "customerId", the same string that
		 * ParserJsonKey.SupervisorInfoKey.CUSTOMER_ID reads.
		 */
		public static final String USER_ID="customerId";
		public static final String SYSTEM="system";
	}

	/**
	 * SoftStoreKey has every TakeKey field except FIRST_ORDER, LOAD_ID, HOPE_TIME and
	 * OFFSET_VALUE, with the store id and name under STORE_ID and STORE_NAME.
	 */
	public interface SoftStoreKey{
		public static final String STORE_ID="sellerId";
		public static final String PRODUCT_RECOMMEND="recommend";
		public static final String PRODUCT="commodities";
		public static final String PRODUCT_COUNT="count";
		public static final String PRODUCT_ID="id";
		public static final String PRODUCT_PRICE="price";
		public static final String PRODUCT_NAME="name";
		public static final String CIRCLE_ID="circleId";
		public static final String STORE_NAME="sellerName";
		public static final String OFFSET="cardId";
		public static final String PAY_WAY="payType";
		public static final String ADDRESS_ID="addressId";
		public static final String SYSTEM="system";
		public static final String TIPS="remark";
		public static final String TOTAL_MONEY="totalFee";
		public static final String DELIVER_FEE="deliveryFee";
		public static final String INVOICE="invoice";
	}

}
