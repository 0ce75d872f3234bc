package com.obvevex.busylife.model.mine.bean;

/**
 * 积分：积分商城的一项（mPrice 为所需积分，整数文本），或一条积分记录（mPrice 为说明，mNum 为类型）。
 */
public class Score {
	private String mId;
	/** 名称 */
	private String mName;
	private String mPrice;
	/** 积分 */
	private String mScore;
	private String mTime;
	private int mNum;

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

	public String getmPrice() {
		return mPrice;
	}

	public void setmPrice(String mPrice) {
		this.mPrice = mPrice;
	}

	public String getmScore() {
		return mScore;
	}

	public void setmScore(String mScore) {
		this.mScore = mScore;
	}

	public String getmTime() {
		return mTime;
	}

	public void setmTime(String mTime) {
		this.mTime = mTime;
	}

	public int getmNum() {
		return mNum;
	}

	public void setmNum(int mNum) {
		this.mNum = mNum;
	}

	/**
	 * Equal by id: the score cart finds an entry with a new Score carrying only the id.
	 */
	@Override
	public boolean equals(Object o) {
		return o instanceof Score && mId != null && mId.equals(((Score) o).mId);
	}

	@Override
	public int hashCode() {
		return mId != null ? mId.hashCode() : 0;
	}

}
