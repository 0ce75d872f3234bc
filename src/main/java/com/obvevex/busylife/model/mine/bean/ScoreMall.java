package com.obvevex.busylife.model.mine.bean;

import java.util.ArrayList;

/**
 * Score mall data. Both point amounts are kept as the strings received, so callers must parse them
 * before any arithmetic. The list may be null until set.
 */
public class ScoreMall {
	/** 商城id*/
	private String mId;
	/** 可兑换积分 */
	private String mAble;
	/** 积分余额*/
	private String mNeed;
	/** 商城兑换列表*/
	private ArrayList<Score> mList;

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
	 * @return the mAble
	 */
	public String getmAble() {
		return mAble;
	}

	/**
	 * @param mAble the mAble to set
	 */
	public void setmAble(String mAble) {
		this.mAble = mAble;
	}

	/**
	 * @return the mNeed
	 */
	public String getmNeed() {
		return mNeed;
	}

	/**
	 * @param mNeed the mNeed to set
	 */
	public void setmNeed(String mNeed) {
		this.mNeed = mNeed;
	}

	/**
	 * @return the mList
	 */
	public ArrayList<Score> getmList() {
		return mList;
	}

	/**
	 * @param mList the mList to set
	 */
	public void setmList(ArrayList<Score> mList) {
		this.mList = mList;
	}

	/**
	 * The list is printed through its own toString.
	 */
	@Override
	public String toString() {
		return "ScoreMall [mId=" + mId + ", mAble=" + mAble + ", mNeed="
				+ mNeed + ", mList=" + mList + "]";
	}
	
}
