/*
 * Handles the second step of changing the customer's phone number. It reads the old and new
 * numbers from the intent, lets the user request an SMS code for the new number, then submits that
 * code with both numbers. A 60-second countdown runs on a background HandlerThread and updates the
 * send button through a main-thread Handler; it starts as soon as the screen opens and again after
 * each send. A successful update opens EditCustomerInfoActivity with the new number and closes
 * this screen, and other outcomes appear in a dialog or toast.
 */
package com.ralsatix.dyd.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.personal.R;
import com.ralsatix.dyd.config.Configuration;
import com.ralsatix.dyd.util.AuthUtil;
import com.ralsatix.dyd.util.CustomRequest;
import com.ralsatix.dyd.util.PreferenceUtil;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.error.ErrCode;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EditCustPhoneCommitActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = InputValidationCodeActivity.class.getSimpleName();
	private static final String UPDATE_PHONE_NUMBER_API_PATH = "/User/UpdatePhoneNumber";
	private static final String SEND_VALIDATE_CODE_API_PATH = "/User/GetCustomerLoginSMS";
	private Intent mIntent;
	/**
	 * Seconds left on the resend countdown; the background runnable decrements it and the
	 * main-thread handler reads it.
	 */
	private int time;
	/**
	 * Set to true once the countdown ends, which stops both the background step and the UI handler
	 * from scheduling another tick.
	 */
	private Boolean terminateCount = false;
	private String oldPhone;
	private String newPhone;
	private Button mBtnSendCode;
	private Button mCommitChangePhone;
	private EditText mEtValidate;
	private TextView mTvReturn;
	private TextView mTvTitle;
	private Handler mHandler;
	private RequestQueue mQueue;
	private boolean isSendingCode;
	private Map<String,Object> params;
	private ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.a_edit_commit_cust_phone);
		
		// Buttons must be bound before nextButtonClick disables the send button, and the
		// HandlerThread must be running before the first tick is posted.
		initTitleView();

		// The one-second sleeps run on this thread's looper so they never block the main thread;
		// the looper is quit in onDestroy.
		HandlerThread mHandlerThread = new HandlerThread("count", 5);// 启动线程
		mHandlerThread.start();
		mHandler = new Handler(mHandlerThread.getLooper());
		nextButtonClick();
		mQueue = Volley.newRequestQueue(this);
		
		mIntent = getIntent();
		newPhone = mIntent.getStringExtra("newPhone");
		oldPhone = mIntent.getStringExtra("oldPhone");
	}

	/**
	 * 初始化标题
	 */
	private void initTitleView() {
		mTvReturn = (TextView) findViewById(R.id.tv_common_title_back);
		mTvReturn.setOnClickListener(this);

		mBtnSendCode = (Button) findViewById(R.id.btn_edit_cust_send_code);
		mBtnSendCode.setOnClickListener(this);
		
		mCommitChangePhone = (Button) findViewById(R.id.btn_edit_cust_commit_phone);
		mCommitChangePhone.setOnClickListener(this);

		mEtValidate = (EditText) findViewById(R.id.et_edit_cust_validate);
		
		mTvTitle = (TextView) findViewById(R.id.tv_common_title_title);
		mTvTitle.setText(getResources().getString(R.string.customer_commit_phone));
	}

	@Override
	public void onClick(View v) {
		if (mTvReturn == v) {
			this.onBackPressed();
		} else if (mBtnSendCode == v) {
			sendValidationCode();
		} else if (mCommitChangePhone == v){
			commitChangePhone();
		}
	}

	private void nextButtonClick() {
		// time设置
		time = 60;
		// Resetting both fields restarts a finished countdown; the button stays disabled until the
		// UI handler sees time reach 0.
		terminateCount = false;
		mBtnSendCode.setEnabled(false);
		mHandler.post(oneSecondThread);
	}

	/**
	 * Only ever posted to mHandler as a Runnable, never started as a thread; each run performs one
	 * tick: decrement, sleep one second, then send the new value to uiHandler.
	 */
	Thread oneSecondThread = new Thread(new Runnable() {
		@Override
		public void run() {
			try {
				if (time > 0 && !terminateCount) {
					time--;
					// Because time is decremented before the sleep, a start of 60 sends 59 first
					// and 0 last, so the button shows 59 down to 1 over about 60 seconds.
					Thread.sleep(1000);
					Message msg = new Message();
					msg.arg1 = time;
					uiHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	});	

	/**
	 * Created while the activity is constructed on the main thread, so it runs on the main looper
	 * and may touch the button.
	 */
	Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String hint = getString(R.string.lg_resend_code_time);
			// Posting the runnable again from here chains the ticks one at a time; once time hits
			// 0 the button text and enabled state are restored and the chain stops.
			if (time > 0 && !terminateCount) {
				mBtnSendCode.setText(String.format(hint, msg.arg1));
				mHandler.post(oneSecondThread);
			} else {
				mBtnSendCode.setText(R.string.sp_send_validation_code);
				mBtnSendCode.setEnabled(true);
				terminateCount = true;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Quitting the countdown looper drops any pending tick, and stopping the queue halts
		// further request dispatch.
		mHandler.getLooper().quit();
		mQueue.stop();
		super.onDestroy();
	}

	public void onBackPressed() {
		super.onBackPressed();

	}

	/**
	 * 发送验证码到新手机
	 */
	private void sendValidationCode() {
		if (checkPhoneNumber(oldPhone)) {
			// The countdown starts before the request is sent, so the button is disabled at once
			// and stays disabled even if the request fails.
			nextButtonClick();
			isSendingCode = true;
			// The progress dialog can be cancelled and is dismissed in both the success and the
			// error listener.
			progressDialog = ProgressDialog.show(this, null, getResources().getString(R.string.send_validate_code), false, true);
			params = new HashMap<String, Object>();
			params.put("mobile", newPhone);
			// devicetype is sent as the fixed string 3.
			params.put("devicetype", "3");
			mQueue.add(new CustomRequest(Request.Method.POST, Configuration.APPURL
					+ SEND_VALIDATE_CODE_API_PATH, AuthUtil.convertAuth(params),
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							try {
								XXLog.d(TAG, response);
								JSONObject json = new JSONObject(response);
								// The server's msg text is shown whatever the code, so success and
								// failure replies both appear in a dialog.
								showDialog(json.getString("msg"));
							} catch (Exception e) {
								XXLog.e(TAG, e.getMessage());
							} finally {
								progressDialog.dismiss();
								isSendingCode = false;
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							progressDialog.dismiss();
							ToastUtil.showMessage(mContext, getString(R.string.cannot_connect_network));
						}
					}));
		}
	}
	
	/**
	 * 提交更改手机号
	 */
	private void commitChangePhone(){
		String validate = mEtValidate.getText().toString();
		// Only a blank code is rejected locally; whether the code is correct is left to the
		// server.
		if(checkValidateCode(validate)){
			progressDialog = ProgressDialog.show(this, null, getResources().getString(R.string.send_validate_code), false, true);
			params = new HashMap<String,Object>();
			params.put("validate", validate);
			params.put("old_Phone", oldPhone);
			params.put("new_Phone", newPhone);
			if (progressDialog == null) {
				XXLog.i("progressDialog", "1111111111111111111");
			}
			mQueue.add(new CustomRequest(Request.Method.POST, Configuration.APPURL
					+ UPDATE_PHONE_NUMBER_API_PATH, AuthUtil.convertAuth(params),
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							try {
								XXLog.d(TAG, response);
								JSONObject json = new JSONObject(response);
								// Only ERR_SERVER_SUCCESS moves on to the next page; any other
								// code shows the server's msg.
								if(json.getInt("code") == ErrCode.ERR_SERVER_SUCCESS){
									showNextPage();
								}else{
									showDialog(json.getString("msg"));
								}
							} catch (Exception e) {
								// Parse errors are logged and reported; the finally block still dismisses
								// the dialog.
								XXLog.e(TAG, e.getMessage());
								ToastUtil.showMessage(mContext, getString(R.string.cannot_connect_network));
							} finally {
								progressDialog.dismiss();
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							progressDialog.dismiss();
							ToastUtil.showMessage(mContext, getString(R.string.cannot_connect_network));
						}
					}));
		}
	}
	
	/**
	 * 展示修改完新手机号后
	 * 更改客户信息页面
	 * @throws JSONException 
	 */
	private void showNextPage() throws JSONException{
		Intent intent  = new Intent(EditCustPhoneCommitActivity.this,EditCustomerInfoActivity.class);
		intent.putExtra("newPhone", newPhone);
		// custName comes from the stored member info and custPhone repeats the new number; finish
		// removes this screen so Back does not return to it.
		intent.putExtra("custName", PreferenceUtil.getMemberInfo().getUsername());
		intent.putExtra("custPhone", newPhone);
		startActivity(intent);
		this.finish();
	}
	
	/**
	 * 手机号校验
	 * @param phoneNumber
	 * @return
	 */
	private boolean checkPhoneNumber(String phoneNumber) {
		// Blank numbers, and numbers PhoneNumberUtils does not accept as global numbers, are
		// rejected with a toast; only a true result lets the send go ahead.
		if (StringUtil.isNullorBlank(phoneNumber)) {
			ToastUtil.showMessage(mContext, getString(R.string.phone_number_is_empty));
			return false;
		} else if (!PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber)) {
			ToastUtil.showMessage(mContext, getString(R.string.phone_number_is_wrong));
			return false;
		} else {
			return true;
		}

	}
	
	/**
	 * 检验验证码
	 * @param validate
	 * @return
	 */
	private boolean checkValidateCode(String validate){
		if(StringUtil.isNullorBlank(validate)){
			ToastUtil.showMessage(mContext, getString(R.string.validate_code_is_empty));
			return false;
		}
		return true;
	}
	
	/**
	 * 展示信息
	 */
	private void showDialog(String msg){
		// A plain dialog with a single dismiss button and no click listener.
		AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle(R.string.dialog_title)
				.setMessage(msg)
				.setNegativeButton(R.string.dialog_confirm_button, null).create();
		alertDialog.show();
	}
}
