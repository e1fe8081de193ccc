/*
 * A cart group header whose title is a group number rather than text; the number chooses the
 * label.
 */
package com.ralsatix.dyd.applicationclass.type;

import com.ralsatix.dyd.applicationclass.GoodsListItem;

/**
 * @description <GoodsListItemTitle> 购物车分组标题: title 为分组号 (0 现货商品, 1 售罄预订, 2 全场满增)
 */

public class GoodsListItemTitle implements GoodsListItem {

	private int title;

	public int getTitle() {
		return title;
	}

	public void setTitle(int title) {
		this.title = title;
	}

	@Override
	public int getItemType() {
		// Uses the catalog row type, the same one as the gift tier title row.
		return ITEM_TYPE_CATALOG;
	}

	@Override
	public String toString() {
		return "GoodsListItemTitle{" +
				"title=" + title +
				'}';
	}
}
