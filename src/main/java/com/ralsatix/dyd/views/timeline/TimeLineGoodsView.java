/*
 * Shows one time slot's product as a pager page: name, subtitle, price, a struck-through original
 * price, an optional mark and a picture. The constructors store the shop id and slot, then init
 * finds the views, sizes the page, fills it through initGoods and sets a tap that opens the item
 * detail and logs a statistics event. All data comes from the constructor's TimeLine; bindGoods
 * does nothing.
 */
package com.ralsatix.dyd.views.timeline;

import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.personal.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ralsatix.dyd.applicationclass.ShopGoods;
import com.ralsatix.dyd.applicationclass.TimeLine;
import com.ralsatix.dyd.manager.IntentManager;
import com.ralsatix.dyd.util.DisplayUtil;
import com.ralsatix.dyd.util.PriceUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.views.recommend.AbsRecommendGoodsView;

import java.util.HashMap;

/**
 * <p>Description: 商品推荐滑动视图</p>
 *
 */
public class TimeLineGoodsView extends AbsRecommendGoodsView {
    private final static String TAG = "TimeLineGoodsView";
    private TextView mTvGoodsName;
    private TextView mTvGoodsNameSubtitle;
    private TextView mTvGoodsPrice;
    private TextView mTvGoodsOriginalPrice;
    private TextView mTvGoodsOriginalPriceSymbol;
    private TextView mTvGoodsMark;
    private SimpleDraweeView mIvPic;
    private String mShopId;
    private TimeLine mTimeLine;
    private FrameLayout mFltRoot;

    public TimeLineGoodsView(Context context, String shopId, TimeLine timeLine) {
        super(context);
        mShopId = shopId;
        mTimeLine = timeLine;
        init(context);
    }

    /**
     * This constructor leaves mShopId null, and a tap then passes null as the shop id to
     * goItemDetailActivity.
     */
    public TimeLineGoodsView(Context context, AttributeSet attrs, TimeLine timeLine) {
        super(context, attrs);
        mTimeLine = timeLine;
        init(context);
    }

    private void init(Context context) {
        mTvGoodsName = (TextView) findViewById(R.id.tv_goods_name);
        mIvPic = (SimpleDraweeView) findViewById(R.id.iv_good_pic);
        mTvGoodsNameSubtitle = (TextView) findViewById(R.id.tv_goods_name_subtitle);
        mTvGoodsPrice = (TextView) findViewById(R.id.tv_goods_price);
        mTvGoodsOriginalPrice = (TextView) findViewById(R.id.tv_goods_origin_price);
        mTvGoodsOriginalPriceSymbol = (TextView) findViewById(R.id.tv_goods_origin_price_symbol);
        mTvGoodsMark = (TextView) findViewById(R.id.tv_goods_mark);

        // The page is full screen width and half as high, e.g. 720 wide gives 360 high.
        int width = DisplayUtil.getScreenSize().x;
        int height = (int) (0.5 * width);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width, height);
        setLayoutParams(lp);
        setBackgroundColor(getResources().getColor(com.cytetor.lib.base.R.color.com_white));

        initGoods();

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the item detail with the slot's spid and hdlx, then logs the tap.
                IntentManager.getInstance().goItemDetailActivity(getContext(), mShopId, mTimeLine.getSpid(), mTimeLine.getHdlx());
                logStatistics(mTimeLine);

            }
        });
    }

    /**
     * 统计时段商品点击事件
     * @param timeLine
     */
    private void logStatistics(TimeLine timeLine) {
        // Sends one event whose map holds the slot name with the value "1"; if reading the name
        // throws, the event is still sent with an empty map.
        HashMap<String, String> data = new HashMap<String, String>();
        try {
            data.put(timeLine.getTimeName(), "1");
        }catch (Exception e){
            XXLog.w(TAG, "logEventStatistics", e);
        }

        StatisticsUtil.onEvent(getContext(), R.string.dyd_event_home_timeline_detail, data);
    }

    private void initGoods() {

        // setFlags replaces all of the paint's flags, so only strike-through and anti-alias remain
        // on the original price symbol and value.
        mTvGoodsOriginalPriceSymbol.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        mTvGoodsOriginalPriceSymbol.getPaint().setAntiAlias(true);
        mTvGoodsOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        mTvGoodsOriginalPrice.getPaint().setAntiAlias(true);
        mTvGoodsName.setText(mTimeLine.getSpmc());
        mTvGoodsNameSubtitle.setText(mTimeLine.getSpfbt());

        mTvGoodsPrice.setText(PriceUtil.format(Float.valueOf(mTimeLine.getLsj())));
        // The original price text is the label string resource followed by the formatted
        // original_lsj value.
        String format = getResources().getString(R.string.odp_price_label) + PriceUtil.format(mTimeLine.getOriginal_lsj());
        mTvGoodsOriginalPrice.setText(format);

        // A blank mark hides the mark view; otherwise only the text is set and the layout's
        // visibility is kept.
        if (StringUtil.isNullorBlank(mTimeLine.getMark())) {
            mTvGoodsMark.setVisibility(GONE);
        } else {
            mTvGoodsMark.setText(mTimeLine.getMark());
        }

        // The picture is loaded only when sptp is non-blank; otherwise the drawee keeps its layout
        // default.
        if(mTimeLine != null && !StringUtil.isNullorBlank(mTimeLine.getSptp())){
            mIvPic.setImageURI(Uri.parse(mTimeLine.getSptp()));
        }

        // The original price and its symbol show only when showoriginalprice is exactly 1; any
        // other value hides both.
        if(mTimeLine.getShoworiginalprice() == 1){
            mTvGoodsOriginalPrice.setVisibility(View.VISIBLE);
            mTvGoodsOriginalPriceSymbol.setVisibility(View.VISIBLE);
        }else {
            mTvGoodsOriginalPrice.setVisibility(View.GONE);
            mTvGoodsOriginalPriceSymbol.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getContentId() {
        return R.layout.w_home_time_line_goods;
    }

    /**
     * Does nothing; this view is filled only from the TimeLine given to its constructor.
     */
    @Override
    public void bindGoods(String shopId, ShopGoods... goodses) {
    }
}
