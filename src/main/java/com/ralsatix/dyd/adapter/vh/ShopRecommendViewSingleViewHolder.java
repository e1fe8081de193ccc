/*
 * RecyclerView holder that exposes its item view as a ShopRecommendGoodsSingleView, so binding
 * code needs no cast.
 */
package com.ralsatix.dyd.adapter.vh;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralsatix.dyd.views.recommend.ShopRecommendGoodsSingleView;

public class ShopRecommendViewSingleViewHolder extends RecyclerView.ViewHolder {

    public ShopRecommendGoodsSingleView mGoodsSingleView;

    public ShopRecommendViewSingleViewHolder(View itemView) {
        super(itemView);
        // The item view must be that class, or ClassCastException is thrown.
        mGoodsSingleView = (ShopRecommendGoodsSingleView)itemView;
    }
}
