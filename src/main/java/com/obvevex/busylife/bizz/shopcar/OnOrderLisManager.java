/*
 * Keeps two listener registries, one for order changes and one for payment, behind a lazily
 * created shared instance. Callers register and unregister listeners. Each notify method passes
 * the same Bundle to every registered listener of its kind, in registration order.
 */
package com.obvevex.busylife.bizz.shopcar;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class OnOrderLisManager {
	private static OnOrderLisManager mOrderLisManagerListener = null;
	private List<OnOrderDishListener> mOrderDishListenerList = null;
	private List<OnOrderPayListener> mOrderPayListenerList = null;
	/**
	 * Lock used only for the first creation of the shared instance.
	 */
	private static Object object = new Object();

	public OnOrderLisManager() {
		mOrderDishListenerList = new ArrayList<OnOrderDishListener>();
		mOrderPayListenerList = new ArrayList<OnOrderPayListener>();
	}

	/**
	 * The outer null check skips locking once the instance exists. The inner check stops two
	 * threads that both saw null from building two instances.
	 */
	public static OnOrderLisManager newOrderDishLisManager() {
		if (mOrderLisManagerListener == null) {
			synchronized (object) {
				if (mOrderLisManagerListener == null) {
					mOrderLisManagerListener = new OnOrderLisManager();
				}
			}
		}
		return mOrderLisManagerListener;
	}

	public void onRegisterOrderDishListener(
			OnOrderDishListener mOrderDishListener) {
		// The contains() check makes registration idempotent, so a listener registered twice is
		// still notified once.
		if (!mOrderDishListenerList.contains(mOrderDishListener)) {
			mOrderDishListenerList.add(mOrderDishListener);
		}
	}

	public void onUnRegisterOrderDishListener(
			OnOrderDishListener mOrderDishListener) {
		if (mOrderDishListenerList.contains(mOrderDishListener)) {
			mOrderDishListenerList.remove(mOrderDishListener);
		}
	}

	public void onNotifyOrderChange(Bundle bundle) {
		for (OnOrderDishListener listener : mOrderDishListenerList) {
			listener.notify(bundle);
		}
	}

	public void onRegisterOrderPayListener(OnOrderPayListener mOrderPayListener) {
		if (!mOrderPayListenerList.contains(mOrderPayListener)) {
			mOrderPayListenerList.add(mOrderPayListener);
		}
	}

	public void onUnRegisterOrderPayListener(
			OnOrderPayListener mOrderPayListener) {
		if (mOrderPayListenerList.contains(mOrderPayListener)) {
			mOrderPayListenerList.remove(mOrderPayListener);
		}
	}

	public void onNotifyOrderPay(Bundle bundle) {
		for (OnOrderPayListener listener : mOrderPayListenerList) {
			listener.notifyPay(bundle);
		}
	}

}
