/*
 * Runs one shop's shopping cart screen: it builds a RecyclerView list from the locally cached cart
 * groups, refreshes shop info, promotions, gift goods and stock from the server, and turns the
 * user's selection into an order submission. Pull-to-refresh, which is also fired once at
 * creation, queues the four requests. Their listeners write results into fields and caches, then
 * rebuild the list and the money bar. The cart itself is kept by CartUtil and the cache managers;
 * this class holds derived state such as the last stock states, the reached full-gift tier and
 * whether spot and booking goods ship together. Submitting runs a chain of checks and dialogs that
 * ends in a pre-check request and the order confirmation page, whose result can bring the user
 * back to drop goods and retry.
 */
package com.ralsatix.dyd.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.ralsatix.dyd.adapter.OnCartCategoryClickListener;
import com.ralsatix.dyd.adapter.OnGiftGoodsDeleteListener;
import com.ralsatix.dyd.adapter.OnGoodsCheckedChangeListener;
import com.ralsatix.dyd.adapter.OnGoodsDeleteListener;
import com.ralsatix.dyd.adapter.OnGoodsItemCheckedListener;
import com.ralsatix.dyd.adapter.OnListGoodsAmountChnageWithPositionListener;
import com.ralsatix.dyd.adapter.OnShowGiftDialogListener;
import com.ralsatix.dyd.adapter.ShopCartListAdapterV35;
import com.ralsatix.dyd.applicationclass.FullCutActivitys;
import com.ralsatix.dyd.applicationclass.FullGiftActivity;
import com.ralsatix.dyd.applicationclass.GoodsListItem;
import com.ralsatix.dyd.applicationclass.GoodsListItemGoods;
import com.ralsatix.dyd.applicationclass.GoodsStateInfo;
import com.ralsatix.dyd.applicationclass.GoodsStock;
import com.ralsatix.dyd.applicationclass.ShopAllGiftResponse;
import com.ralsatix.dyd.applicationclass.ShopGoods;
import com.ralsatix.dyd.applicationclass.ShopGoodsSoldOutInfo;
import com.ralsatix.dyd.applicationclass.ShopModeV3;
import com.ralsatix.dyd.applicationclass.ShopModel;
import com.ralsatix.dyd.applicationclass.type.GoodsListItemEmpty;
import com.ralsatix.dyd.applicationclass.type.GoodsListItemMemberHint;
import com.ralsatix.dyd.applicationclass.type.GoodsListItemTitle;
import com.ralsatix.dyd.error.ErrCode;
import com.ralsatix.dyd.error.ServiceErrCodeHandler;
import com.ralsatix.dyd.events.CreateCommonOrderSuccessEvent;
import com.ralsatix.dyd.events.MsgCreateOrderOkEvent;
import com.ralsatix.dyd.fragment.BaseFragment;
import com.ralsatix.dyd.fragment.SelectGiftFragment;
import com.ralsatix.dyd.func.BuyGiftDialogContainer;
import com.ralsatix.dyd.func.OnFragmentDismissListener;
import com.ralsatix.dyd.func.OnShowSelectGiftListener;
import com.ralsatix.dyd.manager.IntentManager;
import com.ralsatix.dyd.net.response.CouponResponse;
import com.ralsatix.dyd.net.response.GoodsStockResponse;
import com.ralsatix.dyd.net.response.ShopActiviyResponse;
import com.ralsatix.dyd.net.response.ShopInfoResponse;
import com.ralsatix.dyd.net.volley.GsonRequest;
import com.ralsatix.dyd.net.volley.XXResponseListenerWithParams;
import com.ralsatix.dyd.util.AuthUtil;
import com.ralsatix.dyd.util.CustomRequest;
import com.ralsatix.dyd.util.DateUtil;
import com.ralsatix.dyd.util.EventBusUtil;
import com.ralsatix.dyd.util.JsonUtil;
import com.ralsatix.dyd.util.LoginUtil;
import com.ralsatix.dyd.util.PreferenceUtil;
import com.ralsatix.dyd.util.PriceUtil;
import com.ralsatix.dyd.util.ProgressUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.util.cache.HomeShopContentCacheManager;
import com.ralsatix.dyd.util.cart.CartUtil;
import com.ralsatix.dyd.views.CustomConfirmPostageDialog;
import com.ralsatix.dyd.views.CustomDialog;
import com.ralsatix.dyd.views.dialog.AddCartAnimDialog;
import com.ralsatix.dyd.views.dialog.NotFullPriceDialog;
import com.ralsatix.dyd.views.ultraPullToRefresh.SwipeRefreshLayout;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

/**
 * Money totals such as getShopCartTotalMoney, the spot and booking totals and the selected spot
 * and booking lists are inherited and read throughout; this class hands back the shop account and
 * the adapter's selected goods through the two overrides below. As
 * ServiceErrCodeHandler.CodeHandler it receives the server codes of the pre-check request, and the
 * other interfaces let the gift fragment, the buy-gift dialog and the list adapter call back into
 * it.
 */
