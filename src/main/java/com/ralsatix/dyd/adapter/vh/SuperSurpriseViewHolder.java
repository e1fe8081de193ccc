/*
 * RecyclerView holder exposing its item view as a SuperSurpriseView through one public field.
 */
package com.ralsatix.dyd.adapter.vh;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralsatix.dyd.views.SuperSurpriseView;

public class SuperSurpriseViewHolder extends RecyclerView.ViewHolder{

    public SuperSurpriseView mSurpriseView;
    public SuperSurpriseViewHolder(View itemView) {
        super(itemView);
        // Throws ClassCastException when given any other view class.
        mSurpriseView = (SuperSurpriseView)itemView;
    }
}
