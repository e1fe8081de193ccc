/*
 * RecyclerView holder whose public field is its own item view, cast to ShopRecommendGoodsTwoView.
 */
package com.ralsatix.dyd.adapter.vh;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralsatix.dyd.views.recommend.ShopRecommendGoodsTwoView;

public class ShopRecommendViewTwoViewHolder  extends RecyclerView.ViewHolder {

    public ShopRecommendGoodsTwoView mGoodsTwoView;

    public ShopRecommendViewTwoViewHolder(View itemView) {
        super(itemView);
        // The cast throws ClassCastException if a view of a different class is passed in.
        mGoodsTwoView = (ShopRecommendGoodsTwoView)itemView;
    }
}
