/*
 * Holds one review's fields as set by whoever builds it; readers of the image list can skip a null
 * check unless setmImages is given null.
 */
package com.obvevex.busylife.model.mine.bean;

import java.util.ArrayList;

/**
 * 一条商家评价：手机号、时间、内容和图片（图片列表不为null）
 */
public class Rate {
	private String mId;
	private String mContent;
	private String mMobile;
	private String mTime;
	/**
	 * Starts as an empty list; setmImages replaces it rather than copying into it.
	 */
	private ArrayList<String> mImages = new ArrayList<String>();

	public void setmId(String mId) {
		this.mId = mId;
	}

	public String getmContent() {
		return mContent;
	}

	public void setmContent(String mContent) {
		this.mContent = mContent;
	}

	public String getmMobile() {
		return mMobile;
	}

	public void setmMobile(String mMobile) {
		this.mMobile = mMobile;
	}

	public String getmTime() {
		return mTime;
	}

	public void setmTime(String mTime) {
		this.mTime = mTime;
	}

	public ArrayList<String> getmImages() {
		return mImages;
	}

	public void setmImages(ArrayList<String> mImages) {
		this.mImages = mImages;
	}
}
