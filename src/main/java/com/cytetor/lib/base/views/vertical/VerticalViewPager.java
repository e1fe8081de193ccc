package com.cytetor.lib.base.views.vertical;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A ViewPager whose pages lie one under the other and turn with an up/down swipe. Touches are
 * handed to the horizontal pager with x and y swapped, and a page transformer moves each page
 * from its horizontal slot to its vertical one. A page whose content can still scroll in the
 * swipe's direction keeps the swipe.
 */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(true, new VerticalPageTransformer());
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    private static class VerticalPageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            if (position < -1 || position > 1) {
                // Off screen.
                page.setAlpha(0);
            } else {
                page.setAlpha(1);
                // Cancel the horizontal slide and slide vertically instead.
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(position * page.getHeight());
            }
        }
    }

    /**
     * Swaps the event's x and y, scaled to the view's size.
     */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        if (width > 0 && height > 0) {
            float newX = (ev.getY() / height) * width;
            float newY = (ev.getX() / width) * height;
            ev.setLocation(newX, newY);
        }
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // Swap back, so the children get the event as it was.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }

    @Override
    public boolean arrowScroll(int direction) {
        if (direction == View.FOCUS_UP) {
            return super.arrowScroll(View.FOCUS_LEFT);
        } else if (direction == View.FOCUS_DOWN) {
            return super.arrowScroll(View.FOCUS_RIGHT);
        }
        return super.arrowScroll(direction);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v == this) {
            // The pager calls this with the swapped event: map the point back, dx is the swipe's
            // dy (same sign).
            int width = getWidth();
            int height = getHeight();
            if (width <= 0 || height <= 0) {
                return false;
            }
            return canScrollVertically(v, checkV, dx,
                    (int) ((long) y * width / height), (int) ((long) x * height / width));
        }
        return canScrollVertically(v, checkV, dx, x, y);
    }

    /**
     * Whether a view under (x, y) (in v's coordinates) can scroll against the swipe dy.
     */
    private boolean canScrollVertically(View v, boolean checkV, int dy, int x, int y) {
        if (v instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) v;
            final int scrollX = v.getScrollX();
            final int scrollY = v.getScrollY();
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                final View child = group.getChildAt(i);
                final int left = child.getLeft() + (int) child.getTranslationX() - scrollX;
                final int top = child.getTop() + (int) child.getTranslationY() - scrollY;
                if (x >= left && x < left + child.getWidth() && y >= top && y < top + child.getHeight()
                        && child.getVisibility() == View.VISIBLE
                        && canScrollVertically(child, true, dy, x - left, y - top)) {
                    return true;
                }
            }
        }
        return checkV && v.canScrollVertically(-dy);
    }
}
