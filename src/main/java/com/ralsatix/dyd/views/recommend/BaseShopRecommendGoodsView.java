/*
 * Abstract FrameLayout base for the recommended-goods cards, holding their shared click handling.
 * Subclasses store a shop id and goods and pass them to handleGoodsClicked. That method opens the
 * item detail screen and then records a statistics event.
 */
package com.ralsatix.dyd.views.recommend;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.personal.R;
import com.ralsatix.dyd.applicationclass.ShopGoods;
import com.ralsatix.dyd.manager.IntentManager;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.XXLog;

public abstract class BaseShopRecommendGoodsView extends FrameLayout {
    private static final String TAG = "BaseRecommendView";

    public BaseShopRecommendGoodsView(Context context) {
        super(context);
    }

    public BaseShopRecommendGoodsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseShopRecommendGoodsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BaseShopRecommendGoodsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    protected void handleGoodsClicked(String shopId, ShopGoods goods) {
        // A null or blank shop id is logged and ends the call, so neither navigation nor the event
        // happens. A null goods returns silently without logging.
        if (StringUtil.isNullorBlank(shopId)) {
            XXLog.e(TAG, "shop id is null");
            return;
        }
        if (goods == null) {
            return;
        }
        // Navigation runs before the statistics event. The detail screen receives the shop id plus
        // the goods' getSpid and getHdlx values.
        IntentManager.getInstance().goItemDetailActivity(getContext(), shopId, goods.getSpid(), goods.getHdlx());
        StatisticsUtil.onEvent(getContext(), R.string.dyd_event_home_recommend);
    }
}
