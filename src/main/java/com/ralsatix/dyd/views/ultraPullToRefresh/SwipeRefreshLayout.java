/*
 * Pull-to-refresh container that installs a RefreshHeader, forwards the start of a refresh to an
 * OnSwipeRefreshListener, and limits when it takes over touch events. Interception is skipped
 * while the content child can still scroll up, and for the rest of a gesture once it moves
 * sideways beyond the touch slop. The content child is found lazily as the first child that is not
 * the header, before intercept, measure or layout. setRefreshComplete keeps the header visible for
 * at least 1600 ms after the refresh began, measured with the header's recorded begin time. The
 * refreshing flag is only changed through setRefreshing and is not tied to the frame's own state.
 */
package com.ralsatix.dyd.views.ultraPullToRefresh;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

public class SwipeRefreshLayout extends PtrFrameLayout {
    private RefreshHeader header;
    /**
     * Only changed by setRefreshing; pulling or completing a refresh does not update it.
     */
    private boolean mRefreshing = false;
    private OnSwipeRefreshListener listener;
    private int mTouchSlop;
    private float mPrevX;
    /**
     * Set once a move exceeds the slop and kept for the rest of the gesture; cleared on the next
     * ACTION_DOWN.
     */
    private boolean mDeclined;
    /**
     * First non-header child, resolved by ensureTarget and used for the scroll-up checks.
     */
    private View mTarget;
    private CanChildScrollUpCallback mCanChildScrollUpCallback;

    public interface OnSwipeRefreshListener{
        void onRefresh();
    }

    public SwipeRefreshLayout(Context context) {
        super(context);
        initHeaderView(context);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs){
        super(context, attrs);
        initHeaderView(context);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs,defStyle);
        initHeaderView(context);
    }
    public void setCanChildScrollUpCallback(CanChildScrollUpCallback canChildScrollUpCallback) {
        mCanChildScrollUpCallback = canChildScrollUpCallback;
    }

    private void initHeaderView(final Context context){
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        //设置自动刷新
        autoRefresh(false);
        disableWhenHorizontalMove(true);
        //代码添加headerView
        if(header == null){
            header = new RefreshHeader(context);
        }
        setHeaderView(header);
        addPtrUIHandler(header);
        setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh started before a listener is set only shows the header animation.
                if(listener != null){
                    listener.onRefresh();
                }
            }
        });
    }

    public void setOnSwipeRefreshListener(OnSwipeRefreshListener listener){
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mTarget == null) {
            ensureTarget();
        }
        boolean ret = false;
        // While the child can still scroll up, false is returned without calling super, so the
        // child keeps the whole gesture.
        if(!canChildScrollUp()) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    //按下时记录x坐标
                    MotionEvent event = MotionEvent.obtain(ev);
                    mPrevX = event.getX();
                    event.recycle();
                    mDeclined = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    final float xDiff = Math.abs(ev.getX() - mPrevX);
                    // With a slop of 16, a DOWN at x=100 and a MOVE at x=120 give xDiff 20 > 16,
                    // so this and every later event of the gesture are not intercepted.
                    if (mDeclined || xDiff > mTouchSlop) {
                        //横向滑动，不拦截
                        mDeclined = true;
                        return ret;
                    }
                // A MOVE within the slop falls through to here and then on to the frame's own
                // interception.
                default:
                    break;
            }
            ret = super.onInterceptTouchEvent(ev);
        }
        return ret;
    }

    public boolean canChildScrollUp() {
        // A registered callback replaces both built-in checks.
        if (mCanChildScrollUpCallback != null) {
            return mCanChildScrollUpCallback.canSwipeRefreshChildScrollUp();
        }
        // Below API 14, a list counts as scrolled when its first visible item is past position 0
        // or the first child's top sits above the top padding; other views also count a positive
        // scrollY.
        if (Build.VERSION.SDK_INT < 14) {
            if (mTarget instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) mTarget;
                return absListView.getChildCount() > 0
                && (absListView.getFirstVisiblePosition() > 0
                        || absListView.getChildAt(0).getTop() < absListView.getPaddingTop());
            } else {
                return ViewCompat.canScrollVertically(mTarget, -1) || mTarget.getScrollY() > 0;
            }
        } else {
            return ViewCompat.canScrollVertically(mTarget, -1);
        }
    }

    public void setRefreshComplete() {
        // If the refresh began 600 ms ago, delayTime is 1000 and completion is posted 1000 ms
        // later; after 2000 ms it is -400 and completion runs at once.
        long useTime = System.currentTimeMillis() -header.getRefreshBeginTime();
        long delayTime = (1600L - useTime);
        if (delayTime > 0) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshComplete();
                }
            }, delayTime);
        } else {
            refreshComplete();
        }
    }

    public void setRefreshing(boolean isRefresh){
        mRefreshing = isRefresh;
    }

    public boolean isRefreshing(){
        return mRefreshing;
    }

    public interface CanChildScrollUpCallback {
        boolean canSwipeRefreshChildScrollUp();
    }

    private void ensureTarget() {
        if (mTarget == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // The header is skipped, so the first other child in index order becomes the
                // target.
                if (!child.equals(getHeaderView())) {
                    mTarget = child;
                    break;
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mTarget == null) {
            ensureTarget();
        }
        super.onLayout(changed, l, t, r, b);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mTarget == null) {
            ensureTarget();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
