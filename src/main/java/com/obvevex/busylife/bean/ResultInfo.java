/*
 * Holds the three parts of the common reply as a parser sets them; the setters store values
 * unchanged and perform no checks.
 */
package com.obvevex.busylife.bean;

/**
 * The common reply: code (0 = success), data as JSON text and message.
 */
public class ResultInfo {

	private int mCode;
	private String mData;
	private String mMessage;

	public int getmCode() {
		return mCode;
	}

	public void setmCode(int mCode) {
		this.mCode = mCode;
	}

	public String getmData() {
		return mData;
	}

	public void setmData(String mData) {
		this.mData = mData;
	}

	public String getmMessage() {
		return mMessage;
	}

	public void setmMessage(String mMessage) {
		this.mMessage = mMessage;
	}

	@Override
	public String toString() {
		// Prints every field for logging; data appears as its full JSON text.
		return "ResultInfo [mCode=" + mCode + ", mData=" + mData + ", mMessage=" + mMessage + "]";
	}
}
