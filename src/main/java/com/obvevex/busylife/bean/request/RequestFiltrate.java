/*
 * Wraps a list of Filtrate behind a getter and setter.
 */
package com.obvevex.busylife.bean.request;

import com.obvevex.busylife.bean.Filtrate;

import java.util.ArrayList;

public class RequestFiltrate {
	/**
	 * It starts as an empty list rather than null, though the setter can still replace it with
	 * null.
	 */
	private ArrayList<Filtrate> mArrayList = new ArrayList<>();

	public ArrayList<Filtrate> getmArrayList() {
		return mArrayList;
	}

	public void setmArrayList(ArrayList<Filtrate> mArrayList) {
		this.mArrayList = mArrayList;
	}
}
