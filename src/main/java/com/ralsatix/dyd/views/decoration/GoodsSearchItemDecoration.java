/*
 * Adds spacing only to recommended-goods items in the search list, alternating left and right by
 * each item's distance from the adapter's first goods position; other items and lists with no
 * goods position keep the offsets passed in.
 */
package com.ralsatix.dyd.views.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralsatix.dyd.adapter.GoodsSearchAdapter;
import com.ralsatix.dyd.applicationclass.GoodsSearchListItem;

/**
 * 搜索详情商品ItemDecoration
 */

public class GoodsSearchItemDecoration extends RecyclerView.ItemDecoration {
    int mSpace;

    public GoodsSearchItemDecoration(int space){
        mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Assumes the RecyclerView's adapter is a GoodsSearchAdapter; any other adapter makes this
        // cast throw.
        GoodsSearchAdapter adapter = (GoodsSearchAdapter) parent.getAdapter();
        int position = parent.getChildAdapterPosition(view);
        int type = adapter.getItemViewType(position);
        int firstGoodsPosition = adapter.getFirstGoodsPosition();

        //first check the type
        if (firstGoodsPosition >= 0 && type == GoodsSearchListItem.ITEM_TYPE_RECOMMEND_GOODS) {
            int offset = position - firstGoodsPosition;
            // With mSpace 30, an even offset gets left 30 and right 10, an odd one left 10 and
            // right 30, and both get top 20 (30 * 2 / 3).
            if (offset % 2 == 0) {
                outRect.left = mSpace;
                outRect.right = mSpace / 3;
            } else {
                outRect.left = mSpace / 3;
                outRect.right = mSpace;
            }
            outRect.top = mSpace * 2 / 3;
        }
    }
}
