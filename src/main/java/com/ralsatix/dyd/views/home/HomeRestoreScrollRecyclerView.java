/*
 * A RecyclerView that, while being dragged, hands move events to its nearest HomeContentScrollView
 * ancestor whenever the outer view should move first. After the first global layout it walks up
 * its parents to find that ancestor and keeps it weakly; setScrollRef can also set it directly. A
 * downward drag is declined while this list is at its top and the outer view can still scroll up.
 * An upward drag is declined whenever the outer view can still scroll down. A declined move
 * returns false and skips RecyclerView's own scrolling.
 */
package com.ralsatix.dyd.views.home;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import com.cytetor.lib.base.logger.XXLog;

import java.lang.ref.WeakReference;

public class HomeRestoreScrollRecyclerView extends RecyclerView {
    private static final String TAG = "HomeRecycler";
    /**
     * Updated on every move, so dY is the step since the previous event, unlike the outer view,
     * which measures from the down position.
     */
    private float mLastY;


    /**
     * Weak, so this list does not keep its outer scroll view alive.
     */
    private WeakReference<HomeContentScrollView>mScrollRef;

    public HomeRestoreScrollRecyclerView(Context context) {
        super(context);
        initView();
    }

    public HomeRestoreScrollRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HomeRestoreScrollRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
         // The listener removes itself after its first run, so the ancestor is looked up only
         // once; after that it changes only through setScrollRef.
         getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
             @Override
             public void onGlobalLayout() {
                 updateRef();
                 // Below API 16 only the older removeGlobalOnLayoutListener name exists.
                 if (Build.VERSION.SDK_INT < 16) {
                     getViewTreeObserver().removeGlobalOnLayoutListener(this);
                 } else {
                     getViewTreeObserver().removeOnGlobalLayoutListener(this);
                 }
             }
         });
    }

    public void setScrollRef(HomeContentScrollView homeContentScrollView) {
        mScrollRef = new WeakReference<>(homeContentScrollView);

    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // For example, a previous y of 500 and a current y of 520 gives 20, a downward
                // drag that pulls the content toward its top.
                float dY = e.getRawY() - mLastY;
                mLastY = e.getRawY();
                HomeContentScrollView homeContentScrollView = mScrollRef != null ? mScrollRef.get() : null;
                if (dY > 0) {
                    if (mScrollRef != null && homeContentScrollView != null) {
                        boolean parentCanScrollUp1 = homeContentScrollView.canScrollVertically(-1);
                        boolean parentCanScrollUp2 = ViewCompat.canScrollVertically(homeContentScrollView, -1);
                        boolean parentCanScrollUp = parentCanScrollUp1 || parentCanScrollUp2;

                        boolean thisCanScrollUp1 = this.canScrollVertically(-1);
                        boolean thisCanScrollUp2 = ViewCompat.canScrollVertically(this, -1);
                        boolean thisCanScrollUp = thisCanScrollUp1 || thisCanScrollUp2;
                        // At this list's top with room above in the outer view, the outer view
                        // moves first.
                        if (!thisCanScrollUp && parentCanScrollUp) {
                              return false;
                        }
                    }
                } else if (dY < 0){
                    if (mScrollRef != null && homeContentScrollView != null) {
                        boolean parentCanScrollDown1 = homeContentScrollView.canScrollVertically(1);
                        boolean parentCanScrollDown2 = ViewCompat.canScrollVertically(homeContentScrollView, 1);
                        boolean parentCanScrollDown = parentCanScrollDown1 || parentCanScrollDown2;
                        // Upward drags go to the outer view until it reaches its bottom; only then
                        // does this list scroll.
                        if (parentCanScrollDown) {
                            return false;
                        }
                    }
                }
                break;
        }

        // A move with dY of 0, other actions, and moves with no outer view found all get normal
        // RecyclerView handling.
        return super.onTouchEvent(e);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    private void updateRef() {
        ViewParent parent = getParent();

        // 向上查找最近的 HomeContentScrollView 祖先
        for (ViewParent p = parent; p != null; p = p.getParent()) {
            if (p instanceof HomeContentScrollView) {
                setScrollRef((HomeContentScrollView) p);
                XXLog.d(TAG, "onFinishInflate: find");
                break;
            }
        }
    }

}
