/*
 * An outer vertical ScrollView that decides, on each move event, whether it or the current child
 * RecyclerView should scroll. The decision depends on where a float view sits compared with a top
 * position, both supplied by FloatViewProvider. getCurrentFloatOffset returns the float view's
 * screen y minus that top; a positive value means this view can still scroll the float view
 * upward. The child comes from setCurrentRecyclerView if that was called, otherwise from the
 * ViewPager child tagged with the current page index. After a fling, an OverScroller replays the
 * motion to track velocity and passes what is left to the child once this view reaches its bottom.
 */
package com.ralsatix.dyd.views.home;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;
import android.widget.ScrollView;

import com.cytetor.lib.base.logger.XXLog;

import java.lang.ref.WeakReference;

/**
 * ROLE:
 * 用于处理滑动点外层scroller，该scroller会监听子 recyclerView 的滑动状况 而动态响应
 *
 */
public class HomeContentScrollView extends ScrollView {
    private static final String TAG = "HomeScrollView";
    /**
     * Set only on ACTION_DOWN, so each dY below is the total drag since the finger went down, not
     * the step since the last event.
     */
    private float mLastY;
    private int mTouchSlop;
    private Context mContext;
    private FloatViewProvider mFloatViewProvider;
    private ViewPager mViewPager;
    /**
     * A weak reference, so this view does not keep the child alive; once set it takes priority
     * over the pager lookup, even after the child is collected and get() returns null.
     */
    private WeakReference<RecyclerView> mCurrentRecyclerViewRef;
    private OverScroller mScroller;
    /**
     * True from fling until onScrollChanged decides that the fling has ended.
     */
    private boolean mIsFling;

    public HomeContentScrollView(Context context) {
        super(context);
        initView(context);
    }

    public HomeContentScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeContentScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HomeContentScrollView(Context context, AttributeSet attrs, int defStyleAttr,
                                 int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        final ViewConfiguration configuration = ViewConfiguration.get(mContext);
        // 用于判断后面touchEevnt行为，必须大于这个值，event才会接受为MOVE事件
        mTouchSlop = configuration.getScaledTouchSlop();
        mScroller = new OverScroller(getContext());
        setVerticalFadingEdgeEnabled(false);
    }

    /**
     * touchEvent事件拦截事件处理，本次处理是只想拦截已经上滑到顶部，且有手指再上滑时，
     * 事件上不传，让他自己处理自己吧
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        XXLog.d(TAG, "-->onInterceptTouchEvent");
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A negative dY is an upward swipe; for example, down at 800 and now at 760 gives
                // -40.
                float dY = ev.getRawY() - mLastY;
                boolean canSelfScrollDown1 = this.canScrollVertically(1);
                boolean canSelfScrollDown2 = ViewCompat.canScrollVertically(this, 1);
                boolean canThisScrollDown = canThisScrollDown();

                boolean canSelfScrollUp1 = this.canScrollVertically(-1);
                boolean canSelfScrollUp2 = ViewCompat.canScrollVertically(this, -1);
                boolean canSelfScrollUp = canSelfScrollUp1 || canSelfScrollUp2;

                boolean canChildScrollUp = canChildScrollUp();
                // 向下滑动很小值（该值大于0，判断有滑动动作），且右area can up，
                // right area can down，==》 just let Recycler consume this Event
                if (dY > 0 && canSelfScrollUp) {
                    // Returning false leaves the drag with the child while it still has content
                    // above; once it reaches its top, this view intercepts and scrolls down
                    // itself.
                    return !canChildScrollUp;
                } else {
                    XXLog.d(TAG, "onInterceptTouchEvent.canScrollDown: " + canThisScrollDown);
                    if (dY < 0 && canThisScrollDown) {
                        // 向上滑动，且本地area can down 子recycler can down.
                        // 这时候应该把事件传给 onTouchEvent
                        return true;
                    }

                    boolean canChildScrollDown = canChildScrollDown();
                    if (dY < 0 && !canThisScrollDown && canChildScrollDown) {
                        // 本地area cant down,且child can down===》 让慢慢处理这件事
                        return false;
                    }

                }
                break;
        }


        // Every other case, including dY of 0, falls back to ScrollView's own slop-based
        // interception.
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * touch_Event事件响应， 某种条件下不响应这个事件，让子处理
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        XXLog.d(TAG, "-->onTouchEvent");
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Measured from the down position recorded here or in onInterceptTouchEvent.
                float dY = ev.getRawY() - mLastY;
                int currentFloatOffset = getCurrentFloatOffset();
                if (dY < 0 && currentFloatOffset < 0) {
                    // 在area no up的时候，向上动有可能是外部条状的视图已经顶到顶部了，这个时候
                    // 为了让外部条状视图滑走，需要传递滑动超载值，自己滑动本地view
                    scrollBy(0, currentFloatOffset);
                    XXLog.d(TAG, "break on->onTouchEvent.currentFloatOffset: " + currentFloatOffset);
                    // Consuming the move here skips ScrollView's own scrolling for this event.
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 是否能本地的areaView在向下滑动，
     */
    private boolean canThisScrollDown() {
        // For example, float view at y 300 with a top of 150 gives 150, so this view can still
        // scroll up by 150 px before the float view reaches its top.
        return getCurrentFloatOffset() > 0;
    }


