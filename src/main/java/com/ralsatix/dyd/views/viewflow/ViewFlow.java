/*
 * Places one child for each adapter item side by side, each one as wide as the view, and shows a
 * page by setting the horizontal scroll offset to index × width. A touch drags that offset; on
 * release a Scroller animates to a page chosen by fling velocity or by the nearest page. A
 * main-looper Handler moves to the next page on a timer, which stops on touch down and on detach
 * and restarts on release and on attach. mCurrentIndex is the shared state: snapToScreen,
 * setSelection and resetViews change it, and each reports the page to the FlowIndicator through
 * onSwitched.
 */
package com.ralsatix.dyd.views.viewflow;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

/**
 * Horizontal pager over an adapter (banners, goods pictures): one page a screen, swiped or
 * switched by itself every autoLoop interval; a FlowIndicator follows the pages.
 */
public class ViewFlow extends AdapterView<Adapter> {

    /**
     * This is a fling speed in pixels per second, matching computeCurrentVelocity(1000). A release
     * faster than this moves one page in the fling's direction, however short the drag.
     */
    private static final int SNAP_VELOCITY = 600;
    private static final int MSG_LOOP = 1814;

    private Adapter mAdapter;
    private final AdapterDataSetObserver mDataSetObserver = new AdapterDataSetObserver();
    private int mCurrentIndex;
    private int mSideBuffer = 2;
    private FlowIndicator mIndicator;
    private ViewGroup mViewGroup;

    private final Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private final int mTouchSlop;
    private float mLastMotionX;
    private boolean mIsBeingDragged;

