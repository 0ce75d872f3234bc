/*
 * Plain value holder for one delivery address, with city and circle each kept as both an id and a
 * display name. Serializable so one instance can travel in an Intent extra, as
 * AddressManageFragment does when it returns a chosen address.
 */
package com.obvevex.busylife.model.mine.bean;

import java.io.Serializable;

/**
 * 收货地址 (profile/address)，passed between screens as a Serializable extra.
 */
public class AddressManage implements Serializable {
	/**
	 * Fixed serial version, so a passed instance reads back as long as the field set stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	/** 地址id */
	private String mId;
	/** 收货人 */
	private String mName;
	private String mPhone;
	/**
	 * City and circle come as id/name pairs; AddressManageFragment shows only the names, joined
	 * with the detail.
	 */
	private String mCityId;
	private String mCity;
	private String mCircleId;
	private String mCircle;
	/** 详细地址 */
	private String mDetail;
	/** 是否默认地址 */
	private boolean mDefault;

	public String getmId() {
		return mId;
	}
	public void setmId(String mId) {
		this.mId = mId;
	}
	public String getmName() {
		return mName;
	}
	public void setmName(String mName) {
		this.mName = mName;
	}
	public String getmPhone() {
		return mPhone;
	}
	public void setmPhone(String mPhone) {
		this.mPhone = mPhone;
	}
	public String getmCityId() {
		return mCityId;
	}
	public void setmCityId(String mCityId) {
		this.mCityId = mCityId;
	}
	public String getmCity() {
		return mCity;
	}
	public void setmCity(String mCity) {
		this.mCity = mCity;
	}
	public String getmCircleId() {
		return mCircleId;
	}
	public void setmCircleId(String mCircleId) {
		this.mCircleId = mCircleId;
	}
	public String getmCircle() {
		return mCircle;
	}
	public void setmCircle(String mCircle) {
		this.mCircle = mCircle;
	}
	public String getmDetail() {
		return mDetail;
	}
	public void setmDetail(String mDetail) {
		this.mDetail = mDetail;
	}
	public boolean isDefault() {
		return mDefault;
	}
	public void setDefault(boolean mDefault) {
		this.mDefault = mDefault;
	}
}
