/*
 * Ties a row view to a cache of its child views. The holder is stored as the row's tag, so get
 * finds it again when the list recycles the row, and getView looks each id up in the row only
 * once.
 */
package com.ralsatix.dyd.adapter.common;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Row holder of CommonAdapter: inflates the row once and keeps the views looked up in it.
 */
public class ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<View>();

    private final View mConvertView;

    private int mPosition;

    private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        mPosition = position;
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is what get checks to decide whether this row can be reused.
        mConvertView.setTag(this);
    }

    /**
     * The holder of a recycled row, or a new row.
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        // A row without a ViewHolder tag gets a new inflated row; a reused row keeps its layout,
        // since layoutId is used only when inflating.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            return new ViewHolder(context, parent, layoutId, position);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // One holder moves between positions as its row is recycled, so the position is refreshed
        // each time.
        holder.mPosition = position;
        return holder;
    }

    public View getView(int viewId) {
        View view = mViews.get(viewId);
        // An id with no view is looked up again on each call, because the stored null reads back
        // as null.
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return view;
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public int getPosition() {
        return mPosition;
    }
}
