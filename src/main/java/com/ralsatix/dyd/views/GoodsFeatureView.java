/*
 * Shows a numbered feature entry: a rounded title row with a number and a title, above a content
 * text, each filled by its setter. Views are found by child position, not by id. The inflated
 * layout must therefore keep the rounded row first, with the number then the title inside it, and
 * the content text second.
 */
package com.ralsatix.dyd.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytetor.personal.R;

public class GoodsFeatureView extends LinearLayout{
    private TextView mTvNum;
    private TextView mTvTitle;

    private RoundedLinearLayout mLlTitle;
    private TextView mTvContent;

    private String mNum;
    private String mTitle;
    private String mContent;

    public GoodsFeatureView(Context context) {
        super(context);
        this.initView(context);
    }

    public GoodsFeatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }

    private void initView(Context context) {
        this.setOrientation(VERTICAL);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_item_detail_goods_feature, this, true);
        mLlTitle = (RoundedLinearLayout) this.getChildAt(0);

        mTvNum = (TextView) mLlTitle.getChildAt(0);
        // The fields are still null during construction, so these texts start empty until the
        // setters run.
        mTvNum.setText(mNum);

        mTvTitle = (TextView) mLlTitle.getChildAt(1);
        mTvTitle.setText(mTitle);

        mTvContent = (TextView) this.getChildAt(1);
        mTvContent.setText(mContent);
    }

    public void setNum(String num) {
        mNum = num;
        mTvNum.setText(mNum);
        // Bold is forced through the paint on every call, not through a typeface.
        mTvNum.getPaint().setFakeBoldText(true);
        this.invalidate();
    }

    public void setTitle(String title) {
        mTitle = title;
        // An empty title hides the title view and the container title. The other branch sets
        // the text and makes the title visible again, like setContent.
        if (TextUtils.isEmpty(title)) {
            mTvTitle.setVisibility(GONE);
            mLlTitle.setIsShowTitle(false);
        } else {
            mTvTitle.setVisibility(VISIBLE);
            mLlTitle.setIsShowTitle(true);
            mTvTitle.setText(title);
        }
        this.invalidate();
    }

    public void setContent(String content) {
        mContent = content;
        // Null or empty content hides the content text, and a later non-empty value shows it
        // again.
        if (TextUtils.isEmpty(content)) {
            mTvContent.setVisibility(GONE);
        } else {
            mTvContent.setVisibility(VISIBLE);
            mTvContent.setText(content);
        }
        this.invalidate();
    }
}
