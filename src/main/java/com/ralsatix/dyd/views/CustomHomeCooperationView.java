/*
 * Shows a title above a MyViewGroup of partner-shop tiles. Tiles are half width in pairs; when the
 * count is odd, the last tile spans the full width. setCooperationShopData stores the list first,
 * because the width of each tile depends on the total count. A tap builds a goods-list URI for the
 * shop and fires an ACTION_VIEW intent limited to this app's package. setVisibility is overridden
 * to switch only the title and the tile group.
 */
package com.ralsatix.dyd.views;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytetor.personal.R;
import com.ralsatix.dyd.applicationclass.entity.CooperationShopVO;
import com.ralsatix.dyd.util.DisplayUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.XXLog;

import java.util.List;

/**
 * 合作商家
 */
public class CustomHomeCooperationView extends LinearLayout implements View.OnClickListener {

    private static final String TAG = CustomHomeCooperationView.class.getSimpleName();

    private Context mContext;
    /**
     * Full-width tile: screen width minus a margin on each side.
     */
    private int mOneItemWidth;
    /**
     * Half-width tile, leaving margins on both edges and between the two tiles of a pair.
     */
    private int mTwoItemWidth;

    private List<CooperationShopVO> mDataList;

    private TextView mTvTitle;
    private MyViewGroup mViewGroup;

    public CustomHomeCooperationView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public CustomHomeCooperationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public CustomHomeCooperationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initView();
    }

    private void initView() {
        View.inflate(mContext, R.layout.w_home_cooperation_shop_child, this);
        setOrientation(LinearLayout.VERTICAL);

        mTvTitle = (TextView) findViewById(R.id.tv_cooperation_shop_title);
        mViewGroup = (MyViewGroup) findViewById(R.id.gv_cooperation_shop);

        initItemSize();
    }


    private void initItemSize() {
        int screenW = DisplayUtil.getScreenSize().x;
        int px = (int) mContext.getResources().getDimension(com.cytetor.lib.base.R.dimen.com_home_margin_8);
        mOneItemWidth = screenW - px * 2;
        // Example: a 1080 px screen with a 24 px margin gives one = 1032 and two = (1080 - 72) / 2
        // = 504.
        mTwoItemWidth = (screenW - px * 3) / 2;
        XXLog.d(TAG, "mOneItemWidth--" + mOneItemWidth + "--mTwoItemWidth--" + mTwoItemWidth);
    }

    public void setCooperationShopData(List<CooperationShopVO> dataList) {
        // Must be assigned before the loop, because createItemView reads the size through
        // getCount.
        this.mDataList = dataList;
        // Clears earlier tiles so that repeated calls replace them.
        mViewGroup.removeAllViews();

        for (int i = 0; i < dataList.size(); i++) {
            CustomCooperationItemView itemV = createItemView(i);

            itemV.setItemData(dataList.get(i));

            mViewGroup.addView(itemV);
        }
    }

    /**
     * Example: with 5 shops the count is odd, so indices 0 to 3 get the half width and index 4
     * gets the full width. With 4 shops every tile is half width.
     */
    private CustomCooperationItemView createItemView(int i) {
        CustomCooperationItemView itemV = (CustomCooperationItemView) View.inflate(mContext,
                R.layout.w_main_cooperation_item, null);
       int width = mOneItemWidth;
        if(getCount() % 2 == 0){
            width = mTwoItemWidth;
        } else {
            if(i == getCount() - 1){
                width = mOneItemWidth;
            } else{
                width = mTwoItemWidth;
            }
        }
        itemV.setWidth(width);
        // The index into mDataList, read back in onClick.
        itemV.setTag(Integer.valueOf(i));
        itemV.setOnClickListener(this);

        return itemV;
    }

    private int getCount() {
        int count = 0;
        // Returns 0 for a null or empty list.
        if (mDataList != null && mDataList.size() > 0){
            count = mDataList.size();
        }
        return count;
    }

    @Override
    public void setVisibility(int visibility) {
        // super is not called, so this layout's own visibility flag never changes; only its two
        // children are shown or hidden.
        mTvTitle.setVisibility(visibility);
        mViewGroup.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        Integer position = (Integer) v.getTag();

        // The position comes from the tile's tag. A null entry in the list makes the tap do
        // nothing.
        CooperationShopVO shopVo = mDataList.get(position);
        if(shopVo != null){

            // %s turns the null argument into the literal text "null", so the last path segment is
            // "null".
            String customTypeStr = String.format("dyd://native-app/goodslist/%s/%s", shopVo.getShopId(), null);
            Uri uri = Uri.parse(customTypeStr);

            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Limits resolution of the intent to activities in this app's own package.
            intent.setPackage(mContext.getPackageName());
            mContext.startActivity(intent);

            StatisticsUtil.onEvent(mContext, R.string.dyd_event_on_home_shops_name);
        }
    }
}
