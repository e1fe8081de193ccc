package com.ralsatix.dyd.views;

import android.content.Context;
import android.util.AttributeSet;

import com.ralsatix.dyd.adapter.vh.PromotionGoodsViewHolder;

import java.text.ParseException;

/**
 * The countdown of a promotion goods row: counts to the promotion's end time and then turns the
 * row into its "ended" state.
 */
public class CustomTimeCountdownView extends CustomCountdownView {
    private static final String TAG = "CustomTimeCountdownView";

    public CustomTimeCountdownView(Context context) {
        super(context);
    }

    public CustomTimeCountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTimeCountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param holder  the row shown; it is switched to showEndView when the time is up
     * @param endTime the promotion end time (hdjssj), "yyyy-MM-dd HH:mm:ss"
     */
    public void setActivityTime(final PromotionGoodsViewHolder holder, String endTime) throws ParseException {
        startCountdown("", parseTime(endTime), new Runnable() {
            @Override
            public void run() {
                holder.showEndView(getContext());
            }
        });
    }
}
