/*
 * RecyclerView holder giving binding code a FourAdvertisementView reference to its own item view.
 */
package com.ralsatix.dyd.adapter.vh.ad;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralsatix.dyd.views.ad.FourAdvertisementView;

public class FourAdvertisementViewHolder extends RecyclerView.ViewHolder{

    public FourAdvertisementView mAdvertisementView;

    public FourAdvertisementViewHolder(View itemView) {
        super(itemView);
        // Construction fails with ClassCastException unless the view is that class.
        mAdvertisementView = (FourAdvertisementView)itemView;
    }
}
