/*
 * Runs one WeChat payment for an order, a pocket top-up or a membership. onCreate reads the order
 * id, order type and master-order flag from the launch intent, asks the server for signed prepay
 * data and hands it to the WeChat client as a PayReq. The client's answer comes back through
 * handleIntent to onResp, which opens a callback web page or a native result screen, or shows a
 * failure toast, and then finishes. mStatus is set by onCreate and onNewIntent and reset by
 * onPause, so onResume can tell a return from WeChat from a resume with no result, which it treats
 * as a cancel.
 */
package com.brivevel.dyd.shz.activity.wxapi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.activity.ChargeWalletActivity;
import com.ralsatix.dyd.activity.HtmlPageLoaderActivity;
import com.ralsatix.dyd.activity.PaymentConfirmActivity;
import com.ralsatix.dyd.activity.RegisterMemberActivity;
import com.ralsatix.dyd.applicationclass.HomeShopModel;
import com.ralsatix.dyd.applicationclass.Member;
import com.ralsatix.dyd.util.AuthUtil;
import com.ralsatix.dyd.util.CustomRequest;
import com.ralsatix.dyd.util.PreferenceUtil;
import com.ralsatix.dyd.util.PublicUtil;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.util.UrlUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.util.cache.HomeShopContentCacheManager;
import com.brivevel.dyd.shz.activity.R;

import java.util.HashMap;

