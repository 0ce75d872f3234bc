package com.obvevex.busylife.model.home.bean;

import java.io.Serializable;

/**
 * A business circle (the served area of a city) with a point inside it, and whether it is the one
 * nearest to the user's position.
 */
public class Circle implements Serializable {

	private static final long serialVersionUID = 1L;

	private String mId;
	private String mName;
	private String mCityId;
	private String mLat;
	private String mLon;
	private boolean near;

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

	public void setmCityId(String mCityId) {
		this.mCityId = mCityId;
	}

	public String getmLat() {
		return mLat;
	}

	public void setmLat(String mLat) {
		this.mLat = mLat;
	}

	public String getmLon() {
		return mLon;
	}

	public void setmLon(String mLon) {
		this.mLon = mLon;
	}

	public void setNear(boolean near) {
		this.near = near;
	}

	/**
	 * Circles compare by the near flag: a probe with only near set finds the nearest circle of a
	 * list (CircleSelectFragment).
	 */
	@Override
	public boolean equals(Object o) {
		return o instanceof Circle && ((Circle) o).near == near;
	}

	@Override
	public int hashCode() {
		return near ? 1 : 0;
	}
}
