/*
 * Shows the payment methods the server allows for an order, marking the one whose key matches the
 * "paymode" extra as selected. Choosing a method does one of two things. If an order id was
 * passed, it posts a change of payment method and then either opens the order detail (cash on
 * delivery) or starts the matching online payment inherited from WithPaymentActivity. With no
 * order id, it returns the choice to the caller as a result. Both requests write into one shared
 * parameter map, and the error view's reload button repeats whichever request failed last. The
 * payment outcome overrides, onPaidSuccess and onPaidFailed, open the success page or the confirm
 * page.
 */
package com.ralsatix.dyd.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.cytetor.personal.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ralsatix.dyd.adapter.PaymentAdapter;
import com.ralsatix.dyd.applicationclass.PaymentType;
import com.ralsatix.dyd.config.Configuration;
import com.ralsatix.dyd.net.response.OrderPaymentResponse;
import com.ralsatix.dyd.net.response.PayMethod;
import com.ralsatix.dyd.util.AuthUtil;
import com.ralsatix.dyd.util.CustomRequest;
import com.ralsatix.dyd.util.ProgressUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.views.ErrorView;
import com.ralsatix.dyd.error.ErrCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付方式选择页面
 * 
 */
public class PayMethodActivity extends WithPaymentActivity implements View.OnClickListener {

	private static final String TAG = PayMethodActivity.class.getSimpleName();
	/**
	 * Path for loading the allowed payment methods.
	 */
	private static final String GET_ORDER_PAYMENT = "/order/GetPayMent";

	private List<PaymentType> payTypeList;
	private ListView mLvPayMethod;
	private TextView mTvReturn;
	private TextView mTvTitle;

	// 支付方式，默认为支付宝
	private int mPayMethod;
	private PaymentAdapter mAdapter;
	private String mOrderId;
	private RequestQueue mQueue;
	private Dialog progressDialog;
	/**
	 * Shared by both requests and never cleared. After the list has loaded, a change request also
	 * carries the shopid and ly keys left by the load.
	 */
	private Map<String, Object> mParams;
	/**
	 * Path for changing an existing order's payment method.
	 */
	private static final String CHANGE_PAYMENT_METHOD_API = "/Order/ChangePayMent";
	private boolean isMasterOrder;
	private String shopId;
	private ErrorView mErrorView;
	/**
	 * Read from the intent (default true) and handed to the adapter.
	 */
	private boolean isConfigUseCoupon;
	