import org.json.JSONObject;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	/**
	 * Read from the top level of the server response, not from "data". When it is non-empty,
	 * onResp opens it as a web page instead of a native screen, and gotoCallBackUrl rewrites it in
	 * place.
	 */
	private String callbackUrl;

	/**
	 * The what codes handled by mHandler, whose obj carries the text that is put into the "msg"
	 * result extra.
	 */
	public static final int MSG_PAY_RESULT_SUCCESS = 1816;

	public static final int MSG_PAY_RESULT_FAILED = 1817;

	private static final String TAG = "WXPayEntryActivity";

	private static final String TENCENT_MEMBER_PAYMENT_URI = "/TenPay/GetVipAccessDataAndToken";

	private static final String TENCENT_ORDER_PAYMENT_URI = "/TenPay/GetAccessDataAndToken";

	private static final String TENCENT_POCKET_PAYMENT_URI = "/TenPay/GetPocketAccessDataAndToken";


	/**
	 * A local error code that onCreate puts into a PayResp when the client is missing; onResp maps
	 * it to the not-installed text.
	 */
	private static final int NOT_INSTALLED = 1814;
	/**
	 * Comes from the "orderType" extra, 1 by default. It picks both the endpoint that
	 * preparedWeiXin calls and the screen that onResp opens on success.
	 */
	private int mOrderType;
	private String mOrderId = null;
	/**
	 * Sent to the server as ordertype=1 and passed on to PaymentConfirmActivity.
	 */
	private boolean mMasterOrder = false;
	private ProgressDialog pDialog;
	private RequestQueue mQueue;
	private IWXAPI wxApi;

	private PageStatus mStatus = PageStatus.UNKNOWN;


	/**
	 * Every message finishes the activity. Success returns RESULT_OK; failure also shows a toast
	 * and returns RESULT_CANCELED. String.valueOf turns a null obj into the text "null".
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			final String resultMsg = String.valueOf(msg.obj);
			final Intent data = new Intent();
			data.putExtra("msg", resultMsg);
			switch (msg.what) {
				case MSG_PAY_RESULT_SUCCESS:

					WXPayEntryActivity.this.setResult(Activity.RESULT_OK, data);
					finish();
					XXLog.i(TAG,
							"MSG_PAY_RESULT_SUCCESSMSG_PAY_RESULT_SUCCESSMSG_PAY_RESULT_SUCCESSMSG_PAY_RESULT_SUCCESSMSG_PAY_RESULT_SUCCESS");

					break;

				case MSG_PAY_RESULT_FAILED:
					ToastUtil.showMessage(WXPayEntryActivity.this, resultMsg);
					WXPayEntryActivity.this.setResult(Activity.RESULT_CANCELED, data);
					finish();
					XXLog.i(TAG,
							"MSG_PAY_RESULT_FAILEDMSG_PAY_RESULT_FAILEDMSG_PAY_RESULT_FAILEDMSG_PAY_RESULT_FAILED");


					break;
			}
		}
	};


	private void preparedWeiXin(String tid) {

		XXLog.i(TAG, "tid:: " + tid);
		// The dialog cannot be cancelled by the user, so both listeners must dismiss it.
		pDialog = ProgressDialog.show(this, null, "Loading...", false, false);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("tid", tid);
		// The city code is sent only when a logical location is known.
		if (DydApplication.sAppLogicLocation != null) {
			params.put("dqbm", DydApplication.sAppLogicLocation.cityCode);
		}
		if (mMasterOrder) {
			params.put("ordertype", "1");
		}
		String uri = TENCENT_ORDER_PAYMENT_URI;

		// Any value other than 2 or 3 uses the order endpoint, so orderType 7 posts to
		// /TenPay/GetAccessDataAndToken.
		switch (mOrderType) {
			case 1:
				uri = TENCENT_ORDER_PAYMENT_URI;
				break;
			case 2:
				uri = TENCENT_POCKET_PAYMENT_URI;
				break;
			case 3:
				uri = TENCENT_MEMBER_PAYMENT_URI;
				break;
			default:
				uri = TENCENT_ORDER_PAYMENT_URI;
				break;
		}
		CustomRequest reqWeiXin = new CustomRequest(uri, AuthUtil.convertAuth(params), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.i(TAG, "dd: " + response);
				pDialog.dismiss();
				try {


					JSONObject obj = new JSONObject(response);
					// Only code 1 counts as success. A missing field in "data" makes getString
					// throw, and the catch then reports the server-busy text.
					if (obj.getInt("code") == 1) {

						JSONObject data = obj.getJSONObject("data");

						callbackUrl = obj.optString("callbackUrl");

						PayReq req = new PayReq();
						req.appId = data.getString("appid");
						req.partnerId = data.getString("partnerid");
						req.prepayId = data.getString("prepayid");
						req.packageValue = data.getString("package");
						req.nonceStr = data.getString("noncestr");
						req.timeStamp = data.getString("timestamp");
						req.sign = data.getString("sign");
						// Hands the request to the WeChat client. The result arrives later through
						// onNewIntent and onResp, and this page stays open until then.
						wxApi.sendReq(req);


					} else {
						// The toast text is msg and error joined with no separator, for example
						// "Failed" and "X" give "FailedX". If either key is absent, getString
						// throws and the busy text is sent instead.
						mHandler.obtainMessage(MSG_PAY_RESULT_FAILED, obj.getString("msg") + obj.getString("error")).sendToTarget();
					}
				} catch (Exception e) {
					XXLog.e(TAG, "GetPocketAccessDataAndToken", e);

					mHandler.obtainMessage(MSG_PAY_RESULT_FAILED, getString(R.string
							.pay_result_server_busy)).sendToTarget();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// A network or HTTP failure also ends the page, with the server-busy text.
				pDialog.dismiss();
				mHandler.obtainMessage(MSG_PAY_RESULT_FAILED, getString(R.string
						.pay_result_server_busy)).sendToTarget();
				return;
			}
		});
		mQueue.add(reqWeiXin);
	}


	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		// Stopped in onDestroy.
		mQueue=Volley.newRequestQueue(this);
		wxApi = WXAPIFactory.createWXAPI(this, getString(R.string.wechat_app_key));
		wxApi.registerApp(getString(R.string.wechat_app_key));
		Intent request = getIntent();
		boolean isWxInstalled = wxApi.isWXAppInstalled() && wxApi.isWXAppSupportAPI();

		XXLog.i(TAG, String.format("WX installed: %s ", isWxInstalled));
		// Lets the SDK pass any result carried by the launch intent to onResp or onReq.
		wxApi.handleIntent(request, WXPayEntryActivity.this);
		this.mOrderId = request.getStringExtra("tid");
		this.mOrderType = getIntent().getIntExtra("orderType", 1);
		this.mMasterOrder = request.getBooleanExtra("isMasterOrder", false);
		XXLog.i(TAG, "orderType:: " + mOrderType);
		XXLog.i(TAG, "savedInstance:: " + savedInstance);
		// Marks the page so that the first onResume after creation is not taken as a cancel.
		mStatus = PageStatus.FROM_CREATE;

		// No server request is made. The fake response goes through onResp's failure branch, which
		// for order type 1 also opens the order page.
		if (!isWxInstalled) {
			ToastUtil.showMessage(WXPayEntryActivity.this,
					R.string.tip_wx_not_install);
			mHandler.obtainMessage(MSG_PAY_RESULT_FAILED, getString(R.string
					.tip_wx_not_install));
			// Report the missing client through the normal payment result path
			BaseResp resp = new PayResp();
			resp.errCode = NOT_INSTALLED;
			onResp(resp);
			return;
		}
		preparedWeiXin(mOrderId);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		XXLog.i(TAG, "-----------onNewIntent-------------");
		super.onNewIntent(intent);
		// Replaces the stored intent so later reads of getIntent() see the WeChat callback rather
		// than the launch intent.
		setIntent(intent);
		// Dispatches the WeChat result to onResp, and FROM_WECHAT keeps the following onResume
		// from posting a cancel.
		wxApi.handleIntent(getIntent(), this);
		mStatus = PageStatus.FROM_WECHAT;
	}

	@Override
	public void onReq(BaseReq req) {
		XXLog.d(TAG, "onReq:: " + req);
	}

	@Override
	public void onResp(BaseResp resp) {
		this.setResult(RESULT_OK);
		XXLog.i(TAG, "resptype  " + resp.getType());
		XXLog.i(TAG, "resp.errStr:  " + resp.errStr);
		XXLog.i(TAG, "resp.errCode:  " + resp.errCode);
		// 5: pay-by-WeChat command type
		if (resp.getType() == 5) {
			// errCode 0 is success. A callback URL takes priority over the order type, and types
			// other than 1 to 3 open nothing but still finish.
			if (resp.errCode == 0) {
				ToastUtil.showMessage(this, getString(R.string.pay_result_ok));
				if (!TextUtils.isEmpty(callbackUrl)) {
					gotoCallBackUrl();
				} else {
					switch (mOrderType) {
						case 1:
							gotoOrderPage(true);
							break;
						case 2:
							Intent intent = new Intent(this, ChargeWalletActivity.class);
							intent.putExtra("isChargeSuccess", true);
							// If ChargeWalletActivity is already in the task, CLEAR_TOP removes
							// the activities above it and reuses that instance.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							break;
						case 3:
							Intent intentToMembership = new Intent(this, RegisterMemberActivity.class);
							intentToMembership.putExtra("isChargeSuccess", true);
							intentToMembership.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intentToMembership);
							break;
					}
				}
				finish();
			} else {
				// This is the default text. It is replaced only for unsupported, user-cancel and
				// NOT_INSTALLED codes.
				String msg = getString(R.string.pay_result_failed);

				switch (resp.errCode) {
					case BaseResp.ErrCode.ERR_UNSUPPORT: {
						msg = getString(R.string.pay_result_unspport);
						break;
					}
					case BaseResp.ErrCode.ERR_USER_CANCEL: {
						msg = getString(R.string.pay_result_cancel);
						break;
					}
					case NOT_INSTALLED: {
						msg = getString(R.string.tip_wx_not_install);
						break;
					}
				}
				// Only plain orders go on to the order page after a failure, with wxPayResult set
				// to false.
				if (mOrderType == 1) {
					gotoOrderPage(false);
				}

				ToastUtil.showMessage(this, msg);
				finish();
			}
		}
	}

	/**
	 * Opens the payment confirmation screen for the stored order id, with payType fixed at 2 and
	 * the outcome in wxPayResult.
	 */
	private void gotoOrderPage(boolean isChargeSuccess) {
		Intent orderDetail = new Intent(this, PaymentConfirmActivity.class);
		orderDetail.putExtra("orderNo", mOrderId);
		orderDetail.putExtra("payType", 2);
		orderDetail.putExtra("wxPayResult", isChargeSuccess);
		orderDetail.putExtra("isMasterOrder", mMasterOrder);
		startActivity(orderDetail);
	}

	private void gotoCallBackUrl() {
		// Without a stored member, no page opens but the activity still finishes.
		Member member = PreferenceUtil.getMemberInfo();
		if (member != null) {
			String token = member.getToken();
			HomeShopContentCacheManager manager = HomeShopContentCacheManager.getInstance();
			String currentShopAccount = "";
			// When the cache manager has no current shop, the first shop model is used.
			if (TextUtils.isEmpty(manager.getCurrentShopAccount())) {
				currentShopAccount = ((HomeShopModel) PublicUtil.getCurrentShopModelList().get(0)).getShopAccount();
			} else {
				currentShopAccount = manager.getCurrentShopAccount();
			}
			// Sets the shzh parameter to the shop account and then appends the member token before
			// the URL is loaded.
			callbackUrl = UrlUtil.replaceForParam(callbackUrl, "shzh",
					currentShopAccount);
			callbackUrl = UrlUtil.addParam(callbackUrl, "token", token);
			Intent intentToHtml = new Intent(this, HtmlPageLoaderActivity.class);
			XXLog.d(TAG, "callbackUrl:" + callbackUrl);
			intentToHtml.putExtra("url", callbackUrl);
			startActivity(intentToHtml);
		}
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// After onNewIntent the result has already been handled, so the intent is not dispatched
		// twice.
		if (mStatus != PageStatus.FROM_WECHAT) {
			wxApi.handleIntent(getIntent(), this);
		}
		XXLog.i(TAG, "onResume:: " + getIntent().getExtras());
		PublicUtil.printBundle(getIntent().getExtras());
		XXLog.i(TAG, "mStatus:: " + mStatus);
		// The first resume after onCreate and the return from WeChat are exempt. onPause resets the
		// status, so any other later resume posts a cancel result that finishes with
		// RESULT_CANCELED.
		if (mStatus != PageStatus.FROM_CREATE && mStatus != PageStatus.FROM_WECHAT) {
			mHandler.obtainMessage(MSG_PAY_RESULT_FAILED, getString(R.string.pay_result_cancel)).sendToTarget();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving for the WeChat client pauses this page. If the page comes back without
		// onNewIntent setting FROM_WECHAT, the UNKNOWN left here makes onResume report a cancel.
		mStatus = PageStatus.UNKNOWN;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the dispatcher threads of the queue created in onCreate.
		mQueue.stop();
	}

	/**
	 * Records how the page was last reached; onResume compares it against FROM_CREATE and FROM_WECHAT.
	 */
	private enum PageStatus {
		DEFAULT,
		FROM_CREATE,
		/**
		 * The starting state, and the state that each onPause restores.
		 */
		UNKNOWN,
		FROM_WECHAT
	}
}
