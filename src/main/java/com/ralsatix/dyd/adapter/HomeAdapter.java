/*
 * Feeds a RecyclerView home screen from a list of AbsHomeItem entries, drawing each row with a
 * view holder picked by the row's view type. getItemViewType turns an item's stored type into a
 * concrete view type, splitting advertisements by display mode and shop recommends by goods count.
 * onCreateViewHolder builds the matching holder, and onBindViewHolder casts the item at that
 * position and hands it to a private bind method. The shop id and the goods amount listener are
 * read when rows are bound, so their setters should run before binding if every row is to get
 * them. Several helpers scan the list by view type to find positions such as the first goods row.
 */
package com.ralsatix.dyd.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cytetor.lib.base.logger.XXLog;
import com.cytetor.lib.base.utils.ObjectUtil;
import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.personal.R;
import com.ralsatix.dyd.activity.MainActivity32;
import com.ralsatix.dyd.adapter.vh.CommonTitleViewHolder;
import com.ralsatix.dyd.adapter.vh.GoodsViewHolder;
import com.ralsatix.dyd.adapter.vh.GroupGoodsViewHolder;
import com.ralsatix.dyd.adapter.vh.GuessULikeTailViewHolder;
import com.ralsatix.dyd.adapter.vh.HomeMergeViewHolder;
import com.ralsatix.dyd.adapter.vh.NoShopNearbyViewHolder;
import com.ralsatix.dyd.adapter.vh.PromotionGoodsViewHolder;
import com.ralsatix.dyd.adapter.vh.ShopFunctionViewHolder;
import com.ralsatix.dyd.adapter.vh.ShopRecommendViewFourViewHolder;
import com.ralsatix.dyd.adapter.vh.ShopRecommendViewSingleViewHolder;
import com.ralsatix.dyd.adapter.vh.ShopRecommendViewThreeViewHolder;
import com.ralsatix.dyd.adapter.vh.ShopRecommendViewTwoViewHolder;
import com.ralsatix.dyd.adapter.vh.SuperSurpriseViewHolder;
import com.ralsatix.dyd.adapter.vh.TimeLineViewHolder;
import com.ralsatix.dyd.adapter.vh.ad.FourAdvertisementViewHolder;
import com.ralsatix.dyd.adapter.vh.ad.SingleAdvertisementViewHolder;
import com.ralsatix.dyd.adapter.vh.ad.ThreeAdvertisementView1Holder;
import com.ralsatix.dyd.adapter.vh.ad.ThreeAdvertisementView2Holder;
import com.ralsatix.dyd.applicationclass.AbsHomeItem;
import com.ralsatix.dyd.applicationclass.AppFunction;
import com.ralsatix.dyd.applicationclass.ClickedImageInfo;
import com.ralsatix.dyd.applicationclass.GoodsListItemNoShop;
import com.ralsatix.dyd.applicationclass.ShopGoods;
import com.ralsatix.dyd.applicationclass.TimeLine;
import com.ralsatix.dyd.applicationclass.home.HomeItemAdvertisement;
import com.ralsatix.dyd.applicationclass.home.HomeItemBanner;
import com.ralsatix.dyd.applicationclass.home.HomeItemFunction;
import com.ralsatix.dyd.applicationclass.home.HomeItemGoodsListItem;
import com.ralsatix.dyd.applicationclass.home.HomeItemGroup;
import com.ralsatix.dyd.applicationclass.home.HomeItemGroupTitleItem;
import com.ralsatix.dyd.applicationclass.home.HomeItemMerge;
import com.ralsatix.dyd.applicationclass.home.HomeItemPromoGoodsListItem;
import com.ralsatix.dyd.applicationclass.home.HomeItemShopRecommend;
import com.ralsatix.dyd.applicationclass.home.HomeItemSuperSurprise;
import com.ralsatix.dyd.applicationclass.home.HomeItemTimeLine;
import com.ralsatix.dyd.applicationclass.home.HomeItemTitleItem;
import com.ralsatix.dyd.applicationclass.home.PromotionItemTitleItem;
import com.ralsatix.dyd.manager.IntentManager;
import com.ralsatix.dyd.util.DisplayUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.views.SuperSurpriseView;
import com.ralsatix.dyd.views.ad.FourAdvertisementView;
import com.ralsatix.dyd.views.ad.GroupPurchaseView;
import com.ralsatix.dyd.views.ad.HomeMergeView;
import com.ralsatix.dyd.views.ad.SingleAdvertisementView;
import com.ralsatix.dyd.views.ad.ThreeAdvertisementsView;
import com.ralsatix.dyd.views.ad.ThreeAdvertisementsView2;
import com.ralsatix.dyd.views.functrion.HomeFunctionLayout;
import com.ralsatix.dyd.views.recommend.ShopRecommendGoodsFourView;
import com.ralsatix.dyd.views.recommend.ShopRecommendGoodsSingleView;
import com.ralsatix.dyd.views.recommend.ShopRecommendGoodsThreeView;
import com.ralsatix.dyd.views.recommend.ShopRecommendGoodsTwoView;
import com.ralsatix.dyd.views.timeline.CustomTimeLineView;
import com.ralsatix.dyd.views.viewflow.CircleFlowIndicator;
import com.ralsatix.dyd.views.viewflow.ViewFlow;

