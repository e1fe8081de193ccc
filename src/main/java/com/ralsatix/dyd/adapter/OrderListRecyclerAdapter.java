/*
 * Adapts a list of order-list entries into a RecyclerView, where each entry's own item type picks
 * either an order card or a progress row. The empty type also gets the progress layout. Binding an
 * order card rebuilds its goods rows inside a LinearLayout: the first three goods show at once and
 * the rest sit behind a "show more" footer that expands in place. The order state code then
 * decides which action buttons are visible. Every click is forwarded to one OnOrderStateAction
 * listener, through the shared act field, together with the bound OrderInfo. setServerTime and
 * setOrderStateAction should be called before binding, because binding reads their values.
 */
package com.ralsatix.dyd.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cytetor.personal.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralsatix.dyd.applicationclass.OrderInfo;
import com.ralsatix.dyd.applicationclass.OrderInfoOrderId;
import com.ralsatix.dyd.applicationclass.OrderListListItem;
import com.ralsatix.dyd.config.Configuration;
import com.ralsatix.dyd.util.DateUtil;
import com.ralsatix.dyd.util.PriceUtil;
import com.ralsatix.dyd.util.PublicUtil;
import com.ralsatix.dyd.util.XXLog;

import java.util.ArrayList;
import java.util.List;

