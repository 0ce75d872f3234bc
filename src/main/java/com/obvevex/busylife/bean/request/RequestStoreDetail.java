/*
 * Pairs one Store with a list of UserEva. Both are null until set, and the setters keep the given
 * references as they are.
 */
package com.obvevex.busylife.bean.request;

import com.obvevex.busylife.bean.Store;
import com.obvevex.busylife.bean.UserEva;

import java.util.ArrayList;

public class RequestStoreDetail {

	private Store mStore;
	private ArrayList<UserEva> mArrayList;

	public Store getmStore() {
		return mStore;
	}

	public void setmStore(Store mStore) {
		this.mStore = mStore;
	}

	public ArrayList<UserEva> getmArrayList() {
		return mArrayList;
	}

	public void setmArrayList(ArrayList<UserEva> mArrayList) {
		this.mArrayList = mArrayList;
	}

}
