/*
 * Drives a mixed RecyclerView of member info, goods and a blank footer, where each item's
 * getItemType picks both the layout and the binding. onCreateViewHolder builds the holder for a
 * type and onBindViewHolder casts the item to the matching class, so an item reporting a type must
 * be that class. Listeners and the shop id are plain fields read when rows are bound or clicked.
 */
package com.ralsatix.dyd.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cytetor.personal.R;
import com.ralsatix.dyd.adapter.vh.GoodsViewHolder;
import com.ralsatix.dyd.adapter.vh.MemberInfoViewHolder;
import com.ralsatix.dyd.applicationclass.AbsMemberZoneItem;
import com.ralsatix.dyd.applicationclass.MemberZoneGoodsItem;
import com.ralsatix.dyd.applicationclass.MemberZoneMemberItem;
import com.ralsatix.dyd.applicationclass.ShopGoods;
import com.ralsatix.dyd.manager.IntentManager;

import java.util.List;

public class MemberRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<AbsMemberZoneItem> mItems;
    private String mShopId;

    /**
     * Read once in pixels from a dimension resource and handed to every goods holder as it is
     * created.
     */
    private int mGoodsImageWidth;

    //监听器
    private OnMemberActionListener mOnMemberActionListener;
    private OnListGoodsAmountChangeListenerV32 mOnListGoodsAmountChangeListener;

    public MemberRecyclerAdapter(Context context, List<AbsMemberZoneItem> items) {
        this.mContext = context;
        this.mItems = items;
        mInflater = LayoutInflater.from(mContext);
        mGoodsImageWidth = mContext.getResources().getDimensionPixelSize(R.dimen.goods_list_v_image_width);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        View view;
        // Any type other than these three leaves vh null, so every item must report one of them.
        switch (viewType) {
            // member info
            case AbsMemberZoneItem.ITEM_MEMBER_INFO:
                view = mInflater.inflate(R.layout.item_member_info, parent, false);
                vh = new MemberInfoViewHolder(view);
                break;
            // goods
            case AbsMemberZoneItem.ITEM_GOODS_LIST:
                vh = GoodsViewHolder.createListGoodViewHolder(mInflater, parent, mGoodsImageWidth);
                break;
            // tail
            case AbsMemberZoneItem.ITEM_FOOTER_BLANK:
                view = mInflater.inflate(R.layout.w_member_zone_tail, parent, false);
                vh = new FooterViewHolder(view);
                break;
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // Footer items match neither case and need no binding here.
        switch (viewType) {
            case AbsMemberZoneItem.ITEM_MEMBER_INFO:
                bindMemberInfoViewHolder((MemberInfoViewHolder) holder, (MemberZoneMemberItem) mItems.get(position));
                break;
            case AbsMemberZoneItem.ITEM_GOODS_LIST:
                bindGoodsViewHolder((GoodsViewHolder) holder, ((MemberZoneGoodsItem) mItems.get(position)).getMemberGoods());
                break;
        }
    }

    private void bindMemberInfoViewHolder(MemberInfoViewHolder holder, MemberZoneMemberItem memberZoneMemberItem) {
        holder.bindMemberInfoViewData(mContext, memberZoneMemberItem);
        holder.bindAction(mOnMemberActionListener);
    }

    private void bindGoodsViewHolder(GoodsViewHolder holder, final ShopGoods item) {
        holder.bindGoodViewData(item, mContext);
        // A tap on a goods row calls goItemDetailActivity with the current mShopId plus the goods'
        // getSpid and getHdlx.
        holder.bindGoodsViewItemAction(item, new ShopGoodsAdapterV32.OnHomeGoodsListItemClickedListener() {
            @Override
            public void onItemClicked(View itemView, ShopGoods item) {
                IntentManager.getInstance().goItemDetailActivity(mContext, mShopId, item.getSpid(), item.getHdlx());
            }
        });
        holder.bindGoodsViewAmountAction(this, item, mOnListGoodsAmountChangeListener);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * The click handler reads this field at click time, so a later call still affects rows already
     * bound; until then it is null.
     */
    public void setShopId(String shopId) {
        this.mShopId = shopId;
    }

    /**
     * The listener is passed to holders at bind time, so rows bound before this call keep the old
     * one until rebound.
     */
    public void setOnListGoodsAmountChangeListener(OnListGoodsAmountChangeListenerV32 onListGoodsAmountChangeListener) {
        this.mOnListGoodsAmountChangeListener = onListGoodsAmountChangeListener;
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    public void setOnMemberActionListener(OnMemberActionListener mOnMemberActionListener) {
        this.mOnMemberActionListener = mOnMemberActionListener;
    }

    @Override
    public int getItemViewType(int position) {
        AbsMemberZoneItem item = mItems.get(position);
        return item.getItemType();
    }


    /**
     * Handed to the member info holder on each bind; the holder decides when each method is
     * called.
     */
    public interface OnMemberActionListener {
        void onLogin();

        void onMemberCharge();
    }

}
