/*
 * A tick image over a circle image, where the tick's visibility is the selection state. isSelected
 * reads that state, and the setters show, hide or toggle the tick.
 */
package com.ralsatix.dyd.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cytetor.personal.R;

/**
 * 进行选择的打钩样式
 * 
 */
public class StockTickView extends RelativeLayout {
	private ImageView mIvCircle;
	private ImageView mIvTick;

	public StockTickView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public StockTickView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public StockTickView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.view_item_select_goods_stock, this, true);
		// The inflated layout must hold a RelativeLayout whose first two children are the circle
		// and the tick, in that order.
		RelativeLayout rl = (RelativeLayout) getChildAt(0);
		mIvCircle = (ImageView) rl.getChildAt(0);
		mIvTick = (ImageView) rl.getChildAt(1);
	}

	public void setTickClicked() {
		// Toggles the state: a visible tick is hidden and a hidden one is shown.
		if (isSelected()) {
			mIvTick.setVisibility(View.GONE);
		} else {
			mIvTick.setVisibility(View.VISIBLE);
		}
		invalidate();
	}

	@Override
	public boolean isSelected() {
		if (mIvTick.getVisibility() == View.VISIBLE) {
			return true;
		} else {
			return false;
		}
	}

	public void setTickUnChecked() {
		mIvTick.setVisibility(View.GONE);
		invalidate();
	}

	public void setTickChecked() {
		mIvTick.setVisibility(View.VISIBLE);
		invalidate();
	}

	/**
	 * Sets the circle's background resource, not this view's own, and sits beside
	 * View.setBackground(Drawable) as an int overload.
	 */
	public void setBackground(int res) {
		mIvCircle.setBackgroundResource(res);
		invalidate();
	}
}
