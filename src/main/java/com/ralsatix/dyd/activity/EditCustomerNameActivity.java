package com.ralsatix.dyd.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.personal.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralsatix.dyd.applicationclass.Member;
import com.ralsatix.dyd.config.Configuration;
import com.ralsatix.dyd.util.AuthUtil;
import com.ralsatix.dyd.util.CustomRequest;
import com.ralsatix.dyd.util.JsonUtil;
import com.ralsatix.dyd.util.PreferenceUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.views.ErrorView;

import java.util.HashMap;
import java.util.Map;

/**
 * rd edit custiomer name activity
 */
public class EditCustomerNameActivity extends BaseActivity implements OnClickListener {

	private static final String TAG = EditCustomerNameActivity.class.getSimpleName();
	/** the default delayed time of toast dialog display */
	private static final long DIALOG_DISPLAY_TIME = 2000;

	/** save customer name api path */
	private static final String SAVE_CUST_NAME_API_PATH = "/User/UpdateName";

	/** input layout change smaller */
	private static final int SMALLER = 2;
	/** input layout change bigger */
	private static final int BIGGER = 1;
	/** input layout resize */
	private static final int MSG_RESIZE = 1;
	/** request queue */
	private RequestQueue mQueue;
	/** intent */
	private Intent mIntent;

