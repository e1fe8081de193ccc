/*
 * Shows a horizontal RecyclerView strip of catalog tabs, each a text label, and tracks one
 * selected position. Binding marks only the tab at that position as selected, so the highlight
 * moves whenever the position changes. A tap first updates the selected position, which refreshes
 * the whole list. It then tells the registered OnTabItemClickListener which catalog and position
 * were chosen. getCatalogById searches the same list for a catalog whose getLmxh value matches.
 */
package com.ralsatix.dyd.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytetor.lib.base.logger.XXLog;
import com.cytetor.personal.R;
import com.ralsatix.dyd.applicationclass.CatalogBase;

import java.util.ArrayList;
import java.util.List;

public class HorizontalCatalogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "CatalogAdapter";
    /**
     * The initial empty list is replaced by the constructor argument, which is kept by reference.
     */
    private List<CatalogBase> mCatalogList = new ArrayList<CatalogBase>();
    private LayoutInflater mInflater;
    private Context mContext;

    private OnTabItemClickListener mOnTabItemClickListener;

    /**
     * Starts at 0, so the first tab shows as selected before any tap. Any int is accepted, and a
     * value outside the list leaves no tab selected.
     */
    private int mLastSelectedPosition = 0;

    public HorizontalCatalogAdapter(Context context, List<CatalogBase> catalogBaseList) {
        mCatalogList = catalogBaseList;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.item_horizontal_catalog_item, parent, false);
        return new CatalogViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final CatalogBase catalog = mCatalogList.get(position);

        if (holder instanceof CatalogViewHolder) {
            ((CatalogViewHolder) holder).mTvCatalogName.setText(catalog.getLmdmc());


            ((CatalogViewHolder) holder).mTvCatalogName.setSelected(position == mLastSelectedPosition);

            // The click listener is attached only if one is registered at bind time. It must be
            // registered before the tabs bind, or tabs bound earlier stay unclickable until
            // rebound.
            if (mOnTabItemClickListener != null) {
                ((CatalogViewHolder) holder).mTvCatalogName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //修改选择位置
                        setLastSelectedPosition(position);
                        //回调具体的点击事件
                        mOnTabItemClickListener.onTabItemClicked(catalog, position);
                    }
                });
            }
        }
    }


    public int getLastSelectedPosition() {
        return mLastSelectedPosition;
    }

    public void setLastSelectedPosition(int lastSelectedPosition) {

        XXLog.d(TAG, "setLastSelectedPosition: " + lastSelectedPosition);
        mLastSelectedPosition = lastSelectedPosition;

        // Rebinds every tab, so the previous tab drops its selected state and the new one gains
        // it.
        notifyDataSetChanged();
    }

    public void setOnTabItemClickListener(OnTabItemClickListener onTabItemClickListener) {
        mOnTabItemClickListener = onTabItemClickListener;
    }

    @Override
    public int getItemCount() {
        return mCatalogList.size();
    }

    /**
     * Holds the label view, the only child that binding touches.
     */
    private static class CatalogViewHolder extends RecyclerView.ViewHolder {

        private TextView mTvCatalogName;

        private CatalogViewHolder(View itemView) {
            super(itemView);

            mTvCatalogName = (TextView) itemView.findViewById(R.id.tv_horizontal_catalog_item_name);
        }
    }

    public interface OnTabItemClickListener {
        /**
         * Called after the selection has already moved to the tapped tab.
         */
        void onTabItemClicked(CatalogBase catalog, int position);
    }


    /**
     * 通过目录id获取目录信息
     */
    public CatalogBase getCatalogById(String catalogId) {
        // Linear scan returning the first catalog whose getLmxh equals catalogId, or null when
        // none matches. catalogId must not be null, since equals is called on it.
        for (CatalogBase catalog : mCatalogList) {
            if (catalogId.equals(catalog.getLmxh())) {
                return catalog;
            }
        }
        return null;
    }

}
