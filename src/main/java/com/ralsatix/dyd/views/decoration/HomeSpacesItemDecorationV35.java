package com.ralsatix.dyd.views.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cytetor.personal.R;
import com.ralsatix.dyd.applicationclass.AbsHomeItem;

/**
 * 首页ItemDecoration,item的间距
 */
public class HomeSpacesItemDecorationV35 extends RecyclerView.ItemDecoration {
    private static final String TAG = "HomeSpacesItemDecorationV35";
    private int mColumnCount;
    private Context mContext;
    private int mMargin;
    private int mTryLuckyHeight;
    private boolean mIsHasExtraSpace = false;

    public HomeSpacesItemDecorationV35(Context context, int columnCount) {
        this.mContext = context;
        this.mColumnCount = columnCount;

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.ViewHolder viewHolder = parent.getChildViewHolder(view);
        int viewType = viewHolder.getItemViewType();
        // Case order does not affect matching. The three goods list item cases below default are
        // still reached by their own labels.
        switch (viewType) {
            case AbsHomeItem.ITEM_BANNER:
            case AbsHomeItem.ITEM_FUNCTION:
            case AbsHomeItem.ITEM_GOODS_SHOP_RECO_TITLE:
            case AbsHomeItem.ITEM_GOODS_SHOP_RECO_1:
            case AbsHomeItem.ITEM_GOODS_SHOP_RECO_2:
            case AbsHomeItem.ITEM_GOODS_SHOP_RECO_3:
            case AbsHomeItem.ITEM_GOODS_SHOP_RECO_4:
            case AbsHomeItem.ITEM_GOODS_LIST_TITLE:
            case AbsHomeItem.ITEM_PROMOTION_TITLE:
            case AbsHomeItem.ITEM_COMMON_TITLE:
            case AbsHomeItem.ITEM_NOMAL_TITLE:

                // These types get no offsets from here.
                break;
            case AbsHomeItem.ITEM_SUPER_SURPRISE:
            case AbsHomeItem.ITEM_GROUP:
            case AbsHomeItem.ITEM_TIME_LINE:
            case AbsHomeItem.ITEM_AD_LINE:
            case AbsHomeItem.ITEM_AD_T_111:
            case AbsHomeItem.ITEM_AD_T_EQ_1:
            case AbsHomeItem.ITEM_AD_T_FOUR:
            case AbsHomeItem.ITEM_MERGE:
                // mMargin is a field shared across calls, and each branch stores its own value
                // before reading it.
                mMargin = (int) mContext.getResources().getDimension(R.dimen
                        .home_item_margin_10);
                outRect.set(0, mMargin, 0, 0);
                break;

            case AbsHomeItem.ITEM_GOODS_LIST_ITEM:
                mMargin = (int) mContext.getResources().getDimension(R.dimen
                        .home_item_margin_3);
                // There is no break here, so a goods list item falls into default and the four full
                // margins are replaced by halves of margin_3.
                outRect.set(mMargin, mMargin, mMargin, mMargin);
                // 继续执行default的设置

            default:

                // These offsets are halves of margin_3.
                mMargin = (int) mContext.getResources().getDimension(R.dimen
                        .home_item_margin_3);
                outRect.left = mMargin / 2;
                outRect.right = mMargin / 2;
                outRect.top = mMargin / 2;
                outRect.bottom = mMargin / 2;

                if (viewType == AbsHomeItem.ITEM_GOODS_LIST_TAIL) {
                    // 判断是否需要设置ItemView的高度大些
                    if (mTryLuckyHeight <= 0) {
                        mTryLuckyHeight = parent.getContext().getResources().getDimensionPixelOffset(R.dimen.home_order_try_lucky_height);
                    }
                    if (mIsHasExtraSpace) {
                        // Only the goods list tail gets the extra bottom space, and only while it is
                        // enabled.
                        outRect.bottom += mTryLuckyHeight;
                    }
                }

                break;

            case AbsHomeItem.ITEM_LIMIT_TIME_GOODS_LIST_ITEM:
            case AbsHomeItem.ITEM_SECKILL_GOODS_LIST_ITEM:
            case AbsHomeItem.ITEM_GROUP_PURCHASE_GOODS_LIST_ITEM:
                mMargin = (int) mContext.getResources().getDimension(R.dimen
                        .home_item_margin_3);
                outRect.set(0, mMargin, 0, 0);
                break;
        }
    }

    public void setIsHasExtraSpace(boolean isHasExtraSpace) {
        mIsHasExtraSpace = isHasExtraSpace;
    }


    private boolean isLastRow(int count, int position) {
        boolean isLastRow = true;
        //一共多少line需要显示
        int line = count / mColumnCount;
        if (line > position / mColumnCount) {
            isLastRow = false;
        }

        return isLastRow;
    }

}
