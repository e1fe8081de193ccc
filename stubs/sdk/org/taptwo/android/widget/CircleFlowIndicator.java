// Stand-in for the ViewFlow widget library's CircleFlowIndicator (org.taptwo); own small
// implementation, not the vendor's code.
package org.taptwo.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one a page of the bound ViewFlow's adapter; the current page's dot is filled white,
 * the others grey.
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private ViewFlow mViewFlow;
    private int mCurrent;

    public CircleFlowIndicator(Context context) {
        this(context, null);
    }

    /**
     * Nothing is read from attrs, so the dot colours, radius and fade-out stay fixed here; the
     * library takes them from its XML attributes.
     */
    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = 3 * getResources().getDisplayMetrics().density;
    }

    @Override
    public void setViewFlow(ViewFlow view) {
        mViewFlow = view;
        requestLayout();
        invalidate();
    }

    @Override
    public void onScrolled(int h, int v, int oldh, int oldv) {
        // Only whole-page switches are shown.
    }

    @Override
    public void onSwitched(View view, int position) {
        mCurrent = position;
        requestLayout();
        invalidate();
    }

    private int getCount() {
        return mViewFlow == null || mViewFlow.getAdapter() == null ? 0 : mViewFlow.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        int width = (int) (count * mRadius * 4) + getPaddingLeft() + getPaddingRight();
        int height = (int) (mRadius * 2) + getPaddingTop() + getPaddingBottom() + 1;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        float step = mRadius * 4;
        float left = (getWidth() - count * step) / 2 + step / 2;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            mPaint.setColor(i == mCurrent ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(left + i * step, cy, mRadius, mPaint);
        }
    }
}
