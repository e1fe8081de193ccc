/*
 * Supplies a ListView as the refreshable view and tells the base class when the list sits at its
 * top or bottom edge, so a pull there can start a refresh.
 */
package com.ralsatix.dyd.views.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that refreshes when pulled at its top or end.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        listView.setId(android.R.id.list);
        return listView;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setEmptyView(View emptyView) {
        getRefreshableView().setEmptyView(emptyView);
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        // An empty list, or one with no laid-out rows yet, counts as being at both edges, so a
        // pull works on an empty screen.
        if (list.getCount() == 0 || list.getChildCount() == 0) {
            return true;
        }
        // The list is at the top only when item 0 is visible and its top is not above the top
        // padding. With padding 0, a first row at top -20 is partly scrolled off, so this returns
        // false and the list scrolls instead.
        return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = getRefreshableView();
        if (list.getCount() == 0 || list.getChildCount() == 0) {
            return true;
        }
        View last = list.getChildAt(list.getChildCount() - 1);
        // The list is at the end only when the last item is visible and its bottom fits above the
        // bottom padding, so a partly hidden last row lets the list scroll first.
        return list.getLastVisiblePosition() == list.getCount() - 1
                && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }
}
