package com.obvevex.busylife.model.mine.bean;

import com.obvevex.busylife.bean.Product;

/**
 * One free-meal record, used by both adapters. Prices and time are kept as strings and shown as
 * they are. mProduct may be null, and the adapters check it before use.
 */
public class Tyrant {
	/** 霸王餐id*/
	private String mId;
	/** 霸王餐创建时间 */
	private String mTime;
	/** 霸王餐商品*/
	private Product mProduct;
	/** 霸王餐总价*/
	private String mTotalPrice;
	/** 霸王餐使用状态*/
	private String mState;
	/** 霸王餐来源人*/
	private String mPeople;
	/** 霸王餐店铺 */
	private String mStoreName;
	/** 已领份数*/
	private String mReceived;
	/** 链接码*/
	private String mLink;
	/** 是否使用过*/
	private boolean mUsed;
	
	/**
	 * @return the mLink
	 */
	public String getmLink() {
		return mLink;
	}
	/**
	 * @param mLink the mLink to set
	 */
	public void setmLink(String mLink) {
		this.mLink = mLink;
	}
	/**
	 * @return the mReceived
	 */
	public String getmReceived() {
		return mReceived;
	}
	/**
	 * @param mReceived the mReceived to set
	 */
	public void setmReceived(String mReceived) {
		this.mReceived = mReceived;
	}
	/**
	 * @return the mId
	 */
	public String getmId() {
		return mId;
	}
	/**
	 * @param mId the mId to set
	 */
	public void setmId(String mId) {
		this.mId = mId;
	}
	/**
	 * @return the mTime
	 */
	public String getmTime() {
		return mTime;
	}
	/**
	 * @param mTime the mTime to set
	 */
	public void setmTime(String mTime) {
		this.mTime = mTime;
	}
	/**
	 * @return the mTotalPrice
	 */
	public String getmTotalPrice() {
		return mTotalPrice;
	}
	/**
	 * @param mTotalPrice the mTotalPrice to set
	 */
	public void setmTotalPrice(String mTotalPrice) {
		this.mTotalPrice = mTotalPrice;
	}
	/**
	 * @return the mState
	 */
	public String getmState() {
		return mState;
	}
	/**
	 * @param mState the mState to set
	 */
	public void setmState(String mState) {
		this.mState = mState;
	}
	/**
	 * @return the mPeople
	 */
	public String getmPeople() {
		return mPeople;
	}
	/**
	 * @param mPeople the mPeople to set
	 */
	public void setmPeople(String mPeople) {
		this.mPeople = mPeople;
	}
	/**
	 * @return the mStoreName
	 */
	public String getmStoreName() {
		return mStoreName;
	}
	/**
	 * @param mStoreName the mStoreName to set
	 */
	public void setmStoreName(String mStoreName) {
		this.mStoreName = mStoreName;
	}
	/**
	 * @return the mProduct
	 */
	public Product getmProduct() {
		return mProduct;
	}
	/**
	 * @param mProduct the mProduct to set
	 */
	public void setmProduct(Product mProduct) {
		this.mProduct = mProduct;
	}
	/**
	 * mReceived, mLink and mUsed are left out, so log output will not show them.
	 */
	@Override
	public String toString() {
		return "Tyrant [mId=" + mId + ", mTime=" + mTime + ", mProduct="
				+ mProduct + ", mTotalPrice=" + mTotalPrice + ", mState="
				+ mState + ", mPeople=" + mPeople + ", mStoreName=" + mStoreName
				+ "]";
	}
	/**
	 * @return the mUsed
	 */
	public boolean ismUsed() {
		// mUsed defaults to false, so a record that was never given a value shows as unused, with
		// the use button visible. It is kept apart from mState, and nothing here keeps the two in
		// step.
		return mUsed;
	}
	/**
	 * @param mUsed the mUsed to set
	 */
	public void setmUsed(boolean mUsed) {
		this.mUsed = mUsed;
	}
}
