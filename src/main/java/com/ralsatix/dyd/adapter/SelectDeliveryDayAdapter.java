/*
 * Shows selectable delivery days in a RecyclerView and remembers the day last tapped. Data arrives
 * through update, which replaces the list and redraws every row. Each DayViewHolder binds one
 * DeliveryDayVO and colors it by the item's own isSelected flag. On tap it stores its item in
 * mCurrentDayVO, reports its position to the SelectDeliveryTimeListener and redraws all rows,
 * while setData also moves mCurrentDayVO to any item bound with its selected flag set.
 */
package com.ralsatix.dyd.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytetor.personal.R;
import com.ralsatix.dyd.applicationclass.entity.DeliveryDayVO;
import com.ralsatix.dyd.listener.SelectDeliveryTimeListener;

import java.util.List;

public class SelectDeliveryDayAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<DeliveryDayVO> mDeliveryDays;
    private SelectDeliveryTimeListener mOnDeliveryTimeListener;
    /**
     * Set both by taps and by binding a flagged item; after a redraw it holds the last flagged
     * item bound, which can replace the item just tapped.
     */
    private DeliveryDayVO mCurrentDayVO;

    public SelectDeliveryDayAdapter(Context context) {
        mContext = context;
    }

    public void setOnDeliveryTimeListener(SelectDeliveryTimeListener onDeliveryTimeListener) {
        mOnDeliveryTimeListener = onDeliveryTimeListener;
    }

    public DeliveryDayVO getCurrentDayVO() {
        return mCurrentDayVO;
    }

    public void setCurrentDayVO(DeliveryDayVO currentDayVO) {
        mCurrentDayVO = currentDayVO;
    }

    public void update(List<DeliveryDayVO> deliveryDays) {
        mDeliveryDays = deliveryDays;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_delivery_day_item, parent, false);
        return new DayViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DayViewHolder dayViewHolder = (DayViewHolder) holder;
        dayViewHolder.setData(mDeliveryDays.get(position));
    }

    @Override
    public int getItemCount() {
        // Returns 0 while no list has been given, so the adapter can be attached before update is
        // called.
        return (mDeliveryDays == null || mDeliveryDays.isEmpty()) ? 0 : mDeliveryDays.size();
    }

    class DayViewHolder extends RecyclerView.ViewHolder {
        private View mItemView;
        private DeliveryDayVO mDayVO;
        private TextView mTextView;
        /**
         * Adapter position captured at bind time and passed to the listener on tap.
         */
        private int mPosition;

        public DayViewHolder(View itemView) {
            super(itemView);
            mItemView = itemView;
            mTextView = (TextView)itemView.findViewById(R.id.tv_delivery_day);
            // Created once per holder; it reads mDayVO and mPosition at click time, so it acts on
            // whichever item was bound most recently.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCurrentDayVO = mDayVO;
                    if (mOnDeliveryTimeListener != null) {
                        mOnDeliveryTimeListener.onDeliveryDaySelected(mItemView, mPosition);
                    }
                    // Redraws every row, which runs setData again for each bound holder.
                    notifyDataSetChanged();
                }
            });
        }

        public void setData(DeliveryDayVO dayVO) {
            mDayVO = dayVO;
            if (dayVO.isSelected()) {
                mCurrentDayVO = dayVO;
            }
            mPosition = getAdapterPosition();
            mTextView.setText(dayVO.getViewTime());
            // The highlight follows the item's isSelected flag, not mCurrentDayVO; the else branch
            // resets colors a recycled holder may still show from a previously selected item.
            if (mDayVO.isSelected()) {
                mItemView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                mTextView.setTextColor(mContext.getResources().getColor(com.cytetor.lib.base.R.color.com_blue_bg_ac1));
            } else {
                mItemView.setBackgroundColor(Color.parseColor("#F8F8F8"));
                mTextView.setTextColor(Color.parseColor("#747474"));
            }
        }
    }
}
