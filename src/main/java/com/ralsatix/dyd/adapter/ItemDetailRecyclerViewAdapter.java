/*
 * Renders a product detail page as one RecyclerView whose rows are different sections: image
 * carousel, name and price, gift goods, buy-to-get goods, shop notes, efficacy tags, features,
 * service notes and an evaluation. getItemViewType returns each item's own type,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder picks a bind method by
 * holder class and casts the item to the matching subtype. The gift and buy-goods sections share
 * adapter-level lists and adapters that their holder constructors create, so a holder must exist
 * before its section binds. Only the first few goods show at first, and click handlers expand or
 * collapse the rest. Efficacy tags are placed by hand in rows through the shared fields params,
 * mDrawWith and efficacyTextWidth.
 */
package com.ralsatix.dyd.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.personal.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralsatix.dyd.applicationclass.GoodsDetailListItem;
import com.ralsatix.dyd.applicationclass.GoodsDetailListItemBuyGoods;
import com.ralsatix.dyd.applicationclass.GoodsDetailListItemEvaluation;
import com.ralsatix.dyd.applicationclass.GoodsDetailListItemFullGive;
import com.ralsatix.dyd.applicationclass.GoodsDetailListItemGiftGoods;
import com.ralsatix.dyd.applicationclass.GoodsDetailListItemGoodsEfficacy;
import com.ralsatix.dyd.applicationclass.GoodsDetailListItemGoodsExplain;
import com.ralsatix.dyd.applicationclass.GoodsDetailListItemGoodsFeature;
import com.ralsatix.dyd.applicationclass.GoodsDetailListItemImages;
import com.ralsatix.dyd.applicationclass.GoodsDetailListItemName;
import com.ralsatix.dyd.applicationclass.GoodsDetailListItemShopTell;
import com.ralsatix.dyd.applicationclass.ItemDetailGoodsEvaluation;
import com.ralsatix.dyd.applicationclass.ItemDetailGoodsExplain;
import com.ralsatix.dyd.applicationclass.ItemDetailGoodsFeature;
import com.ralsatix.dyd.applicationclass.ShopGoods;
import com.ralsatix.dyd.util.DateUtil;
import com.ralsatix.dyd.util.DisplayUtil;
import com.ralsatix.dyd.util.ObjectUtil;
import com.ralsatix.dyd.util.PreferenceUtil;
import com.ralsatix.dyd.util.PublicUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.views.GoodsFeatureView;
import com.ralsatix.dyd.views.textView.XRTextView;
import com.ralsatix.dyd.views.viewflow.CircleFlowIndicator;
import com.ralsatix.dyd.views.viewflow.ItemDetailViewFlowAdapter;
import com.ralsatix.dyd.views.viewflow.ViewFlow;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 商品详情适配器
 */
