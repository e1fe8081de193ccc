/*
 * Shows a RecyclerView list of ShopGoods in which each row displays an image, a name, a subtitle,
 * a sale price, an optional struck-through original price and a label that depends on the goods
 * state. The adapter holds the list, one shared image-loading configuration, the shop id and a
 * click listener, and each GoodsViewHolder reads these on bind and on click. Binding runs from
 * onBindViewHolder into setData. setData also decides whether the selection indicator is shown and
 * whether the row is drawn as selected. Tapping the image opens the goods detail screen in any
 * state, while tapping the row reaches the listener only for goods in state 0.
 */
package com.ralsatix.dyd.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.personal.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralsatix.dyd.applicationclass.ShopGoods;
import com.ralsatix.dyd.manager.IntentManager;
import com.ralsatix.dyd.util.PriceUtil;
import com.ralsatix.dyd.util.PublicUtil;
import com.ralsatix.dyd.views.GiftSelectedStatusView;
import com.ralsatix.dyd.views.GoodsStatusTextView;

import java.util.List;

public class FavorableListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context mContext;
    private List<ShopGoods> mData;
    /**
     * Built once in the constructor and shared by every row's image load.
     */
    private DisplayImageOptions mOption;
    private OnFavorableItemClickListener mOnItemClickListener;
    /**
     * Passed to the detail screen on image taps, and stays null until setShopId is called.
     */
    private String mShopId;

    public void setOnFavorableItemClickListener(OnFavorableItemClickListener listener){
        this.mOnItemClickListener = listener;
    }

    public FavorableListAdapter(Context context,List<ShopGoods> data){
        mContext = context;
        mData = data;
        initOption();
    }

    public void setShopId(String shopId){
        mShopId = shopId;
    }

    private void initOption(){
        // One placeholder covers loading, a missing URI and a failed load; resetViewBeforeLoading
        // clears a recycled row's old image before the new one arrives, and results are cached in
        // memory and on disk.
        mOption = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.anchor_main_pos_empty)
                .showImageForEmptyUri(R.drawable.anchor_main_pos_empty)
                .showImageOnFail(R.drawable.anchor_main_pos_empty)
                .resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true)
                .build();
    }

    public void update(List<ShopGoods> newData){
        // The list reference is replaced, not copied, and notifyDataSetChanged rebinds every
        // visible row; passing null shows an empty list because getItemCount then returns 0.
        mData = newData;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the goods state, or 0 for an empty list or a null item; for example, an
        // item in state 3 yields type 3.
        int type = 0;
        if(mData == null || mData.isEmpty())
            return type;
        ShopGoods goods = mData.get(position);
        if(goods == null || StringUtil.isNullorBlank(""+goods.getGoodstate()))
            type = 0;
        else
            type = goods.getGoodstate();
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Every view type uses the same layout and holder. The type does not change how
        // onBindViewHolder binds the row.
        holder = new GoodsViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_favorable_list_item, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every state is bound. setData handles states outside 0 to 4 in its default branch.
        switch (getItemViewType(position)){
            case 0: case 1: case 2: case 3: case 4:
            default:
                GoodsViewHolder groupHolder = (GoodsViewHolder)holder;
                groupHolder.setPosition(position);
                groupHolder.setData(mData.get(position));
                break;
        }
    }

    /**
     * The return type is inferred from the caller's assignment, so the unchecked cast fails with
     * ClassCastException at that assignment if the id belongs to a view of another type.
     */
    public <T extends View> T findView(View view,int id){
        return (T)view.findViewById(id);
    }

    public class GoodsViewHolder extends RecyclerView.ViewHolder{
        /**
         * The goods bound last; the click handlers read it, so taps on a row bound to null are
         * ignored.
         */
        private ShopGoods mGoods;
        private View mItemView;
        /**
         * Set on each bind and passed to the item click listener.
         */
        private int mPosition;
        private ImageView mIvImg;
        private TextView mTvName;
        private TextView mTvDesc;
        private TextView mTvSalePrice;
        private TextView mTvOriginPriceSymbol;
        private TextView mTvOriginPrice;
        private GoodsStatusTextView mTvStatus;
        private TextView mTvNoBegin;
        private GiftSelectedStatusView mTvSelect;

        public void setPosition(int position){
            mPosition = position;
        }

        public GoodsViewHolder(View view){
            super(view);
            mItemView = view;
            initView();
            // Listeners are attached once per holder and read mGoods and mPosition only at click
            // time, so they follow whatever row the holder is rebound to.
            initListener();
        }

        private void initView(){
            mIvImg = findView(mItemView,R.id.iv_favorable_item_goods_img);
            mTvName = findView(mItemView,R.id.tv_favorable_item_goods_name);
            mTvDesc = findView(mItemView,R.id.tv_favorable_item_goods_desc);
            mTvSalePrice = findView(mItemView,R.id.tv_favorable_item_sale_price);
            mTvOriginPriceSymbol = findView(mItemView,R.id.tv_favorable_item_origin_price_symbol);
            mTvOriginPrice = findView(mItemView,R.id.tv_favorable_item_origin_price);
            mTvStatus = findView(mItemView,R.id.tv_favorable_item_status);
            mTvSelect = findView(mItemView,R.id.tv_favorable_item_selected);
            mTvNoBegin = findView(mItemView,R.id.tv_favorable_item_no_begin);
        }

        private void initListener(){
            mIvImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mGoods == null)
                        return;
                    // Opens the detail screen whatever the goods state is, unlike the row click
                    // below.
                    IntentManager.getInstance().goItemDetailActivity(mContext, mShopId, mGoods.getSpid(),mGoods.isActivity(),mGoods.getHdlx());
                }
            });
            mItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mGoods != null){
                        int state = mGoods.getGoodstate();
                        // Only state 0 reaches the listener, so taps on rows in states 1 to 4 do
                        // nothing.
                        if(!StringUtil.isNullorBlank(state+""))
                        if(state == 0 && mOnItemClickListener != null)
                            mOnItemClickListener.onItemClick(mItemView,mGoods,mPosition);
                    }
                }
            });
        }

        public void setData(ShopGoods goods){
            // A null goods is stored but no view is touched, so the row keeps the values from its
            // previous bind.
            mGoods = goods;
            if(goods != null){
                ImageLoader.getInstance().displayImage(goods.getSptp(),mIvImg,mOption);
                if(StringUtil.isNullorBlank(goods.getSpmc()))
                    mTvName.setText("");
                else
                    mTvName.setText(PublicUtil.formatText(goods.getSpmc()));
                if(StringUtil.isNullorBlank(goods.getSpfbt()))
                    mTvDesc.setText("");
                else
                    mTvDesc.setText(PublicUtil.formatText(goods.getSpfbt()));
                if(StringUtil.isNullorBlank(goods.getLsj()+""))
                    mTvSalePrice.setText("");
                else
                    mTvSalePrice.setText(PriceUtil.formatPrice(goods.getLsj()));
                // The original price and its symbol show only when showoriginalprice is exactly 1;
                // any other value, such as 0 or 2, hides the symbol and blanks the text.
                if(StringUtil.isNullorBlank(goods.getOriginal_lsj()+"") || goods.getShoworiginalprice() != 1){
                    mTvOriginPrice.setText("");
                    mTvOriginPriceSymbol.setVisibility(View.GONE);
                }else{
                    mTvOriginPrice.setText(PriceUtil.formatPrice(goods.getOriginal_lsj()));
                    // setFlags replaces all paint flags at once, so this single call both strikes
                    // the text through and keeps anti-aliasing.
                    mTvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    mTvOriginPriceSymbol.setVisibility(View.VISIBLE);
                }
                int status = goods.getGoodstate();
                if(StringUtil.isNullorBlank(status + ""))
                    status = 0;
                // Every branch sets the visibility of both labels because holders are recycled:
                // state 0 hides both, states 1, 2 and 4 show the status badge at 11sp, state 3
                // shows the not-started message at 13sp, and any other state hides both.
                switch (status){
                    case 0:
                        mTvStatus.setVisibility(View.GONE);
                        mTvNoBegin.setVisibility(View.GONE);
                        break;
                    case 1: case 2: case 4:
                        mTvNoBegin.setVisibility(View.GONE);
                        mTvStatus.setVisibility(View.VISIBLE);
                        mTvStatus.setStatusText(goods.getGoodstate(),goods.getStatemsg());
                        mTvStatus.setStatusTextColor(mContext.getResources().getColor(com.cytetor.lib.base.R.color.btn_b10_normal_bg));
                        mTvStatus.setStatusBackGround(R.drawable.shape_favorable_item_status);
                        mTvStatus.setTextSize(11);
                        break;
                    case 3:
                        mTvStatus.setVisibility(View.GONE);
                        mTvNoBegin.setVisibility(View.VISIBLE);
                        mTvNoBegin.setText(goods.getStatemsg());
                        mTvNoBegin.setTextColor(mContext.getResources().getColor(com.cytetor.lib.base.R.color.btn_b10_normal_bg));
                        mTvNoBegin.setTextSize(13);
                        break;
                    default:
                        mTvNoBegin.setVisibility(View.GONE);
                        mTvStatus.setVisibility(View.GONE);
                        break;
                }
                // The selection indicator appears only for state 0, the same state that lets a row
                // tap reach the listener.
                switch (status){
                    case 0:
                        mTvSelect.setVisibility(View.VISIBLE);
                        changeSelectStatusView(mGoods.getSelectStatu());
                        break;
                    default:
                        mTvSelect.setVisibility(View.GONE);
                        break;
                }
                // Runs for every state, so goods whose select status is HAVE_SELECT are drawn
                // selected even when their indicator is hidden.
                changeItemBackground(mGoods.getSelectStatu());
            }
        }

        /**
         * HAVE_SELECT, CAN_SELECT and CHANGE_SELECT are passed through, and any other status falls
         * back to CAN_SELECT; a null status throws NullPointerException at the switch.
         */
        public void changeSelectStatusView(GiftSelectedStatusView.SelectStatus selectStatus){
            switch (selectStatus){
                case HAVE_SELECT:
                    mTvSelect.setSelectStatus(GiftSelectedStatusView.SelectStatus.HAVE_SELECT);
                    break;
                case CAN_SELECT:
                    mTvSelect.setSelectStatus(GiftSelectedStatusView.SelectStatus.CAN_SELECT);
                    break;
                case CHANGE_SELECT:
                    mTvSelect.setSelectStatus(GiftSelectedStatusView.SelectStatus.CHANGE_SELECT);
                    break;
                default:
                    mTvSelect.setSelectStatus(GiftSelectedStatusView.SelectStatus.CAN_SELECT);
                    break;
            }

            // The background follows the bound goods' own select status rather than the argument,
            // so passing a status that differs from mGoods changes only the indicator.
            changeItemBackground(mGoods.getSelectStatu());
        }

        public void changeItemBackground(GiftSelectedStatusView.SelectStatus selectStatus){
            // Only HAVE_SELECT marks the row view as selected, which a state-list background can
            // react to; a null status throws NullPointerException here.
            switch (selectStatus){
            case HAVE_SELECT:
                mItemView.setSelected(true);
                break;
            default:
                mItemView.setSelected(false);
                break;
            }
        }
    }

    /**
     * Receives the row view, its goods and the position recorded at bind time, and is called only
     * for goods in state 0.
     */
    public interface OnFavorableItemClickListener{
        public void onItemClick(View view,ShopGoods goods,int position);
    }
}
