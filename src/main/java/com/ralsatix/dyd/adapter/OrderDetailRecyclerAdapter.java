/*
 * Renders an order detail screen as one scrolling list with a header row, a run of goods rows and
 * a footer row, each built from an item in the supplied list. getItemViewType reads each item's
 * own type, onCreateViewHolder inflates the matching layout, and onBindViewHolder casts the item
 * at that position to its subclass and passes it to the matching bind method. Binding reads two
 * values set from outside, the server time and the order state, so these setters should be called
 * before the list is bound or refreshed. Every tap on a header, goods or footer control goes to
 * one optional listener, tagged with an action constant.
 */
package com.ralsatix.dyd.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytetor.personal.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralsatix.dyd.applicationclass.OrderDetailListItem;
import com.ralsatix.dyd.applicationclass.OrderDetailListItemFooter;
import com.ralsatix.dyd.applicationclass.OrderDetailListItemGoods;
import com.ralsatix.dyd.applicationclass.OrderDetailListItemHeader;
import com.ralsatix.dyd.net.response.GoodsResponse;
import com.ralsatix.dyd.net.response.OrderDataResponse;
import com.ralsatix.dyd.util.DateUtil;
import com.ralsatix.dyd.util.PriceUtil;
import com.ralsatix.dyd.util.PublicUtil;

import java.util.List;

