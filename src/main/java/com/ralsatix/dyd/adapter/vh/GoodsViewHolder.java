/*
 * Shows one ShopGoods item in a RecyclerView, either in grid layout (display style 2) or list
 * layout (any other style), and wires its item click and plus/minus buttons. Instances come from
 * the static factories, which choose the layout, store the style and make the image and its
 * overlay mask square. bindGoodViewData then fills the image, type mark, name, price block, sale
 * state and promotion label, reading mDisplayStyle to decide which views apply. The two
 * bind*Action methods replace listeners on every bind, so a recycled holder acts on the goods it
 * currently shows.
 */
package com.ralsatix.dyd.adapter.vh;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytetor.lib.base.logger.XXLog;
import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.personal.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.adapter.OnListGoodsAmountChangeListenerV32;
import com.ralsatix.dyd.adapter.ShopGoodsAdapterV32;
import com.ralsatix.dyd.applicationclass.ShopGoods;
import com.ralsatix.dyd.util.DisplayUtil;
import com.ralsatix.dyd.util.PriceUtil;
import com.ralsatix.dyd.util.PublicUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.views.home.GoodsAmountActionLayout;

public class GoodsViewHolder extends RecyclerView.ViewHolder {
    private static final String TAG = "GoodsViewHolder";
    public SimpleDraweeView mIvImage;
    public TextView mTvUnit;
    public TextView mTvName;
    public TextView mTvSubName;
    public TextView mTvOriginalPriceLabel;
    public TextView mTvCurrentPrice;
    public TextView mTvOriginPriceSymbol;
    public TextView mTvOriginPrice;
    public TextView mTvSalesAmount;
    public TextView mTvMemberPrice;
    public View mVwMemberPriceGroups;
    public GoodsAmountActionLayout mActionLayout;
    public TextView mTvNotBegin;
    public TextView mTvActivity;
    public FrameLayout mFlSalesAmount;
    public ViewGroup mVgAmountEffect;
    public View mLlActivity;
    public SimpleDraweeView mIvMark;
    public TextView mTvGoodsStatusMsg;
    public View mViewMask;

    public GoodsViewHolder(View itemView) {
        super(itemView);
        mIvImage = (SimpleDraweeView) itemView.findViewById(R.id.iv_item_shop_goods_image);
        mTvUnit = (TextView) itemView.findViewById(R.id.tv_item_shop_goods_unit);
        mTvName = (TextView) itemView.findViewById(R.id.tv_goods_name);
        mTvSubName = (TextView) itemView.findViewById(R.id.tv_item_goods_sub_name);
        mTvOriginalPriceLabel = (TextView) itemView.findViewById(R.id.tv_item_shop_goods_price_label);
        mTvCurrentPrice = (TextView) itemView.findViewById(R.id.tv_item_shop_goods_price);
        mTvOriginPriceSymbol = (TextView) itemView.findViewById(R.id.tv_item_shop_goods_origin_price_symbol);
        mTvOriginPrice = (TextView) itemView.findViewById(R.id.tv_item_shop_goods_origin_price);
        mTvMemberPrice = (TextView) itemView.findViewById(R.id.tv_item_shop_goods_member_price);
        mVwMemberPriceGroups = itemView.findViewById(R.id.llt_member_price_groups);
        mActionLayout = (GoodsAmountActionLayout) itemView.findViewById(R.id.llyt_goods_item_amount_action);
        mTvNotBegin = (TextView) itemView.findViewById(R.id.tv_goods_not_begin);
        mTvActivity = (TextView) itemView.findViewById(R.id.iv_shop_goods_promotion);
        mFlSalesAmount = (FrameLayout) itemView.findViewById(R.id.fl_shop_goods_sales_amount);
        mVgAmountEffect = (ViewGroup) itemView.findViewById(R.id.llyt_grid_goods_amount_effect);
        mLlActivity = itemView.findViewById(R.id.ll_shop_goods_promotion);
        mIvMark = (SimpleDraweeView) itemView.findViewById(R.id.iv_item_shop_goods_mark);
        mTvGoodsStatusMsg = (TextView) itemView.findViewById(R.id.tv_item_shop_goods_status_msg);
        mViewMask = itemView.findViewById(R.id.view_goods_image_mask);
        mTvPromotion = (TextView) itemView.findViewById(R.id.iv_shop_goods_promotion1);
        // The status message's colors are captured before any bind recolors it, so case 0 of the
        // state switch can restore them after a state 3 (red) or other state (black) bind.
        mStatusMsgDefaultColors = mTvGoodsStatusMsg.getTextColors();
    }

    /**
     * Set only by the factories; 2 means grid, any other value takes the list branches, including
     * the default 0 when the constructor is called directly.
     */
    private int mDisplayStyle;
    private int mGoodsImageWidth;
    private int mMaskWidth;//用于控制遮罩层的宽度

