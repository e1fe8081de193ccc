/*
 * Pull-to-refresh layout that stays out of mainly horizontal drags. When a touch falls inside a
 * given ExpandableListView, it calls a HackListener before the normal interception. The list must
 * be supplied through setChildViewExList before any touch arrives, because every event that is not
 * declined reads the list's on-screen rectangle. canChildScrollUp defers to an optional callback
 * when one is set.
 */
package com.ralsatix.dyd.views;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

public class XXGoodsListSwipeRefreshLayout extends SwipeRefreshLayout {

    private float mPrevX;
    private int mTouchSlop;

    private boolean mDeclined;

    private float xDistance, yDistance, xLast, yLast;

    private CanChildScrollUpCallback mCanChildScrollUpCallback;

    private XXGoodsListRecycleView mRecycleView;

    private ExpandableListView mExpandableListView;

    HackListener mHackListener;

    public interface CanChildScrollUpCallback {
        public boolean canSwipeRefreshChildScrollUp();
    }

    public void setCanChildScrollUpCallback(CanChildScrollUpCallback canChildScrollUpCallback) {
        mCanChildScrollUpCallback = canChildScrollUpCallback;
    }

    public void setInterestView(XXGoodsListRecycleView recycleView) {
        mRecycleView = recycleView;

    }

    public void setChildViewExList(ExpandableListView expandableListView) {
        mExpandableListView = expandableListView;
    }

    public XXGoodsListSwipeRefreshLayout(Context context) {
        super(context);
    }

    public XXGoodsListSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 横向累计位移大于纵向时不拦截；触摸点落在 ExpandableListView 内时通知 HackListener。
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean lRet = false;

        // 横向滑动为主时不拦截，交给子 View 处理
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The distances are sums of absolute steps since DOWN, so back-and-forth motion
                // still counts. For example, moves of +6 x and then -6 x, with 4 y in total, give
                // xDistance 12 > yDistance 4, and the event is not intercepted.
                xDistance = yDistance = 0f;
                xLast = event.getX();
                yLast = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float curX = event.getX();
                final float curY = event.getY();
                xDistance += Math.abs(curX - xLast);
                yDistance += Math.abs(curY - yLast);
                xLast = curX;
                yLast = curY;
                // There is no sticky flag: the comparison is redone on every MOVE. A gesture that
                // later turns vertical can still be intercepted once yDistance catches up.
                if (xDistance > yDistance) {
                    return false;
                }
        }

        // hack here
        Rect rect = new Rect();

        mExpandableListView.getGlobalVisibleRect(rect);

        int x = (int) event.getRawX();
        int y = (int) event.getRawY();

        // The listener fires for each event that gets this far with its raw point inside the
        // list's visible rectangle, not once per gesture.
        if(rect.contains(x, y) && mHackListener != null) {
            mHackListener.doHack();
        }

        lRet = super.onInterceptTouchEvent(event);
        return lRet;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean canChildScrollUp() {
        if (mCanChildScrollUpCallback != null) {
            return mCanChildScrollUpCallback.canSwipeRefreshChildScrollUp();
        }
        return super.canChildScrollUp();
    }

    public void setHackListener(HackListener hackListener) {
        mHackListener = hackListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    public interface HackListener{
        void doHack();
    }
}
