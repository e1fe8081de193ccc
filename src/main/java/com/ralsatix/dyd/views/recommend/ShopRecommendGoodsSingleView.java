/*
 * Recommendation block for one goods item. It forwards the first bound goods to a nested
 * single-item card found in the layout that getContentId supplies.
 */
package com.ralsatix.dyd.views.recommend;

import android.content.Context;
import android.util.AttributeSet;

import com.cytetor.personal.R;
import com.ralsatix.dyd.applicationclass.ShopGoods;

public class ShopRecommendGoodsSingleView extends AbsRecommendGoodsView {
    private ShopRecommendGoodsSingleItemView itemView;

    public ShopRecommendGoodsSingleView(Context context) {
        super(context);
        initView(context);
    }

    public ShopRecommendGoodsSingleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ShopRecommendGoodsSingleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public ShopRecommendGoodsSingleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * The lookup returns null unless the children of getContentId() are already in this view when
     * the constructor runs.
     */
    private void initView(Context context) {
        itemView = (ShopRecommendGoodsSingleItemView) findViewById(R.id.cus_recommend_goods);
    }

    private void initGoods(String shopId, ShopGoods shopGoods) {
        // If the lookup in initView found no view, itemView is null and this throws
        // NullPointerException.
        itemView.setData(shopId, shopGoods);
    }

    @Override
    protected int getContentId() {
        return R.layout.w_shop_recommend_goods_1;
    }

    @Override
    public void bindGoods(String shopId, ShopGoods... shopGoodses) {
        // Only shopGoodses[0] is used. An empty array throws ArrayIndexOutOfBoundsException, and a
        // null first entry fails inside setData.
        initGoods(shopId, shopGoodses[0]);
    }
}
