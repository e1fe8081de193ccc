package com.ralsatix.dyd.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView that tells a listener each time its content scrolls (a list view reports
 * every scroll step through onScrollChanged), so views floating over its rows can follow them.
 */
public class XXExpandableListView extends ExpandableListView {

    private OnScrollChangedListener mOnScrollChangedListener;

    public XXExpandableListView(Context context) {
        super(context);
    }

    public XXExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XXExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        mOnScrollChangedListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedListener != null) {
            mOnScrollChangedListener.onScrolled(t);
        }
    }

    public interface OnScrollChangedListener {
        /**
         * @param t the vertical scroll position of the view itself; a list scrolls by moving its
         *          rows, so this is 0 on every list scroll step and the rows tell where they are
         */
        void onScrolled(int t);
    }
}
