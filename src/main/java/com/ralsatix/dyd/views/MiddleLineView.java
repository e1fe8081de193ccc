/*
 * Paints a vertical line down the horizontal centre of a LinearLayout, made of segments in a line
 * colour and a space colour laid out according to lineType. The constructor reads colours, widths
 * and the type from the MiddleLineView styleable and scales lengths by screen density. initData
 * builds the one Paint that drawLine recolours for every segment. onDraw runs drawLine before the
 * superclass, so child views, drawn afterwards, sit on top of the line.
 */
package com.ralsatix.dyd.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.brivevel.dyd.shz.activity.R;

public class MiddleLineView extends LinearLayout {

	/**
	 * Matched against lineType in drawLine; LINE_TYPE_DEFAULT_TYPE and any value not listed here
	 * fall to the default branch.
	 */
	public static final int LINE_TYPE_MOVE_TOP = 1; // 上移 以竖线中心上下空出空格
	public static final int LINE_TYPE_BOTTOM = 2; // 上移 以竖线中心向下竖线相连
	public static final int LINE_TYPE_SPACE = 3; // 上移 竖线中心空出空格
	public static final int LINE_TYPE_COMMON = 4; // 普通 竖线不动
	public static final int LINE_TYPE_ONE = 5; // 中间竖线隔断
	public static final int LINE_TYPE_DEFAULT_TYPE = 6; // 默认方式

	private static final String TAG = MiddleLineView.class.getSimpleName();
	private Paint paint;
	private int lineColor; // 线条的颜色
	private int spaceColor; // 与中心位置的空格的颜色
	private float strokeWidth; // 线的宽度
	private float density; // 手机屏幕密度

	private int bottomLineColor; // 底部线条的颜色

	private int topWidth; // 距离顶部是为了拿到提示框的高度
	private int spaceX; // 与中心位置的空格的间隔的一半
	private int spaceWidth; // 与中心位置的空格的长度

	/**
	 * Width in raw pixels, not scaled by density, used for the space-colour segments;
	 * LINE_TYPE_SPACE uses 3 instead.
	 */
	private int STROKE_WIDTH = 6;
	private int lineType = LINE_TYPE_DEFAULT_TYPE;

	public MiddleLineView(Context context) {
		this(context, null);
	}

	public MiddleLineView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MiddleLineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray typeArr = context.obtainStyledAttributes(attrs, R.styleable.MiddleLineView);
		density = context.getResources().getDisplayMetrics().density;

		// The product is truncated before halving: at density 1.5, 26 * 1.5 = 39 and 39 / 2 = 19
		// pixels; at density 2 this gives 26, and topWidth is 80.
		spaceX = (int) (26 * density) / 2;
		topWidth = (int) (40 * density);
		lineColor = typeArr.getColor(0,
				Color.parseColor("#FFFFFF")); // 线条的颜色
		bottomLineColor = typeArr.getColor(1,
				Color.parseColor("#FFFFFF")); // 底部线条的颜色
		// Read as a plain float, so unlike the lengths it is not multiplied by density.
		strokeWidth = typeArr.getFloat(2, 1); // 线的宽度
		spaceColor = typeArr.getColor(3,
				Color.parseColor("#FFFFFF")); // 空格的颜色
		// Defaults to 0, which leaves only the fixed 5 or 8 pixel extensions in the gap segments;
		// a value of 5 at density 2 gives 10 pixels.
		spaceWidth = (int) (typeArr.getFloat(4, 0) * density); // 空格的长度
		lineType = typeArr.getInteger(5, LINE_TYPE_DEFAULT_TYPE); // 画线方式

