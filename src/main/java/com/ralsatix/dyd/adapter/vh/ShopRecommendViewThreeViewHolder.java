/*
 * RecyclerView holder giving typed access to a ShopRecommendGoodsThreeView item view through one
 * public field.
 */
package com.ralsatix.dyd.adapter.vh;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralsatix.dyd.views.recommend.ShopRecommendGoodsThreeView;

public class ShopRecommendViewThreeViewHolder extends RecyclerView.ViewHolder {

    public ShopRecommendGoodsThreeView mGoodsThreeView;

    public ShopRecommendViewThreeViewHolder(View itemView) {
        super(itemView);
        // Holder field and item view are the same object; a mismatched view class fails here with
        // ClassCastException.
        mGoodsThreeView = (ShopRecommendGoodsThreeView)itemView;
    }
}
