/*
 * Binds a list of orders to list rows and reports taps on them through an OnOrderStateAction
 * callback. Each row shows the shop name, the order date, the item count, up to three goods, the
 * paid amount, the pay method and a button whose text depends on the order status. getView
 * inflates or recycles a row, resets the parts that depend on state, and builds goods sub-rows
 * through loadOrderGoodItemView and initOrderGoodItem. When an order has more than three goods,
 * loadOrderGoodItemFooter adds a "show more" footer. getView reads serverTime while binding, but
 * the handlers read the callback only at click time, so setServerTime must come before binding
 * while setOrderStateAction may come any time before a tap.
 */
package com.ralsatix.dyd.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytetor.personal.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralsatix.dyd.applicationclass.OrderInfo;
import com.ralsatix.dyd.applicationclass.OrderInfoOrderId;
import com.ralsatix.dyd.config.Configuration;
import com.ralsatix.dyd.util.DateUtil;
import com.ralsatix.dyd.util.PriceUtil;
import com.ralsatix.dyd.util.PublicUtil;
import com.ralsatix.dyd.util.XXLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a reference to the caller's list rather than a copy, so changes to that list appear after
 * notifyDataSetChanged.
 */
public class OrderListAdapter  extends BaseAdapter{
	/**
	 *  成功支付
	 */
	private static final int SUCCEED_PAYMENT = 1;
	private static final String TAG = OrderListAdapter.class.getSimpleName();
	private List<OrderInfo> mOrderInfoList;
	private Context mContext;
	/* 订单状态回掉  */
	private OnOrderStateAction mOrderStateAction;
	/* 订单状态 */
	private com.ralsatix.dyd.adapter.OrderListAdapter.OnOrderStateAction.OrderAction act;
	/* 服务器时间 */
	private long serverTime;
	/* 商品图片 */
	private final DisplayImageOptions options;
	
	public OrderListAdapter(Context content,List<OrderInfo> orderInfoList) {
		mContext = content;
		mOrderInfoList = orderInfoList;
		// Shared by all goods images: the placeholder drawable shows while loading and for an
		// empty URI, and resetting before load keeps a recycled ImageView from briefly showing
		// another product's picture.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_shop_hot_goods)
				.showImageForEmptyUri(R.drawable.default_shop_hot_goods)
				.resetViewBeforeLoading(true).cacheInMemory(true)
				.cacheOnDisk(true).build();
	}

	@Override
	public int getCount() {
		return mOrderInfoList.size();
	}

