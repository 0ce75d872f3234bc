/*
 * Contract for a cart with two separate collections, products and scores, each with add, cancel by
 * id, empty, one-step count changes, a total and a unit count.
 */
package com.obvevex.busylife.bizz.shopcar;

import com.obvevex.busylife.bean.Product;
import com.obvevex.busylife.model.mine.bean.Score;

import java.util.List;

public interface IShopCar {
	/**
	 * Returns whether the item was newly added.
	 */
	public boolean addDish(Product dish);

	public void cancelDish(String id);

	public void emptyDishes();

	public void updateDish(String id, boolean isAddNum);

	public float getTotalPrice();

	public List<Product> getShopDishList();

	public int getDishAmountSum();

	public boolean addScore(Score mScore);

	public void cancelScore(String id);

	public void emptyScores();

	public void updateScore(String id, boolean addNum);

	public int getTotalScore();

	public List<Score> getShopScoreList();

	public int getScoreAmountSum();

}
