/*
 * A Serializable wrapper around a list of SoftStoreHome entries. The list stays null until set,
 * and it is returned as the stored reference.
 */
package com.obvevex.busylife.model.softstore.bean.request;

import com.obvevex.busylife.model.softstore.bean.SoftStoreHome;

import java.io.Serializable;
import java.util.ArrayList;

public class ReqSoftStoreHome implements Serializable{
	private static final long serialVersionUID = 201L;
	/**
	 * The elements must themselves be Serializable for the whole object to serialize.
	 */
	private ArrayList<SoftStoreHome> mArrayList;

	public ArrayList<SoftStoreHome> getmArrayList() {
		return mArrayList;
	}

	public void setmArrayList(ArrayList<SoftStoreHome> mArrayList) {
		this.mArrayList = mArrayList;
	}
}
