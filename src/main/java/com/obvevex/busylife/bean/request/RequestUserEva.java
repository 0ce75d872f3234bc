/*
 * Wraps a list of UserEva that is null until set. The accessors share the same list reference.
 */
package com.obvevex.busylife.bean.request;

import com.obvevex.busylife.bean.UserEva;

import java.util.ArrayList;

public class RequestUserEva {

	private ArrayList<UserEva> mArrayList;

	public ArrayList<UserEva> getmArrayList() {
		return mArrayList;
	}

	public void setmArrayList(ArrayList<UserEva> mArrayList) {
		this.mArrayList = mArrayList;
	}

}
