/*
 * Common row type for the order detail list; each row reports one of three type constants.
 */
package com.ralsatix.dyd.applicationclass;

public interface OrderDetailListItem{
	int TYPE_ORDER_DETAIL_GOODS = 34961;
	int TYPE_ORDER_DETAIL_HEADER = 34962;
	int TYPE_ORDER_DETAIL_FOOTER = 34963;
	
	int getItemType();
}