public class ShopCartActivityV35 extends BaseComputeMoenyActivity implements ServiceErrCodeHandler.CodeHandler, OnFragmentDismissListener, OnShowSelectGiftListener,
        BuyGiftDialogContainer, ShopCartListAdapterV35.OnRegisterMemberListener {

    /**
     * The success results are positive (1 to 3) and the failures negative (-1 to -4); the
     * add-amount listener treats any positive result from the CartUtil add calls as success.
     */
    public static final int CR_FAILED_ADD_FULL_GIFT = -3;
    public static final int CR_FAILED_GIT_CRACK = -2;
    public static final int CR_FAILED_GOT_LIMIT = -1;
    public static final int CR_FAILED_SELL_OUT = -4;
    public static final int CR_SUCCESS = 1;
    public static final int CR_SUC_ADD_BUY_N_GIFT = 2;
    public static final int CR_SUC_ADD_FULL_GIFT = 3;
    /**
     * Request codes for startActivityForResult; onActivityResult branches on these two values.
     */
    protected final static int REQ_SUBMIT_ORDER = 1572;
    protected final static int REQ_TRY_LUCK = 0x01;
    private static final String TAG = "ShopCartActivityV35";
    /**
     * Set in onCreate to the class tag plus the creation time, so each instance tags its Volley
     * requests with its own value and onDestroy cancels only those.
     */
    private String NET_TAG;
    /**
     * Passed to ServiceErrCodeHandler together with this activity as the code handler.
     */
    protected Activity mAct = ShopCartActivityV35.this;
    protected Intent mNextPageIntent = null;
    private String mAccountId;
    private ShopModeV3 mShopModel;
    /**
     * Set when the user continues past the shop's dialog message; the rerun of
     * initSubmitOrderAction then skips that dialog and clears the flag, so the next submit shows
     * the message again.
     */
    private boolean mIsShopDialogMessageConfirmed;
    /**
     * Promotion data read back from the cache after each promotion response; null until then,
     * which the full-gift code checks through isFullGiftActivityNotNull.
     */
    private ShopActiviyResponse mShopActiviy;
    private DydApplication.CacheCartEntry entry;
    HomeShopContentCacheManager mCacheManager;
    private TextView mTvTitle;
    private TextView mTvBack;
    private TextView mTvCartTotalMoney;
    private TextView mTvCartTotalMoneyReduce;
    private TextView mTvCartTotalMoneyPostage;
    private TextView mTvCartFullMoneyPostage;
    private TextView mBtnSubmitOrder;
    private TextView mBtnCollect;
    private Button mIvGoShopping;
    private ShopCartListAdapterV35 mCartAdapter;
    private FrameLayout mContentView;
    private View mFlytEmtpyView;
    private TextView mTvShopAnnouncement;
    private LinearLayout mFltShopAnnouncement;
    private RelativeLayout mRltShopAnnouncement;
    protected Dialog mSubmitDialog;
    private int[] mFormatArray;
    /**
     * Rows the adapter draws: an optional member hint, then per cart group a title row and its
     * goods rows, then a trailing empty row. It is cleared and refilled in place, and this same
     * instance is the one handed to the adapter in initData.
     */
    private LinkedList<GoodsListItem> goodsListItems = new LinkedList<>();
    private RecyclerView mRecycleView;
    private SwipeRefreshLayout mRefreshLayout;
    private List<CouponResponse> couponList = new ArrayList<>();
    /**
     * Lists from the last stock response; stateInfoList is reapplied to the cached goods on every
     * updateCartInfo, so goods states survive list rebuilds.
     */
    private List<GoodsStock> stockList = new ArrayList<>();
    private List<GoodsStateInfo> stateInfoList = new ArrayList<>();
    /**
     * Written by the postage dialog's checkbox and reset in onResume; when true, extractGoodsInfo,
     * getOrderType and gotoSubmitOrderPage merge spot and booking goods into one order under key
     * 2.
     */
    private boolean isOrderTogether = false;
    private FragmentManager mFragmentManager;
    private int mFloatFragmentCount = 0;
    private BaseFragment mFloatFragment = null;
    /**
     * The highest full-gift tier the cart last reached, written by showFullGiftSelectDialog and
     * testAddFullGift.
     */
    private FullGiftActivity currentFullGiftActivity = null;
    /**
     * Keyed by full-gift tier amount; true means the gift choice for that tier was already offered
     * or made, so the automatic popup in showFullGiftSelectDialog stays closed for it. Float keys
     * match only on the exact amount.
     */
    private HashMap<Float, Boolean> mShowDialogStatus = new HashMap<>();
    private View mVConsultService;
    /**
     * Lets onNetFailedUpdateCheckFlag run its price check at most once per activity instance.
     */
    private boolean checkedFullGoods = false;
    /**
     * Handles the stock response: copies each stock and state onto the cached goods that match on
     * spid, hdlx and gmspid, pushes them into the gift caches, toasts state messages that concern
     * goods in this cart, then rechecks the full gift and rebuilds the list. Any parse or update
     * error is only logged, leaving the cart as it was.
     */
    private XXResponseListenerWithParams mGetGoodsStockListener = new XXResponseListenerWithParams() {

        @Override
        public void onResponse(JsonObject jsonData) {
            // The spinner stops before the code check, so a failed response also ends the refresh.
            dismissRefresh();
            int code = JsonUtil.getCode(jsonData);
            if (JsonUtil.isReqeustSuccess(code)) {
                try {
                    GoodsStockResponse response = JsonUtil.parseJson2Model(jsonData, GoodsStockResponse.class);
                    List<ShopGoods> cachedCart = getAllShopGoods();
                    // Replacing these fields makes them the states that later updateCartInfo calls
                    // reapply.
                    stockList = response.getData().getGoodsStockList();
                    stateInfoList = response.getData().getGoodsStateList();
                    for (GoodsStock goodsStock : stockList) {
                        for (ShopGoods shopGoods : cachedCart) {
                            if (shopGoods.getSpid().equals(goodsStock.getSpid()) && shopGoods.getHdlx() == goodsStock.getHdlx() && shopGoods.getGmspid().equals(goodsStock.getGmspid())) {
                                shopGoods.setStock(goodsStock.getStock());
                            }
                        }
                        // Gift stock is written for every returned entry, whether or not a main
                        // goods row matched it.
                        CartUtil.updateGiftGoodsStock(mAccountId, goodsStock);
                        mCacheManager.updateGiftGoodsStatus(mAccountId, goodsStock);
                    }
                    // Only states for goods in the cart or their attached gifts are toasted; the
                    // unfiltered stateInfoList is still stored into the gift caches below.
                    List<GoodsStateInfo> stateInfos = removeOtherStateInfo(stateInfoList);
                    for (GoodsStateInfo stateInfo : stateInfos) {
                        if (!StringUtil.isNullorBlank(stateInfo.getStateMessage())) {
                            ToastUtil.showMessage(mContext, stateInfo.getStateMessage());
                        }
                    }
                    for (GoodsStateInfo stateInfo : stateInfoList) {
                        CartUtil.updateGiftGoodsStateInfo(mAccountId, stateInfo);
                    }
                    for (ShopGoods shopGoods : cachedCart) {
                        for (GoodsStateInfo stateInfo : stateInfoList) {
                            if (shopGoods.getSpid().equals(stateInfo.getSpid()) && shopGoods.getHdlx() == stateInfo.getHdlx() && shopGoods.getGmspid().equals(stateInfo.getGmspid())) {
                                shopGoods.setGoodstate(stateInfo.getGoodsState());
                                shopGoods.setStatemsg(stateInfo.getStateMessage());
                            }
                        }
                    }
                    CartUtil.updateLocalCachedGift(mAccountId, stateInfoList);
                    // With stock and states in place the full gift is rechecked against the
                    // selected entry's prices, then the popup runs with showDialog false, so it
                    // opens only for a tier not yet marked in mShowDialogStatus.
                    CartUtil.checkFullGiftByPrice(mAccountId, getSelectCachedEntry());
                    showFullGiftSelectDialog(null, false);
                    updateCartInfo();
                } catch (Exception e) {
                    XXLog.e(TAG, "get stock error: ", e);
                }
            }
        }
    };
    /**
     * Stores the shop model, which initSubmitOrderAction needs before submitting and
     * updateCartSumInfo needs for the postage labels.
     */
    private XXResponseListenerWithParams mGetShopInfoListener = new XXResponseListenerWithParams() {

        @Override
        public void onResponse(JsonObject jsonData) {
            dismissRefresh();
            int code = JsonUtil.getCode(jsonData);
            if (JsonUtil.isReqeustSuccess(code)) {

                ShopInfoResponse shopInfoResponse = JsonUtil.parseJson2Model(jsonData, ShopInfoResponse.class);
                mShopModel = shopInfoResponse.data;
                updateCartSumInfo();
            }
        }
    };
    /**
     * Saves the promotion response to the cache and reads it back into mShopActiviy, which also
     * resets mShowDialogStatus, then rechecks the full gift by price.
     */
    private XXResponseListenerWithParams mGetShopActivityListenet = new XXResponseListenerWithParams() {
        @Override
        public void onResponse(JsonObject jsonData) {
            dismissRefresh();
            int code = JsonUtil.getCode(jsonData);
            if (JsonUtil.isReqeustSuccess(code)) {
                try {
                    ShopActiviyResponse response = JsonUtil.parseJson2Model(jsonData, ShopActiviyResponse.class);
                    mCacheManager.saveAbsActivity(mAccountId, response);
                    loadCachedAbsActivityFromCache(mAccountId);
                    CartUtil.checkFullGiftByPrice(mAccountId, getSelectCachedEntry());
                } catch (Exception e) {
                    XXLog.e(TAG, "get stock error: ", e);
                }
            }
        }
    };
    /**
     * Queues the shop info, promotion and gift goods requests, then the stock request after a 200
     * ms sleep on the calling thread; startRefreshData calls this from onCreate on the main
     * thread.
     */
    private SwipeRefreshLayout.OnSwipeRefreshListener refreshListener = new SwipeRefreshLayout.OnSwipeRefreshListener() {
        @Override
        public void onRefresh() {
            initShopInfo();
            initShopActivity();
            loadShopAllGiftGoods();
            try {
                TimeUnit.MILLISECONDS.sleep(200);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The stock request's goods parameter is built from the cart at queue time by
            // extractAllGoodsInfo.
            initAllGoodsStock();
        }
    };

    /**
     * Builds a horizontal shake: a 10-pixel translation driven by CycleInterpolator(counts) runs
     * counts back-and-forth cycles within 500 ms, so counts 5 gives one cycle per 100 ms. When the
     * animation ends the goods' shake flag is cleared.
     */
    public static Animation shakeAnimation(int counts, final ShopGoods shopGoods) {
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(500);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                shopGoods.setShake(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return translateAnimation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_shop_cart);
        // NET_TAG has to exist before any request is queued, since each request is tagged with it.
        this.NET_TAG = TAG + "-" + System.currentTimeMillis();
        mCacheManager = HomeShopContentCacheManager.getInstance();
        mRecycleView = (RecyclerView) findViewById(R.id.rclv_shop_goods_cart_list);
        mFragmentManager = getSupportFragmentManager();
        // The order matters: views are bound before actions are set, the format array and account
        // id exist before initData builds the list and adapter, and the adapter exists before
        // startRefreshData, whose responses call into it.
        initView();
        initFomrmatArray();
        parseIntent();
        initData();
        initActions();
        startRefreshData();
        // Unregistered in onDestroy; onEventMainThread below receives the order-created event.
        EventBusUtil.register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen clears the merge choice and rebuilds the list from the cart
        // cache, so changes saved while away are shown.
        isOrderTogether = false;
        updateCartInfo();
        mCartAdapter.initGoodsStatus();
        StatisticsUtil.onPageStart(ShopCartActivityV35.this, R.string.title_activity_shop_cart);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatisticsUtil.onPageEnd(ShopCartActivityV35.this, R.string.title_activity_shop_cart);
    }

    @Override
    String getShopAccpount() {
        // The shop account for the inherited money logic; the next override supplies the adapter's
        // selected goods.
        return mAccountId;
    }

    @Override
    List<ShopGoods> getSelectGoodsList() {
        return mCartAdapter.getSelectedGoods();
    }

    private void initView() {
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.sl_shop_cart);
        mBtnSubmitOrder = (TextView) findViewById(R.id.btn_shop_goods_list_goto_submit);
        mContentView = (FrameLayout) findViewById(R.id.fly_content_view_shop_cart);
        initTitleView();
        initEmptyView();
        initMoneyView();
        initShopAnnouncementView();
        initConsultView();
    }

    private void initConsultView() {
        mVConsultService = findViewById(R.id.v_consult);
    }

    private void initActions() {
        mBtnSubmitOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initSubmitOrderAction();
                StatisticsUtil.onEvent(mContext, R.string.dyd_event_shopping_car_click_to_buy);
            }
        });
        initTitleActions();
        initEmtpyViewAction();
        initRefreshAction();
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

    private void initShowDialogStatus(ShopGoods fullGiftGoods) {
        // Resets the status for every full-gift tier: true only for the tier whose amount equals
        // the current full gift's msje, so a tier whose gift is already in the cart does not pop
        // up again. With a null gift every tier becomes false.
        if (mShopActiviy != null && mShopActiviy.getData() != null && mShopActiviy.getData().getFullGrantActivitys() != null) {
            for (FullGiftActivity fullGiftActivity : mShopActiviy.getData().getFullGrantActivitys()) {
                if (fullGiftGoods != null && fullGiftGoods.getMsje() == fullGiftActivity.getAmount()) {
                    mShowDialogStatus.put(fullGiftActivity.getAmount(), true);
                } else {
                    mShowDialogStatus.put(fullGiftActivity.getAmount(), false);
                }
            }
        }
    }

    private void initTitleView() {
        mTvBack = (TextView) findViewById(R.id.tv_common_title_back);
        mTvTitle = (TextView) findViewById(R.id.tv_common_title_title);
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText("购物车");
    }

    private void initEmptyView() {
        mFlytEmtpyView = findViewById(R.id.flyt_empty_cart);
        mIvGoShopping = (Button) findViewById(R.id.iv_go_shopping_shop_cart);
    }

    private void initMoneyView() {
        mTvCartTotalMoney = (TextView) findViewById(R.id.tv_cart_totle_money);
        mTvCartTotalMoneyReduce = (TextView) findViewById(R.id.tv_cart_totle_money_reduce);
        mTvCartTotalMoneyPostage = (TextView) findViewById(R.id.tv_shop_goods_postage);
        mTvCartFullMoneyPostage = (TextView) findViewById(R.id.tv_shop_goods_cart_full);
    }

    private void initShopAnnouncementView() {
        mFltShopAnnouncement = (LinearLayout) findViewById(R.id.llt_shop_announcement_info);
        mTvShopAnnouncement = (TextView) findViewById(R.id.tv_shop_announcement_info);
        mRltShopAnnouncement = (RelativeLayout) findViewById(R.id.rl_shop_announcement_info);
        mBtnCollect = (TextView) findViewById(R.id.btn_shop_cart_collect);
        // Opens TryLuckActivity for the whole cart with isGroup false and the undiscounted total
        // plus the selected goods; the result returns under REQ_TRY_LUCK.
        mBtnCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TryLuckActivity.class);
                intent.putExtra("mShopAccount", mAccountId);
                intent.putExtra("isGroup", false);
                intent.putExtra("totalMoney", getShopCartTotalMoney());
                intent.putParcelableArrayListExtra("selectGoods", (ArrayList) mCartAdapter.getSelectedGoods());
                startActivityForResult(intent, REQ_TRY_LUCK);
                dismissDialog();
                StatisticsUtil.onEvent(mContext, R.string.dyd_event_shopping_cart_open_try_lucky_bottom);
            }
        });
    }

    private void initRefreshAction() {
        mRefreshLayout.setOnSwipeRefreshListener(refreshListener);
    }

    private void initTitleActions() {
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags the home page to reload before leaving.
                DydApplication.setShouldHomePageReload();
                onBackPressed();
                StatisticsUtil.onEvent(mContext, R.string.dyd_event_shop_cart_return_index);
            }
        });
    }

    private void initEmtpyViewAction() {
        mIvGoShopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the home tab and finishes this screen rather than keeping it on the stack.
                Intent intent = new Intent(mContext, MainActivity32.class);
                intent.putExtra("showHomeFragment", true);
                startActivity(intent);
                dismissDialog();
                finish();
            }
        });
    }

    //开始刷新数据
    private void startRefreshData() {
        // The spinner is set through a posted runnable on the view's queue; the loads themselves
        // start by calling the listener directly.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);
            }
        });
        refreshListener.onRefresh();
    }
    //提交订单 弹窗

    private void initSubmitOrderAction() {
        //判断是否登陆
        if (!testLogin()) {
            // Not logged in: go to login and stop.
            LoginUtil.gotoLogin(mContext);
        } else if (mShopModel == null) {
            // Without the shop model none of the checks below can run, so the shop info is
            // requested again and this tap ends.
            ToastUtil.showMessage(mContext, R.string.cannot_connect_network);
            loadShopInfo();
        } else {
            // An empty cart or an empty selection stops here with a toast.
            if (CartUtil.isShopCartEmpty(mAccountId)) {
                ToastUtil.showMessage(mContext, R.string.tip_have_no_selection_in_cart);
                return;
            }
            String goodsInfo = extractGoodsInfo();
            if (StringUtil.isNullorBlank(goodsInfo)) {
                ToastUtil.showMessage(mContext, "请选择要购买的商品");
                return;
            }
            // The shop's own message is shown once per submit: continuing sets
            // mIsShopDialogMessageConfirmed and reenters this method, which then passes here and
            // clears the flag.
            String shopDialogMessage = mShopModel.getPOSInfo().getDialogMessage();
            //店铺的一个弹窗
            if (!mIsShopDialogMessageConfirmed && !StringUtil.isNullorBlank(shopDialogMessage)) {
                showShopDialog(shopDialogMessage);
                return;
            }
            mIsShopDialogMessageConfirmed = false;
            // The minimum order check uses the total minus the full-cut discount found for the
            // undiscounted total: total 58 with a 10 discount and least money 50 gives 48, so the
            // submit stops.
            float totalMoney = getShopCartTotalMoney();
            if (CartUtil.getFullCutActivity(mAccountId, totalMoney) != null) {
                totalMoney -= CartUtil.getFullCutActivity(mAccountId, totalMoney).getDisCountAmount();
            }
            if (totalMoney < mShopModel.getPOSInfo().getLeastMoney()) {
                ToastUtil.showMessage(mContext, R.string.fmt_shop_order_amount_less_than_send_free);
                return;
            } else if (!checkShopInBusiness()) {
                // Outside business hours a dialog with the business-hour text opens; continuing
                // there goes straight to testSellOutGoods.
                showShopDialog(null);
            } else {
                //判断现货和预售
                float spotTotalMoney = getSpotGoodsTotalMoney();
                float spotRatio = spotTotalMoney / getShopCartTotalMoney();
                float bookingTotalMoney = getBookingGoodsTotalMoney();
                float bookingRatio = bookingTotalMoney / getShopCartTotalMoney();
                FullCutActivitys fullCutActivitys = CartUtil.getFullCutActivity(mAccountId, getShopCartTotalMoney());
                if (fullCutActivitys != null) {
                    if (getSpotGoodsTotalMoney() > 0 && getBookingGoodsTotalMoney() > 0) {
                        float spotDiscount = fullCutActivitys.getDisCountAmount() * spotRatio;
                        spotTotalMoney = spotTotalMoney - spotDiscount;
                        float bookingDiscount = fullCutActivitys.getDisCountAmount() * bookingRatio;
                        bookingTotalMoney = bookingTotalMoney - bookingDiscount;
                    }
                }
                // Announcement info is looked up per part only when that part is above zero; an
                // empty map means nothing to show for it.
                HashMap spotInfo = new HashMap();
                HashMap bookingInfo = new HashMap();
                if (spotTotalMoney > 0) {
                    spotInfo = CartUtil.getShopAnnouncementInfo(mAccountId, mFormatArray, true, spotTotalMoney, 0);
                }
                if (bookingTotalMoney > 0) {
                    bookingInfo = CartUtil.getShopAnnouncementInfo(mAccountId, mFormatArray, true, bookingTotalMoney, 0);
                }
                // The postage dialog opens only when both kinds are in the cart and at least one
                // part has a message; otherwise the pre-check request runs right away.
                if ((!bookingInfo.isEmpty() || !spotInfo.isEmpty()) && spotTotalMoney > 0 && bookingTotalMoney > 0) {
                    float postage = getPostage();
                    showPostageNotFullDialog(spotInfo, bookingInfo, postage);
                } else {
                    //请求/Order/FSubmitOrderDetailsV35接口
                    testSellOutGoods();
                }

            }
        }

    }

    /**
     * @desc 加载所有商品库存
     */
    private void initAllGoodsStock() {
        loadAllGoodsStock();
    }

    /**
     * @desc 加载店铺信息
     */
    private void initShopInfo() {
        loadShopInfo();
    }

    private void initShopActivity() {
        loadShopActivity();
    }

    protected void testSellOutGoods() {
        // Pre-checks the selected goods with the server before the confirmation page opens; the
        // goods JSON is extracted again at call time, and an empty selection stops with a toast.
        Map<String, Object> params = new HashMap<String, Object>();
        String goodsInfo = extractGoodsInfo();
        if (StringUtil.isNullorBlank(goodsInfo)) {
            ToastUtil.showMessage(mContext, "请选择要购买的商品");
            return;
        }
        params.put("shzh", mAccountId);
        // 设置地址定位
        params.put("longitude", DydApplication.sAppLogicLocation.getLongitude());
        params.put("latitude", DydApplication.sAppLogicLocation.getLatitude());
        params.put("spxx", goodsInfo);
        params.put("ddlx", getOrderType()); //此字段：1为现货订单，2为预售订单，4为现货和预售订单
        // A new progress dialog is made only when none exists or the last one is closed, so
        // repeated taps share one.
        if (mSubmitDialog == null || !mSubmitDialog.isShowing()) {
            mSubmitDialog = ProgressUtil.showProgressDialog(mContext, 0);
        }
        CustomRequest request = new CustomRequest("/Order/FSubmitOrderDetailsV35", AuthUtil.convertAuth(params), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                //request请求/Order/FSubmitOrderDetailsV35接口
                XXLog.d(TAG, "SUBMIT_ORDER_DETAIL_API:: " + response);
                if (mSubmitDialog != null) {
                    mSubmitDialog.dismiss();
                }
                try {
                    JsonObject jsonObject = JsonUtil.parseStringtoJSON(response);
                    int code = JsonUtil.getCode(jsonObject);
                    // On success the confirmation page opens; every code, success included, then
                    // goes to ServiceErrCodeHandler, which is given this activity as its
                    // CodeHandler.
                    if (JsonUtil.isReqeustSuccess(code)) {
                        gotoSubmitOrderPage();
                    }
                    ServiceErrCodeHandler.onHandleServerCode(mAct, ShopCartActivityV35.this, code, jsonObject, "/Order/FSubmitOrderDetailsV3");
                } catch (Exception e) {
                    XXLog.e(TAG, "SUBMIT_ORDER_DETAIL_API", e);
                    StatisticsUtil.reportError(mContext, e);
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (mSubmitDialog != null) {
                    mSubmitDialog.dismiss();
                }
                XXLog.e(TAG, "SUBMIT_ORDER_DETAIL_API", error);
                StatisticsUtil.reportError(mContext, error);
            }
        });
        // Tagged so onDestroy can cancel it.
        request.setTag(NET_TAG);
        DydApplication.getRequestQueue().add(request);
    }

    @Override
    public void showFloatFragment(BaseFragment floatFragment) {
        // Adds the fragment over the cart container under its simple class name and pushes it on
        // the back stack, so onBackPressed pops it. commitAllowingStateLoss lets the commit go
        // through even after the activity state is saved.
        mFloatFragmentCount++;
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        String tag = floatFragment.getClass().getSimpleName();
        ft.add(R.id.rlt_content_view_shop_cart, floatFragment, tag);//父布局 下拉刷新布局 id
        ft.show(floatFragment);
        mFloatFragment = floatFragment;
        ft.addToBackStack(tag);
        ft.commitAllowingStateLoss();

    }

    @Override
    public void onGiftGoodsAutoAdded(ShopGoods shopGoods) {
        updateCartInfo();
    }

    /**
     * @desc 浮层 fragment 关闭回调
     */
    @Override
    public void onFragmentDismiss() {
        // onBackPressed pops the float fragment from the back stack; the announcement bar is then
        // recomputed for the current cart.
        onBackPressed();
        loadShopAnnouncementInfo();
    }

    @Override
    public void showFullGiveSelectGiftWindow(final String shopAccount, float orderAmount) {
        // Uses the tier CartUtil reports for the cart total and the cached gifts for that tier,
        // marking each candidate's msje as shown. A single gift with lsj 0 and goodstate 0 is
        // added straight to the cart with an animation dialog; otherwise the selection fragment
        // opens. No tier or no cached gifts means nothing happens.
        FullGiftActivity fullGiftActivity = CartUtil.getCurrentFullGiftActivity(shopAccount, getShopCartTotalMoney());
        if (fullGiftActivity != null) {
            List<ShopGoods> goodsList = new ArrayList<>();
            goodsList.addAll(mCacheManager.getCachedMatchFullGiftsList(shopAccount, fullGiftActivity.getAmount()));
            if (!ObjectUtil.isEmpty(goodsList)) {
                for (ShopGoods shg : goodsList) {
                    mShowDialogStatus.put(shg.getMsje(), true);
                }
                if (!ObjectUtil.isEmpty(goodsList)) {
                    if (goodsList.size() == 1 && goodsList.get(0).getLsj() == 0 && goodsList.get(0).getGoodstate() == 0) {
                        AddCartAnimDialog addCartAnimDialog = new AddCartAnimDialog(mContext, goodsList.get(0));
                        addCartAnimDialog.show();
                        CartUtil.updateFullGiftGoods(mAccountId, goodsList.get(0));
                        updateCartInfo();
                    } else {
                        SelectGiftFragment dialogFragment = SelectGiftFragment.newInstanceForFullGive(shopAccount, orderAmount);
                        showFloatFragment(dialogFragment);
                    }
                }

            }
        }
    }

    @Override
    public void showUpdateFullGiveSelectGiftWindow(String shopAccount, String giftGoodsId, float orderAmount) {
        // Opens the selection fragment with the id of the gift being changed and the order amount.
        SelectGiftFragment dialogFragment = SelectGiftFragment.newInstanceForFullGive(shopAccount, giftGoodsId, orderAmount);
        showFloatFragment(dialogFragment);
    }

    @Override
    public void showBuyGiveSelectGiftWindow(List<ShopGoods> itemGoods, String shopAccount, ShopGoods mainGoods, int selectCount) {
        // Only the account and mainGoods reach CartUtil.showBuyGiftDialog; this activity serves as
        // its BuyGiftDialogContainer.
        CartUtil.showBuyGiftDialog(this, shopAccount, mainGoods, this);
    }

    @Override
    public void showUpdateBuyGiveSelectGiftWindow(List<ShopGoods> itemGoods, String shopAccount, String spid, String giftGoodsId) {
    }

    @Override
    public void onGiftGoodsChanged(String goodsId, ShopGoods selectedGiftGoods, boolean removeSelectedGoods) {
        // When removeSelectedGoods is set, selectedGiftGoods itself is removed from the cart; a
        // non-null selectedGiftGoods is then recorded in the cart entry's full-gift history before
        // the home page is flagged and the list rebuilt.
        if (removeSelectedGoods) {
            CartUtil.removeGoodsFromCart(mAccountId, selectedGiftGoods);
        }
        if (null != selectedGiftGoods) {
            DydApplication.CacheCartEntry entry = DydApplication.getCachedEntry(mAccountId);
            CartUtil.addFullGift2History(entry, selectedGiftGoods);
        }
        DydApplication.setShouldHomePageReload();
        updateCartInfo();
    }

    private void showFullGiftSelectDialog(String spid, boolean showDialog) {
        // Picks the highest tier the cart reaches and decides whether to open the gift choice. The
        // threshold total leaves out the current full gift's lsj and then the full-cut discount:
        // total 130 with a 10 gift and a 20 cut gives 100, so among tiers 200, 100 and 50 the 100
        // tier is picked.
        float totolMoney = getShopCartTotalMoney();
        ShopGoods fullGift = getCurrentFullGiftGoods();
        if (fullGift != null) {
            totolMoney -= fullGift.getLsj();
        }
        FullCutActivitys cutActivitys = CartUtil.getFullCutActivity(mAccountId, totolMoney);
        if (cutActivitys != null) {
            totolMoney -= cutActivitys.getDisCountAmount();
        }

        if (isFullGiftActivityNotNull()) {
            List<FullGiftActivity> fullGiftActivityses = mShopActiviy.getData().getFullGrantActivitys();
            // Sorts the response's list in place, descending by FullGiftActivity's own ordering;
            // the loop takes the first tier whose amount the total reaches.
            Collections.sort(fullGiftActivityses, Collections.reverseOrder());
            FullGiftActivity fullGiftActivity = null;
            for (FullGiftActivity full : fullGiftActivityses) {
                if (totolMoney >= full.getAmount()) {
                    fullGiftActivity = full;
                    currentFullGiftActivity = full;
                    break;
                }
            }
            // A non-blank spid opens the change window, showDialog true opens the selection, and
            // otherwise it opens only when the tier is not yet marked in mShowDialogStatus.
            if (fullGiftActivity != null) {
                if (!StringUtil.isNullorBlank(spid)) {
                    showUpdateFullGiveSelectGiftWindow(mAccountId, spid, getShopCartTotalMoney());
                } else {
                    if (showDialog) {
                        showFullGiveSelectGiftWindow(mAccountId, getShopCartTotalMoney());
                    } else {
                        // 如果当前满赠活动没有消失过 就需要当前状态是true
                        if (mShowDialogStatus.get(fullGiftActivity.getAmount())) {
                            return;
                        } else {
                            showFullGiveSelectGiftWindow(mAccountId, getShopCartTotalMoney());
                        }
                    }
                }
            }
        }
    }

    //满赠是否可以添加
    public boolean testAddFullGift() {
        // Same tier search as showFullGiftSelectDialog; returns true only when a tier is reached
        // and no full gift is in the cart yet, and false before promotions have loaded.
        float totolMoney = getShopCartTotalMoney();
        ShopGoods fullGift = getCurrentFullGiftGoods();
        if (fullGift != null) {
            totolMoney -= fullGift.getLsj();
        }
        FullCutActivitys cutActivitys = CartUtil.getFullCutActivity(mAccountId, totolMoney);
        if (cutActivitys != null) {
            totolMoney -= cutActivitys.getDisCountAmount();
        }

        if (isFullGiftActivityNotNull()) {
            List<FullGiftActivity> fullGiftActivityses = mShopActiviy.getData().getFullGrantActivitys();
            Collections.sort(fullGiftActivityses, Collections.reverseOrder());
            FullGiftActivity fullGiftActivity = null;
            for (FullGiftActivity full : fullGiftActivityses) {
                if (totolMoney >= full.getAmount()) {
                    fullGiftActivity = full;
                    currentFullGiftActivity = full;
                    break;
                }
            }
            if (fullGiftActivity != null) {
                if (getCurrentFullGiftGoods() == null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The button labels are swapped on purpose in effect: the positive button (cancel label) only
     * closes the dialog, and the negative button (continue label) goes on: past the shop's own
     * message through the cart's remaining checks, past the business hours one (a blank message)
     * to the pre-check. The dialog cannot be cancelled, so the user has to pick one.
     */
    private void showShopDialog(final String message) {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext, R.layout.d_confirm_order_dialog);
        builder.setMessage(R.string.tip_title_dearly);
        // The comment line shows the shop message or, for a blank message, the business-hours
        // notice; the same blank check picks the continue path below.
        if (!StringUtil.isNullorBlank(message)) {
            builder.setCommentMessage(message);
        } else {
            builder.setCommentMessage(R.string.tip_shop_list_over_shop_business_hour);
        }
        builder.setPositiveButton(R.string.dialog_cancel_button, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.dialog_continue_order, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (StringUtil.isNullorBlank(message)) {
                    testSellOutGoods();
                } else {
                    mIsShopDialogMessageConfirmed = true;
                    initSubmitOrderAction();
                }
            }
        });
        Dialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * The last postage dialog built; dismissDialog closes it when leaving for TryLuckActivity.
     */
    private CustomConfirmPostageDialog dialog;

    /**
     * Shows the choice between shipping spot and booking goods together or apart, with the
     * announcement text of each part and postage figures that compare each discounted part with
     * the shop's meby threshold. The checkbox writes isOrderTogether, the positive button runs the
     * pre-check and the negative one opens TryLuckActivity for the part that still has a message.
     */
    private void showPostageNotFullDialog(final HashMap spotInfo, final HashMap bookingInfo, float postage) {
        DydApplication.getCachedEntry(mAccountId);
        CustomConfirmPostageDialog.Builder builder = new CustomConfirmPostageDialog.Builder(mContext);
        String message = "";
        // The message is HTML with the two parts joined by <br/>; the booking line can stand alone
        // when the spot map is empty.
        if (!spotInfo.isEmpty()) {
            message = "现货商品:" + spotInfo.get("msg").toString();
        }
        if (!bookingInfo.isEmpty()) {
            message = message + "<br/>预售商品:" + bookingInfo.get("msg");
        }
        // meby stays 0 until promotions have loaded, so every non-negative part counts as reaching
        // it.
        float meby = 0f;
        if (mShopActiviy != null) {
            meby = mShopActiviy.getData().getShop().getMeby();
        }
        float bookingTotalMoney = getBookingGoodsTotalMoney();
        float spotTotalMoney = getSpotGoodsTotalMoney();
        float totalMoney = getBookingGoodsTotalMoney() + getSpotGoodsTotalMoney();
        FullCutActivitys fullCutActivitys = CartUtil.getFullCutActivity(mAccountId, totalMoney);
        // The full-cut discount is split by share: spot 30, booking 70 and discount 10 give 27 and
        // 63, with a total of 90.
        float ratioSpot = getSpotGoodsTotalMoney() / totalMoney;
        float ratioBooking = getBookingGoodsTotalMoney() / totalMoney;
        if (fullCutActivitys != null) {
            bookingTotalMoney -= fullCutActivitys.getDisCountAmount() * ratioBooking;
            spotTotalMoney -= fullCutActivitys.getDisCountAmount() * ratioSpot;
            totalMoney -= fullCutActivitys.getDisCountAmount();
        }
        // With meby 50 and postage 8, total 90 reaches it, so the merged order ships free; spot 27
        // falls short while booking 63 reaches it, so shipping apart costs 8, and both short would
        // cost 16. When both parts reach meby setPostage is not called here.
        if (totalMoney >= meby) {
            builder.setPostageTogether(0f);
            if ((bookingTotalMoney >= meby && spotTotalMoney < meby) || (bookingTotalMoney < meby && spotTotalMoney >= meby)) {
                builder.setPostage(postage);
            }
            if (bookingTotalMoney < meby && spotTotalMoney < meby) {
                builder.setPostage(postage * 2);
            }

        } else {
            // Below meby overall, merging costs one postage: parts 20 and 25 with meby 50 and
            // postage 8 give 8 merged and 16 apart.
            if ((bookingTotalMoney >= meby && spotTotalMoney < meby) || (bookingTotalMoney < meby && spotTotalMoney >= meby)) {
                builder.setPostageTogether(postage);
                builder.setPostage(postage);
            }
            if (bookingTotalMoney < meby && spotTotalMoney < meby) {
                builder.setPostageTogether(postage);
                builder.setPostage(postage * 2);
            }
        }
        // 设置店铺公告信息
        builder.setCommentMessage(message);
        builder.setChechedChangeListener(new CustomConfirmPostageDialog.OnCheckedChangeListener() {
            @Override
            public void onCheckedChnage(boolean isTogether) {
                // Kept for the later submit steps, which read it when building the goods JSON, the
                // order type and the confirmation data.
                isOrderTogether = isTogether;
                if (isTogether) {
                    StatisticsUtil.onEvent(mContext, R.string.dyd_event_shopping_cart_merge_order);
                } else {
                    StatisticsUtil.onEvent(mContext, R.string.dyd_event_shopping_cart_pay_shipping);
                }
            }
        });
        builder.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                testSellOutGoods();
            }
        });
        builder.setNegativeButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // saleType picks the part sent to TryLuckActivity: 0 when only the spot map has a
                // message, 1 when only the booking map does, and 0 when both do but the
                // announcement bar is hidden. Otherwise isGroup stays false with saleType -1, and
                // the whole cart total goes without discount.
                boolean isGroup = false;
                int saleType = -1;
                //单独现货
                if (!spotInfo.isEmpty() && bookingInfo.isEmpty()) {
                    isGroup = true;
                    saleType = 0;
                }
                //单独预售
                if (spotInfo.isEmpty() && !bookingInfo.isEmpty()) {
                    isGroup = true;
                    saleType = 1;
                }
                //都可以
                if (!spotInfo.isEmpty() && !bookingInfo.isEmpty()) {
                    // 未收集
                    if (mRltShopAnnouncement.getVisibility() == View.GONE) {
                        isGroup = true;
                        saleType = 0;
                    }
                }
                // For a chosen part the discount is split by its share: spot 60 of a 100 cart with
                // discount 10 sends 54.
                float totalMoney = getShopCartTotalMoney();
                float ratio = 0f;
                if (saleType == 0) {
                    totalMoney = getSpotGoodsTotalMoney();
                    ratio = totalMoney / getShopCartTotalMoney();
                }
                if (saleType == 1) {
                    totalMoney = getBookingGoodsTotalMoney();
                    ratio = totalMoney / getShopCartTotalMoney();
                }
                FullCutActivitys fullCutActivitys = CartUtil.getFullCutActivity(mAccountId, getShopCartTotalMoney());
                if (fullCutActivitys != null && isGroup) {
                    float discount = fullCutActivitys.getDisCountAmount() * ratio;
                    totalMoney = totalMoney - discount;
                }
                Intent intent = new Intent(mContext, TryLuckActivity.class);
                intent.putExtra("mShopAccount", mAccountId);
                intent.putExtra("isGroup", isGroup);
                intent.putExtra("totalMoney", totalMoney);
                intent.putExtra("smlx", saleType);
                intent.putParcelableArrayListExtra("selectGoods", (ArrayList) mCartAdapter.getSelectedGoods());
                startActivityForResult(intent, REQ_TRY_LUCK);
                dismissDialog();
            }
        });
        dialog = builder.create();
        dialog.setCancelable(true);
        dialog.show();
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public boolean handlerServerCode(int code, JsonObject jsonObject, String api) {
        boolean handled = false;
        String msg = JsonUtil.getMsg(jsonObject);
        if (code == ErrCode.ERR_SERVER_SOLD_OUT) {
            {
                Type listType = new TypeToken<List<GoodsStateInfo>>() {
                }.getType();
                List<GoodsStateInfo> infos = JsonUtil.parseJson2Model(jsonObject.getAsJsonObject("data").get("soldoutsptm"), listType);
                handled = true;
                DydApplication.setShouldHomePageReload();
                showSellOutMessage(msg, infos);
                List<ShopGoods> goodsList = getAllShopGoods();
                for (GoodsStateInfo stateInfo : infos) {
                    for (ShopGoods shopGoods : goodsList) {
                        // A match needs spid, hdlx and gmspid; booking goods (saleType 1) are not
                        // shaken, all other matching goods are.
                        if (shopGoods.getSpid().equals(stateInfo.getSpid()) && shopGoods.getHdlx() == stateInfo.getHdlx()
                                && shopGoods.getGmspid().equals(stateInfo.getGmspid())) {
                            if (shopGoods.getSaleType() == 1) {
                                shopGoods.setShake(false);
                            } else {
                                shopGoods.setShake(true);
                            }
                        }
                    }
                }
                updateCartInfo();
            }
        } else if ((ErrCode.ERR_SERVER_BUY_COUNT == code) || (ErrCode.ERR_SERVER_GOODS_IN_SHOP == code) || (ErrCode.ERR_SERVER_NO_NEW_USER == code) || ErrCode.ERR_SERVER_OUT_OF_LIMIT == code) {
            // 购物车中商品有库存不足的商品，不允许提交订单
            handled = true;
            // The server message is toasted first; the goods marking runs inside the try, so a
            // payload that cannot be parsed only loses the shake marks.
            showSellOutMessage(msg, null);
            try {
                {
                    Type listType = new TypeToken<List<ShopGoodsSoldOutInfo>>() {
                    }.getType();
                    List<ShopGoodsSoldOutInfo> infos = JsonUtil.parseJson2Model(jsonObject.getAsJsonObject("data").get("soldoutsptm"), listType);
                    DydApplication.setShouldHomePageReload();
                    List<ShopGoods> goodsList = getAllShopGoods();
                    for (ShopGoodsSoldOutInfo stateInfo : infos) {
                        for (ShopGoods shopGoods : goodsList) {
                            if (shopGoods.getSpid().equals(stateInfo.spid) && shopGoods.getHdlx() == stateInfo.hdlx
                                    && shopGoods.getGmspid().equals(stateInfo.gmspid)) {
                                if (shopGoods.getSaleType() == 1) {
                                    shopGoods.setShake(false);
                                } else {
                                    shopGoods.setShake(true);
                                }
                            }
                        }
                    }
                    updateCartInfo();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            DydApplication.setShouldHomePageReload();
        } else if (ErrCode.ERR_SERVER_GIFTS_NOT_FULL == code) {
            // 购物车中商品 有订单全额赠送商品 但是订单没有满足全赠
            {
                Type listType = new TypeToken<List<ShopGoodsSoldOutInfo>>() {
                }.getType();
                List<ShopGoodsSoldOutInfo> infos = JsonUtil.parseJson2Model(jsonObject.getAsJsonObject("data").get("soldoutsptm"), listType);
                handled = true;
                // The dialog offers to drop the listed goods and reopen the confirmation page, or
                // to go back.
                showNotFullPriceDialog(infos, msg);
                DydApplication.setShouldHomePageReload();
            }
        } else if (ErrCode.ERR_SERVER_GIFTS_TOO_MUCH == code) {
            handled = true;
            ToastUtil.showMessage(mContext, msg);
            DydApplication.setShouldHomePageReload();
        } else if (ErrCode.ERR_GIFT_GOODS_SOLD_OUT == code) {
            handled = true;
            // Gift sold out: stock is reloaded so the gift states refresh, then the message is
            // shown.
            refreshGoodsStock();
            showSellOutMessage(msg, null);
            DydApplication.setShouldHomePageReload();
        }

        return handled;
    }

    private void refreshGoodsStock() {
        initAllGoodsStock();
    }

    protected void gotoSubmitOrderPage() {
        // Builds two SparseArrays keyed by order part, 1 for spot and 2 for booking or for a
        // merged order: viewGoods holds the selected goods as shown, mapGoods the same goods plus
        // their attached gifts and the current full gift. The full gift joins the spot part when
        // there are spot goods, else the booking part.
        SparseArray<List<ShopGoods>> mapGoods = new SparseArray<List<ShopGoods>>();
        SparseArray<List<ShopGoods>> viewGoods = new SparseArray<List<ShopGoods>>();
        List<ShopGoods> spotGoodsList = getSelectSpotGoodsList();
        List<ShopGoods> bookingGoodsList = getSelectBookingGoodsList();
        // 预售现货一起下单，先处理预售自带赠品，再处理满赠
        if (isOrderTogether) {
            // Gifts are appended to the lists below, so viewGoods gets its copies before that.
            List<ShopGoods> viewGoodsList = new ArrayList<>();
            List<ShopGoods> goodses = new ArrayList<>();
            goodses.addAll(spotGoodsList);
            goodses.addAll(bookingGoodsList);
            viewGoodsList.addAll(goodses);
            viewGoods.put(2, viewGoodsList);
            goodses.addAll(getGiftGoodsList(goodses));
            if (getCurrentFullGiftGoods() != null) {
                goodses.add(getCurrentFullGiftGoods());
            }
            mapGoods.put(2, goodses);
        } else {
            if (!ObjectUtil.isEmpty(spotGoodsList)) {
                List<ShopGoods> viewGoodsList = new ArrayList<>();
                viewGoodsList.addAll(spotGoodsList);
                viewGoods.put(1, viewGoodsList);
                spotGoodsList.addAll(getGiftGoodsList(spotGoodsList));
                // 将满赠加入赠品
                if (getCurrentFullGiftGoods() != null) {
                    spotGoodsList.add(getCurrentFullGiftGoods());
                }
                mapGoods.put(1, spotGoodsList);
            }
            if (!ObjectUtil.isEmpty(bookingGoodsList)) {
                List<ShopGoods> viewGoodsList = new ArrayList<>();
                viewGoodsList.addAll(bookingGoodsList);
                viewGoods.put(2, viewGoodsList);
                bookingGoodsList.addAll(getGiftGoodsList(bookingGoodsList));
                // 将满赠加入赠品
                if (ObjectUtil.isEmpty(spotGoodsList) && getCurrentFullGiftGoods() != null) {
                    bookingGoodsList.add(getCurrentFullGiftGoods());
                }
                mapGoods.put(2, bookingGoodsList);
            }

        }
        // The confirmation page receives the order type, both arrays and a ShopModel built from
        // mShopModel; its result returns under REQ_SUBMIT_ORDER.
        IntentManager.getInstance().goOrderConfirmActivity(mContext, REQ_SUBMIT_ORDER, new ShopModel(mShopModel), getOrderType(), viewGoods, mapGoods);
    }

    public float getPostage() {
        // Reads 0 until the shop info has loaded.
        return mShopModel != null ? mShopModel.getPOSInfo().getPostage() : 0;
    }

    /**
     * 功能描述：包含全赠赠品商品和主商品
     */
    private List<ShopGoods> getAllShopGoods() {
        // Groups 0 and 1 are added whole; group 2 contributes only its first item, and only when a
        // current full gift exists.
        List<ShopGoods> goodses = new ArrayList<>();
        HashMap<Integer, List<ShopGoods>> mapGooods = CartUtil.getShopCartGroupGoods(mAccountId);
        if (!ObjectUtil.isEmpty(mapGooods.get(0))) {
            goodses.addAll(mapGooods.get(0));
        }
        if (!ObjectUtil.isEmpty(mapGooods.get(1))) {
            goodses.addAll(mapGooods.get(1));
        }
        if (getCurrentFullGiftGoods() != null) {
            goodses.add(mapGooods.get(2).get(0));
        }
        return goodses;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // After the lucky draw the account is read again, stock reloaded and the full-gift
            // popup rechecked.
            case REQ_TRY_LUCK:
                parseIntent();
                initAllGoodsStock();
                showFullGiftSelectDialog(null, false);
                break;
            case REQ_SUBMIT_ORDER:
                // A cancel that carries data triggers a full refresh; a cancel without data leaves
                // the cart as it is.
                if (resultCode == RESULT_CANCELED) {
                    if (data != null) {
                        startRefreshData();
                    }

                } else if (resultCode == OrderConfirmActivityV2.RESULT_FULL_AMOUNT_GOODS) {
                    // 移除不满足条件的商品后重新进入订单确认页
                    if (data != null) {
                        // Goods the confirmation page rejects are removed by spid and hdlx,
                        // without comparing gmspid, and the page is reopened with what is left.
                        List<ShopGoodsSoldOutInfo> infos = data.getParcelableArrayListExtra("fullAmountGoods");
                        XXLog.d(TAG, "ShopGoodsSoldOutInfo:" + infos.toString());
                        for (ShopGoodsSoldOutInfo info : infos) {
                            removeShopGoods(info.spid, info.hdlx, -1);
                        }
                        gotoSubmitOrderPage();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void showSellOutMessage(String msg, List<GoodsStateInfo> infos) {
        // Toasts each state message that concerns goods in this cart or their gifts; when none
        // match, or infos is null, the server message is toasted instead.
        List<GoodsStateInfo> infoList = removeOtherStateInfo(infos);
        if (!ObjectUtil.isEmpty(infoList)) {
            for (GoodsStateInfo info : infoList) {
                ToastUtil.showMessage(mContext, info.getStateMessage());
            }
        } else {
            ToastUtil.showMessage(mContext, msg);
        }
    }

    private List<GoodsStateInfo> removeOtherStateInfo(List<GoodsStateInfo> infos) {
        // Keeps the infos whose spid, hdlx and gmspid match a goods from getAllShopGoods, then
        // those matching a gift attached to one of those goods. An info is added once per match,
        // so it can appear more than once; null or empty input gives an empty list.
        List<GoodsStateInfo> stateInfos = new ArrayList<>();
        List<ShopGoods> goodsesList = getAllShopGoods();
        if (!ObjectUtil.isEmpty(infos)) {
            for (GoodsStateInfo stateInfo : infos) {
                for (ShopGoods shopGoods : goodsesList) {
                    if (stateInfo.getSpid().equals(shopGoods.getSpid()) && stateInfo.getHdlx() == shopGoods.getHdlx() && stateInfo.getGmspid().equals(shopGoods.getGmspid())) {
                        stateInfos.add(stateInfo);
                    }
                }
            }
            for (GoodsStateInfo stateInfo : infos) {
                for (ShopGoods shopGoods : goodsesList) {
                    if (CartUtil.isGoodsHasGiftGoods(mAccountId, shopGoods.getSpid(), shopGoods.getSaleType())) {
                        List<ShopGoods> giftGoodsList = CartUtil.getGoodsGiftGoods(mAccountId, shopGoods.getSpid(), shopGoods.getSaleType());
                        for (ShopGoods giftGoods : giftGoodsList) {
                            if (stateInfo.getSpid().equals(giftGoods.getSpid()) && stateInfo.getHdlx() == giftGoods.getHdlx()
                                    && stateInfo.getGmspid().equals(giftGoods.getGmspid())) {
                                stateInfos.add(stateInfo);
                            }
                        }
                    }
                }
            }
        }
        return stateInfos;
    }

    private void showNotFullPriceDialog(final List<ShopGoodsSoldOutInfo> infos, String msg) {
        // The negative button leaves the cart; the positive one removes every listed goods by spid
        // and hdlx and opens the confirmation page with what remains.
        final NotFullPriceDialog dialog = new NotFullPriceDialog(mContext, msg);
        dialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ShopCartActivityV35.this.onBackPressed();
            }
        });
        dialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 删除不满足条件的商品
                for (ShopGoodsSoldOutInfo info : infos) {
                    removeShopGoods(info.spid, info.hdlx, -1);
                }
                gotoSubmitOrderPage();
            }
        });
        dialog.show();
    }

    private void removeShopGoods(String spid, int hdlx, int position) {
        // Zeroes the count and removes every cart goods with this spid and hdlx, gmspid ignored,
        // then drops the matching goods rows from the list. A position of 0 or more animates that
        // one row; -1 redraws the whole list.
        List<ShopGoods> cachedCart = getAllShopGoods();
        for (ShopGoods goods : cachedCart) {
            if (goods != null && goods.getSpid().equals(spid) && goods.getHdlx() == hdlx) {
                goods.setSelectedCount(0);
                CartUtil.removeGoodsFromCart(mAccountId, goods);
            }
        }
        // Iterator.remove drops rows while walking the LinkedList without breaking the iteration.
        Iterator<GoodsListItem> iterator = goodsListItems.iterator();
        while (iterator.hasNext()) {
            GoodsListItem it = iterator.next();
            if (it.getItemType() == GoodsListItem.ITEM_TYPE_GOODS) {
                GoodsListItemGoods itg = (GoodsListItemGoods) it;
                if (itg.goods.getSpid().equals(spid) && itg.goods.getHdlx() == hdlx) {
                    iterator.remove();
                }
            }
        }
        if (ObjectUtil.isEmpty(goodsListItems)) {
            showEmtpyView();
        }
        if (position >= 0) {
            mCartAdapter.notifyItemRemoved(position);
        } else {
            mCartAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 刷新购物车列表
     */
    private void updateCartInfo() {
        // An empty cart leaves the list cleared and shows the empty view; otherwise rows are
        // rebuilt, the last stock states are reapplied by spid, hdlx and gmspid, and the bar,
        // adapter and sums refresh.
        clearCartGoods();
        if (CartUtil.isShopCartEmpty(mAccountId)) {
            showEmtpyView();
        } else {
            HashMap<Integer, List<ShopGoods>> groupGoods = CartUtil.getShopCartGroupGoods(mAccountId);
            initGoodsData();
            for (GoodsStateInfo stateInfo : stateInfoList) {
                for (Integer index : groupGoods.keySet()) {
                    for (ShopGoods goods : groupGoods.get(index)) {
                        if (goods != null && goods.getHdlx() == stateInfo.getHdlx() && goods.getSpid().equals(stateInfo.getSpid())
                                && goods.getGmspid().equals(stateInfo.getGmspid())) {
                            goods.setGoodstate(stateInfo.getGoodsState());
                        }
                    }
                }
            }
            loadShopAnnouncementInfo();
            mCartAdapter.notifyDataSetChanged();
            updateCartSumInfo();
        }
    }

    private void updateCartSumInfo() {
        // Updates the money bar: the total, the full-cut discount label when a cut applies, and
        // the postage labels once the shop model is loaded.
        if (CartUtil.isShopCartEmpty(mAccountId)) {
            showEmtpyView();
        } else {
            showContentView();
        }
        float totalMoney = getShopCartTotalMoney();
        mTvCartTotalMoney.setText(PriceUtil.formatPrice(totalMoney));

        float reduceAmount = 0;
        FullCutActivitys fullCutActivitys = CartUtil.getFullCutActivity(mAccountId, totalMoney);
        if (!ObjectUtil.isNull(fullCutActivitys)) {
            reduceAmount = fullCutActivitys.getDisCountAmount();
        }
        if (ObjectUtil.isNull(fullCutActivitys)) {
            mTvCartTotalMoneyReduce.setVisibility(View.GONE);
        } else {
            mTvCartTotalMoneyReduce.setVisibility(View.VISIBLE);
            mTvCartTotalMoneyReduce.setText("-" + PriceUtil.formatPrice(fullCutActivitys.getDisCountAmount()));
        }
        if (mShopModel != null) {
            ShopModeV3.POSInfo posInfo = mShopModel.getPOSInfo();
            // Postage is free when the total after the discount reaches offPostageOverLimit: limit
            // 99, total 110 and discount 15 give 95, so the postage amount is shown.
            float offPostageOverLimit = posInfo.getOffPostageOverLimit();
            float postage = posInfo.getPostage();
            mTvCartFullMoneyPostage.setText(getString(R.string.price_postage_full, offPostageOverLimit));
            if ((totalMoney - reduceAmount) >= offPostageOverLimit) //需要减去优惠金额
            {
                mTvCartTotalMoneyPostage.setText(getString(R.string.fmt_shop_goods_list_postage_str, 0));
            } else {
                mTvCartTotalMoneyPostage.setText(getString(R.string.fmt_shop_goods_list_postage_str, PriceUtil.formatPrice(postage)));
            }
            // With both spot and booking goods the single postage label is hidden; that case is
            // settled in the postage dialog at submit.
            if (getSpotGoodsTotalMoney() > 0 && getBookingGoodsTotalMoney() > 0) {
                mTvCartTotalMoneyPostage.setVisibility(View.GONE);
            } else {
                mTvCartTotalMoneyPostage.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 加载店铺公告信息
     */
    private void loadShopAnnouncementInfo() {
        // Built from the cart total and the format array; an empty map hides the bar, otherwise
        // its msg entry is rendered as HTML.
        HashMap shopAnnouncementInfo = CartUtil.getShopAnnouncementInfo(mAccountId, mFormatArray, false, 0, getShopCartTotalMoney());
        if (shopAnnouncementInfo.isEmpty()) {
            mRltShopAnnouncement.setVisibility(View.GONE);
        } else {
            mRltShopAnnouncement.setVisibility(View.VISIBLE);
            mTvShopAnnouncement.setText(Html.fromHtml(shopAnnouncementInfo.get("msg").toString()));
        }

    }

    private void clearCartGoods() {
        goodsListItems.clear();
    }

    /**
     * @desc 提取商品信息
     */
    protected String extractGoodsInfo() {
        // Builds the spxx JSON: a map from order part to the goods maps from prepareGoodsInfo,
        // which Gson writes with the keys 1 and 2 as strings. Only selected goods with goodstate 0
        // are sent.
        HashMap<Integer, List<HashMap<String, Object>>> goodsInfo = new HashMap<>();
        List<ShopGoods> cachedCart = mCartAdapter.getSelectedGoods();
        List<ShopGoods> spotGoodsList = new ArrayList<>();
        List<ShopGoods> bookingGoodsList = new ArrayList<>();
        for (ShopGoods goods : cachedCart) {
            // 下单时过滤无货商品
            if (goods.getGoodstate() == 0) {
                if (goods.isSpotGoods()) {
                    spotGoodsList.add(goods);
                } else {
                    bookingGoodsList.add(goods);
                }
            }
        }
        // 预售现货一起下单，先处理预售自带赠品，再处理满赠
        if (isOrderTogether) {
            // Merged: one list under key 2 holding spot goods, booking goods and the full gift.
            List<ShopGoods> goodses = new ArrayList<>();
            goodses.addAll(spotGoodsList);
            goodses.addAll(bookingGoodsList);
            if (getCurrentFullGiftGoods() != null) {
                goodses.add(getCurrentFullGiftGoods());
            }
            goodsInfo.put(2, prepareGoodsInfo(goodses));
        } else {
            /*一起下单时，不拆条相互提冲突  非一起下单时拆条：现货订单或者预售订单*/
            if (!ObjectUtil.isEmpty(spotGoodsList)) {
                // 将满赠加入赠品

                if (getCurrentFullGiftGoods() != null) {
                    spotGoodsList.add(getCurrentFullGiftGoods());
                }
                goodsInfo.put(1, prepareGoodsInfo(spotGoodsList));
            }
            // The full gift joins the booking part only when there are no spot goods; with spot
            // goods it was already placed in key 1 above.
            if (!ObjectUtil.isEmpty(bookingGoodsList)) {
                // 将满赠加入赠品
                if (!ObjectUtil.isEmpty(spotGoodsList)) {
                    if (getCurrentFullGiftGoods() != null) {
                        spotGoodsList.add(getCurrentFullGiftGoods());
                    }
                } else if (getCurrentFullGiftGoods() != null) {
                    bookingGoodsList.add(getCurrentFullGiftGoods());
                }
                goodsInfo.put(2, prepareGoodsInfo(bookingGoodsList));
            }

        }
        return new Gson().toJson(goodsInfo);
    }

    private int getOrderType() {
        // Returns 1 for spot only, 2 for booking only, and 4 for both or 2 when both are merged;
        // with neither kind selected the default 4 stays. The full gift is only appended to lists
        // that already hold goods, so a part with no selected goods stays empty.
        List<ShopGoods> spotGoodsList = getSelectSpotGoodsList();
        List<ShopGoods> bookingGoodsList = getSelectBookingGoodsList();
        // 如果满赠 是赠送现货时，即使只选择的预售商品也加上满赠商品
        if (getCurrentFullGiftGoods() != null && getCurrentFullGiftGoods().getGoodstate() == 0) {
            if (!ObjectUtil.isEmpty(spotGoodsList)) {
                spotGoodsList.add(getCurrentFullGiftGoods());
            }
            // 可能下无货商品导致预售为空
            if (!ObjectUtil.isEmpty(bookingGoodsList)) {
                bookingGoodsList.add(getCurrentFullGiftGoods());
            }
        }
        int orderType = 4;
        // 之包涵现货商品-现货订单
        if (!spotGoodsList.isEmpty() && bookingGoodsList.isEmpty()) {
            orderType = 1;
        }
        // 之包涵预售商品-预售订单
        if (!bookingGoodsList.isEmpty() && spotGoodsList.isEmpty()) {
            orderType = 2;
        }
        // 两者都有
        if (!bookingGoodsList.isEmpty() && !spotGoodsList.isEmpty()) {
            orderType = 4;
            if (isOrderTogether) {
                orderType = 2;
            }
        }
        return orderType;
    }

    // 库存的接口/Order/GetShoppingCartGoodsStocks
    protected String extractAllGoodsInfo() {
        // Serializes the whole cart, selected or not, as a JSON array for the stock request,
        // leaving out group 2 when no current full gift exists. Main goods are sent with gmspid 0;
        // for TYPE_N_BUY_GIFT goods their attached gifts, with their own gmspid, are listed before
        // the goods itself. Cached buy gifts are appended last without smlx.
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Map<Integer, List<ShopGoods>> cachedCart = CartUtil.getShopCartGroupGoods(mAccountId);
        if (getCurrentFullGiftGoods() == null) {
            cachedCart.remove(2);
        }
        for (Integer index : cachedCart.keySet()) {
            for (ShopGoods goods : cachedCart.get(index)) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("sptm", goods.getSpid());
                map.put("spsl", goods.getSelectedCount());
                map.put("spje", goods.getLsj());
                map.put("isActivity", goods.getIsActivity());
                map.put("spid", goods.getSpid());
                map.put("hdlx", goods.getHdlx());
                map.put("sfcdsp", goods.getSfcdsp());
                map.put("gmspid", 0);
                map.put("smlx", goods.getSaleType());
                if (goods.getHdlx() == ShopGoods.TYPE_N_BUY_GIFT && CartUtil.isGoodsHasGiftGoods(mAccountId, goods.getSpid(), goods.getSaleType())) {
                    LinkedList<ShopGoods> giftGoodsList = CartUtil.getGoodsGiftGoods(mAccountId, goods.getSpid(), goods.getSaleType());
                    for (ShopGoods giftGoods : giftGoodsList) {
                        Map<String, Object> mapGift = new HashMap<String, Object>();
                        mapGift.put("sptm", giftGoods.getSpid());
                        mapGift.put("spsl", giftGoods.getSelectedCount());
                        mapGift.put("spje", giftGoods.getLsj());
                        mapGift.put("isActivity", giftGoods.getIsActivity());
                        mapGift.put("spid", giftGoods.getSpid());
                        mapGift.put("hdlx", giftGoods.getHdlx());
                        mapGift.put("sfcdsp", giftGoods.getSfcdsp());
                        mapGift.put("gmspid", giftGoods.getGmspid());
                        mapGift.put("smlx", giftGoods.getSaleType());
                        list.add(mapGift);
                    }
                }
                list.add(map);
            }
        }
        List<ShopGoods> buyGiftList = mCacheManager.getCachedBuyGift(mAccountId);
        if (buyGiftList != null) {
            for (ShopGoods shopGoods : buyGiftList) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("sptm", shopGoods.getSpid());
                map.put("spsl", shopGoods.getSelectedCount());
                map.put("spje", shopGoods.getLsj());
                map.put("isActivity", shopGoods.getIsActivity());
                map.put("spid", shopGoods.getSpid());
                map.put("hdlx", shopGoods.getHdlx());
                map.put("sfcdsp", shopGoods.getSfcdsp());
                map.put("gmspid", shopGoods.getGmspid());
                list.add(map);
            }
        }
        return new Gson().toJson(list);
    }

    /**
     * @desc 有购买赠送商品情况下获取组装规定结构的购物车商品信息
     */
    private List<ShopGoods> getGiftGoodsList(List<ShopGoods> goodsList) {
        // Collects the attached gifts of goods with sfyzp 1 or of type TYPE_N_BUY_GIFT that have
        // gifts in the cart, in goods order; empty or null input gives an empty list.
        List<ShopGoods> goodses = new ArrayList<>();
        if (!ObjectUtil.isEmpty(goodsList)) {
            for (ShopGoods goods : goodsList) {
                if (goods.getSfyzp() == 1 || goods.getHdlx() == ShopGoods.TYPE_N_BUY_GIFT) {
                    if (CartUtil.isGoodsHasGiftGoods(mAccountId, goods.getSpid(), goods.getSaleType())) {
                        LinkedList<ShopGoods> giftGoodsList = CartUtil.getGoodsGiftGoods(mAccountId, goods.getSpid(), goods.getSaleType());
                        goodses.addAll(giftGoodsList);
                    }
                }
            }
        }
        return goodses;
    }

    /**
     * @desc 获取组装规定结构的购物车商品信息
     */
    private List<HashMap<String, Object>> prepareGoodsInfo(List<ShopGoods> goodsList) {
        // Each goods becomes a map with gmspid 0 followed by maps for its attached gifts with
        // their own gmspid, so each gift follows its goods. Empty or null input returns null
        // rather than an empty list.
        List<HashMap<String, Object>> list;
        if (!ObjectUtil.isEmpty(goodsList)) {
            list = new ArrayList<HashMap<String, Object>>();
            for (ShopGoods goods : goodsList) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("sptm", goods.getSpid());
                map.put("spsl", goods.getSelectedCount());
                map.put("spje", goods.getLsj());//商品价格
                map.put("isActivity", goods.getIsActivity());
                map.put("spid", goods.getSpid());
                map.put("hdlx", goods.getHdlx());
                map.put("sfcdsp", goods.getSfcdsp());
                map.put("gmspid", 0);
                map.put("smlx", goods.getSaleType());
                list.add(map);
                if (goods.getSfyzp() == 1 || goods.getHdlx() == ShopGoods.TYPE_N_BUY_GIFT) {
                    if (CartUtil.isGoodsHasGiftGoods(mAccountId, goods.getSpid(), goods.getSaleType())) {
                        LinkedList<ShopGoods> giftGoodsList = CartUtil.getGoodsGiftGoods(mAccountId, goods.getSpid(), goods.getSaleType());
                        for (ShopGoods giftGoods : giftGoodsList) {
                            HashMap<String, Object> mapGift = new HashMap<String, Object>();
                            mapGift.put("sptm", giftGoods.getSpid());
                            mapGift.put("spsl", giftGoods.getSelectedCount());
                            mapGift.put("spje", giftGoods.getLsj());
                            mapGift.put("isActivity", giftGoods.getIsActivity());
                            mapGift.put("spid", giftGoods.getSpid());
                            mapGift.put("hdlx", giftGoods.getHdlx());
                            mapGift.put("sfcdsp", giftGoods.getSfcdsp());
                            mapGift.put("gmspid", giftGoods.getGmspid());
                            mapGift.put("smlx", giftGoods.getSaleType());
                            list.add(mapGift);
                        }
                    }
                }

            }
        } else {
            list = null;
        }
        return list;
    }

    private boolean checkShopInBusiness() {
        // Compares times of day: the shop's on and off times and the current hour:minute are
        // parsed with the same HH:mm format, so they share one base date and their millisecond
        // values compare; an unpadded time such as 9:5 still parses. A parse failure or a missing
        // shop model gives false, and DateUtil.isWithinDailyHours decides the rest.
        boolean inBusiness = false;
        if (mShopModel != null && mShopModel.getPOSInfo() != null) {
            ShopModeV3.POSInfo shopInfo = mShopModel.getPOSInfo();
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            Calendar calendar = Calendar.getInstance();
            String currDate = calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE);
            long startTime = 0;
            long endTime = 0;
            long currTime = 0;
            try {
                startTime = sdf.parse(shopInfo.getOnBizDate()).getTime();
                endTime = sdf.parse(shopInfo.getOffBizDate()).getTime();
                currTime = sdf.parse(currDate).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
                return inBusiness;
            }
            if (DateUtil.isWithinDailyHours(startTime, endTime, currTime)) {
                inBusiness = true;
            }
        }
        return inBusiness;
    }

    private boolean testLogin() {
        // Logged in means stored member info exists; onRegisterMember uses the same test.
        return PreferenceUtil.getMemberInfo() != null;
    }

    private void initFomrmatArray() {
        // Five string resource ids kept in this order and handed whole to
        // CartUtil.getShopAnnouncementInfo for the announcement and postage texts.
        mFormatArray = new int[5];
        mFormatArray[0] = R.string.shop_meby_tip_shop_cart;
        mFormatArray[1] = R.string.shop_try_lucky_tip_shop_cart;
        mFormatArray[2] = R.string.shop_full_cut_tip_shop_cart;
        mFormatArray[3] = R.string.shop_full_gift_tip_shop_cart;
        mFormatArray[4] = R.string.shop_user_coupon_tip_shop_cart;
    }

    private void parseIntent() {
        // Reads the shop account from KEY_shop_account and fetches its cart entry; rerun when the
        // lucky draw returns.
        mAccountId = getIntent().getStringExtra("KEY_shop_account");
        entry = DydApplication.getCachedEntry(mAccountId);
    }

    private void initData() {
        // This first initGoodsData runs before the adapter exists, so that build has no member
        // hint row; later rebuilds add it.
        if (CartUtil.isShopCartEmpty(mAccountId)) {
            showEmtpyView();
        } else {
            initGoodsData();
            showContentView();
        }
        mCartAdapter = new ShopCartListAdapterV35(this, goodsListItems, mAccountId, false);
        mCartAdapter.setOnListGoodsAmountChangeListener(mOnListGoodsAmountChangeListener);
        mCartAdapter.setOnGoodsDeleteListener(mOnGoodsDeleteListener);
        mCartAdapter.setOnShowGiftDialogListener(mOnShowGiftDialogListener);
        mCartAdapter.setOnGiftGoodsDeleteListener(onGiftGoodsDeleteListener);
        mCartAdapter.setOnGoodsItemCheckedListener(onGoodsItemCheckedListener);
        mCartAdapter.setOnCartCategoryClickListener(onCartCategoryClickListener);
        mCartAdapter.setOnRegisterMemberListener(this);
        mRecycleView.setLayoutManager(new LinearLayoutManager(this));
        mRecycleView.setAdapter(mCartAdapter);
    }

    private void initGoodsData() {
        // Fills the rows: a member hint when the original amount exceeds the member amount, then
        // for each non-empty group in ascending key order a title row and its goods rows, and a
        // trailing empty row. Group 2 is left out when there is no current full gift; groups 0 and
        // 1 with two goods each give title, two goods, title, two goods, empty.
        clearCartGoods();
        LinkedHashMap<Integer, List<ShopGoods>> groupGoods = CartUtil.getShopCartGroupGoods(mAccountId);
        if (getCurrentFullGiftGoods() == null) {
            groupGoods.remove(2);
        }
        if (mCartAdapter != null) {
            float originalAmount = getShopCartOriginalOrMemberAmount(false);
            float memberAmount = getShopCartOriginalOrMemberAmount(true);
            if ((originalAmount - memberAmount) > 0) {
                GoodsListItemMemberHint hint = new GoodsListItemMemberHint();
                hint.setOriginalAmount(originalAmount);
                hint.setMemberAmount(memberAmount);
                goodsListItems.add(hint);
            }
        }
        // The TreeMap orders the groups by key, whatever order CartUtil returned them in.
        TreeMap<Integer, List<ShopGoods>> treeMap = new TreeMap<Integer, List<ShopGoods>>(groupGoods);
        Iterator<Map.Entry<Integer, List<ShopGoods>>> iterator = treeMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, List<ShopGoods>> entry = iterator.next();
            List<ShopGoods> goodses = entry.getValue();
            if (!ObjectUtil.isEmpty(goodses)) {
                int key = entry.getKey();

                GoodsListItemTitle title = new GoodsListItemTitle();
                title.setTitle(key);
                goodsListItems.add(title);

                parseMapGoods(goodses);
            }
        }
        GoodsListItemEmpty empty = new GoodsListItemEmpty();
        goodsListItems.addLast(empty);
    }

    private void parseMapGoods(List<ShopGoods> shopGoodses) {
        if (!ObjectUtil.isEmpty(shopGoodses)) {
            for (ShopGoods goods : shopGoodses) {
                goodsListItems.add(new GoodsListItemGoods(goods));
            }
        }
    }

    private void showEmtpyView() {
        mFlytEmtpyView.setVisibility(View.VISIBLE);
        mContentView.setVisibility(View.GONE);
    }

    private void showContentView() {
        mFlytEmtpyView.setVisibility(View.GONE);
        mContentView.setVisibility(View.VISIBLE);
    }

    private void loadShopAllGiftGoods() {
        // This request tags itself in getLoadShopAllGiftRequest; the loaders below tag the request
        // that add returns, which is the same object.
        DydApplication.getRequestQueue().add(getLoadShopAllGiftRequest());
    }

    private void loadAllGoodsStock() {
        DydApplication.getRequestQueue().add(getGoodsStockRequest()).setTag(NET_TAG);
    }

    private void loadShopInfo() {
        DydApplication.getRequestQueue().add(getShopInfoRequest()).setTag(NET_TAG);
    }

    /**
     * @desc 加载优惠活动
     */
    private void loadShopActivity() {
        DydApplication.getRequestQueue().add(getShopActivityRequest()).setTag(NET_TAG);
    }

    private GsonRequest getLoadShopAllGiftRequest() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("shzh", mAccountId);

        GsonRequest request = new GsonRequest("/Goods/GetFullGoodAndGiftGood", AuthUtil.convertAuth(params), new Response.Listener<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                // On success the gift goods go into the cache manager only; the list is not
                // rebuilt here.
                dismissRefresh();
                int code = JsonUtil.getCode(response);
                if (JsonUtil.isReqeustSuccess(code)) {
                    ShopAllGiftResponse shopAllGiftResponse = JsonUtil.parseJson2ModelByDataKey(response, ShopAllGiftResponse.class);
                    mCacheManager.saveAllGiftGoods(mAccountId, shopAllGiftResponse);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                XXLog.d(TAG, "getShopAllGiftGoods error:" + error);
            }
        });


        request.setTag(NET_TAG);
        return request;
    }

    private GsonRequest getShopActivityRequest() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("shzh", mAccountId);

        GsonRequest request = new GsonRequest("/Shop/GetShopActivitys", AuthUtil.convertAuth(params), mGetShopActivityListenet, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                com.cytetor.lib.base.logger.XXLog.e(TAG, "/Order/GetShoppingCartGoodsStocks", volleyError);
                // On failure the full gift is checked once against the prices already cached.
                onNetFailedUpdateCheckFlag();
            }
        });

        return request;
    }

    private GsonRequest getGoodsStockRequest() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("shzh", mAccountId);
        // goods is the whole-cart JSON from extractAllGoodsInfo.
        params.put("goods", extractAllGoodsInfo());

        GsonRequest request = new GsonRequest("/Order/GetShoppingCartGoodsStocks", AuthUtil.convertAuth(params), mGetGoodsStockListener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                com.cytetor.lib.base.logger.XXLog.e(TAG, "/Order/GetShoppingCartGoodsStocks", volleyError);
                onNetFailedUpdateCheckFlag();
            }
        });

        return request;
    }

    private GsonRequest getShopInfoRequest() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("shzh", mAccountId);

        GsonRequest request = new GsonRequest("/Shop/GetShopInfo", AuthUtil.convertAuth(params), mGetShopInfoListener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                com.cytetor.lib.base.logger.XXLog.e(TAG, "/Shop/GetShopInfo", volleyError);
                // A failed shop info load still refreshes the totals; the postage part uses
                // whatever model loaded earlier, or is skipped when none has.
                updateCartSumInfo();
            }
        });

        return request;
    }

    private void loadCachedAbsActivityFromCache(String shopAccount) {
        // Reads promotions from the cache and resets mShowDialogStatus, so only the tier of the
        // full gift already in the cart is marked shown.
        mShopActiviy = (ShopActiviyResponse) mCacheManager.getAbsActivity(shopAccount);
        initShowDialogStatus(getCurrentFullGiftGoods());
    }

    /**
     * @desc Listener
     */
    private OnListGoodsAmountChnageWithPositionListener mOnListGoodsAmountChangeListener = new OnListGoodsAmountChnageWithPositionListener() {
        @Override
        public void onAddAmountChanged(ShopGoods item, View anchor) {

        }

        @Override
        public void onAddAmountChangedWithPosition(ShopGoods item, View amountView, View soldOutView, int position) {
            // Plus tap: when the count has reached the stock of a non-booking goods, nothing is
            // added and a view shakes, e.g. count 3 with stock 3. The amount view shakes if stock
            // is nonzero and goodstate is at most 0, else the sold-out view. Otherwise one step
            // goes to the spot or booking cart, and a positive result rechecks the full gift,
            // considers the popup and rebuilds the list.
            int result;
            if (item.getSelectedCount() >= item.getStock() && item.getSaleType() != 1) {
                // 如果无货 就是自动弹出 无货图片
                if (item.getStock() != 0 && item.getGoodstate() <= 0) {
                    amountView.startAnimation(shakeAnimation(5, item));
                } else {
                    soldOutView.startAnimation(shakeAnimation(5, item));
                }
            } else {
                if (item.isSpotGoods()) {
                    result = CartUtil.addGoods2SpotCartByStep(mAccountId, item);
                } else {
                    result = CartUtil.addGoods2BookingCartByStep(mAccountId, item);
                }
                if (result > 0) {
                    CartUtil.checkFullGiftByPrice(mAccountId, getSelectCachedEntry());
                    showFullGiftSelectDialog(null, false);
                    updateCartInfo();
                }
            }
            StatisticsUtil.onEvent(mContext, R.string.dyd_event_shop_cart_plus);
        }

        @Override
        public void onSubAmountChanged(ShopGoods item, int position) {
            // Minus tap: clears the shake flag, reduces the cart and rechecks the full gift,
            // clearing the adapter's full-gift status once none remains. A count that reaches 0
            // drops the row's check status before the rebuild.
            item.setShake(false);
            int saleType = item.isSpotGoods() ? 0 : 1;
            CartUtil.reduceGoodsAmountFromCart(mAccountId, item, saleType);
            CartUtil.checkFullGiftByPrice(mAccountId, getSelectCachedEntry());
            if (getCurrentFullGiftGoods() == null) {
                mCartAdapter.removeFullGiftGoodsStatus();
            }
            showFullGiftSelectDialog(null, false);
            if (item.getSelectedCount() <= 0) {
                mCartAdapter.removeItemCheckStatus(new GoodsListItemGoods(item));
            }
            updateCartInfo();
            StatisticsUtil.onEvent(ShopCartActivityV35.this, R.string.dyd_event_shop_cart_minus);
        }

    };

    private OnGoodsDeleteListener mOnGoodsDeleteListener = new OnGoodsDeleteListener() {
        @Override
        public void onClick(ShopGoods item, int position) {
            // Removes by spid and hdlx, drops the check status, then rebuilds the list from the
            // cart.
            removeShopGoods(item.getSpid(), item.getHdlx(), position);
            mCartAdapter.removeItemCheckStatus(new GoodsListItemGoods(item));
            updateCartInfo();
        }
    };

    private OnShowGiftDialogListener mOnShowGiftDialogListener = new OnShowGiftDialogListener() {
        @Override
        public void onAddGoodsGiftClick(ShopGoods item) {//类似于买一送一 立即选购赠品
            // Opens the buy-gift dialog for this goods.
            showBuyGiveSelectGiftWindow(mCacheManager.getCachedGoodsGift(mAccountId, item.getSpid()), mAccountId, item, item.getSelectedCount());
        }

        @Override
        public void onChangeFullGiftClick(String spid) {//现货 预售后面换购
            // Opens the change window for the gift with this spid, whatever mShowDialogStatus
            // holds.
            showFullGiftSelectDialog(spid, true);
            StatisticsUtil.onEvent(mContext, R.string.dyd_event_shopping_cart_change_gift);
        }

        @Override
        public void onAddFullGiftClick(String spid) {//点击换购赠品触发
            // The spid is not used; the selection for the reached tier opens directly.
            showFullGiftSelectDialog(null, true);
        }
    };

    private OnGiftGoodsDeleteListener onGiftGoodsDeleteListener = new OnGiftGoodsDeleteListener() {
        @Override
        public void onGiftDeleteClick(String spid, ShopGoods shopGoods) {
            // Removes the attached gift of the given goods for its sale type, then rebuilds.
            CartUtil.reduceGiftGoodsByType(mAccountId, spid, shopGoods, shopGoods.getSaleType());
            updateCartInfo();
        }
    };

    private OnGoodsItemCheckedListener onGoodsItemCheckedListener = new OnGoodsItemCheckedListener() {
        @Override
        public void onItemChecked(GoodsListItem item, boolean isChecked) {
            // Checking a title sets its whole group and checking a goods updates its group's
            // title; the bar and the full gift then follow the new selection before the rebuild.
            mCartAdapter.setGoodsItemCheck(item, isChecked);
            selectAllGoodsByGroup(item, isChecked);
            loadShopAnnouncementInfo();
            CartUtil.checkFullGiftByPrice(mAccountId, getSelectCachedEntry());
            updateCartInfo();
        }
    };

    private OnCartCategoryClickListener onCartCategoryClickListener = new OnCartCategoryClickListener() {
        @Override
        public void onTryLuckClickListener(int type, int smlx) {
            // type 0 sends the spot total and 1 the booking total. With both kinds in the cart the
            // discount is split by share, so spot 60 of 100 with discount 10 sends 54; with one
            // kind the whole discount is taken off.
            float totalMoney = 0;
            float ratio = 0;
            if (type == 0) {
                totalMoney = getSpotGoodsTotalMoney();
                ratio = totalMoney / getShopCartTotalMoney();
            }
            if (type == 1) {
                totalMoney = getBookingGoodsTotalMoney();
                ratio = totalMoney / getShopCartTotalMoney();
            }
            FullCutActivitys fullCutActivitys = CartUtil.getFullCutActivity(mAccountId, getShopCartTotalMoney());
            if (fullCutActivitys != null) {
                if ((getSpotGoodsTotalMoney() > 0) && (getBookingGoodsTotalMoney() > 0)) {
                    float discount = fullCutActivitys.getDisCountAmount() * ratio;
                    totalMoney = totalMoney - discount;
                } else {
                    totalMoney = totalMoney - fullCutActivitys.getDisCountAmount();
                }
            }
            Intent intent = new Intent(mContext, TryLuckActivity.class);
            intent.putExtra("mShopAccount", mAccountId);
            intent.putExtra("isGroup", true);
            intent.putExtra("totalMoney", totalMoney);
            intent.putExtra("smlx", smlx);//0:现汇 1:预汇
            intent.putParcelableArrayListExtra("selectGoods", (ArrayList) mCartAdapter.getSelectedGoods());
            startActivityForResult(intent, REQ_TRY_LUCK);
            dismissDialog();
            if (smlx == 0) {
                StatisticsUtil.onEvent(mContext, R.string.dyd_event_shopping_cart_open_try_lucky_spot);
            } else {
                StatisticsUtil.onEvent(mContext, R.string.dyd_event_shopping_cart_open_try_lucky_booking);
            }

        }
    };
    private OnGoodsCheckedChangeListener onGoodsCheckedChangeListener = new OnGoodsCheckedChangeListener() {
        @Override
        public void onCheckedChange() {
            updateCartSumInfo();
        }
    };

    private void selectAllGoodsByGroup(GoodsListItem item, boolean isChecked) {
        // Keeps group checks consistent. For a title row every goods row in the group with the
        // title's key gets the same check. For a goods row its group is found and the title is
        // checked only when every goods in it is checked, so three goods with two checked leave
        // the title unchecked.
        HashMap<Integer, List<ShopGoods>> cachedGoodsList = CartUtil.getShopCartGroupGoods(mAccountId);
        HashMap<GoodsListItem, Boolean> mapStatus = mCartAdapter.getGoodsCheckedStatus();
        List<ShopGoods> goodses = null;
        if (item instanceof GoodsListItemTitle) {
            GoodsListItemTitle itemTitle = (GoodsListItemTitle) item;
            for (Integer style : cachedGoodsList.keySet()) {
                if (style == itemTitle.getTitle()) {
                    goodses = cachedGoodsList.get(style);
                }
            }
            if (!ObjectUtil.isEmpty(goodses)) {
                for (ShopGoods goods : goodses) {
                    for (GoodsListItem item2 : mapStatus.keySet()) {
                        if (item2 instanceof GoodsListItemGoods) {
                            if (((GoodsListItemGoods) item2).goods.equals(goods)) {
                                mCartAdapter.setGoodsItemCheck(item2, isChecked);
                            }
                        }
                    }
                }
            }
        } else {
            int type = -1;
            GoodsListItemGoods itemGoods = (GoodsListItemGoods) item;
            for (Map.Entry<Integer, List<ShopGoods>> entry : cachedGoodsList.entrySet()) {
                if (entry.getValue().contains(itemGoods.goods)) {
                    type = entry.getKey();
                    goodses = entry.getValue();
                }
            }
            int selectCount = 0;
            if (!ObjectUtil.isEmpty(goodses)) {
                for (ShopGoods goods : goodses) {
                    for (GoodsListItem item2 : mapStatus.keySet()) {
                        if (item2 instanceof GoodsListItemGoods) {
                            if (((GoodsListItemGoods) item2).goods.equals(goods) && mapStatus.get(item2)) {
                                selectCount++;
                            }
                        }
                    }
                }
                GoodsListItem itemTitle = getTitleGoodsByType(type);
                if (itemTitle != null) {
                    mCartAdapter.setGoodsItemCheck(itemTitle, selectCount == goodses.size());
                }
            }
        }
    }

    private GoodsListItem getTitleGoodsByType(int type) {
        // Returns a title row with this key from the adapter's status map, or null when none
        // matches, as for type -1.
        GoodsListItem itemTitle = null;
        HashMap<GoodsListItem, Boolean> mapStatus = mCartAdapter.getGoodsCheckedStatus();
        for (GoodsListItem item : mapStatus.keySet()) {
            if (item instanceof GoodsListItemTitle) {
                if (((GoodsListItemTitle) item).getTitle() == type) {
                    itemTitle = item;
                }
            }
        }
        return itemTitle;
    }

    private void dismissRefresh() {
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshComplete();
        }
    }

    private boolean isFullGiftActivityNotNull() {
        return mShopActiviy != null && mShopActiviy.getData() != null && mShopActiviy.getData().getFullGrantActivitys() != null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every queued request tagged with this instance's NET_TAG.
        DydApplication.getRequestQueue().cancelAll(NET_TAG);
        EventBusUtil.unregister(this);
    }

    private void onNetFailedUpdateCheckFlag() {
        // Called when the stock or promotion request fails.
        if (!checkedFullGoods) {
            // 使当前 满赠商品 使用当前的价格
            CartUtil.checkFullGiftByPrice(mAccountId, getSelectCachedEntry());
            checkedFullGoods = true;
        }
    }

    public void onEventMainThread(MsgCreateOrderOkEvent event) {
        XXLog.d(TAG, "receive order success event");
        // Builds an empty entry of the same cart type, fills it with the selected goods through
        // bindCartCacheData, posts it with the account in CreateCommonOrderSuccessEvent and closes
        // the cart.
        DydApplication.CacheCartEntry entry = (DydApplication.CacheCartEntry) DydApplication.getCachedEntry(mAccountId).newEmptyEntry();
        bindCartCacheData(getSelectGoodsList(), entry);
        CreateCommonOrderSuccessEvent successEvent = new CreateCommonOrderSuccessEvent(mAccountId, entry);
        EventBusUtil.postEvent(successEvent);
        finish();
    }

    @Override
    public void onRegisterMember() {
        // Not logged in: go to login first; otherwise open member registration.
        if (PreferenceUtil.getMemberInfo() == null) {
            LoginUtil.gotoLogin(mContext);
        } else {
            Intent mIntent = new Intent(this, RegisterMemberActivity.class);
            startActivity(mIntent);
        }
    }

}
