/*
 * Feeds a RecyclerView with a single mixed list of shop home rows: a shop tab switcher, banners,
 * function shortcuts, coupon info, catalog headers, goods cards, and status rows for loading,
 * errors, empty search results and no nearby shop. Each row's getItemType() picks the view type,
 * and onCreateViewHolder and onBindViewHolder dispatch on that value to inflate and fill the
 * matching holder. The caller passes in the item list and keeps ownership of it; the clear and
 * remove methods edit that same list in place and then refresh the whole adapter. Clicks and
 * layout events go out through setter-installed listeners, and mHomeShopModel supplies the current
 * shop account and business hours. Query helpers scan the list to map between positions and
 * catalog ids for goods rows.
 */
package com.ralsatix.dyd.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytetor.lib.base.logger.XXLog;
import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.personal.R;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.activity.HtmlPageLoaderActivity;
import com.ralsatix.dyd.adapter.vh.BannerViewHolder;
import com.ralsatix.dyd.adapter.vh.GoodsViewHolder;
import com.ralsatix.dyd.adapter.vh.ShopFunctionViewHolder;
import com.ralsatix.dyd.applicationclass.AppFunction;
import com.ralsatix.dyd.applicationclass.CatalogBase;
import com.ralsatix.dyd.applicationclass.GoodsListItem;
import com.ralsatix.dyd.applicationclass.GoodsListItemBanner;
import com.ralsatix.dyd.applicationclass.GoodsListItemCatalog;
import com.ralsatix.dyd.applicationclass.GoodsListItemCouponInfo;
import com.ralsatix.dyd.applicationclass.GoodsListItemEmpty;
import com.ralsatix.dyd.applicationclass.GoodsListItemFunctions;
import com.ralsatix.dyd.applicationclass.GoodsListItemGoods;
import com.ralsatix.dyd.applicationclass.GoodsListItemShopSwitcher;
import com.ralsatix.dyd.applicationclass.HomeBanner;
import com.ralsatix.dyd.applicationclass.HomeShopModel;
import com.ralsatix.dyd.applicationclass.HomeShopModelFull;
import com.ralsatix.dyd.applicationclass.ShopGoods;
import com.ralsatix.dyd.applicationclass.ShopModeV3;
import com.ralsatix.dyd.func.OnCartChangeListener;
import com.ralsatix.dyd.func.OnShowFavorableListener;
import com.ralsatix.dyd.manager.IntentManager;
import com.ralsatix.dyd.manager.SystemConfigManager;
import com.ralsatix.dyd.util.DisplayUtil;
import com.ralsatix.dyd.util.LoginUtil;
import com.ralsatix.dyd.util.PreferenceUtil;
import com.ralsatix.dyd.util.Reversed;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.views.ErrorView;
import com.ralsatix.dyd.views.functrion.HomeFunctionLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ShopGoodsAdapterV32 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "ShopGoodsAdapterV32";

    // Item view types
    private static final int VIEW_TYPE_CATALOG = 1572;
    private static final int VIEW_TYPE_PROGRESS_ITEM = 1574;
    private static final int VIEW_TYPE_GOODS_LIST_EMPTY = 1575;
    private static final int VIEW_TYPE_SHOP_BANNER = 1580;
    private static final int VIEW_TYPE_SHOP_FUNCTIONS = 1581;
    private static final int VIEW_TYPE_SHOP_COUPON = 1583;
    private static final int VIEW_TYPE_SHOPSWITCHER = 1584;
    private static final int VIEW_TYPE_CATALOG_ANCHOR = 1585;
    private static final int VIEW_TYPE_ERROR = 1586;
    private static final int VIEW_TYPE_NO_SHOP_NEARBY = 1587;
    private static final int VIEW_TYPE_INIT_PROGRESS = 1588;
    /**
     * Each constant must equal the getItemType() value of the list items it stands for, because
     * getItemViewType returns that value unchanged and both switches below dispatch on it.
     */
    private static final int VIEW_TYPE_GOODS = 1814;

    /**
     * Receives goods card clicks; the adapter does not call it itself but hands it to
     * GoodsViewHolder.bindGoodsViewItemAction for every goods row.
     */
    public interface OnHomeGoodsListItemClickedListener {
        void onItemClicked(View viewRoot, ShopGoods goods);
    }

    /**
     * Holds the row shown when no shop is nearby; the hot line text is formatted once, when the
     * holder is created, from DydApplication.getJoinHotLine().
     */
    private static class NoShopNearbyViewHolder extends RecyclerView.ViewHolder {

        public TextView mTvHotLine;

        public View mVJoinLineRoot;

        public NoShopNearbyViewHolder(View itemView) {
            super(itemView);
            mTvHotLine = (TextView) itemView.findViewById(R.id.btn_join_us);
            mTvHotLine.setText(itemView.getContext().getString(R.string.fmt_jon_hot_line, DydApplication.getJoinHotLine()));
            // mVJoinLineRoot is the same view as mTvHotLine, so hiding it in bindNoShopView hides
            // only the hot line text.
            mVJoinLineRoot = mTvHotLine;
        }
    }

    /**
     * Gets tab selection changes from the shop switcher row, with the tab index passed straight
     * from TabLayout.Tab.getPosition().
     */
    public interface OnTabSwitcherClickedListener {
        void onTabClick(int index);

        void onTAbUnClicked(int index);
    }

    private static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar mProgressBar;

        public ProgressViewHolder(View itemView) {
            super(itemView);
            mProgressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
        }
    }

    private static class CatalogViewHolder extends RecyclerView.ViewHolder {

        public TextView mTvCatalogName;

        public CatalogViewHolder(View itemView) {
            super(itemView);
            mTvCatalogName = (TextView) itemView
                    .findViewById(R.id.tv_item_shop_goods_list_catalog_name);
        }

    }

    /**
     * Needs no fields because the catalog anchor row is only inflated and is never bound in
     * onBindViewHolder.
     */
    private static class ShopCatalogAnchorViewHolder extends RecyclerView.ViewHolder {

        public ShopCatalogAnchorViewHolder(View itemView) {
            super(itemView);
        }

    }

    private static class ShopCouponInfoViewHolder extends RecyclerView.ViewHolder {

        TextView mTvPromotion1;

        TextView mTvPromotion2;

        public ShopCouponInfoViewHolder(View itemView) {
            super(itemView);
            mTvPromotion1 = (TextView) itemView.findViewById(R.id.shop_promotion_1);
            mTvPromotion2 = (TextView) itemView.findViewById(R.id.shop_promotion_2);
        }
    }

    private static class ShopSwitcherViewHolder extends RecyclerView.ViewHolder {

        TabLayout mTableLayout;

        public ShopSwitcherViewHolder(View itemView) {
            super(itemView);
            mTableLayout = (TabLayout) itemView.findViewById(R.id.home_tab_shops);
        }

    }

    /**
     * Its item view is the ErrorView itself, built in code by onCreateViewHolder rather than
     * inflated from a layout.
     */
    private static final class ErrorViewHolder extends RecyclerView.ViewHolder {

        ErrorView mErrorView;

        public ErrorViewHolder(View itemView) {
            super(itemView);
            mErrorView = (ErrorView) itemView;
            mErrorView.setErrorType(ErrorView.ErrorType.NETWORK);
        }

        /**
         * Passes the click listener on to the ErrorView's reload control.
         */
        public void setReloadAction(View.OnClickListener reloadAction) {
            mErrorView.setReloadListener(reloadAction);
        }

    }

    private static class SearchGoodsEmptyViewHolder extends RecyclerView.ViewHolder {

        public TextView mTvSearchGoodsEmpty;

        public SearchGoodsEmptyViewHolder(View itemView) {
            super(itemView);
            mTvSearchGoodsEmpty = (TextView) itemView
                    .findViewById(R.id.tv_item_shop_goods_empty);
        }
    }

    private static class InitProgressViewHolder extends RecyclerView.ViewHolder {

        ContentLoadingProgressBar mProgressBar;

        public InitProgressViewHolder(View itemView) {
            super(itemView);
            mProgressBar = (ContentLoadingProgressBar) itemView.findViewById(R.id.home_content_progress);
        }
    }

    /**
     * Called once after the first layout pass of the no-shop, initial progress and error rows, so
     * the receiver can resize a view that has already been measured.
     */
    public static interface AdjustViewHeightListener {

        void adjustViewHeight(View viewRoot);

    }

    OnListGoodsAmountChangeListenerV32 mOnListGoodsAmountChangeListener;

    /**
     * Placeholder searched for in links; handleLink swaps every copy of it for FMT_SHOP_DEST
     * filled with the current shop account.
     */
    private static final String FMT_SHOP = "shzh={shzh}";

    private static final String FMT_SHOP_DEST = "shzh=%s";

    OnHomeGoodsListItemClickedListener mOnHomeGoodsListItemClickedListener;

    /**
     * Style 2 selects the grid image width computed in calculateGoodsImageWidth; any other value
     * uses a fixed dimension resource.
     */
    private int mGoodsDisplayStyle = 2;

    private OnCartChangeListener mCartChangeListener;

    private AdjustViewHeightListener mAdjustViewHeightListener;

    private OnShowFavorableListener mShowFavorableListener;

    /**
     * Index of the tab to select when the shop switcher row is rebuilt; it is only read inside
     * bindShopSwitcherTabs.
     */
    private int mCurrentShopIndex = 0;

    private final LayoutInflater mInflater;

    private HomeShopModelFull mHomeShopModel;

    private int mGoodsImageWidth;

    private Context mContext;

    /**
     * The caller's list, held by reference and not copied, so the removals made here are visible
     * to the caller, and changes made by the caller show up after a notify call.
     */
    private List<GoodsListItem> mItems;

    /**
     * Text highlighted in red inside the empty search result message; null or empty turns
     * highlighting off.
     */
    private String mSearchContent;

    private OnTabSwitcherClickedListener mOnTabSwitcherClickedListener;

    private View.OnClickListener mErrorReloadActionListener;

    /**
     * The goods image width is computed here because onCreateViewHolder passes it to every goods
     * holder it creates.
     */
    public ShopGoodsAdapterV32(Context c, List<GoodsListItem> items) {
        mContext = c;
        mInflater = LayoutInflater.from(mContext);
        mItems = items;
        calculateGoodsImageWidth();
    }

    public void setSearchContent(String searchContent) {
        mSearchContent = searchContent;
    }

    public void setCurrentShopIndex(int currentShopIndex) {
        this.mCurrentShopIndex = currentShopIndex;
    }

    /**
     * Example for style 2: screen width 1080, home_item_margin_3 = 24px and a 2px border give 540
     * − (12 / 2) − 2 = 532 pixels.
     */
    private void calculateGoodsImageWidth() {
        if (mGoodsDisplayStyle == 2) {
            Point screenSize = DisplayUtil.getScreenSize();
            int screenWidth = screenSize.x;
            int itemHeadGridLeftMargin = screenWidth / 2;

            // The cast binds before the division, so the float dimension is truncated first and
            // then halved with integer division.
            int itemMarginLeft = (int) mContext.getResources().getDimension(R.dimen.home_item_margin_3) / 2;
            // The margin is halved a second time here, so only a quarter of the resource value
            // comes off half the screen width, along with one border width.
            int gridImage2Width = itemHeadGridLeftMargin - itemMarginLeft / 2 - mContext.getResources().getDimensionPixelOffset(R.dimen.home_goods_border_width);
            mGoodsImageWidth = gridImage2Width;
        } else {
            mGoodsImageWidth = mContext.getResources().getDimensionPixelSize(R.dimen.goods_list_v_image_width);
        }
    }

    public void setHomeShopModel(HomeShopModelFull homeShopModel) {
        mHomeShopModel = homeShopModel;
    }

    /**
     * Looks at no more than the first six positions for a catalog anchor row; an anchor placed
     * later returns false.
     */
    public boolean isContainsCatalog() {
        final int len = mItems.size();
        for (int i = 0; i < 6 && i < len; i++) {
            int viewType = getItemViewType(i);
            if (viewType == VIEW_TYPE_CATALOG_ANCHOR) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes every no-shop row, not just the first one, and then redraws the whole list.
     */
    public void removeNoShopData() {
        removeItemByType(VIEW_TYPE_NO_SHOP_NEARBY);
        notifyDataSetChanged();
    }

    public void removeInitProgressData() {
        removeItemByType(VIEW_TYPE_INIT_PROGRESS);
        notifyDataSetChanged();
    }

    /**
     * Uses Iterator.remove so rows can be dropped during the walk without a
     * ConcurrentModificationException.
     */
    private void removeItemByType(int viewType) {
        for (Iterator<GoodsListItem> iterator = mItems.iterator(); iterator.hasNext(); ) {
            GoodsListItem item = iterator.next();
            if (item.getItemType() == viewType) {
                iterator.remove();
            }
        }
    }

    /**
     * Keeps only the shop switcher, banner and function rows; catalogs, goods, coupon info,
     * anchors and every status row are removed.
     */
    public void clearGoodsData() {
        for (Iterator<GoodsListItem> iterator = mItems.iterator(); iterator.hasNext(); ) {
            GoodsListItem item = iterator.next();
            if (!isCommonViewType(item.getItemType())) {
                iterator.remove();
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the index of the first goods row, or −1 when the list has none.
     */
    public int getFirstGoodsPosition() {
        int firstGoodsIndex = -1;
        final int len = mItems.size();
        for (int i = 0; i < len; i++) {
            int viewType = getItemViewType(i);
            if (viewType == VIEW_TYPE_GOODS) {
                firstGoodsIndex = i;
                break;
            }
        }
        return firstGoodsIndex;
    }

    /**
     * Narrower than clearGoodsData: it drops only goods rows and initial progress rows and leaves
     * catalog headers and every other row in place.
     */
    public void clearShopGoodsData() {
        for (Iterator<GoodsListItem> iterator = mItems.iterator(); iterator.hasNext(); ) {
            GoodsListItem item = iterator.next();
            if (item.getItemType() == VIEW_TYPE_GOODS || item.getItemType() == VIEW_TYPE_INIT_PROGRESS)
                iterator.remove();
        }
        notifyDataSetChanged();
    }

    /**
     * Lists the header row types that clearGoodsData keeps.
     */
    private boolean isCommonViewType(int itemType) {
        return itemType == VIEW_TYPE_SHOPSWITCHER
                || itemType == VIEW_TYPE_SHOP_BANNER
                || itemType == VIEW_TYPE_SHOP_FUNCTIONS;
    }

    /**
     * Every declared view type constant has a case here; the catalog anchor and progress item
     * holders only get their inflated layout, because onBindViewHolder does not bind them.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case VIEW_TYPE_SHOPSWITCHER: {
                View v = mInflater.inflate(R.layout.w_home_shop_switcher, parent, false);
                holder = new ShopSwitcherViewHolder(v);
                break;
            }
            case VIEW_TYPE_SHOP_BANNER: {
                View v = mInflater.inflate(R.layout.w_home_banner, parent, false);
                holder = new BannerViewHolder(v);
                break;
            }
            case VIEW_TYPE_SHOP_FUNCTIONS: {
                View v = mInflater.inflate(R.layout.w_home_shop_functions, parent, false);
                holder = new ShopFunctionViewHolder(v);
                break;
            }
            case VIEW_TYPE_SHOP_COUPON: {
                View v = mInflater.inflate(R.layout.w_home_shop_coupon_info, parent, false);
                holder = new ShopCouponInfoViewHolder(v);
                break;
            }
            case VIEW_TYPE_CATALOG: {
                View v = mInflater.inflate(R.layout.item_shop_goods_list_catalog_title_v3, parent, false);
                holder = new CatalogViewHolder(v);
                break;
            }
            case VIEW_TYPE_CATALOG_ANCHOR: {
                View v = mInflater.inflate(R.layout.w_home_shop_catalogs, parent, false);
                holder = new ShopCatalogAnchorViewHolder(v);
                break;
            }
            case VIEW_TYPE_GOODS: {
                // The goods holder is given the image width and display style that are current at
                // creation time, so setGoodsDisplayStyle only reaches holders created after the
                // call.
                holder = GoodsViewHolder.createGridGoodViewHolder(
                        mInflater, parent, mGoodsImageWidth,
                        mGoodsDisplayStyle);
                break;
            }
            case VIEW_TYPE_NO_SHOP_NEARBY: {
                View v = mInflater.inflate(R.layout.w_home_has_no_shop, parent, false);
                holder = new NoShopNearbyViewHolder(v);
                break;
            }
            case VIEW_TYPE_INIT_PROGRESS: {
                View v = mInflater.inflate(R.layout.w_home_load_progress, parent, false);
                holder = new InitProgressViewHolder(v);
                break;
            }
            case VIEW_TYPE_ERROR: {
                ErrorView errorView = new ErrorView(mContext);
                // The error view is built in code, so it gets RecyclerView layout params of its
                // own, WRAP_CONTENT in both directions.
                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.WRAP_CONTENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT);
                errorView.setLayoutParams(layoutParams);
                holder = new ErrorViewHolder(errorView);
                break;
            }
            case VIEW_TYPE_GOODS_LIST_EMPTY: {
                View v = mInflater.inflate(R.layout.item_shop_goods_empty, parent,
                        false);
                holder = new SearchGoodsEmptyViewHolder(v);
                break;
            }
            case VIEW_TYPE_PROGRESS_ITEM: {
                View v = mInflater.inflate(
                        R.layout.progress_item, parent, false);
                holder = new ProgressViewHolder(v);
                break;
            }
        }
        return holder;
    }

    /**
     * One shared listener is attached to every banner adapter in bindBannerViewHolder.
     */
    private HomeBannerAdapter.OnBannerItemClickListener mOnBannerItemClickListener = new HomeBannerAdapter.OnBannerItemClickListener() {
        @Override
        public void bannerClick(HomeBanner banner, View v, int position) {
            final Context context = v.getContext();
            // A banner marked as needing login sends a user without stored member info to the
            // login screen and stops there.
            if (banner.isNeedLogin() && PreferenceUtil.getMemberInfo() == null) {
                LoginUtil.gotoLogin(context);
            } else {
                String link = banner.getLink();
                // A null or blank link makes the click do nothing.
                if (!StringUtil.isNullorBlank(link)) {

                    Intent intent = new Intent(context,
                            HtmlPageLoaderActivity.class);
                    // The shop placeholder is replaced before the link is both logged and opened,
                    // so the statistics event records the same URL that gets loaded.
                    link = handleLink(link);

                    intent.putExtra("url", link);
                    Map<String, String> data = new HashMap<String, String>();
                    data.put(
                            context.getString(R.string.dyd_event_on_home_activity_key),
                            link);
                    data.put("title", banner.getContent());
                    StatisticsUtil.onEvent(context,
                            R.string.dyd_event_on_home_activity, data);
                    context.startActivity(intent);
                }
            }
        }
    };

    /**
     * Each case casts the row to the item class that matches its type, so an item whose
     * getItemType() disagrees with its class fails with a ClassCastException here.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case VIEW_TYPE_SHOPSWITCHER: {
                bindShopSwitcherTabs((ShopSwitcherViewHolder) holder, (GoodsListItemShopSwitcher) mItems.get(position));
                break;
            }
            case VIEW_TYPE_SHOP_BANNER: {
                bindBannerViewHolder((BannerViewHolder) holder, (GoodsListItemBanner) mItems.get(position));
                break;
            }
            case VIEW_TYPE_SHOP_FUNCTIONS: {
                bindFunctions((ShopFunctionViewHolder) holder, (GoodsListItemFunctions) mItems.get(position));
                break;
            }
            case VIEW_TYPE_SHOP_COUPON: {
                bindShopCopounViewHolder((ShopCouponInfoViewHolder) holder, (GoodsListItemCouponInfo) mItems.get(position));
                break;
            }
            case VIEW_TYPE_CATALOG: {
                bindCatalogViewHolder((CatalogViewHolder) holder, position);
                break;
            }
            case VIEW_TYPE_GOODS: {
                GoodsListItemGoods goods = (GoodsListItemGoods) mItems.get(position);
                bindGoodsViewHolder((GoodsViewHolder) holder, goods.goods,
                        position);
                break;
            }
            case VIEW_TYPE_GOODS_LIST_EMPTY: {
                bindSearchGoodsEmptyViewHolder(
                        (SearchGoodsEmptyViewHolder) holder,
                        (GoodsListItemEmpty) mItems.get(position));
                break;
            }
            case VIEW_TYPE_NO_SHOP_NEARBY: {
                bindNoShopView((NoShopNearbyViewHolder) holder);
                break;
            }
            case VIEW_TYPE_INIT_PROGRESS: {
                bindInitProgress((InitProgressViewHolder) holder);
                break;
            }
            case VIEW_TYPE_ERROR: {
                bindErrorView((ErrorViewHolder) holder);
                break;
            }
        }

    }

    /**
     * Adds a one-shot global layout listener, which removes itself on its first callback and then
     * reports the laid-out view to mAdjustViewHeightListener; that listener must be set before
     * this row is bound.
     */
    private void bindNoShopView(final NoShopNearbyViewHolder holder) {
        holder.itemView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        // Below API 16 only the deprecated removeGlobalOnLayoutListener exists;
                        // removeOnGlobalLayoutListener was added in Jelly Bean.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            holder.itemView
                                    .getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);
                        } else {
                            holder.itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                        mAdjustViewHeightListener.adjustViewHeight(holder.itemView);
                    }
                });

        final boolean shouldShowJoinHotLine = SystemConfigManager.getInstance().shouldShowJoinHotLine();
        // INVISIBLE rather than GONE keeps the hot line's space in the layout when the config
        // turns it off.
        holder.mVJoinLineRoot.setVisibility(shouldShowJoinHotLine ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * A null item or a null catalog leaves the header text untouched, and a null lmmc shows an
     * empty string.
     */
    private void bindCatalogViewHolder(CatalogViewHolder holder, int position) {
        GoodsListItemCatalog itemCatalog = (GoodsListItemCatalog) mItems
                .get(position);
        if (itemCatalog != null && itemCatalog.catalog != null) {
            holder.mTvCatalogName
                    .setText(itemCatalog.catalog.getLmmc() == null ? "" :
                            itemCatalog.catalog.getLmmc());
        }
    }

    /**
     * show() is called on every bind, and then the same one-shot height adjustment as the no-shop
     * row runs.
     */
    private void bindInitProgress(final InitProgressViewHolder holder) {
        holder.mProgressBar.show();
        holder.itemView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    @SuppressWarnings("deprecation")
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            holder.itemView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            holder.itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                        mAdjustViewHeightListener.adjustViewHeight(holder.itemView);
                    }
                }
        );
    }

    /**
     * The error type is set again on every bind, on top of the value set in the ErrorViewHolder
     * constructor.
     */
    private void bindErrorView(final ErrorViewHolder holder) {
        holder.mErrorView.setErrorType(ErrorView.ErrorType.NETWORK);
        // The image's top margin is changed only when a reload action is set; this assumes the
        // ErrorView lays out R.id.iv_failed_loading in a RelativeLayout.
        if (mErrorReloadActionListener != null) {
            View errorImageView = holder.mErrorView.findViewById(R.id.iv_failed_loading);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) errorImageView.getLayoutParams();
            layoutParams.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.activity_vertical_margin);
            errorImageView.setLayoutParams(layoutParams);
            holder.setReloadAction(mErrorReloadActionListener);
        }

        holder.itemView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    @SuppressWarnings("deprecation")
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            holder.itemView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            holder.itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                        mAdjustViewHeightListener.adjustViewHeight(holder.itemView);
                    }
                });
    }

    /**
     * A new click listener replaces the old one on each bind, so clicks always see the adapter's
     * current mHomeShopModel.
     */
    private void bindFunctions(ShopFunctionViewHolder holder, GoodsListItemFunctions itemFunctions) {
        holder.mFunctionLayout.setFunctions(itemFunctions.getFunctions());
        holder.mFunctionLayout.setOnItemClickListener(new HomeFunctionLayout.OnItemClickListener() {
            @Override
            public void onItemClicked(AppFunction function) {
                String functionUrl = function.getFunctionUrl();
                // A function with local resource index 3 has its URL replaced by a native shop
                // info URI built from the current shop account; if there is no shop model, its own
                // URL is kept.
                if (function.getLocalResIndex() == 3) {
                    HomeShopModel currentShop = mHomeShopModel;
                    if (currentShop != null)
                        functionUrl = String.format("dyd://native-app/shopinfo/%s", currentShop.getShopAccount());
                }
                // Every function URL, rebuilt or not, goes through placeholder replacement before
                // IntentManager handles it.
                functionUrl = handleLink(functionUrl);
                IntentManager.getInstance().handleUriAction(mContext, functionUrl);
            }
        });
    }

    /**
     * Example: "page?shzh={shzh}&x=1" with shop account "S01" becomes "page?shzh=S01&x=1"; with no
     * shop model the placeholder is removed, giving "page?&x=1". Null or blank links, and links
     * without the placeholder, come back unchanged.
     */
    private String handleLink(String link) {
        if (!StringUtil.isNullorBlank(link)
                && link.contains(FMT_SHOP)) {
            String newData = "";
            HomeShopModel currentShop = mHomeShopModel;
            if (currentShop != null)
                newData = String.format(FMT_SHOP_DEST, currentShop.getShopAccount());
            // String.replace changes every copy of the placeholder, not only the first.
            link = link.replace(FMT_SHOP, newData);
        }
        return link;
    }

    /**
     * An empty promotion list leaves both text views untouched; the first promotion always fills
     * line one with a fixed prefix added.
     */
    private void bindShopCopounViewHolder(ShopCouponInfoViewHolder holder, GoodsListItemCouponInfo couponInfo) {
        if (!couponInfo.getCouponPromotions().isEmpty()) {
            ArrayList<ShopModeV3.CashStrategy> couponPromotions = couponInfo.getCouponPromotions();
            ShopModeV3.CashStrategy cashStrategy0 = couponPromotions.get(0);
            holder.mTvPromotion1.setText("全场" + cashStrategy0.getTitle());
            // With exactly one promotion, line two shows the shop's business hours and an icon, or
            // is cleared with no icon when there is no shop model.
            if (couponPromotions.size() == 1) {
                if (mHomeShopModel != null) {
                    holder.mTvPromotion2.setText(mHomeShopModel.getOnBizDate() + " ~ " + mHomeShopModel.getOffBizDate() + " 营业");
                    holder.mTvPromotion2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_saletime_goods, 0, 0, 0);
                } else {
                    holder.mTvPromotion2.setText("");
                    holder.mTvPromotion2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            } else {
                // With two or more promotions, line two shows the second one with the promotion
                // icon, and any entries after index 1 are not shown.
                ShopModeV3.CashStrategy cashStrategy1 = couponPromotions.get(1);
                holder.mTvPromotion2.setText("全场" + cashStrategy1.getTitle());
                holder.mTvPromotion2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_promotion_goods, 0, 0, 0);
            }
        }
    }

    public void setCartChangeListener(OnCartChangeListener listener) {
        mCartChangeListener = listener;
    }

    /**
     * The image width is recomputed at once because holders read it only when they are created.
     */
    public void setGoodsDisplayStyle(int goodsDisplayStyle) {
        this.mGoodsDisplayStyle = goodsDisplayStyle;
        calculateGoodsImageWidth();
    }

    /**
     * The holder's banner list is cleared and refilled with a copy, so later changes to the item's
     * list do not reach the showing banner until the next bind.
     */
    private void bindBannerViewHolder(BannerViewHolder bannerViewHolder, GoodsListItemBanner banner) {
        bannerViewHolder.mHomeBanners.clear();
        bannerViewHolder.mHomeBanners.addAll(new ArrayList<HomeBanner>(banner
                .getBannerList()));
        // The side buffer equals the banner count, and the page indicator shows only when there is
        // more than one banner, staying invisible but keeping its space otherwise.
        bannerViewHolder.mViewFlow.setSideBuffer(bannerViewHolder.mHomeBanners.size());
        bannerViewHolder.mFlowIndicator.setVisibility(bannerViewHolder.mHomeBanners.size() > 1 ? View.VISIBLE : View.INVISIBLE);
        bannerViewHolder.mViewFlowAdapter.setOnBannerItemClickListener(mOnBannerItemClickListener);
        bannerViewHolder.mViewFlowAdapter.notifyDataSetChanged();
    }

    /**
     * The rebuild is posted to the TabLayout's message queue, so it runs later on the UI thread,
     * after the bind has returned.
     */
    private void bindShopSwitcherTabs(final ShopSwitcherViewHolder holder, final GoodsListItemShopSwitcher shopSwitcher) {
        holder.mTableLayout.post(new Runnable() {
            @Override
            public void run() {
                XXLog.d(TAG, "bindShopSwitcherTabs......");
                // Clearing the selection listener before adding tabs keeps addTab(tab, true) from
                // sending a selection to mOnTabSwitcherClickedListener while the tabs are rebuilt.
                holder.mTableLayout.removeAllTabs();
                holder.mTableLayout.setOnTabSelectedListener(null);

                List<HomeShopModel> nearByShops = shopSwitcher.getNearByShops();
                Iterator<HomeShopModel> it = nearByShops.iterator();
                int index = 0;
                while (it.hasNext()) {
                    HomeShopModel m = it.next();
                    TabLayout.Tab newTab = holder.mTableLayout.newTab();
                    newTab.setText(m.getShopName());
                    // Only the tab whose index equals mCurrentShopIndex is added as selected, and
                    // tabs keep the order of getNearByShops().
                    holder.mTableLayout.addTab(newTab, index == mCurrentShopIndex);
                    index++;
                }
                // Walks the TabLayout's direct children and passes each ViewGroup to
                // adjustTabTextView, so every tab title ends up on one line.
                for (int i = 0; i < holder.mTableLayout.getChildCount(); i++) {
                    View childAt = holder.mTableLayout.getChildAt(i);
                    XXLog.d(TAG, "holder.mTableLayout.getChildAt " + childAt);
                    if (childAt instanceof ViewGroup)
                        adjustTabTextView((ViewGroup) childAt);
                }
                // The listener is attached only after all tabs exist;
                // mOnTabSwitcherClickedListener must be set by then, and reselecting the current
                // tab does nothing.
                holder.mTableLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        int position = tab.getPosition();
                        XXLog.d(TAG, "mTableLayout.onTabSelected: " + position);
                        mOnTabSwitcherClickedListener.onTabClick(position);
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                        int position = tab.getPosition();
                        mOnTabSwitcherClickedListener.onTAbUnClicked(position);
                        XXLog.d(TAG, "mTableLayout.onTabUnselected: " + position);
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {
                    }
                });
            }
        });
    }

    /**
     * 调整 View 为单行
     */
    @SuppressWarnings("deprecation")
    private void adjustTabTextView(ViewGroup vg) {
        // Depth-first walk: each TextView found at any depth is set to one line with an ellipsis
        // at the end, and nested groups are searched recursively.
        for (int i = 0; i < vg.getChildCount(); i++) {
            View childAt = vg.getChildAt(i);
            if (childAt instanceof TextView) {
                XXLog.d(TAG, "adjustTabTextView:: adjust.....");
                TextView tv = (TextView) childAt;
                tv.setEllipsize(TextUtils.TruncateAt.END);
                tv.setSingleLine();
            } else if (childAt instanceof ViewGroup) {
                adjustTabTextView((ViewGroup) childAt);
            }
        }
    }

    public void setOnTabSwitcherClickedListener(OnTabSwitcherClickedListener tabSwitcherClickedListener) {
        this.mOnTabSwitcherClickedListener = tabSwitcherClickedListener;
    }

    /**
     * Data binding and action binding are both handed to GoodsViewHolder; the itemIndex argument
     * is not read.
     */
    private void bindGoodsViewHolder(GoodsViewHolder holder, final ShopGoods item, int itemIndex) {
        holder.bindGoodViewData(item, mContext);
        bindGoodsViewAction(holder, item);
    }

    /**
     * Passes the adapter itself along with the amount change listener, so the holder can work with
     * this adapter when a quantity changes.
     */
    private void bindGoodsViewAction(final GoodsViewHolder holder, final ShopGoods item) {
        // item 点击事件
        holder.bindGoodsViewItemAction(item, mOnHomeGoodsListItemClickedListener);
        // 设置数量改变事件处理
        holder.bindGoodsViewAmountAction(this, item, mOnListGoodsAmountChangeListener);
    }

    /**
     * A null item leaves the text view unchanged.
     */
    private void bindSearchGoodsEmptyViewHolder(SearchGoodsEmptyViewHolder viewHolder, GoodsListItemEmpty item) {
        if (item != null) {
            final String emptyContent = item.getEmptyContent();
            SpannableString ss = new SpannableString(emptyContent);
            // Only the first match is colored. Example: content "No results for tea" with search
            // "tea" gives index 15, so the red span covers characters 15 up to 18.
            if (!TextUtils.isEmpty(mSearchContent) && emptyContent.contains(mSearchContent)) {
                int index = emptyContent.indexOf(mSearchContent);
                ss.setSpan(new ForegroundColorSpan(Color.RED), index, index + mSearchContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            viewHolder.mTvSearchGoodsEmpty.setText(ss);
        }
    }

    /**
     * Returns null for positions that are out of range or not goods rows, because getItemViewType
     * gives −1 or another type there.
     */
    public String getCatalogIdForPosition(int position) {
        String lmxh = null;
        int viewType = getItemViewType(position);
        if (viewType != VIEW_TYPE_GOODS)
            return lmxh;

        GoodsListItemGoods item = (GoodsListItemGoods) mItems
                .get(position);
        lmxh = item.goods.getLmxh();
        return lmxh;
    }

    /**
     * Does the same scan as getFirstGoodsPosition and returns the first goods index, or −1.
     */
    public int getFirstGoodsPostion() {
        int firstGoodsIndex = -1;
        final int len = mItems.size();
        for (int i = 0; i < len; i++) {
            int viewType = getItemViewType(i);
            if (viewType == VIEW_TYPE_GOODS) {
                firstGoodsIndex = i;
                break;
            }
        }
        return firstGoodsIndex;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Only goods rows are compared, so catalog header rows never match; the argument is
     * dereferenced, so it must not be null. Returns −1 when nothing matches.
     */
    public int getPositionForCatalog(String lmxh) {
        int index = -1;
        final int len = mItems.size();
        for (int i = 0; i < len; i++) {
            GoodsListItem listItem = mItems.get(i);
            if (listItem.getItemType() == VIEW_TYPE_GOODS) {
                GoodsListItemGoods item = (GoodsListItemGoods) listItem;
                ShopGoods goodsItem = item.goods;
                if (lmxh.equals(goodsItem.getLmxh())) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Scans from the end and returns the lmxh of the last goods row, or null when there are no
     * goods rows.
     */
    public String getLastCatalogId() {
        String lmxh = null;
        final int len = mItems.size();
        for (int i = len - 1; i >= 0; i--) {
            GoodsListItem listItem = mItems.get(i);
            if (listItem.getItemType() == VIEW_TYPE_GOODS) {
                GoodsListItemGoods item = (GoodsListItemGoods) listItem;
                ShopGoods shopGoods = item.goods;
                lmxh = shopGoods.getLmxh();
                break;
            }
        }
        return lmxh;
    }

    /**
     * Returns −1 for positions outside the list, so the scanning helpers can pass any index
     * without a bounds check.
     */
    @Override
    public int getItemViewType(int position) {
        if (position >= 0 && position < mItems.size()) {
            return mItems.get(position).getItemType();
        } else {
            return -1;
        }
    }

    /**
     * True when any goods row or catalog header row has the same lmxh as the given catalog; the
     * walk goes over the items returned by Reversed.reversed(mItems).
     */
    public boolean containsCatalog(CatalogBase catalog) {
        for (GoodsListItem it : Reversed.reversed(mItems)) {
            if (it.getItemType() == VIEW_TYPE_GOODS) {
                GoodsListItemGoods goodsItem = (GoodsListItemGoods) it;
                ShopGoods goods = goodsItem.goods;
                if (goods.getLmxh().equals(catalog.getLmxh())) {
                    return true;
                }
            } else if (it.getItemType() == VIEW_TYPE_CATALOG) {
                GoodsListItemCatalog catalogItem = (GoodsListItemCatalog) it;
                CatalogBase itemCatalog = catalogItem.catalog;
                if (itemCatalog.getLmxh().equals(catalog.getLmxh())) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setErrorReloadActionListener(View.OnClickListener errorReloadActionListener) {
        this.mErrorReloadActionListener = errorReloadActionListener;
    }

    public void setOnListGoodsAmountChangeListener(OnListGoodsAmountChangeListenerV32 onListGoodsAmountChangeListener) {
        mOnListGoodsAmountChangeListener = onListGoodsAmountChangeListener;
    }

    public void setOnHomeGoodsListItemClickedListener(OnHomeGoodsListItemClickedListener onHomeGoodsListItemClickedListener) {
        mOnHomeGoodsListItemClickedListener = onHomeGoodsListItemClickedListener;
    }

    public void setOnShowFavorableListener(OnShowFavorableListener listener) {
        this.mShowFavorableListener = listener;
    }

    /**
     * Must be set before a no-shop, initial progress or error row is laid out, because their
     * layout callbacks call it without a null check.
     */
    public void setAdjustViewHeightListener(AdjustViewHeightListener adjustViewHeightListener) {
        this.mAdjustViewHeightListener = adjustViewHeightListener;
    }

}
