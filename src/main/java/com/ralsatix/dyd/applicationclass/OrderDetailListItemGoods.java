/*
 * Goods row for the order detail list that wraps the GoodsResponse given to its constructor and
 * always reports TYPE_ORDER_DETAIL_GOODS as its type.
 */
package com.ralsatix.dyd.applicationclass;

import com.ralsatix.dyd.net.response.GoodsResponse;

public class OrderDetailListItemGoods implements OrderDetailListItem {
	
	private GoodsResponse mGoodsResponse;
	
	public OrderDetailListItemGoods(GoodsResponse goodsResponse) {
		mGoodsResponse = goodsResponse;
	}
	
	public GoodsResponse getGoodsResponse() {
		return mGoodsResponse;
	}

	@Override
	public int getItemType() {
		return TYPE_ORDER_DETAIL_GOODS;
	}
	
}
