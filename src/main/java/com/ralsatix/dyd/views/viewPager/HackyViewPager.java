package com.ralsatix.dyd.views.viewPager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.cytetor.lib.base.logger.XXLog;

/**
 * ViewPager for zoomable photos (PhotoView): a pinch can make ViewPager's touch handling throw
 * "pointerIndex out of range"; such an event is dropped instead of crashing.
 */
public class HackyViewPager extends ViewPager {

    private static final String TAG = HackyViewPager.class.getSimpleName();

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            XXLog.w(TAG, "onInterceptTouchEvent: " + e.getMessage());
            return false;
        }
    }
}
