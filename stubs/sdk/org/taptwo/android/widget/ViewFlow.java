// Stand-in for the ViewFlow widget library (org.taptwo), in the form of the fork the app extends
// (mShouldAuto, mLoopHandler, mLoopInterval, requestParentListViewToNotInterceptTouchEvents); own small
// implementation written from the app's callers, not the vendor's code.
package org.taptwo.android.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * A horizontal pager over an adapter that shows one item view at a time, the full width of the flow.
 * A horizontal drag moves the view; a release past a third of the width or a fling goes to the next or
 * previous item (no wrap at the ends). setSelection jumps to an item. Every switch is told to the
 * FlowIndicator. While mShouldAuto is set, the loop message (what 1814) on mLoopHandler moves to the
 * next item, wrapping to the first, and posts itself again after mLoopInterval ms.
 */
public class ViewFlow extends AdapterView<Adapter> {

    /** Hears each switch of the shown view. */
    public interface ViewSwitchListener {
        void onSwitched(View view, int position);
    }

    private static final int MSG_LOOP = 1814;
    private static final int SNAP_VELOCITY_DP = 600;

    protected boolean mShouldAuto;
    protected long mLoopInterval = 3000;
    protected Handler mLoopHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_LOOP && mShouldAuto) {
                int count = getCount();
                if (count > 1) {
                    setSelection((mCurrent + 1) % count);
                }
                sendEmptyMessageDelayed(MSG_LOOP, mLoopInterval);
            }
        }
    };

    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            showCurrent();
        }

        @Override
        public void onInvalidated() {
            showCurrent();
        }
    };

    private Adapter mAdapter;
    private View mCurrentView;
    private int mCurrent;
    private int mSideBuffer = 2;
    private FlowIndicator mIndicator;
    private VelocityTracker mVelocityTracker;
    private int mTouchSlop;
    private int mSnapVelocity;
    private boolean mDragging;
    private float mDownX;
    private float mDownY;
    private float mLastX;

    public ViewFlow(Context context) {
        super(context);
        init(context);
    }

    public ViewFlow(Context context, int sideBuffer) {
        super(context);
        mSideBuffer = sideBuffer;
        init(context);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mSnapVelocity = (int) (SNAP_VELOCITY_DP * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Asks the parent (e.g. a list) not to take over the touch events of a horizontal drag, and lets it
     * again when the drag ends.
     */
    protected void requestParentListViewToNotInterceptTouchEvents(Boolean disallowIntercept) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }
        mCurrent = 0;
        mCurrentView = null;
        showCurrent();
    }

    @Override
    public View getSelectedView() {
        return mCurrentView;
    }

    @Override
    public void setSelection(int position) {
        mCurrent = position;
        showCurrent();
    }

    public void setFlowIndicator(FlowIndicator flowIndicator) {
        mIndicator = flowIndicator;
        if (mIndicator != null) {
            mIndicator.setViewFlow(this);
            if (mCurrentView != null) {
                mIndicator.onSwitched(mCurrentView, mCurrent);
            }
        }
    }

    /** Kept for the callers; this flow holds only the shown view, so no views are buffered. */
    public void setSideBuffer(int buffer) {
        mSideBuffer = buffer;
    }

    /** Shows the item at mCurrent (clamped to the adapter) and tells the indicator. */
    private void showCurrent() {
        int count = getCount();
        scrollTo(0, 0);
        if (count == 0) {
            removeAllViewsInLayout();
            mCurrentView = null;
            mCurrent = 0;
            requestLayout();
            return;
        }
        mCurrent = Math.max(0, Math.min(mCurrent, count - 1));
        View view = mAdapter.getView(mCurrent, mCurrentView, this);
        if (view != mCurrentView) {
            removeAllViewsInLayout();
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            addViewInLayout(view, 0, lp, true);
            mCurrentView = view;
        }
        requestLayout();
        invalidate();
        if (mIndicator != null) {
            mIndicator.onSwitched(mCurrentView, mCurrent);
        }
    }

    @Override
    public int getCount() {
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int childHeight = 0;
        if (mCurrentView != null) {
            int paddingH = getPaddingLeft() + getPaddingRight();
            int paddingV = getPaddingTop() + getPaddingBottom();
            ViewGroup.LayoutParams lp = mCurrentView.getLayoutParams();
            int childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, width - paddingH), MeasureSpec.EXACTLY);
            int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, paddingV, lp.height);
            mCurrentView.measure(childWidthSpec, childHeightSpec);
            childHeight = mCurrentView.getMeasuredHeight() + paddingV;
        }
        setMeasuredDimension(width, resolveSize(childHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (mCurrentView != null) {
            mCurrentView.layout(getPaddingLeft(), getPaddingTop(),
                    getPaddingLeft() + mCurrentView.getMeasuredWidth(),
                    getPaddingTop() + mCurrentView.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(ev);
                if (!mDragging && isHorizontalDrag(ev)) {
                    mDragging = true;
                    mLastX = ev.getX();
                    requestParentListViewToNotInterceptTouchEvents(true);
                }
                return mDragging;
            default:
                return mDragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                return getCount() > 1;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(ev);
                if (!mDragging) {
                    if (!isHorizontalDrag(ev)) {
                        return true;
                    }
                    mDragging = true;
                    mLastX = ev.getX();
                    requestParentListViewToNotInterceptTouchEvents(true);
                }
                int oldScrollX = getScrollX();
                scrollBy(Math.round(mLastX - ev.getX()), 0);
                mLastX = ev.getX();
                if (mIndicator != null) {
                    int base = mCurrent * getWidth();
                    mIndicator.onScrolled(base + getScrollX(), 0, base + oldScrollX, 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    trackVelocity(ev);
                    mVelocityTracker.computeCurrentVelocity(1000);
                    float velocityX = mVelocityTracker.getXVelocity();
                    int scrollX = getScrollX();
                    int target = mCurrent;
                    if ((velocityX < -mSnapVelocity || scrollX > getWidth() / 3) && mCurrent < getCount() - 1) {
                        target = mCurrent + 1;
                    } else if ((velocityX > mSnapVelocity || scrollX < -getWidth() / 3) && mCurrent > 0) {
                        target = mCurrent - 1;
                    }
                    mDragging = false;
                    requestParentListViewToNotInterceptTouchEvents(false);
                    // The chosen item shows at once and the drag offset is dropped, whereas the
                    // library scrolls to it with an animation.
                    setSelection(target);
                }
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                return true;
            default:
                return true;
        }
    }

    private void startTouch(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mLastX = mDownX;
        mDragging = false;
        trackVelocity(ev);
    }

    private boolean isHorizontalDrag(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        float dy = Math.abs(ev.getY() - mDownY);
        return getCount() > 1 && dx > mTouchSlop && dx > dy;
    }

    private void trackVelocity(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
    }
}
