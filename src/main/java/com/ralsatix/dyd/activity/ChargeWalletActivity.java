/*
 * Runs the wallet top-up screen, where the user enters or picks an amount, chooses a payment
 * method and submits a prepay order. onCreate binds the views and seeds the payment list with one
 * Alipay entry. getOrderPayment then clears that list and refills it from the server, which also
 * sets the default selectedPayType. Each edit of the amount cancels every pending Volley request,
 * trims the text to two decimals, caps it at 10000 and asks the server for the credited amount.
 * Submitting posts the order on a worker thread, and mHandler hands the returned order id to the
 * inherited payment call chosen by selectedPayType. A paid result shows the balance and, after
 * 5000 ms, opens the main screen at tab 0.
 */
package com.ralsatix.dyd.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.personal.R;
import com.google.gson.Gson;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.adapter.PaymentAdapter;
import com.ralsatix.dyd.applicationclass.ChargeWalletInfo;
import com.ralsatix.dyd.applicationclass.PaymentType;
import com.ralsatix.dyd.config.Configuration;
import com.ralsatix.dyd.func.PaymentInfo;
import com.ralsatix.dyd.manager.IntentManager;
import com.ralsatix.dyd.net.response.OrderPaymentResponse;
import com.ralsatix.dyd.net.response.PayMethod;
import com.ralsatix.dyd.util.AuthUtil;
import com.ralsatix.dyd.util.CustomRequest;
import com.ralsatix.dyd.util.DeviceUtil;
import com.ralsatix.dyd.util.PriceUtil;
import com.ralsatix.dyd.util.ProgressUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.util.UploadFileUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.views.ChargeSuccessCustAlertDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class ChargeWalletActivity extends WithPaymentActivity implements
		View.OnClickListener{

	private TextView mTvReturn, mTvTitle, mTvUseractualAmount,mTvChargeAmount30,mTvChargeAmount50,mTvChargeAmount100;
	private Button mBtnCharge;

	/**
	 * Declared as TextView but bound to the EditText in initChargeView; only getText, setText and
	 * addTextChangedListener are used, and TextView has all three.
	 */
	private TextView mEtChargeAmount;

	/**
	 * Built by mockData on each submit from the current text and device id; onPaidSuccess reads
	 * its total fee back.
	 */
	private ChargeWalletInfo mChargeWalletInfo;

	private InputMethodManager imm;

	private Context mContext;
	
	private ListView mLvPaymentListView;
	private PaymentAdapter mPaymentAdapter;
	
	/**
	 * Payment key: 1, 2 and 3 match the alipay, weixin and cmb list entries. It is set by the
	 * server default in getOrderPayment and by list clicks, and it stays 0 until one of them sets
	 * it.
	 */
	private int selectedPayType;
	private List<PaymentType> payTypeList = new ArrayList<PaymentType>();
	/**
	 * Shared by the payment-method load and the submit; mHandler and dismissProgress close
	 * whichever dialog was stored last.
	 */
	private Dialog progressDialog;

	private RequestQueue mQueue;

	/**
	 * Balance before this top-up, read from the launching intent; onPaidSuccess adds the charged
	 * fee to it.
	 */
	private double mCurrentBalance;
	private static final String WALLET_CHARGE_PREPAIORDER_BACK_API = "/Wallet/FWalletChargePrepaiorder";// 充值提交
	private static final String GET_USER_ACTUAL_AMOUNT_API_PATH = "/Wallet/FGetUseractualAmount";// 获取用户实际充值的金额api

	private static final String TAG = ChargeWalletActivity.class.getSimpleName();

	private static final int MSG_PAY_RESULT_ALI_OK = 1814;

	/**
	 * Replaced by each amount lookup and by each submit; the worker thread copies it before
	 * signing.
	 */
	private Map<String, Object> params = new HashMap<String, Object>();
	/**
	 * Query for the payment-method list; it keeps only shopid and ly, because signing works on a
	 * copy.
	 */
	private Map<String, Object> mParams;

	private static final int CAN_NOT_CONNEC_NETWORK = 0;
	private static final int CHARGE_WALLET_OK = 1;
	private static final int FAILED_CHARGE_WALLET = 2;
	private static final int PARSE_JSON_EXCEPTON = 3;
	private PaymentInfo mPaymentInfo;
	private static final int MSG_PAY_RESULT_ALI = 4;

	/**
	 * Main-thread receiver for the submit worker's results and for MSG_PAY_RESULT_ALI; whatever
	 * the message, the tail re-enables the submit button and dismisses the progress dialog.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CAN_NOT_CONNEC_NETWORK: // 无法连接服务器
				ToastUtil.showMessage(ChargeWalletActivity.this, getString(R.string.cannot_connect_network));
				break;
			case CHARGE_WALLET_OK:
				mPaymentInfo = new PaymentInfo();
				// msg.obj is the "data" string from the prepay reply and serves as the order id.
				mPaymentInfo.orderId = msg.obj.toString();
			
				if (selectedPayType == 1) {
					StatisticsUtil.onEvent(ChargeWalletActivity.this, R.string.dyd_event_charge_alipay);
					aliCharge(mPaymentInfo.orderId);
				} else if(selectedPayType == 2){
					StatisticsUtil.onEvent(ChargeWalletActivity.this, R.string.dyd_event_charge_weixin);
					XXLog.d(TAG, "tencentChange"+mEtChargeAmount.getText().toString());
					// The cache must already hold a Double under CHARGE_AMOUNT, because of the
					// cast and unboxing. Example: cached 0.0 with 50 entered is stored as 50.0
					// before payment starts, and onStart shows that total when restarted with
					// isChargeSuccess.
					double chargeAmount = Double.valueOf((Double) DydApplication.getCachedValue(CHARGE_AMOUNT));
					DydApplication.cache(CHARGE_AMOUNT, chargeAmount + Double.parseDouble(mEtChargeAmount.getText().toString()));
					tencentChange(mPaymentInfo.orderId);
				}else if(selectedPayType == 3){
					XXLog.d(TAG, "tencentChange"+mEtChargeAmount.getText().toString());
					double chargeAmount = Double.valueOf((Double) DydApplication.getCachedValue(CHARGE_AMOUNT));
					DydApplication.cache(CHARGE_AMOUNT, chargeAmount + Double.parseDouble(mEtChargeAmount.getText().toString()));
					cmbCharge(mPaymentInfo.orderId);
				}
				
				break;
			case FAILED_CHARGE_WALLET:
				// The server refused the order, so its message is shown and the balance screen is
				// opened; this activity is not finished.
				ToastUtil.showMessage(ChargeWalletActivity.this, msg.obj.toString());
				Intent intent = new Intent(ChargeWalletActivity.this,MyBalanceActivity.class);
				startActivity(intent);
				break;
			case PARSE_JSON_EXCEPTON:
				break;
			case MSG_PAY_RESULT_ALI:
				ToastUtil.showMessage(ChargeWalletActivity.this, String.valueOf(msg.obj));
				break;
			default:
				break;
			}
			// Runs for every message, including network and parse failures, so a failed submit
			// never leaves the button disabled.
			mBtnCharge.setClickable(true);
			if(progressDialog!=null){
				progressDialog.dismiss();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_charge_wallet);
		mContext = this;
		initView();
		initPaymentListView();
		initPaymentListViewAction();
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// getExtras() must be non-null, so callers must start this screen with extras; a missing
		// currentBalance reads as 0.
		mCurrentBalance = getIntent().getExtras().getDouble("currentBalance",0);
		mQueue = Volley.newRequestQueue(this);
		mParams = new HashMap<String, Object>();
		// Must come after mQueue and mParams are created, since getOrderPayment uses both.
		getOrderPayment();
		mEtChargeAmount.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The filter accepts every request, so a stale amount lookup is dropped, and so is
				// a payment-method query still in flight.
				mQueue.cancelAll(new RequestQueue.RequestFilter() {
		            @Override
		            public boolean apply(Request<?> request) {
		                return true;
		            }
		        });
				try {
					// Both checks may call setText, which re-enters this watcher with the
					// corrected text; that nested pass does the lookup and the outer pass stops.
					// Example: typing "12.345" becomes "12.34", and 12.34 is sent. Empty text
					// makes Double.valueOf throw, which the catch turns into a cleared label.
					if(remain2Decimal(s.toString())&&checkMostChargeAmount(s.toString())){
						double number = Double.valueOf(s.toString());
						// Zero such as "0" or "0.00" sends no request.
						if (Math.abs(number) > 1e-6) {
							// The number is re-rendered before sending, e.g. "50" is sent as
							// "50.0".
							getUseractualAmount(String.valueOf(number));
						}
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
					mTvUseractualAmount.setText("");
				}
				
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatisticsUtil.onPageStart(this, R.string.page_title_charge_wallet);
	}

	private boolean isChargeSuccess;

	@Override
	protected void onStart() {
		super.onStart();
		// The flag is cleared once read, so the success dialog appears on the first start only.
		isChargeSuccess=getIntent().getBooleanExtra("isChargeSuccess", false);
		if(isChargeSuccess){
			showCustDialog(String.valueOf(DydApplication.getCachedValue(CHARGE_AMOUNT)));
			getIntent().removeExtra("isChargeSuccess");
		}
		isChargeSuccess = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatisticsUtil.onPageEnd(this, R.string.page_title_charge_wallet);
	}

	/**
	 * 检查金额的小数点后是否大于2位
	 */
	private boolean remain2Decimal(String feeString) {
		// Truncates rather than rounds. Example: "3.14159" has '.' at 1, and 7 - 1 - 1 = 5 > 2, so
		// it becomes "3.14". A leading '.' (index 0) is left alone.
		int index = feeString.indexOf('.');
		if (index > 0 && feeString.length() - index - 1 > 2) {
			String newStrPrice = feeString.substring(0, index + 3);
			mEtChargeAmount.setText(newStrPrice);
			setMousePosition();
			return false;
		}

		return true;
	}


	/**
	 * 拦截大于10000元的单笔金额充值
	 */
	private boolean checkMostChargeAmount(String lastChargeAmount) {
		
		// The absolute value is compared, so "-20000" is capped as well; exactly 10000 passes,
		// while "10000.5" is reset to "10000".
		double chargeAmount=Math.abs(Double.valueOf(lastChargeAmount)) ;
		if(chargeAmount>Double.valueOf(DEFAULT_CHARGE_MOST_AMOUNT)){
			mEtChargeAmount.setText(DEFAULT_CHARGE_MOST_AMOUNT);
			setMousePosition();
			showDialog(this);
			return false;
		}
		
		return true;
	}
	private static final String DEFAULT_CHARGE_MOST_AMOUNT = "10000";// 默认单笔充值最多影响额度
	private static final String CHARGE_AMOUNT = "chargeAmount";
	
	/**
	 * The dialog cannot be cancelled, so the user has to press confirm; the private
	 * showDialog(String) overload below shows server messages instead.
	 */
	public static void showDialog(Activity activity) {
		Dialog alertDialog = new AlertDialog.Builder(activity).setTitle(R.string.dialog_title).setMessage(R.string.charge_at_most_10000)
		.setPositiveButton(R.string.dialog_confirm_button, null).create();
		alertDialog.setCancelable(false);
		alertDialog.show();
	}

	/**
	 * 光标放到最后
	 */
	private void setMousePosition() {

		// Moves the caret to the end after a programmatic setText, so further typing appends.
		CharSequence txt = mEtChargeAmount.getText();
		if (txt instanceof Spannable) {
			Spannable spanText = (Spannable) txt;
			Selection.setSelection(spanText, txt.length());
		}
	}

	private void initPaymentListView() {
		initPayment();
		mLvPaymentListView = (ListView) findViewById(R.id.lv_charge_pay_type);
		mPaymentAdapter = new PaymentAdapter(this, payTypeList);
		mPaymentAdapter.setNewUser(true);
		mLvPaymentListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mLvPaymentListView.setAdapter(mPaymentAdapter);
		mPaymentAdapter.notifyDataSetChanged();

		// Registered after the first notify, so it reacts to later changes such as the server list
		// or a click. It waits 300 ms and then resizes the list to its rows.
		mPaymentAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				super.onChanged();
				mLvPaymentListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						setListViewHeight();
					}
				}, 300);
			}
		});
	}
	/**
	 * 重设listview的高度
	 */
	public void setListViewHeight() {
		// Builds and measures each row with unspecified specs (0, 0) and sets the list height to
		// the sum, so every row shows at once; divider heights are not added.
		ListAdapter listAdapter = mLvPaymentListView.getAdapter();
		if (listAdapter != null) {

			int totalHeight = 0;

			for (int i = 0; i < listAdapter.getCount(); i++) {
				// listAdapter.getCount()返回数据项的数目

				View listItem = listAdapter.getView(i, null, mLvPaymentListView);
				listItem.measure(0, 0);
				// 计算子项View 的宽高
				totalHeight +=listItem.getMeasuredHeight();
				// 统计所有子项的总高度
			}

			ViewGroup.LayoutParams params = mLvPaymentListView.getLayoutParams();

			params.height = totalHeight;
			// params.height最后得到整个ListView完整显示需要的高度
			mLvPaymentListView.setLayoutParams(params);
		}
	}
	
	/**
	 * Seed entry, which getOrderPayment clears straight away.
	 */
	private void initPayment(){
		payTypeList.add(new PaymentType(1, R.string.ocp_pay_type_alipay , true));
	}
	
	private void initPaymentListViewAction(){
		mLvPaymentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				if (payTypeList == null || payTypeList.isEmpty()) {
					return;
				}
				
				for (PaymentType payment : payTypeList) {
					payment.setChecked(false);
				}
				// position indexes payTypeList directly, since the adapter was built on that same
				// list; only the tapped entry stays checked.
				payTypeList.get(position).setChecked(true);
				
				PaymentType payment=(PaymentType)adapterView.getItemAtPosition(position);
				selectedPayType = payment.getPayType();
				mPaymentAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 获取用户实际充值的金额，根据不同的金额返回红包
	 */
	private void getUseractualAmount(String totalFee) {

		XXLog.i(TAG, String.valueOf(totalFee));
		// Each call builds a fresh params map, so the submit later reads whatever this call or the
		// submit itself last stored.
		if (!totalFee.trim().isEmpty()) {
			params = new HashMap<String, Object>();
			params.clear();
			params.put("total_fee", totalFee);
			params.put("imei",DeviceUtil.id());
			XXLog.i(TAG, "imei:"+DeviceUtil.id());
			mQueue.add(new CustomRequest(Request.Method.POST,Configuration.APPURL+GET_USER_ACTUAL_AMOUNT_API_PATH, AuthUtil.convertAuth(params), new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					try {
						XXLog.d(TAG, response);
						JSONObject jo = new JSONObject(response);
						int code = jo.getInt("code");
						// Code 1 means data holds the credited amount for the label; any other
						// code shows the server's msg in a dialog. Parse errors are only logged.
						if (code == 1) {
							mTvUseractualAmount.setText(String.format(getString(R.string.ch_after_charge_amount), jo.getDouble("data")));
						} else {
							showDialog(jo.getString("msg"));
						}
					} catch (Exception e) {
						XXLog.e(TAG,"GET_USER_ACTUAL_AMOUNT_API_PATH",e);
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// Requests cancelled by the text watcher deliver neither callback, so this
					// toast is for real network errors only.
					ToastUtil.showMessage(ChargeWalletActivity.this, getString(R.string.cannot_connect_network));
				}}));
		}
	}

	private void showDialog(String message) {
		final Dialog alertDialog = new AlertDialog.Builder(this).setTitle(R.string.dialog_title)
				.setMessage(message).setNegativeButton(R.string.dialog_confirm_button, null).create();
		alertDialog.show();
	}

	private void initView() {
		initTitleView();
		initChargeView();
	}

	// 初始化title
	private void initTitleView() {
		mTvReturn = (TextView) findViewById(R.id.tv_common_title_back);
		mTvReturn.setOnClickListener(this);
		mTvTitle = (TextView) findViewById(R.id.tv_common_title_title);
		mTvTitle.setText(getResources().getString(R.string.charge_promotion));
	}

	// 初始化充值界面
	private void initChargeView() {
		mBtnCharge = (Button) findViewById(R.id.btn_submit_charge_amount);
		mBtnCharge.setOnClickListener(this);
		mTvChargeAmount30=(TextView)findViewById(R.id.tv_charge_amount_30);
		mTvChargeAmount30.setOnClickListener(this);
		mTvChargeAmount50=(TextView)findViewById(R.id.tv_charge_amount_50);
		mTvChargeAmount50.setOnClickListener(this);
		mTvChargeAmount100=(TextView)findViewById(R.id.tv_charge_amount_100);
		mTvChargeAmount100.setOnClickListener(this);
		mEtChargeAmount = (EditText) findViewById(R.id.et_charge_amount);
		mTvUseractualAmount = (TextView) findViewById(R.id.tv_user_actual_amount);
	}

	/***
	 * view click listener
	 */
	@Override
	public void onClick(View view) {
		// The preset buttons only set text, and that setText triggers the watcher's amount lookup.
		switch (view.getId()) {
		case R.id.tv_charge_amount_100:
			mEtChargeAmount.setText(String.valueOf(100));
			setMousePosition();
			StatisticsUtil.onEvent(this, R.string.dyd_event_charge_click_fixed_amount_btn);
			break;
		case R.id.tv_charge_amount_50:
			mEtChargeAmount.setText(String.valueOf(50));
			setMousePosition();
			StatisticsUtil.onEvent(this, R.string.dyd_event_charge_click_fixed_amount_btn);
			break;
		case R.id.tv_charge_amount_30:
			mEtChargeAmount.setText(String.valueOf(30));
			setMousePosition();
			StatisticsUtil.onEvent(this, R.string.dyd_event_charge_click_fixed_amount_btn);
			break;
		case R.id.btn_submit_charge_amount:
			// Input is validated here and again inside walletChargePrepaiorder; the submit event
			// is recorded even when validation fails.
			if (checkInputValue()) {
				walletChargePrepaiorder();
			}
			StatisticsUtil.onEvent(this, R.string.dyd_event_charge_click_submit_btn);
			break;
		case R.id.tv_common_title_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	/**
	 * mock data
	 */
	private void mockData() {
		mChargeWalletInfo = new ChargeWalletInfo();
		mChargeWalletInfo.setTotalFee(mEtChargeAmount.getText().toString());
		mChargeWalletInfo.setImei(DeviceUtil.id());
	}

	/**
	 * check the input data
	 * 
	 * @return result for data checking
	 */
	private boolean checkInputValue() {
		if (StringUtil.isNullorBlank(mEtChargeAmount.getText().toString())) {
			ToastUtil.showMessage(ChargeWalletActivity.this, getString(R.string.input_charge_wallet_amount));
			return false;
		}else{
			String amount = mEtChargeAmount.getText().toString();
			// An amount counts as custom only when it matches none of the three preset labels'
			// text.
			if(!(mTvChargeAmount100.getText().toString().equals(amount))
					&&!(mTvChargeAmount50.getText().toString().equals(amount))
					&&!(mTvChargeAmount30.getText().toString().equals(amount))){
				StatisticsUtil.onEvent(this, R.string.dyd_event_charge_input_amount);
			}
		}
		
		return true;
	}

	/**
	 * hide keyboard
	 */
	private void hideKeyboard() {
		if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * charge wallet
	 */
	private void walletChargePrepaiorder() {
		// mockData must run first, because mChargeWalletInfo supplies params just below.
		mockData();
		hideKeyboard();
		if (checkInputValue()) {
			// Stays unclickable until mHandler handles the worker's reply.
			mBtnCharge.setClickable(false);
			progressDialog = ProgressDialog.show(this, null, getResources().getString(R.string.is_submitting), false, true);
			params = mChargeWalletInfo.toMap();
			// A new single-thread executor is made for each submit; shutdown after execute lets
			// the queued task finish and then ends the thread.
			ExecutorService executor = Executors.newSingleThreadExecutor();
			executor.execute(new Runnable(){
				@SuppressWarnings("unchecked")
				@Override
				public void run() {
					XXLog.i(TAG, params.toString());
					// The signed map is a copy of params, so whatever convertAuth and signature
					// add goes into tmpParams only.
					Map<String, Object> tmpParams = new HashMap<String, Object>(params);
					AuthUtil.convertAuth(tmpParams);
					AuthUtil.signature(tmpParams,WALLET_CHARGE_PREPAIORDER_BACK_API);
					
					String respValue = UploadFileUtil.uploadFile(Configuration.APPURL+WALLET_CHARGE_PREPAIORDER_BACK_API, tmpParams, null);
					XXLog.d(TAG, respValue);
					// A null, blank or "-1" reply is treated as no connection.
					if (StringUtil.isNullorBlank(respValue) || respValue.equals("-1")) {
						mHandler.obtainMessage(CAN_NOT_CONNEC_NETWORK).sendToTarget();
					}else {
						try {
							JSONObject jo = new JSONObject(respValue);
							int code = jo.getInt("code");
							if (code == 1) {
								mHandler.obtainMessage(CHARGE_WALLET_OK,jo.getString("data")).sendToTarget();
							} else {
								mHandler.obtainMessage(FAILED_CHARGE_WALLET,jo.getString("msg")).sendToTarget();
							}
						} catch (Exception e) {
							XXLog.e(TAG,"WALLET_CHARGE_PREPAIORDER_BACK_API",e);
							// A parse failure shows nothing; the handler only re-enables the
							// button and closes the dialog.
							mHandler.obtainMessage(PARSE_JSON_EXCEPTON).sendToTarget();
						}
					}
				}});
			executor.shutdown();
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Cancels any pending success redirect, so leaving by back does not later open the main
		// screen.
		if (mHandler != null &&  dialogRunnable != null) {
			mHandler.removeCallbacks(dialogRunnable);
		}
	}


	@Override
	public void onPaidSuccess(String orderNo) {
		Map<String,String> localMap = new HashMap<String, String>();
		String chargeAmount = mEtChargeAmount.getText().toString();
		int index = chargeAmount.indexOf(".");
		if(index>=0){
			chargeAmount = chargeAmount.substring(0, index);
		}
		localMap.put("__ct__", chargeAmount);
		StatisticsUtil.onEvent(this,R.string.dyd_event_charge_amount,localMap);
		// Every type other than 1, including 3, is counted as a weixin success.
		if (selectedPayType == 1) {
			StatisticsUtil.onEvent(this, R.string.dyd_event_charge_alipay_success);
		}else{
			StatisticsUtil.onEvent(this, R.string.dyd_event_charge_weixin_success);
		}
				
		ToastUtil.showMessage(this, getString(R.string.pay_success));
		double chargeAmountNow =  Double.valueOf(mChargeWalletInfo.getTotalFee()) + mCurrentBalance;
		showCustDialog(PriceUtil.formatPriceM2(chargeAmountNow));
	}

	@Override
	public void onPaidFailed() {
		if (selectedPayType == 1) {
			StatisticsUtil.onEvent(this, R.string.dyd_event_charge_alipay_failure);
		}else{
			StatisticsUtil.onEvent(this, R.string.dyd_event_charge_weixin_failure);
		}
		ToastUtil.showMessage(this, getString(R.string.pay_failure));
		finish();
	}
	
	/**
	 * Holds the latest scheduled redirect; each showCustDialog replaces it, so onBackPressed can
	 * cancel only the newest one.
	 */
	private Runnable dialogRunnable;

	
	private ChargeSuccessCustAlertDialog custAlertDialog;
	private static final long ALERTDIALOG_DISPLAY_TIME = 5000;
	
	/**
	 * 充值成功后拦截
	 */
	private void showCustDialog(String amount){
		custAlertDialog = new ChargeSuccessCustAlertDialog(this);
		custAlertDialog.setTitle("您的账户余额");
		custAlertDialog.setMessage(amount);
		final ChargeWalletHandler handler = new ChargeWalletHandler(this);
		
		dialogRunnable = new Runnable() {
			public void run() {
				custAlertDialog.dismiss();

				// The context comes through the helper's weak reference, which is the helper's
				// only use here.
				Intent intent = IntentManager.getMainActivityIntent(handler.getContext());
				intent.putExtra("tab_index", 0);
				startActivity(intent);
				finish();
			}
		};
		mHandler.postDelayed(dialogRunnable, ALERTDIALOG_DISPLAY_TIME);
	}
	
	/**
	 * Handler that holds its context weakly; handleMessage adds nothing to the base class.
	 */
	private static class ChargeWalletHandler extends Handler{
		private final WeakReference<Context> context;

		public ChargeWalletHandler(Context context) {
			this.context = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
		
		public Context getContext() {
			return context.get();
		}
	}
	
	private static final String GET_ORDER_PAYMENT = "/order/GetPayMent";// 获取支付方式
	
	/**
	 * Loads the payment methods. A method is checked when its key equals the server default
	 * mrzffs, or when it is key 2 and the default is 0. Example: default 0 with keys [1, 2] checks
	 * 2 and sets selectedPayType to 2. If the default is 0 and there is no key 2, nothing is
	 * checked and the value stays 0, which no branch in mHandler dispatches. Keys outside 1 to 3
	 * are dropped.
	 */
	public void getOrderPayment() {
		payTypeList.clear();
		// Stored in the shared field, so dismissProgress in either callback closes it.
		progressDialog = ProgressUtil.showProgressDialog(ChargeWalletActivity.this, R.string.is_loading);
		mParams.put("shopid", "");
		mParams.put("ly", 1);
		// Signing works on a copy, so mParams keeps only its two entries between calls.
		Map<String, Object> paramsMap = new HashMap<String, Object>(mParams);
		AuthUtil.convertAuth(paramsMap);
		mQueue.add(new CustomRequest(GET_ORDER_PAYMENT, paramsMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						XXLog.d(TAG, "onResponse:" + response);
						dismissProgress();

						Gson gson = new Gson();
						try {
							OrderPaymentResponse resp = gson.fromJson(response,
									OrderPaymentResponse.class);
							List<PayMethod> zffslist = resp.getData().getZffslist();
							selectedPayType = resp.getData().getMrzffs();
							List<PaymentType> paymentTypeList = new ArrayList<PaymentType>();
							if (zffslist != null && zffslist.size() > 0) {
								for (int i = 0; i < zffslist.size(); i++) {
									PayMethod payMethod = zffslist.get(i);

									boolean checked = false;

									if (payMethod.getZffskey() == selectedPayType
											|| (payMethod.getZffskey() == 2  && selectedPayType ==  0 ) ) {
										checked = true;
										selectedPayType = payMethod.getZffskey();
									}
									
									switch (payMethod.getZffskey()) {
									case 1:
										paymentTypeList.add(new PaymentType(
												1,
												R.string.ocp_pay_type_alipay,
												checked));
										break;
									case 2:
										paymentTypeList.add(new PaymentType(
												2,
												R.string.ocp_pay_type_weixin,
												checked));
										break;
										case 3:
											paymentTypeList.add(new PaymentType(
													3,
													R.string.ocp_pay_type_cmb,
													checked));
											break;
									default:
										break;
									}

								}
							}
							payTypeList.addAll(paymentTypeList);

							// Notifying fires the observer from initPaymentListView, which resizes
							// the list 300 ms later.
							mPaymentAdapter.notifyDataSetChanged();
						} catch (Exception e) {
							// On a parse error the list stays empty, because it was cleared before
							// the request.
							XXLog.e(TAG, mContext.getString(R.string.server_data_parse_error), e);
						}

					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissProgress();
				XXLog.e(TAG, error.getMessage(), error);
			}
		}));
	}

	/**
	 * Dismisses only while showing, so repeated calls do nothing.
	 */
	private void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}


	/**
	 * Closes the balance dialog if one was built and stops the request queue.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if(custAlertDialog != null){
			custAlertDialog.dismiss();
		}
		if (mQueue != null) {
			mQueue.stop();
		}
	};
}
