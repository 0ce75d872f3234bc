package com.obvevex.busylife.bean;

/**
 * Holds only the mToken string, which is null until setmToken is called.
 */
public class SmsCode {

	private String mToken;

	public String getmToken() {
		return mToken;
	}

	public void setmToken(String mToken) {
		this.mToken = mToken;
	}
}
