/*
 * Stand-in for the Baidu location SDK (a device, GPS): the options of a LocationClient. The device
 * has one fixed position, so only the address choice changes what a fix holds; the other settings
 * are accepted and have no effect.
 */
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	boolean mIsNeedAddress;

	public void setLocationMode(LocationMode mode) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		mIsNeedAddress = isNeedAddress;
	}

	public void setTimeOut(int timeOut) {
	}

	public void setNeedDeviceDirect(boolean needDeviceDirect) {
	}
}
