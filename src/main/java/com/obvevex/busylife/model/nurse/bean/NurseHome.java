package com.obvevex.busylife.model.nurse.bean;

/**
 * @des 干洗护理 首页分类
 */
public class NurseHome {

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
