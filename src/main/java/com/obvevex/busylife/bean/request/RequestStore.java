/*
 * Wraps a list of Store that is null until setmArrayList runs. The getter returns that same list.
 */
package com.obvevex.busylife.bean.request;

import com.obvevex.busylife.bean.Store;

import java.util.ArrayList;

public class RequestStore {

	private ArrayList<Store> mArrayList;

	public ArrayList<Store> getmArrayList() {
		return mArrayList;
	}

	public void setmArrayList(ArrayList<Store> mArrayList) {
		this.mArrayList = mArrayList;
	}
}
