/*
 * Shows a stored message with exactly one of two buttons, chosen by the experienceMsg flag.
 * onCreate sets the layout, binds views, attaches this dialog as the click handler and writes the
 * message, in that order, because binding needs the layout and the listeners need the bound
 * buttons. The charge button calls an optional caller listener, logs a statistics event and closes
 * the dialog, while the OK button just closes it.
 */
package com.ralsatix.dyd.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cytetor.personal.R;
import com.ralsatix.dyd.util.StatisticsUtil;

public class MemberExpirationDialog extends Dialog implements View.OnClickListener
{
    private TextView mTvMessage;
    private Button mBtnMemberCharge;
    private Button mBtnOK;

    private View.OnClickListener mMemberChargeListener;

    private String message;
    private boolean experienceMsg;

    /**
     * Both values are only kept here and applied in onCreate.
     */
    public MemberExpirationDialog(Context context, String msg, boolean experienceMsg)
    {
        super(context, R.style.MyDialogStyle);
        this.message = msg;
        this.experienceMsg = experienceMsg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_member_expiration_dialog);
        initView();
        initListener();
        initData();
    }

    private void initView()
    {
        mTvMessage = (TextView) findViewById(R.id.tv_member_expiration_message);
        mBtnMemberCharge= (Button) findViewById(R.id.btn_member_charge);
        mBtnOK = (Button) findViewById(R.id.btn_ok);

        // For example, experienceMsg true shows only OK and false shows only the charge button;
        // the hidden one takes no space.
        if(experienceMsg)
        {
            mBtnMemberCharge.setVisibility(View.GONE);
            mBtnOK.setVisibility(View.VISIBLE);
        }
        else
        {
            mBtnMemberCharge.setVisibility(View.VISIBLE);
            mBtnOK.setVisibility(View.GONE);
        }
    }

    private void initListener()
    {
        mBtnMemberCharge.setOnClickListener(this);
        mBtnOK.setOnClickListener(this);
    }

    /**
     * Writes the stored message again; it only works after onCreate has bound mTvMessage.
     */
    public void initData()
    {
        mTvMessage.setText(message);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.btn_member_charge:
                // The caller's listener is optional and runs before the event is logged and the
                // dialog closes.
                if(mMemberChargeListener != null){
                    mMemberChargeListener.onClick(v);
                }
                StatisticsUtil.onEvent(getContext(),R.string.dyd_event_create_order_outside_change_address);
                dismiss();
                break;

            case R.id.btn_ok:
                dismiss();
                break;
        }
    }

    /**
     * Read at click time, so it can be set before or after the dialog is shown.
     */
    public void setMemberChargeListener(View.OnClickListener listener){
        mMemberChargeListener = listener;
    }
}
