/*
 * Shows a six-character time string, one character per TextView, in the layout it inflates on
 * construction.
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

public class CustomTimeView extends LinearLayout {

    private static final String TAG = "CustomTimeView";

    private TextView mTvTime1;
    private TextView mTvTime2;
    private TextView mTvTime3;
    private TextView mTvTime4;
    private TextView mTvTime5;
    private TextView mTvTime6;

    public CustomTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomTimeView(Context context) {
        super(context);
        init(context);
    }

    /**
     * The six TextViews are looked up once here and reused by every setTime call.
     */
    private void init(Context context) {
        inflate(context, R.layout.a_time_line_time, this);
        mTvTime1 = (TextView) findViewById(R.id.tv_count_down_time1);
        mTvTime2 = (TextView) findViewById(R.id.tv_count_down_time2);
        mTvTime3 = (TextView) findViewById(R.id.tv_count_down_time3);
        mTvTime4 = (TextView) findViewById(R.id.tv_count_down_time4);
        mTvTime5 = (TextView) findViewById(R.id.tv_count_down_time5);
        mTvTime6 = (TextView) findViewById(R.id.tv_count_down_time6);
    }

    /**
     * Splits on colons and flattens the pieces into characters, so "12:34:56" becomes 1,2,3,4,5,6
     * across the six views, and "123456" with no colon works the same. time must not be null
     * because split is called on it directly.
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
        // Any total other than six characters, such as "1:2:3" giving three, returns early and
        // leaves the views showing their previous text.
        if (ObjectUtil.isEmpty(list) || list.size() != 6) {
            return;
        }
        mTvTime1.setText(list.get(0).toString());
        mTvTime2.setText(list.get(1).toString());
        mTvTime3.setText(list.get(2).toString());
        mTvTime4.setText(list.get(3).toString());
        mTvTime5.setText(list.get(4).toString());
        mTvTime6.setText(list.get(5).toString());
    }
}
