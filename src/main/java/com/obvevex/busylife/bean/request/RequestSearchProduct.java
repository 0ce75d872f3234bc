/*
 * Same shape as RequestProduct: a list of Product that is null until set, passed by reference.
 */
package com.obvevex.busylife.bean.request;

import com.obvevex.busylife.bean.Product;

import java.util.ArrayList;

public class RequestSearchProduct {

	private ArrayList<Product> mArrayList;

	public ArrayList<Product> getmArrayList() {
		return mArrayList;
	}

	public void setmArrayList(ArrayList<Product> mArrayList) {
		this.mArrayList = mArrayList;
	}
}
