/*
 * Shows a no-title charge dialog as soon as it is constructed. Both text views are looked up
 * before show, so setTitle and setMessage change text in a dialog already on screen.
 */
package com.ralsatix.dyd.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.cytetor.personal.R;

/**
 * 充值成功提示框: 创建即显示 (调用方只设置标题与余额, 到时 dismiss), 显示标题和充值后的账户余额。
 */
public class ChargeSuccessCustAlertDialog extends Dialog {

	private TextView mTvTitle;
	private TextView mTvMessage;

	public ChargeSuccessCustAlertDialog(Context context) {
		super(context);
		// The feature must be requested before setContentView, or the platform rejects it with an
		// exception.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.d_charge_success_cust_alert);
		mTvTitle = (TextView) findViewById(R.id.tv_charge_success_title);
		mTvMessage = (TextView) findViewById(R.id.tv_charge_success_message);
		setCanceledOnTouchOutside(false);
		show();
	}

	@Override
	public void setTitle(CharSequence title) {
		mTvTitle.setText(title);
	}

	public void setMessage(String message) {
		mTvMessage.setText(message);
	}
}
