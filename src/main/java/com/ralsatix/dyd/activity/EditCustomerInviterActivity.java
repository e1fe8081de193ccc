package com.ralsatix.dyd.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.config.Configuration;
import com.ralsatix.dyd.util.AuthUtil;
import com.ralsatix.dyd.util.CustomRequest;
import com.ralsatix.dyd.util.JsonUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.views.ErrorView;

import java.util.HashMap;
import java.util.Map;

/**
 * rd customer inviter code activity
 */
public class EditCustomerInviterActivity extends BaseActivity implements OnClickListener {

	private static final String TAG = EditCustomerInviterActivity.class.getSimpleName();
	/** the default delayed time of toast dialog display */
	private static final long DIALOG_DISPLAY_TIME = 2000;

	/** save customer inviter api path */
	private static final String SAVE_CUST_INVITER_API_PATH = "/User/Upuser_byqyhzh";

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
	/** input mehtod manager */
	private InputMethodManager imm;
	/** customer inviter edit text */
	private EditText mEtCustInviter;
	/** customer inviter cancel image view */
	private ImageView mIvEtCustInviterCancel;
	/** customer inviter submit button */
	private Button mBtnEtCustInviterSubmit;
	/** content view */
	private View mContentView;
	/** the award of invite a customer */
	private TextView mTvInviteAward;
	/** the number of invite award */
	private TextView mTvInviteNumber;
	/** rd user inviter code */
	private String mUserInviter;
	/** the return textview */
	private TextView mTvReturn;
	/** title textview */
	private TextView mTvTitle;
	/** api return error view */
	private ErrorView mErrorView;
	/** handler of input layout resize messages */
	private InputHandler mHandler;
	/** params */
	private Map<String, Object> params;
	/** original customer inviter code */
	private String originalInviter;

	/**
	 * initViews must run before initActions, because the listeners attach to views that initViews
	 * looks up and post to mHandler, which initViews creates.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_edit_customer_inviter);

		initViews();
		initActions();

		// mQueue and imm are set last; they are used only from click and response callbacks, which
		// cannot run before onCreate returns.
		mQueue = Volley.newRequestQueue(this);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

	}

	@Override
	protected void onResume() {
		super.onResume();
		StatisticsUtil.onPageStart(this, R.string.pag_title_editcust_inviter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatisticsUtil.onPageEnd(this, R.string.pag_title_editcust_inviter);
	}

	@Override
	protected void onDestroy() {
		mQueue.stop();
		super.onDestroy();
	}

	/**
	 * initialize the actions of views
	 */
	private void initActions() {
		initReSizeLayoutAction();
		initEditInviterCancelAction();
		initEditInviterSubmitAction();

	}

