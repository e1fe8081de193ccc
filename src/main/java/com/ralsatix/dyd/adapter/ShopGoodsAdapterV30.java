/*
 * Turns a prepared list of GoodsListItem entries into RecyclerView rows for a shop goods list.
 * Each entry's getItemType picks one of six row layouts: goods, catalog heading, no goods in a
 * category, empty search result, sell-out message and paging progress. onCreateViewHolder inflates
 * the layout for a type, and onBindViewHolder routes the holder by its class to a bind method that
 * casts the entry at that position to its matching subclass, so an entry's reported type and its
 * class must agree. Goods rows register click listeners that forward to two caller-set listener
 * fields, and text matching mSearchContent is colored red. getGroupPosition walks backwards
 * through the list to find the catalog heading a row falls under.
 */
package com.ralsatix.dyd.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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
import com.ralsatix.dyd.applicationclass.GoodsListItem;
import com.ralsatix.dyd.applicationclass.GoodsListItemCatalog;
import com.ralsatix.dyd.applicationclass.GoodsListItemEmpty;
import com.ralsatix.dyd.applicationclass.GoodsListItemGoods;
import com.ralsatix.dyd.applicationclass.GoodsListItemSellout;
import com.ralsatix.dyd.applicationclass.ShopGoods;
import com.ralsatix.dyd.util.PriceUtil;
import com.ralsatix.dyd.util.PublicUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.views.XXGoodsListRecycleView;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 存在以下特殊情况（分页、缺货信息、目录栏、无商品）
 * List<GoodsListItem> 接收一个已经处理过的数据，可以直接显示
 */
public class ShopGoodsAdapterV30 extends XXGoodsListRecycleView.XXShopGoodsAdapter<RecyclerView.ViewHolder> {

    /**
     * Replaced in the constructor by the caller's own list, so later changes the caller makes to
     * that list appear in the rows once the RecyclerView is told to refresh; it must not be null
     * because getItemCount calls size on it.
     */
    private List<GoodsListItem> mData = new ArrayList<GoodsListItem>();
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Built once in the constructor and shared by every goods row's image load.
     */
    private DisplayImageOptions options;

    /**
     * Text to highlight in goods names and empty-result text; null or empty turns highlighting
     * off. Setting it redraws nothing already bound, so it takes effect on the next bind.
     */
    private String mSearchContent;


