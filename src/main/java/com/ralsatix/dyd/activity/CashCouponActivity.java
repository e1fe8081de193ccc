/*
 * Lists the signed-in user's cash coupons from the server in one of two modes, chosen by the
 * launching intent: plain browsing, or picking a coupon for an order when a non-zero order type is
 * passed. onCreate reads the intent, tells the server the page was visited, and builds the list,
 * and every onResume reloads it. The reload sends either the order details (shop, goods JSON,
 * type, amount) or the current city code. In order mode, tapping a usable coupon toggles its
 * selection and leaves through onBackPressed, which puts that coupon's code, amount, threshold and
 * selection state into the activity result. A server timestamp from the last list response is
 * saved in preferences on onStop and given to the adapter when the page is next created.
 */
package com.ralsatix.dyd.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.cytetor.lib.base.utils.ContextProvider;
import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.personal.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.adapter.CashCouponAdapterV35;
import com.ralsatix.dyd.applicationclass.CashCoupon;
import com.ralsatix.dyd.applicationclass.ShopGoods;
import com.ralsatix.dyd.util.AuthUtil;
import com.ralsatix.dyd.util.CustomRequest;
import com.ralsatix.dyd.util.JsonUtil;
import com.ralsatix.dyd.util.PreferenceUtil;
import com.ralsatix.dyd.util.ProgressUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.views.ErrorView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * This activity shows cash coupons of the login user
 *  两个入口：从个人中心进入或订单确认页面进入
 */