public class ItemDetailRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = ItemDetailRecyclerViewAdapter.class.getSimpleName();

    /**
     * 当前屏幕宽度
     */
    private final static int screenWidth = DisplayUtil.getScreenSize().x;

    /**
     * 图书的标记
     */
    private static final int GOODS_TYPE_BOOK = 0x01;

    /**
     * Grid adapter over mBuyGoodsList. It is created in the BuyGoodsViewHolder constructor, so
     * every new buy-goods holder replaces it and the list it wraps.
     */
    private ItemDetailBuyGiveGoodsAdapter mBuyGoodsAdapter;

    /**
     * List adapter over mGiftGoodsList. It is created in the GiftGoodsViewHolder constructor, and
     * each new gift holder replaces it.
     */
    private ItemDetailGiftGoodsAdapter mGiftGoodsAdapter;

    private Context mContext;

    private LayoutInflater mInflater;

    /**
     * Passed in by the constructor and read directly. An item's type must match the subtype that
     * onBindViewHolder casts it to.
     */
    private List<GoodsDetailListItem> mItems;

    /**
     * Gift goods now shown. After binding it holds at most the first three; expanding appends
     * mMoreGiftGoodsList and collapsing trims it back to three.
     */
    private List<ShopGoods> mGiftGoodsList;

    /**
     * Buy goods now shown. After binding it holds at most one row, which is
     * maxDisplayBuyGoodsCount items; expanding appends the overflow.
     */
    private List<ShopGoods> mBuyGoodsList;

    /**
     * Buy goods beyond the first row. It is created only when overflow exists and stays null when
     * every item fits in one row.
     */
    private List<ShopGoods> mMoreBuyGoodsGiveGifts;

    /**
     * Gift goods beyond the first three. It is created only when there are more than three and is
     * otherwise null.
     */
    private List<ShopGoods> mMoreGiftGoodsList;

    /**
     * Handed to the image carousel as a ViewGroup during image binding, so it must be a ViewGroup
     * and should be set before that section binds.
     */
    private View mVDetailInfoTop;

    /**
     * Rebuilt on every image-section bind around that item's getSpft list.
     */
    private ItemDetailViewFlowAdapter mViewFlowAdapter;

    /**
     * Handles the select and show-detail actions from gift rows. It is built in the gift holder
     * constructor.
     */
    private ItemDetailGiftGoodsAdapter.OnItemDetailGiftGoodsClickListener mGiftGoodsListener;

    /**
     * Reference time that DateUtil.formatOrderDate uses for the evaluation date. It stays 0 until
     * setServerTime is called.
     */
    private long serverTime;

    /**
     * Stores the view later passed to ViewFlow.setViewGroup in bindGoodsImagesViewHolder.
     */
    public void setVDetailInfoTop(View VDetailInfoTop) {
        mVDetailInfoTop = VDetailInfoTop;
    }

    /**
     * The value is read only when the evaluation section binds, so set it before that section is
     * bound or rebound.
     */
    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    /**
     * Optional host callbacks. Every use is guarded by a null check, so clicks and height updates
     * simply do nothing while it is unset.
     */
    private OnItemDetailItemClickListener listener;

    /**
     * Estimated pixel width of the efficacy tag measured most recently. initGoodsEfficacyItemView
     * writes it, and loadGoodsEfficacyItemView reads it when a tag wraps to a new row.
     */
    private float efficacyTextWidth;

    /**
     * 密度比例
     */
    private float density;

    /**
     * 购买赠品列表是否尚未记录单行高度
     */
    private boolean isOneLine;

    /**
     * 最大可展示的购买赠品个数
     */
    private int maxDisplayBuyGoodsCount;

    /**
     * 购买赠品列表原始高度
     */
    private int mBuyGoodsViewHeight;

    /**
     * 图标加载选项
     */
    private DisplayImageOptions options;

    /**
     * The item list is used as given. Its size is logged first, so a null list fails here. Density
     * is cached for every dp-to-pixel conversion, and options serves the evaluation pictures with
     * memory and disk caching and a small placeholder.
     */
    public ItemDetailRecyclerViewAdapter(Context context, List<GoodsDetailListItem> items) {
        XXLog.d(TAG, "init:" + items.size());
        mContext = context;
        mItems = items;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        density = mContext.getResources().getDisplayMetrics().density;

        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.plhd_list_small)
                .showImageForEmptyUri(R.drawable.plhd_list_small)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    /**
     * Maps each view type to its layout and holder. The activity-info footer holder binds nothing,
     * and any type outside this switch returns null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case GoodsDetailListItem.ITEM_TYPE_GOODS_IMAGE:
                itemView = mInflater.inflate(R.layout.item_detail_top_images, parent, false);
                holder = new GoodsImagesViewHolder(itemView);
                break;
            case GoodsDetailListItem.ITEM_TYPE_GOODS_NAME:
                itemView = mInflater.inflate(R.layout.item_detail_goods_name, parent, false);
                holder = new GoodsNameViewHolder(itemView);
                break;
            case GoodsDetailListItem.ITEM_TYPE_FULL_GIVE:
                itemView = mInflater.inflate(R.layout.item_detail_full_give, parent, false);
                holder = new FullGiveViewHolder(itemView);
                break;
            case GoodsDetailListItem.ITEM_TYPE_GIFT_GOODS:
                itemView = mInflater.inflate(R.layout.item_detail_gift_goods, parent, false);
                holder = new GiftGoodsViewHolder(itemView);
                break;
            case GoodsDetailListItem.ITEM_TYPE_BUY_GOODS:
                itemView = mInflater.inflate(R.layout.item_detail_buy_goods, parent, false);
                holder = new BuyGoodsViewHolder(itemView);
                break;
            case GoodsDetailListItem.ITEM_TYPE_ACTIVITY_INFO_FOOT:
                itemView = mInflater.inflate(R.layout.item_detail_activity_info_foot, parent, false);
                holder = new ActivityInfoFootViewHolder(itemView);
                break;
            case GoodsDetailListItem.ITEM_TYPE_SHOP_TELL:
                itemView = mInflater.inflate(R.layout.item_detail_shop_tell, parent, false);
                holder = new ShopTellViewHolder(itemView);
                break;
            case GoodsDetailListItem.ITEM_TYPE_GOODS_EFFICACY:
                itemView = mInflater.inflate(R.layout.item_detail_goos_efficacy, parent, false);
                holder = new GoodsEfficacyViewHolder(itemView);
                break;
            case GoodsDetailListItem.ITEM_TYPE_GOODS_FEATURE:
                itemView = mInflater.inflate(R.layout.item_detail_goods_feature, parent, false);
                holder = new GoodsFeatureViewHolder(itemView);
                break;
            case GoodsDetailListItem.ITEM_TYPE_GOODS_EXPLAIN:
                itemView = mInflater.inflate(R.layout.item_detail_goods_explain, parent, false);
                holder = new GoodsExplainViewHolder(itemView);
                break;
            case GoodsDetailListItem.ITEM_TYPE_GOODS_EVALUATION:
                itemView = mInflater.inflate(R.layout.item_detail_evaluation_info, parent, false);
                holder = new GoodsEvaluationViewHolder(itemView);
                break;
            default:
                break;
        }
        return holder;
    }

    /**
     * Each cast relies on getItemViewType agreeing with the item's subclass; a mismatch throws
     * ClassCastException. ActivityInfoFootViewHolder matches no branch, so it is left as inflated.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GoodsImagesViewHolder) {
            bindGoodsImagesViewHolder((GoodsImagesViewHolder) holder, (GoodsDetailListItemImages) mItems.get(position));
        }
        if (holder instanceof GoodsNameViewHolder) {
            bindGoodsNameViewHolder((GoodsNameViewHolder) holder, (GoodsDetailListItemName) mItems.get(position));
        }
        if (holder instanceof FullGiveViewHolder) {
            bindFullGiveViewHolder((FullGiveViewHolder) holder, (GoodsDetailListItemFullGive) mItems.get(position));
        }
        if (holder instanceof GiftGoodsViewHolder) {
            bindGiftGoodsViewHolder((GiftGoodsViewHolder) holder, (GoodsDetailListItemGiftGoods) mItems.get(position));
        }
        if (holder instanceof BuyGoodsViewHolder) {
            bindBuyGoodsViewHolder((BuyGoodsViewHolder) holder, (GoodsDetailListItemBuyGoods) mItems.get(position));
        }
        if (holder instanceof ShopTellViewHolder) {
            bindShopTellViewHolder((ShopTellViewHolder) holder, (GoodsDetailListItemShopTell) mItems.get(position));
        }
        if (holder instanceof GoodsEfficacyViewHolder) {
            bindGoodsEfficacyViewHolder((GoodsEfficacyViewHolder) holder, (GoodsDetailListItemGoodsEfficacy) mItems.get(position));
        }
        if (holder instanceof GoodsFeatureViewHolder) {
            bindGoodsFeatureViewHolder((GoodsFeatureViewHolder) holder, (GoodsDetailListItemGoodsFeature) mItems.get(position));
        }
        if (holder instanceof GoodsExplainViewHolder) {
            bindGoodsExplainViewHolder((GoodsExplainViewHolder) holder, (GoodsDetailListItemGoodsExplain) mItems.get(position));
        }
        if (holder instanceof GoodsEvaluationViewHolder) {
            bindGoodsEvaluationViewHolder((GoodsEvaluationViewHolder) holder, (GoodsDetailListItemEvaluation) mItems.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Returns the item's own type constant, which is exactly the key the onCreateViewHolder switch
     * expects.
     */
    @Override
    public int getItemViewType(int position) {
        return mItems.get(position).getItemType();
    }

    /**
     * 设置图片显示属性
     *
     * @param loadingResId
     * @return
     */
    private DisplayImageOptions getDisplayImageOptions(int loadingResId) {
        // A new options object is built on each call, with disk caching only and the given
        // placeholder for both the loading and empty-URI states.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(loadingResId)
                .showImageForEmptyUri(loadingResId)
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .build();
        return options;
    }

    /**
     * Keeps gift selection single-choice by clearing every other selected item, matched with
     * equals, and leaving the clicked one as the caller toggled it. The GOODS_SELECTED handler
     * expands a three-item list first, so the scan sees every gift. This is also where the gift
     * adapter gets refreshed after that expansion.
     */
    private void setGoodsItemCheck(ShopGoods goods) {
        for (ShopGoods item : mGiftGoodsList) {
            if (!goods.equals(item) && item.isSelected()) {
                item.setSelected(false);
            }
        }
        mGiftGoodsAdapter.notifyDataSetChanged();
    }

    /**
     * 显示更多的赠品
     *
     * @param mLvGiftGoods
     * @param mGiftGoodsFooterView
     */
    private void showOrHideMoreGiftGoods(ListView mLvGiftGoods, View mGiftGoodsFooterView) {
        // Exactly three visible gifts counts as collapsed: the footer button is removed and the
        // overflow is appended. Any other size is collapsed back to three. Example: 5 gifts show 3
        // and expand to 5; a later call trims the 4th and 5th. With 2 gifts nothing changes. The
        // caller refreshes the adapter afterwards.
        if (mGiftGoodsList.size() == 3) {
            if (mLvGiftGoods.getFooterViewsCount() > 0) {
                mLvGiftGoods.removeFooterView(mGiftGoodsFooterView);
            }
            if (mMoreGiftGoodsList != null && !mMoreGiftGoodsList.isEmpty()) {
                mGiftGoodsList.addAll(mMoreGiftGoodsList);
            }
        } else {
            // Removing through the iterator avoids ConcurrentModificationException. The counter is
            // 1-based, so every element from the fourth on is dropped.
            Iterator<ShopGoods> it = mGiftGoodsList.iterator();
            int i = 0;
            while (it.hasNext()) {
                i++;
                it.next();
                if (i > 3) {
                    it.remove();
                }
            }
        }
        // Resizing the nested ListView is left to the host through the listener, because it sits
        // inside a RecyclerView row.
        if (listener != null) {
            listener.getTotalHeightOfListView(mLvGiftGoods);
        }
    }

    /**
     * "更多"按钮点击事件
     */
    private void setOnGiftGoodsFooterViewClick(final
                                               View view,
                                               int count,
                                               final List<ShopGoods> goodsInfos,
                                               final ListView parent) {
        // Wires the gift footer button. Its label fills the show-more format string with the
        // overflow count. A click removes the footer, appends goodsInfos (the overflow list from
        // the bind), refreshes the adapter and asks the host to resize the list. The footer is
        // gone after one click, so the handler runs once per footer attach.
        Button tv = (Button) view.findViewById(R.id.btn_order_item_more);
        String text = mContext.getString(R.string.order_item_show_more);
        tv.setTextColor(Color.parseColor("#a0a0a0"));
        tv.setText(String.format(text, String.valueOf(count)));
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parent.removeFooterView(view);
                mGiftGoodsList.addAll(goodsInfos);
                mGiftGoodsAdapter.notifyDataSetChanged();
                if (listener != null) {
                    listener.getTotalHeightOfListView(parent);
                }
            }
        });
    }

    /**
     * 显示更多的购买赠品
     *
     * @param parent
     * @param gridView
     */
    private void showOrHideMoreBuyGoods(View ivSwitch, View parent, GridView gridView) {
        // Shows or hides the buy goods beyond one row. The local per-row capacity is screen width
        // divided by 70dp in pixels: 1080 px at density 3 gives 1080 / 210 = 5. When exactly one
        // row is shown it expands; otherwise it trims back to one row. The grid height is then
        // recomputed and the adapter refreshed.
        int maxDisplayBuyGoodsCount = screenWidth / (int) (70 * density);
        // The bind makes the switch visible only while it is putting items into the overflow list,
        // so that list is non-null inside this branch.
        if (ivSwitch.getVisibility() == View.VISIBLE) {
            int lineCount = 1;
            XXLog.i(TAG, "lineCount:" + lineCount);
            ViewGroup.LayoutParams lp = gridView.getLayoutParams();
            if (mBuyGoodsList.size() == maxDisplayBuyGoodsCount) {
                // Number of rows for all items. Example: 5 shown plus 7 overflow at capacity 5
                // gives ceil(12 / 5) = 3 rows.
                lineCount = (int) Math.ceil((double) (mBuyGoodsList.size()
                        + mMoreBuyGoodsGiveGifts.size()) / maxDisplayBuyGoodsCount);
                ivSwitch.setBackgroundResource(R.drawable.ic_home_catalog_switch_off);
                mBuyGoodsList.addAll(mMoreBuyGoodsGiveGifts);
            } else {
                ivSwitch.setBackgroundResource(R.drawable.ic_home_catalog_switch_on);
                Iterator<ShopGoods> it = mBuyGoodsList.iterator();
                int i = 0;
                while (it.hasNext()) {
                    i++;
                    it.next();
                    if (i > maxDisplayBuyGoodsCount) {
                        it.remove();
                    }
                }
                lp.height = mBuyGoodsViewHeight;
            }

            // Collapsing keeps lineCount at 1, so the grid is sized back to a single row.
            getTotalHeightOfListView(gridView, lineCount);
            mBuyGoodsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 计算gridview的总布局高度
     *
     * @param listView
     * @param lineCount
     */
    public void getTotalHeightOfListView(GridView listView, int lineCount) {
        // Measures the grid's first cell with no constraints, multiplies by lineCount and adds
        // 10dp for each gap between rows. Example: a 300 px cell, 3 rows and density 3 give 900 +
        // 2 × 30 = 960 px. The adapter must already hold at least one item for position 0.
        View mView = listView.getAdapter().getView(0, null, listView);
        mView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int totalHeight = mView.getMeasuredHeight() * lineCount;
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = (int) ((lineCount - 1) * 10 * density) + totalHeight;
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Binds the image carousel. A fresh ViewFlow adapter wraps the getSpft list, the height is set
     * to the screen width for square images, and the indicator shows only for more than one image.
     * The book label and the goods-mark image depend on item fields.
     */
    private void bindGoodsImagesViewHolder(final GoodsImagesViewHolder holder, GoodsDetailListItemImages item) {
        XXLog.d(TAG, "bindGoodsImagesViewHolder");
        mViewFlowAdapter = new ItemDetailViewFlowAdapter(mContext, item.getSpft());
        holder.mmViewFlow.setFlowIndicator(holder.mmFlowIndicator);
        holder.mmViewFlow.setAdapter(mViewFlowAdapter);
        // Posting with a zero delay runs the resize on a later turn of the main message queue
        // rather than inside the bind.
        holder.mmViewFlow.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 图片宽高比为1：1
                Point screenSize = DisplayUtil.getScreenSize();
                int w = screenSize.x;
                ViewGroup.LayoutParams layoutParams = holder.mmViewFlow.getLayoutParams();
                layoutParams.height = w;
                holder.mmViewFlow.setLayoutParams(layoutParams);
            }
        }, 0);
        holder.mmViewFlow.setViewGroup((ViewGroup) mVDetailInfoTop);
        // With 0 or 1 images there is nothing to page through, so the dots indicator is hidden.
        int size = item.getSpft().size();
        if (size <= 1) {
            holder.mmFlowIndicator.setVisibility(View.GONE);
        }
        // The side buffer is set to the real image count.
        holder.mmViewFlow.setSideBuffer(size);// 实际图片数量
        mViewFlowAdapter.notifyDataSetChanged();
        // A new observer is registered on the newly built adapter. Each change re-lays out the
        // indicator and records a picture-slide statistics event.
        mViewFlowAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                holder.mmFlowIndicator.requestLayout();
                StatisticsUtil.onEvent(mContext, R.string.dyd_event_item_detail_slide_goods_picture);
            }
        });

        // 图书标记显示
        if (item.getGoodsType() == GOODS_TYPE_BOOK) {
            // Only the book goods type shows this label; every other type hides it.
            holder.mmTvBookMark.setText(item.getBookMark());
            holder.mmTvBookMark.setVisibility(View.VISIBLE);
        } else {
            holder.mmTvBookMark.setVisibility(View.GONE);
        }

        // A blank mark value leaves the mark image as it is.
        String markUri = item.getGoodsMark();
        if (!StringUtil.isNullorBlank(markUri)) {
            holder.mmIvGoodsMark.setImageURI(Uri.parse(markUri));
        }
    }

    /**
     * 设置商品详情点击回调
     */
    public void setOnItemDetailItemClickListener(OnItemDetailItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The name line fills the goods-name format resource with the name and an empty string, adds a
     * space and the quantity, and passes the result through PublicUtil.formatText.
     */
    private void bindGoodsNameViewHolder(GoodsNameViewHolder holder, GoodsDetailListItemName item) {
        holder.mmTvItemName.setText(PublicUtil.formatText(mContext.getString(R.string.fmt_shop_goods_name,
                item.getGoodsName(),
                "")
                + " " +
                item.getGoodsQuantity()));
        holder.mmTvItemName.setMovementMethod(ScrollingMovementMethod.getInstance());
        holder.mmTvRealPrice.setText(PreferenceUtil.doubleTrans(item.getGoodsRealPrice()));

        // Three price layouts. A positive member price outside an activity shows the member group
        // and hides the market price. Otherwise getShowOriginalPrice() == 1 shows the
        // struck-through original price with the original-price color. Any other case shows only
        // the real price in the default color.
        if (!item.isActivity() && item.getMemberPrice() > 0) {
            //不是活动 && 标准商品（会员价）
            holder.mmTvMarketPrice.setVisibility(View.GONE);
            holder.mmTvMarketPriceSymbol.setVisibility(View.GONE);

            holder.mmTvMemberPrice.setText(PreferenceUtil.doubleTrans(item.getMemberPrice()));
            holder.mVwMemberPriceGroups.setVisibility(View.VISIBLE);
            holder.mmTvGoodsPriceLabel.setTextColor(mContext.getResources().getColor(com.cytetor.lib.base.R.color.font_black_f5));
            holder.mmTvRealPrice.setTextColor(mContext.getResources().getColor(com.cytetor.lib.base.R.color.font_black_f5));
        } else {
            holder.mVwMemberPriceGroups.setVisibility(View.GONE);

            if (item.getShowOriginalPrice() == 1) {
                //原价金额的标记符设置为可见，原价加删除线
                holder.mmTvMarketPriceSymbol.setVisibility(View.VISIBLE);
                holder.mmTvMarketPrice.setVisibility(View.VISIBLE);
                // The formatted price is parsed back to a double and shown through
                // Double.toString, so a value that doubleTrans returns as "12" appears as "12.0".
                // A non-numeric string throws NumberFormatException.
                holder.mmTvMarketPrice.setText("" + Double.parseDouble(PreferenceUtil.doubleTrans(item.getGoodsOriginalPrice())));
                // setFlags replaces every paint flag with only strike-through and anti-aliasing.
                holder.mmTvMarketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                holder.mmTvGoodsPriceLabel.setTextColor(mContext.getResources().getColor(R.color.member_original_price_color));
                holder.mmTvRealPrice.setTextColor(mContext.getResources().getColor(R.color.member_original_price_color));
            } else {
                holder.mmTvMarketPrice.setVisibility(View.GONE);
                holder.mmTvMarketPriceSymbol.setVisibility(View.GONE);
                holder.mmTvGoodsPriceLabel.setTextColor(mContext.getResources().getColor(com.cytetor.lib.base.R.color.font_black_f5));
                holder.mmTvRealPrice.setTextColor(mContext.getResources().getColor(com.cytetor.lib.base.R.color.font_black_f5));
            }
        }

        // Hidden first so a recycled holder shows the mark only when this item has one.
        holder.mmTvGoodsMark.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(item.getGoodsMark())) {
            holder.mmTvGoodsMark.setText(PublicUtil.formatText(item.getGoodsMark()));
            holder.mmTvGoodsMark.setVisibility(View.VISIBLE);
        }

        holder.mmTvGoodsSubTitle.setText(PublicUtil.formatText(item.getGoodsNameSubTitle()));
        holder.mmTvGoodsQuantity.setText(item.getGoodsQuantity());
        // A new click listener is set on each bind. The statistics event is recorded even when no
        // listener is set.
        holder.mmLlShareFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.showShareInfoPopupWindow();
                }
                StatisticsUtil.onEvent(mContext, R.string.dyd_event_detail_click_share);
            }
        });

        //"规则"description下面的一条线

        holder.mmHorizontalLineView.setVisibility(View.VISIBLE);

        // The line is made visible first so recycled holders reset, then hidden when the item asks
        // for that.
        if (!item.isShowLine()) {
            holder.mmHorizontalLineView.setVisibility(View.GONE);
        }

    }


    private void bindFullGiveViewHolder(FullGiveViewHolder holder, GoodsDetailListItemFullGive fullGive) {
        holder.mmTvFullGiveExplain.setText(fullGive.getExplain());
    }

    /**
     * Splits the gifts into the first three, shown, and the rest, kept for expansion. A footer
     * button showing the overflow count is attached only when overflow exists and no footer is
     * present yet. A null or empty gift list returns early and leaves the shared lists and the
     * footer as they were.
     */
    private void bindGiftGoodsViewHolder(GiftGoodsViewHolder holder, GoodsDetailListItemGiftGoods giftGoods) {
        List<ShopGoods> giftGoodsList = giftGoods.getGiftGoodsList();
        if (giftGoodsList != null && !giftGoodsList.isEmpty()) {
            // Clears the list that the gift adapter wraps before it is refilled.
            mGiftGoodsList.clear();

            if (!ObjectUtil.isEmpty(mMoreGiftGoodsList)) {
                mMoreGiftGoodsList.clear();
            }

            // Example: 5 gifts put 3 into mGiftGoodsList and 2 into mMoreGiftGoodsList, so the
            // footer reads 2.
            for (int i = 0; i < giftGoodsList.size(); i++) {
                if (i < 3) {
                    mGiftGoodsList.add(giftGoodsList.get(i));
                } else {
                    if (mMoreGiftGoodsList == null) {
                        mMoreGiftGoodsList = new ArrayList<>();
                    }
                    mMoreGiftGoodsList.add(giftGoodsList.get(i));
                }
            }
            int count = 0;
            if (!ObjectUtil.isEmpty(mMoreGiftGoodsList)) {
                count = mMoreGiftGoodsList.size();
            }

            // Checking the footer count stops a rebind from adding the same footer twice.
            if (count > 0 && holder.mmLvGiftGoods.getFooterViewsCount() <= 0) {
                setOnGiftGoodsFooterViewClick(holder.mmGiftGoodsFooterView, count, mMoreGiftGoodsList, holder.mmLvGiftGoods);
                holder.mmLvGiftGoods.addFooterView(holder.mmGiftGoodsFooterView);
            }
            mGiftGoodsAdapter.notifyDataSetChanged();
            if (listener != null) {
                listener.getTotalHeightOfListView(holder.mmLvGiftGoods);
            }
        }
    }

    /**
     * Fills one grid row of buy goods and moves the rest to the overflow list. The expand switch
     * becomes visible as soon as an item overflows. A one-shot layout listener then records the
     * row's collapsed height for showOrHideMoreBuyGoods. A null or empty list leaves everything as
     * it was, apart from the capacity and isOneLine.
     */
    private void bindBuyGoodsViewHolder(final
                                        BuyGoodsViewHolder holder,
                                        GoodsDetailListItemBuyGoods buyGoods) {
        List<ShopGoods> buyGoodsGiveGifts = buyGoods.getBuyGoodsGiveGifts();
        // 算出每行个数
        int screenWidth = DisplayUtil.getScreenSize().x;
        float density = mContext.getResources().getDisplayMetrics().density;
        // Same formula as in showOrHideMoreBuyGoods: 1080 px / (70 × 3) gives 5 per row. A screen
        // narrower than 70dp gives 0, which sends every item to the overflow list.
        maxDisplayBuyGoodsCount = screenWidth / (int) (70 * density);
        XXLog.d(TAG, "maxDisplayBuyGoodsCount:" + maxDisplayBuyGoodsCount);
        // true means the collapsed height has not been recorded since this bind.
        isOneLine = true;
        if (buyGoodsGiveGifts != null && !buyGoodsGiveGifts.isEmpty()) {
            mBuyGoodsList.clear();
            if (mMoreBuyGoodsGiveGifts != null) {
                mMoreBuyGoodsGiveGifts.clear();
            }

            // When the section is not the top one, the divider's margins are set to zero.
            if (!buyGoods.isTopShow()) {
                View topLineView = holder.parent.findViewById(R.id.v_item_detail_buy_goods_top_line);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) topLineView.getLayoutParams();
                lp.setMargins(0, 0, 0, 0);
                topLineView.setLayoutParams(lp);
            }

            for (int i = 0; i < buyGoodsGiveGifts.size(); i++) {
                if (i < maxDisplayBuyGoodsCount) {
                    mBuyGoodsList.add(buyGoodsGiveGifts.get(i));
                } else {
                    holder.mmIvBuyGoodsSwitch.setVisibility(View.VISIBLE);
                    if (mMoreBuyGoodsGiveGifts == null) {
                        mMoreBuyGoodsGiveGifts = new ArrayList<>();
                    }
                    mMoreBuyGoodsGiveGifts.add(buyGoodsGiveGifts.get(i));
                }
            }
            mBuyGoodsAdapter.notifyDataSetChanged();

            // Fires after the next layout pass. It records the whole row's height once as the
            // one-row height and then unregisters itself, so later layouts, such as after
            // expanding, do not overwrite it.
            holder.mmGvBuyGoods.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (isOneLine) {
                        isOneLine = false;
                        mBuyGoodsViewHeight = holder.parent.getHeight();
                    }
                    holder.mmGvBuyGoods.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
        }
    }

    /**
     * The description shows only when it is non-empty, trimmed after formatting. The shop-note
     * block shows only when dzs is not blank; it then loads the avatar with a default image and
     * colors the note's fixed prefix apart from the text after it.
     */
    private void bindShopTellViewHolder(ShopTellViewHolder holder, GoodsDetailListItemShopTell shopTell) {
        holder.mmTvItemDescription.setVisibility(View.GONE);
        String description = shopTell.getDescription();
        if (!TextUtils.isEmpty(description)) {
            holder.mmTvItemDescription.setText(PublicUtil.formatText(description).trim());
            holder.mmTvItemDescription.setMovementMethod(ScrollingMovementMethod.getInstance());
            holder.mmTvItemDescription.setVisibility(View.VISIBLE);
        }
        //展示店长说
        boolean isShowShopEvaluationView = false;
        String dzs = shopTell.getShopTell();
        if (!StringUtil.isNullorBlank(dzs)) {
            isShowShopEvaluationView = true;
        }
        if (isShowShopEvaluationView) {
            holder.mmLlShopTell.setVisibility(View.VISIBLE);
            //加载店长头像
            String shopPhotoPath = shopTell.getShopPhotoPath();
            ImageLoader.getInstance().displayImage(shopPhotoPath,
                    holder.mmIvShopPhoto,
                    getDisplayImageOptions(R.drawable.ic_pic_urer_default));

            //格式化展示店长说
            SpannableString ss = new SpannableString("店长说：" + dzs);
            // The prefix is four characters, so 0 to 4 covers exactly the label and 4 to the end
            // covers dzs.
            ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.tc_common_ac3)),
                    0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#555555")),
                    4, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.mmTvShopSpeak.setText(ss);
        } else {
            holder.mmLlShopTell.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the efficacy tags only when the list has entries; an empty or null list leaves the
     * container as it is. Without the shop-note section, the bottom padding is dropped when
     * features follow and kept when they do not. Every padding value is 10dp.
     */
    private void bindGoodsEfficacyViewHolder(GoodsEfficacyViewHolder holder, GoodsDetailListItemGoodsEfficacy efficacy) {
        List<String> efficacities = efficacy.getEfficacities();
        boolean isShowGoodsEfficacyViews = false;
        if (efficacities != null && !efficacities.isEmpty()) {
            isShowGoodsEfficacyViews = true;
        }
        int top = (int) (10 * density);
        if (isShowGoodsEfficacyViews) {
            if (!efficacy.isShowShopTell()) {

                List<ItemDetailGoodsFeature> features = efficacy.getGoodsFeatures();
                if (features != null && features.size() > 0) {
                    holder.mmRlEfficacy.setPadding(0, top, 0, 0);
                } else {
                    holder.mmRlEfficacy.setPadding(0, top, 0, top);
                }
            }
            holder.mmRlEfficacy.setVisibility(View.VISIBLE);
            // Old tags are cleared before rebuilding so a rebind does not stack duplicates.
            holder.mmRlEfficacy.removeAllViews();
            loadGoodsEfficacyItemView(holder.mmRlEfficacy, efficacities);
        }
    }

    /**
     * Rebuilds the numbered feature rows. The left margin is 10dp, and the top margin is 10dp only
     * when the section is on top. Numbers come from DecimalFormat("00"), so the first row reads
     * "01.", the twelfth "12." and a hundredth "100.".
     */
    private void bindGoodsFeatureViewHolder(GoodsFeatureViewHolder holder, GoodsDetailListItemGoodsFeature goodsFeature) {
        holder.mmLlFeature.removeAllViews();
        // This cast succeeds only while the feature container is the row's root view, whose params
        // come from the RecyclerView.
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.mmLlFeature.getLayoutParams();
        int left = (int) (10 * density);
        if (goodsFeature.isTopShow()) {
            lp.setMargins(left, left, 0, 0);
        } else {
            lp.setMargins(left, 0, 0, 0);
        }
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        DecimalFormat format = new DecimalFormat("00");
        List<ItemDetailGoodsFeature> goodsFeatures = goodsFeature.getGoodsFeatures();
        boolean isShowGoodsFeatureViews = false;
        if (goodsFeatures != null && !goodsFeatures.isEmpty()) {
            isShowGoodsFeatureViews = true;
        }
        if (isShowGoodsFeatureViews) {
            for (int i = 0; i < goodsFeatures.size(); i++) {
                ItemDetailGoodsFeature feature = goodsFeatures.get(i);
                GoodsFeatureView featureView = new GoodsFeatureView(mContext);
                featureView.setNum(format.format(i + 1) + ".");
                featureView.setTitle(feature.getTitle());
                featureView.setContent(feature.getContent());
                holder.mmLlFeature.addView(featureView, params);
            }
        }
    }

    /**
     * Scratch layout params. setLayoutParams replaces them and loadGoodsEfficacyItemView attaches
     * them to the next tag.
     */
    private RelativeLayout.LayoutParams params;
    /**
     * Running x offset in pixels within the current efficacy row, before the left margin.
     */
    private float mDrawWith;

    /**
     * 效果view
     *
     * @param efficacities
     */
    private void loadGoodsEfficacyItemView(RelativeLayout parent, List<String> efficacities) {
        // Places tags left to right and wraps rows by estimated width. Params use the offset
        // before a tag; the tag's width is then added, and if it passes the screen width the tag
        // moves to column 0 of the next row. Example: width 1080, density 3 and 252 px tags put
        // four tags at x = 30, 282, 534, 786; the fifth reaches 1260, so it drops to y = 84 and x
        // = 30.
        int leftMargin = (int) (10 * density);
        int topMargin = (int) (28 * density);
        int lineNum = 0;
        mDrawWith = 0;
        for (int i = 0; i < efficacities.size(); i++) {
            setLayoutParams(leftMargin, topMargin, lineNum);
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.view_item_detail_goods_efficacy, parent, false);
            if (initGoodsEfficacyItemView(itemView, efficacities.get(i))) {
                lineNum += 1;
                mDrawWith = 0;
                setLayoutParams(leftMargin, topMargin, lineNum);
                mDrawWith += efficacyTextWidth;
            }
            parent.addView(itemView, params);
        }
    }

    /**
     * Rebuilds the shared params for one tag: left aligned and vertically centered, x = offset +
     * leftMargin and y = rowHeight × lineNum.
     */
    private void setLayoutParams(int leftMargin, int topMargin, int lineNum) {
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.leftMargin = (int) mDrawWith + leftMargin;
        XXLog.d(TAG, "topMargin:" + (topMargin * lineNum));
        params.topMargin = (topMargin * lineNum);
    }

    /**
     * view初始化
     *
     * @param view
     * @param efficacy 商品一句话
     * @return 返回是否换行显示
     */
    private boolean initGoodsEfficacyItemView(View view, String efficacy) {
        // Sets the tag text and estimates its width as text size times character count plus 28dp,
        // with no real measurement. It adds that to the running offset and returns true once the
        // row passes the screen width.
        TextView tvEfficacy = (TextView) view.findViewById(R.id.tv_view_item_detail_efficacy);
        tvEfficacy.setText(efficacy);
        efficacyTextWidth = tvEfficacy.getPaint().getTextSize()
                * efficacy.length() + 28 * density;
        mDrawWith += efficacyTextWidth;
        XXLog.d(TAG, "efficacy:" + efficacy + "mDrawWith:" + mDrawWith);
        if (mDrawWith > screenWidth) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Clears old rows and adds 10dp top padding only when the section is on top. A null or empty
     * list leaves the container empty.
     */
    private void bindGoodsExplainViewHolder(GoodsExplainViewHolder holder, GoodsDetailListItemGoodsExplain goodsExplain) {
        holder.mmLlExplain.removeAllViews();
        List<ItemDetailGoodsExplain> goodsExplains = goodsExplain.getGoodsExplains();
        if (!ObjectUtil.isEmpty(goodsExplains)) {
            if (goodsExplain.isTopShow()) {
                int top = (int) (10 * density);
                holder.mmLlExplain.setPadding(0, top, 0, 0);
            }
            loadGoodsExplainItemView(holder.mmLlExplain, goodsExplains);
        }
    }


    /**
     * 服务说明
     *
     * @param explains
     */
    private void loadGoodsExplainItemView(LinearLayout parent, List<ItemDetailGoodsExplain> explains) {
        // Adds one full-width row per service note and tells only the last row that it ends the
        // list.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int size = explains.size();
        for (int i = 0; i < size; i++) {
            ItemDetailGoodsExplain explain = explains.get(i);
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.view_item_detail_goods_explain, parent, false);
            initGoodsExplainItemView(itemView, explain, i == size - 1);
            parent.addView(itemView, params);
        }
    }

    /**
     * view初始化
     *
     * @param view
     * @param explain 服务说明
     * @param isEnd   是否为结尾
     */
    private void initGoodsExplainItemView(View view, ItemDetailGoodsExplain explain, boolean isEnd) {
        // Fills both text columns and hides the divider under the last row only, so rows are
        // separated but nothing follows the final one.
        TextView leftContent = (TextView) view.findViewById(R.id.tv_view_item_detail_left_content);
        TextView rightContent = (TextView) view.findViewById(R.id.tv_view_item_detail_right_content);
        View divideView = view.findViewById(R.id.v_item_detail_explain);
        leftContent.setText(explain.getLeftContent());
        rightContent.setText(explain.getRightContent());
        if (isEnd) {
            divideView.setVisibility(View.GONE);
        } else {
            divideView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With an evaluation present, it shows the count, a date relative to serverTime, the text, the
     * reply when getShsfhfpj() is 1, a masked name, an avatar and up to four pictures. Without one
     * it shows a count of 0 and the empty-state text. The see-more click goes to the listener.
     */
    private void bindGoodsEvaluationViewHolder(GoodsEvaluationViewHolder holder, GoodsDetailListItemEvaluation itemEvaluation) {


        ItemDetailGoodsEvaluation mGoodsEvaluation = itemEvaluation.getGoodsEvaluation();
        if (mGoodsEvaluation != null) {
            holder.mmTvNoEvaluation.setVisibility(View.GONE);
            holder.mmLlGoodsEvaluation.setVisibility(View.VISIBLE);
            holder.mmTvEvaluationNum.setText(String.format(mContext.getString(R.string.tip_item_detail_evaluation_number), mGoodsEvaluation.getPjzs()));
            holder.mmTvEvaluationTime.setText(DateUtil.formatOrderDate(mContext, serverTime, mGoodsEvaluation.getPjsj()));
            holder.mmTvEvaluationPhone.setText(mGoodsEvaluation.getYhzh());
            holder.mmTvEvaluationContent.setText(mGoodsEvaluation.getPjnr());
            String djhf = mGoodsEvaluation.getShpjhfnr();
            if (mGoodsEvaluation.getShsfhfpj() == 1) {
                // The reply prefix is five characters, so the first span covers the label and the
                // second covers djhf.
                SpannableString ss = new SpannableString("店家回复：" + djhf);
                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#1b1b1b")),
                        0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new ForegroundColorSpan(
                        Color.parseColor("#747474")), 5, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.mmTvEvaluationReply.setText(ss);
                holder.mmTvEvaluationReply.setVisibility(View.VISIBLE);
            } else {
                holder.mmTvEvaluationReply.setVisibility(View.GONE);
            }
            // Keeps only the first and, when longer than two characters, the last character. "AB"
            // becomes "A**", "ABCDE" becomes "A**E", and an empty name stays empty.
            String custName = mGoodsEvaluation.getYhxm().trim();
            if (custName.length() > 0 && custName.length() <= 2) {
                custName = custName.substring(0, 1) + "**";
            } else if (custName.length() > 2) {
                custName = custName.substring(0, 1) + "**" + custName.substring(custName.length() - 1);
            }

            holder.mmTvCustName.setText(custName);
            String photoUrl = mGoodsEvaluation.getTxurl();
            ImageLoader.getInstance().displayImage(photoUrl, holder.mmIvCustPhoto, getDisplayImageOptions(R.drawable.ic_item_detail_cust_default_photo));

            // Every picture slot is hidden first so a recycled holder does not keep stale images.
            // Then at most four pjtps entries fill slots in order: six entries fill all four
            // slots, two fill only the first two.
            List<String> pjtps = mGoodsEvaluation.getPjtps();
            if (pjtps != null && !pjtps.isEmpty()) {
                holder.mmLlEvaluationImages.setVisibility(View.VISIBLE);
                holder.mmIvEvaluationPic01.setVisibility(View.GONE);
                holder.mmIvEvaluationPic02.setVisibility(View.GONE);
                holder.mmIvEvaluationPic03.setVisibility(View.GONE);
                holder.mmIvEvaluationPic04.setVisibility(View.GONE);
                int size = pjtps.size() > 4 ? 4 : pjtps.size();
                for (int i = 0; i < size; i++) {
                    switch (i) {
                        case 0:
                            holder.mmIvEvaluationPic01.setVisibility(View.VISIBLE);
                            ImageLoader.getInstance().displayImage(pjtps.get(i), holder.mmIvEvaluationPic01, options);
                            break;
                        case 1:
                            holder.mmIvEvaluationPic02.setVisibility(View.VISIBLE);
                            ImageLoader.getInstance().displayImage(pjtps.get(i), holder.mmIvEvaluationPic02, options);
                            break;
                        case 2:
                            holder.mmIvEvaluationPic03.setVisibility(View.VISIBLE);
                            ImageLoader.getInstance().displayImage(pjtps.get(i), holder.mmIvEvaluationPic03, options);
                            break;
                        case 3:
                            holder.mmIvEvaluationPic04.setVisibility(View.VISIBLE);
                            ImageLoader.getInstance().displayImage(pjtps.get(i), holder.mmIvEvaluationPic04, options);
                            break;
                        default:
                            break;
                    }
                }
            } else {
                holder.mmLlEvaluationImages.setVisibility(View.GONE);
            }
        } else {// 无评价显示
            // The same count format is filled with 0 when there is no evaluation.
            holder.mmTvEvaluationNum.setText(String.format(mContext.getString(R.string.tip_item_detail_evaluation_number), 0));
            holder.mmLlGoodsEvaluation.setVisibility(View.GONE);
            holder.mmTvNoEvaluation.setVisibility(View.VISIBLE);
        }
        // An empty see-detail text leaves the label's current text in place.
        if (!TextUtils.isEmpty(itemEvaluation.getSeeDetailText())) {
            holder.mmTvSeeDetail.setText(itemEvaluation.getSeeDetailText());
        }

        holder.mmTvMoreEvaluation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.showMoreEvaluation();
                }
            }
        });
        // The book-dialog label is hidden in both branches; only the book type also fills its
        // text.
        if (itemEvaluation.getGoodsType() == GOODS_TYPE_BOOK) {
            String bookMark = itemEvaluation.getBookMark();
            holder.mmTvBookDialog.setText(bookMark);
            //设置标签显示为不显示
            holder.mmTvBookDialog.setVisibility(View.GONE);
        } else {
            holder.mmTvBookDialog.setVisibility(View.GONE);
        }
    }

    /**
     * 商品详情展示回调
     */
    public interface OnItemDetailItemClickListener {
        /**
         * Called when the share area in the name section is clicked.
         */
        void showShareInfoPopupWindow();

        /**
         * Called after the gift list changes size so the host can resize the nested ListView.
         */
        void getTotalHeightOfListView(ListView listView);

        /**
         * Called when a gift row's detail action or a buy-goods image is clicked.
         */
        void showShopGoodsDetail(ShopGoods shopGoods);

        /**
         * Called when the more-evaluations label is clicked.
         */
        void showMoreEvaluation();
    }

    /**
     * 活动布局底部留白
     */
    public class ActivityInfoFootViewHolder extends RecyclerView.ViewHolder {

        /**
         * Blank spacer row. onBindViewHolder has no branch for it.
         */
        public ActivityInfoFootViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 商品评价
     */
    public class GoodsEvaluationViewHolder extends RecyclerView.ViewHolder {
        TextView mmTvNoEvaluation;
        TextView mmTvEvaluationNum;
        TextView mmTvEvaluationTime;
        TextView mmTvEvaluationPhone;
        TextView mmTvEvaluationContent;
        TextView mmTvEvaluationReply;
        TextView mmTvMoreEvaluation;
        ImageView mmIvEvaluationPic01;
        ImageView mmIvEvaluationPic02;
        ImageView mmIvEvaluationPic03;
        ImageView mmIvEvaluationPic04;
        View mmVEvaluationLine;
        LinearLayout mmLlGoodsEvaluation;
        TextView mmTvSeeDetail;
        View mmLlEvaluationImages;
        TextView mmTvBookDialog;
        ImageView mmIvCustPhoto;
        TextView mmTvCustName;

        /**
         * Looks up every evaluation view once; the bind method relies on each of these ids
         * existing in the evaluation layout.
         */
        public GoodsEvaluationViewHolder(View itemView) {
            super(itemView);
            mmTvNoEvaluation = (TextView) itemView.findViewById(R.id.tv_item_detail_no_evaluation);
            mmTvEvaluationNum = (TextView) itemView.findViewById(R.id.tv_item_detail_evaluation_number);
            mmTvEvaluationTime = (TextView) itemView.findViewById(R.id.tv_item_detail_evaluation_time);
            mmTvEvaluationPhone = (TextView) itemView.findViewById(R.id.tv_item_detail_evaluation_phone);
            mmTvEvaluationContent = (TextView) itemView.findViewById(R.id.tv_item_detail_evaluation_content);
            mmTvEvaluationReply = (TextView) itemView.findViewById(R.id.tv_item_detail_evalutation_reply);
            mmTvMoreEvaluation = (TextView) itemView.findViewById(R.id.tv_item_detail_show_more_evaluation);
            mmIvEvaluationPic01 = (ImageView) itemView.findViewById(R.id.iv_item_detail_evaluation_01);
            mmIvEvaluationPic02 = (ImageView) itemView.findViewById(R.id.iv_item_detail_evaluation_02);
            mmIvEvaluationPic03 = (ImageView) itemView.findViewById(R.id.iv_item_detail_evaluation_03);
            mmIvEvaluationPic04 = (ImageView) itemView.findViewById(R.id.iv_item_detail_evaluation_04);
            mmVEvaluationLine = itemView.findViewById(R.id.v_item_detail_evaluation_line);
            mmLlGoodsEvaluation = (LinearLayout) itemView.findViewById(R.id.ll_item_detail_goods_evaluation);
            mmTvSeeDetail = (TextView) itemView.findViewById(R.id.tv_item_detail_see_detail);
            mmLlEvaluationImages = itemView.findViewById(R.id.ll_item_detail_evaluation_images);
            mmTvBookDialog = (TextView) itemView.findViewById(R.id.tv_item_detail_book_dialog);
            mmIvCustPhoto = (ImageView) itemView.findViewById(R.id.iv_item_detail_cust_photo);
            mmTvCustName = (TextView) itemView.findViewById(R.id.tv_item_detail_cust_name);
        }

    }

    /**
     * 说明
     */
    public class GoodsExplainViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mmLlExplain;

        public GoodsExplainViewHolder(View itemView) {
            super(itemView);
            mmLlExplain = (LinearLayout) itemView.findViewById(R.id.ll_item_detail_goods_explain);
        }
    }

    /**
     * 商品特色
     */
    public class GoodsFeatureViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mmLlFeature;

        public GoodsFeatureViewHolder(View itemView) {
            super(itemView);
            mmLlFeature = (LinearLayout) itemView.findViewById(R.id.ll_item_detail_goods_feature);
        }
    }

    /**
     * 商品功效
     */
    public class GoodsEfficacyViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout mmRlEfficacy;

        public GoodsEfficacyViewHolder(View itemView) {
            super(itemView);
            mmRlEfficacy = (RelativeLayout) itemView.findViewById(R.id.rl_item_detail_goods_efficacy);
        }
    }

    /**
     * 店长说
     */
    public class ShopTellViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mmLlShopTell;
        XRTextView mmTvItemDescription;
        CircleImageView mmIvShopPhoto;
        TextView mmTvShopSpeak;

        public ShopTellViewHolder(View itemView) {
            super(itemView);
            mmLlShopTell = (LinearLayout) itemView.findViewById(R.id.ll_item_detail_goods_shop_tell);
            mmTvItemDescription = (XRTextView) itemView.findViewById(R.id.tv_item_detail_description);
            mmIvShopPhoto = (CircleImageView) itemView.findViewById(R.id.iv_item_detail_shop_photo);
            mmTvShopSpeak = (TextView) itemView.findViewById(R.id.tv_item_detail_shop_speak);
        }

    }

    /**
     * 购买赠品
     */
    public class BuyGoodsViewHolder extends RecyclerView.ViewHolder {
        /**
         * The row's root view. Its height after the first layout becomes the collapsed grid
         * height.
         */
        View parent;
        GridView mmGvBuyGoods;
        View mmIvBuyGoodsSwitch;

        /**
         * Creates a new shared mBuyGoodsList and mBuyGoodsAdapter, replacing the adapter-level
         * ones, so the most recently created holder owns the list that binding fills. Clicking the
         * switch frame toggles between one row and all rows.
         */
        public BuyGoodsViewHolder(View itemView) {
            super(itemView);
            parent = itemView;
            mBuyGoodsList = new ArrayList<>();
            mmIvBuyGoodsSwitch = itemView.findViewById(R.id.iv_item_detail_bug_give_switch);
            // The switch starts hidden with the on icon; binding shows it only when overflow
            // exists.
            mmIvBuyGoodsSwitch.setBackgroundResource(R.drawable.ic_home_catalog_switch_on);

            mmIvBuyGoodsSwitch.setVisibility(View.GONE);
            itemView.findViewById(R.id.fl_item_detail_bug_give_switch).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mmGvBuyGoods is assigned later in this constructor, but the click reads it
                    // only when the user clicks.
                    showOrHideMoreBuyGoods(mmIvBuyGoodsSwitch, parent, mmGvBuyGoods);
                }
            });

            mmTopLineView = itemView.findViewById(R.id.v_item_detail_buy_goods_top_line);
            mBuyGoodsAdapter = new ItemDetailBuyGiveGoodsAdapter(mBuyGoodsList, mContext);
            mOnBuyGoodsItemClickListener = new ItemDetailBuyGiveGoodsAdapter.OnBuyGiveGoodsItemClickListener() {
                @Override
                public void onItemImageClick(ShopGoods buyGoods) {
                    if (listener != null) {
                        listener.showShopGoodsDetail(buyGoods);
                    }
                }
            };
            mBuyGoodsAdapter.setOnBuyGiveGoodsItemClickListener(mOnBuyGoodsItemClickListener);
            mmGvBuyGoods = (GridView) itemView.findViewById(R.id.gv_item_detail_buy_goods);
            mmGvBuyGoods.setAdapter(mBuyGoodsAdapter);
        }

        ItemDetailBuyGiveGoodsAdapter.OnBuyGiveGoodsItemClickListener mOnBuyGoodsItemClickListener;

        View mmTopLineView;


    }

    /**
     * 产品详情赠品
     */
    public class GiftGoodsViewHolder extends RecyclerView.ViewHolder {
        ListView mmLvGiftGoods;

        private View mmGiftGoodsFooterView;

        /**
         * Creates the shared gift list and adapter and an unattached footer inflated with no
         * parent. Its listener expands a collapsed list before toggling a selection and forwards
         * show-detail clicks to the host.
         */
        public GiftGoodsViewHolder(View itemView) {
            super(itemView);
            mGiftGoodsList = new ArrayList<>();
            mmLvGiftGoods = (ListView) itemView.findViewById(R.id.lv_item_detail_gift_goods);
            mmGiftGoodsFooterView = LayoutInflater.from(mContext).inflate(R.layout.item_order_list_view_button, null);
            mGiftGoodsAdapter = new ItemDetailGiftGoodsAdapter(mGiftGoodsList, mContext);
            mGiftGoodsListener = new ItemDetailGiftGoodsAdapter.OnItemDetailGiftGoodsClickListener() {
                @Override
                public void onItemClickListener(final ShopGoods shopGoods, ItemDetailGiftGoodsAdapter.GiftGoodsItemAction action) {
                    switch (action) {
                        case GOODS_SELECTED:
                            // At exactly three shown, the list expands first so that
                            // setGoodsItemCheck clears selections across every gift.
                            if (mGiftGoodsList.size() == 3) {
                                showOrHideMoreGiftGoods(mmLvGiftGoods, mmGiftGoodsFooterView);
                            }
                            if (shopGoods.isSelected()) {
                                shopGoods.setSelected(false);
                            } else {
                                shopGoods.setSelected(true);
                            }
                            setGoodsItemCheck(shopGoods);
                            break;
                        // 展示商品详情
                        case SHOW_DETAIL:
                            if (listener != null) {
                                listener.showShopGoodsDetail(shopGoods);
                            }
                            break;
                        default:
                            break;
                    }
                }
            };
            mGiftGoodsAdapter.setOnItemDetailGiftGoodsClickListener(mGiftGoodsListener);
            // Older ListView releases wrap the adapter for footers only if a footer exists when
            // setAdapter is called. Adding and removing one here lets bindGiftGoodsViewHolder
            // attach the footer later.
            mmLvGiftGoods.addFooterView(mmGiftGoodsFooterView);
            mmLvGiftGoods.setAdapter(mGiftGoodsAdapter);
            mmLvGiftGoods.removeFooterView(mmGiftGoodsFooterView);
        }
    }

    /**
     * 全赠说明
     */
    public class FullGiveViewHolder extends RecyclerView.ViewHolder {
        TextView mmTvFullGiveExplain;

        public FullGiveViewHolder(View itemView) {
            super(itemView);
            mmTvFullGiveExplain = (TextView) itemView.findViewById(R.id.tv_item_detail_full_give_description);
        }
    }

    /**
     * 商品名称
     */
    public class GoodsNameViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mmLlShareFriend;
        XRTextView mmTvItemName;
        TextView mmTvGoodsSubTitle;
        TextView mmTvGoodsPriceLabel;
        TextView mmTvRealPrice;
        TextView mmTvGoodsQuantity;
        TextView mmTvMarketPriceSymbol;
        TextView mmTvMarketPrice;
        //会员 start
        View mVwMemberPriceGroups;
        TextView mmTvMemberPrice;
        //会员 end
        TextView mmTvGoodsMark;

        View mmHorizontalLineView;

        /**
         * Looks up the name, price, member-price, mark and share views once;
         * bindGoodsNameViewHolder expects all of them.
         */
        public GoodsNameViewHolder(View itemView) {
            super(itemView);
            mmLlShareFriend = (LinearLayout) itemView.findViewById(R.id.ll_item_detail_share_friend);
            mmTvItemName = (XRTextView) itemView.findViewById(R.id.tv_item_detail_name);
            mmTvGoodsSubTitle = (TextView) itemView.findViewById(R.id.tv_item_detail_name_subtitle);
            mmTvGoodsPriceLabel = (TextView) itemView.findViewById(R.id.tv_item_detail_goods_price_label);
            mmTvRealPrice = (TextView) itemView.findViewById(R.id.tv_item_detail_real_price);
            mmTvGoodsQuantity = (TextView) itemView.findViewById(R.id.tv_item_detail_gift_goods_quantity);
            mmTvMarketPriceSymbol = (TextView) itemView.findViewById(R.id.tv_item_detail_market_price_symbol);
            mmTvMarketPrice = (TextView) itemView.findViewById(R.id.tv_item_detail_market_price);
            //会员 start
            mVwMemberPriceGroups = itemView.findViewById(R.id.llt_item_detail_member_price_groups);
            mmTvMemberPrice = (TextView) itemView.findViewById(R.id.tv_item_detail_member_price);
            //会员 end
            mmTvGoodsMark = (TextView) itemView.findViewById(R.id.tv_item_detail_goods_mark);
            mmHorizontalLineView = itemView.findViewById(R.id.view_item_detail_middle_horizontal_line);
        }
    }

    /**
     * 商品图片
     */
    public class GoodsImagesViewHolder extends RecyclerView.ViewHolder {
        ViewFlow mmViewFlow;
        CircleFlowIndicator mmFlowIndicator;
        TextView mmTvBookMark;
        SimpleDraweeView mmIvGoodsMark;

        /**
         * Besides looking up the carousel views, sets the goods-mark image size once from
         * dimension resources, so every bind reuses the same size.
         */
        public GoodsImagesViewHolder(View itemView) {
            super(itemView);
            mmViewFlow = (ViewFlow) itemView.findViewById(R.id.vf_item_detail);
            mmFlowIndicator = (CircleFlowIndicator) itemView.findViewById(R.id.indicator_home_banner);
            mmTvBookMark = (TextView) itemView.findViewById(R.id.tv_item_detail_book);
            mmIvGoodsMark = (SimpleDraweeView) itemView.findViewById(R.id.iv_item_detail_goods_mark);

            Resources res = mContext.getResources();
            ViewGroup.LayoutParams lp = mmIvGoodsMark.getLayoutParams();
            lp.height = res.getDimensionPixelSize(R.dimen.item_detail_goods_mark_image_height);
            lp.width = res.getDimensionPixelSize(R.dimen.item_detail_goods_mark_image_width);

        }
    }
}
