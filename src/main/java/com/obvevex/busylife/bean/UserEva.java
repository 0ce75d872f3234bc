/*
 * Plain holder of one evaluation; FreshProductDetailActivity lists these through EvaAdapter. The
 * setters store values as given.
 */
package com.obvevex.busylife.bean;

import java.util.ArrayList;

/**
 * One user evaluation: who wrote it, the text, the time, the stars given (mTarget) and its images.
 */
public class UserEva {

	private int mId;
	private String mUserName;
	private String mContent;
	/**
	 * Kept as text exactly as set; no date parsing happens here.
	 */
	private String mTime;
	private int mTarget;
	/**
	 * Stored and returned as the same list object, so a caller's changes show up here; null until
	 * setmImageList is called.
	 */
	private ArrayList<String> mImageList;

	public void setmId(int mId) {
		this.mId = mId;
	}

	public String getmUserName() {
		return mUserName;
	}

	public void setmUserName(String mUserName) {
		this.mUserName = mUserName;
	}

	public String getmContent() {
		return mContent;
	}

	public void setmContent(String mContent) {
		this.mContent = mContent;
	}

	public String getmTime() {
		return mTime;
	}

	public void setmTime(String mTime) {
		this.mTime = mTime;
	}

	public void setmTarget(int mTarget) {
		this.mTarget = mTarget;
	}

	public ArrayList<String> getmImageList() {
		return mImageList;
	}

	public void setmImageList(ArrayList<String> mImageList) {
		this.mImageList = mImageList;
	}
}
