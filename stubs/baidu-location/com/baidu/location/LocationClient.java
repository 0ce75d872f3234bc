/*
 * Stand-in for the Baidu location SDK (a device, GPS). After start() it delivers one fix on the
 * main looper to each registered listener, unless stop() comes first. The fix is read from the
 * system properties busylife.lat, busylife.lng and busylife.city, by default a point in Shanghai
 * (inside the first circle of the server's seed data) in the city "上海", which is the name the
 * app sends on to the server unchanged. The city is left out when the option asks for no address.
 * Any Context, null included, is accepted.
 */
package com.baidu.location;

import java.util.ArrayList;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {

	private final ArrayList<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		mListeners.remove(listener);
	}

	public void start() {
		mStarted = true;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!mStarted) {
					return;
				}
				BDLocation location = new BDLocation(
						Double.parseDouble(System.getProperty("busylife.lat", "31.2304")),
						Double.parseDouble(System.getProperty("busylife.lng", "121.4737")),
						mOption.mIsNeedAddress ? System.getProperty("busylife.city", "上海") : null);
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		mStarted = false;
	}
}
