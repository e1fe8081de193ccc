/*
 * Picker entry pairing a file path with a selection flag that starts false; getItemType returns
 * the fixed TYPE_IMAGE_ITEM constant.
 */
package com.ralsatix.dyd.applicationclass.type;

/**
 * @description <ImgPickerItem>
 */

public class ImgPickerItem {
	public String sdcardPath;

	public boolean isSeleted = false;

	public static final int TYPE_IMAGE_ITEM = 0x8891;

	public int getItemType() {
		return TYPE_IMAGE_ITEM;
	}
}
