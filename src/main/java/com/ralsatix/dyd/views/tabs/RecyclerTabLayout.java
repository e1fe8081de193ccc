/*
 * A RecyclerView fixed to a horizontal, non-reversed linear layout, plus an interface for items
 * that supply a tab label.
 */
package com.ralsatix.dyd.views.tabs;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A horizontal RecyclerView of tabs. Items shown as tabs give their label through
 * {@link TabableItem}.
 */
public class RecyclerTabLayout extends RecyclerView {

    public RecyclerTabLayout(Context context) {
        this(context, null);
    }

    public RecyclerTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Both shorter constructors delegate here, so every instance gets this layout manager;
        // false means items run left to right, not reversed.
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    public interface TabableItem {
        String getTabLabel();
    }
}
