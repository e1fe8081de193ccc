/*
 * Lists catalogs as name labels, marks one as selected and passes taps to a listener. The selected
 * index is shared state: it is set from outside with setLastSelectIndex or by a tap, and each
 * change redraws every row so that only the label at that index shows as selected.
 */
package com.ralsatix.dyd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cytetor.personal.R;
import com.ralsatix.dyd.applicationclass.CatalogBase;

import java.util.List;

/**
 * Catalog grid of the floating catalog popup. The catalog at the last selected index is marked,
 * and a tap reports the catalog and its index.
 */
public class PopFloatCatalogAdapter extends BaseAdapter {

    private static final String TAG = "PopFloatCatalogAdapter";
    private List<CatalogBase> mCatalogList;
    private LayoutInflater mInflater;
    /**
     * -1 means no catalog is marked, since no position equals it.
     */
    private int mLastSelectIndex = -1;
    private OnCatalogItemClickedListener mOnCatalogItemClickedListener;

    public PopFloatCatalogAdapter(Context context, List<CatalogBase> catalogList) {
        mCatalogList = catalogList;
        mInflater = LayoutInflater.from(context);
    }

    public void setLastSelectIndex(int lastSelectIndex) {
        mLastSelectIndex = lastSelectIndex;
        // Redraws every row so the old selection is cleared and the new one is marked.
        notifyDataSetChanged();
    }

    public void setOnCatalogItemClickedListener(OnCatalogItemClickedListener listener) {
        mOnCatalogItemClickedListener = listener;
    }

    @Override
    public int getCount() {
        return mCatalogList == null ? 0 : mCatalogList.size();
    }

    @Override
    public CatalogBase getItem(int position) {
        return mCatalogList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_horizontal_catalog_item, parent, false);
        }
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_horizontal_catalog_item_name);
        final CatalogBase catalog = getItem(position);
        tvName.setText(catalog.getLmdmc());
        // Recycled rows keep their old selected state, so it is set on every bind, both to true
        // and to false.
        tvName.setSelected(position == mLastSelectIndex);
        // A new listener is set on each bind and captures this row's position and catalog, so a
        // recycled label reports the item it now shows; e.g. tapping position 2 sets the index to
        // 2, redraws, then reports catalog 2 with 2.
        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLastSelectIndex = position;
                notifyDataSetChanged();
                if (mOnCatalogItemClickedListener != null) {
                    mOnCatalogItemClickedListener.onCatalogItemClicked(catalog, position);
                }
            }
        });
        return convertView;
    }

    public interface OnCatalogItemClickedListener {
        void onCatalogItemClicked(CatalogBase catalog, int position);
    }
}