    /**
     * 如果value > 0, 表示要动UI部分了，
     */
    private int getCurrentFloatOffset() {
        // Needs setFloatViewProvider to have been called; getLocationOnScreen gives screen
        // coordinates, so getFloatViewTop must use screen coordinates too.
        View floatView = mFloatViewProvider.getFloatView();
        int[] location = new int[2];
        floatView.getLocationOnScreen(location);
        int topBottom = mFloatViewProvider.getFloatViewTop();
        return location[1] - topBottom;
    }

    /**
     * 子Recycler 是否可以向上滑动
     *
     * @return 是否可以响应向上的滑动事件
     */
    private boolean canChildScrollUp() {
        // Counts as scrollable if either the view's own check or the ViewCompat check says so.
        boolean can = false;
        RecyclerView recyclerView = findRecyclerView();
        if (recyclerView != null) {
            boolean canScrollUp1 = recyclerView.canScrollVertically(-1);
            boolean canScrollUp2 = ViewCompat.canScrollVertically(recyclerView, -1);
            if (canScrollUp1 || canScrollUp2) {
                can = true;
            }
        }
        return can;
    }

    /**
     * 子recyclerView 是否是向下滑动
     */
    public boolean canChildScrollDown() {
        // Uses the same either-check rule as canChildScrollUp, but for downward scrolling.
        boolean can = false;
        RecyclerView recyclerView = findRecyclerView();
        if (recyclerView != null) {
            boolean canScrollDown1 = recyclerView.canScrollVertically(1);
            boolean canScrollDown2 = ViewCompat.canScrollVertically(recyclerView, 1);
            if (canScrollDown1 || canScrollDown2) {
                can = true;
            }
        }
        return can;
    }

    public void onScrolled() {
    }

    public interface FloatViewProvider {
        public int getFloatViewTop();

        public View getFloatView();
    }


    public void setContentViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
    }


    public void setCurrentRecyclerView(RecyclerView recyclerView) {
        mCurrentRecyclerViewRef = new WeakReference<>(recyclerView);
    }


    private RecyclerView findRecyclerView() {
        RecyclerView view = null;
        if (mCurrentRecyclerViewRef != null) {
            view = mCurrentRecyclerViewRef.get();
        } else {
            // Needs a pager whose current page is a RecyclerView tagged with its index as an
            // Integer; findViewWithTag compares tags with equals, and a non-RecyclerView match
            // fails the cast.
            int currentItem = mViewPager.getCurrentItem();
            view = (RecyclerView) mViewPager.findViewWithTag(currentItem);
        }
        return view;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }


    @Override
    public void fling(int velocityY) {
        super.fling(velocityY);
        // mScroller replays the fling only to track its velocity. Its range is 0 to the scroll
        // range (computeVerticalScrollRange() - getHeight()), with overscroll up to half the height.
        mIsFling = true;
        mScroller.fling(getScrollX(), getScrollY(), 0, velocityY, 0, 0, 0,
                Math.max(0, computeVerticalScrollRange() - getHeight()), 0, getHeight() / 2);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        int currentFloatOffset = getCurrentFloatOffset();
        super.onScrollChanged(x, y, oldX, oldY);
        if (mIsFling) {
            // Steps the replay along with each scroll, so its velocity is the one left now.
            mScroller.computeScrollOffset();
            // The fling counts as ended when a step is under 2 px, at the top, or at or past the
            // bottom of the scroll range.
            if (Math.abs(y - oldY) < 2 || y >= computeVerticalScrollRange() - getHeight() || y == 0) {
                mIsFling = false;
                // Half of the remaining velocity is passed on; for example, 3000 px/s left gives
                // the child a 1500 px/s fling.
                float velocity = mScroller.getCurrVelocity() / 2;
                XXLog.d(TAG, "onScrollChanged:: " + velocity);
                // The handoff happens only when this view can no longer scroll down, so the child
                // continues the fling downward through its own list.
                if (velocity > 0 && !this.canScrollVertically(1)) {
                    RecyclerView recyclerView = findRecyclerView();
                    if (recyclerView != null) {
                        recyclerView.fling(0, (int) velocity);
                    }
                }
            }
        }
    }

    /**
     * Must be set before the first touch or scroll callback, because getCurrentFloatOffset calls
     * it unconditionally.
     */
    public void setFloatViewProvider(FloatViewProvider floatViewProvider) {
        mFloatViewProvider = floatViewProvider;
    }
}
