/*
 * Holds the list of NurseHome rows carried by one response page, which the nurse home list screen
 * reads back.
 */
package com.obvevex.busylife.model.nurse.bean.request;

import com.obvevex.busylife.model.nurse.bean.NurseHome;

import java.util.ArrayList;

public class ReqNurseHome {
	private ArrayList<NurseHome> mArrayList;

	public ArrayList<NurseHome> getmArrayList() {
		return mArrayList;
	}

	public void setmArrayList(ArrayList<NurseHome> mArrayList) {
		this.mArrayList = mArrayList;
	}
	
}
