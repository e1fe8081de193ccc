/*
 * Shows the order confirmation screen for a cart and submits the order. It reads the shop and
 * goods from the intent and requests confirmation data for them. The result is rendered in a
 * RecyclerView through OrderConfirmAdapter, and the user can change address, delivery time, pay
 * method, coupon and wallet use. Picker screens report back through onActivityResult using the
 * REQ_ codes, while delivery-time, geocoding and server-error results arrive as EventBus events.
 * Each handler changes the shared mOrderConfirmVO and then calls updateUI to redraw the list and
 * the amount due. Submitting checks the address and coupon, may geocode the address first, then
 * posts the order and opens payment or the order detail screen.
 */
package com.ralsatix.dyd.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneNumberUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytetor.lib.base.utils.MD5Code;
import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.personal.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.adapter.OrderConfirmAdapter;
import com.ralsatix.dyd.applicationclass.ReceiveAddress;
import com.ralsatix.dyd.applicationclass.ShopGoodsSoldOutInfo;
import com.ralsatix.dyd.applicationclass.ShopGoodsStateInfo;
import com.ralsatix.dyd.applicationclass.ShopModel;
import com.ralsatix.dyd.applicationclass.XXLocation;
import com.ralsatix.dyd.applicationclass.entity.DeliveryDayVO;
import com.ralsatix.dyd.applicationclass.entity.DeliveryTimeParamEntity;
import com.ralsatix.dyd.applicationclass.entity.DeliveryTimeVO;
import com.ralsatix.dyd.applicationclass.entity.OrderConfirmVO;
import com.ralsatix.dyd.applicationclass.entity.SubmitOrderVO;
import com.ralsatix.dyd.config.Configuration;
import com.ralsatix.dyd.error.ErrCode;
import com.ralsatix.dyd.events.DeliveryTimeEvent;
import com.ralsatix.dyd.events.MsgCreateOrderOkEvent;
import com.ralsatix.dyd.events.SearchLocationFromNameEvent;
import com.ralsatix.dyd.events.base.ServerRespEvent;
import com.ralsatix.dyd.manager.IntentManager;
import com.ralsatix.dyd.manager.SystemConfigManager;
import com.ralsatix.dyd.manager.engine.POIEngine;
import com.ralsatix.dyd.manager.engine.impl.ALiPOIPOIEngine;
import com.ralsatix.dyd.manager.engine.impl.TCPOIPOIEngine;
import com.ralsatix.dyd.net.handler.OrderConfirmHandler;
import com.ralsatix.dyd.net.handler.SubmitOrderHandler;
import com.ralsatix.dyd.net.http.HttpLoader;
import com.ralsatix.dyd.net.http.HttpResponseListener;
import com.ralsatix.dyd.net.request.OrderConfirmReq;
import com.ralsatix.dyd.net.request.SubmitOrderReq;
import com.ralsatix.dyd.util.JsonUtil;
import com.ralsatix.dyd.util.LoginUtil;
import com.ralsatix.dyd.util.PreferenceUtil;
import com.ralsatix.dyd.util.PriceUtil;
import com.ralsatix.dyd.util.ProgressUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.views.CustomDialog;
import com.ralsatix.dyd.views.ErrorView;
import com.ralsatix.dyd.views.decoration.OrderConfirmItemDecoration;
import com.ralsatix.dyd.views.dialog.NotFullPriceDialog;
import com.ralsatix.dyd.views.dialog.OutsideLocationDialog;
import com.ralsatix.dyd.views.dialog.SelectMenuDialog;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * OrderConfirmActivityV2.java
 * 
 * 类功能：订单确认界面
 */
