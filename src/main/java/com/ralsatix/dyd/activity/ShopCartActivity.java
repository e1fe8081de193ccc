/*
 * Shows one shop's shopping cart, read from DydApplication's cached cart keyed by the account id
 * in the launching intent, as a list with a total, a cash-reduction line, postage and a coupon
 * hint. On create it builds the list from the cache and, only when the cart has goods, requests
 * shop info; the cash strategies and POS info in that reply drive the totals. On resume it
 * requests usable coupons when a member is logged in. Submitting runs a chain: local checks, a
 * business-hours check, a new-user request that picks the next activity, then a goods check
 * request, and only if that succeeds is the order page started for a result. Server error codes
 * and returned results feed back into the cache and the list by zeroing or removing goods.
 */
package com.ralsatix.dyd.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cytetor.lib.base.utils.ObjectUtil;
import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.personal.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.adapter.OnListGoodsAmountChangeListener;
import com.ralsatix.dyd.adapter.ShopCartListAdapter;
import com.ralsatix.dyd.applicationclass.GoodsListItem;
import com.ralsatix.dyd.applicationclass.GoodsListItemGoods;
import com.ralsatix.dyd.applicationclass.Member;
import com.ralsatix.dyd.applicationclass.ShopGoods;
import com.ralsatix.dyd.applicationclass.ShopGoodsSoldOutInfo;
import com.ralsatix.dyd.applicationclass.ShopGoodsStateInfo;
import com.ralsatix.dyd.applicationclass.ShopModeV3;
import com.ralsatix.dyd.applicationclass.ShopModel;
import com.ralsatix.dyd.error.ErrCode;
import com.ralsatix.dyd.error.ServiceErrCodeHandler;
import com.ralsatix.dyd.net.response.CouponResponse;
import com.ralsatix.dyd.net.response.ShopInfoResponse;
import com.ralsatix.dyd.net.volley.GsonRequest;
import com.ralsatix.dyd.net.volley.XXResponseListenerWithParams;
import com.ralsatix.dyd.util.AuthUtil;
import com.ralsatix.dyd.util.CustomRequest;
import com.ralsatix.dyd.util.DateUtil;
import com.ralsatix.dyd.util.JsonUtil;
import com.ralsatix.dyd.util.LoginUtil;
import com.ralsatix.dyd.util.PreferenceUtil;
import com.ralsatix.dyd.util.PriceUtil;
import com.ralsatix.dyd.util.ProgressUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.util.cart.CartUtil;
import com.ralsatix.dyd.views.CustomDialog;
import com.ralsatix.dyd.views.DividerItemDecoration;
import com.ralsatix.dyd.views.ShopCouponView;
import com.ralsatix.dyd.views.dialog.NotFullPriceDialog;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements ServiceErrCodeHandler.CodeHandler so it can pass itself when handing server codes to
 * ServiceErrCodeHandler.onHandleServerCode; its handlerServerCode reports which codes it dealt
 * with.
 */
public class ShopCartActivity extends BaseActivity implements ServiceErrCodeHandler.CodeHandler {

    private static final String TAG = "ShopCartActivity";
    private RecyclerView mRecycleView;
    private TextView mBtnSubmitOrder;// Bottom

    private FrameLayout mContentView;
    private View mFlytEmtpyView;// Empty View
    private View mIvGoShopping;
    private ShopCartListAdapter mCartAdapter;
    /**
     * Backing list of the cart adapter: initData passes this same instance to ShopCartListAdapter,
     * so any change to it must be followed by notifyDataSetChanged for the list to match.
     */
    private List<GoodsListItem> mCartGoods = new ArrayList<GoodsListItem>();

    private TextView mTvCartTotalMoney;
    private TextView mTvCartTotalMoneyReduce;
    private TextView mTvCartTotalMoneyPostage;
    private TextView mTvCartFullMoneyPostage;
    private TextView mTvUserNotLogin; // Top
    private LinearLayout mLlShopAnnouncement;
    private ShopCouponView mUserCoupon;
    private FrameLayout mFlUserCoupon;
    private View mLlytUserCoupons;
    private TextView mTvBack; // Title
    private TextView mTvTitle;

    /**
     * Key for every DydApplication.getCachedCart and updateShopCart call, and the value sent as
     * "shzh" or "shopid" in requests; it is set once in parseIntent and is null when the intent
     * lacks the extra.
     */
    private String mAccountId;

    /**
     * Stays null until a successful /Shop/GetShopInfo reply carries data; until then
     * updateCartSumInfo skips the reduction and postage lines and initSubmitOrderAction refuses to
     * submit.
     */
    private ShopModeV3 mShopModel;
    /**
     * Replaced as a whole by each successful coupon reply; showUserCoupon also reads it after
     * quantity changes, so it always reflects the last reply received.
     */
    private List<CouponResponse> listCoupon = new ArrayList<CouponResponse>();

