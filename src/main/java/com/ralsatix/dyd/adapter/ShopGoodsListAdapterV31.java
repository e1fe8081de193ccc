/*
 * Renders a shop's goods list in a RecyclerView from one list of GoodsListItem, where each item's
 * getItemType picks the row layout in onCreateViewHolder and the bind step in onBindViewHolder.
 * The adapter keeps the caller's list object itself rather than a copy, so the cart summary row
 * appended by the constructor or addCartSummary also shows up in the caller's list. Catalog title
 * rows mark sections, and the lookup methods scan the list to map between a catalog and a position
 * in either direction. A catalog tabs row hosts a horizontal RecyclerView driven by a shared
 * HorizontalCatalogAdapter. Goods rows send add, subtract and detail clicks to listeners the owner
 * sets. One promotion-text flag is shared by every recommended row, and closing the announcement
 * refreshes the whole list.
 */
package com.ralsatix.dyd.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.personal.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralsatix.dyd.applicationclass.CatalogBase;
import com.ralsatix.dyd.applicationclass.GoodsListItem;
import com.ralsatix.dyd.applicationclass.GoodsListItemCartSummary;
import com.ralsatix.dyd.applicationclass.GoodsListItemCatalog;
import com.ralsatix.dyd.applicationclass.GoodsListItemGoods;
import com.ralsatix.dyd.applicationclass.GoodsListItemRecommended;
import com.ralsatix.dyd.applicationclass.GoodsListItemSellout;
import com.ralsatix.dyd.applicationclass.ShopGoods;
import com.ralsatix.dyd.util.ObjectUtil;
import com.ralsatix.dyd.util.PriceUtil;
import com.ralsatix.dyd.util.PublicUtil;
import com.ralsatix.dyd.util.Reversed;
import com.ralsatix.dyd.util.StatisticsUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

