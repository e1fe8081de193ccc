/*
 * List item carrying an original amount and a member amount, both floats that stay 0 until set;
 * getItemType always reports ITEM_TYPE_MEMBER_HINT, and toString prints both amounts.
 */
package com.ralsatix.dyd.applicationclass.type;

import com.ralsatix.dyd.applicationclass.GoodsListItem;

/**
 * @description <GoodsListItemMemberHint>
 */

public class GoodsListItemMemberHint implements GoodsListItem {

	/**
	 * A float holds only about seven significant digits, so an amount with many digits may not
	 * keep every cent exactly.
	 */
	private float originalAmount;

	private float memberAmount;

	public float getOriginalAmount() {
		return originalAmount;
	}

	public void setOriginalAmount(float originalAmount) {
		this.originalAmount = originalAmount;
	}

	public float getMemberAmount() {
		return memberAmount;
	}

	public void setMemberAmount(float memberAmount) {
		this.memberAmount = memberAmount;
	}

	@Override
	public int getItemType() {
		return ITEM_TYPE_MEMBER_HINT;
	}

	@Override
	public String toString() {
		return "GoodsListItemMemberHint{" +
				"originalAmount=" + originalAmount +
				", memberAmount=" + memberAmount +
				'}';
	}
}
