/*
 * Data holder for one product, passed between screens as a Serializable and kept in lists and the
 * cart. Its getters and setters only store and return fields, with no checks, so price, amount and
 * stock accept any value, negatives included. Only mId counts in equals and hashCode; amount,
 * price and every flag are ignored when products are compared or hashed.
 */
package com.obvevex.busylife.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A dish or goods item, in lists, details and the cart. Two products are equal when their ids are,
 * so the cart finds an item by a Product that holds only its id. A product can be added to the
 * cart (enable) unless a parser says otherwise.
 */
public class Product implements Serializable {

	/**
	 * Kept explicit so editing the class does not change the computed serial version and make
	 * products serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String mId;
	private String mName;
	private double mPrice;
	private int mAmount;
	private String mImg;
	/**
	 * The same list object is stored and returned, so a caller's changes to it show up in the
	 * product; null until set.
	 */
	private List<String> mImgArray;
	private String mDesc;
	private boolean mIsCollect;
	private int mSold;
	private String mSale;
	private double mSpecialPrice;
	private boolean isSpecial;
	private String mUnit;
	private int mStock;
	private String mStoreId;
	private String mStoreName;
	private int mCategoryId;
	private int mStar;
	private int mMoon;
	private int mDiamond;
	private float mScore;
	private String mRate;
	private boolean isRecommend;
	private boolean isSelected;
	/**
	 * The only field with a non-default start value; every other boolean starts false and every
	 * number at zero.
	 */
	private boolean isEnable = true;
	private boolean isSoldOut;
	private boolean mEditable;
	private String mBelongCategory;

	public String getmId() {
		return mId;
	}

	/**
	 * Changing the id of a product already held in a HashSet, or used as a HashMap key, leaves it
	 * filed under its old hash, where lookups by the new id miss it.
	 */
	public void setmId(String mId) {
		this.mId = mId;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public double getmPrice() {
		return mPrice;
	}

	public void setmPrice(double mPrice) {
		this.mPrice = mPrice;
	}

	public int getmAmount() {
		return mAmount;
	}

	public void setmAmount(int mAmount) {
		this.mAmount = mAmount;
	}

	public String getmImg() {
		return mImg;
	}

	public void setmImg(String mImg) {
		this.mImg = mImg;
	}

	public List<String> getmImgArray() {
		return mImgArray;
	}

	public void setmImgArray(List<String> mImgArray) {
		this.mImgArray = mImgArray;
	}

	public String getmDesc() {
		return mDesc;
	}

	public void setmDesc(String mDesc) {
		this.mDesc = mDesc;
	}

	public boolean ismIsCollect() {
		return mIsCollect;
	}

	public void setmIsCollect(boolean mIsCollect) {
		this.mIsCollect = mIsCollect;
	}

	public int getmSold() {
		return mSold;
	}

	public void setmSold(int mSold) {
		this.mSold = mSold;
	}

	public void setmSale(String mSale) {
		this.mSale = mSale;
	}

	public double getmSpecialPrice() {
		return mSpecialPrice;
	}

	public void setmSpecialPrice(double mSpecialPrice) {
		this.mSpecialPrice = mSpecialPrice;
	}

	public boolean isSpecial() {
		return isSpecial;
	}

	public void setSpecial(boolean isSpecial) {
		this.isSpecial = isSpecial;
	}

	public String getmUnit() {
		return mUnit;
	}

	public void setmUnit(String mUnit) {
		this.mUnit = mUnit;
	}

	public int getmStock() {
		return mStock;
	}

	public void setmStock(int mStock) {
		this.mStock = mStock;
	}

	public String getmStoreId() {
		return mStoreId;
	}

	public void setmStoreId(String mStoreId) {
		this.mStoreId = mStoreId;
	}

	public String getmStoreName() {
		return mStoreName;
	}

	public void setmStoreName(String mStoreName) {
		this.mStoreName = mStoreName;
	}

	public int getmCategoryId() {
		return mCategoryId;
	}

	public void setmCategoryId(int mCategoryId) {
		this.mCategoryId = mCategoryId;
	}

	public int getmStar() {
		return mStar;
	}

	public void setmStar(int mStar) {
		this.mStar = mStar;
	}

	public int getmMoon() {
		return mMoon;
	}

	public void setmMoon(int mMoon) {
		this.mMoon = mMoon;
	}

	public int getmDiamond() {
		return mDiamond;
	}

	public void setmDiamond(int mDiamond) {
		this.mDiamond = mDiamond;
	}

	public void setmScore(float mScore) {
		this.mScore = mScore;
	}

	public String getmRate() {
		return mRate;
	}

	public void setmRate(String mRate) {
		this.mRate = mRate;
	}

	public boolean isRecommend() {
		return isRecommend;
	}

	public void setRecommend(boolean isRecommend) {
		this.isRecommend = isRecommend;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public boolean isEnable() {
		return isEnable;
	}

	public void setEnable(boolean isEnable) {
		this.isEnable = isEnable;
	}

	public boolean isSoldOut() {
		return isSoldOut;
	}

	public void setSoldOut(boolean isSoldOut) {
		this.isSoldOut = isSoldOut;
	}

	public void setmEditable(boolean mEditable) {
		this.mEditable = mEditable;
	}

	public String getmBelongCategory() {
		return mBelongCategory;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// instanceof also rejects null, so equals(null) is false; an instance of a subclass can
		// still equal a Product.
		if (!(o instanceof Product)) {
			return false;
		}
		String id = ((Product) o).mId;
		// The ids decide alone: ids "12" and "12" with prices 3.0 and 5.0 are equal, two null ids
		// are equal, and null never equals a set id.
		return mId == null ? id == null : mId.equals(id);
	}

	@Override
	public int hashCode() {
		// Hashes the id alone to match equals, so hash-based collections keep one entry per id; a
		// null id hashes to 0.
		return mId == null ? 0 : mId.hashCode();
	}
}
