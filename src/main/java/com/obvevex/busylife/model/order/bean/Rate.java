/*
 * Holder for one product's rating. FreshRateFragment builds one per product and sends each as a
 * commentJson item of id, rate and content.
 */
package com.obvevex.busylife.model.order.bean;

/**
 * 一个商品的评价：好 3 中 2 差 1，和评价内容。
 */
public class Rate {
	/** 商品id */
	private String mId;
	/** 商品名称 */
	private String mName;
	/** 评价 */
	private String mRate;
	/** 评价内容 */
	private String mContent;

	public String getmId() {
		return mId;
	}

	public void setmId(String mId) {
		this.mId = mId;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	/**
	 * The grade is kept as a string, and it is sent as that string.
	 */
	public String getmRate() {
		return mRate;
	}

	public void setmRate(String mRate) {
		this.mRate = mRate;
	}

	public String getmContent() {
		return mContent;
	}

	public void setmContent(String mContent) {
		this.mContent = mContent;
	}
}
