/*
 * Binds a promotion product row: image, names, prices, purchase-limit tip, remaining quantity, and
 * an action area with remind, sold-out and buy buttons plus an end-time countdown.
 * bindPromotionViewData fills the views and passes goodstate to showDiffButtonByGoodsStatus, which
 * picks one show* method. The bind*Action methods attach handlers for opening details, requesting
 * a reminder and adding to the cart. A reminder posts to the application's Volley queue using this
 * holder's reusable parameter map, and the remind button is re-enabled in both the success and the
 * error callback.
 */
package com.ralsatix.dyd.adapter.vh;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cytetor.lib.base.logger.XXLog;
import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.personal.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.adapter.OnListGoodsAmountChangeListenerV32;
import com.ralsatix.dyd.adapter.ShopGoodsAdapterV32;
import com.ralsatix.dyd.applicationclass.ShopGoods;
import com.ralsatix.dyd.config.Configuration;
import com.ralsatix.dyd.util.AuthUtil;
import com.ralsatix.dyd.util.CustomRequest;
import com.ralsatix.dyd.util.DateUtil;
import com.ralsatix.dyd.util.JsonUtil;
import com.ralsatix.dyd.util.LoginUtil;
import com.ralsatix.dyd.util.PreferenceUtil;
import com.ralsatix.dyd.util.PriceUtil;
import com.ralsatix.dyd.util.PublicUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.views.CustomTimeCountdownView;
import com.ralsatix.dyd.views.RoundedTextView;

