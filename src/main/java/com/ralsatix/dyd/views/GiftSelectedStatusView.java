/*
 * Shows one of four gift-selection states as a tappable box. The constructors inflate a layout
 * holding a left marker view and a label. setSelectStatus or updateSelectStatus then restyles the
 * background, marker, label text, colour, size and enabled state for a SelectStatus. Label texts
 * come from Configuration.giftSelectStatus by position, so that source must follow the enum's
 * values 0 to 3.
 */
package com.ralsatix.dyd.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytetor.personal.R;
import com.ralsatix.dyd.config.Configuration;

/**
 * 赠品选择的状态按钮
 */
public class GiftSelectedStatusView extends RelativeLayout {

    /**
     * Marker view, shown only in the HAVE_SELECT state.
     */
    private View mVLeft;
    private TextView mTvStatusName;

    /**
     * Last status passed to setSelectStatus. Calling updateSelectStatus directly does not change
     * it, so getSelectStatus can differ from what is shown.
     */
    private SelectStatus mSelectStatus;
    /**
     * Background shared by CAN_SELECT and CHANGE_SELECT.
     */
    private int mCommonBgResId;

    public GiftSelectedStatusView(Context context) {
        super(context);
        initView(context);
    }

    public GiftSelectedStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GiftSelectedStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mCommonBgResId = R.drawable.selector_gift_selected_status;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true the layout's views become children of this view, and the returned
        // view is this view itself, which the lookups below search.
        View view = inflater.inflate(R.layout.view_item_gift_selected, this, true);
        mVLeft = view.findViewById(R.id.rl_item_gift_selected);
        mTvStatusName = (TextView) view.findViewById(R.id.tv_item_gift_selected_text);
    }

    public void setSelectStatus(SelectStatus selectStatus) {
        mSelectStatus = selectStatus;
        // A null status is stored but leaves the current look unchanged, because the switch in
        // updateSelectStatus cannot take null.
        if (mSelectStatus != null) {
            updateSelectStatus(mSelectStatus);
        }

    }

    public SelectStatus getSelectStatus() {
        return mSelectStatus;
    }

    /**
     * Needs the marker and label from initView. A null status throws from the switch.
     */
    public void updateSelectStatus(SelectStatus status) {
        switch (status) {
            case CAN_SELECT:
                setBackgroundResource(mCommonBgResId);
                mVLeft.setVisibility(View.GONE);
                // Entries 0 to 3 of the configured texts are read for CAN_SELECT to SALE_OUT,
                // matching each constant's getValue.
                mTvStatusName.setText(Configuration.giftSelectStatus.get(0));
                mTvStatusName.setTextColor(getResources().getColor(com.cytetor.lib.base.R.color.com_blue_bg_mc2));
                setEnabled(true);
                break;
            case CHANGE_SELECT:
                setBackgroundResource(mCommonBgResId);
                mVLeft.setVisibility(View.GONE);
                mTvStatusName.setText(Configuration.giftSelectStatus.get(1));
                mTvStatusName.setTextColor(getResources().getColor(com.cytetor.lib.base.R.color.com_blue_bg_mc2));
                setEnabled(true);
                break;
            case HAVE_SELECT:
                setBackgroundResource(com.cytetor.lib.base.R.color.com_transparent);
                mVLeft.setVisibility(View.VISIBLE);
                mTvStatusName.setText(Configuration.giftSelectStatus.get(2));
                mTvStatusName.setTextColor(getResources().getColor(com.cytetor.lib.base.R.color.com_blue_bg_mc2));
                setEnabled(true);
                break;
            case SALE_OUT:
                // Only the sold-out state uses its own shape and a different text colour, and it
                // alone disables the view.
                setBackgroundResource(R.drawable.shape_favorable_item_status);
                mVLeft.setVisibility(View.GONE);
                mTvStatusName.setText(Configuration.giftSelectStatus.get(3));
                mTvStatusName.setTextColor(getResources().getColor(com.cytetor.lib.base.R.color.btn_b10_normal_bg));
                setEnabled(false);
                break;
        }

        // Text size in sp is 14 for HAVE_SELECT and 11 for every other state.
        switch (status) {
            case HAVE_SELECT:
                mTvStatusName.setTextSize(14.0f);
                break;
            default:
                mTvStatusName.setTextSize(11.0f);
        }
        invalidate();
    }

    public enum SelectStatus {
        CAN_SELECT(0),
        CHANGE_SELECT(1),
        HAVE_SELECT(2),
        SALE_OUT(3);

        private int mStatus;

        SelectStatus(int status) {
            mStatus = status;
        }

        public int getValue() {
            return mStatus;
        }

        /**
         * Overloads the name-based valueOf with an int code. Any code outside 0 to 3 falls back to
         * CAN_SELECT, so valueOf(7) gives CAN_SELECT.
         */
        public static SelectStatus valueOf(int status) {
            SelectStatus selectStatus = CAN_SELECT;
            switch (status) {
                case 0:
                    selectStatus = CAN_SELECT;
                    break;
                case 1:
                    selectStatus = CHANGE_SELECT;
                    break;
                case 2:
                    selectStatus = HAVE_SELECT;
                    break;
                case 3:
                    selectStatus = SALE_OUT;
                    break;
            }

            return selectStatus;
        }

    }

}
