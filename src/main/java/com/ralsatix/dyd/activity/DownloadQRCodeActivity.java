/*
 * Shows a static QR-code download screen by inflating its layout, with no other behavior.
 */
package com.ralsatix.dyd.activity;

import android.os.Bundle;

import com.cytetor.personal.R;

/**
 * 下载二维码
 */
public class DownloadQRCodeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a_downlaod_qr_code);
    }
}
