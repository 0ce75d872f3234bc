/*
 * Plain holder for a category's id and name, plus a mutable selected flag that starts as false.
 */
package com.obvevex.busylife.model.take.bean;

/**
 * 商家的一个菜品分类；select标记左侧分类列表中选中的那一行
 */
public class Classify {
	private int mId;
	private String mName;
	private boolean isSelect;

	public int getmId() {
		return mId;
	}

	public void setmId(int mId) {
		this.mId = mId;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
}
