/*
 * Shows the screen after a wallet charge: it fetches the current wallet balance and, unless the
 * saved member record already says a wallet password is set, asks the server whether one is set so
 * it can decide whether to show the set-password footer. onResume opens a progress dialog, stores
 * in the shared REQ_COUNT how many requests it sends, and queues them on Volley. Each response or
 * error calls checkFinish, which dismisses the dialog when the count reaches zero. onPause cancels
 * pending requests and closes the dialog, and onDestroy stops the queue.
 */
package com.ralsatix.dyd.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.cytetor.personal.R;
import com.ralsatix.dyd.applicationclass.Member;
import com.ralsatix.dyd.config.Configuration;
import com.ralsatix.dyd.manager.IntentManager;
import com.ralsatix.dyd.util.AuthUtil;
import com.ralsatix.dyd.util.CancelAllRequestFilter;
import com.ralsatix.dyd.util.CustomRequest;
import com.ralsatix.dyd.util.PreferenceUtil;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.error.ErrCode;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * 充值成功页面
 */
public class ChargeSuccessActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = ChargeSuccessActivity.class.getSimpleName();

    // API
    private static final String GET_WALLET_BALANCE_API_PATH = "/Wallet/FGetWalletbalance";       // 获取电娅点钱包余额API
    private static final String JUDGE_SET_PASSWORD_API_PATH = "/Wallet/FJudgeIsSetWalletPass";   // 判断电娅点钱包密码是否有
    // 1、标题
    private TextView mTvReturn;     // 返回

    private TextView mTvTitle;      // 标题

    /**
     * Holds the last code from the password check; 1 means a password is set, any other value
     * means it is not.
     */
    private int mSetPasswordCode;   // 设置密码code

    // 2、充值成功
    private Button mBtnGoShopping;              // 去购物
    private TextView mTvWalletBalance;          // 钱包余额
    private Button mBtnSetPassword;             // 去设置电娅点密码

    /**
     * Shown only when the server reports no wallet password, hidden when it reports one.
     */
    private LinearLayout mLlChargeSuccessFoot;  // 是否显示充值成功页下部剩余的布局

    private ProgressDialog progressDialog;

    // 电娅点信息
    private Member mMember = new Member();

    private RequestQueue mQueue;

    /**
     * Number of requests still outstanding for the current onResume; being static, it is shared by
     * every instance of this activity.
     */
    private static final AtomicInteger REQ_COUNT =new AtomicInteger(0);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_charge_success);

        initView();

        mQueue = Volley.newRequestQueue(this);
    }
    @Override
    protected void onResume() {
        // The dialog is recreated on each resume; the last argument makes it cancelable by the
        // user, and a cancelled dialog does not stop the requests.
        progressDialog=ProgressDialog.show(this, null, getResources().getString(R.string.londing_view), false,true);
        // The counter is set before any request is queued so an early callback cannot reach zero
        // too soon. Example: password not yet set gives 2, the balance reply drops it to 1, the
        // password reply drops it to 0 and closes the dialog.
        REQ_COUNT.set(1);
        if (mMember.getIsSetWalletPassword() != 1) {
            REQ_COUNT.set(2);//同时发送两个请求
            judgeWalletPassword();
        }
        // The balance is requested on every resume, whatever the password flag says.
        getWalletBalance();
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Cancelled Volley requests deliver no callback, so checkFinish will not run for them; the
        // dialog is therefore dismissed here directly.
        mQueue.cancelAll(new CancelAllRequestFilter());
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue ends its dispatcher threads once the screen is gone.
        mQueue.stop();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        initTitleView();

        initGoShoppingView();

        initSetPasswordView();
    }

    /**
     * 初始化标题
     */
    private void initTitleView() {
        mTvReturn = (TextView) findViewById(R.id.tv_common_title_back);
        mTvReturn.setOnClickListener(this);

        mTvTitle = (TextView) findViewById(R.id.tv_common_title_title);
        mTvTitle.setText(getResources().getString(R.string.charge_promotion));
    }

    /**
     * 初始化充值成功界面
     */
    private void initGoShoppingView() {
        mBtnGoShopping = (Button) findViewById(R.id.btn_go_shopping);
        mBtnGoShopping.setOnClickListener(this);

        mLlChargeSuccessFoot = (LinearLayout) findViewById(R.id.ll_charge_success_foot);

        // 获取用户信息
        mMember = PreferenceUtil.getMemberInfo();

        mTvWalletBalance = (TextView) findViewById(R.id.tv_vallet_balance);
    }

    /**
     * 显示设置钱包密码页面
     */
    private void initSetPasswordView() {
        mBtnSetPassword = (Button) findViewById(R.id.btn_set_password);
        mBtnSetPassword.setOnClickListener(this);
    }

    /* --------------------API ---------------------*/

    /**
     * 判断是否设置电娅点钱包的密码
     */
    private void judgeWalletPassword() {
        mQueue.add(new CustomRequest(Request.Method.POST, Configuration.APPURL + JUDGE_SET_PASSWORD_API_PATH,
                AuthUtil.convertAuth(null),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                      try{
                            // Counting down before parsing means a malformed reply still releases
                            // the progress dialog, even if the parsing below throws.
                            checkFinish();
                            XXLog.d(TAG, response);

                            JSONObject json = new JSONObject(response);
                            mSetPasswordCode = json.getInt("code");
                            XXLog.d("mSetPasswordCode:", mSetPasswordCode + "");
                            // Only code 1 marks the password as set; every other code, including
                            // error codes, shows the footer.
                            if (mSetPasswordCode == 1) {
                                // code==1, 表示设置过密码，更新Preference中的设置密码的flag
                                mMember.setIsSetWalletPassword(mSetPasswordCode);
                                // Once this flag is saved, later resumes skip this request and
                                // count only the balance request.
                                PreferenceUtil.saveMemberInfo(mMember);
                                mLlChargeSuccessFoot.setVisibility(View.GONE);
                            } else {
                                // 表示未设置过密码，显示充值成功页下部剩余的布局
                                mLlChargeSuccessFoot.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            XXLog.e(TAG, "JUDGE_SET_PASSWORD_API_PATH", e);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure still counts as a finished request so the dialog can
                        // close, and the user is told the network is unreachable.
                        checkFinish();
                        ToastUtil.showMessage(mContext, getString(R.string.cannot_connect_network));
                    }
                }
        ));
    }

    /**
     * 获取电娅点钱包余额
     */
    private void getWalletBalance() {
        mQueue.add(new CustomRequest(Request.Method.POST, Configuration.APPURL + GET_WALLET_BALANCE_API_PATH,
                AuthUtil.convertAuth(null),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                      try {
                            checkFinish();
                            XXLog.d(TAG, response);

                            JSONObject json = new JSONObject(response);
                            // On success, the "data" value is inserted into the balance format
                            // string; any other code shows the server's "msg" in a dialog instead.
                            if (json.getInt("code") == ErrCode.ERR_SERVER_SUCCESS) {
                                // 成功
                                String walletBalance = getString(R.string.ch_wallet_balance);
                                walletBalance = String.format(walletBalance, json.getString("data"));
                                mTvWalletBalance.setText(walletBalance);

                            } else {
                                showDialog(json.getString("msg"));

                            }
                        } catch (Exception e) {
                            XXLog.e(TAG, "GET_WALLET_BALANCE_API_PATH", e);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        checkFinish();
                        ToastUtil.showMessage(mContext, getString(R.string.cannot_connect_network));
                    }
                }
        ));
    }

    /* --------------------点击事件 ---------------------*/

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the clicked view; each of the three buttons registered in
        // initView has its own case.
        switch (v.getId()) {
            // 返回
            case R.id.tv_common_title_back:
                this.onBackPressed();
                break;
            case R.id.btn_go_shopping:
                Intent intent = IntentManager.getMainActivityIntent(this);
                // Carries tab_index 0 as an extra for the main screen to read; this screen stays
                // on the back stack.
                intent.putExtra("tab_index", 0);
                startActivity(intent);
                break;
            // Leads to identification so the user can go on to set a wallet password.
            case R.id.btn_set_password:
                startActivity(new Intent(this, IdentificationActivity.class));
                break;
        }
    }

    /**
     * 错误对话框
     *
     * @param msg 错误信息
     */
    private void showDialog(String msg) {
        // The negative button has a null listener, so pressing it only closes the dialog.
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_title)
                .setMessage(msg)
                .setNegativeButton(R.string.dialog_confirm_button, null)
                .create();
        alertDialog.show();
    }

    private void checkFinish() {
        // decrementAndGet is atomic, so only the callback that brings the count to exactly zero
        // dismisses the dialog.
        if (REQ_COUNT.decrementAndGet() == 0) {
            if (null != progressDialog) {
                progressDialog.dismiss();
            }

        }
    }

}