    private long mLoopInterval;
    /**
     * The handler is bound to the main looper, so the timed page switches run on the UI thread.
     */
    private final Handler mLoopHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            // The page count is checked on every tick, so a single page or an empty adapter ends
            // the loop instead of rescheduling it. With 3 pages, index 2 moves on to (2 + 1) % 3 =
            // 0.
            if (msg.what == MSG_LOOP && getViewsCount() > 1) {
                snapToScreen((mCurrentIndex + 1) % getViewsCount());
                // The tick reschedules itself, so one pending message keeps the loop alive until
                // it is removed.
                sendEmptyMessageDelayed(MSG_LOOP, mLoopInterval);
            }
        }
    };

    public ViewFlow(Context context) {
        this(context, null);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The old adapter is unregistered so its changes no longer rebuild this view.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }
        // A new adapter always starts on the first page.
        mCurrentIndex = 0;
        resetViews();
    }

    @Override
    public View getSelectedView() {
        // Child index equals adapter position because resetViews adds the children in adapter
        // order.
        return mCurrentIndex < getChildCount() ? getChildAt(mCurrentIndex) : null;
    }

    @Override
    public void setSelection(int position) {
        if (position < 0 || position >= getViewsCount()) {
            return;
        }
        mCurrentIndex = position;
        // This jumps without animation. If the width is still 0, onLayout later scrolls to
        // mCurrentIndex × width.
        scrollTo(position * getWidth(), 0);
        onSwitched();
    }

    public int getViewsCount() {
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    /**
     * Number of pages kept on each side of the shown one; all pages are kept, so this only
     * records the value.
     */
    public void setSideBuffer(int buffer) {
        mSideBuffer = buffer;
    }

    public void setFlowIndicator(FlowIndicator indicator) {
        mIndicator = indicator;
        if (mIndicator != null) {
            mIndicator.setViewFlow(this);
        }
    }

    /**
     * The scrolling parent that must not take the touch while the pages are swiped.
     */
    public void setViewGroup(ViewGroup viewGroup) {
        mViewGroup = viewGroup;
    }

    /**
     * Switches to the next page every interval (ms), from the last page back to the first.
     */
    public void autoLoop(long interval) {
        mLoopInterval = interval;
        // Removing first leaves at most one pending tick, even though autoLoop runs again on
        // attach and after each touch. An interval of 0 or less only stops the loop.
        mLoopHandler.removeMessages(MSG_LOOP);
        if (interval > 0) {
            mLoopHandler.sendEmptyMessageDelayed(MSG_LOOP, interval);
        }
    }

    private void resetViews() {
        // Every change rebuilds all children from the adapter, passing no view to reuse.
        removeAllViewsInLayout();
        for (int i = 0; i < getViewsCount(); i++) {
            View child = mAdapter.getView(i, null, this);
            LayoutParams lp = child.getLayoutParams();
            // Children without layout params fill the view in both directions.
            if (lp == null) {
                lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            }
            // Adding with layout requests suppressed avoids one layout per child; a single
            // requestLayout follows the loop.
            addViewInLayout(child, -1, lp, true);
        }
        // This keeps the index valid after the adapter shrinks; index 4 with 3 items becomes 0.
        if (mCurrentIndex >= getViewsCount()) {
            mCurrentIndex = 0;
        }
        requestLayout();
        // The indicator is told even when the index is unchanged, so its dot count follows the new
        // data.
        onSwitched();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Every child is measured exactly as wide as this view, so page i starts at i × width.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // With an exact height, children get the same spec. Otherwise they are measured
            // without a height limit and the tallest one sets this view's height.
            child.measure(childWidthSpec, heightMode == MeasureSpec.EXACTLY ? heightMeasureSpec
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        int height = heightMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec) : maxHeight;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children are laid out left to right from 0 in content coordinates; the scroll offset
            // decides which one shows.
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
        // The offset is reset to the current page only when no snap is animating, so a layout pass
        // does not cut an animation short.
        if (mScroller.isFinished()) {
            scrollTo(mCurrentIndex * (r - l), 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = ev.getX();
                // A down that arrives while a snap is still moving is taken at once, so the moving
                // page can be caught.
                mIsBeingDragged = !mScroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal distance is tested. Moving past the touch slop turns the gesture
                // into a page drag.
                if (Math.abs(ev.getX() - mLastMotionX) > mTouchSlop) {
                    mIsBeingDragged = true;
                    mLastMotionX = ev.getX();
                    // This keeps the scrolling parent from taking the rest of the gesture.
                    disallowParentIntercept(true);
                }
                break;
            default:
                // Up, cancel and every other action end the drag.
                mIsBeingDragged = false;
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With no pages, touches are left to other views.
        if (getChildCount() == 0) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        // Every event, including the down, goes to the tracker so that the release velocity covers
        // the whole gesture.
        mVelocityTracker.addMovement(ev);
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                mLastMotionX = ev.getX();
                // A touch pauses the automatic switching; release restarts it.
                mLoopHandler.removeMessages(MSG_LOOP);
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving left gives a positive delta, which scrolls toward the next page.
                int deltaX = (int) (mLastMotionX - ev.getX());
                mLastMotionX = ev.getX();
                int maxScroll = (getChildCount() - 1) * getWidth();
                // The drag is held between the first and last page; 3 pages 300 px wide give a
                // maxScroll of 600.
                int target = Math.max(0, Math.min(maxScroll, getScrollX() + deltaX));
                scrollTo(target, 0);
                disallowParentIntercept(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity is in px/s. A positive value means the finger moved right, which goes
                // to the previous page.
                mVelocityTracker.computeCurrentVelocity(1000);
                int velocityX = (int) mVelocityTracker.getXVelocity();
                if (velocityX > SNAP_VELOCITY && mCurrentIndex > 0) {
                    snapToScreen(mCurrentIndex - 1);
                } else if (velocityX < -SNAP_VELOCITY && mCurrentIndex < getChildCount() - 1) {
                    snapToScreen(mCurrentIndex + 1);
                } else {
                    // Without a fling, the nearest page is chosen by rounding. With width 300,
                    // scroll 420 gives (420 + 150) / 300 = 1 and scroll 460 gives 2. The max(1)
                    // prevents dividing by zero on a zero width.
                    int width = Math.max(1, getWidth());
                    snapToScreen((getScrollX() + width / 2) / width);
                }
                // The tracker is recycled and cleared, so the next gesture obtains a fresh one.
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                disallowParentIntercept(false);
                // The loop restarts with the last interval; if the interval is 0, nothing is
                // scheduled.
                autoLoop(mLoopInterval);
                break;
            default:
                break;
        }
        return true;
    }

    private void disallowParentIntercept(boolean disallow) {
        // An explicitly set scrolling ancestor is preferred over the direct parent.
        if (mViewGroup != null) {
            mViewGroup.requestDisallowInterceptTouchEvent(disallow);
        } else if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(disallow);
        }
    }

    private void snapToScreen(int whichScreen) {
        // The target is clamped to an existing page.
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        int delta = whichScreen * getWidth() - getScrollX();
        // The animation takes 2 ms for each pixel, so 300 px takes 600 ms.
        mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
        // The indicator hears of the switch only when the page actually changes.
        boolean changed = whichScreen != mCurrentIndex;
        mCurrentIndex = whichScreen;
        // The redraw calls computeScroll, which drives the Scroller frame by frame.
        invalidate();
        if (changed) {
            onSwitched();
        }
    }

    @Override
    public void computeScroll() {
        // While the Scroller runs, each frame moves to its current position and asks for another
        // frame. The frames stop once it finishes.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    protected void onScrollChanged(int h, int v, int oldh, int oldv) {
        super.onScrollChanged(h, v, oldh, oldv);
        // The raw scroll offset is forwarded for indicators that follow the drag.
        if (mIndicator != null) {
            mIndicator.onScrolled(h, v, oldh, oldv);
        }
    }

    private void onSwitched() {
        if (mIndicator != null) {
            mIndicator.onSwitched(getSelectedView(), mCurrentIndex);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The pending tick is removed but mLoopInterval is kept, so onAttachedToWindow resumes the
        // loop.
        mLoopHandler.removeMessages(MSG_LOOP);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        autoLoop(mLoopInterval);
    }

    private class AdapterDataSetObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            // Both a data change and an invalidation rebuild every page.
            resetViews();
        }

        @Override
        public void onInvalidated() {
            resetViews();
        }
    }
}
