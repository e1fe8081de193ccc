/*
 * Sets the offsets of goods items in the home list, counting each item's offset from the adapter's
 * first goods position. In a GridLayoutManager the items get half spacing, with left and right
 * swapped by the parity of the offset; in any other layout manager they get only a 1dp bottom gap.
 * The item judged to be in the last row gets the full space below it, plus the cached try-lucky
 * height while setIsHasExtraSpace(true) is in force.
 */
package com.ralsatix.dyd.views.decoration;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cytetor.lib.base.utils.Utils;
import com.cytetor.personal.R;
import com.ralsatix.dyd.adapter.ShopGoodsAdapterV32;
import com.ralsatix.dyd.applicationclass.GoodsListItem;

/**
 * 首页界面的ItemDecoration，
 * 用来控制商品界面的item的实际大小
 **/

public class HomeSpacesItemDecoration extends RecyclerView.ItemDecoration {

    private static final String TAG = "ItemDecoration";
    private final int mSpace;
    /**
     * Only used by isLastRow for grid layouts.
     */
    private final int mColumnCount;
    /**
     * Read lazily on the first last-row item; zero or less means it has not been loaded yet.
     */
    private int mTryLuckyHeight;
    private boolean mIsHasExtraSpace = false;

    public HomeSpacesItemDecoration(int columnCount, int space) {
        this.mSpace = space;
        this.mColumnCount = columnCount;
    }

    /**
     * Only goods items (ITEM_TYPE_GOODS) get offsets. Everything else is left as passed in, and so
     * is the whole list when there is no goods position.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        ShopGoodsAdapterV32 adapter = (ShopGoodsAdapterV32) parent.getAdapter();
        int firstGoodsPostion = adapter.getFirstGoodsPostion();
        if (firstGoodsPostion >= 0) {
            int childAdapterPosition = parent.getChildAdapterPosition(view);
            int viewType = adapter.getItemViewType(childAdapterPosition);
            // 商品item
            if (viewType == GoodsListItem.ITEM_TYPE_GOODS) {
                //先计算相对偏移位置
                int offSet = childAdapterPosition - firstGoodsPostion;

                //是否为grid布局
                boolean isGrid = parent.getLayoutManager() instanceof GridLayoutManager;

                //先设置四个方向的边距
                outRect.set(mSpace, mSpace, mSpace, mSpace);
                //左右开始设置空间
                if (isGrid) {
                    // With mSpace 20, an even offset gets left 0 and right 10, an odd one left 10
                    // and right 0, and both get 10 above and below.
                    if (offSet % 2 == 0) {
                        outRect.left = 0;
                        outRect.right = mSpace / 2;
                    } else {
                        outRect.left = mSpace / 2;
                        outRect.right = 0;
                    }

                    outRect.top = mSpace / 2;
                    outRect.bottom = mSpace / 2;
                } else {
                    // Outside a grid all four sides are replaced, leaving only a 1dp gap at the
                    // bottom.
                    outRect.set(0, 0, 0, Utils.dip2px(parent.getContext(), 1.0F));
                }

                //商品数量
                int itemCount = adapter.getItemCount() - firstGoodsPostion - 1;

                boolean lastRow = isLastRow(itemCount, offSet, isGrid);
                if (lastRow) {
                    if (mTryLuckyHeight <= 0) {
                        mTryLuckyHeight = parent.getContext().getResources().getDimensionPixelOffset(R.dimen.home_order_try_lucky_height);
                    }

                    // Overrides the half or 1dp bottom set above, so the last row always gets the
                    // full space.
                    outRect.bottom = mSpace;
                    if (mIsHasExtraSpace) {
                        //底部额外留出空间
                        outRect.bottom += mTryLuckyHeight;
                    }
                }
            }
        }
    }

    public void setIsHasExtraSpace(boolean isHasExtraSpace) {
        mIsHasExtraSpace = isHasExtraSpace;
    }

    /**
     * 判断是否为最后一排布局
     *
     * @param count    需要布局的item的总数量，此时目前用网格布局，所以需要计算需要展示的网格line高度
     * @param position 需要布局的item的当前位置座标
     */
    private boolean isLastRow(int count, int position, boolean isGrid) {
        // In a grid with 2 columns and count 7 there are 3 full lines, so offsets 6 and 7 (row 3)
        // are last while offset 5 (row 2) is not; in a list only offsets of at least count, here
        // 7, count as last.
        boolean isLastRow = true;
        if (isGrid) {
            //一共多少line需要显示
            int line = count / mColumnCount;
            if (line > position / mColumnCount) {
                isLastRow = false;
            }
        } else {
            if (count > position) {
                isLastRow = false;
            }
        }
        return isLastRow;
    }
}
