package com.obvevex.busylife.bean;

/**
 * A saved area: its id, name and the id of the area it belongs to.
 */
public class Area {

	private int mId;
	private String mName;
	private int mParentId;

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

	public int getmParentId() {
		return mParentId;
	}

	public void setmParentId(int mParentId) {
		this.mParentId = mParentId;
	}
}
