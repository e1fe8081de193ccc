/*
 * Changes the wallet password through six PIN boxes that are reused for three stages: the old
 * password is checked with the server, the new one is typed, and then it is typed again to confirm
 * before it is saved. CustomTextWatcher moves focus from box to box. Once the last box is filled,
 * it hands the joined digits to combinePassword, which picks the stage from firstInputPassword and
 * secondInputPassword. Server calls share one Volley queue, and isValidate or isSubmit holds back
 * a second request until the first answers or onStop cancels everything. The forgot button opens a
 * recovery screen, and asks the server first when the stored member does not already show a
 * security question.
 */
package com.ralsatix.dyd.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import com.ralsatix.dyd.applicationclass.Member;
import com.ralsatix.dyd.config.Configuration;
import com.ralsatix.dyd.util.AuthUtil;
import com.ralsatix.dyd.util.CustomRequest;
import com.ralsatix.dyd.util.JsonUtil;
import com.ralsatix.dyd.util.LoginUtil;
import com.ralsatix.dyd.util.PreferenceUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.util.XXLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 输入旧钱包密码界面 */
public class EditWalletPasswordActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = EditWalletPasswordActivity.class
			.getSimpleName();
	/**
	 * These paths are appended to Configuration.APPURL; the validate and set calls both send the
	 * PIN under the walletpass key.
	 */
	private static final String SET_WALLET_PASSWORD_API = "/Wallet/FSetWalletPass";
	private static final String JUDGE_SECURITY_QUESTION_API_PATH = "/Wallet/FJudgeExistEncrypted";
	private static final String VALIDATE_WALLET_PASSWORD_API = "/Wallet/FValidateWalletPass";
	private TextView mTvReturn, mTvTitle, mTvSetPasswordLabel;
	private Button mBtnForgetOrginPass;
	/**
	 * The boxes are kept in screen order, and combinePassword joins them in this order, so list
	 * order is digit order.
	 */
	private List<EditText> mEdtSetPasswordList = new ArrayList<EditText>();
	private RequestQueue mQueue;
	private InputMethodManager imm;
	private CustomTextWatcher textWatcher;
	/**
	 * Set by a delete press that finds it clear and cleared whenever focus advances; onKeyDown
	 * steps back to the previous box only when this is already set, so the first delete after
	 * typing only arms it.
	 */
	private boolean mKeyDown;
	private ProgressDialog progressDialog;
	/**
	 * Holds the new password from stage two; stage three compares the confirmation against it, and
	 * saveWalletPassword sends it.
	 */
	private String mNewPassword;

	private boolean mForgetPassword;

	private boolean isSubmit;

	/**
	 * firstInputPassword stays true until the server accepts the old password, and
	 * secondInputPassword is true while the new password has not been typed; when both are false,
	 * the next six digits are the confirmation.
	 */
	private boolean firstInputPassword = true;
	private boolean secondInputPassword = true;

	/**
	 * Shared request body that only ever receives walletpass; each call builds a copy, passes the
	 * copy to AuthUtil.convertAuth and sends it, so this map itself is never sent.
	 */
	private Map<String, Object> params = new HashMap<String, Object>();

	private String confirmPassword;

	/**
	 * Read from preferences when the activity is created; the forgot button reads its
	 * security-question flag, and judgeSecurityQuestion updates it and saves it back.
	 */
	private Member mMember = PreferenceUtil.getMemberInfo();
	private int mSecurityQuestionCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_edit_wallet_password);
		showKeyboard();
		initView();
		// Decides what a successful save does: true leaves through onBackPressed, false hides the
		// keyboard and finishes.
		mForgetPassword = getIntent().getBooleanExtra("forgetPassword", false);
		mQueue = Volley.newRequestQueue(this);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mQueue != null) {
			mQueue.stop();
		}
	}

	private void initView() {
		initTitleView();
		initSetPasswordLabelView();
		initPasswordView();
	}

	/** 初始化标题视图 */
	private void initTitleView() {

		mTvReturn = (TextView) findViewById(R.id.tv_common_title_back);
		mTvReturn.setOnClickListener(this);
		mTvTitle = (TextView) findViewById(R.id.tv_common_title_title);
		mTvTitle.setText(getResources().getString(
				R.string.fp_setting_password));
	}

	/** 初始化密码视图 */
	private void initSetPasswordLabelView() {
		mTvSetPasswordLabel = (TextView) findViewById(R.id.tv_set_wallet_password);
		mBtnForgetOrginPass = (Button) findViewById(R.id.btn_forget_orgin_pass);
		mBtnForgetOrginPass.setOnClickListener(this);
	}

	/** 初始化密码内容视图 */
	private void initPasswordView() {
		mEdtSetPasswordList.add((EditText) findViewById(R.id.edt_set_password_01));
		mEdtSetPasswordList.add((EditText) findViewById(R.id.edt_set_password_02));
		mEdtSetPasswordList.add((EditText) findViewById(R.id.edt_set_password_03));
		mEdtSetPasswordList.add((EditText) findViewById(R.id.edt_set_password_04));
		mEdtSetPasswordList.add((EditText) findViewById(R.id.edt_set_password_05));
		mEdtSetPasswordList.add((EditText) findViewById(R.id.edt_set_password_06));
		textWatcher = new CustomTextWatcher();
		// One watcher serves every box because afterTextChanged rescans the whole list instead of
		// using the Editable it is given.
		for (EditText edtText : mEdtSetPasswordList) {
			edtText.addTextChangedListener(textWatcher);
			edtText.setOnKeyListener(new MyOnKeyListener());
		}
	}

	@Override
	public void onClick(View v) {

		if (mTvReturn == v) {
			onBackPressed();
		} else if (mBtnForgetOrginPass == v) {
			// A flag of 1 means a security question is already set, so recovery opens at once; any
			// other value asks the server first.
			if (mMember.getIsSetSecurityQuestion() == 1) {
				Intent intent = new Intent(this, ForgetWalletPasswordActivity.class);
				intent.putExtra("isEdtWalletPassActivity", true);
				intent.putExtra("isSecondSetWalletPass", true);
				startActivity(intent);
			} else {
				judgeSecurityQuestion();
			}
		}

	}

	/**
	 * Joins the boxes and advances the stage: stage one stores and validates the old password,
	 * stage two stores the new one, and stage three either saves or drops back to stage two.
	 */
	private void combinePassword() {
		/**
		 * 输入完密码后，和确认密码比对
		 */
		XXLog.i("combinePassword:", "combinePassword");
		StringBuilder strBuilder = new StringBuilder();
		for (EditText edtText : mEdtSetPasswordList) {
			strBuilder.append(edtText.getText().toString());
		}

		String tempPassword = strBuilder.toString();
		// Rejects input that is blank or whose trimmed length is not 6, for example five digits
		// with one box empty, and then clears the boxes so the same stage starts over.
		if (StringUtil.isNullorBlank(tempPassword)
				|| tempPassword.trim().length() != 6) {
			ToastUtil.showMessage(this, getResources()
					.getString(R.string.sp_password_too_short));
			clearPasswordEditText();
			showKeyboard();
		} else {

			if (firstInputPassword) {
				passowrd = tempPassword;
				// firstInputPassword is left unchanged here, and only a successful validation
				// response moves on; a rejected old password therefore keeps stage one with the
				// boxes already cleared.
				validateWalletPassword();
				clearPasswordEditText();
				showKeyboard();
				StatisticsUtil.onEvent(this, R.string.dyd_event_edit_pass_input_original_pass);
			} else if (secondInputPassword) {
				mNewPassword = tempPassword;
				secondInputPassword = false;
				mTvSetPasswordLabel.setText(getResources().getString(
						R.string.cb_input_new_password_again));
				mBtnForgetOrginPass.setVisibility(View.GONE);
				clearPasswordEditText();
				showKeyboard();
				StatisticsUtil.onEvent(this, R.string.dyd_event_edit_pass_input_new_pass_again);
			} else {
				confirmPassword = tempPassword;

				// Example: new 123456 and confirmation 123465 differ, so secondInputPassword
				// returns to true and the next six digits replace the new password instead of
				// confirming it.
				if (!mNewPassword.equals(confirmPassword)) {
					ToastUtil.showMessage(this, getResources().getString(
							R.string.sp_confirm_password_not_equal));
					mTvSetPasswordLabel.setText(getResources().getString(
							R.string.cb_input_new_password));
					mBtnForgetOrginPass.setVisibility(View.GONE);
					clearPasswordEditText();
					showKeyboard();

					secondInputPassword = true;
					StatisticsUtil.onEvent(this, R.string.dyd_event_edit_pass_input_new_pass);
				} else {
					saveWalletPassword();
				}

			}
		}
	}

	class CustomTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			int listCount = mEdtSetPasswordList.size();
			for (int i = 0; i < listCount; i++) {
				EditText mEdtText = mEdtSetPasswordList.get(i);
				String content = mEdtText.getText().toString();
				// A focused, filled box other than the last passes focus to the next box, enabling
				// it first because clearPasswordEditText leaves later boxes disabled; break limits
				// this to one step per change.
				if (i != listCount - 1 && mEdtText.isFocused()
						&& !content.equals("")) {
					mEdtText.clearFocus();
					mEdtSetPasswordList.get(i + 1).setEnabled(true);
					mEdtSetPasswordList.get(i + 1).setFocusableInTouchMode(true);
					mEdtSetPasswordList.get(i + 1).requestFocus();
					mKeyDown = false;
					break;
				}
				// The last box calls combinePassword whenever it holds text, even without focus.
				if (i == listCount - 1) {
					if (!content.equals("")) {
						combinePassword();
						break;
					}
				}
			}
		}
	}

	/** 重置密码框 */
	private void clearPasswordEditText() {
		// Clears from the last box backwards so the last box is already empty when the other boxes
		// change, which keeps the watcher's last-box check from calling combinePassword again;
		// every box except the first ends up disabled, and the first takes focus.
		for (int i = mEdtSetPasswordList.size() - 1; i >= 0; i--) {
			EditText edtText = mEdtSetPasswordList.get(i);
			edtText.getText().clear();
			if (i == 0) {
				edtText.requestFocus();
			} else {
				edtText.setEnabled(false);
			}
		}
	}

	/** 监听删除按钮 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On delete, a focused box past the first with mKeyDown set clears the previous box and
		// moves focus back to it; otherwise the press only sets mKeyDown.
		if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
			int listCount = mEdtSetPasswordList.size();
			for (int i = 0; i < listCount; i++) {
				EditText edtText = mEdtSetPasswordList.get(i);
				if (edtText.isFocused()) {
					if (i != 0 && mKeyDown) {
						EditText oriEdtText = mEdtSetPasswordList.get(i - 1);
						oriEdtText.getText().clear();
						edtText.clearFocus();
						edtText.setEnabled(false);
						oriEdtText.requestFocus();
						break;
					} else {
						mKeyDown = true;
						break;
					}
				}
			}
		}
		// The event is always passed on to the base class; this method never consumes it.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Holds the old password from stage one, which validateWalletPassword sends.
	 */
	private String passowrd;

	private void judgeSecurityQuestion() {
		progressDialog = ProgressDialog.show(this, null,
				getResources().getString(R.string.is_loading), false, true);

		mQueue.add(new CustomRequest(Request.Method.POST, Configuration.APPURL
				+ JUDGE_SECURITY_QUESTION_API_PATH,
				AuthUtil.convertAuth(null), new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							XXLog.d(TAG, response);
							JsonObject jsonObject = JsonUtil
									.parseStringtoJSON(response);
							mSecurityQuestionCode = JsonUtil
									.getCode(jsonObject);
							// On a success code the code itself is stored as the member's
							// security-question flag and saved, so a code of 1 sends later button
							// presses straight to ForgetWalletPasswordActivity.
							if (JsonUtil
									.isReqeustSuccess(mSecurityQuestionCode)) {
								mMember.setIsSetSecurityQuestion(mSecurityQuestionCode);
								PreferenceUtil.saveMemberInfo(mMember);
								StatisticsUtil.onEvent(EditWalletPasswordActivity.this, R.string.dyd_event_edit_pass_set_judge_security_question);
							}
							onHandleServerCode(mSecurityQuestionCode,
									jsonObject,
									JUDGE_SECURITY_QUESTION_API_PATH);
							// The screen is chosen from the flag as it stands after that update: 1
							// opens ForgetWalletPasswordActivity, and any other value opens
							// IdentificationActivity.
							Intent intent = new Intent(EditWalletPasswordActivity.this,
									mMember.getIsSetSecurityQuestion() == 1
											? ForgetWalletPasswordActivity.class
											: IdentificationActivity.class);
							intent.putExtra("isEdtWalletPassActivity", true);
							intent.putExtra("isSecondSetWalletPass", true);
							startActivity(intent);
						} catch (Exception e) {
							XXLog.e(TAG, "JUDGE_SECURITY_QUESTION_API_PATH", e);
						} finally {
							// The finally block dismisses the dialog even when parsing throws.
							progressDialog.dismiss();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						ToastUtil.showMessage(mContext,
								getString(R.string.cannot_connect_network));
						progressDialog.dismiss();
					}
				}));

	}

	/** 保存密码至服务器 */
	private void saveWalletPassword() {
		// Blocks a second save while one is pending; the flag is cleared in both callbacks and in
		// onStop.
		if (!isSubmit) {
			isSubmit = true;
			progressDialog = ProgressDialog.show(this, null,
					getResources().getString(R.string.is_saving), false, true);
			params.put("walletpass", mNewPassword);
			Map<String, Object> data = new HashMap<String, Object>(params);
			AuthUtil.convertAuth(data);

			mQueue.add(new CustomRequest(Request.Method.POST,
					Configuration.APPURL + SET_WALLET_PASSWORD_API, data,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							try {
								XXLog.d(TAG, response);
								JsonObject jsonObject = JsonUtil
										.parseStringtoJSON(response);
								int code = JsonUtil.getCode(jsonObject);
								if (JsonUtil.isReqeustSuccess(code)) {
									// Only a success code leaves the screen; any other code goes
									// to onHandleServerCode and the stage stays at confirmation.
									if (mForgetPassword) {
										onBackPressed();
									} else {
										hideKeyboard();
										finish();
										StatisticsUtil.onEvent(EditWalletPasswordActivity.this, R.string.dyd_event_edit_pass_confirm_new_pass);
									}
								}
								onHandleServerCode(code, jsonObject,
										SET_WALLET_PASSWORD_API);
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
							ToastUtil.showMessage(
									EditWalletPasswordActivity.this,
									getString(R.string.cannot_connect_network));
						}
					}));

		}

	}

	private void showDialog(String msg) {
		AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setTitle(R.string.dialog_title).setMessage(msg)
				.setNegativeButton(R.string.dialog_confirm_button, null)
				.create();
		alertDialog.show();
	}

	/**
	 * 检验钱包密码是否正确,但并不是提交新密码
	 */
	private void validateWalletPassword() {
		// Blocks a second check while one is pending; the flag is reset in both callbacks, in
		// onStop, and in handlerServerCode on a negative code.
		if (!isValidate) {
			isValidate = true;
			progressDialog = ProgressDialog.show(this, null,
					getResources().getString(R.string.is_validate), false, true);
			params.put("walletpass", passowrd);
			Map<String, Object> data = new HashMap<String, Object>(params);
			AuthUtil.convertAuth(data);

			mQueue.add(new CustomRequest(Request.Method.POST,
					Configuration.APPURL + VALIDATE_WALLET_PASSWORD_API, data,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							try {
								XXLog.d(TAG, response);
								JsonObject jsonObject = JsonUtil
										.parseStringtoJSON(response);
								int code = JsonUtil.getCode(jsonObject);
								// Success opens stage two: firstInputPassword turns false, the
								// label asks for the new password, the forgot button is hidden and
								// the boxes are cleared.
								if (JsonUtil.isReqeustSuccess(code)) {
									firstInputPassword = false;
									mTvSetPasswordLabel.setText(getResources()
											.getString(
													R.string.cb_input_new_password));
									mBtnForgetOrginPass.setVisibility(View.GONE);
									clearPasswordEditText();
									showKeyboard();
								}
								onHandleServerCode(code, jsonObject,
										VALIDATE_WALLET_PASSWORD_API);
							} catch (Exception e) {
								XXLog.e(TAG, "VALIDATE_WALLET_PASSWORD_API", e);
							} finally {
								progressDialog.dismiss();
								isValidate = false;
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							progressDialog.dismiss();
							isValidate = false;
							ToastUtil.showMessage(
									EditWalletPasswordActivity.this,
									getString(R.string.cannot_connect_network));
						}
					}));

		}

	}

	private void hideKeyboard() {
		if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private void showKeyboard() {
		// Nothing is shown unless a view has focus and a window token.
		if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
			imm.showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
		}
	}

	private void checkLogin() {
		// Runs on every resume, so a member cleared from preferences while the screen was away
		// sends the user to login.
		if (PreferenceUtil.getMemberInfo() == null) {
			XXLog.i(TAG, "Not login");
			LoginUtil.gotoLogin(this);
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The cancel event is logged only while secondInputPassword is true, that is in stages one
		// and two or after a mismatch.
		if(secondInputPassword){
			StatisticsUtil.onEvent(EditWalletPasswordActivity.this, R.string.dyd_event_edit_pass_cancel_edit_pass);
		}
	}
	

	@Override
	public void onResume() {
		super.onResume();
		StatisticsUtil.onPageStart(this, R.string.page_title_wallet_pass_change);
		checkLogin();
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatisticsUtil.onPageEnd(this, R.string.page_title_wallet_pass_change);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mQueue != null) {
			// The filter accepts everything, so every pending request is cancelled; Volley
			// delivers no callback for a cancelled request, so both in-flight flags are reset here
			// instead.
			mQueue.cancelAll(new RequestQueue.RequestFilter() {
				@Override
				public boolean apply(Request<?> request) {
					return true;
				}
			});
		}
		isValidate = false;
		isSubmit = false;
	}

	@Override
	public boolean handlerServerCode(int code, JsonObject data, String api) {
		// A negative code from the validation call puts stage one back and clears isValidate
		// before the base handling runs.
		if (VALIDATE_WALLET_PASSWORD_API.equals(api)) {
			if (code < 0) {
				firstInputPassword = true;
				isValidate = false;
			}
		}
		return super.handlerServerCode(code, data, api);
	}

	private boolean isValidate;

	class MyOnKeyListener implements View.OnKeyListener {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Delete on key-down in a box past the first empties, enables and focuses the previous
			// box, and returning true consumes the event.
			if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) { //判断是否为回退按键
				for (int i = 0; i < mEdtSetPasswordList.size(); i++) {
					EditText mEdtText = mEdtSetPasswordList.get(i);
					if (mEdtText.isFocused() && i > 0) {
						mEdtSetPasswordList.get(i - 1).setText("");
						mEdtSetPasswordList.get(i - 1).setEnabled(true);
						mEdtSetPasswordList.get(i - 1).requestFocus();
						return true;
					}
				}
			}
			return false;
		}
	}
}