public class OrderDetailRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int SUCCEED_PAYMENT = 1;

    private static final String TAG = OrderDetailRecyclerAdapter.class.getSimpleName();
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Kept by reference, not copied. The item at each position must be the subclass that matches
     * its type, or the cast in onBindViewHolder throws ClassCastException.
     */
    private List<OrderDetailListItem> mItems ;
    /**
     * May be null. Every click path checks for null before calling it, so a tap with no listener
     * set does nothing.
     */
    private OrderDetailItemOnClickListener mListener;


    /**
     * Image settings built once in the constructor and shared by every goods row.
     */
    private DisplayImageOptions options;

    /**
     * Passed with each order date to DateUtil.formatOrderDate. It stays 0 until setServerTime is
     * called.
     */
    private long serverTime; //服务器时间

    /**
     * Order state code read during binding: 0 and 1 allow address editing, 100, 200, 300 and 350
     * choose the return button label, and -50 and -100 choose the refund banner.
     */
    private int mOrderState;

    private OrderDetailItemOnClickAction action;


    public OrderDetailRecyclerAdapter(Context context, List<OrderDetailListItem> list) {
        mContext = context;
        mItems = list;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The same placeholder shows while loading and for an empty URI. resetViewBeforeLoading
        // clears a recycled ImageView, so it does not show the previous row's goods while the new
        // image loads.
        options = new DisplayImageOptions.Builder()
                //设置图片在下载期间显示的图片
                .showImageOnLoading(R.drawable.plhd_list_small)
                //设置图片Uri为空或是错误的时候显示的图片
                .showImageForEmptyUri(R.drawable.plhd_list_small)
                //重置清空以前的图片
                .resetViewBeforeLoading(true)
                //设置下载的图片是否缓存在内存中
                .cacheInMemory(true)
                //设置下载的图片是否缓存在SD卡中
                .cacheOnDisk(true)
                .build();
    }

    /**
     * Only later binds use the new value. Rows already on screen keep their text until they are
     * bound again.
     */
    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    /**
     * Like the server time, this takes effect only when rows are bound again.
     */
    public void setOrderState(int state) {
        mOrderState = state;
    }

    /**
     * One span instance reused for every footer bind. It reports UPDATE_ADDRESS with null goods,
     * since the address belongs to the whole order.
     */
    public ClickableSpan updateAddressClickSpan = new ClickableSpan(){

        @Override
        public void onClick(View view) {
            if (mListener != null) {
                mListener.onOrderDetailItemClick(null, OrderDetailItemOnClickAction.UPDATE_ADDRESS);
            }

        }
    };

    /**
     * Only the three type constants produce a holder. Each layout is inflated without attaching,
     * because RecyclerView adds the view itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == OrderDetailListItem.TYPE_ORDER_DETAIL_HEADER) {
            View headerView = mInflater.inflate(R.layout.item_order_detail_goods_list_header_v35, parent, false);
            holder = new HeaderViewHolder(headerView);
        } else if (viewType == OrderDetailListItem.TYPE_ORDER_DETAIL_GOODS) {
            View goodsView = mInflater.inflate(R.layout.item_order_detail_goods_list_v35, parent, false);
            holder = new GoodsViewHolder(goodsView);
        } else if (viewType == OrderDetailListItem.TYPE_ORDER_DETAIL_FOOTER) {
            View footerView = mInflater.inflate(R.layout.item_order_detail_goods_list_foot_v35, parent, false);
            holder = new FooterViewHolder(footerView);
        }
        return holder;
    }

    /**
     * The three holder classes are distinct, so at most one of these checks matches for any
     * holder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            OrderDetailListItemHeader itemHeader = (OrderDetailListItemHeader) mItems.get(position);
            bindHeaderViewHolder((HeaderViewHolder) holder, itemHeader);
        }

        if (holder instanceof GoodsViewHolder) {
            OrderDetailListItemGoods itemGoods = (OrderDetailListItemGoods) mItems.get(position);
            bindGoodsViewHolder((GoodsViewHolder) holder, itemGoods, position);
        }

        if (holder instanceof FooterViewHolder) {
            OrderDetailListItemFooter itemFooter = (OrderDetailListItemFooter) mItems.get(position);
            bindFooterViewHolder((FooterViewHolder) holder, itemFooter);
        }
    }

    /**
     * Each optional amount row is hidden first and shown only when its amount is above 0.00001.
     * Because holders are recycled, skipping the reset would leave a row visible from an earlier
     * order. The threshold treats near-zero doubles as zero: 0.000001 stays hidden, 0.01 is shown.
     */
    private void bindFooterViewHolder(FooterViewHolder holder, OrderDetailListItemFooter itemFooter) {
        OrderDataResponse orderData = itemFooter.getOrderData();
        holder.mmLlPostage.setVisibility(View.GONE);
        // 运费
        if (orderData.getYf() > 0.00001) {
            holder.mmLlPostage.setVisibility(View.VISIBLE);
            holder.mmTvPostage.setText(PriceUtil.formatPrice(orderData.getYf()));
        }
        holder.mmLlFullCut.setVisibility(View.GONE);
        // 满减
        if (orderData.getYhje() > 0.00001) {
            holder.mmLlFullCut.setVisibility(View.VISIBLE);
            holder.mmTvFullCut.setText(PriceUtil.formatPrice(orderData.getYhje()));
        }
        holder.mmLlUseCoupon.setVisibility(View.GONE);
        // 优惠券
        if (orderData.getYhqxfje() > 0.00001) {
            holder.mmLlUseCoupon.setVisibility(View.VISIBLE);
            holder.mmTvUseCoupon.setText(PriceUtil.formatPrice(orderData.getYhqxfje()));
        }

        // 钱包抵扣
        holder.mmLlWallet.setVisibility(View.GONE);
        if (orderData.getQbdq() > 0.00001) {
            holder.mmLlWallet.setVisibility(View.VISIBLE);
            holder.mmTvWallet.setText(PriceUtil.formatPrice(orderData.getQbdq()));
        }

        // 实付款
        holder.mmTvRealPay.setText(PriceUtil.formatPrice(orderData.getYfje()));

        // 订单编号
        holder.mmTvOrderId.setText(orderData.getTid());

        // 创建时间
        holder.mmTvCreateDate.setText(DateUtil.formatOrderDate(mContext, serverTime, orderData.getCjsj()));

        // 完成订单时间
        holder.mmLlReceivedDate.setVisibility(View.GONE);
        // A null or empty time string hides the received-date row.
        if (!TextUtils.isEmpty(orderData.getJdsj())) {
            holder.mmLlReceivedDate.setVisibility(View.VISIBLE);
            holder.mmTvReceivedDate.setText(DateUtil.formatOrderDate(mContext, serverTime, orderData.getJdsj()));
        }

        // 收货人
        holder.mmTvReceiver.setText(orderData.getShrxm());

        // 收货人电话
        holder.mmTvReceiverPhone.setText(orderData.getShrsj());

        // 收货人地址
        String address = orderData.getShrsf() + orderData.getShrcs() + orderData.getShrdq() + orderData.getShrdz();

        // 状态为 1 或 0 时允许修改地址
        if (mOrderState == 1
                || mOrderState == 0) {
            // A space and two characters are appended. Example: "ABC" becomes "ABC 修改" with length
            // 6, so spans 0 to 4 cover "ABC " in gray, and 4 to 6 cover the last two characters in
            // blue and make them clickable.
            address = address + " 修改";
            SpannableString sp = new SpannableString(address);
            int length = address.length();
            // Converts 12 dp to pixels, because AbsoluteSizeSpan built this way takes pixels. At
            // density 2.0 this gives 24 px, and at 1.5 it gives 18.
            int size = (int)(12 * mContext.getResources().getDisplayMetrics().density);
            //adjust paint
            sp.setSpan(new AbsoluteSizeSpan(size), 0, length - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new ForegroundColorSpan(Color.parseColor("#747474")), 0, length - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            sp.setSpan(new AbsoluteSizeSpan(size), length - 2, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new ForegroundColorSpan(Color.parseColor("#47b5ca")), length - 2, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            //for click event
            sp.setSpan(updateAddressClickSpan, length - 2, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.mmTvAddress.setText(sp);
        } else {
            // In other states the address is plain text with no clickable part.
            holder.mmTvAddress.setText(address);
        }
        // A ClickableSpan only gets taps when the TextView has LinkMovementMethod. Setting it in
        // both branches is harmless for plain text.
        holder.mmTvAddress.setMovementMethod(LinkMovementMethod.getInstance());
        // setMovementMethod switches focusable, clickable and long-clickable on. These three calls
        // switch them off again, while taps on the span are still handled through the movement
        // method.
        holder.mmTvAddress.setFocusable(false);
        holder.mmTvAddress.setClickable(false);
        holder.mmTvAddress.setLongClickable(false);
    }

    /**
     * Fills one goods row. Each optional view is reset before its condition is checked, so a
     * recycled row never keeps state from the goods it showed before.
     */
    private void bindGoodsViewHolder(GoodsViewHolder holder, OrderDetailListItemGoods itemGoods, int position) {
        final GoodsResponse goods = itemGoods.getGoodsResponse();

        holder.mmVTopLine.setVisibility(View.VISIBLE);
        // Hides the divider above the first goods row only. Example: with the header at 0 and
        // goods at 1 to 3, row 1 hides the line and rows 2 and 3 show it. The start position is
        // found again by scanning the list on every bind.
        if ((position == getItemGoodsStartPosition())) {
            holder.mmVTopLine.setVisibility(View.GONE);
        }

        ImageLoader.getInstance().displayImage(goods.getSptp(), holder.mmIvGoodsImg, options);

        holder.mmTvGoodsName.setText(PublicUtil.formatText(goods.getSpmc()));
        // A member price above 0 wins over the retail price. Both branches set the text color on
        // the label and the price, so a recycled row does not keep the other branch's color.
        if (goods.getHyj() > 0) {
            holder.mmTvMemberPriceLabel.setVisibility(View.VISIBLE);
            holder.mmTvGoodsPrice.setText(PriceUtil.formatPrice(goods.getHyj()));
            holder.mmTvPriceLabel.setTextColor(mContext.getResources().getColor(R.color.goods_member_price_color));
            holder.mmTvGoodsPrice.setTextColor(mContext.getResources().getColor(R.color.goods_member_price_color));
        } else {
            holder.mmTvMemberPriceLabel.setVisibility(View.GONE);
            holder.mmTvGoodsPrice.setText(PriceUtil.formatPrice(goods.getLsj()));
            holder.mmTvPriceLabel.setTextColor(mContext.getResources().getColor(com.cytetor.lib.base.R.color.font_black_f5));
            holder.mmTvGoodsPrice.setTextColor(mContext.getResources().getColor(com.cytetor.lib.base.R.color.font_black_f5));
        }
        // The strike-through flag is ORed into the paint and never cleared. Whenever this branch
        // is skipped, though, the view is hidden.
        holder.mmTvGoodsOriginalPrice.setVisibility(View.GONE);
        holder.mmTvGoodsOriginalPriceSymbol.setVisibility(View.GONE);
        if (goods.getShoworiginalprice() == 1) {
            holder.mmTvGoodsOriginalPrice.setVisibility(View.VISIBLE);
            holder.mmTvGoodsOriginalPriceSymbol.setVisibility(View.VISIBLE);
            holder.mmTvGoodsOriginalPrice.setText(PriceUtil.formatPrice(goods.getYlsj()));
            holder.mmTvGoodsOriginalPrice.getPaint().setFlags(holder.mmTvGoodsOriginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        holder.mmTvGoodsUnit.setText(goods.getGgxh());
        holder.mmTvGoodsMark.setVisibility(View.GONE);
        // A null or empty mark hides the mark view.
        if (!TextUtils.isEmpty(goods.getMark())) {
            holder.mmTvGoodsMark.setVisibility(View.VISIBLE);
            holder.mmTvGoodsMark.setText(goods.getMark());
        }

        // Both return controls start hidden, and the branches below decide whether to show them.
        holder.mmTvApplyReturn.setVisibility(View.GONE);
        holder.mmLlApplyReturn.setVisibility(View.GONE);

        holder.mmTvGoodsCount.setVisibility(View.GONE);
        // The count is shown only above 1. "X" is drawn at 10 dp and the rest at 13 dp. At density
        // 3.0 these are 30 px and 39 px, with the second span running from index 1 to the end of
        // the text.
        if (goods.getSpsl() > 1) {
            StringBuilder sb = new StringBuilder();
            sb.append("X").append(PriceUtil.formatPrice(goods.getSpsl()));
            SpannableString ss = new SpannableString(sb);
            float density = mContext.getResources().getDisplayMetrics().density;
            ss.setSpan(new AbsoluteSizeSpan((int)(10 * density)),
                    0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new AbsoluteSizeSpan((int)(13 * density)),
                    1, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.mmTvGoodsCount.setVisibility(View.VISIBLE);
            holder.mmTvGoodsCount.setText(ss);
        }
        // When sfyxth is 1, the state picks the button: 300 or 350 give the after-sale label, and
        // 100 or 200 give the return-or-exchange label. In both cases a non-empty stateinfo is
        // used instead. In any other state both return controls stay hidden.
        if (goods.getSfyxth() == 1) {
            String stateInfo;
            // 状态 300、350 显示售后按钮，100、200 显示退换货按钮
            if (mOrderState == 300
                    || mOrderState == 350) {
                stateInfo = TextUtils.isEmpty(goods.getStateinfo()) ? mContext.getString(R.string.apply_after_sale) : goods.getStateinfo();
                registerReturnEvent(holder, goods, stateInfo);
            }

            else if (mOrderState == 100
                    || mOrderState == 200) {
                    stateInfo = TextUtils.isEmpty(goods.getStateinfo()) ?
                            mContext.getString(R.string.application_return_change) :
                            goods.getStateinfo();

                registerReturnEvent(holder, goods, stateInfo);
            }
        } else if (goods.getSfsqth() == 1 && !TextUtils.isEmpty(goods.getStateinfo())) {
            // When sfsqth is 1 and there is status text, a clickable button shows that text.
            registerReturnEvent(holder, goods,  goods.getStateinfo());
        }
        else if (!TextUtils.isEmpty(goods.getStateinfo())){
            // Only the text shows. The clickable container stays hidden from the reset above, so
            // it shows status text with no tap action.
            holder.mmTvApplyReturn.setVisibility(View.VISIBLE);
            holder.mmTvApplyReturn.setText(goods.getStateinfo());
        } else {
            holder.mmTvApplyReturn.setVisibility(View.GONE);
            holder.mmLlApplyReturn.setVisibility(View.GONE);
        }

    }


    /**
     * Shows the label and container, and attaches a new listener on every bind. The listener
     * captures this goods, so a recycled row reports the item it now displays, not an earlier one.
     */
    private void registerReturnEvent(GoodsViewHolder holder, final GoodsResponse goods, String s) {
        holder.mmTvApplyReturn.setVisibility(View.VISIBLE);
        holder.mmLlApplyReturn.setVisibility(View.VISIBLE);
        holder.mmTvApplyReturn.setText(s);
        holder.mmLlApplyReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onOrderDetailItemClick(goods, OrderDetailItemOnClickAction.APPLICATION_RETURN);
                }
            }
        });
    }


    /**
     * The refund group is hidden before checkIfShowRefundInfo decides, so a recycled header does
     * not keep an earlier refund banner. The phone icon reports CALL_SHOPPING with null goods.
     */
    private void bindHeaderViewHolder(HeaderViewHolder holder, OrderDetailListItemHeader header) {
        holder.mmTvShoppingName.setText(header.getShoppingName());

        holder.mmLltDetailRefundGroup.setVisibility(View.GONE);
        checkIfShowRefundInfo(holder, header.getRefundAmount(), header.getPayMethod(), header.getPayStatus());
        holder.mmIvTelephone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onOrderDetailItemClick(null, OrderDetailItemOnClickAction.CALL_SHOPPING);
                }
            }
        });
    }

    /**
     * State -50 always shows the refunding banner, even for a zero amount. State -100 shows the
     * refunded banner only when payMethod is non-zero, the amount is above 0.00001 and payStatus
     * is 1. Example: -100 with payMethod 2, 15.0 and payStatus 1 shows it, but payStatus 0 leaves
     * it hidden. Every other state leaves the group hidden.
     */
    private void checkIfShowRefundInfo(HeaderViewHolder holder, double refundAmount, int payMethod, int payStatus) {
        // 退款中或已退款时显示退款信息
        switch (mOrderState) {
            case -50:
                showDetailRefundInfo(R.string.order_refunding, holder, refundAmount);
                break;
            case -100:
                if (payMethod != 0 && refundAmount > 0.00001) {
                    if (payStatus == 1) {
                        showDetailRefundInfo(R.string.order_refunded, holder, refundAmount);
                    }
                }
                break;
        }
    }

    /**
     * The formatted amount fills the first format argument of the string resource given by
     * stringId.
     */
    private void showDetailRefundInfo(int stringId, HeaderViewHolder holder, double refundAmount) {
        holder.mmLltDetailRefundGroup.setVisibility(View.VISIBLE);
        holder.mmTvRefundAmount.setText(mContext.getString(stringId, PriceUtil.formatPrice(refundAmount)));
        holder.mmVRefundBottomLine.setVisibility(View.VISIBLE);
    }

    /**
     * Looks up each child view once when the holder is created, so binding does not repeat
     * findViewById.
     */
    private static class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView mmTvShoppingName;
        ImageView mmIvTelephone;
        TextView mmTvRefundAmount;
        View mmVRefundBottomLine; // 下方底线
        View mmLltDetailRefundGroup;
        public HeaderViewHolder(View itemView) {
            super(itemView);
            mmTvShoppingName = (TextView)itemView.findViewById(R.id.tv_item_order_detail_shopping_name);
            mmIvTelephone = (ImageView)itemView.findViewById(R.id.iv_item_order_detail_telephone);
            mmTvRefundAmount = (TextView)itemView.findViewById(R.id.tv_item_order_detail_refund_amount);
            mmVRefundBottomLine = itemView.findViewById(R.id.v_item_order_detail_refund_button_line);
            mmLltDetailRefundGroup = itemView.findViewById(R.id.ll_order_detail_refund);
        }
    }
    /**
     * Like the header holder, it caches child views by id. mmLlApplyReturn is the tappable
     * container, and mmTvApplyReturn is its label.
     */
    private static class GoodsViewHolder extends RecyclerView.ViewHolder {
        ImageView mmIvGoodsImg;
        TextView mmTvGoodsName;
        TextView mmTvMemberPriceLabel;
        TextView mmTvPriceLabel;
        TextView mmTvGoodsPrice;
        TextView mmTvGoodsUnit;

        TextView mmTvGoodsOriginalPrice;

        TextView mmTvGoodsMark;
        View mmTvGoodsOriginalPriceSymbol;
        //申请退货
        TextView mmTvApplyReturn;
        // 查看进度
        TextView mmTvLookSchedule;

        View mmLlApplyReturn;
        TextView mmTvGoodsCount;

        View mmVTopLine;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            mmIvGoodsImg = (ImageView)itemView.findViewById(R.id.iv_item_order_detail_goods_pic);
            mmTvGoodsName = (TextView)itemView.findViewById(R.id.tv_item_order_detail_goods_name);
            mmTvMemberPriceLabel = (TextView)itemView.findViewById(R.id.tv_order_detail_member_price_label);
            mmTvPriceLabel = (TextView) itemView.findViewById(R.id.tv_order_detail_price_label);
            mmTvGoodsPrice = (TextView)itemView.findViewById(R.id.tv_item_order_detail_goods_real_price);
            mmTvGoodsUnit = (TextView)itemView.findViewById(R.id.tv_item_order_detail_goods_unit);
            mmTvGoodsOriginalPrice = (TextView)itemView.findViewById(R.id.tv_item_order_detail_goods_original_price);
            mmTvGoodsMark = (TextView)itemView.findViewById(R.id.tv_order_detail_activity_name);
            mmTvGoodsOriginalPriceSymbol = itemView.findViewById(R.id.tv_item_order_detail_origin_price_symbol);
            mmTvApplyReturn = (TextView)itemView.findViewById(R.id.tv_item_order_detail_apply_return);
            mmTvLookSchedule = (TextView) itemView.findViewById(R.id.tv_item_order_detail_look_schedule);

            mmLlApplyReturn = itemView.findViewById(R.id.ll_item_order_detail_apply_return);

            mmTvGoodsCount = (TextView)itemView.findViewById(R.id.tv_order_detail_goods_count);

            mmVTopLine = itemView.findViewById(R.id.v_item_order_detail_goods_list_line);
        }
    }

    /**
     * Each optional amount has a container view, which is shown or hidden, and a text view inside
     * it that holds the formatted value.
     */
    private static class FooterViewHolder extends RecyclerView.ViewHolder {
        // 运费
        View mmLlPostage;
        TextView mmTvPostage;
        // 满减
        View mmLlFullCut ;
        TextView mmTvFullCut;
        // 优惠券
        View mmLlUseCoupon;
        TextView mmTvUseCoupon;

        View mmLlWallet;
        TextView mmTvWallet;

        //实付款
        TextView mmTvRealPay;

        // 订单编号
        TextView mmTvOrderId;

        // 订单创建时间
        TextView mmTvCreateDate;

        // 订单完成时间
        View mmLlReceivedDate;
        TextView mmTvReceivedDate;

        // 收货人
        TextView mmTvReceiver;

        // 收货人手机
        TextView mmTvReceiverPhone;

        // 收货人地址
        TextView mmTvAddress;

        public FooterViewHolder(View itemView) {
            super(itemView);
            mmLlPostage = itemView.findViewById(R.id.ll_item_order_detail_postage);
            mmTvPostage = (TextView)itemView.findViewById(R.id.tv_item_order_detail_postage);

            mmLlFullCut = itemView.findViewById(R.id.ll_item_order_detail_full_cut);
            mmTvFullCut = (TextView) itemView.findViewById(R.id.tv_item_order_detail_full_cut);

            mmLlUseCoupon = itemView.findViewById(R.id.ll_item_order_detail_use_coupon);
            mmTvUseCoupon = (TextView) itemView.findViewById(R.id.tv_item_order_detail_use_coupon);

            mmLlWallet = itemView.findViewById(R.id.ll_item_order_detail_wallet);
            mmTvWallet = (TextView) itemView.findViewById(R.id.tv_item_order_detail_wallet);

            mmTvRealPay = (TextView)itemView.findViewById(R.id.tv_item_order_detail_real_pay);

            mmTvOrderId = (TextView)itemView.findViewById(R.id.tv_item_order_detail_order_id);

            mmTvCreateDate = (TextView)itemView.findViewById(R.id.tv_item_order_detail_create_date);

            mmLlReceivedDate = itemView.findViewById(R.id.ll_item_order_detail_received_date);
            mmTvReceivedDate = (TextView) itemView.findViewById(R.id.tv_item_order_detail_received_date);

            mmTvReceiver = (TextView)itemView.findViewById(R.id.tv_item_order_detail_receiver);

            mmTvReceiverPhone = (TextView)itemView.findViewById(R.id.tv_item_order_detail_receiver_phone);

            mmTvAddress = (TextView) itemView.findViewById(R.id.tv_item_order_detail_address);
        }
    }

    /**
     * Replaces any earlier listener. Passing null turns every tap into a no-op.
     */
    public void setOrderDetailItemOnClickListener(OrderDetailItemOnClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position).getItemType();
    }

    /**
     * Returns the index of the first goods item, or 0 when there is none. It is called only while
     * binding a goods row, so at least one goods item exists when it runs.
     */
    private int getItemGoodsStartPosition() {
        int size = mItems.size();
        for (int i = 0; i < size; i++) {
            OrderDetailListItem item = mItems.get(i);
            if (item.getItemType() == OrderDetailListItem.TYPE_ORDER_DETAIL_GOODS) {
                return i;
            }
        }
        return 0;
    }

    /**
     * In the shown calls, goods is non-null only for APPLICATION_RETURN. The phone and address
     * actions pass null.
     */
    public interface OrderDetailItemOnClickListener {
        void onOrderDetailItemClick(GoodsResponse goods, OrderDetailItemOnClickAction action);
    }

    /**
     * APPLICATION_RETURN comes from a goods row's return container, CALL_SHOPPING from the header
     * phone icon, and UPDATE_ADDRESS from the clickable tail of the footer address.
     */
    public enum OrderDetailItemOnClickAction {
        APPLICATION_RETURN, CALL_SHOPPING,
        UPDATE_ADDRESS
    }

}
