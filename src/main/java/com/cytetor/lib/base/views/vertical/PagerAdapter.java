package com.cytetor.lib.base.views.vertical;

/**
 * Adapter of the pages of a {@link VerticalViewPager}; the same contract as the support
 * library's PagerAdapter.
 */
public abstract class PagerAdapter extends android.support.v4.view.PagerAdapter {
}
