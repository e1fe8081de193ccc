/*
 * Shows a mixed RecyclerView list of GoodsListItem entries for picking a gift: a header with a
 * cancel button, catalog titles, gift goods rows and a progress row. Each item's getItemType picks
 * both the layout and the holder class in onCreateViewHolder. onBindViewHolder then dispatches on
 * the holder class and casts the item, so an item's type and its concrete class must match. Goods
 * rows map the item's numeric select status onto the status view and report taps to a single
 * OnGiftSelectedItemClickListener. The adapter has no update method and reads the list passed to
 * the constructor on every count and bind.
 */
package com.ralsatix.dyd.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytetor.personal.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralsatix.dyd.applicationclass.GiftsListItemGoods;
import com.ralsatix.dyd.applicationclass.GoodsListItem;
import com.ralsatix.dyd.applicationclass.type.GiftsListItemGoodsTitle;
import com.ralsatix.dyd.util.PriceUtil;
import com.ralsatix.dyd.util.PublicUtil;
import com.ralsatix.dyd.views.GiftSelectedStatusView;

import java.util.List;

public class GiftSelectRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = GiftSelectRecyclerAdapter.class.getSimpleName();
    private List<GoodsListItem> mSelectedGifts;
    private LayoutInflater mInflater;
    private Context mContext;
    private DisplayImageOptions mOptions;
    private OnGiftSelectedItemClickListener mListener;
    private OnGiftSelectedItemClickListener.GiftSelectedAction mAction;
    /**
     * Screen density, read once so that the last row's bottom padding can be converted from dp to
     * pixels.
     */
    private float density;

    public GiftSelectRecyclerAdapter(List<GoodsListItem> selectedGifts, Context context){
        this.mSelectedGifts = selectedGifts;
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        // One placeholder covers loading and missing URIs; resetViewBeforeLoading clears a
        // recycled image before each new load.
        mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.plhd_list_small)
                .showImageForEmptyUri(R.drawable.plhd_list_small)
                .resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true)
                .build();
        density = context.getResources().getDisplayMetrics().density;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View itemView;
        // Each GoodsListItem type gets its own layout and holder, and the same split drives the
        // instanceof checks in onBindViewHolder.
        switch (viewType){
            case GoodsListItem.ITEM_TYPE_HEADER:
                itemView = mInflater.inflate(R.layout.item_gift_select_list_header,parent, false);
                viewHolder = new GiftSelectedHeaderViewHolder(itemView);
                break;
            case GoodsListItem.ITEM_TYPE_CATALOG:
                itemView = mInflater.inflate(R.layout.item_gift_select_fragment_full_goods_title,parent, false);
                viewHolder = new GiftSelectedTitleHolder(itemView);
                break;
            case GoodsListItem.ITEM_TYPE_GOODS:
                itemView = mInflater.inflate(R.layout.item_gift_select_list_goods_info, parent,false);
                viewHolder = new GiftSelectedGoodsViewHolder(itemView);
                break;
            case GoodsListItem.ITEM_TYPE_INIT_PROGRESS:
                itemView = mInflater.inflate(R.layout.select_gift_content_progress_item,parent, false);
                viewHolder = new GiftSelectedProgressViewHolder(itemView);
                break;
        }
        return viewHolder;
    }

    private static class GiftSelectedTitleHolder extends RecyclerView.ViewHolder{
        TextView mTvFullTitle;

        public GiftSelectedTitleHolder(View itemView) {
            super(itemView);
            mTvFullTitle = (TextView) itemView.findViewById(R.id.tv_item_gift_select_fragment_full_goods_title);
        }
    }

    /**
     * The progress row has no views to bind, so onBindViewHolder leaves it untouched.
     */
    private static class GiftSelectedProgressViewHolder extends RecyclerView.ViewHolder{

        public GiftSelectedProgressViewHolder(View itemView) {
            super(itemView);
        }
    }

    private static class GiftSelectedHeaderViewHolder extends RecyclerView.ViewHolder{
        ImageView mmIvCancel;
        public GiftSelectedHeaderViewHolder(View itemView) {
            super(itemView);
            mmIvCancel = (ImageView)itemView.findViewById(R.id.iv_item_gift_selected_cancel);
        }
    }

    private static class GiftSelectedGoodsViewHolder extends RecyclerView.ViewHolder{
        View mmRootView;
        ImageView mmIvGoodsImage;
        TextView mmTvGoodsName;
        TextView mmTvGoodsPrice;
        GiftSelectedStatusView mmStatusView;
        View mmVTopLine;
        TextView mmTvOriginalPrice;
        View mmTvOriginalPriceLabel;
        TextView mmTvQuantity;
        public GiftSelectedGoodsViewHolder(View itemView){
            super(itemView);
            mmRootView = itemView;
            mmIvGoodsImage = (ImageView)itemView.findViewById(R.id.iv_item_gift_selected_goods_image);
            mmTvGoodsName = (TextView)itemView.findViewById(R.id.tv_item_gift_selected_goods_name);
            mmTvGoodsPrice = (TextView)itemView.findViewById(R.id.tv_item_gift_selected_goods_price);
            mmStatusView = (GiftSelectedStatusView)itemView.findViewById(R.id.gss_item_gift_selected_goods_status);
            mmVTopLine = itemView.findViewById(R.id.vw_item_gift_selected_top_line);
            mmTvOriginalPrice = (TextView)itemView.findViewById(R.id.tv_item_gift_selected_goods_original_price);
            mmTvOriginalPriceLabel = itemView.findViewById(R.id.tv_item_gift_selected_goods_original_price_label);
            mmTvQuantity = (TextView)itemView.findViewById(R.id.tv_item_gift_selected_goods_quantity);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The casts below rely on ITEM_TYPE_GOODS items being GiftsListItemGoods and
        // ITEM_TYPE_CATALOG items being GiftsListItemGoodsTitle; any other pairing throws
        // ClassCastException.
        final GoodsListItem itemGoods = mSelectedGifts.get(position);
        if(holder instanceof GiftSelectedGoodsViewHolder){
            onBindGiftSelectedGoodsViewHolder((GiftSelectedGoodsViewHolder) holder, (GiftsListItemGoods)itemGoods, position);
        }
        if(holder instanceof GiftSelectedHeaderViewHolder){
            GiftSelectedHeaderViewHolder viewHolder = (GiftSelectedHeaderViewHolder)holder;
            // Without a listener the cancel button gets no click handler, so a listener set after
            // this bind takes effect only when the header is bound again.
            if(mListener!=null){
                viewHolder.mmIvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The header cancel refers to no item, so the listener receives null as
                        // clickedItem.
                        mListener.onItemButtonClick(OnGiftSelectedItemClickListener.GiftSelectedAction.CANCEL_SELECT, null);
                    }
                });
            }
        }
        if(holder instanceof GiftSelectedTitleHolder){
            onBindGiftSelectedTitleHolder((GiftSelectedTitleHolder)holder, (GiftsListItemGoodsTitle)itemGoods, position);
        }
    }

    private void onBindGiftSelectedTitleHolder(GiftSelectedTitleHolder holder, GiftsListItemGoodsTitle fullTitle, int position) {
        holder.mTvFullTitle.setText(fullTitle.getTitle());
    }

    @Override
    public int getItemCount() {
        return mSelectedGifts.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the item itself; for example, an item returning ITEM_TYPE_GOODS is
        // inflated with the goods info layout.
        return mSelectedGifts.get(position).getItemType();
    }

    public void setOnGiftSelectedItemClickListener(OnGiftSelectedItemClickListener listener){
        mListener = listener;
    }

    public interface OnGiftSelectedItemClickListener{
        /**
         * CANCEL_SELECT comes from the header, CONFIRM_SELECT from tapping a row or a status that
         * is not selected, and CAN_SELECT from tapping the status of a selected row.
         */
        enum GiftSelectedAction{
            CANCEL_SELECT,
            CONFIRM_SELECT,
            CAN_SELECT
        }
        void onItemButtonClick(GiftSelectedAction action, GoodsListItem clickedItem);
    }

    private void onBindGiftSelectedGoodsViewHolder(final GiftSelectedGoodsViewHolder holder, final GiftsListItemGoods itemGoods, int position) {
        ImageLoader.getInstance().displayImage(itemGoods.getSptp(), holder.mmIvGoodsImage, mOptions);
        holder.mmTvGoodsName.setText(PublicUtil.formatText(itemGoods.getSpmc()));
        holder.mmTvGoodsPrice.setText(PriceUtil.formatPrice(itemGoods.getLsj()));

        // show the divider when the previous row is also a goods row
        if(position>0 && mSelectedGifts.get(position-1).getItemType() == GoodsListItem.ITEM_TYPE_GOODS){
            // Position 0 never shows the line, and a goods row directly after the header or a
            // title hides it.
            holder.mmVTopLine.setVisibility(View.VISIBLE);
        }else{
            holder.mmVTopLine.setVisibility(View.GONE);
        }

        // Goods in state 1 are forced to select status 3 and the change is stored on the item
        // itself, not just the view, so the item keeps that status after this bind.
        if(itemGoods.getGoodstate() == 1 && itemGoods.getSelectStatus() != 3){
            itemGoods.setSelectStatus(3);
        }

        // The numeric select status maps 0 to CAN_SELECT, 1 to CHANGE_SELECT, 2 to HAVE_SELECT and
        // 3 to SALE_OUT, and any other value falls back to CAN_SELECT.
        switch (itemGoods.getSelectStatus()){
            case 0:
                holder.mmStatusView.setSelectStatus(GiftSelectedStatusView.SelectStatus.CAN_SELECT);
                break;
            case 1:
                holder.mmStatusView.setSelectStatus(GiftSelectedStatusView.SelectStatus.CHANGE_SELECT);
                break;
            case 2:
                holder.mmStatusView.setSelectStatus(GiftSelectedStatusView.SelectStatus.HAVE_SELECT);
                break;
            case 3:
                holder.mmStatusView.setSelectStatus(GiftSelectedStatusView.SelectStatus.SALE_OUT);
                break;
            default:
                holder.mmStatusView.setSelectStatus(GiftSelectedStatusView.SelectStatus.CAN_SELECT);
                break;
        }
        // Reads the status view at click time: HAVE_SELECT reports CAN_SELECT, and any other
        // status, including SALE_OUT, reports CONFIRM_SELECT.
        holder.mmStatusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener!=null){
                    if(holder.mmStatusView.getSelectStatus() == GiftSelectedStatusView.SelectStatus.HAVE_SELECT){
                        mListener.onItemButtonClick(OnGiftSelectedItemClickListener.GiftSelectedAction.CAN_SELECT, itemGoods);
                    }
                    // This is a separate check, not an else, so it reads the status again after
                    // the first callback returns.
                    if(holder.mmStatusView.getSelectStatus() != GiftSelectedStatusView.SelectStatus.HAVE_SELECT){
                        mListener.onItemButtonClick(OnGiftSelectedItemClickListener.GiftSelectedAction.CONFIRM_SELECT, itemGoods);
                    }
                }
            }
        });

        // Only select status 2 marks the row selected, matching the HAVE_SELECT mapping above.
        switch (itemGoods.getSelectStatus()){
            case 2:
                holder.mmRootView.setSelected(true);
                break;
            default:
                holder.mmRootView.setSelected(false);

        }

        // Both views are hidden first because the holder may be recycled from a row that showed
        // them.
        holder.mmTvOriginalPrice.setVisibility(View.GONE);
        holder.mmTvOriginalPriceLabel.setVisibility(View.GONE);
        // Only a value of exactly 1 shows the struck-through original price and its label.
        if(itemGoods.getShoworiginalprice() == 1){
            holder.mmTvOriginalPrice.setVisibility(View.VISIBLE);
            holder.mmTvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            holder.mmTvOriginalPrice.setVisibility(View.VISIBLE);
            holder.mmTvOriginalPrice.setText(PriceUtil.formatPrice(itemGoods.getOriginal_lsj()));
            holder.mmTvOriginalPriceLabel.setVisibility(View.VISIBLE);
        }

        if(position == getItemCount()-1){
            // The last row gets 8dp of bottom space converted with density, and the int cast drops
            // any fraction: density 2.0 gives 16 pixels, 1.5 gives 12 and 2.625 gives 21.
            holder.mmRootView.setPadding(0,0,0,(int)(8*density));
        }else{
            // Reset because a recycled holder may have been the last row before.
            holder.mmRootView.setPadding(0,0,0,0);
        }
        holder.mmTvQuantity.setText(itemGoods.getGgxh());

        // A row tap reports CONFIRM_SELECT unless the status is already HAVE_SELECT, in which case
        // it does nothing; unlike the status tap, it never reports CAN_SELECT.
        holder.mmRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener!=null){
                    if(holder.mmStatusView.getSelectStatus() !=GiftSelectedStatusView.SelectStatus.HAVE_SELECT){
                        mListener.onItemButtonClick(OnGiftSelectedItemClickListener.GiftSelectedAction.CONFIRM_SELECT, itemGoods);
                    }
                }
            }
        });
    }
}
