/*
 * Wraps a HomeMergeView that is itself the item view, so binding code can reach it without a
 * lookup.
 */
package com.ralsatix.dyd.adapter.vh;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralsatix.dyd.views.ad.HomeMergeView;

public class HomeMergeViewHolder extends RecyclerView.ViewHolder {
    public HomeMergeView mHomeMergeView;

    public HomeMergeViewHolder(View itemView) {
        super(itemView);
        // The cast requires the inflated item view to be a HomeMergeView; any other view type
        // throws ClassCastException.
        mHomeMergeView = (HomeMergeView) itemView;
    }
}
