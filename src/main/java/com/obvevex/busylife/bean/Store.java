/*
 * Serializable data holder for one store: identity, rating, category, two opening windows,
 * location, contact, delivery charges, discount and several flags. Every field is read and written
 * only through plain accessors with no checks. Numbers therefore default to 0, flags to false, and
 * strings and the image list to null until they are set.
 */
package com.obvevex.busylife.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Store implements Serializable{

	/**
	 * The value is fixed so that Java serialization keeps reading Store objects written while it
	 * held this same value. Changing it makes older serialized forms fail to load.
	 */
	private static final long serialVersionUID = 404L;
	
	private int mId;
	private String mName;
	private float mRating;
	private String mClass;
	private boolean isOffset;
	private boolean isPrivilege;
	private String mNote;
	private int mEvaNum;
	/**
	 * An ArrayList of String keeps the object serializable. The getter and setter hand out and
	 * store this same list, so a caller's later changes to it show up here.
	 */
	private ArrayList<String> mImageArray;
	private int mSold;
	/**
	 * Opening and closing times are kept as the given strings; nothing here parses them or checks
	 * that opening comes before closing.
	 */
	private String mOpenTime;
	private String mCloseTime;
	/**
	 * A second opening window, also unparsed. Its accessors sit at the end of the class.
	 */
	private String mOpenTime2;
	private String mCloseTime2;
	private String mDesc;
	private String mLocation;
	/**
	 * mLat and mLng stay strings; no numeric conversion happens here.
	 */
	private String mLat;
	private String mLng;
	private  String mPhone;
	private  int mCircleId;
	private  String mNotice;
	/**
	 * mDeliverMoney and mDeliverFee are two separate doubles; this class never relates or rounds
	 * them.
	 */
	private  double mDeliverMoney;
	private  boolean isSupportInvoice;
	private  double mDiscount;
	private  boolean isCollected;
	private  boolean isRecommend;
	private  String mIcon;
	/**
	 * isClosed is its own stored flag and is not derived from the opening times above.
	 */
	private  boolean isClosed;
	private  double mDeliverFee;
	/**
	 * mDiamond, mMoon and mStar are independent ints with no range check, and nothing here ties
	 * them to mRating.
	 */
	private  int mDiamond;
	private  int mMoon;
	private  int mStar;


	public boolean isClosed() {
		return isClosed;
	}

	/**
	 * Boolean setters drop the is prefix (setClosed, setOffset and so on), while the getters keep
	 * it.
	 */
	public void setClosed(boolean isClosed) {
		this.isClosed = isClosed;
	}

	public int getmId() {
		return mId;
	}

	public void setmId(int mId) {
		this.mId = mId;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public float getmRating() {
		return mRating;
	}

	public void setmRating(float mRating) {
		this.mRating = mRating;
	}

	public String getmClass() {
		return mClass;
	}

	public void setmClass(String mClass) {
		this.mClass = mClass;
	}

	public boolean isOffset() {
		return isOffset;
	}

	public void setOffset(boolean isOffset) {
		this.isOffset = isOffset;
	}

	public boolean isPrivilege() {
		return isPrivilege;
	}

	public void setPrivilege(boolean isPrivilege) {
		this.isPrivilege = isPrivilege;
	}

	public String getmNote() {
		return mNote;
	}

	public void setmNote(String mNote) {
		this.mNote = mNote;
	}

	public int getmEvaNum() {
		return mEvaNum;
	}

	public void setmEvaNum(int mEvaNum) {
		this.mEvaNum = mEvaNum;
	}

	public ArrayList<String> getmImageArray() {
		return mImageArray;
	}

	public void setmImageArray(ArrayList<String> mImageArray) {
		this.mImageArray = mImageArray;
	}

	public int getmSold() {
		return mSold;
	}

	public void setmSold(int mSold) {
		this.mSold = mSold;
	}

	public String getmOpenTime() {
		return mOpenTime;
	}

	public void setmOpenTime(String mOpenTime) {
		this.mOpenTime = mOpenTime;
	}

	public String getmCloseTime() {
		return mCloseTime;
	}

	public void setmCloseTime(String mCloseTime) {
		this.mCloseTime = mCloseTime;
	}

	public String getmDesc() {
		return mDesc;
	}

	public void setmDesc(String mDesc) {
		this.mDesc = mDesc;
	}

	public String getmLocation() {
		return mLocation;
	}

	public void setmLocation(String mLocation) {
		this.mLocation = mLocation;
	}

	public String getmLat() {
		return mLat;
	}

	public void setmLat(String mLat) {
		this.mLat = mLat;
	}

	public String getmLng() {
		return mLng;
	}

	public void setmLng(String mLng) {
		this.mLng = mLng;
	}

	public String getmPhone() {
		return mPhone;
	}

	public void setmPhone(String mPhone) {
		this.mPhone = mPhone;
	}

	public int getmCircleId() {
		return mCircleId;
	}

	public void setmCircleId(int mCircleId) {
		this.mCircleId = mCircleId;
	}

	public String getmNotice() {
		return mNotice;
	}

	public void setmNotice(String mNotice) {
		this.mNotice = mNotice;
	}

	public double getmDeliverMoney() {
		return mDeliverMoney;
	}

	public void setmDeliverMoney(double mDeliverMoney) {
		this.mDeliverMoney = mDeliverMoney;
	}

	public boolean isSupportInvoice() {
		return isSupportInvoice;
	}

	public void setSupportInvoice(boolean isSupportInvoice) {
		this.isSupportInvoice = isSupportInvoice;
	}

	public double getmDiscount() {
		return mDiscount;
	}

	public void setmDiscount(double mDiscount) {
		this.mDiscount = mDiscount;
	}

	public boolean isCollected() {
		return isCollected;
	}

	public void setCollected(boolean isCollected) {
		this.isCollected = isCollected;
	}

	public boolean isRecommend() {
		return isRecommend;
	}

	public void setRecommend(boolean isRecommend) {
		this.isRecommend = isRecommend;
	}

	public String getmIcon() {
		return mIcon;
	}

	public void setmIcon(String mIcon) {
		this.mIcon = mIcon;
	}

	public double getmDeliverFee() {
		return mDeliverFee;
	}

	public void setmDeliverFee(double mDeliverFee) {
		this.mDeliverFee = mDeliverFee;
	}

	public int getmDiamond() {
		return mDiamond;
	}

	public void setmDiamond(int mDiamond) {
		this.mDiamond = mDiamond;
	}

	public int getmMoon() {
		return mMoon;
	}

	public void setmMoon(int mMoon) {
		this.mMoon = mMoon;
	}

	public int getmStar() {
		return mStar;
	}

	public void setmStar(int mStar) {
		this.mStar = mStar;
	}

	public String getmOpenTime2() {
		return mOpenTime2;
	}

	public void setmOpenTime2(String mOpenTime2) {
		this.mOpenTime2 = mOpenTime2;
	}

	public String getmCloseTime2() {
		return mCloseTime2;
	}

	public void setmCloseTime2(String mCloseTime2) {
		this.mCloseTime2 = mCloseTime2;
	}
}
