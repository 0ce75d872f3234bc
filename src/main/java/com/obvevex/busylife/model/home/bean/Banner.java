package com.obvevex.busylife.model.home.bean;

import java.io.Serializable;

/**
 * One rolling banner of a screen: its id (for the banner detail), image URL and title.
 */
public class Banner implements Serializable {

	private static final long serialVersionUID = 1L;

	private int mId;
	private String mImageUrl;
	private String mTitle;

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

	public String getmTitle() {
		return mTitle;
	}

	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}
}
