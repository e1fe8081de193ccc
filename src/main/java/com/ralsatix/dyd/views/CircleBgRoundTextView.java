package com.ralsatix.dyd.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text on a filled circle, e.g. the cart's goods amount badge.
 */
public class CircleBgRoundTextView extends TextView {

	private Paint mPaint;

	public CircleBgRoundTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public CircleBgRoundTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleBgRoundTextView(Context context) {
		this(context, null);
	}

	private void init() {
		mPaint = new Paint();
		mPaint.setColor(Color.parseColor("#FF4A4A"));
		mPaint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The circle is drawn first, so the text paints over it.
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mPaint);
		super.onDraw(canvas);
	}
}
