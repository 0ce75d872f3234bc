/*
 * Wraps a list of Product that is null until set. The accessors pass the same list reference in
 * and out.
 */
package com.obvevex.busylife.bean.request;

import com.obvevex.busylife.bean.Product;

import java.util.ArrayList;

public class RequestProduct {

	private ArrayList<Product> mArrayList;

	public ArrayList<Product> getmArrayList() {
		return mArrayList;
	}

	public void setmArrayList(ArrayList<Product> mArrayList) {
		this.mArrayList = mArrayList;
	}

}
