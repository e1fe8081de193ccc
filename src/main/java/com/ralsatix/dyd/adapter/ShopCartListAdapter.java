/*
 * Turns a flat list of GoodsListItem entries into RecyclerView rows. Each entry's item type picks
 * the layout and holder in onCreateViewHolder and the bind path in onBindViewHolder. Catalog,
 * goods and sell-out rows are filled from their items, while the other row types only inflate a
 * layout. Goods rows send add, minus and row clicks to listeners given through setters; those
 * listeners may be null and are checked at click time. The catalog lookup methods scan the same
 * list to map between adapter positions and catalogs, for example to find the section header above
 * a scrolled position.
 */
package com.ralsatix.dyd.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cytetor.personal.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralsatix.dyd.applicationclass.CatalogBase;
import com.ralsatix.dyd.applicationclass.GoodsListItem;
import com.ralsatix.dyd.applicationclass.GoodsListItemCartSummary;
import com.ralsatix.dyd.applicationclass.GoodsListItemCatalog;
import com.ralsatix.dyd.applicationclass.GoodsListItemGoods;
import com.ralsatix.dyd.applicationclass.GoodsListItemSellout;
import com.ralsatix.dyd.applicationclass.ShopGoods;
import com.ralsatix.dyd.util.PriceUtil;
import com.ralsatix.dyd.util.PublicUtil;
import com.ralsatix.dyd.util.Reversed;
import com.ralsatix.dyd.util.StatisticsUtil;

import java.util.ArrayList;
import java.util.List;

