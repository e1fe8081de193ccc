/*
 * A RecyclerView decoration that draws a divider line below the rows of a list.
 */
package com.ralsatix.dyd.decoration;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the given drawable as a line under every row but the last one of a vertical list.
 */
public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Its intrinsic height sets both the reserved gap and the drawn line, so the two always match.
     */
    private Drawable mDivider;

    public SimpleDividerItemDecoration(Resources resources, int dividerRes) {
        mDivider = resources.getDrawable(dividerRes);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Gives -1 for a view with no adapter position (such as one being removed), and that view
        // gets no gap.
        int position = parent.getChildAdapterPosition(view);
        // With 5 items, positions 0 to 3 get a gap and 4 gets none.
        if (position >= 0 && position < state.getItemCount() - 1) {
            // Math.max turns the -1 that drawables without an intrinsic height report into 0.
            outRect.set(0, 0, 0, Math.max(mDivider.getIntrinsicHeight(), 0));
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Lines span the list's width inside its left and right padding.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Uses the same rule as getItemOffsets, so a line is drawn only where a gap was
            // reserved.
            if (position < 0 || position >= state.getItemCount() - 1) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starting below the bottom margin puts the line inside the gap that getItemOffsets
            // added.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + Math.max(mDivider.getIntrinsicHeight(), 0);
            mDivider.setBounds(left, top, right, bottom);
            // Drawn in onDrawOver, so the line paints over the children.
            mDivider.draw(c);
        }
    }
}
