/*
 * A gift-list row that shows a tier title as its only text.
 */
package com.ralsatix.dyd.applicationclass.type;

import com.ralsatix.dyd.applicationclass.GoodsListItem;

/**
 * @description <GiftsListItemGoodsTitle> 赠品列表中满赠档位的标题行
 */

public class GiftsListItemGoodsTitle implements GoodsListItem {

	private String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public int getItemType() {
		// Uses the catalog row type, the same one as the cart group title.
		return ITEM_TYPE_CATALOG;
	}
}
