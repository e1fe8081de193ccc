/*
 * RecyclerView holder that keeps its item view typed as a ShopRecommendGoodsFourView for binding.
 */
package com.ralsatix.dyd.adapter.vh;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralsatix.dyd.views.recommend.ShopRecommendGoodsFourView;

public class ShopRecommendViewFourViewHolder extends RecyclerView.ViewHolder {

    public ShopRecommendGoodsFourView mGoodsSingleView;

    public ShopRecommendViewFourViewHolder(View itemView) {
        super(itemView);
        // Any other view class passed here throws ClassCastException at construction.
        mGoodsSingleView = (ShopRecommendGoodsFourView)itemView;
    }
}
