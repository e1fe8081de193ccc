/*
 * RecyclerView holder for a ThreeAdvertisementsView2 item; its public field is the item view, cast
 * once.
 */
package com.ralsatix.dyd.adapter.vh.ad;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralsatix.dyd.views.ad.ThreeAdvertisementsView2;

public class ThreeAdvertisementView2Holder extends RecyclerView.ViewHolder{

    public ThreeAdvertisementsView2 mAdvertisementView;

    public ThreeAdvertisementView2Holder(View itemView) {
        super(itemView);
        // The item view must be a ThreeAdvertisementsView2, or ClassCastException is thrown.
        mAdvertisementView = (ThreeAdvertisementsView2)itemView;
    }
}
