/*
 * ListView adapter for goods rows in a return request. Each row has either a tick to pick the item
 * or a status text in place of the tick. getView fills a recycled row from one GoodsResponse:
 * name, member or list price, quantity, direct-sell flag, image, and tick or status. Taps on the
 * tick, and for some goods on the status text, go to one OnApplyReturnItemClickListener with an
 * action telling them apart; the adapter itself never changes the goods.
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
import com.ralsatix.dyd.net.response.GoodsResponse;
import com.ralsatix.dyd.util.PriceUtil;
import com.ralsatix.dyd.util.PublicUtil;
import com.ralsatix.dyd.views.ApplyReturnTickView;

import java.util.List;

public class ApplyReturnAdapter extends BaseAdapter {
    private static final String TAG = ApplyReturnAdapter.class.getSimpleName();

    /**
     * The caller's list, used by reference for the count, the items and binding.
     */
    private List<GoodsResponse> mGoodsInfo;
    private Context mContext;
    /**
     * Built once and shared by every row. The small placeholder shows while loading and for an
     * empty URI. The view is cleared before each load, and images are cached in memory and on
     * disk.
     */
    private final DisplayImageOptions options;
    /**
     * Optional; taps are dropped while it is null.
     */
    private OnApplyReturnItemClickListener listener;
    private OnApplyReturnItemClickAction action;

    public ApplyReturnAdapter(Context context, List<GoodsResponse> goodsInfo) {
        mGoodsInfo = goodsInfo;
        mContext = context;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.plhd_list_small)
                .showImageForEmptyUri(R.drawable.plhd_list_small)
                .resetViewBeforeLoading(true).cacheInMemory(true)
                .cacheOnDisk(true).build();
    }


    public void setOnApplyReturnItemClickListener(OnApplyReturnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return mGoodsInfo.size();
    }

    @Override
    public GoodsResponse getItem(int position) {
        return mGoodsInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up once per inflated row and kept in the tag. Because rows are
        // recycled, every field below is set again on each bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_apply_return_item_list, parent, false);
            holder = new ViewHolder();
            holder.mmIvGoodsImage = (ImageView) convertView.findViewById(R.id.iv_goods_image);
            holder.mmTvGoodsName = (TextView) convertView.findViewById(R.id.tv_goods_name);
            holder.mmTvMemberPriceLabel = (TextView) convertView.findViewById(R.id.tv_return_member_price_label);
            holder.mmTvPriceLabel = (TextView) convertView.findViewById(R.id.tv_return_price_label);
            holder.mmTvGoodsPrice = (TextView) convertView.findViewById(R.id.tv_goods_price);
            holder.mmTvGoodsQuantity = (TextView) convertView.findViewById(R.id.tv_goods_quantity_for_list);
            holder.mmTvGoodsPiece = (TextView) convertView.findViewById(R.id.tv_goods_piece);
            holder.mmIvDirectSellGood = (ImageView) convertView.findViewById(R.id.iv_order_list_direct_sell_flag);
            holder.mmArcTick = (ApplyReturnTickView) convertView.findViewById(R.id.arc_apply_return_tick);
            holder.mmTvStateInfo = (TextView) convertView.findViewById(R.id.tv_apply_return_state_info);

            convertView.setTag(holder);
        }
        holder = (ViewHolder) convertView.getTag();
        final GoodsResponse goods = getItem(position);
        // The first row hides its top divider and every other row shows it; both cases are set
        // because a recycled row may come from either position.
        if (position == 0) {
            convertView.findViewById(R.id.vw_horizontal_line).setVisibility(View.GONE);
        } else {
            convertView.findViewById(R.id.vw_horizontal_line).setVisibility(View.VISIBLE);
        }

        // 商品名
        holder.mmTvGoodsName.setText(PublicUtil.formatText(goods.getSpmc()));

        // 商品价格
        if (goods.getHyj() > 0.0) {
            holder.mmTvMemberPriceLabel.setVisibility(View.VISIBLE);
            holder.mmTvGoodsPrice.setText(String
                    .format(mContext.getString(R.string.odp_goods_price),
                            PriceUtil.formatPrice(goods.getHyj())));
            holder.mmTvGoodsPrice.setTextColor(mContext.getResources()
                    .getColor(R.color.goods_member_price_color));
            holder.mmTvPriceLabel.setTextColor(mContext.getResources()
                    .getColor(R.color.goods_member_price_color));
        } else {
            holder.mmTvMemberPriceLabel.setVisibility(View.GONE);
            holder.mmTvGoodsPrice.setText(String
                    .format(mContext.getString(R.string.odp_goods_price),
                            PriceUtil.formatPrice(goods.getLsj())));
            holder.mmTvGoodsPrice.setTextColor(mContext.getResources()
                    .getColor(
                            com.cytetor.lib.base.R.color.font_black_f5));
            holder.mmTvPriceLabel.setTextColor(mContext.getResources()
                    .getColor(
                            com.cytetor.lib.base.R.color.font_black_f5));
        }


        // 数量
        holder.mmTvGoodsQuantity.setVisibility(View.GONE);
        if (goods.getSpsl() > 1) {
            StringBuilder sb = new StringBuilder();
            sb.append("X").append(PriceUtil.formatPrice(goods.getSpsl()))
                    .append(goods.getJldw());
            holder.mmTvGoodsQuantity.setVisibility(View.VISIBLE);
            holder.mmTvGoodsQuantity.setText(sb.toString());
        }

        // 对应货品是否是直供商品
        if (goods.getSfzg() == 1) {
            holder.mmIvDirectSellGood.setVisibility(View.VISIBLE);
        } else {
            holder.mmIvDirectSellGood.setVisibility(View.GONE);
        }

        // 商品图片
        ImageLoader.getInstance()
                .displayImage(goods.getSptp(), holder.mmIvGoodsImage,
                        options);

        // Reset to unchecked first so a recycled row does not keep the previous good's tick; only
        // isSelected equal to 1 checks it.
        holder.mmArcTick.setTickUnChecked();
        if (goods.getIsSelected() == 1) {
            holder.mmArcTick.setTickClicked();
        }
        // The tick always reports TICK_CHECKED with this row's good, whatever its current state;
        // this adapter does not toggle isSelected itself.
        holder.mmArcTick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTickClick(v, goods, OnApplyReturnItemClickAction.TICK_CHECKED);
                }
            }
        });


        // The status text forwards STATUS_CLICK only when sfyxth or sfsqth is 1; otherwise it
        // loses any handler from an earlier bind. Since the text is visible only when sfyxth is 0,
        // taps reach the listener for goods with sfyxth 0 and sfsqth 1.
        if (goods.getSfyxth() == 1 || goods.getSfsqth() == 1) {
            holder.mmTvStateInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onTickClick(v, goods, OnApplyReturnItemClickAction.STATUS_CLICK);
                    }
                }
            });
        } else {
            holder.mmTvStateInfo.setOnClickListener(null);
        }

        // The default is tick shown and status hidden. sfyxth 0 swaps them and shows stateinfo
        // with a right margin in the pay-type color.
        holder.mmTvStateInfo.setVisibility(View.GONE);
        holder.mmArcTick.setVisibility(View.VISIBLE);
        if (goods.getSfyxth() == 0) {
            holder.mmTvStateInfo.setVisibility(View.VISIBLE);
            holder.mmTvStateInfo.setText(goods.getStateinfo());
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.mmTvStateInfo.getLayoutParams();
            layoutParams.setMargins(0, 0,
                    mContext.getResources().getDimensionPixelOffset(R.dimen.margin_state_info_apply_return), 0);
            holder.mmTvStateInfo.setLayoutParams(layoutParams);
            holder.mmTvStateInfo.setTextColor(mContext.getResources().getColor(R.color.common_order_pay_type));
            holder.mmArcTick.setVisibility(View.GONE);
        }
        return convertView;
    }


    /**
     * One callback serves both tap targets; the action says whether the tick or the status text
     * was tapped.
     */
    public interface OnApplyReturnItemClickListener {
        void onTickClick(View v, GoodsResponse good, OnApplyReturnItemClickAction action);
    }

    public enum OnApplyReturnItemClickAction {
        TICK_CHECKED, STATUS_CLICK
    }

    private static class ViewHolder {
        ImageView mmIvGoodsImage;
        TextView mmTvGoodsName;
        TextView mmTvMemberPriceLabel;
        TextView mmTvPriceLabel;
        TextView mmTvGoodsPrice;
        TextView mmTvGoodsQuantity;
        TextView mmTvGoodsPiece;
        ImageView mmIvDirectSellGood;
        ApplyReturnTickView mmArcTick;
        TextView mmTvStateInfo;
    }
}