public class OrderListRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = OrderListRecyclerAdapter.class.getSimpleName();

    /**
     * Callback through which the host screen receives every user action on an order card, together
     * with the OrderInfo the card was bound to.
     */
    public interface OnOrderStateAction {
        /**
         * Actions the cards can report; the main button's action is chosen from the order state at
         * click time, while the other click targets use fixed actions.
         */
        public enum OrderAction {
            CANCEL, TO_PAY, RECEIVE, COMMENT, TO_SEE_COMMENT, INVALIDATE, SHOW_ORDERDETAIL, CALL_BUSINESS, SHOP_DETAIL
        }

        void onOrderStateAction(OrderInfo orderInfo, OrderAction state);
    }

    /**
     * Shared by all click listeners of all cards: each listener writes it just before passing it
     * to the callback, so its value only means something during that call.
     */
    private OnOrderStateAction.OrderAction act;
    private static final int SUCCEED_PAYMENT = 1;

    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * The caller's list is stored by reference, not copied, so the caller's later changes appear
     * here once the RecyclerView is notified.
     */
    private List<OrderListListItem> mItems;

    /**
     * Passed to DateUtil.formatOrderDate with each order's own date; it stays 0 until
     * setServerTime is called.
     */
    private long serverTime;
    /**
     * One shared option set used for every goods image this adapter loads.
     */
    private DisplayImageOptions options;

    /**
     * May be null; then every click handler in bindItemViewHolder does nothing.
     */
    private OnOrderStateAction mOrderStateAction;

    /**
     * The context is kept for inflating layouts, reading strings, colours and display density, so
     * it must stay valid for as long as the adapter is in use.
     */
    public OrderListRecyclerAdapter(Context context, List<OrderListListItem> items) {
        mContext = context;
        mItems = items;

        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The same small placeholder is shown while an image downloads and when its URI is empty;
        // downloaded images are cached both in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.plhd_list_small) //设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.plhd_list_small)//设置图片Uri为空或是错误的时候显示的图片
                .resetViewBeforeLoading(false)  //设置图片在下载前是否重置，复位
                .cacheInMemory(true) //设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)  //设置下载的图片是否缓存在SD卡中
                .build();
    }

    /**
     * An unknown view type leaves holder null and returns it, so getItemType may only return the
     * three types handled below.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        View item;

        switch (viewType) {
            case OrderListListItem.TYPE_ORDER_LIST_GOODS: // order item
                item = mInflater.inflate(R.layout.item_order_list_image, parent, false);
                holder = new ItemViewHolder(item);
                break;

            // No break here on purpose: the empty type falls through and gets the same progress
            // layout and ProgressViewHolder as a loading row.
            case OrderListListItem.TYPE_ORDER_LIST_EMPTY: // empty list, shown as progress item
                XXLog.i(TAG, "TYPE_ORDER_LIST_EMPTY");
            case OrderListListItem.TYPE_ORDER_LIST_PROGRESS: // progress
                item = mInflater.inflate(R.layout.progress_item, parent, false);
                holder = new ProgressViewHolder(item);
                break;
        }

        return holder;
    }

    /**
     * The view type comes straight from the entry at that position, so onCreateViewHolder's switch
     * and the entries' types must agree.
     */
    @Override
    public int getItemViewType(int position) {
        return mItems.get(position).getItemType();
    }

    /**
     * Only order cards are filled in; a ProgressViewHolder gets no binding and shows its layout
     * unchanged.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            bindItemViewHolder((ItemViewHolder) holder, position);
        }

        if (holder instanceof EmptyViewHolder) {
            bindEmptyViewHolder((EmptyViewHolder) holder);
        }
    }

    private void bindEmptyViewHolder(EmptyViewHolder holder) {
    }

    /**
     * Fills one order card from the OrderInfo at this position; the cast requires every entry of
     * the goods type to be an OrderInfo. Because holders are recycled, every view whose state
     * depends on the order is set or reset here on each bind.
     */
    private void bindItemViewHolder(ItemViewHolder viewHolder, int position) {
        final OrderInfo orderInfo = (OrderInfo) mItems.get(position);
        // Made visible first so that a holder reused from position 0 does not keep its hidden top
        // line; only the first card in the list hides it.
        viewHolder.mmVwTop.setVisibility(View.VISIBLE);
        if (position == 0) {
            viewHolder.mmVwTop.setVisibility(View.GONE);
        }
        viewHolder.mmTvShopName.setText(orderInfo.getShmc());
        // Tapping the shop name reports SHOP_DETAIL for this order.
        viewHolder.mmTvShopName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOrderStateAction != null) {
                    mOrderStateAction.onOrderStateAction(orderInfo, OnOrderStateAction.OrderAction.SHOP_DETAIL);
                }
            }
        });
        viewHolder.mmTvOrderDate.setText(DateUtil.formatOrderDate(mContext,
                serverTime, orderInfo.getCjsj()));
        // Refund views are hidden on every bind and shown again only by showRefundInfo in the
        // state switch below, so a recycled card never shows a stale refund line.
        viewHolder.mmLltRefund.setVisibility(View.GONE);
        viewHolder.mmVwRefundBottomLine.setVisibility(View.GONE);

        final List<OrderInfoOrderId> orderIdList = orderInfo.getOid();
        // Clears goods rows and any "show more" footer left by the order this holder showed
        // before; without it, rows from several orders would stack up.
        viewHolder.mmLlOrderItemImages.removeAllViews();
        XXLog.d("size:", orderIdList.size() + "");
        int size = orderIdList.size();

        // the first three goods are shown, the rest sit behind a "show more" footer
        List<OrderInfoOrderId> hideData = new ArrayList<>();
        List<OrderInfoOrderId> showData = new ArrayList<>();
        // Indices 0 to 2 go to showData and the rest to hideData; for example, 5 goods give 3 rows
        // shown at once and a footer reading 2 hidden. An empty list gives no rows and no footer.
        if (!orderIdList.isEmpty()) {
            for (int i = 0; i < size; i++) {
                if (i <= 2) {

                    showData.add(orderIdList.get(i));
                } else {
                    hideData.add(orderIdList.get(i));
                }
            }
        }
        // Passing true makes the very first goods row of the card drop its top divider.
        loadOrderGoodItemView(viewHolder.mmLlOrderItemImages, showData, true);

        if (!hideData.isEmpty()) {
            loadOrderGoodItemFooter(viewHolder.mmLlOrderItemImages, hideData);
        }


        // The amount to pay is used both for the total line and as the refund amount shown in the
        // cancel and refund states.
        double needPayAmount = orderInfo.getYfje();

        viewHolder.mmTvOrderAmount.setText(
                mContext.getString(R.string.odp_goods_price, PriceUtil.formatPrice(needPayAmount)));
        viewHolder.mmTvOrderPayType.setText(payType(orderInfo.getFkfs()));

        int ddzt = orderInfo.getDdzt();

        // sfys decides which of the two state labels carries the status text; the other is cleared
        // so a recycled card does not keep both.
        if (orderInfo.getSfys() == 1) {
            viewHolder.mmTvOrderState.setText(Configuration.orderStatus.get(ddzt));
            viewHolder.mmTvOrderState2.setText("");
        } else {
            viewHolder.mmTvOrderState.setText("");
            viewHolder.mmTvOrderState2.setText(Configuration.orderStatus.get(ddzt));
        }

        XXLog.d("tid:" , orderInfo.getTid() + "ddzt:" + ddzt);
        // The main button's style is reset to the default look on every bind, because the
        // wait-accept case below switches it to another background and text colour.
        viewHolder.mmBtnOrderCancel
                .setBackgroundResource(R.drawable.select_order_status_button_right);
        viewHolder.mmBtnOrderCancel.setTextColor(mContext.getResources().getColor(
                com.cytetor.lib.base.R.color.com_blue_bg_mc2));
        // Sets the text and visibility of the main button, the secondary cancel button and the
        // pay-type label for each state. The button text is also stored on the OrderInfo.
        switch (ddzt) {
            case Configuration.TRADE_CANCEL:
                viewHolder.mmBtnOrderCancel.setVisibility(View.GONE);
                viewHolder.mmTvOrderPayType.setVisibility(View.GONE);
                viewHolder.mmBtnOrderforCancel.setVisibility(View.GONE);
                // A cancelled order shows the refunded line only when fkfs is non-zero, fkzt
                // equals 1 and the amount paid is above 0.
                if (orderInfo.getFkfs() != 0 && orderInfo.getFkzt() == 1 && needPayAmount > 0) {
                    showRefundInfo(viewHolder, R.string.order_refunded, needPayAmount);
                }
                break;
            // No break: after showing the refunding line, control falls into default, which hides
            // both buttons and the pay-type label.
            case Configuration.TRADE_REFUND:
                showRefundInfo(viewHolder, R.string.order_refunding, needPayAmount);
            // States not listed here show no action buttons and no pay-type label.
            default:
                viewHolder.mmBtnOrderCancel.setVisibility(View.GONE);
                viewHolder.mmTvOrderPayType.setVisibility(View.GONE);
                viewHolder.mmBtnOrderforCancel.setVisibility(View.GONE);
                break;
            // A wait-accept order shows a single main button, restyled with the other background
            // and text colour.
            case Configuration.TRADE_WAIT_ACCEPT:
                orderInfo.setBtnCancelText(mContext.getString(R.string.ol_order_operation_01));
                viewHolder.mmBtnOrderCancel.setText(orderInfo.getBtnCancelText());
                viewHolder.mmBtnOrderforCancel.setVisibility(View.GONE);
                viewHolder.mmBtnOrderCancel.setVisibility(View.VISIBLE);
                viewHolder.mmTvOrderPayType.setVisibility(View.VISIBLE);
                viewHolder.mmBtnOrderCancel
                        .setBackgroundResource(R.drawable.selector_order_status_button);
                viewHolder.mmBtnOrderCancel.setTextColor(mContext.getResources().getColor(
                        com.cytetor.lib.base.R.color.font_black_f6));
                break;
            // Only the wait-payment state shows both buttons: the main one leads to payment, the
            // secondary one to cancelling, and the pay-type label is hidden.
            case Configuration.TRADE_WAIT_PAYMENT:
                orderInfo.setBtnCancelText(mContext.getString(R.string.go_to_pay));
                viewHolder.mmBtnOrderCancel.setText(orderInfo.getBtnCancelText());
                viewHolder.mmBtnOrderCancel.setVisibility(View.VISIBLE);
                viewHolder.mmTvOrderPayType.setVisibility(View.GONE);
                viewHolder.mmBtnOrderforCancel.setVisibility(View.VISIBLE);
                break;
            case Configuration.TRADE_WAIT_SEND_GOODS:
                orderInfo.setBtnCancelText(mContext.getString(R.string.contact_shang_hu));
                viewHolder.mmBtnOrderCancel.setText(orderInfo.getBtnCancelText());
                viewHolder.mmBtnOrderCancel.setVisibility(View.VISIBLE);
                viewHolder.mmTvOrderPayType.setVisibility(View.VISIBLE);
                viewHolder.mmBtnOrderforCancel.setVisibility(View.GONE);
                break;
            // Both receive states share one branch; the confirm button appears only when
            // showConfirmBtn equals 1, otherwise the card shows no actions.
            case Configuration.TRADE_WAIT_RECEIVE_GOODS:
            case Configuration.TRADE_WAIT_CONFIRM_RECEIVE:
                if (orderInfo.getShowConfirmBtn() == 1) {
                    orderInfo.setBtnCancelText(mContext.getString(R.string.odp_confirm_receive_goods));
                    viewHolder.mmBtnOrderCancel.setText(orderInfo.getBtnCancelText());
                    viewHolder.mmBtnOrderCancel.setVisibility(View.VISIBLE);
                    viewHolder.mmTvOrderPayType.setVisibility(View.VISIBLE);
                    viewHolder.mmBtnOrderforCancel.setVisibility(View.GONE);
                } else {
                    viewHolder.mmBtnOrderCancel.setVisibility(View.GONE);
                    viewHolder.mmTvOrderPayType.setVisibility(View.GONE);
                    viewHolder.mmBtnOrderforCancel.setVisibility(View.GONE);
                }
                break;
            case Configuration.TRADE_FINISHED:
                orderInfo.setBtnCancelText(mContext.getString(R.string.comment_list));
                viewHolder.mmBtnOrderCancel.setText(orderInfo.getBtnCancelText());
                viewHolder.mmBtnOrderCancel.setVisibility(View.VISIBLE);
                viewHolder.mmTvOrderPayType.setVisibility(View.VISIBLE);
                viewHolder.mmBtnOrderforCancel.setVisibility(View.GONE);
                break;
            case Configuration.TRADE_WAIT_COMMENT:
                orderInfo.setBtnCancelText(mContext.getString(R.string.odp_order_ping_jia));
                viewHolder.mmBtnOrderCancel.setText(orderInfo.getBtnCancelText());
                viewHolder.mmBtnOrderCancel.setVisibility(View.VISIBLE);
                viewHolder.mmTvOrderPayType.setVisibility(View.VISIBLE);
                viewHolder.mmBtnOrderforCancel.setVisibility(View.GONE);
                break;
        }
        // The secondary button always reports CANCEL, whatever the state; the switch above makes
        // it visible only for wait-payment orders.
        viewHolder.mmBtnOrderforCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOrderStateAction != null) {
                    act = OnOrderStateAction.OrderAction.CANCEL;
                    mOrderStateAction.onOrderStateAction(orderInfo, act);
                }
            }
        });

        // Both the title area and the bottom area open the order detail.
        viewHolder.mmVwOrderTitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOrderStateAction != null) {
                    act = OnOrderStateAction.OrderAction.SHOW_ORDERDETAIL;
                    mOrderStateAction.onOrderStateAction(orderInfo, act);
                }
            }
        });

        viewHolder.mmVmOrderBottom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOrderStateAction != null) {
                    act = OnOrderStateAction.OrderAction.SHOW_ORDERDETAIL;
                    mOrderStateAction.onOrderStateAction(orderInfo, act);
                }
            }
        });
        // The action is chosen when the button is clicked, not when the card is bound, from the
        // state held by orderInfo at that moment. It follows the same state-to-button mapping as
        // the display switch above.
        viewHolder.mmBtnOrderCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOrderStateAction != null) {


                    // A local that shadows the ddzt read during binding, so the listener uses the
                    // order's current state.
                    int ddzt = orderInfo.getDdzt();
                    switch (ddzt) {
                        case Configuration.TRADE_WAIT_ACCEPT:
                            act = OnOrderStateAction.OrderAction.CANCEL;
                            break;
                        case Configuration.TRADE_WAIT_PAYMENT:
                            act = OnOrderStateAction.OrderAction.TO_PAY;
                            break;
                        case Configuration.TRADE_WAIT_SEND_GOODS:
                            act = OnOrderStateAction.OrderAction.CALL_BUSINESS;
                            break;
                        case Configuration.TRADE_WAIT_RECEIVE_GOODS:
                        case Configuration.TRADE_WAIT_CONFIRM_RECEIVE:
                            act = OnOrderStateAction.OrderAction.RECEIVE;
                            break;
                        case Configuration.TRADE_FINISHED:
                            act = OnOrderStateAction.OrderAction.TO_SEE_COMMENT;
                            break;
                        case Configuration.TRADE_WAIT_COMMENT:
                            act = OnOrderStateAction.OrderAction.COMMENT;
                            break;
                    }
                    mOrderStateAction.onOrderStateAction(orderInfo, act);
                }
            }
        });

        // Tapping the goods area also opens the detail; the goods rows and the footer are child
        // views inside this layout.
        viewHolder.mmLlOrderItemImages.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (mOrderStateAction != null) {
                    act = OnOrderStateAction.OrderAction.SHOW_ORDERDETAIL;
                    mOrderStateAction.onOrderStateAction(orderInfo, act);
                }
            }
        });

        // Hidden first, so a recycled card only shows the order-type label when ddlx equals 2.
        viewHolder.mmTvOrderType.setVisibility(View.GONE);
        if (orderInfo.getDdlx() == 2) {
            viewHolder.mmTvOrderType.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Must be called before cards are bound for the order dates to use this time; cards already on
     * screen keep the older value until they are bound again.
     */
    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    /**
     * Replaces the listener for all cards, including those already bound, because each click
     * handler reads the field when it runs.
     */
    public void setOrderStateAction(OnOrderStateAction orderStateAction) {
        mOrderStateAction = orderStateAction;
    }


    /**
     * Inflates one row per goods entry and appends it to the end of parent, so calling it again
     * adds rows below the existing ones rather than replacing them.
     */
    private void loadOrderGoodItemView(LinearLayout parent, List<OrderInfoOrderId> ids, boolean isFirstItem) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // only the very first item of the first batch hides its top line
        boolean hideLine = true;
        for (OrderInfoOrderId id : ids) {
            View view = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_order_list_shop_item_list, parent, false);

            if (isFirstItem && hideLine) {
                initOrderGoodItem(view, id, true);
            } else {
                initOrderGoodItem(view, id, false);
            }

            parent.addView(view, params);
            // Cleared after the first row, so the second and later rows keep their top line.
            hideLine = false;
        }
    }

    /**
     * Appends a footer button showing how many goods are hidden; tapping it swaps the footer for
     * those hidden rows.
     */
    private void loadOrderGoodItemFooter(final LinearLayout parent, final List<OrderInfoOrderId> ids) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The height is 41 density-independent pixels turned into pixels, for example 41 × 2.0 =
        // 82 px on a screen with density 2.0, cut to an int.
        params.height = (int)(41 * mContext.getResources().getDisplayMetrics().density);

        final View view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_order_list_view_button, parent, false);
        parent.addView(view, params);

        Button tv = (Button)view.findViewById(R.id.btn_order_item_more);
        String text = mContext.getString(R.string.order_item_show_more);
        tv.setTextColor(Color.parseColor("#a0a0a0"));
        // The string resource is used as a format pattern, and the hidden count fills it as text;
        // for example, 2 hidden goods put "2" into the pattern.
        tv.setText(String.format(text, String.valueOf(ids.size())));
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The footer is removed before the hidden rows are added, so they take its place
                // at the end of the list. Passing false keeps every divider, because these rows
                // follow the three shown ones.
                parent.removeView(view);
                loadOrderGoodItemView(parent, ids, false);
            }
        });
    }

    /**
     * Fills one inflated goods row from one goods entry; isFirstItem decides only whether the
     * row's top divider is hidden.
     */
    private void initOrderGoodItem(View item, OrderInfoOrderId id, boolean isFirstItem) {
        ImageView mIvGoodsImage = (ImageView)item.findViewById(R.id.iv_goods_image);
        TextView mTvGoodsName = (TextView)item.findViewById(R.id.tv_goods_name);
        TextView mVwMemberPriceLabel = (TextView)item.findViewById(R.id.tv_goods_member_price_label);
        TextView mTvPriceLabel = (TextView)item.findViewById(R.id.tv_order_list_price_label);
        TextView mTvGoodsPrice = (TextView)item.findViewById(R.id.tv_goods_price);
        TextView mTvGoodsQuantity = (TextView)item.findViewById(R.id.tv_goods_quantity);
        TextView mTvGoodsCount = (TextView)item.findViewById(R.id.tv_goods_order_count);
        TextView mTvGoodPiece = (TextView)item.findViewById(R.id.tv_goods_piece);
        ImageView mIvPromotionGood = (ImageView)item.findViewById(R.id.iv_promotion_good_for_list);
        ImageView mIvDirectSellGood = (ImageView)item.findViewById(R.id.iv_order_list_direct_sell_flag);
        ImageView mIvRecommendGood = (ImageView)item.findViewById(R.id.iv_recommend_good_good_for_list);
        TextView mTvGoodsMark = (TextView)item.findViewById(R.id.rtv_goods_mark);
        TextView mTvApplyReturn = (TextView)item.findViewById(R.id.tv_goods_apply_return);

        // the first item has no top line
        if (isFirstItem) {
            View line = item.findViewById(R.id.vw_horizontal_line);
            line.setVisibility(View.GONE);
        }

        // When a member price (hyj) above 0 exists, it is shown with its label and the member
        // colour; otherwise the regular price (lsj) is shown in the default colour and the label
        // is hidden.
        if (id.getHyj() > 0) {
            mVwMemberPriceLabel.setVisibility(View.VISIBLE);
            mTvGoodsPrice.setText(String.format(mContext.getString(R.string.odp_goods_price),
                    PriceUtil.formatPrice(id.getHyj())));
            mTvPriceLabel.setTextColor(mContext.getResources().getColor(R.color.goods_member_price_color));
            mTvGoodsPrice.setTextColor(mContext.getResources().getColor(R.color.goods_member_price_color));
        } else {
            mVwMemberPriceLabel.setVisibility(View.GONE);
            mTvGoodsPrice.setText(String.format(mContext.getString(R.string.odp_goods_price),
                    PriceUtil.formatPrice(id.getLsj())));
            mTvPriceLabel.setTextColor(mContext.getResources().getColor(com.cytetor.lib.base.R.color.font_black_f5));
            mTvGoodsPrice.setTextColor(mContext.getResources().getColor(com.cytetor.lib.base.R.color.font_black_f5));
        }
        mTvGoodsQuantity.setText(id.getGgxh());

        // Hidden first and shown only for more than one unit, so a single item shows no count.
        mTvGoodsCount.setVisibility(View.GONE);
        if (id.getSpsl() > 1) {
            StringBuilder sb = new StringBuilder();
            // Builds a string such as "X 3": the "X" takes index 0, a space takes index 1, and the
            // formatted count starts at index 2.
            sb.append("X").append(" ").append(PriceUtil.formatPrice(id.getSpsl()));

            SpannableString ss = new SpannableString(sb);
            float density = mContext.getResources().getDisplayMetrics().density;
            // The "X" gets 10 and the count 11 density-independent pixels, both turned into
            // pixels; at density 3.0 that is 30 px and 33 px. The space at index 1 gets no span.
            ss.setSpan(new AbsoluteSizeSpan((int)(10 * density)), 0, 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new AbsoluteSizeSpan((int)(11 * density)), 2, sb.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

            mTvGoodsCount.setVisibility(View.VISIBLE);
            mTvGoodsCount.setText(ss);
        }

        if (id.getSftj() == 1) { //是否为特价
            mIvPromotionGood.setVisibility(View.GONE);
        } else {
            mIvPromotionGood.setVisibility(View.GONE);
        }

        if (id.getThsp() == 1) { //是否推荐
            mIvRecommendGood.setVisibility(View.GONE);
        } else {
            mIvRecommendGood.setVisibility(View.GONE);
        }

        // The direct-supply flag is shown only when sfzg equals 1.
        if (id.getSfzg() == 1) { //是否直供
            mIvDirectSellGood.setVisibility(View.VISIBLE);
        } else {
            mIvDirectSellGood.setVisibility(View.GONE);
        }

        // Hidden first; the per-goods state text is shown only for state codes at or above 100 or
        // equal to -100, and only when that text is not empty.
        mTvApplyReturn.setVisibility(View.GONE);
        int orderState = id.getDdzt();
        if (orderState >= 100 || orderState == -100) {
            String stateInfo = id.getStateinfo();
            if (!TextUtils.isEmpty(stateInfo)) {
                mTvApplyReturn .setVisibility(View.VISIBLE);
                mTvApplyReturn .setText(stateInfo);
            }
        }

        // ImageLoader loads the image asynchronously into the view using the shared options, so
        // the placeholder shows until the download or cache lookup ends.
        ImageLoader.getInstance().displayImage(id.getSptp(), mIvGoodsImage, options);
        mTvGoodsMark.setVisibility(View.GONE);
        // The mark is shown only when it is non-empty and sfzp equals 1; in every other case it
        // stays hidden.
        if (! TextUtils.isEmpty(id.getMark()) && id.getSfzp() == 1) {
            mTvGoodsMark.setVisibility(View.VISIBLE);
            mTvGoodsMark.setText(id.getMark());
        } else {
            mTvGoodsMark.setVisibility(View.GONE);
        }

        mTvGoodsName.setText(PublicUtil.formatText(id.getSpmc()));
    }

    /**
     * Shows the refund row with the given string resource, formatted with the amount; the line
     * under it stays hidden.
     */
    private void showRefundInfo(ItemViewHolder viewHolder, int resId, double refundAmount) {

        viewHolder.mmLltRefund.setVisibility(View.VISIBLE);
        viewHolder.mmTvRefundLabel.setText(mContext.getString(resId, PriceUtil.formatPrice(refundAmount)));
        viewHolder.mmVwRefundBottomLine.setVisibility(View.GONE);
    }

    /**
     * Turns a payment type code into display text; any code not listed falls back to the same
     * string used for cash on delivery.
     */
    public String payType(int payTypeCode) {
        String payTypeText;
        switch (payTypeCode) {
            case Configuration.PAY_TYPE_COD:
                payTypeText = mContext.getString(R.string.pay_type_cod);
                break;
            case Configuration.PAY_TYPE_ALIPAY:
                payTypeText = mContext.getString(R.string.pay_type_alipay);
                break;
            case Configuration.PAY_TYPE_WEIXIN:
                payTypeText = mContext.getString(R.string.pay_type_weixin);
                break;
            case Configuration.PAY_TYPE_CMB:
                payTypeText = mContext.getString(R.string.ocp_pay_type_cmb);
                break;
            default:
                payTypeText = mContext.getString(R.string.pay_type_cod);
                break;
        }
        return payTypeText;
    }

    /**
     * Holds the views of one order card, looked up once when the holder is created and reused on
     * every bind.
     */
    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView mmTvOrderDate;
        public TextView mmTvOrderState;
        public TextView mmTvOrderState2;
        public TextView mmTvOrderAmount;
        public TextView mmTvOrderPayType;
        public TextView mmBtnOrderCancel;
        public TextView mmTvShopName;
        public LinearLayout mmLlOrderItemImages;
        public TextView mmBtnOrderforCancel;

        public LinearLayout mmLltRefund;
        public TextView mmTvRefundLabel;
        public View mmVwRefundBottomLine;
        public View mmVwOrderTitle;
        public View mmVmOrderBottom;
        public View mmVwTop;

        public TextView mmTvOrderType;

        public ItemViewHolder(View itemView) {
            super(itemView);

            mmTvOrderDate = (TextView) itemView.findViewById(R.id.tv_item_order_orderdate);
            mmTvOrderState = (TextView) itemView.findViewById(R.id.tv_item_order_orderstate);
            mmTvOrderState2 = (TextView) itemView.findViewById(R.id.tv_order_state);
            mmTvOrderAmount = (TextView) itemView.findViewById(R.id.tv_item_order_amount);
            mmTvOrderPayType = (TextView) itemView.findViewById(R.id.tv_item_order_pay_type);
            mmBtnOrderCancel = (TextView) itemView.findViewById(R.id.btn_item_order_cancel);
            mmTvShopName = (TextView) itemView.findViewById(R.id.tv_item_order_shmc);
            mmLlOrderItemImages = (LinearLayout) itemView.findViewById(R.id.ll_item_order_itemImages);
            mmBtnOrderforCancel = (TextView) itemView.findViewById(R.id.btn_item_order_for_cacel);
            mmLltRefund = (LinearLayout) itemView.findViewById(R.id.llt_order_refund);
            mmTvRefundLabel = (TextView) itemView.findViewById(R.id.tv_order_refund_label);
            mmVwRefundBottomLine = itemView.findViewById(R.id.vw_refund_button_line);
            // These two areas are the click targets for opening the detail, whatever their ids say
            // about images or operations.
            mmVwOrderTitle = itemView.findViewById(R.id.ll_order_list_good_image);
            mmVmOrderBottom = itemView.findViewById(R.id.ll_order_list_good_operate);
            mmVwTop = itemView.findViewById(R.id.vw_order_list_top_line);
            mmTvOrderType = (TextView) itemView.findViewById(R.id.tv_item_order_type);

        }
    }

    /**
     * Holder for the progress row; onBindViewHolder never binds it, so it shows its layout
     * unchanged.
     */
    private static class ProgressViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar mPbLoading;

        public ProgressViewHolder(View itemView) {
            super(itemView);
            mPbLoading = (ProgressBar) itemView.findViewById(R.id.progressBar);
        }
    }

    /**
     * onBindViewHolder routes this holder type to bindEmptyViewHolder, whose body does nothing.
     */
    private static class EmptyViewHolder extends RecyclerView.ViewHolder {
        public TextView mmTvGoShopping;

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
