package com.ralsatix.dyd.views.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cytetor.personal.R;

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
        // Case order does not affect matching. The 1002, 1102 and 1202 cases below default are
        // still reached by their own labels.
        switch (viewType) {
            case 1:
            case 2:
            case 600:
            case 601:
            case 602:
            case 603:
            case 604:
            case 701:
            case 1000:
            case 1401:
            case 1402:

                // These types get no offsets from here.
                break;
            case 3:
            case 4:
            case 8:
            case 500:
            case 501:
            case 502:
            case 503:
            case 801:
                // mMargin is a field shared across calls, and each branch stores its own value
                // before reading it.
                mMargin = (int) mContext.getResources().getDimension(R.dimen
                        .home_item_margin_10);
                outRect.set(0, mMargin, 0, 0);
                break;

            case 702:
                mMargin = (int) mContext.getResources().getDimension(R.dimen
                        .home_item_margin_3);
                // There is no break here, so 702 falls into default and the four full margins are
                // replaced by halves of margin_3.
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

                if (viewType == 703) {
                    // 判断是否需要设置ItemView的高度大些
                    if (mTryLuckyHeight <= 0) {
                        mTryLuckyHeight = parent.getContext().getResources().getDimensionPixelOffset(R.dimen.home_order_try_lucky_height);
                    }
                    if (mIsHasExtraSpace) {
                        // Only type 703 gets the extra bottom space, and only while it is enabled.
                        outRect.bottom += mTryLuckyHeight;
                    }
                }

                break;

            case 1002:
            case 1102:
            case 1202:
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