    /**
     * The image options show the default drawable while loading and for an empty URI, and clear a
     * recycled ImageView first so the previous row's picture does not linger while the new one
     * loads; results are cached in memory and on disk.
     */
    public ShopGoodsAdapterV30(Context mContext, List<GoodsListItem> mData) {
        this.mContext = mContext;
        this.mData = mData;
        this.mInflater = LayoutInflater.from(mContext);

        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_shop_hot_goods)
                .showImageForEmptyUri(R.drawable.default_shop_hot_goods)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

    }


    public void setSearchContent(String searchContent) {
        mSearchContent = searchContent;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // vh stays null for any view type outside the six cases, so every entry's getItemType must
        // return one of these constants.
        RecyclerView.ViewHolder vh = null;
        switch (viewType) {
            case GoodsListItem.ITEM_TYPE_GOODS: // 商品
                View goodsItem = mInflater.inflate(R.layout.item_shop_goods_list_v3, parent, false);
                vh = new GoodsViewHolder(goodsItem);
                break;
            case GoodsListItem.ITEM_TYPE_CATALOG: // 目录栏
                View catalogItem = mInflater.inflate(R.layout.item_shop_goods_list_catalog_title_v3, parent, false);
                vh = new CatalogViewHolder(catalogItem);
                break;
            case GoodsListItem.ITEM_TYPE_NO_GOODS: // 该分类无商品
                View hasNoGoodsForCategory = mInflater.inflate(R.layout.item_no_goods_for_category, parent, false);
                vh = new HasNoGoodsViewHolder(hasNoGoodsForCategory);
                break;
            case GoodsListItem.ITEM_TYPE_EMPTY: // 搜索无结果
                View searchGoodsEmptyItem = mInflater.inflate(R.layout.item_shop_goods_empty, parent, false);
                vh = new SearchGoodsEmptyViewHolder(searchGoodsEmptyItem);
                break;
            case GoodsListItem.ITEM_TYPE_SELL_OUT: // 缺货信息
                View sellOutMsgItem = mInflater.inflate(R.layout.item_shop_goods_list_sellout, parent, false);
                vh = new SellOutMsgViewHolder(sellOutMsgItem);
                break;
            case GoodsListItem.ITEM_TYPE_PROGRESS: // 分页
                View progressItem = mInflater.inflate(R.layout.progress_item, parent, false);
                vh = new ProgressViewHolder(progressItem);
                break;
        }
        return vh;
    }

    /**
     * Progress and no-goods holders match no branch and are never bound, so their inflated layouts
     * show unchanged; the holder classes are unrelated siblings, so the order of the instanceof
     * checks does not matter.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CatalogViewHolder) {
            bindCatalogViewHolder((CatalogViewHolder) holder, position);

        } else if (holder instanceof GoodsViewHolder) {
            bindGoodsViewHolder((GoodsViewHolder) holder, position);

        } else if (holder instanceof SellOutMsgViewHolder) {
            bindSellOutMsgViewHolder((SellOutMsgViewHolder) holder, position);

        } else if (holder instanceof SearchGoodsEmptyViewHolder) {
            bindSearchGoodsEmptyViewHolder((SearchGoodsEmptyViewHolder) holder, position);

        }
    }

    /**
     * The whole sell-out row is the TextView, and whatever getMessage returns is passed through
     * String.valueOf before display.
     */
    private void bindSellOutMsgViewHolder(SellOutMsgViewHolder holder, int position) {
        GoodsListItemSellout item = (GoodsListItemSellout) mData.get(position);
        holder.mTvMsg.setText(String.valueOf(item.getMessage()));
    }

    /**
     * If the entry or its catalog is null the TextView keeps its earlier text; a null getLmmc
     * shows as empty.
     */
    private void bindCatalogViewHolder(CatalogViewHolder holder, int position) {
        GoodsListItemCatalog item = (GoodsListItemCatalog) mData.get(position);
        if (item != null && item.catalog != null) {
            holder.mTvCatalogName.setText(item.catalog.getLmmc() == null ? "" : item.catalog.getLmmc());
        }
    }

    /**
     * Every view is set on each call, in both its shown and hidden states, because RecyclerView
     * reuses holders and a reused row would otherwise keep the previous goods' visibility and
     * text. The three listeners are replaced on each bind and capture this row's ShopGoods.
     */
    private void bindGoodsViewHolder(GoodsViewHolder holder, final int position) {
        GoodsListItemGoods data = (GoodsListItemGoods) mData.get(position);
        if (data != null && data.goods != null) {
            final ShopGoods item = data.goods;

            // 1.商品图片
            ImageLoader.getInstance().displayImage(item.getSptp(), holder.mIvGoodsImg, options);

            // 2. 商品信息
            ///商品名称
            // 商品名称只显示一行
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Zero width with weight 1 lets the name take only the space left in its LinearLayout
            // row; with single line and end ellipsis, a long name is cut instead of widening the
            // row. These params assume the name's parent is a LinearLayout.
            params.weight = 1;
            holder.mTvGoodsName.setSingleLine();
            holder.mTvGoodsName.setEllipsize(TextUtils.TruncateAt.END);
            holder.mTvGoodsName.setLayoutParams(params);
            // getSpmc must not be null, since trim is called on it; the search text is matched
            // against this filtered, trimmed name.
            String goodsName = PublicUtil.stringFilter(item.getSpmc().trim());
            SpannableString ss = new SpannableString(goodsName);
            // Only the first occurrence is colored, and matching is case-sensitive. For the name
            // "tea and tea" with the search "tea", indexOf gives 0 and the span covers 0 to 3,
            // leaving the second "tea" plain.
            if (!TextUtils.isEmpty(mSearchContent) && goodsName.contains(mSearchContent)) {
                int index = goodsName.indexOf(mSearchContent);
                ss.setSpan(new ForegroundColorSpan(Color.RED), index, index + mSearchContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.mTvGoodsName.setText(ss);
            ///规格型号
            holder.mTvGoodsUnit.setText(item.getGgxh().trim());
            ///商品副标题
            holder.mTvGoodsSubName.setText(PublicUtil.stringFilter(item.getSpfbt()));
            ///特价商品以及原零售价
            if (item.getIsActivity() == 1) {
                holder.mTvGoodsOriginalPrice.setVisibility(View.VISIBLE);
                // The original price is formatted the same way as the current price, and the
                // strikethrough spans its whole length.
                SpannableString sp = new SpannableString(PriceUtil.formatPrice(item.getOriginal_lsj()));
                StrikethroughSpan sp2 = new StrikethroughSpan();
                sp.setSpan(sp2, 0, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                holder.mTvGoodsOriginalPrice.setText(sp);
                holder.mIvPromotionGoods.setVisibility(View.VISIBLE);
            } else {
                holder.mTvGoodsOriginalPrice.setVisibility(View.GONE);
                holder.mIvPromotionGoods.setVisibility(View.GONE);
            }
            ///推荐商品
            if (item.getSftj() == 1) {
                holder.mIvRecommendedGoods.setVisibility(View.VISIBLE);

            } else {
                holder.mIvRecommendedGoods.setVisibility(View.GONE);

            }
            ///销量
            holder.mTvGoodsSaleAmount.setText(mContext.getString(R.string.fmt_shop_goods_sales_amount, (int) item.getSpxl()));
            // The sales text is always set but hidden when PublicUtil.isRemoteLocation returns
            // true.
            holder.mTvGoodsSaleAmount.setVisibility(PublicUtil.isRemoteLocation() ? View.GONE : View.VISIBLE);
            ///商品价格
            holder.mTvGoodsPrice.setText(PriceUtil.formatPrice(item.getLsj()));

            // 3. 商品选择
            /// 选择数量
            holder.mBtnMinusGoods.setVisibility(item.getSelectedCount() == 0 ? View.INVISIBLE : View.VISIBLE);
            // At zero selected, the minus button, count and unit are INVISIBLE rather than GONE,
            // so they keep their space and the row's layout stays put when the count moves between
            // 0 and 1.
            holder.mTvSelectedGoodsAmount.setVisibility(item.getSelectedCount() == 0 ? View.INVISIBLE : View.VISIBLE);
            holder.mTvSelectedGoodsAmount.setText(String.valueOf(item.getSelectedCount()));
            /// 选择数量单位
            holder.mmTvQtyUnit.setVisibility(item.getSelectedCount() == 0 ? View.INVISIBLE : View.VISIBLE);
            holder.mmTvQtyUnit.setText(item.getJldw());

            // State 0 shows the quantity panel. State 3 hides the panel and shows getStatemsg in
            // the not-begin label. Every other value, including unknown ones, hides the panel and
            // shows getStatemsg in the sell-out label. Each branch sets all three views.
            switch (item.getGoodstate()) {
                case 0: // 在售
                    holder.mTvActivityNotBegin.setVisibility(View.GONE);
                    holder.mTvGoodsSellOut.setVisibility(View.GONE);
                    holder.mmVgAmountPannel.setVisibility(View.VISIBLE);
                    break;
                case 3: // 未到售卖时间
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

            // 4. 商品选择监听
            ///＋
            holder.mBtnAddGoods.setOnClickListener(new View.OnClickListener() {
                // The statistics event is recorded on every click, whether or not a listener is
                // set. The listener field is read at click time, so a listener set after binding
                // still gets the call, along with the clicked view.
                @Override
                public void onClick(View view) {
                    StatisticsUtil.onEvent(mContext, R.string.dyd_event_shop_cart_plus);
                    if (mOnItemAmountNewChangedListener != null) {
                        mOnItemAmountNewChangedListener.onAddAmountChanged(item, view);
                    }
                }
            });
            ///－
            holder.mBtnMinusGoods.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StatisticsUtil.onEvent(mContext, R.string.dyd_event_shop_cart_minus);
                    if (mOnItemAmountNewChangedListener != null) {
                        // The count passed is read when the button is clicked, not when the row
                        // was bound, so it reflects changes made since then.
                        mOnItemAmountNewChangedListener.onSubAmountChanged(item, item.getSelectedCount());
                    }
                }
            });

            // 5. 商品信息列表点击监听
            holder.mLltGoodList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap anywhere on the goods info area records the detail event and passes
                    // this row's ShopGoods to the click listener.
                    StatisticsUtil.onEvent(mContext, R.string.dyd_event_display_goods_detail);
                    if (mOnListGoodsClickListener != null) {
                        mOnListGoodsClickListener.onClick(item);
                    }
                }
            });
        }
    }

    /**
     * Applies the same first-match, case-sensitive red highlight used for goods names, here to the
     * empty-result text.
     */
    private void bindSearchGoodsEmptyViewHolder(SearchGoodsEmptyViewHolder viewHolder, int position) {
        GoodsListItemEmpty listItemEmpty = (GoodsListItemEmpty)mData.get(position);
        if (listItemEmpty != null) {
            String emptyContent = listItemEmpty.getEmptyContent();
            SpannableString ss = new SpannableString(emptyContent);
            if (!TextUtils.isEmpty(mSearchContent) && emptyContent.contains(mSearchContent)) {
                int index = emptyContent.indexOf(mSearchContent);
                ss.setSpan(new ForegroundColorSpan(Color.RED), index, index + mSearchContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            viewHolder.mTvSearchGoodsEmpty.setText(ss);
        }

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each entry must be non-null, since its own getItemType is read directly.
        return mData.get(position).getItemType();
    }


    /**
     * Scans from position itself back to index 0 and returns the nearest catalog heading, or -1 if
     * none lies at or before it. For the types [CATALOG, GOODS, GOODS, CATALOG, GOODS], position 2
     * gives 0, and positions 3 and 4 both give 3; goods rows before the first heading give -1.
     * Each call costs up to position + 1 lookups.
     */
    @Override
    public int getGroupPosition(int position) {
        int groupPosition = -1;
        for (int index = position; index >= 0; index--) {
            // 向前查找所属目录栏
            if (getItemViewType(index) == GoodsListItem.ITEM_TYPE_CATALOG) {
                groupPosition = index;
                break;
            }
        }
        return groupPosition;
    }

    /**
     * Receives add and minus clicks from goods rows; while it is null those clicks only record the
     * statistics event.
     */
    private OnListGoodsAmountChangeListener mOnItemAmountNewChangedListener;

    public void setOnItemAmountChangedListener(OnListGoodsAmountChangeListener listener) {
        mOnItemAmountNewChangedListener = listener;
    }

    /**
     * Receives taps on a goods row's info area; while it is null a tap only records the statistics
     * event.
     */
    private OnListGoodsClickListener mOnListGoodsClickListener;

    public void setOnListGoodsClickListener(OnListGoodsClickListener listener) {
        mOnListGoodsClickListener = listener;
    }

    /**
     * Looks up all goods row views once, when the holder is created, so repeated binds of a reused
     * row do no view lookups.
     */
    private static class GoodsViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout mLltGoodList;
        public ImageView mIvGoodsImg;
        public TextView mTvGoodsName;
        public TextView mTvGoodsUnit;
        public TextView mTvGoodsSubName;
        public ImageView mIvPromotionGoods;
        public ImageView mIvRecommendedGoods;
        public TextView mTvGoodsSaleAmount;
        public TextView mTvGoodsPrice;
        public TextView mTvGoodsOriginalPrice;
        public ImageButton mBtnMinusGoods;
        public ImageButton mBtnAddGoods;
        public TextView mTvSelectedGoodsAmount;
        public TextView mTvGoodsSellOut;
        public TextView mTvActivityNotBegin;
        public LinearLayout mmVgAmountPannel;
        public View mmVAnimationAnchor;
        public TextView mmTvQtyUnit;

        private GoodsViewHolder(View itemView) {
            super(itemView);
            mLltGoodList = (LinearLayout) itemView.findViewById(R.id.llt_goods_list);
            mIvGoodsImg = (ImageView) itemView.findViewById(R.id.iv_item_shop_goods_pic);
            mTvGoodsName = (TextView)itemView.findViewById(R.id.tv_item_shop_goods_list_item_goods_name);
            mTvGoodsUnit = (TextView)itemView.findViewById(R.id.tv_item_shop_goods_unit);
            mTvGoodsSubName = (TextView)itemView.findViewById(R.id.tv_item_shop_goods_list_item_goods_sub_name);
            mIvPromotionGoods = (ImageView)itemView.findViewById(R.id.iv_promotion_goods);
            mIvRecommendedGoods = (ImageView)itemView.findViewById(R.id.iv_recommended_goods);
            mTvGoodsSaleAmount = (TextView)itemView.findViewById(R.id.tv_item_shop_goods_sales_amount);
            mTvGoodsPrice = (TextView)itemView.findViewById(R.id.tv_item_shop_goods_price);
            mTvGoodsOriginalPrice = (TextView)itemView.findViewById(R.id.tv_item_shop_goods_origin_price);
            mBtnMinusGoods = (ImageButton)itemView.findViewById(R.id.ib_item_shop_goods_sub);
            mBtnAddGoods = (ImageButton)itemView.findViewById(R.id.ib_item_shop_goods_add);
            mTvSelectedGoodsAmount = (TextView)itemView.findViewById(R.id.tv_item_shop_goods_list_item_goods_selected_amount);
            mTvGoodsSellOut = (TextView)itemView.findViewById(R.id.tv_goods_item_sell_out);
            mTvActivityNotBegin = (TextView)itemView.findViewById(R.id.tv_goods_not_begin);
            mmVgAmountPannel = (LinearLayout)itemView.findViewById(R.id.llyt_goods_item_amount_action);
            mmVAnimationAnchor = itemView.findViewById(R.id.v_shop_goods_list_anchor);
            mmTvQtyUnit = (TextView)itemView.findViewById(R.id.tv_item_shop_goods_list_goods_qty_unit);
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
     * The progress bar is looked up, but this adapter never binds it, so the row shows the
     * layout's default state.
     */
    private static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar mProgressBar;

        public ProgressViewHolder(View itemView) {
            super(itemView);
            mProgressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
        }
    }

    private static class SellOutMsgViewHolder extends RecyclerView.ViewHolder {

        public TextView mTvMsg;

        public SellOutMsgViewHolder(View itemView) {
            super(itemView);
            // The inflated sell-out layout's root must itself be a TextView, because the whole
            // item view is cast to one.
            mTvMsg = (TextView)itemView;
        }
    }

    /**
     * Holds no views; the no-goods layout is shown exactly as inflated.
     */
    private static class HasNoGoodsViewHolder extends RecyclerView.ViewHolder {
        public HasNoGoodsViewHolder(View itemView) {
            super(itemView);
        }
    }

    private static class SearchGoodsEmptyViewHolder extends RecyclerView.ViewHolder {
        public TextView mTvSearchGoodsEmpty;
        public SearchGoodsEmptyViewHolder(View itemView) {
            super(itemView);
            // The only view the empty-result row needs; its text and highlight are set in
            // bindSearchGoodsEmptyViewHolder.
            mTvSearchGoodsEmpty = (TextView) itemView.findViewById(R.id.tv_item_shop_goods_empty);
        }

    }


}
