// Stand-in for the ultra-ptr pull-to-refresh library's PtrFrameLayout (old API, with the 7-argument
// PtrUIHandler.onUIPositionChange); own small implementation written from the app's callers, not the
// vendor's code.
package in.srain.cube.views.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A layout of a header and one content view. Pulling the content down (while the handler allows it)
 * shows the header above it; releasing past the header's height starts a refresh: the UI handlers
 * hear onUIRefreshBegin and the PtrHandler onRefreshBegin. refreshComplete() hides the header again.
 * autoRefresh starts a refresh without a pull once a PtrHandler is set. Moves are not animated.
 */
public class PtrFrameLayout extends ViewGroup {

    public static final byte PTR_STATUS_INIT = 1;
    public static final byte PTR_STATUS_PREPARE = 2;
    public static final byte PTR_STATUS_LOADING = 3;
    public static final byte PTR_STATUS_COMPLETE = 4;

    /** The header moves this many times slower than the finger. */
    private static final float RESISTANCE = 1.7f;

    private final List<PtrUIHandler> mPtrUIHandlers = new ArrayList<>();
    private PtrHandler mPtrHandler;
    private View mHeaderView;
    private byte mStatus = PTR_STATUS_INIT;
    private int mHeaderHeight;
    private int mCurrentPos;
    private int mTouchSlop;
    private boolean mDisableWhenHorizontalMove;
    private boolean mIsUnderTouch;
    private boolean mIsBeingDragged;
    private float mDownX;
    private float mDownY;
    private float mLastY;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setHeaderView(View header) {
        if (mHeaderView != null && mHeaderView != header) {
            removeView(mHeaderView);
        }
        if (header.getLayoutParams() == null) {
            header.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        mHeaderView = header;
        if (header.getParent() != this) {
            addView(header);
        }
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public void setPtrHandler(PtrHandler handler) {
        mPtrHandler = handler;
    }

    public void addPtrUIHandler(PtrUIHandler handler) {
        if (handler != null && !mPtrUIHandlers.contains(handler)) {
            mPtrUIHandlers.add(handler);
        }
    }

    public void disableWhenHorizontalMove(boolean disable) {
        mDisableWhenHorizontalMove = disable;
    }

    /** The pull distance past which a release starts a refresh: the header's height. */
    public int getOffsetToRefresh() {
        // The offset is exactly the header's height here, whereas the library by default needs a
        // pull of 1.2 times the header's height before a release starts a refresh.
        return mHeaderHeight;
    }

    /**
     * Starts a refresh without a pull. Does nothing while a refresh runs or before a PtrHandler is
     * set (nobody would hear it). The header shows at once either way.
     */
    public void autoRefresh(boolean atOnce) {
        if (mStatus != PTR_STATUS_INIT || mPtrHandler == null) {
            return;
        }
        mStatus = PTR_STATUS_PREPARE;
        for (PtrUIHandler h : new ArrayList<>(mPtrUIHandlers)) {
            h.onUIRefreshPrepare(this);
        }
        moveTo(mHeaderHeight);
        startRefresh();
    }

    /** Ends a running refresh: the UI handlers hear onUIRefreshComplete, the header hides, then reset. */
    public final void refreshComplete() {
        if (mStatus != PTR_STATUS_LOADING) {
            return;
        }
        mStatus = PTR_STATUS_COMPLETE;
        for (PtrUIHandler h : new ArrayList<>(mPtrUIHandlers)) {
            h.onUIRefreshComplete(this);
        }
        if (!mIsUnderTouch) {
            moveTo(0);
        }
        tryReset();
    }

    /**
     * This takes the first child that is not the header and never checks how many children there
     * are, whereas the library throws when the layout holds more than two.
     */
    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeaderView) {
                return child;
            }
        }
        return null;
    }

    private boolean canPull() {
        View content = getContentView();
        return isEnabled() && mHeaderView != null && content != null && mPtrHandler != null
                && (mStatus == PTR_STATUS_INIT || mStatus == PTR_STATUS_PREPARE)
                && mPtrHandler.checkCanDoRefresh(this, content, mHeaderView);
    }

    /** True when a move from the down point should start a pull. */
    private boolean shouldStartDrag(float x, float y) {
        float dx = x - mDownX;
        float dy = y - mDownY;
        if (mDisableWhenHorizontalMove && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
            return false;
        }
        return dy > mTouchSlop && Math.abs(dy) > Math.abs(dx) && canPull();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mLastY = mDownY;
                mIsBeingDragged = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged && shouldStartDrag(ev.getX(), ev.getY())) {
                    mIsBeingDragged = true;
                    mIsUnderTouch = true;
                    mLastY = ev.getY();
                }
                return mIsBeingDragged;
            default:
                return mIsBeingDragged;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mLastY = mDownY;
                return canPull();
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    if (!shouldStartDrag(ev.getX(), ev.getY())) {
                        return true;
                    }
                    mIsBeingDragged = true;
                    mIsUnderTouch = true;
                    mLastY = ev.getY();
                    return true;
                }
                float offset = (ev.getY() - mLastY) / RESISTANCE;
                mLastY = ev.getY();
                moveTo(Math.round(mCurrentPos + offset));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsUnderTouch = false;
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    onRelease();
                }
                return true;
            default:
                return true;
        }
    }

    private void onRelease() {
        if (mStatus == PTR_STATUS_PREPARE && mHeaderHeight > 0 && mCurrentPos >= getOffsetToRefresh()) {
            moveTo(mHeaderHeight);
            startRefresh();
        } else if (mStatus == PTR_STATUS_LOADING) {
            moveTo(mHeaderHeight);
        } else {
            moveTo(0);
            tryReset();
        }
    }

    private void startRefresh() {
        mStatus = PTR_STATUS_LOADING;
        for (PtrUIHandler h : new ArrayList<>(mPtrUIHandlers)) {
            h.onUIRefreshBegin(this);
        }
        if (mPtrHandler != null) {
            mPtrHandler.onRefreshBegin(this);
        }
    }

    private void tryReset() {
        if (mCurrentPos == 0 && (mStatus == PTR_STATUS_PREPARE || mStatus == PTR_STATUS_COMPLETE)) {
            mStatus = PTR_STATUS_INIT;
            for (PtrUIHandler h : new ArrayList<>(mPtrUIHandlers)) {
                h.onUIReset(this);
            }
        }
    }

    private void moveTo(int to) {
        if (to < 0) {
            to = 0;
        }
        int last = mCurrentPos;
        if (to == last) {
            return;
        }
        mCurrentPos = to;
        if (mStatus == PTR_STATUS_INIT && to > 0) {
            mStatus = PTR_STATUS_PREPARE;
            for (PtrUIHandler h : new ArrayList<>(mPtrUIHandlers)) {
                h.onUIRefreshPrepare(this);
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).offsetTopAndBottom(to - last);
        }
        invalidate();
        float height = mHeaderHeight > 0 ? mHeaderHeight : 1f;
        for (PtrUIHandler h : new ArrayList<>(mPtrUIHandlers)) {
            h.onUIPositionChange(this, mIsUnderTouch, mStatus, last, to, last / height, to / height);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = 0;
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            if (child != mHeaderView) {
                maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
                maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
            }
        }
        mHeaderHeight = mHeaderView == null || mHeaderView.getVisibility() == GONE
                ? 0 : mHeaderView.getMeasuredHeight();
        // A refresh started before the first measure shows its header once the height is known.
        if (mStatus == PTR_STATUS_LOADING && !mIsUnderTouch) {
            mCurrentPos = mHeaderHeight;
        }
        setMeasuredDimension(
                resolveSize(maxWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop() + mCurrentPos;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (child == mHeaderView) {
                child.layout(left, top - child.getMeasuredHeight(), left + child.getMeasuredWidth(), top);
            } else {
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
        }
    }
}
