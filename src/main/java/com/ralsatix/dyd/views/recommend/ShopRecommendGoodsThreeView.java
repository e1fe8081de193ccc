/*
 * Row of three goods: two standard cards and a right-hand card. They are looked up by id in the
 * layout that getContentId supplies, right after the super constructor, and bindGoods fills them
 * in order. ShopRecommendGoodsFourView nests this row for its second to fourth goods.
 */
package com.ralsatix.dyd.views.recommend;

import android.content.Context;
import android.util.AttributeSet;

import com.cytetor.personal.R;
import com.ralsatix.dyd.applicationclass.ShopGoods;

public class ShopRecommendGoodsThreeView extends AbsRecommendGoodsView {
    private ShopRecommendGoodsThreeItemView threeItemView1;
    private ShopRecommendGoodsThreeItemView threeItemView2;
    private ShopRecommendGoodsThreeRightItemView itemView3;

    public ShopRecommendGoodsThreeView(Context context) {
        super(context);
        init(context);
    }

    public ShopRecommendGoodsThreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ShopRecommendGoodsThreeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ShopRecommendGoodsThreeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        threeItemView1 = (ShopRecommendGoodsThreeItemView) findViewById(R.id.cus_recommend_goods1);
        threeItemView2 = (ShopRecommendGoodsThreeItemView) findViewById(R.id.cus_recommend_goods2);
        // The third slot is cast to the right-hand card type. A layout that puts a standard card
        // here throws ClassCastException.
        itemView3 = (ShopRecommendGoodsThreeRightItemView) findViewById(R.id.cus_recommend_goods3);
    }

    private void initGooods(String shopId, ShopGoods goods1, ShopGoods goods2, ShopGoods goods3) {
        threeItemView1.setData(shopId, goods1);
        threeItemView2.setData(shopId, goods2);
        itemView3.setData(shopId, goods3);
    }

    @Override
    protected int getContentId() {
        return R.layout.w_shop_recommend_goods_3;
    }

    @Override
    public void bindGoods(String shopId, ShopGoods... goods) {
        // Needs at least three goods. goods[0] and goods[1] go to the two standard cards and
        // goods[2] to the right-hand card; fewer throw ArrayIndexOutOfBoundsException, and extra
        // entries are ignored.
        initGooods(shopId, goods[0], goods[1], goods[2]);
    }
}
