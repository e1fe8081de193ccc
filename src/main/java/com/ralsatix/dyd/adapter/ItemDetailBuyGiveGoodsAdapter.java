/*
 * Feeds a list view with goods offered as a gift on purchase, one row each showing the goods image
 * and formatted price. Rows are recycled through a ViewHolder stored in the view's tag, and a tap
 * on the image reports that row's goods through OnBuyGiveGoodsItemClickListener.
 */
package com.ralsatix.dyd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytetor.personal.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralsatix.dyd.applicationclass.ShopGoods;
import com.ralsatix.dyd.util.PriceUtil;

import java.util.List;

public class ItemDetailBuyGiveGoodsAdapter extends BaseAdapter {
    private Context mContext;
    private DisplayImageOptions mOptions;

    private List<ShopGoods> mBuyGiveGifts;

    private OnBuyGiveGoodsItemClickListener listener;

    public ItemDetailBuyGiveGoodsAdapter(List<ShopGoods> buyGoodsGiveGifts, Context context) {
        mBuyGiveGifts = buyGoodsGiveGifts;
        mContext = context;

        // The placeholder shows while loading and for an empty image URI, and resetting before
        // loading keeps a recycled row from briefly showing the previous goods image.
        mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_shop_hot_goods).showImageForEmptyUri(R.drawable.default_shop_hot_goods).resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true).build();
    }

    public void setOnBuyGiveGoodsItemClickListener(OnBuyGiveGoodsItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return mBuyGiveGifts.size();
    }

    @Override
    public ShopGoods getItem(int i) {
        return mBuyGiveGifts.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // Only new rows are inflated; recycled rows reuse the holder saved in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_item_detail_buy_give, viewGroup, false);
            ViewHolder holder = new ViewHolder(convertView);

            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();

        final ShopGoods goodsInfo = getItem(i);
        ImageLoader.getInstance().displayImage(goodsInfo.getSptp(), holder.mmIvGoodsImage, mOptions);
        // The click listener is replaced on each bind so it always reports the goods now shown,
        // not those from the recycled row's earlier position.
        holder.mmIvGoodsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemImageClick(goodsInfo);
                }
            }
        });

        // 商品价格
        holder.mmTvGoodsPrice.setText(PriceUtil.formatPrice(goodsInfo.getLsj()));

        return convertView;
    }

    private static class ViewHolder {
        public ImageView mmIvGoodsImage;
        public TextView mmTvGoodsPrice;

        public ViewHolder(View view) {
            mmIvGoodsImage = (ImageView) view.findViewById(R.id.item_iv_item_detail_buy_give);
            mmTvGoodsPrice = (TextView) view.findViewById(R.id.item_tv_item_detail_buy_goods_price);
        }
    }

    public interface OnBuyGiveGoodsItemClickListener {
        void onItemImageClick(ShopGoods goodsInfo);
    }
}
