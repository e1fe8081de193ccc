/*
 * Drives the order confirmation screen: it shows the receiving address, cash coupon, payment
 * method and payable amounts, and keeps the chosen values in the inherited mOrderConfirm model.
 * Tapping a row opens an address, coupon or payment-method picker, and each successful result is
 * written into mOrderConfirm before the payable amount is recomputed. The overridden hooks
 * extractReceiveAddrInfo, handleCouponView and handlePayAmount fill mOrderConfirm and the views
 * from the server response held in mOrderResp. When a saved state exists, the init methods redraw
 * the views from mOrderConfirm instead of querying the address again.
 */
package com.ralsatix.dyd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.personal.R;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.config.Configuration;
import com.ralsatix.dyd.net.response.PayMethod;
import com.ralsatix.dyd.net.response.ReceiveAddrResponse;
import com.ralsatix.dyd.util.PriceUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.util.XXLog;

import java.util.List;

public class OrderConfirmActivity extends BaseOrderActivity implements
	View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    
    private static final String TAG = OrderConfirmActivity.class.getSimpleName();
    
    private TextView mTvRealPayAmount;
    private TextView mTvRealPayType;
    private TextView mTvRealPayTypeTip;
    private TextView mTvCouponAmount;
    
    private LinearLayout mLltHasNoAddress;
    private LinearLayout mLltCashCoupon;
    private LinearLayout mLltReceiveInfo;
    private LinearLayout mLlRoot;
    private LinearLayout mLltHasAddress;
    
    private RelativeLayout mLltSelectPayMethod;
    private RelativeLayout mRlBottom;
    
    private View mVwCouponTopLine;
    
    
    /**
     * Coupon discount from the server response, set in calculatePayAmount; showPayTypeText resets
     * it to 0 when cash on delivery rules out coupons.
     */
    private double couponAmount;
    /**
     * Server flag saying whether coupons may be offered for this order, set in handleCouponView
     * and read by loadCouponView and showPayTypeText.
     */
    private boolean hasCoupon;
    /**
     * When true, coupons stay usable with cash on delivery, and changing the payment method only
     * updates the method label.
     */
    private boolean isConfigUseCoupon;
    
    @SuppressWarnings("static-access")
    public OrderConfirmActivity() {
	super(R.layout.a_order_confirm);
    }
    
    @SuppressWarnings("static-access")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	
	// Must be set before initView, because initPayMethodView can call showPayTypeText, which reads
	// this flag.
	isConfigUseCoupon=mShop.isOldUserUseCoupon();
	initView(savedInstanceState);
	
	//savedInstanceState =null 表示首次进入
	if(savedInstanceState==null){
	    // Only the first entry queries the address; a recreated screen works from the saved model.
	    queryReceiveAddress();
	}
	
    }
    
   
    
    //初始化视图
    private void initView(Bundle savedInstanceState) {

	initAddressLayout(savedInstanceState);
	initCashCouponView(savedInstanceState);
	initPayMethodView(savedInstanceState);
	
    }
    
    
    //初始化地址布局
    private void initAddressLayout(Bundle savedInstanceState){
	mLlRoot = (LinearLayout) findViewById(R.id.ll_order_confirm_root);
	mRlBottom = (RelativeLayout) findViewById(R.id.rl_order_confirm_bottom);
	mLltReceiveInfo = (LinearLayout) findViewById(R.id.llt_receive_info);
	mLltReceiveInfo.setOnClickListener(this);
	
	mLltHasAddress=(LinearLayout) findViewById(R.id.llt_has_receive_addr);
	mLltHasNoAddress=(LinearLayout) findViewById(R.id.llt_has_no_receive_addr);
	
	//回显地址信息
	if(savedInstanceState!=null && !StringUtil.isNullorBlank(mOrderConfirm.getRname())){
	    mLltHasAddress.setVisibility(View.VISIBLE);
	    mLltHasNoAddress.setVisibility(View.GONE);
	}
	
	// Compares the window's root height with this layout's height. For example, 1920 − 1100 = 820
	// is over 100 pixels, so the bottom bar is hidden, as when the soft keyboard takes up space.
	mLlRoot.getViewTreeObserver().addOnGlobalLayoutListener(
		new ViewTreeObserver.OnGlobalLayoutListener() {

		    @Override
		    public void onGlobalLayout() {
			if (mLlRoot.getRootView().getHeight()
				- mLlRoot.getHeight() > 100) {

			    mRlBottom.setVisibility(View.GONE);
			} else {
			    mRlBottom.setVisibility(View.VISIBLE);
			}
		    }
		});

    }
    
    //初始化优惠券视图
    private void initCashCouponView(Bundle savedInstanceState){
	mVwCouponTopLine=findViewById(R.id.vw_coupon_top_line);
	mLltCashCoupon = (LinearLayout) findViewById(R.id.llt_cash_coupon);
	mLltCashCoupon.setOnClickListener(this);
	mTvCouponAmount = (TextView) findViewById(R.id.tv_pay_coupon_amount);
	
	// After recreation the coupon row is shown only when coupons were offered and the order is not
	// a presale; the label shows either the saved discount or the "not chosen" text.
	if (savedInstanceState != null && mOrderConfirm.isHasCoupon() && !mOrderConfirm.isPresellOrder() ) {
	    mVwCouponTopLine.setVisibility(View.VISIBLE);
	    mLltCashCoupon.setVisibility(View.VISIBLE);
	    if (!StringUtil.isNullorBlank(mOrderConfirm.getCoupons())) {
		mTvCouponAmount.setText(getResources().getString(
			R.string.shop_minus_reduce_amount,
			PriceUtil.formatPrice(mOrderConfirm.getCouponAmount())));
	    } else {
		mTvCouponAmount
			.setText(getString(R.string.has_not_choice_coupon));
	    }
	}

    }
    
    //初始化支付方式视图
    private void initPayMethodView(Bundle savedInstanceState){
	mLltSelectPayMethod = (RelativeLayout) findViewById(R.id.llt_ocp_pay_method);
	mLltSelectPayMethod.setOnClickListener(this);
	mTvRealPayType = (TextView) findViewById(R.id.tv_real_pay_type);
	mTvRealPayTypeTip = (TextView) findViewById(R.id.tv_real_pay_type_tip);
	mTvRealPayAmount = (TextView) findViewById(R.id.tv_pay_cash_amount);

	if (savedInstanceState != null) {
	    // Redraws the payment label and the last computed payable amount from the saved model.
	    showPayTypeText(mOrderConfirm.getPaymode());
	    mTvRealPayAmount.setText(PriceUtil.formatPrice(mOrderConfirm
				.getRealNeedPayAmout()));
	}
    }
    
    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.tv_common_title_back:
	    StatisticsUtil.onEvent(this,R.string.dyd_event_create_order_back);
	    onBackPressed();
	    break;
	case R.id.iv_delete_audio_message:
	    deleteAudioFile();
	    break;
	case R.id.bt_order_submit: // 提交订单
	    StatisticsUtil.onEvent(this,R.string.dyd_event_create_order_submit);
	    XXLog.d("mOrderConfirm",
			"mOrderConfirm::: " + DydApplication.sAppLogicLocation);
	    submitOrder();
	    break;
	case R.id.llt_receive_info: // 点击收货地址
	    showAddressList();
	    break;
	case R.id.llt_ocp_pay_method: // 点击支付方式
	    showPayTypeList();
	    break;
	case R.id.llt_cash_coupon: // 点击现金券
	    showCouponList();
	    break;
	default:
	    break;
	}
	
    }
    
    private void showAddressList(){
	StatisticsUtil.onEvent(this,R.string.dyd_event_create_order_select_address);
	Intent intentAddr = new Intent(this, ReceiveAddressActivity.class);
	// The current address index is passed so the picker knows which address is selected now.
	intentAddr.putExtra("addressIndex", mOrderConfirm.getAddressIndex());
	intentAddr.putExtra("shopId",mShop.getShzh());
	startActivityForResult(intentAddr, REQ_ADDRESS);
	
    }
    
    private void showCouponList(){
	StatisticsUtil.onEvent(this,R.string.dyd_event_create_order_select_coupon);
	double orderAmount = mOrderConfirm.getAmount();
	// With self pickup the postage is not part of the coupon threshold; for example, amount 50 and
	// postage 5 give an orderAmount of 45.
	if(mOrderConfirm.getIsSelfPickUp()==Configuration.SELF_PICK_UP){
	    orderAmount = remain2Decimal(orderAmount-mOrderConfirm.getPostage());
	}
	Intent intentCoupon = new Intent(this, CashCouponActivity.class);
	intentCoupon.putExtra("isCreateOrder", true);
	intentCoupon.putExtra("shopId", mOrderConfirm.getShopid());
	intentCoupon.putExtra("couponNo", mOrderConfirm.getCoupons());
	intentCoupon.putExtra("orderAmount", orderAmount);
	startActivityForResult(intentCoupon, REQ_COUPON);
    }
    
    private void showPayTypeList(){
	StatisticsUtil.onEvent(this,R.string.dyd_event_create_order_select_pay_type);
	Intent intent = new Intent(this, PayMethodActivity.class);
	intent.putExtra("paymode", mOrderConfirm.getPaymode());
	intent.putExtra("isConfigUseCoupon", isConfigUseCoupon);
	intent.putExtra("shopId",mShop.getShzh());
	startActivityForResult(intent,REQ_PAY_TYPE);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	
	// Each picker result is applied only on RESULT_OK, so a cancelled picker leaves mOrderConfirm
	// unchanged.
	switch (requestCode) {
	// 收货地址
	case REQ_ADDRESS:
	    if(resultCode == RESULT_OK){
		handleSelectedAddress(data);
		StatisticsUtil.onEvent(this,R.string.dyd_event_create_order_select_address_success);
	    }
	    break;
	// 优惠券
	case REQ_COUPON:
	    if(resultCode == RESULT_OK){
		handleSelectedCoupon(data);
		StatisticsUtil.onEvent(this,R.string.dyd_event_create_order_select_coupon_success);
	    }
	    break;
	// 支付方式
	case REQ_PAY_TYPE:
	    if(resultCode == RESULT_OK){
		handleSelectedPayMethod(data);
		StatisticsUtil.onEvent(this,R.string.dyd_event_create_order_select_pay_type_success);
	    }
	    break;
	// 是否使用钱包
	case REQ_WALLET:
	    if(resultCode == RESULT_OK){
		handleWhetherUseWallet(data);
		StatisticsUtil.onEvent(this,R.string.dyd_event_create_order_use_wallet_success);
	    }
	    break;
	default:
	    break;
	}
    }
    
    //选择优惠券结果处理
    private void handleSelectedCoupon(Intent data){
	// When isSelected is false, the coupon is cleared through cancelSelectedCoupon rather than
	// kept.
	boolean isSelected = data.getExtras().getBoolean("isSelected");
	if (isSelected && data != null) {
	    mOrderConfirm.setCoupons(data.getStringExtra("couponNo"));
	    mOrderConfirm.setCouponAmount(data.getDoubleExtra("couponAmount",
		    0));
	    mOrderConfirm.setAmountUseCoupon(data.getDoubleExtra(
		    "meetAmount", 0));

	    mTvCouponAmount.setText(getResources().getString(
		    R.string.shop_minus_reduce_amount,
		    PriceUtil.formatPrice(mOrderConfirm.getCouponAmount())));
	    calculateNeedPayAmount();
	} else {
	    cancelSelectedCoupon();
	}
    }
    
    /**
     * Empties the coupon number and zeroes both coupon amounts, so that calculateNeedPayAmount
     * stops subtracting a discount.
     */
    private void cancelSelectedCoupon(){
	mOrderConfirm.setCoupons("");
	mOrderConfirm.setCouponAmount(0);
	mOrderConfirm.setAmountUseCoupon(0);

	mTvCouponAmount.setText(getString(R.string.has_not_choice_coupon));
	calculateNeedPayAmount();
    }
    

    private void handleSelectedAddress(Intent data){
	if (data != null) {
	    mOrderConfirm.setRname(data.getStringExtra("rname"));
	    mOrderConfirm.setRmobile(data.getStringExtra("rmobile"));
	    mOrderConfirm.setRstate(data.getStringExtra("rstate"));
	    mOrderConfirm.setRcity(data.getStringExtra("rcity"));
	    mOrderConfirm.setRdistrict(data.getStringExtra("rdistrict"));
	    mOrderConfirm.setRaddress(data.getStringExtra("raddress"));
	    // If the picker omits them, isWithIn defaults to true and addrIndex to 0.
	    mOrderConfirm.setWithIn(data.getBooleanExtra("isWithIn", true));
	    mOrderConfirm.setAddressIndex(data.getIntExtra("addrIndex", 0));
	    // The coordinates come from the application's current logical location, not from the
	    // picked address.
	    mOrderConfirm.setLatitude(
			DydApplication.sAppLogicLocation.getLatitude());
	    mOrderConfirm.setLongitude(
			DydApplication.sAppLogicLocation.getLongitude());

	    mTvReceiveName.setText(mOrderConfirm.getRname());
	    mTvReceivePhone.setText(mOrderConfirm.getRmobile());
	    mTvReceiveAddress.setText(mOrderConfirm.getRaddress());

	    mLltHasAddress.setVisibility(View.VISIBLE);
	    mLltHasNoAddress.setVisibility(View.GONE);
	}
	
    }
    
    //选择支付方式结果处理
    private void handleSelectedPayMethod(Intent data){
	if (data != null) {
	    // Falls back to payment mode 1 when the extra is missing.
	    int selectPayMethod = data.getIntExtra("paymode", 1);
	    mOrderConfirm.setPaymode(selectPayMethod);

	    // Without the coupon setting, switching to or from cash on delivery can change whether a
	    // coupon applies, so the base amount, the coupon row and the payable amount are all
	    // rebuilt.
	    if(!isConfigUseCoupon){
		calculatePayAmount(selectPayMethod);
		loadCouponView(selectPayMethod);
		
		calculateNeedPayAmount();
	    }
	    else{
		mTvRealPayType.setText(data.getStringExtra("paymodeText"));
	    }
	    
	    
	}
    }
    
    @Override
    protected void calculateNeedPayAmount() {
	// For example, amount 100, coupon 10, self-pickup postage 8 and wallet use 30 give a displayed
	// total of 92 and a payable amount of 100 − 10 − 8 − 30 = 52.
	double realPayAmount = mOrderConfirm.getAmount();
	double totalAmountText = mOrderConfirm.getAmount();
	
	if (!StringUtil.isNullorBlank(mOrderConfirm.getCoupons())) {
	    realPayAmount = realPayAmount - mOrderConfirm.getCouponAmount();
	}
	
	//自取
	if(mOrderConfirm.getIsSelfPickUp()==Configuration.SELF_PICK_UP){
	    totalAmountText = totalAmountText - mOrderConfirm.getPostage();
	    realPayAmount=realPayAmount-mOrderConfirm.getPostage();
	}
	
	// calculateCanUseBalance receives the amount before the wallet is deducted; the wallet amount
	// is read after it.
	calculateCanUseBalance(realPayAmount);
	if (mOrderConfirm.getUseWallet() == Configuration.USE_WALLET) {
	    realPayAmount = realPayAmount -mOrderConfirm.getWalletAmount();
	}
	
	mTvTotalAmount.setText(PriceUtil.formatPrice(totalAmountText));
	
	// Clamps to zero when the coupon and wallet together exceed the order amount.
	if(realPayAmount < 0){
	    realPayAmount = 0;
	}
	mOrderConfirm.setRealNeedPayAmout(realPayAmount);
	mTvRealPayAmount.setText(PriceUtil.formatPrice(realPayAmount));
	// 更新钱包扣减
	mTvWalletAmount.setText(getResources().getString(
		R.string.ocp_pay_amount,
		PriceUtil.formatPrice(mOrderConfirm.getWalletAmount())));
    }
    
    //提取收货地址信息
    @Override
    protected void extractReceiveAddrInfo(){
	ReceiveAddrResponse addrObject = mOrderResp.getData().getShdz();
	mOrderConfirm.setUserid(addrObject.getYhzh());
	mOrderConfirm.setAddressIndex(addrObject.getDzxh());

	// An address index of 0 is treated as having no default address, so only the user id and index
	// are stored and the "no address" layout stays.
	if (mOrderConfirm.getAddressIndex() != 0) {
	    mOrderConfirm.setRname(addrObject.getShrxm());
	    mOrderConfirm.setRmobile(addrObject.getShrsj());
	    mOrderConfirm.setRstate(addrObject.getShrsf());
	    mOrderConfirm.setRcity(addrObject.getShrcs());
	    mOrderConfirm.setRdistrict(addrObject.getShrdq());
	    mOrderConfirm.setRaddress(addrObject.getShrdz());
	    mOrderConfirm.setLongitude(
		    DydApplication.sAppLogicLocation.getLongitude());
	    mOrderConfirm.setLatitude(
		    DydApplication.sAppLogicLocation.getLatitude());
	    mOrderConfirm.setAddressIndex(addrObject.getDzxh());
	    mOrderConfirm.setWithIn(addrObject.isInWidthIn());

	    mLltHasAddress.setVisibility(View.VISIBLE);
	    mLltHasNoAddress.setVisibility(View.GONE);

	    mTvReceiveName.setText(mOrderConfirm.getRname());
	    mTvReceivePhone.setText(mOrderConfirm.getRmobile());
	    mTvReceiveAddress.setText(mOrderConfirm.getRaddress());
	}
    }
    
    //处理优惠券视图
    @Override
    protected void handleCouponView(){
	hasCoupon = mOrderResp.getData().getIsshowxjq();
	// The flag is also copied into the model, and that copy is what the saved-state branch of
	// initCashCouponView reads.
	mOrderConfirm.setHasCoupon(hasCoupon);
	
	//默认支付方式
	int defaultPayMode = mOrderResp.getData().getMrzffs();
	loadCouponView(defaultPayMode);
    }
    
    private void loadCouponView(int payMode){
	// The row shows only when coupons are offered, the order is not a presale, and either the
	// coupon setting is on or the method is not cash on delivery. For example, with the setting
	// off and cash on delivery the row is hidden and the coupon is cleared.
	if (hasCoupon && !mOrderConfirm.isPresellOrder()&&(isConfigUseCoupon ||payMode !=Configuration.PAY_TYPE_COD) ) {
	    mVwCouponTopLine.setVisibility(View.VISIBLE);
	    mLltCashCoupon.setVisibility(View.VISIBLE);
	    // 默认优惠券编号
	    String couponNo = mOrderResp.getData().getMrxjqbh();
	    // No default coupon: the amounts are zeroed but the label text is left untouched.
	    if (StringUtil.isNullorBlank(couponNo)) {
		mOrderConfirm.setCouponAmount(0);
		mOrderConfirm.setCoupons("");
		mOrderConfirm.setAmountUseCoupon(0);
		
	    } else {
		mTvCouponAmount.setText(getResources().getString(
			R.string.shop_minus_reduce_amount,
			PriceUtil.formatPrice(mOrderResp.getData().getYhqje())));
		mOrderConfirm.setCouponAmount(mOrderResp.getData().getYhqje());
		mOrderConfirm.setCoupons(couponNo);
		// The threshold that the coupon requires is looked up by its number.
		mOrderConfirm.setAmountUseCoupon(getMeetAmountByCouponNo(couponNo));
	    }
	} else {
	    mVwCouponTopLine.setVisibility(View.GONE);
	    mLltCashCoupon.setVisibility(View.GONE);
	    mOrderConfirm.setCoupons("");
	}
    }
    
   
    
    //处理支付相关信息
    @Override
    protected void handlePayAmount(){
	// 默认支付方式
	int defaultPayType = mOrderResp.getData().getMrzffs();
	// A presale order cannot default to cash on delivery, so Alipay is chosen instead.
	if (defaultPayType == Configuration.PAY_TYPE_COD
		&& mOrderConfirm.isPresellOrder()) {
	    defaultPayType = Configuration.PAY_TYPE_ALIPAY;
	}
	mOrderConfirm.setPaymode(defaultPayType);
	
	calculatePayAmount(defaultPayType);
	
    }
    
    /**
     * Sets the displayed total and postage, then computes payable = total − coupon, floored at 0;
     * for example, total 30 with coupon 40 gives 0. It stores the unreduced total as both amount
     * and amountAfterDis.
     */
    private void calculatePayAmount(int payMode){
	couponAmount = mOrderResp.getData().getYhqje();
	// Must run before couponAmount is used below, since it can reset it to 0 for cash on delivery.
	showPayTypeText(payMode);

	double totalAmount = mOrderResp.getData().getDdje();
	double postage = mOrderResp.getData().getYf();
	
	mTvTotalAmount.setText(PriceUtil.formatPrice(totalAmount));
	mTvYunFeiAmount.setText(getResources().getString(
		    R.string.ocp_pay_amount,
		    PriceUtil.formatPrice(postage)));

	mOrderConfirm.setCouponAmount(couponAmount);
	double realPayAmount = totalAmount -couponAmount;
	if(realPayAmount <0){
	    realPayAmount =0;
	}

	mOrderConfirm.setRealNeedPayAmout(realPayAmount);
	mTvRealPayAmount.setText(PriceUtil.formatPrice(realPayAmount));

	calculateWalletAmount(realPayAmount);

	// 原始总实付金额
	mOrderConfirm.setAmount(totalAmount);
	// 使用优惠券后实付金额
	mOrderConfirm.setAmountAfterDis(totalAmount);
	// 运费
	mOrderConfirm.setPostage(postage);
    }
    
    /*
     * 计算可用钱包扣款及文本信息
     */
    private void calculateWalletAmount(double realPayAmount) {

	// The deduction is the smaller of the payable amount and the wallet balance: payable 52 with
	// balance 30 deducts 30, and payable 20 deducts 20. Only the label is updated.
	double walletBalance = mOrderResp.getData().getYhqbye();
	double walletDeduction = 0;
	// 需支付金额大于钱包余额，则钱包扣款等于钱包余额
	if (realPayAmount > walletBalance) {
	    walletDeduction = walletBalance;
	} else {
	    // 钱包扣款等于需支付金额
	    walletDeduction = realPayAmount;
	}

	mTvWalletAmount.setText(getResources().getString(
		R.string.shop_reduce_amount, PriceUtil.formatPrice(walletDeduction)));

    }
    
    private void showPayTypeText(int payMode){
	// Modes that match no case keep the Alipay label.
	int rid = R.string.ocp_pay_type_alipay;

	switch (payMode) {
	case Configuration.PAY_TYPE_COD:
	    rid = R.string.ocp_pay_type_cod;
	    break;

	case Configuration.PAY_TYPE_ALIPAY:
	    rid = R.string.ocp_pay_type_alipay;
	    break;

	case Configuration.PAY_TYPE_WEIXIN:
	    rid = R.string.ocp_pay_type_weixin;
	    break;

	default:
	    break;
	}
	
	// The coupon tip appears only when the coupon setting is off, coupons exist and the server's
	// method list includes cash on delivery.
	if(!isConfigUseCoupon && hasCoupon && isContainCOD(mOrderResp.getData().getZffslist())){
	    if(payMode == Configuration.PAY_TYPE_COD){
		mTvRealPayTypeTip.setText(R.string.ocp_can_not_use_coupon);
		couponAmount = 0;
	    }
	    else{
		mTvRealPayTypeTip.setText(R.string.ocp_can_use_coupon);
	    }
	    mTvRealPayTypeTip.setVisibility(View.VISIBLE);
	}
	
	mTvRealPayType.setText(getResources().getString(rid));
    }
    
    private boolean isContainCOD(List<PayMethod> zffslist){
	// Returns on the first cash-on-delivery entry; the list must not be null.
	for(int i =0;i<zffslist.size();i++){
	    PayMethod payMethod = zffslist.get(i);
	    if(payMethod.getZffskey() ==Configuration.PAY_TYPE_COD){
		return true;
	    }
	}
	return false;
    }

    @Override
    protected boolean checkInputValue() {
	boolean result = true;
	// Receiver name, mobile and address must be non-blank and the mobile must pass the global
	// phone-number format check before the coupon check runs.
	if (StringUtil.isNullorBlank(mOrderConfirm.getRname())
		|| StringUtil.isNullorBlank(mOrderConfirm.getRmobile())
		|| !PhoneNumberUtils.isGlobalPhoneNumber(mOrderConfirm.getRmobile())
		|| StringUtil.isNullorBlank(mOrderConfirm.getRaddress())) {
	    ToastUtil.showMessage(this, R.string.receive_info_can_not_empty);
	    result = false;
	} else if (!checkSelectedCoupon()) {
	    result = false;
	} else {
	    // The typed message is stored as the memo only when no audio message is attached.
	    if (!mOrderConfirm.isHasAudioFile()) {
		mOrderConfirm.setMemo(mEditMessage.getText().toString());
	    }
	}
	return result;
    }

    @Override
    public void onBackPressed() {
	super.onBackPressed();
    }
    
    @Override
    public void onResume() {
	super.onResume();
	// Paired with onPageEnd in onPause, so both use the same page title.
	StatisticsUtil.onPageStart(this,R.string.page_title_create_order);
    }

    @Override
    public void onPause() {
	super.onPause();
	StatisticsUtil.onPageEnd(this,R.string.page_title_create_order);
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
	// Stores the order model so the address, coupon and payment choices survive recreation; the
	// saved-state branches in the init methods redraw from it.
	outState.putParcelable("key_order_model", mOrderConfirm);
	super.onSaveInstanceState(outState);
    }

    
}