public class OrderConfirmActivityV2 extends BaseFragmentActivity implements
        OrderConfirmAdapter.ItemViewOnClickListener {

    /**
     * Also passed as the event tag to the location engine, so the SearchLocationFromNameEvent
     * handler only accepts lookups started by this screen.
     */
    private final String TAG = "OrderConfirmActivityV2";

    /**
     * Request codes for the picker screens; onActivityResult switches on them to choose the
     * handler, so each must stay distinct.
     */
    private static final int REQ_ADDRESS            = 1;
    private static final int REQ_COUPON             = 2;
    private static final int REQ_PAY_TYPE           = 3;
    private static final int REQ_WALLET             = 4;

    /**
     * Delay in milliseconds before OnBackHandler finishes the screen after a server error, which
     * leaves the toast shown just before on screen for that long.
     */
    private static final int DIALOG_DISPLAY_TIME    = 1000;

    /**
     * Message.what handled by OnBackHandler. It shares its value with RESULT_FULL_AMOUNT_GOODS,
     * but one travels in a Handler message and the other as an activity result code, so they never
     * meet.
     */
    public static final int MSG_ONBACK_PRESSED  = 34961;
    public static final int RESULT_FULL_AMOUNT_GOODS  = 34961;

    /**
     * Server confirmation data that almost every handler reads and changes; it stays null until
     * the confirm request succeeds.
     */
    private OrderConfirmVO          mOrderConfirmVO;
    /**
     * Cart goods from the intent; sent with the confirm request, the coupon picker and the submit
     * request, and attached to mOrderConfirmVO.
     */
    private SparseArray             mGoodsMap;
    /**
     * Display goods from the intent; only attached to mOrderConfirmVO for the adapter to read.
     */
    private SparseArray             mViewGoodsMap;
    private int                     mOrderType;                  // 下单类型审单 电饮店  预约单

    private TextView                mTvTitle, mTvReturn, mTvNeedPayAmount;
    private RelativeLayout          mContentView;
    private ErrorView               mErrorView;

    private RecyclerView            mRecyclerView;
    private OrderConfirmAdapter     mAdapter;

    /**
     * Created once by showProgressDialog and reused by both the confirm request and the submit
     * request.
     */
    private Dialog                  mProgressDialog;

    private ShopModel               mShopModel;

    /**
     * Created lazily on the first geocode lookup; the provider chosen then is kept for the life of
     * the activity.
     */
    private POIEngine               mLocationEngine;

    /** 记住初始化从商家优惠券列表得到的数据，在取消选中优惠券或者es使用钱包的降级过程中使用 **/
    private boolean                 mIsShowCoupon;
    /**
     * Written after the initial load, after each coupon choice and before cash on delivery clears
     * the coupon; the non-COD branch of handleSelectedPayMethod copies these values back.
     */
    private int                     mCouponHintState;
    private String                  mCouponHintMsg;
    private String                  mCouponNo;
    /**
     * Threshold amount of the coupon picked in the coupon screen. It is 0 when no coupon was
     * picked there, including the server's default coupon, so checkSelectedCoupon then only
     * compares the coupon amount with the order amount.
     */
    private double                  couponMinCanUseAmount;

    /** 电饮店选择送货时间  **/
    private SelectMenuDialog mNormalDeliveryDialog;
    /** 预约单选择送货时间 **/
    private SelectMenuDialog mBookingDeliveryDialog;
    private View mVConsultService;

    /**
     * The order matters: intent data must be read before initData builds its request from
     * mShopModel and mGoodsMap, and views must exist before listeners are attached to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_order_confirm_v2);
        initIntentData();
        initViews();
        initListener();
        initData();
    }

    private void initIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            mShopModel = intent.getParcelableExtra("key_shop_model");
            Bundle bundle = intent.getExtras();
            mGoodsMap =
                    bundle.getSparseParcelableArray("key_cart_goods");
            mViewGoodsMap =
                    bundle.getSparseParcelableArray("key_order_confrim_view_goods");
            // Despite the key name, the value is used as the order type; 1 is used when the extra
            // is absent. It is sent with the confirm request, the submit request and the coupon
            // picker.
            mOrderType =
                    intent.getIntExtra("key_order_no", 1);
        }
    }

    private void initViews() {
        mTvReturn = (TextView) findViewById(R.id.tv_common_title_back);
        mTvReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                StatisticsUtil.onEvent(mContext, R.string.dyd_event_create_order_back);
            }
        });
        mTvTitle = (TextView) findViewById(R.id.tv_common_title_title);

        mRecyclerView =
                (RecyclerView) findViewById(R.id.rcv_new_user_order_confirm);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mRecyclerView.addItemDecoration(new OrderConfirmItemDecoration(this));
        mTvNeedPayAmount =
                (TextView) findViewById(R.id.tv_order_confirm_need_pay_amount);
        mContentView = (RelativeLayout) findViewById(R.id.rl_order_confrim_content);
        mErrorView = (ErrorView) findViewById(R.id.ev_order_confirm_error_view);

        mVConsultService = findViewById(R.id.v_consult);
    }

    private void initListener() {

        // Submit first runs address and coupon validation, then the service-area check; either one
        // can stop the submission with a toast or a dialog.
        findViewById(R.id.btn_order_item_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkInputValue() && checkIsWithIn()) {
                    // A latitude or longitude below 0.00001, which includes 0 and any negative
                    // value, is treated as missing. The address is geocoded first, and the order
                    // is then submitted from the SearchLocationFromNameEvent handler instead of
                    // here.
                    if (mOrderConfirmVO.getAddress().getLatitude() < 0.00001
                            || mOrderConfirmVO.getAddress().getLongitude() < 0.00001) {
                        
                        searchFromLocationName(mOrderConfirmVO.getAddress());
                    } else {
                        submitOrder();
                    }
                }
                // Recorded on every tap, whether or not the checks pass.
                StatisticsUtil.onEvent(mContext, R.string.dyd_event_create_order_submit);
            }
        });

        initConsultActions();
    }

    private void initConsultActions() {
        mVConsultService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentManager.getInstance().gotoChatActivity(mContext);
            }
        });
    }

    private void initData() {

        // Also called again by the error view's reload button, so each call builds a fresh
        // request.
        OrderConfirmReq req = new OrderConfirmReq(mOrderType);
        req.setShopId(mShopModel.getShzh());
        req.setGoodsInfo(mGoodsMap);
        HttpLoader.getInstance().getOrderConfirmInfo(
                new OrderConfirmHandler(req, new HttpResponseListener() {

                    @Override
                    public void onResponse(int stateCode, Object resp, int dataFrom) {
                        // State codes follow the log lines: 0 start, 1 success, 2 fail, 3 done, 4
                        // error. Codes 2 to 4 all end on the network error view, and only 2 shows
                        // the server text.
                        switch (stateCode) {
                            case 0:

                                showProgressDialog();
                                XXLog.d(TAG, "===get order confirm info start===");
                                // The content is made visible at start, so a reload after an error
                                // shows the list area again.
                                mContentView.setVisibility(View.VISIBLE);
                                mErrorView.setVisibility(View.GONE);
                                break;
                            case 1:

                                dismissProgressDialog();
                                XXLog.d(TAG, "===get order confirm info success===");
                                mOrderConfirmVO = (OrderConfirmVO) resp;
                                XXLog.d(TAG, "response:"
                                        + (mOrderConfirmVO == null ? "null" : mOrderConfirmVO
                                                .toString()));
                                // A null body only dismisses the dialog; no adapter is set and the
                                // amount due is left unchanged.
                                if (mOrderConfirmVO != null) {

                                    // These fields become the baseline coupon state, restored when
                                    // the user switches away from cash on delivery.
                                    mIsShowCoupon = mOrderConfirmVO.isShowCoupon();
                                    // 同步记住最新的从商家优惠券列表得到的数据
                                    mCouponHintState = mOrderConfirmVO.getCouponHintState();
                                    mCouponHintMsg = mOrderConfirmVO.getCouponHintMsg();
                                    mCouponNo = mOrderConfirmVO.getDefaultCouponNO();
                                    // canUseCouponAmount keeps the coupon amount so it can be put
                                    // back after cash on delivery sets couponAmount to 0.
                                    mOrderConfirmVO.setCanUseCouponAmount(mOrderConfirmVO
                                            .getCouponAmount());

                                    // The goods maps are attached before loadData because the
                                    // adapter is built from mOrderConfirmVO.
                                    mOrderConfirmVO.setGoodsMap(mGoodsMap);
                                    mOrderConfirmVO.setViewGoodsMap(mViewGoodsMap);
                                    loadData();
                                }
                                break;
                            case 2:

                                dismissProgressDialog();
                                if (resp != null) {
                                    ToastUtil.showMessage(mContext, resp.toString());
                                }
                                XXLog.d(TAG, "===get order confirm info fail===");
                                showNetErrorView();
                                break;
                            case 3:

                                dismissProgressDialog();
                                XXLog.d(TAG, "===get order confirm info done===");
                                showNetErrorView();
                                break;
                            case 4:

                                dismissProgressDialog();
                                XXLog.d(TAG, "===get order confirm info error===");
                                showNetErrorView();
                                break;
                        }
                    }
                }, 0));

    }

    private void loadData() {
        // A new adapter is built on each successful load, replacing any adapter from an earlier
        // reload.
        mRecyclerView.setAdapter(mAdapter = new OrderConfirmAdapter(mContext, mOrderConfirmVO));
        mAdapter.setShopModel(mShopModel);
        mAdapter.setItemViewOnClickListener(this);
        // Example: order 50, coupon 10, postage 5, no self pickup and no wallet use give 45 as the
        // amount due.
        mTvNeedPayAmount.setText(PriceUtil.formatPrice(calculateNeedPayAmount()));

        if (mOrderConfirmVO.isNewUser()) {
            mTvTitle.setText(R.string.page_title_new_user_create_order);
        } else {
            mTvTitle.setText(R.string.page_title_create_order);
        }
    }

    // -----------------------------------------------------------------
    // 控件回调
    // -----------------------------------------------------------------
    @Override
    public void recAddressViewOnClick(View v) {
        // Index 0 is passed when no address is set yet; the picked address comes back under
        // REQ_ADDRESS.
        IntentManager.getInstance().goReceiveAddressActivity(mContext, mShopModel.getShzh(),
                mOrderConfirmVO.getAddress() == null ? 0 : mOrderConfirmVO.getAddress().getIndex(), REQ_ADDRESS);
        StatisticsUtil.onEvent(mContext, R.string.dyd_event_create_order_select_address);
    }

    @Override
    public void spotGoodsViewOnClick(View v, int orderType) {
        // Type 2 opens the booking dialog. The default branch is listed first but only matches
        // values with no case, including 1.
        switch (orderType) {
            // 电饮店
            default:
                // Each dialog is created once and reused, so each order type keeps a single
                // instance across openings.
                if (mNormalDeliveryDialog == null) {
                    mNormalDeliveryDialog = new SelectMenuDialog();
                }
                showDeliveryDialog(mNormalDeliveryDialog, 1);
                StatisticsUtil.onEvent(mContext,
                        R.string.dyd_event_corfirm_order_select_spot_deliver_time);
                break;
            // 预约单
            case 2:
                if (mBookingDeliveryDialog == null) {
                    mBookingDeliveryDialog = new SelectMenuDialog();
                }
                showDeliveryDialog(mBookingDeliveryDialog, 2);
                StatisticsUtil.onEvent(mContext,
                        R.string.dyd_event_corfirm_order_select_booking_deliver_time);
                break;
        }
    }

    private void showDeliveryDialog(SelectMenuDialog dialog, int orderType) {
        // The dialog takes the current address coordinates, so an address must already be set on
        // mOrderConfirmVO.
        dialog.setOrderType(orderType);
        dialog.setShopId(mShopModel.getShzh());
        dialog.setLongitude(mOrderConfirmVO.getAddress().getLongitude());
        dialog.setLatitude(mOrderConfirmVO.getAddress().getLatitude());

        Map<String, DeliveryTimeParamEntity> deliveryMap = mOrderConfirmVO.getDeliveryTimeMap();
        if (deliveryMap != null) {
            // The map key is the order type as a string, the same key the DeliveryTimeEvent
            // handler writes, so an earlier choice is preselected. Only the ids are set on the day
            // and time objects passed to the dialog.
            DeliveryTimeParamEntity entity = deliveryMap.get(orderType + "");
            if (entity != null) {
                DeliveryDayVO dayVO = new DeliveryDayVO();
                dayVO.setId(entity.getDayId());
                dialog.setSelectedDay(dayVO);

                DeliveryTimeVO timeVO = new DeliveryTimeVO();
                timeVO.setId(entity.getTimeId());
                dialog.setSelectedTime(timeVO);
            }
        }

        dialog.show(getSupportFragmentManager(), "selectMenu");
    }

    @Override
    public void payTypeViewOnClick(View v, int payType) {
        // The four listed pay types are applied directly. Any other value opens the pay method
        // screen, whose choice returns under REQ_PAY_TYPE.
        switch (payType) {
            case Configuration.PAY_TYPE_COD:
            case Configuration.PAY_TYPE_ALIPAY:
            case Configuration.PAY_TYPE_WEIXIN:
            case Configuration.PAY_TYPE_CMB:
                handleSelectedPayMethod(payType);
                break;
            default:
                IntentManager.getInstance().goPayMethodActForResult(mContext,
                        mShopModel.getShzh(), mOrderConfirmVO.getDefaultPayMethod(),
                        mShopModel.isOldUserUseCoupon(), REQ_PAY_TYPE);
                break;
        }
        StatisticsUtil.onEvent(mContext, R.string.dyd_event_create_order_select_pay_type);
    }

    @Override
    public void couponViewOnClick(View v) {
        // The current coupon number and the order amount are passed to the picker; its choice
        // returns under REQ_COUPON.
        IntentManager.getInstance().goCashCouponActivityForResult(mContext,
                mOrderType, mShopModel.getShzh(), mOrderConfirmVO.getDefaultCouponNO(),
                mOrderConfirmVO.getOrderAmount(), mGoodsMap, REQ_COUPON);
        StatisticsUtil.onEvent(mContext, R.string.dyd_event_create_order_select_coupon);
    }

    @Override
    public void walletViewOnClick(View v) {
        // Only a CheckBox view is handled, and its checked state chooses the branch.
        if (v instanceof CheckBox) {
            if (!((CheckBox) v).isChecked()) {
                // 取消选中，设置为0，再重新将钱包可抵扣金额更新上去
                mOrderConfirmVO.setUseWalletAmount(0);
                // walletPayAmount, the amount offered, is recomputed with wallet use already set
                // to 0, so the amount due does not count the wallet. Example: 45 due with a
                // balance of 30 gives 30; with a balance of 60 it gives 45.
                if (mOrderConfirmVO.isAllowUseWallet()) {
                    double useWalletAmount = calculateUseWalletAmount(calculateNeedPayAmount());
                    mOrderConfirmVO.setWalletPayAmount(useWalletAmount);
                }
                updateUI();
            } else {
                // When a wallet password is set, the amount is applied only after the balance
                // screen returns under REQ_WALLET; otherwise it is applied here at once.
                if (mOrderConfirmVO.isSetWalletPass()) {
                    IntentManager.getInstance().goWalletBalanceActForResult(this,
                            mOrderConfirmVO.getWalletPayAmount(), REQ_WALLET);
                } else {
                    // Wallet use is zeroed before computing, so calculateNeedPayAmount does not
                    // subtract an earlier wallet amount.
                    mOrderConfirmVO.setUseWalletAmount(0);
                    double useWalletAmount = calculateUseWalletAmount(calculateNeedPayAmount());
                    mOrderConfirmVO.setUseWalletAmount(useWalletAmount);
                    updateUI();
                    StatisticsUtil.onEvent(mContext, R.string.dyd_event_create_order_use_wallet);
                }
            }
        }
    }

    @Override
    public void openOnlineCustomerService() {
        IntentManager.getInstance().gotoChatActivity(mContext);
    }

    // -----------------------------------------------------------------
    // VIEW RESET
    // -----------------------------------------------------------------
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, and results that carry no data, change nothing.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case REQ_ADDRESS:
                    ReceiveAddress address =
                            (ReceiveAddress) data
                                    .getSerializableExtra("key_receive_address");
                    // The returned coordinates are copied onto the current address before
                    // handleSelectedRecAddress replaces the address object.
                    if (mOrderConfirmVO != null && mOrderConfirmVO.getAddress() != null) {
                        mOrderConfirmVO.getAddress().setLatitude(address.getLatitude());
                        mOrderConfirmVO.getAddress().setLongitude(address.getLongitude());
                    }
                    handleSelectedRecAddress(address);
                    StatisticsUtil.onEvent(mContext,
                            R.string.dyd_event_create_order_select_address_success);
                    break;
                case REQ_COUPON:
                    handleSelectedCoupon(data);
                    StatisticsUtil.onEvent(mContext,
                            R.string.dyd_event_create_order_select_coupon_success);
                    break;
                case REQ_PAY_TYPE:
                    handleSelectedPayMethod(data.getIntExtra("paymode", 1));
                    StatisticsUtil.onEvent(mContext,
                            R.string.dyd_event_create_order_select_pay_type_success);
                    break;
                case REQ_WALLET:
                    handlerUseWallet(data);
                    StatisticsUtil.onEvent(mContext,
                            R.string.dyd_event_create_order_use_wallet_success);
                    break;
                default:
                    break;
            }
            // Redraws after every accepted result, even for an unknown request code.
            updateUI();
        }
    }

    private void updateUI() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        // The footer amount is only recomputed here, so every state change must go through
        // updateUI to keep the list and the total in step.
        mTvNeedPayAmount.setText(PriceUtil.formatPrice(calculateNeedPayAmount()));
    }

    private void handleSelectedRecAddress(ReceiveAddress address) {
        if (address == null) {
            XXLog.d(TAG, "user no selected receive address");
        } else {
            mOrderConfirmVO.setAddress(address);
            updateUI();// recyclerView/tvNeedPayAmount
        }
    }

    private void handleSelectedCoupon(Intent data) {
        // isSelected false means the user cleared the coupon, which takes the else branch.
        boolean isSelected = data.getExtras().getBoolean("isSelected");
        if (isSelected && data != null) {
            String couponNO = data.getStringExtra("couponNo");
            double couponAmount = data.getDoubleExtra("couponAmount", 0.0d);

            // 判断选中的订单金额和抵扣券金额
            double meetAmount = data.getDoubleExtra("meetAmount", 0.0d);
            // Both checks reject the coupon without changing any state. Example: an order of 30
            // with a coupon that needs 50 shows the threshold toast; an order of 30 with a coupon
            // of 40 and no threshold shows the amount toast.
            if (meetAmount > mOrderConfirmVO.getOrderAmount()) {
                ToastUtil.showMessage(this, getString(R.string.order_amount_less_than_coupon_meet_amount,
                        couponAmount, meetAmount));
                return;
            } else if (couponAmount > mOrderConfirmVO.getOrderAmount()) {
                ToastUtil.showMessage(this, R.string.coupon_amount_more_than_order_amount);
                return;
            }

            // Kept so that checkSelectedCoupon can repeat the threshold check at submit time.
            couponMinCanUseAmount = meetAmount;
            // Hint state 1 goes with a chosen coupon and 2 with none, here and in the cash on
            // delivery branch.
            mOrderConfirmVO.setCouponHintState(1);
            mOrderConfirmVO.setDefaultCouponNO(couponNO);
            mOrderConfirmVO.setCouponAmount(couponAmount);
        } else {
            couponMinCanUseAmount = 0.0d;
            mOrderConfirmVO.setCouponHintState(2);
            // The hint is formatted from canUseCouponAmount before that value is overwritten
            // below.
            mOrderConfirmVO.setCouponHintMsg(String.format("\u53ef\u4f7f\u7528%s\u5143\u5238 \u672a\u9009\u62e9",
                    mOrderConfirmVO.getCanUseCouponAmount()));
            mOrderConfirmVO.setDefaultCouponNO(null);
            mOrderConfirmVO.setCouponAmount(0.0d);
        }

        // 同步记住最新的从商家优惠券列表得到的数据
        mCouponHintState = mOrderConfirmVO.getCouponHintState();
        mCouponHintMsg = mOrderConfirmVO.getCouponHintMsg();
        mCouponNo = mOrderConfirmVO.getDefaultCouponNO();
        // In the deselect branch this stores 0, so a later restore in the non-COD branch gives no
        // coupon amount.
        mOrderConfirmVO.setCanUseCouponAmount(mOrderConfirmVO.getCouponAmount());

        // Runs after the coupon change, so the wallet offer is based on the new amount due.
        calculateUseWalletAmount();
        updateUI();
    }

    private void handleSelectedPayMethod(int selectPayMethod) {
        // Coupon visibility ends up as the shop's new-user or old-user flag combined with
        // mIsShowCoupon for cash on delivery, and as mIsShowCoupon alone for any other method.
        mOrderConfirmVO.setDefaultPayMethod(selectPayMethod);
        if (selectPayMethod == Configuration.PAY_TYPE_COD) {
            if (mOrderConfirmVO.isNewUser()) {
                mOrderConfirmVO.setIsshowCoupon(mShopModel.isNewUserUseCoupon());
                // When the shop bars coupons with cash on delivery, the current coupon is saved to
                // the snapshot before it is cleared, so switching to another method can restore
                // it.
                if (!mShopModel.isNewUserUseCoupon()) {
                    // 同步记住最新的从商家优惠券列表得到的数据
                    mCouponHintState = mOrderConfirmVO.getCouponHintState();
                    mCouponHintMsg = mOrderConfirmVO.getCouponHintMsg();
                    mCouponNo = mOrderConfirmVO.getDefaultCouponNO();
                    mOrderConfirmVO.setCanUseCouponAmount(mOrderConfirmVO.getCouponAmount());

                    mOrderConfirmVO.setCouponHintState(2);
                    mOrderConfirmVO.setDefaultCouponNO(null);
                    mOrderConfirmVO.setCouponAmount(0d);
                }
            } else {
                mOrderConfirmVO.setIsshowCoupon(mShopModel.isOldUserUseCoupon());
                if (!mShopModel.isOldUserUseCoupon()) {
                    // 同步记住最新的从商家优惠券列表得到的数据
                    mCouponHintState = mOrderConfirmVO.getCouponHintState();
                    mCouponHintMsg = mOrderConfirmVO.getCouponHintMsg();
                    mCouponNo = mOrderConfirmVO.getDefaultCouponNO();
                    mOrderConfirmVO.setCanUseCouponAmount(mOrderConfirmVO.getCouponAmount());

                    mOrderConfirmVO.setCouponHintState(2);
                    mOrderConfirmVO.setDefaultCouponNO(null);
                    mOrderConfirmVO.setCouponAmount(0d);
                }
            }
        } else {
            // 恢复之前记住的优惠券数据
            mOrderConfirmVO.setIsshowCoupon(mIsShowCoupon);
            // Restores the snapshot, taking the amount from canUseCouponAmount because
            // couponAmount was zeroed.
            if (mIsShowCoupon) {
                mOrderConfirmVO.setCouponHintState(mCouponHintState);
                mOrderConfirmVO.setCouponHintMsg(mCouponHintMsg);
                mOrderConfirmVO.setDefaultCouponNO(mCouponNo);
                mOrderConfirmVO.setCouponAmount(mOrderConfirmVO.getCanUseCouponAmount());
            }
        }

        // Caps visibility by the value from the initial load: the coupon row shows only if both
        // that value and the branch above allow it.
        if (mOrderConfirmVO.isShowCoupon()) {
            mOrderConfirmVO.setIsshowCoupon(mIsShowCoupon);
        } else {
            mOrderConfirmVO.setIsshowCoupon(false);
        }

        // The wallet offer is recomputed because the coupon, and with it the amount due, may have
        // just changed.
        calculateUseWalletAmount();
        updateUI();
    }

    private void handlerUseWallet(Intent data) {
        // A missing extra reads as 0, and any value other than USE_WALLET is handled the same way
        // as NOT_USE_WALLET.
        int useWallet = data.getIntExtra("useWallet", 0);
        XXLog.d(TAG, "use wallet: " + useWallet);
        switch (useWallet) {
            case Configuration.USE_WALLET:
                // Only the MD5 digest of the entered password is kept, and it is sent with the
                // submit request.
                mOrderConfirmVO.setWalletPassword(MD5Code.getMD5(data
                        .getStringExtra("walletPassword")));
                // Wallet use is zeroed first so the amount due leaves out any earlier wallet
                // amount; the stored use is then the lesser of the balance and the amount due.
                mOrderConfirmVO.setUseWalletAmount(0);
                double useWalletAmount = calculateUseWalletAmount(calculateNeedPayAmount());
                mOrderConfirmVO.setUseWalletAmount(useWalletAmount);
                break;
            case Configuration.NOT_USE_WALLET:
            default:
                // Clears wallet use and only refreshes the offered amount; onActivityResult
                // redraws afterwards.
                mOrderConfirmVO.setUseWalletAmount(0);
                if (mOrderConfirmVO.isAllowUseWallet()) {
                    double walletPayAmount = calculateUseWalletAmount(calculateNeedPayAmount());
                    mOrderConfirmVO.setWalletPayAmount(walletPayAmount);
                }
                break;
        }
    }

    /**
     * Recomputes the offered wallet amount, and keeps wallet use only when the wallet row's
     * CheckBox is on screen and checked. It reads mAdapter, so it must run after loadData.
     */
    private void calculateUseWalletAmount() {
        if (mOrderConfirmVO.isAllowUseWallet()) {
            mOrderConfirmVO.setUseWalletAmount(0);
            double useWalletAmount = calculateUseWalletAmount(calculateNeedPayAmount());
            mOrderConfirmVO.setWalletPayAmount(useWalletAmount);

            int index = mAdapter.getViewTypeList().indexOf(5);// 钱包条目的 viewType 为 5
            RecyclerView.ViewHolder holder =
                    mRecyclerView.findViewHolderForLayoutPosition(index);
            // findViewHolderForLayoutPosition returns null for a row that is not laid out, and
            // wallet use then stays at 0.
            if (holder != null && holder instanceof OrderConfirmAdapter.DiscountViewHolder) {
                CheckBox checkBox = ((OrderConfirmAdapter.DiscountViewHolder) holder).mCheckBox;
                if (checkBox.isChecked()) {
                    mOrderConfirmVO.setUseWalletAmount(useWalletAmount);
                }
            }
        }
    }

    /**
     * Amount due is the order minus the coupon, minus wallet use when the wallet is allowed, plus
     * postage unless self pickup is allowed, with a floor of 0. Example: order 50, coupon 10,
     * postage 5 and wallet 20 give 25, or 20 with self pickup.
     */
    private double calculateNeedPayAmount() {
        double realPayAmount = mOrderConfirmVO.getOrderAmount();

        if (mOrderConfirmVO.getCouponAmount() > 0.0d) {
            realPayAmount -= mOrderConfirmVO.getCouponAmount();
        }

        // Postage is subtracted here and added back below, so it drops out of the total only for
        // self pickup.
        if (mOrderConfirmVO.isAllowTakeBySelf()) {
            realPayAmount -= mOrderConfirmVO.getPostage();
        }

        if (mOrderConfirmVO.isAllowUseWallet()) {
            realPayAmount -= mOrderConfirmVO.getUseWalletAmount();
        }
        realPayAmount += mOrderConfirmVO.getPostage();
        // The floor keeps a large coupon or wallet amount from giving a negative amount due.
        if (realPayAmount < 0.0d) {
            realPayAmount = 0.0d;
        }
        return realPayAmount;
    }

    /**
     * Returns the smaller of the balance and needPayAmount, and 0 for a zero or negative balance.
     * Example: balance 30 and 45 due give 30; balance 60 and 45 due give 45.
     */
    private double calculateUseWalletAmount(double needPayAmount) {
        double walletBalance = mOrderConfirmVO.getWalletTotalAmount();
        if (walletBalance <= 0) {
            walletBalance = 0.0;
        } else if (!(walletBalance < needPayAmount)) {
            walletBalance = needPayAmount;
        }
        return walletBalance;
    }

    /**
     * Returns false after a toast and a scroll back to the top. Only an address with a name, a
     * valid phone and an address text reaches the coupon check.
     */
    protected boolean checkInputValue() {
        boolean result = false;
        ReceiveAddress address = mOrderConfirmVO.getAddress();
        if (address == null) {
            ToastUtil.showMessage(mContext, R.string.receive_info_can_not_empty);
            mRecyclerView.smoothScrollToPosition(0);
        } else if (StringUtil.isNullorBlank(address.getReceiveName())
                || StringUtil.isNullorBlank(address.getReceivePhone())
                || !PhoneNumberUtils.isGlobalPhoneNumber(address.getReceivePhone())
                || StringUtil.isNullorBlank(address.getAddress())) {
            ToastUtil.showMessage(mContext, "请填写收货地址！");
            mRecyclerView.smoothScrollToPosition(0);
        } else {
            result = checkSelectedCoupon();
        }
        return result;
    }

    /**
     * Repeats the two checks of handleSelectedCoupon at submit time, so a coupon that no longer
     * fits the order amount blocks submission.
     */
    private boolean checkSelectedCoupon() {
        boolean result = false;
        mOrderConfirmVO.getOrderAmount();

        if (couponMinCanUseAmount > mOrderConfirmVO.getOrderAmount()) {
            ToastUtil.showMessage(this, getString(R.string.order_amount_less_than_coupon_meet_amount,
                    mOrderConfirmVO.getCouponAmount(), couponMinCanUseAmount));
        } else if (mOrderConfirmVO.getCouponAmount() > mOrderConfirmVO.getOrderAmount()) {
            ToastUtil.showMessage(this, R.string.coupon_amount_more_than_order_amount);
        } else {
            result = true;
        }
        return result;
    }

    private void submitOrder() {
        // The coordinates come from the address, which the geocode lookup may have just filled in.
        SubmitOrderReq req = new SubmitOrderReq(mShopModel.getShzh(), mOrderType,
                mOrderConfirmVO.getAddress().getLatitude(), mOrderConfirmVO.getAddress().getLongitude());
        req.setRecAddress(mOrderConfirmVO.getAddress());
        req.setGoodsInfo(mGoodsMap);
        // Delivery times are sent as the whole map, keyed by order type as a string.
        req.setDeliveryTime(mOrderConfirmVO.getDeliveryTimeMap());
        req.setPayMethod(mOrderConfirmVO.getDefaultPayMethod());
        req.setCouponNo(mOrderConfirmVO.getDefaultCouponNO());
        req.setWalletAmount(mOrderConfirmVO.getUseWalletAmount());
        req.setWalletPassword(mOrderConfirmVO.getWalletPassword());
        req.setMessage(mOrderConfirmVO.getMessage());
        HttpLoader.getInstance().submitOrder(
                new SubmitOrderHandler(req, new HttpResponseListener() {
                    @Override
                    public void onResponse(int stateCode, Object resp, int dataFrom) {
                        switch (stateCode) {
                            case 0:
                                XXLog.d(TAG, "===submit order confirm start===");
                                showProgressDialog();
                                break;
                            case 1:
                                XXLog.d(TAG, "===submit order confirm success===");
                                dismissProgressDialog();
                                SubmitOrderVO submitOrderVO = (SubmitOrderVO) resp;

                                XXLog.d(TAG, "response:"
                                        + (submitOrderVO == null ? "null" : submitOrderVO
                                                .toString()));
                                // The order amount is cut to an int for the statistics value, so
                                // 45.8 is sent as 45.
                                Map<String, String> localMap = new HashMap<String, String>();
                                localMap.put("__ct__",
                                        String.valueOf((int) mOrderConfirmVO.getOrderAmount()));
                                StatisticsUtil.onEvent(mContext,
                                        R.string.dyd_event_create_order_cod, localMap);
                                StatisticsUtil.onEvent(mContext,
                                        R.string.dyd_event_create_preorder_success);

                                ToastUtil.showMessage(mContext, R.string.create_order_success);

                                DydApplication.setShouldHomePageReload();
                                // The next screen is started before this activity finishes.
                                decideWhetherGoPay(submitOrderVO);
                                sendClearPreCartInfo();
                                // RESULT_OK tells the caller that the order was created.
                                setResult(RESULT_OK);
                                finish();
                                break;
                            // Failures log and record statistics; states 3 and 4 also show a
                            // toast.
                            case 2:
                                XXLog.d(TAG, "===get order confirm fail===");
                                dismissProgressDialog();
                                StatisticsUtil.onEvent(mContext,
                                        R.string.dyd_event_create_order_failure);
                                break;
                            case 3:
                                XXLog.d(TAG, "===get order confirm done===");
                                dismissProgressDialog();
                                ToastUtil.showMessage(mContext, resp.toString());
                                break;
                            case 4:
                                XXLog.d(TAG, "===get order confirm error===");
                                dismissProgressDialog();
                                StatisticsUtil.onEvent(mContext,
                                        R.string.dyd_event_create_order_failure);
                                ToastUtil.showMessage(mContext, R.string.tip_net_error);
                                break;
                        }
                    }
                }, 0));
    }

    /** 根据具体条件决定交易的后续流程：去支付或去订单详情界面 **/
    private void decideWhetherGoPay(SubmitOrderVO vo) {
        // The payment screen opens only when the server asks for payment and something is still
        // due. Example: a wallet that covers the whole amount leaves 0 due, so the order detail
        // screen opens instead.
        if (vo.isGoPay() && calculateNeedPayAmount() > 0.0d) {
            IntentManager.getInstance().goPaymentConfirmActivity(mContext, vo.getOrderNo(),
                    vo.getPayMoney(), mOrderConfirmVO.getDefaultPayMethod(), true);
        } else {
            IntentManager.getInstance().goOrderDetailActivity(mContext, vo.getOrderNo());
        }
        // Pay type statistics are recorded on both routes.
        statisticsPayType();
    }

    /**
     * 送货时间回传事件
     * 
     * @param event
     */
    public void onEventMainThread(DeliveryTimeEvent event) {
        // A choice is stored only when both day and time are present. It is keyed by order type as
        // a string, so showDeliveryDialog can preselect it.
        if (event != null) {
            int orderType = event.getOrderType();
            DeliveryDayVO dayVO = event.getDay();
            DeliveryTimeVO timeVO = event.getTime();
            if (dayVO != null && timeVO != null) {
                DeliveryTimeParamEntity entity = new DeliveryTimeParamEntity();
                entity.setDayId(dayVO.getId());
                entity.setTimeId(timeVO.getId());
                // The display text is the day and time view texts joined by a space.
                entity.setViewTime(dayVO.getViewTime() + " " + timeVO.getViewTime());

                Map<String, DeliveryTimeParamEntity> timeMap =
                        mOrderConfirmVO.getDeliveryTimeMap();
                // A map is created when the server sent none, and it is stored back on
                // mOrderConfirmVO so later submits include it.
                if (timeMap == null) {
                    timeMap = new HashMap<String, DeliveryTimeParamEntity>();
                }
                timeMap.put(orderType + "", entity);
                mOrderConfirmVO.setDeliveryTimeMap(timeMap);
                updateUI();
            }
        }
    }

    /**
     * 埋点统计支付方式的使用情况
     */
    private void statisticsPayType() {
        // Every method other than PAY_TYPE_ALIPAY and PAY_TYPE_WEIXIN, including CMB, is counted
        // under the cash on delivery event.
        switch (mOrderConfirmVO.getDefaultPayMethod()) {
            case Configuration.PAY_TYPE_ALIPAY:
                StatisticsUtil.onEvent(mContext, R.string.dyd_event_create_order_alipay);
                break;
            case Configuration.PAY_TYPE_WEIXIN:
                StatisticsUtil.onEvent(mContext, R.string.dyd_event_create_order_weixin);
                break;
            default:
                StatisticsUtil.onEvent(mContext, R.string.dyd_event_create_order_cod);
                break;
        }
    }

    // -----------------------------------------------------------------
    // 地址位置判断
    // -----------------------------------------------------------------
    protected boolean checkIsWithIn() {
        // Blocks only when the address is outside the area and the system config turns the dialog
        // on; with the dialog off, an outside address still submits.
        boolean result = true;
        if (!mOrderConfirmVO.getAddress().isWithIn()) {
            if (SystemConfigManager.getInstance().isOpenAddrOutSideDialog()) {
                showOutsideDialog();
                result = false;
            }
        }
        return result;
    }

    protected void showOutsideDialog() {
        OutsideLocationDialog dialog = new OutsideLocationDialog(this);
        // The negative button submits the order as it stands; the positive button opens the change
        // location screen and closes this one.
        dialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitOrder();
            }
        });

        dialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentManager.getInstance().goChangeLocationActivity(mContext);
                finish();
            }
        });
        dialog.show();
    }

    // -----------------------------------------------------------------
    // 收货地址坐标修正
    // -----------------------------------------------------------------
    private void searchFromLocationName(ReceiveAddress address) {
        // The engine is picked once from the system config and then reused.
        if (mLocationEngine == null) {
            if (SystemConfigManager.getInstance().isTencentMap()) {
                mLocationEngine = new TCPOIPOIEngine(mContext);
            } else {
                mLocationEngine = new ALiPOIPOIEngine(mContext);
            }
        }
        mLocationEngine.setEventTag(TAG);
        // The search area is province, city and district joined with no separator, skipping blank
        // parts. With no address, it falls back to the app's current city.
        String city = "";
        if (address == null) {
            if (DydApplication.sAppLogicLocation != null) {
                city = DydApplication.sAppLogicLocation.getCity();
            }
        } else {
            if (!StringUtil.isNullorBlank(address.getProvince())) {
                city = city + address.getProvince();
            }
            if (!StringUtil.isNullorBlank(address.getCity())) {
                city = city + address.getCity();
            }
            if (!StringUtil.isNullorBlank(address.getDistrict())) {
                city = city + address.getDistrict();
            }
        }
        mLocationEngine.searchFromLocationName(address.getAddress(), city);
    }

    public void onEventMainThread(SearchLocationFromNameEvent event) {
        // Code 0 returns and waits for a later event. Any other code falls through to mark the
        // address within range and submit; code 1 first copies the found coordinates, and code 2
        // only logs, so a failed lookup still submits with the old coordinates.
        if (TAG.equals(event.getTag())) {
            switch (event.getCode()) {
                case 1:
                    XXLocation location = event.getData();
                    if (location == null) {
                        XXLog.e(TAG, "SearchLocationFromNameEvent SUCCESS but location is null ");
                    } else {
                        mOrderConfirmVO.getAddress().setLatitude(location.getLatitude());
                        mOrderConfirmVO.getAddress().setLongitude(location.getLongitude());
                        XXLog.d(TAG, location.toString());
                    }
                    break;
                case 2:
                    if (event.getException() != null) {
                        XXLog.e(TAG,
                                "SearchLocationFromNameEvent fail,msg:"
                                        + event.getException().getErrorMsg());
                    }
                    break;
                case 0:
                    return;
            }
            // Marking the address within range also keeps checkIsWithIn from blocking a later
            // resubmit.
            mOrderConfirmVO.getAddress().setWithIn(true);
            submitOrder();
        }
    }

    // -----------------------------------------------------------------
    // ServerRespEvent
    // -----------------------------------------------------------------
    public void onEventMainThread(ServerRespEvent event) {
        if (event != null) {
            // Only failing responses for this one API path are handled here.
            if ("/order/BuildNewVersionV35".equals(event.getApi())) {
                JsonObject jsonObj = event.getData();
                if (jsonObj != null) {
                    int code = JsonUtil.getCode(jsonObj);
                    if (!JsonUtil.isReqeustSuccess(code)) {
                        handlerServerCode(code, jsonObj, "/order/BuildNewVersionV35");
                    }
                }
            }
        }
    }

    @Override
    public boolean handlerServerCode(int code, JsonObject data, String api) {
        // Returns true when one of the four known codes was handled. It returns false for any
        // other failing code, after a toast of its msg, and for a success code.
        boolean result = true;
        if (!JsonUtil.isReqeustSuccess(code)) {
            // Any parse error, such as a missing data or soldoutsptm field, is logged and the
            // screen closes after DIALOG_DISPLAY_TIME.
            if (code == ErrCode.ERR_SERVER_SOLD_OUT) {
                try {
                    XXLog.d(TAG, "handlerServerCode code======" + code);

                    XXLog.d(TAG, "handlerServerCode data======"
                            + data.getAsJsonObject("data")
                                    .getAsJsonArray("soldoutsptm").toString());

                    showNoStockTip(data.get("msg").getAsString(),
                            data.getAsJsonObject("data").getAsJsonArray("soldoutsptm"));
                } catch (Exception e) {
                    XXLog.e(TAG, "SUBMIT_ORDER_DETAIL_API", e);
                    postDelayedOnBackPressed();
                }
                return result;
            } else if (code == ErrCode.ERR_SERVER_GIFTS_TOO_MUCH) {
                ToastUtil.showMessage(this, data.get("msg").getAsString());
                postDelayedOnBackPressed();
                return result;
            } else if (code == ErrCode.ERR_SERVER_GIFTS_NOT_FULL) {
                String msg = data.get("msg").getAsString();
                Type type = new TypeToken<List<ShopGoodsSoldOutInfo>>() {}.getType();
                List<ShopGoodsSoldOutInfo> infos =
                        JsonUtil.parseJson2Model(data
                                .getAsJsonObject("data").get("soldoutsptm"), type);
                showNotFullPriceDialog(infos, msg);
                ToastUtil.showMessage(mContext, msg);
                return result;
            } else if (code == ErrCode.ERR_SERVER_RELOGIN) {
                PreferenceUtil.saveMemberInfo(null);
                LoginUtil.gotoLogin(mContext);
                return result;
            } else {
                ToastUtil.showMessage(this, data.get("msg").getAsString());
            }
        }
        return false;
    }

    /**
     * Posted only after a successful submit.
     */
    protected void sendClearPreCartInfo() {
        EventBus.getDefault().post(new MsgCreateOrderOkEvent());
    }

    // -----------------------------------------------------------------
    // VIEWS
    // -----------------------------------------------------------------
    private void showProgressDialog() {
        // The dialog is created once and reused, and show is skipped when it is already visible.
        if (mProgressDialog == null) {
            mProgressDialog = ProgressUtil.showProgressDialog(this, R.string.is_loading);
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    private void showNetErrorView() {
        // Reload hides the error, shows the content and reruns the confirm request.
        mErrorView.setVisibility(View.VISIBLE);
        mContentView.setVisibility(View.GONE);
        mErrorView.setErrorType(ErrorView.ErrorType.NETWORK);
        mErrorView.setReloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showContentView();
                initData();
            }
        });
    }

    private void showContentView() {
        mContentView.setVisibility(View.VISIBLE);
        mErrorView.setVisibility(View.GONE);
    }

    // -----------------------------------------------------------------
    // STATES
    // -----------------------------------------------------------------
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause to time the page.
        StatisticsUtil.onPageStart(this, R.string.page_title_create_order);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatisticsUtil.onPageEnd(this, R.string.page_title_create_order);
    }

    // -----------------------------------------------------------------
    // 下单失败处理
    // -----------------------------------------------------------------
    /** 延时关闭当前界面 **/
    private static class OnBackHandler extends Handler {
        /**
         * A weak reference, so a pending delayed message does not keep a closed activity in
         * memory; once the reference is cleared, the message does nothing.
         */
        private final WeakReference<OrderConfirmActivityV2> context;

        public OnBackHandler(OrderConfirmActivityV2 context) {
            this.context = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (this.context != null && this.context.get() != null) {
                OrderConfirmActivityV2 context = this.context.get();
                switch (msg.what) {
                    case MSG_ONBACK_PRESSED:
                        context.finish();
                        break;
                }
            }
        }

        public Context getContext() {
            return this.context.get();
        }
    }

    private void postDelayedOnBackPressed() {
        // A new Handler is built on each call and bound to the calling thread's looper; here that
        // is the main thread, because the callers are reached from onEventMainThread.
        new OnBackHandler(this).sendEmptyMessageDelayed(MSG_ONBACK_PRESSED, DIALOG_DISPLAY_TIME);
    }

    /**
     * Each entry must hold spid, isActivity, message and goodstate. A missing key throws, and
     * handlerServerCode catches it by closing the screen after the delay.
     */
    private void showNoStockTip(String message, JsonArray goodsIdList) throws JSONException {
        final ArrayList<ShopGoodsStateInfo> goodsStateInfoList = new ArrayList<ShopGoodsStateInfo>();
        for (int i = 0; i < goodsIdList.size(); i++) {
            JsonObject json = goodsIdList.get(i).getAsJsonObject();
            ShopGoodsStateInfo goodsState = new ShopGoodsStateInfo(json.get("spid").getAsString(),
                    json.get("isActivity").getAsInt(), json.get("message").getAsString());
            // The fields are set again after construction, which adds goodstate; the constructor
            // does not take that value.
            goodsState.spid = json.get("spid").getAsString();
            goodsState.goodstate = json.get("goodstate").getAsInt();
            goodsState.message = json.get("message").getAsString();
            goodsStateInfoList.add(goodsState);
        }
        XXLog.d(TAG, "message: " + message + ", goodsIdList: " + goodsIdList.toString());
        final CustomDialog.Builder customBuilder =
                new CustomDialog.Builder(this, R.layout.d_no_stock_dialog);
        // The dialog cannot be cancelled. Its only button returns RESULT_CANCELED with the message
        // and goods states to the caller, then goes back.
        customBuilder
                .setMessage(message)
                .setPositiveButton(getResources().getString(R.string.return_to_select_goods),
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                intent.putExtra("message", message);
                                intent.putParcelableArrayListExtra("goodsIdList",
                                        goodsStateInfoList);
                                setResult(RESULT_CANCELED, intent);
                                onBackPressed();
                                dialog.dismiss();
                            }
                        });
        Dialog dialog = customBuilder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    private void showNotFullPriceDialog(final List<ShopGoodsSoldOutInfo> infos, String msg) {
        // The negative button opens MainActivity32 with showHomeFragment and goes back; the
        // positive button returns the goods list under RESULT_FULL_AMOUNT_GOODS.
        NotFullPriceDialog dialog = new NotFullPriceDialog(mContext, msg);
        dialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MainActivity32.class);
                intent.putExtra("showHomeFragment", true);
                startActivity(intent);
                onBackPressed();
                dialog.dismiss();
            }
        });
        dialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("fullAmountGoods",
                        (ArrayList) infos);
                setResult(RESULT_FULL_AMOUNT_GOODS, intent);
                onBackPressed();
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
