/*
 * Draws one dot for each page of the attached ViewFlow in a row centred in the view, and fills the
 * dot at the current position with the active paint. ViewFlow pushes its state in: setViewFlow
 * supplies the source of the page count and onSwitched supplies the highlighted position. Both of
 * them remeasure and redraw. onScrolled does nothing, so the highlight jumps from page to page
 * instead of following a drag.
 */
package com.ralsatix.dyd.views.viewflow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Dots under a ViewFlow, one a page; the shown page's dot is filled white, the others grey.
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

    private final Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private final float mSpacing;

    private ViewFlow mViewFlow;
    private int mCurrentPosition;

    public CircleFlowIndicator(Context context) {
        this(context, null);
    }

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius and gap are given in dp and turned into pixels; at density 2 a dot has a 6 px
        // radius and the gap is 12 px.
        float density = context.getResources().getDisplayMetrics().density;
        mRadius = 3 * density;
        mSpacing = 6 * density;
        mPaintActive.setColor(Color.WHITE);
        mPaintInactive.setColor(Color.parseColor("#80cccccc"));
    }

    @Override
    public void setViewFlow(ViewFlow view) {
        mViewFlow = view;
        requestLayout();
        invalidate();
    }

    @Override
    public void onScrolled(int h, int v, int oldh, int oldv) {
    }

    @Override
    public void onSwitched(View view, int position) {
        mCurrentPosition = position;
        requestLayout();
        invalidate();
    }

    private int getCount() {
        return mViewFlow == null ? 0 : mViewFlow.getViewsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // The width holds every dot's diameter plus one gap between each pair of neighbours. Three
        // dots at density 1 give 3 × 6 + 2 × 6 = 30 px plus padding, and no pages give just the
        // padding.
        int width = (int) (count * 2 * mRadius + Math.max(0, count - 1) * mSpacing) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * mRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        float total = count * 2 * mRadius + Math.max(0, count - 1) * mSpacing;
        // The first dot's centre sits at half the leftover width plus one radius, so the row is
        // centred across the whole view width.
        float left = (getWidth() - total) / 2f + mRadius;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * (2 * mRadius + mSpacing), cy, mRadius,
                    i == mCurrentPosition ? mPaintActive : mPaintInactive);
        }
    }
}
