/*
 * Runs the order form shown to new users. On creation it restores the coupon list from saved
 * state, builds the coupon and payment lists, and wires the address field to a popup of nearby
 * places. The base order flow calls handlePayAmount, handleCouponView and extractReceiveAddrInfo,
 * which fill mOrderConfirm, the order model every step reads and writes. Each coupon or payment
 * tap updates that model and reruns calculateNeedPayAmount. Submit validates input, then either
 * submits directly or first geocodes the typed address; the result returns as a
 * SearchLocationFromNameEvent carrying TAG, which sets the receiver coordinates and the in-scope
 * flag and then submits.
 */
package com.ralsatix.dyd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.personal.R;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.adapter.OrderCouponAdapter;
import com.ralsatix.dyd.adapter.PaymentAdapter;
import com.ralsatix.dyd.applicationclass.PaymentType;
import com.ralsatix.dyd.applicationclass.XXLocation;
import com.ralsatix.dyd.config.Configuration;
import com.ralsatix.dyd.events.SearchLocationFromNameEvent;
import com.ralsatix.dyd.manager.SystemConfigManager;
import com.ralsatix.dyd.manager.engine.POIEngine;
import com.ralsatix.dyd.manager.engine.impl.ALiPOIPOIEngine;
import com.ralsatix.dyd.manager.engine.impl.TCPOIPOIEngine;
import com.ralsatix.dyd.net.response.CouponResponse;
import com.ralsatix.dyd.net.response.PayMethod;
import com.ralsatix.dyd.net.response.ReceiveAddrResponse;
import com.ralsatix.dyd.util.PriceUtil;
import com.ralsatix.dyd.util.PublicUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.views.CustomEditText;
import com.ralsatix.dyd.views.popupwindow.NearbyPopWindow;
import com.ralsatix.dyd.views.popupwindow.listener.PopItemOnClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 新人的下单界面
 */

public class NewUserSubmitOrderActivity extends BaseOrderActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		PopItemOnClickListener {

	/**
	 * Coupon section container; loadCouponView shows or hides it, and a restore shows it again
	 * when the order has a coupon and is not a presale.
	 */
	private LinearLayout mLltCouponLayout;
	
	/** 优惠券列表 */
	private ListView mLvCouponListView;
	/**
	 * Built over adapterCouponList, which loadCouponView refills in place with clear and addAll
	 * rather than replacing.
	 */
	private OrderCouponAdapter mCouponAdapter;
	
	/** 支付方式列表 */
	private ListView mLvPaymentListView;
	/**
	 * Built over payTypeList, which handlePaymentView clears and refills from the server's payment
	 * list.
	 */
	private PaymentAdapter mPaymentAdapter;
	
	/** 优惠券集合 */
	private List<CouponResponse> adapterCouponList = new ArrayList<>();
	/** 支付方式集合 */
	private List<PaymentType> payTypeList = new ArrayList<>();
	/** 收货地址搜索框弹框的提示 */
	private NearbyPopWindow mNearbyPop;
	/**
	 * Typed view of the address field, used for the clear icon and for the text sent to geocoding
	 * on submit.
	 */
	private CustomEditText mEdtReceiveAddress;
	private LinearLayout mLlRoot;
	/**
	 * Text of 1 to 4 characters runs a keyword search, while longer text closes the popup: "abcd"
	 * searches, "abcde" dismisses.
	 */
	private static final int SEARCH_MAX_LEN = 4;
	/**
	 * Also tags geocoding requests so onEventMainThread handles only this screen's results.
	 */
	private final static String TAG = NewUserSubmitOrderActivity.class.getSimpleName();
	/**
	 * Last place picked from the popup; its city narrows geocoding, and an empty city is sent when
	 * nothing was picked.
	 */
	private XXLocation mLocation;
	/**
	 * Created on the first submit that needs geocoding, then reused.
	 */
	private POIEngine mLocationEngine;
	/**
	 * Server flag for whether coupons exist, kept so a later payment change can reload the coupon
	 * section.
	 */
	private boolean hasCoupon;
	/**
	 * Shop setting: when true, coupons stay available for cash on delivery and payment taps do not
	 * reload coupons.
	 */
	private boolean isConfigUseCoupon;

