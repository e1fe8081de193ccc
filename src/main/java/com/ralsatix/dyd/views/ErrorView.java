/*
 * Fills a full-area overlay with one of three error screens (network failure, login prompt or
 * location failure), each inflated on demand by setErrorType, which clears the previous screen
 * first. The login screen checks a phone number, posts it with the device id through a lazily
 * created Volley queue, and on success opens InputValidationCodeActivity. The network screen links
 * to wireless settings and, in test builds, lets a long press pick a server address that is saved
 * to preferences. The reload and relocation listener setters only take effect after setErrorType
 * has inflated the matching layout, and the request queue is stopped when the view detaches.
 */
package com.ralsatix.dyd.views;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.personal.R;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.activity.InputValidationCodeActivity;
import com.ralsatix.dyd.config.API;
import com.ralsatix.dyd.config.Configuration;
import com.ralsatix.dyd.util.AuthUtil;
import com.ralsatix.dyd.util.CustomRequest;
import com.ralsatix.dyd.util.DeviceUtil;
import com.ralsatix.dyd.util.PreferenceUtil;
import com.ralsatix.dyd.util.PublicUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.util.loadblance.HostItem;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorView extends FrameLayout {
	private static final String TAG = ErrorView.class.getSimpleName();
	private static final String SEND_VALIDATE_CODE_API = "/User/GetCustomerLoginSMS";
	private static final String GET_CUST_SERVICE_API = "/User/GetKh";
	/**
	 * Defaults to NETWORK, but no screen is inflated until setErrorType is called, so a new
	 * ErrorView starts empty.
	 */
	private ErrorType mErrorType = ErrorType.NETWORK;
	private TextView mTvFailedHints;
	private Button mBtnReload;
	private TextView mTvLocationTip;
	private Button mBtnSelectIP;
	private Button mBtnReLocation;
	private Button mBtnNext;
	private ProgressDialog progressDialog;
	private EditText mEtPhone;
	private Context mContext;
	private TextView mTvContactCustService;
	private InputMethodManager imm;
	/**
	 * Kept across sends; each send overwrites the same three keys before a copy is made.
	 */
	private Map<String, Object> params = new HashMap<>();
	private RequestQueue mQueue;

	public ErrorView(final Context context) {
		super(context);
		mContext = context;
		initViews(context);
	}


	public ErrorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initViews(context);
	}

	public ErrorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initViews(context);
	}

	private void initViews(Context context) {
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Swallow clicks so the views underneath are not triggered
			}
		});
	}

	/**
	 * Each case removes the current children before inflating, so switching types repeatedly never
	 * stacks layouts on top of each other.
	 */
	public void setErrorType(ErrorType errorType) {
		mErrorType = errorType;
		switch (errorType) {
			case LOGIN:
				initLoginViews();
				break;

			case NETWORK:
				initNetWorkFailedView();
				break;

			case LOCATION:
				initLocationViews();
				break;
		}
	}

	public ErrorType getErrorType() {
		return mErrorType;
	}

	private void initLocationViews() {
		removeAllViews();
		LayoutInflater.from(getContext()).inflate(R.layout.a_location_failed, this, true);
		mBtnReLocation = (Button) findViewById(R.id.btn_retry_to_location);
		mTvLocationTip = (TextView) findViewById(R.id.tv_failed_connet_network_hints);
		mTvLocationTip.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
				getContext().startActivity(intent);
			}
		});
	}

	/**
	 * Throws NullPointerException unless setErrorType(LOCATION) has run, because mBtnReLocation is
	 * only assigned there.
	 */
	public void setRelocationListener(OnClickListener listener) {
		mBtnReLocation.setOnClickListener(listener);
	}

	private void initLoginViews() {
		removeAllViews();
		LayoutInflater.from(getContext()).inflate(R.layout.w_common_login, this, true);
		mEtPhone = (EditText) findViewById(R.id.edt_input_phone_number);
		mBtnNext = (Button) findViewById(R.id.btn_submit_login_phone);
		initContactServicePhone();
		initLoginActions();
	}

	/**
	 * Looks the support number up again when the label is clicked rather than reusing the label
	 * text, and opens the dialer with it prefilled rather than placing the call.
	 */
	public void initContactServicePhone() {
		mTvContactCustService = (TextView) findViewById(R.id.tv_log_in_photo_cust_service);
		mTvContactCustService.setText(getContext().getString(R.string.contact_cust_Service)
				+ "  " + DydApplication.getCustomerServicePhone());
		mTvContactCustService.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getContext().startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ DydApplication.getCustomerServicePhone())));
			}
		});
	}

	private void initLoginActions() {
		mBtnNext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard();
				sendValidationCode();
			}
		});
	}

	private void hideKeyboard() {
		InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (getWindowToken() != null) {
			inputMethodManager.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * The button is disabled before the request and re-enabled by both the success handler's
	 * finally block and the error listener, so a double tap cannot send twice while one request is
	 * pending.
	 */
	private void sendValidationCode() {
		final String phoneNumber = mEtPhone.getText().toString();
		if (!checkPhoneNumber(phoneNumber))
			return;
		/** 启动登录 */
		mBtnNext.setClickable(false);
		progressDialog = ProgressDialog.show(getContext(), null,
				getContext().getString(R.string.send_validate_code), false, true);
		/** 发送到服务器 */
		params.put("mobile", phoneNumber);
		params.put("type", 0);
		params.put("imei", DeviceUtil.id());

		// Sends a copy so whatever AuthUtil.convertAuth adds or changes in data does not carry
		// back into params.
		Map<String, Object> data = new HashMap<>(params);
		AuthUtil.convertAuth(data);
		// Created lazily on the first send and reused after that; onDetachedFromWindow stops and
		// nulls it, so a send after reattaching builds a fresh queue.
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(getContext());
		}
		mQueue.add(new CustomRequest(Request.Method.POST, Configuration.APPURL
				+ SEND_VALIDATE_CODE_API, data, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					XXLog.i(TAG, response);
					JSONObject object = new JSONObject(response);
					// Codes 1 and -3 both count as sent and must carry a data object with nickname
					// and isReg; any other code shows the server's msg as a toast.
					if (object.getInt("code") == 1 || object.getInt("code") == -3) {
						StatisticsUtil.onEvent(getContext(), R.string.dyd_event_login_send_code_success);
						JSONObject jsonObject = object.getJSONObject("data");
						showNextPage(jsonObject, phoneNumber);
					} else {
						StatisticsUtil.onEvent(getContext(), R.string.dyd_event_login_send_code_failure);
						ToastUtil.showMessage(getContext(), object.getString("msg"));
					}
				} catch (Exception e) {
					XXLog.e(TAG, "SEND_VALIDATE_CODE_API", e);
				} finally {
					progressDialog.dismiss();
					mBtnNext.setClickable(true);
				}
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				StatisticsUtil.onEvent(getContext(), R.string.dyd_event_login_send_code_failure);
				mBtnNext.setClickable(true);
				progressDialog.dismiss();
				ToastUtil.showMessage(getContext(),
						getContext().getString(R.string.cannot_connect_network));
			}
		}));
	}

	/**
	 * Blank input shows the empty message. Otherwise the number must pass isGlobalPhoneNumber and
	 * be 11 to 14 characters long, so a 10-digit entry such as 1380000000 fails on length.
	 */
	private boolean checkPhoneNumber(String phoneNumber) {
		boolean valid = true;
		if (StringUtil.isNullorBlank(phoneNumber)) {
			ToastUtil.showMessage(getContext(), getContext().getString(R.string.phone_number_is_empty));
			valid = false;
		} else if (!PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber) || phoneNumber.length() < 11 || phoneNumber.length() > 14) {
			ToastUtil.showMessage(getContext(), getContext().getString(R.string.phone_number_is_wrong));
			valid = false;
		}
		return valid;
	}

	/**
	 * Throws JSONException if nickname or isReg is absent, which the caller's catch turns into a
	 * log entry with no navigation.
	 */
	private void showNextPage(JSONObject jsonObject, String phoneNumber) throws JSONException {
		final Intent intent = new Intent(getContext(), InputValidationCodeActivity.class);
		intent.putExtra("phoneNumber", phoneNumber);
		intent.putExtra("nickname", jsonObject.getString("nickname"));
		intent.putExtra("isReg", jsonObject.getInt("isReg"));
		getContext().startActivity(intent);
	}

	private void initNetWorkFailedView() {
		removeAllViews();
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		LayoutInflater.from(getContext()).inflate(R.layout.a_network_failed, this, true);
		mTvFailedHints = (TextView) findViewById(R.id.tv_failed_connet_network_hints);
		mBtnReload = (Button) findViewById(R.id.btn_reload_data);
		mBtnSelectIP = (Button) findViewById(R.id.btn_select_server_address);
		// The server picker appears only in test builds and opens on a long press, not a tap.
		if (PublicUtil.isTestApp(mContext)) {
			mBtnSelectIP.setVisibility(View.VISIBLE);
			mBtnSelectIP.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					selectServerAddress();
					return true;
				}
			});
		} else
			mBtnSelectIP.setVisibility(View.GONE);
		initNetActions();
	}

	private void initNetActions() {
		mTvFailedHints.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
				getContext().startActivity(intent);
			}
		});
	}

	/**
	 * The dialog title shows the host currently cached, and choosing an item saves that entry of
	 * API.Server.IP_ARRAY.
	 */
	private void selectServerAddress() {
		AlertDialog.Builder iPBuilder = new AlertDialog.Builder(mContext).setTitle("running:" + PreferenceUtil.getCachedHostAPI()).setItems(API.Server.IP_ARRAY, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				saveServerAddress(API.Server.IP_ARRAY[which]);
			}

		});
		iPBuilder.show();
	}

	private void saveServerAddress(String address) {
		try {
			// Validates the address; a malformed one throws and nothing is saved
			URL newUrl = new URL(address);
			// Only updates a host that is already cached; when none is cached nothing is stored,
			// yet the success toast below still shows.
			HostItem item = PreferenceUtil.getCachedHost();
			if (null != item) {
				item.host = address;
				PreferenceUtil.saveCachedHost(item);
			}
			ToastUtil.showMessage(mContext, mContext.getString(R.string.tip_error_host_save_ok));
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mQueue != null) {
			mQueue.stop();
			mQueue = null;
		}
	}

	/**
	 * Does nothing unless the NETWORK screen has been inflated, because mBtnReload is null until
	 * then; call it after setErrorType(NETWORK).
	 */
	public void setReloadListener(OnClickListener listener) {
		if (null != mBtnReload) {
			mBtnReload.setOnClickListener(listener);
		}
	}

	//网络失败 登录失败 定位失败
	public enum ErrorType {
		NETWORK, LOGIN, LOCATION;
	}
}
