/*
 * Shows up to four time-slot tabs above a ViewPager of slot pages and a countdown view.
 * bindTimeLineData stores the slot list, writes the tab titles, installs a new pager adapter with
 * this view as page listener, and picks the starting page from the last server time read in the
 * Shanghai zone. It then wires the tab taps. All tab state goes through chechedAction, which
 * resets every tab with hideAllActionView and then shows one checked label. onPageSelected maps a
 * page index to its tab and calls showCountDownView, which gives the slot at that index to the
 * countdown. mTimeLintList is shared by all of these, so bindTimeLineData must run before any tab
 * tap, page change or showCountDownView call.
 */
package com.ralsatix.dyd.views.timeline;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.personal.R;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.applicationclass.TimeLine;
import com.ralsatix.dyd.util.DisplayUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.views.CustomCountdownView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

/**
 * 跟据时间段的不同而显示的,不同的下面两个pager的滑动view,
 * 包括时间段的切换button,以及倒计时的view
 *
 */
public class CustomTimeLineView extends LinearLayout implements ViewPager.OnPageChangeListener {
    private static final String TAG = "CustomTimeLineView";
    /**
     * Tap targets for tab slots 0 to 3, in that order.
     */
    private FrameLayout mFltMorning;
    private FrameLayout mFltNoon;
    private FrameLayout mFltNoonTea;
    private FrameLayout mFltFamily;
    /**
     * Unchecked tab labels; each has a checked counterpart below, and chechedAction leaves at most
     * one checked label visible.
     */
    private TextView mTvMorning;
    private TextView mTvNoon;
    private TextView mTvNoonTea;
    private TextView mTvFamily;
    private TextView mTvMorningChecked;
    private TextView mTvNoonChecked;
    private TextView mTvNoonTeaChecked;
    private TextView mTvFamilyChecked;
    private CustomCountdownView mCountdownView;
    private ViewPager mViewPager;
    private TimeLineViewPagerAdapter mAdapter;
    /**
     * Slot list from bindTimeLineData; index i is at once pager page i and tab i.
     */
    private List<TimeLine> mTimeLintList;
    /**
     * Gives the time of day as digits, e.g. 09:30:05 becomes "093005" and then 93005, which
     * bindTimeLineData compares directly with getStartDate and getEndDate.
     */
    private static final String DATE_FORMAT = "HHmmss";




    public CustomTimeLineView(Context context) {
        super(context);
        initView(context);
    }

    public CustomTimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Inflates the layout into this view, looks up the tabs, countdown and pager, and sizes the
     * pager to full screen width with half that height, e.g. 1080 wide gives 540 high.
     */
    private void initView(Context context) {
        inflate(context, R.layout.w_home_time_line, this);
        mTvMorning = (TextView) findViewById(R.id.rb_home_time_line_1);
        mTvNoon = (TextView) findViewById(R.id.rb_home_time_line_2);
        mTvNoonTea = (TextView) findViewById(R.id.rb_home_time_line_3);
        mTvFamily = (TextView) findViewById(R.id.rb_home_time_line_4);

        mTvMorningChecked = (TextView) findViewById(R.id.rb_home_time_line_1_checked);
        mTvNoonChecked = (TextView) findViewById(R.id.rb_home_time_line_2_checked);
        mTvNoonTeaChecked = (TextView) findViewById(R.id.rb_home_time_line_3_checked);
        mTvFamilyChecked = (TextView) findViewById(R.id.rb_home_time_line_4_checked);

        mFltMorning = (FrameLayout) findViewById(R.id.flt_home_time_line_1);
        mFltNoon = (FrameLayout) findViewById(R.id.flt_home_time_line_2);
        mFltNoonTea = (FrameLayout) findViewById(R.id.flt_home_time_line_3);
        mFltFamily = (FrameLayout) findViewById(R.id.flt_home_time_line_4);

        mCountdownView = (CustomCountdownView) findViewById(R.id.cus_count_down);
        mViewPager = (ViewPager) findViewById(R.id.vp_home_time_line);
        int width = DisplayUtil.getScreenInfo().getWidth();
        ViewGroup.LayoutParams lp = mViewPager.getLayoutParams();
        lp.width = width;
        lp.height = (int) (width * 0.5);

        mViewPager.setLayoutParams(lp);
    }


