/*
 * Shows one cooperating shop as a horizontal row of a logo image and a name label, inflated from a
 * layout into this LinearLayout. Callers may fix the width, height and image options through the
 * setters, then call setItemData to load the logo asynchronously through the shared ImageLoader
 * and fill in the name. During measurement the chosen width, the logo width and the spacing read
 * from dimension resources are combined to cap how wide the name may grow.
 */
package com.ralsatix.dyd.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.personal.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralsatix.dyd.applicationclass.entity.CooperationShopVO;

/**
 * 自定义合作商家item
 */
public class CustomCooperationItemView extends LinearLayout {
    private ImageView mIvShopLogo;
    private TextView mTvShopName;
    /**
     * 默认显示的宽/高
     */
    private int mWidth;
    private int mHeight;
    /**
     * 间距 / logo宽度
     */
    private int mSpacing, mIVWidth;
    /**
     * 图片加载
     */
    private DisplayImageOptions mOption;

    public CustomCooperationItemView(Context context) {
        super(context);
        initView(context);
    }

    public CustomCooperationItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Takes effect at the next measure pass; a value of 0 or less falls back to the size the
     * parent offers.
     */
    public void setWidth(int width) {
        mWidth = width;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    /**
     * setItemData passes this to its image load, so it must be set before that call to apply.
     */
    public void setOption(DisplayImageOptions option) {
        this.mOption = option;
    }

    /**
     * 初始化View
     *
     * @param context 上下文
     */
    private void initView(Context context) {
        // Inflating with this as the root attaches the layout's children directly to this view, so
        // the findViewById calls below find them.
        View.inflate(context, R.layout.item_home_cooperation, this);
        //初始化控件
        mIvShopLogo = (ImageView) findViewById(R.id.iv_item_cooperation_shop_logo);
        mTvShopName = (TextView) findViewById(R.id.iv_item_cooperation_shop_name);
        //初始化数据
        LayoutParams layoutParams = new LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        // Replaces any layout params the view had, making it fill its parent in both directions
        // with centred gravity.
        this.setLayoutParams(layoutParams);
        this.setOrientation(HORIZONTAL);
        // Both dimensions are read in pixels and truncated to int; onMeasure subtracts them from
        // the width to size the name label.
        mIVWidth = (int) context.getResources().getDimension(com.cytetor.lib.base.R.dimen.home_cooperation_logo);
        mSpacing = (int) context.getResources().getDimension(com.cytetor.lib.base.R.dimen.com_home_margin_8);
    }

    /**
     * 给view赋值
     *
     * @param item data
     */
    public void setItemData(CooperationShopVO item) {
        //商家logo
        if (!StringUtil.isNullorBlank(item.getShopImg())) {
            // The listener shows the placeholder when loading starts, when it fails, and when
            // completion delivers a null or recycled bitmap; a cancelled load leaves whatever
            // image is already shown.
            ImageLoader.getInstance().displayImage(item.getShopImg(), mIvShopLogo, mOption, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imgUri, View view) {
                    mIvShopLogo.setImageResource(R.drawable.add_default);
                }

                @Override
                public void onLoadingFailed(String imgUri, View view, FailReason failReason) {
                    mIvShopLogo.setImageResource(R.drawable.add_default);
                }

                @Override
                public void onLoadingComplete(String imgUri, View view, Bitmap bitmap) {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        mIvShopLogo.setImageBitmap(bitmap);
                    } else {
                        mIvShopLogo.setImageResource(R.drawable.add_default);
                    }
                }

                @Override
                public void onLoadingCancelled(String imgUri, View view) {

                }
            });
        } else {
            // With no logo URL, no load is started and the placeholder is shown directly.
            mIvShopLogo.setImageResource(R.drawable.add_default);
        }
        //商家名称
        if (!StringUtil.isNullorBlank(item.getShopName())) {
            mTvShopName.setText(item.getShopName());
        } else {
            // A null or blank name clears the label instead of leaving any earlier text in place.
            mTvShopName.setText("");
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w, h;
        // A width or height of 0 or less means "not set": an unset width takes the size the parent
        // offers, an unset height reuses the one from the previous measure pass.
        if (mWidth > 0) {
            w = mWidth;
        } else {
            w = MeasureSpec.getSize(widthMeasureSpec);
        }
        if (mHeight > 0) {
            h = mHeight;
        } else {
            h = getMeasuredHeight();
        }
        //商家名称
        mTvShopName.setMaxWidth(w - 3 * mSpacing - mIVWidth);
        super.onMeasure(w, h);
        // The width is forced to w, while the height is whatever super.onMeasure has just
        // measured.
        setMeasuredDimension(w, getMeasuredHeight());
    }


}
