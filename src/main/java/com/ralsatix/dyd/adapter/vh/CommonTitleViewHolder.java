/*
 * Looks up a section header's title text, right arrow image and "more" text once, when the holder
 * is created, so binding code can set them without repeated view lookups.
 */
package com.ralsatix.dyd.adapter.vh;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytetor.personal.R;

public class CommonTitleViewHolder extends RecyclerView.ViewHolder {
    public TextView mTvTitle;
    public ImageView mIvRightArrow;
    public TextView mTvMore;

    public CommonTitleViewHolder(View itemView) {
        super(itemView);
        mTvTitle = (TextView) itemView.findViewById(R.id.tv_guess_title_label);
        mIvRightArrow = (ImageView) itemView.findViewById(R.id.iv_arrow_right);
        mTvMore = (TextView) itemView.findViewById(R.id.tv_guess_more);
    }
}
