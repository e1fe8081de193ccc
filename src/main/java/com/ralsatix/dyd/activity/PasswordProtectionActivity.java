/*
 * Lets the user pick a security question on a separate list screen, type an answer, and post both
 * to the wallet endpoint. Tapping the question row opens QuestionListActivity for a result, and
 * onActivityResult puts the returned question into the question view. The submit button checks
 * both fields with isContentFilled and then calls saveWallSecurityQuestion. That method sets a
 * busy flag which its callbacks clear, and on success it saves the stored member info and opens
 * the balance page. The request queue is created in onCreate and stopped in onDestroy, and page
 * statistics are recorded in onResume and onPause.
 */
package com.ralsatix.dyd.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.ralsatix.dyd.util.PreferenceUtil;
import com.ralsatix.dyd.util.ProgressUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.views.CustomProgressDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 安全问题页面，设置并提交问题和答案
 *
 */
public class PasswordProtectionActivity extends BaseActivity implements View.OnClickListener{

	private static final String TAG = PasswordProtectionActivity.class.getSimpleName();
	/**
	 * Appended to Configuration.APPURL to form the POST target for saving the question and answer.
	 */
	private static final String SAVE_SECURITY_QUESTION_API_PATH = "/Wallet/FSetWalletEncrypted";
	
	/**
	 * 请求码，用于返回问题选择
	 */
	private static final int SECURITY_REQUEST_CODE = 1;
	
	private TextView mTvTitle;
	private TextView mTvSecurityQuestion, mTvSecurityAnswer;
	private Button mBtnSubmitSecurityQuestion;
	private TextView mTvReturn;
	private LinearLayout mLltPassProtQuestion;
	private RequestQueue mQueue;
	/**
	 * Last question returned by the list screen; the submitted value is read from the question
	 * view, not from this field.
	 */
	private String mQuestion;
	/**
	 * Shown when a save starts and dismissed by whichever save callback runs.
	 */
	private CustomProgressDialog progressDialog;
	/**
	 * Set before a save request is queued and cleared in both the success and error callbacks, so
	 * taps while a request is pending do nothing.
	 */
	private boolean isClickFinishSetingButton;

