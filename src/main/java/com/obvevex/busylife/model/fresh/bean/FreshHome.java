package com.obvevex.busylife.model.fresh.bean;

/**
 * One fresh-goods category on the fresh home list: id, banner image URL and name.
 */
public class FreshHome {

	private int mId;
	private String mImageUrl;
	private String mName;

	public int getmId() {
		return mId;
	}

	public void setmId(int mId) {
		this.mId = mId;
	}

	public String getmImageUrl() {
		return mImageUrl;
	}

	public void setmImageUrl(String mImageUrl) {
		this.mImageUrl = mImageUrl;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}
}
