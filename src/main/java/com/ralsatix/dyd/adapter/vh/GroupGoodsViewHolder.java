/*
 * Shows one group-purchase goods item, with its image, name with unit, group price, single-buy
 * price and group size, and opens the goods' group link when the row is tapped.
 * bindGroupPurchaseViewData fills the views and bindGoodsViewAction attaches the click listener;
 * both take the goods on each bind.
 */
package com.ralsatix.dyd.adapter.vh;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cytetor.lib.base.logger.XXLog;
import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.personal.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ralsatix.dyd.applicationclass.ShopGoods;
import com.ralsatix.dyd.manager.IntentManager;
import com.ralsatix.dyd.util.PriceUtil;
import com.ralsatix.dyd.util.PublicUtil;
import com.ralsatix.dyd.util.StatisticsUtil;

import java.util.HashMap;

public class GroupGoodsViewHolder extends RecyclerView.ViewHolder {
    private static final String TAG = "GroupGoodsViewHolder";
    private SimpleDraweeView mIvGoodsImage;
    private TextView mTvGoodsMainName;
    private TextView mTvGroupPrice;
    private TextView mTvOriginPrice;
    private TextView mTvPersonCount;

    public GroupGoodsViewHolder(View itemView) {
        super(itemView);
        mIvGoodsImage = (SimpleDraweeView) itemView.findViewById(R.id.iv_group_purchase_goods_image);
        mTvGoodsMainName = (TextView) itemView.findViewById(R.id.tv_group_purchase_goods_name);
        mTvGroupPrice = (TextView) itemView.findViewById(R.id.tv_group_purchase_price);
        mTvOriginPrice = (TextView) itemView.findViewById(R.id.tv_group_purchase_origin_price);
        mTvPersonCount = (TextView) itemView.findViewById(R.id.tv_group_purchase_person_count);
    }

    public void bindGroupPurchaseViewData(ShopGoods goods) {
        // A null goods leaves the previous binding on screen.
        if (goods == null) {
            return;
        }

        String goodsImageUrl = goods.getSptp();
        if (!StringUtil.isNullorBlank(goodsImageUrl)) {
            mIvGoodsImage.setImageURI(Uri.parse(goodsImageUrl));
        } else {
            mIvGoodsImage.setImageURI((Uri) null);
        }

        // Name and unit are trimmed and joined with one space; getGgxh is trimmed directly, so it
        // must not return null.
        mTvGoodsMainName.setText(PublicUtil.stringFilter(goods.getSpmc()).trim() + " " + goods.getGgxh().trim());
        mTvGroupPrice.setText(PriceUtil.formatPrice(goods.getTgjg()));
        // The single-buy price uses spjg, while the group price above uses tgjg.
        mTvOriginPrice.setText("单买￥" + PriceUtil.formatPrice(goods.getSpjg()));
        // tgqyrs is the count placed before the group-size suffix.
        mTvPersonCount.setText(goods.getTgqyrs() + "人团");
    }

    public void bindGoodsViewAction(final Context context, final ShopGoods goods) {
        View.OnClickListener goodsViewListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link is read from goods when the row is tapped, and the event is recorded
                // even when the link is blank.
                onImageClicked(goods.getTgxgurl(), context);
                StatisticsUtil.onEvent(context, R.string.dyd_event_home_click_group_buy_now);
            }
        };

        itemView.setOnClickListener(goodsViewListener);
    }

    protected void logStatistic(int index, Context context) {
        HashMap<String, String> attributes = new HashMap<>();
        // Each call records one attribute keyed by the index; for example, index 3 gives {"3":
        // "1"}.
        attributes.put(String.valueOf(index), String.valueOf(1));
        StatisticsUtil.onEvent(context, R.string.dyd_event_home_click_group_buy_now, attributes);
    }

    protected void onImageClicked(String h5Link, Context context) {
        // A blank link is only logged; otherwise IntentManager handles the link with the given
        // context.
        if (StringUtil.isNullorBlank(h5Link)) {
            XXLog.e(TAG, "on click imageInfo is null or H5Link is null");
        } else {
            IntentManager.getInstance().handleUriAction(context, h5Link);
        }
    }
}
