/*
 * Feeds a list view with gift goods, one row each showing image, name, spec, original and current
 * price, a selection tick and a sold-out label. Rows are recycled through GiftViewHolder in the
 * view's tag, and each bind resets the state-dependent views before applying the goods state.
 * Image taps and tick taps both go to one OnItemDetailGiftGoodsClickListener with a
 * GiftGoodsItemAction telling which happened. The goods name is shifted sideways after layout by
 * the width of the mark view, using a global layout listener kept in the holder.
 */
package com.ralsatix.dyd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytetor.personal.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralsatix.dyd.applicationclass.ShopGoods;
import com.ralsatix.dyd.util.PriceUtil;
import com.ralsatix.dyd.util.PublicUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.views.ApplyReturnTickView;
import com.ralsatix.dyd.views.RoundedTextView;
import com.ralsatix.dyd.views.textView.XRTextView;

import java.util.List;

public class ItemDetailGiftGoodsAdapter extends BaseAdapter {
    private static final String TAG = ItemDetailGiftGoodsAdapter.class.getSimpleName();
    private Context mContext;
    private DisplayImageOptions mOptions;

    private List<ShopGoods> mGiftGoodsList;
    private float density;
    private OnItemDetailGiftGoodsClickListener listener;

    private GiftGoodsItemAction action;
    public ItemDetailGiftGoodsAdapter(List<ShopGoods> giftGoodsList, Context context) {
        mGiftGoodsList = giftGoodsList;
        mContext = context;

        mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_shop_hot_goods).showImageForEmptyUri(R.drawable.default_shop_hot_goods).resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true).build();
        // Screen density, used to turn the 8dp row padding into pixels.
        density = context.getResources().getDisplayMetrics().density;

    }

    @Override
    public int getCount() {
        return mGiftGoodsList.size();
    }

    @Override
    public ShopGoods getItem(int i) {
        return mGiftGoodsList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // Only new rows are inflated; recycled rows reuse the holder from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_item_dateil_gift_goods_info, viewGroup, false);
            GiftViewHolder holder = new GiftViewHolder(convertView);

            convertView.setTag(holder);
        }

        GiftViewHolder holder = (GiftViewHolder) convertView.getTag();

        final ShopGoods goodsInfo = getItem(position);
        ImageLoader.getInstance().displayImage(goodsInfo.getSptp(), holder.mmIvGoodsImage, mOptions);
        // Tapping the image reports SHOW_DETAIL for the goods now bound to this row.
        holder.mmIvGoodsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onItemClickListener(goodsInfo,GiftGoodsItemAction.SHOW_DETAIL);
                }
            }
        });

        // 商品标记
        final View mTvGoodsMark = holder.mmTvGoodsMark;
        final XRTextView mTvGoodsName = holder.mmTvGoodsName;
        // 订单名称需要更改marginLeft
        if (holder.mmLayoutListener != null) {
            // The listener from the row's previous bind is removed first; otherwise a recycled row
            // would keep adding listeners, each setting the name of older goods.
            holder.mmTvGoodsMark.getViewTreeObserver().removeGlobalOnLayoutListener(holder.mmLayoutListener);
        }
        // The mark's width is known only after layout, so the shift is computed in a layout
        // callback, which stays attached and runs again on every later layout pass.
        holder.mmLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The cast applies to the product: density 1.5 gives 7, density 3.0 gives 15.
                int marginRight = (int) (mContext.getResources().getDisplayMetrics().density * 5);
                // Example: a mark 60px wide at density 2.0 gives a margin of 10 and a translateX
                // of 70.
                int translateX = mTvGoodsMark.getWidth() + marginRight;
                mTvGoodsName.setTranslateX(translateX);
                mTvGoodsName.setText(PublicUtil.formatText(goodsInfo.getSpmc()));
            }
        };
        // The listener is stored in the holder so the next bind of this row can remove it.
        holder.mmTvGoodsMark.getViewTreeObserver().addOnGlobalLayoutListener(holder.mmLayoutListener);

        // 商品规格
        holder.mmTvGoodsQuantity.setText(goodsInfo.getGgxh());

        // 商品原价格
        holder.mmTvGoodsOriginalPrice.setText(PriceUtil.formatPrice(goodsInfo.getYlsj()));

        // 商品价格
        holder.mmTvGoodsPrice.setText(PriceUtil.formatPrice(goodsInfo.getLsj()));

        // 勾选框
        holder.mmArtGoodsTick.setVisibility(View.GONE);
        // Tick and sold-out label are hidden first because the row may be recycled; a goods state
        // other than 0 or 1 leaves both hidden.
        holder.mmTvGoodsSaleOut.setVisibility(View.GONE);
        if (goodsInfo.getGoodstate() == 0) { // 有货
            holder.mmArtGoodsTick.setVisibility(View.VISIBLE);
            // The tick is reset to unchecked before applying isSelected, so a recycled row does
            // not keep the previous goods' tick.
            holder.mmArtGoodsTick.setTickUnChecked();
            holder.mmArtGoodsTick.setBackground(R.drawable.bg_apply_return_confirm_unselect);

            // 判断之前是否有选中
            if (goodsInfo.isSelected()) {
                holder.mmArtGoodsTick.setTickChecked();
                holder.mmArtGoodsTick.setBackground(R.drawable.bg_apply_return_confirm);
            }

            // The adapter only reports the tap; the tick shown changes when isSelected has changed
            // and the row is bound again.
            holder.mmArtGoodsTick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.onItemClickListener(goodsInfo, GiftGoodsItemAction.GOODS_SELECTED);
                    }
                }
            });
        } else if (goodsInfo.getGoodstate() == 1) { // 售空
            holder.mmTvGoodsSaleOut.setVisibility(View.VISIBLE);
        }

        // Every row gets 8dp top padding and only the last also gets 8dp bottom padding: with
        // three items, rows 0 and 1 get top only and row 2 gets both, 16px each at density 2.0.
        if (position >= 0 && position < getCount() -1) {
            holder.mmVGiftView.setPadding(0, (int) (density * 8), 0, 0);
        } else if (position == getCount() - 1) {
            holder.mmVGiftView.setPadding(0, (int) (density * 8), 0, (int) (density * 8));
        }

        XXLog.i(TAG, "size:" + getCount());
        return convertView;
    }

    public void setOnItemDetailGiftGoodsClickListener(OnItemDetailGiftGoodsClickListener listener) {
        this.listener = listener;
    }

    private static class GiftViewHolder {
        private View mmVGiftView;
        public ImageView mmIvGoodsImage;
        public XRTextView mmTvGoodsName;
        public TextView mmTvGoodsQuantity;
        private TextView mmTvGoodsPrice;
        private TextView mmTvGoodsOriginalPrice;
        private ApplyReturnTickView mmArtGoodsTick;
        private View mmTvGoodsSaleOut;
        private RoundedTextView mmTvGoodsMark;
        /**
         * Layout listener registered by the last bind of this row, kept so the next bind can
         * remove it.
         */
        private ViewTreeObserver.OnGlobalLayoutListener mmLayoutListener;

        public GiftViewHolder(View view) {
            mmVGiftView = view;
            mmIvGoodsImage = (ImageView) view.findViewById(R.id.iv_item_detail_gift_goods_image);
            mmTvGoodsName = (XRTextView) view.findViewById(R.id.tv_item_detail_gift_goods_name);
            mmTvGoodsQuantity = (TextView) view.findViewById(R.id.tv_item_detail_gift_goods_quantity);
            mmTvGoodsPrice = (TextView) view.findViewById(R.id.tv_item_detail_gift_goods_price);
            mmTvGoodsOriginalPrice = (TextView) view.findViewById(R.id.tv_item_detail_gift_goods_original_price);
            mmArtGoodsTick = (ApplyReturnTickView) view.findViewById(R.id.arc_item_detail_gift_goods_tick);
            mmTvGoodsSaleOut = view.findViewById(R.id.tv_item_detail_gift_goods_sale_out);
            mmTvGoodsMark = (RoundedTextView) view.findViewById(R.id.tv_item_detail_gift_goods_mark);
        }
    }

    public interface OnItemDetailGiftGoodsClickListener {
        void onItemClickListener(ShopGoods goodsInfo,GiftGoodsItemAction action);
    }

    /**
     * 动作区别
     */
    public enum GiftGoodsItemAction {
        /**
         * SHOW_DETAIL comes from an image tap and GOODS_SELECTED from a tap on the tick of goods
         * in stock.
         */
        SHOW_DETAIL,
        GOODS_SELECTED
    }
}
