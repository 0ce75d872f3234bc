package com.obvevex.busylife.bean;

/**
 * A dish category of the cart and how many dishes of it the cart holds. Two categories are equal when their names are.
 */
public class DishCategory {

	private String mName;
	private int mDishCount;

	public void setmName(String mName) {
		this.mName = mName;
	}

	public int getmDishCount() {
		return mDishCount;
	}

	public void setmDishCount(int mDishCount) {
		this.mDishCount = mDishCount;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof DishCategory)) {
			return false;
		}
		String name = ((DishCategory) o).mName;
		return mName == null ? name == null : mName.equals(name);
	}

	@Override
	public int hashCode() {
		return mName == null ? 0 : mName.hashCode();
	}
}
