/*
 * RecyclerView that stops intercepting for the rest of a gesture once the finger has moved
 * sideways past the touch slop from where it went down. Horizontally scrolling children then keep
 * the gesture; otherwise RecyclerView's own interception runs.
 */
package com.ralsatix.dyd.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class XXRecycleView extends RecyclerView {
    private static final String TAG = XXRecycleView.class.getSimpleName();

    private float mPrevX;
    private int mTouchSlop;
    /**
     * Cleared on each DOWN and set on the first MOVE past the slop. While it is set, every MOVE
     * returns false without reaching RecyclerView's own check.
     */
    private boolean mDeclined;

    public XXRecycleView(Context context) {
        super(context);
        this.mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public XXRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public XXRecycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 横向移动超过 touch slop 后，本次手势不再拦截，交给子 View 处理。
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        boolean lret = false;

        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                MotionEvent obtain = MotionEvent.obtain(event);
                this.mPrevX = obtain.getX();
                obtain.recycle();
                this.mDeclined = false; //reset flag
                break;
            case MotionEvent.ACTION_MOVE:
                final float eventX = event.getX();
                // Measured from the DOWN x rather than the previous MOVE, so slow drift adds up.
                // For example, a 16 px slop is passed once the finger is 17 px from its start.
                float xDiff = Math.abs(eventX - this.mPrevX);

                //是否在viewPager上面移动,如果是直接屏蔽ViewPager事件
                if(mDeclined || xDiff > this.mTouchSlop )
                {
                    this.mDeclined = true;
                    return lret;
                }
        }

        //在viewPager移动时，为了将可以避免横纵方向都滑动引起的问题，在onInterceptTouchEvent里面去拦截所有纵向的滑动。
        lret = super.onInterceptTouchEvent(event);
        return lret;
    }
}
