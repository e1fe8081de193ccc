/*
 * Draws a light grey rounded track inside the padding and, over it, a red rounded bar whose length
 * is progress / max of the track width. The setters store the value and request a redraw.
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
 * Horizontal bar showing how far the order amount has come towards the shop's target amount.
 */
public class CustomTryLuckProgressView extends View {

	private float mMax = 100;
	private float mProgress = 0;
	private Paint mBgPaint;
	private Paint mProgressPaint;
	private RectF mRect = new RectF();

	public CustomTryLuckProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public CustomTryLuckProgressView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomTryLuckProgressView(Context context) {
		this(context, null);
	}

	/**
	 * The paints are built once here, since all three constructors chain to the one that calls
	 * init.
	 */
	private void init() {
		mBgPaint = new Paint();
		mBgPaint.setAntiAlias(true);
		mBgPaint.setColor(Color.parseColor("#E5E5E5"));
		mProgressPaint = new Paint();
		mProgressPaint.setAntiAlias(true);
		mProgressPaint.setColor(Color.parseColor("#FF4A4A"));
	}

	public void setMax(float max) {
		mMax = max;
		invalidate();
	}

	public void setProgress(float progress) {
		mProgress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The track size is the content area inside the padding.
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		float height = getHeight() - getPaddingTop() - getPaddingBottom();
		float radius = height / 2;
		mRect.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getPaddingTop() + height);
		canvas.drawRoundRect(mRect, radius, radius, mBgPaint);
		// Clamped to 0..1, so an amount over the target fills the bar and never overdraws it.
		float ratio = mMax > 0 ? Math.max(0, Math.min(1, mProgress / mMax)) : 0;
		if (ratio > 0) {
			// For example, max 200, progress 50, a content width of 400 and left padding of 8 give
			// a ratio of 0.25, so the bar ends at x = 108.
			mRect.right = getPaddingLeft() + width * ratio;
			canvas.drawRoundRect(mRect, radius, radius, mProgressPaint);
		}
	}
}
