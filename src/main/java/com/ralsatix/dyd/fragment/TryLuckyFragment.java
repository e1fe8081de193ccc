/*
 * Shows a list of goods fetched from "/Goods/GetAlternativeGoods" for one shop, with a progress
 * bar of the cart amount against a target amount taken from the shop's announcement info.
 * onCreateView reads the arguments, binds views, computes the shortfall spje, wires the adapter
 * and then sends the request. The response fills mGoodsList, and selected counts are then copied
 * in from the cached cart. Amount changes in the list go to the host activity, which must
 * implement OnListGoodsAmountChangeListenerV32 and, for updateTips, be a TryLuckActivity; the tips
 * are recomputed after each change.
 */
package com.ralsatix.dyd.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cytetor.personal.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.activity.MainActivity32;
import com.ralsatix.dyd.activity.TryLuckActivity;
import com.ralsatix.dyd.adapter.OnListGoodsAmountChangeListener;
import com.ralsatix.dyd.adapter.OnListGoodsAmountChangeListenerV32;
import com.ralsatix.dyd.adapter.OnTryLuckGoodsItemClickListener;
import com.ralsatix.dyd.adapter.OnTryLuckViewClickListener;
import com.ralsatix.dyd.adapter.SpareGoodsListAdapter;
import com.ralsatix.dyd.applicationclass.FullCutActivitys;
import com.ralsatix.dyd.applicationclass.GoodsListItem;
import com.ralsatix.dyd.applicationclass.GoodsListItemGoods;
import com.ralsatix.dyd.applicationclass.GoodsListItemNoGoodstTeyLuck;
import com.ralsatix.dyd.applicationclass.ShopGoods;
import com.ralsatix.dyd.net.response.SpareGoodsResponse;
import com.ralsatix.dyd.net.volley.GsonRequest;
import com.ralsatix.dyd.net.volley.XXResponseListenerWithParams;
import com.ralsatix.dyd.util.AuthUtil;
import com.ralsatix.dyd.util.JsonUtil;
import com.ralsatix.dyd.util.ProgressUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.util.cart.CartUtil;
import com.ralsatix.dyd.views.CustomTryLuckProgressView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TryLuckyFragment extends BaseFragment {

    /**
     * Used as the log tag and as the prefix of NET_TAG.
     */
    private static final String TAG = "TryLuckyFragment";

    /*====================  Keys  =================== */
    private static final String KEY_SHOP_ID = "key_shop_id";
    private static final String KEY_IS_GROUP = "key_is_group";
    private static final String KEY_IS_MONEY = "key_is_money";
    /**
     * The "from cart" flag is written and read under the literal "key_try_luck_from" instead of a
     * constant, so both places must stay in step.
     */
    private static final String KEY_SMLX = "key_smlx";

    /**
     * Chooses between the cart-based announcement info and the home-page announcement info, both
     * here and in updateTips.
     */
    private boolean isCart;
    /**
     * Sale-type filter compared against -1, 0 and 1: 0 uses the spot-goods total, 1 the
     * booking-goods total, and -1 matches both in initGoodsSelectCount; it is also mapped to the
     * request's cdlx.
     */
    private int smlx;

    private FrameLayout mFltRoot;

    /**
     * Assigned in onAttach by casting the host activity, so it is set before any list callback can
     * reach it.
     */
    private OnListGoodsAmountChangeListenerV32 mOnListGoodsAmountChangeListenerV32;

    /*====================  Views  =================== */
    private RecyclerView mRecyclerView;
    private SpareGoodsListAdapter mGoodsListAdapter;
    private TextView mTvOrderBy;
    private ImageView mIvIcon;
    private TextView mTvMoneyTips;
    private CustomTryLuckProgressView mProgressView;

    /*====================  Constants  =================== */
    private static final int ORDERBY_ASCENDING = 1;

    /*====================  Var  =================== */
    private String mShopId;
    private boolean isGroup;

    /**
     * Shared by reference with the adapter, so it is cleared and refilled in place rather than
     * replaced.
     */
    private List<GoodsListItem> mGoodsList = new ArrayList<>();
    private int ORDERBY_DESCENDING = 2;
    /**
     * Toggled between 1 and 2 by mTvOrderBy and sent as pxlx; starts descending.
     */
    private int orderBy = ORDERBY_DESCENDING;
    /**
     * Amount still missing to reach targetMoney, rounded to two decimals; stays 0 when there is no
     * announcement info.
     */
    private float spje = 0;
    /**
     * Made unique per view creation so onDetach cancels only this fragment's requests.
     */
    private String NET_TAG; // cancel tag

    private Dialog mLoadingProgressBar;
    /**
     * Computed once in initFomrmatArray; updateTips reads its "targetMoney" as the progress
     * maximum and the "satisfied" threshold.
     */
    private HashMap shopActivity;
    private float totalMoney;
    /**
     * Five string resource ids handed to CartUtil for building announcement messages.
     */
    private int[] mFormatArray;

    public static TryLuckyFragment newInstance(String shopId, boolean isGroup, float totalMoney, int smlx, boolean isCart) {
        Bundle data = new Bundle();
        data.putString(KEY_SHOP_ID, shopId);
        data.putBoolean(KEY_IS_GROUP, isGroup);
        data.putFloat(KEY_IS_MONEY, totalMoney);
        data.putInt(KEY_SMLX, smlx);
        data.putBoolean("key_try_luck_from", isCart);
        TryLuckyFragment fragment = new TryLuckyFragment();
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-syncs selected counts on each resume, because the cart can change in other screens
        // while this one is hidden.
        initGoodsSelectCount();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Timestamp suffix, e.g. "TryLuckyFragment-" plus the current millis, tells requests of
        // separate instances apart.
        NET_TAG = TAG + "-" + System.currentTimeMillis();
        mShopId = getArguments().getString(KEY_SHOP_ID);
        isGroup = getArguments().getBoolean(KEY_IS_GROUP);
        totalMoney = getArguments().getFloat(KEY_IS_MONEY);
        smlx = getArguments().getInt(KEY_SMLX);
        isCart = getArguments().getBoolean("key_try_luck_from");
        View root = inflater.inflate(R.layout.f_order_try_lucky, container, false);
        initViews(root);
        // Must run before initData, because updateTips reads mFormatArray and shopActivity.
        initFomrmatArray();
        initData();
        // Sent last so the adapter already exists when the response arrives.
        initGoodsList();

        return root;
    }

    private void initFomrmatArray() {
        mFormatArray = new int[5];
        mFormatArray[0] = R.string.shop_meby_tip_shop_cart;
        mFormatArray[1] = R.string.shop_try_lucky_tip_shop_cart;
        mFormatArray[2] = R.string.shop_full_cut_tip_shop_cart;
        mFormatArray[3] = R.string.shop_full_gift_tip_shop_cart;
        mFormatArray[4] = R.string.shop_user_coupon_tip_shop_cart;

        // With isGroup the amount goes in the fourth argument of getShopAnnouncementInfo,
        // otherwise in the fifth.
        if (isCart) {
            if (isGroup) {
                shopActivity = CartUtil.getShopAnnouncementInfo(mShopId, mFormatArray, isGroup, totalMoney, 0);
            } else {
                shopActivity = CartUtil.getShopAnnouncementInfo(mShopId, mFormatArray, false, 0, totalMoney);
            }
        } else {
            shopActivity = CartUtil.getHomeShopAnnouncementInfo(mShopId, mFormatArray);
        }

        if (shopActivity != null && shopActivity.size() > 0) {
            // Both map values must be boxed Floats for these casts. Example: targetMoney 50 and
            // totalMoney 37.46 give spje 12.54.
            spje = (float) shopActivity.get("targetMoney") - (float) shopActivity.get("totalMoney");
        }
        BigDecimal bd = new BigDecimal(spje);
        // Rounds half up to two decimals, e.g. 12.544 becomes 12.54, before spje is sent to the
        // server.
        spje = bd.setScale(2, bd.ROUND_HALF_UP).floatValue();
    }

    private void initViews(View root) {
        mTvOrderBy = (TextView) root.findViewById(R.id.tv_try_luck_order_by);
        mFltRoot = (FrameLayout) root.findViewById(R.id.pop_lucky_container_parent);
        mRecyclerView = (RecyclerView) root.findViewById(R.id.rclv_try_lucky);
        initLabelView(root);
    }

    private void initLabelView(View root) {
        mTvMoneyTips = (TextView) root.findViewById(R.id.tv_try_lucky_money_tips);
        mIvIcon = (ImageView) root.findViewById(R.id.img_try_luck_tips);
        mProgressView = (CustomTryLuckProgressView) root.findViewById(R.id.total_money_progress_view);
    }

    private void initData() {
        // The adapter keeps the same mGoodsList instance, so notifyDataSetChanged is enough after
        // the list is changed.
        mGoodsListAdapter = new SpareGoodsListAdapter(getActivity(), mGoodsList, false);
        mGoodsListAdapter.setOnListGoodsAmountChangeListener(mOnListGoodsAmountChangeListener);
        mGoodsListAdapter.setOnTryLuckGoodsItemClickListener(onTryLuckGoodsItemClickListener);
        mGoodsListAdapter.setOnTryLuckViewClickListener(onTryLuckViewClickListener);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mGoodsListAdapter);
        mTvOrderBy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared before the new request because the response only appends; without this
                // the goods would repeat.
                mGoodsList.clear();
                if (orderBy == ORDERBY_ASCENDING) {
                    orderBy = ORDERBY_DESCENDING;
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_select_goods_operate_factor_unselected_down);
                    // setCompoundDrawables draws with the drawable's bounds, so the bounds are set
                    // first or the icon would not show.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    mTvOrderBy.setCompoundDrawables(null, null, drawable, null);
                } else {
                    orderBy = ORDERBY_ASCENDING;
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_select_goods_operate_factor_unselected);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    mTvOrderBy.setCompoundDrawables(null, null, drawable, null);
                }
                initGoodsList();
                StatisticsUtil.onEvent(getActivity(), R.string.dyd_event_try_lucky_factor_price);
            }
        });

        updateTips();
    }

    /**
     * Recomputes the amount that counts toward the target and switches between the "satisfied"
     * icon and the progress bar.
     */
    private void updateTips() {
        float totalMoney = 0;
        TryLuckActivity context = (TryLuckActivity) getActivity();

        HashMap currentInfo;
        // Whole-cart total; the full-cut discount is looked up against it and then shared out by
        // sale type.
        float sumTotalMoney = context.getShopCartTotalMoney();
        if (isCart) {
            if (isGroup) {
                float ratio = 0;
                if (smlx == 0) {
                    totalMoney = context.getSpotGoodsTotalMoney(); //取得站点购买的商品金额加和
                    // Share of this sale type in the cart; if smlx is neither 0 nor 1, totalMoney
                    // and ratio stay 0.
                    ratio = totalMoney / sumTotalMoney;
                }
                if (smlx == 1) {
                    totalMoney = context.getBookingGoodsTotalMoney(); //取得预约上门商品的商品金额加和
                    ratio = totalMoney / sumTotalMoney;
                }
                FullCutActivitys fullCutActivitys = CartUtil.getFullCutActivity(mShopId, sumTotalMoney);
                if (fullCutActivitys != null) {
                    // Example: spot 60, booking 40, discount 10, smlx 0: ratio 0.6, so 6 is
                    // subtracted and totalMoney becomes 54.
                    if (context.getSpotGoodsTotalMoney() > 0 && context.getBookingGoodsTotalMoney() > 0) {//当站点购买或者上门重叠的情况下，均摊满减
                        float discount = fullCutActivitys.getDisCountAmount() * ratio;
                        totalMoney = totalMoney - discount;
                    } else  {//当站点购买或这预约上门独自存在，减去满减金额为金额
                        // With only one sale type in the cart, the whole discount is subtracted
                        // from its total.
                        totalMoney = totalMoney - fullCutActivitys.getDisCountAmount();
                    }
                }

                // Unlike the constructor-time call, this passes the discounted amount, so the
                // message reflects the current cart.
                currentInfo = CartUtil.getShopAnnouncementInfo(mShopId, mFormatArray, isGroup, totalMoney, 0);
            } else {
                totalMoney = context.getShopCartTotalMoney();
                currentInfo = CartUtil.getShopAnnouncementInfo(mShopId, mFormatArray, false, 0, totalMoney);
            }
        } else {
            totalMoney = context.getSpotGoodsTotalMoney();
            float ratio = 0;
            FullCutActivitys fullCutActivitys = CartUtil.getFullCutActivity(mShopId, sumTotalMoney);
            if (fullCutActivitys != null) {
                // On the home path the discount is shared out only when booking goods exist;
                // otherwise the spot total is used unchanged.
                if (context.getBookingGoodsTotalMoney() > 0) { //当存在预约活动的情况下，均摊满减
                    ratio = totalMoney / context.getShopCartTotalMoney();
                    totalMoney = totalMoney - (fullCutActivitys.getDisCountAmount() * ratio);
                }
            }
            // The home info does not take the adjusted amount, which only drives the comparison
            // and the progress value below.
            currentInfo = CartUtil.getHomeShopAnnouncementInfo(mShopId, mFormatArray);
        }

        // The isEmpty checks run first, so "targetMoney" is read only from a non-empty map.
        if (shopActivity.isEmpty() || currentInfo.isEmpty() || totalMoney >= (float) shopActivity.get("targetMoney")) {
            mTvMoneyTips.setText("已满足");
            mProgressView.setVisibility(View.GONE);
            mIvIcon.setVisibility(View.VISIBLE);
            mIvIcon.setBackgroundResource(R.drawable.ic_try_luck_ok);
        } else {
            mProgressView.setVisibility(View.VISIBLE);
            mIvIcon.setVisibility(View.GONE);
            // The message is treated as HTML markup.
            mTvMoneyTips.setText(Html.fromHtml(currentInfo.get("msg").toString()));
            mProgressView.setMax((float) shopActivity.get("targetMoney"));
            mProgressView.setProgress(totalMoney);
        }
    }


    private void initGoodsList() {
        // The tag lets onDetach cancel this request.
        DydApplication.getRequestQueue().add(getGoodsDataRequest()).setTag(NET_TAG);
    }

    private GsonRequest getGoodsDataRequest() {
        // The dialog is shown while the request is built and closed by the response listener, the
        // error listener or onDetach.
        mLoadingProgressBar = ProgressUtil.showProgressDialog(getActivity(), R.string.is_loading);
        mLoadingProgressBar.setCancelable(true);

        Map<String, Object> params = new HashMap<>();
        params.put("shzh", mShopId);
        // Cart contents are sent as one JSON string, not as nested parameters.
        params.put("goods", extractGoodsInfo());
        params.put("pxlx", orderBy);
        params.put("spje", spje);
        // Maps smlx -1, 0 and 1 to cdlx 0, 1 and 2; any other smlx sends no cdlx.
        if (smlx == -1) {
            params.put("cdlx", 0);
        }
        if (smlx == 0) {
            params.put("cdlx", 1);
        }
        if (smlx == 1) {
            params.put("cdlx", 2);
        }

        // Parameters go through AuthUtil.convertAuth before sending; success goes to
        // mGoodsDataListener.
        GsonRequest netRequest = new GsonRequest("/Goods/GetAlternativeGoods", AuthUtil.convertAuth(params), mGoodsDataListener,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        dismissDialog();
                        com.cytetor.lib.base.logger.XXLog.e(TAG, "/Coupons/GetCouponsToUseForShop", volleyError);
                    }
                }
        );
        return netRequest;
    }

    /**
     * Flattens every cart group into a JSON array of per-goods maps with barcode, count, price,
     * activity and sale-type fields.
     */
    protected String extractGoodsInfo() {
        List<Map<String, Object>> list = new ArrayList<>();
        HashMap<Integer, List<ShopGoods>> cachedCart = CartUtil.getShopCartGroupGoods(mShopId);
        // Group 2 is dropped when it is absent or its first entry is null, so no null goods are
        // iterated below.
        if (cachedCart.get(2) == null || cachedCart.get(2).get(0) == null) {
            cachedCart.remove(2);// remove empty item
        }

        for (Integer index : cachedCart.keySet()) {
            for (ShopGoods shopGoods : cachedCart.get(index)) {// 商品列表
                Map<String, Object> map = new HashMap<>();
                map.put("sptm", shopGoods.getSptm());
                map.put("spsl", shopGoods.getSelectedCount());
                map.put("spje", shopGoods.getLsj());
                map.put("isActivity", shopGoods.getIsActivity());
                map.put("spid", shopGoods.getSpid());
                map.put("hdlx", shopGoods.getHdlx());
                map.put("sfcdsp", shopGoods.getSfcdsp());
                map.put("smlx", shopGoods.getSaleType());
                list.add(map);
            }
        }
        return new Gson().toJson(list);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException when the host activity does not implement
        // OnListGoodsAmountChangeListenerV32.
        mOnListGoodsAmountChangeListenerV32 = (OnListGoodsAmountChangeListenerV32) activity;
    }

    //    ============================================================ Listener

    private OnTryLuckViewClickListener onTryLuckViewClickListener = new OnTryLuckViewClickListener() {
        @Override
        public void onOrderByClick(int orderBy) {
            // no op
        }

        @Override
        public void onTryMoreClick() {
            Intent intent = new Intent(getActivity(), MainActivity32.class);
            // Opens MainActivity32 on tab index 1.
            intent.putExtra("tab_index", 1);
            startActivity(intent);

            StatisticsUtil.onEvent(getActivity(), R.string.dyd_event_try_lucky_select_more);
        }
    };

    private OnListGoodsAmountChangeListener mOnListGoodsAmountChangeListener = new OnListGoodsAmountChangeListener() {
        @Override
        public void onAddAmountChanged(ShopGoods item, View anchor) {
            // The activity updates the cart first, so the refresh and updateTips below see the new
            // amounts.
            mOnListGoodsAmountChangeListenerV32.onAddAmountChanged(item, anchor);
            mGoodsListAdapter.notifyDataSetChanged();
            updateTips();
            StatisticsUtil.onEvent(getActivity(), R.string.dyd_event_shop_cart_plus);

        }

        @Override
        public void onSubAmountChanged(ShopGoods item, int position) {
            mOnListGoodsAmountChangeListenerV32.onSubAmountChanged(item);
            mGoodsListAdapter.notifyDataSetChanged();
            updateTips();
            StatisticsUtil.onEvent(getActivity(), R.string.dyd_event_shop_cart_minus);
        }
    };

    private OnTryLuckGoodsItemClickListener onTryLuckGoodsItemClickListener = new OnTryLuckGoodsItemClickListener() {
        @Override
        public void onItemClick(ShopGoods shopGoods) {
            if (shopGoods.isActivity()) {
            }
            // Builds an in-app deep link from shop id, goods id and activity type; setPackage
            // keeps the intent inside this app.
            String url = String.format("dyd://native-app/goodsdetails/%s/%s/%s"
                    , mShopId
                    , shopGoods.getSpid()
                    , shopGoods.getHdlx());
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage(getActivity().getPackageName());
            startActivity(intent);
        }
    };

    private XXResponseListenerWithParams mGoodsDataListener = new XXResponseListenerWithParams() {
        @Override
        public void onResponse(JsonObject jsonObject) {
            int code = JsonUtil.getCode(jsonObject);
            // Dismissed before the code check so the dialog also closes on a failed result code.
            dismissDialog();
            if (!JsonUtil.isReqeustSuccess(code)) {
                return;
            }
            SpareGoodsResponse response;
            try {
                response = JsonUtil.parseJson2Model(jsonObject, SpareGoodsResponse.class);

                List<ShopGoods> goodsList = response.getData();
                // Appends after the list was cleared by the sort toggle; on the first load it
                // starts empty.
                for (ShopGoods goods : goodsList) {
                    mGoodsList.add(new GoodsListItemGoods(goods));
                }
                // A non-goods entry is always appended after the goods, so it stays the last row.
                GoodsListItemNoGoodstTeyLuck teyLuck = new GoodsListItemNoGoodstTeyLuck();
                mGoodsList.add(teyLuck);
                // Copies cart counts into the new items and refreshes the adapter.
                initGoodsSelectCount();
            } catch (Exception e) {
                XXLog.e(TAG, "get coupon error: ", e);
            }
        }
    };

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops pending requests so their listeners do not run after the fragment has left its
        // activity.
        DydApplication.getRequestQueue().cancelAll(NET_TAG);
        dismissDialog();
    }

    private void dismissDialog() {
        if (mLoadingProgressBar != null && mLoadingProgressBar.isShowing()) {
            mLoadingProgressBar.dismiss();
        }
    }

    /**
     * For each goods row, copies the selected count of every equal cart goods whose sale type (0
     * spot, 1 booking) matches smlx, or any type when smlx is -1. Rows with no match keep their
     * current count, and a later match overwrites an earlier one.
     */
    private void initGoodsSelectCount() {
        HashMap<Integer, List<ShopGoods>> cacheCart = CartUtil.getShopCartGroupGoods(mShopId);
        if (cacheCart.get(2) == null || cacheCart.get(2).get(0) == null) {
            cacheCart.remove(2);// remove empty item
        }
        for (GoodsListItem item : mGoodsList) {
            if (item instanceof GoodsListItemGoods) {
                GoodsListItemGoods goodsItem = (GoodsListItemGoods) item;
                for (Integer index : cacheCart.keySet()) {
                    for (ShopGoods shopGoods : cacheCart.get(index)) {// 商品列表
                        int i = shopGoods.isSpotGoods() ? 0 : 1;
                        if (goodsItem.goods.equals(shopGoods) && (i == smlx || smlx == -1)) {
                            goodsItem.goods.setSelectedCount(shopGoods.getSelectedCount());
                        }
                    }
                }
            }
        }
        mGoodsListAdapter.notifyDataSetChanged();
    }

    /**
     * Exposes a view's layout-params height as a getter and setter; setHeight calls requestLayout
     * so the new height takes effect.
     */
    private static class ViewWrapper {
        private View mTarget;

        public ViewWrapper(View target) {
            mTarget = target;
        }

        public int getHeight() {
            return mTarget.getLayoutParams().height;
        }

        public void setHeight(int height) {
            mTarget.getLayoutParams().height = height;
            mTarget.requestLayout();
        }
    }
}
