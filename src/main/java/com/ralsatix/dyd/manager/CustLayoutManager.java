package com.ralsatix.dyd.manager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A LinearLayoutManager whose RecyclerView grows with its rows up to a maximum height (px), then
 * scrolls.
 */
public class CustLayoutManager extends LinearLayoutManager {

    private int mMaxHeight;

    public CustLayoutManager(Context context, int maxHeight) {
        super(context);
        mMaxHeight = maxHeight;
    }

    @Override
    public void setMeasuredDimension(int widthSize, int heightSize) {
        super.setMeasuredDimension(widthSize, Math.min(heightSize, mMaxHeight));
    }
}
