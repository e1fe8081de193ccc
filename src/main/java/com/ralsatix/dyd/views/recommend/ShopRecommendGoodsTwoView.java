/*
 * Finds two ShopRecommendGoodsTwoItemView children in the layout named by getContentId. bindGoods
 * gives each child one goods, with the same shop id for both.
 */
package com.ralsatix.dyd.views.recommend;

import android.content.Context;
import android.util.AttributeSet;

import com.cytetor.personal.R;
import com.ralsatix.dyd.applicationclass.ShopGoods;

public class ShopRecommendGoodsTwoView extends AbsRecommendGoodsView {

    private static final String TAG = "ShopRecommendGoodsTwoView";
    private ShopRecommendGoodsTwoItemView itemView1;
    private ShopRecommendGoodsTwoItemView itemView2;

    public ShopRecommendGoodsTwoView(Context context) {
        super(context);
        initView(context);
    }

    public ShopRecommendGoodsTwoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ShopRecommendGoodsTwoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public ShopRecommendGoodsTwoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * These lookups only succeed if the layout from getContentId is already attached when the
     * constructor calls initView.
     */
    private void initView(Context context) {
        itemView1 = (ShopRecommendGoodsTwoItemView) findViewById(R.id.cus_recommend_goods1);
        itemView2 = (ShopRecommendGoodsTwoItemView) findViewById(R.id.cus_recommend_goods2);
    }

    private void initGoods(String shopId, ShopGoods goods1, ShopGoods goods2) {
        itemView1.setData(shopId, goods1);
        itemView2.setData(shopId, goods2);
    }

    @Override
    protected int getContentId() {
        return R.layout.w_shop_recommend_goods_2;
    }


    /**
     * At least two goods are needed: the first goes to itemView1 and the second to itemView2. Any
     * further entries are ignored.
     */
    @Override
    public void bindGoods(String shopId, ShopGoods... goodses) {
        initGoods(shopId, goodses[0], goodses[1]);
    }
}
