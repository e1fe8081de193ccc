/*
 * Draws a filled circle centred in the view whose radius grows with a pull progress held between 0
 * and 1. At progress 1 the radius is half the view's smaller side. setCurrentProgress only stores
 * the value, so the caller must invalidate the view for the new size to appear.
 */
package com.ralsatix.dyd.views.ultraPullToRefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * First step of the pull-to-refresh header: a dot that grows with the pull (0 to 1) until the
 * refresh point is reached.
 */
public class RefreshFirstStepView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float mCurrentProgress;

    public RefreshFirstStepView(Context context) {
        super(context);
        init();
    }

    public RefreshFirstStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RefreshFirstStepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint.setColor(Color.parseColor("#ff9900"));
    }

    public void setCurrentProgress(float currentProgress) {
        // Clamping keeps the full dot for a pull past the refresh point and draws nothing for a
        // negative value; 1.4 becomes 1 and -0.2 becomes 0.
        mCurrentProgress = Math.max(0f, Math.min(1f, currentProgress));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // On a 40×60 view at progress 0.5 the radius is 40 / 2 × 0.5 = 10.
        float radius = Math.min(getWidth(), getHeight()) / 2f * mCurrentProgress;
        if (radius > 0) {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mPaint);
        }
    }
}
