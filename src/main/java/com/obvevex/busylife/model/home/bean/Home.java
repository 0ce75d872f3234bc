/*
 * Holds the home screen's data as a plain mutable bean: the current city and business circle as
 * numeric id plus name, a list of Banner items, delivery and pickup times, and balance and
 * service-fee values for three card kinds. Every setter stores its argument as given and every
 * getter returns the stored value, with no checks or conversion; times and amounts are kept as
 * strings.
 */
package com.obvevex.busylife.model.home.bean;

import java.util.ArrayList;

public class Home {

	/**
	 * The ids are primitive ints, so an unset city or circle reads as 0, while the String and list
	 * fields stay null until their setters run.
	 */
	private int mCityId;
	private String mCityName;
	private int mCircleId;
	private String mCircleName;
	private ArrayList<Banner> mArrayList;
	private String mSendTime;//最晚配送时间
	private String mTakeTime;//最早提货时间
	private String mNurseMoney;//养老卡余额
	private String mNurseFee;//养老卡服务费
	private String mFreshMoney;//生鲜卡余额
	private String mFreshFee;//生鲜卡服务费
    private String mTeaMoney;//茶叶卡余额
    private String mTeaFee;//茶叶卡服务费
	
	public String getmTeaFee() {
        return mTeaFee;
    }

    public void setmTeaFee(String mTeaFee) {
        this.mTeaFee = mTeaFee;
    }

    public String getmTeaMoney() {
        return mTeaMoney;
    }

    public void setmTeaMoney(String mTeaMoney) {
        this.mTeaMoney = mTeaMoney;
    }

    public int getmCityId() {
		return mCityId;
	}

	public void setmCityId(int mCityId) {
		this.mCityId = mCityId;
	}

	public String getmCityName() {
		return mCityName;
	}

	public void setmCityName(String mCityName) {
		this.mCityName = mCityName;
	}

	public int getmCircleId() {
		return mCircleId;
	}

	public void setmCircleId(int mCircleId) {
		this.mCircleId = mCircleId;
	}

	public String getmCircleName() {
		return mCircleName;
	}

	public void setmCircleName(String mCircleName) {
		this.mCircleName = mCircleName;
	}

	/**
	 * Returns the stored list itself, so changes a caller makes to it are seen by every other
	 * holder of this Home.
	 */
	public ArrayList<Banner> getmArrayList() {
		return mArrayList;
	}

	public void setmArrayList(ArrayList<Banner> mArrayList) {
		this.mArrayList = mArrayList;
	}

	public String getmSendTime() {
		return mSendTime;
	}

	public void setmSendTime(String mSendTime) {
		this.mSendTime = mSendTime;
	}

	public String getmTakeTime() {
		return mTakeTime;
	}

	public void setmTakeTime(String mTakeTime) {
		this.mTakeTime = mTakeTime;
	}

	

	public String getmNurseMoney() {
		return mNurseMoney;
	}

	public void setmNurseMoney(String mNurseMoney) {
		this.mNurseMoney = mNurseMoney;
	}

	public String getmNurseFee() {
		return mNurseFee;
	}

	public void setmNurseFee(String mNurseFee) {
		this.mNurseFee = mNurseFee;
	}

	public String getmFreshFee() {
		return mFreshFee;
	}

	public void setmFreshFee(String mFreshFee) {
		this.mFreshFee = mFreshFee;
	}

	public String getmFreshMoney() {
		return mFreshMoney;
	}

	public void setmFreshMoney(String mFreshMoney) {
		this.mFreshMoney = mFreshMoney;
	}

	

}