	/**
	 * Read from preferences when the activity instance is built; a successful save updates it and
	 * writes it back.
	 */
	private Member mMember = PreferenceUtil.getMemberInfo();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_pass_protection);
		initView();
		mQueue = Volley.newRequestQueue(this);
		StatisticsUtil.onEvent(PasswordProtectionActivity.this, R.string.dyd_event_set_pass_set_protect_question);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatisticsUtil.onPageStart(this, R.string.page_title_set_security_question);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mQueue.stop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatisticsUtil.onPageEnd(this, R.string.page_title_set_security_question);
	}

	private void initView() {
		this.initTitleView();
		this.initProtectionQuestionView();
	}

	private void initTitleView() {
		mTvReturn = (TextView) findViewById(R.id.tv_common_title_back);
		mTvReturn.setOnClickListener(this);
		mTvTitle = (TextView) findViewById(R.id.tv_common_title_title);
		mTvTitle.setText(getResources().getString(R.string.sp_set_pass_protection));
		mTvSecurityQuestion = (TextView) findViewById(R.id.tv_pass_protection_question);
		mBtnSubmitSecurityQuestion = (Button) findViewById(R.id.btn_submit_pass_protection);
		mBtnSubmitSecurityQuestion.setOnClickListener(this);

		// The answer view is an EditText held through a TextView field; its editor listener only
		// records a statistics event.
		mTvSecurityAnswer = (EditText) findViewById(R.id.et_edit_pass_protection_answer);
		mTvSecurityAnswer.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
				StatisticsUtil.onEvent(PasswordProtectionActivity.this, R.string.dyd_event_pass_protect_input_question_answer);
				// Returning false leaves the editor action unhandled, so the keyboard's default
				// behavior still runs.
				return false;
			}
		});
	}

	private void initProtectionQuestionView() {
		mLltPassProtQuestion = (LinearLayout) findViewById(R.id.llt_pass_protection);
		mLltPassProtQuestion.setOnClickListener(this);
	}

	private void saveWallSecurityQuestion() {
		// A second submit while the first is still pending stops here, before another dialog or
		// request is created.
		if (isClickFinishSetingButton)
			return;
		isClickFinishSetingButton = true;
		progressDialog = ProgressUtil.showProgressDialog(mContext, R.string.saving_security_question);

		Map<String, Object> questionParams = new HashMap<String, Object>();
		// The question text goes under "mbwt" and the answer under "mbda"; both are trimmed,
		// matching the checks in isContentFilled.
		questionParams.put("mbwt", mTvSecurityQuestion.getText().toString().trim());
		questionParams.put("mbda", mTvSecurityAnswer.getText().toString().trim());

		// The parameters are copied into a new map, and that map is passed to AuthUtil.convertAuth
		// before it is sent.
		Map<String, Object> data = new HashMap<String, Object>(questionParams);
		AuthUtil.convertAuth(data);

		mQueue.add(new CustomRequest(Request.Method.POST,
				Configuration.APPURL + SAVE_SECURITY_QUESTION_API_PATH,
				data,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							XXLog.d(TAG, response);
							JsonObject jsonObject = JsonUtil.parseStringtoJSON(response);
							int code = JsonUtil.getCode(jsonObject);
							if (JsonUtil.isReqeustSuccess(code)) {
								ToastUtil.showMessage(mContext, getString(R.string.setting_security_question_success));
								StatisticsUtil.onEvent(PasswordProtectionActivity.this, R.string.dyd_event_pass_protect_confirm_set_question);
								// The member's security-question flag is set to the server's
								// success code, then the member is written back to preferences.
								mMember.setIsSetSecurityQuestion(code);
								PreferenceUtil.saveMemberInfo(mMember);
								// The balance page opens and this activity finishes once the save
								// succeeds.
								Intent backIntent = new Intent(PasswordProtectionActivity.this, MyBalanceActivity.class);
								startActivity(backIntent);
								finish();
							}
							// Runs for every parsed response, successful or not, with the API path
							// so shared handling can act on the code.
							onHandleServerCode(code, jsonObject, SAVE_SECURITY_QUESTION_API_PATH);
						} catch (Exception e) {
							// A parse failure is only logged; the finally block still dismisses
							// the dialog and re-enables submitting.
							XXLog.e(TAG, e.getMessage());
						} finally {
							progressDialog.dismiss();
							isClickFinishSetingButton = false;
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network failure clears the busy flag so the user can tap submit again.
						isClickFinishSetingButton = false;
						progressDialog.dismiss();
						ToastUtil.showMessage(mContext, getString(R.string.cannot_connect_network));
					}
	    }));
	}

	/**
	 * Builds a titled alert with one confirm button that only closes it.
	 */
	private void showDialog(String msg) {
		AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setTitle(R.string.dialog_title)
				.setMessage(msg)
				.setNegativeButton(R.string.dialog_confirm_button, null).create();
		alertDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_common_title_back:
			onBackPressed();
			break;

		case R.id.llt_pass_protection:
			Intent questionIntent = new Intent(this, QuestionListActivity.class);
			// The chosen question comes back through onActivityResult under SECURITY_REQUEST_CODE.
			startActivityForResult(questionIntent, SECURITY_REQUEST_CODE);
			break;

		case R.id.btn_submit_pass_protection:
			// Nothing is sent unless both fields pass; the failed check has already shown its
			// toast.
			if (isContentFilled()) {
				this.saveWallSecurityQuestion();
			}
			break;
			
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case SECURITY_REQUEST_CODE:
			// Only the list screen's own result code updates the question; any other result code
			// leaves the current text unchanged.
			if (resultCode == QuestionListActivity.QUESTION_CONTENT_RESULT_CODE) {
				// The question is read from the "question" extra of the returned intent.
				mQuestion = data.getExtras().get("question").toString();
				XXLog.i("question", mQuestion);
				mTvSecurityQuestion.setText(mQuestion);
				StatisticsUtil.onEvent(PasswordProtectionActivity.this, R.string.dyd_event_pass_protect_select_or_input_question);
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 判断用户是否输入问题和答案
	 */
	private boolean isContentFilled() {
		// True means both fields are filled. The question is checked first, and each missing field
		// shows its own toast.
		boolean result = false;
		String content = mTvSecurityQuestion.getText().toString().trim();
		XXLog.i("content", content);
		if (StringUtil.isNullorBlank(content)) {
			ToastUtil.showMessage(mContext, getString(R.string.security_question_isempty));
		} else {
			String answer = mTvSecurityAnswer.getText().toString().trim();
			if (StringUtil.isNullorBlank(answer)) {
				ToastUtil.showMessage(mContext, getString(R.string.security_question_answer_isempty));
			} else {
				result = true;
			}
		}
		return result;
	}

	@Override
	public void onBackPressed() {
		// Keeps the base activity's back behavior.
		super.onBackPressed();
	}

}
