/*
 * Mutable holder for one order, with nothing beyond getters and setters. Screens pass it whole as
 * an Intent extra, so each field type must itself be serializable. The product list is an
 * ArrayList of Product, so putting an order that has products into an Intent needs Product to stay
 * serializable too.
 */
package com.obvevex.busylife.model.order.bean;

import com.obvevex.busylife.bean.Product;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 订单：列表、详情和帮监管的每个人的订单。Serializable，LocationActivity 从 ORDER_ID 读它。
 */
public class Order implements Serializable {
	/**
	 * Fixed rather than computed from the class shape, so adding a field does not make copies
	 * serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 1L;
	/** 订单id */
	private String mId;
	/** 订单号 */
	private String mNo;
	/** 订单系统 1 外卖 2 生鲜 3 干洗 4 小店 5 茶 */
	private int mSystem;
	/** 总价 */
	private String mPrice;
	/** 订单状态 */
	private int mState;
	/** 配送费 */
	private String mDeliverFee;
	/** 商家id */
	private String mStoreId;
	/** 抵用券 */
	private String mVoucher;
	/** 商家名称 */
	private String mStoreName;
	/** 下单时间 */
	private String mTime;
	/** 备注 */
	private String mNote;
	/** 支付方式 1 支付宝 2 微信 3 货到付款 */
	private int mPayWay;
	/** 商品 */
	private ArrayList<Product> mList;
	/** 收货地址 */
	private String mAddress;
	/** 收货人 */
	private String mName;
	/** 电话 */
	private String mPhone;
	/** 商品名称 */
	private String mOrderContent;
	/** 跟踪订单类型 */
	private int mSupervisorType;
	/** 跟踪订单号 */
	private String mSupervisorSN;
	/** 订单操作状态 */
	private boolean isLocked;
	/** 客户id */
	private String mCustomerId;

	public String getmId() {
		return mId;
	}

	/**
	 * Can hold the order number instead of an id: OrderStateFragment puts the same number into
	 * both this and mNo.
	 */
	public void setmId(String mId) {
		this.mId = mId;
	}

	public String getmNo() {
		return mNo;
	}

	public void setmNo(String mNo) {
		this.mNo = mNo;
	}

	/**
	 * FreshRateFragment uses this value directly as an index into its rate URL table, so there it
	 * has to be between 1 and 5.
	 */
	public int getmSystem() {
		return mSystem;
	}

	public void setmSystem(int mSystem) {
		this.mSystem = mSystem;
	}

	/**
	 * Prices, fees and the voucher are all held as strings, so any arithmetic on them has to parse
	 * them first.
	 */
	public String getmPrice() {
		return mPrice;
	}

	public void setmPrice(String mPrice) {
		this.mPrice = mPrice;
	}

	public int getmState() {
		return mState;
	}

	public void setmState(int mState) {
		this.mState = mState;
	}

	public String getmDeliverFee() {
		return mDeliverFee;
	}

	public void setmDeliverFee(String mDeliverFee) {
		this.mDeliverFee = mDeliverFee;
	}

	public String getmStoreId() {
		return mStoreId;
	}

	public void setmStoreId(String mStoreId) {
		this.mStoreId = mStoreId;
	}

	public String getmVoucher() {
		return mVoucher;
	}

	public void setmVoucher(String mVoucher) {
		this.mVoucher = mVoucher;
	}

	public String getmStoreName() {
		return mStoreName;
	}

	public void setmStoreName(String mStoreName) {
		this.mStoreName = mStoreName;
	}

	public String getmTime() {
		return mTime;
	}

	public void setmTime(String mTime) {
		this.mTime = mTime;
	}

	public String getmNote() {
		return mNote;
	}

	public void setmNote(String mNote) {
		this.mNote = mNote;
	}

	/**
	 * OrderStateFragment sends the same 1, 2 and 3 codes when it changes an order's pay type.
	 */
	public int getmPayWay() {
		return mPayWay;
	}

	public void setmPayWay(int mPayWay) {
		this.mPayWay = mPayWay;
	}

	/**
	 * May be null; FreshRateFragment checks for that before it builds one rate per product.
	 */
	public ArrayList<Product> getmList() {
		return mList;
	}

	public void setmList(ArrayList<Product> mList) {
		this.mList = mList;
	}

	public String getmAddress() {
		return mAddress;
	}

	public void setmAddress(String mAddress) {
		this.mAddress = mAddress;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public String getmPhone() {
		return mPhone;
	}

	public void setmPhone(String mPhone) {
		this.mPhone = mPhone;
	}

	public String getmOrderContent() {
		return mOrderContent;
	}

	public void setmOrderContent(String mOrderContent) {
		this.mOrderContent = mOrderContent;
	}

	public int getmSupervisorType() {
		return mSupervisorType;
	}

	public void setmSupervisorType(int mSupervisorType) {
		this.mSupervisorType = mSupervisorType;
	}

	public void setmSupervisorSN(String mSupervisorSN) {
		this.mSupervisorSN = mSupervisorSN;
	}

	public boolean isLocked() {
		return isLocked;
	}

	public void setLocked(boolean isLocked) {
		this.isLocked = isLocked;
	}

	public void setmCustomerId(String mCustomerId) {
		this.mCustomerId = mCustomerId;
	}
}
