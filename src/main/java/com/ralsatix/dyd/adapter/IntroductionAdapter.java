/*
 * Feeds a fixed list of prebuilt page views to a ViewPager; each page object is the view itself,
 * which is why isViewFromObject compares the two by identity.
 */
package com.ralsatix.dyd.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of the introduction: the given page views, in order.
 */
public class IntroductionAdapter extends PagerAdapter {

    private final Context mContext;

    private final List<View> mViews;

    public IntroductionAdapter(Context context, List<View> views) {
        mContext = context;
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews == null ? 0 : mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        // A view that is still attached is not added again, since adding a view that already has a
        // parent throws.
        if (view.getParent() == null) {
            container.addView(view);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Detaches the page so a later instantiateItem for the same position can add it back.
        container.removeView((View) object);
    }
}
