/*
 * Wraps a list of Banner items; the constructor starts it empty so getmArrayList returns a usable
 * list until setmArrayList replaces it.
 */
package com.obvevex.busylife.model.home.bean.request;

import com.obvevex.busylife.model.home.bean.Banner;

import java.util.ArrayList;

public class ReqBanner {

	private ArrayList<Banner> mArrayList;

	public ArrayList<Banner> getmArrayList() {
		return mArrayList;
	}
	
	public ReqBanner(){
		mArrayList = new ArrayList<Banner>();
	}

	public void setmArrayList(ArrayList<Banner> mArrayList) {
		this.mArrayList = mArrayList;
	}
	
}
