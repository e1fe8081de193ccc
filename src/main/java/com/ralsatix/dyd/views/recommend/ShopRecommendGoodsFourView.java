/*
 * Recommendation block that shows four goods: the first in a single-item card at the top, the next
 * three in a nested three-goods row. AbsRecommendGoodsView supplies the layout through
 * getContentId. init finds both children by id right after the super constructor, so it works only
 * if that layout is already attached by then. bindGoods unpacks its varargs, and initGoods passes
 * the same shop id to both children.
 */
package com.ralsatix.dyd.views.recommend;

import android.content.Context;
import android.util.AttributeSet;

import com.cytetor.personal.R;
import com.ralsatix.dyd.applicationclass.ShopGoods;

public class ShopRecommendGoodsFourView extends AbsRecommendGoodsView {
    private ShopRecommendGoodsSingleItemView mIvTopView;
    private ShopRecommendGoodsThreeView mThreeItemLayout;

    public ShopRecommendGoodsFourView(Context context) {
        super(context);
        init(context);
    }

    public ShopRecommendGoodsFourView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ShopRecommendGoodsFourView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ShopRecommendGoodsFourView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // The casts throw ClassCastException if the layout puts a different view type under these
        // ids; a missing id leaves the field null.
        mIvTopView = (ShopRecommendGoodsSingleItemView) findViewById(R.id.cus_recommend_top_goods);
        mThreeItemLayout = (ShopRecommendGoodsThreeView) findViewById(R.id.layout_three_recommend_view);
    }

    private void initGoods(String shopId, ShopGoods top, ShopGoods goods2, ShopGoods goods3, ShopGoods goods4) {
        mIvTopView.setData(shopId, top);
        // Goods 2 to 4 keep their order, so threeGoods[0] fills the first slot of the three-goods
        // row.
        ShopGoods[] threeGoods = new ShopGoods[3];
        threeGoods[0] = goods2;
        threeGoods[1] = goods3;
        threeGoods[2] = goods4;
        mThreeItemLayout.bindGoods(shopId, threeGoods);
    }

    @Override
    protected int getContentId() {
        return R.layout.w_shop_recommend_goods_4;
    }

    @Override
    public void bindGoods(String shopId, ShopGoods... goods) {
        // Needs at least four goods. Fewer throw ArrayIndexOutOfBoundsException, and entries past
        // the fourth are ignored.
        initGoods(shopId, goods[0], goods[1], goods[2], goods[3]);
    }
}