public class ShopCartListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    private final LayoutInflater mInflater;

    /**
     * Adapter positions are indices into this list. The empty ArrayList is replaced in the
     * constructor by the caller's own list, so later changes on either side are seen by both, and
     * the caller must notify the adapter after changing it.
     */
    private List<GoodsListItem> mListItems = new ArrayList<>();

    private OnListGoodsAmountChangeListener mOnListGoodsAmountChangeListener;

    private HorizontalCatalogAdapter mCatalogAdapter;
    private RecyclerView.OnScrollListener mCatalogScrollListener;
    private DisplayImageOptions options;
    private ShopGoodsListRecomendedFlowAdapter.OnItemClickedListener mOnItemClickedListener;
    private OnListGoodsClickListener mOnListGoodsClickListener;
    /**
     * Set only by the constructor when appendCartSummary is true, and left null otherwise;
     * addCartSummary does not update it.
     */
    private GoodsListItemCartSummary mCartSummary;

    public ShopCartListAdapter(Context context, List<GoodsListItem> listItems) {
        // Delegates with appendCartSummary true, so the caller's list gains a summary item at its
        // end.
        this(context,listItems,true);
    }

    /**
     * Scans from the head and returns the index of the first catalog row whose catalog equals the
     * argument under CatalogBase.equals, or -1 if there is none. For example, with [catalog A,
     * goods, catalog B], asking for B gives 2. The argument must be non-null once any catalog row
     * is reached, since equals is called on it.
     */
    public int getPositionForCatalog(CatalogBase catalog){
        int index = -1;
        for (int i = 0; i < mListItems.size(); i++) {
            GoodsListItem item = mListItems.get(i);
            if(item.getItemType() == GoodsListItem.ITEM_TYPE_CATALOG) {
                GoodsListItemCatalog itemCatalog = (GoodsListItemCatalog) item;
                if(catalog.equals(itemCatalog.getCatalog())){
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    public ShopCartListAdapter(Context context, List<GoodsListItem> listItems, boolean appendCartSummary) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);

        // Stores a reference to the caller's list, not a copy, so the summary appended below also
        // appears in the caller's list, and a null list fails on that add.
        this.mListItems = listItems;
        if(appendCartSummary){
            mCartSummary = new GoodsListItemCartSummary();
            this.mListItems.add(mCartSummary);
        }
        // The placeholder drawable shows while loading and for an empty URI.
        // resetViewBeforeLoading clears a recycled ImageView, so a previous goods picture does not
        // linger, and results are cached in memory and on disk.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_shop_hot_goods)
                .showImageForEmptyUri(R.drawable.default_shop_hot_goods).resetViewBeforeLoading(true).cacheInMemory(true)
                .cacheOnDisk(true).build();

    }

    public void setCatalogScrollListener(RecyclerView.OnScrollListener catalogScrollListener){
        this.mCatalogScrollListener = catalogScrollListener;
    }

    public void setOnListGoodsAmountChangeListener(OnListGoodsAmountChangeListener onListGoodsAmountChangeListener){
        this.mOnListGoodsAmountChangeListener = onListGoodsAmountChangeListener;
    }

    /**
     * Appends a fresh summary item on every call, so two calls give two summary rows. It neither
     * sets mCartSummary nor notifies the adapter.
     */
    public void addCartSummary(){
        mListItems.add(new GoodsListItemCartSummary());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int itemType) {
        RecyclerView.ViewHolder holder = null;

        // Each item type constant must map to the layout whose view ids its holder looks up,
        // because the holder constructors cast the found views.
        switch (itemType) {
            case GoodsListItem.ITEM_TYPE_CATALOG:
                View itemCatalog = mInflater.inflate(R.layout.item_shop_goods_list_catalog_title_v3, parent, false);
                holder = new CatalogViewHolder(itemCatalog);
                break;

            case GoodsListItem.ITEM_TYPE_GOODS:
                View itemGoods = mInflater.inflate(R.layout.item_shop_goods_list_v32, parent, false);
                holder = new GoodsViewHolder(itemGoods);
                break;

            case GoodsListItem.ITEM_TYPE_PROGRESS:
                View itemLoading = mInflater.inflate(R.layout.progress_item, parent, false);
                holder = new ProgressViewHolder(itemLoading );
                break;

            case GoodsListItem.ITEM_TYPE_SELL_OUT:
                View itemSelllout = mInflater.inflate(R.layout.item_shop_goods_list_sellout, parent, false);
                holder = new SellOutMsgViewHolder(itemSelllout);
                break;

            case GoodsListItem.ITEM_TYPE_NO_GOODS:
                View no_goods_for_category = mInflater.inflate(R.layout.item_no_goods_for_category, parent, false);
                holder = new HasNoGoodsViewHolder(no_goods_for_category);
                break;

            // Rows whose item type is the literal 1575 inflate item_agoods_action_mock with a
            // holder that binds nothing.
            case 1575:
                View action_bar_mock = mInflater.inflate(R.layout.item_agoods_action_mock, parent, false);
                holder = new ActionBarViewHolder(action_bar_mock);
                break;

            case GoodsListItem.ITEM_TYPE_BOTTOM_CART_SUMMARY:
                View cart_summary_mock = mInflater.inflate(R.layout.item_bottom_cart_summary_mock, parent, false);
                holder = new BottomCartSummaryViewHolder(cart_summary_mock);
                break;

            default:
                break;

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch is on the holder class created for this position's view type. The casts of
        // mListItems.get(position) therefore rely on each item type matching its item subclass.
        // Progress, no-goods, action-bar and summary rows fall through with nothing to bind.
        if(holder instanceof CatalogTabsViewHolder){

        }else if(holder instanceof CatalogViewHolder){
            CatalogViewHolder catalogViewHolder = (CatalogViewHolder)holder;
            GoodsListItemCatalog item = (GoodsListItemCatalog) mListItems.get(position);
            bindCatalogViewHolder(catalogViewHolder,item.getCatalog());
        }else if (holder instanceof GoodsViewHolder) {
            GoodsViewHolder goodsViewHolder = (GoodsViewHolder) holder;
            GoodsListItemGoods item = (GoodsListItemGoods) mListItems.get(position);
            bindGoodsViewHolder(goodsViewHolder,item.goods);
        } else if (holder instanceof SellOutMsgViewHolder) {
            GoodsListItemSellout item = (GoodsListItemSellout) mListItems.get(position);
            SellOutMsgViewHolder sellOutMsgViewHolder = (SellOutMsgViewHolder) holder;
            bindSellOutMsgViewHolder(sellOutMsgViewHolder, item);
        }
    }

    private void bindCatalogViewHolder(CatalogViewHolder holder,CatalogBase catalog) {
        // A null name is shown as an empty string.
        holder.mTvCatalogName.setText(catalog.getLmmc() == null ? "" : catalog.getLmmc());
    }

    private void bindGoodsViewHolder(GoodsViewHolder holder, final ShopGoods item) {
        // A null goods skips binding entirely, so a recycled holder keeps the text and listeners
        // of whatever it showed before.
        if (null != item) {
            ImageLoader.getInstance().displayImage(item.getSptp(), holder.mIvGoodsImg, options);
            // getSpmc and getGgxh must be non-null, since trim is called on them directly.
            holder.mTvGoodsName.setText(PublicUtil.stringFilter(item.getSpmc().trim()));
            holder.mTvGoodsUnit.setText(item.getGgxh().trim());
            if(item.getIsActivity() == 1){
                SpannableString sp = new SpannableString(PriceUtil.formatPrice(item.getOriginal_lsj()));
                sp.setSpan(new StrikethroughSpan(), 0, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if(item.getSftj() == 1){
            }
            holder.mTvGoodsPrice.setText(PriceUtil.formatPrice(item.getLsj()));

            // A count of 0 hides the minus button, amount and unit with INVISIBLE, which keeps
            // their space so the row does not shift. A count of 3 shows minus, "3" and the unit
            // beside the add button.
            holder.mBtnMinusGoods.setVisibility(item.getSelectedCount() == 0 ? View.INVISIBLE : View.VISIBLE);
            holder.mTvSelectedGoodsAmount.setVisibility(item.getSelectedCount() == 0 ? View.INVISIBLE : View.VISIBLE);
            holder.mTvSelectedGoodsAmount.setText(String.valueOf(item.getSelectedCount()));
            holder.mmTvQtyUnit.setVisibility(item.getSelectedCount() == 0 ? View.INVISIBLE : View.VISIBLE);
            holder.mmTvQtyUnit.setText(item.getJldw());

            // The switch holds only a default branch, so every goodstate gets the same listeners.
            // They are set again on each bind, so a recycled holder's buttons always act on the
            // item captured for the current bind.
            switch (item.getGoodstate()){
                default:
                    holder.mBtnAddGoods.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The statistics event is recorded before the listener check, so it is
                            // counted even when no listener is set.
                            StatisticsUtil.onEvent(mContext, R.string.dyd_event_shop_cart_plus);
                            if(mOnListGoodsAmountChangeListener != null){
                                // The add callback receives the clicked view, while the minus
                                // callback below receives the item's selected count read at click
                                // time.
                                mOnListGoodsAmountChangeListener.onAddAmountChanged(item,v);
                            }
                        }
                    });
                    holder.mBtnMinusGoods.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            StatisticsUtil.onEvent(mContext, R.string.dyd_event_shop_cart_minus);
                            if(mOnListGoodsAmountChangeListener != null){
                                mOnListGoodsAmountChangeListener.onSubAmountChanged(item, item.getSelectedCount());
                            }
                        }
                    });

                    // The whole goods row opens the goods-click path, separate from the add and
                    // minus buttons inside it.
                    holder.mLltGoodList.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            StatisticsUtil.onEvent(mContext, R.string.dyd_event_display_goods_detail);
                            if(mOnListGoodsClickListener != null){
                                mOnListGoodsClickListener.onClick(item);
                            }
                        }
                    });
                    break;
            }


        }
    }

    private void bindSellOutMsgViewHolder(SellOutMsgViewHolder holder, GoodsListItemSellout item) {
        // The holder's TextView is the inflated root view itself, as set in SellOutMsgViewHolder.
        holder.mTvMsg.setText(String.valueOf(item.getMessage()));
    }

    /**
     * Walks backward from the given position to 0 and returns the catalog of the nearest catalog
     * row at or above it, or null if there is none. With [catA, g, g, catB, g], position 2 gives
     * catA, and positions 3 and 4 give catB. A negative start skips the loop and returns null,
     * while a position past the end throws from get.
     */
    public CatalogBase getCatalogForPosition(int fetchNextItemFirstVisiblePosition){
        CatalogBase catalog = null;
        for (int j = fetchNextItemFirstVisiblePosition; j >= 0; j--) {
            if (getItemViewType(j) == GoodsListItem.ITEM_TYPE_CATALOG) {
                GoodsListItemCatalog itemCatalog = (GoodsListItemCatalog) mListItems.get(j);
                catalog = itemCatalog.catalog;
                break;
            }
        }
        return catalog;
    }

    public CatalogBase getFirstCatalog(){
        return getEndpointCatalog(true);
    }

    public CatalogBase getLastCatalog(){
        return getEndpointCatalog(false);
    }

    /**
     * From the head, the list is walked forward; otherwise the Reversed.reversed view is walked.
     * The first catalog met is returned, or null for an empty list or one with no catalog rows.
     * With [catA, g, catB, summary], the first catalog is catA and the last is catB.
     */
    private CatalogBase getEndpointCatalog(boolean isFromHead){
        CatalogBase catalog = null;
        for (GoodsListItem item : isFromHead ? mListItems : Reversed.reversed(mListItems)) {
            if (item.getItemType() == GoodsListItem.ITEM_TYPE_CATALOG) {
                catalog = ((GoodsListItemCatalog) item).getCatalog();
                break;
            }
        }
        return catalog;
    }

    @Override
    public int getItemCount() {
        return mListItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A negative position such as RecyclerView.NO_POSITION (-1) yields -1 instead of indexing
        // the list. Positions at or past the size still throw.
        if (position >= 0)
            return mListItems.get(position).getItemType();
        else
            return -1;
    }

    private boolean mShouldShowPromotionText = true;

    public void setShouldShowPromotionText(boolean shouldShowPromotionText){
        this.mShouldShowPromotionText = shouldShowPromotionText;
    }

    private static class CatalogTabsViewHolder extends RecyclerView.ViewHolder{

        private CatalogTabsViewHolder(View itemView) {
            super(itemView);

        }
    }

    public void setOnListGoodsClickListener(OnListGoodsClickListener onListGoodsClickListener){
        this.mOnListGoodsClickListener = onListGoodsClickListener;
    }

    public void setOnItemClickedListener(ShopGoodsListRecomendedFlowAdapter.OnItemClickedListener onItemClickedListener){
        this.mOnItemClickedListener = onItemClickedListener;
    }

    /**
     * Looks up the name view once at creation, so binds do not repeat findViewById.
     */
    private static class CatalogViewHolder extends RecyclerView.ViewHolder{
        public TextView mTvCatalogName;

        public CatalogViewHolder(View itemView) {
            super(itemView);
            mTvCatalogName = (TextView) itemView.findViewById(R.id.tv_item_shop_goods_list_catalog_name);
        }
    }

    /**
     * Caches every child view that bindGoodsViewHolder touches. The add and minus controls are
     * typed as plain View, so any clickable view in the layout works.
     */
    private static class GoodsViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout mLltGoodList;
        public ImageView mIvGoodsImg;
        public TextView mTvGoodsName;
        public TextView mTvGoodsUnit;
        public TextView mTvGoodsPrice;
        public View mBtnMinusGoods;
        public View mBtnAddGoods;
        public TextView mTvSelectedGoodsAmount;
        public TextView mmTvQtyUnit;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            mIvGoodsImg = (ImageView) itemView.findViewById(R.id.iv_item_shop_goods_pic);
            mLltGoodList = (LinearLayout)itemView.findViewById(R.id.llt_goods_list);
            mTvGoodsName = (TextView) itemView.findViewById(R.id.tv_item_shop_goods_list_item_goods_name);
            mTvGoodsUnit = (TextView) itemView.findViewById(R.id.tv_item_shop_goods_list_item_goods_unit);
            mTvGoodsPrice = (TextView) itemView.findViewById(R.id.tv_item_shop_goods_price);
            mBtnMinusGoods = itemView.findViewById(R.id.ib_item_shop_goods_sub);
            mBtnAddGoods = itemView.findViewById(R.id.ib_item_shop_goods_add);
            mTvSelectedGoodsAmount = (TextView) itemView.findViewById(R.id.tv_item_shop_goods_list_item_goods_selected_amount);
            mmTvQtyUnit = (TextView) itemView.findViewById(R.id.tv_item_shop_goods_list_goods_qty_unit);
        }
    }

    private static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar mProgressBar;

        public ProgressViewHolder(View itemView) {
            super(itemView);
            mProgressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
        }
    }

    private static class SellOutMsgViewHolder extends RecyclerView.ViewHolder{
        public TextView mTvMsg;

        public SellOutMsgViewHolder(View itemView) {
            super(itemView);
            // The sell-out layout's root must itself be a TextView, or this cast fails when the
            // holder is created.
            mTvMsg = (TextView)itemView;
        }
    }

    /**
     * Holds no fields because its layout is static and onBindViewHolder binds nothing for it.
     */
    private static class HasNoGoodsViewHolder extends RecyclerView.ViewHolder{
        public HasNoGoodsViewHolder(View itemView) {
            super(itemView);
        }
    }

    private static class ActionBarViewHolder extends RecyclerView.ViewHolder{
        public ActionBarViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Like the other field-less holders, it only carries the inflated summary layout.
     */
    private static class BottomCartSummaryViewHolder extends RecyclerView.ViewHolder{

        private BottomCartSummaryViewHolder(View itemView) {
            super(itemView);
        }
    }

}
