/*
 * Shows a bottom dialog that fetches a shop's delivery days and time slots, trims them to what can
 * still be offered, and lets the user pick a day and then a slot. Callers set shop id, order type,
 * coordinates and any earlier choice before the fragment's view is created, because onViewCreated
 * runs initView, initListener and initData in that order and initData reads those fields at once.
 * The network callback fills mDeliveryDays, handleData filters that list in place and marks
 * selections, and updateUI feeds it to the two adapters. Picking a slot posts a DeliveryTimeEvent
 * and closes the dialog.
 */
package com.ralsatix.dyd.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytetor.personal.R;
import com.ralsatix.dyd.adapter.SelectDeliveryDayAdapter;
import com.ralsatix.dyd.adapter.SelectDeliveryTimeAdapter;
import com.ralsatix.dyd.applicationclass.entity.DeliveryDayVO;
import com.ralsatix.dyd.applicationclass.entity.DeliveryTimeVO;
import com.ralsatix.dyd.applicationclass.entity.ExceptDeliveryTimeVO;
import com.ralsatix.dyd.config.Configuration;
import com.ralsatix.dyd.events.DeliveryTimeEvent;
import com.ralsatix.dyd.listener.SelectDeliveryTimeListener;
import com.ralsatix.dyd.net.handler.DeliveryTimeHandler;
import com.ralsatix.dyd.net.http.HttpLoader;
import com.ralsatix.dyd.net.http.HttpResponseListener;
import com.ralsatix.dyd.net.request.DeliveryTimeReq;
import com.ralsatix.dyd.util.EventBusUtil;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.util.XXLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SelectMenuDialog extends DialogFragment implements View.OnClickListener {

    private final String TAG = "SelectMenuDialog";
    /**
     * Pattern that turns a timestamp into a number, such as 145000 for 14:50:00, which
     * handleTodayTimes compares with each slot's end time.
     */
    private static final String DATE_FORMAT = "HHmmss";
    /**
     * A day with this id is filtered against the current clock as the current day, and a slot with
     * this id is kept only on that day.
     */
    private final int DEFAULT_ID = 0;
    private View mMenuView;
    private Context mContext;

    private TextView mTvTitle, mTvErrorView;
    private Button mBtnCancel;
    /**
     * 配送时间区域总布局
     */
    private RelativeLayout mMenuContainer;
    private RecyclerView mRecyclerViewDay;
    private RecyclerView mRecyclerViewTime;

    private ProgressBar mProgressBar;
    private LinearLayout mRecylerViewContainer;
    private boolean isTitleEnable;

    private SelectDeliveryDayAdapter mDayAdapter;
    private SelectDeliveryTimeAdapter mTimeAdapter;

    private String mShopId;
    /**
     * Same list object that handleData trims in place, so days removed there are also gone from
     * what updateUI shows.
     */
    private List<DeliveryDayVO> mDeliveryDays;

    // 商店当前的订单模式
    private int mOrderType = Configuration.ORDER_TYPE_NORMAL;
    /**
     * Earlier choice passed in by the caller, or the day last tapped; handleData and updateUI
     * match it by id, not by reference.
     */
    private DeliveryDayVO mSelectedDay;
    private DeliveryTimeVO mSelectedTime;
    /**
     * Only forwarded to the DeliveryTimeReq built in initData.
     */
    private double mLongitude, mLatitude;
    // 延迟配送时间
    private long mDelayConfigTime;

    public void setOrderType(int type) {
        mOrderType = type;
    }

    public void setShopId(String id) {
        mShopId = id;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public void setSelectedTime(DeliveryTimeVO data) {
        mSelectedTime = data;
    }

    public void setSelectedDay(DeliveryDayVO data) {
        mSelectedDay = data;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The style is set before the superclass builds the dialog so that the frameless bottom
        // style applies to the dialog it creates.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.MyDialogStyleBottom);
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMenuView = inflater.inflate(R.layout.layout_bottom_select_menu, null);
        return mMenuView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initDialog();
    }

    private void initDialog() {
        mContext = getActivity();
        // The sheet starts at the top of the root layout; a touch released above that top is
        // outside the sheet and closes the dialog. Returning true consumes every touch on this
        // view.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                int height = mMenuView.findViewById(R.id.select_menu_layout_root).getTop();
                int y = (int) event.getY();
                System.out.println("height：" + height + "=====y:" + y);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        initView();
        initListener();
        initData();
    }

    private void initView() {
        mTvTitle = (TextView) mMenuView.findViewById(R.id.tv_select_menu_title);
        mBtnCancel = (Button) mMenuView.findViewById(R.id.btn_select_menu_cancel);
        mTvErrorView = (TextView) mMenuView.findViewById(R.id.tv_select_menu_error_tip);
        mMenuContainer = (RelativeLayout) mMenuView.findViewById(R.id.ll_select_menu_container);
        mRecylerViewContainer = (LinearLayout) mMenuView.findViewById(R.id.ll_delivery_recycler_view_layout);
        mProgressBar = (ProgressBar) mMenuView.findViewById(R.id.pb_delivery_time);

        mRecyclerViewDay = (RecyclerView) mMenuView.findViewById(R.id.rcv_date);
        mRecyclerViewTime = (RecyclerView) mMenuView.findViewById(R.id.rcv_time);

        // Each list needs its own layout manager, because one LayoutManager instance cannot be
        // attached to two RecyclerViews.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerViewDay.setLayoutManager(mLayoutManager);
        mDayAdapter = new SelectDeliveryDayAdapter(mContext);
        mRecyclerViewDay.setAdapter(mDayAdapter);

        LinearLayoutManager mLayoutManager2 = new LinearLayoutManager(mContext);
        mRecyclerViewTime.setLayoutManager(mLayoutManager2);
        mTimeAdapter = new SelectDeliveryTimeAdapter(mContext);
        mRecyclerViewTime.setAdapter(mTimeAdapter);

        // isTitleEnable is read only here, so enableTitle has an effect only when called before
        // the view is created.
        mTvTitle.setVisibility(isTitleEnable ? View.VISIBLE : View.GONE);
    }

    private void initListener() {
        mBtnCancel.setOnClickListener(this);
        // Both adapters report to the same listener, which tells day taps from slot taps by the
        // callback method invoked.
        mDayAdapter.setOnDeliveryTimeListener(mSelectListener);
        mTimeAdapter.setOnDeliveryTimeListener(mSelectListener);
    }

    private SelectDeliveryTimeListener mSelectListener = new SelectDeliveryTimeListener() {

        @Override
        public void onDeliveryDaySelected(View view, int position) {
            // Selection is exclusive by id: the tapped day is marked and every day with a
            // different id is cleared. updateUI then swaps the slot list to this day's slots.
            DeliveryDayVO selectDay = mDeliveryDays.get(position);
            selectDay.setIsSelected(true);
            for (DeliveryDayVO d : mDeliveryDays) {
                if (selectDay.getId() != d.getId()) {
                    d.setIsSelected(false);
                }
            }
            mSelectedDay = selectDay;
            updateUI();
        }

        @Override
        public void onDeliveryTimeSelected(View view, int position) {
            // The event carries the adapters' current day and slot rather than the tapped
            // position, together with mOrderType so receivers know which order mode it belongs to.
            DeliveryDayVO deliveryDay = mDayAdapter.getCurrentDayVO();
            DeliveryTimeVO deliveryTime = mTimeAdapter.getCurrentTimeVO();
            DeliveryTimeEvent event = new DeliveryTimeEvent(mOrderType);
            event.setDay(deliveryDay);
            event.setTime(deliveryTime);
            EventBusUtil.postEvent(event);
            dismiss();
        }
    };

    public void enableTitle(boolean enable) {
        isTitleEnable = enable;
    }

    public void setTitle(String title) {
        // mTvTitle is assigned in initView, so this works only after the view exists; a null or
        // empty title clears the text.
        mTvTitle.setText(TextUtils.isEmpty(title) ? "" : title);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_select_menu_cancel:
                dismiss();
                break;
        }
    }

    private void initData() {
        // The adapters get the earlier choice before the request starts; the fetched list later
        // replaces what they show.
        mDayAdapter.setCurrentDayVO(mSelectedDay);
        mTimeAdapter.setCurrentTimeVO(mSelectedTime);

        // Request carries the shop id, order type and coordinates set by the caller before the
        // view was created.
        DeliveryTimeReq req = new DeliveryTimeReq(mShopId, mOrderType);
        req.setLongitude(mLongitude);
        req.setLatitude(mLatitude);
        HttpLoader.getInstance().getDeliveryTime(new DeliveryTimeHandler(req, new HttpResponseListener() {
            @Override
            public void onResponse(int resultCode, Object data, int messageType) {
                switch (resultCode) {
                    case HttpResponseListener.RESPONSE_START:
                        XXLog.d(TAG, "===get delivery time start===");
                        mRecylerViewContainer.setVisibility(View.GONE);
                        mProgressBar.setVisibility(View.VISIBLE);
                        mTvErrorView.setVisibility(View.GONE);
                        break;
                    case HttpResponseListener.RESPONSE_SUCCESS:
                        XXLog.d(TAG, "===get delivery time success===");
                        mRecylerViewContainer.setVisibility(View.VISIBLE);
                        mProgressBar.setVisibility(View.GONE);
                        mTvErrorView.setVisibility(View.GONE);
                        ExceptDeliveryTimeVO exceptTime = (ExceptDeliveryTimeVO) data;
                        // 获取配送天数
                        mDeliveryDays = exceptTime.getDeliverTimes().getDays();
                        // 获取配送时间段
                        List<DeliveryTimeVO> deliveryTimes = exceptTime.getDeliverTimes().getTimes();
                        // The delay must be stored before handleData runs, since handleTodayTimes
                        // reads it to cut today's slots.
                        mDelayConfigTime = exceptTime.getDelayConfigTime();
                        handleData(mDeliveryDays, deliveryTimes);
                        updateUI();

                        break;
                    case HttpResponseListener.RESPONSE_FAIL:
                        XXLog.d(TAG, "===get delivery time fail===");
                        mRecylerViewContainer.setVisibility(View.GONE);
                        mProgressBar.setVisibility(View.GONE);
                        mTvErrorView.setVisibility(View.VISIBLE);
                        // On failure the error tip is shown, and the server message is toasted
                        // when one is present.
                        if (data != null) {
                            ToastUtil.showMessage(mContext, data.toString());
                        }
                        break;
                    case HttpResponseListener.RESPONSE_DONE:
                        mRecylerViewContainer.setVisibility(View.GONE);
                        mProgressBar.setVisibility(View.GONE);
                        mTvErrorView.setVisibility(View.VISIBLE);
                        XXLog.d(TAG, "===get delivery time done===");
                        break;
                    case HttpResponseListener.RESPONSE_ERROR:
                        // On error the lists and spinner are hidden but the error tip is left as
                        // it was.
                        if (data != null) {
                            ToastUtil.showMessage(mContext, data.toString());
                        }
                        mRecylerViewContainer.setVisibility(View.GONE);
                        mProgressBar.setVisibility(View.GONE);
                        break;
                }
            }
        }, DEFAULT_ID));
    }

    /**
     * 处理配送时间数据
     *
     * @param deliveryDays
     * @param deliveryTimes
     */
    private void handleData(List<DeliveryDayVO> deliveryDays, List<DeliveryTimeVO> deliveryTimes) {
        // With no days, nothing is filtered or marked, and updateUI returns early on the same
        // empty list.
        if (deliveryDays == null || deliveryDays.isEmpty()) {
            return;
        }
        // A missing slot list becomes an empty one so the loop below can process each day without
        // null checks.
        if (deliveryTimes == null || deliveryTimes.isEmpty()) {
            deliveryTimes = new ArrayList<>();
        }
        // For booking orders the DEFAULT_ID day is removed before slots are built, so it is never
        // offered.
        if (mOrderType == Configuration.ORDER_TYPE_BOOKING) {
            Iterator<DeliveryDayVO> iterator = deliveryDays.iterator();
            while (iterator.hasNext()) {
                DeliveryDayVO dayVO = iterator.next();
                if (dayVO.getId() == DEFAULT_ID) {
                    iterator.remove();
                }
            }
        }

        Iterator<DeliveryDayVO> iterator = deliveryDays.iterator();
        while (iterator.hasNext()) {
            DeliveryDayVO dayVO = iterator.next();
            // Each day gets fresh copies of the slots, so marking a slot selected on one day does
            // not mark it on another, and removals for today do not touch other days.
            List<DeliveryTimeVO> newDeliveryTimes = new ArrayList<DeliveryTimeVO>();
            for (DeliveryTimeVO vo : deliveryTimes) {
                DeliveryTimeVO tempTimeVO = new DeliveryTimeVO();
                tempTimeVO.setId(vo.getId());
                tempTimeVO.setStartTime(vo.getStartTime());
                tempTimeVO.setEndTime(vo.getEndTime());
                tempTimeVO.setViewTime(vo.getViewTime());
                tempTimeVO.setIsSelected(vo.isSelected());
                newDeliveryTimes.add(tempTimeVO);
            }
            // Today keeps only slots that end after now plus the delay; if nothing but the
            // DEFAULT_ID slot remains, the whole day is dropped. Other days lose the DEFAULT_ID
            // slot, and an empty slot list there leaves the day with null slots.
            if (dayVO.getId() == DEFAULT_ID) {
                List<DeliveryTimeVO> timeVOs = handleTodayTimes(newDeliveryTimes);
                if (timeVOs == null) {
                    iterator.remove();
                    continue;
                } else {
                    dayVO.setDeliveryTimes(timeVOs);
                }
            } else {
                dayVO.setDeliveryTimes(handleOtherDayTimes(newDeliveryTimes));
            }

        }

        // Every day may have been removed, for example a list holding only today with all its
        // slots past.
        if (deliveryDays.isEmpty()) {
            return;
        }
        if (mSelectedDay != null) {
            //判断给定的配送天数和配送时间在新的数据源中是否匹配
            boolean isDayMatch = false, isTimeMatch = false;
            // matchedDay starts at the first day so the slot fallback below uses it when the
            // earlier day is no longer offered.
            DeliveryDayVO matchedDay = deliveryDays.get(0);
            for (DeliveryDayVO dayVO : deliveryDays) {
                if (dayVO != null && dayVO.getId() == mSelectedDay.getId()) {
                    dayVO.setIsSelected(true);
                    isDayMatch = true;
                    matchedDay = dayVO;
                    List<DeliveryTimeVO> deliveryTimeVOs = dayVO.getDeliveryTimes();
                    if (deliveryTimeVOs != null) {
                        for (DeliveryTimeVO timeVO : dayVO.getDeliveryTimes()) {
                            if (timeVO.getId() == mSelectedTime.getId()) {
                                timeVO.setIsSelected(true);
                                isTimeMatch = true;
                                break;
                            }
                        }
                        break;
                    }
                }
            }
            // The earlier day is gone (for example today was dropped after its slots passed), so
            // the first remaining day is marked instead.
            if (!isDayMatch) {
                deliveryDays.get(0).setIsSelected(true);
            }

            // The fallback uses the first slot of the matched day, or of the first day when none matched.
            if (!isTimeMatch) {
                List<DeliveryTimeVO> times = matchedDay.getDeliveryTimes();
                if (times != null && times.size() > 0) {
                    times.get(0).setIsSelected(true);
                }
                return;
            }

        } else {
            // No earlier choice: the first day and its first slot are marked.
            DeliveryDayVO dayVO = deliveryDays.get(0);
            dayVO.setIsSelected(true);
            List<DeliveryTimeVO> times = dayVO.getDeliveryTimes();
            if (times != null && times.size() > 0) {
                times.get(0).setIsSelected(true);
            }
        }
    }

    private List<DeliveryTimeVO> handleTodayTimes(List<DeliveryTimeVO> deliveryTimes) {
        //延迟配送时间
        long now = System.currentTimeMillis();
        // mDelayConfigTime is in minutes and is converted to milliseconds here. Example: at
        // 14:20:00 with a delay of 30 the delayed time is 14:50:00, formatted as "145000" and
        // parsed to 145000; any slot ending at 145000 or earlier is then removed.
        long deliveryTime = now + mDelayConfigTime * 60 * 1000;
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
        String formatTime = format.format(deliveryTime);
        long deliveryFormatTime = 0;
        try {
            deliveryFormatTime = Long.valueOf(formatTime);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            XXLog.e(TAG, "format current time error" + e.getMessage());
        }
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
        // Compares the calendar dates of the delayed and current times; for example 23:40 plus 30
        // minutes lands on the next day.
        if (!dayFormat.format(deliveryTime).equals(dayFormat.format(now))) {
            // The delayed time falls on a later day, so every slot of today has passed.
            deliveryFormatTime = Long.MAX_VALUE;
        }
        Iterator<DeliveryTimeVO> iterator = deliveryTimes.iterator();
        while (iterator.hasNext()) {
            DeliveryTimeVO timeVO = iterator.next();
            // The DEFAULT_ID slot is never removed by the time cut.
            if (timeVO.getId() != DEFAULT_ID) {
                if (timeVO.getEndTime() <= deliveryFormatTime) {
                    iterator.remove();
                }
            }
        }
        // Only the DEFAULT_ID slot left means no real slot remains today, and null tells
        // handleData to drop the day. An empty list, where no DEFAULT_ID slot existed and all
        // others passed, is returned as is.
        if (deliveryTimes != null && deliveryTimes.size() == 1 && deliveryTimes.get(0).getId() == DEFAULT_ID) {
            return null;
        }
        return deliveryTimes;
    }

    private List<DeliveryTimeVO> handleOtherDayTimes(List<DeliveryTimeVO> deliveryTimes) {
        // Null for an empty list; handleData stores it as the day's slots.
        if (deliveryTimes == null || deliveryTimes.isEmpty()) {
            return null;
        } else {
            Iterator<DeliveryTimeVO> iterator = deliveryTimes.iterator();
            while (iterator.hasNext()) {
                DeliveryTimeVO timeVO = iterator.next();
                // The DEFAULT_ID slot belongs to today only.
                if (timeVO.getId() == DEFAULT_ID) {
                    iterator.remove();
                }
            }
        }
        return deliveryTimes;
    }

    private void updateUI() {
        //更新UI
        if (mDeliveryDays == null || mDeliveryDays.isEmpty()) {
            return;
        }
        // The slot list shown is that of the day matching mSelectedDay by id, or of the first day
        // when nothing matches or no day was chosen.
        int position = 0;
        if (mSelectedDay != null) {
            for (DeliveryDayVO dayVO : mDeliveryDays) {
                if (mSelectedDay.getId() == dayVO.getId()) {
                    position = mDeliveryDays.indexOf(dayVO);
                    break;
                }
            }
        }
        // Both adapters are refreshed from the same list, so the day list and the slot list stay
        // in step.
        mDayAdapter.update(mDeliveryDays);
        mTimeAdapter.update(mDeliveryDays.get(position).getDeliveryTimes());
    }
}
