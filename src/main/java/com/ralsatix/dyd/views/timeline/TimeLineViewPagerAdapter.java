/*
 * Builds one ViewPager page per TimeLine entry: a goods view when the entry's type is TYPE_GOODS,
 * a picture view otherwise. The page view itself is returned as the pager's key object, and
 * isViewFromObject matches on that identity.
 */
package com.ralsatix.dyd.views.timeline;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.ralsatix.dyd.applicationclass.TimeLine;

import java.util.List;

/**
 * One page a time slot of the home time line: a goods card (lx 1) or a picture (any other lx).
 */
public class TimeLineViewPagerAdapter extends PagerAdapter {
    private static final String TAG = "TimeLineViewPagerAdapter";
    /** 时段类型: 商品 */
    public static final int TYPE_GOODS = 1;

    private Context mContext;
    private String mShopId;
    private List<TimeLine> mTimeLines;

    public TimeLineViewPagerAdapter(Context context, String shopId, List<TimeLine> timeLines) {
        mContext = context;
        mShopId = shopId;
        mTimeLines = timeLines;
    }

    @Override
    public int getCount() {
        // A null list gives an empty pager rather than a failure.
        return mTimeLines == null ? 0 : mTimeLines.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The list reference is kept as given, so the pager sees changes to it only after
        // notifyDataSetChanged.
        TimeLine timeLine = mTimeLines.get(position);
        View page;
        if (timeLine.getType() == TYPE_GOODS) {
            page = new TimeLineGoodsView(mContext, mShopId, timeLine);
        } else {
            page = new TimeLinePicView(mContext, timeLine);
        }
        // The adapter must add the page to the container itself before returning it.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages are not reused; a removed page is built again by instantiateItem when its position
        // comes back into range.
        container.removeView((View) object);
    }
}
