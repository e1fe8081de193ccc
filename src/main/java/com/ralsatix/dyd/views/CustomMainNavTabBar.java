/*
 * Draws a horizontal bar of equally wide tabs whose count, default labels and icons come from
 * resource arrays chosen by styled attributes. Each tab's plain view tag holds either nothing or a
 * MainTabBarVO taken from SystemConfigManager. setItemSelected repaints every tab, using the
 * config's icon URL and text when present and the bundled drawables otherwise, and then notifies
 * the listener. initCustomAttr must run before initView, because the text array sets the number of
 * tabs. refresh reloads the config and repaints the current tab.
 */
package com.ralsatix.dyd.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.personal.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralsatix.dyd.applicationclass.entity.MainTabBarVO;
import com.ralsatix.dyd.manager.SystemConfigManager;
import com.ralsatix.dyd.util.XXLog;

import java.util.ArrayList;
import java.util.List;

public class CustomMainNavTabBar extends LinearLayout {
    private final String TAG = CustomMainNavTabBar.class.getSimpleName();

    /**
     * Label colours for the selected and unselected states, read from attributes with resource
     * defaults.
     */
    private int mTextColorOn, mTextColorOff;
    private int mTextArrResId, mSelectedArrResId, mUnSelectedArrResId;
    private String[] mTextArr;//默认文本
    /**
     * Indexed by tab position on every repaint, so this array must stay valid for the life of the
     * view.
     */
    private TypedArray mSelectedArr;//默认选中图片
    private TypedArray mUnSelectedArr;//默认非选中图片

    /**
     * Tab views in position order, so a list index equals the tab position.
     */
    private List<View> mItemViewList = new ArrayList<View>();
    /**
     * Tab most recently passed to setItemSelected, or the value last written by
     * setCurrentPosition.
     */
    private int mCurrentPosition = 0;
    private DisplayImageOptions mOption;

    private OnTabSelectedListener mListener;
    private List<MainTabBarVO> mTabBarConfigs;

    public CustomMainNavTabBar(Context context) {
        super(context);
        initCustomAttr(context, null);
        initView(context);
    }

    public CustomMainNavTabBar(final Context context, AttributeSet attrs) {
        super(context, attrs);
        initCustomAttr(context, attrs);
        initView(context);
    }

