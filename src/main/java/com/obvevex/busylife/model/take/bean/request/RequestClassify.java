/*
 * Wraps a list of Classify entries behind a getter and setter, with no copying or checks in
 * between.
 */
package com.obvevex.busylife.model.take.bean.request;

import com.obvevex.busylife.model.take.bean.Classify;

import java.util.ArrayList;

public class RequestClassify {
	/**
	 * Stays null until setmArrayList is called, so callers of getmArrayList must handle null.
	 */
	private ArrayList<Classify> mArrayList;

	public ArrayList<Classify> getmArrayList() {
		return mArrayList;
	}

	public void setmArrayList(ArrayList<Classify> mArrayList) {
		this.mArrayList = mArrayList;
	}
}
