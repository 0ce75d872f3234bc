package com.obvevex.busylife.bean;

/**
 * Holds only the mTaken string, which is null until setmTaken is called.
 */
public class SmsCode {

	private String mTaken;

	public String getmTaken() {
		return mTaken;
	}

	public void setmTaken(String mTaken) {
		this.mTaken = mTaken;
	}
}