    protected Activity mAct = this;
    protected Dialog mSubmitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_shop_cart);

        // The RecyclerView is looked up here, ahead of the other views, because initData attaches
        // the adapter to it. parseIntent has to come before initData, since the cart key decides
        // which goods are loaded, and initView has to come before initActions so the listeners
        // have views to attach to.
        this.mRecycleView = (RecyclerView) this
                .findViewById(R.id.rclv_shop_goods_cart_list);
        parseIntent();
        initData();
        initView();
        initActions();
        initShopInfo();
    }

    /**
     * Starts true and is set false only by a network error on the shop info request; a reply whose
     * code is not a success leaves it unchanged. When it is false, submitting retries the shop
     * info load instead of going on.
     */
    private boolean isLoadShopStrategiesSuccess = true;

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the login screen that the not-logged-in
        // prompt opens, so the coupon request is repeated each time the page comes back with a
        // member present.
        Member memberInfo = PreferenceUtil.getMemberInfo();
        if (memberInfo == null) {
            mTvUserNotLogin.setVisibility(View.VISIBLE);
        } else {
            mTvUserNotLogin.setVisibility(View.GONE);
            loadUserShopData();
        }
        StatisticsUtil.onPageStart(this, R.string.title_activity_shop_cart);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatisticsUtil.onPageEnd(this, R.string.title_activity_shop_cart);
    }

    private void initView() {
        mBtnSubmitOrder = (TextView) findViewById(R.id.btn_shop_goods_list_goto_submit); // Bottom
        mContentView = (FrameLayout) findViewById(R.id.fly_content_view_shop_cart);

        initTitleView();
        initEmptyView();
        initUserCouponView();
        initMoneyView();
    }

    // Title
    private void initTitleView() {
        mTvBack = (TextView) findViewById(R.id.tv_common_title_back);
        mTvTitle = (TextView) findViewById(R.id.tv_common_title_title);
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText("购物车");
    }

    private void initEmptyView() {
        mFlytEmtpyView = findViewById(R.id.flyt_empty_cart);
        mIvGoShopping = findViewById(R.id.iv_go_shopping_shop_cart);
    }

    private void initUserCouponView() {
        mLlytUserCoupons = findViewById(R.id.llyt_user_coupons);
        mLlShopAnnouncement = (LinearLayout) findViewById(R.id.rl_shop_announcement_shop_cart);
        mTvUserNotLogin = (TextView) findViewById(R.id.tv_user_not_login);
        mUserCoupon = (ShopCouponView) findViewById(R.id.pv_shop_cart_user_coupon);

        mFlUserCoupon = (FrameLayout) findViewById(R.id.fl_user_coupon_shop_cart);
    }

    private void initMoneyView() {
        mTvCartTotalMoney = (TextView) this.findViewById(R.id.tv_cart_totle_money);// 总价
        mTvCartTotalMoneyReduce = (TextView) this.findViewById(R.id.tv_cart_totle_money_reduce);//减价
        mTvCartTotalMoneyPostage = (TextView) this
                .findViewById(R.id.tv_shop_goods_postage);// 配送费
        mTvCartFullMoneyPostage = (TextView) this
                .findViewById(R.id.tv_shop_goods_cart_full);// 配送费还差
    }

    /**
     * 设置店铺公告栏内容
     */
    private void initStrategies(List<ShopModeV3.CashStrategy> cashStrategies) {
        // Adds one inflated row per strategy, showing its title, to the announcement bar; when
        // ObjectUtil.isEmpty reports the list empty, the bar is hidden instead.
        if (!ObjectUtil.isEmpty(cashStrategies)) {
            mLlShopAnnouncement.setVisibility(View.VISIBLE);
            for (ShopModeV3.CashStrategy cashStrategy : cashStrategies) {
                View view = LayoutInflater.from(this).inflate(R.layout.layout_shop_announcement, null);
                TextView mTvShopAnnouncement = (TextView) view.findViewById(R.id.tv_shop_announcement);
                mTvShopAnnouncement.setText(cashStrategy.getTitle());
                mLlShopAnnouncement.addView(view);
            }
        } else {
            mLlShopAnnouncement.setVisibility(View.GONE);
        }
    }

    private void initShopInfo() {
        // Shop info is requested only when the cached cart has goods; with an empty cart the empty
        // view is shown and mShopModel stays null.
        List<ShopGoods> cachedCart = DydApplication
                .getCachedCart(mAccountId);
        if (ObjectUtil.isEmpty(cachedCart)) {
            showEmtpyView();
        } else {
            showContentView();
            loadShopInfo();
        }
    }

    private void updateCartSumInfo() {
        // Recomputes the total from the cache rather than from the adapter rows, so it matches
        // whatever CartUtil or updateShopCart last stored.
        float totolMoney = getTotalMoney();
        mTvCartTotalMoney.setText(PriceUtil.formatPrice(totolMoney));

        float reduceAmount = 0; // 减价
        if (mShopModel != null) {
            List<ShopModeV3.CashStrategy> cashStrategies = mShopModel.getCashStrategies();

            // Sorts the shop model's own list in place using CashStrategy's natural order, so the
            // strategies in mShopModel stay reordered afterwards.
            Collections.sort(cashStrategies);// sort strategy

            ShopModeV3.CashStrategy strategy = null;
            boolean findStrategy = false;
            // Walks the sorted list from its last element backward and takes the first strategy
            // whose limit is at most the total. With limits ordered 20 then 50 and a total of 35,
            // index 1 (limit 50) fails and index 0 (limit 20) is chosen, so its reduce amount is
            // shown as a negative figure.
            for (int i = cashStrategies.size() - 1; i >= 0; i--) { // 向上提拨
                strategy = cashStrategies.get(i);
                if (strategy.getAmountLimt() <= totolMoney) {
                    findStrategy = true;
                    break;
                }
            }

            if (findStrategy) {
                mTvCartTotalMoneyReduce.setVisibility(View.VISIBLE);
                reduceAmount = strategy.getReduceAmount();
                mTvCartTotalMoneyReduce.setText("-"
                        + PriceUtil.formatPrice(reduceAmount));
            } else {
                // With no qualifying strategy the reduction line is made invisible, not gone, so
                // the view keeps its space in the layout.
                mTvCartTotalMoneyReduce.setVisibility(View.INVISIBLE);
                if (cashStrategies.isEmpty()) {// 如果没有策略
                    mTvCartTotalMoneyReduce.setVisibility(View.INVISIBLE);
                }
            }

            ShopModeV3.POSInfo posInfo = mShopModel.getPOSInfo();
            float offPostageOverLimit = posInfo.getOffPostageOverLimit();
            float postage = posInfo.getPostage();

            mTvCartFullMoneyPostage.setText(getString(
                    R.string.price_postage_full, offPostageOverLimit));// 配送费

            // Postage is judged on the amount after the reduction. With a total of 35, a reduction
            // of 3 and a free-postage limit of 30, 32 >= 30 so postage shows as 0; with a limit of
            // 40, the shop's postage figure is shown.
            if (totolMoney - reduceAmount >= offPostageOverLimit) {
                mTvCartTotalMoneyPostage.setText(getString(
                        R.string.fmt_shop_goods_list_postage_str, 0));// 配送费
            } else {
                mTvCartTotalMoneyPostage.setText(getString(
                        R.string.fmt_shop_goods_list_postage_str, PriceUtil.formatPrice(postage)));// 配送费
            }
        }

        int count = 0;
        List<ShopGoods> cachedCart = DydApplication.getCachedCart(mAccountId);
        for (ShopGoods goods : cachedCart) {
            count += goods.getSelectedCount();
        }
    }

    private void initActions() {
        // The submit button starts the order chain in initSubmitOrderAction; the statistics event
        // is recorded whether or not that chain gets past its checks.
        mBtnSubmitOrder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                initSubmitOrderAction();
                StatisticsUtil.onEvent(ShopCartActivity.this, R.string.dyd_event_shop_cart_open_calculate);
            }
        });

        initTitleActions();
        initEmtpyViewAction();
        intCouponViewAction();

    }

    private void initTitleActions() {
        mTvBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
                StatisticsUtil.onEvent(ShopCartActivity.this, R.string.dyd_event_shop_cart_return_index);
            }
        });
    }

    private void initEmtpyViewAction() {
        mIvGoShopping.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens MainActivity32 with the "showHomeFragment" flag and finishes this
                // activity, so going back from the home page does not return to the empty cart.
                Intent intent = new Intent(mContext, MainActivity32.class);
                intent.putExtra("showHomeFragment", true);
                startActivity(intent);
                finish();
            }
        });
    }

    private void intCouponViewAction() {
        mTvUserNotLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LoginUtil.gotoLogin(mContext);
            }
        });
    }

    /**
     * 计算展示价格
     */
    private void updateDataCartSum() {
        // Shared refresh used after shop info loads or fails and after quantity changes: it
        // switches between the empty and content views, recomputes the totals, then re-evaluates
        // the coupon hint against the new total.
        List<ShopGoods> cachedCart = DydApplication
                .getCachedCart(mAccountId);
        if (ObjectUtil.isEmpty(cachedCart)) {// 判断购物车是否为空
            showEmtpyView();
        } else {
            showContentView();
        }
        updateCartSumInfo();
        showUserCoupon();// 是否展示未使用的优惠券
    }

    private void loadUserShopData() {
        DydApplication.getRequestQueue().add(getUserShopDataRequest());
    }

    private void showLoadingFailedView() {
        mLlytUserCoupons.setVisibility(View.GONE);
        mTvUserNotLogin.setVisibility(View.GONE);
    }

    private void showLoadingUserDataSuccess() {
        mLlytUserCoupons.setVisibility(View.VISIBLE);
        mTvUserNotLogin.setVisibility(View.GONE);
    }

    private void hideLoadingUserData() {
        mLlytUserCoupons.setVisibility(View.GONE);
        mTvUserNotLogin.setVisibility(View.GONE);
    }

    /**
     * When logged in only the coupon frame is hidden and the coupon area keeps its state; when
     * logged out the whole coupon area is hidden and the login prompt is shown instead.
     */
    private void hideUserCoupon() {
        if (testLogin()) {
            mFlUserCoupon.setVisibility(View.GONE);
        } else {
            mFlUserCoupon.setVisibility(View.GONE);
            mLlytUserCoupons.setVisibility(View.GONE);
            mTvUserNotLogin.setVisibility(View.VISIBLE);
        }
    }

    private void showCouponView() {
        mFlUserCoupon.setVisibility(View.VISIBLE);
        mLlytUserCoupons.setVisibility(View.VISIBLE);
        mTvUserNotLogin.setVisibility(View.GONE);
    }

    // /Coupons/GetCouponsToUseForShop value:{"shzh":"客户用户名"}
    private GsonRequest getUserShopDataRequest() {
        // Sends the account id as "shzh"; the reply is handled by mUserDataListener, while a
        // network error hides both the coupon area and the login prompt.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("shzh", mAccountId);
        GsonRequest netRequest = new GsonRequest(
                "/Coupons/GetCouponsToUseForShop", AuthUtil.convertAuth(params),
                mUserDataListener, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        showLoadingFailedView();
                        com.cytetor.lib.base.logger.XXLog.e(TAG,
                                "/Coupons/GetCouponsToUseForShop",
                                volleyError);
                    }
                });
        return netRequest;
    }

    private XXResponseListenerWithParams mUserDataListener = new XXResponseListenerWithParams() {

        @Override
        public void onResponse(JsonObject response) {
            int code = JsonUtil.getCode(response);
            // On success the "data" array is parsed as a list of CouponResponse; a parse exception
            // falls back to the failed view. A reply whose code is not a success shows the
            // server's message as a toast.
            if (JsonUtil.isReqeustSuccess(code)) {
                try {
                    showLoadingUserDataSuccess();

                    Type type = new TypeToken<List<CouponResponse>>() {
                    }.getType();
                    listCoupon = JsonUtil.fromJson(
                            response.getAsJsonArray("data"), type);

                    if (listCoupon == null || listCoupon.size() == 0) {
                        hideUserCoupon();
                    } else {
                        showUserCoupon();
                    }

                } catch (Exception e) {
                    XXLog.e(TAG, "get coupon error: ", e);
                    showLoadingFailedView();
                }
            } else {
                showLoadingFailedView();
                String msg = JsonUtil.getMsg(response);
                ToastUtil.showMessage(mContext, msg);
            }
        }
    };

    private void showUserCoupon() {
        if (listCoupon != null && listCoupon.size() > 0) {
            // Sorts by getQyje ascending, using PriceComparator, so the last element holds the
            // largest value.
            Collections.sort(listCoupon, new PriceComparator());
            List<Double> meetCouponList = new ArrayList<Double>();
            float totolMoney = getTotalMoney(); // 总价格
            // Collects the values of coupons whose getQyje is greater than the current total. With
            // coupons of 10, 30 and 50 and a total of 25, this gives [30, 50].
            for (Iterator<CouponResponse> iterator = listCoupon.iterator(); iterator.hasNext();) {
                CouponResponse coupon = iterator.next();
                if (coupon.getQyje() > totolMoney) {
                  meetCouponList.add(coupon.getQyje());
                }
            }

                // When no coupon is above the total, the largest value is used if it is positive;
                // with the same coupons and a total of 60, 50 is used. If even the largest is 0 or
                // less, the hint is hidden and the method returns.
                if (meetCouponList.size() == 0) {
                    if (listCoupon.get(listCoupon.size() - 1).getQyje() > 0) {
                        meetCouponList.add(listCoupon.get(listCoupon.size() - 1)
                                .getQyje());// 记录优惠金额（排序后动态改变金额）
                    } else {
                        hideUserCoupon();
                        return;
                    }
                }

                // Shows every coupon whose value equals the smallest collected value and is
                // positive; when several match, each setCoupon call replaces the previous one, so
                // the last match in sorted order is the one displayed.
                double minValue = Collections.min(meetCouponList);
                    for (Iterator<CouponResponse> iterator = listCoupon.iterator(); iterator.hasNext();) {
                        CouponResponse coupon = iterator.next();
                        if(coupon.getQyje() == minValue){
                            if (coupon.getQyje() > 0) {
                                showCouponView();
                                mUserCoupon.setCoupon(coupon);
                            }
                        }
                    }
            return;
        }

        hideUserCoupon();
    }

    private void initSubmitOrderAction() {
        // The checks run in a fixed order: login, shop info loaded, shop model present, cart
        // non-empty, total at least the POS least money, then business hours. Each failure shows a
        // toast or starts an action and stops; the first two shop-info failures also start a fresh
        // shop info load.
        if (!testLogin()) {// 判断是否登录
            LoginUtil.gotoLogin(mContext);
            return;
        }

        if (!isLoadShopStrategiesSuccess) { // 如果数据没有获取到
            ToastUtil.showMessage(mContext,
                    R.string.tip_shop_goods_list_load_failed);
            loadShopInfo();
            return;
        }

        if (mShopModel == null) { // 如果获取数据失败，网络断开连接
            ToastUtil.showMessage(mContext,
                    R.string.cannot_connect_network);
            loadShopInfo();
            return;
        }

        List<ShopGoods> cachedCart = DydApplication
                .getCachedCart(mAccountId);
        if (cachedCart.isEmpty()) {
            ToastUtil.showMessage(mContext, R.string.tip_have_no_selection_in_cart);
            return;
        }

        float totalMoney = getTotalMoney();
        // Uses the total before any cash reduction. For example, with a least money of 20, a cart
        // worth 18 is refused even if nothing else is wrong.
        if (totalMoney < mShopModel.getPOSInfo()
                .getLeastMoney()) {
            ToastUtil.showMessage(mContext,
                    R.string.fmt_shop_order_amount_less_than_send_free);
            return;
        }

        // 判断是否在线营业时间
        if (!checkShopInBusiness()) {
            showOverBusinessHourDialog();
            return;
        }
        testIfNewUser();
    }

    private void showOverBusinessHourDialog() {
        // The dialog is not cancelable, so the user has to pick a button: the positive button
        // (cancel text) only dismisses it, and the negative button (continue order) goes on to
        // testIfNewUser despite the shop being outside its hours.
        CustomDialog.Builder builder = new CustomDialog.Builder(
                mContext, R.layout.d_confirm_order_dialog);
        builder.setMessage(R.string.tip_title_dearly);// 温馨提示
        // The server's dialog message is preferred when POS info is present and
        // StringUtil.isNullorBlank reports it non-blank; otherwise a fixed string resource is
        // shown.
        if (mShopModel != null && mShopModel.getPOSInfo() != null
                && !StringUtil.isNullorBlank(mShopModel.getPOSInfo().getDialogMessage())) {
            builder.setCommentMessage(mShopModel.getPOSInfo()
                    .getDialogMessage());
        } else {
            builder.setCommentMessage(R.string.tip_shop_list_over_shop_business_hour);
        }
        builder.setPositiveButton(R.string.dialog_cancel_button,
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(R.string.dialog_continue_order,
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        testIfNewUser();
                    }
                });
        Dialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 是否是新用户
     */
    protected void testIfNewUser() {
        // A new progress dialog is shown only when none is showing, so a dialog already visible is
        // reused. mSubmitDialog is shared with testSellOutGoods, which also dismisses it in both
        // of its callbacks.
        if (mSubmitDialog == null || !mSubmitDialog.isShowing()) {
            mSubmitDialog = ProgressUtil.showProgressDialog(this, 0);
        }

        DydApplication.getRequestQueue().add(
                new CustomRequest("/Common/FJudgeUserIsNew", AuthUtil.convertAuth(null),
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                mSubmitDialog.dismiss();
                                try {
                                    XXLog.d(TAG, "response::" + response);
                                    JsonObject json = JsonUtil
                                            .parseStringtoJSON(response);

                                    int code = JsonUtil.getCode(json);
                                    if (JsonUtil.isReqeustSuccess(code)) {
                                        // The boolean "data" field chooses the next page, and
                                        // mNextPageIntent holds that choice until
                                        // gotoSubmitOrderPage uses it after the goods check
                                        // passes.
                                        boolean data = json.get("data")
                                                .getAsBoolean();
                                        if (data) {// 是新用户
                                            mNextPageIntent = new Intent(
                                                    mContext,
                                                    NewUserSubmitOrderActivity.class);
                                        } else {
                                            mNextPageIntent = new Intent(
                                                    mContext,
                                                    OrderConfirmActivity.class);
                                        }
                                        testSellOutGoods();
                                    } else {
                                        String msg = JsonUtil.getMsg(json);
                                        // The code and message are joined with no separator; for
                                        // example, code 500 with message "x" shows "500x".
                                        ToastUtil.showMessage(mContext, "" + code + msg);
                                    }

                                    // Runs for every parsed reply, success or not, passing this
                                    // activity as the handler, so the codes listed in
                                    // handlerServerCode can update the cart.
                                    ServiceErrCodeHandler.onHandleServerCode(
                                            mAct, ShopCartActivity.this, code,
                                            json, "/Common/FJudgeUserIsNew");
                                } catch (Exception e) {
                                    ToastUtil.showMessage(mContext,
                                            R.string.tip_server_on_busy);
                                    XXLog.e(TAG, "/Common/FJudgeUserIsNew", e);
                                }

                            }
                        }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                mSubmitDialog.dismiss();
                                XXLog.e(TAG, "/Common/FJudgeUserIsNew",
                                        error);
                                ToastUtil.showMessage(mContext, R.string.tip_net_error);
                            }
                        }));
    }

    /**
     * 验证商品是否下架
     */
    protected void testSellOutGoods() {
        // Sends the shop id, the app's logic location and the cart as a JSON string under "spxx";
        // only a success code continues to gotoSubmitOrderPage, and every parsed reply is also
        // passed to ServiceErrCodeHandler.
        Map<String, Object> params = new HashMap<String, Object>();
        String goodsInfo = extractGoodsInfo();
        params.put("shopid", mAccountId);
        params.put("longitude", DydApplication
                .sAppLogicLocation.getLongitude());
        params.put("latitude", DydApplication
                .sAppLogicLocation.getLatitude());
        params.put("spxx", goodsInfo);
        if (mSubmitDialog == null || !mSubmitDialog.isShowing()) {
            mSubmitDialog = ProgressUtil.showProgressDialog(mContext, 0);
        }

        DydApplication.getRequestQueue().add(
                new CustomRequest("/Order/FSubmitOrderDetails", AuthUtil
                        .convertAuth(params),
                        new Response.Listener<String>() {

                            @Override
                            public void onResponse(String response) {
                                XXLog.d(TAG,
                                        "SUBMIT_ORDER_DETAIL_API:: " + response);
                                if (mSubmitDialog != null) {
                                    mSubmitDialog.dismiss();
                                }
                                try {
                                    JsonObject jsonObject = JsonUtil
                                            .parseStringtoJSON(response);

                                    int code = JsonUtil.getCode(jsonObject);
                                    if (JsonUtil.isReqeustSuccess(code)) {

                                        gotoSubmitOrderPage();
                                    }
                                    ServiceErrCodeHandler.onHandleServerCode(
                                            mAct, ShopCartActivity.this, code,
                                            jsonObject,
                                            "/Order/FSubmitOrderDetails");
                                } catch (Exception e) {
                                    XXLog.e(TAG,
                                            "SUBMIT_ORDER_DETAIL_API",
                                            e);
                                    StatisticsUtil.reportError(mContext, e);
                                    ToastUtil.showMessage(mContext,
                                            R.string.tip_server_on_busy);
                                }
                            }
                        }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                if (mSubmitDialog != null) {
                                    mSubmitDialog.dismiss();
                                }
                                XXLog.e(TAG,
                                        "SUBMIT_ORDER_DETAIL_API",
                                        error);
                                StatisticsUtil.reportError(mContext, error);
                            }
                        }));

    }

    @Override
    public boolean handlerServerCode(int code, JsonObject data, String api) {
        // Returns true for the seven codes it handles and false for any other code. The sold-out
        // and gifts-not-full codes both read a "soldoutsptm" array inside the reply's "data"
        // object, parsing it into different types.
        boolean handled = true;

        String msg = JsonUtil.getMsg(data);

        if (code == ErrCode.ERR_SERVER_SOLD_OUT) { // 判断是否有商品已经下架
            Type type = new TypeToken<List<ShopGoodsStateInfo>>() {
            }.getType();
            List<ShopGoodsStateInfo> infos = JsonUtil.parseJson2Model(
                    data.getAsJsonObject("data").get("soldoutsptm"), type);

            // Sold-out goods are zeroed in the cache and marked with their state and message in
            // the list; the home page is also flagged to reload because the stock it shows is out
            // of date.
            updateBySellOutGoods(infos);
            DydApplication.setShouldHomePageReload();
            showSellOutMessage(msg);
        } else if (code == ErrCode.ERR_SERVER_BUY_COUNT) {
            showSellOutMessage(msg);
            ToastUtil.showMessage(mContext, msg);
            DydApplication.setShouldHomePageReload();
        } else if (code == ErrCode.ERR_SERVER_GOODS_IN_SHOP) {
            showSellOutMessage(msg);
            ToastUtil.showMessage(mContext, msg);
            DydApplication.setShouldHomePageReload();
        } else if (code == ErrCode.ERR_SERVER_NO_NEW_USER) {
            showSellOutMessage(msg);
            ToastUtil.showMessage(mContext, msg);
            DydApplication.setShouldHomePageReload();
        } else if (code == ErrCode.ERR_SERVER_OUT_OF_LIMIT) {
            showSellOutMessage(msg);
            ToastUtil.showMessage(mContext, msg);
            DydApplication.setShouldHomePageReload();
        } else if (code == ErrCode.ERR_SERVER_GIFTS_NOT_FULL) {
            Type type = new TypeToken<List<ShopGoodsSoldOutInfo>>() {
            }.getType();
            List<ShopGoodsSoldOutInfo> infos = JsonUtil.parseJson2Model(
                    data.getAsJsonObject("data")
                            .get("soldoutsptm"), type);

            // Goods under the full-price condition are not removed yet; the dialog lets the user
            // either drop them and continue, or go back.
            showNotFullPriceDialog(infos, msg);
            ToastUtil.showMessage(mContext, msg);
            DydApplication.setShouldHomePageReload();
        } else if (code == ErrCode.ERR_SERVER_GIFTS_TOO_MUCH) {
            ToastUtil.showMessage(mContext, msg);
            DydApplication.setShouldHomePageReload();
        } else {
            handled = false;
        }

        return handled;
    }

    /**
     * Set only by the new-user reply in testIfNewUser; gotoSubmitOrderPage and the later retries
     * that call it (from onActivityResult and from the not-full-price dialog) all use it, so it
     * must already be non-null when they run.
     */
    protected Intent mNextPageIntent = null;
    protected static final int REQ_SUBMIT_ORDER = 1572;

    protected void gotoSubmitOrderPage() {
        List<ShopGoods> cachedCart = DydApplication
                .getCachedCart(mAccountId);

        if (cachedCart == null || cachedCart.size() == 0) {
            showEmtpyView();
        } else {
            // Passes a ShopModel built from the current shop model, a copy of the cached cart as a
            // parcelable list, and the POS validate scope; the result comes back under
            // REQ_SUBMIT_ORDER.
            mNextPageIntent.putExtra("key_shop_model", new ShopModel(mShopModel));
            mNextPageIntent.putParcelableArrayListExtra(
                    "key_cart_goods",
                    new ArrayList<ShopGoods>(cachedCart));
            mNextPageIntent.putExtra("key_validate_scope",
                    mShopModel.getPOSInfo().getmValidateScope());
            startActivityForResult(mNextPageIntent, REQ_SUBMIT_ORDER);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQ_SUBMIT_ORDER:
                // RESULT_OK closes the cart. RESULT_CANCELED with data marks the goods listed
                // under "goodsIdList" and shows the "message". RESULT_FULL_AMOUNT_GOODS removes
                // each good under "fullAmountGoods" and starts the order page again with the
                // trimmed cart.
                if (resultCode == Activity.RESULT_OK) {
                    finish();
                } else if(resultCode == Activity.RESULT_CANCELED){
                    if (data != null) {
                        List<ShopGoodsStateInfo> goods = data
                                .getParcelableArrayListExtra("goodsIdList");

                        updateBySellOutGoods(goods);
                        String msg = data.getStringExtra("message");

                        ToastUtil.showMessage(mContext, msg);
                        showSellOutMessage(msg);
                    }
                } else if (resultCode == BaseOrderActivity.RESULT_FULL_AMOUNT_GOODS) {
                    if (data != null) {
                        List<ShopGoodsSoldOutInfo> infos = data
                                .getParcelableArrayListExtra("fullAmountGoods");
                        XXLog.d(TAG, "ShopGoodsSoldOutInfo:" + infos.toString());
                        for (ShopGoodsSoldOutInfo info : infos) {
                            removeShopGoods(info.spid);
                        }

                        gotoSubmitOrderPage();

                    }
                }
                break;
        }

    }

    private void updateBySellOutGoods(List<ShopGoodsStateInfo> stateInfos) {
        // For each state entry, the goods with a matching spid are set to count 0 and written back
        // through updateShopCart, and any list row for that spid takes the new goodstate and
        // message; then the list is rebuilt and updateCartInfo runs.
        for (ShopGoodsStateInfo stateInfo : stateInfos) {
            List<ShopGoods> cachedCart = DydApplication
                    .getCachedCart(mAccountId);
            // Iterates over a copy of the cached list, so the cached list can change while
            // updateShopCart runs without disturbing this loop.
            Iterator<ShopGoods> iteratorGoods = new ArrayList<ShopGoods>(
                    cachedCart).iterator();
            // 清空已经下架的商品
            while (iteratorGoods.hasNext()) {
                ShopGoods goods = iteratorGoods.next();
                if (goods.getSpid().equals(stateInfo.spid)) {
                    goods.setSelectedCount(0);
                    DydApplication.updateShopCart(mAccountId,
                            goods);
                }
            }

            // 刷新视图
            for (Iterator<GoodsListItem> iterator = mCartGoods.iterator(); iterator
                    .hasNext();) {
                GoodsListItem item = iterator.next();
                if (item.getItemType() == GoodsListItem.ITEM_TYPE_GOODS) { // goods item
                    ShopGoods goods = ((GoodsListItemGoods) item).goods;
                    if (goods.getSpid().equals(stateInfo.spid)) {
                        goods.setGoodstate(stateInfo.goodstate);
                        goods.setStatemsg(stateInfo.message);
                    }
                }
            }

            updateCartInfo();
        }
    }

    private void showSellOutMessage(String msg) {
        ToastUtil.showMessage(mContext, msg);
    }

    private void showNotFullPriceDialog(
            final List<ShopGoodsSoldOutInfo> infos, String msg) {

        final NotFullPriceDialog dialog = new NotFullPriceDialog(mContext, msg);
        dialog.setNegativeListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onBackPressed();
            }
        });
        dialog.setPositiveListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Removes each listed good from the cart and the list, then starts the order page
                // with what is left, using the next-page intent chosen earlier.
                for (ShopGoodsSoldOutInfo info : infos) {
                    removeShopGoods(info.spid);
                }
                gotoSubmitOrderPage();
            }
        });
        dialog.show();
    }

    private void removeShopGoods(String spid) {
        List<ShopGoods> cachedCart = DydApplication.getCachedCart(mAccountId);
        // Zeroes the count of every cached good with this spid through updateShopCart, then
        // removes its rows from the list. Iterating a copy keeps the loop independent of changes
        // to the cached list.
        Iterator<ShopGoods> iteratorGoods = new ArrayList<ShopGoods>(cachedCart)
                .iterator();
        // 清空已经下架的商品
        while (iteratorGoods.hasNext()) {
            ShopGoods goods = iteratorGoods.next();
            if (goods.getSpid().equals(spid)) {
                goods.setSelectedCount(0);
                DydApplication.updateShopCart(mAccountId, goods);
            }
        }

        // 刷新视图
        for (Iterator<GoodsListItem> iterator = mCartGoods.iterator(); iterator
                .hasNext();) {
            GoodsListItem item = iterator.next();
            if (item.getItemType() == GoodsListItem.ITEM_TYPE_GOODS) { // goods item
                ShopGoods goods = ((GoodsListItemGoods) item).goods;
                if (goods.getSpid().equals(spid)) {
                    iterator.remove();
                }
            }
        }
        mCartAdapter.notifyDataSetChanged();
    }

    private void updateCartInfo() {
        // Rebuilds the goods rows from the cache after clearCartGoods. If no rows are left the
        // activity finishes; otherwise the totals are recomputed.
        clearCartGoods();

        List<ShopGoods> cachedCart = DydApplication
                .getCachedCart(mAccountId);
        for (ShopGoods goods : cachedCart) {
            mCartGoods.add(new GoodsListItemGoods(goods));
        }
        mCartAdapter.notifyDataSetChanged();
        if (mCartGoods.isEmpty()) {
            finish();
        }

        updateCartSumInfo();
    }

    private void clearCartGoods() {
        for (Iterator<GoodsListItem> iterator = mCartGoods.iterator(); iterator
                .hasNext();) {
            GoodsListItem item = iterator.next();
            // Removes every row except those of type ITEM_TYPE_SELL_OUT, so those rows survive a
            // rebuild and the goods rows are added after them.
            if (item.getItemType() != GoodsListItem.ITEM_TYPE_SELL_OUT) { // keep strategy items
                iterator.remove();
            }
        }
    }

    protected String extractGoodsInfo() {
        // Builds one map per cached good with keys sptm, spsl (selected count), spje (getLsj),
        // isActivity and spid, and serializes the list with Gson. Two goods give a two-element
        // JSON array and an empty cart gives "[]"; key order inside each object follows HashMap
        // iteration order.
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        List<ShopGoods> cachedCart = DydApplication
                .getCachedCart(mAccountId);
        for (ShopGoods goods : cachedCart) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("sptm", goods.getSptm());
            map.put("spsl", goods.getSelectedCount());
            map.put("spje", goods.getLsj());
            map.put("isActivity", goods.getIsActivity());
            map.put("spid", goods.getSpid());
            list.add(map);
        }
        Gson gson = new Gson();
        return gson.toJson(list);
    }

    /**
     * Business hours are checked as times of day only: all three values are "HH:mm" strings parsed
     * to the same base day, so a window that passes midnight (e.g. 22:00 to 02:00) has its close
     * time before its open time.
     */
    private boolean checkShopInBusiness() {

        boolean inBusiness = false;
        if (mShopModel == null || mShopModel.getPOSInfo() == null) {
            return false;
        }

        ShopModeV3.POSInfo shopInfo = mShopModel.getPOSInfo();
        // The current time is built without zero padding, so 9:05 becomes "9:5";
        // SimpleDateFormat's default lenient parsing still reads it as 09:05 on the same base day
        // as the shop times.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        Calendar calendar = Calendar.getInstance();// 获得当前时间
        String currDate = calendar.get(Calendar.HOUR_OF_DAY) + ":"
                + calendar.get(Calendar.MINUTE);
        long startTime = 0;
        long endTime = 0;
        long currTime = 0;
        // If a parse throws, the shop counts as closed.
        try {
            startTime = sdf.parse(shopInfo.getOnBizDate()).getTime();
            endTime = sdf.parse(shopInfo.getOffBizDate()).getTime();
            currTime = sdf.parse(currDate).getTime();

        } catch (ParseException e) {
            e.printStackTrace();
            return inBusiness;
        }

        // The three millisecond values are passed to DateUtil.isWithinDailyHours, which makes the
        // decision; inBusiness stays false unless that call returns true.
        if (DateUtil.isWithinDailyHours(startTime, endTime, currTime)) {
            inBusiness = true;
        }
        return inBusiness;
    }

    private boolean testLogin() {
        return PreferenceUtil.getMemberInfo() != null;
    }

    // 计算总价
    private float getTotalMoney() {
        // Sums getLsj() times the selected count over the cached cart. Goods at 2.5 × 3 and 4 × 1
        // give 11.5, and an empty cart gives 0.
        List<ShopGoods> cachedCart = DydApplication
                .getCachedCart(mAccountId);
        float totalMoney = 0;
        for (ShopGoods goods : cachedCart) {
            totalMoney += goods.getLsj() * goods.getSelectedCount();
        }
        return totalMoney;
    }

    private void parseIntent() {
        Intent intent = this.getIntent();
        XXLog.d(TAG, "mAccountId====" + intent.getStringExtra("KEY_shop_account"));
        mAccountId = intent
                .getStringExtra("KEY_shop_account");
    }

    private void initData() {
        List<ShopGoods> cachedCart = DydApplication
                .getCachedCart(mAccountId);
        for (ShopGoods shg : cachedCart) {
            this.mCartGoods.add(new GoodsListItemGoods(shg));
        }
        // The adapter holds mCartGoods itself, not a copy, and gets the quantity listener that
        // writes through CartUtil to the cached cart.
        this.mCartAdapter = new ShopCartListAdapter(mContext, mCartGoods, false);
        this.mCartAdapter
                .setOnListGoodsAmountChangeListener(mOnListGoodsAmountChangeListener);
        mRecycleView.setLayoutManager(new LinearLayoutManager(this));
        mRecycleView.setAdapter(mCartAdapter);
        mRecycleView.addItemDecoration(new DividerItemDecoration(this));
    }

    private void showEmtpyView() {
        mFlytEmtpyView.setVisibility(View.VISIBLE);
        mContentView.setVisibility(View.GONE);
    }

    private void showContentView() {
        mFlytEmtpyView.setVisibility(View.GONE);
        mContentView.setVisibility(View.VISIBLE);
    }

    // -------------------- BEGIN OF SHOP INFO --------------------------
    private void loadShopInfo() {
        DydApplication.getRequestQueue().add(getShopInfoRequest());
    }

    private GsonRequest getShopInfoRequest() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("shzh", mAccountId);
        GsonRequest request = new GsonRequest("/Shop/GetShopInfo", AuthUtil
                .convertAuth(params), mGetShopInfoListener,
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Marks the shop info as not loaded so submitting will retry, hides the
                        // announcement bar, and still refreshes the totals, which then omit the
                        // reduction and postage lines.
                        isLoadShopStrategiesSuccess = false;
                        com.cytetor.lib.base.logger.XXLog.e(TAG, "/Shop/GetShopInfo", volleyError);
                        mLlShopAnnouncement.setVisibility(View.GONE); // 隐藏公告栏
                        updateDataCartSum();// 刷新数据列表
                    }
                });
        return request;
    }

    private XXResponseListenerWithParams mGetShopInfoListener = new XXResponseListenerWithParams() {

        @Override
        public void onResponse(JsonObject response) {
            int code = JsonUtil.getCode(response);
            if (JsonUtil.isReqeustSuccess(code)) { // 加载数据成功
                // Clears an earlier failure flag. Announcements and totals are refreshed only when
                // the reply carries a shop model; a success with null data leaves the page
                // unchanged.
                isLoadShopStrategiesSuccess = true;

                ShopInfoResponse shopInfoResponse = JsonUtil.parseJson2Model(response, ShopInfoResponse.class);
                mShopModel = shopInfoResponse.data; // 给数据赋值

                if (mShopModel != null) {
                    List<ShopModeV3.CashStrategy> cashStrategies = mShopModel.getCashStrategies();

                    initStrategies(cashStrategies);

                    updateCartSumInfo(); // 刷新“总计”使用的策略
                    updateDataCartSum(); // 加载完策略完成数据更新
                }
            } else {
                mLlShopAnnouncement.setVisibility(View.GONE);
            }
        }
    };

    // ----------------------END OF SHOP INFO --------------------------
    // ----------------------------------------------------------------------
    static class PriceComparator implements Comparator<Object> {

        @Override
        public int compare(Object object1, Object object2) {
            CouponResponse p1 = (CouponResponse) object1;
            CouponResponse p2 = (CouponResponse) object2;
            return Double.valueOf(p1.getQyje()).compareTo(Double.valueOf(p2.getQyje()));

        }
    }

    // --------------------- BEGIN OF GOODS LIST ----------------------------
    private OnListGoodsAmountChangeListener mOnListGoodsAmountChangeListener = new OnListGoodsAmountChangeListener() {

        @Override
        public void onAddAmountChanged(ShopGoods item, View anchor) {
            // When addGoodsAmount2Cart returns 0 or less (a refused add, or a full gift added),
            // nothing is refreshed here.
            boolean skipRefresh = CartUtil.addGoodsAmount2Cart(mAccountId, item) <= 0;
            if (!skipRefresh) {
                updateDataCartSum();
                mCartAdapter.notifyDataSetChanged();
            }

            StatisticsUtil.onEvent(ShopCartActivity.this,
                    R.string.dyd_event_shop_cart_plus);
        }

        @Override
        public void onSubAmountChanged(ShopGoods item, int gz_sl) {
            // Reduces the count through CartUtil and refreshes the totals. If the good's count has
            // then reached 0 or below, every goods row equal to it is removed before the adapter
            // is notified.
            CartUtil.reduceGoodsAmountFromCart(mAccountId, item);

            updateDataCartSum();

            if (item.getSelectedCount() <= 0) {
                for (Iterator<GoodsListItem> iterator = mCartGoods.iterator(); iterator
                        .hasNext();) {
                    GoodsListItem it = iterator.next();
                    if (it.getItemType() == GoodsListItem.ITEM_TYPE_GOODS) { // goods item
                        GoodsListItemGoods itg = (GoodsListItemGoods) it;
                        if (item.equals(itg.goods)) {
                            iterator.remove();
                        }
                    }
                }
            }

            mCartAdapter.notifyDataSetChanged();

            StatisticsUtil.onEvent(ShopCartActivity.this,
                    R.string.dyd_event_shop_cart_minus);
        }

    };
    // ------------------------- END OF GOODS LIST --------------------------

}
