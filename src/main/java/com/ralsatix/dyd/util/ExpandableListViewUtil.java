/*
 * Declares expand, collapse and toggle hooks for an ExpandableListView, but all three bodies are
 * empty, so calling them has no effect.
 */
package com.ralsatix.dyd.util;

import android.view.View;
import android.widget.ExpandableListView;

public class ExpandableListViewUtil {

    @SuppressWarnings("deprecation")
    public static void onExpand(ExpandableListView expandableListView, View view, int groupPosition)
    {
    }

    public static void onCollapse(ExpandableListView expandableListView, View view, int groupPosition)
    {
    }

    private static void onToggle(View view)
    {
    }
}
