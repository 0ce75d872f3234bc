/*
 * Wraps one ShopCarImpl behind a lazily created shared instance and adds change notification.
 * updateDish, updateScore, updateRecommendDish and the two empty methods each fire
 * onNotifyOrderChange with a null Bundle after changing state. An update first tries to add the
 * item and steps the existing count only when the add reports it was already present. The setters,
 * addProductList and removeRecommend change state without notifying.
 */
package com.obvevex.busylife.bizz.shopcar;

import com.obvevex.busylife.bean.DishCategory;
import com.obvevex.busylife.bean.Product;
import com.obvevex.busylife.model.mine.bean.Score;

import java.util.ArrayList;
import java.util.List;

public class ShopCar {
	private static ShopCar mShopCar = null;
	private ShopCarImpl mShopCarImpl = null;
	private static Object object = new Object();

	private ShopCar() {
		mShopCarImpl = new ShopCarImpl();
	}

	/**
	 * Both null checks are needed: the outer one avoids the lock after creation, and the inner one
	 * prevents a second instance when threads race.
	 */
	public static ShopCar getShopCar() {
		if (mShopCar == null) {

			synchronized (object) {
				if (mShopCar == null) {
					mShopCar = new ShopCar();

				}
			}
		}
		return mShopCar;
	}

	public void setShopDishList(List<Product> mList) {
		mShopCarImpl.setmExtraDishes(mList);
	}

	public void setShopDishCategories(List<DishCategory> mList) {
		mShopCarImpl.setmExtraCategories(mList);
	}

	public boolean addProductList(ArrayList<Product> mList) {
		return mShopCarImpl.addProductList(mList);
	}

	public void emptyDishes() {
		mShopCarImpl.emptyDishes();
		OnOrderLisManager.newOrderDishLisManager().onNotifyOrderChange(null);
	}

	public void emptyScores() {
		mShopCarImpl.emptyScores();
		OnOrderLisManager.newOrderDishLisManager().onNotifyOrderChange(null);
	}

	public void updateRecommendDish(Product mProduct, boolean isAdd) {
		boolean isAddSuccess = mShopCarImpl.addRecommendDish(mProduct);
		if (isAddSuccess) {
			OnOrderLisManager.newOrderDishLisManager().onNotifyOrderChange(null);
		} else {
			mShopCarImpl.updateRecommendDish(mProduct, isAdd);
			OnOrderLisManager.newOrderDishLisManager().onNotifyOrderChange(null);
		}

	}

	public void removeRecommend() {
		mShopCarImpl.removeRecommend();
	}

	public void updateDish(Product mProduct, boolean isAddNum) {
		// Example: the first call for a product adds it with amount 1. A later call with isAddNum
		// false finds it present and lowers the count, and the product is removed at 0.
		boolean isAddSuccess = mShopCarImpl.addDish(mProduct);
		if (isAddSuccess) {
			OnOrderLisManager.newOrderDishLisManager().onNotifyOrderChange(null);
		} else {
			mShopCarImpl.updateDish(mProduct.getmId(), isAddNum);
			OnOrderLisManager.newOrderDishLisManager().onNotifyOrderChange(null);
		}

	}

	public void updateScore(Score mScore, boolean isAddNum) {
		boolean isAddSuccess = mShopCarImpl.addScore(mScore);
		if (isAddSuccess) {
			OnOrderLisManager.newOrderDishLisManager().onNotifyOrderChange(null);
		} else {
			mShopCarImpl.updateScore(mScore.getmId(), isAddNum);
			OnOrderLisManager.newOrderDishLisManager().onNotifyOrderChange(null);
		}

	}

	public float getTotalPrice() {
		return mShopCarImpl.getTotalPrice();
	}

	public int getTotalScore() {
		return mShopCarImpl.getTotalScore();
	}

	public List<Product> getShopDishList() {
		return mShopCarImpl.getShopDishList();
	}

	public List<Score> getShopScoreList() {
		return mShopCarImpl.getmScoreLists();
	}

	public List<DishCategory> getShopDishCategory() {
		return mShopCarImpl.getDishCategories();
	}

	/**
	 * Returns a fresh list with the cart items before the extra dishes, because each addAll
	 * inserts at index 0. A null or empty source is skipped.
	 */
	public ArrayList<Product> getNewShopDishList() {
		ArrayList<Product> newDishes = new ArrayList<Product>();
		if (getOriginShopDishList() != null && getOriginShopDishList().size() > 0) {
			newDishes.addAll(0, getShopCar().getOriginShopDishList());
		}

		if (getShopDishList() != null && getShopDishList().size() > 0) {
			newDishes.addAll(0, getShopCar().getShopDishList());
		}
		return newDishes;
	}

	/**
	 * Subtracts m from the float total, so a total of 25.5 with m 5 gives 20.5.
	 */
	public float getDTotalPrice(int m) {
		return mShopCarImpl.getTotalPrice() - m;
	}

	public int getShopAmountSum() {
		return mShopCarImpl.getDishAmountSum();
	}

	public List<Product> getOriginShopDishList() {
		return mShopCarImpl.getmExtraDishes();
	}

	public List<DishCategory> getOriginShopDishCategory() {
		return mShopCarImpl.getmExtraCategories();
	}
}
