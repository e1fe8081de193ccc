/*
 * Draws a step-by-step guide overlay on a translucent surface. For each step it clears the
 * surface, dims everything around a focus bitmap centred on that step's point, and draws a tip
 * bitmap near it. setArrayPoint supplies the points and the guide type, and each later touch event
 * draws the next step. Every draw advances the shared step counter; once it reaches the point
 * count, a touch finishes the host Activity, so the Context must be an Activity. Only SELECT_GOODS
 * and ITEM_DETAIL have drawing paths in doDraw.
 */
package com.ralsatix.dyd.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.cytetor.lib.base.utils.Utils;
import com.cytetor.personal.R;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新手指引自定义View，可以添加任意步骤的指引，通过JSONARRAY和FocusView个数自由匹配，
 * focus view和arrayPints里面的point对应，意思是每一步要指引的焦点view和它的（x,y）坐标
 * 根据集合的长度一一对应，可以自己根据接口返回的结构顺序指定
 */
public class GuideView extends SurfaceView implements SurfaceHolder.Callback {

    /*
     * @brief 定义首页各种Guide View 类型，包括 TIMELINE，GROUP，BOTTOM,SELECT，DETAIL
     */
    public enum EGuideViewType implements Serializable {
        /**
         * Each guide type carries a string key, returned by getValue.
         */
        HOME_TIME_LINE("home_time_line"), HOME_GROUP("home_group"), HOME_BOTTOM(
                "home_bottom"),SELECT_GOODS("home_select_goods"),ITEM_DETAIL("home_item_detail");

        private String mValue;

        private EGuideViewType(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }

    /**
     * Focus centre for one step, read from the points array. Both fields start at 0.
     */
    class Point {
        int x;
        int y;
    }

    /**
     * Step indices that match positions in the points array.
     */
    private final int STEP_ONE = 0;
    private final int STEP_TWO = 1;
    private final int STEP_THREE = 2;
    private SurfaceHolder holder;
    /**
     * Dimming image, stretched into the four strips around the focus and recycled when the guide
     * finishes.
     */
    private Bitmap bg = BitmapFactory.decodeResource(getResources(),
            R.drawable.bg_guide);
    private Bitmap mFocusBm = null;
    private Bitmap mTipBm = null;
    /**
     * Full display size, used as the far edge of the right and bottom strips.
     */
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * Size of the current focus bitmap, set by initStepView and used to centre the focus on its
     * point.
     */
    private float focusW;
    private float focusH = 0;
    /**
     * Index of the next step to draw. Each draw method increments it before posting the canvas.
     */
    private int step = 0;
    private EGuideViewType mGuideViewType;
    private JSONArray arrayPoints;
    private boolean pointsSet = false;
    private Context mContext;

    public GuideView(Context context) {
        this(context, null);
    }

    public GuideView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.mContext = context;
        init();
    }

    private void init() {

        holder = getHolder();
        // The cast requires this view to be created with an Activity context.
        Display mDisplay = ((Activity) this.mContext).getWindowManager()
                .getDefaultDisplay();
        mScreenWidth = mDisplay.getWidth();
        mScreenHeight = mDisplay.getHeight();
        holder.addCallback(this);
        // The translucent format lets cleared pixels show what lies beneath the surface.
        getHolder().setFormat(PixelFormat.TRANSLUCENT);

    }

    /**
     * Each element must be an object with int "x" and "y" giving the focus centre for that step,
     * in step order. Until pointsSet is true, neither surfaceCreated nor touches draw anything.
     */
    public void setArrayPoint(JSONArray arrayPoints, EGuideViewType type) {
        this.setVisibility(View.VISIBLE);
        this.arrayPoints = arrayPoints;
        mGuideViewType = type;
        pointsSet = true;
        invalidate();
    }

