/*
 * Data holder for one grouped order summary: order and product counts, a lock flag, a store id, a
 * total fee and the list of Orders it contains. It has only getters and setters with no checks or
 * derived values, so each field keeps its default of zero, false or null until its setter runs.
 */
package com.obvevex.busylife.model.order.bean;

import java.util.ArrayList;

public class Supervisor {
    private int mOrderCount;
    private int mProductCount;
    private boolean isLocked;
    private int mStoreId;
    private double mTotalFee;
    /**
     * Held by reference: setmArrayList stores the caller's list and getmArrayList hands the same
     * instance back.
     */
    private ArrayList<Order> mArrayList;

    public int getmOrderCount() {
        return mOrderCount;
    }

    public void setmOrderCount(int mOrderCount) {
        this.mOrderCount = mOrderCount;
    }

    public int getmProductCount() {
        return mProductCount;
    }

    public void setmProductCount(int mProductCount) {
        this.mProductCount = mProductCount;
    }

    public boolean isLocked() {
		return isLocked;
	}

	public void setLocked(boolean isLocked) {
		this.isLocked = isLocked;
	}

	public int getmStoreId() {
        return mStoreId;
    }

    public void setmStoreId(int mStoreId) {
        this.mStoreId = mStoreId;
    }

    public double getmTotalFee() {
        return mTotalFee;
    }

    public void setmTotalFee(double mTotalFee) {
        this.mTotalFee = mTotalFee;
    }

    public ArrayList<Order> getmArrayList() {
        return mArrayList;
    }

    public void setmArrayList(ArrayList<Order> mArrayList) {
        this.mArrayList = mArrayList;
    }
}
