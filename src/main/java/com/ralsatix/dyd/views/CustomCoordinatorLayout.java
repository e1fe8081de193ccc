/*
 * Passes every nested scroll that reaches the layout on to one optional listener, after the
 * CoordinatorLayout and its behaviors have handled it; nothing is reported while no listener is
 * set.
 */
package com.ralsatix.dyd.views;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * CoordinatorLayout that reports each nested scroll of its children to an OnScrollListener.
 */
public class CustomCoordinatorLayout extends CoordinatorLayout {

    /**
     * Holds a single listener. A new call to setOnScrollListener replaces it, and null turns
     * reporting off.
     */
    private OnScrollListener mOnScrollListener;

    public interface OnScrollListener {
        void onScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed);
    }

    public CustomCoordinatorLayout(Context context) {
        super(context);
    }

    public CustomCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed,
            int dyUnconsumed, int type) {
        // Super runs first, so child behaviors react before the listener. The type argument is not
        // passed on, so touch scrolls and fling scrolls look the same to the listener.
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        }
    }
}
