/*
 * Shows the wallet screen for a signed-in member: balance, a password-setup footer, top-up offers
 * and an options menu, all driven by one wallet-parameter request. onResume either sends the
 * member without stored info to LoginActivity, or posts the request and opens a progress dialog.
 * The reply sets isSetWalletPass and mCurrentBalance, toggles the footer and top-up views, and
 * calls invalidateOptionsMenu, so onCreateOptionsMenu picks the matching menu resource. Each reply
 * or error passes through checkFinishRequest, which uses the static REQ_COUNT to dismiss the
 * dialog. The set-password and charge buttons start other screens and then finish this one.
 */
package com.ralsatix.dyd.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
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
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ralsatix.dyd.applicationclass.Member;
import com.ralsatix.dyd.applicationclass.WalletCommonParam;
import com.ralsatix.dyd.config.Configuration;
import com.ralsatix.dyd.net.response.GetWalletCommParamResponse;
import com.ralsatix.dyd.util.AuthUtil;
import com.ralsatix.dyd.util.CustomRequest;
import com.ralsatix.dyd.util.JsonUtil;
import com.ralsatix.dyd.util.PreferenceUtil;
import com.ralsatix.dyd.util.PriceUtil;
import com.ralsatix.dyd.util.ProgressUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.views.ErrorView;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * “我得钱包”界面
 * 
 */
