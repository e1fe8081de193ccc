/*
 * Shows a list of gift goods for a shop and writes the user's choice back to the cart. The gifts
 * are either tied to a bought item or earned by an order total. Factory methods pack the shop,
 * order amount, gift list, main goods, preselected gift id, count and type into arguments, which
 * onCreate reads. onViewCreated then builds the shared mGoodsListItems list, the adapter and the
 * views, and loadData fills the list from the passed goods, the shop cache or one of two server
 * requests. Row taps change selection statuses through confirmSelect and ask the host activity to
 * dismiss, and the choice is applied in onDetach, where dismissFragment updates the cart through
 * CartUtil and reports the chosen item to the activity.
 */
package com.ralsatix.dyd.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cytetor.personal.R;
import com.google.gson.JsonObject;
import com.ta.utdid2.android.utils.StringUtils;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.adapter.GiftSelectRecyclerAdapter;
import com.ralsatix.dyd.adapter.GiftSelectRecyclerAdapter.OnGiftSelectedItemClickListener;
import com.ralsatix.dyd.applicationclass.FullGiftActivity;
import com.ralsatix.dyd.applicationclass.GiftsListItemGoods;
import com.ralsatix.dyd.applicationclass.GoodsListItem;
import com.ralsatix.dyd.applicationclass.ShopGoods;
import com.ralsatix.dyd.func.OnFragmentDismissListener;
import com.ralsatix.dyd.func.OnShowSelectGiftListener;
import com.ralsatix.dyd.manager.CustLayoutManager;
import com.ralsatix.dyd.net.response.GiftGoodsInfoResponse;
import com.ralsatix.dyd.net.volley.GsonRequest;
import com.ralsatix.dyd.net.volley.XXResponseListenerWithParams;
import com.ralsatix.dyd.util.AuthUtil;
import com.ralsatix.dyd.util.JsonUtil;
import com.ralsatix.dyd.util.ObjectUtil;
import com.ralsatix.dyd.util.PriceUtil;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.util.cache.HomeShopContentCacheManager;
import com.ralsatix.dyd.util.cart.CartUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 选择赠品的底部dialog
 */
public class SelectGiftFragment extends BaseFragment {

    private static final String TAG = SelectGiftFragment.class.getSimpleName();

    //赠品的状态,表示可以选的
    public static final int STATUS_CAN_SELECT = 0;
    //赠品的状态,表示选择后可改的
    public static final int STATUS_CHANGE_SELECT = 1;
    //赠品的状态,表示已经选择过了的
    public static final int STATUS_HAVE_SELECT = 2;

    //满赠
    private static final int GIFT_GOODS_TYPE_FULL = 1;

    //买赠
    private static final int GIFT_GOODS_TYPE_BUY = 2;

    //被选中的赠品的spid
    private static final String ARG_GIFT_GOODS_ID = "gift_goods_id";

    //购买的商品
    private static final String ARG_MAIN_GOODS = "main_goods";

    //店铺ID
    private static final String ARG_SHOP_ID = "shop_id";

    //所有赠品的集合
    private static final String ARG_GIFT_GOODS = "arg_gift_goods";

    //当前选择的赠品的数量
    private static final String ARG_SELECT_COUNT = "arg_select_count";

    //当前赠品的类型
    private static final String ARG_GIFT_GOODS_TYPE = "gift_goods_type";

    //当前的订单总金额
    private static final String ARG_ORDER_AMOUNT = "order_amount";

    /**
     * Created in onViewCreated, before initView gives it its click listener and attaches it to the
     * RecyclerView. Each change to mGoodsListItems needs a notify call on it before it shows.
     */
    private GiftSelectRecyclerAdapter mAdapter;

    /**
     * Built with getMaxHeight(), so density must already be set by onCreate when this is created.
     */
    private CustLayoutManager mLayoutManager;

    private TextView mTvLeftTitle;

    private TextView mTvRightTitle;