		initData();
		typeArr.recycle();
	}

	private void initData() {
		paint = new Paint();
		paint.setColor(lineColor);
		paint.setStrokeWidth(strokeWidth);
		paint.setAntiAlias(true);
	}

	/**
	 * Only stores the type; it takes effect the next time the view draws, since nothing here
	 * requests a redraw.
	 */
	public void setLineType(int type) {
		this.lineType = type;
	}

	/**
	 * Every segment sits at x = width / 2 with integer division, so a width of 101 gives 50. The
	 * shared paint keeps the colour and width of the last segment drawn, so each branch sets them
	 * again, except that LINE_TYPE_COMMON sets only the colour.
	 */
	private void drawLine(Canvas canvas) {
		float startY;
		float endY;
		float startX;
		float endX;
		int viewHeight = getHeight();
		int viewWidth = getWidth();
		switch (lineType) {
		case LINE_TYPE_MOVE_TOP:
			// 以竖线中心上下空出空格
			paint.setColor(spaceColor);
			paint.setStrokeWidth(STROKE_WIDTH);
			startY = 0;
			endY = topWidth + spaceWidth + spaceX;
			startX = viewWidth / 2;
			endX = startX;
			canvas.drawLine(startX, startY, endX, endY, paint);

			// 底部空格
			startY = (viewHeight / 2) + spaceX - 8;
			endY = startY + spaceWidth + 8;
			startX = viewWidth / 2;
			endX = startX;
			canvas.drawLine(startX, startY, endX, endY, paint);

			// 画底部的距离
			paint.setColor(lineColor);
			paint.setStrokeWidth(strokeWidth);
			startY = endY - 8;
			endY = viewHeight;
			startX = viewWidth / 2;
			endX = startX;
			canvas.drawLine(startX, startY, endX, endY, paint);
			break;
		case LINE_TYPE_BOTTOM:
			//以竖线中心向下竖线相连
			
			// 画顶部距离
			paint.setColor(lineColor);
			paint.setStrokeWidth(strokeWidth);
			startY = 0;
			// With topWidth 80, spaceX 26 and spaceWidth 10 the line stops at 44, the first gap
			// covers 44 to 59 and the second covers 101 to 116.
			endY = topWidth - spaceWidth - spaceX;
			startX = viewWidth / 2;
			endX = startX;
			canvas.drawLine(startX, startY, endX, endY, paint);

			// 底部空格
			paint.setColor(spaceColor);
			paint.setStrokeWidth(STROKE_WIDTH);
			startY = endY;
			endY = startY + spaceWidth + 5;
			startX = viewWidth / 2;
			endX = startX;
			canvas.drawLine(startX, startY, endX, endY, paint);

			startY = topWidth + spaceX - 5;
			endY = startY + spaceWidth + 5;
			startX = viewWidth / 2;
			endX = startX;
			canvas.drawLine(startX, startY, endX, endY, paint);
			break;
		case LINE_TYPE_SPACE:
			//竖线中心空出空格
			
			paint.setColor(spaceColor);
			paint.setStrokeWidth(3);
			startY = 0;
			endY = viewHeight;
			startX = viewWidth / 2;
			endX = startX;
			canvas.drawLine(startX, startY, endX, endY, paint);
			break;
		case LINE_TYPE_COMMON:
			//普通 竖线不动
			paint.setColor(lineColor);
			startY = 0;
			endY = viewHeight;
			startX = viewWidth / 2;
			endX = startX;
			canvas.drawLine(startX, startY, endX, endY, paint);
			break;
		case LINE_TYPE_ONE:
			//中间竖线隔断
			paint.setColor(spaceColor);
			paint.setStrokeWidth(STROKE_WIDTH);
			startY = (viewHeight / 2) + spaceX - 8;
			endY = startY + spaceWidth + 8;
			startX = viewWidth / 2;
			endX = startX;
			canvas.drawLine(startX, startY, endX, endY, paint);
			break;
		default:
			//默认方式
			
			// 画顶部距离
			paint.setColor(lineColor);
			paint.setStrokeWidth(strokeWidth);
			startY = 0;
			endY = topWidth - spaceWidth - spaceX;
			startX = viewWidth / 2;
			endX = startX;
			canvas.drawLine(startX, startY, endX, endY, paint);

			// 上面空格
			paint.setColor(spaceColor);
			paint.setStrokeWidth(STROKE_WIDTH);
			startY = endY;
			endY = startY + spaceWidth + 5;
			startX = viewWidth / 2;
			endX = startX;
			canvas.drawLine(startX, startY, endX, endY, paint);

			// 底部空格
			startY = topWidth + spaceX - 5;
			endY = startY + spaceWidth;
			startX = viewWidth / 2;
			endX = startX;
			canvas.drawLine(startX, startY, endX, endY, paint);

			// 下面距离
			paint.setColor(lineColor);
			paint.setStrokeWidth(strokeWidth);
			startY = endY + 5;
			endY = viewHeight;
			startX = viewWidth / 2;
			endX = startX;
			canvas.drawLine(startX, startY, endX, endY, paint);

			break;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 绘制线
		drawLine(canvas);

		super.onDraw(canvas);
	}

}
