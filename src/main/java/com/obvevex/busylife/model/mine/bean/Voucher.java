/*
 * Value holder for a voucher, Serializable so it can be carried in an Intent extra; the face value
 * is kept as text while the order threshold is an int.
 */
package com.obvevex.busylife.model.mine.bean;

import java.io.Serializable;

/**
 * 抵用券 (profile/cash)，passed back to the order screens as a Serializable extra.
 */
public class Voucher implements Serializable {
	/**
	 * Fixed serial version, so a passed instance reads back as long as fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String mId;
	/** 面值，整数文本 */
	private String mPrice;
	/** 有效期 */
	private String mTime;
	/** 是否可用 */
	private boolean mUse;
	/** 使用条件：订单满多少元 */
	private int mEnableValue;

	public String getmId() {
		return mId;
	}
	public void setmId(String mId) {
		this.mId = mId;
	}
	public String getmPrice() {
		return mPrice;
	}
	public void setmPrice(String mPrice) {
		this.mPrice = mPrice;
	}
	public String getmTime() {
		return mTime;
	}
	public void setmTime(String mTime) {
		this.mTime = mTime;
	}
	public boolean isUse() {
		return mUse;
	}
	public void setUse(boolean mUse) {
		this.mUse = mUse;
	}
	public int getmEnableValue() {
		return mEnableValue;
	}
	public void setmEnableValue(int mEnableValue) {
		this.mEnableValue = mEnableValue;
	}
}
