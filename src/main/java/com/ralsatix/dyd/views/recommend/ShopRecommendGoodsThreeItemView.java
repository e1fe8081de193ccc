/*
 * Goods card for the first two slots of the three-goods row. Its binding logic matches the
 * single-goods card, but it inflates its own layout. setData keeps the shop id and goods in
 * fields, and the click listener from initView reads them when a click happens, so clicks follow
 * the latest data. It shows the formatted current and original prices, the name and subtitle, and
 * the image from the goods' image URI. An optional mark label appears only when the mark is not
 * blank. The original price is struck through and shown only when the flag equals 1.
 */
package com.ralsatix.dyd.views.recommend;

import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.personal.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ralsatix.dyd.applicationclass.ShopGoods;
import com.ralsatix.dyd.util.PriceUtil;

public class ShopRecommendGoodsThreeItemView extends BaseShopRecommendGoodsView {
    private static final String TAG = "ShopRecommendGoodsTwoItemView";
    private SimpleDraweeView mIvGoods;
    private TextView mTvGoodsNmame;
    private TextView mTvGoodsNameAssistant;
    private TextView mTvGoodsOriginPrice;
    private TextView mTvGoodsPrice;
    private TextView mTvGoodsOriginPriceSymbol;
    private TextView mTvGoodsLabel;
    private ShopGoods mGoods;
    private String mShopId;

    public ShopRecommendGoodsThreeItemView(Context context) {
        super(context);
        initView(context);
    }

    public ShopRecommendGoodsThreeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ShopRecommendGoodsThreeItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating into this view must come first; the lookups that follow search this view's own
        // children.
        View.inflate(context, R.layout.w_shop_recommend_goods_3_item, this);
        mIvGoods = (SimpleDraweeView) findViewById(R.id.iv_recommend_good);
        mTvGoodsNmame = (TextView) findViewById(R.id.tv_recommend_goods_name);
        mTvGoodsNameAssistant = (TextView) findViewById(R.id.tv_recommend_goods_name_assistant);
        mTvGoodsPrice = (TextView) findViewById(R.id.tv_recommend_goods_price);
        mTvGoodsOriginPriceSymbol = (TextView) findViewById(R.id.tv_recommend_goods_origin_price_symbol);
        mTvGoodsOriginPrice = (TextView) findViewById(R.id.tv_recommend_goods_origin_price);
        mTvGoodsLabel = (TextView) findViewById(R.id.tv_recommend_goods_label);
        // The listener captures nothing itself and reads the fields at click time. Before any
        // setData, it passes null shop id and goods.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleGoodsClicked(mShopId, mGoods);
            }
        });
    }

    public void setData(String shopId, ShopGoods goods) {
        mShopId = shopId;
        mGoods = goods;
        // goods must not be null, because every getter is called on it without a check; Uri.parse
        // also needs a non-null image string.
        mIvGoods.setImageURI(Uri.parse(goods.getSptp()));
        mTvGoodsNmame.setText(goods.getSpmc());
        mTvGoodsNameAssistant.setText(goods.getSpfbt());
        mTvGoodsPrice.setText(PriceUtil.formatPrice(goods.getLsj()));
        mTvGoodsOriginPrice.setText(PriceUtil.formatPrice(goods.getOriginal_lsj()));
        // A null or blank mark hides the label with GONE. Any other mark shows the label with that
        // text.
        if (StringUtil.isNullorBlank(goods.getMark())) {
            mTvGoodsLabel.setVisibility(View.GONE);
        } else {
            mTvGoodsLabel.setVisibility(View.VISIBLE);
            mTvGoodsLabel.setText(goods.getMark());
        }
        // setFlags replaces all paint flags with strike-through, so setAntiAlias must follow it to
        // restore smoothing. Both price views get this even when they are hidden below.
        mTvGoodsOriginPriceSymbol.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        mTvGoodsOriginPriceSymbol.getPaint().setAntiAlias(true);
        mTvGoodsOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        mTvGoodsOriginPrice.getPaint().setAntiAlias(true);
        // Only the value 1 makes the original price and its symbol visible; for example, 0 hides
        // both with GONE.
        if (goods.getShoworiginalprice() == 1) {
            mTvGoodsOriginPrice.setVisibility(View.VISIBLE);
            mTvGoodsOriginPriceSymbol.setVisibility(View.VISIBLE);
        } else {
            mTvGoodsOriginPrice.setVisibility(View.GONE);
            mTvGoodsOriginPriceSymbol.setVisibility(View.GONE);
        }
    }
}
