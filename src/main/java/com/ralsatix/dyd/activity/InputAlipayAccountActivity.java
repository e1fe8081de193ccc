/*
 * Collects and submits the account that a refund for a returned order is paid to. onCreate reads
 * the order id "thid" and any existing "alipayAccount" from the intent, and puts the latter into
 * the field. Submitting a non-blank entry shows a progress dialog and posts thid and account
 * through the application-wide request queue. A success code sets RESULT_OK and closes the screen;
 * other codes go to onHandleServerCode, and network errors show a toast.
 */
package com.ralsatix.dyd.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.personal.R;
import com.google.gson.JsonObject;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.func.TextWatcherAdapter;
import com.ralsatix.dyd.util.AuthUtil;
import com.ralsatix.dyd.util.CustomRequest;
import com.ralsatix.dyd.util.JsonUtil;
import com.ralsatix.dyd.util.ProgressUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.util.XXLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 输入退款账号
 */
public class InputAlipayAccountActivity extends BaseActivity implements View.OnClickListener {

		private static final String TAG = InputAlipayAccountActivity.class.getSimpleName();
		private static final String API_ADD_ALIPAY_ACCOUNT = "/order/SetReturnOrderReturnAccountNumber";
		/**
		 * Reused across submits; each submit overwrites both keys, so the map always holds the
		 * latest thid and typed account.
		 */
		private Map<String, Object> mParams = new HashMap<>();

		private TextView mTvTitle;
		private TextView mTvReturn;
		private EditText mEtAccount;
		private Button mBtnSubmit;
		private String thid;
		private String alipayAccount;
		/**
		 * Kept while still showing, so repeated taps during a pending request don't stack dialogs,
		 * though each tap still queues another request.
		 */
		protected Dialog mSubmitDialog;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				setContentView(R.layout.a_input_alipay_account);
				Intent intent = getIntent();
				thid=intent.getStringExtra("thid");
				alipayAccount=intent.getStringExtra("alipayAccount");
				initView();
		}

		@Override
		protected void onResume() {
				super.onResume();
				StatisticsUtil.onPageStart(this, R.string.title_activity_input_alipay_account);
		}

		@Override
		protected void onPause() {
				super.onPause();
				StatisticsUtil.onPageEnd(this, R.string.title_activity_input_alipay_account);
		}
		
		private void initView(){
				initTitleView();
				initContentView();
		}

		private void initTitleView() {
				mTvTitle = (TextView) findViewById(R.id.tv_common_title_title);
				mTvTitle.setText(getString(R.string.title_activity_input_alipay_account));
				findViewById(R.id.tv_common_title_back).setOnClickListener(this);
		}
		
		private void initContentView(){
				mEtAccount = (EditText) findViewById(R.id.edt_input_alipay_account);
				mBtnSubmit = (Button) findViewById(R.id.btn_submit_alipay_account);
				mBtnSubmit.setOnClickListener(this);
				if(!StringUtil.isNullorBlank(alipayAccount)){
						mEtAccount.setText(alipayAccount);
						// Puts the cursor after the prefilled text so typing continues from its
						// end.
						mEtAccount.setSelection(alipayAccount.length());
				}
				mEtAccount.addTextChangedListener(new TextWatcherAdapter() {
						public void onTextChanged(CharSequence s, int start,
														  int before, int count) {
								super.onTextChanged(s, start, before, count);
								StatisticsUtil.onEvent(mContext, R.string.dyd_event_return_goods_input_alipy_account_content);
						};
				});
		}

		@Override
		public void onClick(View v) {
				switch (v.getId()) {
				case R.id.tv_common_title_back:
						onBackPressed();
						break;
				case R.id.btn_submit_alipay_account:
						// The event is recorded on every tap, including when submitAccount only
						// shows the empty-account toast.
						submitAccount();
						StatisticsUtil.onEvent(mContext, R.string.dyd_event_return_goods_input_alipy_account_submit);
						break;
				default:
						break;
				}
		}
		
		private void submitAccount(){
				// A null or blank entry stops here with a toast; a request is sent only for other
				// text.
				if (StringUtil.isNullorBlank(mEtAccount.getText().toString())) {
						ToastUtil.showMessage(mContext, "请填写账号");
				} else {
						if (mSubmitDialog == null || !mSubmitDialog.isShowing()) {
								mSubmitDialog = ProgressUtil.showProgressDialog(this,
									0);
						}
						mParams.put("thid", thid);
						mParams.put("account", mEtAccount.getText().toString());
						DydApplication
									.getRequestQueue()
									.add(
												new CustomRequest(
															API_ADD_ALIPAY_ACCOUNT, AuthUtil
														.convertAuth(mParams),
															new Response.Listener<String>() {
																	@Override
																	public void onResponse(String response) {
																			// Dismissed before parsing, so the dialog closes
																			// even if parsing throws.
																			mSubmitDialog.dismiss();
																			try {
																					XXLog.d(TAG, "response::" + response);
																					JsonObject json = JsonUtil
																										.parseStringtoJSON(response);
																					int code = JsonUtil.getCode(json);
																					if (JsonUtil
																										.isReqeustSuccess(code)) {
																							// The result intent carries no extras; the caller
																							// learns only RESULT_OK.
																							Intent intent = new Intent(mContext, ReturnGoodsDetailActivity.class);
																							setResult(RESULT_OK, intent);
																							finish();
																					} else {
																							onHandleServerCode(
																												code,
																												json,
																												API_ADD_ALIPAY_ACCOUNT);
																					}
																			} catch (Exception e) {
																					// Any exception while parsing or handling the
																					// response ends here with a busy-server toast.
																					ToastUtil
																										.showMessage(
																												mContext,
																												R.string.tip_server_on_busy);
																					XXLog.e(TAG, "/Common/FJudgeUserIsNew", e);
																			}
																	}
															},
															new Response.ErrorListener() {
																	@Override
																	public void onErrorResponse(VolleyError error) {
																			// Leaves the submit button clickable and closes the
																			// dialog so the user can retry after a network
																			// error.
																			mBtnSubmit.setClickable(true);
																			mSubmitDialog.dismiss();
																			ToastUtil.showMessage(mContext,
																					R.string.tip_net_error);
																	}
															}));
				}
		}

}