    /**
     * The one list the adapter shows. loadData, the response listener and the progress helpers all
     * add to or remove from this same instance, so it must not be replaced after onViewCreated.
     */
    private List<GoodsListItem> mGoodsListItems;

    private RecyclerView mRecyclerView;

    //列表底部显示的loading进度的虚拟列表项对象
    private GoodsListItem mGiftSelectedItemProgress = new GoodsListItem() {
        @Override
        public int getItemType() {
            return 1588;
        }
    };

    /**
     * Screen density read in onCreate and used to turn 90dp into pixels in getMaxHeight. It stays
     * 0 when there are no arguments.
     */
    private float density;

    /**
     * The host activity, cast in onAttach. It receives the chosen gift when the fragment detaches.
     */
    private OnShowSelectGiftListener mSelectListener;

    /**
     * The host activity, cast in onAttach. It is asked to close the dialog on the close icon,
     * outside taps, every row action, empty results and request errors.
     */
    private OnFragmentDismissListener mOnFragmentDismissListener;

    //店铺ID
    private String mShopId;

    //购买了的商品,giftType为GIFT_GOODS_TYPE_BUY时有用
    private ShopGoods mMainGoods;

    //赠品的ID
    private String mGiftGoodsId;

    /**
     * Gift goods passed in by the buy-gift factories. It is null when none were passed or when the
     * list was neither an ArrayList nor a LinkedList.
     */
    private ArrayList<ShopGoods> mGiftGoodses;

    //商品被用户选择的数量
    private int selectCount;

    /**
     * GIFT_GOODS_TYPE_FULL or GIFT_GOODS_TYPE_BUY from the factories, or 0 when the creating
     * factory stores no type.
     */
    private int giftType;

    /**
     * Order total from the arguments. loadData may replace it with the matching full-gift
     * activity's amount, which then also selects the cached gifts.
     */
    private float mOrderAmount;

    /**
     * Reset to false on each row action and set to true only for CAN_SELECT; dismissFragment
     * passes it to onGiftGoodsChanged.
     */
    private boolean removeSelectedGoods;

