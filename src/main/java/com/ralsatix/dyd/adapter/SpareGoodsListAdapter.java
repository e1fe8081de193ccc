/*
 * A RecyclerView adapter that shows one mixed list of shop entries (catalog titles, goods cards,
 * sell-out messages, progress rows, placeholder rows and a "try other goods" prompt) backed by a
 * single list of GoodsListItem. getItemViewType reads each entry's own type, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder picks the binder by holder class and casts
 * the entry at that position to the matching subclass. Goods cards pick one of three price
 * displays and pass image, row and amount clicks to listeners stored by the setters. The adapter
 * keeps the caller's list itself and may append a cart-summary entry to it.
 */
package com.ralsatix.dyd.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.personal.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ralsatix.dyd.applicationclass.CatalogBase;
import com.ralsatix.dyd.applicationclass.GoodsListItem;
import com.ralsatix.dyd.applicationclass.GoodsListItemCartSummary;
import com.ralsatix.dyd.applicationclass.GoodsListItemCatalog;
import com.ralsatix.dyd.applicationclass.GoodsListItemGoods;
import com.ralsatix.dyd.applicationclass.GoodsListItemSellout;
import com.ralsatix.dyd.applicationclass.ShopGoods;
import com.ralsatix.dyd.util.PriceUtil;
import com.ralsatix.dyd.util.PublicUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.views.home.GoodsAmountActionLayout;

import java.util.ArrayList;
import java.util.List;

public class SpareGoodsListAdapter extends RecyclerView.Adapter {
    private static final String TAG = "SpareGoodsListAdapter";

    private final LayoutInflater mInflater;
    private final Context mContext;
    /**
     * Replaced in the constructor by the caller's list, so changes the caller makes to that list
     * are what this adapter shows, once it is notified.
     */
    private List<GoodsListItem> mListItems = new ArrayList<>();
    private OnListGoodsClickListener mOnListGoodsClickListener;
    private ShopGoodsListRecomendedFlowAdapter.OnItemClickedListener mOnItemClickedListener;
    private OnTryLuckGoodsItemClickListener mOnTryLuckGoodsItemClickListener;

    private OnGoodsDeleteListener mOnGoodsDeleteListener;
    private OnTryLuckViewClickListener mOnTryLuckViewClickListener;
    private OnListGoodsAmountChangeListener mOnListGoodsAmountChangeListener;
    /**
     * Set only when the constructor is asked to append a summary; otherwise it stays null.
     */
    private GoodsListItemCartSummary mCartSummary;
    /**
     * Image-loader options: a default goods drawable while loading and for an empty URI, the view
     * reset before each load, and caching in memory and on disk.
     */
    private DisplayImageOptions options;

    /**
     * Same as the three-argument constructor with appendCartSummary true, so a summary entry is
     * always added.
     */
    public SpareGoodsListAdapter(Context context, List<GoodsListItem> listItems) {
        this(context, listItems, true);
    }