	public NewUserSubmitOrderActivity() {
		super(R.layout.a_new_user_submit_order);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Must run before initView, because iniCouponListView builds the adapter over whatever
			// list this field holds.
			adapterCouponList = savedInstanceState.getParcelableArrayList("key_coupon_list");
		}
		// Read before initView because iniPaymentListView passes it to the payment adapter.
		isConfigUseCoupon = mShop.isNewUserUseCoupon();
		initView(savedInstanceState);
		initAction();
		// The address query runs only on a fresh start; on restore, the views are refilled from
		// the saved coupon list and the current order model.
		if (savedInstanceState == null) {
			queryReceiveAddress();
		}
		// Results are filtered to the shop's valid scope, a pick calls onPopItemOnClick, and the
		// popup drops below the address divider.
		mNearbyPop = new NearbyPopWindow(this);
		mNearbyPop.setIsFilter(true, mShopValidateScope);
		mNearbyPop.setPopItemOnClickListener(this);
		mNearbyPop.setShowAsDropDownView(findViewById(R.id.address_down_line));
	}

	private void initView(Bundle savedInstanceState) {
		iniCouponLayoutView(savedInstanceState);
		iniCouponListView(savedInstanceState);
		iniPaymentListView(savedInstanceState);
	}

	private void initAction() {

		initCouponListViewAction();
		initPaymentListViewAction();

		mEdtReceiveAddress = (CustomEditText) findViewById(R.id.tv_recieve_address);
		// On gaining focus, a search runs on the current text and the clear icon shows if the text
		// is non-empty; on losing focus, the icon and popup are hidden.
		mTvReceiveAddress.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				boolean visible = false;
				String address = mTvReceiveAddress.getText().toString().trim();
				if (hasFocus) {
					searchNearby(address);
					mEdtReceiveAddress.setRightDrawableVisible(address.length() > 0 ? true : visible);
				} else {
					mEdtReceiveAddress.setRightDrawableVisible(false);
					dismissPopuWindow();
				}
			}
		});
		mTvReceiveAddress.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s != null) {
					// Each edit reruns the search, so the popup tracks the text as it is typed.
					searchNearby(s.toString());
					mEdtReceiveAddress.setRightDrawableVisible(s.length() > 0);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Default receiver coordinates come from the current location; on submit, the geocoding
		// result can replace them.
		if (DydApplication.sAppLogicLocation != null) {
			mOrderConfirm.setRlatitude(DydApplication.sAppLogicLocation.getLatitude());
			mOrderConfirm
					.setRlongitude(DydApplication.sAppLogicLocation.getLongitude());
		}

	}

	private void iniCouponLayoutView(Bundle savedInstanceState) {
		mLltCouponLayout = (LinearLayout) findViewById(R.id.llt_new_user_coupon);
		// Only the restore path shows the section here; on a fresh start, loadCouponView decides
		// once the server responds.
		if (savedInstanceState != null && mOrderConfirm.isHasCoupon() && !mOrderConfirm.isPresellOrder()) {
			mLltCouponLayout.setVisibility(View.VISIBLE);
		}

		mLlRoot = (LinearLayout) findViewById(R.id.ll_new_user_submit_order_root);
		final RelativeLayout mRlBottom = (RelativeLayout) findViewById(R.id.rl_new_user_submit_order_bottom);
		// 软键盘弹出时隐藏底部栏
		mLlRoot.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							int rootViewHeight = mLlRoot.getRootView().getHeight();
							int rootHeight = mLlRoot.getHeight();
							// A gap over 100 px between the window and this container is taken as
							// the soft keyboard being up: a 1920 px window with an 1100 px
							// container gives 820, so the bottom bar hides.
							if (rootViewHeight - rootHeight > 100) {
								mRlBottom.setVisibility(View.GONE);
							} else {
								mRlBottom.setVisibility(View.VISIBLE);
							}
						}
					});
	}

	private void iniCouponListView(Bundle savedInstanceState) {
		mLvCouponListView = (ListView) findViewById(R.id.lv_coupon_list);
		mCouponAdapter = new OrderCouponAdapter(this, adapterCouponList);
		// Single choice is set, but the checked state the code reads lives on each CouponResponse.
		mLvCouponListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mLvCouponListView.setAdapter(mCouponAdapter);

		if (savedInstanceState != null) {
			// On restore, this checks the row whose number matches the order's chosen coupon and
			// resizes the list.
			refreshCouponData();
		}
	}

	private void iniPaymentListView(Bundle savedInstanceState) {
		mLvPaymentListView = (ListView) findViewById(R.id.lv_pay_type);
		mPaymentAdapter = new PaymentAdapter(this, payTypeList);
		mLvPaymentListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Set before the adapter is attached, so the first draw already sees the setting.
		mPaymentAdapter.setIsConfigUseCoupon(isConfigUseCoupon);
		mLvPaymentListView.setAdapter(mPaymentAdapter);

		if (savedInstanceState != null) {
			handlePaymentView();
		}
	}


	/**
	 * Adds each row's height, measured with unspecified size, and gives the list that height, so
	 * all rows show without the list scrolling: three rows of 120 px give 360 px. An empty adapter
	 * gives 0, and dividers are not counted.
	 */
	public void setListViewHeight(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null){
			int totalHeight = 0;
			for (int i = 0; i < listAdapter.getCount(); i++){
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight;
			listView.setLayoutParams(params);
		}
	}

	private void initCouponListViewAction() {
		mLvCouponListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the checked coupon clears it, and tapping any other coupon tries to
                // apply it; either way the rows repaint and the payable amount is recomputed.
                CouponResponse couponResponse = (CouponResponse) parent.getItemAtPosition(position);
				if (couponResponse.isChecked()) {
					cancelSelectedCoupon(couponResponse);
				} else {
                    changeCoupon(couponResponse);
                }
				mCouponAdapter.notifyDataSetChanged();
                calculateNeedPayAmount();
			}
		});
	}

	private void cancelSelectedCoupon(CouponResponse couponResponse) {
		// With the coupon number blank, calculateNeedPayAmount skips the coupon deduction.
		couponResponse.setChecked(false);
		mOrderConfirm.setCoupons("");
		mOrderConfirm.setCouponAmount(0);
		mOrderConfirm.setAmountUseCoupon(0);
	}

	private void changeCoupon(CouponResponse couponResponse) {
		int type = couponResponse.getType();
		// Type 1 coupons have a minimum spend (getQyje), checked against the order amount less
		// postage for self pickup: amount 50 with postage 8 gives 42, so a coupon needing 45 shows
		// the toast and nothing changes.
		if (type == 1) {
			double useAmount = mOrderConfirm.getAmount();
			if (mOrderConfirm.getIsSelfPickUp() == Configuration.SELF_PICK_UP) {
				useAmount = remain2Decimal(useAmount - mOrderConfirm.getPostage());
			}
			if (couponResponse.getQyje() > useAmount) {
				ToastUtil.showMessage(this, getString(R.string.cash_coupon_apply_amount_use_tip, couponResponse.getQyje()));
				return;
			}
		}
		// Stores the coupon number and value; only type 1 records its minimum spend as the amount
		// used with the coupon.
		mOrderConfirm.setCoupons(couponResponse.getYhqbh());
		mOrderConfirm.setCouponAmount(couponResponse.getJe());
		if (type == 1) {
			// 现金券使用劵的使用金额要统计
			mOrderConfirm.setAmountUseCoupon(couponResponse.getQyje());
		} else {
			// 优惠券没限制，统一为零
			mOrderConfirm.setAmountUseCoupon(0);
		}
		int childCount = mLvCouponListView.getChildCount();
		// Clears the other rows before checking this one, so at most one coupon is checked.
		for (int i = 0; i < childCount; i++) {
			CouponResponse response = adapterCouponList.get(i);
			response.setChecked(false);
		}
		couponResponse.setChecked(true);
	}

	private void initPaymentListViewAction() {
		mLvPaymentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clears the check box of every visible row and the matching list entry, then
				// marks the tapped type.
				int childCount = mLvPaymentListView.getChildCount();
				for (int i = 0; i < childCount; i++) {
					CheckedTextView ct = (CheckedTextView) mLvPaymentListView.getChildAt(i).findViewById(R.id.ct_payment_selected);
					ct.setChecked(false);
					payTypeList.get(i).setChecked(false);
				}
				PaymentType paymentType = (PaymentType) parent.getItemAtPosition(position);
				paymentType.setChecked(true);
				// Payment type decides whether coupons show (cash on delivery hides them), so the
				// section reloads and resets the choice to the server's default coupon.
				if (!isConfigUseCoupon) {
					// 选择支付方式，现金券需要处理
					loadCouponView(hasCoupon, paymentType.getPayType());
					calculateNeedPayAmount();
				}
				mOrderConfirm.setPaymode(paymentType.getPayType());
				CheckedTextView ct = (CheckedTextView) view.findViewById(R.id.ct_payment_selected);
				ct.setChecked(true);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_common_title_back:
			StatisticsUtil.onEvent(this, R.string.dyd_event_create_order_back);
			onBackPressed();
			break;
		case R.id.iv_delete_audio_message:
			deleteAudioFile();
			break;
		case R.id.bt_order_submit:
			if (checkInputValue()) {
				// With the out-of-area address setting off, the order submits at once without
				// geocoding.
				if (!SystemConfigManager.getInstance().isOpenAddrOutSideDialog()) {
					submitOrder();
				} else {
					if (mLocationEngine == null) {
						// The map setting picks Tencent or Ali for geocoding, once per activity.
						if (SystemConfigManager.getInstance().isTencentMap()) {
							mLocationEngine = new TCPOIPOIEngine(mContext);
						} else {
							mLocationEngine = new ALiPOIPOIEngine(mContext);
						}
					}
					mLocationEngine.setEventTag(TAG);
					// Geocoding is asynchronous; onEventMainThread submits the order when the
					// result arrives.
					mLocationEngine.searchFromLocationName(mEdtReceiveAddress.getText().toString().trim(),
							mLocation == null ? "" : mLocation.getCity());
					StatisticsUtil.onEvent(this, R.string.dyd_event_create_order_submit);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 计算还需要支付的金额
	 */
	@Override
	protected void calculateNeedPayAmount() {
		// 交易金额
		double realPayAmount = mOrderConfirm.getAmount();

		// 如果有选择优惠券,减去优惠券金额
		if (!StringUtil.isNullorBlank(mOrderConfirm.getCoupons())) {
			// Order of steps: subtract the chosen coupon, subtract postage for self pickup, check
			// wallet use on that figure, then subtract the wallet. Amount 100 with coupon 10 and
			// postage 8 gives 82; a wallet amount of 30 then gives 52.
			realPayAmount -= mOrderConfirm.getCouponAmount();
		}

		// 自提则减去运费
		if (mOrderConfirm.getIsSelfPickUp() == Configuration.SELF_PICK_UP) {
			realPayAmount -= mOrderConfirm.getPostage();
		}

		// 计算是否可以抵用钱包金额
		calculateCanUseBalance(realPayAmount);

		// 如果有使用钱包，减去钱包使用金额
		if (mOrderConfirm.getUseWallet() == Configuration.USE_WALLET) {
			realPayAmount -= mOrderConfirm.getWalletAmount();
		}

		if (realPayAmount < 0) {
			// Deductions can go below zero, for example a coupon of 20 on an amount of 15 gives
			// -5, which becomes 0.
			realPayAmount = 0;
		}

		mOrderConfirm.setRealNeedPayAmout(realPayAmount);

		XXLog.d(TAG, "realPayAmount : " + realPayAmount);

		mTvTotalAmount.setText(PriceUtil.formatPrice(realPayAmount));
		// Unless the shop setting is on, the wallet line shows the lower of the wallet balance and
		// the payable amount; with it on, the line shows the order's wallet amount.
		if (!isConfigUseCoupon) {
			// 显示钱包金额，钱包金额不能超过需要支付金额
			calculateWalletAmount(realPayAmount);
		} else {
			mTvWalletAmount.setText(getResources().getString(R.string.ocp_pay_amount, PriceUtil.formatPrice(mOrderConfirm.getWalletAmount())));
		}
	}

	@Override
	protected void handleCouponView() {
		// Stored both here and on the order model so restore and payment changes can reuse it; the
		// server's default payment type decides first visibility.
		hasCoupon = mOrderResp.getData().getIsshowxjq();
		mOrderConfirm.setHasCoupon(hasCoupon);
		loadCouponView(hasCoupon, mOrderResp.getData().getMrzffs());
	}

	private void calculateWalletAmount(double realPayAmount) {
		double yhqbye = mOrderResp.getData().getYhqbye();
		// Balance 30 with 52 payable shows 30; with 20 payable it shows 20.
		double walletAmount = realPayAmount > yhqbye ? yhqbye : realPayAmount;
		mTvWalletAmount.setText(getResources().getString(R.string.shop_reduce_amount, PriceUtil.formatPrice(walletAmount)));
	}

	/**
	 * 是否显示优惠券
	 *
	 * @param isShow 是否有优惠券
	 * @param payType 支付类型不为货到付款或配置了使用优惠券时才显示优惠券
	 */
	private void loadCouponView(boolean isShow, int payType) {
		// Shown only if the server has coupons, the order is not a presale, and payment is not
		// cash on delivery unless the shop setting allows it.
		if (isShow && !mOrderConfirm.isPresellOrder() && (payType != Configuration.PAY_TYPE_COD || isConfigUseCoupon)) {
			mLltCouponLayout.setVisibility(View.VISIBLE);
			String mrxjqbh = mOrderResp.getData().getMrxjqbh();
			// The server's default coupon is preselected with its value and minimum spend; with no
			// default, every coupon field is cleared.
			if (StringUtil.isNullorBlank(mrxjqbh)) {
				mOrderConfirm.setCouponAmount(0);
				mOrderConfirm.setCoupons("");
				mOrderConfirm.setAmountUseCoupon(0);
			} else {
				mOrderConfirm.setCouponAmount(mOrderResp.getData().getYhqje());
				mOrderConfirm.setCoupons(mrxjqbh);
				mOrderConfirm.setAmountUseCoupon(getMeetAmountByCouponNo(mrxjqbh));
			}
			adapterCouponList.clear();
			// Copies the current coupon list from the response into the adapter's list, then
			// checks the preselected row.
			adapterCouponList.addAll(couponList);
			refreshCouponData();
		} else {
			mLltCouponLayout.setVisibility(View.GONE);
			// Only the number is cleared, which is enough because the payable amount deducts a
			// coupon only when a number is set.
			mOrderConfirm.setCoupons("");
		}
	}

	private void refreshCouponData() {
		for (CouponResponse order : adapterCouponList) {
			// Checks the row whose number equals the order's coupon and unchecks every other row.
			if (order.getYhqbh().equals(mOrderConfirm.getCoupons())) {
				order.setChecked(true);
			} else {
				order.setChecked(false);
			}
		}
		mCouponAdapter.notifyDataSetChanged();
		setListViewHeight(mLvCouponListView);

	}

	@Override
	protected void extractReceiveAddrInfo() {
		ReceiveAddrResponse object = mOrderResp.getData().getShdz();
		// Account, address index, name and phone always come from the saved receiver address.
		mOrderConfirm.setUserid(object.getYhzh());
		mOrderConfirm.setAddressIndex(object.getDzxh());
		mOrderConfirm.setRname(object.getShrxm());
		mOrderConfirm.setRmobile(object.getShrsj());

		// 优先使用收地址的地址，如果地址为空才使用当前位置
		if (mOrderConfirm.getAddressIndex() != 0) {
			mOrderConfirm.setRstate(object.getShrsf());
			mOrderConfirm.setRcity(object.getShrcs());
			mOrderConfirm.setRdistrict(object.getShrdq());
			mOrderConfirm.setRaddress(object.getShrdz());
		} else if (DydApplication.sAppLogicLocation != null && !StringUtil.isNullorBlank(DydApplication.sAppLogicLocation.province)) {
			// 当前位置具体
			mOrderConfirm.setRstate(DydApplication.sAppLogicLocation.province);
			mOrderConfirm.setRcity(DydApplication.sAppLogicLocation.city);
			mOrderConfirm.setRdistrict(DydApplication.sAppLogicLocation.district);
			mOrderConfirm.setRaddress(DydApplication.sAppLogicLocation.getAddress());
		}

		// Order coordinates come from the current location when one exists, whichever source
		// filled the address fields.
		if (DydApplication.sAppLogicLocation != null) {
			mOrderConfirm.setLongitude(DydApplication.sAppLogicLocation.getLongitude());
			mOrderConfirm.setLatitude(DydApplication.sAppLogicLocation.getLatitude());
		}

		// Each field is filled from the model, and setMousePosition is called on it.
		mTvReceiveName.setText(mOrderConfirm.getRname());
		setMousePosition(mTvReceiveName);
		mTvReceivePhone.setText(mOrderConfirm.getRmobile());
		setMousePosition(mTvReceivePhone);
		mTvReceiveAddress.setText(mOrderConfirm.getRaddress());
		setMousePosition(mTvReceiveAddress);
	}

	@Override
	protected void handlePayAmount() {
		// 需要支付的总金额
		double total = mOrderResp.getData().getDdje();
		double yunfei = mOrderResp.getData().getYf();
		mTvYunFeiAmount.setText(getResources().getString(R.string.ocp_pay_amount, PriceUtil.formatPrice(yunfei)));
		// The server total serves as both the amount and the after-discount amount; payable amount
		// deductions begin from it.
		mOrderConfirm.setAmount(total);
		mOrderConfirm.setAmountAfterDis(total);
		mOrderConfirm.setPostage(yunfei);
		// 预售订单不支持货到付款，默认改为支付宝
		int mrzffs = mOrderResp.getData().getMrzffs();
		// Presale orders drop cash on delivery in initPayment, so a cash default becomes Alipay
		// and the payment list still has a checked row.
		if (mrzffs == Configuration.PAY_TYPE_COD && mOrderConfirm.isPresellOrder()) {
			mrzffs = Configuration.PAY_TYPE_ALIPAY;
		}
		mOrderConfirm.setPaymode(mrzffs);

		handlePaymentView();

		calculateNeedPayAmount();
	}

	private void handlePaymentView() {
		// 先初始化

		payTypeList.clear();
		// Called after each response and on restore; if the stored payment mode is not offered, no
		// row is checked and submit asks the user to pick one.
		initPayment();

		for (PaymentType type : payTypeList) {
			if (type.getPayType() == mOrderConfirm.getPaymode()) {
				type.setChecked(true);
			} else {
				type.setChecked(false);
			}
		}

		mPaymentAdapter.setNewUser(true);
		mPaymentAdapter.notifyDataSetChanged();
		setListViewHeight(mLvPaymentListView);
	}

	/**
	 * 根据返回的支付方式列表初始化支付方式
	 */
	private void initPayment() {
		List<PayMethod> zffslist = mOrderResp.getData().getZffslist();
		for (int i = 0; i < zffslist.size(); i++) {
			PayMethod method = zffslist.get(i);
			// Only the three known keys add rows; any other key is skipped.
			switch (method.getZffskey()){
			case Configuration.PAY_TYPE_COD:
				if (!mOrderConfirm.isPresellOrder()) {
					payTypeList.add(new PaymentType(Configuration.PAY_TYPE_COD, R.string.ocp_pay_type_cod, false));
				}
				break;
			case Configuration.PAY_TYPE_ALIPAY:
				payTypeList.add(new PaymentType(Configuration.PAY_TYPE_ALIPAY, R.string.ocp_pay_type_alipay, false));
				break;
			case Configuration.PAY_TYPE_WEIXIN:
				payTypeList.add(new PaymentType(Configuration.PAY_TYPE_WEIXIN, R.string.ocp_pay_type_weixin, false));
				break;
			}
		}
	}


	@Override
	protected boolean checkInputValue() {
		// Checks run in order, and the first failure shows a toast and focuses its field: name,
		// then phone, then a trimmed phone that is a valid number of at least 8 characters (so
		// "1234567" fails), then address, then coupon, then payment.
		boolean result = false;
		// 获取需要输入的内容
		getReceiverInfo();
		if (StringUtil.isNullorBlank(mOrderConfirm.getRname())) {
			ToastUtil.showMessage(this, R.string.receive_name_can_not_empty);
			mTvReceiveName.requestFocus();
		} else if (StringUtil.isNullorBlank(mOrderConfirm.getRmobile())) {
			ToastUtil.showMessage(this, R.string.phone_number_is_empty);
			mTvReceivePhone.requestFocus();
		} else {
			mOrderConfirm.setRmobile(mOrderConfirm.getRmobile().trim());
			if (!PhoneNumberUtils.isGlobalPhoneNumber(mOrderConfirm.getRmobile())
					|| mOrderConfirm.getRmobile().length() < 8) {
				ToastUtil.showMessage(this, R.string.phone_number_is_wrong);
				mTvReceivePhone.requestFocus();
			} else {
				if (StringUtil.isNullorBlank(mOrderConfirm.getRaddress())) {
					ToastUtil.showMessage(this, R.string.address_can_not_empty);
					mTvReceiveAddress.requestFocus();
				} else if (DydApplication.sAppLogicLocation != null
						&& mOrderConfirm.getRaddress().trim().equals(DydApplication.sAppLogicLocation.getAddress())) {
					ToastUtil.showMessage(this, R.string.input_received_address);
					mTvReceiveAddress.requestFocus();
				} else {
					if (checkSelectedCoupon()) {
						// The memo is read from the text box only when no audio message is
						// attached.
						if (!mOrderConfirm.isHasAudioFile()) {
							mOrderConfirm.setMemo(mEditMessage.getText().toString());
						}
						if (!checkSelectPayMethod()){
							ToastUtil.showMessage(mContext, R.string.page_title_select_pay_type);
							mLvPaymentListView.requestFocus();
						} else {
							result = true;
						}
					}
				}
			}
		}
		return result;
	}

	private boolean checkSelectPayMethod() {
		// True once any payment row is checked; an empty list returns false.
		for (PaymentType type : payTypeList) {
			boolean checked = type.isChecked();
			if (checked) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// REQ_WALLET returns the wallet choice; it is applied only on RESULT_OK.
		if (requestCode == REQ_WALLET) {
			if (resultCode == RESULT_OK) {
				handleWhetherUseWallet(data);
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause so each visit's page time is recorded.
		StatisticsUtil.onPageStart(this, R.string.page_title_new_user_create_order);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatisticsUtil.onPageEnd(this, R.string.page_title_new_user_create_order);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the popup so it does not outlive the window.
		dismissPopuWindow();
	}

	/**
	 * 搜索附近的位置
	 * 
	 * @param searchCont
	 *            搜索框内容
	 */
	private void searchNearby(String searchCont) {
		// Blank text searches around the current location with 200, only when a location is known;
		// short text runs a keyword search from page 0; longer text closes the popup.
		if (StringUtil.isNullorBlank(searchCont)) {
            if (DydApplication.sAppLogicLocation != null) {
                mNearbyPop.setPageNum(0);
                mNearbyPop.searchNearby(200);
            }
		} else if (searchCont.length() <= SEARCH_MAX_LEN) {
			mNearbyPop.setPageNum(0);
			mNearbyPop.searchNearby(searchCont);
		} else {
			dismissPopuWindow();
		}
	}

	private void dismissPopuWindow() {
		// Guarded because mNearbyPop is only created at the end of onCreate.
		if (mNearbyPop != null) {
			mNearbyPop.dismiss();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Copies the typed receiver fields into the model before saving, so restore keeps
		// unsubmitted edits; onCreate reads back the coupon list under the same key.
		getReceiverInfo();
		outState.putParcelable("key_order_model", mOrderConfirm);
		outState.putParcelableArrayList("key_coupon_list", (ArrayList) adapterCouponList);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onPopItemOnClick(XXLocation mLocation) {
		// A null pick leaves the field unchanged, but the statistics event still fires.
		if (mLocation != null) {
			this.mLocation = mLocation;
			mTvReceiveAddress.setText(mLocation.getAddress());
			setMousePosition(mTvReceiveAddress);
		}
		StatisticsUtil.onEvent(this, R.string.dyd_event_new_user_create_order_select_address_search_result);
	}

	public void onEventMainThread(SearchLocationFromNameEvent event) {
		// Ignores geocoding results sent for other screens' tags.
		if (!TAG.equals(event.getTag())) {
			return;
		}
		// Code 1 uses the found location, or the current location if none was found; code 2
		// (failure) uses the current location; any other code returns without submitting.
		switch (event.getCode()){
			case 1:
				XXLocation location = event.getData();
				if (location == null) {
					if (DydApplication.sAppLogicLocation != null){
						mOrderConfirm.setRlatitude(DydApplication.sAppLogicLocation.getLatitude());
						mOrderConfirm.setRlongitude(DydApplication.sAppLogicLocation.getLongitude());
					}
				} else {
					XXLog.i(TAG, location.toString());
					mOrderConfirm.setRlatitude(location.getLatitude());
					mOrderConfirm.setRlongitude(location.getLongitude());
				}
				break;
			case 2:
				// 搜索收货地点失败，用户所在地的信息
				if (DydApplication.sAppLogicLocation != null) {
					mOrderConfirm.setRlatitude(DydApplication.sAppLogicLocation.getLatitude());
					mOrderConfirm.setRlongitude(DydApplication.sAppLogicLocation.getLongitude());
				}
				break;
			default:
				return;
		}
		// If no current location exists for a fallback, the coordinates set in initAction or by an
		// earlier result are checked as they are.
		boolean isWithIn = PublicUtil.isInMap(
				PublicUtil.getValidateScope(mShopValidateScope),
				mOrderConfirm.getRlatitude(),
				mOrderConfirm.getRlongitude());
		mOrderConfirm.setWithIn(isWithIn);
		// 下单
		submitOrder();
	}
}
