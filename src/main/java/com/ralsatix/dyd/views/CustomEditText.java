/*
 * Turns the right compound drawable into a clear button. The drawable from the layout is kept at
 * construction so it can be hidden and shown again, and a touch released over it empties the text
 * and calls the listener.
 */
package com.ralsatix.dyd.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText whose right drawable (set in the layout, android:drawableRight) is a clear button:
 * a tap on it empties the text and tells the listener.
 */
public class CustomEditText extends EditText {

    private Drawable mRightDrawable;

    private OnRightDrawableClickListener mOnRightDrawableClickListener;

    public CustomEditText(Context context) {
        super(context);
        init();
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Index 2 is the right drawable. It must be read here, before
        // setRightDrawableVisible(false) can remove it.
        mRightDrawable = getCompoundDrawables()[2];
    }

    public void setOnRightDrawableClickListener(OnRightDrawableClickListener listener) {
        mOnRightDrawableClickListener = listener;
    }

    public void setRightDrawableVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1],
                visible ? mRightDrawable : null, drawables[3]);
    }

    /**
     * The clear button shows while the field has focus and text.
     */
    public void setFocus(boolean hasFocus) {
        setRightDrawableVisible(hasFocus && length() > 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reads the drawable currently shown, so a hidden clear button takes no taps.
        Drawable right = getCompoundDrawables()[2];
        // The hit area runs from the drawable's left edge to the view's right edge, padding
        // included. For example, a width of 300, right padding of 10 and a drawable 24 wide give x
        // >= 266.
        if (right != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - right.getBounds().width()) {
            setText("");
            if (mOnRightDrawableClickListener != null) {
                mOnRightDrawableClickListener.onDeleteClick();
            }
            // Returning true keeps this up event from the EditText's own handling.
            return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnRightDrawableClickListener {
        void onDeleteClick();
    }
}
