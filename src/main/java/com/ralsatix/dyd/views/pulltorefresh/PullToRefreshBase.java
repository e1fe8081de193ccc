/*
 * Stacks a hidden header label, the subclass's refreshable view and a hidden footer label
 * vertically, and turns a vertical drag at an edge into a refresh request. onInterceptTouchEvent
 * claims a drag once it passes the touch slop in a direction the Mode permits and the subclass
 * reports its view at that edge. onTouchEvent then updates the label and, on release past the
 * refresh distance, calls startRefreshing, which marks the view refreshing and calls the listener.
 * No new pull is taken until the caller ends the refresh with onRefreshComplete.
 */
package com.ralsatix.dyd.views.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A view that refreshes when pulled: pulling down at its top asks the listener for a reload
 * (onPullDownToRefresh), pulling up at its end for more (onPullUpToRefresh), as the Mode allows.
 * A label above or below the view tells the state until onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final int PULL_NONE = 0;
    private static final int PULL_START = 1;
    private static final int PULL_END = 2;

    private final T mRefreshableView;
    private final TextView mHeaderView;
    private final TextView mFooterView;
    private final int mTouchSlop;
    /**
     * 60dp converted to pixels: the pull length that starts a refresh on release.
     */
    private final int mRefreshDistance;

    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mOnRefreshListener;
    private boolean mRefreshing;
    /**
     * The edge being pulled, set in onInterceptTouchEvent and read by onTouchEvent; PULL_NONE lets
     * touches go to the child.
     */
    private int mPullDirection = PULL_NONE;
    /**
     * Y of the down event; both the slop check and the pull distance are measured from it.
     */
    private float mInitialY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                context.getResources().getDisplayMetrics());

        mHeaderView = createLabel(context);
        addView(mHeaderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mRefreshableView = createRefreshableView(context, attrs);
        // Height 0 with weight 1 gives the refreshable view all the height the two labels leave
        // free.
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        mFooterView = createLabel(context);
        addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private TextView createLabel(Context context) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        label.setPadding(0, padding, 0, padding);
        label.setVisibility(GONE);
        return label;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public Mode getMode() {
        return mMode;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener = listener;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /**
     * Refreshes as if pulled: from the start when the Mode allows it, else from the end.
     */
    public void setRefreshing() {
        // With DISABLED neither branch runs and nothing happens; with BOTH the header is used.
        if (mMode.permitsPullFromStart()) {
            startRefreshing(PULL_START);
        } else if (mMode.permitsPullFromEnd()) {
            startRefreshing(PULL_END);
        }
    }

    public void onRefreshComplete() {
        // Hides both labels and clears the direction, so it ends a refresh from either edge as
        // well as a short or cancelled pull.
        mRefreshing = false;
        mPullDirection = PULL_NONE;
        mHeaderView.setVisibility(GONE);
        mFooterView.setVisibility(GONE);
    }

    private void startRefreshing(int direction) {
        mRefreshing = true;
        TextView label = direction == PULL_START ? mHeaderView : mFooterView;
        // The label keeps this text until onRefreshComplete hides it.
        label.setText("正在加载...");
        label.setVisibility(VISIBLE);
        // mRefreshing is set before the callback, so no touch is intercepted again until
        // onRefreshComplete, which the listener may call at once or later.
        if (mOnRefreshListener != null) {
            if (direction == PULL_START) {
                mOnRefreshListener.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener.onPullUpToRefresh(this);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While refreshing or disabled, the child receives every touch.
        if (mRefreshing || mMode == Mode.DISABLED) {
            return false;
        }
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // A down event is never intercepted, and each gesture starts with no direction.
                mInitialY = ev.getY();
                mPullDirection = PULL_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mInitialY;
                // With a slop of 8 pixels, a 10-pixel move down at the top claims a start pull,
                // while a 5-pixel move leaves the events with the child. The edge check runs on
                // every move, so a scroll that reaches the edge mid-gesture can become a pull,
                // still measured from the original down.
                if (dy > mTouchSlop && mMode.permitsPullFromStart() && isReadyForPullStart()) {
                    mPullDirection = PULL_START;
                } else if (dy < -mTouchSlop && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
                    mPullDirection = PULL_END;
                }
                break;
            default:
                break;
        }
        // Returning true sends the rest of the gesture to onTouchEvent instead of the child.
        return mPullDirection != PULL_NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A touch never claimed as a pull gets LinearLayout's default handling.
        if (mPullDirection == PULL_NONE || mRefreshing) {
            return super.onTouchEvent(ev);
        }
        // The distance is absolute, so an upward end pull is measured the same way. At density 2
        // the threshold is 120 pixels: a release at 130 refreshes, and one at 100 ends the pull.
        float distance = Math.abs(ev.getY() - mInitialY);
        TextView label = mPullDirection == PULL_START ? mHeaderView : mFooterView;
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                label.setVisibility(VISIBLE);
                if (distance >= mRefreshDistance) {
                    label.setText("松开刷新");
                } else {
                    label.setText(mPullDirection == PULL_START ? "下拉刷新" : "上拉加载更多");
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (distance >= mRefreshDistance) {
                    startRefreshing(mPullDirection);
                } else {
                    // A short pull only hides its label, and the next gesture starts without a
                    // direction.
                    onRefreshComplete();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                onRefreshComplete();
                return true;
            default:
                return true;
        }
    }
}
