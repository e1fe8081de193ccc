/*
 * RecyclerView holder that stores its item view, cast to SingleAdvertisementView, in a public
 * field for binding.
 */
package com.ralsatix.dyd.adapter.vh.ad;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralsatix.dyd.views.ad.SingleAdvertisementView;

public class SingleAdvertisementViewHolder extends RecyclerView.ViewHolder{

    public SingleAdvertisementView mAdvertisementView;

    public SingleAdvertisementViewHolder(View itemView) {
        super(itemView);
        // Any other view class throws ClassCastException here.
        mAdvertisementView = (SingleAdvertisementView)itemView;
    }
}
