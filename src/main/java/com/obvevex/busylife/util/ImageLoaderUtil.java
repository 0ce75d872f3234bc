/*
 * Defines shared Universal Image Loader display options, one set per kind of image. Each set shows
 * one drawable while loading, for an empty URI and on failure, decodes to RGB_565, and caches in
 * memory and on disk. The sets differ only in that drawable and in their displayer. They are built
 * once when the class loads and are public static non-final, so an assignment from any class
 * replaces a set for every caller.
 */
package com.obvevex.busylife.util;

import android.graphics.Bitmap;

import com.obvevex.busylifeclient.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class ImageLoaderUtil {
	public static DisplayImageOptions mUserIconLoaderOptions = new DisplayImageOptions.Builder()
	.showImageForEmptyUri(R.drawable.user_header)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.showImageOnFail(R.drawable.user_header)
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.showImageOnLoading(R.drawable.user_header)
	.displayer(new SimpleBitmapDisplayer())
	.build();
	
	/**
	 * Uses the same icon drawable as mHallIconLoaderOptionsRoundImg; only the displayer differs.
	 */
	public static DisplayImageOptions mHallIconLoaderOptions = new DisplayImageOptions.Builder()
	.showImageForEmptyUri(R.drawable.icon)
	.showImageOnLoading(R.drawable.icon)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.showImageOnFail(R.drawable.icon)
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.displayer(new SimpleBitmapDisplayer())
	.build();
	
	public static DisplayImageOptions mListIconLoaderOptions = new DisplayImageOptions.Builder()
	.showImageForEmptyUri(R.drawable.default_list_icon)
	.showImageOnLoading(R.drawable.default_list_icon)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.showImageOnFail(R.drawable.default_list_icon)
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.displayer(new SimpleBitmapDisplayer())
	.build();
	
	public static DisplayImageOptions mListBigIconLoaderOptions = new DisplayImageOptions.Builder()
	.showImageForEmptyUri(R.drawable.default_list_icon_big)
	.showImageOnLoading(R.drawable.default_list_icon_big)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.showImageOnFail(R.drawable.default_list_icon_big)
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.displayer(new SimpleBitmapDisplayer())
	.build();
	
	public static DisplayImageOptions mPagerIconLoaderOptions = new DisplayImageOptions.Builder()
	.showImageForEmptyUri(R.drawable.default_pager)
	.showImageOnLoading(R.drawable.default_pager)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.showImageOnFail(R.drawable.default_pager)
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.displayer(new SimpleBitmapDisplayer())
	.build();
	
	
	/**
	 * RoundedBitmapDisplayer(10) rounds the corners with a 10 pixel radius, whereas
	 * SimpleBitmapDisplayer shows the bitmap unchanged.
	 */
	public static DisplayImageOptions mHallIconLoaderOptionsRoundImg = new DisplayImageOptions.Builder()
	.showImageForEmptyUri(R.drawable.icon)
	.showImageOnLoading(R.drawable.icon)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.showImageOnFail(R.drawable.icon)
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.displayer(new RoundedBitmapDisplayer(10))
	.build();
	
	/**
	 * The dish placeholder also gets the 10 pixel rounding, so the loading, empty and failure
	 * images have the same corners as the loaded one.
	 */
	public static DisplayImageOptions mDishInfoLoaderOptionsRoundImg = new DisplayImageOptions.Builder()
	.showImageForEmptyUri(R.drawable.default_dish_info)
	.showImageOnLoading(R.drawable.default_dish_info)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.showImageOnFail(R.drawable.default_dish_info)
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.displayer(new RoundedBitmapDisplayer(10))
	.build();
}