	/** result code */
	public static final int RESULT_CODE = 1;
	/** input mehtod manager */
	private InputMethodManager imm;
	/** customer name edit text */
	private EditText mEtCustName;
	/** customer name cancel image view */
	private ImageView mIvEditCustNameCancel;
	/** customer name submit button */
	private Button mBtnEditCustNameSubmit;
	/** content view */
	private View mContentView;
	/** rd user name */
	private String mUserName;
	/** the return textview */
	private TextView mTvReturn;
	/** title textview */
	private TextView mTvTitle;
	/** api return error view */
	private ErrorView mErrorView;
	/** handler of input layout resize messages */
	private InputHandler mHandler;
	/** original customer name */
	private String originalName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initViews must run before initActions, because the listeners use views and mHandler
		// created there. mQueue and imm are only used later, from callbacks.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_edit_customer_name);
		initViews();
		initActions();
		mQueue = Volley.newRequestQueue(this);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatisticsUtil.onPageStart(this, R.string.pag_title_editcustname);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatisticsUtil.onPageEnd(this, R.string.pag_title_editcustname);
	}

	@Override
	protected void onDestroy() {
		if (mQueue != null) {
			mQueue.stop();
		}
		super.onDestroy();
	}

	/**
	 * initialize the actions of views
	 */
	private void initActions() {
		initReSizeLayoutAction();
		initEditNameCancelAction();
		initEditNameSubmitAction();

	}

	/**
	 * initialize the action of edit name submit
	 */
	private void initEditNameSubmitAction() {
		mBtnEditCustNameSubmit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The check and the request both use the raw text; leading or trailing spaces
				// count as a change and are sent as is.
				if (checkCustName(mEtCustName.getText().toString())) {
					saveCustName();
				}
			}
		});

	}

	/**
	 * check the nike name is valid
	 * 
	 * @param custName
	 *            custName customer name
	 * @return true if the customer name is valid <br>
	 *         false if the customer name is not valid
	 */
	private boolean checkCustName(String custName) {
		boolean result = false;
		// The blank test comes first, so equals never sees null. An unchanged name shows a toast
		// and sends no request.
		if (StringUtil.isNullorBlank(custName)) {
			ToastUtil.showMessage(this, getString(R.string.custName_is_empty));
		} else if (custName.equals(originalName)) {
			ToastUtil.showMessage(this, getString(R.string.nike_name_not_change));
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * initialize the action of edit name cancel
	 */
	private void initEditNameCancelAction() {
		mIvEditCustNameCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// clear nike name
				mEtCustName.setText("");
			}

		});

	}

	/**
	 * initialize the action of resize layout
	 */
	private void initReSizeLayoutAction() {
		ResizeLayout resizeLayout = (ResizeLayout) findViewById(R.id.ll_root_edit_cust_name);
		resizeLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {

			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				// BIGGER is the default, so equal heights show the button; only a shrink hides it.
				int change = BIGGER;
				if (h < oldh) {
					change = SMALLER;
				}
				// Posting via mHandler defers the visibility change until after the resize
				// callback returns.
				Message msg = new Message();
				msg.what = MSG_RESIZE;
				msg.arg1 = change;
				mHandler.sendMessage(msg);
			}
		});

	}

	/**
	 * initialize the views of edit customer name activity
	 */
	private void initViews() {
		initTitleView();
		mEtCustName = (EditText) findViewById(R.id.et_edit_cust_name);
		Intent intent = getIntent();
		// The starting intent must carry an "originalName" extra; without extras or that key, this
		// throws during onCreate.
		originalName = intent.getExtras().get("originalName").toString();
		// The text is set before setMousePosition, so for "Tom" the caret lands at index 3.
		mEtCustName.setText(originalName);
		// put the mouse at the end of text
		setMousePosition();
		mIvEditCustNameCancel = (ImageView) findViewById(R.id.iv_edit_cust_name_cancel);
		mBtnEditCustNameSubmit = (Button) findViewById(R.id.btn_edit_cust_name_submit);
		mHandler = new InputHandler();
		mErrorView = (ErrorView) findViewById(R.id.ev_eidt_custname_error_view);
		mContentView = findViewById(R.id.content_view);
	}

	/**
	 * put the mouse to the end of text
	 */
	private void setMousePosition() {
		Editable ea = mEtCustName.getText();
		if (ea instanceof Spannable) {
			Spannable sa = (Spannable) ea;
			// The caret is placed at length, which is the end of the prefilled name.
			Selection.setSelection(sa, ea.length());
		}

	}

	private void initTitleView() {
		mTvReturn = (TextView) findViewById(R.id.tv_common_title_back);
		mTvReturn.setOnClickListener(this);
		mTvTitle = (TextView) findViewById(R.id.tv_common_title_title);
		mTvTitle.setText(getResources().getString(R.string.customer_name));
	}

	@Override
	public void onClick(View v) {
		if (mTvReturn == v) {
			onBackPressed();
		}

	}

	// request params
	Map<String, Object> params;

	/**
	 * save user name to server
	 */
	private void saveCustName() {
		params = new HashMap<String, Object>();
		// Unlike the inviter code, the name is sent untrimmed.
		params.put("name", mEtCustName.getText().toString());

		mQueue.add(new CustomRequest(Method.POST, Configuration.APPURL + SAVE_CUST_NAME_API_PATH, AuthUtil.convertAuth(params),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						showContentView();
						XXLog.i(TAG, response);
						JsonParser parser;
						try {
							parser = new JsonParser();
							// A body that is not a JSON object throws here and is caught below,
							// leaving the screen open.
							JsonObject jsonObject = parser.parse(response).getAsJsonObject();
							int code = JsonUtil.getCode(jsonObject);
							if (JsonUtil.isReqeustSuccess(code)) {
								// The name is re-read from the field at response time, not taken
								// from the request params.
								mUserName = mEtCustName.getText().toString();
								// save member information
								Member member = PreferenceUtil.getMemberInfo();
								member.setUsername(mUserName);
								PreferenceUtil.saveMemberInfo(member);
								hideKeyboard();
								mIntent = new Intent(EditCustomerNameActivity.this, EditCustomerInfoActivity.class);
								mIntent.putExtra("custName", mUserName);
								// RESULT_CODE is 1, not RESULT_OK, so the caller must match 1 to
								// pick up "custName".
								setResult(RESULT_CODE, mIntent);
								onBackPressed();
								finish();
							}
							// This runs for every code, success included, after the success
							// branch.
							onHandleServerCode(code, jsonObject, SAVE_CUST_NAME_API_PATH);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// On a network failure the content view is hidden; reload posts the
						// field's current text again.
						showNetErrorView();
					}

				}));

	}

	private void showContentView() {
		mContentView.setVisibility(View.VISIBLE);
		mErrorView.setVisibility(View.GONE);
	}

	/**
	 * display the network error view
	 */
	private void showNetErrorView() {
		mErrorView.setVisibility(View.VISIBLE);
		mContentView.setVisibility(View.GONE);
		mErrorView.setErrorType(ErrorView.ErrorType.NETWORK);
		mErrorView.setReloadListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				saveCustName();
			}
		});
	}

	/**
	 * hide keyboard
	 */
	private void hideKeyboard() {
		// Both checks are needed because hideSoftInputFromWindow requires a window token from a
		// focused, attached view.
		if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		}
	}

	/**
	 * display the dialog message
	 * 
	 * @param msg
	 *            the message need to be display
	 */
	private void showDialog(String msg) {
		AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle(R.string.dialog_title).setMessage(msg)
				.setNegativeButton(R.string.dialog_confirm_button, null).create();
		alertDialog.show();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * The inner handler class of edit customer name
	 */
	class InputHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_RESIZE:
				// BIGGER means the height grew or stayed equal, which shows the button. SMALLER
				// hides it.
				if (msg.arg1 == BIGGER) {
					findViewById(R.id.btn_edit_cust_name_submit).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.btn_edit_cust_name_submit).setVisibility(View.GONE);
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}

	}

}
