/*
 * Keeps a header view pinned over the top of the list showing the catalog group of the first
 * visible row, and forwards scroll events to one extra scroll listener. The header comes from the
 * OnHeaderUpdateListener and is measured to the list width in onMeasure. refreshHeader repositions
 * it after each layout and scroll, and dispatchDraw paints it over the rows at mHeaderTop. Pinning
 * needs an XXShopGoodsAdapter and a LinearLayoutManager; with anything else refreshHeader does
 * nothing.
 */
package com.ralsatix.dyd.views;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 商品列表: 滚动时把当前目录栏固定在列表顶部 (pinned header), 并把滚动转给 XXGoodsListOnScrollListener.
 * The pinned header sits below the part of the interest view (e.g. the promotions bar) that
 * overlaps the list.
 */
public class XXGoodsListRecycleView extends RecyclerView {

    private static final String TAG = "XXGoodsListRecycleView";

    private OnHeaderUpdateListener mHeaderUpdateListener;
    private XXGoodsListOnScrollListener mXXGoodsListOnScrollListener;
    private ViewGroup mInterestView;

    /**
     * The header is not added as a child; this view measures it, lays it out and draws it itself.
     */
    private View mHeaderView;
    private int mHeaderWidth;
    private int mHeaderHeight;
    /**
     * The vertical offset at which the header is drawn. It goes negative while the next group's
     * row pushes the header up.
     */
    private int mHeaderTop;

    /**
     * 提供和刷新固定在顶部的目录栏
     */
    public interface OnHeaderUpdateListener {
        View getPinnedHeader(ViewGroup parent);

        void updatePinnedHeader(View headerView, int firstVisibleGroupPos);
    }

    /**
     * 商品列表的滚动监听
     */
    public static class XXGoodsListOnScrollListener extends RecyclerView.OnScrollListener {
    }

    /**
     * 能告知每一行所属目录栏位置的适配器
     */
    public static abstract class XXShopGoodsAdapter<VH extends RecyclerView.ViewHolder>
            extends RecyclerView.Adapter<VH> {

        /**
         * @return 行 position 所属目录栏的位置, 没有时为 -1
         */
        public abstract int getGroupPosition(int position);
    }

    public XXGoodsListRecycleView(Context context) {
        super(context);
    }

    public XXGoodsListRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XXGoodsListRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setInterestView(ViewGroup interestView) {
        mInterestView = interestView;
    }

    public void setXXGoodsListOnScrollListener(XXGoodsListOnScrollListener listener) {
        mXXGoodsListOnScrollListener = listener;
    }

    public void setHeaderUpdateListener(OnHeaderUpdateListener listener) {
        mHeaderUpdateListener = listener;
        if (listener == null) {
            mHeaderView = null;
            mHeaderWidth = mHeaderHeight = 0;
            return;
        }
        // Setting a listener is what enables the header, so a non-null mHeaderView implies a
        // listener, which refreshHeader relies on.
        mHeaderView = listener.getPinnedHeader(this);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        if (mHeaderView == null) {
            return;
        }
        // The header is measured at the exact list width and at its natural height.
        mHeaderView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mHeaderWidth = mHeaderView.getMeasuredWidth();
        mHeaderHeight = mHeaderView.getMeasuredHeight();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mHeaderView == null) {
            return;
        }
        mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
        refreshHeader();
    }

    /**
     * These events are forwarded after RecyclerView's own handling, in addition to any listeners
     * added with addOnScrollListener.
     */
    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (mXXGoodsListOnScrollListener != null) {
            mXXGoodsListOnScrollListener.onScrollStateChanged(this, state);
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        refreshHeader();
        if (mXXGoodsListOnScrollListener != null) {
            mXXGoodsListOnScrollListener.onScrolled(this, dx, dy);
        }
    }

    /**
     * Finds the group of the first visible row, lets the listener fill the header, and pushes the
     * header up while the next group's catalog row reaches it.
     */
    private void refreshHeader() {
        if (mHeaderView == null || !(getAdapter() instanceof XXShopGoodsAdapter)
                || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        XXShopGoodsAdapter<?> adapter = (XXShopGoodsAdapter<?>) getAdapter();
        int firstVisiblePos = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
        // With no visible row the offset is reset but the visibility is left as it was;
        // dispatchDraw skips the header when the adapter is empty.
        if (firstVisiblePos == NO_POSITION || adapter.getItemCount() == 0) {
            mHeaderTop = 0;
            return;
        }
        int groupPos = adapter.getGroupPosition(firstVisiblePos);
        if (groupPos < 0) {
            mHeaderView.setVisibility(View.GONE);
            invalidate();
            return;
        }
        mHeaderView.setVisibility(View.VISIBLE);
        mHeaderUpdateListener.updatePinnedHeader(mHeaderView, groupPos);

        int offsetTop = getInterestOffset();
        mHeaderTop = offsetTop;
        int nextPos = firstVisiblePos + 1;
        // The next row is a catalog row when its group position equals its own position. For
        // example, with an offset of 0, a header 40 high and the next row's top at 25, the header
        // is drawn at -15, so the new group's row pushes it up.
        if (nextPos < adapter.getItemCount() && adapter.getGroupPosition(nextPos) == nextPos) {
            View nextView = getLayoutManager().findViewByPosition(nextPos);
            if (nextView != null && nextView.getTop() < offsetTop + mHeaderHeight) {
                mHeaderTop = nextView.getTop() - mHeaderHeight;
            }
        }
        // The header is measured again here because updatePinnedHeader may have changed its
        // content and size.
        mHeaderView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mHeaderWidth = mHeaderView.getMeasuredWidth();
        mHeaderHeight = mHeaderView.getMeasuredHeight();
        mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
        invalidate();
    }

    /**
     * 感兴趣的 View 覆盖在列表上方时, 其覆盖部分的高度
     */
    private int getInterestOffset() {
        if (mInterestView == null || mInterestView.getVisibility() != View.VISIBLE) {
            return 0;
        }
        int[] listLoc = new int[2];
        int[] interestLoc = new int[2];
        getLocationInWindow(listLoc);
        mInterestView.getLocationInWindow(interestLoc);
        // The overlap is the part of the interest view below the list's top. For example, an
        // interest view with its top at 100 and a height of 60 in the window, over a list whose
        // top is at 120, gives 40. The result is clamped to 0 through the list height.
        int overlap = interestLoc[1] + mInterestView.getHeight() - listLoc[1];
        return Math.max(0, Math.min(overlap, getHeight()));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The header is drawn after the rows so it sits above them, clipped to its own size at the
        // current offset.
        super.dispatchDraw(canvas);
        if (mHeaderView != null && mHeaderView.getVisibility() == View.VISIBLE
                && getAdapter() != null && getAdapter().getItemCount() > 0) {
            int saveCount = canvas.save();
            canvas.translate(0, mHeaderTop);
            canvas.clipRect(0, 0, mHeaderWidth, mHeaderHeight);
            mHeaderView.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }
}
