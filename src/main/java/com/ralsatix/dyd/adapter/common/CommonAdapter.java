/*
 * Base list adapter that keeps its own copy of the rows and leaves binding to subclasses. getView
 * gets a ViewHolder for the row, inflating mLayoutId when no reusable row exists, and hands it
 * with the item to convert; update, addDatas and clearDatas change the copy and redraw.
 */
package com.ralsatix.dyd.adapter.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over one row layout: the subclass binds an item to the row's ViewHolder.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected final Context mContext;

    /**
     * The rows are copied in, so later changes to the caller's list do not show until update or
     * addDatas is called.
     */
    protected final List<T> mDatas = new ArrayList<T>();

    private final int mLayoutId;

    public CommonAdapter(Context context, List<T> datas, int layoutId) {
        mContext = context;
        mLayoutId = layoutId;
        if (datas != null) {
            mDatas.addAll(datas);
        }
    }

    /**
     * Fills one row; the holder may come from a recycled row, so every view that varies must be
     * set here.
     */
    public abstract void convert(ViewHolder holder, T item, int position);

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mLayoutId, position);
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    /** Replaces the rows. */
    public void update(List<T> datas) {
        // A null list clears the rows rather than failing.
        mDatas.clear();
        if (datas != null) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    /** Appends rows. */
    public void addDatas(List<T> datas) {
        if (datas != null) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    public void clearDatas() {
        mDatas.clear();
        notifyDataSetChanged();
    }
}
