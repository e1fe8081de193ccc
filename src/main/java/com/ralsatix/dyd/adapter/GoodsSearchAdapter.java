/*
 * Drives the goods search page's RecyclerView, which holds four kinds of rows: hot search, search
 * history, a recommend title and recommended goods. Each item's getItemType picks the layout in
 * onCreateViewHolder, and onBindViewHolder dispatches on the holder's class. The hot search and
 * history rows each embed a GridView backed by a GoodsSearchGridAdapter. That grid adapter reads a
 * string list this adapter owns, so each bind clears and refills the list and then resizes the
 * grid to its row count. Goods rows show the image, name, prices, sale state and promotion mark.
 * They forward add and subtract taps to the amount listener and redraw the row when the count
 * crosses zero. The constructor assigns the static grid adapters, so an instance must exist before
 * any grid row holder is created.
 */
package com.ralsatix.dyd.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.cytetor.lib.base.logger.XXLog;
import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.personal.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.applicationclass.GoodsSearchListItem;
import com.ralsatix.dyd.applicationclass.GoodsSearchListItemHotSearch;
import com.ralsatix.dyd.applicationclass.GoodsSearchListItemRecommendGoods;
import com.ralsatix.dyd.applicationclass.GoodsSearchListItemSearchHistory;
import com.ralsatix.dyd.applicationclass.ShopGoods;
import com.ralsatix.dyd.util.DisplayUtil;
import com.ralsatix.dyd.util.ObjectUtil;
import com.ralsatix.dyd.util.PriceUtil;
import com.ralsatix.dyd.util.PublicUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.views.home.GoodsAmountActionLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 对应商品搜索页面
 */