import java.util.ArrayList;
import java.util.List;

/**
 * The item list passed to the constructor is kept as the same instance, so positions index
 * straight into the caller's list and any change the caller makes is seen on the next lookup.
 */
public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "HomeAdapter";
    private final LayoutInflater mInflater;
    private List<AbsHomeItem> mHomeItems;
    private Context mContext;
    private String mShopId;
    private OnListGoodsAmountChangeListenerV32 mOnListGoodsAmountChangeListener;
    private OnMoreClickListener onMoreClickListener;
    /**
     * Pixel width for each grid goods image, worked out once in the constructor and passed to
     * every grid goods holder it creates.
     */
    private int mGoodsImageWidth;

    public HomeAdapter(Context context, List<AbsHomeItem> homeItems) {
        mHomeItems = homeItems;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        // Half the screen width, less half the column margin and one border width, gives one grid
        // cell's image width; for example a 1080-pixel screen, a 12-pixel margin and a 2-pixel
        // border give 540 - 6 - 2 = 532.
        Point point = DisplayUtil.getScreenSize();
        int goodsImageWidth = point.x / 2;
        // getDimension returns a float, and the cast drops any fraction before halving, so an odd
        // margin loses one more pixel to integer division (13 gives 6).
        int space = (int) mContext.getResources().getDimension(R.dimen.home_item_margin_3);
        mGoodsImageWidth = goodsImageWidth - space / 2 - mContext.getResources()
                .getDimensionPixelOffset(R.dimen.home_goods_border_width);
    }

    /**
     * The listener is handed to goods and promotion holders as each row is bound, so rows bound
     * before this call keep whatever listener was current when they were bound.
     */
    public void setOnListGoodsAmountChangeListener(OnListGoodsAmountChangeListenerV32
                                                           onListGoodsAmountChangeListener) {
        mOnListGoodsAmountChangeListener = onListGoodsAmountChangeListener;
    }

    /**
     * Returns the index of the first row whose derived view type is a grid goods item, or -1 when
     * there is none or the list is empty; each step calls getItemViewType, so the scan costs one
     * type derivation per row up to the match.
     */
    public int getFirstGoodsPosition() {
        int currentPosition = -1;
        int len = mHomeItems.size();
        for (int i = 0; i < len; i++) {
            if (getItemViewType(i) == AbsHomeItem.ITEM_GOODS_LIST_ITEM) {
                currentPosition = i;
                break;
            }
        }
        return currentPosition;
    }

    /**
     * Same scan for any view type; the value compared is the derived type, so raw types such as
     * ITEM_AD are replaced before the test and callers must pass the derived view type instead.
     */
    public int getFirstPositionForPromotion(int type) {
        int currentPosition = -1;
        int len = mHomeItems.size();
        for (int i = 0; i < len; i++) {
            if (getItemViewType(i) == type) {
                currentPosition = i;
                break;
            }
        }
        return currentPosition;
    }

    /**
     * Recommend, time line, promotion order and shop goods rows take this id when bound, while the
     * grid goods click handler reads the field only when tapped, so a later change reaches those
     * clicks without a rebind.
     */
    public void setShopId(String shopId) {
        mShopId = shopId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            //首页类型
            case AbsHomeItem.ITEM_BANNER:
                View bannerViewHolder = mInflater.inflate(R.layout.w_home_banner, parent, false);
                viewHolder = new BannerViewHolder(bannerViewHolder);
                break;
            case AbsHomeItem.ITEM_FUNCTION:
                View functionViewHolder = mInflater.inflate(R.layout.w_home_shop_functions, parent, false);
                viewHolder = new ShopFunctionViewHolder(functionViewHolder);
                break;
            case AbsHomeItem.ITEM_SUPER_SURPRISE:
                viewHolder = new SuperSurpriseViewHolder(
                        new SuperSurpriseView(mContext));
                break;
            case AbsHomeItem.ITEM_NO_SHOP:
                View noShopViewHolder = mInflater.inflate(R.layout.w_home_has_no_shop, parent, false);
                viewHolder = new NoShopNearbyViewHolder(noShopViewHolder);
                break;
            case AbsHomeItem.ITEM_TIME_LINE:
                viewHolder = new TimeLineViewHolder(new CustomTimeLineView(mContext));
                break;
            case AbsHomeItem.ITEM_GROUP:
                // Group rows reuse the single advertisement holder with a group purchase view, and
                // bindGroupPurchase casts to that same holder class.
                viewHolder = new SingleAdvertisementViewHolder(new GroupPurchaseView(mContext));
                break;
            //广告
            case AbsHomeItem.ITEM_AD_LINE:
                viewHolder = new SingleAdvertisementViewHolder(new SingleAdvertisementView(mContext));
                break;
            case AbsHomeItem.ITEM_AD_T_111:
                viewHolder = new ThreeAdvertisementView1Holder(new ThreeAdvertisementsView(mContext));
                break;
            case AbsHomeItem.ITEM_AD_T_EQ_1:
                viewHolder = new ThreeAdvertisementView2Holder(new ThreeAdvertisementsView2(mContext));
                break;
            case AbsHomeItem.ITEM_AD_T_FOUR:
                viewHolder = new FourAdvertisementViewHolder(new FourAdvertisementView(mContext));
                break;
            //商家推荐
            case AbsHomeItem.ITEM_GOODS_SHOP_RECO_1:
                viewHolder = new ShopRecommendViewSingleViewHolder(
                        new ShopRecommendGoodsSingleView(mContext));
                break;
            case AbsHomeItem.ITEM_GOODS_SHOP_RECO_2:
                viewHolder = new ShopRecommendViewTwoViewHolder(
                        new ShopRecommendGoodsTwoView(mContext));
                break;
            case AbsHomeItem.ITEM_GOODS_SHOP_RECO_3:
                viewHolder = new ShopRecommendViewThreeViewHolder(
                        new ShopRecommendGoodsThreeView(mContext));
                break;
            case AbsHomeItem.ITEM_GOODS_SHOP_RECO_4:
                viewHolder = new ShopRecommendViewFourViewHolder(
                        new ShopRecommendGoodsFourView(mContext));
                break;
            //商品常规
            case AbsHomeItem.ITEM_GOODS_LIST_ITEM:
                // Grid goods holders are sized with the precomputed image width so both columns
                // match.
                viewHolder = GoodsViewHolder.createGridGoodViewHolder(mInflater, parent, mGoodsImageWidth);
                break;
            //首页商品
            case AbsHomeItem.ITEM_COMMON_TITLE://两列样式的标题type
            case AbsHomeItem.ITEM_PROMOTION_TITLE:
            case AbsHomeItem.ITEM_NOMAL_TITLE://首页限时秒杀type
            case AbsHomeItem.ITEM_GROUP_PURCHASE_GOODS_TITLE://首页团购type
                View promotionTitle = mInflater.inflate(R.layout.w_guess_title, parent, false);
                viewHolder = new CommonTitleViewHolder(promotionTitle);
                break;
            case AbsHomeItem.ITEM_MERGE:
                viewHolder = new HomeMergeViewHolder((new HomeMergeView(mContext)));
                break;
            //商品
            case AbsHomeItem.ITEM_LIMIT_TIME_GOODS_LIST_ITEM:
            case AbsHomeItem.ITEM_SECKILL_GOODS_LIST_ITEM:
                View singleItem = mInflater.inflate(R.layout.w_limit_time_goods_item_list, parent, false);
                viewHolder = new PromotionGoodsViewHolder(singleItem);
                break;
            case AbsHomeItem.ITEM_GROUP_PURCHASE_GOODS_LIST_ITEM:
                View groupItem = mInflater.inflate(R.layout.w_group_purchase_goods_item_list, parent, false);
                viewHolder = new GroupGoodsViewHolder(groupItem);
                break;
            case AbsHomeItem.ITEM_GOODS_LIST_TAIL:
                View tailView = mInflater.inflate(R.layout.w_guess_tail, parent, false);
                viewHolder = new GuessULikeTailViewHolder(tailView);
                break;
            // Any type with no case here, including the -1 that getItemViewType returns for
            // unknown ad modes or goods counts, gets a bare View; onBindViewHolder has no matching
            // case, so such rows show nothing.
            default:
                // The empty anonymous subclass is needed because RecyclerView.ViewHolder is
                // abstract.
                viewHolder = new RecyclerView.ViewHolder(new View(mContext)) {
                };
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is derived again from the item rather than read from the holder, so it must
        // give the same result as when the holder was created; otherwise a holder or item cast
        // below throws ClassCastException.
        switch (getItemViewType(position)) {
            //banner
            case AbsHomeItem.ITEM_BANNER:
                HomeItemBanner banner = (HomeItemBanner) mHomeItems.get(position);
                bindBannerViewHolder((BannerViewHolder) holder, banner);
                break;

            //shop functions
            case AbsHomeItem.ITEM_FUNCTION:
                HomeItemFunction homeItemFunction = (HomeItemFunction) mHomeItems.get(position);
                bindFunctions((ShopFunctionViewHolder) holder, homeItemFunction);
                break;

            //super surprise view
            case AbsHomeItem.ITEM_SUPER_SURPRISE:
                bindSuperSurpriseView((SuperSurpriseViewHolder) holder,
                        (HomeItemSuperSurprise) mHomeItems.get(position));
                break;

            //home noshop view
            case AbsHomeItem.ITEM_NO_SHOP:
                bindNoShopViewHolder((NoShopNearbyViewHolder) holder, (GoodsListItemNoShop) mHomeItems.get(position));
                break;

            //time line view
            case AbsHomeItem.ITEM_TIME_LINE:
                bindTimeLine((TimeLineViewHolder) holder, (HomeItemTimeLine) mHomeItems.get(position));
                break;

            case AbsHomeItem.ITEM_GROUP:
                bindGroupPurchase((SingleAdvertisementViewHolder) holder, (HomeItemGroup) mHomeItems.get(position));
                break;

            // advertisement view
            case AbsHomeItem.ITEM_AD_LINE:
                bindSingleAdvertisement((SingleAdvertisementViewHolder) holder,
                        (HomeItemAdvertisement) mHomeItems.get(position));
                break;
            case AbsHomeItem.ITEM_AD_T_111:
                bindThreeAdvertisementView1((ThreeAdvertisementView1Holder) holder,
                        (HomeItemAdvertisement) mHomeItems.get(position));
                break;
            case AbsHomeItem.ITEM_AD_T_EQ_1:
                bindThreeAdvertisementView2((ThreeAdvertisementView2Holder) holder,
                        (HomeItemAdvertisement) mHomeItems.get(position));
                break;
            case AbsHomeItem.ITEM_AD_T_FOUR:
                bindFourAdvertisementView((FourAdvertisementViewHolder) holder,
                        (HomeItemAdvertisement) mHomeItems.get(position));
                break;

            // shop recommend
            case AbsHomeItem.ITEM_GOODS_SHOP_RECO_1:
                bindSingleShopRecommend((ShopRecommendViewSingleViewHolder) holder,
                        (HomeItemShopRecommend) mHomeItems.get(position));
                break;
            case AbsHomeItem.ITEM_GOODS_SHOP_RECO_2:
                bindTwoShopRecommend((ShopRecommendViewTwoViewHolder) holder,
                        (HomeItemShopRecommend) mHomeItems.get(position));
                break;
            case AbsHomeItem.ITEM_GOODS_SHOP_RECO_3:
                bindThreeShopRecommend((ShopRecommendViewThreeViewHolder) holder,
                        (HomeItemShopRecommend) mHomeItems.get(position));
                break;
            case AbsHomeItem.ITEM_GOODS_SHOP_RECO_4:
                bindFourShopRecommend((ShopRecommendViewFourViewHolder) holder,
                        (HomeItemShopRecommend) mHomeItems.get(position));
                break;

            //首页类型的标题type
            case AbsHomeItem.ITEM_COMMON_TITLE:
                bindTitleViewHolder((CommonTitleViewHolder) holder, (HomeItemTitleItem) mHomeItems.get(position));
                break;
            case AbsHomeItem.ITEM_PROMOTION_TITLE:
                // The trailing 1 is stored as the module's promotion type when "more" is tapped;
                // the normal-title case further down passes 2 through the same method.
                bindPromotionTitleViewHolder((CommonTitleViewHolder) holder,
                        (PromotionItemTitleItem) mHomeItems.get(position), 1);
                break;
            //促销商品
            case AbsHomeItem.ITEM_LIMIT_TIME_GOODS_LIST_ITEM:
            case AbsHomeItem.ITEM_SECKILL_GOODS_LIST_ITEM:
                // Limit-time, seckill and group purchase list items are all
                // HomeItemPromoGoodsListItem, and only the wrapped ShopGoods reaches the holder.
                bindPromotionGoodsViewHolder((PromotionGoodsViewHolder) holder, ((HomeItemPromoGoodsListItem)
                        mHomeItems.get(position)).getShopGoods());
                break;

            //商家类型-团购
            case AbsHomeItem.ITEM_GROUP_PURCHASE_GOODS_TITLE:
                bindGroupTitleViewHolder((CommonTitleViewHolder) holder, (HomeItemGroupTitleItem)
                        mHomeItems.get(position));
                break;
            case AbsHomeItem.ITEM_GROUP_PURCHASE_GOODS_LIST_ITEM:
                bindGroupGoodsViewHolder((GroupGoodsViewHolder) holder,
                        ((HomeItemPromoGoodsListItem) mHomeItems.get(position)).getShopGoods());
                break;
            //商家类型-秒杀
            case AbsHomeItem.ITEM_NOMAL_TITLE:
                bindPromotionTitleViewHolder((CommonTitleViewHolder) holder,
                        (PromotionItemTitleItem) mHomeItems.get(position), 2);
                break;
            case AbsHomeItem.ITEM_MERGE:
                bindMergeViewHolder((HomeMergeViewHolder) holder, (HomeItemMerge) mHomeItems.get(position));
                break;
            //商品
            case AbsHomeItem.ITEM_GOODS_LIST_ITEM:
                bindGoodsViewHolder((GoodsViewHolder) holder,
                        ((HomeItemGoodsListItem) mHomeItems.get(position)).getShopGoods());
                break;
            case AbsHomeItem.ITEM_GOODS_LIST_TAIL:
                bindGuessULikeTailViewHolder((GuessULikeTailViewHolder) holder);
                break;
        }
    }

    private void bindNoShopViewHolder(NoShopNearbyViewHolder holder, GoodsListItemNoShop item) {
        holder.bindNoShopData(item, mContext);
    }

    /**
     * The listener is set again on every bind; a view holds one click listener, so this replaces
     * any listener from an earlier bind of the recycled holder. Tapping opens MainActivity32 with
     * tab_index 1.
     */
    private void bindGuessULikeTailViewHolder(GuessULikeTailViewHolder holder) {
        holder.mVMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MainActivity32.class);
                intent.putExtra("tab_index", 1);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Both branches set visibility because holders are recycled; without the else branch, a title
     * without "more" could keep the arrow and text shown for an earlier row. When shown, "more"
     * opens the same tab as the list tail.
     */
    private void bindTitleViewHolder(CommonTitleViewHolder holder, HomeItemTitleItem itemTitle) {
        holder.mTvTitle.setText(itemTitle.getTitleName());
        if (itemTitle.isShowMore()) {
            holder.mIvRightArrow.setVisibility(View.VISIBLE);
            holder.mTvMore.setVisibility(View.VISIBLE);
            holder.mTvMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, MainActivity32.class);
                    intent.putExtra("tab_index", 1);
                    mContext.startActivity(intent);
                }
            });
        } else {
            holder.mIvRightArrow.setVisibility(View.GONE);
            holder.mTvMore.setVisibility(View.GONE);
        }
    }

    /**
     * The module info is built at tap time from the title's text and id plus the given promotion
     * type. onMoreClickListener is read inside onClick, so a listener set after binding still gets
     * the tap, and with none set the tap does nothing and records no statistics event.
     */
    private void bindPromotionTitleViewHolder(CommonTitleViewHolder holder, final PromotionItemTitleItem itemTitle, final
    int promotionType) {
        holder.mTvTitle.setText(itemTitle.getTitle());
        if (itemTitle.isShowMore()) {
            holder.mIvRightArrow.setVisibility(View.VISIBLE);
            holder.mTvMore.setVisibility(View.VISIBLE);
            holder.mTvMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转到团购、秒杀的模块
                    if (onMoreClickListener != null) {
                        MainActivity32.PromotionModuleInfo moduleInfo = new MainActivity32.PromotionModuleInfo();
                        moduleInfo.setModuleTitle(itemTitle.getTitle());
                        moduleInfo.setModuleId(itemTitle.getId());
                        moduleInfo.setPromotionType(promotionType);
                        onMoreClickListener.onMoreClick(moduleInfo);
                        StatisticsUtil.onEvent(mContext, R.string.dyd_event_home_two_row_to_more);
                    }
                }
            });
        } else {
            holder.mIvRightArrow.setVisibility(View.GONE);
            holder.mTvMore.setVisibility(View.GONE);
        }
    }

    /**
     * Tapping "more" opens the title's H5 link through IntentManager and records an event; a null
     * or blank link only logs an error, with no navigation and no event.
     */
    private void bindGroupTitleViewHolder(CommonTitleViewHolder holder, final HomeItemGroupTitleItem
            itemTitle) {
        holder.mTvTitle.setText(itemTitle.getTitleName());
        if (itemTitle.isShowMore()) {
            holder.mIvRightArrow.setVisibility(View.VISIBLE);
            holder.mTvMore.setVisibility(View.VISIBLE);
            holder.mTvMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (StringUtil.isNullorBlank(itemTitle.getH5Url())) {
                        XXLog.e(TAG, "on click more is null or H5Link is null");
                    } else {
                        IntentManager.getInstance().handleUriAction(mContext, itemTitle.getH5Url());
                        StatisticsUtil.onEvent(mContext, R.string.dyd_event_home_single_row_to_more);
                    }
                }
            });
        } else {
            holder.mIvRightArrow.setVisibility(View.GONE);
            holder.mTvMore.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the goods data, then a click handler that opens the item detail with the shop id as
     * read at tap time, then the amount controls, which get this adapter and the amount listener
     * current at bind time.
     */
    private void bindGoodsViewHolder(GoodsViewHolder holder, final ShopGoods shopGoods) {
        holder.bindGoodViewData(shopGoods, mContext);
        holder.bindGoodsViewItemAction(shopGoods, new ShopGoodsAdapterV32.OnHomeGoodsListItemClickedListener() {
            @Override
            public void onItemClicked(View itemView, ShopGoods item) {
                IntentManager.getInstance().goItemDetailActivity(mContext, mShopId, item.getSpid(), item
                        .getHdlx());
                StatisticsUtil.onEvent(mContext, R.string.dyd_event_home_two_row_to_detail);
            }
        });
        holder.bindGoodsViewAmountAction(HomeAdapter.this, shopGoods, mOnListGoodsAmountChangeListener);
    }

    /**
     * Group purchase rows get no callbacks from the adapter; the holder wires its own action from
     * the context and goods.
     */
    private void bindGroupGoodsViewHolder(GroupGoodsViewHolder holder, final ShopGoods shopGoods) {
        holder.bindGroupPurchaseViewData(shopGoods);
        holder.bindGoodsViewAction(mContext, shopGoods);
    }

    /**
     * The statistics event is recorded before navigating, the reverse of grid goods rows. The
     * remind and order actions get the shop id and amount listener as they are at bind time.
     */
    private void bindPromotionGoodsViewHolder(PromotionGoodsViewHolder holder, final ShopGoods shopGoods) {
        holder.bindPromotionViewData(mContext, shopGoods);
        holder.bindGoodsViewAction(shopGoods, new ShopGoodsAdapterV32.OnHomeGoodsListItemClickedListener() {
            @Override
            public void onItemClicked(View itemView, ShopGoods item) {
                StatisticsUtil.onEvent(mContext, R.string.dyd_event_home_single_row_to_detail);
                IntentManager.getInstance().goItemDetailActivity(mContext, mShopId, item.getSpid(),
                        item.getHdlx());
            }
        });
        holder.bindRemindAction(mContext, shopGoods);
        holder.bindOrderAction(mContext, shopGoods, mShopId, mOnListGoodsAmountChangeListener);
    }

    /**
     * Converts the image list into an array of the same length for the view; the list must not be
     * null because size() is called on it.
     */
    private void bindSuperSurpriseView(SuperSurpriseViewHolder holder, HomeItemSuperSurprise superSurprise) {
        List<ClickedImageInfo> ciis = superSurprise.getWebImages();
        holder.mSurpriseView.bindWebImage(ciis.toArray(new ClickedImageInfo[ciis.size()]));
    }

    /**
     * The four advertisement binders share this shape and differ only in holder class, which
     * getItemViewType chose from the ad's view mode; each passes every image of the ad to the view
     * as an array.
     */
    private void bindFourAdvertisementView(FourAdvertisementViewHolder holder,
                                           HomeItemAdvertisement advertisement) {
        List<ClickedImageInfo> ciis = advertisement.getAdvertisementImages();
        holder.mAdvertisementView.bindWebImage(ciis.toArray(new ClickedImageInfo[ciis.size()]));
    }

    private void bindThreeAdvertisementView2(ThreeAdvertisementView2Holder holder,
                                             HomeItemAdvertisement advertisement) {
        List<ClickedImageInfo> ciis = advertisement.getAdvertisementImages();
        holder.mAdvertisementView.bindWebImage(ciis.toArray(new ClickedImageInfo[ciis.size()]));
    }


    private void bindThreeAdvertisementView1(ThreeAdvertisementView1Holder holder,
                                             HomeItemAdvertisement advertisement) {
        List<ClickedImageInfo> ciis = advertisement.getAdvertisementImages();
        holder.mAdvertisementView.bindWebImage(ciis.toArray(new ClickedImageInfo[ciis.size()]));
    }

    private void bindSingleAdvertisement(SingleAdvertisementViewHolder holder, HomeItemAdvertisement advertisement) {
        List<ClickedImageInfo> ciis = advertisement.getAdvertisementImages();
        holder.mAdvertisementView.bindWebImage(ciis.toArray(new ClickedImageInfo[ciis.size()]));
    }

    /**
     * The group item holds a single join-group image, so it is wrapped in a one-element array to
     * reuse the single advertisement view's bindWebImage.
     */
    private void bindGroupPurchase(SingleAdvertisementViewHolder holder, HomeItemGroup itemGroup) {
        ClickedImageInfo[] imageArr = new ClickedImageInfo[1];
        imageArr[0] = itemGroup.getJoinGroupWebImage();
        holder.mAdvertisementView.bindWebImage(imageArr);
    }

    /**
     * Sets the function list, then a click listener that opens the tapped function's URL through
     * IntentManager and records a click event; the listener is replaced on every bind.
     */
    private void bindFunctions(final ShopFunctionViewHolder holder, HomeItemFunction itemFunctions) {

        holder.mFunctionLayout.setFunctions(itemFunctions.getFunctions());
        holder.mFunctionLayout.setOnItemClickListener(new HomeFunctionLayout.OnItemClickListener() {
            @Override
            public void onItemClicked(AppFunction function) {
                String link = function.getFunctionUrl();
                if (function.getLocalResIndex() == 3) {
                }
                IntentManager.getInstance().handleUriAction(mContext, link);
                StatisticsUtil.onEvent(mContext, R.string.dyd_event_home_click_function);
            }
        });
    }

    /**
     * Refills, in place, the list that was given to the banner adapter when the holder was built,
     * then notifies that adapter. Clearing first stops a recycled holder from keeping banners from
     * its previous row.
     */
    private void bindBannerViewHolder(BannerViewHolder holder, HomeItemBanner banner) {
        holder.mImageInfos.clear();
        holder.mImageInfos.addAll(banner.getBannersData());
        holder.mViewFlowAdapter.notifyDataSetChanged();
    }

    /**
     * Same array conversion as the advertisement binders, using the merge item's image list.
     */
    private void bindMergeViewHolder(HomeMergeViewHolder holder,
                                     HomeItemMerge homeMerge) {
        List<ClickedImageInfo> ciis = homeMerge.getmHomeMergeData();
        holder.mHomeMergeView.bindWebImage(ciis.toArray(new ClickedImageInfo[ciis.size()]));
    }

    /**
     * getItemViewType chose this holder because the recommend has exactly one goods entry; the
     * two-, three- and four-goods binders below rely on the same count match for their views.
     */
    private void bindSingleShopRecommend(ShopRecommendViewSingleViewHolder holder, HomeItemShopRecommend recommend) {
        List<ShopGoods> shopGoodses = recommend.getGoodses();
        holder.mGoodsSingleView.bindGoods(mShopId, shopGoodses.toArray(new ShopGoods[shopGoodses.size()]));
    }

    private void bindTwoShopRecommend(ShopRecommendViewTwoViewHolder holder, HomeItemShopRecommend recommend) {
        List<ShopGoods> shopGoodses = recommend.getGoodses();
        holder.mGoodsTwoView.bindGoods(mShopId, shopGoodses.toArray(new ShopGoods[shopGoodses.size()]));
    }

    private void bindThreeShopRecommend(ShopRecommendViewThreeViewHolder holder, HomeItemShopRecommend recommend) {
        List<ShopGoods> shopGoodses = recommend.getGoodses();
        holder.mGoodsThreeView.bindGoods(mShopId, shopGoodses.toArray(new ShopGoods[shopGoodses.size()]));
    }

    private void bindFourShopRecommend(ShopRecommendViewFourViewHolder holder, HomeItemShopRecommend recommend) {
        List<ShopGoods> shopGoodses = recommend.getGoodses();
        holder.mGoodsSingleView.bindGoods(mShopId, shopGoodses.toArray(new ShopGoods[shopGoodses.size()]));
    }

    /**
     * The time line view gets the shop id as it is at bind time, together with the item's time
     * line list.
     */
    private void bindTimeLine(TimeLineViewHolder holder, HomeItemTimeLine itemTimeLine) {
        List<TimeLine> timeLines = itemTimeLine.getmTimeLineList();
        holder.mTimeLineView.bindTimeLineData(mShopId, timeLines);
    }

    @Override
    public int getItemViewType(int position) {
        AbsHomeItem item = mHomeItems.get(position);
        int itemType = item.getItemType();

        // advertisements map to a view type by display mode
        if (itemType == AbsHomeItem.ITEM_AD) {
            HomeItemAdvertisement ad = (HomeItemAdvertisement) item;
            // Modes 0 to 3 select the line, T_111, T_EQ_1 and four-image layouts; any other mode
            // falls to -1.
            switch (ad.getViewModeType()) {
                case 0:
                    itemType = AbsHomeItem.ITEM_AD_LINE;
                    break;

                case 1:
                    itemType = AbsHomeItem.ITEM_AD_T_111;
                    break;

                case 2:
                    itemType = AbsHomeItem.ITEM_AD_T_EQ_1;
                    break;

                case 3:
                    itemType = AbsHomeItem.ITEM_AD_T_FOUR;
                    break;

                default:
                    itemType = -1;
                    break;
            }
        // shop recommends map to a view type by goods count
        } else if (itemType == AbsHomeItem.ITEM_GOODS_SHOP_RECO) {
            HomeItemShopRecommend recommend = (HomeItemShopRecommend) item;
            // The goods count picks the layout: 1 to 4 goods each have their own view, and an
            // empty list or more than 4 gives -1.
            switch (recommend.getGoodses().size()) {
                case 1:
                    itemType = AbsHomeItem.ITEM_GOODS_SHOP_RECO_1;
                    break;

                case 2:
                    itemType = AbsHomeItem.ITEM_GOODS_SHOP_RECO_2;
                    break;

                case 3:
                    itemType = AbsHomeItem.ITEM_GOODS_SHOP_RECO_3;
                    break;

                case 4:
                    itemType = AbsHomeItem.ITEM_GOODS_SHOP_RECO_4;
                    break;

                default:
                    itemType = -1;
                    break;
            }
        } else if (itemType == AbsHomeItem.ITEM_TIME_LINE) {
            itemType = AbsHomeItem.ITEM_TIME_LINE;
        }


        return itemType;
    }

    @Override
    public int getItemCount() {
        return mHomeItems.size();
    }

    /**
     * Returns the first grid goods position, or -1 when ObjectUtil reports the list empty or no
     * row has that type; like the other lookups it compares derived view types.
     */
    public int getGoodsIndex() {
        if (!ObjectUtil.isEmpty(mHomeItems)) {
            for (int i = 0; i < mHomeItems.size(); i++) {
                int result = getItemViewType(i);

                if (result == AbsHomeItem.ITEM_GOODS_LIST_ITEM) {
                    return i;
                }
            }
            return -1;
        } else {
            return -1;
        }
    }

    /**
     * Scans the whole list on every call and returns true as soon as any row has the no-shop type;
     * an empty list gives false.
     */
    public boolean hasNoShopData() {
        for (int i = 0; i < getItemCount(); i++) {
            if (getItemViewType(i) == AbsHomeItem.ITEM_NO_SHOP) {
                return true;
            }
        }
        return false;
    }

    /**
     * The listener is read only when a promotion title's "more" is tapped, so it can be set or
     * replaced at any time.
     */
    public void setOnMoreClickListener(OnMoreClickListener onMoreClickListener) {
        this.onMoreClickListener = onMoreClickListener;
    }

    /**
     * Receives the module title, id and promotion type built when a promotion title's "more" is
     * tapped.
     */
    public interface OnMoreClickListener {
        public void onMoreClick(MainActivity32.PromotionModuleInfo moduleInfo);
    }

    /**
     * The ViewFlow is tied to its indicator and to a BannerAdapter once, when the holder is built;
     * binding afterwards only refills mImageInfos and notifies the adapter.
     */
    private static class BannerViewHolder extends RecyclerView.ViewHolder {

        /**
         * One list per holder, given to the adapter at construction; it is cleared and refilled
         * rather than replaced, because assigning a new list to this field would not change what
         * the adapter was given.
         */
        public List<ClickedImageInfo> mImageInfos = new ArrayList<>();
        public ViewFlow mViewFlow;
        public CircleFlowIndicator mFlowIndicator;
        public BannerAdapter mViewFlowAdapter;

        public BannerViewHolder(View itemView) {
            super(itemView);
            mViewFlow = (ViewFlow) itemView.findViewById(R.id.vf_home_banner);
            mFlowIndicator = (CircleFlowIndicator) itemView.findViewById(R.id.indicator_home_banner);
            mViewFlow.setFlowIndicator(mFlowIndicator);

            mViewFlowAdapter = new BannerAdapter(itemView.getContext(), mImageInfos);
            mViewFlow.setAdapter(mViewFlowAdapter);
        }
    }
}
