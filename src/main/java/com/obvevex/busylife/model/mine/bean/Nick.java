package com.obvevex.busylife.model.mine.bean;

/**
 * Result of a nickname request, holding a return code and the nickname. Nothing is checked, and
 * either field may be unset.
 */
public class Nick {
	/** 返回码*/
	private int mCode;
	/** 返回昵称 */
	private String mNick;

	/**
	 * @return the mCode
	 */
	public int getmCode() {
		return mCode;
	}

	/**
	 * @param mCode
	 *            the mCode to set
	 */
	public void setmCode(int mCode) {
		this.mCode = mCode;
	}

	/**
	 * @return the mNick
	 */
	public String getmNick() {
		return mNick;
	}

	/**
	 * @param mNick
	 *            the mNick to set
	 */
	public void setmNick(String mNick) {
		this.mNick = mNick;
	}
}
