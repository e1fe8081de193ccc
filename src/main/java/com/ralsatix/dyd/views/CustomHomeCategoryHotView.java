/*
 * Builds the home page's category shortcut tiles, each sized to a third of the width left after
 * four margins. setCategoryHotData replaces all children with one CustomCategoryItemView per
 * entry, but only for whole groups of three, so leftover entries get no tile. Each tile is tagged
 * with its index into the list. A tap uses that index and the stored shop id to open the shop's
 * goods list for that category and to log an event.
 */
package com.ralsatix.dyd.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.cytetor.lib.base.R;
import com.cytetor.lib.base.utils.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ralsatix.dyd.applicationclass.entity.HomeMainDataVO;
import com.ralsatix.dyd.manager.IntentManager;
import com.ralsatix.dyd.util.DisplayUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.XXLog;

import java.util.List;

/**
 * 首页分类热门
 */

public class CustomHomeCategoryHotView extends MyViewGroup implements View.OnClickListener {

    private static final String TAG = "CustomHomeCategoryHotViewV2";

    private Context mContext;
    private DisplayImageOptions mOption;

    /**
     * List the tiles were built from; tile tags index into it.
     */
    private List<HomeMainDataVO.CategoryHotVO> mDataList;

    /**
     * Shop whose goods list is opened on a tap; when blank, taps are ignored.
     */
    private String mShopId;

    private int mItemWidth;

    public CustomHomeCategoryHotView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public CustomHomeCategoryHotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public CustomHomeCategoryHotView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initView();
    }

    private void initView() {
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(lp);
        setBackgroundColor(mContext.getResources().getColor(R.color.com_gray_bg));

        initItemSize();
        // Must run before any data is bound, because createItemView hands mOption to each tile.
        initOption();
    }

    private void initItemSize() {
        int screenW = DisplayUtil.getScreenSize().x;
        int px = (int)mContext.getResources().getDimension(R.dimen.com_home_margin_8);

        // Three tiles take four margins: both outer edges plus two gaps. Example: a 1080 px screen
        // with a 24 px margin gives (1080 - 96) / 3 = 328 px.
        mItemWidth = (screenW - px * 4) / 3;

        XXLog.d(TAG, "item--width--" + mItemWidth);
    }

    private void initOption() {
        // Memory caching is off and disk caching is on. The same drawable is shown while loading
        // and for an empty URI, and no failure image is set.
        mOption = new DisplayImageOptions.Builder()
                .showImageOnLoading(com.cytetor.personal.R.drawable.add_default)
                .showImageForEmptyUri(com.cytetor.personal.R.drawable.add_default)
                .resetViewBeforeLoading(false).cacheInMemory(false)// 内存
                .cacheOnDisk(true) // sd
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    }

    public void setCategoryHotData(List<HomeMainDataVO.CategoryHotVO> dataList, String shopId) {
        this.mDataList = dataList;
        this.mShopId = shopId;

        // Clears earlier tiles so that repeated calls replace the tiles instead of appending to
        // them.
        removeAllViews();

        int count = dataList.size();
        // Example: 7 entries give line = 2, so tiles are built for indices 0 to 5 and the seventh
        // entry is skipped. Fewer than 3 entries give no tiles. dataList must not be null.
        int line = count / 3;

        for (int i = 0; i < line * 3; i++) {
            CustomCategoryItemView v = createItemView(i);

            v.setItemData(dataList.get(i));

            addView(v);
        }

    }

    private CustomCategoryItemView createItemView(int i) {
        CustomCategoryItemView itemV = (CustomCategoryItemView) View.inflate(mContext,
                com.cytetor.personal.R.layout.w_main_category_item, null);
        itemV.setWidth(mItemWidth);
        // The index into mDataList, read back in onClick.
        itemV.setTag(Integer.valueOf(i));
        itemV.setOnClickListener(this);
        itemV.setOption(mOption);

        return itemV;
    }

    @Override
    public void onClick(View v) {
        Integer position = (Integer) v.getTag();
        // Nothing happens when no data is bound or the shop id is blank.
        if (mDataList == null || mDataList.isEmpty() || StringUtil.isNullorBlank(mShopId)) {
            return;
        }

        IntentManager.getInstance().goShopGoodsListActivity(mContext, mShopId,
                mDataList.get(position).getCategoryId());

        // Logged only after navigation has been requested.
        StatisticsUtil.onEvent(mContext, com.cytetor.personal.R.string.dyd_event_on_home_shops_name);
    }
}
