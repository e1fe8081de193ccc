package com.ralsatix.dyd.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Container of the goods detail's upper and lower pages.
 */
public class ScrollViewContainer extends FrameLayout {

    /**
     * Set when the goods' graphic detail (the lower page) came back empty.
     */
    public static boolean isContentNull = false;

    public ScrollViewContainer(Context context) {
        super(context);
    }

    public ScrollViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
