/*
 * LitePal model with one name column, kept in its own table apart from the dish search history
 * rows.
 */
package com.obvevex.busylife.litepal;

import org.litepal.crud.DataSupport;

/**
 * 外卖搜索历史（商家）：一条记录保存一个搜索关键字
 */
public class RestaurantSearchHistory extends DataSupport {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
