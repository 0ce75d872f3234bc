/*
 * Stand-in for the Baidu map SDK (a renderer): keeps the overlays and the map status it is given.
 */
package com.baidu.mapapi.map;

import java.util.ArrayList;

public class BaiduMap {

	private final ArrayList<Overlay> mOverlays = new ArrayList<Overlay>();
	private MapStatus mMapStatus;

	BaiduMap() {
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		mOverlays.add(overlay);
		return overlay;
	}

	public void animateMapStatus(MapStatusUpdate update) {
		mMapStatus = update.mMapStatus;
	}

	/** The status last set, or null before any. */
	public MapStatus getMapStatus() {
		return mMapStatus;
	}
}
