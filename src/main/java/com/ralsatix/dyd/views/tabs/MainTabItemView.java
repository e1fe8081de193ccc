/*
 * Builds one tab of the main tab bar: an icon, a label and a red dot. The checked flag picks which
 * drawable and text colour are shown. Defaults come from XML attributes. A MainTabBarVO set
 * through setModel can override them with cached remote images and its own text. setModel and
 * setChecked both redraw the current state. A click only reports the current flag to the listener,
 * so the owner must call setChecked to change it.
 */
package com.ralsatix.dyd.views.tabs;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytetor.lib.base.logger.XXLog;
import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.personal.R;
import com.ralsatix.dyd.applicationclass.entity.MainTabBarVO;
import com.ralsatix.dyd.util.cache.ImageCacheUtil;

/**
 * 主界面Tab上的每一个 item
 * <p>
 * 此view 包含两部分 ：图片和文字
 */
public class MainTabItemView extends FrameLayout implements Checkable {

    private static final String TAG = "MainTabItem";

    // tab 数据模型
    MainTabBarVO mTabBarItem;
    private TextView mTvLabel;
    private ImageView mIvIcon;

    private int mSelectedColor;
    private int mUnselectedColor;
    /**
     * These start as the XML drawables, or null if unset, and checkNetResource replaces them once
     * the model's images are cached.
     */
    private Drawable mSelectedDrawable;
    private Drawable mUnSelectedDrawable;


    private String mLabelVal;
    private boolean mIsChecked;
    private View mVItemRedDot;

    OnCheckedChangeListener mOnCheckedChangeListener;


    private static final int DEFAULT_SELECTED_COLOR = Color.BLUE;
    private static final int DEFAULT_UNSELECTED_COLOR = Color.YELLOW;

    /**
     * checkNetResource must run before updateCheckState, so that any cached drawables it swaps in
     * are the ones applied to the icon.
     */
    public void setModel(MainTabBarVO model) {
        mTabBarItem = model;
        checkNetResource();
        updateCheckState();
        setLabelText();

        XXLog.d(TAG, "setModel: " + model);
    }


    /**
     * @return the model of me
     */
    public MainTabBarVO getModel() {
        return mTabBarItem;
    }

    public MainTabItemView(Context context) {
        super(context);
        initView(null);
    }

    public MainTabItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public MainTabItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MainTabItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(attrs);
    }

    /**
     * Attributes are parsed before inflation, and the model is still null here outside edit mode,
     * so setupView shows only XML values.
     */
    private void initView(AttributeSet attrs) {

        parseAttribute(attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_mian_tab_item, this, true);

        mTvLabel = (TextView) findViewById(R.id.ctv_tab_item_name);
        mIvIcon = (ImageView) findViewById(R.id.iv_tab_item_img);
        mVItemRedDot = findViewById(R.id.iv_tab_item_dot);

        if (isInEditMode()) {
            genEditModeData();
        }
        setupView();
    }


    /**
     * Values are read by position 0 to 5 in the styleable: selected colour, unselected colour,
     * selected drawable, unselected drawable, label and checked. A missing colour falls back to
     * blue or yellow, a missing drawable stays null and checked defaults to false.
     */
    private void parseAttribute(AttributeSet attributeSet) {
        TypedArray typedArray = getContext()
                .obtainStyledAttributes(attributeSet, com.brivevel.dyd.shz.activity.R.styleable.MainTabItemView);

        mSelectedColor = typedArray.getColor(0, DEFAULT_SELECTED_COLOR);

        mUnselectedColor = typedArray.getColor(1, DEFAULT_UNSELECTED_COLOR);

        mSelectedDrawable = typedArray.getDrawable(2);

        mUnSelectedDrawable = typedArray.getDrawable(3);

        mLabelVal = typedArray.getString(4);

        mIsChecked = typedArray.getBoolean(5, false);
        // recycle must come after the last read, because the TypedArray cannot be used once it is
        // recycled.
        typedArray.recycle();
    }


    /**
     * set up the view
     */
    private void setupView() {
        checkNetResource();
        updateCheckState();
        setLabelText();
        showRedDot(false);
    }

    /**
     * Each of the two URLs is handled on its own. If the URL is cached, its bitmap becomes the
     * drawable. If not, a download starts and the current drawable stays, and nothing here applies
     * the image when the download ends, so only a later setModel call picks it up.
     */
    private void checkNetResource() {
        if (mTabBarItem != null) {
            if (ImageCacheUtil.hasCacheUrl(mTabBarItem.getSelectedUrl())) {
                mSelectedDrawable = new BitmapDrawable(getResources(), ImageCacheUtil.getCachedImage(mTabBarItem.getSelectedUrl()));
            } else {
                ImageCacheUtil.downLoadImageFile(mTabBarItem.getSelectedUrl());
            }

            if (ImageCacheUtil.hasCacheUrl(mTabBarItem.getUnSelectedUrl())) {
                mUnSelectedDrawable = new BitmapDrawable(getResources(), ImageCacheUtil.getCachedImage(mTabBarItem.getUnSelectedUrl()));
            } else {
                ImageCacheUtil.downLoadImageFile(mTabBarItem.getUnSelectedUrl());
            }
        }
    }

    /**
     * Model text wins when it is non-blank; otherwise the XML label is used, which may be null.
     */
    private void setLabelText() {
        String txt;
        if (mTabBarItem != null && !StringUtil.isNullorBlank(mTabBarItem.getText())) {
            txt = mTabBarItem.getText();
        } else {
            txt = mLabelVal;
        }
        mTvLabel.setText(txt);
    }


    /**
     * update the view when check state is changed
     */
    private void updateCheckState() {
        // The icon and the label colour always switch together, as either the selected pair or the
        // unselected pair.
        if (mIsChecked) {
                mIvIcon.setImageDrawable(mSelectedDrawable);
                mTvLabel.setTextColor(mSelectedColor);
        } else {
            mIvIcon.setImageDrawable(mUnSelectedDrawable);
            mTvLabel.setTextColor(mUnselectedColor);
        }

    }

    /**
     * show the red dot
     *
     * @param isShow visibility
     */
    public void showRedDot(boolean isShow) {
        mVItemRedDot.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * generate the mock data to show the real effect in Android Studio Preview mode.
     */
    private void genEditModeData() {
        mTabBarItem = new MainTabBarVO();
        mTabBarItem.setIndex(0);
        mTabBarItem.setSelectedUrl(null);
        mTabBarItem.setUnSelectedUrl(null);
        mTabBarItem.setText("Test");
    }


    /**
     * Updates the visuals without calling the listener, so setting state from code raises no
     * callback.
     */
    @Override
    public void setChecked(boolean checked) {
        mIsChecked = checked;
        updateCheckState();
    }

    /**
     * Registering also replaces any click listener already on this view. A click passes the
     * unchanged mIsChecked, so the callback sees the state from before the owner's reaction.
     */
    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        mOnCheckedChangeListener = onCheckedChangeListener;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnCheckedChangeListener.onCheckedChanged(MainTabItemView.this, mIsChecked);
            }
        });
    }

    @Override
    public boolean isChecked() {
        return mIsChecked;
    }

    /**
     * Since toggle does nothing, setChecked is the only way the checked state changes.
     */
    @Override
    public void toggle() {
        // nothing to do
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(MainTabItemView tabItemView, boolean isChecked);
    }
}
