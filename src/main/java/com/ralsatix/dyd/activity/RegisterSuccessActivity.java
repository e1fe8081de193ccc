/*
 * Shows a registration-success screen that closes itself after a fixed delay or when the back
 * button in the title bar is tapped.
 */
package com.ralsatix.dyd.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.cytetor.personal.R;

public class RegisterSuccessActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Delay in milliseconds (2000, two seconds) before the screen closes by itself.
     */
    private static final int SPLASH_DISPLAY_LENGHT = 2000;

    private TextView mTvReturn;
    private TextView mTvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_register_success);
        initView();
        // The handler is created on the main thread, so the runnable runs on the main looper after
        // the delay.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                onBackPressed();
                finish();
            }
        }, SPLASH_DISPLAY_LENGHT);
    }

    private void initView() {
        initTitleView();
    }

    private void initTitleView() {
        mTvReturn = (TextView) findViewById(R.id.tv_common_title_back);
        mTvReturn.setOnClickListener(this);

        mTvTitle = (TextView) findViewById(R.id.tv_common_title_title);
        mTvTitle.setText(getResources().getString(R.string.lg_login_title));
    }

    @Override
    public void onClick(View v) {
        // The back button is matched by view identity, since it is the only view with this
        // listener.
        if (mTvReturn == v) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
