/*
 * Shows a six-character time string one character per TextView, using the a_time_line_time2 layout
 * and its own set of view ids.
 */
package com.ralsatix.dyd.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytetor.personal.R;
import com.ralsatix.dyd.util.ObjectUtil;

import java.util.ArrayList;
import java.util.List;

public class CustomTimeView2 extends LinearLayout {

    private static final String TAG = "CustomTimeView2";

    private TextView mTvTime1;
    private TextView mTvTime2;
    private TextView mTvTime3;
    private TextView mTvTime4;
    private TextView mTvTime5;
    private TextView mTvTime6;

    public CustomTimeView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomTimeView2(Context context) {
        super(context);
        init(context);
    }

    /**
     * Lookups run once per construction, after inflation, so setTime can write to the fields
     * without checks.
     */
    private void init(Context context) {
        inflate(context, R.layout.a_time_line_time2, this);
        mTvTime1 = (TextView) findViewById(R.id.tv_count_down_time11);
        mTvTime2 = (TextView) findViewById(R.id.tv_count_down_time21);
        mTvTime3 = (TextView) findViewById(R.id.tv_count_down_time31);
        mTvTime4 = (TextView) findViewById(R.id.tv_count_down_time41);
        mTvTime5 = (TextView) findViewById(R.id.tv_count_down_time51);
        mTvTime6 = (TextView) findViewById(R.id.tv_count_down_time61);
    }

    /**
     * Colons only separate groups and are dropped, so "09:05:30" yields 0,9,0,5,3,0 in order
     * across the six slots. A null time throws from split.
     */
    public void setTime(String time) {
        List<Character> list = new ArrayList<>();
        String[] strs = time.split(":");
        for (String str : strs) {
            char[] chs = str.toCharArray();
            for (char ch : chs) {
                list.add(ch);
            }
        }
        // Input that flattens to fewer or more than six characters, e.g. "9:05:30" with five,
        // returns early and changes nothing.
        if (ObjectUtil.isEmpty(list) || list.size() != 6) {
            return;
        }
        // Slot order follows character order, so the first view holds the leftmost character.
        mTvTime1.setText(list.get(0).toString());
        mTvTime2.setText(list.get(1).toString());
        mTvTime3.setText(list.get(2).toString());
        mTvTime4.setText(list.get(3).toString());
        mTvTime5.setText(list.get(4).toString());
        mTvTime6.setText(list.get(5).toString());
    }

}
