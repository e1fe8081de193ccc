package com.ralsatix.dyd.views;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 横向滑动时不拦截事件，避免与横向滑动控件冲突
 */
public class XXSwipeRefreshLayout  extends SwipeRefreshLayout
{

    // Member variables
    private boolean mDeclined;
    /**
     * Start X of the gesture. Set to -1 once a gesture is declined.
     */
    private float mPrevX;
    // Get the touch slop value for our ViewConfiguration
    private int mTouchSlop;

    public XXSwipeRefreshLayout(Context context)
    {
        super(context);

        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public XXSwipeRefreshLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {

        // Matched on the raw action, so pointer actions carrying index bits fall to default.
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                mPrevX = ev.getX();
                // Each new gesture starts undecided.
                mDeclined = false;
                break;
            // Determine whether we are scrolling horizontally or vetically
            case MotionEvent.ACTION_MOVE:
            	 float eventX = ev.getX();
                 
                 // Only horizontal travel is measured. Vertical movement is left to super.
                 float xDiff = Math.abs(eventX - mPrevX);

                 // If right or left, declined (to be handled by viewpager or horizontal scroll view)
                 // through if a result was already found we go with that
                 if (mDeclined || xDiff > mTouchSlop) 
                 {
                     mDeclined = true;
                     mPrevX  = -1;
                     return false;
                 }
                break;
            default:
                break;
        }
        // Let the super class handle all other events
        return super.onInterceptTouchEvent(ev);
    }
}
