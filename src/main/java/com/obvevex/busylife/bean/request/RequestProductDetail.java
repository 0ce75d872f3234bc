/*
 * Pairs one Product with a list of UserEva. Both start null, and the setters keep the given
 * references without copying them.
 */
package com.obvevex.busylife.bean.request;

import com.obvevex.busylife.bean.Product;
import com.obvevex.busylife.bean.UserEva;

import java.util.ArrayList;

public class RequestProductDetail {

	private Product mProduct;
	private ArrayList<UserEva> mEvaList;

	public ArrayList<UserEva> getmEvaList() {
		return mEvaList;
	}

	public void setmEvaList(ArrayList<UserEva> mEvaList) {
		this.mEvaList = mEvaList;
	}

	public Product getmProduct() {
		return mProduct;
	}

	public void setmProduct(Product mProduct) {
		this.mProduct = mProduct;
	}
}
