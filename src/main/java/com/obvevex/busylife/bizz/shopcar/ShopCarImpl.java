/*
 * Holds cart state in five lists: ordered products, ordered scores, per-category counts, and extra
 * products and categories supplied from outside. The ordered lists start null and are created on
 * first add. Lookups by id build a probe object carrying only the id and rely on its equals
 * through indexOf and contains. Price and unit totals add the extra products to the ordered ones,
 * while score totals use scores alone.
 */
package com.obvevex.busylife.bizz.shopcar;

import com.obvevex.busylife.bean.DishCategory;
import com.obvevex.busylife.bean.Product;
import com.obvevex.busylife.model.mine.bean.Score;
import com.obvevex.busylife.util.AppLog;

import java.util.ArrayList;
import java.util.List;

public class ShopCarImpl implements IShopCar {
	private List<Product> mDishLists;
	private List<Score> mScores;
	private List<DishCategory> mCategoryList;
	/**
	 * Stored by reference from setmExtraDishes. These count toward price and unit totals but are
	 * never added to or stepped.
	 */
	private List<Product> mExtraDishes;
	private List<DishCategory> mExtraCategories;

	public boolean addDish(Product dish) {
		boolean result = false;
		if (dish != null) {
			if (mDishLists == null) {
				mDishLists = new ArrayList<Product>();
			}
			// A new product starts at amount 1, replacing any amount it carried. A product already
			// present by equals is left unchanged, and false tells the caller to step its count
			// instead.
			if (mDishLists.size() == 0 || !mDishLists.contains(dish)) {
				dish.setmAmount(1);
				mDishLists.add(dish);
				result = true;
			}
		}
		return result;
	}

	public boolean addProductList(ArrayList<Product> list) {
		boolean result = false;
		if (list == null) {
			result = false;
		} else {
			if (mDishLists == null) {
				mDishLists = new ArrayList<Product>();
			}

			// Replaces the whole ordered list and keeps each product's existing amount.
			mDishLists.clear();
			mDishLists.addAll(list);

			result = true;
		}
		return result;
	}

	/**
	 * Keeps at most one recommended product. The dish is appended with amount 1 only when no
	 * current item reports isRecommend(); otherwise the method returns false and changes nothing.
	 */
	public boolean addRecommendDish(Product dish) {
		boolean result = true;
		if (mDishLists == null) {
			mDishLists = new ArrayList<Product>();
		}
		if (mDishLists.size() == 0) {
			dish.setmAmount(1);
			mDishLists.add(dish);
		} else {
			boolean has = false;
			for (int i = 0; i < mDishLists.size(); i++) {
				Product mProduct = mDishLists.get(i);
				AppLog.Logd("Shi", "ShopCarImpl:::" + i + "::" + mProduct.isRecommend());
				if (mProduct.isRecommend()) {
					has = true;
					break;
				}
			}

			if (!has) {
				dish.setmAmount(1);
				mDishLists.add(dish);
			} else {
				result = false;
			}

		}
		return result;
	}

	public void removeRecommend() {
		if (mDishLists != null) {
			for (int i = 0; i < mDishLists.size(); i++) {
				if (mDishLists.get(i).isRecommend()) {
					mDishLists.remove(i);
				}
			}
		}
	}

	public List<Product> getmDishLists() {
		return mDishLists;
	}

	public List<Score> getmScoreLists() {
		return mScores;
	}

	public List<DishCategory> getmCategoryList() {
		return mCategoryList;
	}