    /**
     * When appendCartSummary is true the list must be mutable, because add is called on it; a
     * fixed-size or read-only list would throw UnsupportedOperationException here.
     */
    public SpareGoodsListAdapter(Context context, List<GoodsListItem> listItems, boolean appendCartSummary) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.mListItems = listItems;
        if (appendCartSummary) {
            mCartSummary = new GoodsListItemCartSummary();
            // The summary goes after whatever the list already holds; anything the caller adds
            // later lands after it.
            mListItems.add(mCartSummary);
        }
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_shop_hot_goods)
                .showImageForEmptyUri(R.drawable.default_shop_hot_goods)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    public void setOnListGoodsAmountChangeListener(OnListGoodsAmountChangeListener onListGoodsAmountChangeListener) {
        mOnListGoodsAmountChangeListener = onListGoodsAmountChangeListener;
    }

    public void setOnTryLuckGoodsItemClickListener(OnTryLuckGoodsItemClickListener onTryLuckGoodsItemClickListener) {
        mOnTryLuckGoodsItemClickListener = onTryLuckGoodsItemClickListener;
    }

    /**
     * Each call appends a fresh summary entry that is not kept in mCartSummary, so two calls give
     * two summary rows; the caller must notify the adapter itself.
     */
    public void addCartSummary() {
        mListItems.add(new GoodsListItemCartSummary());
    }

    /**
     * Any view type that no case below matches, including the -1 that getItemViewType returns for
     * a negative position, leaves holder null and returns null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case GoodsListItem.ITEM_TYPE_CATALOG: // catalog title
                View view = mInflater.inflate(R.layout.item_shop_goods_list_catalog_title_v3, parent, false);
                holder = new CatalogViewHolder(view);
                break;
            case GoodsListItem.ITEM_TYPE_GOODS: // goods
                holder = new GoodsViewHolder(mInflater.inflate(R.layout.a_spare_goods_item, parent, false));
                break;
            case GoodsListItem.ITEM_TYPE_SELL_OUT: // sell out message
                View itemSellOut = mInflater.inflate(R.layout.item_shop_goods_list_sellout, parent, false);
                holder = new SellOutMsgViewHolder(itemSellOut);
                break;
            case GoodsListItem.ITEM_TYPE_PROGRESS: // progress
                View progressView = mInflater.inflate(R.layout.progress_item, parent, false);
                holder = new ProgressViewHolder(progressView);
                break;
            // Matched as a bare literal; entries reporting this type get a placeholder row that
            // onBindViewHolder leaves unbound.
            case 1575: { // action bar placeholder
                View actionBar = mInflater.inflate(R.layout.item_agoods_action_mock, parent, false);
                holder = new ActionBarViewHolder(actionBar);
                break;
            }
            // The break sits after the block, which behaves the same as a break inside it.
            case GoodsListItem.ITEM_TYPE_TRY_OTHER_GOODS: { // no goods
                View viewNoGoods = mInflater.inflate(R.layout.item_no_goods_for_try_luck, parent, false);
                holder = new HasNoGoodsViewHolder(viewNoGoods);
            }
            break;
        }
        return holder;
    }

    /**
     * Dispatch is by holder class, so the entry at position must be the subclass that matches the
     * holder; otherwise the cast throws ClassCastException. Progress and placeholder holders match
     * no branch and keep their inflated layout unchanged.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CatalogTabsViewHolder) {
            // catalog tabs have nothing to bind
        } else if (holder instanceof CatalogViewHolder) {
            CatalogViewHolder catalogViewHolder = (CatalogViewHolder) holder;
            GoodsListItemCatalog item = (GoodsListItemCatalog) mListItems.get(position);
            bindCatalogViewHolder(catalogViewHolder, item.getCatalog());
        } else if (holder instanceof GoodsViewHolder) {
            GoodsViewHolder goodsViewHolder = (GoodsViewHolder) holder;
            GoodsListItemGoods goodsListItemGoods = (GoodsListItemGoods) mListItems.get(position);
            bindGoodsViewHolder(goodsViewHolder, goodsListItemGoods.goods, position);
        } else if (holder instanceof SellOutMsgViewHolder) {
            GoodsListItemSellout item = (GoodsListItemSellout) mListItems.get(position);
            SellOutMsgViewHolder sellOutMsgViewHolder = (SellOutMsgViewHolder) holder;
            bindSellOutMsgViewHolder(sellOutMsgViewHolder, item);
        } else if (holder instanceof HasNoGoodsViewHolder) {
            HasNoGoodsViewHolder noGoodsViewHolder = (HasNoGoodsViewHolder) holder;
            bindNoGoodsViewHolder(noGoodsViewHolder);
        }
    }

    private void bindCatalogViewHolder(CatalogViewHolder holder, CatalogBase catalog) {
        // A null catalog name shows as empty text.
        holder.mTvCatalogName.setText(catalog.getLmmc() == null ? "" : catalog.getLmmc());
    }

    /**
     * A null goods entry returns without touching the holder, so a recycled view keeps its earlier
     * content and listeners.
     */
    private void bindGoodsViewHolder(final GoodsViewHolder holder, final ShopGoods item, final int position) {
        if(item != null) {
            // The image URL and the name must be non-null: Uri.parse and trim both throw
            // NullPointerException on null.
            holder.mIvGoodsImg.setImageURI(Uri.parse(item.getSptp()));
            holder.mTvGoodsName.setText(PublicUtil.stringFilter(item.getSpmc().trim()));
            if (item.getIsActivity() == 1) {//是活动商品
                SpannableString sp = new SpannableString(PriceUtil.formatPrice(item.getOriginal_lsj()));
                sp.setSpan(new StrikethroughSpan(), 0, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // The current retail price is always shown; the branches below only decide what goes
            // around it and how it is colored.
            holder.mTvGoodsPrice.setText(PriceUtil.formatPrice(item.getLsj()));
            // Member price wins only for non-activity goods with a positive hyj. For example,
            // isActivity false and hyj 12.5 shows the member group with 12.5 and hides the
            // original price. With hyj 0 and showoriginalprice 1 the struck-through original price
            // shows instead. Anything else shows the retail price alone.
            if (!item.isActivity() && item.getHyj() > 0) {
                // Each branch sets every visibility and color, because holders are recycled: a row
                // that reuses a member-price holder must hide that group again.
                holder.mTvGoodsOriginalPrice.setVisibility(View.GONE);
                holder.mTvGoodsOriginalPriceSymbol.setVisibility(View.GONE);
                holder.mVwMemberPriceGroups.setVisibility(View.VISIBLE);
                holder.mTvMemberPrice.setText(PriceUtil.formatPrice(item.getHyj()));
                holder.getmTvGoodsPriceLabel.setTextColor(mContext.getResources().getColor(com.cytetor.lib.base.R.color.font_black_f5));
                holder.mTvGoodsPrice.setTextColor(mContext.getResources().getColor(com.cytetor.lib.base.R.color.font_black_f5));
            } else {
                holder.mVwMemberPriceGroups.setVisibility(View.GONE);
                if (item.getShoworiginalprice() == 1) {//是，显示原价
                    holder.mTvGoodsOriginalPrice.setVisibility(View.VISIBLE);
                    holder.mTvGoodsOriginalPriceSymbol.setVisibility(View.VISIBLE);
                    holder.mTvGoodsOriginalPrice.setText(PriceUtil.formatPrice(item.getOriginal_lsj()));
                    holder.mTvGoodsOriginalPrice.getPaint().setAntiAlias(true);
                    holder.mTvGoodsOriginalPriceSymbol.getPaint().setAntiAlias(true);
                    // Or-ing in the flag keeps the paint's other flags, such as the anti-alias
                    // flag set just above.
                    holder.mTvGoodsOriginalPrice.getPaint().setFlags(holder.mTvGoodsOriginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    holder.mTvGoodsOriginalPriceSymbol.getPaint().setFlags(holder.mTvGoodsOriginalPriceSymbol.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                    // When an original price is shown, the retail label and price switch to the
                    // member original-price color, in contrast to the black used in the other
                    // branches.
                    holder.getmTvGoodsPriceLabel.setTextColor(mContext.getResources().getColor(R.color.member_original_price_color));
                    holder.mTvGoodsPrice.setTextColor(mContext.getResources().getColor(R.color.member_original_price_color));
                } else {
                    holder.mTvGoodsOriginalPrice.setVisibility(View.GONE);
                    holder.mTvGoodsOriginalPriceSymbol.setVisibility(View.GONE);
                    holder.getmTvGoodsPriceLabel.setTextColor(mContext.getResources().getColor(com.cytetor.lib.base.R.color.font_black_f5));
                    holder.mTvGoodsPrice.setTextColor(mContext.getResources().getColor(com.cytetor.lib.base.R.color.font_black_f5));
                }
            }

            holder.mTvGoodsUnit.setText(item.getGgxh());
            holder.mTvGoodsMark.setText(item.getMark());
            // The amount widget is reset from the entry on every bind, so recycled rows don't keep
            // an earlier row's count.
            holder.mActionLayout.setAmount(item.getSelectedCount());
            // The mark hides when it is null or blank.
            holder.mTvGoodsMark.setVisibility(StringUtil.isNullorBlank(item.getMark()) ? View.GONE : View.VISIBLE);

            // Listeners are set again on each bind so they capture this row's item. The listener
            // fields are read at click time, so a listener set after binding still receives
            // clicks. The image's own handler takes taps on the image, so those don't reach the
            // row handler below.
            holder.mIvGoodsImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnTryLuckGoodsItemClickListener != null) {
                        mOnTryLuckGoodsItemClickListener.onItemClick(item);
                    }
                }
            });

            // Add hands the listener the add button found inside the action layout; subtract hands
            // it the position captured when this row was bound.
            holder.mActionLayout.setOnGoodsAmountClickListener(new GoodsAmountActionLayout.OnGoodsAmountClickAction() {
                @Override
                public boolean onAddClicked() {
                    // The statistics event is recorded even when no amount listener is set.
                    StatisticsUtil.onEvent(mContext, R.string.dyd_event_shop_cart_plus);
                    if (mOnListGoodsAmountChangeListener != null) {
                        mOnListGoodsAmountChangeListener.onAddAmountChanged(item,
                                holder.mActionLayout.findViewById(R.id.ib_item_shop_goods_add));
                    }
                    return false;
                }

                @Override
                public boolean onSubClicked() {
                    StatisticsUtil.onEvent(mContext, R.string.dyd_event_shop_cart_minus);
                    if (mOnListGoodsAmountChangeListener != null) {
                        mOnListGoodsAmountChangeListener.onSubAmountChanged(item, position);
                    }
                    return false;
                }
            });

            // A tap anywhere else on the row records a detail event and passes the item to the
            // goods-click listener.
            holder.mLltGoodList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StatisticsUtil.onEvent(mContext, R.string.dyd_event_display_goods_detail);
                    if (mOnListGoodsClickListener != null) {
                        mOnListGoodsClickListener.onClick(item);
                    }
                }
            });
        }
    }

    private void bindSellOutMsgViewHolder(SellOutMsgViewHolder holder, GoodsListItemSellout item) {
        // String.valueOf renders a null message as the text "null" rather than throwing.
        holder.mTvMsg.setText(String.valueOf(item.getMessage()));
    }

    private void bindNoGoodsViewHolder(HasNoGoodsViewHolder holder) {
        // Only the click handler needs binding; the prompt text comes from the layout.
        holder.mTvNoGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnTryLuckViewClickListener != null) {
                    mOnTryLuckViewClickListener.onTryMoreClick();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count includes any cart-summary entries appended to the list.
        return mListItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A negative position gives -1, which onCreateViewHolder does not match.
        return position < 0 ? -1 : mListItems.get(position).getItemType();
    }

    /**
     * Child views are looked up once per holder and reused on every bind.
     */
    private static class GoodsViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout mLltGoodList;
        public SimpleDraweeView mIvGoodsImg;
        public TextView mTvGoodsName;
        public TextView mTvGoodsPrice;
        public TextView mTvGoodsOriginalPrice;
        public TextView mTvGoodsOriginalPriceSymbol;
        public TextView mTvGoodsUnit;
        public GoodsAmountActionLayout mActionLayout;
        public TextView mTvGoodsMark;

        public TextView getmTvGoodsPriceLabel;
        public TextView mTvMemberPrice;
        public View mVwMemberPriceGroups;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            mLltGoodList = (LinearLayout) itemView.findViewById(R.id.llt_goods_list);
            mIvGoodsImg = (SimpleDraweeView) itemView.findViewById(R.id.iv_item_shop_goods_pic);
            mTvGoodsName = (TextView) itemView.findViewById(R.id.tv_item_shop_goods_list_item_goods_name);

            // Holds the retail price label; binding colors it together with the price.
            getmTvGoodsPriceLabel = (TextView) itemView.findViewById(R.id.tv_spare_goods_retail_price_label);
            mTvGoodsPrice = (TextView) itemView.findViewById(R.id.tv_spare_goods_retail_price);
            mTvGoodsOriginalPrice = (TextView) itemView.findViewById(R.id.tv_spare_goods_original_price);
            mTvGoodsOriginalPriceSymbol = (TextView) itemView.findViewById(R.id.tv_origin_price_symbol);

            // Kept as a plain View so the whole member-price group can be shown or hidden at once.
            mVwMemberPriceGroups = itemView.findViewById(R.id.llt_spare_member_price_groups);
            mTvMemberPrice = (TextView) itemView.findViewById(R.id.tv_spare_goods_member_price);

            mTvGoodsUnit = (TextView) itemView.findViewById(R.id.tv_item_shop_goods_list_item_goods_unit);
            mTvGoodsMark = (TextView) itemView.findViewById(R.id.tv_shop_goods_activity_name);
            mActionLayout = (GoodsAmountActionLayout) itemView.findViewById(R.id.llyt_goods_item_amount_action);
        }
    }

    private static class CatalogTabsViewHolder extends RecyclerView.ViewHolder {

        private CatalogTabsViewHolder(View itemView) {
            super(itemView);
        }

    }

    private static class CatalogViewHolder extends RecyclerView.ViewHolder {
        public TextView mTvCatalogName;

        public CatalogViewHolder(View itemView) {
            super(itemView);
            mTvCatalogName = (TextView) itemView.findViewById(R.id.tv_item_shop_goods_list_catalog_name);
        }
    }

    private static class SellOutMsgViewHolder extends RecyclerView.ViewHolder {
        public TextView mTvMsg;

        public SellOutMsgViewHolder(View itemView) {
            super(itemView);
            // The inflated layout's root must itself be a TextView, or this cast throws.
            mTvMsg = (TextView) itemView;
        }
    }

    private static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar mProgressBar;

        public ProgressViewHolder(View itemView) {
            super(itemView);
            // Binding never touches this bar; the row shows the layout as inflated.
            mProgressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
        }
    }


    private static class HasNoGoodsViewHolder extends RecyclerView.ViewHolder {
        public HasNoGoodsViewHolder(View itemView) {
            super(itemView);
            // Java lets the constructor assign this field even though it is declared below.
            mTvNoGoods = (TextView) itemView.findViewById(R.id.tv_try_luck_more_goods);
        }

        public TextView mTvNoGoods;
    }

    /**
     * Holds no child views; the placeholder layout is shown as inflated.
     */
    private static class ActionBarViewHolder extends RecyclerView.ViewHolder {
        public ActionBarViewHolder(View itemView) {
            super(itemView);
        }
    }

    //listener
    public void setOnListGoodsClickListener(OnListGoodsClickListener onListGoodsClickListener) {
        // Setters only store the listener. Each click handler reads its field when tapped, so a
        // listener can be set or replaced at any time.
        this.mOnListGoodsClickListener = onListGoodsClickListener;
    }

    public void setOnItemClickedListener(ShopGoodsListRecomendedFlowAdapter.OnItemClickedListener onItemClickedListener) {
        this.mOnItemClickedListener = onItemClickedListener;
    }

    /**
     * Called when the prompt text in a "try other goods" row is tapped.
     */
    public void setOnTryLuckViewClickListener(OnTryLuckViewClickListener listener) {
        mOnTryLuckViewClickListener = listener;
    }
}
