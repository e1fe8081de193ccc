/*
 * Draws a rounded grey track across the whole view and, over it, a rounded bar in the chosen
 * colour whose width is currentCount / maxCount of the view width. Each setter stores its value
 * and requests a redraw.
 */
package com.ralsatix.dyd.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal score bar: a grey track filled in the set colour up to currentCount of maxCount.
 * currentCount is animated by ObjectAnimator ("currentCount").
 */
public class CustomProgressView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    private float mMaxCount = 100f;
    private float mCurrentCount;
    private int mColor = Color.parseColor("#ff9900");

    public CustomProgressView(Context context) {
        super(context);
    }

    public CustomProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMaxCount(float maxCount) {
        mMaxCount = maxCount;
        invalidate();
    }

    public void setCurrentCount(float currentCount) {
        // The count is clamped against the max in force at this call; setting a smaller max later
        // does not lower a stored count.
        mCurrentCount = currentCount > mMaxCount ? mMaxCount : currentCount;
        invalidate();
    }

    public void setColor(int color) {
        mColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the height makes both ends fully round. Padding is ignored.
        float radius = getHeight() / 2f;
        mRect.set(0, 0, getWidth(), getHeight());
        mPaint.setColor(Color.parseColor("#e5e5e5"));
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        if (mMaxCount > 0 && mCurrentCount > 0) {
            // For example, max 100, count 30 and width 300 put the end of the bar at x = 90.
            // Nothing is drawn for a zero or negative count or for a max that is not positive.
            mRect.right = getWidth() * (mCurrentCount / mMaxCount);
            mPaint.setColor(mColor);
            canvas.drawRoundRect(mRect, radius, radius, mPaint);
        }
    }
}
