/*
 * Wraps one page of fresh home entries. FreshHomeFragment's success listener receives it and reads
 * the page through getmArrayList, which may return null.
 */
package com.obvevex.busylife.model.fresh.bean.request;

import com.obvevex.busylife.model.fresh.bean.FreshHome;

import java.util.ArrayList;

public class ReqFreshHome {
    
    private ArrayList<FreshHome> mArrayList;

    public ArrayList<FreshHome> getmArrayList() {
        return mArrayList;
    }

    public void setmArrayList(ArrayList<FreshHome> mArrayList) {
        this.mArrayList = mArrayList;
    }

}