    /**
     * 绑定 shopId 和时间段数据, 刷新 viewpager
     *
     * @param timeLines timeLinewViewPager 广告 数据
     */
    public void bindTimeLineData(String shopId, List<TimeLine> timeLines) {
        mTimeLintList = timeLines;
        setPageTitle(timeLines);

        // A new adapter on each bind replaces every page built for the previous slot list.
        mAdapter = new TimeLineViewPagerAdapter(getContext(), shopId, mTimeLintList);

        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(this);
        // Keeps up to four pages alive on each side, so every page of a four-slot list stays
        // built.
        mViewPager.setOffscreenPageLimit(4);

        // 如果在时间段内, 显示相应的页面
        long currentTime = 0;

        // If the server time fails to parse, currentTime stays 0, which falls before a first slot
        // starting after midnight, so page 0 is chosen.
        TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai");
        // The zone is set on the formatter below only, not as the default for the whole process.
        Date date = new Date(DydApplication.getsLastServerTime());// 创建Date对象，获取服务器时间
        SimpleDateFormat df = new SimpleDateFormat(DATE_FORMAT);
        df.setTimeZone(tz);// 设置时区为上海
        String currentStr = df.format(date);// 格式化时间

        try {
            // Leading zeros drop in the numeric value, e.g. "093005" becomes 93005.
            currentTime = Long.valueOf(currentStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
           XXLog.e(TAG , "format current time error" + e.getMessage());
        }

        // Picks the page to open on: page 0 if the time is before the first slot, the slot whose
        // [start, end) holds the time, the next slot if the time is in a gap, or the last slot if
        // the time is past the last one. With slots 080000–100000 and 110000–140000, a time of
        // 103000 fails both tests at i=0, and the next start 110000 is later, so index 1 is
        // chosen; 150000 reaches i=1 as the last slot and also gives 1. This expects at least one
        // slot, since index 0 is read afterwards.
        int currentIndex = 0;
        int count = mTimeLintList.size();
        for(int i = 0 ; i < count; i ++){
            TimeLine timeLine = mTimeLintList.get(i);
            if (i == 0 && currentTime < timeLine.getStartDate()) {
                // 早于第一个时间段
                currentIndex = 0;
                break;
            }

            if(currentTime >= timeLine.getStartDate() && currentTime < timeLine.getEndDate()){
                currentIndex = i;
                break;
            }

            if( i >= count - 1){
                currentIndex = count - 1;
                break;
            }

            TimeLine tempTimeLine = mTimeLintList.get( i + 1);
            if (currentTime < tempTimeLine.getStartDate()) {
                currentIndex = i + 1;
                break;
            }
        }

        // Sets the tab state, moves the pager and starts the countdown for the chosen slot.
        onPageSelected(currentIndex);
        showCountDownView(currentIndex);

        // 实现view的透明效果
        mViewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Fades pages by their distance from centre: position 0 gives alpha 1, ±0.5 gives
                // 0.5, and ±1 gives 0.
                float normalizedposition = Math.abs(Math.abs(position) - 1);
                page.setAlpha(normalizedposition);
            }
        });

        // view 的点击事件
        mFltMorning.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                chechedAction(mTvMorning, mTvMorningChecked);
                // When the page actually changes, setCurrentItem also triggers onPageSelected,
                // which repeats the tab update and refreshes the countdown.
                mViewPager.setCurrentItem(0);
                mAdapter.notifyDataSetChanged();
                logEventStatistics(0);
            }
        });

        mFltNoon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                chechedAction(mTvNoon, mTvNoonChecked);
                mViewPager.setCurrentItem(1);
                mAdapter.notifyDataSetChanged();
                logEventStatistics(1);
            }
        });

        mFltNoonTea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                chechedAction(mTvNoonTea, mTvNoonTeaChecked);
                mViewPager.setCurrentItem(2);
                mAdapter.notifyDataSetChanged();
                logEventStatistics(2);
            }
        });

        mFltFamily.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With three or fewer slots the fourth tab ignores taps, so page 3 is never
                // requested.
                if (mTimeLintList.size() <= 3) {
                    return;
                }
                chechedAction(mTvFamily, mTvFamilyChecked);
                mViewPager.setCurrentItem(3);
                mAdapter.notifyDataSetChanged();
                logEventStatistics(3);
            }
        });
    }

    /**
     * 统计Timeline的切换事件
     * @param index 时间段的切换index
     */
    private void logEventStatistics(int index){
        // Any exception, including an index past the list end, is caught and logged, so a tab tap
        // is never stopped by statistics.
        try {
            logStatistics(mTimeLintList.get(index));
        }catch (Exception e){
            XXLog.w(TAG, "logEventStatistics", e);
        }

    }

    /**
     * 统计时间段切换事件
     *
     * @param timeLine
     */
    private void logStatistics(TimeLine timeLine) {
        // Sends one event whose map holds the slot name with the value "1"; if reading the name
        // throws, the event is still sent with an empty map.
        HashMap<String, String> data = new HashMap<String, String>();
        try {
            data.put(timeLine.getTimeName(), "1");
        } catch (Exception e){
            XXLog.w(TAG, "logEventStatistics", e);
        }

        StatisticsUtil.onEvent(getContext(), R.string.dyd_event_home_timeline_switcher, data);
    }

    /**
     * 点击按钮之后都会切换按钮的颜色状态
     *
     * @param actionView        切换的时间点actionview
     * @param actionViewChecked 选中时间点的actionview
     */
    private void chechedAction(TextView actionView, TextView actionViewChecked) {
        // Resetting every tab first keeps at most one tab checked.
        hideAllActionView();
        // INVISIBLE rather than GONE keeps the unchecked label's space in the layout.
        actionView.setVisibility(View.INVISIBLE);
        actionViewChecked.setVisibility(View.VISIBLE);

    }

    /**
     * 隐藏所有的View, 没有点中的颜色
     */
    private void hideAllActionView() {
        mTvMorning.setVisibility(View.VISIBLE);
        mTvMorningChecked.setVisibility(View.INVISIBLE);
        mTvNoon.setVisibility(View.VISIBLE);
        mTvNoonChecked.setVisibility(View.INVISIBLE);
        mTvNoonTea.setVisibility(View.VISIBLE);
        mTvNoonTeaChecked.setVisibility(View.INVISIBLE);
        mTvFamily.setVisibility(View.VISIBLE);
        mTvFamilyChecked.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        //do nothings..
    }

    /**
     * Called by the pager on swipes and directly by bindTimeLineData; a position above 3 leaves
     * every tab unchecked but still moves the pager and the countdown.
     */
    @Override
    public void onPageSelected(int position) {
        // 通过viewpager的不同页码,跟新 action 的显示状态
        switch (position) {
            case 0:
                chechedAction(mTvMorning, mTvMorningChecked);
                break;
            case 1:
                chechedAction(mTvNoon, mTvNoonChecked);
                break;
            case 2:
                chechedAction(mTvNoonTea, mTvNoonTeaChecked);
                break;
            case 3:
                chechedAction(mTvFamily, mTvFamilyChecked);
                break;
            default:
                break;
        }
        // This matters for the direct call from bindTimeLineData; when the pager itself reports
        // the page, that page is already current.
        mViewPager.setCurrentItem(position);
        showCountDownView(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        //do nothings.
    }

    /**
     * 设置viewpager 的页面 title
     *
     * @param timeLines
     */
    private void setPageTitle(List<TimeLine> timeLines) {
        // 设置viewpager 的页面title
        for (int i = 0; i < timeLines.size(); i++) {
            // Slots after the fourth are read but fall to the default branch, since there is no
            // tab for them.
            TimeLine timeLine = timeLines.get(i);
            String name = timeLine.getTimeName();

            // A null or blank name sets empty text, so a title from an earlier bind does not
            // remain.
            if(StringUtil.isNullorBlank(name)){
                name = "";
            }

            switch (i) {
                case 0:
                    mTvMorning.setText(name);
                    mTvMorningChecked.setText(name);
                    break;
                case 1:
                    mTvNoon.setText(name);
                    mTvNoonChecked.setText(name);
                    break;
                case 2:
                    mTvNoonTea.setText(name);
                    mTvNoonTeaChecked.setText(name);
                    break;
                case 3:
                    mTvFamily.setText(name);
                    mTvFamilyChecked.setText(name);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * 显示倒计时
     *
     * @param position 时段切换按钮索引
     */
    public void showCountDownView(int position) {
        // Throws if position is outside the slot list; a ParseException from the countdown hides
        // it instead of showing stale time.
        TimeLine timeLine = mTimeLintList.get(position);

        try {
            mCountdownView.setActivityTime(timeLine);
            mCountdownView.setVisibility(View.VISIBLE);
        } catch (ParseException e) {
            e.printStackTrace();
            mCountdownView.setVisibility(View.GONE);
        }
    }
}
