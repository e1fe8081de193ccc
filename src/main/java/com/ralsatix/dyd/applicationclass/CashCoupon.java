/*
 * Gson-mapped coupon record that holds server fields under short JSON keys, plus local state for
 * expiry and selection. compareTo orders coupons by their threshold field qyje. isEnabled turns
 * the enabled flag into a boolean, and isCreateAfter compares the stored input time against
 * another time. The class is Serializable, so a coupon can be passed whole between components.
 */
package com.ralsatix.dyd.applicationclass;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CashCoupon implements Comparable<CashCoupon> ,  Serializable {

	/** 优惠券编号 */
	@SerializedName("yhqbh")
	private String cashCouponCode;
	/** 面值 */
	@SerializedName("je")
	private double amount;
	/** 有效起始日期 */
	@SerializedName("yxkssj")
	private String validFromDate;
	/** 有效截止日期 */
	@SerializedName("yxjssj")
	private String validToDate;

	/**
	 * 状态
	 */
	@SerializedName("zt")
	private int zt;

	/**
	 * 门槛额
	 */
	@SerializedName("qyje")
	private float qyje;

	/**
	 * Boxed Integer, so it is null when the JSON lacks the key; unboxing getType() into an int
	 * then throws NullPointerException.
	 */
	@SerializedName("type")
	private Integer type;

	/** 是否过期 */
	private boolean isExpire;

	/** 供应商ID */
	@SerializedName("shzh")
	private String shopId;
	/** 说明 */
	@SerializedName("explain")
	private String actProfile;
	/** 状态名称 */
	@SerializedName("statemsg")
	private String actStausName;

	@SerializedName("title")
	private String title;

	/** 是否启用 */
	@SerializedName("enabled")
	private int enable;

	@SerializedName("spqyje")
	private double spqyje;

	/** 是否被选中 */
	private boolean isSelected;

	/** 启用状态 */
	@SerializedName("sfyx")
	private int sfyx;

	/**
	 * Public, and also reachable through its getter and setter; isCreateAfter compares against it.
	 */
	public long inputTime;

	/**
	 * Returns true only when strictly later: equal times such as 1000 against 1000 return false.
	 */
	public boolean isCreateAfter(long compareInputTime) {
		return inputTime > compareInputTime;
	}

	/**
	 * The backing field has no SerializedName, so Gson can match it only by the field name
	 * isExpire; setExpire changes it locally.
	 */
	public boolean isExpire() {
		return isExpire;
	}

	public void setExpire(boolean isExpire) {
		this.isExpire = isExpire;
	}

	/** 剩余过期时间 */
	@SerializedName("exptimemsg")
	public String leftDate;

	public int getZt() {
		return zt;
	}

	public void setZt(int zt) {
		this.zt = zt;
	}

	public int getSfyx() {
		return sfyx;
	}

	public void setSfyx(int sfyx) {
		this.sfyx = sfyx;
	}

	public String getCashCouponCode() {
		return cashCouponCode;
	}

	public void setCashCouponCode(String cashCouponCode) {
		this.cashCouponCode = cashCouponCode;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getValidFromDate() {
		return validFromDate;
	}

	public void setValidFromDate(String validFromDate) {
		this.validFromDate = validFromDate;
	}

	public String getValidToDate() {
		return validToDate;
	}

	public void setValidToDate(String validToDate) {
		this.validToDate = validToDate;
	}

	/**
	 * Local selection flag with no SerializedName, changed through setSelected.
	 */
	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public float getQyje() {
		return qyje;
	}

	public void setQyje(float qyje) {
		this.qyje = qyje;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getActProfile() {
		return actProfile;
	}

	public void setActProfile(String actProfile) {
		this.actProfile = actProfile;
	}

	public String getActStausName() {
		return actStausName;
	}

	public void setActStausName(String actStausName) {
		this.actStausName = actStausName;
	}

	public long getInputTime() {
		return inputTime;
	}

	public void setInputTime(long inputTime) {
		this.inputTime = inputTime;
	}

	/**
	 * leftDate is a public field, so code can read and write it both directly and through this
	 * getter and its setter.
	 */
	public String getLeftDate() {
		return leftDate;
	}

	public void setLeftDate(String leftDate) {
		this.leftDate = leftDate;
	}

	public double getSpqyje() {
		return spqyje;
	}

	public void setSpqyje(double spqyje) {
		this.spqyje = spqyje;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getEnable() {
		return enable;
	}

	public void setEnable(int enable) {
		this.enable = enable;
	}

	/**
	 * Only 1 counts as enabled; 0, 2, or a missing key (which leaves 0) all give false.
	 */
	public boolean isEnabled() {
		return enable == 1;
	}

	@Override
	public String toString() {
		// Prints most fields but leaves out title, enable, spqyje and sfyx, and type appears in
		// quotes even though it is an Integer.
		return "CashCoupon{" +
				"cashCouponCode='" + cashCouponCode + '\'' +
				", amount=" + amount +
				", validFromDate='" + validFromDate + '\'' +
				", validToDate='" + validToDate + '\'' +
				", zt=" + zt +
				", qyje=" + qyje +
				", type='" + type + '\'' +
				", isExpire=" + isExpire +
				", isSelected=" + isSelected +
				", shopId='" + shopId + '\'' +
				", actProfile='" + actProfile + '\'' +
				", actStausName='" + actStausName + '\'' +
				", inputTime=" + inputTime +
				", leftDate='" + leftDate + '\'' +
				'}';
	}

	@Override
	public int compareTo(CashCoupon another) {
		// Sorts in ascending order of threshold: a coupon with qyje 50 compared against one with
		// 100 gives a negative result and sorts first. The float values are widened to double, and
		// equal values give 0.
		return Double.compare(qyje, another.getQyje());
	}
}
