/*
 * Data-free list item whose only job is to report ITEM_BOTTOM_EMPTY_VIEW as its type.
 */
package com.ralsatix.dyd.applicationclass.type;

import com.ralsatix.dyd.applicationclass.GoodsListItem;

/**
 * @description <GoodsListItemEmpty>
 */

public class GoodsListItemEmpty implements GoodsListItem {

	@Override
	public int getItemType() {
		return ITEM_BOTTOM_EMPTY_VIEW;
	}
}
