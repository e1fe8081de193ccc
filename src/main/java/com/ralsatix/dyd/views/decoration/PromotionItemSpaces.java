/*
 * Spaces the items of the home promotion list. A PromotionGoodsViewHolder gets only a bottom gap
 * of home_item_margin_3, while any other holder gets half that margin on one side, alternating
 * left and right by the parity of its adapter position, and half of it at the bottom. The margin
 * is read from resources on each call and kept in mMargin.
 */
package com.ralsatix.dyd.views.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cytetor.personal.R;
import com.ralsatix.dyd.adapter.vh.PromotionGoodsViewHolder;

/**
 * 这个是首页的推广样式的间距
 */
public class PromotionItemSpaces extends RecyclerView.ItemDecoration {


    private static final String TAG = "PromotionItemSpaces";
    private int mColumnCount;
    private Context mContext;
    private int mMargin;

    public PromotionItemSpaces(Context context, int columnCount) {
        this.mContext = context;
        this.mColumnCount = columnCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        RecyclerView.ViewHolder viewHolder = parent.getChildViewHolder(view);

        if(viewHolder instanceof PromotionGoodsViewHolder){//商品

            mMargin =  (int)mContext.getResources().getDimension(R.dimen
                    .home_item_margin_3);

            outRect.set(0, 0, 0, mMargin);

        }else {

            mMargin =  (int)mContext.getResources().getDimension(R.dimen
                    .home_item_margin_3);
            outRect.set(mMargin, mMargin, mMargin, mMargin);

            // The offset is counted from position 0, so the parity is that of the adapter position
            // itself.
            int firstGoodsPostion = 0;

            int position = parent.getChildAdapterPosition(view);

            int offSet = position - firstGoodsPostion;
            // With a margin of 12, even positions get left 0 and right 6, odd positions get left 6
            // and right 0, and both get top 0 and bottom 6.
            if (offSet % 2 == 0) {
                outRect.left = 0;
                outRect.right = mMargin / 2;
            } else {
                outRect.left = mMargin / 2;
                outRect.right = 0;
            }
            outRect.top = 0;
            outRect.bottom = mMargin / 2;
        }

    }

}
