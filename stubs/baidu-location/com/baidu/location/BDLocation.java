/*
 * Stand-in for the Baidu location SDK (a device, GPS): one fix, as LocationClient delivers it.
 */
package com.baidu.location;

public class BDLocation {

	private double mLatitude;
	private double mLongitude;
	private String mCity;

	BDLocation(double latitude, double longitude, String city) {
		mLatitude = latitude;
		mLongitude = longitude;
		mCity = city;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	/** The city name, or null when the option asked for no address. */
	public String getCity() {
		return mCity;
	}
}
