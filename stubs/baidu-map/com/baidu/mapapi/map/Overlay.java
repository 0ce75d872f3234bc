/*
 * Stand-in for the Baidu map SDK (a renderer): a thing drawn on the map, as BaiduMap.addOverlay
 * returns it.
 */
package com.baidu.mapapi.map;

public abstract class Overlay {
}
