/*
 * Flow layout that places children left to right and starts a new row whenever the running width
 * would pass the group's width. onMeasure and onLayout repeat the same walk, with a running x, a
 * row top and a row height, so the wrap points found while measuring match those used when
 * placing. onLayout relies on the measured sizes left by onMeasure.
 */
package com.ralsatix.dyd.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.cytetor.lib.base.R;
import com.ralsatix.dyd.util.XXLog;

/***
 * 子 View 按行依次排列，超出宽度时换行
 *
 */
public class MyViewGroup extends ViewGroup {

    private static final int PADDING_HOR = 0;
    private static final int PADDING_VERTICAL = 0;
    /**
     * Both margins start at 5, but every constructor overwrites them with the same dimension
     * resource, so the side gap and the gap between children are always equal.
     */
    private int SIDE_MARGIN = 5;// 左右间距
    private int CENTER_MARGIN = 5;// 子 View 之间的间距

    public MyViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        SIDE_MARGIN = (int) context.getResources().getDimension(
                R.dimen.com_home_margin_8);
        CENTER_MARGIN = (int) context.getResources().getDimension(
                R.dimen.com_home_margin_8);
    }

    public MyViewGroup(Context context) {
        super(context);
        SIDE_MARGIN = (int) context.getResources().getDimension(
                R.dimen.com_home_margin_8);
        CENTER_MARGIN = (int) context.getResources().getDimension(
                R.dimen.com_home_margin_8);
    }

    public MyViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        SIDE_MARGIN = (int) context.getResources().getDimension(
                R.dimen.com_home_margin_8);
        CENTER_MARGIN = (int) context.getResources().getDimension(
                R.dimen.com_home_margin_8);
    }

    // 布局
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int row = 1;// 行数

        int childCount = this.getChildCount();
        int actualWidth = (r - l);
        int x = SIDE_MARGIN;
        int y = 0;
        int rowTop = CENTER_MARGIN;// 当前行顶部
        int rowHeight = 0;// 当前行高度
        for (int a = 0; a < childCount; a++) {
            View v = getChildAt(a);
            int childWidth = v.getMeasuredWidth();
            int childHeight = v.getMeasuredHeight();
            XXLog.d("ViewGroup", "onLayout  view。。width====" + childWidth
                    + "   height====" + childHeight);

            // x is the right edge reached so far, plus one trailing CENTER_MARGIN on the first
            // row. For example, with margins of 10, a width of 200 and children 80 wide, x becomes
            // 100, then 190, then 280 > 200, so the third child wraps to x = 90 on row 2.
            x += (CENTER_MARGIN + childWidth);
            if (x > actualWidth) {
                x = SIDE_MARGIN + childWidth;
                row += 1;
                rowTop += rowHeight + CENTER_MARGIN;
                rowHeight = 0;
            }
            rowHeight = Math.max(rowHeight, childHeight);
            y = rowTop + childHeight;

            XXLog.d("ViewGroup", "onLayout  x====" + x + "   y====" + y);

            // On the first row, x still carries the extra CENTER_MARGIN, so it is subtracted here;
            // after a wrap, x was reset without it. Either way, a row's first child starts at
            // SIDE_MARGIN and neighbours sit CENTER_MARGIN apart.
            if (row == 1) {
                v.layout(x - childWidth - CENTER_MARGIN, y - childHeight, x
                        - CENTER_MARGIN, y);
            } else {
                v.layout(x - childWidth, y - childHeight, x, y);
            }
        }
    }

    // 测量
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int x = SIDE_MARGIN;// 本行已占用的宽度
        int y = 0;// 总高度
        int rowTop = CENTER_MARGIN;// 当前行顶部
        int rowHeight = 0;// 当前行高度
        int row = 1;// 行数
        int actualWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Children get at most the width minus both margins. An unspecified parent width passes 0,
        // which is itself an UNSPECIFIED spec, and the height spec 0 likewise lets children take
        // their natural height.
        int childWidthSpec = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? 0
                : MeasureSpec.makeMeasureSpec(Math.max(0, actualWidth - SIDE_MARGIN - CENTER_MARGIN), MeasureSpec.AT_MOST);
        int childCount = this.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            childView.setPadding(PADDING_HOR, PADDING_VERTICAL, PADDING_HOR,
                    PADDING_VERTICAL);

            childView.measure(childWidthSpec, 0); // 设置view宽高，此处的方法与直接获取getMeasureWidth区别是  为未显示出来的view设置宽高，也就是屏幕没有显示的view
            int childWidth = childView.getMeasuredWidth();
            int childHeight = childView.getMeasuredHeight();

            XXLog.d("ViewGroup", "onMeasure   childview。。width===="
                    + childWidth + "   height====" + childHeight);

            x += (childWidth + CENTER_MARGIN);
            if (x > actualWidth) {
                // 换行
                x = SIDE_MARGIN + childWidth;
                row += 1;
                rowTop += rowHeight + CENTER_MARGIN;
                rowHeight = 0;
            }
            rowHeight = Math.max(rowHeight, childHeight);
            // The final height is the top of the last row plus its tallest child. It counts the
            // CENTER_MARGIN above the first row but no gap below the last, and it is 0 with no
            // children.
            y = rowTop + rowHeight;
        }
        XXLog.d("ViewGroup", "onMeasure  actualWidth====" + actualWidth + "   y====" + y);
        setMeasuredDimension(actualWidth, y);// 为ViewGroup设置宽高
    }

}
