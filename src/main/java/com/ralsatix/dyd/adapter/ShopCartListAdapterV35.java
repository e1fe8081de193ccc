/*
 * Shows one shop's cart in a RecyclerView, built from a mixed list of GoodsListItem entries:
 * category titles, goods rows, an empty placeholder and a member price hint each get their own
 * holder, chosen from the item's getItemType. The list belongs to the caller. When asked, a cart
 * summary item is appended to its end at construction, and the gift-tip logic counts positions
 * from that end. A HashMap keyed by the list items holds the checkbox state of goods and titles.
 * It starts with every entry true, the setter and remove methods change it, and each bind reads it
 * back into the checkboxes. Prices, stock hints, state overlays, gift rows and announcements are
 * worked out during binding from the host activity's money totals, CartUtil and the shop content
 * cache. Clicks are not handled here; they go to listeners installed through the setters.
 */
package com.ralsatix.dyd.adapter;

import android.graphics.Paint;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.personal.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.activity.ShopCartActivityV35;
import com.ralsatix.dyd.applicationclass.FullCutActivitys;
import com.ralsatix.dyd.applicationclass.FullGiftActivity;
import com.ralsatix.dyd.applicationclass.GoodsListItem;
import com.ralsatix.dyd.applicationclass.GoodsListItemCartSummary;
import com.ralsatix.dyd.applicationclass.GoodsListItemGoods;
import com.ralsatix.dyd.applicationclass.Member;
import com.ralsatix.dyd.applicationclass.ShopGoods;
import com.ralsatix.dyd.applicationclass.type.GoodsListItemMemberHint;
import com.ralsatix.dyd.applicationclass.type.GoodsListItemTitle;
import com.ralsatix.dyd.util.ObjectUtil;
import com.ralsatix.dyd.util.PreferenceUtil;
import com.ralsatix.dyd.util.PriceUtil;
import com.ralsatix.dyd.util.PublicUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.util.cache.HomeShopContentCacheManager;
import com.ralsatix.dyd.util.cart.CartUtil;
import com.ralsatix.dyd.views.home.GoodsAmountActionLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Rows are laid out from the shared list by position, so the list must not change without
 * notifying the adapter, or positions captured in click handlers point at the wrong items.
 */
