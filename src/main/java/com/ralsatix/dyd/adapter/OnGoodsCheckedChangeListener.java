/*
 * Callback with no arguments, fired when a checked state changes.
 */
package com.ralsatix.dyd.adapter;

public interface OnGoodsCheckedChangeListener {
	public void onCheckedChange();
}
