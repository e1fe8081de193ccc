/*
 * Shows the outcome of redeeming a code: the coupon amount and use deadline come from intent
 * extras. It then lets the user open the coupon list or go to the main screen, and either way it
 * finishes itself so the success screen leaves the back stack.
 */
package com.ralsatix.dyd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cytetor.personal.R;
import com.ralsatix.dyd.manager.IntentManager;
import com.ralsatix.dyd.util.PriceUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RedeemCodeSuccessActivity extends BaseActivity implements View.OnClickListener
{
    private static final String TAG = RedeemCodeSuccessActivity.class.getSimpleName();

    private TextView mTvReturn;
    private TextView mTvTitle;
    
    private TextView mTvAmount; //礼券面额
    private TextView mTvDeadline; //有效期
    private TextView mTvCheckout; //转至个人中心使用
    private TextView mTvUse; //立即使用
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_redeem_code_success);
        initViews();
        populateIntent();
    }
    
    private void initViews(){
        initTitleView();
        initContentView();
    }
    
    private void initContentView(){
        mTvAmount = (TextView) findViewById(R.id.tv_redeem_code_amount);
        mTvDeadline = (TextView) findViewById(R.id.tv_redeem_code_deadline);
        mTvCheckout = (TextView) findViewById(R.id.tv_redeem_code_checkout);
        mTvUse = (TextView) findViewById(R.id.tv_redeem_code_use);
        
        mTvCheckout.setOnClickListener(this);
        mTvUse.setOnClickListener(this);
    }
    
    private void initTitleView(){
        mTvReturn = (TextView) findViewById(R.id.tv_common_title_back);
        mTvReturn.setOnClickListener(this);
        
        mTvTitle = (TextView) findViewById(R.id.tv_common_title_title);
        mTvTitle.setText(getResources().getString(R.string.customer_redeem_code));
    }
    
    private void populateIntent() {
        Bundle bundle = getIntent().getExtras();
        // redeemAmount defaults to "0", shown as a zero price. A non-numeric string throws
        // NumberFormatException.
        mTvAmount.setText(PriceUtil.formatPrice(Double.parseDouble(bundle.getString("redeemAmount", "0"))));
        String useDeadline = bundle.getString("useDeadline", "");
        // Parsing and re-formatting with the same pattern normalises the deadline. A value such as
        // yyyy-M-d is shown zero-padded, and text after the date part, such as a time, is dropped.
        SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = formate.parse(useDeadline);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // When the deadline is empty or unparseable, the error is only printed and the deadline
        // view keeps its layout text.
        if(null != date){
            mTvDeadline.setText(String.format(getString(R.string.coupon_no_restrict), formate.format(date)));
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()) 
        {
            case R.id.tv_common_title_back:
                onBackPressed();
                break;
            case R.id.tv_redeem_code_checkout: //查看兑换的礼券
                Intent intent = new Intent(this, CashCouponActivity.class);
                startActivity(intent);
                // Finishing removes the success screen, so back from the coupon list does not
                // return here.
                finish();
                break;
            case R.id.tv_redeem_code_use: //立即使用
                // This reuses the intent variable declared in the previous case; both cases share
                // the switch block's scope.
                intent = IntentManager.getMainActivityIntent(this);
                intent.putExtra("tab_index", 0);
                startActivity(intent);
                finish();
                break;
        }
    }
    
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }
}
