/*
 * Shows the user agreement page in a WebView. loadAgreementInfo first reads the agreement URL from
 * the SystemConfigManager singleton and loads it directly when it is not blank. If it is blank, it
 * posts to the system config API and parses the data list into ServerConfig objects. It stores
 * them in the manager when the list is non-empty and reads the URL again. A blank URL, a parse
 * exception or a Volley error swaps the WebView for a network error view, whose reload button runs
 * the same check again. Page statistics start in onResume and end in onPause, and the request
 * queue is cancelled and stopped before the activity is destroyed.
 */
package com.ralsatix.dyd.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.personal.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.manager.SystemConfigManager;
import com.ralsatix.dyd.applicationclass.ServerConfig;
import com.ralsatix.dyd.config.Configuration;
import com.ralsatix.dyd.util.AuthUtil;
import com.ralsatix.dyd.util.CancelAllRequestFilter;
import com.ralsatix.dyd.util.CustomRequest;
import com.ralsatix.dyd.util.ProgressUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.views.ErrorView;
import com.ralsatix.dyd.error.ErrCode;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * @description 用户协议
 * 
 */
public class UserAgreementActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String TAG = UserAgreementActivity.class
			.getSimpleName();
	
    private static final String GET_USER_AGREEMENT_API = "/Common/FGetSystemConfig";
    private static final String KEY_CONFIGURATION = "RegisterHelpUrl";

	private ErrorView mErrorView;

	private RequestQueue mQueue;

	private WebView mWebView;

	private TextView mTvReturn;
	
	private TextView mTvTitle;
	
	/**
	 * Reassigned on each fetch, so a retry replaces the reference to any earlier dialog.
	 */
	private Dialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.a_user_agreement);
		initTitleView();

		mErrorView = (ErrorView) findViewById(R.id.ev_credite_exchange_error_view);

		mWebView = (WebView) findViewById(R.id.wv_user_agreement);

		// The queue is created before loadAgreementInfo, which may add a request to it right away.
		mQueue = Volley.newRequestQueue(this);
		
		loadAgreementInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same string resource, so each visible stretch
		// of this page is recorded as one page view.
		StatisticsUtil.onPageStart(this, R.string.user_agreement);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatisticsUtil.onPageEnd(this, R.string.user_agreement);
	}

	@Override
	protected void onDestroy() {
		// The null check covers onDestroy running without the queue having been set.
		if (mQueue != null) {
			// Pending requests are cancelled through CancelAllRequestFilter before the queue
			// stops, and both happen before super.onDestroy.
			mQueue.cancelAll(new CancelAllRequestFilter());
			mQueue.stop();
		}
		super.onDestroy();
	}
	
	private void initTitleView(){
		mTvReturn = (TextView) findViewById(R.id.tv_common_title_back);
		mTvReturn.setOnClickListener(this);

		mTvTitle = (TextView) findViewById(R.id.tv_common_title_title);
		mTvTitle.setText(getResources().getString(R.string.user_agreement));
		
	}

	/**
	 * Makes the WebView visible before loading, so a retry that succeeds after the error view
	 * replaces that view with the page.
	 */
	private void initWebView(String pageUrl) {
		showContentView();

		mWebView.setEnabled(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setLoadsImagesAutomatically(true);
		// Returning true after loading the URL into the same view keeps followed links inside this
		// WebView rather than handing them to another app.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		mWebView.loadUrl(pageUrl);
	}

	private void showContentView() {
		mErrorView.setVisibility(View.GONE);
		mWebView.setVisibility(View.VISIBLE);
	}
	

	private void loadAgreementInfo() {
	    XXLog.d(TAG, "user agreement url: " + SystemConfigManager.getInstance().getAgreementPage());
		// A cached URL from an earlier fetch skips the network entirely. For example, a second
		// visit after one successful fetch goes straight to initWebView with no dialog.
		if(StringUtil.isNullorBlank(SystemConfigManager.getInstance().getAgreementPage())){
		    Map<String, Object> paramsMap = new HashMap<String, Object>();
		    progressDialog = ProgressUtil.showProgressDialog(UserAgreementActivity.this, R.string.is_loading);
		    // The POST uses an empty parameter map passed through AuthUtil.convertAuth, and the
		    // URL is Configuration.APPURL joined with GET_USER_AGREEMENT_API.
		    CustomRequest agreementConfigRequest = new CustomRequest(
		                                                      Request.Method.POST,
		                                                      Configuration.APPURL
		                                                      + GET_USER_AGREEMENT_API,
		                                                      AuthUtil.convertAuth(paramsMap),
		                                                      new Response.Listener<String>() {
		
		                                                          @Override
		                                                          public void onResponse(String response) {
		                                                              try {
		                                                                  XXLog.i(TAG,
		                                                                                        response);
		                                                                  JSONObject json = new JSONObject(response);
		                                                                  // Only a success code reaches the parsing below. Any
		                                                                  // other code shows a toast with msg and leaves the
		                                                                  // current views as they are, with no error view.
		                                                                  if (json.getInt("code") == ErrCode.ERR_SERVER_SUCCESS) {
		                                                                      Type retype = new TypeToken<List<ServerConfig>>() {
		                                                                      }.getType();
		                                                                      // Gson reads the data string as a JSON array of
		                                                                      // ServerConfig, using the TypeToken above for the
		                                                                      // generic list type.
		                                                                      List<ServerConfig> systemConfigs = new Gson()
		                                                                                  .fromJson(json.getString("data"),
		                                                                                          retype);
		                                                                      // A null or empty data list leaves
		                                                                      // the configs of SystemConfigManager as they were.
		                                                                      if (systemConfigs != null
		                                                                              && !systemConfigs
		                                                                              .isEmpty()) {
		                                                                          SystemConfigManager.getInstance()
		                                                                                  .setConfigs(systemConfigs);
		                                                                      }
		                                                                      XXLog.d(TAG, "All server config:: " + systemConfigs);
		                                                                      // The URL is read again after the update. If the
		                                                                      // reply had no usable configs, an earlier value in
		                                                                      // the manager, possibly blank, decides the outcome.
		                                                                      String agreementPage = SystemConfigManager.getInstance().getAgreementPage();
		                                                                      if (StringUtil.isNullorBlank(agreementPage)) {
		                                                                          showNetErrorView();
		                                                                      } else {
		                                                                          initWebView(agreementPage);
		                                                                      }
		                                                                  } else {
		                                                                      ToastUtil.showMessage(UserAgreementActivity.this,
		                                                                                            json.getString("msg"));
		                                                                  }
		                                                              } catch (Exception e) {
		                                                                  XXLog.e(TAG,
		                                                                                    "GET_INTEGRAL_MALL_API_PATH",
		                                                                                    e);
		                                                                  // Any exception here, such as a missing code or data
		                                                                  // key or a malformed JSON body, ends with the error
		                                                                  // view rather than a crash.
		                                                                  showNetErrorView();
		                                                              } finally {
		                                                                  // The dialog closes on every path through
		                                                                  // onResponse, including the toast and exception
		                                                                  // paths.
		                                                                  progressDialog
		                                                                          .dismiss();
		                                                              }
		                                                          }
		                                                      }, new Response.ErrorListener() {
		
		                                                          @Override
		                                                          public void onErrorResponse(VolleyError error) {
		                                                              // On a Volley failure the dialog is dismissed before
		                                                              // the error view is shown, with no toast.
		                                                              progressDialog.dismiss();
		                                                              showNetErrorView();
		                                                          }
		                                                      });
		    mQueue.add(agreementConfigRequest);
		} else {
		    initWebView(SystemConfigManager.getInstance().getAgreementPage());
		}
	}

	private void showNetErrorView() {
		mErrorView.setVisibility(View.VISIBLE);
		mWebView.setVisibility(View.GONE);
		mErrorView.setErrorType(ErrorView.ErrorType.NETWORK);
		// Each reload calls loadAgreementInfo, so a URL cached since the last attempt loads
		// without a new request.
		mErrorView.setReloadListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			    loadAgreementInfo();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Compares the view identity rather than its id, so only the title back view triggers back
		// navigation.
		if (mTvReturn == v) {
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
