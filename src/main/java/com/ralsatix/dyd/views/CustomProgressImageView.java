/*
 * ImageView that draws a horizontal progress line across its vertical middle, over the image,
 * driven by setProgress.
 */
package com.ralsatix.dyd.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CustomProgressImageView extends ImageView {

	private static final String TAG = "CustomPrograssImageView";
	private int progress = 0;
	private Paint mPaint;

	public CustomProgressImageView(Context context,
                                   AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);

		// A full-width #fafafa line is drawn first, then a #777777 line from progress percent of
		// the width to the right edge. For example, width 200 and progress 25 gives the second
		// line x 50 to 200, leaving the first 50 pixels in the first colour. At 100 or more
		// nothing is drawn.
		if(progress < 100){

			mPaint.setColor(Color.parseColor("#fafafa"));
			mPaint.setStrokeWidth(5);
			canvas.drawLine(0, canvas.getHeight() / 2, canvas.getWidth(), canvas.getHeight() / 2, mPaint);

			mPaint.setColor(Color.parseColor("#777777"));
			mPaint.setStrokeWidth(5);
			canvas.drawLine(0 + (getWidth() * progress / 100), canvas.getHeight() / 2, canvas.getWidth(), canvas.getHeight() / 2, mPaint);
		}
	}

	/**
	 * postInvalidate lets this be called from a non-UI thread; the value is stored without any
	 * range check.
	 */
	public void setProgress(int progress) {
		this.progress = progress;
		postInvalidate();
	}
}