public class ShopCartListAdapterV35 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "ShopCartListAdapter";
    /**
     * Keys are the list item objects themselves, and only goods and title items get entries.
     * Lookups by content go through loops that compare goods with equals or titles by number,
     * because a different but equal item object would not find its key by hashing.
     */
    private HashMap<GoodsListItem, Boolean> mGoodsCheckStatus = new HashMap<>();

    /**
     * Assigned from the constructor argument without copying, so the summary item the constructor
     * appends is visible to the caller, and any change the caller makes shows up on the next bind.
     */
    private LinkedList<GoodsListItem> mListItems;
    private final ShopCartActivityV35 mContext;
    private final LayoutInflater mInflater;
    /**
     * Five string resource ids in the order set by initFomrmatArray, passed whole to
     * CartUtil.getShopAnnouncementInfo when a category title is bound.
     */
    private int[] mFormatArray;
    private String mShopId;
    private HomeShopContentCacheManager mCacheManager;
    private DydApplication.CacheCartEntry entry;
    private DisplayImageOptions options;

    private ShopGoodsListRecomendedFlowAdapter.OnItemClickedListener mOnItemClickedListener;
    private OnGoodsCheckedChangeListener mOnGoodsCheckedChangeListener;
    private OnListGoodsAmountChnageWithPositionListener mOnListGoodsAmountChangeListener;
    private OnGoodsItemCheckedListener mOnGoodsItemCheckedListener;
    private OnCartCategoryClickListener mCartCategoryClickListener;
    private OnGoodsDeleteListener mOnGoodsDeleteListener;
    private OnShowGiftDialogListener mOnShowGiftDialogListener;
    private OnGiftGoodsDeleteListener mOnGiftGoodsDeleteListener;
    private OnRegisterMemberListener mOnRegisterMemberListener;


    /**
     * Compared with getShoworiginalprice in goods rows; the gift rows compare against the literal
     * 1 instead.
     */
    private static final int SHOW_ORIGIN_PRICE = 1;
    /**
     * Groups thousands and keeps at most two decimals without trailing zeros, so 1234.5 prints as
     * "1,234.5" and 12.0 as "12". Used for member hint amounts.
     */
    private static final DecimalFormat decimalFormat = new DecimalFormat("#,##0.##");
    /**
     * Stays null when the adapter is built with need_cart_summary false.
     */
    private GoodsListItemCartSummary mCartSummary;

    /**
     * Always appends the cart summary item.
     */
    public ShopCartListAdapterV35(ShopCartActivityV35 context, LinkedList<GoodsListItem> listItems, String shopId) {
        this(context, listItems, shopId, true);
    }

    /**
     * The steps run in order: the summary is appended before initGoodsStatus, which skips it
     * because it is neither goods nor title, and before any bind. With the summary in place, the
     * last goods row sits at getItemCount() - 2.
     */
    public ShopCartListAdapterV35(ShopCartActivityV35 context, LinkedList<GoodsListItem> listItems, String shopId, boolean need_cart_summary) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mListItems = listItems;
        mShopId = shopId;
        // Shared cache used later to read the gift goods that match a full-gift amount.
        mCacheManager = HomeShopContentCacheManager.getInstance();
        entry = DydApplication.getCachedEntry(mShopId);
        if (need_cart_summary) {
            // Added at the end of the caller's list, which makes it the last row.
            mCartSummary = new GoodsListItemCartSummary();// 自动添加一个购物车中的商品总计信息item
            mListItems.add(mCartSummary);
        }
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_shop_hot_goods)
                .showImageForEmptyUri(R.drawable.default_shop_hot_goods)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        // Marks every goods and title item checked. Items added to the list later get no entry
        // until this runs again.
        initGoodsStatus();
        initFomrmatArray();
    }

    /**
     * Moves the view between 0 and 10 px along x. CycleInterpolator repeats that sine movement
     * counts times inside the 500 ms, so counts 5 gives five swings of 100 ms each. When the
     * animation ends it clears the goods' shake flag, so the next bind of that row does not start
     * it again.
     */
    public static Animation shakeAnimation(int counts, final ShopGoods shopGoods) {
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(500);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Without this reset, every rebind of the row would find isShake still true and
                // shake again.
                shopGoods.setShake(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return translateAnimation;
    }

    /**
     * Resets the selection to all checked. Calling it again discards any unchecking the user has
     * done. Summary, empty and member hint items get no entry and so never appear as selected.
     */
    public void initGoodsStatus() {
        mGoodsCheckStatus.clear();
        for (GoodsListItem item : mListItems) {
            if (item instanceof GoodsListItemGoods) {
                mGoodsCheckStatus.put(item, true);
            }
            if (item instanceof GoodsListItemTitle) {
                mGoodsCheckStatus.put(item, true);
            }
        }
        // Logs the whole map, one entry per goods and title item.
        XXLog.d(TAG, "mGoodsCheckStatus:" + mGoodsCheckStatus.toString());
    }

    private void initFomrmatArray() {
        // Index order here is the order CartUtil receives; changing it changes which id sits at
        // which index.
        mFormatArray = new int[5];
        mFormatArray[0] = R.string.shop_meby_tip_shop_cart;
        mFormatArray[1] = R.string.shop_try_lucky_tip_shop_cart;
        mFormatArray[2] = R.string.shop_full_cut_tip_shop_cart;
        mFormatArray[3] = R.string.shop_full_gift_tip_shop_cart;
        mFormatArray[4] = R.string.shop_user_coupon_tip_shop_cart;
    }

    public void setOnListGoodsAmountChangeListener(OnListGoodsAmountChnageWithPositionListener onListGoodsAmountChangeListener) {
        mOnListGoodsAmountChangeListener = onListGoodsAmountChangeListener;
    }

    public void setOnGoodsItemCheckedListener(OnGoodsItemCheckedListener onGoodsItemCheckedListener) {
        mOnGoodsItemCheckedListener = onGoodsItemCheckedListener;
    }

    public void setOnCartCategoryClickListener(OnCartCategoryClickListener onGoodsItemCheckedListener) {
        mCartCategoryClickListener = onGoodsItemCheckedListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int itemType) {
        RecyclerView.ViewHolder holder = null;
        switch (itemType) {
            // 分类标题
            case GoodsListItem.ITEM_TYPE_CATALOG:
                View catelogView = mInflater.inflate(R.layout.item_shop_goods_list_catalog_title_v35, parent, false);
                holder = new CatalogViewHolder(catelogView);
                break;

            // 商品
            case GoodsListItem.ITEM_TYPE_GOODS:
                holder = new GoodsViewHolder(mInflater.inflate(R.layout.item_shop_goods_list_v32, parent, false));
                break;

            // 空列表
            case GoodsListItem.ITEM_BOTTOM_EMPTY_VIEW:

                View emptyview = mInflater.inflate(R.layout.item_shop_goods_list_empty, parent, false);
                holder = new EmptyViewHolder(emptyview);
                break;

            // 会员提示
            case GoodsListItem.ITEM_TYPE_MEMBER_HINT:
                View memberHint = mInflater.inflate(R.layout.item_shop_cart_member_hint, parent, false);
                holder = new MemberHintViewHolder(memberHint);
                break;

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder class and casts the item at the same position. This relies on
        // getItemType and onCreateViewHolder agreeing: a title item must always produce a
        // CatalogViewHolder, or the cast throws ClassCastException.
        if (holder instanceof CatalogViewHolder) {

            CatalogViewHolder catalogViewHolder = (CatalogViewHolder) holder;
            GoodsListItemTitle item = (GoodsListItemTitle) mListItems.get(position);
            bindCatalogViewHolder(catalogViewHolder, item, position);
        } else if (holder instanceof GoodsViewHolder) {
            GoodsViewHolder goodsViewHolder = (GoodsViewHolder) holder;
            GoodsListItemGoods goods = (GoodsListItemGoods) mListItems.get(position);
            bindGoodsViewHolder(goodsViewHolder, goods, position);
        } else if (holder instanceof EmptyViewHolder) {
            bindGoodsEmptyViewHolder((EmptyViewHolder) holder);
        } else if (holder instanceof MemberHintViewHolder) {
            bindMemberHintViewHolder((MemberHintViewHolder) holder, (GoodsListItemMemberHint) mListItems.get(position));
        }
    }

    /**
     * Title numbers 0, 1 and 2 pick a fixed label. Any other number leaves title null, which
     * TextView shows as empty text. Title 2 also hides the checkbox and both announcement views.
     */
    private void bindCatalogViewHolder(final CatalogViewHolder holder, final GoodsListItemTitle item, final int position) {
        String title = null;
        switch (item.getTitle()) {
            case 0:
                title = "现货商品";
                break;
            case 1:
                title = "售罄预订";
                break;
            case 2:
                title = "全场满增";
                break;
        }
        if (item.getTitle() == 2) {
            // INVISIBLE rather than GONE, so the label keeps its horizontal position.
            holder.mCbCatalog.setVisibility(View.INVISIBLE);
        } else {
            holder.mCbCatalog.setVisibility(View.VISIBLE);
        }
        // Finds the map entry with the same title number. There is no break, so if several match,
        // the last one iterated sets the box. If none matches, the box keeps whatever state the
        // recycled view had.
        Set<GoodsListItem> keys = mGoodsCheckStatus.keySet();
        for (GoodsListItem item1 : keys) {
            if (item1 instanceof GoodsListItemTitle && ((GoodsListItemTitle) item1).getTitle() == item.getTitle()) {
                holder.mCbCatalog.setChecked(mGoodsCheckStatus.get(item1));
            }
        }
        holder.mTvCatalogName.setText(title);

        // isChecked is read after the click has toggled the box, so the listener receives the new
        // state. The map is not updated here; the listener must call setGoodsItemCheck for the
        // state to survive a rebind.
        holder.mCbCatalog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnGoodsItemCheckedListener) {
                    mOnGoodsItemCheckedListener.onItemChecked(item, holder.mCbCatalog.isChecked());
                }

            }
        });
        holder.mTvTryLuck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mCartCategoryClickListener) {
                    // Type is 0 for title 0 and 1 for every other title; the raw title number is
                    // passed as well.
                    int type = 0;
                    if (item.getTitle() == 0) {
                        type = 0;
                    } else {
                        type = 1;
                    }
                    mCartCategoryClickListener.onTryLuckClickListener(item.getTitle(), type);
                }

            }
        });
        // The full-cut discount is shared between the spot and booking sections by their share of
        // the cart total. Example: spot 60, booking 40, total 100 gives the spot section a ratio
        // of 0.6; with a discount of 10, its total becomes 60 - 6 = 54.
        float ratio = 0f;
        float sumTotalMoney = mContext.getShopCartTotalMoney();
        if (item.getTitle() == 2) {
            holder.mTvAnnouncementInfo.setVisibility(View.GONE);
            holder.mTvTryLuck.setVisibility(View.GONE);
        } else {
            float totalMoney = 0;
            if (item.getTitle() == 0) {
                totalMoney = mContext.getSpotGoodsTotalMoney();
                ratio = totalMoney / sumTotalMoney;
            }
            if (item.getTitle() == 1) {
                totalMoney = mContext.getBookingGoodsTotalMoney();
                ratio = totalMoney / sumTotalMoney;
            }
            // The activity is looked up with the whole-cart total, not the section total, so both
            // sections see the same discount.
            FullCutActivitys activity = CartUtil.getFullCutActivity(mShopId, sumTotalMoney);
            if (null != activity) {
                if (mContext.getSpotGoodsTotalMoney() > 0 && mContext.getBookingGoodsTotalMoney() > 0) {
                    float mDisCountAmount = activity.getDisCountAmount() * ratio;
                    totalMoney = totalMoney - mDisCountAmount;
                } else if (totalMoney > 0) {
                    totalMoney = totalMoney - activity.getDisCountAmount();
                }

            }
            // The discounted section total decides the announcement. An empty map shows fixed text
            // at 13 sp and hides the try-luck link. A non-empty map must contain both
            // "targetMoney" and "startPrice", because unboxing a missing value throws
            // NullPointerException.
            HashMap<String, Float> AnnouncementInfo = CartUtil.getShopAnnouncementInfo(mShopId, mFormatArray, true, totalMoney, 0);
            if (AnnouncementInfo.isEmpty()) {
                holder.mTvAnnouncementInfo.setVisibility(View.VISIBLE);
                holder.mTvAnnouncementInfo.setText("免运费");
                holder.mTvAnnouncementInfo.setTextSize(13);
                holder.mTvTryLuck.setVisibility(View.GONE);
            } else {
                holder.mTvAnnouncementInfo.setVisibility(View.VISIBLE);
                holder.mTvTryLuck.setVisibility(View.VISIBLE);
                float postage = mContext.getPostage();
                float targetMoney = AnnouncementInfo.get("targetMoney");
                float startPrice = AnnouncementInfo.get("startPrice");
                // A positive start price selects the three-value format string; otherwise the
                // two-value one is used. Postage always comes first.
                if (startPrice > 0) {
                    holder.mTvAnnouncementInfo.setText(String.format(mContext.getResources().getString(R.string.try_luck_postage_shop_cart), postage, targetMoney, startPrice));
                } else {
                    holder.mTvAnnouncementInfo.setText(String.format(mContext.getResources().getString(R.string.try_luck_postage_shop_cart2), postage, targetMoney));
                }
                holder.mTvAnnouncementInfo.setTextSize(11);
            }
        }
    }

    /**
     * Acts only when the cart holds no goods in group 2 and a full-gift activity applies to the
     * current total. Otherwise the placeholder's visibility is left as the recycled holder had it.
     */
    private void bindGoodsEmptyViewHolder(final EmptyViewHolder holder) {
        // A fresh list lets the iterator remove entries without changing the list the cache
        // manager returned.
        List<ShopGoods> list = new ArrayList<>();
        FullGiftActivity mFullGiftActivity = CartUtil.getCurrentFullGiftActivity(mShopId, mContext.getShopCartTotalMoney());
        if (!isHaveFullGiftGoods() && null != mFullGiftActivity) {
            list.addAll(mCacheManager.getCachedMatchFullGiftsList(mShopId, mFullGiftActivity.getAmount()));
            Iterator<ShopGoods> iterator = list.iterator();
            while (iterator.hasNext()) {
                ShopGoods next = iterator.next();
                // Only gifts whose goodstate is 0 are counted. If any remain, the placeholder is
                // hidden.
                if (next.getGoodstate() != 0) {
                    iterator.remove();
                }
            }
            if (!ObjectUtil.isEmpty(list)) {
                holder.emptyView.setVisibility(View.GONE);
            } else {
                holder.emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The saving is original minus member amount; for example 120 and 100 give 20, shown as "20".
     * A zero or negative saving hides that line. The member price line is always filled in.
     */
    private void bindMemberHintViewHolder(final MemberHintViewHolder holder, final GoodsListItemMemberHint memberHint) {
        float savePrice = memberHint.getOriginalAmount() - memberHint.getMemberAmount();
        if (savePrice > 0) {
            holder.mTvMemberSavePrice.setVisibility(View.VISIBLE);
            holder.mTvMemberSavePrice.setText(String.format(mContext.getResources().getString(R.string.shop_cart_save_price), decimalFormat.format(savePrice)));
        } else {
            holder.mTvMemberSavePrice.setVisibility(View.GONE);
        }
        holder.mTvMemberPrice.setText(String.format(mContext
                .getResources().getString(R.string.shop_cart_member_price), decimalFormat.format(memberHint.getMemberAmount())));

        // 如果是已注册会员，隐藏注册按钮
        Member member = PreferenceUtil.getMemberInfo();
        // The register button shows for everyone except a stored member with status 1. Its click
        // goes to the register listener when one is set.
        if (null != member && member.getMemberStatus() == 1) {
            holder.mBtnRegisterMember.setVisibility(View.GONE);
        } else {
            holder.mBtnRegisterMember.setVisibility(View.VISIBLE);
            holder.mBtnRegisterMember.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != mOnRegisterMemberListener) {
                        mOnRegisterMemberListener.onRegisterMember();
                    }
                }
            });
        }
    }

    /**
     * Visibility of the three overlay frames (amount, sold out, change gift) is decided in
     * successive passes: stock, then shake, then goodstate. Each pass starts by hiding all three,
     * so a later pass overrides an earlier one. The gift group is then rebuilt and click handlers
     * are rebound with this position.
     */
    private void bindGoodsViewHolder(final GoodsViewHolder holder, final GoodsListItemGoods goodsItem, final int position) {

        // An empty item leaves the holder showing whatever it last bound.
        if (null == goodsItem || null == goodsItem.goods) {
            return;
        }
        final ShopGoods item = goodsItem.goods;
        // 商品图片
        Uri uri = Uri.parse(item.getSptp());
        holder.mIvGoodsImg.setImageURI(uri);

        // 商品名称
        holder.mTvGoodsName.setText(PublicUtil
                .stringFilter(item.getSpmc()));

        // 商品单位
        holder.mTvGoodsUnit.setText(item.getGgxh());

        if (item.getIsActivity() == 1) {
            SpannableString sp = new SpannableString(PriceUtil.formatPrice(item.getOriginal_lsj()));
            sp.setSpan(new StrikethroughSpan(), 0, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // 商品价格
        holder.mTvGoodsPrice.setText(PriceUtil.formatPrice(item.getLsj()));

        // Goods that are not in an activity and have a positive member price show the member price
        // group and keep the origin-price container visible with its text hidden. Otherwise the
        // struck original price is shown only when SHOW_ORIGIN_PRICE is set, and the current price
        // takes the member original-price color.
        if (!item.isActivity() && item.getHyj() > 0) {
            holder.mFltOriginPrice.setVisibility(View.VISIBLE);
            holder.mTvOriginPrice.setVisibility(View.GONE);
            holder.mTvOriginPriceSymbol.setVisibility(View.GONE);
            holder.mVwMemberPriceGroups.setVisibility(View.VISIBLE);
            holder.mTvMemberPrice.setText(PriceUtil.formatPrice(item.getHyj()));
            holder.mTvGoodsPriceLabel.setTextColor(mContext.getResources().getColor(com.cytetor.lib.base.R.color.font_black_f5));
            holder.mTvGoodsPrice.setTextColor(mContext.getResources().getColor(com.cytetor.lib.base.R.color.font_black_f5));
        } else {
            holder.mVwMemberPriceGroups.setVisibility(View.GONE);
            if (item.getShoworiginalprice() == SHOW_ORIGIN_PRICE) {
                holder.mTvOriginPrice.setVisibility(View.VISIBLE);
                holder.mTvOriginPrice.setText(PriceUtil.formatPrice(item.getOriginal_lsj()));
                holder.mFltOriginPrice.setVisibility(View.VISIBLE);
                holder.mTvOriginPrice.getPaint().setAntiAlias(true);
                // OR keeps the paint's existing flags and adds the strikethrough.
                holder.mTvOriginPrice.getPaint().setFlags(holder.mTvOriginPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.mTvOriginPriceSymbol.getPaint().setAntiAlias(true);
                holder.mTvOriginPriceSymbol.getPaint().setFlags(holder.mTvOriginPriceSymbol.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.mTvGoodsPriceLabel.setTextColor(mContext.getResources().getColor(R.color.member_original_price_color));
                holder.mTvGoodsPrice.setTextColor(mContext.getResources().getColor(R.color.member_original_price_color));
            } else {
                holder.mFltOriginPrice.setVisibility(View.GONE);
                holder.mTvGoodsPriceLabel.setTextColor(mContext.getResources().getColor(com.cytetor.lib.base.R.color.font_black_f5));
                holder.mTvGoodsPrice.setTextColor(mContext.getResources().getColor(com.cytetor.lib.base.R.color.font_black_f5));
            }
        }

        // The amount control always reflects the stored selected count, even when the amount frame
        // is later hidden.
        holder.mActionLayout.setAmount(item.getSelectedCount());

        // Items whose hdlx is 5 are forced unchecked and hidden. The map loop below skips them,
        // and getSelectedGoods leaves them out.
        if (item.getHdlx() == 5) {
            holder.mCbGoods.setChecked(false);
            holder.mCbGoods.setVisibility(View.INVISIBLE);
        } else {
            holder.mCbGoods.setVisibility(View.VISIBLE);
        }
        Set<GoodsListItem> keys = mGoodsCheckStatus.keySet();
        for (GoodsListItem item1 : keys) {
            // A match is found by goods equality, not by item identity, so the box shows the state
            // stored under any item holding equal goods.
            if (item1 instanceof GoodsListItemGoods && ((GoodsListItemGoods) item1).goods.equals(goodsItem.goods) && goodsItem.goods.getHdlx() != 5) {
                holder.mCbGoods.setChecked(mGoodsCheckStatus.get(item1));
            }
        }

        // Starts from a clean overlay state with only the amount frame visible.
        hideAllActivityViews(holder);
        holder.mFltAmount.setVisibility(View.VISIBLE);
        int lowStock = DydApplication.getLowStockQuantity();
        holder.mTvAmountTight.setVisibility(item.getStock() == 0 ? View.VISIBLE : View.GONE);
        if (item.getSaleType() == 0) {
            // Precedence makes this (stock <= low and selected <= stock) or (0 <= stock - selected
            // <= low). With low 5: stock 3 and selected 2 is tight; stock 20 and selected 17
            // leaves 3, which is tight; stock 20 and selected 22 leaves -2, which falls to not
            // enough; stock 20 and selected 2 leaves 18, which hides the hint.
            if (((item.getStock() <= lowStock && item.getSelectedCount() <= item.getStock())) || (item.getStock() - item.getSelectedCount()) >= 0 && (item.getStock() - item.getSelectedCount()) <= lowStock) {
                holder.mTvAmountTight.setVisibility(View.VISIBLE);
                holder.mTvAmountTight.setText("库存紧张");
            } else if (item.getSelectedCount() > item.getStock()) {
                holder.mTvAmountTight.setVisibility(View.VISIBLE);
                holder.mTvAmountTight.setText("库存不足");
            } else {
                holder.mTvAmountTight.setVisibility(View.GONE);
            }
        } else {
            // Any sale type other than 0 hides the hint, including the stock-0 case shown just
            // above.
            holder.mTvAmountTight.setVisibility(View.GONE);
        }
        // With no stock, sale type 1 keeps the amount controls and every other sale type shows the
        // sold-out overlay. With stock, hdlx 5 items look up the full-gift activity for the cart
        // total: a cached gift list of exactly one entry shows the sold-out frame with its text
        // hidden, any other list shows the change-gift frame, and no activity leaves all three
        // frames hidden.
        if (item.getStock() == 0) {
            hideAllActivityViews(holder);
            if (item.getSaleType() == 1) {
                holder.mFltSoldOut.setVisibility(View.GONE);
                holder.mFltAmount.setVisibility(View.VISIBLE);
            } else {
                holder.mFltSoldOut.setVisibility(View.VISIBLE);
            }
        } else {
            hideAllActivityViews(holder);
            if (item.getHdlx() == 5) {
                float totalMoney = mContext.getShopCartTotalMoney();
                FullGiftActivity activity = CartUtil.getCurrentFullGiftActivity(mShopId, totalMoney);
                if (null != activity) {
                    List<ShopGoods> fullGifts = HomeShopContentCacheManager.getInstance().getCachedMatchFullGiftsList(
                            mShopId, activity.getAmount());
                    if (null != fullGifts && fullGifts.size() == 1) {
                        holder.mFltSoldOut.setVisibility(View.VISIBLE);
                        holder.mTvSoldOut.setVisibility(View.GONE);
                    } else {
                        holder.mFltChangeGift.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                holder.mFltAmount.setVisibility(View.VISIBLE);
            }
        }

        // Shakes the sold-out overlay when the goods has no stock or a non-zero goodstate, and the
        // amount frame otherwise. The animation's end listener clears the flag.
        if (item.isShake()) {
            if (item.getStock() == 0 || item.getGoodstate() > 0) {
                holder.mFltSoldOut.startAnimation(ShopCartListAdapterV35.shakeAnimation(5, item));
            } else {
                holder.mFltAmount.startAnimation(ShopCartListAdapterV35.shakeAnimation(5, item));
            }
        }
        // 商品状态
        switch (item.getGoodstate()) {
            // 已抢完
            case 1:
                // State 1 repeats the stock-0 handling. Its text is fixed when stock is 0 and
                // comes from getStatemsg otherwise.
                hideAllActivityViews(holder);
                if (item.getSaleType() == 1) {
                    holder.mFltSoldOut.setVisibility(View.GONE);
                    holder.mFltAmount.setVisibility(View.VISIBLE);
                } else {
                    holder.mFltSoldOut.setVisibility(View.VISIBLE);
                }
                if (item.getStock() == 0) {
                    holder.mTvSoldOut.setText("已售完");
                } else {
                    holder.mTvSoldOut.setText(item.getStatemsg());
                }
                break;

            // 已买过
            case 2:
                // States 2 to 5 always show the sold-out overlay with a fixed text. State 0 and
                // unknown states keep the result of the earlier passes.
                hideAllActivityViews(holder);
                holder.mFltSoldOut.setVisibility(View.VISIBLE);
                holder.mTvSoldOut.setText("已买过");
                break;
            case 3:
                hideAllActivityViews(holder);
                holder.mFltSoldOut.setVisibility(View.VISIBLE);
                holder.mTvSoldOut.setText("未开始");
                break;
            case 4:
                hideAllActivityViews(holder);
                holder.mFltSoldOut.setVisibility(View.VISIBLE);
                holder.mTvSoldOut.setText("已结束");
                break;
            // 已下架
            case 5:
                hideAllActivityViews(holder);
                holder.mFltSoldOut.setVisibility(View.VISIBLE);
                holder.mTvSoldOut.setText("已下架");
                break;
            default:
                break;
        }

        // Activity tips
        holder.mTvActivityTips.setText(item.getMark());
        holder.mTvActivityTips.setVisibility(StringUtil.isNullorBlank(item
                .getMark()) ? View.GONE : View.VISIBLE);

        // The sold-out text sits flush left when there is no activity tip, and is pushed right
        // when both are visible.
        if (holder.mTvActivityTips.getVisibility() == View.GONE
                && holder.mTvSoldOut.getVisibility() == View.VISIBLE) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.mTvSoldOut
                    .getLayoutParams();
            layoutParams.leftMargin = 0;
            holder.mTvSoldOut.setLayoutParams(layoutParams);
        }

        // The margin is 10 dp converted to pixels with the screen density.
        if (holder.mTvActivityTips.getVisibility() == View.VISIBLE
                && holder.mTvSoldOut.getVisibility() == View.VISIBLE) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.mTvSoldOut
                    .getLayoutParams();
            // The int cast applies to the product. A density of 2.75 gives 27 px, while 2.0
            // gives 20 px.
            layoutParams.leftMargin = (int) (mContext.getResources()
                    .getDisplayMetrics().density * 10);
            holder.mTvSoldOut.setLayoutParams(layoutParams);
        }
        // 该商品已经失效
        if (item.getGoodstate() != 0) {
            // Any non-zero state marks the row invalid and hides the checkbox while keeping its
            // space. The map entry is left as it was.
            holder.mTvInvalid.setVisibility(View.VISIBLE);
            holder.mTvSoldOut.setVisibility(View.VISIBLE);
            holder.mCbGoods.setVisibility(View.INVISIBLE);
        } else {
            holder.mTvInvalid.setVisibility(View.GONE);
            holder.mTvSoldOut.setVisibility(View.GONE);
        }
        // Gift rows are rebuilt on every bind. Without clearing, a recycled holder would keep the
        // rows of the goods it showed before.
        holder.mLltGiftViewGroup.removeAllViews();
        if (item.getHdlx() == 8) {
            // The hdlx 8 notice compares the plain total with CartUtil's second-discount total.
            // Example: lsj 10, count 3, discounted total 25 gives a discount of 5.00 and a payment
            // of 25.00. The "0.00" pattern always prints two decimals.
            View notice = LayoutInflater.from(mContext).inflate(R.layout.a_notice_goods_second_discount, holder.mLltGiftViewGroup, false);
            TextView tv = (TextView) notice.findViewById(R.id.tv_goods_notice);
            //使用商品二次优惠价格
            float totalMoney = CartUtil.getSecondDiscountGoodsPrice(item);
            DecimalFormat df = new DecimalFormat("0.00");
            float discountMoeny = item.getLsj() * item.getSelectedCount() - totalMoney;
            tv.setText(Html.fromHtml(item.getSpmc() + "　已优惠:-￥" + df.format(discountMoeny) + "　实际支付:￥" + df.format(totalMoney)));
            holder.mLltGiftViewGroup.addView(notice);
        }
        // Gift rows are added only when CartUtil reports gifts for this goods and hdlx is not 5.
        // The gift count and the add-gift tip below run for every goods with sfyzp 1 or hdlx 10.
        if (item.getSfyzp() == 1 || item.getHdlx() == 10) {
            if (CartUtil.isGoodsHasGiftGoods(mShopId, item.getSpid(), item.getSaleType()) && item.getHdlx() != 5) {
                List<ShopGoods> goodsGiftGoods = CartUtil.getGoodsGiftGoods(mShopId, item.getSpid(), item.getSaleType());
                for (final ShopGoods goods : goodsGiftGoods) {
                    View giftView = LayoutInflater.from(mContext).inflate(R.layout.a_shop_cart_gift, holder.mLltGiftViewGroup, false);
                    bindGiftViews(giftView, item.getSpid(), goods);
                    holder.mLltGiftViewGroup.addView(giftView);
                }
            }
            int giftCount = 0;
            LinkedList<ShopGoods> goodsGiftGoods = CartUtil.getGoodsGiftGoods(mShopId, item.getSpid(), item.getSaleType());
            if (!ObjectUtil.isEmpty(goodsGiftGoods)) {
                for (ShopGoods g : goodsGiftGoods) {
                    // A zero unit is treated as 1 to avoid dividing by zero. Integer division
                    // drops the remainder, so 5 selected with a unit of 2 counts as 2.
                    int unit = g.getZssldw() == 0 ? 1 : g.getZssldw();
                    int units = g.getSelectedCount() / unit;
                    giftCount += units;
                }
            }

            if (CartUtil.testCanAddGift(mShopId, item)) {
                View tipsView = LayoutInflater.from(mContext).inflate(R.layout.a_shop_goods_gift_tips, holder.mLltGiftViewGroup, false);
                TextView mTvTips = (TextView) tipsView.findViewById(R.id.tv_tips_no_gift);
                TextView mTvChoose = (TextView) tipsView.findViewById(R.id.tv_choose_gift);
                // The tip wording depends only on whether any whole gift unit has been chosen.
                if (giftCount == 0) {
                    mTvTips.setText("您未选择换购商品,");
                } else {
                    mTvTips.setText("您还可以选择其他换购商品,");
                }
                mTvChoose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != mOnShowGiftDialogListener) {
                            // Passes the parent goods, not a gift, so the dialog knows which goods
                            // the gifts belong to.
                            mOnShowGiftDialogListener.onAddGoodsGiftClick(item);
                        }
                    }
                });
                holder.mLltGiftViewGroup.addView(tipsView);
            }
        }
        // Looked up once and used both for the full-gift tip and for the change-gift button label.
        // It may be null and is passed to isCutsChangeGift as is.
        FullGiftActivity activity = CartUtil.getCurrentFullGiftActivity(mShopId, mContext.getShopCartTotalMoney());
        // With the summary appended last, getItemCount() - 2 is the goods row just above it. For
        // example, 6 items put the tip under position 4. The tip is added only when the activity
        // reports that a full gift can be added.
        if (position == getItemCount() - 2 && mContext.testAddFullGift()) {
            View tips = LayoutInflater.from(mContext).inflate(R.layout.a_shop_goods_gift_tips, null);
            TextView mTvTips = (TextView) tips.findViewById(R.id.tv_tips_no_gift);
            TextView mTvChoose = (TextView) tips.findViewById(R.id.tv_choose_gift);

            if (!CartUtil.isCutsChangeGift(mShopId, activity)) {
                mTvTips.setText("您已满足条件,");
                mTvChoose.setText("优惠价换购");
            } else {
                mTvTips.setText("已达到满赠条件,");
                mTvChoose.setText("选择赠品");
            }
            mTvChoose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mOnShowGiftDialogListener) {
                        mOnShowGiftDialogListener.onAddFullGiftClick(item.getSpid());
                    }
                }
            });
            holder.mLltGiftViewGroup.addView(tips);
        }
        if (!CartUtil.isCutsChangeGift(mShopId, activity)) {
            holder.mBtnChangeGift.setText("更换");
        } else {
            holder.mBtnChangeGift.setText("更换赠品");
        }
        // Both callbacks pass the position captured at bind time, which stays correct only until
        // the list shifts and this row is rebound.
        holder.mActionLayout
                .setOnGoodsAmountClickListener(new GoodsAmountActionLayout.OnGoodsAmountClickAction() {
                    @Override
                    public boolean onAddClicked() {
                        // The plus-click event is logged even when no listener is set.
                        StatisticsUtil.onEvent(mContext, R.string.dyd_event_shop_cart_plus);
                        if (null != mOnListGoodsAmountChangeListener) {
                            mOnListGoodsAmountChangeListener
                                    .onAddAmountChangedWithPosition(item, holder.mFltAmount,
                                            holder.mFltSoldOut, position);
                        }
                        return false;
                    }

                    @Override
                    public boolean onSubClicked() {
                        if (null != mOnListGoodsAmountChangeListener) {
                            mOnListGoodsAmountChangeListener
                                    .onSubAmountChanged(item, position);
                        }
                        return false;
                    }
                });

        holder.mIvDeleteGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnGoodsDeleteListener) {
                    // The removal event is logged only when a delete listener exists.
                    mOnGoodsDeleteListener.onClick(item, position);
                    StatisticsUtil.onEvent(mContext, R.string.dyd_event_shopping_cart_remove_gift);
                }
            }
        });

        holder.mBtnChangeGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnShowGiftDialogListener.onChangeFullGiftClick(item.getSpid());
            }
        });
        holder.mCbGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnGoodsItemCheckedListener) {
                    // As with the category box, the new toggled state is forwarded and the map is
                    // left for the listener to update.
                    mOnGoodsItemCheckedListener.onItemChecked(goodsItem, holder.mCbGoods.isChecked());
                }
            }
        });

    }

    /**
     * Gift rows are inflated fresh for each bind, so their views are looked up here each time
     * instead of being cached in a holder. A non-zero goodstate shows the delete icon, the invalid
     * mark and the state message. hdlx 10 hides deletion. All other gifts can be deleted.
     */
    private void bindGiftViews(View inView, final String spid, final ShopGoods goods) {
        SimpleDraweeView mIvGoodsImg = (SimpleDraweeView) inView.findViewById(R.id.iv_item_shop_gift_goods_pic);
        TextView mTvGoodsName = (TextView) inView.findViewById(R.id.tv_item_shop_gift_goods_name);
        TextView mTvPrice = (TextView) inView.findViewById(R.id.tv_item_shop_gift_goods_price);
        View mLltOriginPriceGroup = inView.findViewById(R.id.llyt_item_shop_goods_price_origin);
        TextView mTvOriginPrice = (TextView) inView.findViewById(R.id.tv_item_shop_gift_goods_price_origin);
        TextView mTvOriginPriceSymbol = (TextView) inView.findViewById(R.id.tv_item_shop_gift_goods_price_origin_symbol);
        TextView mTvSoldOut = (TextView) inView.findViewById(R.id.tv_shop_gift_goods_sold_out);
        ImageView mIvDeleteGoods = (ImageView) inView.findViewById(R.id.iv_delete_gift_goods);
        TextView mTvSelectedCount = (TextView) inView.findViewById(R.id.tv_shop_gift_goods_amount);
        TextView mTvGoodUnit = (TextView) inView.findViewById(R.id.tv_item_shop_gift_goods_unit);
        TextView mTvGoodsInvalid = (TextView) inView.findViewById(R.id.tv_goods_invalid);

        if (goods.getGoodstate() != 0) {
            mIvDeleteGoods.setVisibility(View.VISIBLE);
            mTvGoodsInvalid.setVisibility(View.VISIBLE);
            mTvSoldOut.setVisibility(View.VISIBLE);
            mTvSoldOut.setText(goods.getStatemsg());
        } else if (goods.getHdlx() == 10) {
            mIvDeleteGoods.setVisibility(View.GONE);
            mTvSoldOut.setVisibility(View.GONE);
            // INVISIBLE keeps the space of the invalid mark so the row layout does not shift
            // between states.
            mTvGoodsInvalid.setVisibility(View.INVISIBLE);

        } else {
            mIvDeleteGoods.setVisibility(View.VISIBLE);
            mTvSoldOut.setVisibility(View.GONE);
            mTvGoodsInvalid.setVisibility(View.INVISIBLE);
        }

        mTvPrice.setText(PriceUtil.formatPrice(goods.getLsj()));
        mTvGoodUnit.setText(goods.getGgxh());

        mIvGoodsImg.setImageURI(Uri.parse(goods.getSptp()));
        mTvGoodsName.setText(PublicUtil.formatText(goods.getSpmc()));
        if (goods.getShoworiginalprice() == 1) {
            mLltOriginPriceGroup.setVisibility(View.VISIBLE);
            mTvOriginPrice.setText(PriceUtil.formatPrice(goods.getOriginal_lsj()));
            mTvOriginPriceSymbol.getPaint().setAntiAlias(true);
            mTvOriginPrice.getPaint().setAntiAlias(true);
            mTvOriginPriceSymbol.getPaint().setFlags(mTvOriginPriceSymbol.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            mTvOriginPrice.getPaint().setFlags(mTvOriginPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            mLltOriginPriceGroup.setVisibility(View.GONE);
        }

        // 赠品的选中数量
        mTvSelectedCount.setText(String.format(mContext.getResources()
                .getString(R.string.gift_goods_select_count), goods.getSelectedCount()));

        mIvDeleteGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mOnGiftGoodsDeleteListener) {
                    // Sends the parent goods id together with the gift, so the listener can find
                    // the gift under its parent.
                    mOnGiftGoodsDeleteListener.onGiftDeleteClick(spid, goods);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts every row, including the summary item when one was added.
        return mListItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A negative position yields -1 instead of reading the list. LinkedList.get walks the
        // list, so each lookup costs time proportional to the position.
        return position < 0 ? -1 : mListItems.get(position).getItemType();
    }

    public void setOnGoodsDeleteListener(OnGoodsDeleteListener onGoodsDeleteListener) {
        mOnGoodsDeleteListener = onGoodsDeleteListener;
    }

    public void setOnGiftGoodsDeleteListener(OnGiftGoodsDeleteListener onGiftGoodsDeleteListener) {
        mOnGiftGoodsDeleteListener = onGiftGoodsDeleteListener;
    }

    public void setOnShowGiftDialogListener(OnShowGiftDialogListener onShowGiftDialogListener) {
        mOnShowGiftDialogListener = onShowGiftDialogListener;
    }

    public void setOnGoodsCheckedChangeListener(OnGoodsCheckedChangeListener onGoodsCheckedChangeListener) {
        mOnGoodsCheckedChangeListener = onGoodsCheckedChangeListener;
    }

    /**
     * True when the cart group keyed 2 exists and its first entry is not null.
     */
    private boolean isHaveFullGiftGoods() {
        HashMap<Integer, List<ShopGoods>> mapGoods = CartUtil.getShopCartGroupGoods(mShopId);
        if (mapGoods.get(2) != null && mapGoods.get(2).get(0) != null) {
            return true;
        } else {
            return false;
        }
    }

    private void hideAllActivityViews(GoodsViewHolder holder) {
        // A null holder is ignored.
        if (null != holder) {
            holder.mFltSoldOut.setVisibility(View.GONE);
            holder.mFltAmount.setVisibility(View.GONE);
            holder.mFltChangeGift.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a new list each call. Its order follows HashMap iteration, not row order. Entries
     * with a null or false value and hdlx 5 goods are skipped.
     */
    public List<ShopGoods> getSelectedGoods() {
        List<ShopGoods> goodsList = new ArrayList<>();
        Set<GoodsListItem> keys = mGoodsCheckStatus.keySet();
        for (GoodsListItem item1 : keys) {
            if (item1 instanceof GoodsListItemGoods && mGoodsCheckStatus.get(item1) != null && mGoodsCheckStatus.get(item1)) {
                if (((GoodsListItemGoods) item1).goods.getHdlx() != 5) {
                    goodsList.add(((GoodsListItemGoods) item1).goods);
                }
            }
        }
        return goodsList;
    }

    /**
     * Updates every key that itemEquals matches, so equal goods held by different items change
     * together. If nothing matches, nothing is added. put on an existing key only replaces the
     * value, which is not a structural change, so it is allowed inside the keySet loop.
     */
    public void setGoodsItemCheck(GoodsListItem item, boolean isChecked) {
        Set<GoodsListItem> keys = mGoodsCheckStatus.keySet();
        for (GoodsListItem item1 : keys) {
            if (itemEquals(item1, item) && item1 instanceof GoodsListItemGoods) {
                mGoodsCheckStatus.put(item1, isChecked);
            }
            if (itemEquals(item1, item) && item1 instanceof GoodsListItemTitle) {
                mGoodsCheckStatus.put(item1, isChecked);
            }

        }
    }

    /**
     * The match is remembered and removed after the loop, because removing during the keySet loop
     * would throw ConcurrentModificationException. If several keys match, only the last one
     * iterated is removed.
     */
    public void removeItemCheckStatus(GoodsListItemGoods item) {
        GoodsListItem items = null;
        Set<GoodsListItem> keys = mGoodsCheckStatus.keySet();
        for (GoodsListItem item1 : keys) {
            if (item1 instanceof GoodsListItemGoods && ((GoodsListItemGoods) item1).goods.equals(item.goods)) {
                items = item1;
            }
        }
        if (null != items) {
            mGoodsCheckStatus.remove(items);
        }
    }

    /**
     * Same two-step removal, for a key whose goods has hdlx 5. Only one such key is removed per
     * call.
     */
    public void removeFullGiftGoodsStatus() {
        GoodsListItem items = null;
        Set<GoodsListItem> keys = mGoodsCheckStatus.keySet();
        for (GoodsListItem item1 : keys) {
            if (item1 instanceof GoodsListItemGoods && ((GoodsListItemGoods) item1).goods.getHdlx() == 5) {
                items = item1;
            }
        }
        if (null != items) {
            mGoodsCheckStatus.remove(items);
        }
    }

    /**
     * Goods items are equal when their goods are equal, and titles when their numbers match. Mixed
     * types are never equal.
     */
    private boolean itemEquals(GoodsListItem item1, GoodsListItem item2) {
        if (item1 instanceof GoodsListItemGoods && item2 instanceof GoodsListItemGoods
                && ((GoodsListItemGoods) item1).goods.equals(((GoodsListItemGoods) item2).goods)) {
            return true;
        } else {
            if (item1 instanceof GoodsListItemTitle && item2 instanceof GoodsListItemTitle && ((GoodsListItemTitle) item1).getTitle() == ((GoodsListItemTitle) item2).getTitle()) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Returns the adapter's own map, so changes made through it affect later binds and
     * getSelectedGoods.
     */
    public HashMap<GoodsListItem, Boolean> getGoodsCheckedStatus() {
        return mGoodsCheckStatus;
    }

    public void setOnRegisterMemberListener(OnRegisterMemberListener mOnRegisterMemberListener) {
        this.mOnRegisterMemberListener = mOnRegisterMemberListener;
    }

    /**
     * Called with no arguments when the register button in the member hint row is clicked.
     */
    public interface OnRegisterMemberListener {
        void onRegisterMember();
    }

    private static class CatalogTabsViewHolder extends RecyclerView.ViewHolder {

        private CatalogTabsViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Views are looked up once per inflated category row and reused on every bind.
     */
    private static class CatalogViewHolder extends RecyclerView.ViewHolder {
        public TextView mTvCatalogName;
        public CheckBox mCbCatalog;
        public TextView mTvAnnouncementInfo;
        public TextView mTvTryLuck;
        public View mViewLine;

        public CatalogViewHolder(View itemView) {
            super(itemView);
            mTvCatalogName = (TextView) itemView.findViewById(R.id.cb_shop_goods_title_name);
            mCbCatalog = (CheckBox) itemView.findViewById(R.id.cb_shop_goods_title_check);
            mTvAnnouncementInfo = (TextView) itemView.findViewById(R.id.tv_shop_goods_title_announcement_info);
            mTvTryLuck = (TextView) itemView.findViewById(R.id.tv_shop_goods_title_try_luck);
            mViewLine = itemView.findViewById(R.id.view_goods_title_line);
        }
    }

    /**
     * Caches the goods row views once per inflation, so each bind avoids repeated findViewById
     * calls.
     */
    private static class GoodsViewHolder extends RecyclerView.ViewHolder {
        // 商品列表父布局
        public LinearLayout mLltGoodList;

        // 商品图片
        public SimpleDraweeView mIvGoodsImg;

        // 商品名称
        public TextView mTvGoodsName;

        // 商品单位
        public TextView mTvGoodsUnit;

        // 商品价格label
        public TextView mTvGoodsPriceLabel;
        // 商品价格
        public TextView mTvGoodsPrice;

        // 商品加减器
        public GoodsAmountActionLayout mActionLayout;

        /**
         * One of the three overlay frames, with mFltSoldOut and mFltChangeGift, that
         * hideAllActivityViews resets together.
         */
        public FrameLayout mFltAmount;
        // 库存提示
        public TextView mTvAmountTight;

        // 售罄遮罩
        public FrameLayout mFltSoldOut;

        // 售罄提示文字
        public TextView mTvSoldOut;

        // 删除商品按钮
        public ImageView mIvDeleteGoods;

        // 赠品列表
        public LinearLayout mLltGiftViewGroup;

        // 商品活动标签
        public TextView mTvActivityTips;
        /**
         * Shown only for hdlx 5 goods with stock when the matching gift list does not have exactly
         * one entry.
         */
        public FrameLayout mFltChangeGift;
        public Button mBtnChangeGift;
        /**
         * Its checked state is written from the check map on bind and read back in the click
         * handler.
         */
        public CheckBox mCbGoods;
        /**
         * Visible whenever goodstate is not 0.
         */
        public TextView mTvInvalid;
        public TextView mTvOriginPrice;
        public RelativeLayout mFltOriginPrice;


        public TextView mTvOriginPriceSymbol;
        /**
         * Shown only for goods outside an activity that have a positive member price.
         */
        public View mVwMemberPriceGroups;
        public TextView mTvMemberPrice;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            mLltGoodList = (LinearLayout) itemView.findViewById(R.id.llt_goods_list);
            mIvGoodsImg = (SimpleDraweeView) itemView.findViewById(R.id.iv_item_shop_goods_pic);
            mTvGoodsName = (TextView) itemView.findViewById(R.id.tv_item_shop_goods_list_item_goods_name);
            mTvGoodsUnit = (TextView) itemView.findViewById(R.id.tv_item_shop_goods_list_item_goods_unit);
            mTvGoodsPriceLabel = (TextView) itemView.findViewById(R.id.tv_shop_cart_original_price_label);
            mTvGoodsPrice = (TextView) itemView.findViewById(R.id.tv_item_shop_goods_price);
            mActionLayout = (GoodsAmountActionLayout) itemView.findViewById(R.id.llyt_goods_item_amount_action);
            mFltAmount = (FrameLayout) itemView.findViewById(R.id.fly_cart_goods_amount);
            mTvAmountTight = (TextView) itemView.findViewById(R.id.tv_amount_tight);
            mFltSoldOut = (FrameLayout) itemView.findViewById(R.id.fly_goods_sold_out);
            mTvSoldOut = (TextView) itemView.findViewById(R.id.tv_shop_goods_sold_out);
            mIvDeleteGoods = (ImageView) itemView.findViewById(R.id.iv_delete_goods);
            mLltGiftViewGroup = (LinearLayout) itemView.findViewById(R.id.llt_shop_cart_view_group_gift);
            mTvActivityTips = (TextView) itemView.findViewById(R.id.tv_shop_goods_label);
            mFltChangeGift = (FrameLayout) itemView.findViewById(R.id.fly_goods_change_gift);
            mBtnChangeGift = (Button) itemView.findViewById(R.id.btn_change_gift);
            mCbGoods = (CheckBox) itemView.findViewById(R.id.cb_shop_goods);
            mTvInvalid = (TextView) itemView.findViewById(R.id.tv_goods_invalid);
            mTvOriginPrice = (TextView) itemView.findViewById(R.id.tv_item_shop_goods_price_origin);
            mFltOriginPrice = (RelativeLayout) itemView.findViewById(R.id.llyt_item_shop_goods_price_origin);
            mTvOriginPriceSymbol = (TextView) itemView.findViewById(R.id.tv_item_shop_goods_price_origin_symbol);
            mVwMemberPriceGroups = itemView.findViewById(R.id.llt_shop_cart_member_price_groups);
            mTvMemberPrice = (TextView) itemView.findViewById(R.id.tv_item_shop_cart_goods_member_price);
        }
    }

    /**
     * The row's visibility stays fixed; binding only toggles the inner emptyView.
     */
    private static class EmptyViewHolder extends RecyclerView.ViewHolder {
        public View emptyView;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            emptyView = itemView.findViewById(R.id.view_goods_list_empty);
        }
    }

    /**
     * Holds the saving line, the member price and the register button that the member hint binding
     * fills in.
     */
    private static class MemberHintViewHolder extends RecyclerView.ViewHolder {
        public TextView mTvMemberSavePrice;
        public TextView mTvMemberPrice;
        public Button mBtnRegisterMember;

        public MemberHintViewHolder(View itemView) {
            super(itemView);
            mTvMemberSavePrice = (TextView) itemView.findViewById(R.id.tv_shop_cart_member_save_price);
            mTvMemberPrice = (TextView) itemView.findViewById(R.id.tv_shop_cart_member_price);
            mBtnRegisterMember = (Button) itemView.findViewById(R.id.btn_shop_cart_member_register);
        }
    }
}