    /**
     * The last row acted on through confirmSelect. It is null if the user closed without choosing,
     * and then dismissFragment only reports null to the listener.
     */
    private GiftsListItemGoods mSelectItemGoods;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_select_gift, container, false);
    }

    /**
     * 生成赠品选择对话框,用户买满赠的时候
     */
    private static SelectGiftFragment newInstance(String shopId, double orderAmount) {
        return newInstance(shopId, orderAmount, null);
    }

    /**
     * Stores no gift type, gift list or main goods, so giftType reads as 0. loadData then builds
     * the list from the cache when the amount is above 0 and otherwise requests the full-gift
     * list.
     */
    public static SelectGiftFragment newInstance(String shopId, double orderAmount, String giftGoodsId) {
        SelectGiftFragment dialogFragment = new SelectGiftFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SHOP_ID, shopId);
        // Narrowed to float because onCreate reads it back with getFloat.
        args.putFloat(ARG_ORDER_AMOUNT, (float) orderAmount);
        args.putString(ARG_GIFT_GOODS_ID, giftGoodsId);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    /**
     * 生成赠品选择对话框,用户买赠的时候
     */
    private static SelectGiftFragment newInstance(String shopId, String spid) {
        return newInstance(shopId, spid, null);
    }


    /**
     * 商家进行买赠活动商品的点,买多少赠送多少
     */
    public static SelectGiftFragment newInstanceForBuyGive(List<ShopGoods> itemGoodses, String shopId, ShopGoods mainGoods) {
        // The order amount is 0, so loadData uses the passed list if it is non-empty and otherwise
        // requests the buy-gift list for mainGoods.
        return newInstance(itemGoodses, mainGoods, 0, null, shopId, 0, GIFT_GOODS_TYPE_BUY);
    }

    /**
     * 商家进行买赠活动商品的点,买多少赠送多少
     */
    public static SelectGiftFragment newInstanceForBuyGive(List<ShopGoods> itemGoodses, String shopId, ShopGoods mainGoods, int selectCount) {
        // dismissFragment later caps selectCount by getGmsxsl() minus the gifts already counted
        // for the main goods.
        return newInstance(itemGoodses, mainGoods, selectCount, null, shopId, 0, GIFT_GOODS_TYPE_BUY);
    }

    /**
     * 商家进行买赠活动商品的点,买多少赠送多少
     */
    public static SelectGiftFragment newInstanceForBuyGive(List<ShopGoods> itemGoodses, String shopId, ShopGoods mainGoods, String giftGoodsId) {
        return newInstance(itemGoodses, mainGoods, 0, giftGoodsId, shopId, 0, GIFT_GOODS_TYPE_BUY);
    }

    /**
     * 购物车的满赠活动
     */
    public static SelectGiftFragment newInstanceForFullGive(String shopId, float orderAmount) {
        // With no goods and no main goods, loadData reads matching gifts from the cache when
        // orderAmount is above 0 and otherwise requests them from the server.
        return newInstance(null, null, 0, null, shopId, orderAmount, GIFT_GOODS_TYPE_FULL);
    }

    public static SelectGiftFragment newInstanceForFullGive(String shopId, String giftGoodsId, float orderAmount) {
        return newInstance(null, null, 0, giftGoodsId, shopId, orderAmount, GIFT_GOODS_TYPE_FULL);
    }

    /**
     * @param giftGoodsId 被选中的赠品的ID
     */
    private static SelectGiftFragment newInstance(List<ShopGoods> itemGoodses, ShopGoods mainGoods, int selectCount, String giftGoodsId, String shopId, float orderAmount, int type) {
        SelectGiftFragment fragment = new SelectGiftFragment();
        // The bundle needs an ArrayList. An ArrayList is stored as it is and a LinkedList is
        // copied. Any other list, or null, leaves the gift list argument null, which sends
        // loadData to the cache or to a request.
        ArrayList<ShopGoods> goodses = null;
        if (itemGoodses instanceof ArrayList)
            goodses = (ArrayList<ShopGoods>) itemGoodses;
        else if (itemGoodses instanceof LinkedList) {
            goodses = new ArrayList<>(itemGoodses);
        }
        Bundle args = new Bundle();
        args.putString(ARG_GIFT_GOODS_ID, giftGoodsId);
        args.putParcelableArrayList(ARG_GIFT_GOODS, goodses);
        args.putString(SelectGiftFragment.ARG_SHOP_ID, shopId);
        args.putInt(SelectGiftFragment.ARG_GIFT_GOODS_TYPE, type);
        args.putParcelable(SelectGiftFragment.ARG_MAIN_GOODS, mainGoods);
        args.putInt(ARG_SELECT_COUNT, selectCount);
        args.putFloat(ARG_ORDER_AMOUNT, orderAmount);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 按购买商品的spid生成赠品选择对话框
     */
    public static SelectGiftFragment newInstance(String shopId, String spid, String giftGoodsId) {
        // Only the main goods' spid is known here, so a bare ShopGoods carries it. With no gift
        // list and no order amount stored, loadData requests the buy-gift list for that spid.
        SelectGiftFragment dialogFragment = new SelectGiftFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SHOP_ID, shopId);
        ShopGoods mainGoods = new ShopGoods();
        mainGoods.setSpid(spid);
        args.putParcelable(ARG_MAIN_GOODS, mainGoods);
        args.putString(ARG_GIFT_GOODS_ID, giftGoodsId);
        args.putInt(ARG_GIFT_GOODS_TYPE, GIFT_GOODS_TYPE_BUY);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters here. The list and layout manager must exist before initView attaches
        // them, and initView must find the title views before loadData may change them.
        mGoodsListItems = new ArrayList<>();
        mLayoutManager = new CustLayoutManager(getActivity(), getMaxHeight());
        mAdapter = new GiftSelectRecyclerAdapter(mGoodsListItems, getActivity());
        initView();
        initAction();
        loadData();
    }

    private void initAction() {
        // Both the close icon and the area outside the panel only ask the activity to close; the
        // cart is changed later, in onDetach.
        getView().findViewById(R.id.iv_gift_dialog_selected_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnFragmentDismissListener.onFragmentDismiss();
            }
        });
        getView().findViewById(R.id.v_select_gift_outsize_anchor_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnFragmentDismissListener.onFragmentDismiss();
            }
        });
    }

    /**
     * There are three ways to fill the list. It is built locally when gift goods were passed or an
     * order amount exists. Otherwise a buy-gift request is sent when main goods are known, and a
     * full-gift request when they are not.
     */
    private void loadData() {
        if ((mGiftGoodses != null && !mGiftGoodses.isEmpty()) || mOrderAmount > 0) {
            //订单总价
            String fullGiftTitle = "";
            XXLog.d(TAG, "orderAmount:" + mOrderAmount);
            // The small threshold keeps a float that is only near zero from triggering the
            // full-gift lookup.
            if (mOrderAmount > 0.00001) {
                FullGiftActivity fullGiftActivity = CartUtil.getCurrentFullGiftActivity(mShopId, mOrderAmount);
                if (fullGiftActivity != null) {
                    // From here on, mOrderAmount holds the activity's amount rather than the
                    // passed total, and the cache lookup in shopGoodsCopyFieldToGiftGoods uses it.
                    mOrderAmount = fullGiftActivity.getAmount();
                    boolean isCutsChangeGift = CartUtil.isCutsChangeGift(mShopId, fullGiftActivity);
                    // The formatted amount title is built only when isCutsChangeGift returns
                    // false; otherwise fullGiftTitle stays empty.
                    if (!isCutsChangeGift) {
                        fullGiftTitle = String.format(getString(R.string.title_full_gift_buy_offers), PriceUtil.formatPrice(mOrderAmount));
                    }
                }
            }
            // A non-empty title replaces the left text and hides the right one. An empty title
            // leaves both as laid out.
            if (!StringUtils.isEmpty(fullGiftTitle)) {
                mTvRightTitle.setVisibility(View.GONE);
                mTvLeftTitle.setText(fullGiftTitle);
            }
            // Both calls only append to mGoodsListItems; the adapter is notified at the end of
            // initDefaultSelectedGiftGoods.
            shopGoodsCopyFieldToGiftGoods(mGiftGoodses);
            initDefaultSelectedGiftGoods();
        } else if (mMainGoods != null) {
            //买赠,需要展示loading进度
            DydApplication.getRequestQueue().add(requestBuyGiftInfo());
        } else {
            //满赠,请求后台获取赠品信息
            DydApplication.getRequestQueue().add(requestFullGiftGoodsInfo());
        }
    }

    private void shopGoodsCopyFieldToGiftGoods(ArrayList<ShopGoods> shopGoodses) {
        // Only a non-empty list with main goods in buy-gift mode is copied. Every other case,
        // including a full-gift order amount, takes the cached full gifts that match mOrderAmount.
        if (shopGoodses == null || shopGoodses.isEmpty() || mMainGoods == null || giftType != GIFT_GOODS_TYPE_BUY) {
            //不是买赠时使用缓存中匹配的满赠赠品
            HomeShopContentCacheManager manager = HomeShopContentCacheManager.getInstance();
            mGoodsListItems.addAll(manager.getCachedMatchFullGifts(mShopId, mOrderAmount));
            return;
        }
        int count = shopGoodses.size();
        for (int i = 0; i < count; i++) {
            ShopGoods goods = shopGoodses.get(i);
            GiftsListItemGoods itemGoods = new GiftsListItemGoods();
            // A failed copy is only printed, and the item is still added to the list.
            try {
                GiftsListItemGoods.copyFields(itemGoods, goods);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mGoodsListItems.add(itemGoods);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mShopId = getArguments() != null ? getArguments().getString(ARG_SHOP_ID, "") : "";
        mOrderAmount = getArguments() != null ? getArguments().getFloat(ARG_ORDER_AMOUNT, 0) : 0;
        mMainGoods = getArguments() != null ? (ShopGoods) getArguments().getParcelable(ARG_MAIN_GOODS) : null;
        mGiftGoodsId = getArguments() != null ? getArguments().getString(ARG_GIFT_GOODS_ID, "") : "";
        mGiftGoodses = getArguments().getParcelableArrayList(ARG_GIFT_GOODS);
        giftType = getArguments() != null ? getArguments().getInt(ARG_GIFT_GOODS_TYPE, 0) : 0;
        // density is read here because getMaxHeight, called from onViewCreated, needs it, and
        // onCreate runs before onViewCreated.
        density = getArguments() != null ? getResources().getDisplayMetrics().density : 0;
        selectCount = getArguments() != null ? getArguments().getInt(ARG_SELECT_COUNT, 0) : 0;
    }

    private void initView() {
        // The listener field is initialised with the instance, so it already exists when initView
        // hands it to the adapter.
        mAdapter.setOnGiftSelectedItemClickListener(mGiftSelectedItemClickListener);
        mTvLeftTitle = (TextView) getView().findViewById(R.id.tv_gift_dialog_selected_left_title);
        mTvRightTitle = (TextView) getView().findViewById(R.id.tv_gift_dialog_selected_right_title);
        mRecyclerView = (RecyclerView) getView().findViewById(R.id.rclv_gift_selected_list);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Every action closes the dialog. Only CONFIRM_SELECT and CAN_SELECT change statuses first,
     * and the statuses and removeSelectedGoods are read when dismissFragment runs on detach.
     */
    private GiftSelectRecyclerAdapter.OnGiftSelectedItemClickListener mGiftSelectedItemClickListener = new GiftSelectRecyclerAdapter.OnGiftSelectedItemClickListener() {
        @Override
        public void onItemButtonClick(OnGiftSelectedItemClickListener.GiftSelectedAction action, GoodsListItem goodsListItem) {
            // Cleared on each action so that only a CAN_SELECT tap leaves it true.
            removeSelectedGoods = false;
            switch (action) {
                case CANCEL_SELECT:
                    mOnFragmentDismissListener.onFragmentDismiss();
                    break;
                case CONFIRM_SELECT:
                    // The tapped row becomes STATUS_HAVE_SELECT and the other selectable rows
                    // become STATUS_CHANGE_SELECT.
                    confirmSelect(goodsListItem, STATUS_HAVE_SELECT, STATUS_CHANGE_SELECT);
                    mOnFragmentDismissListener.onFragmentDismiss();
                    break;
                case CAN_SELECT:
                    // Every selectable row, the tapped one included, goes back to
                    // STATUS_CAN_SELECT, and removeSelectedGoods is reported as true.
                    confirmSelect(goodsListItem, STATUS_CAN_SELECT, STATUS_CAN_SELECT);
                    removeSelectedGoods = true;
                    mOnFragmentDismissListener.onFragmentDismiss();
                    break;
            }
        }
    };

    /**
     * @param goodsListItem         被选择的item
     * @param selectStatus          被选中的目标状态
     * @param unselectedTargetState 没有被选中时的目标状态
     */
    private void confirmSelect(GoodsListItem goodsListItem, int selectStatus, int unselectedTargetState) {
        // The cast means only GiftsListItemGoods rows can be passed here; the stored row is what
        // dismissFragment later applies.
        mSelectItemGoods = (GiftsListItemGoods) goodsListItem;
        //要知道哪个商品被选择了,所以 'item == goodsListItem' 的判断是有必要的
        int count = mGoodsListItems.size();
        // Example for CONFIRM_SELECT, with row A at 0 tapped, row B at 1 and row C at 3: A goes to
        // 2, B stays at 1 and C keeps 3. A tapped row at 1 is not changed, because the first test
        // accepts only 0 or 2.
        for (int i = 0; i < count; i++) {
            GoodsListItem item = mGoodsListItems.get(i);
            if (item instanceof GiftsListItemGoods) {
                GiftsListItemGoods goods = (GiftsListItemGoods) item;
                if ((goods.getSelectStatus() == STATUS_CAN_SELECT || goods.getSelectStatus() == STATUS_HAVE_SELECT) && item == goodsListItem)//被选中了
                    goods.setSelectStatus(selectStatus);
                // Only rows other than the tapped one are reset here. Rows at STATUS_HAVE_SELECT
                // or at 3 keep their status.
                if ((goods.getSelectStatus() == STATUS_CAN_SELECT || goods.getSelectStatus() == STATUS_CHANGE_SELECT) && item != goodsListItem)//取消选中
                    goods.setSelectStatus(unselectedTargetState);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化选择商品
     */
    private void initDefaultSelectedGiftGoods() {
        // Only rows whose getGoodstate() is 0 are touched; the others keep the status they arrived
        // with.
        if (!ObjectUtil.isEmpty(mGoodsListItems)) {
            int count = mGoodsListItems.size();

            for (int i = 0; i < count; i++) {
                GoodsListItem goodsListItem = mGoodsListItems.get(i);
                if (goodsListItem instanceof GiftsListItemGoods) {
                    GiftsListItemGoods itemGoods = (GiftsListItemGoods) goodsListItem;
                    if (itemGoods.getGoodstate() == 0) {
                        int stock = itemGoods.getStock();
                        int selectedCountInCart = getSelectCountInCart(itemGoods.getGmspid(), itemGoods.getSpid());
                        // Example: stock 5 with 5 already in the cart marks the row 3, one past
                        // STATUS_HAVE_SELECT. So does stock Integer.MAX_VALUE with getHdzsl()
                        // equal to the cart count. The status checks in confirmSelect never change
                        // a row at 3.
                        if ((selectedCountInCart > 0 && stock == selectedCountInCart)//如果已经售完了
                                || (stock == Integer.MAX_VALUE && itemGoods.getHdzsl() == selectedCountInCart)) {//服务器的数量不足了
                            itemGoods.setSelectStatus(STATUS_HAVE_SELECT + 1);
                        } else {//没有售完
                            // With no preselected gift id, every other row keeps its incoming
                            // status. With one, the row with the matching spid becomes
                            // STATUS_HAVE_SELECT and the rest become STATUS_CHANGE_SELECT.
                            if (!TextUtils.isEmpty(mGiftGoodsId)) {
                                if (mGiftGoodsId.equals(itemGoods.getSpid()))
                                    itemGoods.setSelectStatus(STATUS_HAVE_SELECT);
                                else
                                    itemGoods.setSelectStatus(STATUS_CHANGE_SELECT);
                            }
                        }
                    }
                }
            }
        }
        // Called whether or not the list is empty, so changes the callers made before this point,
        // such as removing the progress row, reach the adapter.
        mAdapter.notifyDataSetChanged();
    }

    private GsonRequest requestFullGiftGoodsInfo() {
        // The progress row is added before the request is queued. The error listener removes
        // it, refreshes the list and closes the dialog if it is still shown.
        showContentProgress();
        Map<String, Object> params = new HashMap<>();
        params.put("shzh", mShopId);
        // The amount sent is recomputed from the cart by CartUtil, not taken from mOrderAmount.
        params.put("ddje", CartUtil.calculateOriginGoodsPrice(mShopId));
        GsonRequest gsonRequest = new GsonRequest(
                "/Goods/FullGiveGoodList",
                AuthUtil.convertAuth(params),
                responseListener,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        hideContentProgress();
                        mAdapter.notifyDataSetChanged();
                        XXLog.e(TAG, volleyError.getMessage(), volleyError);
                        if (isAdded())
                            mOnFragmentDismissListener.onFragmentDismiss();
                    }
                });
        return gsonRequest;
    }


    /**
     * Shared by both requests. It removes the progress row, appends the returned gifts and runs
     * the default selection. On a failed code or empty data it shows the server message and closes
     * the dialog instead.
     */
    XXResponseListenerWithParams responseListener = new XXResponseListenerWithParams() {
        @Override
        public void onResponse(JsonObject jsonObject) {
            XXLog.d(TAG, "jsonObject:" + jsonObject);
            hideContentProgress();
            int code = JsonUtil.getCode(jsonObject);
            if (JsonUtil.isReqeustSuccess(code)) {//成功
                GiftGoodsInfoResponse response = JsonUtil.parseJson2Model(jsonObject, GiftGoodsInfoResponse.class);
                List<GiftsListItemGoods> itemGoodses = response.getData();
                if (itemGoodses != null && !itemGoodses.isEmpty()) {
                    int count = itemGoodses.size();
                    for (int i = 0; i < count; i++) {
                        mGoodsListItems.add(itemGoodses.get(i));
                    }
                    initDefaultSelectedGiftGoods();
                } else {
                    noDataOrErrorAutoDismissFragment(JsonUtil.getMsg(jsonObject));
                }
            } else {
                noDataOrErrorAutoDismissFragment(JsonUtil.getMsg(jsonObject));
            }
        }
    };

    /**
     * Used both for a failed code and for an empty gift list, so in either case the user sees the
     * server message before the dialog closes.
     */
    private void noDataOrErrorAutoDismissFragment(String msg) {
        ToastUtil.showMessage(getActivity(), msg);
        mOnFragmentDismissListener.onFragmentDismiss();
    }

    /**
     * Same flow as requestFullGiftGoodsInfo, but keyed by the main goods' spid. It needs
     * mMainGoods to be non-null, which loadData checks before queueing it.
     */
    private GsonRequest requestBuyGiftInfo() {
        showContentProgress();
        Map<String, Object> parms = new HashMap<>();
        parms.put("shzh", mShopId);
        parms.put("spid", mMainGoods.getSpid());
        GsonRequest gsonRequest = new GsonRequest(
                "/Goods/BuyGiveGoodList",
                AuthUtil.convertAuth(parms),
                responseListener,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        XXLog.e(TAG, volleyError.getMessage(), volleyError);
                        // Removes the progress row and closes the dialog only while the fragment
                        // is still added.
                        hideContentProgress();
                        mAdapter.notifyDataSetChanged();
                        if (isAdded())
                            mOnFragmentDismissListener.onFragmentDismiss();
                    }
                });
        return gsonRequest;
    }

    /**
     * Appends without notifying the adapter; it runs while the request is built, before it is
     * queued from loadData.
     */
    private void showContentProgress() {
        if (!mGoodsListItems.contains(mGiftSelectedItemProgress)) {
            mGoodsListItems.add(mGiftSelectedItemProgress);
        }
    }

    private void hideContentProgress() {
        if (mGoodsListItems.contains(mGiftSelectedItemProgress)) {
            mGoodsListItems.remove(mGiftSelectedItemProgress);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The activity has to implement both interfaces. A failed cast is only logged and
            // leaves the fields after it null.
            mSelectListener = (OnShowSelectGiftListener) activity;
            mOnFragmentDismissListener = (OnFragmentDismissListener) activity;
        } catch (ClassCastException e) {
            XXLog.e(TAG, activity.toString() + "must implement GiftSelectListener", e);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The choice is committed on detach, so it is applied however the fragment is removed, not
        // only through the row buttons.
        dismissFragment();
    }

    private void dismissFragment() {
        // Empty when there are no main goods, which the branches below treat as the full-gift
        // case.
        String mainGoodsId = "";
        if (mMainGoods != null)
            mainGoodsId = mMainGoods.getSpid();
        List<ShopGoods> giftGoodsList = HomeShopContentCacheManager.getInstance().getCachedBuyGift(mShopId);

        // Only a chosen row whose goodstate is 0 updates the cart; otherwise the listener just
        // gets the current item, which may be null.
        if (mSelectItemGoods != null && mSelectItemGoods.getGoodstate() == 0) {
            int stock = mSelectItemGoods.getStock();
            int selectedCountInCart = getSelectCountInCart(mSelectItemGoods.getGmspid(), mSelectItemGoods.getSpid());
            // Example: stock 3 with 3 of this gift already in the cart returns without updating
            // the cart or notifying the listener.
            if (stock <= selectedCountInCart) {
                //如果购物车中已经是售完了,此时不需要处理了
                return;
            }
            if (selectCount > 0 && !TextUtils.isEmpty(mainGoodsId)) {//指定了赠品数量
                //1.当前赠品总数量
                int giftGoodsAmount = CartUtil.getGiftGoodsAmount(mainGoodsId, (LinkedList) giftGoodsList);
                //2.设置当前被选中的赠品的数量,取 selectCount 与 getGmsxsl()-giftGoodsAmount 中的较小值
                if (giftGoodsAmount < mSelectItemGoods.getGmsxsl()) {
                    mSelectItemGoods.setSelectedCount(Math.min(selectCount, mSelectItemGoods.getGmsxsl() - giftGoodsAmount));
                }
            }
            // A gift that differs from the preselected id is added for buy gifts, or replaces the
            // full gift. The same gift updates the existing entry instead.
            if (!TextUtils.equals(mSelectItemGoods.getSpid(), mGiftGoodsId)) {
                //3.当前的赠品和原来的不同了
                if (!TextUtils.isEmpty(mainGoodsId) && giftType == GIFT_GOODS_TYPE_BUY) {//买赠
                    CartUtil.addGiftGoods(mShopId, mainGoodsId, mSelectItemGoods, mMainGoods.getSaleType());
                } else {//满赠
                    CartUtil.updateFullGiftGoods(mShopId, mSelectItemGoods);
                }
                mSelectListener.onGiftGoodsChanged(mainGoodsId, mSelectItemGoods, removeSelectedGoods);
            } else {//4.当前的赠品和原来的一样
                // changeLastGiftGoods is reached when the main goods id is non-empty or the type
                // is BUY, and it reads the sale type from mMainGoods.
                if (TextUtils.isEmpty(mainGoodsId) && giftType != GIFT_GOODS_TYPE_BUY) {
                    CartUtil.updateFullGiftGoods(mShopId, mSelectItemGoods);
                } else {
                    CartUtil.changeLastGiftGoods(mShopId, mainGoodsId, mSelectItemGoods, mMainGoods.getSaleType());
                }
                mSelectListener.onGiftGoodsChanged(mainGoodsId, mSelectItemGoods, removeSelectedGoods);
            }
        } else {
            mSelectListener.onGiftGoodsChanged(mainGoodsId, mSelectItemGoods, removeSelectedGoods);
        }
    }

    /**
     * Looks up the gifts CartUtil holds for gmspid, under the main goods' sale type or 0 when
     * there are no main goods. It returns the selected count of the first gift whose spid equals
     * giftGoodsId, or 0 when none match.
     */
    private int getSelectCountInCart(String gmspid, String giftGoodsId) {
        int selectedCountInCart = 0;
        List<ShopGoods> goodsList = CartUtil.getGoodsGiftGoods(mShopId, gmspid, mMainGoods == null ? 0 : mMainGoods.getSaleType());
        if (!ObjectUtil.isEmpty(goodsList)) {
            for (ShopGoods cartGoods : goodsList) {
                if (giftGoodsId.equals(cartGoods.getSpid())) {
                    selectedCountInCart = cartGoods.getSelectedCount();
                    break;
                }
            }
        }
        return selectedCountInCart;
    }

    private int getMaxHeight() {
        // Two thirds of the screen height minus 90dp: with heightPixels 1920 and density 3 that is
        // 1920 / 3 * 2 - 270 = 1010 pixels. Dividing before multiplying truncates first, so a
        // height of 1000 gives 666 rather than 667 before the subtraction.
        return getActivity().getResources().getDisplayMetrics().heightPixels / 3 * 2 - (int) (90 * density);//屏幕高度的三分之二减去90dp
    }
}
