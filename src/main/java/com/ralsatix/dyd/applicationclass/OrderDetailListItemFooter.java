/*
 * Footer row for the order detail list that holds the OrderDataResponse given to its constructor
 * and always reports TYPE_ORDER_DETAIL_FOOTER as its type.
 */
package com.ralsatix.dyd.applicationclass;

import com.ralsatix.dyd.net.response.OrderDataResponse;

public class OrderDetailListItemFooter implements OrderDetailListItem {
	
	private OrderDataResponse orderData;

	public OrderDetailListItemFooter(OrderDataResponse orderData) {
		this.orderData = orderData;
	}

	public OrderDataResponse getOrderData() {
		return orderData;
	}

	@Override
	public int getItemType() {
		return TYPE_ORDER_DETAIL_FOOTER;
	}
}
