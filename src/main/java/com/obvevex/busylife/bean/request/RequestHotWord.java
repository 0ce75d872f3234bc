/*
 * Wraps a list of HotWord that is null until setmArrayList runs. The getter returns the stored
 * list itself.
 */
package com.obvevex.busylife.bean.request;

import com.obvevex.busylife.bean.HotWord;

import java.util.ArrayList;

public class RequestHotWord {
	private ArrayList<HotWord> mArrayList;

	public ArrayList<HotWord> getmArrayList() {
		return mArrayList;
	}

	public void setmArrayList(ArrayList<HotWord> mArrayList) {
		this.mArrayList = mArrayList;
	}

}
