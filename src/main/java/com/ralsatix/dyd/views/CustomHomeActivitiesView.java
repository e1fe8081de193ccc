/*
 * Shows a home-page promotion row of two cards, a narrower left one and a wider right one, each
 * bound to one goods item from HomeMainDataVO activity data. The constructor inflates the layout,
 * caches the child views, sizes both cards from the screen width and wires the click and cart
 * listeners; callers then fill the cards through update or the two per-side setters. Both sides
 * share mShopId, which the most recent setter overwrites, and the goods objects kept by the
 * setters are what the cart buttons and card taps later act on. Sizing that needs measured views
 * is deferred to one-shot global-layout listeners that only apply once measurements are positive.
 */
package com.ralsatix.dyd.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytetor.lib.base.logger.XXLog;
import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.lib.base.utils.Utils;
import com.cytetor.personal.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralsatix.dyd.applicationclass.ShopGoods;
import com.ralsatix.dyd.applicationclass.entity.HomeMainDataVO;
import com.ralsatix.dyd.func.OnCartChangeListener;
import com.ralsatix.dyd.manager.IntentManager;
import com.ralsatix.dyd.util.DisplayUtil;
import com.ralsatix.dyd.util.PriceUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.cart.CartUtil;
import com.ralsatix.dyd.views.home.GoodsAmountActionLayout;

/**
 * The view is its own click listener, so taps on both card roots come through onClick, which
 * branches on the tapped view's id.
 */
public class CustomHomeActivitiesView extends LinearLayout implements View.OnClickListener {


    /**
     * Used as the log tag for the size message written by adjustLeftItemView.
     */
    public final String TAG = "CustHmeActsView";

    private Context mContext;

    /**
     * May be null; every use checks for null first, and it is only told about a change after
     * CartUtil has already been called.
     */
    private OnCartChangeListener mCartChangeListener;

    public void setOnCartChangeListener(OnCartChangeListener listener){
        this.mCartChangeListener = listener;
    }

    /**
     * 左边布局
     */
    private RelativeLayout mRlLeftRoot;
    /**
     * 右边布局
     */
    private RelativeLayout mRlRightRoot;
    /**
     * 主题(如: 每天一杯 没完没了)
     */
    private TextView mTvLeftTitle;
    /**
     * 副标题(如：2015夏新品)
     */
    private TextView mTvLeftGoodsName;
    /**
     * 商品图片
     */
    private ImageView mIvLeftGoodsImg;
    /**
     * 活动价格
     */
    private TextView mTvLeftSalePrice;
    /**
     * 活动价格单位
     */
    private TextView mTvLeftSalePriceUnit;
    /**
     * 原价格
     */
    private TextView mTvLeftOriPrice;
    /**
     * 商品状态
     */
    private GoodsStatusTextView mTvLeftGoodsStatus;
    /**
     * 开始时间(如：7月1日)
     */
    private TextView mTvLeftBeginDate;
    /**
     * 商品数量加 购物车
     */
    private GoodsAmountActionLayout mLlLeftAmountAction;
    /**
     * The measured width and height of this price row feed the left card's circle diameter in
     * adjustLeftItemView.
     */
    private ViewGroup mVgLeftSalePriceLine1;

    /**
     * 基准宽度
     */
    private int mLeftWidth;
    /**
     * Three fifths of the usable width; the right root gets this width, with a height copied from
     * the left root after layout.
     */
    private int mRightWidth;

    /**
     * 右边商品图片背景
     */
    private ImageView mIvRightGoodsImg;
    /**
     * 售卖数量
     */
    private TextView mTvRightSaleCount;
    /**
     * 活动价格
     */
    private TextView mTvRightSalePrice;
    /**
     * 原价格
     */
    private TextView mTvRightOriPrice;
    /**
     * 商品状态
     */
    private GoodsStatusTextView mTvRightGoodsStatus;
    /**
     * 商品饮品蒙板
     */
    private LinearLayout mLlGoodsActivities;


    private GoodsAmountActionLayout mLlRightAmountAction;

