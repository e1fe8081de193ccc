/*
 * Shows the goods in a pre-order cart as list rows, each with a picture, name, price, selected
 * amount with its unit, and plus and minus buttons. A row view is inflated once and keeps its
 * child views in a ViewHolder stored as its tag, so recycled rows skip the lookups. The buttons do
 * not change any amount here. Each logs a statistics event and then passes the row's ShopGoods to
 * the listener set through setAmountChangedListener, if one is set.
 */
package com.ralsatix.dyd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytetor.personal.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralsatix.dyd.applicationclass.ShopGoods;
import com.ralsatix.dyd.util.StatisticsUtil;

import java.util.List;

public class PreOrderCartDetailAdapter extends BaseAdapter {
    private Context mContext;
    private List<ShopGoods> mData;

    /**
     * Shows the placeholder while loading and when the URI is empty, and clears the view before
     * each load so a recycled row never shows the previous item's picture. Results are cached in
     * memory and on disk.
     */
    private final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_shop_hot_goods)
            .showImageForEmptyUri(R.drawable.default_shop_hot_goods)
            .resetViewBeforeLoading(true).cacheInMemory(true)
            .cacheOnDisk(true).build();
    /**
     * Stays null until setAmountChangedListener is called; while it is null, a button click only
     * logs its statistics event.
     */
    private OnCartGoodsAmountChangeListener mNewAmountChangedListener;

    public PreOrderCartDetailAdapter(Context context,
            List<ShopGoods> data) {
        super();
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public ShopGoods getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the object's identity rather than its position, so the same ShopGoods
        // instance keeps its id when the list is reordered.
        return System.identityHashCode(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflation and view lookups happen only for a new row; a recycled convertView already
        // carries its holder in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_shop_goods_cart_detail, parent, false);

            final ViewHolder holder = new ViewHolder();
            holder.mmIvPic = (ImageView) convertView
                    .findViewById(R.id.iv_item_shop_cart_goods_pic);
            holder.mmName = (TextView) convertView
                    .findViewById(R.id.tv_item_shop_cart_goods_name);
            holder.mmPrice = (TextView) convertView
                    .findViewById(R.id.tv_item_shop_cart_price);
            holder.mmAmount = (TextView) convertView
                    .findViewById(R.id.tv_item_shop_cart_amount);

            holder.mmIbAdd = (ImageButton) convertView
                    .findViewById(R.id.ib_item_shop_cart_add);
            holder.mmIbSub = (ImageButton) convertView
                    .findViewById(R.id.ib_item_shop_cart_minus);

            convertView.setTag(holder);
        }

        final ViewHolder holder = (ViewHolder) convertView
                .getTag();
        final ShopGoods item = getItem(position);

        ImageLoader.getInstance().displayImage(item.getSptp(), holder.mmIvPic,
                options);
        holder.mmName.setText(item.getSpmc());
        holder.mmPrice.setText(String.valueOf(item.getLsj()));
        // The amount label is built from a format resource, with the selected count and the unit
        // name as arguments.
        holder.mmAmount.setText(mContext.getString(
                R.string.fmt_shop_cart_select_amount,
                item.getSelectedCount(), item.getJldw()));

        // Listeners are set again on every bind so a recycled row's buttons act on the item now
        // shown; each click handler holds its own final item.
        holder.mmIbAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtil.onEvent(mContext,
                        R.string.dyd_event_shop_cart_plus);
                if (mNewAmountChangedListener != null) {
                    mNewAmountChangedListener.onAddAmountChanged(item);
                }
            }
        });

        holder.mmIbSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtil.onEvent(mContext,
                        R.string.dyd_event_shop_cart_minus);
                if (mNewAmountChangedListener != null) {
                    // The count passed is the item's selected count when the click happens, not
                    // when the row was bound.
                    mNewAmountChangedListener.onSubAmountChanged(item, item.getSelectedCount());
                }
            }
        });

        return convertView;
    }

    public void setAmountChangedListener(
            OnCartGoodsAmountChangeListener amountChangedListener) {
        mNewAmountChangedListener = amountChangedListener;
    }

    /**
     * Caches a row's child views so getView does not search for them on each bind.
     */
    private static class ViewHolder {
        ImageView mmIvPic;
        TextView mmName;
        TextView mmPrice;

        TextView mmAmount;

        ImageButton mmIbAdd;
        ImageButton mmIbSub;

    }

}
