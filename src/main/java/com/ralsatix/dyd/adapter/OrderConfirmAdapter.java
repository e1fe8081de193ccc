/*
 * Builds the order-confirmation screen as one RecyclerView of typed sections: receive address,
 * spot goods, pre-sale goods, pay type, discounts, buyer message and pay breakdown, separated by
 * divider rows. The constructor calls initViewType once, which copies a fixed section order and
 * drops each goods section whose key (1 or 2) is absent from the VO's goods map; getItemViewType
 * then reads that list by position. onCreateViewHolder builds a holder per type, and
 * onBindViewHolder fills it from the shared OrderConfirmVO. Taps are forwarded to the
 * ItemViewOnClickListener given by the caller, and the message holder writes typed text straight
 * back into the VO.
 */
package com.ralsatix.dyd.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytetor.personal.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ralsatix.dyd.applicationclass.ReceiveAddress;
import com.ralsatix.dyd.applicationclass.ShopGoods;
import com.ralsatix.dyd.applicationclass.ShopModel;
import com.ralsatix.dyd.applicationclass.entity.DeliveryTimeParamEntity;
import com.ralsatix.dyd.applicationclass.entity.OrderConfirmVO;
import com.ralsatix.dyd.config.Configuration;
import com.ralsatix.dyd.net.response.PayMethod;
import com.ralsatix.dyd.util.PriceUtil;
import com.ralsatix.dyd.views.OrderConfirmAddressView;
import com.ralsatix.dyd.views.horizontallistview.HorizontalListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderConfirmAdapter extends RecyclerView.Adapter {
    /**
     * Row order of the list, one view type per adapter position; stays null when the VO is null,
     * which makes getItemCount return 0.
     */
    private List<Integer> mViewTypeList;

    /**
     * View type ids, also used as the values stored in mViewTypeList; DIVIDER rows carry no data.
     */
    private static final int DIVIDER = 0;
    private static final int REC_ADDRESS = 1;
    private static final int SPOT_GOODS = 2;
    private static final int PRE_SALE_GOODS = 3;
    private static final int PAY_TYPE = 4;
    public static final int DISCOUNT = 5;
    private static final int MESSAGE = 6;
    private static final int PAY_DETAIL = 7;
    /**
     * Template order copied by initViewType; DIVIDER appears five times, every other type once.
     * With both goods keys present all 12 rows stay; with only key 1, PRE_SALE_GOODS is removed
     * and 11 rows remain.
     */
    private static final int[] mViewTypeArr = {REC_ADDRESS, DIVIDER, SPOT_GOODS, PRE_SALE_GOODS, PAY_TYPE, DIVIDER, DISCOUNT, DIVIDER, MESSAGE, DIVIDER, PAY_DETAIL, DIVIDER};

    private Context mContext;
    private OrderConfirmVO mOrderConfirmVO;
    private ItemViewOnClickListener mItemViewOnClickListener;
    /**
     * Read only by PayTypeViewHolder.createItemView to decide whether the cash-on-delivery item
     * shows its coupon warning.
     */
    private ShopModel mShopModel;

    /**
     * The row list is built once here; later changes to the VO's goods map do not add or remove
     * rows.
     */
    public OrderConfirmAdapter(Context context, OrderConfirmVO orderConfirmVO) {
        mContext = context;
        mOrderConfirmVO = orderConfirmVO;
        initViewType();
    }

    /**
     * Returns the adapter's own list, so any change to it alters the item count and types; the
     * RecyclerView still has to be notified separately.
     */
    public List<Integer> getViewTypeList() {
        return mViewTypeList;
    }

    /**
     * Starts from the full template and removes goods sections; with a null VO nothing is built
     * and the adapter shows no rows.
     */
    private void initViewType() {
        if (mOrderConfirmVO != null) {
            mViewTypeList = new ArrayList<Integer>();
            for (int i = 0; i < mViewTypeArr.length; i++) {
                mViewTypeList.add(mViewTypeArr[i]);
            }
            // Key 1 stands for spot goods and key 2 for pre-sale goods, matching the order types
            // passed to ShopGoodsViewHolder.setData at bind time.
            SparseArray goodsMap = mOrderConfirmVO.getGoodsMap();
            if (goodsMap == null) {
                // Boxing the constant makes this call List.remove(Object), which drops the first
                // entry equal to the type; remove(int) would instead drop the row at index 2 or 3.
                mViewTypeList.remove(new Integer(SPOT_GOODS));
                mViewTypeList.remove(new Integer(PRE_SALE_GOODS));
            } else {
                if (!containsKey(goodsMap, 1)) {
                    mViewTypeList.remove(new Integer(SPOT_GOODS));
                }
                if (!containsKey(goodsMap, 2)) {
                    mViewTypeList.remove(new Integer(PRE_SALE_GOODS));
                }
            }
        }
    }

    public void setShopModel(ShopModel shopModel) {
        this.mShopModel = shopModel;
    }


    /**
     * Scans the SparseArray keys one by one, unboxing key for each comparison. With a null key it
     * only reports whether the map itself is non-null; with a non-null key the map must be
     * non-null, since map.size() is called on it.
     */
    public boolean containsKey(SparseArray map, Integer key) {
        if (key != null) {
            for (int i = 0; i < map.size(); i++) {
                if (map.keyAt(i) == key) {
                    return true;
                }
            }
            return false;
        } else {
            return map != null ? true : false;
        }
    }

    /**
     * The listener is read at click time, not at bind time, so it can be set or replaced after
     * holders exist.
     */
    public void setItemViewOnClickListener(ItemViewOnClickListener l) {
        mItemViewOnClickListener = l;
    }

    /**
     * Callbacks the host screen implements. payTypeViewOnClick receives -1 when the whole pay-type
     * block is tapped and the tapped item's method key otherwise; walletViewOnClick receives
     * either the wallet row or the checkbox.
     */
    public interface ItemViewOnClickListener {
        /**
         * 地址按钮点击事件
         */
        void recAddressViewOnClick(View view);

        /**
         * 支付方式按钮点击事件
         */
        void payTypeViewOnClick(View view, int payType);

        /**
         * 优惠券按钮点击事件
         */
        void couponViewOnClick(View view);

        /**
         * 钱包按钮点击事件
         */
        void walletViewOnClick(View view);

        /**
         * 送达时间按钮点击事件
         */
        void spotGoodsViewOnClick(View view, int orderType);

        /**
         * 在线客服
         */
        void openOnlineCustomerService();

    }

    @Override
    public int getItemViewType(int position) {
        // Safe only while getItemCount is non-zero, because mViewTypeList is null when the VO was
        // null.
        return mViewTypeList.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Spot and pre-sale goods share one layout and holder class; which section a holder shows
        // is decided later in onBindViewHolder from the position's view type.
        RecyclerView.ViewHolder viewHolder = null;
        View itemView = null;
        switch (viewType) {
            case REC_ADDRESS:
                // The address view is constructed in code rather than inflated, and
                // RecAddressViewHolder casts its itemView back to this class.
                viewHolder = new RecAddressViewHolder(new OrderConfirmAddressView(mContext));
                break;
            case SPOT_GOODS:
                itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_order_confrim_goods, parent, false);
                viewHolder = new ShopGoodsViewHolder(itemView);
                break;
            case PRE_SALE_GOODS:
                itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_order_confrim_goods, parent, false);
                viewHolder = new ShopGoodsViewHolder(itemView);
                break;
            case PAY_TYPE:
                itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_order_confrim_pay_type, parent, false);
                viewHolder = new PayTypeViewHolder(itemView);
                break;
            case DISCOUNT:
                itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_order_confrim_discount, parent, false);
                viewHolder = new DiscountViewHolder(itemView);
                break;
            case MESSAGE:
                itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_order_confrim_message, parent, false);
                viewHolder = new MessageViewHolder(itemView);
                break;
            case PAY_DETAIL:
                itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_order_confrim_pay_detail, parent, false);
                viewHolder = new PayDetailViewHolder(itemView);
                break;
            case DIVIDER:
                itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_order_confrim_diviver, parent, false);
                // Divider holders need no binding; onBindViewHolder matches none of its instanceof
                // branches for them.
                viewHolder = new RecyclerView.ViewHolder(itemView) {
                };
                break;
            default:
                // An unknown type still gets an empty holder, so this method never returns null.
                viewHolder = new RecyclerView.ViewHolder(new View(mContext)) {
                };
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Without a VO there is nothing to bind, so every holder keeps whatever it showed before.
        if (holder == null||mOrderConfirmVO == null) {
            return;
        }
        if (holder instanceof RecAddressViewHolder) {
            ((RecAddressViewHolder) holder).setData(mOrderConfirmVO.isNewUser(), mOrderConfirmVO.getAddress());
        } else if (holder instanceof ShopGoodsViewHolder) {
            // The holder class alone cannot tell the two goods sections apart, so the position's
            // view type chooses: SPOT_GOODS binds order type 1, any other goods type binds 2.
            int viewType = getItemViewType(position);
            switch (viewType) {
                case SPOT_GOODS:
                    ((ShopGoodsViewHolder) holder).setData(1,
                            mOrderConfirmVO.getDeliveryTimeMap(),
                            (List) mOrderConfirmVO.getViewGoodsMap().get(1),
                            mOrderConfirmVO.getOrderDesc());
                    break;
                default:
                    ((ShopGoodsViewHolder) holder).setData(2,
                            mOrderConfirmVO.getDeliveryTimeMap(),
                            (List) mOrderConfirmVO.getViewGoodsMap().get(2),
                            mOrderConfirmVO.getOrderDesc());

            }
        } else if (holder instanceof PayTypeViewHolder) {
            ((PayTypeViewHolder) holder).setData(mOrderConfirmVO.isNewUser(),
                    mOrderConfirmVO.getDefaultPayMethod(), mOrderConfirmVO.getPayMethods());
        } else if (holder instanceof DiscountViewHolder) {
            ((DiscountViewHolder) holder).setData(mOrderConfirmVO);
        } else if (holder instanceof MessageViewHolder) {
            ((MessageViewHolder) holder).setData();
        } else if (holder instanceof PayDetailViewHolder) {
            ((PayDetailViewHolder) holder).setData(mOrderConfirmVO.getGoodsTotalAmount(),
                    mOrderConfirmVO.getPostage(), mOrderConfirmVO.getShopReduceAmount(),
                    mOrderConfirmVO.getCouponAmount(),
                    mOrderConfirmVO.getUseWalletAmount(), mOrderConfirmVO.getMemberReduce());
        }
    }

    @Override
    public int getItemCount() {
        // Null-safe count; it is zero when the constructor got a null VO.
        return mViewTypeList == null ? 0 : mViewTypeList.size();
    }

    /**
     * Wraps the address view, which must be an OrderConfirmAddressView; a tap anywhere on it is
     * forwarded as recAddressViewOnClick.
     */
    public class RecAddressViewHolder extends RecyclerView.ViewHolder {

        private OrderConfirmAddressView mItemView;

        public RecAddressViewHolder(View itemView) {
            super(itemView);
            mItemView = (OrderConfirmAddressView) itemView;
            mItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemViewOnClickListener != null) {
                        mItemViewOnClickListener.recAddressViewOnClick(v);
                    }
                }
            });
        }

        /**
         * Delegates validation to the view, picking the NEW_USER or OLD_USER input rules from the
         * flag.
         */
        public boolean checkAddress(boolean isNewUser) {
            if (isNewUser) {
                return mItemView.checkAddressInput(OrderConfirmAddressView.EUserRecAddrType.NEW_USER);
            } else {
                return mItemView.checkAddressInput(OrderConfirmAddressView.EUserRecAddrType.OLD_USER);
            }
        }

        public ReceiveAddress getReceiveAddress() {
            return mItemView.getReceiveAddress();
        }

        /**
         * Sets the user kind before the address, so the view already knows which input mode
         * applies when the address arrives.
         */
        public void setData(boolean isNewUser, ReceiveAddress address) {
            OrderConfirmAddressView.EUserRecAddrType userRecAddrType;
            if (isNewUser) {
                userRecAddrType = OrderConfirmAddressView.EUserRecAddrType.NEW_USER;
            } else {
                userRecAddrType = OrderConfirmAddressView.EUserRecAddrType.OLD_USER;
            }
            mItemView.setUserRcAddrType(userRecAddrType);
            mItemView.setReceiveAddress(address);
        }
    }

    /**
     * Shows the chosen pay method. mDefaultPayMethod starts at PAY_TYPE_WEIXIN and is overwritten
     * by setData and by taps on method items.
     */
    class PayTypeViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mLlPayTypeLayout;
        private TextView mTvOldUserPayText;
        private ImageView mIvOldUserPay;

        private View mItemView;
        private int mDefaultPayMethod = Configuration.PAY_TYPE_WEIXIN;

        private LinearLayout mLlPayTypeContainer;

        /**
         * Single-choice handler for method items: marks the tapped item's check icon, clears the
         * icon in every other ViewGroup child of the container, stores the item's Integer tag as
         * the current method and reports it. Views without a check icon are ignored.
         */
        private View.OnClickListener mListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView iv = (ImageView) v.findViewById(R.id.iv_pay_method_checked);
                if (iv != null) {
                    mDefaultPayMethod = (Integer) v.getTag();
                    iv.setSelected(true);
                    for (int i = 0; i < mLlPayTypeContainer.getChildCount(); i++) {
                        View itemView = mLlPayTypeContainer.getChildAt(i);
                        if (itemView != null && itemView != v) {
                            // Plain View children, such as the 1-pixel lines from createDivider,
                            // hold no check icon, so only ViewGroup children are searched.
                            if (itemView instanceof ViewGroup) {
                                itemView.findViewById(R.id.iv_pay_method_checked).setSelected(false);
                            }
                        }
                    }
                    if (mItemViewOnClickListener != null) {
                        mItemViewOnClickListener.payTypeViewOnClick(v, mDefaultPayMethod);
                    }
                }
            }
        };

        public PayTypeViewHolder(View itemView) {
            super(itemView);
            mItemView = itemView;
            initViews();
            initListener();
        }

        private void initViews() {
            mLlPayTypeLayout = (LinearLayout) mItemView.findViewById(R.id.ll_order_confirm_pay_type);
            mLlPayTypeContainer = (LinearLayout) mItemView.findViewById(R.id.ll_pay_type_container);
            mTvOldUserPayText = (TextView) mItemView.findViewById(R.id.tv_order_confirm_old_user_pay_method);
            mIvOldUserPay = (ImageView) mItemView.findViewById(R.id.iv_order_confirm_old_user_pay_method);
        }

        /**
         * Tapping the block as a whole reports -1 instead of a method key, letting the host tell
         * it apart from choosing one method.
         */
        private void initListener() {
            mLlPayTypeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemViewOnClickListener != null) {
                        mItemViewOnClickListener.payTypeViewOnClick(v, -1);
                    }
                }
            });
        }

        /**
         * Inflates one method row: its check icon starts selected when the key equals
         * mDefaultPayMethod, and the tag stores the key that mListener later reads back.
         */
        private View createItemView(PayMethod payMethod) {
            View view = View.inflate(mContext, R.layout.layout_order_confrim_pay_type_item, null);
            TextView tvMethod = (TextView) view.findViewById(R.id.tv_pay_method);
            TextView tvMethodTip = (TextView) view.findViewById(R.id.tv_pay_method_tip);
            if (mDefaultPayMethod == payMethod.getZffskey()) {
                view.findViewById(R.id.iv_pay_method_checked).setSelected(true);
            }
            // For cash on delivery the cash-coupon warning shows only when a ShopModel is set and
            // reports that new users may not use coupons; every other case hides and clears the
            // tip.
            if ((payMethod != null) && payMethod.getZffskey() == Configuration.PAY_TYPE_COD) {
                if (mShopModel != null && !mShopModel.isNewUserUseCoupon()) {
                    tvMethodTip.setVisibility(View.VISIBLE);
                    tvMethodTip.setText("不可使用现金券");
                } else {
                    tvMethodTip.setVisibility(View.GONE);
                    tvMethodTip.setText("");
                }
            } else {
                tvMethodTip.setVisibility(View.GONE);
                tvMethodTip.setText("");
            }

            tvMethod.setText(getPayMethodText(payMethod.getZffskey()));
            view.setOnClickListener(mListener);
            view.setTag(payMethod.getZffskey());
            return view;
        }

        /**
         * A null list is replaced by a single PAY_TYPE_WEIXIN entry. The given default becomes the
         * current method, and its label is shown in the text row with the icon beside it.
         */
        public void setData(boolean isNewUser, int defaultPayMethod, List<PayMethod> payMethodList) {
            if (payMethodList == null) {
                payMethodList = new ArrayList<>();
                PayMethod payMethod = new PayMethod();
                payMethod.setZffskey(Configuration.PAY_TYPE_WEIXIN);
                payMethodList.add(payMethod);
            }
            mDefaultPayMethod = defaultPayMethod;
            mTvOldUserPayText.setVisibility(View.VISIBLE);
            mIvOldUserPay.setVisibility(View.VISIBLE);
            mTvOldUserPayText.setText(getPayMethodText(defaultPayMethod));
        }

        private View createDivider() {
            View view = new View(mContext);
            // Full width and 1 pixel high, in a light grey.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            view.setLayoutParams(params);
            view.setBackgroundColor(Color.parseColor("#F3F3F3"));
            return view;
        }

        /**
         * Maps a method key to a string resource id; any key not listed falls back to the WeChat
         * label, as does PAY_TYPE_WEIXIN itself.
         */
        private int getPayMethodText(int payType) {
            int resId = R.string.ocp_pay_type_weixin;
            switch (payType) {
                case Configuration.PAY_TYPE_COD:
                    resId = R.string.ocp_pay_type_cod;
                    break;
                case Configuration.PAY_TYPE_ALIPAY:
                    resId = R.string.ocp_pay_type_alipay;
                    break;
                case Configuration.PAY_TYPE_WEIXIN:
                    resId = R.string.ocp_pay_type_weixin;
                    break;
                case Configuration.PAY_TYPE_CMB:
                    resId = R.string.ocp_pay_type_cmb;
                    break;
            }
            return resId;
        }
    }

    /**
     * One holder class for both goods sections. mOrderType is set at bind and read when the
     * delivery-time views are tapped, so the callback reports the section this holder was last
     * bound to.
     */
    class ShopGoodsViewHolder extends RecyclerView.ViewHolder {
        private HorizontalListView mListView;
        private TextView mTvOrderType;
        private TextView mTvDeliveryTips;
        private TextView mTvDeliveryTime;
        private int mOrderType;
        private View.OnClickListener mSelectTimeListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mItemViewOnClickListener != null) {
                    mItemViewOnClickListener.spotGoodsViewOnClick(view, mOrderType);
                }
            }
        };

        public ShopGoodsViewHolder(View itemView) {
            super(itemView);
            mListView = (HorizontalListView) itemView.findViewById(R.id.listview);
            mTvOrderType = (TextView) itemView.findViewById(R.id.tv_order_confirm_order_type);
            mTvDeliveryTips = (TextView) itemView.findViewById(R.id.tv_delivery_tips);
            mTvDeliveryTime = (TextView) itemView.findViewById(R.id.tv_select_menu);
            // The arrow icon and the time text share one listener, so either opens the
            // delivery-time choice.
            itemView.findViewById(R.id.iv_select_menu_arrow).setOnClickListener(mSelectTimeListener);
            mTvDeliveryTime.setOnClickListener(mSelectTimeListener);
        }

        /**
         * orderType 1 shows the spot-goods title and 2 the pre-sale title; any other value blanks
         * the title.
         */
        public void setData(int orderType, Map<String, DeliveryTimeParamEntity> deliveryTimeMap,
                            List<ShopGoods> goodsList, String orderDesc) {
            this.mOrderType = orderType;
            switch (orderType) {
                case 1:
                    mTvOrderType.setText("现货商品");
                    break;
                case 2:
                    mTvOrderType.setText("预售商品");
                    break;
                default:
                    mTvOrderType.setText("");
            }
            // Delivery times are keyed by the order type as a string, so type 2 looks up "2". The
            // map must be non-null; a missing entry shows the unknown-time text.
            if (deliveryTimeMap.get(orderType + "") == null) {
                mTvDeliveryTime.setText("未知");
            } else {
                mTvDeliveryTime.setText(deliveryTimeMap.get(orderType + "")
                        .getViewTime());
            }
            // A new GoodsAdapter is created on every bind, so the thumbnails always come from the
            // list passed here.
            mListView.setAdapter(new GoodsAdapter(mContext, goodsList));
            // The tip text and its customer-service click handler are set only when orderDesc is
            // non-empty.
            if (!TextUtils.isEmpty(orderDesc)) {
                mTvDeliveryTips.setText(orderDesc);
                mTvDeliveryTips.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mItemViewOnClickListener != null) {
                            mItemViewOnClickListener.openOnlineCustomerService();
                        }
                    }
                });
            }
        }
    }

    /**
     * Feeds the horizontal thumbnail strip: one row per ShopGoods, showing the image loaded from
     * its getSptp value parsed as a Uri.
     */
    public class GoodsAdapter extends BaseAdapter {

        private Context mContext;
        private List<ShopGoods> mGoodes;

        public GoodsAdapter(Context context, List<ShopGoods> goodes) {
            this.mContext = context;
            this.mGoodes = goodes;
        }


        @Override
        public int getCount() {
            // A null or empty list gives 0 rows, so getItem and getView are not reached for a null
            // list.
            return (mGoodes != null && !mGoodes.isEmpty()) ? mGoodes.size() : 0;
        }

        @Override
        public ShopGoods getItem(int i) {
            return mGoodes.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            // Each call inflates a new row view and does not use convertView.
            View item = View.inflate(mContext, R.layout.layout_order_confirm_goods_item, null);
            SimpleDraweeView ivImg = (SimpleDraweeView) item.findViewById(R.id.iv_order_goods);
            ivImg.setImageURI(Uri.parse(mGoodes.get(position).getSptp()));
            return item;

        }
    }

    /**
     * Coupon row and wallet row with a checkbox; all three forward taps to the host, and the
     * checkbox is public so callers can reach it directly.
     */
    public class DiscountViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mCouponLayout;
        private LinearLayout mWalletLayout;
        private View mDivider;
        private TextView mTvCoupon;
        private TextView mTvWallet;
        public CheckBox mCheckBox;

        private View mItemView;

        public DiscountViewHolder(View itemView) {
            super(itemView);
            mItemView = itemView;

            initViews();
            initListener();
        }

        private void initViews() {
            mCouponLayout = (LinearLayout) mItemView.findViewById(R.id.ll_order_confirm_coupon);
            mWalletLayout = (LinearLayout) mItemView.findViewById(R.id.ll_order_confirm_wallet);
            mDivider = mItemView.findViewById(R.id.ll_order_confirm_coupon_divider);
            mTvCoupon = (TextView) mItemView.findViewById(R.id.tv_order_confirm_coupon);
            mTvWallet = (TextView) mItemView.findViewById(R.id.tv_order_confirm_wallet);
            mCheckBox = (CheckBox) mItemView.findViewById(R.id.chb_order_confirm_wallet);
        }

        private void initListener() {
            mCouponLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemViewOnClickListener != null) {
                        mItemViewOnClickListener.couponViewOnClick(v);
                    }
                }
            });

            mWalletLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemViewOnClickListener != null) {
                        mItemViewOnClickListener.walletViewOnClick(v);
                    }
                }
            });
            // Passes the checkbox rather than the wallet row, so the host gets the view whose
            // checked state the tap just changed.
            mCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemViewOnClickListener != null) {
                        mItemViewOnClickListener.walletViewOnClick(mCheckBox);
                    }
                }
            });
        }

        /**
         * Reads every value up front from the VO; coupon and wallet parts are set independently of
         * each other.
         */
        public void setData(OrderConfirmVO orderConfirmVO) {
            boolean isShowCoupon = orderConfirmVO.isShowCoupon();
            double couponAmount = orderConfirmVO.getCouponAmount();
            boolean isAllowUserWallet = orderConfirmVO.isAllowUseWallet();
            double walletTotalAmount = orderConfirmVO.getWalletTotalAmount();
            double walletAmount = orderConfirmVO.getUseWalletAmount();
            double walletPayAmount = orderConfirmVO.getWalletPayAmount();
            //优惠卷
            if (isShowCoupon) {
                mCouponLayout.setVisibility(View.VISIBLE);
                mDivider.setVisibility(View.VISIBLE);
                // State 1 shows the coupon amount after the full-cut label in yellow; state 2
                // shows the VO's hint message in black; any other state blanks the text.
                switch (orderConfirmVO.getCouponHintState()) {
                    case 1:
                        mTvCoupon.setText(mContext.getString(R.string.odp_price_label_full_cut) + " " + PriceUtil.formatPrice(couponAmount));
                        mTvCoupon.setTextColor(mContext.getResources().getColor(com.cytetor.lib.base.R.color.com_font_yellow_tc_ac3));
                        break;
                    case 2:
                        mTvCoupon.setText(orderConfirmVO.getCouponHintMsg());
                        mTvCoupon.setTextColor(mContext.getResources().getColor(com.cytetor.lib.base.R.color.font_black_f7));
                        break;
                    default:
                        mTvCoupon.setText("");
                }
            } else {
                mCouponLayout.setVisibility(View.GONE);
                mDivider.setVisibility(View.GONE);
                mTvCoupon.setText("");
            }

            //钱包
            mWalletLayout.setClickable(isAllowUserWallet);
            // The wallet row is clickable and the checkbox enabled only when the VO allows wallet
            // use.
            mCheckBox.setEnabled(isAllowUserWallet);
            // Not allowed, or a total balance of 0 or less, shows the unavailable text. Otherwise,
            // with nothing applied yet it shows walletPayAmount followed by the available text;
            // once some amount is applied it shows that amount after the full-cut label.
            if (isAllowUserWallet) {
                if (walletTotalAmount <= 0) {
                    mTvWallet.setText("不可用");
                } else {
                    if (walletAmount <= 0) {
                        mTvWallet.setText(mContext.getString(R.string.odp_price_label) + " " + PriceUtil.formatPrice(walletPayAmount) + "可用");
                    } else {
                        mTvWallet.setText(mContext.getString(R.string.odp_price_label_full_cut) + " " + PriceUtil.formatPrice(walletAmount));
                    }
                }
            } else {
                mTvWallet.setText("不可用");
            }

            // Checked whenever a positive wallet amount is applied, even when wallet use is not
            // allowed.
            mCheckBox.setChecked(walletAmount > 0);

        }
    }

    /**
     * Holds the buyer message field. setData does nothing, so a rebind does not reload text from
     * the VO; the watcher below is the only link between them.
     */
    class MessageViewHolder extends RecyclerView.ViewHolder {
        private EditText mEdtMessage;

        public MessageViewHolder(View itemView) {
            super(itemView);
            mEdtMessage = (EditText) itemView.findViewById(R.id.edt_order_confirm_message);
            mEdtMessage.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Copies the whole text into the VO after every edit, so the VO always holds
                    // the latest message without an explicit save step.
                    mOrderConfirmVO.setMessage(s.toString());
                }
            });
        }

        public void setData() {
        }
    }

    /**
     * Pay breakdown: the total row is always shown, and each discount or postage row is shown only
     * for an amount above zero.
     */
    class PayDetailViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvPayAmount;
        private TextView mTvPostage;
        private TextView mTvShopReduce;
        private TextView mTvCouponReduce;
        private TextView mTvWalletReduce;
        private TextView mTvMemberReduce;

        private LinearLayout mPostAgeLayout;
        private LinearLayout mShopReduceLayout;
        private LinearLayout mCouponReduceLayout;
        private LinearLayout mWalletReduceLayout;
        private LinearLayout mMemberReduceLayout;

        private View mItemView;

        public PayDetailViewHolder(View itemView) {
            super(itemView);
            mItemView = itemView;
            initViews();
        }

        private void initViews() {
            mTvPayAmount = (TextView) mItemView.findViewById(R.id.tv_order_confirm_pay_amount);
            mTvPostage = (TextView) mItemView.findViewById(R.id.tv_order_confirm_postage);
            mTvShopReduce = (TextView) mItemView.findViewById(R.id.tv_order_confirm_shop_reduce_amount);
            mTvCouponReduce = (TextView) mItemView.findViewById(R.id.tv_order_confirm_coupon_reduce_amount);
            mTvWalletReduce = (TextView) mItemView.findViewById(R.id.tv_order_confirm_wallet_reduce_amount);
            mTvMemberReduce = (TextView) mItemView.findViewById(R.id.tv_order_confirm_member_reduce_amount);

            mPostAgeLayout = (LinearLayout) mItemView.findViewById(R.id.ll_order_confirm_postage_layout);
            mShopReduceLayout = (LinearLayout) mItemView.findViewById(R.id.ll_order_confirm_shop_reduce_layout);
            mCouponReduceLayout = (LinearLayout) mItemView.findViewById(R.id.ll_order_confirm_coupon_reduce_layout);
            mWalletReduceLayout = (LinearLayout) mItemView.findViewById(R.id.ll_order_confirm_wallet_reduce_layout);
            mMemberReduceLayout = (LinearLayout) mItemView.findViewById(R.id.ll_order_confirm_member_reduce_layout);
        }

        /**
         * Values of zero or below are treated as zero. For example, postage 0 hides its row, while
         * shop reduction 5.0 shows the full-cut label followed by the formatted 5.0 and makes its
         * row visible.
         */
        public void setData(double payAmount, double postage, double shopReduceAmount, double couponReducAmount, double walletReduceAmount, double memberReduceAmount) {

            // The total uses the plain price label when positive; at zero or below it shows the
            // full-cut label with a formatted 0.0.
            if (payAmount <= 0) {
                mTvPayAmount.setText(mContext.getString(R.string.odp_price_label_full_cut) + " " + PriceUtil.formatPrice(0.0));
            } else {
                mTvPayAmount.setText(mContext.getString(R.string.odp_price_label) + " " + PriceUtil.formatPrice(payAmount));
            }

            if (postage <= 0) {
                mTvPostage.setText(mContext.getString(R.string.odp_price_label_full_cut) + " " + PriceUtil.formatPrice(0.0));
                mPostAgeLayout.setVisibility(View.GONE);
            } else {
                mTvPostage.setText(mContext.getString(R.string.odp_price_label) + " " + PriceUtil.formatPrice(postage));
                mPostAgeLayout.setVisibility(View.VISIBLE);
            }

            if (shopReduceAmount <= 0) {
                mTvShopReduce.setText(mContext.getString(R.string.odp_price_label_full_cut) + " " + PriceUtil.formatPrice(0.0));
                mShopReduceLayout.setVisibility(View.GONE);
            } else {
                mTvShopReduce.setText(mContext.getString(R.string.odp_price_label_full_cut) + " " + PriceUtil.formatPrice(shopReduceAmount));
                mShopReduceLayout.setVisibility(View.VISIBLE);
            }

            if (couponReducAmount <= 0) {
                mTvCouponReduce.setText(mContext.getString(R.string.odp_price_label_full_cut) + " " + PriceUtil.formatPrice(0.0));
                mCouponReduceLayout.setVisibility(View.GONE);
            } else {
                mTvCouponReduce.setText(mContext.getString(R.string.odp_price_label_full_cut) + " " + PriceUtil.formatPrice(couponReducAmount));
                mCouponReduceLayout.setVisibility(View.VISIBLE);
            }

            if (walletReduceAmount <= 0) {
                mTvWalletReduce.setText(mContext.getString(R.string.odp_price_label_full_cut) + " " + PriceUtil.formatPrice(0.0));
                mWalletReduceLayout.setVisibility(View.GONE);
            } else {
                mTvWalletReduce.setText(mContext.getString(R.string.odp_price_label_full_cut) + " " + PriceUtil.formatPrice(walletReduceAmount));
                mWalletReduceLayout.setVisibility(View.VISIBLE);
            }

            // Unlike the other rows, a zero member reduction only hides the row and leaves its
            // earlier text in place.
            if (memberReduceAmount <= 0) {
                mMemberReduceLayout.setVisibility(View.GONE);
            } else {
                mTvMemberReduce.setText(mContext.getString(R.string.odp_price_label_full_cut) + " " + PriceUtil.formatPrice(memberReduceAmount));
                mMemberReduceLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