	@Override
	public OrderInfo getItem(int position) {
		return mOrderInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so it is not stable when the list content changes.
		return position;
	}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The ViewHolder is created only for a freshly inflated row; recycled rows reuse the one
        // stored in their tag.
        if (convertView == null) {

			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_list_image, parent, false);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.mmTvOrderDate = (TextView) convertView.findViewById(R.id.tv_item_order_orderdate);
			viewHolder.mmTvItemCount = (TextView) convertView.findViewById(R.id.tv_item_order_itemcount);
            viewHolder.mmTvPresellOrder = (TextView) convertView.findViewById(R.id.tv_presell_order_flag);
			viewHolder.mmTvOrderState = (TextView) convertView.findViewById(R.id.tv_item_order_orderstate);
			viewHolder.mmTvOrderState2 = (TextView) convertView.findViewById(R.id.tv_order_state);
			viewHolder.mmTvOrderAmount = (TextView) convertView.findViewById(R.id.tv_item_order_amount);
			viewHolder.mmTvOrderPayType = (TextView) convertView.findViewById(R.id.tv_item_order_pay_type);
			viewHolder.mmBtnOrderCancel = (TextView) convertView.findViewById(R.id.btn_item_order_cancel);
			viewHolder.mmTvShopName = (TextView) convertView.findViewById(R.id.tv_item_order_shmc);
			viewHolder.mmLlOrderItemImages = (LinearLayout) convertView.findViewById(R.id.ll_item_order_itemImages);
			viewHolder.mmBtnOrderforCancel = (TextView) convertView.findViewById(R.id.btn_item_order_for_cacel);
            viewHolder.mmLltRefund = (LinearLayout) convertView.findViewById(R.id.llt_order_refund);
            viewHolder.mmTvRefundLabel = (TextView) convertView.findViewById(R.id.tv_order_refund_label);
            viewHolder.mmVwRefundBottomLine = convertView.findViewById(R.id.vw_refund_button_line);
            viewHolder.mmVwOrderTitle =  convertView.findViewById(R.id.ll_order_list_good_image);
            viewHolder.mmVmOrderBottom =  convertView.findViewById(R.id.ll_order_list_good_operate);
            viewHolder.mmIvCall = (ImageView)convertView.findViewById(R.id.iv_item_order_call);
			convertView.setTag(viewHolder);
		}
		final ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		final OrderInfo orderInfo = getItem(position);
		// The item count comes from getDdspzsl and is inserted into the ol_order_count format
		// string.
		viewHolder.mmTvItemCount.setText(String.format(
				mContext.getString(R.string.ol_order_count),
				orderInfo.getDdspzsl()));
		viewHolder.mmTvShopName.setText(orderInfo.getShmc());
		viewHolder.mmTvOrderDate.setText(DateUtil.formatOrderDate(mContext, serverTime, orderInfo.getCjsj()));
        // The refund banner and its line are hidden first, because a recycled row may still show
        // them from a refunding or cancelled order.
        viewHolder.mmLltRefund.setVisibility(View.GONE);
        viewHolder.mmVwRefundBottomLine.setVisibility(View.GONE);
        final List<OrderInfoOrderId> orderIdList = orderInfo.getOid();
        // A recycled row still holds the goods views of its previous order, and possibly the
        // expanded list, so they are cleared before rebuilding.
        viewHolder.mmLlOrderItemImages.removeAllViews();
		XXLog.d("size:", orderIdList.size()+"");
		
		final int size = orderIdList.size();
		List<OrderInfoOrderId> hideData = new ArrayList<OrderInfoOrderId>();
		List<OrderInfoOrderId> showData = new ArrayList<OrderInfoOrderId>();
		if (!orderIdList.isEmpty()) {
			// Indices 0, 1 and 2 go to showData and the rest to hideData; for example, 5 goods
			// give 3 shown and 2 hidden, and the footer then reads 2.
			for (int i = 0; i < size; i++) {
				if (i <= 2) {
					showData.add(orderIdList.get(i));
				} else {
					hideData.add(orderIdList.get(i));
				}
			}
		}
		// With flag true, only the first goods view hides its horizontal divider.
		loadOrderGoodItemView(viewHolder.mmLlOrderItemImages, showData, true);
		if(!hideData.isEmpty()){
			loadOrderGoodItemFooter(viewHolder.mmLlOrderItemImages, hideData);
		}
		final double needPayAmount = orderInfo.getYfje();
		viewHolder.mmTvOrderAmount.setText(mContext.getString(R.string.odp_goods_price, PriceUtil.formatPrice(needPayAmount)));
		viewHolder.mmTvOrderPayType.setText(payType(orderInfo.getFkfs()));
		final int ddzt = orderInfo.getDdzt();
		// For presale orders the status text goes to mmTvOrderState and mmTvOrderState2 is
		// cleared, and otherwise the reverse; clearing the other field stops a recycled row from
		// showing two statuses.
		if(orderInfo.getSfys()==1) {
            viewHolder.mmTvPresellOrder.setVisibility(View.VISIBLE);
            viewHolder.mmTvOrderState.setText(Configuration.orderStatus.get(ddzt));
            viewHolder.mmTvOrderState2.setText("");
        } else {
            viewHolder.mmTvPresellOrder.setVisibility(View.GONE);
            viewHolder.mmTvOrderState.setText("");
            viewHolder.mmTvOrderState2.setText(Configuration.orderStatus.get(ddzt));
        }
		XXLog.d("tid:", orderInfo.getTid()+"ddzt:" + ddzt);
		// Each case that shows the action button also stores its text on the OrderInfo through
		// setBtnCancelText, then decides which of the button, the pay type and the cancel link are
		// visible.
		switch (ddzt) {  
		case Configuration.TRADE_WAIT_ACCEPT:
			orderInfo.setBtnCancelText(mContext
					.getString(R.string.ol_order_operation_01));
			viewHolder.mmBtnOrderCancel.setText(orderInfo.getBtnCancelText());
			viewHolder.mmBtnOrderforCancel.setVisibility(View.GONE);
			viewHolder.mmBtnOrderCancel.setVisibility(View.VISIBLE);
			viewHolder.mmTvOrderPayType.setVisibility(View.VISIBLE);
			break;
		case Configuration.TRADE_WAIT_PAYMENT:
			orderInfo.setBtnCancelText(mContext
					.getString(R.string.go_to_pay));
			viewHolder.mmBtnOrderCancel.setText(orderInfo.getBtnCancelText());
			viewHolder.mmBtnOrderCancel.setVisibility(View.VISIBLE);
			viewHolder.mmTvOrderPayType.setVisibility(View.GONE);
			viewHolder.mmBtnOrderforCancel.setVisibility(View.VISIBLE);
			break;
		case Configuration.TRADE_WAIT_SEND_GOODS:
			orderInfo.setBtnCancelText(mContext
					.getString(R.string.contact_shang_hu));
			viewHolder.mmBtnOrderCancel.setText(orderInfo.getBtnCancelText());
			viewHolder.mmBtnOrderCancel.setVisibility(View.VISIBLE);
			viewHolder.mmTvOrderPayType.setVisibility(View.VISIBLE);
			viewHolder.mmBtnOrderforCancel.setVisibility(View.GONE);
			break;
		// There is no break here, so after the "refunding" banner is shown, control falls into
		// default and the three controls are hidden.
		case Configuration.TRADE_REFUND: //退款中
			showRefundInfo(viewHolder, R.string.order_refunding, needPayAmount);
		default:
			viewHolder.mmBtnOrderCancel.setVisibility(View.GONE);
			viewHolder.mmTvOrderPayType.setVisibility(View.GONE);
			viewHolder.mmBtnOrderforCancel.setVisibility(View.GONE);
			break;
		// Although this case comes after default, Java matches case labels first, so default runs
		// only when no case label equals ddzt.
		case Configuration.TRADE_WAIT_RECEIVE_GOODS:
			// Only when getShowConfirmBtn() is 1 does the confirm-receipt button appear; otherwise
			// the row shows no actions.
			if(orderInfo.getShowConfirmBtn() == 1) {
				orderInfo.setBtnCancelText(mContext
						.getString(R.string.odp_confirm_receive_goods));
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
			orderInfo.setBtnCancelText(mContext
					.getString(R.string.comment_list));
			viewHolder.mmBtnOrderCancel.setText(orderInfo.getBtnCancelText());
			viewHolder.mmBtnOrderCancel.setVisibility(View.VISIBLE);
			viewHolder.mmTvOrderPayType.setVisibility(View.VISIBLE);
			viewHolder.mmBtnOrderforCancel.setVisibility(View.GONE);
			break;
		case Configuration.TRADE_WAIT_COMMENT:
			orderInfo.setBtnCancelText(mContext
					.getString(R.string.odp_order_ping_jia));
			viewHolder.mmBtnOrderCancel.setText(orderInfo.getBtnCancelText());
			viewHolder.mmBtnOrderCancel.setVisibility(View.VISIBLE);
			viewHolder.mmTvOrderPayType.setVisibility(View.VISIBLE);
			viewHolder.mmBtnOrderforCancel.setVisibility(View.GONE);
			break;
		// A cancelled order shows the "refunded" banner only when the pay type is not 0, the
		// payment status equals SUCCEED_PAYMENT and the amount is above 0.
		case Configuration.TRADE_CANCEL:
            viewHolder.mmBtnOrderCancel.setVisibility(View.GONE);
			viewHolder.mmTvOrderPayType.setVisibility(View.GONE);
			viewHolder.mmBtnOrderforCancel.setVisibility(View.GONE);
			if(orderInfo.getFkfs() != 0){
			    if(orderInfo.getFkzt() == SUCCEED_PAYMENT && needPayAmount > 0){
	                showRefundInfo(viewHolder, R.string.order_refunded, needPayAmount);
	            }
			}
			break;
		}
		// Listeners are set again on every bind so that they capture this row's orderInfo; on a
		// recycled row the new listener replaces the old one.
		viewHolder.mmBtnOrderforCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mOrderStateAction != null){
					act = com.ralsatix.dyd.adapter.OrderListAdapter.OnOrderStateAction.OrderAction.CANCEL;
					mOrderStateAction.onOrderStateAction(orderInfo,
							act);
				}
			}
		});

        // Taps on the title area, the bottom area and the goods container all send
        // SHOW_ORDERDETAIL for this order.
        viewHolder.mmVwOrderTitle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(mOrderStateAction != null){
                    act = OnOrderStateAction.OrderAction.SHOW_ORDERDETAIL;
                    mOrderStateAction.onOrderStateAction(orderInfo,
                            act);
                }
            }
        });
        viewHolder.mmVmOrderBottom.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(mOrderStateAction != null){
                    act = OnOrderStateAction.OrderAction.SHOW_ORDERDETAIL;
                    mOrderStateAction.onOrderStateAction(orderInfo,
                            act);
                }
            }
        });
		// The status is read again at click time and mapped to the action that matches the button
		// text chosen above; for example, TRADE_WAIT_PAYMENT sends TO_PAY.
		viewHolder.mmBtnOrderCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mOrderStateAction != null){
					int ddzt = orderInfo.getDdzt();
					switch (ddzt) {  
					case Configuration.TRADE_WAIT_ACCEPT:
						act = com.ralsatix.dyd.adapter.OrderListAdapter.OnOrderStateAction.OrderAction.CANCEL;	
						break;
					case Configuration.TRADE_WAIT_PAYMENT:
						act = com.ralsatix.dyd.adapter.OrderListAdapter.OnOrderStateAction.OrderAction.TO_PAY;	
						break;
					case Configuration.TRADE_WAIT_SEND_GOODS:
						act = com.ralsatix.dyd.adapter.OrderListAdapter.OnOrderStateAction.OrderAction.CALL_BUSINESS;	
						break;
					case Configuration.TRADE_WAIT_RECEIVE_GOODS:
						act = com.ralsatix.dyd.adapter.OrderListAdapter.OnOrderStateAction.OrderAction.RECEIVE;	
						break;
					case Configuration.TRADE_FINISHED:
						act = com.ralsatix.dyd.adapter.OrderListAdapter.OnOrderStateAction.OrderAction.TO_SEE_COMMENT;	
						break;
					case Configuration.TRADE_WAIT_COMMENT:
						act = com.ralsatix.dyd.adapter.OrderListAdapter.OnOrderStateAction.OrderAction.COMMENT;	
						break;
					default:
						break;
					}
					mOrderStateAction.onOrderStateAction(orderInfo,
							act);
				}
			}
		});
        viewHolder.mmLlOrderItemImages.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {
                if(mOrderStateAction != null){
                    act = OnOrderStateAction.OrderAction.SHOW_ORDERDETAIL;
                    mOrderStateAction.onOrderStateAction(orderInfo,
                            act);
                }
            }
            
        });
        viewHolder.mmIvCall
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOrderStateAction != null) {
                            act = OnOrderStateAction.OrderAction.CALL_BUSINESS;
                            mOrderStateAction.onOrderStateAction(orderInfo,
                                    act);
                        }
                    }
                });
		return convertView;
	}

    /**
     * The label resource is used as a format string that receives the formatted amount; the bottom
     * line is shown along with the banner.
     */
    private void showRefundInfo(ViewHolder viewHolder, int resourceIdLabel, double needPayAmount) {
        viewHolder.mmLltRefund.setVisibility(View.VISIBLE);
        viewHolder.mmTvRefundLabel.setText(mContext.getString(resourceIdLabel, PriceUtil.formatPrice(needPayAmount)));
        viewHolder.mmVwRefundBottomLine.setVisibility(View.VISIBLE);
        
    }

	/**
	 * Converts a payment-type code to its display text; any unknown code shows the
	 * cash-on-delivery text, the same as PAY_TYPE_COD.
	 */
	public String payType(int payType) {
		String payTypeText = "";
		switch (payType) {
		case Configuration.PAY_TYPE_COD:
			payTypeText = mContext.getString(R.string.pay_type_cod);
			break;
		case Configuration.PAY_TYPE_ALIPAY:
			payTypeText = mContext.getString(R.string.pay_type_alipay);
			break;
		case Configuration.PAY_TYPE_WEIXIN:
			payTypeText = mContext.getString(R.string.pay_type_weixin);
			break;
		default:
			payTypeText = mContext.getString(R.string.pay_type_cod);
			break;
		}
		return payTypeText;
	}

    /**
     * May be left unset; every click handler checks it for null before use.
     */
    public void setOrderStateAction(OnOrderStateAction orderStateAction) {
		this.mOrderStateAction = orderStateAction;
	}
	/**
	 * Caches the row's child views so that recycled rows skip repeated findViewById lookups; it is
	 * stored as the row's tag.
	 */
	private static class ViewHolder {
		public TextView mmTvOrderDate;
		public TextView mmTvItemCount;
		public TextView mmTvPresellOrder;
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
		public ImageView mmIvCall;
	}
	
    /**
     * Callback that receives the tapped order and the action chosen from its status or from the
     * area that was tapped.
     */
    public interface OnOrderStateAction {
        static enum OrderAction {
            CANCEL, TO_PAY, RECEIVE, COMMENT, TO_SEE_COMMENT, INVALIDATE, SHOW_ORDERDETAIL, CALL_BUSINESS
        }

        void onOrderStateAction(OrderInfo orderInfo, OrderAction act);
    }

	/**
	 * Fills one inflated goods view; hideFlag true hides its top horizontal divider, which
	 * loadOrderGoodItemView requests only for the first goods of a row.
	 */
	private void initOrderGoodItem(View orderView,final OrderInfoOrderId orderIdItem,boolean hideFlag){
		final ImageView mIvGoodsImage = (ImageView) orderView.findViewById(R.id.iv_goods_image);
		final TextView mTvGoodsName = (TextView)  orderView.findViewById(R.id.tv_goods_name);
		final TextView mTvGoodsPrice = (TextView) orderView.findViewById(R.id.tv_goods_price);
		final TextView mTvGoodsOriginalPrice = (TextView)orderView.findViewById(R.id.tv_goods_list_original_price);
		final TextView mTvGoodsQuantity = (TextView)orderView.findViewById(R.id.tv_goods_quantity);
		final TextView mTvGoodsPiece = (TextView)orderView.findViewById(R.id.tv_goods_piece);
		final ImageView mIvPromotionGood = (ImageView) orderView.findViewById(R.id.iv_promotion_good_for_list);
		final ImageView mIvDirectSellGood = (ImageView) orderView.findViewById(R.id.iv_order_list_direct_sell_flag);//自营
		final ImageView mIvRecommendGood = (ImageView) orderView.findViewById(R.id.iv_recommend_good_good_for_list);
		if(hideFlag){
			orderView.findViewById(R.id.vw_horizontal_line).setVisibility(View.GONE);
		}
		mTvGoodsName.setText(PublicUtil.formatText(orderIdItem.getSpmc()));
		mTvGoodsPrice.setText(String.format(
				mContext.getString(R.string.odp_goods_price),
				PriceUtil.formatPrice(orderIdItem.getLsj())));
		// 划划划划原价
		if (orderIdItem.getYlsj() > 0.0) {
			// The strike-through flag is set on the TextView's own Paint, and the original price
			// appears only when getYlsj() is above 0.
			mTvGoodsOriginalPrice.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
			mTvGoodsOriginalPrice.setVisibility(View.VISIBLE);
			mTvGoodsOriginalPrice.setText(String.format(
					mContext.getString(R.string.odp_goods_price),
					PriceUtil.formatPrice(orderIdItem.getYlsj())));
		} else {
			mTvGoodsOriginalPrice.setVisibility(View.GONE);
		}
		mTvGoodsQuantity.setText(orderIdItem.getGgxh());
		// 商品数量
		if (orderIdItem.getSpsl() > 1) {
			StringBuilder sb = new StringBuilder();
			sb.append("X").append(PriceUtil.formatPrice(orderIdItem.getSpsl()))
					.append(orderIdItem.getJldw());
			mTvGoodsPiece.setText(sb.toString());
		}
		if (orderIdItem.getSftj() == 1) {
			mIvPromotionGood.setVisibility(View.VISIBLE);
		} else {
			mIvPromotionGood.setVisibility(View.GONE);
		}
		if (orderIdItem.getThsp() == 1) {
			mIvRecommendGood.setVisibility(View.VISIBLE);
		} else {
			mIvRecommendGood.setVisibility(View.GONE);
		}
		if(orderIdItem.getSfzg()==1){
			mIvDirectSellGood.setVisibility(View.VISIBLE);
		} else {
			mIvDirectSellGood.setVisibility(View.GONE);
		}
		// The image is loaded asynchronously through the shared ImageLoader singleton, using the
		// options built in the constructor.
		ImageLoader.getInstance().displayImage(
				orderIdItem.getSptp(),mIvGoodsImage, options);
	}
	
	/**
	 * Inflates one goods view per entry and appends each to goodListLayout at full width; with
	 * flag false, as in the footer's expand path, every appended view keeps its divider.
	 */
	private void loadOrderGoodItemView(final LinearLayout goodListLayout,
			final List<OrderInfoOrderId> oids,boolean flag) {
		LinearLayout.LayoutParams itemLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		boolean hideFlag = true;
		for (OrderInfoOrderId orderIdItem : oids) {
			View orderView = LayoutInflater.from(mContext).inflate(R.layout.item_order_list_shop_item_list,goodListLayout,false);
			XXLog.i("view:",orderView.toString());
			// 设置shop info
			if (flag) {
				if( hideFlag){
					initOrderGoodItem(orderView, orderIdItem, true);
				}else {
					initOrderGoodItem(orderView, orderIdItem, false);
				}
			} else {
				initOrderGoodItem(orderView, orderIdItem, false);
			}
			goodListLayout.addView(orderView, itemLayout);
			// After the first pass hideFlag is false, so only the first entry is treated as the
			// top of the list.
			hideFlag = false;
		}

	}
	
	/**
	 * Appends a "show more" button whose text gives the number of hidden goods; tapping it
	 * replaces the button with those goods.
	 */
	private void loadOrderGoodItemFooter(
			final LinearLayout goodListLayout,
			final List<OrderInfoOrderId> oids) {
		LinearLayout.LayoutParams itemLayout = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		final View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_order_list_view_button, goodListLayout, false);
		goodListLayout.addView(itemView, itemLayout);
		Button tv = (Button) itemView.findViewById(R.id.btn_order_item_more);
		String text = mContext.getString(R.string.order_item_show_more);
		tv.setTextColor(Color.parseColor("#a0a0a0"));
		// The hidden count is passed as a string into the order_item_show_more format string.
		tv.setText(String.format(text, String.valueOf(oids.size())));
		tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The button removes itself before appending the hidden goods, so they take its
				// place at the end; the expanded state lasts only until getView rebinds this row
				// and clears the container.
				goodListLayout.removeView(itemView);
				loadOrderGoodItemView(goodListLayout, oids, false);
			}
		});
	}

	/**
	 * Only stores the value; rows already on screen keep their old date text until they are bound
	 * again.
	 */
	public void setServerTime(long serverTime) {
		this.serverTime = serverTime;
	}
}
