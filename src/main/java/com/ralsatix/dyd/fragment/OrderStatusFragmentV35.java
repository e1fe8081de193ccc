/*
 * Shows one order's status screen. The screen has a pull-to-refresh expandable timeline, an
 * optional refund header, a row of bottom action buttons and a countdown panel. The host activity
 * is cast to OrderStatusChangeListenerV35 in onAttach. It is asked to re-query the order on
 * pull-to-refresh or when the countdown ends, and it receives each button or timeline-child action
 * by its type code. New data comes back through showOrderStatusInfo, which redraws the refund
 * header, timeline, buttons and countdown in that order. All views are looked up in onViewCreated,
 * so showOrderStatusInfo needs that step to have run first.
 */
package com.ralsatix.dyd.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytetor.personal.R;
import com.ralsatix.dyd.adapter.OrderListExpandableAdapterV35;
import com.ralsatix.dyd.applicationclass.OrderStatusButtonType;
import com.ralsatix.dyd.applicationclass.OrderStatusCountDownNode;
import com.ralsatix.dyd.applicationclass.OrderStatusGroupEntityListItem;
import com.ralsatix.dyd.config.Configuration;
import com.ralsatix.dyd.func.OrderStatusChangeListenerV35;
import com.ralsatix.dyd.net.response.OrderDataResponse;
import com.ralsatix.dyd.net.response.OrderDetailResponse;
import com.ralsatix.dyd.util.DisplayUtil;
import com.ralsatix.dyd.util.ObjectUtil;
import com.ralsatix.dyd.util.PriceUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.views.CountDownView;
import com.ralsatix.dyd.views.MiddleLineView;
import com.ralsatix.dyd.views.XXExpandableListView;
import com.ralsatix.dyd.views.ultraPullToRefresh.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class OrderStatusFragmentV35 extends Fragment implements View.OnClickListener {

	private static final String TAG = OrderStatusFragmentV35.class.getSimpleName();

	private static final int SUCCEED_PAYMENT = 1;

	/**
	 * Status Changed Listener
	 */
	private OrderStatusChangeListenerV35 mOrderStatusChangeListener;
	/**
	 * Latest order data, set by showOrderStatusInfo before the refund and timeline steps read it.
	 */
	private OrderDataResponse orderData;

	private RelativeLayout mRlBottom;
	private View mRlCountDownView;
	private TextView mTvRealPay;
	private CountDownView mTvCountDownTime;
	private TextView mTvCountDownContent;
	private ImageView mIvCountDownImg;

	private RelativeLayout mLltRefundGroup;
	private TextView mTvRefundAmount;
	private TextView mTvRefundTip;

	private XXExpandableListView mElvOrderStatus;
	private MiddleLineView mVLeftLine;

	private LayoutInflater mInflater;

	/**
	 * 当前订单状态ID
	 */
	private int orderStatus;

	private RelativeLayout mHeaderView;

	/**
	 * The list handed to the adapter at construction; showTimeAxisByStatus clears and refills this
	 * same object instead of reassigning it.
	 */
	private List<OrderStatusGroupEntityListItem> mGroupEntity = new ArrayList<OrderStatusGroupEntityListItem>();
	private OrderListExpandableAdapterV35 mOrderStatusAdapter;
	private long serverTime;
	/**
	 * mDrawWidth is the running pixel width used by the bottom buttons while loadBottomButton lays
	 * them out right to left.
	 */
	private float mDensity, mDrawWidth;
	private int mScreenWidth;

	public SwipeRefreshLayout mRefreshLayout;

	private boolean isOrderFree;

	private ImageView mIvOrderFree;
	/**
	 * Screen y of the list, cached on first use by adjustFloatOrderFreeView; a value of 0 is
	 * treated as not yet measured.
	 */
	private int mElvTop;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Density, inflater and screen width are cached here for the later pixel maths in the
		// button and floating-image layout.
		mDensity = getActivity().getResources().getDisplayMetrics().density;

		mInflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		mScreenWidth = DisplayUtil.getScreenSize().x;
		return inflater.inflate(R.layout.f_order_status, container, false);// frg view
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// All view lookups go through getView(), which is only non-null from this point on.
		initView();
	}

	/**
	 * 初始化自定义View
	 */
	private void initView() {
		initRefreshView();
		// Must run before initOrderStatusHeaderView, because it inflates mHeaderView, which that
		// method searches.
		initExpandableListView();
		initOrderStatusHeaderView();
		initOrderStatusBottomView();
		initCountDownView();
	}

	/**
	 * 初始化底部倒计时布局
	 */
	private void initCountDownView() {
		mRlCountDownView = getView().findViewById(R.id.rl_order_status_count_down);
		mTvRealPay = (TextView) getView().findViewById(R.id.tv_order_status_real_pay);
		mTvCountDownContent = (TextView) getView().findViewById(R.id.tv_order_status_count_down_content);
		mTvCountDownTime = (CountDownView) getView().findViewById(R.id.cdv_order_status_count_down_time);
		mTvCountDownTime.setOnTimeCompleteListener(new CountDownView.OnTimeCompleteListener() {

			@Override
			public void onTimeComplete() {
				// Ending the countdown asks the host to reload the order, which returns through
				// showOrderStatusInfo.
				mOrderStatusChangeListener.queryOrderStatus();
			}
		});
		mIvCountDownImg = (ImageView) getView().findViewById(R.id.iv_order_status_count_down_pic);

		View mFlImageParent = getView().findViewById(R.id.fl_order_status_image_parent);

		float density = getActivity().getResources().getDisplayMetrics().density;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFlImageParent.getLayoutParams();

		// 修改为和图片中心点在同一条直线上
		float marginLeft = getActivity().getResources().getDimension(R.dimen.order_list_between_line_margin_left);
		// Shifts the container left by 13dp from the shared line margin, e.g. margin 40px at
		// density 2 gives 40 - 26 = 14px.
		lp.leftMargin = (int) (marginLeft - (int) (13.0f * density));

		((MiddleLineView) getView().findViewById(R.id.mlv_order_status_middle_line)).setLineType(3);
	}

	private void initOrderStatusBottomView() {
		mRlBottom = (RelativeLayout) getView().findViewById(R.id.rlt_order_status_bottom);
	}

	private void initExpandableListView() {
		View mFlImageParent = getView().findViewById(R.id.fl_status_line_parent);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mFlImageParent.getLayoutParams();
		// 修改为和图片中心点在同一条直线上
		float marginLeft = getActivity().getResources().getDimension(R.dimen.order_list_between_line_margin_left);
		lp.leftMargin = (int) (marginLeft - (int) (13.0f * getActivity().getResources().getDisplayMetrics().density));

		mVLeftLine = (MiddleLineView) getView().findViewById(R.id.v_order_status_left_line);
		mVLeftLine.setLineType(4);
		mIvOrderFree = (ImageView) getView().findViewById(R.id.f_iv_order_status_order_free);
		mElvOrderStatus = (XXExpandableListView) getView().findViewById(R.id.f_elv_order_status);
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		mHeaderView = (RelativeLayout) inflater.inflate(R.layout.item_order_status_header, mElvOrderStatus, false);
		mHeaderView.setMinimumWidth(DisplayUtil.getScreenSize().x);
		// The floating image is placed by hand with layout(), so it is recomputed after every
		// layout pass and every scroll to follow its tagged row.
		mElvOrderStatus.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				adjustFloatOrderFreeView();

			}
		});
		mElvOrderStatus.setOnScrollChangedListener(new XXExpandableListView.OnScrollChangedListener() {

			@Override
			public void onScrolled(int t) {
				adjustFloatOrderFreeView();
			}
		});

		mOrderStatusAdapter = new OrderListExpandableAdapterV35(getActivity(), mGroupEntity);
		mElvOrderStatus.setGroupIndicator(null);
		// Older ListView versions accept addHeaderView only before setAdapter, so the header is
		// added here once before the adapter is set.
		mElvOrderStatus.addHeaderView(mHeaderView);
		mElvOrderStatus.setSelection(0);
		mOrderStatusAdapter.setOnOrderStatusChildClickListener(mOrderStatusChildChickListener);
		mElvOrderStatus.setAdapter(mOrderStatusAdapter);

		// the header is added back only when refund info is shown
		mElvOrderStatus.removeHeaderView(mHeaderView);

	}

	/**
	 * 调整浮动的免单图片的显示
	 */
	private void adjustFloatOrderFreeView() {
		if (isOrderFree) {// 是免单
			// Finds the row the adapter tagged with the order-free string; if it is not currently
			// in the list, the image is hidden.
			TextView tagView = (TextView) mElvOrderStatus.findViewWithTag(getString(R.string.order_status_order_free));
			if (null != tagView) {
				int[] location = new int[2];
				tagView.getLocationOnScreen(location);
				if (mElvTop == 0) {
					int[] elvLocation = new int[2];
					mElvOrderStatus.getLocationOnScreen(elvLocation);
					mElvTop = elvLocation[1];
				}

				// Right edge sits 20dp in from the screen edge, e.g. 1080 - 40 = 1040 at density
				// 2; the left edge follows from the image's measured width.
				int right = DisplayUtil.getScreenSize().x - (int) (20 * mDensity);
				int left = right - mIvOrderFree.getWidth();
				// Converts the row's screen y into list-relative coordinates and puts the image's
				// bottom 10dp above it, e.g. row y 800, list top 200, padding 0, density 2 gives
				// bottom 800 - 200 - 0 - 20 = 580 and top 580 - 186 = 394.
				int bottom = location[1] - mElvTop - mElvOrderStatus.getPaddingTop() - (int) (10 * mDensity);
				int top = bottom - (int) (93 * mDensity);
				mIvOrderFree.layout(left, top, right, bottom);
				mIvOrderFree.setVisibility(View.VISIBLE);
				mIvOrderFree.invalidate();
				XXLog.d(
						TAG,
						"findViewWithTag:x:" + location[0] + ";y:" + location[1] + "\n" + ";left:" + left + ";top:" + top + ";right:" + right + ";bottom:"
								+ bottom + ";mIvOrderFree2.getHeight:" + 93 * mDensity + ";mElvTop:" + mElvTop);
			} else {
				mIvOrderFree.setVisibility(View.GONE);
			}
		} else {
			mIvOrderFree.setVisibility(View.GONE);
		}
	}

	private void initOrderStatusHeaderView() {
		mLltRefundGroup = (RelativeLayout) mHeaderView.findViewById(R.id.llt_order_status_refund);
		mTvRefundAmount = (TextView) mHeaderView.findViewById(R.id.tv_order_refund_amount);
		mTvRefundTip = (TextView) mHeaderView.findViewById(R.id.tv_order_refund_tip);
	}

	/**
	 * 刷新
	 */
	private void initRefreshView() {
		mRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.f_srf_order_status);
		initRefreshAction();

	}

	private void initRefreshAction() {
		mRefreshLayout.setOnSwipeRefreshListener(new SwipeRefreshLayout.OnSwipeRefreshListener() {
			@Override
			public void onRefresh() {
				// 加载最新订单信息
				mElvOrderStatus.setSelection(0);
				// Scrolls back to the top first, then asks the host to reload; the new data
				// arrives through showOrderStatusInfo.
				mOrderStatusChangeListener.queryOrderStatus();
			}

		});
	}

	/**
	 * 根据订单的几种情况显示不同的状态
	 * 
	 * @param orderData
	 */
	private void checkIfShowRefundInfo(OrderDataResponse orderData) {
		double refundAmount = orderData.getYfje();
		// Hides the header first, so a refresh into a status without refund info leaves no stale
		// bar from the previous data.
		mLltRefundGroup.setVisibility(View.GONE);
		mElvOrderStatus.removeHeaderView(mHeaderView);

		switch (orderData.getDdzt()) {
		// A getDdzt() of -50 always shows the header. A value of -100 shows it only when getFkfs()
		// is non-zero, the amount is positive and getFkzt() is 1. Any other value leaves it
		// hidden.
		case -50:
			showRefundInfo(orderData.getFkfs(), R.string.order_refunding_for_status, refundAmount);
			break;
		case -100:
			if (orderData.getFkfs() != 0 && refundAmount > 0 && orderData.getFkzt() == 1) {
				showRefundInfo(orderData.getFkfs(), R.string.order_refunded_for_status, refundAmount);
			}
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pauses the countdown view along with the fragment; it is restarted from the next
		// showOrderStatusInfo call.
		mTvCountDownTime.onPause();
	}

	/**
	 * 退款红条
	 */
	private void showRefundInfo(int payType, int resId, double refundAmount) {
		mLltRefundGroup.setVisibility(View.VISIBLE);
		mTvRefundAmount.setText(getString(R.string.need_to_pay_amount, PriceUtil.formatPrice(refundAmount)));
		mTvRefundTip.setText(getString(resId, getPayTypeText(payType)));
		// Adds the header only when none is attached, so repeated refreshes never stack duplicate
		// headers; the list padding is cleared at the same time.
		if (mElvOrderStatus.getHeaderViewsCount() == 0) {
			mElvOrderStatus.setPadding(0, 0, 0, 0);
			mElvOrderStatus.addHeaderView(mHeaderView);
		}
	}

	/**
	 * Maps the two known payment codes to their labels and returns an empty string for any other
	 * code, so the refund tip then reads without a payment name.
	 */
	public String getPayTypeText(int payTypeCode) {
		String mPayType = "";
		switch (payTypeCode) {
		case Configuration.PAY_TYPE_ALIPAY:
			mPayType = getString(R.string.pay_type_alipay);
			break;
		case Configuration.PAY_TYPE_WEIXIN:
			mPayType = getString(R.string.pay_type_weixin);
			break;
		default:
			break;
		}
		return mPayType;
	}

	/**
	 * @param mStatusList 时间轴列表信息
	 * @param orderDetail
	 * @param mBottomButtons 底部按钮列表
	 * @param countDownNode 倒计时节点
	 */
	public void showOrderStatusInfo(List<OrderStatusGroupEntityListItem> mStatusList, OrderDetailResponse orderDetail,
			List<OrderStatusButtonType> mBottomButtons, OrderStatusCountDownNode countDownNode) {
		// serverTime and orderData are stored before the steps below, because
		// checkIfShowRefundInfo, showTimeAxisByStatus and showCountDownView all read them.
		serverTime = orderDetail.getServertime();
		mOrderStatusAdapter.setServerTime(serverTime);
		this.orderData = orderDetail.getData();
		this.orderStatus = orderData.getDdzt();
		checkIfShowRefundInfo(orderData);
		showTimeAxisByStatus(mStatusList);
		loadBottomButton(mBottomButtons, mRlBottom);
		showCountDownView(countDownNode);
	}

	private void showCountDownView(OrderStatusCountDownNode countDownNode) {
		// Hidden by default; shown only when a countdown node is present.
		mRlCountDownView.setVisibility(View.GONE);
		if (!ObjectUtil.isNull(countDownNode)) {
			mRlCountDownView.setVisibility(View.VISIBLE);

			View tvPriceLabel = getView().findViewById(R.id.tv_order_status_real_pay_label);
			tvPriceLabel.setVisibility(View.GONE);
			mTvRealPay.setVisibility(View.GONE);
			// Prices at or below 0.00001 count as zero, and the price label and value stay hidden.
			if (countDownNode.getPrice() > 0.00001) {
				tvPriceLabel.setVisibility(View.VISIBLE);
				mTvRealPay.setVisibility(View.VISIBLE);
				mTvRealPay.setText(PriceUtil.formatPrice(countDownNode.getPrice()));
			}

			int picNumber = countDownNode.getPicNumber();
			// picNumber is used as the key into Configuration.orderStatusLeftIcon to choose the
			// panel icon.
			mIvCountDownImg.setImageResource(Configuration.orderStatusLeftIcon.get(picNumber));
			mTvCountDownContent.setText(countDownNode.getMessage());

			// Time left is the node's end time minus the server time in the same units, e.g. 1000
			// - 940 = 60. The timer restarts only when the result is positive; otherwise the panel
			// is shown without a restart.
			long remainTime = countDownNode.getCountdown() - serverTime;
			// 时间格式
			if (countDownNode.getType() == 4) {
				mTvCountDownTime.setTimeFormat();
			}

			XXLog.d(TAG, "remainTime:" + remainTime);
			if (remainTime > 0) {
				mTvCountDownTime.reStart(remainTime);
			}
		}

	}

	/**
	 * according order status display time axis
	 * 
	 * @param mStatusList
	 */
	private void showTimeAxisByStatus(List<OrderStatusGroupEntityListItem> mStatusList) {
		XXLog.d(TAG, orderData.getDdzt() + "");
		mVLeftLine.setVisibility(View.GONE);

		// Set before the adapter refresh, so the layout pass it triggers positions or hides the
		// floating image using the new value.
		isOrderFree = orderData.getSfmd() == 1;
		XXLog.d(TAG, "ddzt======" + orderData.getDdzt());
		mGroupEntity.clear();
		mGroupEntity.addAll(mStatusList);
		mOrderStatusAdapter.notifyDataSetChanged();
		expandOrderStatusGroup();

		// The left line is hidden during the data swap and shown again once all groups are
		// expanded.
		mVLeftLine.setVisibility(View.VISIBLE);
	}

	/**
	 * expand status list
	 */
	private void expandOrderStatusGroup() {
		// expand all group item
		int groupCount = mGroupEntity.size();
		for (int i = 0; i < groupCount; i++) {
			// Every group is expanded after each refresh, so the whole timeline is always open.
			mElvOrderStatus.expandGroup(i);
		}
	}

	/**
	 * 订单状态底部view加载
	 * 
	 * @param btnInfos
	 *            按钮列表
	 * @param parentView
	 *            底部父view
	 */
	private void loadBottomButton(List<OrderStatusButtonType> btnInfos, RelativeLayout parentView) {
		// Clears the old buttons and resets the width to 15dp, so each call lays out the row from
		// scratch.
		parentView.removeAllViews();
		int marginRight = (int) (10 * mDensity);
		mDrawWidth = 15 * mDensity;
		if (!ObjectUtil.isEmpty(btnInfos)) {
			int size = btnInfos.size();
			// Walks the list from last to first. The last entry is placed rightmost and each
			// earlier one goes further left. It is the only button that can get the highlighted
			// style, and only when it is not a cancel type.
			for (int i = size - 1; i >= 0; i--) {
				// Must be built before isNeedChangeLine, which grows mDrawWidth; the current width
				// becomes this button's right margin.
				RelativeLayout.LayoutParams lp = setLayoutParams();
				View view = mInflater.inflate(R.layout.view_order_stutus_buttom_view, parentView, false);
				String btnText = btnInfos.get(i).getBtnName();
				view.setTag(btnInfos.get(i));
				view.setOnClickListener(this);
				// A button whose added width passes the screen width is inflated but never added.
				// Because mDrawWidth only grows, every later button is dropped too.
				if (!isNeedChangeLine(view, btnText, marginRight, i == size - 1, btnInfos.get(i).getType())) {
					parentView.addView(view, lp);
				}
			}
		}
	}

	private boolean isNeedChangeLine(View view, String text, int marginRight, boolean isLastOne, int btnType) {
		Button btnOperate = (Button) view.findViewById(R.id.btn_operate_order_status);
		btnOperate.setText(text);
		btnOperate.setBackgroundResource(R.drawable.selector_order_status_button);
		btnOperate.setTextColor(getActivity().getResources().getColor(com.cytetor.lib.base.R.color.font_black_f6));
		if (isLastOne && btnType != Configuration.ORDER_STATUS_BUTTON_CANCEL_ORDER && btnType != Configuration.ORDER_STATUS_BUTTON_CANCEL_GROUPON) {
			btnOperate.setBackgroundResource(R.drawable.select_order_status_button_right);
			btnOperate.setTextColor(getActivity().getResources().getColor(com.cytetor.lib.base.R.color.com_blue_bg_mc2));
		}
		
		// 计算长度，是否换行
		mDrawWidth += getActivity().getResources().getDimensionPixelSize(R.dimen.order_status_bottom_button_width) + marginRight;
		XXLog.d(TAG, "drawWidth:" + mDrawWidth);

		return mDrawWidth > mScreenWidth;
	}

	/**
	 * layout params of a bottom button, placed left of the buttons already drawn
	 */
	private RelativeLayout.LayoutParams setLayoutParams() {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		// Right margin is the width already used by the buttons to the right, which is what places
		// this button to their left.
		lp.rightMargin = (int) (mDrawWidth);
		lp.height = (int) (30 * mDensity);
		lp.width = getActivity().getResources().getDimensionPixelSize(R.dimen.order_status_bottom_button_width);
		XXLog.d(TAG, "rightMargin:" + lp.rightMargin + ";drawWidth:" + mDrawWidth);
		return lp;
	}

	@Override
	public void onClick(View v) {
		// Bottom buttons carry their OrderStatusButtonType as the tag, set in loadBottomButton;
		// only its type code is passed to the host.
		if (!ObjectUtil.isNull(v.getTag()) && v.getTag() instanceof OrderStatusButtonType) {
			OrderStatusButtonType tag = (OrderStatusButtonType) v.getTag();
			mOrderStatusChangeListener.executeRelativeAction(tag.getType(), v);
		}
	}

	/**
	 * listener of child item clicks
	 */
	OrderListExpandableAdapterV35.OnOrderStatusChildClickListener mOrderStatusChildChickListener = new OrderListExpandableAdapterV35.OnOrderStatusChildClickListener() {

		@Override
		public void onChildItemClick(View view) {
			Object tag = view.getTag();
			// Timeline child views are handled only when their tag is an Integer action code.
			if (!ObjectUtil.isNull(tag) && tag instanceof Integer) {
				mOrderStatusChangeListener.executeRelativeAction((Integer) tag, view);
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// If the activity does not implement the listener, the cast failure is logged and the
			// field is left unset.
			mOrderStatusChangeListener = (OrderStatusChangeListenerV35) activity;
		} catch (ClassCastException e) {
			XXLog.e(TAG, e.getMessage(), e);
		}
	}

}
