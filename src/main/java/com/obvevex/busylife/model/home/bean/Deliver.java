/*
 * Holds a courier's id, name, phone, push key, status and work id, with the position stored as two
 * doubles. Every field has a setter, but only latitude and longitude have getters, so they are the
 * only values callers can read back.
 */
package com.obvevex.busylife.model.home.bean;

/**
 * The courier of an order and where he is, as /deliver/info gives it.
 */
public class Deliver {

	private int mId;
	private double mLat;
	private double mLng;
	private String mName;
	private String mPhone;
	private String mPushKey;
	private int mStatus;
	private String mWorkId;

	public void setmId(int mId) {
		this.mId = mId;
	}

	public double getmLat() {
		return mLat;
	}

	public void setmLat(double mLat) {
		this.mLat = mLat;
	}

	public double getmLng() {
		return mLng;
	}

	public void setmLng(double mLng) {
		this.mLng = mLng;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public void setmPhone(String mPhone) {
		this.mPhone = mPhone;
	}

	public void setmPushKey(String mPushKey) {
		this.mPushKey = mPushKey;
	}

	public void setmStatus(int mStatus) {
		this.mStatus = mStatus;
	}

	public void setmWorkId(String mWorkId) {
		this.mWorkId = mWorkId;
	}
}