	/**
	 * initialize the action of edit inviter submit
	 */
	private void initEditInviterSubmitAction() {
		mBtnEtCustInviterSubmit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The check gets the untrimmed text, while saveCustInviter sends the trimmed text.
				if (checkInviterCode(mEtCustInviter.getText().toString())) {
					saveCustInviter();
				}
			}
		});

	}

	/**
	 * check the resd user inviter code is valid
	 * 
	 * @param inviterCode
	 *            customer inviter code
	 * @return true if the customer inviter code is valid <br>
	 *         false if the customer inviter code is not valid
	 */
	private boolean checkInviterCode(String inviterCode) {
		// The blank test runs first, so equals is never reached with a null code. A blank code, or
		// one equal to originalInviter, shows a toast and sends no request.
		boolean result = false;
		if (StringUtil.isNullorBlank(inviterCode)) {
			ToastUtil.showMessage(this, getString(R.string.cust_inviter_code_is_empty));
		} else if (inviterCode.equals(originalInviter)) {
			ToastUtil.showMessage(this, getString(R.string.cust_inviter_not_change));
		} else {

			result = true;

		}
		return result;
	}

	/**
	 * initialize the action of edit inviter cancel
	 */
	private void initEditInviterCancelAction() {
		mIvEtCustInviterCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// clear inviter code
				mEtCustInviter.setText("");
			}

		});

	}

	/**
	 * initialize the action of resize layout
	 */
	private void initReSizeLayoutAction() {
		ResizeLayout resizeLayout = (ResizeLayout) findViewById(R.id.ll_root_edit_cust_inviter);
		resizeLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {

			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				// BIGGER is the default, so equal heights (h == oldh) also show the submit button;
				// only a shrinking height hides it.
				int change = BIGGER;
				if (h < oldh) {
					change = SMALLER;
				}
				// Posting through mHandler moves the visibility change out of the resize callback
				// and into a later pass of the message loop.
				Message msg = new Message();
				msg.what = MSG_RESIZE;
				msg.arg1 = change;
				mHandler.sendMessage(msg);
			}
		});

	}

	private void initViews() {
		initTitleView();
		mEtCustInviter = (EditText) findViewById(R.id.et_edit_cust_inviter);
		// put the mouse to the end of input text
		setMousePosition();
		mIvEtCustInviterCancel = (ImageView) findViewById(R.id.iv_edit_cust_inviter_cancel);
		mBtnEtCustInviterSubmit = (Button) findViewById(R.id.btn_edit_cust_inviter_submit);

		mHandler = new InputHandler();

		mErrorView = (ErrorView) findViewById(R.id.ev_edit_cust_inviter_error_view);
		mContentView = findViewById(R.id.content_view);
		mTvInviteAward = (TextView) findViewById(R.id.tv_edit_cust_info_inviter_award);
		mTvInviteAward.setText(R.string.tip_cust_inviter_award);
		mTvInviteNumber = (TextView) findViewById(R.id.tv_edit_cust_info_inviter_award_number);
		// Only an exactly empty award hides the label; the number view keeps its visibility either
		// way.
		String award = DydApplication.getInviteAward();
		if ("".equals(award)) {
			mTvInviteAward.setVisibility(View.GONE);
		} else {
			mTvInviteAward.setText(R.string.tip_cust_inviter_award);
			mTvInviteNumber.setText(award);
		}
	}

	/**
	 * put the mouse to the end of input text
	 */
	private void setMousePosition() {
		CharSequence text = mEtCustInviter.getText();
		// The instanceof test guards the cast, so any other CharSequence leaves the selection
		// unchanged.
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
	}

	private void initTitleView() {
		mTvReturn = (TextView) findViewById(R.id.tv_common_title_back);
		mTvReturn.setOnClickListener(this);
		mTvTitle = (TextView) findViewById(R.id.tv_common_title_title);
		mTvTitle.setText(getResources().getString(R.string.lg_invitation_code_hints));
	}

	@Override
	public void onClick(View v) {
		// Only the title back view is routed here; the other views use their own listeners.
		if (mTvReturn == v) {
			onBackPressed();
		}

	}

	/**
	 * save rd user inviter code to server
	 */
	private void saveCustInviter() {
		params = new HashMap<String, Object>();
		// The request sends the code with surrounding whitespace removed.
		params.put("Invitation", mEtCustInviter.getText().toString().trim());

		mQueue.add(new CustomRequest(Method.POST, Configuration.APPURL + SAVE_CUST_INVITER_API_PATH, AuthUtil.convertAuth(params),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// Any response, whatever its code, swaps the error view back out for the
						// content view.
						showContentView();
						XXLog.i(TAG, response);
						// A parse failure is printed and swallowed, so the screen stays open with
						// no message.
						try {
							JsonObject jsonObject = JsonUtil.parseStringtoJSON(response);
							int code = JsonUtil.getCode(jsonObject);
							onHandleServerCode(code, jsonObject, SAVE_CUST_INVITER_API_PATH);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// On a network failure the content view is hidden, and reload resends
						// whatever the field then holds.
						showNetErrorView();
					}

				}));

	}

	/**
	 * This returns true only for a success code. A success reply must carry "data" readable as a
	 * string, and that value is returned to the caller as "custInviter".
	 */
	@Override
	public boolean handlerServerCode(int code, JsonObject json, String api) {
		boolean result = false;
		if (JsonUtil.isReqeustSuccess(code)) {
			mUserInviter = json.get("data").getAsString();
			// The keyboard is hidden before finish() while the focused view still has a window
			// token.
			hideKeyboard();
			mIntent = new Intent(this, EditCustomerInfoActivity.class);
			mIntent.putExtra("custInviter", mUserInviter);
			mIntent.putExtra("isUpInviter", 0);
			mIntent.putExtra("msg", JsonUtil.getMsg(json));
			StatisticsUtil.onEvent(this, R.string.dyd_event_cust_inviter_input_inviter);
			// The caller gets RESULT_OK with extras custInviter, isUpInviter = 0 and the server
			// msg.
			setResult(RESULT_OK, mIntent);
			finish();
			result = true;
		}
		return result;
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
				saveCustInviter();
			}
		});
	}

	/**
	 * hide keyboard
	 */
	private void hideKeyboard() {
		// hideSoftInputFromWindow needs a window token, so it is skipped when nothing is focused
		// or the focused view is detached.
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
	 * The inner handler class of edit customer inviter
	 */
	class InputHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_RESIZE:
				// BIGGER means the height grew or stayed equal, so the button is shown. Any other
				// value hides it.
				if (msg.arg1 == BIGGER) {
					findViewById(R.id.btn_edit_cust_inviter_submit).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.btn_edit_cust_inviter_submit).setVisibility(View.GONE);
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}

	}

}
