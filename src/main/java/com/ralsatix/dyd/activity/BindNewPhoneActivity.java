/*
 * Shows the bind-new-phone screen, which has only a title bar. It sets the title text and sends
 * taps on the back control to onBackPressed.
 */
package com.ralsatix.dyd.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cytetor.personal.R;

public class BindNewPhoneActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = BindNewPhoneActivity.class.getSimpleName();
    
    private TextView mTvReturn;
    private TextView mTvTitle;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_bind_new_phone);
        initView();
    }

    private void initView() {
        initTitleView();
    }

    private void initTitleView() {
        mTvReturn = (TextView) findViewById(R.id.tv_common_title_back);
        mTvReturn.setOnClickListener(this);
        
        mTvTitle = (TextView) findViewById(R.id.tv_common_title_title);
        mTvTitle.setText(getResources().getString(R.string.confirm_bind_new_phone));
    }

    @Override
    public void onClick(View v) {
        // Matches by identity against the stored back view. It is the only view given this
        // listener, so other taps do nothing.
        if (mTvReturn == v){
            onBackPressed();
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
