/*
 * A GoodsAmountActionLayout whose add button is never marked selected for a positive amount,
 * because shouldChangeStyle returns false; all other behaviour comes from the parent class.
 */
package com.ralsatix.dyd.views.home;

import android.content.Context;
import android.util.AttributeSet;

public class StylelessGoodsAmountActionLayout extends GoodsAmountActionLayout {

    public StylelessGoodsAmountActionLayout(Context context) {
        super(context);
    }

    public StylelessGoodsAmountActionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StylelessGoodsAmountActionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean shouldChangeStyle() {
        return false;
    }
}