    /**
     * Null until setRightItemDatas gets non-null data; the right cart buttons pass this object
     * straight to CartUtil and the listener.
     */
    private ShopGoods mRightGoodsVO;
    /**
     * Null until setLeftItemDatas gets non-null data; both onClick and the left cart buttons read
     * it.
     */
    private ShopGoods mLeftGoodsVO;
    /**
     * Shared by both cards, so whichever setter ran last decides the shop id used by both sides'
     * cart actions and the left card's detail link.
     */
    private String mShopId;

    /**
     * Built after initView; it is only read when a setter starts an image load, so it exists by
     * then.
     */
    private DisplayImageOptions mOption;

    public HomeMainDataVO.HomeActivitiesRightVO getRightActivitiesVO() {
        return mRightActivitiesVO;
    }

    /**
     * Only stores the value and refreshes no views, but onClick reads this field for the right
     * card's action URI.
     */
    public void setRightActivitiesVO(HomeMainDataVO.HomeActivitiesRightVO rightActivitiesVO) {
        mRightActivitiesVO = rightActivitiesVO;
    }


    public HomeMainDataVO.HomeLeftActivitiesVO getLeftActivitiesVO() {
        return mLeftActivitiesVO;
    }

    /**
     * Only stores the value; the left card's views and mLeftGoodsVO stay as the last
     * setLeftItemDatas left them.
     */
    public void setLeftActivitiesVO(HomeMainDataVO.HomeLeftActivitiesVO leftActivitiesVO) {
        mLeftActivitiesVO = leftActivitiesVO;
    }

    public String getShopId(){
        return mShopId;
    }

    /**
     * Both fields are replaced by the matching data setters and by the plain setters above.
     */
    private HomeMainDataVO.HomeLeftActivitiesVO mLeftActivitiesVO;
    private HomeMainDataVO.HomeActivitiesRightVO mRightActivitiesVO;

    /**
     * The container that adjustLeftItemView resizes into a square of the computed diameter.
     */
    private LinearLayout mLlCircleRoot;

    private void initOption(){
        // The same placeholder is used while loading, for an empty URI and on failure; the view is
        // reset before each load, and results are cached in memory and on disk.
        mOption = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.anchor_main_pos_empty)
                .showImageForEmptyUri(R.drawable.anchor_main_pos_empty)
                .showImageOnFail(R.drawable.anchor_main_pos_empty)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    public CustomHomeActivitiesView(Context context){
        this(context, null);
    }

    public CustomHomeActivitiesView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public CustomHomeActivitiesView(Context context, AttributeSet attrs, int defStyleAttr){
        // mContext must be stored before initView, because initView reads resources and inflates
        // through it.
        super(context, attrs, defStyleAttr);

        mContext = context;

        initView();
        initOption();
    }

    private void initView(){
        // Worked example: a 1080 px screen with a 24 px margin gives allWidth 1080 - 72 = 1008, so
        // the left card gets 2016 / 5 = 403 and the right gets 3024 / 5 = 604; integer division
        // drops 1 px.
        int margin8 = (int)mContext.getResources()
                .getDimension(com.cytetor.lib.base.R.dimen.com_home_margin_8);
        int allWidth = DisplayUtil.getScreenSize().x - margin8 * 3;

        mLeftWidth = allWidth * 2 / 5;
        mRightWidth = allWidth * 3 / 5;

        // Inflating with this as the root attaches the children to this view, which the
        // findViewById calls in the init methods rely on, so it must come first.
        View.inflate(mContext, R.layout.w_main_activities_child, this);

        setBackgroundColor(mContext.getResources().getColor(com.cytetor.lib.base.R.color.com_gray_bg));

        /** 初始化左边布局 */
        initLeftItemView();
        /** 初始化右边布局 */
        initRightItemView();
        /** 左右Item大小 */
        setLeftAndRightItemSize();
        /** 设置监听器 */
        initListener();


    }

