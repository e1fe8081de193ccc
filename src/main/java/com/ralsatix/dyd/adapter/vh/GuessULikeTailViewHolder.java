/*
 * Holds the tail row of a list, keeping the "try more" view found in the item view.
 */
package com.ralsatix.dyd.adapter.vh;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cytetor.personal.R;

public class GuessULikeTailViewHolder extends RecyclerView.ViewHolder {
    public View mVMore;

    public GuessULikeTailViewHolder(View itemView) {
        super(itemView);
        mVMore = itemView.findViewById(R.id.tv_try_more);
    }
}
