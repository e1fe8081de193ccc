/*
 * Holds an image URL and its pixel width and height, read with Gson from the Url, Width and Height
 * keys, and derives the width-to-height ratio.
 */
package com.ralsatix.dyd.applicationclass;

import com.google.gson.annotations.SerializedName;

public class WebImageInfo {
    @SerializedName("Url")
    private String mImageUrl;
    @SerializedName("Width")
    private int mImageWidth;
    @SerializedName("Height")
    private int mImageHeight;
    
    
	public String getImageUrl() {
		return mImageUrl;
	}
	public int getImageWidth() {
		return mImageWidth;
	}
	public int getImageHeight() {
		return mImageHeight;
	}
	public void setImageUrl(String imageUrl) {
		this.mImageUrl = imageUrl;
	}
	public void setImageWidth(int imageWidth) {
		this.mImageWidth = imageWidth;
	}
	public void setImageHeight(int imageHeight) {
		this.mImageHeight = imageHeight;
	}
	
	/**
	 * Casts before dividing so the result keeps fractions: 300 by 200 gives 1.5, not 1. A height
	 * of 0 yields Infinity, or NaN when the width is also 0, instead of throwing.
	 */
	public float getRatio() {
		return (float)mImageWidth/mImageHeight;
	}
	@Override
	public String toString() {
		return "WebImageInfo{" +
				"mImageUrl='" + mImageUrl + '\'' +
				", mImageWidth=" + mImageWidth +
				", mImageHeight=" + mImageHeight +
				'}';
	}
}