    public static GoodsViewHolder createGridGoodViewHolder(LayoutInflater layoutInflater,
                                                           ViewGroup parent, int goodsImageWidth, int displayStyle) {
        GoodsViewHolder holder;
        // Only style 2 inflates the grid layout; every other style, including the 1 passed by
        // createListGoodViewHolder, inflates the list layout.
        if (displayStyle == 2) {
            holder = new GoodsViewHolder(layoutInflater.inflate(R.layout.w_goods_item_grid, parent, false));
            //内容区的边宽度
            int border = layoutInflater.getContext().getResources().getDimensionPixelOffset(R.dimen.home_goods_border_width);
            // In grid style the mask is inset by the border: for example, an image width of 300px
            // and a 2px border give a 298px square mask.
            holder.mMaskWidth = goodsImageWidth - border;
        } else {
            holder = new GoodsViewHolder(layoutInflater.inflate(R.layout.w_goods_item_list, parent, false));
            holder.mMaskWidth = goodsImageWidth;
        }
        holder.mDisplayStyle = displayStyle;
        holder.mGoodsImageWidth = goodsImageWidth;
        // The image is forced to a square of goodsImageWidth on both sides, whatever size the
        // layout file declares.
        ViewGroup.LayoutParams lp = holder.mIvImage.getLayoutParams();
        lp.height = goodsImageWidth;
        lp.width = goodsImageWidth;
        holder.mIvImage.setLayoutParams(lp);
        //设置遮罩层的宽度
        lp = holder.mViewMask.getLayoutParams();
        lp.height = holder.mMaskWidth;
        lp.width = holder.mMaskWidth;
        holder.mViewMask.setLayoutParams(lp);
        return holder;
    }

    public static GoodsViewHolder createGridGoodViewHolder(LayoutInflater layoutInflater,
                                                           ViewGroup parent, int goodsImageWidth) {
        // Defaults to grid style 2.
        return createGridGoodViewHolder(layoutInflater, parent, goodsImageWidth, 2);
    }

    public static GoodsViewHolder createListGoodViewHolder(LayoutInflater layoutInflater,
                                                           ViewGroup parent, int goodsImageWidth) {
        // Passes style 1, which takes the list branch of the shared factory.
        return createGridGoodViewHolder(layoutInflater, parent, goodsImageWidth, 1);
    }

