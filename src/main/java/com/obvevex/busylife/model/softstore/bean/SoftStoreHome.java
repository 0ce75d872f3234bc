/*
 * A Serializable holder for one soft-store home-page entry, made of an integer id, an image URL
 * and a name, each set and read through plain accessors.
 */
package com.obvevex.busylife.model.softstore.bean;

import java.io.Serializable;

/**
 * @des 软体店电子购物平台 首页
 */
public class SoftStoreHome implements Serializable {

	/**
	 * A fixed serialVersionUID keeps stored instances readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 202L;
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
