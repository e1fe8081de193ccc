/*
 * Asks the user to confirm with a caller-supplied message and two buttons. Each button first runs
 * its optional caller listener and then closes the dialog; the texts of both buttons are fixed in
 * initData.
 */
package com.ralsatix.dyd.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cytetor.personal.R;

/**
 * Shares layout_outside_location_dialog with OutsideLocationDialog. It binds only the message and
 * two buttons, and initData overwrites their texts; the layout's unworded checkbox is hidden.
 */
public class NotFullPriceDialog extends Dialog implements View.OnClickListener {

	private TextView mTvMessage;
	private Button mBtnPositive;
	private Button mBtnNegative;
	private View.OnClickListener mPositiveListener;
	private View.OnClickListener mNegativeListener;
	private String mTitle;
	private Context mContext;
	/**
	 * The title becomes the message body text shown in mTvMessage, not a window title.
	 */
	public NotFullPriceDialog(Context context,String title) {
		super(context, R.style.MyDialogStyle);
		mTitle = title;
		this.mContext = context;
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
		mBtnPositive = (Button) findViewById(R.id.btn_positive);
		mBtnNegative = (Button) findViewById(R.id.btn_negative);
		findViewById(R.id.chb_tips).setVisibility(View.GONE);
	}

	private void initListener()
	{
		mBtnPositive.setOnClickListener(this);
		mBtnNegative.setOnClickListener(this);
	}

	
	private void initData()
	{
		mTvMessage.setText(mTitle);
		// These fixed texts replace whatever button labels the shared layout carries.
		mBtnPositive.setText("确认删除");
		mBtnNegative.setText("返回购物");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
			case R.id.btn_positive:
				// A null listener is skipped; the dialog closes whether a listener is set or not.
				if(mPositiveListener != null){
					mPositiveListener.onClick(v);
				}
				dismiss();
				break;
				
			case R.id.btn_negative:
				if(mNegativeListener != null){
					mNegativeListener.onClick(v);
				}
				dismiss();
				break;
		}
	}
	

	/**
	 * Both setters are read only when a button is clicked, so they may be called before or after
	 * show.
	 */
	public void setPositiveListener(View.OnClickListener listener){
		mPositiveListener = listener;
	}

	public void setNegativeListener(View.OnClickListener listener){
		mNegativeListener = listener;
	}
}
