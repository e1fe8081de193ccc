/*
 * Hosts a TryLuckyFragment and keeps a cart badge in step with the shop's cart as goods are added
 * or removed. parseIntent reads the shop account, shop type, selected goods and flags from the
 * launching Intent; initFragment passes these to the fragment. The add and subtract callbacks
 * update the cart through CartUtil, refresh the badge and keep mSelectGoodsList in line with what
 * is selected. The badge is recomputed from CartUtil's grouped goods on creation, on every resume
 * and after each change. The back and cart buttons set a result and leave through onBackPressed.
 */
package com.ralsatix.dyd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytetor.lib.base.utils.ObjectUtil;
import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.personal.R;
import com.ralsatix.dyd.adapter.OnListGoodsAmountChangeListenerV32;
import com.ralsatix.dyd.applicationclass.ShopGoods;
import com.ralsatix.dyd.fragment.TryLuckyFragment;
import com.ralsatix.dyd.func.OnFragmentDismissListener;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.animation.CartAnimation;
import com.ralsatix.dyd.util.cart.CartUtil;
import com.ralsatix.dyd.views.CircleBgRoundTextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TryLuckActivity extends BaseComputeMoenyActivity implements
        OnFragmentDismissListener, OnListGoodsAmountChangeListenerV32 {

    /**
     * Keys 0, 1 and 2 index the groups in the map returned by CartUtil.getShopCartGroupGoods.
     */
    private static final int INDEX_GOODS_SPOT = 0;// 即食商品组Index
    private static final int INDEX_GOODS_BOOKING = 1;// 预约商品组Index
    private static final int INDEX_GOODS_FULLGIFT = 2;// 满赠商品组Index
    /**
     * With this tag, initFragment can find a fragment that survived recreation instead of adding a
     * second one.
     */
    private static final String FRG_TAG = "TryLuckyFragment";

    private TextView mTvBack;//标题栏返回键
    private TextView mTvTitle;//标题栏标题标签
    private CircleBgRoundTextView mTvGoodsAmount;//购物车购买商品数量标签
    private ImageView mIvCartIcon;//购物车标签
    private FrameLayout mFltShopCart;//购物车总体框

    private String mShopAccount;//商家账户
    private boolean isGroup;//是否是团购
    private float totalMoney;//订单总金额
    /**
     * Set to -1 when the extra is missing; onAddAmountChanged picks the cart path from it: -1
     * generic, 0 spot, 1 booking, and any other value adds nothing to the cart.
     */
    private int smlx;//商家类型
    private TryLuckyFragment mTryLuckyFragment;//美味试试运碎片类
    /**
     * Comes from the selectGoods extra; the add and subtract callbacks change this list in place.
     */
    private List<ShopGoods> mSelectGoodsList;//已选商品列表
    private FragmentManager mFragmentManager;//Activity碎片管理类
    /**
     * If blank, the cart button returns the cart Intent as the result; otherwise it starts the
     * cart screen itself.
     */
    private String requestFrom;
    private boolean isCart;

    private CartAnimation mCartAnimation;//购物车加入购物车动画类

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_order_try_luck);
        mCartAnimation = new CartAnimation(this);
        // Must run before initView, because initFragment passes these fields to the fragment and
        // initGoodsAmount reads mShopAccount.
        parseIntent();
        initView();
        initAction();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counts from CartUtil again each time the activity comes back to the foreground.
        initGoodsAmount();//初始化商品数量
        StatisticsUtil.onPageStart(this, R.string.title_activity_try_luck);
    }

    /**
     * 分析意图中携带的相关数据
     */
    private void parseIntent() {
        Intent intent = getIntent();
        requestFrom = intent.getStringExtra("requestfrom");
        mShopAccount = intent.getStringExtra("mShopAccount");
        isGroup = intent.getBooleanExtra("isGroup", false);
        totalMoney = intent.getFloatExtra("totalMoney", 0);
        smlx = intent.getIntExtra("smlx", -1);
        mSelectGoodsList = intent.getParcelableArrayListExtra("selectGoods");
        // Defaults to true and is only passed on to the fragment.
        isCart = intent.getBooleanExtra("key_try_luck_from", true);
    }

    @Override
    String getShopAccpount() {
        return mShopAccount;
    }

    @Override
    List<ShopGoods> getSelectGoodsList() {
        return mSelectGoodsList;
    }

    /**
     * 初始化试试运品控件
     */
    private void initView() {
        initTitleView();
        initFragment();
    }

    /**
     * 初始化标题控件
     */
    private void initTitleView() {
        mTvBack = (TextView) findViewById(R.id.tv_common_title_back);
        mTvTitle = (TextView) findViewById(R.id.tv_common_title_title);
        mTvGoodsAmount = (CircleBgRoundTextView) findViewById(R.id.tv_shop_goods_amount);
        mIvCartIcon = (ImageView) findViewById(R.id.iv_shop_goods_cart);
        mFltShopCart = (FrameLayout) findViewById(R.id.flt_shop_cart_try_luck);
        // Needs mTvGoodsAmount bound on the line above, because initGoodsAmount writes to it
        // straight away.
        initGoodsAmount();

    }

    /**
     * 设置碎片管理
     */
    private void initFragment() {
        mFragmentManager = getSupportFragmentManager();
        mTryLuckyFragment = (TryLuckyFragment) mFragmentManager.findFragmentByTag(FRG_TAG);
        // A fragment restored under FRG_TAG is reused, so the container never holds two copies.
        if (mTryLuckyFragment != null) {
            return;
        }
        mTryLuckyFragment = TryLuckyFragment.newInstance(
                mShopAccount,
                isGroup,
                totalMoney,
                smlx,
                isCart);
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        ft.add(R.id.flyt_try_luck_container, mTryLuckyFragment, FRG_TAG);
        ft.show(mTryLuckyFragment);
        // Commits even after state was saved, so the transaction cannot throw there; the change
        // may be lost if the activity is later restored.
        ft.commitAllowingStateLoss();
    }

    /**
     * 设置返回键和购物车点击事件
     */
    private void initAction() {
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                onBackPressed();
                StatisticsUtil.onEvent(mContext, R.string.dyd_event_try_lucky_back);
            }
        });

        /**
         * 购物车
         */
        mFltShopCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ShopCartActivityV35.class);
                intent.putExtra("KEY_shop_account", mShopAccount);
                // A blank requestFrom hands the cart Intent back to the caller; otherwise the cart
                // opens here. The activity finishes in both cases.
                if (StringUtil.isNullorBlank(requestFrom)) {
                    setResult(RESULT_OK, intent);
                } else {
                    startActivity(intent);
                }
                onBackPressed();
                StatisticsUtil.onEvent(mContext, R.string.dyd_event_try_lucky_open_shopping_cart);
            }
        });
    }

    /**
     * 关闭Fragment变换监听事件
     */
    @Override
    public void onFragmentDismiss() {

    }

    /**
     * 加商品并播放动画
     */
    @Override
    public boolean onAddAmountChanged(ShopGoods item, View anchor) {
        item.setSfcdsp(1);
        playAniamation(anchor);
        // Stays 0 when smlx is -1 or not 0 or 1, so items added on those paths get category 0.
        int categroy = 0;
        switch (smlx) {
            case -1: {
                CartUtil.addGoodsAmount2Cart(mShopAccount, item);
                break;
            }
            case 0:// 即食店
                categroy = ShopGoods.CATEGORY_SPOT;
                CartUtil.addGoods2SpotCartByStep(mShopAccount, item);
                break;
            case 1:// 预约店
                categroy = ShopGoods.CATEGORY_BOOKING;
                CartUtil.addGoods2BookingCartByStep(mShopAccount, item);
                break;
            default:
                break;
        }

        initGoodsAmount();
        // Items already present by equals are not appended again, so repeated adds of one item
        // keep a single entry.
        if (!isContain(item)) {
            item.setCategory(categroy);
            mSelectGoodsList.add(item);
        }

        // Returns false in every case.
        return false;
    }

    /**
     * 减少商品数量
     */
    @Override
    public boolean onSubAmountChanged(ShopGoods item) {
        // At a count of 0 nothing happens. After the cart call the count is read again, and the
        // item leaves the selected list only once it reaches 0.
        if (item.getSelectedCount() > 0) {
            CartUtil.reduceGoodsAmountFromCart(mShopAccount, item);
            initGoodsAmount();
            if (item.getSelectedCount() == 0 && isContain(item)) {
                mSelectGoodsList.remove(item);
            }
        }
        return false;
    }

    /**
     * 是否存在已选商品列表中
     *
     * @param item 商品
     * @return 是否存在组中
     */
    private boolean isContain(ShopGoods item) {
        // Linear scan by equals, the same test List.contains would apply.
        for (ShopGoods good : mSelectGoodsList) {
            if (good.equals(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 初始化商品数量
     */
    private void initGoodsAmount() {
        int amount = 0;
        Map<Integer, List<ShopGoods>> map = CartUtil.getShopCartGroupGoods(mShopAccount);
        // The full-gift group is dropped when it is missing or its first entry is null, so it adds
        // nothing to the badge.
        if (map.get(INDEX_GOODS_FULLGIFT) == null || map.get(INDEX_GOODS_FULLGIFT).get(0) == null) {
            map.remove(INDEX_GOODS_FULLGIFT);
        }
        // The badge shows list entries, not summed quantities; for example, 2 spot entries and 1
        // booking entry show 3.
        for (Map.Entry<Integer, List<ShopGoods>> entry : map.entrySet()) {
            List<ShopGoods> goodsList = entry.getValue();
            amount += goodsList.size();
        }
        mTvGoodsAmount.setText(String.valueOf(amount));
    }

    /**
     * 执行加购物车动画
     *
     * @param anchor 动画是视图
     */
    private void playAniamation(View anchor) {
        // Animates from the tapped view to the cart icon.
        mCartAnimation.playAnimation(anchor, mIvCartIcon);
    }

    /**
     * 获取购物车中所有商品
     *
     * @return 购物车商品列表
     */
    private List<ShopGoods> getAllShopGoods() {
        // Collects the spot group, then the booking group, and only the first entry of the
        // full-gift group, skipping groups that are empty.
        List<ShopGoods> goodses = new ArrayList<>();
        Map<Integer, List<ShopGoods>> mapGooods = CartUtil.getShopCartGroupGoods(mShopAccount);
        if(!ObjectUtil.isEmpty(mapGooods.get(INDEX_GOODS_SPOT))) {
            goodses.addAll(mapGooods.get(INDEX_GOODS_SPOT));
        }
        if(!ObjectUtil.isEmpty(mapGooods.get(INDEX_GOODS_BOOKING))) {
            goodses.addAll(mapGooods.get(INDEX_GOODS_BOOKING));
        }
        if(!ObjectUtil.isEmpty(mapGooods.get(INDEX_GOODS_FULLGIFT))) {
            if (mapGooods.get(INDEX_GOODS_FULLGIFT).get(0) != null) {
                goodses.add(mapGooods.get(INDEX_GOODS_FULLGIFT).get(0));
            }
        }
        return goodses;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the onPageStart call in onResume.
        StatisticsUtil.onPageEnd(this, R.string.title_activity_try_luck);
    }
}
