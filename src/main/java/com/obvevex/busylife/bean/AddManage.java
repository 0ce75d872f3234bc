/*
 * Plain holder of one address entry: each setter stores its value as given, with no check on phone
 * format or empty text, and each getter returns it unchanged.
 */
package com.obvevex.busylife.bean;

/**
 * A saved delivery address: receiver name, phone and address text.
 */
public class AddManage {

	private String mName;
	private String mPhone;
	private String mAddress;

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

	public String getmAddress() {
		return mAddress;
	}

	public void setmAddress(String mAddress) {
		this.mAddress = mAddress;
	}
}
