/*
 * Shows add and subtract buttons with the selected amount for one ShopGoods, and lets a listener
 * decide whether each tap changes that amount. A tap on either button logs a statistics event and
 * asks the OnGoodsAmountClickAction listener. Only when the listener returns true does the view
 * re-read the goods' selected count into setAmount, so the ShopGoods object, not this view, holds
 * the count. For booking goods at a count of zero, adding first shows a confirmation dialog.
 * setShopGoods must be called before any tap the listener accepts, because that refresh reads the
 * stored goods.
 */
package com.ralsatix.dyd.views.home;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytetor.lib.base.view.dialog.DialogFactory;
import com.cytetor.lib.base.view.dialog.TwoButtonDialog;
import com.cytetor.personal.R;
import com.ralsatix.dyd.applicationclass.ShopGoods;
import com.ralsatix.dyd.config.Configuration;
import com.ralsatix.dyd.util.StatisticsUtil;

public class GoodsAmountActionLayout extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "AmountActionLayout";

    /**
     * Checked in onClick: when false, taps on both buttons are ignored, but only the add button is
     * faded.
     */
    private boolean isEnabled = true;
    /**
     * Placeholder until initViews overwrites it with the fraction resource.
     */
    private float mDisabledAlpha = 0.4f;

    private View mBtnAdd, mBtnSub;
    private TextView mTvAmount;
    private TextView mTvBookingLabel;
    private OnGoodsAmountClickAction mListener;

    private ShopGoods mShopGoods;

    public GoodsAmountActionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public GoodsAmountActionLayout(Context context) {
        this(context, null);
    }

    public GoodsAmountActionLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setOnGoodsAmountClickListener(OnGoodsAmountClickAction listener) {
        mListener = listener;
    }

    private void initViews() {
        // With base and pbase both 1, the fraction is returned as written; for example, 40% gives
        // 0.4.
        mDisabledAlpha = getResources().getFraction(R.fraction.flt_goods_amount_action_alpha, 1, 1);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.w_goods_amount_action, this);
        mBtnAdd = findViewById(R.id.ib_item_shop_goods_add);
        mBtnSub = findViewById(R.id.ib_item_shop_goods_sub);
        mTvAmount = ((TextView) findViewById(R.id.tv_item_shop_goods_list_item_goods_selected_amount));
        mTvBookingLabel = (TextView) findViewById(R.id.tv_action_label_booking);
        // No goods are set yet, so this hides the subtract button, the amount and the booking
        // label, leaving only the add button.
        setAmount(0);
        initListener();
    }

    /**
     * 当选中的时候是否变样式
     */
    protected boolean shouldChangeStyle() {
        return true;
    }

    /**
     * Booking goods are those with goods state 0 and the booking sale type; only these show the
     * booking label at zero and the confirmation dialog.
     */
    private boolean isBookingGoods() {
        return mShopGoods != null && mShopGoods.getGoodstate() == 0
                && mShopGoods.getSaleType() == Configuration.SALE_TYPE_BOOKING;
    }

    private void initListener() {
        mBtnAdd.setOnClickListener(this);
        mBtnSub.setOnClickListener(this);
    }

    /**
     * Does not redraw; call update() afterwards to show the goods' current count.
     */
    public void setShopGoods(ShopGoods shopGoods) {
        mShopGoods = shopGoods;
    }

    /**
     * An amount of 0 or less collapses the widget to the add button; for example, 3 shows "3",
     * shows the subtract button and sets the add button's selected state from shouldChangeStyle().
     */
    public void setAmount(int amount) {
        if (amount <= 0) {
            mTvAmount.setText("");
            mBtnSub.setVisibility(View.GONE);
            mTvAmount.setVisibility(View.GONE);
            mBtnAdd.setSelected(false);

            if (isBookingGoods()) {
                mTvBookingLabel.setVisibility(View.VISIBLE);
            } else {
                mTvBookingLabel.setVisibility(View.GONE);
            }
        } else {
            mTvBookingLabel.setVisibility(View.GONE);
            mTvAmount.setText(String.valueOf(amount));
            mBtnSub.setVisibility(View.VISIBLE);
            mTvAmount.setVisibility(View.VISIBLE);
            mBtnAdd.setSelected(shouldChangeStyle());
        }
    }

    /**
     * Does nothing until setShopGoods has been called.
     */
    public void update() {
        if (mShopGoods != null) {
            setAmount(mShopGoods.getSelectedCount());
        }
    }

    public void enabled() {
        isEnabled = true;
        updateStatus();
    }

    public void disabled() {
        isEnabled = false;
        updateStatus();
    }

    private void updateStatus() {
        // The faded value comes from the fraction resource read in initViews.
        float alpha = isEnabled ? 1 : mDisabledAlpha;
        mBtnAdd.setAlpha(alpha);
    }

    @Override
    public void onClick(View v) {
        // When disabled, statistics events are skipped as well.
        if (isEnabled) {
            switch (v.getId()) {
                case R.id.ib_item_shop_goods_sub:
                    StatisticsUtil.onEvent(getContext(), R.string.dyd_event_shop_cart_minus);
                    // If there is no listener, or the listener returns false, the shown amount
                    // stays as it was.
                    if (mListener != null && mListener.onSubClicked()) {
                        setAmount(mShopGoods.getSelectedCount());
                    }
                    break;
                case R.id.ib_item_shop_goods_add:
                    StatisticsUtil.onEvent(getContext(), R.string.dyd_event_shop_cart_plus);
                    // The dialog appears only for the first add of booking goods; once the count
                    // is above zero, adds go straight to addAction.
                    if (isBookingGoods() && mShopGoods.getSelectedCount() == 0) {
                        TwoButtonDialog dialog =
                                DialogFactory.getTwoButtonDialog(
                                        getContext(),
                                        getResources().getString(
                                                R.string.tip_booking_dialog_title),
                                        getResources().getString(
                                                R.string.tip_booking_dialog_message), "加入购物车",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                StatisticsUtil.onEvent(getContext(),
                                                        R.string.dyd_event_select_fruit_booking);
                                                // Confirming takes the same path as a direct add, so
                                                // the listener still decides whether the count
                                                // changes.
                                                addAction();
                                                dialog.dismiss();
                                            }
                                        }, "取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                        dialog.setIcon(0);
                        dialog.show();
                    } else {
                        addAction();
                    }
                    break;
            }
        }
    }

    /**
     * Shared by the direct add and the dialog confirmation.
     */
    private void addAction() {
        if (mListener != null && mListener.onAddClicked()) {
            setAmount(mShopGoods.getSelectedCount());
        }
    }

    /**
     * Each method returns true when it changed the goods' selected count and the widget should
     * refresh from the ShopGoods object.
     */
    public interface OnGoodsAmountClickAction {
        boolean onAddClicked();

        boolean onSubClicked();
    }
}
