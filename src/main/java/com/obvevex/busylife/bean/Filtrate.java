package com.obvevex.busylife.bean;

/**
 * One filter choice (a category) and whether it is the selected one.
 */
public class Filtrate {

	private int mId;
	private String mName;
	private boolean isChecked;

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

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
}
