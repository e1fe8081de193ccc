/*
 * Supplies rows for a strip of recommended shop goods, each showing the goods image, name,
 * subtitle, price and a spec-plus-sales line. Rows are reused through a ViewHolder kept in the
 * row's tag. Each row's background cycles through three drawables by position. A tap on a row
 * passes its ShopGoods to the OnItemClickedListener, if one was set, and then records a statistics
 * event.
 */
package com.ralsatix.dyd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytetor.personal.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralsatix.dyd.applicationclass.ShopGoods;
import com.ralsatix.dyd.util.PriceUtil;
import com.ralsatix.dyd.util.PublicUtil;
import com.ralsatix.dyd.util.StatisticsUtil;

import java.util.ArrayList;
import java.util.List;

public class ShopGoodsListRecomendedFlowAdapter extends BaseAdapter {

    /**
     * The empty list here is replaced by the constructor, which keeps the caller's list as passed
     * in rather than copying it.
     */
    private List<ShopGoods> mGoods = new ArrayList<>();
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private DisplayImageOptions options;
    private OnItemClickedListener mOnItemClickedListener;

    public ShopGoodsListRecomendedFlowAdapter(Context context, List<ShopGoods> goods) {
        mContext = context;
        mGoods = goods;
        mLayoutInflater = LayoutInflater.from(context);
        // Views are reset before each load so a reused row does not keep the previous goods image.
        // A placeholder shows while loading and when the URI is empty, and loads are cached in
        // memory and on disk.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.anchor_main_pos_direct)
                .showImageForEmptyUri(R.drawable.anchor_main_pos_direct).resetViewBeforeLoading(true)
                .cacheInMemory(true).cacheOnDisk(true).build();

    }

    @Override
    public int getCount() {
        return mGoods.size();
    }

    @Override
    public ShopGoods getItem(int position) {
        return mGoods.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an item's id changes when items before it are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_shop_goods_list_recomend_view_flow, parent, false);

            ViewHolder holder = new ViewHolder();
            holder.mLlRoot = (LinearLayout) convertView.findViewById(R.id.ll_shop_goods_list_recommend_root);
            holder.mIvGoodsImage = (ImageView) convertView.findViewById(R.id.iv_shop_goods_list_recommend);
            holder.mTvGoodsName = (TextView) convertView.findViewById(R.id.tv_shop_goods_list_recommend_label);
            holder.mTvGoodsDesc = (TextView) convertView.findViewById(R.id.tv_shop_goods_list_recommend_goods_name);
            holder.mTvGoodsPrice = (TextView) convertView.findViewById(R.id.tv_shop_goods_list_recommend_goods_price);
            holder.mTvGoodsSaleAmount = (TextView) convertView
                    .findViewById(R.id.tv_shop_goods_list_recommend_sale_amount);
            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();

        // Declared final so the click handler below can capture the item bound to this row.
        final ShopGoods item = getItem(position);

        ImageLoader.getInstance().displayImage(item.getSptp(), holder.mIvGoodsImage, options);

        holder.mTvGoodsName.setText(PublicUtil.stringFilter(item.getSpmc()));
        holder.mTvGoodsPrice.setText(PriceUtil.formatPriceM2(item.getLsj()));
        // Joins the goods spec and the formatted sales count with a slash, the count being placed
        // into the format resource.
        holder.mTvGoodsSaleAmount.setText(item.getGgxh()
                + "/"
                + mContext.getString(R.string.fmt_shop_list_recommend_sales_amount,
                        PriceUtil.formatPrice(item.getSpxl())));
        holder.mTvGoodsDesc.setText(item.getSpfbt());

        // Backgrounds repeat every three rows: position 4 gives 4 % 3 = 1 and uses the second
        // drawable, position 6 gives 0 and uses the first.
        switch (position % 3) {
        case 0:
            holder.mLlRoot.setBackgroundResource(R.drawable.bg_shop_goods_list_recommend_repeat_1);
            break;
        case 1:
            holder.mLlRoot.setBackgroundResource(R.drawable.bg_shop_goods_list_recommend_repeat_2);
            break;
        case 2:
            holder.mLlRoot.setBackgroundResource(R.drawable.bg_shop_goods_list_recommend_repeat_3);
            break;
        }

        // The handler is attached only if a listener is set when the row is bound, so
        // setOnItemClickedListener should be called before rows are bound. A row bound earlier has
        // no handler until it is bound again.
        if (mOnItemClickedListener != null) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener gets the item captured when this row was bound, and the
                    // statistics event is logged after the callback returns.
                    mOnItemClickedListener.onClick(item);

                    StatisticsUtil.onEvent(mContext, R.string.dyd_event_shop_click_shop_recommend);
                }
            });
        }

        return convertView;
    }

    /**
     * Takes effect only for rows bound after this call, because getView reads the field when it
     * binds a row.
     */
    public void setOnItemClickedListener(OnItemClickedListener onItemClickedListener) {
        mOnItemClickedListener = onItemClickedListener;
    }

    /** Holder */
    private static final class ViewHolder {

        public LinearLayout mLlRoot;

        public ImageView mIvGoodsImage;
        public TextView mTvGoodsDesc;
        public TextView mTvGoodsName;
        public TextView mTvGoodsPrice;
        public TextView mTvGoodsSaleAmount;

    }

    /** 条目点击事件 */
    public interface OnItemClickedListener {

        public void onClick(ShopGoods shopGoods);

    }

}