    @Override
    public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder arg0) {
        setWillNotDraw(false);
        // If setArrayPoint runs after the surface already exists, nothing is drawn until the first
        // touch.
        if (pointsSet) {
            doDraw(step);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder arg0) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Each MotionEvent delivered here draws the step at the counter.
        if (pointsSet) {
            if (step < arrayPoints.length()) {
                doDraw(step);
            } else {
                ((Activity) mContext).finish();
                bg.recycle();

            }
            // The step bitmaps can be recycled right after drawing because initStepView decodes
            // fresh ones for each step it handles.
            if (mFocusBm != null && !mFocusBm.isRecycled()) {
                mFocusBm.recycle();
            }
            if (mTipBm != null && !mTipBm.isRecycled()) {
                mTipBm.recycle();
            }
        }

        return super.onTouchEvent(event);
    }


    private void initStepView() {
        // Types without a case keep the bitmaps already held.
        switch (mGuideViewType) {
            case SELECT_GOODS:
                initSelectGuideView();
                break;
            case ITEM_DETAIL:
                initDetailGuideView();
                break;
        }
        // For example, a 200 by 100 focus bitmap gives focusW 200 and focusH 100.
        if (mFocusBm != null) {
            focusH = mFocusBm.getHeight();
            focusW = mFocusBm.getWidth();
        }
    }

    /**
     * Step two reuses the select-goods step-two images.
     */
    private void initHomeGuideView() {
        switch (step) {
            case STEP_ONE:
                mFocusBm = BitmapFactory.decodeResource(getResources(),
                        R.drawable.ic_home_tab_guide_focus);
                mTipBm = BitmapFactory.decodeResource(getResources(),
                        R.drawable.ic_home_tab_guide_tip);
                break;
            case STEP_TWO:
                mFocusBm = BitmapFactory.decodeResource(getResources(),
                        R.drawable.ic_select_focus2);
                mTipBm = BitmapFactory.decodeResource(getResources(),
                        R.drawable.ic_select_tip2);
                break;
            default:
                break;
        }
    }

    private void initSelectGuideView() {
        switch (step) {
            case STEP_ONE:
                mFocusBm = BitmapFactory.decodeResource(getResources(),
                        R.drawable.ic_select_focus1);
                mTipBm = BitmapFactory.decodeResource(getResources(),
                        R.drawable.ic_select_tip1);
                break;
            case STEP_TWO:
                mFocusBm = BitmapFactory.decodeResource(getResources(),
                        R.drawable.ic_select_focus2);
                mTipBm = BitmapFactory.decodeResource(getResources(),
                        R.drawable.ic_select_tip2);
                break;
            default:
                break;
        }
    }

    private void initDetailGuideView() {
        switch (step) {
            case STEP_ONE:
                mFocusBm = BitmapFactory.decodeResource(getResources(),
                        R.drawable.ic_item_detail_focus);
                mTipBm = BitmapFactory.decodeResource(getResources(),
                        R.drawable.ic_item_detail_tip);
                break;
            default:
                break;
        }
    }

    public void doDraw(int step) {

        initStepView();
        // Callers pass the field step, so the parameter and the field name the same step.
        switch (mGuideViewType) {
            case SELECT_GOODS:
                doDrawSelectGoodsGuideView(step);
                break;
            case ITEM_DETAIL:
                doDrawItemDetailGuideView();
                break;
        }

    }

    private void doDrawHomeGuideView(int step) {
        // This local image shadows the field bg and is decoded on each call.
        Bitmap bg = BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_home_guide_bg);


        Canvas canvas = getHolder().lockCanvas();

        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        Rect src = new Rect(0, 0, bg.getWidth(), bg.getHeight());
        if (step < arrayPoints.length()) {
            Point point = new Point();
            try {
                JSONObject obj = arrayPoints.getJSONObject(step);
                point.x = obj.getInt("x");
                // The y coordinate is shifted down by 2 dp converted to pixels.
                point.y = obj.getInt("y") + Utils.dip2px(mContext, 2.0f);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            int left = (int) (point.x - focusW / 2);
            int top = (int) (point.y - focusH / 2);
            int right = (int) (left + focusW);
            int bottom = (int) (top + focusH);

            Rect dstTop = new Rect(0, 0, mScreenWidth, top);
            Rect dstBottom = new Rect(0, bottom, mScreenWidth, mScreenHeight);
            Rect dstLeft = new Rect(0, top, left, bottom);
            Rect dstRight = new Rect(right, top, mScreenWidth, bottom);

            canvas.drawBitmap(bg, src, dstTop, null);
            canvas.drawBitmap(bg, src, dstBottom, null);
            canvas.drawBitmap(bg, src, dstLeft, null);
            canvas.drawBitmap(bg, src, dstRight, null);

            switch (step) {
                case STEP_ONE:
                    canvas.drawBitmap(mFocusBm, left, top, null);
                    canvas.drawBitmap(mTipBm, left - focusW / 2,
                            top - mTipBm.getHeight(), null);
                    break;
            }

        }
        // The counter advances even when no point was left to draw.
        this.step++;
        getHolder().unlockCanvasAndPost(canvas);
    }

    private void doDrawSelectGoodsGuideView(int step) {

        Canvas canvas = getHolder().lockCanvas();
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // The source rect covers the whole dimming image, so each strip gets the full image scaled
        // into it.
        Rect src = new Rect(0, 0, bg.getWidth(), bg.getHeight());
        if (step < arrayPoints.length()) {
            Point point = new Point();
            try {
                // On a JSONException, any coordinate not yet read stays 0, so the focus centres
                // near the origin.
                JSONObject obj = arrayPoints.getJSONObject(step);
                point.x = obj.getInt("x");
                point.y = obj.getInt("y");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Example: point (300, 500) with a 200 by 100 focus gives left 200, top 450, right 400
            // and bottom 550.
            int left = (int) (point.x - focusW / 2);
            int top = (int) (point.y - focusH / 2);
            int right = (int) (left + focusW);
            int bottom = (int) (top + focusH);
            // Continuing the example, the top strip covers y 0 to 450 and the bottom one 550 to
            // the screen height. Between y 450 and 550, the left strip spans x 0 to 200 and the
            // right one 400 to the screen width, leaving the focus area clear.
            Rect dstTop = new Rect(0, 0, mScreenWidth, top);
            Rect dstBottom = new Rect(0, bottom, mScreenWidth, mScreenHeight);
            Rect dstLeft = new Rect(0, top, left, bottom);
            Rect dstRight = new Rect(right, top, mScreenWidth, bottom);

            canvas.drawBitmap(bg, src, dstTop, null);
            canvas.drawBitmap(bg, src, dstBottom, null);
            canvas.drawBitmap(bg, src, dstLeft, null);
            canvas.drawBitmap(bg, src, dstRight, null);

            switch (step) {
                case STEP_ONE:
                    canvas.drawBitmap(mFocusBm, left, top, null);
                    // Step one's tip starts at the left edge, just below the focus.
                    canvas.drawBitmap(mTipBm, 0, point.y + focusH / 2, null);
                    break;
                case STEP_TWO:
                    canvas.drawBitmap(mFocusBm, left, top, null);
                    // Step two's tip sits above the focus, right-aligned with a gap of one fifth
                    // of the focus width. With a 1080-wide screen, a 400-wide tip and focusW 200,
                    // x is 1080 - 440 = 640.
                    canvas.drawBitmap(
                            mTipBm,
                            mScreenWidth
                                    - (mTipBm.getWidth() + focusW * 1 / 5),
                            top - mTipBm.getHeight(), null);
                    break;
            }

        }

        this.step++;
        getHolder().unlockCanvasAndPost(canvas);
    }

    private void doDrawItemDetailGuideView() {

        Canvas canvas = getHolder().lockCanvas();
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // No dimming strips here: only the focus and tip are drawn, and the rest of the surface
        // stays cleared.
        if (step < arrayPoints.length()) {
            Point point = new Point();
            try {
                JSONObject obj = arrayPoints.getJSONObject(step);
                point.x = obj.getInt("x");
                point.y = obj.getInt("y");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            int left = (int) (point.x - focusW / 2);
            int top = (int) (point.y - focusH / 2);
            int right = (int) (left + focusW);
            int bottom = (int) (top + focusH);

            switch (step) {
                case STEP_ONE:
                    canvas.drawBitmap(mFocusBm, left, top, null);
                    canvas.drawBitmap(
                            mTipBm,
                            mScreenWidth
                                    - (mTipBm.getWidth() + focusW * 1 / 5),
                            top - mTipBm.getHeight(), null);
                    break;
            }

        }

        // The counter advances even past the last point.
        this.step++;
        getHolder().unlockCanvasAndPost(canvas);
    }
}
