/*
 * Binds a list of ShopGoods in one of two looks chosen by promotionType: 1 gives a limited-time
 * row built on PromotionGoodsViewHolder, and any other value gives a grid cell from
 * GoodsViewHolder. Both binders open the item detail screen on tap and wire the amount controls to
 * the caller's shop ID and listener. The adapter has a single view type and onBindViewHolder casts
 * holders by the same flag, so promotionType must be set before holders are created and not
 * changed afterwards.
 */
package com.ralsatix.dyd.adapter;

import android.content.Context;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cytetor.personal.R;
import com.ralsatix.dyd.adapter.vh.GoodsViewHolder;
import com.ralsatix.dyd.adapter.vh.PromotionGoodsViewHolder;
import com.ralsatix.dyd.applicationclass.ShopGoods;
import com.ralsatix.dyd.manager.IntentManager;
import com.ralsatix.dyd.util.DisplayUtil;

import java.util.List;

public class PromotionListRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Defaults to 0, which selects the grid look.
     */
    private int promotionType;
    private Context mContext;
    private List<ShopGoods> mItems;
    private LayoutInflater mInflater;
    /**
     * Image width for grid cells, computed once from the screen size in the constructor.
     */
    private int mGoodsImageWidth;
    /**
     * Passed to the detail screen and the order actions; null until setShopId is called.
     */
    private String mShopId;

    private OnListGoodsAmountChangeListenerV32 mOnListGoodsAmountChangeListener;

    public PromotionListRecyclerAdapter(Context context, List<ShopGoods> objects) {
        mContext = context;
        mItems = objects;
        mInflater = LayoutInflater.from(mContext);

        Point screenSize = DisplayUtil.getScreenSize();
        int width = screenSize.x / 2;
        int px = (int) mContext.getResources().getDimension(R.dimen.home_item_margin_3);
        int whiteMarginWidth = mContext.getResources().getDimensionPixelOffset(R.dimen.home_goods_border_width);
        // Half the screen width, less half the item margin and the white border width. For
        // example, a 1080px screen, a 20px margin and a 4px border give 540 - 10 - 4 = 526px.
        mGoodsImageWidth = width - px / 2 - whiteMarginWidth;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View itemView;
        if (promotionType == 1) {
            itemView = mInflater.inflate(R.layout.w_limit_time_goods_item_list, parent, false);
            // Only promotion rows are inflated here; grid cells are built by GoodsViewHolder's own
            // factory.
            holder = new PromotionGoodsViewHolder(itemView);
        } else {
            // Grid cells get the precomputed image width.
            holder = GoodsViewHolder.createGridGoodViewHolder(mInflater, parent, mGoodsImageWidth);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (promotionType == 1) {
            // This cast matches the holder type only if promotionType has the same value it had
            // when the holder was created.
            bindPromotionGoodsViewHolder((PromotionGoodsViewHolder) holder, mItems.get(position));
        } else {
            bindGoodsViewHolder((GoodsViewHolder) holder, mItems.get(position));
        }
    }

    /**
     * 限时购商品列表
     *
     * @param holder
     * @param item
     */
    private void bindPromotionGoodsViewHolder(PromotionGoodsViewHolder holder, ShopGoods item) {
        holder.bindPromotionViewData(mContext, item);
        //item action
        holder.bindGoodsViewAction(item, new ShopGoodsAdapterV32.OnHomeGoodsListItemClickedListener() {
            @Override
            public void onItemClicked(View v, ShopGoods shopGoods) {
                // The detail screen opens with the shop ID plus the goods' getSpid and getHdlx
                // values.
                IntentManager.getInstance().goItemDetailActivity(mContext, mShopId, shopGoods.getSpid(), shopGoods.getHdlx());
            }
        });
        //remind action
        holder.bindRemindAction(mContext, item);
        //加减 amount action
        holder.bindOrderAction(mContext, item, mShopId, mOnListGoodsAmountChangeListener);
    }

    /**
     * 普通商品网格项
     *
     * @param holder
     * @param item
     */
    private void bindGoodsViewHolder(GoodsViewHolder holder, ShopGoods item) {
        holder.bindGoodViewData(item, mContext);
        holder.bindGoodsViewItemAction(item, new ShopGoodsAdapterV32.OnHomeGoodsListItemClickedListener() {
            @Override
            public void onItemClicked(View v, ShopGoods shopGoods) {
                IntentManager.getInstance().goItemDetailActivity(mContext, mShopId, shopGoods.getSpid(), shopGoods.getHdlx());
            }
        });
        // The adapter itself is passed along with the item and the amount listener.
        holder.bindGoodsViewAmountAction(this,item,mOnListGoodsAmountChangeListener);
    }


    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void setPromotionType(int promotionType) {
        this.promotionType = promotionType;
    }


    public void setShopId(String shopId) {
        this.mShopId = shopId;
    }

    public void setOnListGoodsAmountChangeListener(OnListGoodsAmountChangeListenerV32 onListGoodsAmountChangeListener) {
        this.mOnListGoodsAmountChangeListener = onListGoodsAmountChangeListener;
    }

}