    public CustomMainNavTabBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initCustomAttr(context, attrs);
        initView(context);
    }


    /**
     * Called at the end of every setItemSelected, including calls from taps and refresh.
     */
    public interface OnTabSelectedListener {
        void onTabSelected(int position);
    }

    /**
     * A listener registered after construction does not hear about the initial selection of tab 0.
     */
    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.mListener = listener;
    }

    private void initOption() {
        mOption = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
    }

    private void initView(Context context) {
        initOption();
        setOrientation(LinearLayout.HORIZONTAL);
        setBackgroundResource(R.drawable.customborder);

        // One tab per label, so the selected and unselected icon arrays need at least
        // mTextArr.length entries.
        for (int i = 0; i < mTextArr.length; i++) {
            View v = initItem(context, i);
            initItemData(v, i);
            mItemViewList.add(v);
            addView(v);
        }

        // Configs must be attached before the first repaint so that remote icons and text apply
        // right away.
        initConfigsData();

        // Runs inside the constructor, before any listener can be set.
        setItemSelected(0);
    }

    private void initCustomAttr(Context context, AttributeSet attrs) {
        final TypedArray a = context.obtainStyledAttributes(attrs, com.brivevel.dyd.shz.activity.R.styleable.TabBar);
        // TabBar 属性按序：选中文字颜色、未选中文字颜色、文本数组、选中图片数组、未选中图片数组
        mTextColorOn = a.getColor(0, getResources().getColor(R.color.tab_main_label_on));
        mTextColorOff = a.getColor(1, getResources().getColor(R.color.tab_main_label_off));

        // Each missing attribute falls back to the default tab resources.
        mTextArrResId = a.getResourceId(2, R.array.main_tab_default_name);
        mSelectedArrResId = a.getResourceId(3,
                R.array.main_tab_default_selected);
        mUnSelectedArrResId = a.getResourceId(4,
                R.array.main_tab_default_unselected);

        mTextArr = getResources().getStringArray(mTextArrResId);
        mSelectedArr = getResources().obtainTypedArray(mSelectedArrResId);
        mUnSelectedArr = getResources().obtainTypedArray(mUnSelectedArrResId);

        a.recycle();
    }

    private View initItem(Context context, int position) {
        View v = View.inflate(context, R.layout.layout_mian_tab_item, null);
        // Zero width with weight 1 splits the bar's width equally among the tabs.
        LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.weight = 1;
        lp.gravity = Gravity.CENTER;
        v.setLayoutParams(lp);
        // The position is stored under a keyed tag, which leaves the plain tag free for the
        // MainTabBarVO.
        v.setTag(R.id.position, position);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer position = (Integer) v.getTag(R.id.position);
                // Tapping the tab that is already selected repaints nothing and fires no callback.
                if (mCurrentPosition != position) {
                    setItemSelected(position);
                }
            }
        });
        return v;
    }

    private void initItemData(View v, int position) {
        ImageView iv_tab_item_img = (ImageView) v.findViewById(R.id.iv_tab_item_img);
        TextView ctv_tab_item_name = (TextView) v.findViewById(R.id.ctv_tab_item_name);
        ImageView iv_tab_item_dot = (ImageView) v.findViewById(R.id.iv_tab_item_dot);

        iv_tab_item_img.setImageDrawable(mUnSelectedArr.getDrawable(position));
        ctv_tab_item_name.setText(mTextArr[position]);
        // Every tab starts with the "on" colour; the setItemSelected(0) call in initView then
        // gives every other tab the "off" colour.
        ctv_tab_item_name.setTextColor(mTextColorOn);
        iv_tab_item_dot.setVisibility(View.GONE);
    }

    private void initConfigsData() {
        XXLog.d(TAG, "initConfigsData==");
        List<MainTabBarVO> list = SystemConfigManager.getInstance().getTabBarConfigs();
        // A null config list clears every tab back to the bundled resources.
        if (list == null) {
            mTabBarConfigs = null;
            for (View v : mItemViewList) {
                v.setTag(null);
            }
            return;
        }
        // An empty list leaves each tab's tag as it was.
        if (list.size() > 0) {
            mTabBarConfigs = list;
            for (int i = 0; i < mItemViewList.size(); i++) {
                // Example: configs with indices [2, 0]. Tab 0 fails on index 2 and is cleared,
                // then matches index 0. Tab 1 matches nothing and stays null. Tab 2 matches on the
                // first entry.
                for (MainTabBarVO tabVo : mTabBarConfigs) {
                    if (tabVo.getIndex() == i) {
                        mItemViewList.get(i).setTag(tabVo);
                        break;
                    }
                    mItemViewList.get(i).setTag(null);
                }
            }
        }
    }

    public void refresh() {
        // Configs must be reloaded before the repaint so that the new icons and text take effect;
        // this also invokes the listener.
        initConfigsData();
        setItemSelected(mCurrentPosition);
    }

    /**
     * 设置选中
     */
    public void setItemSelected(int position) {
        // The listener is notified even when the position passed in equals the current one.
        mCurrentPosition = position;
        for (int i = 0; i < mItemViewList.size(); i++) {
            if (i == position) {
                setItemSelectedState(i);
            } else {
                setItemUnSelectedState(i);
            }
        }
        if (mListener != null) {
            mListener.onTabSelected(mCurrentPosition);
        }
    }

    /**
     * 设置选中状态
     */
    private void setItemSelectedState(final int position) {
        View v = mItemViewList.get(position);

        final ImageView iv_tab_item_img = (ImageView) v.findViewById(R.id.iv_tab_item_img);
        TextView ctv_tab_item_name = (TextView) v.findViewById(R.id.ctv_tab_item_name);

        Object obj = v.getTag();
        // A tab without a config object uses the bundled label and selected drawable for its
        // position.
        if (obj == null || obj instanceof Integer) {
            ctv_tab_item_name.setText(mTextArr[position]);
            iv_tab_item_img.setImageDrawable(mSelectedArr.getDrawable(position));
        } else {
            MainTabBarVO vo = (MainTabBarVO) obj;
            String imageUrl = vo.getSelectedUrl();
            if (!StringUtil.isNullorBlank(imageUrl)) {
                // The loader binds to the ImageView; a failed load falls back to the bundled
                // selected drawable.
                ImageLoader.getInstance().displayImage(imageUrl, iv_tab_item_img, mOption, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        iv_tab_item_img.setImageDrawable(mSelectedArr.getDrawable(position));
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            } else {
                iv_tab_item_img.setImageDrawable(mSelectedArr.getDrawable(position));
            }

            // Blank config text leaves the label the tab already shows.
            String text = vo.getText();
            if (!StringUtil.isNullorBlank(text)) {
                ctv_tab_item_name.setText(text);
            }
        }
        // The colour comes from the selection state, not from the config.
        ctv_tab_item_name.setTextColor(mTextColorOn);
    }

    /**
     * 设置未选中状态
     */
    private void setItemUnSelectedState(final int position) {
        View v = mItemViewList.get(position);
        final ImageView iv_tab_item_img = (ImageView) v.findViewById(R.id.iv_tab_item_img);
        TextView ctv_tab_item_name = (TextView) v.findViewById(R.id.ctv_tab_item_name);

        Object obj = v.getTag();
        // A tab without a config object uses the bundled label and unselected drawable.
        if (obj == null || obj instanceof Integer) {
            ctv_tab_item_name.setText(mTextArr[position]);
            iv_tab_item_img.setImageDrawable(mUnSelectedArr.getDrawable(position));
        } else {
            MainTabBarVO vo = (MainTabBarVO) obj;
            String imageUrl = vo.getUnSelectedUrl();
            if (!StringUtil.isNullorBlank(imageUrl)) {
                // A failed load falls back to the bundled unselected drawable for the same
                // position.
                ImageLoader.getInstance().displayImage(imageUrl, iv_tab_item_img, mOption, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {


                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        iv_tab_item_img.setImageDrawable(mUnSelectedArr.getDrawable(position));
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            } else {
                iv_tab_item_img.setImageDrawable(mUnSelectedArr.getDrawable(position));
            }

            String text = vo.getText();
            if (!StringUtil.isNullorBlank(text)) {
                ctv_tab_item_name.setText(text);
            }
        }

        // The "off" colour is applied whatever source gave the icon and text.
        ctv_tab_item_name.setTextColor(mTextColorOff);
    }

    /**
     * 设置红点显示
     *
     * @param position 位置
     * @param isShow   是否显示
     */
    public void setRedDotDisplay(int position, boolean isShow) {
        // position must be a valid tab index. Repaints never touch the dot, so it stays as set
        // here.
        View v = mItemViewList.get(position);
        ImageView iv_tab_item_dot = (ImageView) v.findViewById(R.id.iv_tab_item_dot);
        iv_tab_item_dot.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    /**
     * Only stores the value, with no repaint and no callback; the next refresh repaints this tab
     * as selected.
     */
    public void setCurrentPosition(int currentPosition) {
        this.mCurrentPosition = currentPosition;
    }

}
