/*
 * RecyclerView holder that keeps its item view typed as a CustomTimeLineView.
 */
package com.ralsatix.dyd.adapter.vh;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralsatix.dyd.views.timeline.CustomTimeLineView;

public class TimeLineViewHolder extends RecyclerView.ViewHolder{

    public CustomTimeLineView mTimeLineView;
    public TimeLineViewHolder(View itemView) {
        super(itemView);
        // The passed view itself is stored; a view of another class throws ClassCastException.
        mTimeLineView = (CustomTimeLineView)itemView;
    }
}
