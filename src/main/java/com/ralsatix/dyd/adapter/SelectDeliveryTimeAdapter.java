/*
 * Shows selectable delivery time slots in a RecyclerView, marking the selected slot with a check
 * icon and colored text. update replaces the list and redraws. Each TimeViewHolder binds one
 * DeliveryTimeVO and styles it by the item's isSelected flag. On tap it records the item in
 * mCurrentTimeVO, calls onDeliveryTimeSelected with the item view and bound position, then redraws
 * every row.
 */
package com.ralsatix.dyd.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytetor.personal.R;
import com.ralsatix.dyd.applicationclass.entity.DeliveryTimeVO;
import com.ralsatix.dyd.listener.SelectDeliveryTimeListener;

import java.util.List;

public class SelectDeliveryTimeAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<DeliveryTimeVO> mDeliveryTimes;
    private SelectDeliveryTimeListener mOnDeliveryTimeListener;
    /**
     * Assigned on tap and again whenever setData binds an item flagged selected, so after the
     * tap's redraw it holds the last flagged item bound.
     */
    private DeliveryTimeVO mCurrentTimeVO;

    public SelectDeliveryTimeAdapter(Context context) {
        mContext = context;
    }

    public void setOnDeliveryTimeListener(SelectDeliveryTimeListener onDeliveryTimeListener) {
        mOnDeliveryTimeListener = onDeliveryTimeListener;
    }

    public DeliveryTimeVO getCurrentTimeVO() {
        return mCurrentTimeVO;
    }

    public void setCurrentTimeVO(DeliveryTimeVO currentTimeVO) {
        mCurrentTimeVO = currentTimeVO;
    }

    public void update(List<DeliveryTimeVO> deliveryTimes) {
        mDeliveryTimes = deliveryTimes;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_delivery_time_item, parent, false);
        return new TimeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TimeViewHolder timeViewHolder = (TimeViewHolder) holder;
        timeViewHolder.setData(mDeliveryTimes.get(position));
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null or empty list, so nothing is bound before update supplies data.
        return (mDeliveryTimes == null || mDeliveryTimes.isEmpty()) ? 0 : mDeliveryTimes.size();
    }

    class TimeViewHolder extends RecyclerView.ViewHolder {
        private View mItemView;
        private DeliveryTimeVO mTimeVO;
        private TextView mTextView;
        private ImageView mIvChecked;
        /**
         * Position taken from getAdapterPosition during bind and reported on tap.
         */
        private int mPosition;

        public TimeViewHolder(View itemView) {
            super(itemView);
            mItemView = itemView;
            mTextView = (TextView)itemView.findViewById(R.id.tv_delivery_time);
            mIvChecked = (ImageView) itemView.findViewById(R.id.iv_delivery_time_checked);
            // The listener is created once per holder and reads mTimeVO and mPosition at click
            // time, so it always acts on the most recently bound item.
            mItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCurrentTimeVO = mTimeVO;
                    if (mOnDeliveryTimeListener != null) {
                        mOnDeliveryTimeListener.onDeliveryTimeSelected(mItemView, mPosition);
                    }
                    // A full redraw reruns setData on every bound holder, refreshing colors and
                    // check icons.
                    notifyDataSetChanged();
                }
            });
        }

        public void setData(DeliveryTimeVO timeVO) {
            mTimeVO = timeVO;
            mPosition = getAdapterPosition();
            if (timeVO.isSelected()) {
                mCurrentTimeVO = timeVO;
            }
            mTextView.setText(timeVO.getViewTime());
            // Both branches set color and icon visibility, so a recycled holder never keeps the
            // check from an earlier item.
            if (mTimeVO.isSelected()) {
                mTextView.setTextColor(mContext.getResources().getColor(com.cytetor.lib.base.R.color.com_blue_bg_ac1));
                mIvChecked.setVisibility(View.VISIBLE);
            } else {
                mTextView.setTextColor(Color.parseColor("#747474"));
                mIvChecked.setVisibility(View.GONE);
            }
        }
    }
}