	/**
	 * Counts dishes per category by name. A new name is added with count 1 and returns true. A
	 * known name has its stored entry raised or lowered by one and is removed, returning true, at
	 * 0. Example: two adds for "A" give 2, and two removals then drop it.
	 */
	public boolean updateCategory(Product dish, boolean isAdd) {
		boolean result = false;
		if (mCategoryList == null) {
			mCategoryList = new ArrayList<DishCategory>();
		}

		String belong = dish.getmBelongCategory();
		DishCategory category = new DishCategory();
		category.setmName(belong);
		if (mCategoryList.size() == 0 || !mCategoryList.contains(category)) {
			category.setmDishCount(1);
			mCategoryList.add(category);
			result = true;
		} else {
			int index = mCategoryList.indexOf(category);
			if (index != -1) {
				category = mCategoryList.get(index);
			}

			if (isAdd) {
				category.setmDishCount(category.getmDishCount() + 1);
			} else {
				category.setmDishCount(category.getmDishCount() - 1);
				if (category.getmDishCount() <= 0) {
					mCategoryList.remove(index);
					result = true;
					return result;
				}
			}

			mCategoryList.set(index, category);
		}
		return result;

	}

	/**
	 * Requires mCategoryList to exist already, because this method does not create it.
	 */
	public boolean addCategory(DishCategory category) {
		boolean result = false;
		if (!mCategoryList.contains(category)) {
			mCategoryList.add(category);
			result = true;
		}
		return result;
	}

	@Override
	public void cancelDish(String id) {
		if (mDishLists != null) {
			// An unknown id matches nothing, so nothing is removed.
			Product dish = new Product();
			dish.setmId(id);
			int index = mDishLists.indexOf(dish);
			if (index != -1) {
				mDishLists.remove(index);
			}
		}
	}

	@Override
	public void emptyDishes() {
		// Nulling the fields makes later adds start from fresh lists. Clearing the extra lists
		// also empties the lists the caller passed in, since they are held by reference.
		if (mDishLists != null) {
			mDishLists.clear();
			mDishLists = null;
		}
		if (mCategoryList != null) {
			mCategoryList.clear();
			mCategoryList = null;
		}
		if (mExtraDishes != null) {
			mExtraDishes.clear();
			mExtraDishes = null;
		}
		if (mExtraCategories != null) {
			mExtraCategories.clear();
			mExtraCategories = null;
		}
	}

	/**
	 * Finds the first recommended item, or appends recommendDish if there is none. It then steps
	 * that item's amount by one, but only if the item reports isRecommend(). Reaching 0 removes
	 * recommended items through removeRecommend. It does nothing while mDishLists is null.
	 */
	public void updateRecommendDish(Product recommendDish, boolean isAdd) {
		if (mDishLists != null) {
			boolean has = false;
			int location = 0;
			for (int i = 0; i < mDishLists.size(); i++) {
				Product mProduct = mDishLists.get(i);
				AppLog.Logd("Shi", "ShopCarImpl  updateRecoomendDish:::" + mProduct.isRecommend());
				if (mProduct.isRecommend()) {
					has = true;
					location = i;
					break;
				}
			}
			if (!has) {
				mDishLists.add(recommendDish);
				location = mDishLists.size() - 1;
			}
			if (mDishLists.get(location).isRecommend()) {
				if (isAdd) {
					mDishLists.get(location).setmAmount(mDishLists.get(location).getmAmount() + 1);
				} else {
					mDishLists.get(location).setmAmount(mDishLists.get(location).getmAmount() - 1);
					if (mDishLists.get(location).getmAmount() <= 0) {
						removeRecommend();
						return;
					}
				}
			}

		}
	}

	@Override
	public void updateDish(String id, boolean isAddNum) {
		if (mDishLists != null) {
			Product dish = new Product();
			dish.setmId(id);
			int index = mDishLists.indexOf(dish);
			if (index != -1) {
				dish = mDishLists.get(index);
			}
			// Example: amount 2 with isAddNum false becomes 1 and is written back. At amount 1 it
			// drops to 0, and the item is removed through cancelDish.
			if (isAddNum) {
				dish.setmAmount(dish.getmAmount() + 1);
			} else {
				dish.setmAmount(dish.getmAmount() - 1);
				if (dish.getmAmount() <= 0) {
					cancelDish(id);
					return;
				}
			}
			mDishLists.set(index, dish);
		}
	}