public class CashCouponActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = CashCouponActivity.class.getSimpleName();

    private static final String CASH_COUPON_LIST_API = "/Coupons/FGetCouponsForUserV35";

    /**
     * Used instead of the plain list endpoint when isCreateOrder is true.
     */
    private static final String COUPON_LIST_FOR_ORDER_API = "/Coupons/GetCouponsToUseForShopV35";

    /**
     * Values of CashCoupon.getZt() handled by the item click listener; any other value is ignored
     * there.
     */
    private static final int COUPON_VALID = 0;

    private static final int COUPON_USED = 1;

    private static final int COUPON_LOCKED = 2;

    /**
     * Posted once per creation on mRequestQueue, tagged with this path so a still-pending earlier
     * copy can be cancelled.
     */
    private static final String UPDATE_USER_NEWS_API = "/Common/FUpdateUserNews";

    /**
     * Carries the coupon list requests; all of them are cancelled in onStop and the queue is
     * stopped in onDestroy.
     */
    private RequestQueue mQueue;

    private ErrorView mErrorView;

    private View mEmptyView;

    private ListView mLvCashCoupons;

    private View mHeaderView;

    private View mFooterView;

    private List<CashCoupon> mCashCouponList = new ArrayList<CashCoupon>();

    private CashCouponAdapterV35 mCashCouponAdapter;

    private Dialog progressDialog;

    private TextView mTvReturn;

    private TextView mTvTitle;

    private RelativeLayout mRlRedeemCode;

    /**
     * Coupon code passed in by the caller; in order mode the coupon with this code is marked
     * selected when the list arrives.
     */
    private String selectedCouponNO;

    private double mRealPayAmount;

    /**
     * Coupon returned to the caller, set either by pre-selection in extractCashCoupon or by a tap;
     * while null, no result is set.
     */
    private CashCoupon mSelectedCashCoupon;

    /**
     * True whenever key_order_type is non-zero, which switches endpoint, request params, redeem
     * entry visibility and tap handling.
     */
    private boolean isCreateOrder;

    // 有订单时，所选的商品
    private SparseArray goodsMap;

    // 有订单时，订单类型
    private int orderType;

    // 有订单时，门店账号
    private String shopId;

    private double mOrderMoney; // 订单金额

    private List<String> spids;

    /**
     * Used only for the user-news request, separate from the coupon list queue.
     */
    private RequestQueue mRequestQueue;

    // Request parameters of the coupon list
    private Map<String, Object> params = new HashMap<String, Object>();

    /**
     * Runs when a coupon list request fails. progressDialog was assigned before the request was
     * queued, so it is the dialog that request opened.
     */
    private Response.ErrorListener mErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            progressDialog.dismiss();
            ToastUtil.showMessage(ContextProvider.getApplicationContext(), R.string.tip_net_error);
            showNetErrorView();
        }
    };

    /**
     * Stays -1 until read from preferences; each list response then overwrites it with the server
     * time.
     */
    private long mLastPageEnterTimeOnServerBySuccess = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_cash_coupon);
        parseIntent();
        mRequestQueue = Volley.newRequestQueue(this);
        // Read before initViews because the adapter receives this long by value at construction,
        // so it works with the time saved on the previous visit.
        mLastPageEnterTimeOnServerBySuccess = PreferenceUtil.getLastCouponPageEnterIn();
        // Needs mRequestQueue, created two lines above.
        updateUserNews();
        initViews();

        // Must exist before onResume makes the first list request.
        mQueue = Volley.newRequestQueue(this);
    }

    /**
     * Bundle{key_coupon_no,key_order_amount,key_order_type,KEY_shop_account,key_goods_list}
     */
    private void parseIntent() {
        Intent intent = getIntent();
        selectedCouponNO = intent.getStringExtra("key_coupon_no");
        mRealPayAmount = intent.getDoubleExtra("key_order_amount", 0);
        shopId = intent.getStringExtra("KEY_shop_account");
        orderType = intent.getIntExtra("key_order_type", 0);
        // Any non-zero order type counts as order mode.
        isCreateOrder = orderType != 0;
        // 订单信息
        mOrderMoney = intent.getDoubleExtra("key_order_amount", 0);
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // Each value is later cast to List<ShopGoods> in getGoodsInfo.
            goodsMap = bundle.getSparseParcelableArray("key_goods_list");
        }
    }

    private void initViews() {
        initTitleView();
        initListViews();
        initNetworkFailedView();

        // In browse mode no item click listener is set, so taps on coupons do nothing.
        if (isCreateOrder) {
            mRlRedeemCode.setVisibility(View.GONE);
            initListViewAction();
        }
    }

    private void initTitleView() {
        mTvReturn = (TextView) findViewById(R.id.tv_common_title_back);
        mTvReturn.setOnClickListener(this);

        mTvTitle = (TextView) findViewById(R.id.tv_common_title_title);
        mTvTitle.setText(getResources().getString(R.string.cp_coupon_title));

        mRlRedeemCode = (RelativeLayout) findViewById(R.id.rl_cash_coupon_redeem_code);
        // Hidden when the app-wide redeem flag is "0" or in order mode; the click listener is
        // attached either way.
        if ("0".equals(DydApplication.getRedeemCoupon()) || isCreateOrder) {
            mRlRedeemCode.setVisibility(View.GONE);
        }
        mRlRedeemCode.setOnClickListener(this);
    }

    private void initListViews() {
        mEmptyView = findViewById(R.id.tv_cash_coupon_empty);
        mLvCashCoupons = (ListView) findViewById(R.id.lv_coupon_cash_coupon);

        mHeaderView = LayoutInflater.from(this).inflate(R.layout.item_coupon_cash_coupon_head, null);
        mFooterView = LayoutInflater.from(this).inflate(R.layout.item_coupon_cash_coupon_foot, null);

        mCashCouponAdapter = new CashCouponAdapterV35(this, mCashCouponList, mLastPageEnterTimeOnServerBySuccess);

        // Header and footer are added without data, so getItemAtPosition returns null for them and
        // the click handler skips them.
        mLvCashCoupons.addHeaderView(mHeaderView);
        mLvCashCoupons.addFooterView(mFooterView);
        mLvCashCoupons.setEmptyView(mEmptyView);
        mLvCashCoupons.setAdapter(mCashCouponAdapter);
    }

    private void initNetworkFailedView() {
        mErrorView = (ErrorView) findViewById(R.id.ev_coupon_error_view);
    }

    /**
     * Show network error view, hide coupon list
     */
    private void showNetErrorView() {
        mErrorView.setVisibility(View.VISIBLE);
        mLvCashCoupons.setVisibility(View.GONE);
        mErrorView.setErrorType(ErrorView.ErrorType.NETWORK);
        // Retry shows the list again and reloads it, which opens a fresh progress dialog.
        mErrorView.setReloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showContentView();
                searchCashCouponList();
            }
        });
    }

    /**
     * Show coupon list view, hide network error view
     */
    private void showContentView() {
        mLvCashCoupons.setVisibility(View.VISIBLE);
        mErrorView.setVisibility(View.GONE);
    }

    private void initListViewAction() {
        mLvCashCoupons.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (parent.getItemAtPosition(position) != null) {
                    CashCoupon coupon = (CashCoupon) parent.getItemAtPosition(position);
                    //不可用统一不做任何操作(全部不可用在view状态设置)
                    if (coupon != null && coupon.isEnabled()) {
                        XXLog.i(TAG, "selected address: " + coupon.toString());
                        switch (coupon.getZt()) {
                        case COUPON_VALID:
                            if (coupon.isExpire()) {
                                ToastUtil.showMessage(CashCouponActivity.this, R.string.can_not_select_expired_coupon);
                            } else {
                                changeCoupon(coupon);
                            }
                            break;
                        case COUPON_USED:
                            ToastUtil.showMessage(CashCouponActivity.this, R.string.can_not_select_used_coupon);
                            break;
                        case COUPON_LOCKED:
                            ToastUtil.showMessage(CashCouponActivity.this, R.string.can_not_select_locked_coupon);
                            break;
                        default:
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Coupons of type 0 have no threshold; other types need the order amount to reach getQyje().
     * Example: threshold 100, amount 80 gives a toast naming 100; amount 120 toggles the
     * selection. Tapping the coupon that is already selected clears it, and it is still returned
     * so the caller learns it was deselected.
     */
    private void changeCoupon(CashCoupon coupon) {
        float meetAmount = coupon.getQyje();
        if (coupon.getType() != 0 && (mRealPayAmount < meetAmount)) {
            String tip = getString(R.string.cash_coupon_apply_amount_use_tip, meetAmount);
            ToastUtil.showMessage(this, tip);
        } else {
            if (coupon.isSelected()) {
                coupon.setSelected(false);
            } else {
                coupon.setSelected(true);
            }
            mSelectedCashCoupon = coupon;
            if (coupon.getType() == 0) {
                // Type 0 forces the threshold to 0 on the coupon object itself; other types keep
                // the value read at the top.
                mSelectedCashCoupon.setQyje(0);
            } else {
                mSelectedCashCoupon.setQyje(meetAmount);
            }
            // Sets the result and closes this screen right after a successful tap.
            onBackPressed();
        }
    }

    /**
     * Sets RESULT_OK only when a coupon was tapped or pre-selected; otherwise the activity keeps
     * its default result. For type 0 the threshold is sent as 0.
     */
    private void intentToOrderConfirmAct() {
        if (mSelectedCashCoupon != null) {
            Intent intent = new Intent();
            intent.putExtra("couponNo", mSelectedCashCoupon.getCashCouponCode());
            intent.putExtra("couponAmount", mSelectedCashCoupon.getAmount());
            if (mSelectedCashCoupon.getType() == 0) {
                intent.putExtra("meetAmount", 0d);
            } else {
                intent.putExtra("meetAmount", mSelectedCashCoupon.getQyje());
            }
            intent.putExtra("isSelected", mSelectedCashCoupon.isSelected());
            setResult(RESULT_OK, intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause for page statistics.
        StatisticsUtil.onPageStart(this, R.string.page_title_cash_coupon);
        // Reloads on every resume, including a return from another screen; the whole list is
        // replaced.
        searchCashCouponList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatisticsUtil.onPageEnd(this, R.string.page_title_cash_coupon);
    }

    private void searchCashCouponList() {
        // A new dialog is stored on each call so the response, the error listener and onStop
        // dismiss the latest one.
        progressDialog = ProgressUtil.showProgressDialog(this, R.string.is_loading);

        // The params field is reused across reloads; each call overwrites the same keys, and
        // isCreateOrder does not change after parseIntent, so the two key sets are never mixed.
        if (isCreateOrder) {
            params.put("shzh", shopId);
            params.put("spxx", getGoodsInfo(goodsMap));
            params.put("ddlx", orderType);
            params.put("ddje", mOrderMoney);
        } else {
            // Empty string when no city is known.
            params.put("dqbm", DydApplication.sAppLogicLocation != null ? DydApplication.sAppLogicLocation.cityCode : "");
        }

        // AuthUtil.convertAuth works on a copy, leaving params exactly as built above for the next
        // reload.
        Map<String, Object> data = new HashMap<String, Object>(params);
        AuthUtil.convertAuth(data);
        mQueue.add(new CustomRequest(isCreateOrder ? COUPON_LIST_FOR_ORDER_API : CASH_COUPON_LIST_API, data,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        XXLog.d(TAG, response);
                        // Set before parsing, so any response, even a failure code or unparseable
                        // body, updates the timestamp that onStop saves.
                        mLastPageEnterTimeOnServerBySuccess = DydApplication.getsLastServerTime();
                        try {
                            JsonParser parser = new JsonParser();
                            JsonObject jsonObject = parser.parse(response).getAsJsonObject();
                            int code = JsonUtil.getCode(jsonObject);
                            // On success the list is replaced only if a data array is present, but
                            // the adapter is notified either way; the code goes to
                            // onHandleServerCode in every case.
                            if (JsonUtil.isReqeustSuccess(code)) {
                                JsonArray jsonArray = jsonObject.getAsJsonArray("data");
                                if (jsonArray != null) {
                                    extractCashCoupon(jsonArray);
                                }
                                mCashCouponAdapter.notifyDataSetChanged();
                            }

                            onHandleServerCode(code, jsonObject, isCreateOrder ? COUPON_LIST_FOR_ORDER_API
                                    : CASH_COUPON_LIST_API);

                        } catch (Exception e) {
                            // Parse errors are only logged; finally still dismisses the dialog.
                            XXLog.e(TAG, e.getMessage());

                        } finally {
                            progressDialog.dismiss();
                        }

                    }
                }, mErrorListener));
    }

    /**
     * Builds a JSON object keyed by each SparseArray key as a string, each value an array of
     * per-goods maps. Example: key 3 holding two goods gives {"3":[{...},{...}]}. A null map
     * returns null, which is then put as the spxx value.
     */
    public String getGoodsInfo(SparseArray goodsMap) {
        if (goodsMap == null) {
            return null;
        } else {
            Map<String, Object> listMap = new HashMap<String, Object>();
            for (int i = 0; i < goodsMap.size(); i++) {
                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                List<ShopGoods> goodsList = (List<ShopGoods>) goodsMap.get(goodsMap.keyAt(i));
                for (ShopGoods goods : goodsList) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("spid", goods.getSpid());
                    map.put("spsl", goods.getSelectedCount());
                    map.put("spje", goods.getLsj());
                    map.put("isActivity", goods.getIsActivity());
                    map.put("hdlx", goods.getHdlx());
                    // An empty or null gmspid is sent as the number 0 instead of a string.
                    map.put("gmspid", TextUtils.isEmpty(goods.getGmspid()) ? 0 : goods.getGmspid());
                    map.put("sfcdsp", goods.getSfcdsp());
                    map.put("smlx", goods.getSaleType());
                    list.add(map);
                }

                listMap.put("" + goodsMap.keyAt(i), list);
            }
            return new Gson().toJson(listMap);
        }

    }

    /**
     * Clears the list first so each load replaces it. Only in order mode, and only when
     * selectedCouponNO is not blank, does a coupon with a matching code come back selected; every
     * other coupon is forced unselected.
     */
    private void extractCashCoupon(JsonArray array) throws JSONException {
        mCashCouponList.clear();
        if (array != null) {
            Type type = new TypeToken<List<CashCoupon>>() {
            }.getType();
            List<CashCoupon> list = (List<CashCoupon>) JsonUtil.parseJson2Model(array, type);
            for (int i = 0; i < list.size(); i++) {
                CashCoupon mCashCoupon = list.get(i);
                if (isCreateOrder && !StringUtil.isNullorBlank(selectedCouponNO)
                        && selectedCouponNO.equals(mCashCoupon.getCashCouponCode())) {
                    mCashCoupon.setSelected(true);
                    mSelectedCashCoupon = mCashCoupon;
                } else {
                    mCashCoupon.setSelected(false);
                }
                mCashCouponList.add(mCashCoupon);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rl_cash_coupon_redeem_code:
            // Opening the redeem screen also finishes this one, so returning from it does not come
            // back here.
            Intent intent = new Intent(this, EditRedeemCodeActivity.class);
            startActivity(intent);
            finish();
            StatisticsUtil.onEvent(this, R.string.dyd_event_cash_coupon_click_redeem_code);
            break;
        case R.id.tv_common_title_back:
            // onBackPressed sets the result and finishes; finish is then called again.
            onBackPressed();
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed finishes the activity, or the caller
        // would not receive it.
        intentToOrderConfirmAct();
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
        com.cytetor.lib.base.logger.XXLog.d(TAG, "call onStop()");
        if (mQueue != null) {
            // The filter matches every request, so all pending list requests are dropped and none
            // of their listeners run.
            mQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        PreferenceUtil.saveLastCouponPageEnterIn(mLastPageEnterTimeOnServerBySuccess);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mQueue != null) {
            mQueue.stop();
        }
        // The user-news queue is stopped here too.
        if (mRequestQueue != null) {
            mRequestQueue.stop();
        }
    }

    /**
     * Failures of the user-news request are only logged and leave the page unchanged.
     */
    private final Response.ErrorListener mUpdateUserNewsErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            XXLog.e(TAG, "UPDATE_USER_NEWS_API", error);
        }
    };

    private void updateUserNews() {
        // Drops a still-pending request carrying the same tag before queueing a new one.
        mRequestQueue.cancelAll(UPDATE_USER_NEWS_API);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("vertype", "android");
        params.put("type", 1);

        Map<String, Object> data = new HashMap<String, Object>(params);
        AuthUtil.convertAuth(data);

        CustomRequest request = new CustomRequest(UPDATE_USER_NEWS_API, data, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                XXLog.d(TAG, "UPDATE_USER_NEWS_API:: " + response);
            }
        }, mUpdateUserNewsErrorListener);
        // The tag must match the one passed to cancelAll at the top of this method.
        request.setTag(UPDATE_USER_NEWS_API);
        mRequestQueue.add(request);
    }

}
