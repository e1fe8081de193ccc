/*
 * Paints a rounded rectangle in the XML background color behind the text, then lets TextView draw
 * the text over it. The corner radius defaults to half the view's height.
 */
package com.ralsatix.dyd.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brivevel.dyd.shz.activity.R;

public class RoundedTextView extends TextView {

	private float mRadius = 0;
	private RectF rect; //这个RectF类似于矩形的对象，当然 这里是坐标系，实现需要涉及初始化两点坐标
	private Paint paint;
	private int background;
	private float density;
	
	public RoundedTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		density=context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedTextView);
		// The XML radius is in dp: a value of 5 at density 3 gives 15 px.
		mRadius = a.getFloat(0, 0)*density;
		background=a.getColor(1, Color.parseColor("#FFFFFF"));
		initData();
		a.recycle();
	}
	public RoundedTextView(Context context) {
		this(context, null);
	}
	public RoundedTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	private void initData() {
		rect = new RectF();
		paint = new Paint();
		paint.setColor(background);
		paint.setAntiAlias(true);
		
	}
	@Override
	protected void onDraw(Canvas canvas) {
		if(mRadius==0){
			// This is fixed at the first draw, and so is the rect below, which is sized to the
			// view once and not resized later.
			mRadius= getHeight() / 2;
		}
		if (mRadius > 0) {
			if (rect.isEmpty()) {
				rect.set(0, 0, getWidth(), getHeight());
			}
			canvas.drawRoundRect(rect, mRadius, mRadius, paint);
		}
		super.onDraw(canvas);
	}
}
