/*
 * Shows the balance page as a local HTML asset in a WebView with JavaScript enabled. The page can
 * call goMainActivity through the "Android" bridge, which opens the main screen and finishes this
 * one.
 */
package com.ralsatix.dyd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cytetor.personal.R;
import com.ralsatix.dyd.manager.IntentManager;

public class ResidualAmountActivity extends BaseActivity {

    /** 本页面标题 */
    private TextView mTextView;

    /** 钱包充值促销信息 */
    private WebView mWebView;

    /** 钱包充值促销信息 url */
    private final static String CHARGE_PROMOTION_URL = "file:///android_asset/html/charge.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	super.setContentView(R.layout.a_residual_amount);
	mTextView = (TextView) findViewById(R.id.tv_common_title_title);
	mTextView.setText("我的余额");
	initWebView();
    }

    // 初始化 webView
    private void initWebView() {
	mWebView = (WebView) findViewById(R.id.wv_residual_amount);
	mWebView.setEnabled(true);
	mWebView.getSettings().setJavaScriptEnabled(true);
	mWebView.getSettings().setLoadsImagesAutomatically(true);
	// Exposed to page scripts under the name "Android"; goMainActivity is carried out by
	// showMainActivity.
	mWebView.addJavascriptInterface(new Object() {

	    @JavascriptInterface
	    public void goMainActivity() {
		showMainActivity();
	    }

	    public void goChargeActivity() {
	    }
	}, "Android");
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
     * 显示主页面
     */
    private void showMainActivity() {
	Intent mainIntent = IntentManager
		.getMainActivityIntent(ResidualAmountActivity.this);
	startActivity(mainIntent);
	// Finishing means that going back from the main screen does not return to this page.
	finish();
    }
}