    /**
     * 绑定数据
     */
    public void bindGoodViewData(ShopGoods goods, Context context) {
        // A null goods returns early and leaves whatever the recycled holder showed before.
        if (goods == null) {
            return;
        }

        // A blank image URL clears the image.
        String goodsImageUrl = goods.getSptp();
        if (!StringUtil.isNullorBlank(goodsImageUrl)) {
            mIvImage.setImageURI(Uri.parse(goodsImageUrl));
        } else {
            mIvImage.setImageURI((Uri) null);
        }

        String goodsTypeImgUrl = null;
        // Grid and list styles read different type-mark URLs, and a blank URL clears the mark just
        // as it clears the main image.
        if (mDisplayStyle == 2) {
            goodsTypeImgUrl = goods.getGoodsTypeImgUrl();
        } else {
            goodsTypeImgUrl = goods.getGoodsTypeImgUrl2();
        }

        if (!StringUtil.isNullorBlank(goodsTypeImgUrl)) {
            mIvMark.setImageURI(Uri.parse(goodsTypeImgUrl));
        } else {
            mIvMark.setImageURI((Uri) null);
        }

        // The unit gets a leading space so that in list style the name and unit read as "name
        // unit"; trim is called on getGgxh directly, so it must not return null.
        String goodsUnit = " " + goods.getGgxh().trim();
        String goodsName = PublicUtil.stringFilter(goods.getSpmc()).trim();
        // Grid style shows the unit in its own view; list style appends it to the name and leaves
        // mTvUnit untouched.
        if (mDisplayStyle == 2) {
            mTvName.setText(goodsName);
            mTvUnit.setText(goodsUnit);
        } else {
            mTvName.setText(goodsName + goodsUnit);
        }

        mTvSubName.setText(PublicUtil.stringFilter(goods.getSpfbt()));
        // 会员价
        if (!goods.isActivity() && goods.getHyj() > 0) {
            // 原价不显示
            mTvOriginPriceSymbol.setVisibility(View.GONE);
            mTvOriginPrice.setVisibility(View.GONE);
            // The member price is used only for goods that are not in an activity and have hyj
            // above 0; the original price is hidden and both price texts go back to the default
            // black.
            mVwMemberPriceGroups.setVisibility(View.VISIBLE);
            mTvMemberPrice.setText(PriceUtil.formatPrice(goods.getHyj()));
            mTvOriginalPriceLabel.setTextColor(context.getResources().getColor(com.cytetor.lib.base.R.color.font_black_f5));
            mTvCurrentPrice.setTextColor(context.getResources().getColor(com.cytetor.lib.base.R.color.font_black_f5));
        } else {
            // With no member price, showoriginalprice equal to 1 shows the struck-through
            // original_lsj and recolors the price label and current price; any other value hides
            // the original price and uses black.
            mVwMemberPriceGroups.setVisibility(View.GONE);
            if (goods.getShoworiginalprice() == 1) {
                mTvOriginPriceSymbol.setVisibility(View.VISIBLE);
                mTvOriginPrice.setVisibility(View.VISIBLE);
                String originPrice = PriceUtil.formatPrice(goods.getOriginal_lsj());
                SpannableString sp = new SpannableString(originPrice);
                // The span runs from 0 to the full length, so the whole formatted original price
                // is crossed out.
                sp.setSpan(new StrikethroughSpan(), 0, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTvOriginPrice.setText(sp);
                mTvOriginalPriceLabel.setTextColor(context.getResources().getColor(R.color.member_original_price_color));
                mTvCurrentPrice.setTextColor(context.getResources().getColor(R.color.member_original_price_color));
            } else {
                mTvOriginPriceSymbol.setVisibility(View.GONE);
                mTvOriginPrice.setVisibility(View.GONE);
                mTvOriginalPriceLabel.setTextColor(context.getResources().getColor(com.cytetor.lib.base.R.color.font_black_f5));
                mTvCurrentPrice.setTextColor(context.getResources().getColor(com.cytetor.lib.base.R.color.font_black_f5));
            }
        }

        // The current price always shows lsj, set after the branches, whichever price style was
        // chosen.
        mTvCurrentPrice.setText(PriceUtil.formatPrice(goods.getLsj()));

        // 手动处理商品状态字段
        switch (goods.getGoodstate()) {
            // State 0 is normal sale: the add/subtract control is enabled, and only saleType 1
            // shows the booking mark with a translucent mask.
            case 0:
                mTvNotBegin.setVisibility(View.GONE);
                // 普通销售商品，需要处理可以预约的逻辑
                if (goods.getSaleType() == 1) {
                    // 提示文案
                    String bookingGoodsMark = goods.getBookingGoodsMark();
                    if (mDisplayStyle == 2) {
                        // In grid style, newlines in the booking mark become spaces, so the text
                        // carries no line breaks.
                        bookingGoodsMark = bookingGoodsMark.replace('\n', ' ');
                    }
                    mTvGoodsStatusMsg.setText(bookingGoodsMark);
                    mTvGoodsStatusMsg.setTextColor(mStatusMsgDefaultColors);
                    mTvGoodsStatusMsg.setVisibility(View.VISIBLE);
                    mViewMask.setVisibility(View.VISIBLE);
                    // Drawable alpha runs 0 to 255, so 50 makes the mask background mostly
                    // transparent.
                    mViewMask.getBackground().setAlpha(50);
                } else {
                    mTvGoodsStatusMsg.setVisibility(View.GONE);
                    mViewMask.setVisibility(View.GONE);
                }
                mActionLayout.enabled();
                mActionLayout.setVisibility(View.VISIBLE);
                break;
            // State 3 keeps the control visible but disabled and shows the state message in red.
            case 3:
                // 不能添加操作
                mActionLayout.disabled();
                mActionLayout.setVisibility(View.VISIBLE);
                mTvNotBegin.setVisibility(View.GONE);
                mTvGoodsStatusMsg.setText(goods.getStatemsg());
                mTvGoodsStatusMsg.setTextColor(0xFFFF0000);
                mTvGoodsStatusMsg.setVisibility(View.VISIBLE);
                mViewMask.setVisibility(View.VISIBLE);
                mViewMask.getBackground().setAlpha(50);
                break;
            // Any other state disables the control and shows the message in black; unlike state 3,
            // the control's visibility is not set here, so it keeps whatever the last bind left.
            default:
                mTvNotBegin.setVisibility(View.GONE);
                mActionLayout.disabled();
                mTvGoodsStatusMsg.setText(goods.getStatemsg());
                mTvGoodsStatusMsg.setTextColor(0xFF000000);
                mTvGoodsStatusMsg.setVisibility(View.VISIBLE);
                mViewMask.setVisibility(View.VISIBLE);
                mViewMask.getBackground().setAlpha(50);
                break;
        }

        // The second promotion text is hidden first, so only mark style 1 can show it in this
        // bind.
        mTvPromotion.setVisibility(View.GONE);
        if (!StringUtil.isNullorBlank(goods.getMark())) {
            // Mark style 1 uses mTvPromotion, style 2 uses mTvActivity, and any other style shows
            // neither; the mLlActivity container is toggled only in grid style.
            switch (goods.getMarkBackgroundStyle()) {
                case 1:
                    mTvActivity.setVisibility(View.GONE);
                    mTvPromotion.setText(goods.getMark());
                    mTvPromotion.setVisibility(View.VISIBLE);
                    if (mDisplayStyle == 2) {
                        mLlActivity.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    mTvActivity.setText(goods.getMark());
                    mTvActivity.setVisibility(View.VISIBLE);
                    if (mDisplayStyle == 2) {
                        mLlActivity.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    mTvActivity.setVisibility(View.GONE);
                    if (mDisplayStyle == 2) {
                        mLlActivity.setVisibility(View.GONE);
                    }
                    break;
            }
        } else {
            mTvActivity.setVisibility(View.GONE);
            if (mDisplayStyle == 2) {
                mLlActivity.setVisibility(View.GONE);
                mTvPromotion.setVisibility(View.GONE);
            }
        }
        // The amount comes from the goods' selected count, and the effect group is marked selected
        // only when that count is above 0; for example, 0 leaves it unselected.
        mActionLayout.setShopGoods(goods);
        mActionLayout.setAmount(goods.getSelectedCount());
        mVgAmountEffect.setSelected(goods.getSelectedCount() > 0);
    }

    /**
     * 分类列表可以绘制中商品名称可用宽度
     */
    private int getGoodsNameCanDrawWidth(LinearLayout.LayoutParams lp, int unitWidth) {
        Resources res = DydApplication.getDydApplicationContext().getResources();
        int screenWidth = DisplayUtil.getScreenSize().x;
        float density = res.getDisplayMetrics().density;
        int imageWidth = res.getDimensionPixelSize(R.dimen.goods_list_v_image_width);
        int marginLeft = lp.leftMargin;
        int marginRight = res.getDimensionPixelSize(R.dimen.goods_list_v_name_margin_right);
        // 后边箭头的宽度
        int arrowWidth = (int) (14 * density);
        int margin = 5;
        return screenWidth - imageWidth - marginLeft - marginRight - arrowWidth - unitWidth - margin;
    }

    /**
     * 商品 item 行为绑定
     */
    public void bindGoodsViewItemAction(final ShopGoods goods, final ShopGoodsAdapterV32.OnHomeGoodsListItemClickedListener listItemClickedListener) {
        // Setting the listener on each bind replaces the one from the previous goods; the event is
        // recorded even when no item listener was given.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtil.onEvent(itemView.getContext(), R.string.dyd_event_display_goods_detail);
                XXLog.d(TAG, "holder.itemView.setOnClickListener");
                if (listItemClickedListener != null) {
                    // The image view is passed along with the goods so the listener knows which
                    // view was tapped.
                    listItemClickedListener.onItemClicked(mIvImage, goods);
                }
            }
        });
    }

