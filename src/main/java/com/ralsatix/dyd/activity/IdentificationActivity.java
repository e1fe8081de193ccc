/*
 * Verifies the signed-in member's phone with an SMS code before the wallet password screen opens.
 * onCreate starts a 60-second resend countdown and requests the first code at once. The countdown
 * is a runnable posted to a background HandlerThread: it sleeps one second per tick and passes
 * each remaining count to uiHandler, which updates the resend button and posts the runnable again
 * until time reaches zero. Submitting sends the typed code with the phone number to the check
 * endpoint. On success it opens SettingWalletPasswordActivity with flags taken from the two
 * booleans read from the launching intent.
 */
package com.ralsatix.dyd.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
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
import com.google.gson.JsonObject;
import com.ralsatix.dyd.config.Configuration;
import com.ralsatix.dyd.func.TextWatcherAdapter;
import com.ralsatix.dyd.util.AuthUtil;
import com.ralsatix.dyd.util.CustomRequest;
import com.ralsatix.dyd.util.JsonUtil;
import com.ralsatix.dyd.util.PhoneUtil;
import com.ralsatix.dyd.util.PreferenceUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.util.XXLog;

import java.util.HashMap;
import java.util.Map;

public class IdentificationActivity extends BaseActivity implements View.OnClickListener {
		private static final String TAG = IdentificationActivity.class.getSimpleName();
		private static final String SEND_WALLET_VALIDATE_CODE_API_PATH = "/Wallet/FGetSetWalletSms";
		private static final String CHECK_VALIDATE_API_PATH = "/Wallet/FWalletCheckSmsValidate";
		private static final String ACTION_SMS_RECEIVER = "android.provider.Telephony.SMS_RECEIVED";

		/**
		 * Bound to the looper of the "count" HandlerThread in onCreate, so the one-second sleep in
		 * oneSecondThread runs off the main thread; onDestroy quits that looper.
		 */
		private Handler mHandler;
		private TextView mTvReturn;
		private TextView mTvTitle;
		private EditText mEtBalanceValidate;
		private Button mBtnBalanceSendCode;
		private Button mBtnNext;
		private RequestQueue mQueue;
		/**
		 * Read from the stored member info in initTitleView, then used in the masked hint and as
		 * the "mobile" parameter of both requests.
		 */
		private String phoneNumber;
		private int code;
		/**
		 * Seconds left on the resend countdown; nextButtonClick sets it to 60 and oneSecondThread
		 * lowers it by one per tick.
		 */
		private int time;
		/**
		 * This flag guards checkValidate and isClickResendButton guards sendValidateCode; each is
		 * set when a request starts and cleared in both the response finally block and the error
		 * listener, so taps while a request is pending do nothing.
		 */
		private boolean isClickNextButton;
		private boolean isClickResendButton;
		private boolean isEdtWalletPassActivity = false;
		private boolean isSecondSetWalletPass = false;

		/**
		 * Boxed, so it must be assigned before oneSecondThread first runs or unboxing it would
		 * throw; nextButtonClick sets it to false before posting the runnable, and uiHandler sets
		 * it to true when the count ends.
		 */
		private Boolean terminalCount;
		private TextView mTIdentificationHint;
		/**
		 * Shared by both requests; each show replaces the previous reference, and both listeners
		 * of a request dismiss whatever this field then holds.
		 */
		private ProgressDialog progressDialog;
		
		/**
		 * Used only as a Runnable posted to mHandler and never started as a thread; one run is one
		 * tick. It lowers time before sleeping, so from 60 the first message carries 59 and the
		 * last carries 0 after about 60 seconds.
		 */
		Thread oneSecondThread = new Thread(new Runnable() {
				@Override
				public void run() {
						if ((time > 0) && !terminalCount) {
								try {
										time--;
										Thread.sleep(1000);
										Message msg = new Message();
										msg.arg1 = time;
										uiHandler.sendMessage(msg);
								} catch (InterruptedException e) {
										e.printStackTrace();
								}
						}
				}
		});

