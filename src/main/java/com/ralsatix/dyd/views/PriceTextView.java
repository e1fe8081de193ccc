/*
 * Shows a price as a currency symbol, a space and the price string, with the symbol and the price
 * each given their own color and size spans, and an optional strike-through. The style values come
 * from the PriceTextView XML attributes and can be changed by the setters. Each setter stores its
 * value and, once a price exists, adds a span to the shared spannable text and sets it again.
 * setPrice rebuilds the text and reapplies all four stored styles, so styles set before the first
 * setPrice only take effect then.
 */
package com.ralsatix.dyd.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brivevel.dyd.shz.activity.R;

public class PriceTextView extends TextView {
	
	private static final String DEFAULT_SYMBOL = "¥";	//默认货币符号
	private static final int DEFAULT_TEXT_COLOR = 0xffff0000; //默认字体颜色
	private static final float DEFAULT_TEXT_SIZE = 10f;		//默认字体大小

	private String mPrice;			//人民币
	private int mSymbolTextColor;	//货币符号颜色
	private int mSymbolTextSize;	//货币符号字号
	private int mPriceTextColor;	//人民币颜色
	private int mPriceTextSize;		//人民币字号
	private boolean mMiddleLineEnable;	//启用中线（贯穿线）
	private SpannableString mSpannableStr;	//要显示的内容，带格式
	
	public PriceTextView(Context context) {
		this(context, null);
	}

	public PriceTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PriceTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mPrice = "";
		initAttrs(attrs);
	}

	private void initAttrs(AttributeSet attrs) {
		// Attributes are read by position within the styleable. A missing size keeps the default
		// of 10, which getDimension returns unchanged and so means 10 px.
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.PriceTextView);
		mSymbolTextColor = a.getColor(1, DEFAULT_TEXT_COLOR);
		mSymbolTextSize = (int) a.getDimension(0, DEFAULT_TEXT_SIZE);
		mPriceTextColor = a.getColor(3, DEFAULT_TEXT_COLOR);
		mPriceTextSize = (int) a.getDimension(2, DEFAULT_TEXT_SIZE);
		mMiddleLineEnable = a.getBoolean(5, false);
		a.recycle();
	}

	private void updateView() {
		// For price "12.50" this gives "¥ 12.50", length 7: the symbol spans cover [0,1) and the
		// price spans cover [1,7), which includes the space.
		String text = DEFAULT_SYMBOL + " " + mPrice;
		// A fresh SpannableString drops every span that earlier setter calls added.
		mSpannableStr = new SpannableString(text);
		setSymbolColor(mSymbolTextColor);
		setSymbolSize(mSymbolTextSize);
		setPriceColor(mPriceTextColor);
		setPriceSize(mPriceTextSize);
		if (mMiddleLineEnable) {
			// The strike-through is set on the view's paint, so it runs through the whole text,
			// symbol included.
			TextPaint textPaint = getPaint();
			textPaint.setAntiAlias(true);
			textPaint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); 
		}
	}
	
	/**
	 * 设置货币符号颜色
	 * @param color
	 */
	public void setSymbolColor(int color) {
		mSymbolTextColor = color;
		// Before the first setPrice there is no text to style, so the color is only stored for
		// updateView to apply.
		if (mSpannableStr == null) return;
		ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(color);
		mSpannableStr.setSpan(colorSpan1, 0, DEFAULT_SYMBOL.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		setText(mSpannableStr);
		invalidate();
	}

	/**
	 * 设置货币符号文字大小
	 * @param sp
	 */
	public void setSymbolSize(int sp) {
		mSymbolTextSize = sp;
		if (mSpannableStr == null) return;
		// AbsoluteSizeSpan built from an int takes the size in pixels.
		AbsoluteSizeSpan sizeSpan1 = new AbsoluteSizeSpan(sp);
		mSpannableStr.setSpan(sizeSpan1, 0, DEFAULT_SYMBOL.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		setText(mSpannableStr);
		invalidate();
	}

	/**
	 * 设置人民币颜色
	 * @param color
	 */
	public void setPriceColor(int color) {
		mPriceTextColor = color;
		if (mSpannableStr == null) return;
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
		mSpannableStr.setSpan(colorSpan, DEFAULT_SYMBOL.length(), mSpannableStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		setText(mSpannableStr);
		invalidate();
	}

	/**
	 * 设置人民币文字大小
	 * @param sp
	 */
	public void setPriceSize(int sp) {
		mPriceTextSize = sp;
		if (mSpannableStr == null) return;
		AbsoluteSizeSpan sizeSpan2 = new AbsoluteSizeSpan(sp);
		mSpannableStr.setSpan(sizeSpan2, DEFAULT_SYMBOL.length(), mSpannableStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		setText(mSpannableStr);
		invalidate();
	}
	
	/**
	 * 设置人民币
	 * @param price
	 */
	public void setPrice(String price) {
		mPrice = price;
		updateView();
	}
}
