/*
 * Warns that the delivery address is outside the shop's range, with a checkbox and two buttons.
 * All texts come from initData, not from the layout. Toggling the checkbox writes a preference
 * right away, whether or not a button is pressed afterwards. Each button runs its optional caller
 * listener, logs its own statistics event and closes the dialog.
 */
package com.ralsatix.dyd.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.cytetor.personal.R;
import com.ralsatix.dyd.util.PreferenceUtil;
import com.ralsatix.dyd.util.StatisticsUtil;

public class OutsideLocationDialog extends Dialog implements CompoundButton.OnCheckedChangeListener,View.OnClickListener
{
	private TextView mTvMessage;
	private CheckBox mChb;
	private Button mBtnPositive;
	private Button mBtnNegative;
	
	private View.OnClickListener mPositiveListener;
	private View.OnClickListener mNegativeListener;
	
	public OutsideLocationDialog(Context context) {
		super(context, R.style.MyDialogStyle);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_outside_location_dialog);
		initView();
		initListener();
		initData();
	}

	private void initView()
	{
		mTvMessage = (TextView) findViewById(R.id.tv_message);
		mChb = (CheckBox) findViewById(R.id.chb_tips);
		mBtnPositive = (Button) findViewById(R.id.btn_positive);
		mBtnNegative = (Button) findViewById(R.id.btn_negative);
	}

	private void initListener()
	{
		mChb.setOnCheckedChangeListener(this);
		mBtnPositive.setOnClickListener(this);
		mBtnNegative.setOnClickListener(this);
	}

	private void initData()
	{
		// All four texts are fixed here, after the listeners are attached; setting text does not
		// change the checked state, so no preference is written.
		mTvMessage.setText("您的收货地址已经超出店铺的配送范围，店家可能无法送达，建议您定位到收货地购买");
		mChb.setText("不再提示");
		mBtnPositive.setText("更换店铺");
		mBtnNegative.setText("继续下单");
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The inverse is saved: checking the box stores false, unchecking stores true, so the
		// stored value is true when the dialog should keep appearing. It is written on each
		// toggle, not when the dialog closes.
		PreferenceUtil.saveOutsideDialogSetting(!isChecked);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
			// Both buttons log a different event, which lets the two choices be counted apart.
			case R.id.btn_positive:
				if(mPositiveListener != null){
					mPositiveListener.onClick(v);
				}
				StatisticsUtil.onEvent(getContext(),R.string.dyd_event_create_order_outside_change_address);
				dismiss();
				break;
				
			case R.id.btn_negative:
				if(mNegativeListener != null){
					mNegativeListener.onClick(v);
				}
				StatisticsUtil.onEvent(getContext(),R.string.dyd_event_create_order_outside_continue);
				dismiss();
				break;
		}
	}
	

	/**
	 * The listeners are read only at click time, so they may be set at any point before a button
	 * is pressed.
	 */
	public void setPositiveListener(View.OnClickListener listener){
		mPositiveListener = listener;
	}

	public void setNegativeListener(View.OnClickListener listener){
		mNegativeListener = listener;
	}
}
