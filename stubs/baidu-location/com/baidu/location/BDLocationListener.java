/*
 * Stand-in for the Baidu location SDK (a device, GPS): the callback that LocationClient calls with
 * each fix.
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