	@Override
	public float getTotalPrice() {
		float totalPrice = 0;
		if (mDishLists == null || mDishLists.size() == 0) {
			totalPrice = 0;
		} else {
			for (Product dish : mDishLists) {
				// The price is converted through its text form with Float.parseFloat, and
				// unparsable text throws NumberFormatException. Example: 3 units at 2.5 add 7.5.
				totalPrice += dish.getmAmount() * Float.parseFloat(dish.getmPrice() + "");
			}
		}

		if (mExtraDishes == null || mExtraDishes.size() == 0) {
			totalPrice += 0;
		} else {
			for (Product dish : mExtraDishes) {
				totalPrice += dish.getmAmount() * Float.parseFloat(dish.getmPrice() + "");
			}
		}

		return totalPrice;
	}

	@Override
	public List<Product> getShopDishList() {
		return mDishLists;
	}

	public List<DishCategory> getDishCategories() {
		return mCategoryList;
	}

	@Override
	public int getDishAmountSum() {
		// Counts ordered and extra units together, so ordered amounts 2 and 1 plus one extra at 3
		// give 6.
		int sum = 0;
		if (mDishLists == null || mDishLists.size() == 0) {
			sum = 0;
		} else {
			for (Product dish : mDishLists) {
				sum += dish.getmAmount();
			}
		}

		if (mExtraDishes == null || mExtraDishes.size() == 0) {
			sum += 0;
		} else {
			for (Product dish : mExtraDishes) {
				sum += dish.getmAmount();
			}
		}
		return sum;
	}

	public List<DishCategory> getmExtraCategories() {
		return mExtraCategories;
	}

	public void setmExtraCategories(List<DishCategory> mExtraCategories) {
		this.mExtraCategories = mExtraCategories;
	}

	public List<Product> getmExtraDishes() {
		return mExtraDishes;
	}

	public void setmExtraDishes(List<Product> mExtraDishes) {
		this.mExtraDishes = mExtraDishes;
	}

	public boolean addScore(Score dish) {
		boolean result = false;
		if (dish != null) {
			if (mScores == null) {
				mScores = new ArrayList<Score>();
			}
			if (mScores.size() == 0 || !mScores.contains(dish)) {
				dish.setmNum(1);
				mScores.add(dish);
				result = true;
			}
		}
		return result;
	}

	@Override
	public void cancelScore(String id) {
		if (mScores != null) {
			Score dish = new Score();
			dish.setmId(id);
			int index = mScores.indexOf(dish);
			if (index != -1) {
				mScores.remove(index);
			}
		}
	}

	@Override
	public void emptyScores() {
		if (mScores != null) {
			mScores.clear();
			mScores = null;
		}
	}

	@Override
	public void updateScore(String id, boolean isAddNum) {
		if (mScores != null) {
			Score dish = new Score();
			dish.setmId(id);
			int index = mScores.indexOf(dish);
			if (index != -1) {
				dish = mScores.get(index);
			}
			// Mirrors updateDish for scores: steps mNum by one and removes the entry through
			// cancelScore at 0.
			if (isAddNum) {
				dish.setmNum(dish.getmNum() + 1);
			} else {
				dish.setmNum(dish.getmNum() - 1);
				if (dish.getmNum() <= 0) {
					cancelScore(id);
					return;
				}
			}
			mScores.set(index, dish);
		}
	}

	@Override
	public int getTotalScore() {
		int totalPrice = 0;
		if (mScores == null || mScores.size() == 0) {
			totalPrice = 0;
		} else {
			for (Score dish : mScores) {
				// Uses Integer.parseInt on the price's text, so a decimal price throws
				// NumberFormatException. Example: 2 at 50 add 100.
				totalPrice += dish.getmNum() * Integer.parseInt(dish.getmPrice() + "");
			}
		}
		return totalPrice;
	}

	@Override
	public List<Score> getShopScoreList() {
		return mScores;
	}

	@Override
	public int getScoreAmountSum() {
		int sum = 0;
		if (mScores == null || mScores.size() == 0) {
			sum = 0;
		} else {
			for (Score dish : mScores) {
				sum += dish.getmNum();
			}
		}
		return sum;
	}

}