public class MyBalanceActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = MyBalanceActivity.class.getSimpleName();
    /**
     * Static, so it is shared by every instance of this screen. It starts at 1, one awaited reply,
     * and checkFinishRequest counts it down.
     */
    private static final AtomicInteger REQ_COUNT = new AtomicInteger(1);

    private Intent mIntent;
    private TextView mTvTitle;
    private TextView mTvReturn;
    private TextView mTvSetPass;
    private TextView mTvFirstLine;
    private TextView mTvSecondLine;
    private TextView mTvThreeLine;
    private Button mBtnCharge;
    private Button mBtnCharge1;
    private Button mBtnSetPassword;
    private TextView mTvWalletBalance;

    private LinearLayout mLlAction;
    private LinearLayout mLlMybalanceFoot;
    private Dialog progressDialog;
    private ErrorView mErrorView;
    private View mContentView;

    /**
     * False until a successful reply arrives. It chooses between the two menu resources and
     * decides how the password footer is shown.
     */
    private boolean isSetWalletPass;
    /**
     * Stays 0.0 until a successful reply. It is passed to the charge screen as the
     * "currentBalance" extra.
     */
    private double mCurrentBalance;

    private String Get_Wallet_Param_For_Commom_API_PATH = "/Wallet/FGetWalletParamForCommom";

    private RequestQueue mQueue;

    private Map<String, Object> mParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.a_my_balance);
        forceShowActionBarOverflowMenu();

        ////////        init subView          ////////
        initChargeView();
        initSetPasswordView();

        ////////        init Request          ////////
        mQueue = Volley.newRequestQueue(this);

        ////////        ActionBar          ////////
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // At this point isSetWalletPass is still false, so the menu is built from menu_my_balance
        // until a reply says otherwise.
        invalidateOptionsMenu();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Rebuilt each time invalidateOptionsMenu is called, which includes after every successful
        // reply, so the menu tracks the server's password flag.
        if (isSetWalletPass) {
            getMenuInflater().inflate(R.menu.menu_my_balance2, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_my_balance, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            onBackPressed();
            break;
        case R.id.menu_action_orders:
            mIntent = new Intent(this, BusinessWaterActivity.class);
            startActivity(mIntent);
            StatisticsUtil.onEvent(this,
                    R.string.dyd_event_my_balance_business_water);
            break;
        case R.id.menu_action_edit_pass:
            mIntent = new Intent(this, EditWalletPasswordActivity.class);
            startActivity(mIntent);
            break;

        default:
            break;
        }
        // Returns the superclass result for every item, including those handled above.
        return super.onOptionsItemSelected(item);
    }

    private void initTitleView() {
        mTvReturn = (TextView) findViewById(R.id.tv_common_title_back);
        mTvReturn.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tv_common_title_title);
        mTvTitle.setText(getResources()
                .getString(R.string.my_wallet_balance));
    }

    /**
     * 初始化 “钱包充值”布局
     */
    private void initChargeView() {
        mBtnCharge = (Button) findViewById(R.id.btn_go_charge);
        mBtnCharge1 = (Button) findViewById(R.id.btn_go_charge1);
        mBtnCharge.setOnClickListener(this);
        mBtnCharge1.setOnClickListener(this);
        mTvWalletBalance = (TextView) findViewById(R.id.tv_my_balance_wallet_balance);
        mTvFirstLine = (TextView) findViewById(R.id.tv_my_balance_firstline);
        mTvSecondLine = (TextView) findViewById(R.id.tv_my_balance_secondline);
        mTvThreeLine = (TextView) findViewById(R.id.tv_my_balance_threeline);
        mLlAction = (LinearLayout) findViewById(R.id.ll_my_balance_action);
        mErrorView = (ErrorView) findViewById(R.id.ev_mybalance_error_view);
        mContentView = findViewById(R.id.content_view);
    }

    /**
     * 初始化 “设置钱包密码布局”
     */
    private void initSetPasswordView() {
        mBtnSetPassword = (Button) findViewById(R.id.btn_set_password);
        mBtnSetPassword.setOnClickListener(this);
        mTvSetPass = (TextView) findViewById(R.id.tv_mine_my_balance_set_pass);
        mLlMybalanceFoot = (LinearLayout) findViewById(R.id.ll_mine_my_balance_foot);
    }

    /**
     * 获取钱包信息
     */
    private void getWalletCommonParam() {
        // A fresh map per request, holding only "version" before AuthUtil.convertAuth processes
        // it.
        mParams = new HashMap<String, Object>();
        mParams.put("version", Configuration.VERSION);
        mQueue.add(new CustomRequest(Request.Method.POST, Configuration.APPURL
                + Get_Wallet_Param_For_Commom_API_PATH, AuthUtil
                .convertAuth(mParams), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Counted down before parsing, so the progress dialog is dismissed even if the
                // parsing below throws.
                checkFinishRequest();
                try {
                    XXLog.d(TAG, response);
                    // The content is shown for any reply, including failure codes; the error view
                    // is kept for transport errors only.
                    showContentView();
                    JsonObject jsonObject = JsonUtil
                            .parseStringtoJSON(response);
                    int code = JsonUtil.getCode(jsonObject);
                    if (JsonUtil.isReqeustSuccess(code)) {
                        Gson gson = new Gson();
                        // The raw string is parsed a second time into the typed response. The
                        // JsonObject above is only used for the code and the message.
                        GetWalletCommParamResponse walletParamResponse = gson.fromJson(
                                response, GetWalletCommParamResponse.class);
                        WalletCommonParam data = walletParamResponse.getData();
                        isSetWalletPass = data.isSetWalletPass();
                        invalidateOptionsMenu();
                        // Three cases: no wallet password gives a visible footer with the layout's
                        // own texts; a password without the encrypted flag gives a visible footer
                        // with the security-password texts; a password with the flag leaves the
                        // footer as the layout sets it.
                        if (!isSetWalletPass) {
                            mLlMybalanceFoot.setVisibility(View.VISIBLE);
                        } else {
                            if (!data.isIssetEncrypted()) {
                                mLlMybalanceFoot.setVisibility(View.VISIBLE);
                                mTvSetPass
                                        .setText(R.string.text_set_security_password);
                                mBtnSetPassword
                                        .setText(R.string.btn_set_security_password);
                            }
                        }

                        mCurrentBalance = data.getCurrentye();
                        // The balance is formatted by PriceUtil and inserted into the
                        // odp_goods_price format string.
                        mTvWalletBalance.setText(String.format(
                                getString(R.string.odp_goods_price),
                                PriceUtil.formatPrice(mCurrentBalance)));
                        // If top-up is off, the offer block and the second charge button are both
                        // hidden. If it is on with the preferential switch, the offer block shows
                        // the three action lines. If it is on without it, the block is hidden and
                        // the second charge button is shown.
                        if (data.isTopUpSwitch()) {
                            if (data.isTopupPreferentialSwitch()) {
                                mLlAction.setVisibility(View.VISIBLE);
                                mTvFirstLine.setText(data.getActionData()
                                        .getFirstLine());
                                mTvSecondLine.setText(data.getActionData()
                                        .getSecondLine());
                                mTvThreeLine.setText(data.getActionData()
                                        .getThreeLine());

                            } else {
                                mLlAction.setVisibility(View.GONE);
                                mBtnCharge1.setVisibility(View.VISIBLE);
                            }
                        } else {
                            mLlAction.setVisibility(View.GONE);
                            mBtnCharge1.setVisibility(View.GONE);
                        }

                    } else {
                        // For a non-success code, the server's message is shown in a plain dialog
                        // with a single confirm button.
                        showDialog(JsonUtil.getMsg(jsonObject));
                    }
                } catch (Exception e) {

                    XXLog.e(TAG, "ENCRYPTED_QUESTION_API_PATH", e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                checkFinishRequest();
                showNetErrorView();
            }
        }));
    }

    private void showContentView() {
        mErrorView.setVisibility(View.GONE);
        mContentView.setVisibility(View.VISIBLE);
    }

    private void showNetErrorView() {
        mErrorView.setVisibility(View.VISIBLE);
        mContentView.setVisibility(View.GONE);
        mErrorView.setErrorType(ErrorView.ErrorType.NETWORK);
        // Reload sends the request again without opening a new progress dialog. Its reply still
        // passes through checkFinishRequest.
        mErrorView.setReloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getWalletCommonParam();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_set_password:
            // The destination depends on the button's current text. If it still reads
            // text_set_password, the identification screen opens with isEdtWalletPassActivity set
            // to true. If the reply changed it to the security-password label, the
            // password-protection screen opens instead.
            if (mBtnSetPassword.getText().toString()
                    .equalsIgnoreCase(getString(R.string.text_set_password))) {
                Intent intent = new Intent(MyBalanceActivity.this,
                        IdentificationActivity.class);
                intent.putExtra("isEdtWalletPassActivity", true);
                startActivity(intent);
                StatisticsUtil.onEvent(this, R.string.dyd_event_my_balance_set_pass);
            } else {
                startActivity(new Intent(MyBalanceActivity.this,
                        PasswordProtectionActivity.class));
            }

            // Closes this screen after either destination starts, so the next visit creates a new
            // instance and fetches the wallet data again.
            finish();
            break;
        case R.id.tv_common_title_back:
            onBackPressed();
            break;
        case R.id.btn_go_charge:
        case R.id.btn_go_charge1:
            Intent intent = new Intent(MyBalanceActivity.this,
                    ChargeWalletActivity.class);
            // Sent as a double extra; it is 0.0 if no successful reply has arrived yet.
            intent.putExtra("currentBalance", mCurrentBalance);
            startActivity(intent);
            finish();
            StatisticsUtil.onEvent(this, R.string.dyd_event_my_balance_charge_wallet);
            break;

        default:
            break;
        }
    }

    /**
     * 显示弹出窗口
     * 
     * @param message
     */
    private void showDialog(String message) {
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_title)
                .setMessage(message)
                .setNegativeButton(
                        R.string.dialog_confirm_button,
                        null).create();
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsUtil.onPageStart(this, R.string.page_title_mybalance);

        Member member = PreferenceUtil.getMemberInfo();
        // With no stored member, no request is sent; the user goes to login and this screen
        // closes.
        if (member == null) {
            Intent intent = new Intent(MyBalanceActivity.this,
                    LoginActivity.class);
            startActivity(intent);
            finish();
        } else {

            // The request is queued before the dialog is assigned. Volley delivers replies by
            // posting to the main thread, so no reply can run before this assignment finishes.
            getWalletCommonParam();
            progressDialog = ProgressUtil.showProgressDialog(this,
                    R.string.londing_view);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatisticsUtil.onPageEnd(this, R.string.page_title_mybalance);
    }

    @Override
    protected void onDestroy() {
        if (mQueue != null) {
            mQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void checkFinishRequest() {
        // Example: the counter is 1, the reply brings it to 0, the dialog is dismissed and the
        // counter goes back to 1 for the next resume.
        if (REQ_COUNT.decrementAndGet() == 0) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                // The reset only happens when a dialog exists; otherwise the counter stays at 0
                // and the next decrement goes to -1.
                REQ_COUNT.set(1);
            }

        }
    }

}