    /**
     * 初始化左边布局
     */
    private void initLeftItemView(){

        mRlLeftRoot = (RelativeLayout) findViewById(R.id.layout_activities_left_root);
        mTvLeftTitle = (TextView) findViewById(R.id.tv_activities_left_title);
        mTvLeftGoodsName = (TextView) findViewById(R.id.tv_activities_left_goods_name);
        mIvLeftGoodsImg = (ImageView) findViewById(R.id.iv_activities_left_goods_img);
        mTvLeftSalePrice = (TextView) findViewById(R.id.tv_activities_left_sale_price);
        mTvLeftSalePriceUnit = (TextView) findViewById(R.id.tv_activities_left_sale_price_unit);
        mTvLeftOriPrice = (TextView) findViewById(R.id.tv_activities_left_original_price);
        mTvLeftGoodsStatus = (GoodsStatusTextView) findViewById(R.id.tv_activities_left_status);
        mTvLeftBeginDate = (TextView) findViewById(R.id.tv_activities_left_begin_date);
        mLlLeftAmountAction = (GoodsAmountActionLayout) findViewById(R.id.llyt_activities_left_amount_action);
        mVgLeftSalePriceLine1 = (ViewGroup)findViewById(R.id.rlyt_left_sale_price_line_1);

        // setFlags replaces the paint's whole flag set, so strike-through and anti-alias are the
        // only flags left on the original price.
        TextPaint leftOriPricePaint = mTvLeftOriPrice.getPaint();
        leftOriPricePaint.setAntiAlias(true);
        leftOriPricePaint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        mLlCircleRoot = (LinearLayout) findViewById(R.id.rl_activities_left_circle_root);

        // Only registers a layout listener; the actual resize happens after the first layout pass
        // with measured sizes.
        adjustLeftItemView();
    }

