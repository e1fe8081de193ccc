/*
 * RecyclerView holder for a ThreeAdvertisementsView item, keeping the item view in a typed public
 * field.
 */
package com.ralsatix.dyd.adapter.vh.ad;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralsatix.dyd.views.ad.ThreeAdvertisementsView;

public class ThreeAdvertisementView1Holder extends RecyclerView.ViewHolder{

    public ThreeAdvertisementsView mAdvertisementView;

    public ThreeAdvertisementView1Holder(View itemView) {
        super(itemView);
        // A view of another class throws ClassCastException during construction.
        mAdvertisementView = (ThreeAdvertisementsView)itemView;
    }
}
