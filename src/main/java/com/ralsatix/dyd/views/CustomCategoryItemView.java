/*
 * Builds a vertical item in code: an image stacked over a single-line name, filled from a
 * CategoryHotVO by setItemData. When setWidth has given a positive width, onMeasure forces exactly
 * that width and sets the image's height to it, which makes the image square. With a width of 0,
 * the parent's specs pass through unchanged and the image keeps its wrap_content height.
 */
package com.ralsatix.dyd.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytetor.lib.base.utils.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralsatix.dyd.applicationclass.entity.HomeMainDataVO;

/**
 * 首页分类热门的一项: 分类图片和分类名称, 宽度由 setWidth 给定, 图片为正方形
 */
public class CustomCategoryItemView extends LinearLayout {

    private ImageView mIvCategoryImg;
    private TextView mTvCategoryName;

    /**
     * 默认显示的宽度, 0 表示不限定
     */
    private int mWidth;

    private DisplayImageOptions mOption;

    public CustomCategoryItemView(Context context) {
        super(context);
        initView(context);
    }

    public CustomCategoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        mIvCategoryImg = new ImageView(context);
        // CENTER_CROP fills the image area by cropping, so pictures of other shapes are not
        // stretched.
        mIvCategoryImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mIvCategoryImg, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mTvCategoryName = new TextView(context);
        mTvCategoryName.setGravity(Gravity.CENTER);
        mTvCategoryName.setSingleLine(true);
        mTvCategoryName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        addView(mTvCategoryName, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The value only takes effect at the next measure pass.
     */
    public void setWidth(int width) {
        mWidth = width;
    }

    public void setOption(DisplayImageOptions option) {
        mOption = option;
    }

    public void setItemData(HomeMainDataVO.CategoryHotVO item) {
        if (!StringUtil.isNullorBlank(item.getCategoryImg())) {
            ImageLoader.getInstance().displayImage(item.getCategoryImg(), mIvCategoryImg, mOption);
        } else {
            // A blank image URL shows the bundled placeholder instead of leaving the earlier
            // image.
            mIvCategoryImg.setImageResource(com.cytetor.personal.R.drawable.add_default);
        }
        // A blank name clears the text instead of keeping an earlier one.
        mTvCategoryName.setText(StringUtil.isNullorBlank(item.getCategoryName()) ? "" : item.getCategoryName());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpec = widthMeasureSpec;
        if (mWidth > 0) {
            widthSpec = MeasureSpec.makeMeasureSpec(mWidth, MeasureSpec.EXACTLY);
            // Setting the height before super.onMeasure lets this same pass measure the image as a
            // square. For example, an mWidth of 200 gives a 200 by 200 image with the name below
            // it.
            mIvCategoryImg.getLayoutParams().height = mWidth;
        }
        super.onMeasure(widthSpec, heightMeasureSpec);
    }
}
