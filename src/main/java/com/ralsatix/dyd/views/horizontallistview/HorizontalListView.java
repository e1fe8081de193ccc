/*
 * Places every adapter item side by side in one row and scrolls the row by a horizontal offset.
 * Setting an adapter or a data notification sets mDataChanged; the next measure or layout pass
 * then drops all children and builds fresh ones from the adapter. onLayout sums the child widths
 * into mContentWidth, clamps mOffsetX to it, and places children starting at the left padding
 * minus the offset. Drags then shift the placed children directly through scrollByOffset, and a
 * tap is matched to a child by its bounds.
 */
package com.ralsatix.dyd.views.horizontallistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向列表: 将适配器的全部条目自左向右排成一行, 左右拖动滚动, 点击条目回调 OnItemClickListener。
 * 条目不复用, 适用于条目较少的列表。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private static final String TAG = "HorizontalListView";

    private ListAdapter mAdapter;
    /**
     * True whenever the children may no longer match the adapter; only fillChildren clears it.
     */
    private boolean mDataChanged = false;
    /**
     * Pixels the row is scrolled left, kept between 0 and mContentWidth minus the view width.
     */
    private int mOffsetX = 0;
    /**
     * Sum of the child widths plus horizontal padding, computed in onLayout; scrollByOffset uses
     * it as its limit.
     */
    private int mContentWidth = 0;
    private GestureDetector mGesture;

    private DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // onChanged keeps the scroll offset, which the next layout clamps again, while
            // onInvalidated below returns to the start.
            mDataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            mOffsetX = 0;
            mDataChanged = true;
            requestLayout();
            invalidate();
        }
    };

    private GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // The GestureDetector only reports later scroll and tap events if the down event is
            // accepted.
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceX is the previous x minus the current x, so dragging left gives a positive
            // value, raises the offset and moves the items left.
            scrollByOffset((int) distanceX);
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (e.getX() >= child.getLeft() && e.getX() < child.getRight()
                        && e.getY() >= child.getTop() && e.getY() < child.getBottom()) {
                    // fillChildren adds one child per item in adapter order, so the child index is
                    // the adapter position.
                    performItemClick(child, i, mAdapter.getItemId(i));
                    return true;
                }
            }
            return false;
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGesture = new GestureDetector(context, mGestureListener);
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        // A new adapter starts scrolled to its beginning; its views are created on the next
        // measure or layout pass.
        mOffsetX = 0;
        mDataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /**
     * 重新向适配器取全部条目视图
     */
    private void fillChildren() {
        removeAllViewsInLayout();
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            // No convertView is passed, so every refill creates a new view for each item.
            View child = mAdapter.getView(i, null, this);
            LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            }
            // addViewInLayout with preventRequestLayout true adds the child without asking for
            // another layout pass during this one.
            addViewInLayout(child, -1, params, true);
        }
        mDataChanged = false;
    }

    /**
     * A MATCH_PARENT child fills an exact parent height, and a fixed height is used as given.
     * Otherwise the child may take up to the available height, or any height when the parent gives
     * no constraint.
     */
    private int childHeightSpec(int heightMeasureSpec, View child) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int size = MeasureSpec.getSize(heightMeasureSpec);
        if (child.getLayoutParams().height == LayoutParams.MATCH_PARENT && mode == MeasureSpec.EXACTLY) {
            return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        }
        if (child.getLayoutParams().height > 0) {
            return MeasureSpec.makeMeasureSpec(child.getLayoutParams().height, MeasureSpec.EXACTLY);
        }
        return mode == MeasureSpec.UNSPECIFIED ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mDataChanged) {
            fillChildren();
        }
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children without a fixed width are measured unconstrained, so each takes its natural
            // width and the row may be wider than the view.
            int widthSpec = child.getLayoutParams().width > 0
                    ? MeasureSpec.makeMeasureSpec(child.getLayoutParams().width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(widthSpec, childHeightSpec(heightMeasureSpec, child));
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        int height;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            height = resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        }
        // The width comes from the parent's spec, not from the content: under an AT_MOST or
        // EXACTLY spec the view takes the full given width.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (mDataChanged) {
            fillChildren();
            // Children created here have not been measured yet, so they are measured at the size
            // already assigned before being placed.
            measure(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
        }
        mContentWidth = getPaddingLeft() + getPaddingRight();
        for (int i = 0; i < getChildCount(); i++) {
            mContentWidth += getChildAt(i).getMeasuredWidth();
        }
        // With content 500 wide, view 300 and offset 250, the offset is clamped to 200. Content
        // narrower than the view makes the min negative, and max brings the offset to 0.
        mOffsetX = Math.max(0, Math.min(mOffsetX, mContentWidth - getWidth()));
        int childLeft = getPaddingLeft() - mOffsetX;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            child.layout(childLeft, getPaddingTop(), childLeft + w, getPaddingTop() + child.getMeasuredHeight());
            childLeft += w;
        }
    }

    private void scrollByOffset(int dx) {
        int old = mOffsetX;
        // Uses the same clamp as onLayout. For example, offset 180 plus dx 50 is clamped to 200,
        // so delta is -20 and every child moves 20 pixels left.
        mOffsetX = Math.max(0, Math.min(mOffsetX + dx, mContentWidth - getWidth()));
        int delta = old - mOffsetX;
        if (delta != 0) {
            for (int i = 0; i < getChildCount(); i++) {
                // Children move without a layout pass; mOffsetX stays in step, so the next
                // onLayout places them at the same spots.
                getChildAt(i).offsetLeftAndRight(delta);
            }
            invalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 条目自身可点击时, 仍由本视图处理横向拖动
        mGesture.onTouchEvent(ev);
        // Any move, even a small or vertical one, takes the gesture from the children; the
        // remaining events reach the detector through onTouchEvent.
        return ev.getAction() == MotionEvent.ACTION_MOVE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGesture.onTouchEvent(event);
    }
}
