/*
 * A RecyclerView that carries one flag, set from outside through setIsAutoScroll and read through
 * isAutoScroll, which any touch-down on the list clears.
 */
package com.ralsatix.dyd.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MotionEventRecyclerView extends RecyclerView {

    private boolean mIsAutoScroll = false;

    public MotionEventRecyclerView(Context context) {
        super(context);
    }

    public MotionEventRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MotionEventRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // This path sees ACTION_DOWN only when no child handles the touch, which is why
        // onInterceptTouchEvent clears the flag too.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                mIsAutoScroll = false;
                break;
            }
        }
        return super.onTouchEvent(motionEvent);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            // A touch-down on a child item reaches here even when the child takes the event.
            mIsAutoScroll = false;
        }
        return super.onInterceptTouchEvent(motionEvent);
    }

    /**
     * Stays true only until the next touch-down, since both touch paths reset it.
     */
    public boolean isAutoScroll() {
        return mIsAutoScroll;
    }

    public void setIsAutoScroll(boolean isAutoScroll) {
        mIsAutoScroll = isAutoScroll;
    }
}