public class GoodsSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = GoodsSearchAdapter.class.getSimpleName();
    /**
     * Static so the static nested holders below can attach them to their GridViews. Each new
     * GoodsSearchAdapter replaces both, so holders created afterwards start on the latest
     * instance's grids; each bind then sets the grid back to the owning adapter's grid adapter.
     */
    public static GoodsSearchGridAdapter mHotSearchAdapter;
    public static GoodsSearchGridAdapter mHistorySearchAdapter;
    private List<GoodsSearchListItem> mItemList;
    /**
     * Screen density factor, used only to turn the 10-unit gap between grid rows into pixels in
     * getTotalHeightOfListView.
     */
    private float density;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Side length in pixels of the square goods image, computed once in the constructor and
     * applied to every goods holder at creation.
     */
    private int mGoodsImageWidth;


    /**
     * Receives add and subtract taps from goods rows; assigned through
     * setOnListGoodsAmountChangeListener.
     */
    OnListGoodsAmountChangeListener mOnListGoodsAmountChangeListener;
    /**
     * Receives clear-history taps and goods row taps; while it is null those taps do nothing.
     */
    OnSearchGoodsListItemClickedListener mOnSearchGoodsListItemClickedListener;
    /**
     * Backing list of the hot search grid adapter, passed by reference. Binds refill it in place
     * rather than replace it, so the grid adapter keeps reading the same object.
     */
    private List<String> mHotSearchList;
    /**
     * Backing list of the history grid adapter, held and refilled the same way as mHotSearchList.
     */
    private List<String> mSearchHistoryList;
    /**
     * Instance copy of the static hot adapter, so this adapter's binds use its own grid even after
     * a newer instance replaces the static field.
     */
    private GoodsSearchGridAdapter mHotGridAdapter;
    private GoodsSearchGridAdapter mHistoryGridAdapter;

    /**
     * The item list is kept by reference; getItemCount and getItemViewType read it live, so
     * callers change it and then notify.
     */
    public GoodsSearchAdapter(Context context, List<GoodsSearchListItem> goodsSearchListItems, GoodsSearchGridAdapter.OnSearchContentClickListener onSearchContentClickListener) {
        mContext = context;
        mItemList = goodsSearchListItems;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 屏幕密度
        density = context.getResources().getDisplayMetrics().density;

        // 计算商品图片的高度，使商品图片为一个正方形
        Point screenSzie = DisplayUtil.getScreenSize();
        // Half the screen width, because goods rows are laid out two per line.
        int itemWidth = screenSzie.x / 2;
        int itemSpace = (int) context.getResources().getDimension(R.dimen.home_item_margin_3) / 2;
        // Example: on a 1080px screen with a 20px margin and a 2px border, itemWidth is 540 and
        // itemSpace is 10, giving 540 - 5 - 2 = 533px. The halvings use integer division, so odd
        // values round down.
        mGoodsImageWidth = itemWidth - itemSpace / 2 - context.getResources().getDimensionPixelOffset(R.dimen.home_goods_border_width);

        // The list is created first and handed to the grid adapter, which keeps it as its data
        // source.
        mHotSearchList = new ArrayList<>();
        mHotSearchAdapter = new GoodsSearchGridAdapter(mContext, GoodsSearchGridAdapter.ITEM_TYPE_HOT_SEARCH, mHotSearchList);
        mHotSearchAdapter.setOnSearchContentClickListener(onSearchContentClickListener);
        mHotGridAdapter = mHotSearchAdapter;

        mSearchHistoryList = new ArrayList<>();
        mHistorySearchAdapter = new GoodsSearchGridAdapter(mContext, GoodsSearchGridAdapter.ITEM_TYPE_SEARCH_HISTORY, mSearchHistoryList);
        mHistorySearchAdapter.setOnSearchContentClickListener(onSearchContentClickListener);
        mHistoryGridAdapter = mHistorySearchAdapter;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A view type outside the four cases leaves holder null, and null is returned.
        RecyclerView.ViewHolder holder = null;
        View view = null;
        switch (viewType) {
            // 热搜
            case GoodsSearchListItem.ITEM_TYPE_HOT_SEARCH:
                view = mInflater.inflate(R.layout.item_goods_search_hot_search, parent, false);
                holder = new HotSearchViewHolder(view);
                break;
            // 搜索历史
            case GoodsSearchListItem.ITEM_TYPE_SEARCH_HISTORY:
                view = mInflater.inflate(R.layout.item_goods_search_search_history, parent, false);
                holder = new SearchHistoryViewHolder(view);
                break;
            // 推荐标题
            case GoodsSearchListItem.ITEM_TYPE_RECOMMEND_GOODS_TITLE:
                view = mInflater.inflate(R.layout.item_goods_search_recommend_title, parent, false);
                holder = new RecommendTitleViewHolder(view);
                break;
            // 推荐商品
            case GoodsSearchListItem.ITEM_TYPE_RECOMMEND_GOODS:
                view = mInflater.inflate(R.layout.w_goods_item_grid, parent, false);
                GoodsViewHolder viewHolder = new GoodsViewHolder(view);
                // Width and height get the same precomputed value, so the goods image is square
                // whatever the layout file declares.
                ViewGroup.LayoutParams lp = viewHolder.mIvImage.getLayoutParams();
                lp.height = mGoodsImageWidth;
                lp.width = mGoodsImageWidth;
                viewHolder.mIvImage.setLayoutParams(lp);

                // 设置商品标记大小
                Context app = DydApplication.getDydApplicationContext();
                // The mark size comes from dimension resources read through the application
                // context rather than the adapter's context.
                ViewGroup.LayoutParams imgMarkLp = viewHolder.mIvMark.getLayoutParams();
                imgMarkLp.height = app.getResources().getDimensionPixelSize(R.dimen.goods_mark_image_height);
                imgMarkLp.width = app.getResources().getDimensionPixelSize(R.dimen.goods_mark_image_width);
                holder = viewHolder;
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The three checks are separate ifs, but each holder class matches at most one of them.
        // RecommendTitleViewHolder matches none, so title rows are never bound. The casts hold
        // because the holder type was chosen from the same item's getItemType.
        if (holder instanceof HotSearchViewHolder) {
            bindHotSearchViewHolder((HotSearchViewHolder) holder, (GoodsSearchListItemHotSearch) mItemList.get(position));
        }
        if (holder instanceof SearchHistoryViewHolder) {
            bindSearchHistoryViewHolder((SearchHistoryViewHolder) holder, (GoodsSearchListItemSearchHistory) mItemList.get(position));
        }
        if (holder instanceof GoodsViewHolder) {
            bindGoodsViewHolder((GoodsViewHolder) holder, (GoodsSearchListItemRecommendGoods) mItemList.get(position));
        }
    }

    private void bindSearchHistoryViewHolder(SearchHistoryViewHolder holder, GoodsSearchListItemSearchHistory searchHistory) {
        // mSearchHistoryList is the same list mHistorySearchAdapter reads, so it is cleared and
        // refilled in place, then the grid is notified. With an empty history the list stays
        // cleared and the grid is notified but not resized.
        mSearchHistoryList.clear();
        // Holders attach the static adapter at creation, which may belong to a newer instance, so
        // the grid is switched back to this instance's adapter only when it differs.
        if (holder.mmGvSearchHistory.getAdapter() != mHistoryGridAdapter) {
            holder.mmGvSearchHistory.setAdapter(mHistoryGridAdapter);
        }
        holder.mmTvClearHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSearchGoodsListItemClickedListener != null) {
                    mOnSearchGoodsListItemClickedListener.onClearSearchHistoryClicked();
                }
            }
        });
        if (!ObjectUtil.isEmpty(searchHistory.getSearchHistoryList())) {
            int itemCountLinePerRow = 4;
            // Four entries per grid row, rounded up; for example 5 entries give ceil(1.25) = 2
            // rows and 8 entries give 2 rows.
            int lineCount = (int) Math.ceil(searchHistory.getSearchHistoryList().size() / (double) itemCountLinePerRow);
            if (lineCount == 0) {
                lineCount = 1;
            }
            mSearchHistoryList.addAll(searchHistory.getSearchHistoryList());
            mHistoryGridAdapter.notifyDataSetChanged();

            // The resize runs after notifyDataSetChanged, so the grid's adapter already holds the
            // new entries when its first cell is measured.
            getTotalHeightOfListView(holder.mmGvSearchHistory, lineCount, holder.parentView);
        } else {
            mHistoryGridAdapter.notifyDataSetChanged();
        }
    }

    private void bindHotSearchViewHolder(HotSearchViewHolder holder, GoodsSearchListItemHotSearch hotSearch) {
        // Unlike the history bind, there is no empty branch here: the list is always refilled,
        // notified and resized.
        mHotSearchList.clear();
        if (holder.mmGvHotSearch.getAdapter() != mHotGridAdapter) {
            holder.mmGvHotSearch.setAdapter(mHotGridAdapter);
        }
        final int itemCountLinePerRow = 4;
        // Rounded up to whole grid rows; for example 9 entries give 3 rows.
        int lineCount = (int) Math.ceil(hotSearch.getHotSearchContentList().size() / (double) itemCountLinePerRow);
        if (lineCount == 0) {
            lineCount = 1;
        }
        mHotSearchList.addAll(hotSearch.getHotSearchContentList());
        mHotGridAdapter.notifyDataSetChanged();
        getTotalHeightOfListView(holder.mmGvHotSearch, lineCount, holder.parentView);
    }

    @Override
    public int getItemCount() {
        return mItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own type is the view type, so GoodsSearchListItem's constants must match the
        // cases in onCreateViewHolder.
        return mItemList.get(position).getItemType();
    }

    public void setOnSearchGoodsListItemClickedListener(OnSearchGoodsListItemClickedListener onSearchGoodsListItemClickedListener) {
        this.mOnSearchGoodsListItemClickedListener = onSearchGoodsListItemClickedListener;
    }

    public void setOnListGoodsAmountChangeListener(OnListGoodsAmountChangeListener onListGoodsAmountChangeListener) {
        this.mOnListGoodsAmountChangeListener = onListGoodsAmountChangeListener;
    }

    /**
     * 找到商品item的位置
     */
    public int getFirstGoodsPosition() {
        // Scans in order and stops at the first goods row. The result stays -1 when the list has
        // no recommended goods.
        int firstGoodsPosition = -1;
        for (int i = 0; i < mItemList.size(); i++) {
            if (mItemList.get(i).getItemType() == GoodsSearchListItem.ITEM_TYPE_RECOMMEND_GOODS) {
                firstGoodsPosition = i;
                break;
            }
        }
        return firstGoodsPosition;
    }

    /**
     * 绑定推荐商品信息
     */
    private void bindGoodsViewHolder(final GoodsViewHolder holder, GoodsSearchListItemRecommendGoods recommendGoods) {
        final ShopGoods item = recommendGoods.goods;
        // A row without goods returns before any view is touched.
        if (item == null) {
            return;
        }
        if (holder.mFlSalesAmount.getBackground() != null) {
            // An alpha of 150 out of 255 makes the sales amount background partly transparent.
            holder.mFlSalesAmount.getBackground().setAlpha(150);
        }
        // 加载商品图片
        String goodsImageUrl = item.getSptp();
        if (!StringUtil.isNullorBlank(goodsImageUrl)) {
            holder.mIvImage.setImageURI(Uri.parse(goodsImageUrl));
        } else {
            // Passing an explicit null clears the image, so a recycled holder does not keep
            // showing the previous goods' picture.
            holder.mIvImage.setImageURI((Uri) null);
        }
        // 设置商品type image
        String goodsTypeImgUrl = item.getGoodsTypeImgUrl();
        if (!StringUtil.isNullorBlank(goodsTypeImgUrl)) {
            holder.mIvMark.setImageURI(Uri.parse(goodsTypeImgUrl));
        } else {
            holder.mIvMark.setImageURI((Uri) null);
        }
        // 设置商品名
        String goodsUnit = " " + item.getGgxh().trim();
        String goodsName = PublicUtil.stringFilter(item.getSpmc()).trim();
        holder.mTvName.setText(goodsName);
        // 设置商品规格
        holder.mTvUnit.setText(goodsUnit);
        // 设置商品子标题
        holder.mTvSubName.setText(PublicUtil.stringFilter(item.getSpfbt()));

        // 设置商品价格，优先判断会员价
        if (item.isActivity() || item.getHyj() <= 0) {
            holder.mVwMemberPriceGroups.setVisibility(View.GONE);
            // 是否显示商品原价
            boolean isShowOriginPrice = item.getShoworiginalprice() == 1;
            // 显示原价
            if (isShowOriginPrice) {
                holder.mTvOriginPriceSymbol.setVisibility(View.VISIBLE);
                holder.mTvOriginPrice.setVisibility(View.VISIBLE);
                String originPrice = PriceUtil.formatPrice(item.getOriginal_lsj());
                SpannableString sp = new SpannableString(originPrice);
                // The strikethrough spans the whole formatted original price.
                sp.setSpan(new StrikethroughSpan(), 0, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.mTvOriginPrice.setText(sp);
                // 原价颜色
                int originalPriceColor = mContext.getResources().getColor(R.color.member_original_price_color);
                holder.mTvGoodsPriceLabel.setTextColor(originalPriceColor);
                holder.mTvCurrentPrice.setTextColor(originalPriceColor);
            } else {
                // 隐藏商品原价
                holder.mTvOriginPriceSymbol.setVisibility(View.GONE);
                holder.mTvOriginPrice.setVisibility(View.GONE);
                int colorFontBlack = mContext.getResources().getColor(com.cytetor.lib.base.R.color.font_black_f5);
                holder.mTvGoodsPriceLabel.setTextColor(colorFontBlack);
                holder.mTvCurrentPrice.setTextColor(colorFontBlack);
            }
        } else {
            // 显示会员价，隐藏商品原价
            holder.mVwMemberPriceGroups.setVisibility(View.VISIBLE);
            // In this branch the member price group is shown and the original price is hidden,
            // with the current price kept in the default black.
            holder.mTvMemberPrice.setText(PriceUtil.formatPrice(item.getHyj()));
            // 隐藏商品原价
            holder.mTvOriginPriceSymbol.setVisibility(View.GONE);
            holder.mTvOriginPrice.setVisibility(View.GONE);
            // 商品价格颜色
            int colorFontBlack = mContext.getResources().getColor(com.cytetor.lib.base.R.color.font_black_f5);
            holder.mTvGoodsPriceLabel.setTextColor(colorFontBlack);
            holder.mTvCurrentPrice.setTextColor(colorFontBlack);
        }

        if (item.getSftj() == 1) {
        }

        // 显示商品销售数量
        holder.mTvSalesAmount.setText(mContext.getString(R.string.fmt_shop_goods_sales_amount, (int) item.getSpxl()));
        // The sales count is hidden whenever PublicUtil.isRemoteLocation() returns true.
        holder.mTvSalesAmount.setVisibility(PublicUtil.isRemoteLocation() ? View.GONE : View.VISIBLE);
        // 设置当前商品价格
        holder.mTvCurrentPrice.setText(PriceUtil.formatPrice(item.getLsj()));

        // 设置商品添加状态
        switch (item.getGoodstate()) {
            case 0:
                // 设置显示隐藏
                holder.mTvNotBegin.setVisibility(View.GONE);
                holder.mTvSaleOut.setVisibility(View.GONE);
                holder.mTvGoodsStatusMsg.setVisibility(View.GONE);
                if (item.getSaleType() == 1) {
                    // For sale type 1 the booking mark is shown on a single line, with its
                    // newlines replaced by spaces.
                    holder.mTvGoodsStatusMsg.setText(item.getBookingGoodsMark().replace('\n', ' '));
                    // Restores the colours captured when the holder was created, because a
                    // recycled holder may still carry red or black from another state.
                    holder.mTvGoodsStatusMsg.setTextColor(holder.mStatusMsgDefaultColors);
                    holder.mTvGoodsStatusMsg.setVisibility(View.VISIBLE);
                }
                holder.mActionLayout.setVisibility(View.VISIBLE);
                break;
            case 3:
                // INVISIBLE rather than GONE keeps the action layout's space, so the row height
                // does not change with the state.
                holder.mActionLayout.setVisibility(View.INVISIBLE);
                holder.mTvSaleOut.setVisibility(View.GONE);
                holder.mTvNotBegin.setVisibility(View.GONE);
                holder.mTvGoodsStatusMsg.setText(item.getStatemsg());
                holder.mTvGoodsStatusMsg.setTextColor(Color.RED);
                holder.mTvGoodsStatusMsg.setVisibility(View.VISIBLE);
                break;
            default:
                holder.mTvNotBegin.setVisibility(View.GONE);
                holder.mActionLayout.setVisibility(View.INVISIBLE);
                holder.mTvSaleOut.setVisibility(View.GONE);
                holder.mTvGoodsStatusMsg.setText(item.getStatemsg());
                holder.mTvGoodsStatusMsg.setTextColor(Color.BLACK);
                holder.mTvGoodsStatusMsg.setVisibility(View.VISIBLE);
                break;
        }

        if (!StringUtil.isNullorBlank(item.getMark())) {
            // Style 1 shows the mark in mTvPromotion; style 2 shows it in mTvActivity inside
            // mLlActivity. A blank mark or another style hides all three.
            switch (item.getMarkBackgroundStyle()) {
                case 1:
                    holder.mTvActivity.setVisibility(View.GONE);
                    holder.mTvPromotion.setText(item.getMark());
                    holder.mTvPromotion.setVisibility(View.VISIBLE);
                    holder.mLlActivity.setVisibility(View.GONE);
                    break;
                case 2:
                    holder.mTvActivity.setText(item.getMark());
                    holder.mTvActivity.setVisibility(View.VISIBLE);
                    holder.mTvPromotion.setVisibility(View.GONE);
                    holder.mLlActivity.setVisibility(View.VISIBLE);
                    break;
                default:
                    holder.mTvActivity.setVisibility(View.GONE);
                    holder.mLlActivity.setVisibility(View.GONE);
                    holder.mTvPromotion.setVisibility(View.GONE);
                    break;
            }
        } else {
            holder.mTvActivity.setVisibility(View.GONE);
            holder.mLlActivity.setVisibility(View.GONE);
            holder.mTvPromotion.setVisibility(View.GONE);
        }

        // 商品点击事件，进入商品详情界面
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtil.onEvent(mContext, R.string.dyd_event_display_goods_detail);
                XXLog.d(TAG, "holder.itemView.setOnClickListener");
                if (mOnSearchGoodsListItemClickedListener != null) {
                    mOnSearchGoodsListItemClickedListener.onItemClicked(holder.mIvImage, item);
                }
            }
        });

        // The action layout gets the goods and its current selected count before the tap handlers
        // are set.
        holder.mActionLayout.setShopGoods(item);
        holder.mActionLayout.setAmount(item.getSelectedCount());
        holder.mActionLayout.setOnGoodsAmountClickListener(new GoodsAmountActionLayout.OnGoodsAmountClickAction() {
            @Override
            public boolean onAddClicked() {
                int oldAmount, newAmount;
                // The count is read before and after the listener call. A change is seen only if
                // the listener updates the item's selected count.
                oldAmount = item.getSelectedCount();
                mOnListGoodsAmountChangeListener.onAddAmountChanged(item, holder.mActionLayout.findViewById(R.id.ib_item_shop_goods_add));
                newAmount = item.getSelectedCount();
                // 数量有变化时更新显示
                if (newAmount != oldAmount) {
                    holder.mActionLayout.setAmount(newAmount);
                }
                // 数量从零变为非零或反之时刷新整项
                if (oldAmount * newAmount <= 0) {
                    holder.mActionLayout.setAmount(newAmount);
                    notifyItemChanged(holder.getAdapterPosition());
                }
                return false;
            }

            @Override
            public boolean onSubClicked() {
                int oldAmount, newAmount;
                oldAmount = item.getSelectedCount();
                // Unlike the add path, the old amount is passed to the listener here rather than
                // the add button view.
                mOnListGoodsAmountChangeListener.onSubAmountChanged(item, oldAmount);
                newAmount = item.getSelectedCount();
                if (newAmount != oldAmount) {
                    holder.mActionLayout.setAmount(newAmount);
                }
                // 数量从零变为非零或反之时刷新整项
                if (oldAmount * newAmount <= 0) {
                    notifyItemChanged(holder.getAdapterPosition());
                }
                return false;
            }
        });
    }

    /**
     * 按行数重新计算GridView的高度，并刷新其父view的布局
     */
    public void getTotalHeightOfListView(GridView listView, int mItemCount, View superParent) {
        // Inflates and measures the cell at position 0 with unspecified size, so the grid's
        // adapter must hold at least one entry.
        View mView = listView.getAdapter().getView(0, null, listView);
        mView.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));


        int totalheight = mView.getMeasuredHeight() * mItemCount;

        ViewGroup.LayoutParams params = listView.getLayoutParams();

        // Height is rows times the cell height, plus 10 density units between rows. Example: a
        // 40px cell, 2 rows and density 3 give 80 + 30 = 110px.
        params.height = totalheight + (int) ((mItemCount - 1) * 10 * density);
        listView.setLayoutParams(params);

        listView.requestLayout();
        // The enclosing row is also relaid out, so the RecyclerView item grows or shrinks with the
        // grid.
        superParent.requestLayout();
    }

    // recommend title view
    private static class RecommendTitleViewHolder extends RecyclerView.ViewHolder {
        /**
         * Has no views to look up; title rows are inflated and never bound.
         */
        public RecommendTitleViewHolder(View itemView) {
            super(itemView);
        }
    }

    // 搜索历史
    private static class SearchHistoryViewHolder extends RecyclerView.ViewHolder {
        GridView mmGvSearchHistory;
        View parentView;
        View mmTvClearHistory;

        public SearchHistoryViewHolder(View itemView) {
            super(itemView);
            parentView = itemView;
            mmGvSearchHistory = (GridView) itemView.findViewById(R.id.gv_goods_search_search_history);
            // Attaches whichever static adapter exists when the holder is created;
            // bindSearchHistoryViewHolder later switches it to the owning instance's adapter if
            // the two differ.
            mmGvSearchHistory.setAdapter(mHistorySearchAdapter);
            mmTvClearHistory = itemView.findViewById(R.id.tv_goods_search_clear_history);
        }
    }

    // 热搜
    private static class HotSearchViewHolder extends RecyclerView.ViewHolder {
        GridView mmGvHotSearch;
        View parentView;

        public HotSearchViewHolder(View itemView) {
            super(itemView);

            parentView = itemView;
            mmGvHotSearch = (GridView) itemView.findViewById(R.id.gv_goods_search_hot_search);
            // Same as the history holder: starts on the static adapter and is corrected at bind
            // time.
            mmGvHotSearch.setAdapter(mHotSearchAdapter);
        }
    }

    // 商品
    private static class GoodsViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView mIvImage;
        TextView mTvSalesAmount;
        TextView mTvUnit;
        TextView mTvName;
        TextView mTvSubName;
        TextView mTvGoodsPriceLabel;
        TextView mTvCurrentPrice;
        TextView mTvOriginPriceSymbol;
        TextView mTvOriginPrice;
        TextView mTvMemberPrice;
        public View mVwMemberPriceGroups;
        GoodsAmountActionLayout mActionLayout;
        TextView mTvSaleOut;
        TextView mTvNotBegin;
        TextView mTvActivity;
        FrameLayout mFlSalesAmount;
        public SimpleDraweeView mIvMark;
        public TextView mTvGoodsStatusMsg;
        /**
         * Captured once from the freshly inflated layout, before any bind recolours the status
         * message.
         */
        private ColorStateList mStatusMsgDefaultColors;
        public View mLlActivity;
        private TextView mTvPromotion;


        public GoodsViewHolder(View itemView) {
            super(itemView);
            mIvImage = (SimpleDraweeView) itemView.findViewById(R.id.iv_item_shop_goods_image);
            mTvSalesAmount = (TextView) itemView.findViewById(R.id.tv_item_shop_goods_sales_amount);
            mTvUnit = (TextView) itemView.findViewById(R.id.tv_item_shop_goods_unit);
            mTvName = (TextView) itemView.findViewById(R.id.tv_goods_name);
            mTvSubName = (TextView) itemView.findViewById(R.id.tv_item_goods_sub_name);
            mTvGoodsPriceLabel = (TextView) itemView.findViewById(R.id.tv_item_shop_goods_price_label);
            mTvCurrentPrice = (TextView) itemView.findViewById(R.id.tv_item_shop_goods_price);
            mTvOriginPriceSymbol = (TextView) itemView.findViewById(R.id.tv_item_shop_goods_origin_price_symbol);
            mTvOriginPrice = (TextView) itemView.findViewById(R.id.tv_item_shop_goods_origin_price);
            mTvMemberPrice = (TextView) itemView.findViewById(R.id.tv_item_shop_goods_member_price);
            mVwMemberPriceGroups = itemView.findViewById(R.id.llt_member_price_groups);
            mActionLayout = (GoodsAmountActionLayout) itemView.findViewById(R.id.llyt_goods_item_amount_action);
            mTvSaleOut = (TextView) itemView.findViewById(R.id.tv_goods_item_sell_out);
            mTvNotBegin = (TextView) itemView.findViewById(R.id.tv_goods_not_begin);
            mTvActivity = (TextView) itemView.findViewById(R.id.iv_shop_goods_promotion);
            mFlSalesAmount = (FrameLayout) itemView.findViewById(R.id.fl_shop_goods_sales_amount);
            /**
             * 商品类型图片
             */
            mIvMark = (SimpleDraweeView) itemView.findViewById(R.id.iv_item_shop_goods_mark);
            /**
             * 商品状态信息
             */
            mTvGoodsStatusMsg = (TextView) itemView.findViewById(R.id.tv_item_shop_goods_status_msg);
            mStatusMsgDefaultColors = mTvGoodsStatusMsg.getTextColors();

            /**
             * 促销活动标签
             */
            mLlActivity = itemView.findViewById(R.id.ll_shop_goods_promotion);
            mTvPromotion = (TextView) itemView.findViewById(R.id.iv_shop_goods_promotion1);

        }
    }


    /**
     * Implemented by the page owning the list. onItemClicked also receives the row's image view
     * along with the tapped goods.
     */
    public interface OnSearchGoodsListItemClickedListener {
        public void onClearSearchHistoryClicked();

        public void onItemClicked(View view, ShopGoods shopGoods);
    }

}
