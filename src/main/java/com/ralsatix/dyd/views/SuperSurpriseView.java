/*
 * A ThreeAdvertisementsView2 whose four constructors pass their arguments straight to the matching
 * parent constructors.
 */
package com.ralsatix.dyd.views;

import android.content.Context;
import android.util.AttributeSet;

import com.ralsatix.dyd.applicationclass.ClickedImageInfo;
import com.ralsatix.dyd.views.ad.ThreeAdvertisementsView2;

public class SuperSurpriseView extends ThreeAdvertisementsView2{

	public SuperSurpriseView(Context context, AttributeSet attrs, int defStyle, int defaultResId) {
		super(context, attrs, defStyle, defaultResId);
	}

	public SuperSurpriseView(Context context, AttributeSet attrs, int defStyle) {
		super(context,attrs,defStyle);
	}

	public SuperSurpriseView(Context context, AttributeSet attrs) {
		super(context,attrs);
	}

	public SuperSurpriseView(Context context){
		super(context);
	}

	/**
	 * Empty override: any number of ClickedImageInfo arguments, including none, are accepted and
	 * ignored.
	 */
	@Override
	public void bindWebImage(ClickedImageInfo... clickedImageInfos){
	}

}
