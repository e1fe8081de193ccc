/*
 * Drives a two-step six-digit wallet password entry and posts the matching password to the wallet
 * password endpoint with Volley. Six single-character EditText boxes share one CustomTextWatcher,
 * which moves focus forward as digits are typed; onKeyDown moves it backward on delete. Once the
 * last box is filled, combinePassword stores the first entry, then compares it with the second and
 * calls saveWalletPassword on a match. The isSubmit flag is shared between submission, the
 * response callbacks and onStop, so only one request and one progress dialog are active at a time.
 * The intent extras chosen in onCreate decide the label text and where the activity goes after a
 * successful save.
 */
package com.ralsatix.dyd.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import com.ralsatix.dyd.manager.IntentManager;
import com.ralsatix.dyd.util.AuthUtil;
import com.ralsatix.dyd.util.CustomRequest;
import com.ralsatix.dyd.util.JsonUtil;
import com.ralsatix.dyd.util.ProgressUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.views.ErrorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingWalletPasswordActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = SettingWalletPasswordActivity.class.getSimpleName();

	// 设置钱包密码
	private static final String SET_WALLET_PASSWORD_API = "/Wallet/FSetWalletPass";

	private TextView mTvReturn;
	private TextView mTvTitle;
	private TextView mTvSetPasswordLabel;
	// 显示网络异常视图
	private ErrorView mErrorView;
	// 内容视图
	private View mContentView;

	// 密码框
	private List<EditText> mEdtSetPasswordList = new ArrayList<EditText>();
	// 判断密码框的键值是否被按下
	private boolean mKeyDown;
	// 键盘管理器
	private InputMethodManager imm;
	/**
	 * A single watcher instance is attached to all six boxes, so afterTextChanged rescans the
	 * whole list on every edit rather than trusting which box fired.
	 */
	private CustomTextWatcher textWatcher;
	// 是否是忘记密码
	private boolean mForgetPassword;
	private RequestQueue mQueue;
	/**
	 * Holds the first complete entry; it is also the value sent as walletpass, both on a match and
	 * on a reload from the error view.
	 */
	private String passowrd;
	private String confirmPassword;
	/**
	 * Kept across submissions; each submit copies it before the auth conversion, so the conversion
	 * works on the copy.
	 */
	private Map<String, Object> params = new HashMap<String, Object>();
	private Dialog progressDialog;
	// 是否正在提交
	private boolean isSubmit;
	// 判断是否是首次输入
	private boolean firstInputPassword = true;
	private boolean isEdtWalletPassActivity;
	private boolean isSecondSetWalletPass = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_set_wallet_password);
		Intent  intent = getIntent();
		// The extras are read before initView because initSetPasswordLabelView already depends on
		// isSecondSetWalletPass.
		mForgetPassword = intent.getBooleanExtra("forgetPassword", false);
		isEdtWalletPassActivity = intent.getBooleanExtra("isEdtWalletPassActivity", false);
		isSecondSetWalletPass = intent.getBooleanExtra("isSecondSetWalletPass", false);
		XXLog.i("isSecondSetWalletPass", isSecondSetWalletPass+"");
		initView();
		// The queue and input manager are created after the views exist; they are only used from
		// later user events.
		mQueue = Volley.newRequestQueue(this);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	private void initView() {
		initTitleView();
		initSetPasswordLabelView();
		initPasswordView();
		initNetworkFailedView();
	}

	private void initTitleView() {
		mTvReturn = (TextView) findViewById(R.id.tv_common_title_back);
		mTvReturn.setOnClickListener(this);
		mTvTitle = (TextView) findViewById(R.id.tv_common_title_title);
		mTvTitle.setText(getResources().getString(R.string.fp_setting_password));
	}

	private void initSetPasswordLabelView() {
		mTvSetPasswordLabel = (TextView) findViewById(R.id.tv_set_wallet_password);
		if(isSecondSetWalletPass){
			mTvSetPasswordLabel.setText(getResources().getString(R.string.set_wallet_input_reset_password));
			StatisticsUtil.onEvent(this, R.string.dyd_event_forget_pass_input_new_pass);
		}
	}

	private void initPasswordView() {
		// Insertion order defines digit order: index 0 is the first digit and index 5 the last,
		// which both the watcher and onKeyDown rely on.
		mEdtSetPasswordList.add((EditText) findViewById(R.id.edt_set_password_01));
		mEdtSetPasswordList.add((EditText) findViewById(R.id.edt_set_password_02));
		mEdtSetPasswordList.add((EditText) findViewById(R.id.edt_set_password_03));
		mEdtSetPasswordList.add((EditText) findViewById(R.id.edt_set_password_04));
		mEdtSetPasswordList.add((EditText) findViewById(R.id.edt_set_password_05));
		mEdtSetPasswordList.add((EditText) findViewById(R.id.edt_set_password_06));
		textWatcher = new CustomTextWatcher();
		for (EditText edtText : mEdtSetPasswordList) {
			edtText.addTextChangedListener(textWatcher);
		}
	}

	private void initNetworkFailedView() {
		mErrorView = (ErrorView) findViewById(R.id.ev_set_wallet_pass_error_view);
		mContentView = findViewById(R.id.sv_set_wallet_pass_content_view);
	}

	private void showNetErrorView() {
		mErrorView.setVisibility(View.VISIBLE);
		mContentView.setVisibility(View.GONE);
		mErrorView.setErrorType(ErrorView.ErrorType.NETWORK);
		// Reload shows the form again and resubmits the stored first entry without asking the user
		// to retype it.
		mErrorView.setReloadListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showContentView();
				saveWalletPassword();
			}
		});
	}

	private void showContentView() {
		mContentView.setVisibility(View.VISIBLE);
		mErrorView.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (mTvReturn == v) {
			onBackPressed();
		}
	}

	/**
	 * 合并密码框里的字符
	 */
	private void combinePassword() {
		StringBuilder strBuilder = new StringBuilder();
		for (EditText text : mEdtSetPasswordList) {
			strBuilder.append(text.getText().toString());
		}
		String tempPassword = strBuilder.toString();
		// Anything other than six characters after trimming, for example a blank result from
		// cleared boxes, goes to the too-short branch and restarts the current step.
		if (!StringUtil.isNullorBlank(tempPassword) && tempPassword.trim().length() == 6) {
			if (firstInputPassword) {
				passowrd = tempPassword;
				firstInputPassword = false;
				StatisticsUtil.onEvent(this, R.string.dyd_event_set_pass_input_pass);
				if (isSecondSetWalletPass) {
					mTvSetPasswordLabel.setText(getResources().getString(R.string.set_wallet_input_reset_password_again));
					StatisticsUtil.onEvent(this, R.string.dyd_event_forget_pass_input_new_pass_again);
				} else {
					mTvSetPasswordLabel.setText(getResources().getString(R.string.cb_input_confirm_password));
				}
				// Clearing returns focus to the first box so the confirmation entry starts from
				// digit one.
				clearPasswordEditText();
				showKeyboard();
			} else {
				confirmPassword = tempPassword;
				// On a mismatch, e.g. 123456 then 123465, the flow falls back to the first-entry
				// step and the stored password is replaced the next time all six boxes are filled.
				if (!passowrd.equals(confirmPassword)) {
					ToastUtil.showMessage(this,getResources().getString(R.string.sp_confirm_password_not_equal));
					mTvSetPasswordLabel.setText(getResources().getString(R.string.cb_input_password));
					clearPasswordEditText();
					showKeyboard();
					firstInputPassword = true;
					StatisticsUtil.onEvent(this, R.string.dyd_event_set_pass_confirm_pss);
				} else {
					saveWalletPassword();
				}
			}
		} else {
			ToastUtil.showMessage(this, getResources().getString(R.string.sp_password_too_short));
			clearPasswordEditText();
			showKeyboard();
		}
	}

	private void showKeyboard() {
		if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
			imm.showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/**
	 * 清楚密码文本，并重置焦点
	 */
	private void clearPasswordEditText() {
		int listCount = mEdtSetPasswordList.size();
		// Boxes are cleared from last to first so the last box is already empty when earlier boxes
		// fire the watcher; clearing forward would leave the sixth digit in place and make
		// afterTextChanged call combinePassword again.
		for (int i = listCount - 1; i >= 0; i--) {
			EditText editText = mEdtSetPasswordList.get(i);
			editText.getText().clear();
			if (i == 0) {
				editText.requestFocus();
			} else {
				editText.setEnabled(false);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Delete needs two presses to step back: the first press in a box sets mKeyDown, and later
		// presses clear the previous box, disable the current one and focus the previous one.
		// Example: with three digits typed, focus is on index 3; the first delete sets the flag,
		// and the second clears index 2 and moves focus there.
		if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
			int listCount = mEdtSetPasswordList.size();
			for (int i = 0; i < listCount; i++) {
				EditText edtText = mEdtSetPasswordList.get(i);
				if (edtText.isFocused()) {
					if (i != 0 && mKeyDown) {
						edtText = mEdtSetPasswordList.get(i - 1);
						EditText tEdtText = mEdtSetPasswordList.get(i);
						edtText.getText().clear();
						tEdtText.clearFocus();
						tEdtText.setEnabled(false);
						edtText.requestFocus();
						break;
					} else {
						mKeyDown = true;
					}
					break;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 保存钱包密码
	 */
	private void saveWalletPassword() {
		// Guards against a second request while one is pending, such as a repeated reload tap.
		if (!isSubmit) {
			hideKeyboard();
			isSubmit = true;
			progressDialog = ProgressUtil.showProgressDialog(this, R.string.is_submitting);
			params.put("walletpass", passowrd);
			// new HashMap copies the mappings, so whatever convertAuth adds or changes stays out
			// of params.
			final Map<String, Object> data = new HashMap<String, Object>(params);
			AuthUtil.convertAuth(data);
			CustomRequest request = new CustomRequest(Request.Method.POST, Configuration.APPURL + SET_WALLET_PASSWORD_API, data,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {

							try {
								XXLog.d(TAG, response);
								JsonObject jsonObject = JsonUtil.parseStringtoJSON(response);
								int code = JsonUtil.getCode(jsonObject);
								// Only a success code leads to navigation: forgot-password returns
								// to the previous screen, the edit entry point opens the main
								// screen on tab index 4, and any other entry opens
								// PasswordProtectionActivity.
								if (JsonUtil.isReqeustSuccess(code)) {
									if (mForgetPassword) {// 忘记密码，关闭当前页面
										onBackPressed();
									} else if (isEdtWalletPassActivity) {//设置钱包密码功能进入当前页面
										ToastUtil.showMessage(SettingWalletPasswordActivity.this, getString(R.string.sp_update_pass_success));
										Intent intent =IntentManager.getMainActivityIntent(SettingWalletPasswordActivity.this);
										intent.putExtra("tab_index", 4);
										startActivity(intent);
										finish();
										StatisticsUtil.onEvent(SettingWalletPasswordActivity.this,R.string.dyd_event_forget_pass_confirm_new_pass);
									}else{
										// 设置钱包密码，跳转到密码提示页面
										startActivity(new Intent(SettingWalletPasswordActivity.this, PasswordProtectionActivity.class));
										// 关闭页面
										finish();
									}
									hideKeyboard();
									finish();
								}
								// Every parsed code, success included, is also passed to the
								// inherited server-code handler.
								onHandleServerCode(code, jsonObject, SET_WALLET_PASSWORD_API);
							} catch (Exception e) {
								XXLog.e(TAG, "SET_WALLET_PASSWORD_API", e);
							} finally {
								progressDialog.dismiss();
								isSubmit = false;
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							progressDialog.dismiss();
							isSubmit = false;
							ToastUtil.showMessage(SettingWalletPasswordActivity.this, R.string.tip_net_error);
							// Swaps the form for the network error view, whose reload button
							// retries the same password.
							showNetErrorView();
						}
					});
			mQueue.add(request);
		}

	}

	private void hideKeyboard() {
		if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onResume() {
		super.onResume();
		StatisticsUtil.onPageStart(this, R.string.page_title_set_wallet_password);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatisticsUtil.onPageEnd(this, R.string.page_title_set_wallet_password);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mQueue != null) {
			// The filter accepts every request, so all pending requests from this queue are
			// cancelled. Volley does not deliver responses for cancelled requests, so the dialog
			// and isSubmit are reset here instead of in the callbacks.
			mQueue.cancelAll(new RequestQueue.RequestFilter() {

				@Override
				public boolean apply(Request<?> arg0) {
					return true;
				}
			});
		}
		if (isSubmit) {
			progressDialog.dismiss();
			isSubmit = false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatcher threads, since the activity no longer uses the queue.
		mQueue.stop();
	}

	// 实现输入框监控类
	class CustomTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Finds the first non-last box that is focused and non-empty, moves focus to the next
			// box and enables it, then stops. For example, typing 7 into focused box 0 enables and
			// focuses box 1. When the loop reaches the last box and it holds a character, the
			// entry is complete and combinePassword runs.
			int listCount = mEdtSetPasswordList.size();
			for (int i = 0; i < listCount; i++) {
				EditText mEdtText = mEdtSetPasswordList.get(i);
				String content = mEdtText.getText().toString();
				if (i == listCount - 1 || !mEdtText.isFocused() || content.equals("")) {
					if (i == listCount - 1 && !content.equals("")) {
						combinePassword();
					}
					continue;
				}
				mEdtText.clearFocus();
				mEdtSetPasswordList.get(i + 1).setEnabled(true);
				mEdtSetPasswordList.get(i + 1).requestFocus();
				// Resetting the flag means the first delete in the newly focused, empty box only
				// arms the step-back instead of clearing the previous digit at once.
				mKeyDown = false;
				break;
			}

		}

	}

}
