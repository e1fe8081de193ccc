/*
 * Gives JavaScript in a WebView a method that returns a fixed app version string.
 */
package com.ralsatix.dyd.webkit;

import android.content.Context;
import android.webkit.JavascriptInterface;

public class XXWebJsInterface {
	private Context mContext;

	public XXWebJsInterface(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * The annotation is what lets page JavaScript see and call this method.
	 */
	@JavascriptInterface
	public String getNativeAppVersion() {
		return "3.2";
	}
}
