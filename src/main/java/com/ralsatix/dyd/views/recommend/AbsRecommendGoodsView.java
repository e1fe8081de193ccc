package com.ralsatix.dyd.views.recommend;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.ralsatix.dyd.applicationclass.ShopGoods;

/**
 * Base for the recommend rows: each constructor inflates the subclass's content layout
 * (getContentId) into this view, so the subclass can look up its children right after super().
 */
public abstract class AbsRecommendGoodsView extends FrameLayout {

    public AbsRecommendGoodsView(Context context) {
        super(context);
        inflateContent(context);
    }

    public AbsRecommendGoodsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateContent(context);
    }

    public AbsRecommendGoodsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateContent(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AbsRecommendGoodsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflateContent(context);
    }

    private void inflateContent(Context context) {
        LayoutInflater.from(context).inflate(getContentId(), this, true);
    }

    /**
     * @return the layout inflated into this view
     */
    protected abstract int getContentId();

    /**
     * Fills the row from the given goods of the shop shopId.
     */
    public abstract void bindGoods(String shopId, ShopGoods... goods);
}
