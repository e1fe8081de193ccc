/*
 * Shows a local HTML promotion page in a WebView and lets both the page's script and a native
 * image button leave it. initWebView turns on JavaScript and exposes an object named "Android"
 * whose methods either open the wallet charge screen or go to the home screen. initImgView wires
 * the image to the same home path through showMainActivity, which starts the main screen and
 * finishes this one. onDestroy detaches and destroys the WebView.
 */
package com.ralsatix.dyd.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.cytetor.personal.R;
import com.ralsatix.dyd.manager.IntentManager;

/**
 * 「充值促销活动」页面
 */
public class ChargePromotionActivity extends Activity {
    //URL
    private static final String CHARGE_PROMOTION_URL = "file:///android_asset/html/charge.html";
    private ImageView mImgView;
    private WebView mWebView;
    private ViewGroup mVgRoot;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.a_charge_promotion);
        initWebView();
        initImgView();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initWebView() {
        mVgRoot = (ViewGroup) findViewById(R.id.llyt_root);
        mWebView = (WebView) findViewById(R.id.wv_charge_promotion);
        //设置webView可用
        mWebView.setEnabled(true);
        //设置开启javascript脚本
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        // Page script can call these as Android.goChargeActivity() and Android.goMainActivity();
        // only methods marked @JavascriptInterface are reachable from script, and WebView invokes
        // them on a background thread rather than the UI thread.
        mWebView.addJavascriptInterface(new Object() {
            /**
             * js调用方法，显示充值页面
             */
            @JavascriptInterface
            public void goChargeActivity() {
                Intent intent = new Intent(ChargePromotionActivity.this, ChargeWalletActivity.class);
                startActivity(intent);
            }
            @JavascriptInterface
            public  void goMainActivity(){
                showMainActivity();
            }
        },"Android");
        // Loading the URL in the same view and returning true keeps every link navigation inside
        // this WebView instead of handing it to another app.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        mWebView.loadUrl(CHARGE_PROMOTION_URL);
    }

    /**
     * 初始化ImageView
     */
    private void initImgView(){
        mImgView = (ImageView)findViewById(R.id.img_promo_go_main);
        mImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMainActivity();
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The WebView is removed from the view tree first so it is no longer attached when
        // destroy() tears it down.
        mVgRoot.removeAllViews();
        mWebView.destroy();
    }
    /**
     * 显示首页
     */
    private void showMainActivity() {
        // finish() after starting the main screen drops this page from the back stack, so Back
        // does not return to the promotion.
        startActivity(IntentManager.getMainActivityIntent(this));
        finish();
    }
}
