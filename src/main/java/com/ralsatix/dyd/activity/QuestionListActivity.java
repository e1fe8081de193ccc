/*
 * Lets the user pick a security question from a server-supplied list or type a custom one. The
 * choice is returned under the "question" extra with QUESTION_CONTENT_RESULT_CODE. Each onResume
 * first checks the login state. A logged-in user with no loaded questions triggers a POST whose
 * "data" string is split on "|" into list rows. A list footer holds the EditText and submit button
 * for a custom question. isClickQuestionButton stops a second request from starting while one is
 * pending. onStop cancels all queued requests, resets that flag and dismisses the progress dialog,
 * so a later onResume can load again.
 */
package com.ralsatix.dyd.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.personal.R;
import com.google.gson.JsonObject;
import com.ralsatix.dyd.adapter.QuestionListAdapter;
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
import java.util.Arrays;
import java.util.List;

//密保问题编辑页面
public class QuestionListActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = QuestionListActivity.class.getSimpleName();
    private static final String ENCRYPTED_QUESTION_API_PATH = "/Wallet/FGetSystemEncryptedQus";//请求密保列表路径
    /**
     * Passed to setResult as the result code for both the list pick and the custom question,
     * instead of RESULT_OK.
     */
    public static final int QUESTION_CONTENT_RESULT_CODE = 1;
    private TextView mTvTitle;
    private TextView mTvReturn;
    private ListView mLvQuestionList;
    private Button mBtnSummitSecurityQuestion;

    private QuestionListAdapter mQuestionAdapter;
    private View mViewItemQuestions;
    /**
     * One Intent serves both paths. Each choice overwrites its "question" extra before setResult.
     */
    private Intent mIntent;
    /**
     * Set before a request is queued. Cleared in both callbacks and in onStop, since cancelled
     * requests get no callback.
     */
    private boolean isClickQuestionButton;
    private EditText mEtSecurityQuestion;
    /**
     * Null until a successful response. checkLogin re-queries while it is null or empty, so a
     * failed load is retried on the next resume.
     */
    private String[] mQuestions;
    private List<String> mQuestionList = new ArrayList<String>();
    private RequestQueue mQueue;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_questions);
        initView();
        mQueue = Volley.newRequestQueue(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsUtil.onPageStart(this, R.string.page_title_question_list);
        // Running the check on every resume means a return from the login screen repeats it and
        // then loads the list.
        checkLogin();
    }

    @Override
    public void onPause() {
        super.onPause();
        StatisticsUtil.onPageEnd(this, R.string.page_title_question_list);
    }

    //检查是否已经登录，如果没有登录，就跳回登录页面重新登录
    private void checkLogin() {
        if (PreferenceUtil.getMemberInfo() == null) {//没有登录的状态，直接跳转到登录页面
            LoginUtil.gotoLogin(this);
            return;
        }
        //已经登录的才能进行下面的逻辑
        if (mQuestions == null || mQuestions.length == 0) {
            searchQuestionList();
        }
    }

    //请求密保问题列表
    private void searchQuestionList() {
        // Ignores a call while a request is already pending.
        if (isClickQuestionButton) {
            return;
        }
        isClickQuestionButton = true;
        // The dialog is cancelable. Dismissing it with back does not cancel the request.
        progressDialog = ProgressDialog.show(this, null, getResources().getString(R.string.londing_security_question), false, true);
        mQueue.add(new CustomRequest(Request.Method.POST, Configuration.APPURL + ENCRYPTED_QUESTION_API_PATH,
                AuthUtil.convertAuth(null), new Response.Listener<String>() {

            @Override
            public void onResponse(String responseObj) {
                try {
                    XXLog.d(TAG, responseObj);
                    JsonObject jsonObj = JsonUtil.parseStringtoJSON(responseObj);
                    int code = JsonUtil.getCode(jsonObj);
                    if (JsonUtil.isReqeustSuccess(code)) {
                        // split takes a regex, so "|" must be escaped. For example, data "A|B|C"
                        // gives three questions.
                        mQuestions = jsonObj.get("data").getAsString().split("\\|");
                        // Appends without clearing. A repeat append only follows an empty result,
                        // because checkLogin skips the query once mQuestions is non-empty.
                        mQuestionList.addAll(Arrays.asList(mQuestions));
                        mQuestionAdapter.notifyDataSetChanged();
                    }
                    // Runs for success and failure codes alike, after any list update.
                    onHandleServerCode(code, jsonObj, ENCRYPTED_QUESTION_API_PATH);
                } catch (Exception e) {
                    XXLog.e(TAG, "ENCRYPTED_QUESTION_API_PATH", e);
                } finally {
                    // In finally so the dialog closes and the guard resets even if parsing throws.
                    progressDialog.dismiss();
                    isClickQuestionButton = false;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                isClickQuestionButton = false;
                progressDialog.dismiss();
                String toastText = getString(R.string.cannot_connect_network);
                ToastUtil.showMessage(mContext, toastText);
            }
        }));

    }

    private void initView() {
        initTitleView();
        initQuestionListView();
    }

    private void initTitleView() {
        mTvReturn = (TextView) findViewById(R.id.tv_common_title_back);
        mTvReturn.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tv_common_title_title);
        mTvTitle.setText(getResources().getString(R.string.fp_setting_password_protection_question));
    }

    private void initQuestionListView() {
        mViewItemQuestions = LayoutInflater.from(this).inflate(R.layout.item_questions_foot, null);
        mEtSecurityQuestion = (EditText) mViewItemQuestions.findViewById(R.id.et_edit_pass_protection_answer);
        mBtnSummitSecurityQuestion = (Button) mViewItemQuestions.findViewById(R.id.btn_submit_pass_protection);
        mBtnSummitSecurityQuestion.setOnClickListener(this);

        mLvQuestionList = (ListView) findViewById(R.id.lv_question_list);
        // The footer is added before setAdapter, which older platform versions require for footer
        // views.
        mLvQuestionList.addFooterView(mViewItemQuestions);
        mQuestionAdapter = new QuestionListAdapter(this, mQuestionList);
        mLvQuestionList.setAdapter(mQuestionAdapter);
        mIntent = new Intent();
        mLvQuestionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped question text is returned as the result at once.
                String question = (String) adapterView.getItemAtPosition(i);
                mIntent.putExtra("question", question);
                setResult(QUESTION_CONTENT_RESULT_CODE, mIntent);
                XXLog.i(TAG, "selected question: " + question);
                onBackPressed();
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_common_title_back://返回
                onBackPressed();
                break;
            case R.id.btn_submit_pass_protection://提交事件
                String content = mEtSecurityQuestion.getText().toString();
                // On blank input, isContentFilled has already shown a toast, and the screen stays
                // open.
                if (isContentFilled(content)) {
                    mIntent.putExtra("question", content);
                    setResult(QUESTION_CONTENT_RESULT_CODE, mIntent);
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The filter returns true, so every request in this queue is cancelled and none of its
        // callbacks run after stop.
        if (mQueue != null)
            mQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
        // Reset here because cancelled requests never reach the callbacks that would clear the
        // flag and close the dialog.
        isClickQuestionButton = false;
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mQueue.stop();
    }

    private void showDialog(String mess) {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_title)
                .setMessage(mess)
                .setNegativeButton(R.string.dialog_confirm_button, null)
                .create();
        dialog.show();
    }

    // 是否为空
    private boolean isContentFilled(String content) {
        // Trims first, so whitespace-only input such as "  " becomes "" and is rejected with a
        // toast.
        if (StringUtil.isNullorBlank(content.trim())) {
            String msg = getString(R.string.diy_security_question_isempty);
            ToastUtil.showMessage(mContext, msg);
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
