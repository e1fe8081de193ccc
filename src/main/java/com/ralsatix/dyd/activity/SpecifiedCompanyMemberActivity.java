/*
 * Form that registers the user as an employee of a partner company. Each onResume fetches the
 * partner company names for the current city and fills the dropdown from a "|"-separated string.
 * Submitting checks company, employee name and employee number in that order. It then disables the
 * button, shows a progress dialog and posts qymc, ygbh and ygmc, plus dqbm when a location is
 * known. The server's msg is always shown as a toast, and code 1 closes the page after 500 ms.
 * Both requests use this activity's own Volley queue, created in onCreate and stopped in
 * onDestroy.
 */
package com.ralsatix.dyd.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.personal.R;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.util.AuthUtil;
import com.ralsatix.dyd.util.CustomRequest;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.views.RoundedTextView;
import com.ralsatix.dyd.views.popupwindow.DropDownListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SpecifiedCompanyMemberActivity extends BaseActivity implements View.OnClickListener{
    private final String TAG = SpecifiedCompanyMemberActivity.class.getSimpleName();

    /**
     * Per-activity queue, separate from DydApplication's shared one; both requests on this screen
     * are added to it.
     */
    private RequestQueue mQueue;

    private final String COMPANY_NAME_API_PATH = "/VipBussiness/FGetVipChannelCompNames";
    private final String COMPANY_EMPLOYEE_REGISTER_API_PATH = "/VipBussiness/FVipChannelCompChager";

    private View mTvBack;
    private TextView mTvTitle;
    private DropDownListView mSpCompanyName;
    private EditText mEtEmployeeName;
    private EditText mEtEmployeeNumber;
    private RoundedTextView mTvSubmitBtn;

    /**
     * Replaced wholesale on each successful name fetch and handed to the dropdown.
     */
    private List<String> companyList = new ArrayList<>();

    /**
     * Assigned just before the submit request is queued, and dismissed by whichever callback runs.
     */
    private Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.a_specified_company_member);

        // Volley.newRequestQueue builds and starts the queue, so requests added later run without
        // further setup.
        mQueue= Volley.newRequestQueue(this);
        initView();
        initAction();
    }

    private void initView(){
        initTitleView();
        initContentView();
    }

    private void initTitleView() {
        mTvBack=findViewById(R.id.tv_common_title_back);
        // The back view is made visible explicitly; its clicks reach onClick.
        mTvBack.setVisibility(View.VISIBLE);

        mTvTitle= (TextView) findViewById(R.id.tv_common_title_title);
        mTvTitle.setText(R.string.page_title_cooperation_company);
    }

    private void initContentView() {
        mSpCompanyName = (DropDownListView) findViewById(R.id.tv_company_name_selector);
        mEtEmployeeName = (EditText) findViewById(R.id.et_employee_name);
        mEtEmployeeNumber = (EditText) findViewById(R.id.et_employee_number);
        mTvSubmitBtn = (RoundedTextView) findViewById(R.id.rtv_submit_company_employee);
    }

    private void initAction(){
        initTitleAction();
        initSubmitAction();
    }

    private void initTitleAction() {
        mTvBack.setOnClickListener(this);
    }


    private void initSubmitAction() {
        mTvSubmitBtn.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen fetches the company list again.
        queryCompanyName();
        StatisticsUtil.onPageStart(this, R.string.page_title_register_member);
    }

    /**
     * 获取合作的公司名称
     */
    private void queryCompanyName(){
        Map<String,Object> mParams = new HashMap<>();
        // dqbm is added only when a location exists; otherwise the request goes without it.
        if(DydApplication.sAppLogicLocation!=null){
            mParams.put("dqbm", DydApplication.sAppLogicLocation.cityCode);
        }
        // Its return value is not used; the request is built from this same mParams map.
        AuthUtil.convertAuth(mParams);

        CustomRequest serviceRequest = new CustomRequest(COMPANY_NAME_API_PATH,
                mParams, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                XXLog.d(TAG, "onResponse:" + response);
                try{
                    JSONObject json = new JSONObject(response);
                    int code = json.getInt("code");
                    // Only code 1 fills the list; any other code is silently ignored.
                    if(code == 1 ){
                        String companyName = json.getString("data");
                        // Blank data leaves the previous list and dropdown untouched.
                        if(!StringUtil.isNullorBlank(companyName)){
                            // The pipe is escaped because split takes a regex; "A|B|C" becomes
                            // three names: A, B and C.
                            String[] nameArray = companyName.split("\\|");
                            companyList.clear();
                            companyList.addAll(Arrays.asList(nameArray));
                            mSpCompanyName.setItemsData(companyList);
                        }
                    }
                } catch (Exception e) {
                    // Parse failures are only logged, so the dropdown keeps its earlier items.
                    XXLog.e(TAG, getString(R.string.server_data_parse_error), e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only logged here; the user sees no message.
                XXLog.e(TAG, error.getMessage(), error);
            }
        });

        mQueue.add(serviceRequest);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatisticsUtil.onPageEnd(this, R.string.page_title_register_member);
    }

    @Override
    protected void onDestroy() {
        if(mQueue!=null){
            // Stopping the queue halts its dispatchers, so queued requests are not processed after
            // the screen is gone.
            mQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Ids other than the two below are ignored.
        switch (v.getId()){
            case R.id.tv_common_title_back:
                onBackPressed();
                break;
            case R.id.rtv_submit_company_employee:
                this.registerCompanyEmployee();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // goBack's delayed call also ends up here.
        finish();
    }

    /**
     * 提交注册信息
     */
    private void registerCompanyEmployee() {
        String companyName = mSpCompanyName.getItemData();
        String employeeName = mEtEmployeeName.getText().toString();
        String employeeNumber = mEtEmployeeNumber.getText().toString();
        // Only the first missing field is reported; the later checks do not run.
        if(StringUtil.isNullorBlank(companyName)){
            ToastUtil.showMessage(this, R.string.register_member_company_name_empty);
        }else if(StringUtil.isNullorBlank(employeeName)){
            ToastUtil.showMessage(this, R.string.register_member_employee_name_empty);
        }else if(StringUtil.isNullorBlank(employeeNumber)){
            ToastUtil.showMessage(this, R.string.register_member_employee_number_empty);
        }else{
            // Blocks repeat submissions until one of the two callbacks turns the button back on.
            mTvSubmitBtn.setEnabled(false);
            //执行注册请求
            Map<String,Object> mParams = new HashMap<>();
            mParams.put("qymc",companyName);
            mParams.put("ygbh",employeeNumber);
            mParams.put("ygmc",employeeName);

            if(DydApplication.sAppLogicLocation!=null){
                mParams.put("dqbm", DydApplication.sAppLogicLocation.cityCode);
            }
            AuthUtil.convertAuth(mParams);

            CustomRequest serviceRequest = new CustomRequest(COMPANY_EMPLOYEE_REGISTER_API_PATH,
                    mParams, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    XXLog.d(TAG, "onResponse:" + response);
                    try{
                        JSONObject json = new JSONObject(response);
                        // msg is read and shown before code is checked, so the user sees the
                        // server's text whether or not the call succeeds; a missing msg or code
                        // throws into the catch below.
                        String msg = json.getString("msg");
                        ToastUtil.showMessage(SpecifiedCompanyMemberActivity.this,msg);
                        int code = json.getInt("code");
                        if(code == 1 ){
                            // Success does not close the page at once; goBack delays the close.
                            goBack();
                        }
                    } catch (Exception e) {
                        XXLog.e(TAG, getString(R.string.server_data_parse_error), e);
                        // Parse failures are reported to the user with the same text as a network
                        // error.
                        ToastUtil.showMessage(SpecifiedCompanyMemberActivity.this, R.string.cannot_connect_network);
                    }finally {
                        // The finally block re-enables the button and clears the dialog on every
                        // outcome, including a parse failure.
                        mTvSubmitBtn.setEnabled(true);
                        if(progressDialog!=null){
                            progressDialog.dismiss();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    XXLog.e(TAG, error.getMessage(), error);
                    mTvSubmitBtn.setEnabled(true);
                    ToastUtil.showMessage(SpecifiedCompanyMemberActivity.this, R.string.cannot_connect_network);
                    if(progressDialog!=null){
                        progressDialog.dismiss();
                    }
                }
            });

            // Shown before the request is queued so the callbacks can dismiss it; it is
            // cancelable, but nothing shown ties cancelling it to the request.
            progressDialog = ProgressDialog.show(this,null,getResources().getString(R.string.is_submitting),false,true);
            mQueue.add(serviceRequest);
        }
    }

    /**
     * 回退，缓留500毫秒，让提示信息停留一会
     */
    private void goBack() {
        // The Handler uses the current thread's looper; this runs from Volley's response callback,
        // which Volley delivers on the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Routes through this class's onBackPressed, which also calls finish.
                SpecifiedCompanyMemberActivity.this.onBackPressed();
            }
        },500);
    }
}