		/**
		 * Created during field initialisation on the main thread, so it handles ticks there and
		 * may update the button. While time is positive it shows the formatted count and posts the
		 * next tick; once time reaches 0, for example on the arg1 = 0 message, it restores the
		 * send label, re-enables the button and sets terminalCount so no further tick is
		 * scheduled.
		 */
		Handler uiHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
						super.handleMessage(msg);
						String hint = getString(R.string.lg_resend_code_time);
						if ((time > 0) && !terminalCount) {
								mBtnBalanceSendCode.setText(String.format(hint, msg.arg1));
								mHandler.post(oneSecondThread);
						} else {
								mBtnBalanceSendCode.setText(R.string.sp_send_validation_code);
								mBtnBalanceSendCode.setEnabled(true);
								terminalCount = true;
						}
				}
		};

		@Override
		protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				setContentView(R.layout.a_identification);
				Intent intent = getIntent();
				isEdtWalletPassActivity = intent.getBooleanExtra("isEdtWalletPassActivity", false);
				isSecondSetWalletPass = intent.getBooleanExtra("isSecondSetWalletPass", false);
				// The second argument is the thread priority passed to HandlerThread.
				HandlerThread t = new HandlerThread("count", 5);
				t.start();
				mHandler = new Handler(t.getLooper());
				// Must run before nextButtonClick, which disables mBtnBalanceSendCode and would
				// otherwise dereference a null field.
				initView();
				// The queue must exist before sendValidateCode adds its first request just below.
				mQueue = Volley.newRequestQueue(this);
				// Starts the countdown and requests the first code as soon as the page opens.
				// SEND_SMS_CHANNEL marks this automatic send; the resend button uses
				// RESEND_SMS_CHANNEL.
				nextButtonClick();
				sendValidateCode(Configuration.SEND_SMS_CHANNEL);
		}

		@Override
		protected void onResume() {
				super.onResume();
				StatisticsUtil.onPageStart(IdentificationActivity.this, R.string.page_title_wallet_set_password_validate);
		}

		@Override
		protected void onPause() {
				super.onPause();
				StatisticsUtil.onPageEnd(IdentificationActivity.this, R.string.page_title_wallet_set_password_validate);
		}

		private void initView() {
				initTitleView();
				initNextView();
		}

		private void initTitleView() {
				mTvReturn = (TextView) findViewById(R.id.tv_common_title_back);
				mTvReturn.setOnClickListener(this);
				mBtnBalanceSendCode = (Button) findViewById(R.id.btn_balance_send_code);
				mBtnBalanceSendCode.setOnClickListener(this);
				phoneNumber = PreferenceUtil.getMemberInfo().getPhoneNumber();
				mEtBalanceValidate = (EditText) findViewById(R.id.et_edit_balance_validate);
				mTvTitle = (TextView) findViewById(R.id.tv_common_title_title);
				mTvTitle.setText(getResources().getString(R.string.fp_setting_password));
				mTIdentificationHint = (TextView) findViewById(R.id.tv_send_validate_code_hints);
				initSendCodeHintsView();
				mEtBalanceValidate.addTextChangedListener(new TextWatcherAdapter() {
						public void onTextChanged(CharSequence s, int start, int before, int count) {
								StatisticsUtil.onEvent(mContext,R.string.dyd_event_create_order_audio_message);
						}
				});
		}

		private void initSendCodeHintsView() {
				String phoneNo = PhoneUtil.handlePhoneWithAsterisk(phoneNumber);
				SpannableStringBuilder builder = new SpannableStringBuilder(getResources()
								.getString(R.string.sp_identification_hints, phoneNo));
				ForegroundColorSpan redSpan = new ForegroundColorSpan(mContext.getResources().getColor(
								R.color.common_order_pay_type));
				// The red span covers the masked number inside the formatted hint, starting at
				// offset 16 and running for the length of phoneNo, so it depends on where the
				// placeholder sits in sp_identification_hints.
				builder.setSpan(redSpan, 16, 16 + phoneNo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mTIdentificationHint.setText(builder);
		}

		private void initNextView() {
				mBtnNext = (Button) findViewById(R.id.btn_submit_validate_code);
				mBtnNext.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
				switch (v.getId()) {
				case R.id.tv_common_title_back:
						onBackPressed();
						break;
				case R.id.btn_balance_send_code:
						// The countdown restarts even when a send is already pending; in that case
						// sendValidateCode makes no new request.
						nextButtonClick();
						sendValidateCode(Configuration.RESEND_SMS_CHANNEL);
						break;
				case R.id.btn_submit_validate_code:
						// Blank input only shows a toast; checkValidate repeats the same check
						// before sending.
						if (checkValidateCode(mEtBalanceValidate.getText().toString())){
								checkValidate();								
						} 
						break;
				default:
						break;
				}
		}

		/**
		 * Sends smsChannel as the "type" parameter together with the phone number, both passed
		 * through AuthUtil.convertAuth; this uses the CustomRequest constructor that takes only
		 * the API path.
		 */
		private void sendValidateCode(int smsChannel) {
				if (!isClickResendButton) {
						isClickResendButton = true;
						// The dialog is cancelable, so back can close it while the request
						// continues; the guard is cleared only when a response or error arrives.
						progressDialog = ProgressDialog.show(this, null, getResources().getString(R.string.send_validate_code), false, true);
						XXLog.i("phoneNumber", phoneNumber);
						Map<String, Object> resendParams = new HashMap<String, Object>();
						resendParams.put("mobile", phoneNumber);
						resendParams.put("type", smsChannel);
						mQueue.add(new CustomRequest(SEND_WALLET_VALIDATE_CODE_API_PATH, AuthUtil.convertAuth(resendParams), new Response.Listener<String>() {
								@Override
								public void onResponse(String response) {
										try {
												XXLog.i(TAG, response);
												JsonObject jsonObject = JsonUtil.parseStringtoJSON(response);
												int code = JsonUtil.getCode(jsonObject);
												// A success code only adds the toast;
												// onHandleServerCode still receives every parsed
												// code, success included.
												if (JsonUtil.isReqeustSuccess(code)){
														ToastUtil.showMessage(mContext, IdentificationActivity.this.getString(R.string.send_validate_code_success));
												}
												onHandleServerCode(code, jsonObject, SEND_WALLET_VALIDATE_CODE_API_PATH);
										} catch (Exception e) {
												XXLog.e(TAG, e.getMessage());
										} finally {
												progressDialog.dismiss();
												isClickResendButton = false;
										}
								}
						}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError arg0) {
										isClickResendButton = false;
										progressDialog.dismiss();
										ToastUtil.showMessage(mContext, IdentificationActivity.this.getString(R.string.cannot_connect_network));
								}
						}));
				}
		}

		
		private void showDialog(String msg){
				AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle(R.string.dialog_title).setMessage(msg).setNegativeButton(R.string.dialog_confirm_button, null).create();
				alertDialog.show();
		}
		
		/**
		 * Resets the countdown to 60 seconds, disables the resend button and schedules the first
		 * tick.
		 */
		private void nextButtonClick(){
				time = 60;
				terminalCount = false;
				mBtnBalanceSendCode.setEnabled(false);
				mHandler.post(oneSecondThread);
	  }
		
		
		/**
		 * Checks the typed code again and, only when no check is pending, POSTs mobile and
		 * validate to the full Configuration.APPURL address.
		 */
		private void checkValidate() {
				if (!isClickNextButton) {
						String validateCode = mEtBalanceValidate.getText().toString();
						if (checkValidateCode(validateCode)) {
								isClickNextButton = true;
								progressDialog = ProgressDialog.show(this, null, getResources().getString(R.string.is_logining), false,	true);
								Map<String, Object> params = new HashMap<String, Object>();
								params.put("mobile", phoneNumber);
								params.put("validate", validateCode);
								mQueue.add(new CustomRequest(Request.Method.POST, Configuration.APPURL + CHECK_VALIDATE_API_PATH, AuthUtil.convertAuth(params), new Response.Listener<String>() {
										@Override
										public void onResponse(String response) {
												try {
														XXLog.i(TAG, response);
														JsonObject jsonObject = JsonUtil.parseStringtoJSON(response);
														int code = JsonUtil.getCode(jsonObject);
														if (JsonUtil.isReqeustSuccess(code)){
																// isEdtWalletPassActivity true gives forgetPassword
																// false, and false gives forgetPassword true;
																// isSecondSetWalletPass is passed through and also
																// selects which statistics event is recorded.
																Intent intent = new Intent(IdentificationActivity.this, SettingWalletPasswordActivity.class);
																if (isEdtWalletPassActivity) {
																		intent.putExtra("isEdtWalletPassActivity", true);//修改
																		intent.putExtra("forgetPassword", false);//不是忘记密码
																} else {
																		intent.putExtra("forgetPassword", true);
																		intent.putExtra("isEdtWalletPassActivity", false);
																}
																intent.putExtra("isSecondSetWalletPass", isSecondSetWalletPass);
																if (isSecondSetWalletPass){
																		StatisticsUtil.onEvent(IdentificationActivity.this, R.string.dyd_event_edit_pass_identification_code);
																}else{
																		StatisticsUtil.onEvent(IdentificationActivity.this, R.string.dyd_event_set_pass_identification_code);
																}
																startActivity(intent);
																finish();
														}
														// Runs for every code, including after the success
														// branch above has started the next screen and
														// called finish.
														onHandleServerCode(code, jsonObject, CHECK_VALIDATE_API_PATH);
												} catch (Exception e) {
														XXLog.e(TAG, e.getMessage());
												} finally {
														isClickNextButton = false;
														progressDialog.dismiss();
												}
										}

								}, new Response.ErrorListener() {
										@Override
										public void onErrorResponse(VolleyError arg0) {
												isClickNextButton = false;
												progressDialog.dismiss();
												ToastUtil.showMessage(mContext, IdentificationActivity.this.getString(R.string.cannot_connect_network));
										}
								}));
						}
				}
		}

		private boolean checkValidateCode(String validateCode) {
				boolean isNext = true;
				if (StringUtil.isNullorBlank(validateCode)) {
						isNext = false;
						ToastUtil.showMessage(mContext, getString(R.string.validate_code_is_empty));
				}
				return isNext;
		}
		
		@Override
		protected void onStop() {
				super.onStop();
				if (mQueue != null) {
						mQueue.cancelAll(new RequestQueue.RequestFilter() {
								@Override
								public boolean apply(Request<?> request) {
										return false;
								}
						});
				}
		}
		
		@Override
		protected void onDestroy() {
				// Quitting the looper drops any queued countdown tick; mQueue.stop halts the
				// Volley queue this activity created in onCreate.
				mHandler.getLooper().quit();
				mQueue.stop();
				super.onDestroy();
		}

		@Override
		public void onBackPressed() {
				super.onBackPressed();
		}

}
