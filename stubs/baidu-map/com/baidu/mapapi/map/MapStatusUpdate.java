/*
 * Stand-in for the Baidu map SDK (a renderer): a change of the map status, made by
 * MapStatusUpdateFactory.
 */
package com.baidu.mapapi.map;

public class MapStatusUpdate {

	final MapStatus mMapStatus;

	MapStatusUpdate(MapStatus mapStatus) {
		mMapStatus = mapStatus;
	}
}