	// 是否点击返回到订单页面
	private boolean isBackOrderList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_pay_method);

		this.extractParameter();
		mParams = new HashMap<String, Object>();
		
		payTypeList = new ArrayList<PaymentType>();

		this.initView();

		mQueue = Volley.newRequestQueue(this);

		// The payment list loads once, on create. After a failed load the error view's reload button
		// loads it again; after a failed change request it resends the change.
		this.getOrderPayment(shopId);
	}

	private void extractParameter() {
		Intent intent = getIntent();
		// An empty or missing "Tid" makes item clicks return a result instead of changing an
		// order.
		mOrderId = intent.getExtras().getString("Tid");
		// Falls back to 1 when the caller passes no "paymode".
		mPayMethod = intent.getIntExtra("paymode", 1);
		isMasterOrder = intent.getBooleanExtra("isMasterOrder", false);
		isBackOrderList = intent.getBooleanExtra("backOrderList", false);
		shopId = intent.getStringExtra("shopId");
		isConfigUseCoupon = intent.getBooleanExtra("isConfigUseCoupon", true);
	}

	private void initView() {
		initTitileView();
		initPayTypeView();
	}

	private void showConentView() {
		mErrorView.setVisibility(View.GONE);
		mLvPayMethod.setVisibility(View.VISIBLE);
	}

	/**
	 * The reload button set here resends the payment-method change.
	 */
	private void showErrorView() {
		mErrorView.setVisibility(View.VISIBLE);
		mLvPayMethod.setVisibility(View.GONE);
		mErrorView.setErrorType(ErrorView.ErrorType.NETWORK);
		mErrorView.setReloadListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				changePayMethod(mOrderId, mPayMethod);
			}
		});
	}

	private void showLoadErrorView() {
		// Calls showErrorView first and then replaces its reload listener, so reload fetches the
		// list again instead of resending a change.
		showErrorView();
		mErrorView.setReloadListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getOrderPayment(shopId);
			}
		});
	}

	private void initTitileView() {
		mTvReturn = (TextView) findViewById(R.id.tv_common_title_back);
		mTvReturn.setOnClickListener(this);
		mTvTitle = (TextView) findViewById(R.id.tv_common_title_title);
		mTvTitle.setText(getResources().getString(R.string.pm_pay_method_title));
	}

	private void initPayTypeView() {
		mLvPayMethod = (ListView) findViewById(R.id.lv_payment_pay_type);
		mErrorView = (ErrorView) findViewById(R.id.change_payment_error_view);
		mLvPayMethod.setOnItemClickListener(listener);
		mAdapter = new PaymentAdapter(PayMethodActivity.this, payTypeList);
		mAdapter.setIsConfigUseCoupon(isConfigUseCoupon);
		mLvPayMethod.setAdapter(mAdapter);
	}

	/**
	 * Reads the tapped item's pay type and maps it to a name resource; a type not among the four
	 * constants leaves payNameId at 0.
	 */
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		// 指定position位置的Item被点击时回调
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			PaymentType paymentType = (PaymentType) parent.getAdapter().getItem(position);
			mPayMethod = paymentType.getPayType();
			
			int payNameId = 0;
			switch (mPayMethod) {
			case Configuration.PAY_TYPE_COD:
				payNameId = R.string.ocp_pay_type_cod;
				break;
			case Configuration.PAY_TYPE_ALIPAY:
				payNameId = R.string.ocp_pay_type_alipay;
				break;
			case Configuration.PAY_TYPE_WEIXIN:
				payNameId = R.string.ocp_pay_type_weixin;
				break;
			case Configuration.PAY_TYPE_CMB:
				payNameId = R.string.ocp_pay_type_cmb;
				break;
			default:
				break;
			}
			
			// 如果订单id不为空，则为修改支付方式，否则返回选择结果
			if (!TextUtils.isEmpty(mOrderId)) {
				// 修改存储的支付方式
				mPayMethod = paymentType.getPayType();
				changePayMethod(mOrderId, mPayMethod);
			} else {
				returnResult(mPayMethod, payNameId);
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_common_title_back:
			onBackPressed();
			break;
		}
	}

	/**
	 * Reads mOrderId and mPayMethod from fields rather than from its arguments; callers pass those
	 * same values.
	 */
	private void changePayMethod(String tid, int fkfs) {
		progressDialog = ProgressUtil.showProgressDialog(this, R.string.is_loading);

		mParams.put("tid", mOrderId);
		mParams.put("fkfs", mPayMethod);
		// A master order is sent as ordertype 1, any other order as 0.
		mParams.put("ordertype", isMasterOrder ? 1 : 0);

		Map<String, Object> data = new HashMap<String, Object>(mParams);
		AuthUtil.convertAuth(data);

		mQueue.add(new CustomRequest(Request.Method.POST, Configuration.APPURL + CHANGE_PAYMENT_METHOD_API,
				data, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						XXLog.d(TAG, response);
						// Any server response hides an earlier error view before the body is
						// parsed.
						showConentView();
						
						try {
							JSONObject json = new JSONObject(response);
							// Only the success code moves on to payment; any other code shows the
							// server's "msg" text.
							if (json.getInt("code") == ErrCode.ERR_SERVER_SUCCESS) {
								decideWhetherGoPay();
							} else {
								ToastUtil.showMessage(PayMethodActivity.this, json.getString("msg"));
							}
						} catch (JSONException e) {
							XXLog.e(TAG, "CHANGE_PAYMENT_METHOD_API", e);
						} finally {
							progressDialog.dismiss();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						progressDialog.dismiss();
						// 加载错误显示
						ToastUtil.showMessage(PayMethodActivity.this, R.string.tip_net_error);
						// After a network failure, the error view's reload button resends this
						// change.
						showErrorView();
					}
				}));
	}

	/**
	 * 获取订单的支付方式
	 * 
	 * @param shopId
	 */
	public void getOrderPayment(String shopId) {
		// The list is emptied before the request, but the adapter is told only after a successful
		// load.
		payTypeList.clear();
		showConentView();
		progressDialog = ProgressUtil.showProgressDialog(this, R.string.is_loading);

		mParams.put("shopid", shopId);
		mParams.put("ly", 0);
		mParams.put("tid", mOrderId);

		Map<String, Object> data = new HashMap<String, Object>(mParams);
		AuthUtil.convertAuth(data);

		mQueue.add(new CustomRequest(GET_ORDER_PAYMENT, data,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String result) {
								dismissProgress();
								Gson gson = new Gson();
								OrderPaymentResponse response;
								try {
									response = gson.fromJson(result, OrderPaymentResponse.class);
								} catch (JsonSyntaxException e) {
									response = null;
								}
								// Malformed JSON is treated like a missing body, and both show the
								// load error view with a reload button.
								if (response == null || response.getData() == null) {
									showLoadErrorView();
									return;
								}
								
								List<PayMethod> payMethodList = response.getData().getZffslist();
								List<PaymentType> payTypes = new ArrayList<PaymentType>();
								PayMethod payMethod;
								boolean selectedPayMethod = false;
								
								// Each server key becomes one row, marked selected when it equals
								// mPayMethod. For example, with mPayMethod set to PAY_TYPE_ALIPAY
								// and keys for COD and Alipay, two rows appear and only Alipay is
								// selected. Keys outside the four constants are dropped.
								for (int index = 0; index < payMethodList.size(); index++) {
									payMethod = payMethodList.get(index);
									
									if (payMethod.getZffskey() == mPayMethod) {
										selectedPayMethod = true;
									} else {
										selectedPayMethod = false;
									}
									
									switch (payMethod.getZffskey()) {
									case Configuration.PAY_TYPE_COD:
										payTypes.add(new PaymentType(Configuration.PAY_TYPE_COD, R.string.ocp_pay_type_cod, selectedPayMethod));
										break;
									case Configuration.PAY_TYPE_ALIPAY:
										payTypes.add(new PaymentType(Configuration.PAY_TYPE_ALIPAY, R.string.ocp_pay_type_alipay, selectedPayMethod));
										break;
									case Configuration.PAY_TYPE_WEIXIN:
										payTypes.add(new PaymentType(Configuration.PAY_TYPE_WEIXIN, R.string.ocp_pay_type_weixin, selectedPayMethod));
										break;
									case Configuration.PAY_TYPE_CMB:
										payTypes.add(new PaymentType(Configuration.PAY_TYPE_CMB, R.string.ocp_pay_type_cmb, selectedPayMethod));
										break;
									default:
										break;
									}
								}
								// The rows are added to the same list the adapter was built with,
								// so notifying the adapter shows them.
								payTypeList.addAll(payTypes);
								mAdapter.notifyDataSetChanged();
								XXLog.d(TAG, "onResponse:" + response.toString());
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError e) {
								dismissProgress();
								showLoadErrorView();
								XXLog.e(TAG, e.getMessage(), e);
							}
						}));
	}

	/**
	 * Checks for null and whether the dialog is showing before dismissing it.
	 */
	private void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	/**
	 * Cash on delivery needs no online payment, so it goes straight to the order detail; the other
	 * types start their payment through the inherited methods.
	 */
	private void decideWhetherGoPay() {
		switch (mPayMethod) {
		case Configuration.PAY_TYPE_COD:
			// 修改支付方式后跳转到订单
			Intent mainIntent = new Intent(this, OrderDetailActivity.class);
			mainIntent.putExtra("orderNo", mOrderId);
			startActivity(mainIntent);
			finish();
			break;
		case Configuration.PAY_TYPE_ALIPAY:
			aliOrderPay(mOrderId, isMasterOrder);
			break;
		case Configuration.PAY_TYPE_WEIXIN:
			tencentOrderPay(mOrderId, isMasterOrder);
			break;
		case Configuration.PAY_TYPE_CMB:
			cmbOrderPay(mOrderId, isMasterOrder);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 返回给上页选择的支付方式
	 * @param payType 支付类型
	 * @param paymodeResourceId 字符资源id
	 */
	private void returnResult(int payType, int paymodeResourceId) {
		// Returns RESULT_OK with the pay type under "paymode" and its display name under
		// "paymodeText", then closes through onBackPressed.
		Intent intent = new Intent();
		intent.putExtra("paymode", payType);
		intent.putExtra("paymodeText", getResources().getString(paymodeResourceId));
		setResult(RESULT_OK, intent);
		onBackPressed();
	}

	@Override
	public void onResume() {
		super.onResume();
		StatisticsUtil.onPageStart(this, R.string.page_title_select_pay_type);
	}

	@Override
	public void onPause() {
		super.onPause();
		// The progress dialog is closed on pause so it does not stay attached while the screen is
		// hidden.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		StatisticsUtil.onPageEnd(this, R.string.page_title_select_pay_type);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mQueue.stop();
	}

	@Override
	public void onBackPressed() {
	    super.onBackPressed();
	    // Finishes explicitly after the default back handling.
	    finish();
    }

	@Override
	public void onPaidFailed() {
		// On a failed payment, opens the payment confirm page with the order number, pay type and
		// master flag, then shows a failure toast and closes.
		Intent intent = new Intent(this, PaymentConfirmActivity.class);
		intent.putExtra("orderNo", mOrderId);
		intent.putExtra("payType", mPayMethod);
		intent.putExtra("isMasterOrder", isMasterOrder);
		startActivity(intent);
		ToastUtil.showMessage(this, R.string.pay_failure);
		finish();
	}

	@Override
	public void onPaidSuccess(String orderId) {
		// Passes the mOrderId field as orderNo, not the orderId argument, along with the
		// master-order flag.
		Intent intent = new Intent(this, PaymentSuccessActivity.class);
		intent.putExtra("orderNo", mOrderId);
		intent.putExtra("isMasterOrder", isMasterOrder);
		startActivity(intent);
		finish();
	}
	
}
