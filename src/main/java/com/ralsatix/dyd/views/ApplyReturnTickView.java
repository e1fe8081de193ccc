/*
 * Adds no behaviour to StockTickView; its three constructors pass their arguments to the matching
 * parent constructors, so all drawing and state come from the parent.
 */
package com.ralsatix.dyd.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 申请退货/赠品勾选的打钩样式, 与 StockTickView 同一画法
 */
public class ApplyReturnTickView extends StockTickView {

	public ApplyReturnTickView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ApplyReturnTickView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ApplyReturnTickView(Context context) {
		super(context);
	}
}
