/*
 * A serializable pair of string id and name. CitySelectFragment lists these by name and passes the
 * picked id on to the circle picker.
 */
package com.obvevex.busylife.model.home.bean;

import java.io.Serializable;

/**
 * A served city: id and name.
 */
public class City implements Serializable {

	private static final long serialVersionUID = 1L;

	private String mId;
	private String mName;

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
}