public class ShopGoodsListAdapterV31 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context                mContext;
    private final LayoutInflater         mInflater;

    /**
     * Image options for goods pictures: one placeholder drawable is shown while loading and for an
     * empty URI. resetViewBeforeLoading clears a recycled ImageView so it does not show the
     * previous goods' picture. Results are cached in memory and on disk.
     */
    private DisplayImageOptions          options;

    /**
     * Attached only when a catalog tabs holder is created, so it must be set before that row is
     * first created; setting it later does not reach holders that already exist.
     */
    private RecyclerView.OnScrollListener mCatalogScrollListener;
    /**
     * Shared by every catalog tabs row; it is set on creation and again on each bind, so a
     * replacement takes effect the next time the tabs row is bound.
     */
    private HorizontalCatalogAdapter      mCatalogAdapter;
    /**
     * The constructor replaces this initial empty list with the caller's list, and all positions
     * used by the adapter index into it.
     */
    private List<GoodsListItem> mListItems = new ArrayList<GoodsListItem>();
    /**
     * A single flag for all recommended rows: once a blank promotion text or the close button sets
     * it false, it stays false until setShouldShowPromotionText(true) is called.
     */
    private boolean mShouldShowPromotionText = true;

    /**
     * Both listeners may be null; each click checks for null at click time, so setting a listener
     * after rows are bound still takes effect.
     */
    private OnListGoodsAmountChangeListener mOnListGoodsAmountChangeListener;
    private OnListGoodsClickListener        mOnListGoodsClickListener;

    private ShopGoodsListRecomendedFlowAdapter.OnItemClickedListener mOnItemClickedListener;

    // 底部购物车
    private GoodsListItemCartSummary mCartSummary;

    public ShopGoodsListAdapterV31(final Context context,
                                    final List<GoodsListItem> listItems) {
        this(context, listItems, true);
    }

    /**
     * When appendCartSummary is true, listItems must accept add; an unmodifiable list would throw
     * UnsupportedOperationException here.
     */
    public ShopGoodsListAdapterV31(final Context context,
                                   final List<GoodsListItem> listItems,
                                   final boolean appendCartSummary) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mListItems = listItems;

        if (appendCartSummary) {
            mCartSummary = new GoodsListItemCartSummary();
            // The summary item goes after every item already present, so it ends up last only if
            // nothing is appended to the list afterwards.
            mListItems.add(mCartSummary);
        }

        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_shop_hot_goods)
                .showImageForEmptyUri(R.drawable.default_shop_hot_goods).resetViewBeforeLoading(true)
                .cacheInMemory(true).cacheOnDisk(true).build();
    }

    public void setCatalogAdapter(HorizontalCatalogAdapter catalogAdapter) {
        mCatalogAdapter = catalogAdapter;
    }

    /**
     * Linear scan from the top that returns the index of the first catalog title whose catalog
     * equals the argument, or -1. catalogBase must be non-null because equals is called on it.
     * Example: for [tabs, catalog A, goods, catalog B], asking for B returns 3.
     */
    public int getPositionForCatalog(CatalogBase catalogBase) {
        for(int i = 0; i < mListItems.size(); i++) {
            GoodsListItem item = mListItems.get(i);
            if(item.getItemType() == GoodsListItem.ITEM_TYPE_CATALOG) {
                GoodsListItemCatalog itemCatalog = (GoodsListItemCatalog)item;
                if(catalogBase.equals(itemCatalog.getCatalog())) {
                    return i;
                }
            }
        }
        return -1;
    }

    public void setCatalogScrollListener(RecyclerView.OnScrollListener scrollListener) {
        this.mCatalogScrollListener = scrollListener;
    }

    public void setOnListGoodsAmountChangeListener(
            final OnListGoodsAmountChangeListener onListGoodsAmountChangeListener) {
        mOnListGoodsAmountChangeListener = onListGoodsAmountChangeListener;
    }

    /**
     * Appends another summary item without storing it in mCartSummary and without notifying the
     * adapter; calling it after the constructor has already appended one gives two summary rows.
     */
    public void addCartSummary() {
        mListItems.add(new GoodsListItemCartSummary());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type not matched below leaves this null, so every item in the list must report
        // one of these types.
        RecyclerView.ViewHolder resultHolder = null;
        switch (viewType) {
            case GoodsListItem.ITEM_TYPE_CATALOG: { // catalog title
                final View catalogItemView = mInflater.inflate(R.layout.item_shop_goods_list_catalog_title_v3, parent, false);
                resultHolder = new CatalogViewHolder(catalogItemView);
            } break;
            case GoodsListItem.ITEM_TYPE_GOODS: { // goods
                final View goodsItemView = mInflater.inflate(R.layout.item_shop_goods_list_v3, parent, false);
                resultHolder = new GoodsViewHolder(goodsItemView);
            } break;
            case GoodsListItem.ITEM_TYPE_RECOMMENDED_FLOW: { // recommended goods
                final View recommendsView = mInflater.inflate(R.layout.item_goods_list_recommended, parent, false);
                resultHolder = new RecommendsViewHolder(recommendsView);
            } break;
            case GoodsListItem.ITEM_TYPE_PROGRESS: { // progress
                final View progressView = mInflater.inflate(R.layout.progress_item, parent, false);
                resultHolder = new ProgressViewHolder(progressView);
            } break;
            case GoodsListItem.ITEM_TYPE_SELL_OUT: { // sell-out message
                final View selloutMsgView = mInflater.inflate(R.layout.item_shop_goods_list_sellout, parent, false);
                resultHolder = new SellOutMsgViewHolder(selloutMsgView);
            }break;
            // Uses a literal type value instead of a GoodsListItem constant; an item must return
            // exactly this value from getItemType to get the action bar placeholder row.
            case 1575: { // action bar placeholder
                final View recommendsView = mInflater.inflate(R.layout.item_agoods_action_mock, parent, false);
                resultHolder = new ActionBarViewHolder(recommendsView);
            }break;
            case GoodsListItem.ITEM_TYPE_BOTTOM_CART_SUMMARY: { // bottom cart summary placeholder
                final View recommendsView = mInflater.inflate(R.layout.item_bottom_cart_summary_mock, parent, false);
                resultHolder = new BottomCartSummaryViewHolder(recommendsView);
            } break;
            // The scroll listener is added once per created holder, so a recycled tabs holder does
            // not collect duplicate listeners from rebinding.
            case GoodsListItem.ITEM_TYPE_CATALOG_TABS:{ // catalog tabs
                final View tabLayoutView = mInflater.inflate(R.layout.item_goods_catalogs_list, parent, false);
                resultHolder = new CatalogTabsViewHolder(tabLayoutView);//伪分类tabView，用作页内快速导航
                if(mCatalogScrollListener != null) {
                    ((CatalogTabsViewHolder) resultHolder).mTabLayout.addOnScrollListener(mCatalogScrollListener);
                }
                ((CatalogTabsViewHolder) resultHolder).mTabLayout.setAdapter(mCatalogAdapter);
            } break;
            // A static row that gets no data in onBindViewHolder.
            case GoodsListItem.ITEM_TYPE_NO_GOODS:{ // no goods for category
                final View noGoodsItemView = mInflater.inflate(R.layout.item_no_goods_for_category, parent, false);
                resultHolder = new HasNoGoodsViewHolder(noGoodsItemView);
            }break;
            default:
                break;
        }

        return resultHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches by holder class. Progress, no-goods, action bar and bottom summary holders
        // have no branch and keep their inflated layout as is.
        if (holder instanceof CatalogTabsViewHolder) {
            CatalogTabsViewHolder tabsViewHolder = (CatalogTabsViewHolder) holder;
            RecyclerView tabLayout = tabsViewHolder.mTabLayout;
            // Setting the adapter again on every bind lets a catalog adapter replaced through
            // setCatalogAdapter appear once this row is rebound.
            tabLayout.setAdapter(mCatalogAdapter);
        } else if (holder instanceof CatalogViewHolder) {
            final CatalogViewHolder catalogHolder = (CatalogViewHolder)holder;
            // The cast relies on the item at this position having the same type that created the
            // holder; a list changed without notifying the adapter could break this.
            final GoodsListItemCatalog item = (GoodsListItemCatalog) mListItems.get(position);
            bindCatalogViewHolder(catalogHolder, item.getCatalog());
        }
        else if (holder instanceof GoodsViewHolder) {
            final GoodsViewHolder goodsHolder = (GoodsViewHolder) holder;
            final GoodsListItemGoods item = (GoodsListItemGoods) mListItems.get(position);

            bindGoodsViewHolder(goodsHolder, item.goods);
        }
        else if (holder instanceof SellOutMsgViewHolder) {
            GoodsListItemSellout item = (GoodsListItemSellout) mListItems.get(position);

            final SellOutMsgViewHolder selloutHolder = (SellOutMsgViewHolder) holder;
            bindSellOutMsgViewHolder(selloutHolder, item);
        }
        else if (holder instanceof RecommendsViewHolder) {
            final RecommendsViewHolder recommendsHolder = (RecommendsViewHolder) holder;
            recommendsHolder.mTvShopAnnouncement.setSelected(true);// 设置滚动文字点亮
            // Along with setSelected, focusing the announcement lets its marquee text run.
            recommendsHolder.mTvShopAnnouncement.requestFocus();

            final GoodsListItemRecommended item = (GoodsListItemRecommended) mListItems.get(position);
            // The promotion text and the shared flag together decide whether the announcement bar
            // shows.
            bindRecommendViewHolder(recommendsHolder, item.getRecommendGoods(), item.getPromitionText());

        }
    }

    private void bindCatalogViewHolder(CatalogViewHolder holder, CatalogBase catalog) {
        // A null catalog name is shown as empty text instead of being passed to setText.
        holder.mTvCatalogName.setText(catalog.getLmmc() == null ? "" : catalog.getLmmc());
    }

    /**
     * A null goods skips all binding, so the recycled views keep what they showed before.
     */
    private void bindGoodsViewHolder(GoodsViewHolder holder, final ShopGoods item) {

        if (item != null) {
            ImageLoader.getInstance().displayImage(item.getSptp(), holder.mIvGoodsImg, options);

            // A zero width with weight 1 makes the name take the space left in its row, and
            // together with single-line ellipsizing, long names are cut with an ellipsis at the
            // end.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.weight = 1;
            holder.mTvGoodsName.setSingleLine();
            holder.mTvGoodsName.setEllipsize(TextUtils.TruncateAt.END);
            holder.mTvGoodsName.setLayoutParams(lp);
            // getSpmc and getGgxh must be non-null, since trim is called on both directly.
            holder.mTvGoodsName.setText(PublicUtil.stringFilter(item.getSpmc().trim()));
            holder.mTvGoodsUnit.setText(item.getGgxh().trim());
            holder.mTvGoodsSubName.setText(PublicUtil.stringFilter(item.getSpfbt()));

            // A flag value of exactly 1 shows the struck-through original price and the promotion
            // badge; any other value hides both. The strikethrough spans the whole formatted
            // string, from 0 to its length.
            if (item.getIsActivity() == 1) {
                holder.mTvGoodsOriginalPrice.setVisibility(View.VISIBLE);
                SpannableString sp = new SpannableString(PriceUtil.formatPrice(item.getOriginal_lsj()));

                sp.setSpan(new StrikethroughSpan(), 0, sp.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.mTvGoodsOriginalPrice.setText(sp);
                holder.mIvPromotionGoods.setVisibility(View.VISIBLE);
            }
            else {
                holder.mTvGoodsOriginalPrice.setVisibility(View.GONE);
                holder.mIvPromotionGoods.setVisibility(View.GONE);
            }

            // Only a value of 1 shows the recommended badge; both branches set visibility because
            // the holder may be recycled from a row that showed it.
            if (item.getSftj() == 1) {
                holder.mIvRecommendedGoods.setVisibility(View.VISIBLE);
            }
            else {
                holder.mIvRecommendedGoods.setVisibility(View.GONE);
            }

            // The sales figure is cast to int before formatting. The label is hidden when
            // PublicUtil.isRemoteLocation returns true.
            holder.mTvGoodsSaleAmount
                    .setText(mContext.getString(R.string.fmt_shop_goods_sales_amount, (int) item.getSpxl()));
            holder.mTvGoodsSaleAmount.setVisibility(PublicUtil.isRemoteLocation() ? View.GONE : View.VISIBLE);
            holder.mTvGoodsPrice.setText(PriceUtil.formatPrice(item.getLsj()));

            // 填充显示待选数量
            holder.mBtnMinusGoods
                    .setVisibility(item.getSelectedCount() == 0 ? View.INVISIBLE : View.VISIBLE);
            // With a selected count of zero, the minus button, the count and its unit become
            // INVISIBLE rather than GONE, so they keep their space in the layout.
            holder.mTvSelectedGoodsAmount.setVisibility(item.getSelectedCount() == 0
                    ? View.INVISIBLE : View.VISIBLE);
            holder.mTvSelectedGoodsAmount.setText(String.valueOf(item.getSelectedCount()));
            holder.mmTvQtyUnit.setVisibility(
                    item.getSelectedCount() == 0 ? View.INVISIBLE : View.VISIBLE);
            holder.mmTvQtyUnit.setText(item.getJldw());

            // State 0 shows the amount panel. State 3 hides it and shows the state message in the
            // not-begun label. Any other state hides it and shows the message as sold out. Each
            // branch sets all three views because holders are recycled.
            switch (item.getGoodstate()) {
                case 0: // on sale
                    holder.mTvActivityNotBegin.setVisibility(View.GONE);
                    holder.mTvGoodsSellOut.setVisibility(View.GONE);
                    holder.mmVgAmountPannel.setVisibility(View.VISIBLE);
                    break;
                case 3: // activity not begun
                    holder.mmVgAmountPannel.setVisibility(View.GONE);
                    holder.mTvGoodsSellOut.setVisibility(View.GONE);
                    holder.mTvActivityNotBegin.setText(item.getStatemsg());
                    holder.mTvActivityNotBegin.setVisibility(View.VISIBLE);

                    break;
                default:
                    holder.mTvActivityNotBegin.setVisibility(View.GONE);
                    holder.mmVgAmountPannel.setVisibility(View.GONE);
                    holder.mTvGoodsSellOut.setText(item.getStatemsg());
                    holder.mTvGoodsSellOut.setVisibility(View.VISIBLE);
                    break;
            }

            // Listeners are created again on every bind and capture the current goods, so a
            // recycled row reports the goods it now shows, not the earlier one.
            holder.mBtnAddGoods.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsUtil.onEvent(mContext, R.string.dyd_event_shop_add_2_cart_from_cart);
                    if (mOnListGoodsAmountChangeListener != null) {
                        mOnListGoodsAmountChangeListener.onAddAmountChanged(item, v);
                    }
                }
            });

            // The count passed is read when the click happens, so it reflects any change made
            // since the bind.
            holder.mBtnMinusGoods.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsUtil.onEvent(mContext, R.string.dyd_event_shop_remove_from_cart_by_cart);
                    if (mOnListGoodsAmountChangeListener != null) {
                        mOnListGoodsAmountChangeListener.onSubAmountChanged(item, item.getSelectedCount());
                    }
                }
            });

            holder.mLltGoodList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsUtil.onEvent(mContext, R.string.dyd_event_display_goods_detail);
                    if (mOnListGoodsClickListener != null) {
                        mOnListGoodsClickListener.onClick(item);
                    }
                }
            });
        }

    }


    private void bindSellOutMsgViewHolder(SellOutMsgViewHolder holder, GoodsListItemSellout item) {
        // The message goes through String.valueOf before display, so its string form is what
        // appears.
        holder.mTvMsg.setText(String.valueOf(item.getMessage()));
    }

    private void bindRecommendViewHolder(RecommendsViewHolder holder,
                                         List<ShopGoods> recommendGoods,
                                         String promotionText) {
        // A null list is swapped for an empty one, so the flow adapter and the emptiness check
        // below both get a list.
        if (recommendGoods == null) {
            recommendGoods = Collections.emptyList();
        }
        // A new flow adapter is built on every bind, so it always picks up the current recommended
        // goods and the current click listener.
        holder.mViewFlowAdapter = new ShopGoodsListRecomendedFlowAdapter(holder.itemView.getContext(), recommendGoods);
        holder.mViewFlowAdapter.setOnItemClickedListener(this.mOnItemClickedListener);
        holder.mViewFlow.setAdapter(holder.mViewFlowAdapter);
        holder.mViewFlowAdapter.notifyDataSetChanged();
        // With no recommended goods, the whole banner block is hidden, not just left as an empty
        // flow.
        if(ObjectUtil.isEmpty(recommendGoods)) {
            holder.mVgRootOfViewFlow.setVisibility(View.GONE);
        }
        else {
            holder.mVgRootOfViewFlow.setVisibility(View.VISIBLE);
        }
        // Blank text turns off the shared flag, which hides the announcement in this row and in
        // every later bind. Non-blank text only sets the text and never turns the flag back on.
        if(StringUtil.isNullorBlank(promotionText)) {
            mShouldShowPromotionText = false;
        }
        else {
            holder.mTvShopAnnouncement.setText(promotionText);
        }

        holder.mVgRootOfAnnouncement.setVisibility(mShouldShowPromotionText ? View.VISIBLE : View.GONE);
        // Closing clears the shared flag and refreshes the whole list, so each recommended row
        // rebinds with its announcement hidden.
        holder.mVBtnAnnounceClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShouldShowPromotionText = false;
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Walks up from position to the nearest catalog title at or above it, and returns null if
     * there is none. Example: for [tabs, catalog A, goods, goods, catalog B], position 3 gives
     * catalog A and position 0 gives null. A negative position skips the loop.
     */
    public CatalogBase getCatalogForPosition(int position) {
        for(int i = position; i >= 0; i--) {
            int viewType = getItemViewType(i);
            if(viewType == GoodsListItem.ITEM_TYPE_CATALOG) {
                GoodsListItemCatalog item = (GoodsListItemCatalog)mListItems.get(i);
                return item.catalog;
            }
        }
        return null;
    }

    public CatalogBase getFirstCatalog() {
        return getEndpointCatalog(true);
    }

    public CatalogBase getLastCatalog() {
        return getEndpointCatalog(false);
    }

    /**
     * When fromStart is true, the list is read in order; otherwise it is read through a reversed
     * view. The first catalog title met is returned, or null when the list has no catalog title.
     */
    private CatalogBase getEndpointCatalog(boolean fromStart) {
        CatalogBase catalog = null;
        Iterable<GoodsListItem> traverseSource = fromStart ? mListItems : Reversed.reversed(mListItems);
        GoodsListItem tempItem;
        Iterator<GoodsListItem> it = traverseSource.iterator();


        while (it.hasNext()) {
            tempItem = it.next();
            if (tempItem.getItemType() == GoodsListItem.ITEM_TYPE_CATALOG) {
                catalog = ((GoodsListItemCatalog)tempItem).getCatalog();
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
        // A negative position yields -1, which matches no view type used by this adapter.
        if (position < 0) {
            return -1;
        }
        else {
            return mListItems.get(position).getItemType();
        }
    }

    /**
     * Does not notify the adapter; the new value applies the next time a recommended row is bound.
     */
    public void setShouldShowPromotionText(boolean shouldShowPromotionText) {
        this.mShouldShowPromotionText = shouldShowPromotionText;
    }

    public void setOnListGoodsClickListener(final OnListGoodsClickListener onListGoodsClickListener) {
        this.mOnListGoodsClickListener = onListGoodsClickListener;
    }

    public void setOnItemClickedListener(final ShopGoodsListRecomendedFlowAdapter.OnItemClickedListener onItemClickedListener) {
        this.mOnItemClickedListener = onItemClickedListener;
    }

    /**
     * Views of the recommended row: the announcement bar with its close button, and the banner
     * flow with its circle indicator.
     */
    private static class RecommendsViewHolder extends RecyclerView.ViewHolder {
        private ViewGroup mVgRootOfShopPromotions;// 促销view的根
        private TextView mTvShopAnnouncement;
        private ViewGroup mVgRootOfAnnouncement;
        private View mVBtnAnnounceClose;

        private ViewGroup mVgRootOfViewFlow;
        private ViewFlow mViewFlow;
        private CircleFlowIndicator mFlowIndicator;
        private ShopGoodsListRecomendedFlowAdapter mViewFlowAdapter;

        private RecommendsViewHolder(View itemView) {
            super(itemView);
            mVgRootOfShopPromotions = (ViewGroup) itemView.findViewById(R.id.llyt_shop_promotions);
            mTvShopAnnouncement = (TextView) itemView.findViewById(R.id.tv_shop_goods_list_broadcast);
            mVgRootOfAnnouncement = (ViewGroup) itemView.findViewById(R.id.ll_shop_goods_list_broadcast_title);
            mVBtnAnnounceClose = itemView.findViewById(R.id.iv_shop_goods_list_close_shop_announce);

            mVgRootOfViewFlow = (ViewGroup) itemView.findViewById(R.id.rlyt_shop_goods_list_root_of_view_flow);
            // The flow and its indicator are looked up inside the promotions root and linked once
            // here, so rebinding only swaps the flow's adapter.
            mViewFlow = (ViewFlow) mVgRootOfShopPromotions.findViewById(R.id.vf_shop_goods_list_banner);
            mFlowIndicator = (CircleFlowIndicator) mVgRootOfShopPromotions
                    .findViewById(R.id.indicator_shop_goods_list_banner);
            mViewFlow.setFlowIndicator(mFlowIndicator);
        }
    }

    /**
     * Holds the horizontal, fixed-size RecyclerView that shows the catalog tabs inside one list
     * row.
     */
    private static class CatalogTabsViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView mTabLayout;

        private CatalogTabsViewHolder(View itemView) {
            super(itemView);
            mTabLayout = (RecyclerView) itemView.findViewById(R.id.item_goods_catalog_tabs);
            mTabLayout.setHasFixedSize(true);
            LinearLayoutManager manager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
            mTabLayout.setLayoutManager(manager);
        }
    }

    private static class HasNoGoodsViewHolder extends RecyclerView.ViewHolder {
        public HasNoGoodsViewHolder(View itemView) {
            super(itemView);
        }
    }

    private static class SellOutMsgViewHolder extends RecyclerView.ViewHolder {
        public TextView mTvMsg;

        public SellOutMsgViewHolder(View itemView) {
            super(itemView);

            // The inflated root is cast straight to TextView, so the sell-out layout's root view
            // must be a TextView.
            mTvMsg = (TextView)itemView;
        }
    }

    /**
     * Spinner row; it gets no data in onBindViewHolder.
     */
    private static class ProgressViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar mProgressBar;

        public ProgressViewHolder(View itemView) {
            super(itemView);
            mProgressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
        }
    }

    /**
     * Looks up every view a goods row binds, once per created holder, so binding only sets
     * content.
     */
    private static class GoodsViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout mLltGoodList;

        public ImageView mIvGoodsImg;
        public TextView  mTvGoodsName;
        public TextView  mTvGoodsUnit;
        public TextView  mTvGoodsSubName;

        public ImageView mIvPromotionGoods;
        public ImageView mIvRecommendedGoods;

        public TextView  mTvGoodsSaleAmount;
        public TextView  mTvGoodsPrice;
        public TextView  mTvGoodsOriginalPrice;

        public ImageButton  mBtnMinusGoods;
        public ImageButton  mBtnAddGoods;

        public TextView  mTvSelectedGoodsAmount;
        public TextView  mTvGoodsSellOut;

        public TextView  mTvActivityNotBegin;

        /**
         * The amount panel groups the quantity controls, and the goods state switch shows or hides
         * the panel as a whole.
         */
        public LinearLayout mmVgAmountPannel;
        public View         mmVAnimationAnchor;
        public TextView     mmTvQtyUnit;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            mLltGoodList = (LinearLayout) itemView.findViewById(R.id.llt_goods_list);
            mIvGoodsImg = (ImageView) itemView.findViewById(R.id.iv_item_shop_goods_pic);
            mTvGoodsName = (TextView) itemView.findViewById(R.id.tv_item_shop_goods_list_item_goods_name);
            mTvGoodsUnit = (TextView) itemView.findViewById(R.id.tv_item_shop_goods_unit);
            mTvGoodsSubName = (TextView) itemView.findViewById(R.id.tv_item_shop_goods_list_item_goods_sub_name);

            mIvPromotionGoods = (ImageView) itemView.findViewById(R.id.iv_promotion_goods);
            mIvRecommendedGoods = (ImageView) itemView.findViewById(R.id.iv_recommended_goods);

            mTvGoodsSaleAmount = (TextView) itemView.findViewById(R.id.tv_item_shop_goods_sales_amount);
            mTvGoodsPrice = (TextView) itemView.findViewById(R.id.tv_item_shop_goods_price);
            mTvGoodsOriginalPrice = (TextView) itemView.findViewById(R.id.tv_item_shop_goods_origin_price);

            mBtnMinusGoods = (ImageButton) itemView.findViewById(R.id.ib_item_shop_goods_sub);
            mBtnAddGoods = (ImageButton) itemView.findViewById(R.id.ib_item_shop_goods_add);

            mTvSelectedGoodsAmount = (TextView) itemView.findViewById(R.id.tv_item_shop_goods_list_item_goods_selected_amount);
            mTvGoodsSellOut = (TextView) itemView.findViewById(R.id.tv_goods_item_sell_out);

            mTvActivityNotBegin = (TextView) itemView.findViewById(R.id.tv_goods_not_begin);

            mmVgAmountPannel = (LinearLayout) itemView.findViewById(R.id.llyt_goods_item_amount_action);
            mmVAnimationAnchor = itemView.findViewById(R.id.v_shop_goods_list_anchor);

            mmTvQtyUnit = (TextView) itemView.findViewById(R.id.tv_item_shop_goods_list_goods_qty_unit);
        }
    }

    private static class CatalogViewHolder extends RecyclerView.ViewHolder {
        public TextView mTvCatalogName;

        public CatalogViewHolder(View itemView) {
            super(itemView);
            mTvCatalogName = (TextView) itemView.findViewById(R.id.tv_item_shop_goods_list_catalog_name);
        }
    }

    /**
     * Empty placeholder row for the action bar layout, with no binding.
     */
    private static class ActionBarViewHolder extends RecyclerView.ViewHolder {

        public ActionBarViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Empty placeholder row at the cart summary item's position, with no binding.
     */
    private static class BottomCartSummaryViewHolder extends RecyclerView.ViewHolder {
        private BottomCartSummaryViewHolder(View itemView) {
            super(itemView);
        }
    }

}
