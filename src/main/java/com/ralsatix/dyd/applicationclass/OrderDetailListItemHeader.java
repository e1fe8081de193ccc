/*
 * Header row for the order detail list that holds shoppingName, refundAmount, and the int codes
 * payMethod and payStatus. All four are set once in the constructor and exposed only through
 * getters, and the row always reports TYPE_ORDER_DETAIL_HEADER as its type.
 */
package com.ralsatix.dyd.applicationclass;

public class OrderDetailListItemHeader implements OrderDetailListItem {
	
	private String shoppingName;
	private double refundAmount;
	private int payMethod;
	private int payStatus;
	
	public OrderDetailListItemHeader(String shoppingName, double refundAmount, int payMethod, int payStatus) {
		this.shoppingName = shoppingName;
		this.refundAmount = refundAmount;
		this.payMethod = payMethod;
		this.payStatus = payStatus;
	}

	public String getShoppingName() {
		return shoppingName;
	}

	public double getRefundAmount() {
		return refundAmount;
	}

	public int getPayMethod() {
		return payMethod;
	}

	public int getPayStatus() {
		return payStatus;
	}

	@Override
	public int getItemType() {
		return TYPE_ORDER_DETAIL_HEADER;
	}
}
