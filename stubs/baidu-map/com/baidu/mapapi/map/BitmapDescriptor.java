/*
 * Stand-in for the Baidu map SDK (a renderer): the image of a marker, made by
 * BitmapDescriptorFactory.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {

	final int mResId;

	BitmapDescriptor(int resId) {
		mResId = resId;
	}
}
