/*
 * Stand-in for the Baidu map SDK (a renderer): the user's own position on the map. The app only
 * declares a field of this type.
 */
package com.baidu.mapapi.map;

public class MyLocationData {

	private MyLocationData() {
	}
}