    /**
     * 动态调整图片大小
     */
    private void adjustLeftItemView() {

        // The listener stays registered, and runs again after later layout passes, until both
        // content width and content height are positive; only then does it resize and remove
        // itself.
        mLlCircleRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 获取约束：padding
                {
                    // The top padding also serves as the horizontal padding and is added on both
                    // sides of the wider price line.
                    int padding = mLlCircleRoot.getPaddingTop();
                    Paint.FontMetrics fontMetrics;

                    // 获取约束：Price
                    fontMetrics = mTvLeftSalePrice.getPaint().getFontMetrics();
                    int priceHeight = mVgLeftSalePriceLine1.getMeasuredHeight();

                    // 获取约束：Origin Price
                    fontMetrics = mTvLeftOriPrice.getPaint().getFontMetrics();
                    int priceWidth = mVgLeftSalePriceLine1.getMeasuredWidth();
                    int originPriceHeight = mTvLeftOriPrice.getMeasuredHeight();
                    int originPriceWidth = mTvLeftOriPrice.getMeasuredWidth();
                    LinearLayout.LayoutParams layoutParams
                            = (LinearLayout.LayoutParams) mTvLeftOriPrice.getLayoutParams();

                    // 最终预测宽高
                    int contentWidth = Math.max(priceWidth, originPriceWidth) + 2 * padding;
                    // The height is the price row stacked over the original-price text; the width
                    // is the wider of the two plus padding.
                    int contentHeight = priceHeight + originPriceHeight;

                    if(contentWidth > 0 && contentHeight > 0){
                        // Worked example: priceWidth 120, originPriceWidth 90 and padding 10 give
                        // width 140; heights 60 + 30 give 90; the diameter is max(140, 90) = 140,
                        // so the circle is 140 by 140.
                        int diameter = Math.max(contentWidth, contentHeight);
                        // 修正圆格式大小
                        diameter -= Utils.dip2px(mContext, 0);

                        XXLog.d(TAG, String.format("adjustLeftItemView: w:%s h:%s diameter: %s",
                                contentWidth, contentHeight, diameter));

                        // Equal width and height make the container square, which gives the circle
                        // its size.
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(diameter, diameter);
                        mLlCircleRoot.setLayoutParams(params);

                        // Removing the listener keeps the resize one-shot; the older removal
                        // method name is used below API 16, where the newer one does not exist.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            mLlCircleRoot.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            mLlCircleRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }

                    }

                }

            }
        });
    }

    /**
     * 初始化右边的布局
     */
    private void initRightItemView(){
        mRlRightRoot = (RelativeLayout) findViewById(R.id.layout_activities_right_root);
        mIvRightGoodsImg = (ImageView) findViewById(R.id.iv_activities_right_goods_img);
        mTvRightSaleCount = (TextView) findViewById(R.id.tv_activities_right_sale_count);
        mTvRightSalePrice = (TextView) findViewById(R.id.tv_activities_right_sale_price);
        mTvRightOriPrice = (TextView) findViewById(R.id.tv_activities_right_ori_price);
        mTvRightGoodsStatus = (GoodsStatusTextView) findViewById(R.id.tv_activities_right_status);
        mLlGoodsActivities = (LinearLayout) findViewById(R.id.ll_goods_activities);
        mLlRightAmountAction = (GoodsAmountActionLayout) findViewById(R.id.llyt_activities_right_amount_action);

        TextPaint rightOriPricePaint = mTvRightOriPrice.getPaint();
        rightOriPricePaint.setAntiAlias(true);
        rightOriPricePaint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        mLlGoodsActivities.getBackground().setAlpha(100);
        mLlRightAmountAction.getBackground().setAlpha(150);
    }

    /**
     * 设置左右Item布局大小
     */
    private void setLeftAndRightItemSize() {

        /** 初始化左右Item大小 */
        LinearLayout.LayoutParams params = new LayoutParams(mLeftWidth, LayoutParams.WRAP_CONTENT);
        // The left card gets the fixed two-fifths width and wraps its height to its content.
        mRlLeftRoot.setLayoutParams(params);
        /** 监听左边Item大小，设置右相等大小 */
        mRlLeftRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The right card copies the left card's measured height so both cards line up;
                // nothing happens until that height is positive, and the listener removes itself
                // after applying it.
                int leftHeight = mRlLeftRoot.getMeasuredHeight();
                if(leftHeight > 0) {
                    // Inside this LinearLayout subclass, LayoutParams refers to
                    // LinearLayout.LayoutParams.
                    LayoutParams params = new LayoutParams(mRightWidth, mRlLeftRoot.getMeasuredHeight());
                    mRlRightRoot.setLayoutParams(params);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        mRlLeftRoot.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        mRlLeftRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            }
        });
    }

    /**
     * Both card roots share this view as their click listener; each amount layout gets its own
     * callback, bound to the goods of its side.
     */
    private void initListener(){
        mRlLeftRoot.setOnClickListener(this);
        mRlRightRoot.setOnClickListener(this);

        mLlLeftAmountAction.setOnGoodsAmountClickListener(new GoodsAmountActionLayout.OnGoodsAmountClickAction() {
            @Override
            public boolean onAddClicked() {
                // The listener is told, and true returned, only when addGoodsAmount2Cart returns a
                // positive value; zero or a negative value returns false and skips the callback.
                boolean addSuc = CartUtil.addGoodsAmount2Cart(mShopId, mLeftGoodsVO) <= 0;

                if (!addSuc) {
                    if (mCartChangeListener != null) {
                        // The add button found inside the amount layout is passed with the goods
                        // and shop id, giving the listener the view the add came from.
                        mCartChangeListener.addAmount2Cart(mLlLeftAmountAction.findViewById(R.id.ib_item_shop_goods_add),
                                mLeftGoodsVO,
                                mShopId);
                    }
                    return true;
                } else {
                    return false;
                }

            }

            @Override
            public boolean onSubClicked() {
                // Reducing always returns true, whatever CartUtil did, and then notifies the
                // listener.
                CartUtil.reduceGoodsAmountFromCart(mShopId, mLeftGoodsVO);
                if (mCartChangeListener != null) {
                    mCartChangeListener.reduceAmountFromCart(mLeftGoodsVO, mShopId);
                }
                return true;
            }
        });

        // Mirrors the left callbacks, but acts on mRightGoodsVO with the right amount layout's add
        // button.
        mLlRightAmountAction.setOnGoodsAmountClickListener(new GoodsAmountActionLayout.OnGoodsAmountClickAction() {
            @Override
            public boolean onAddClicked() {
                boolean addSuc = CartUtil.addGoodsAmount2Cart(mShopId, mRightGoodsVO) <= 0;

                if (!addSuc) {
                    if (mCartChangeListener != null) {
                        mCartChangeListener.addAmount2Cart(mLlRightAmountAction.findViewById(R.id.ib_item_shop_goods_add),
                                mRightGoodsVO,
                                mShopId);
                    }
                    return true;
                } else {
                    return false;
                }

            }

            @Override
            public boolean onSubClicked() {
                CartUtil.reduceGoodsAmountFromCart(mShopId, mRightGoodsVO);
                if (mCartChangeListener != null) {
                    mCartChangeListener.reduceAmountFromCart(mRightGoodsVO, mShopId);
                }
                return true;
            }
        });
    }

    /**
     * 设置左边商品数据
     */
    public void setLeftItemDatas(HomeMainDataVO.HomeLeftActivitiesVO itemDatas, String shopId) {
        // Null data or null goods returns early, so the card keeps its previous content and
        // mShopId is not updated.
        if(itemDatas == null || itemDatas.getShopGoods() == null){
            return;
        }
        mLeftActivitiesVO = itemDatas;
        mLeftGoodsVO = itemDatas.getShopGoods();
        mShopId = shopId;

        // mainTitle
        if (!StringUtil.isNullorBlank(itemDatas.getMainTitle())) {
            // A null or blank main title clears the view, so text from an earlier item is not left
            // behind.
            mTvLeftTitle.setText(itemDatas.getMainTitle());
        } else {
            mTvLeftTitle.setText("");
        }

        // subTitle
        if (!StringUtil.isNullorBlank(mLeftGoodsVO.getSpmc())) {
            mTvLeftGoodsName.setText(mLeftGoodsVO.getSpmc());
        } else {
            mTvLeftGoodsName.setText("");
        }

        // 售价
        if (!StringUtil.isNullorBlank(mLeftGoodsVO.getLsj() + "")) {
            // PriceUtil.adjustPriceUnit gives the price text as first and its unit as second,
            // shown in separate views.
            Pair<String, String> priceUnit = PriceUtil.adjustPriceUnit(mLeftGoodsVO.getLsj());
            mTvLeftSalePrice.setText(priceUnit.first);
            mTvLeftSalePriceUnit.setText(priceUnit.second);

            // The price text has just changed size, so the circle is re-measured on the next
            // layout.
            adjustLeftItemView();

            // The unit shows only when the price text is shorter than 4 characters: a 3-character
            // text keeps it visible, a 5-character text hides it.
            int priceLen = priceUnit.first.length() ;
            if(priceLen < 4){
                mTvLeftSalePriceUnit.setVisibility(View.VISIBLE);
            } else {
                mTvLeftSalePriceUnit.setVisibility(View.GONE);
            }

        } else {
            mTvLeftSalePrice.setText("");
        }

        // 原价
        if (!StringUtil.isNullorBlank(mLeftGoodsVO.getYlsj() + "")) {
            // The struck-through original price is only filled for activity goods; otherwise it is
            // cleared.
            if (mLeftGoodsVO.isActivity()) {
                String priceStr = PriceUtil.format(mLeftGoodsVO.getYlsj());
                mTvLeftOriPrice.setText(priceStr);
            } else {
                mTvLeftOriPrice.setText("");
            }
        } else {
            mTvLeftOriPrice.setText("");
        }
        // Registers another resize now that the original-price text, which feeds the circle width,
        // is set too.
        adjustLeftItemView();

        // 时间
        int state = mLeftGoodsVO.getGoodstate();
        if(StringUtil.isNullorBlank(state + "")){
            state = 0;
        }

        // Only state 3 shows the begin-date view, filled from getStatemsg; every other state hides
        // it.
        switch(state){
            case 3:
                mTvLeftBeginDate.setVisibility(VISIBLE);
                mTvLeftBeginDate.setText(mLeftGoodsVO.getStatemsg() + "");
                break;
            default:
                mTvLeftBeginDate.setVisibility(GONE);
        }

        // 状态
        switch (state) {
            case 0: // 正常
                mTvLeftGoodsStatus.setVisibility(GONE);
                break;
            case 1: //停止购买
            case 2: //不支持配送
            case 4: //商品下架
                mTvLeftGoodsStatus.setVisibility(VISIBLE);
                // States 1, 2 and 4 show the status view; state 3 keeps it hidden on the left card
                // because the begin date is shown instead.
                mTvLeftGoodsStatus.setStatusText(mLeftGoodsVO.getGoodstate(), mLeftGoodsVO.getStatemsg());
                break;
            case 3: // 未营业
            default:
                mTvLeftGoodsStatus.setVisibility(GONE);
                break;
        }

        // 购物车
        mLlLeftAmountAction.setShopGoods(mLeftGoodsVO);
        // update runs after setShopGoods so the amount layout reflects the new goods.
        mLlLeftAmountAction.update();

        // States 1 to 4 make the cart action INVISIBLE, which keeps its space in the layout; state
        // 0 and any unknown state show it.
        switch (state){
            case 0: // 正常
                mLlLeftAmountAction.setVisibility(VISIBLE);
                break;
            case 1: //停止购买
            case 2: //不支持配送
            case 3: // 未营业
            case 4: //商品下架
                mLlLeftAmountAction.setVisibility(INVISIBLE);
                break;
            default:
                mLlLeftAmountAction.setVisibility(VISIBLE);
                break;
        }

        // 图片
        if(!StringUtil.isNullorBlank(mLeftGoodsVO.getSptp())) {
            // loadImage is used instead of a display call, so these callbacks set the ImageView
            // themselves.
            ImageLoader.getInstance().loadImage(mLeftGoodsVO.getSptp(), mOption,
                    new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                    mIvLeftGoodsImg.setImageResource(R.drawable.anchor_main_pos_empty);
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    mIvLeftGoodsImg.setImageResource(R.drawable.anchor_main_pos_empty);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // Drops a late result whose URL no longer matches the current goods, so an old
                    // load cannot overwrite a newer item's picture.
                    if(!s.equals(mLeftGoodsVO.getSptp())){
                        return;
                    }
                    // A null or recycled bitmap falls back to the placeholder rather than being
                    // shown.
                    if(bitmap == null || bitmap.isRecycled()){
                        mIvLeftGoodsImg.setImageResource(R.drawable.anchor_main_pos_empty);
                    }else{
                        mIvLeftGoodsImg.setImageBitmap(bitmap);
                    }

                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        } else {
            // Without an image URL the placeholder is shown and no load starts.
            mIvLeftGoodsImg.setImageResource(R.drawable.anchor_main_pos_empty);
        }

    }

    /**
     * 设置右边商品布局
     */
    public void setRightItemDatas(HomeMainDataVO.HomeActivitiesRightVO itemDatas,
            String shopId ) {
        // Same early return as the left side: the old content and mShopId stay in place.
        if(itemDatas == null || itemDatas.getShopGoods() == null){
            return;
        }
        mRightActivitiesVO = itemDatas;
        mRightGoodsVO = itemDatas.getShopGoods();
        mShopId = shopId;

        // 销售数量
        if (!StringUtil.isNullorBlank(itemDatas.getSaleCount() + "")) {
            // The sale count is shown as its plain string form.
            mTvRightSaleCount.setText(itemDatas.getSaleCount() + "");
        } else {
            mTvRightSaleCount.setText("");
        }

        // 图片
        if(!StringUtil.isNullorBlank(mRightGoodsVO.getSptp())) {
            // The right card uses its own placeholder while loading and on failure, but the
            // empty-URL branch below uses the left card's placeholder.
            ImageLoader.getInstance().loadImage(mRightGoodsVO.getSptp(), mOption, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                    mIvRightGoodsImg.setImageResource(R.drawable.anchor_main_activities_right_empty);
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    mIvRightGoodsImg.setImageResource(R.drawable.anchor_main_activities_right_empty);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    if(!s.equals(mRightGoodsVO.getSptp())){
                        return;
                    }
                    if(bitmap == null || bitmap.isRecycled()){
                        mIvRightGoodsImg.setImageResource(R.drawable.anchor_main_activities_right_empty);
                    }else{
                        mIvRightGoodsImg.setImageBitmap(bitmap);
                    }
                    // After the image is set, the view is redrawn once more 500 ms later.
                    mIvRightGoodsImg.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mIvRightGoodsImg.invalidate();
                        }
                    }, 500);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        } else {
            mIvRightGoodsImg.setImageResource(R.drawable.anchor_main_pos_empty);
        }


        // 活动价格
        if (!StringUtil.isNullorBlank(mRightGoodsVO.getLsj() + "")) {
            // The right card shows the formatted price as one text, with no separate unit view and
            // no length check.
            mTvRightSalePrice.setText(PriceUtil.format(mRightGoodsVO.getLsj()));
        } else {
            mTvRightSalePrice.setText("");
        }

        // 原价
        if (!StringUtil.isNullorBlank(mRightGoodsVO.getYlsj() + "")) {
            if (mRightGoodsVO.isActivity()) {
                String oriPriceStr = PriceUtil.format(mRightGoodsVO.getYlsj());
                // The right original price gets a ¥ prefix, which the left card's original price
                // does not.
                mTvRightOriPrice.setText("¥" + oriPriceStr);
            } else {
                mTvRightOriPrice.setText("");
            }
        } else {
            mTvRightOriPrice.setText("");
        }



        // 状态
        int state = mRightGoodsVO.getGoodstate();
        if(StringUtil.isNullorBlank(state + "")){
            state = 0;
        }

        // Unlike the left card, state 3 also shows the status text here, since the right card has
        // no begin-date view.
        switch (state) {
            case 0: // 正常
                mTvRightGoodsStatus.setVisibility(GONE);
                break;
            case 1: //停止购买
            case 2: //不支持配送
            case 3: // 未营业
            case 4: //商品下架
                mTvRightGoodsStatus.setVisibility(VISIBLE);
                mTvRightGoodsStatus.setStatusText(mRightGoodsVO.getGoodstate(), mRightGoodsVO.getStatemsg());
                break;

            default:
                mTvRightGoodsStatus.setVisibility(GONE);
                break;
        }

        mLlRightAmountAction.setShopGoods(mRightGoodsVO);
        // The amount layout is bound and refreshed before its visibility is chosen.
        mLlRightAmountAction.update();

        // 购物车
        int statusMsgVisibility = mTvRightGoodsStatus.getVisibility();
        // The cart action follows the status view: a visible status hides the action (INVISIBLE),
        // a GONE status shows it; INVISIBLE matches no case and leaves it unchanged, and the
        // status view is never set INVISIBLE above.
        switch (statusMsgVisibility){
            case VISIBLE:
                mLlRightAmountAction.setVisibility(INVISIBLE);
                break;
            case GONE:
                mLlRightAmountAction.setVisibility(VISIBLE);
                break;
            default:
        }


    }

    /**
     * Fills left then right with the same shop id; a side whose data is null, or has null goods,
     * keeps its old content.
     */
    public void update(HomeMainDataVO.HomeLeftActivitiesVO leftItemData,
        HomeMainDataVO.HomeActivitiesRightVO rightItemData, String shopId){
        setLeftItemDatas(leftItemData, shopId);
        setRightItemDatas(rightItemData, shopId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_activities_left_root:
                // If any check fails the tap does nothing; a detail link needs goods, a non-blank
                // goods id and a shop id.
                if(mLeftGoodsVO == null
                        || StringUtil.isNullorBlank(mLeftGoodsVO.getSpid())
                        || StringUtil.isNullorBlank(mShopId)
                        || StringUtil.isNullorBlank(mLeftGoodsVO.isActivity() + "")){

                } else {
                    // Builds a view URI from the shop id, getSpid and getIsActivity, and sets the
                    // package so the intent resolves only inside this app.
                    String uri = String.format("dyd://native-app/goodsdetails-returnlist/%s/%s/%s",
                            mShopId, mLeftGoodsVO.getSpid(), mLeftGoodsVO.getIsActivity());

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                    intent.setPackage(mContext.getPackageName());
                    mContext.startActivity(intent);
                    // The statistics event is sent only after the detail screen was started.
                    StatisticsUtil.onEvent(mContext, R.string.dyd_event_on_home_direct_goods_detail);
                }

                break;
            case R.id.layout_activities_right_root:
                // The right card only checks that its data is set and hands its action URI to
                // IntentManager.
                if (mRightActivitiesVO != null) {
                    IntentManager.getInstance().handleUriAction(mContext, mRightActivitiesVO.getActionUri());
                }
                break;
            default:
                break;
        }
    }


}
