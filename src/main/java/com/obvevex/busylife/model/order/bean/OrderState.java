package com.obvevex.busylife.model.order.bean;

/**
 * 订单状态记录 (order/status 的 times)。
 */
public class OrderState {
	private int mId;
	/** 状态描述 */
	private String mContent;
	private String mDesc;
	private String mTime;
	private int mState;
	/** 订单号 */
	private String mSN;
	/** 跟踪订单类型 */
	private int mSupervisorType;
	private String mSupervisorSN;
	private boolean isLocked;

	public int getmId() {
		return mId;
	}

	public void setmId(int mId) {
		this.mId = mId;
	}

	public String getmContent() {
		return mContent;
	}

	public void setmContent(String mContent) {
		this.mContent = mContent;
	}

	public String getmDesc() {
		return mDesc;
	}

	public void setmDesc(String mDesc) {
		this.mDesc = mDesc;
	}

	public String getmTime() {
		return mTime;
	}

	public void setmTime(String mTime) {
		this.mTime = mTime;
	}

	public int getmState() {
		return mState;
	}

	public void setmState(int mState) {
		this.mState = mState;
	}

	public String getmSN() {
		return mSN;
	}

	public void setmSN(String mSN) {
		this.mSN = mSN;
	}

	public int getmSupervisorType() {
		return mSupervisorType;
	}

	public void setmSupervisorType(int mSupervisorType) {
		this.mSupervisorType = mSupervisorType;
	}

	public String getmSupervisorSN() {
		return mSupervisorSN;
	}

	public void setmSupervisorSN(String mSupervisorSN) {
		this.mSupervisorSN = mSupervisorSN;
	}

	public boolean isLocked() {
		return isLocked;
	}

	public void setLocked(boolean isLocked) {
		this.isLocked = isLocked;
	}
}