import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PromotionGoodsViewHolder extends RecyclerView.ViewHolder{

	private static final String TAG = "PromotionGoodsViewHolder";
	/**
	 * Appended to Configuration.APPURL to form the reminder POST endpoint.
	 */
	private static final String PROMOTION_REMIND_API_PATH = "/common/FAddAppRemind";
	/**
	 * Reused for every reminder request from this holder; sendRemindRequest clears it first, so
	 * keys from an earlier item, such as dqbm when no location is set now, do not carry over.
	 */
	private Map<String, Object> mParams = new HashMap<>();
	private SimpleDraweeView mIvGoodsImage;
	private LinearLayout mLltPromotion;
	public LinearLayout mLltCountDown;
	private CustomTimeCountdownView mCtvCountDown;
	public TextView mTvTimeTips;

	public LinearLayout mLltGoodsNameLayout;
	private TextView mTvGoodsMainName;
	private TextView mTvSpecification;
	private TextView mTvGoodsSubName;
	private TextView mTvPromotionPrice;
	private TextView mTvOriginPrice;

	public RoundedTextView mRtvRemind;
	public RoundedTextView mRtvSellOut;
	public RoundedTextView mRtvPromotionBegin;

	public View mVwPromotionTipGroup;
	public TextView mTvPromotionTip;

	public View mVwLeftQuantityGroup;
	public TextView mTvLeftQuantity;
	private RequestQueue mQueue;

	public PromotionGoodsViewHolder(View itemView) {
		super(itemView);

		mIvGoodsImage = (SimpleDraweeView) itemView.findViewById(R.id.iv_promotion_goods_image);
		mLltPromotion = (LinearLayout) itemView.findViewById(R.id.llt_promotion);
		mLltCountDown = (LinearLayout) itemView.findViewById(R.id.llt_count_down_layout);
		mCtvCountDown = (CustomTimeCountdownView) itemView.findViewById(R.id.cdv_promotion_count_down);
		mTvTimeTips = (TextView) itemView.findViewById(R.id.tv_promotion_time_tips);

		mLltGoodsNameLayout = (LinearLayout) itemView.findViewById(R.id.llt_goods_name_layout);
		mTvGoodsMainName = (TextView) itemView.findViewById(R.id.tv_promotion_goods_name);
		mTvSpecification = (TextView) itemView.findViewById(R.id.tv_promotion_goods_specification);
		mTvGoodsSubName = (TextView) itemView.findViewById(R.id.tv_promotion_goods_sub_name);
		mTvPromotionPrice = (TextView) itemView.findViewById(R.id.tv_promotion_goods_price);
		mTvOriginPrice = (TextView) itemView.findViewById(R.id.tv_promotion_goods_origin_price);

		mRtvRemind = (RoundedTextView) itemView.findViewById(R.id.tv_promotion_remind);
		mRtvSellOut = (RoundedTextView) itemView.findViewById(R.id.tv_promotion_sell_out);
		mRtvPromotionBegin = (RoundedTextView) itemView.findViewById(R.id.tv_promotion_begin);

		mVwPromotionTipGroup = itemView.findViewById(R.id.ll_promotion_limit_buy_tip_groups);
		mTvPromotionTip = (TextView) itemView.findViewById(R.id.tv_promotion_limit_buy_tip);

		mVwLeftQuantityGroup = itemView.findViewById(R.id.llt_promotion_left_quantity_group);
		mTvLeftQuantity = (TextView) itemView.findViewById(R.id.tv_promotion_left_quantity);

		// All holders share the application's Volley queue.
		mQueue = DydApplication.getRequestQueue();
	}

	/**
	 * A null item skips the whole bind and leaves the previous data on screen. Example: hdzsl 12
	 * shows the remaining-quantity group with the text "12", while 0 or a negative count hides it.
	 */
	public void bindPromotionViewData(Context context, ShopGoods item) {
		if (item != null) {
			String goodsImageUrl = item.getSptp();
			if (!StringUtil.isNullorBlank(goodsImageUrl)) {
				mIvGoodsImage.setImageURI(Uri.parse(goodsImageUrl));
			} else {
				// Passing null clears any image a recycled view still holds; the cast selects the
				// Uri overload of setImageURI.
				mIvGoodsImage.setImageURI((Uri) null);
			}
			mTvGoodsMainName.setText(PublicUtil.stringFilter(item.getSpmc()).trim());
			mTvSpecification.setText(item.getGgxh().trim());
			mTvGoodsSubName.setText(PublicUtil.stringFilter(item.getSpfbt()).trim());
			mTvPromotionPrice.setText(PriceUtil.formatPrice(item.getLsj()));
			if (item.getShoworiginalprice() == 1) { // 是否显示原价1显示0不显示
				mTvOriginPrice.setText("￥" + PriceUtil.formatPrice(item.getOriginal_lsj()));
				mTvOriginPrice.setVisibility(View.VISIBLE);
			} else {
				mTvOriginPrice.setVisibility(View.GONE);
			}
			// 限购提示
			if (StringUtil.isNullorBlank(item.getHdzy())) {
				mVwPromotionTipGroup.setVisibility(View.GONE);
			} else {
				mVwPromotionTipGroup.setVisibility(View.VISIBLE);
				mTvPromotionTip.setText(item.getHdzy());
			}
			// 剩余量
			if (item.getHdzsl() > 0) {
				mVwLeftQuantityGroup.setVisibility(View.VISIBLE);
				mTvLeftQuantity.setText(String.valueOf(item.getHdzsl()));
			} else {
				mVwLeftQuantityGroup.setVisibility(View.GONE);
			}
			// 不同状态，按钮样式
			showDiffButtonByGoodsStatus(context, item);
		}
	}

	/**
	 * A goodstate outside 0–6 matches no case, so the buttons and countdown keep whatever the
	 * previous bind set. States 1, 5 and 6 share the sold-out view.
	 */
	private void showDiffButtonByGoodsStatus(Context context, ShopGoods item) {
		switch (item.getGoodstate()) {
		case 0: // 0正常
			showStartView(context, item);
			break;
		case 1: // 1断货
		case 5: // 5预定断货
		case 6: // 6全部断货
			showOutOfSellView(context, item);
			break;
		case 2: // 2已买过
			showBoughtView(context, item);
			break;
		case 3: // 3活动未开始
			showNotBeginView(context, item);
			break;
		case 4: // 4已结束
			showEndView(context);
			break;
		}
	}

	/**
	 * Only the buy button is shown, and the countdown targets the activity end time hdjssj.
	 */
	private void showStartView(Context context, ShopGoods item) {
		// 状态0
		mRtvRemind.setVisibility(View.GONE);
		mRtvSellOut.setVisibility(View.GONE);
		mRtvPromotionBegin.setVisibility(View.VISIBLE);
		showCountDownView(context, item.getHdjssj());
	}

	/**
	 * It is public, unlike the other show* methods. It hides the countdown outright instead of
	 * checking the end time, and it also hides the remaining quantity.
	 */
	public void showEndView(Context context) {
		// 状态4已结束
		mLltCountDown.setVisibility(View.GONE);
		mRtvRemind.setVisibility(View.GONE);
		// The same sell-out button carries the ended, sold-out and bought labels, so each path
		// sets its own text before making it visible.
		mRtvSellOut.setText("已结束");
		mRtvSellOut.setVisibility(View.VISIBLE);
		mRtvPromotionBegin.setVisibility(View.GONE);
		mVwLeftQuantityGroup.setVisibility(View.GONE);
	}

	/**
	 * Hides the remaining quantity but still runs showCountDownView, so a future end time still
	 * shows the timer.
	 */
	private void showOutOfSellView(Context context, ShopGoods item) {
		// 状态1断货
		// 5预定断货
		// 6全部断货
		mRtvRemind.setVisibility(View.GONE);
		mRtvSellOut.setText("已售磬");
		mRtvSellOut.setVisibility(View.VISIBLE);
		mRtvPromotionBegin.setVisibility(View.GONE);
		mVwLeftQuantityGroup.setVisibility(View.GONE);
		showCountDownView(context, item.getHdjssj());
	}

	private void showBoughtView(Context context, ShopGoods item) {
		// 状态2已买过
		mRtvRemind.setVisibility(View.GONE);
		mRtvSellOut.setText("已买过");
		mRtvSellOut.setVisibility(View.VISIBLE);
		mRtvPromotionBegin.setVisibility(View.GONE);
		showCountDownView(context, item.getHdjssj());
	}

	/**
	 * With a blank statemsg the countdown area is hidden. Otherwise the area shows the statemsg
	 * text in place of the timer. Either way, the remind button is the only action shown.
	 */
	private void showNotBeginView(Context context, ShopGoods item) {
		// 状态3活动未开始
		if (StringUtil.isNullorBlank(item.getStatemsg())) {
			int topMargin = context.getResources().getDimensionPixelOffset(R.dimen.promotion_goods_name_margin_top1);
			mLltCountDown.setVisibility(View.GONE);
		} else {
			int topMargin = context.getResources().getDimensionPixelOffset(R.dimen.promotion_goods_name_margin_top2);
			mLltCountDown.setVisibility(View.VISIBLE);
			mCtvCountDown.setVisibility(View.GONE);
			mTvTimeTips.setVisibility(View.VISIBLE);
			mTvTimeTips.setText(item.getStatemsg());
		}
		mRtvRemind.setVisibility(View.VISIBLE);
		mRtvSellOut.setVisibility(View.GONE);
		mRtvPromotionBegin.setVisibility(View.GONE);
	}

	/**
	 * The timer appears only when hdjssj is non-blank and checkEndTimeBeforeServerTime returns
	 * false. A blank, passed or unparsable end time hides the whole countdown area. The holder
	 * itself is handed to the countdown view together with the end time.
	 */
	private void showCountDownView(Context context, String hdjssj) {
		try {
			if (checkNoEndTimeOrFinish(hdjssj)) {
				int topMargin = context.getResources().getDimensionPixelOffset(R.dimen.promotion_goods_name_margin_top1);
				mLltCountDown.setVisibility(View.GONE);
			} else {
				int topMargin = context.getResources().getDimensionPixelOffset(R.dimen.promotion_goods_name_margin_top2);
				mCtvCountDown.setActivityTime(this, hdjssj);
				mLltCountDown.setVisibility(View.VISIBLE);
				mCtvCountDown.setVisibility(View.VISIBLE);
				mTvTimeTips.setVisibility(View.GONE);
			}
		} catch (ParseException e) {
			e.printStackTrace();

			int topMargin = context.getResources().getDimensionPixelOffset(R.dimen.promotion_goods_name_margin_top1);
			mLltCountDown.setVisibility(View.GONE);
		}
	}

	/**
	 * The || short-circuits: a null or blank time returns true before any parsing, so only
	 * non-blank strings reach DateUtil and can throw ParseException.
	 */
	private boolean checkNoEndTimeOrFinish(String hdjssj) throws ParseException {
		return StringUtil.isNullorBlank(hdjssj) ||
				DateUtil.checkEndTimeBeforeServerTime(hdjssj);
	}

	/**
	 * Both the promotion area and the image open the details, and the image view is passed along
	 * with the item. The statistics event fires even when no listener is set.
	 */
	public void bindGoodsViewAction(final ShopGoods item, final ShopGoodsAdapterV32.OnHomeGoodsListItemClickedListener listItemClickedListener) {
		View.OnClickListener goodsViewListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StatisticsUtil.onEvent(itemView.getContext(), R.string.dyd_event_home_preferential_detail);
				XXLog.d(TAG, "holder.itemView.setOnClickListener");
				if (listItemClickedListener != null) {
					listItemClickedListener.onItemClicked(mIvGoodsImage, item);
				}
			}
		};
		mLltPromotion.setOnClickListener(goodsViewListener);
		mIvGoodsImage.setOnClickListener(goodsViewListener);
	}

	/**
	 * Login is checked at click time, so a user who logs in after the bind can request a reminder
	 * without a rebind. When not logged in, the click opens the login flow and sends no request.
	 */
	public void bindRemindAction(final Context context, final ShopGoods item) {
		mRtvRemind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 预约事件
				StatisticsUtil.onEvent(context, R.string.dyd_event_home_click_remind_me);
				if (!testLogin()) {
					LoginUtil.gotoLogin(context);
				} else {
					sendRemindRequest(context, item);
				}
			}
		});
	}

	private void sendRemindRequest(final Context context, ShopGoods item) {
		// 预约事件
		mRtvRemind.setEnabled(false);
		mParams.clear();
		mParams.put("sptm", item.getSptm());
		mParams.put("spmc", item.getSpmc());
		mParams.put("hdKssj", item.getHdkssj());
		// dqbm is only sent when a location is available.
		if (DydApplication.sAppLogicLocation != null) {
			mParams.put("dqbm", DydApplication.sAppLogicLocation.cityCode);
		}
		// The parameters pass through AuthUtil.convertAuth before being posted. Volley delivers
		// the responses on the main thread, which is why the callbacks can toast and re-enable the
		// button directly.
		mQueue.add(new CustomRequest(Request.Method.POST, Configuration.APPURL + PROMOTION_REMIND_API_PATH,
				AuthUtil.convertAuth(mParams), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				//handle response
				try {
					com.ralsatix.dyd.util.XXLog.d(TAG, response);
					// If parsing the body or reading its message throws, the network-error toast
					// is shown instead of the server's message.
					JsonObject rs = JsonUtil.parseStringtoJSON(response);
					String yc = JsonUtil.getMsg(rs);
					ToastUtil.showMessage(context, yc);
				} catch (Exception e) {
					ToastUtil.showMessage(context, R.string.cannot_connect_network);
					com.ralsatix.dyd.util.XXLog.e(TAG, "PROMOTION_REMIND_API_PATH", e);
				}
				// Placed after the try/catch, so the button comes back on both the parsed and the
				// failed paths.
				mRtvRemind.setEnabled(true);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				//handle error
				ToastUtil.showMessage(context, R.string.cannot_connect_network);
				mRtvRemind.setEnabled(true);
			}
		}));
	}

	/**
	 * Compares the count of this item already in the cached cart for shopAccount with mrxgsl.
	 * Example: with mrxgsl 2 and 2 already selected, the limit toast shows; with 1 selected, the
	 * listener adds. listenerV32 is called without a null check, so it must be non-null.
	 */
	public void bindOrderAction(final Context context, final ShopGoods item, final String shopAccount, final OnListGoodsAmountChangeListenerV32 listenerV32) {
		mRtvPromotionBegin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (orderNumberOfGoods(shopAccount, item) >= item.getMrxgsl()) {
					ToastUtil.showMessage(context, R.string.tip_buy_at_most);
				} else {
					listenerV32.onAddAmountChanged(item, mRtvPromotionBegin);
					StatisticsUtil.onEvent(context, R.string.dyd_event_home_single_row_click_buy_now);
				}
			}
		});
	}

	/**
	 * Logged in here means PreferenceUtil holds a stored MemberInfo.
	 */
	private boolean testLogin() {
		return PreferenceUtil.getMemberInfo() != null;
	}

	/**
	 * The spot list is searched first, and the booking list only when the item is not found there.
	 * Returns 0 when neither list holds it.
	 */
	private int orderNumberOfGoods(String accountCode, ShopGoods willOrderItem) {
		ShopGoods goods;
		int result = 0;
		DydApplication.CacheCartEntry entry = DydApplication.getCachedEntry(accountCode);
		List<ShopGoods> spotList = entry.getSpotGoodsList();
		goods = checkItemInCart(spotList, willOrderItem);
		if (goods != null) {
			result = goods.getSelectedCount();
		} else {
			List<ShopGoods> bookingList = entry.getBookingGoodsList();
			goods = checkItemInCart(bookingList, willOrderItem);
			if (goods != null) {
				result = goods.getSelectedCount();
			}
		}
		return result;
	}

	/**
	 * Returns the first entry whose spid equals the item's. A null or empty list yields null, and
	 * each cart entry's spid must be non-null for equals to be called.
	 */
	private ShopGoods checkItemInCart(List<ShopGoods> list, ShopGoods willOrderItem) {
		if (list != null && list.size() > 0) {
			for (ShopGoods goods : list) {
				if (goods.getSpid().equals(willOrderItem.getSpid())) {
					return goods;
				}
			}
		}
		return null;
	}
}
