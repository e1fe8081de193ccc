/*
 * Tracks how far a bar of height mSlideBarHeight has slid away, passing the offset to onMoved on
 * every scroll. When scrolling stops it snaps the bar fully shown (onShow) or fully hidden
 * (onHide). mSlideBarOffset runs from 0 (shown) to mSlideBarHeight (hidden), and
 * mTotalScrolledDistance keeps the bar shown near the top of the list. reset sets the distance to
 * 0 and returns the bar to the shown state.
 */
package com.ralsatix.dyd.listener;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.cytetor.personal.R;

/**
 * 隐藏/显示用的侦听器。
 */
public abstract class HidingScrollListener extends RecyclerView.OnScrollListener {
    /**
     * Compared with offsets in pixels: while the bar is shown, a stop with more than 10 slid away
     * hides it; while it is hidden, a stop with more than 70 back on screen shows it.
     */
    private static final float HIDE_THRESHOLD = 10;
    private static final float SHOW_THRESHOLD = 70;

    private int mTotalScrolledDistance;

    private int mSlideBarHeight;

    // 滑动条的偏移
    private int mSlideBarOffset = 0;

    private boolean mControlsVisible = true;

    public HidingScrollListener(Context context) {
        super();
        mSlideBarHeight = (int) context.getResources().getDimension(R.dimen.select_goods_slide_bar_height);
    }

    public void setSlideBarHeight(int slideBarHeight){
        mSlideBarHeight = slideBarHeight;
    }

    public void reset() {
        mTotalScrolledDistance = 0;
        setVisible();
    }

    public abstract void onHide();
    public abstract void onShow();
    public abstract void onMoved(int distance);

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        if (newState == RecyclerView.SCROLL_STATE_IDLE){
            // Within the first mSlideBarHeight of scrolling, the bar is always snapped back to
            // shown.
            if (mTotalScrolledDistance < mSlideBarHeight) {
                setVisible();
            } else if (mControlsVisible){
                if (mSlideBarOffset > HIDE_THRESHOLD){
                    setInvisible();
                } else {
                    setVisible();
                }
            } else{

                // Example with height 100: offset 20 leaves 80 visible, which is above 70, so the
                // bar is shown; offset 40 leaves 60, so it stays hidden.
                if (mSlideBarHeight - mSlideBarOffset > SHOW_THRESHOLD){
                    setVisible();
                } else {
                    setInvisible();
                }
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // The offset is clipped to 0..height before onMoved but updated only after it, so onMoved
        // sees the value from the previous scroll event.
        clipSlideBarOffset();
        onMoved(mSlideBarOffset);

        // The offset grows only while the bar is not fully hidden and the list scrolls down, and
        // shrinks only while it is not fully shown and the list scrolls up; a single dy can
        // overshoot, and the next clip corrects it.
        if ((mSlideBarOffset < mSlideBarHeight && dy > 0) || (mSlideBarOffset > 0 && dy < 0)) {
            mSlideBarOffset += dy;
        }

        // A negative total is reset to 0 on the next event, and that event's dy is not added.
        if (mTotalScrolledDistance < 0){
            mTotalScrolledDistance = 0;
        } else {
            mTotalScrolledDistance += dy;
        }
    }

    private void clipSlideBarOffset(){
        if(mSlideBarOffset > mSlideBarHeight){
            mSlideBarOffset = mSlideBarHeight;
        } else if (mSlideBarOffset < 0){
            mSlideBarOffset = 0;
        }
    }

    private void setVisible(){
        // onShow fires only when the bar actually moves, so calling this while the bar is already
        // shown notifies nothing; setInvisible works the same way.
        if (mSlideBarOffset > 0){
            onShow();
            mSlideBarOffset = 0;
        }
        mControlsVisible = true;
    }

    private void setInvisible(){
        if (mSlideBarOffset < mSlideBarHeight){
            onHide();
            mSlideBarOffset = mSlideBarHeight;
        }
        mControlsVisible = false;
    }
}
