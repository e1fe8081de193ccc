/*
 * Screen where the user picks one discounted "favorable" item for a shop, with at most one in the
 * cart at a time. newInstance puts the shop id, notice text and goods list into the arguments.
 * onViewCreated reads them back and keeps only the eligible goods. onResume matches the list
 * against the cart and sets each item's select status. Clicking an item removes it from the cart
 * or swaps it in through CartUtil, then repaints the status views that are on screen.
 */
package com.ralsatix.dyd.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.personal.R;
import com.ralsatix.dyd.adapter.FavorableListAdapter;
import com.ralsatix.dyd.applicationclass.ShopGoods;
import com.ralsatix.dyd.func.OnFragmentDismissListener;
import com.ralsatix.dyd.util.cart.CartUtil;
import com.ralsatix.dyd.views.DividerItemDecoration;
import com.ralsatix.dyd.views.GiftSelectedStatusView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FavorableListFragment extends BaseFragment implements View.OnClickListener {

    private static final String KEY_SHOP_ID = "key_shop_id";

    private static final String KEY_TEXT = "key_remind_text";

    private static final String KEY_GOODSES = "key_goodses";

    private TextView mTvReturn;

    private TextView mTvTitle;

    private LinearLayout mLlNoticeRoot;

    private TextView mTvNotice;

    private ImageView mIvNoticeDel;

    private RecyclerView mRecyclerView;

    private FavorableListAdapter mAdapter;

    private String mShopId;

    private String mRemindText;

    private List<ShopGoods> mGoodses;

    private OnFragmentDismissListener mOnFragmentDismissListener;

    public static FavorableListFragment newInstance(String shopId, String remindText, List<ShopGoods> goodses){
        Bundle data = new Bundle();
        data.putString(KEY_SHOP_ID, shopId);
        data.putString(KEY_TEXT, remindText);
        // The cast needs an ArrayList; any other List type throws ClassCastException here.
        data.putParcelableArrayList(KEY_GOODSES, (ArrayList<? extends Parcelable>) goodses);
        FavorableListFragment fragment = new FavorableListFragment();
        fragment.setArguments(data);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_favorable_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The recycler view is bound first because initViews sets its adapter. getIntentData must
        // run before initViews so the adapter gets the filtered list.
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_favorable_list);
        getIntentData();
        initViews();
        initListeners();
    }

    @SuppressWarnings("unchecked")
    private void getIntentData(){
        Bundle bundle = getArguments();
        if(bundle != null){
            mShopId = bundle.getString(KEY_SHOP_ID);
            mRemindText = bundle.getString(KEY_TEXT);
            mGoodses = bundle.getParcelableArrayList(KEY_GOODSES);
            if(mGoodses == null){
                mGoodses = new ArrayList<>();
            }else if(mGoodses != null && !mGoodses.isEmpty()){

                Iterator<ShopGoods> iterator = mGoodses.iterator();
                while (iterator.hasNext()){
                    ShopGoods goods = iterator.next();
                    if(goods != null && goods.getSfshdxy() != 1) iterator.remove();

                }

            }
        }
    }

    private void initViews(){
        mTvReturn = findView(R.id.tv_common_title_back);
        mTvTitle = findView(R.id.tv_common_title_title);
        mTvTitle.setText("实惠多选一");
        mLlNoticeRoot = findView(R.id.ll_favorable_list_notice_root);
        mTvNotice = findView(R.id.tv_favorable_list_notice);
        mIvNoticeDel = findView(R.id.iv_favorable_list_notice_delete);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter = new FavorableListAdapter(getActivity(), mGoodses));
    }

    private void initListeners(){
        mTvReturn.setOnClickListener(this);
        mIvNoticeDel.setOnClickListener(this);
        findView(R.id.tv_favorable_list_cancel).setOnClickListener(this);

        mAdapter.setOnFavorableItemClickListener(new FavorableListAdapter.OnFavorableItemClickListener() {
            @Override
            public void onItemClick(View view, ShopGoods goods, int position) {
                if(goods != null) {
                    // HAVE_SELECT means the item is already in the cart, so a click takes it out
                    // and makes every item selectable again with a count of 0.
                    switch (goods.getSelectStatu()) {
                        case HAVE_SELECT:
                            CartUtil.removeFavorableGoods(mShopId);
                            for (ShopGoods shopGoods : mGoodses) {
                                shopGoods.setSelectStatu(GiftSelectedStatusView.SelectStatus.CAN_SELECT);
                                shopGoods.setSelectedCount(0);
                            }
                            CartUtil.removeFavorableGoods(mShopId);
                            break;

                        // 把商品添加到购物车，成功后其他商品置为可更换状态
                        default:
                            // Any other state replaces the cart entry. Only a result of 1 counts
                            // as success; otherwise every item is reset to selectable.
                            if(add2Cart(mShopId, goods) == 1){
                                goods.setSelectStatu(GiftSelectedStatusView.SelectStatus.HAVE_SELECT);
                                for (ShopGoods shopGoods : mGoodses) {
                                    if(!goods.equals(shopGoods)){
                                        shopGoods.setSelectStatu(GiftSelectedStatusView.SelectStatus.CHANGE_SELECT);
                                        shopGoods.setSelectedCount(0);
                                    }
                                }
                            }else {
                                for (ShopGoods shopGoods : mGoodses) {
                                    shopGoods.setSelectStatu(GiftSelectedStatusView.SelectStatus.CAN_SELECT);
                                    shopGoods.setSelectedCount(0);
                                }
                            }
                            break;
                    }

                    // Only holders that are on screen are repainted;
                    // findViewHolderForAdapterPosition returns null for the rest. The loop assumes
                    // the adapter's count equals the size of mGoodses.
                    for (int i = 0; i < mAdapter.getItemCount(); i++) {
                        RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(i);
                        if (holder != null) {
                            FavorableListAdapter.GoodsViewHolder goodsViewHolder = (FavorableListAdapter.GoodsViewHolder) holder;
                            goodsViewHolder.changeSelectStatusView(mGoodses.get(i).getSelectStatu());
                        }
                    }
                }
            }
        });
    }

    public void setData() {
        if (StringUtil.isNullorBlank(mRemindText)) {
            mLlNoticeRoot.setVisibility(View.GONE);

        } else {
            mLlNoticeRoot.setVisibility(View.VISIBLE);
            mTvNotice.setText(mRemindText);
        }
        mAdapter.setShopId(mShopId);
        mAdapter.update(mGoodses);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mOnFragmentDismissListener = (OnFragmentDismissListener) activity;
    }

    @Override
    public void onResume() {
        // Example: list [A, B, C] and the cart holds B with count 2. The first pass marks B
        // HAVE_SELECT and keeps count 2. The second pass sets A and C to CHANGE_SELECT with count
        // 0. With no match, all three become CAN_SELECT with count 0.
        ShopGoods  cartGoods = CartUtil.getFavorableGoods(mShopId, mGoodses);

        boolean isMatch = false;
        int index = 0;

        Iterator<ShopGoods> iterator = mGoodses.iterator();
        while (iterator.hasNext()){
            ShopGoods goods = iterator.next();

            if(goods.equals(cartGoods)){
                isMatch = true;
                // If several goods equal the cart item, index ends up at the last match.
                index = mGoodses.indexOf(goods);
                int cartSelectCount = cartGoods.getSelectedCount();
                // The cart copy takes its other fields from the list item but keeps its own
                // selected count.
                cartGoods.updateFromSrc(goods);
                cartGoods.setSelectedCount(cartSelectCount);
                goods.setSelectStatu(GiftSelectedStatusView.SelectStatus.HAVE_SELECT);
                goods.setSelectedCount(cartSelectCount);
            }
        }

        iterator = mGoodses.iterator();
        while (iterator.hasNext()){
            ShopGoods goods = iterator.next();

            if(isMatch){

                if(!goods.equals(mGoodses.get(index))){
                    goods.setSelectStatu(GiftSelectedStatusView.SelectStatus.CHANGE_SELECT);
                }else {
                    // The matched item is skipped, so it keeps the cart count set above.
                    continue;
                }

            }else {
                goods.setSelectStatu(GiftSelectedStatusView.SelectStatus.CAN_SELECT);
            }

            goods.setSelectedCount(0);
        }

        // setData runs after the statuses are settled, so the adapter shows the matched state.
        // super.onResume then records the page view.
        setData();

        super.onResume();
    }

    private int add2Cart(String shopId, ShopGoods goods) {
        //先把原来的删掉，再添加进去
        CartUtil.removeFavorableGoods(shopId);
        return CartUtil.addGoodsAmount2Cart(shopId, goods);
    }

    public <T extends View> T findView(int id) {
        // The cast is unchecked, so a wrong target type fails with ClassCastException at the
        // assignment. getView must be non-null, which holds from onViewCreated onward.
        return (T) getView().findViewById(id);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_common_title_back:
            case R.id.tv_favorable_list_cancel:
                // Back and cancel both leave the dismissal to the host activity. The delete icon
                // below only hides the notice.
                mOnFragmentDismissListener.onFragmentDismiss();
                break;
            case R.id.iv_favorable_list_notice_delete:
                mLlNoticeRoot.setVisibility(View.GONE);
                break;
        }
    }
}
