/*
 * Holds one price as a double, read and written through a single getter and setter.
 */
package com.obvevex.busylife.model.take.bean;

public class SendPrice {
	private double mPrice;

	public double getmPrice() {
		return mPrice;
	}

	public void setmPrice(double mPrice) {
		this.mPrice = mPrice;
	}
	
}
