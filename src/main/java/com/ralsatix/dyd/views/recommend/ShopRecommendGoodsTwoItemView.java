/*
 * Inflates one goods cell of a two-item recommendation block and fills it from a ShopGoods: an
 * image from getSptp, text from getSpmc and getSpfbt, two formatted prices and an optional label.
 * setData stores the shop id and goods in fields. A click on the whole view hands those stored
 * values to handleGoodsClicked, so the cell reports whatever was bound last.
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

public class ShopRecommendGoodsTwoItemView extends BaseShopRecommendGoodsView {

    private static final String TAG = "ShopRecommendGoodsTwoItemView";

    private SimpleDraweeView mIvGoods;
    private TextView mTvGoodsNmame;
    private TextView mTvGoodsNameAssistant;
    private TextView mTvGoodsPrice;
    private TextView mTvGoodsLabel;
    /**
     * mGoods and mShopId are written only by setData and read by the click listener; until setData
     * runs, both are null.
     */
    private ShopGoods mGoods;
    private String mShopId;
    private TextView mTvGoodsOriginPriceSymbol;
    private TextView mTvGoodsOriginPrice;


    public ShopRecommendGoodsTwoItemView(Context context) {
        super(context);
        initView(context);
    }

    public ShopRecommendGoodsTwoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ShopRecommendGoodsTwoItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * inflate attaches the layout to this view first, so the findViewById lookups after it can
     * resolve the children.
     */
    private void initView(Context context) {
        inflate(context, R.layout.w_shop_recommend_goods_2_item, this);
        mIvGoods = (SimpleDraweeView) findViewById(R.id.iv_recommend_good);
        mTvGoodsNmame = (TextView) findViewById(R.id.tv_recommend_goods_name);
        mTvGoodsNameAssistant = (TextView) findViewById(R.id.tv_recommend_goods_name_assistant);
        mTvGoodsPrice = (TextView) findViewById(R.id.tv_recommend_goods_price);
        mTvGoodsOriginPriceSymbol = (TextView) findViewById(R.id.tv_recommend_goods_origin_price_symbol);
        mTvGoodsOriginPrice = (TextView) findViewById(R.id.tv_recommend_goods_origin_price);
        mTvGoodsLabel = (TextView) findViewById(R.id.tv_recommend_goods_label);


        // The listener reads the fields when the click happens rather than capturing values here,
        // so each later setData call changes what a click reports.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleGoodsClicked(mShopId, mGoods);
            }
        });
    }

    /**
     * goods must be non-null, since it is dereferenced right away. Each call overwrites every
     * child, so one cell can be rebound to different goods.
     */
    public void setData(String shopId, ShopGoods goods) {
        mShopId = shopId;
        mGoods = goods;
        mIvGoods.setImageURI(Uri.parse(goods.getSptp()));
        mTvGoodsNmame.setText(goods.getSpmc());
        mTvGoodsNameAssistant.setText(goods.getSpfbt());
        mTvGoodsPrice.setText(PriceUtil.formatPrice(goods.getLsj()));
        // The original price text is set even when the branch below hides it.
        mTvGoodsOriginPrice.setText(PriceUtil.formatPrice(goods.getOriginal_lsj()));
        // The label shows only when getMark is non-null and non-blank; otherwise it is GONE and
        // takes no space.
        if (StringUtil.isNullorBlank(goods.getMark())) {
            mTvGoodsLabel.setVisibility(GONE);
        } else {
            mTvGoodsLabel.setText(goods.getMark());
            mTvGoodsLabel.setVisibility(VISIBLE);
        }

        // setFlags replaces every paint flag, anti-aliasing included, with strike-through alone,
        // which is why anti-aliasing is turned back on in the next line.
        mTvGoodsOriginPriceSymbol.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        mTvGoodsOriginPriceSymbol.getPaint().setAntiAlias(true);

        mTvGoodsOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        mTvGoodsOriginPrice.getPaint().setAntiAlias(true);
        // Only the value 1 shows the struck-through original price and its symbol; any other value
        // hides both.
        if(goods.getShoworiginalprice()==1){
            mTvGoodsOriginPrice.setVisibility(VISIBLE);
            mTvGoodsOriginPriceSymbol.setVisibility(VISIBLE);
        }else{
            mTvGoodsOriginPrice.setVisibility(GONE);
            mTvGoodsOriginPriceSymbol.setVisibility(GONE);
        }
    }
}