    /**
     * Declared here but assigned in the constructor, like the public view fields above.
     */
    private TextView mTvPromotion;

    private ColorStateList mStatusMsgDefaultColors;

    /**
     * 绑定 “加减” 点击效果
     */
    public void bindGoodsViewAmountAction(RecyclerView.Adapter adapter, final ShopGoods goods, final OnListGoodsAmountChangeListenerV32 listenerV32) {
        // listenerV32 is called without a null check, so callers must pass a non-null listener.
        mActionLayout.setOnGoodsAmountClickListener(new GoodsAmountActionLayout.OnGoodsAmountClickAction() {
            @Override
            public boolean onAddClicked() {
                // The count is read before and after the listener call, so the shown amount
                // follows any change the listener made to goods.
                int oldAmount = goods.getSelectedCount();
                // The add button inside the action layout is passed to the listener along with the
                // goods.
                boolean result = listenerV32.onAddAmountChanged(goods, mActionLayout.findViewById(R.id.ib_item_shop_goods_add));
                int newAmount = goods.getSelectedCount();
                if (newAmount != oldAmount) {
                    mActionLayout.setAmount(newAmount);
                }

                // 设置新的数量
                mActionLayout.setAmount(newAmount);

                StatisticsUtil.onEvent(mActionLayout.getContext(), R.string.dyd_event_home_click_plus_minus);
                // The listener's result is handed back to the action layout unchanged.
                return result;
            }

            @Override
            public boolean onSubClicked() {
                // Works like the add path but passes no view, and sets the amount only when the
                // count actually changed.
                int oldAmount = goods.getSelectedCount();
                boolean result = listenerV32.onSubAmountChanged(goods);
                int newAmount = goods.getSelectedCount();
                if (newAmount != oldAmount) {
                    // 设置数量
                    mActionLayout.setAmount(newAmount);
                }

                StatisticsUtil.onEvent(mActionLayout.getContext(), R.string.dyd_event_home_click_plus_minus);
                return result;
            }
        });
    }
}
