/*
 * Draws a rounded rectangle of fixed width in the background color at the left of the layout, and
 * a line along its bottom edge, before LinearLayout draws its own content. The radius and color
 * come from XML, and the radius and rectangle are both fixed at the first draw and kept.
 */
package com.ralsatix.dyd.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivevel.dyd.shz.activity.R;

public class RoundedLinearLayout extends LinearLayout {
	private float mRadius = 0;
	private RectF rect; //这个RectF类似于矩形的对象，当然 这里是坐标系，实现需要涉及初始化两点坐标
	private Paint paint;
	private boolean isShowTitle=true;
	private int background;
	private float density;
	public RoundedLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedLinearLayout);
		// The radius is used in raw pixels, with no density scaling.
		mRadius = a.getFloat(0, 0);
		background=a.getColor(1, Color.parseColor("#FFFFFF"));
		density=context.getResources().getDisplayMetrics().density;
		initData();
		// A layout without a background drawable skips onDraw, where the rounded background is drawn.
		setWillNotDraw(false);
		a.recycle();
	}
	public RoundedLinearLayout(Context context) {
		this(context, null);
	}
	public RoundedLinearLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	private void initData() {
		rect = new RectF();
		paint = new Paint();
		paint.setColor(background);
		paint.setAntiAlias(true);
		
	}
	public void setIsShowTitle(boolean isShowTitle){
		this.isShowTitle=isShowTitle;
	}
	@Override
	protected void onDraw(Canvas canvas) {
		if(mRadius==0){
			// A radius of 0 becomes half the height at the first draw and is then kept, so later
			// height changes do not update it.
			mRadius= getHeight() / 2;
		}
		if (mRadius > 0) {
			if (rect.isEmpty()) {
				// Sized only while empty, so it is set once: 50 dp wide, e.g. 100 px at density 2.
				rect.set(0, 0, (int) (50* density), getHeight());
			}
			canvas.drawRoundRect(rect, mRadius, mRadius, paint);
		}
		// Requires the first child to be a TextView. A 36 px text size gives a 2 px line.
		paint.setStrokeWidth(((TextView) getChildAt(0)).getTextSize() / 18);
		// When the title is hidden, the line stops one radius short of the right edge.
		canvas.drawLine(mRadius,getHeight(),isShowTitle?getWidth():getWidth()-mRadius,getHeight(),paint);
		super.onDraw(canvas);
	}
}
