/*
 * Drives an order-confirmation screen for the cart goods passed in the intent. On start it builds
 * the address-query parameters, and queryReceiveAddress posts them as a signed request; the reply
 * fills the shared OrderConfirmInfo model and the views, with abstract hooks letting subclasses
 * show address, coupon and total details. Toggles for self pickup, voice memo and wallet update
 * that model and ask the subclass to recompute the amount due. submitOrder validates input,
 * optionally uploads the voice memo on a worker thread, and reports back through a main-thread
 * Handler. It then sends either a normal or a presell create request and moves on to payment or a
 * result page. On recreation the model comes back from the saved bundle and the views are refilled
 * from it instead of from the server.
 */
package com.ralsatix.dyd.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.cytetor.lib.base.utils.MD5Code;
import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.personal.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.applicationclass.OrderConfirmInfo;
import com.ralsatix.dyd.applicationclass.ShopGoods;
import com.ralsatix.dyd.applicationclass.ShopGoodsSoldOutInfo;
import com.ralsatix.dyd.applicationclass.ShopGoodsStateInfo;
import com.ralsatix.dyd.applicationclass.ShopModel;
import com.ralsatix.dyd.config.Configuration;
import com.ralsatix.dyd.error.ErrCode;
import com.ralsatix.dyd.events.CreateCommonOrderSuccessEvent;
import com.ralsatix.dyd.events.CreatePreOrderSuccessEvent;
import com.ralsatix.dyd.manager.IntentManager;
import com.ralsatix.dyd.manager.SystemConfigManager;
import com.ralsatix.dyd.net.response.CouponResponse;
import com.ralsatix.dyd.net.response.OrderResponse;
import com.ralsatix.dyd.net.response.OrderSubmitResponse;
import com.ralsatix.dyd.util.AuthUtil;
import com.ralsatix.dyd.util.CustomRequest;
import com.ralsatix.dyd.util.JsonUtil;
import com.ralsatix.dyd.util.PriceUtil;
import com.ralsatix.dyd.util.ProgressUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.util.UploadFileUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.views.CustomDialog;
import com.ralsatix.dyd.views.CustomEditText;
import com.ralsatix.dyd.views.ErrorView;
import com.ralsatix.dyd.views.RecordButton;
import com.ralsatix.dyd.views.dialog.NotFullPriceDialog;
import com.ralsatix.dyd.views.dialog.OutsideLocationDialog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;

/**
 * Subclasses pass their layout to the constructor and must provide every view id looked up in
 * initView, since each lookup result is used straight away without a null check.
 */
public abstract class BaseOrderActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Message codes for mHandler; PARSE_JSON_EXCEPTON has no case of its own, so it falls to
	 * default, which only closes the progress dialog and re-enables submit.
	 */
	private static final int CAN_NOT_CONNEC_NETWORK = 0;
	private static final int CODE_OF_GOODS_NO_STOCK = -101;
	private static final String CREATE_ORDER_API = "/Order/BuildVersionTwo";
	private static final String CREATE_PREORDER_API = "/Order/BuildPreOrder";
	protected static final int DEFAULT_ADDRESS_INDEX = 0;
	private static final int DIALOG_DISPLAY_TIME = 1000;
	private static final int FAILED_UPLOAD_AUDIO = 2;
	private static final int GO_PAY = 1;
	private static final int MSG_PAY_RESULT_ALI_OK = 1814;
	private static final int PARSE_JSON_EXCEPTON = 3;
	protected static final int REQ_ADDRESS = 1;
	protected static final int REQ_COUPON = 2;
	protected static final int REQ_PAY_TYPE = 3;
	protected static final int REQ_WALLET = 4;
	/**
	 * Result code handed back to the caller when the user picks the goods listed by the
	 * not-full-price dialog; the goods travel in the fullAmountGoods extra.
	 */
	public static final int RESULT_FULL_AMOUNT_GOODS = 34961;
	private static final String SUBMIT_ORDER_DETAIL_API = "/Order/FSubmitOrderDetails";
	private static final String UPLOAD_AUDIO_API = "/Order/UploadSound";
	private static final int UPLOAD_AUDIO_OK = 1;
	private static final String TAG = BaseOrderActivity.class.getSimpleName();
	/**
	 * Fixed path of the voice memo; every new recording is written to the same file, and
	 * deleteFile removes it.
	 */
	protected String audioFilePath;
	protected List<CouponResponse> couponList;
	private InputMethodManager imm;
	/**
	 * True only right after a restore, so the first wallet-switch event caused by restoring the
	 * switch is swallowed by handleUseWallet.
	 */
	protected boolean isResume;
	protected Button mBtnOrderSubmit;
	private View mContentView;
	protected CustomEditText mEditMessage;
	private ErrorView mErrorView;
	protected List<ShopGoods> mGoodsList;
	protected ImageView mIvDeleteAudio;
	protected LinearLayout mLltAudioMessage;
	private LinearLayout mLltReduceLayout;
	protected OrderResponse mOrderResp;
	private RequestQueue mQueue;
	protected RecordButton mRecordButton;
	protected ShopModel mShop;
	protected String mShopValidateScope;
	protected ToggleButton mTbtnSelfPickUp;
	protected ToggleButton mTbtnSpeakSwitch;
	protected ToggleButton mTbtnWalletSwitch;
	protected TextView mTvAudioMessage;
	private TextView mTvOrderRemark;
	protected TextView mTvReceiveAddress;
	protected TextView mTvReceiveName;
	protected TextView mTvReceivePhone;
	private TextView mTvReduceAmount;
	protected TextView mTvReturn;
	protected TextView mTvTitle;
	protected TextView mTvTotalAmount;
	protected TextView mTvWalletAmount;
	protected TextView mTvWalletCanUse;
	protected TextView mTvYunFeiAmount;
	protected ViewGroup mVgUserWallet;
	private OrderSubmitResponse orderSubmitResp;
	private Dialog progressDialog;
	/**
	 * Unsigned base parameters for the order-detail query, built once in initReqParams and copied
	 * before each signing.
	 */
	private Map<String, Object> reqAddrParams = new HashMap<String, Object>();
	/**
	 * Replaced by the model's order parameters on every create attempt.
	 */
	private Map<String, Object> params = new HashMap<String, Object>();
	/**
	 * Multipart file list for the audio upload; its "file" entry is overwritten on each upload.
	 */
	private Map<String, List<String>> files = new HashMap<String, List<String>>();
	protected OrderConfirmInfo mOrderConfirm = new OrderConfirmInfo();
	/**
	 * Generated once per activity instance, so every submit attempt from this screen sends the
	 * same mark value.
	 */
	private String mark = UUID.randomUUID().toString();
	/**
	 * Built during activity construction on the main thread, so messages the upload worker sends
	 * are handled on the UI thread, where the views and the progress dialog can be touched.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// The upload returned nothing or -1: the order is counted as failed, submit is
			// re-enabled and the content is swapped for the retry view.
			case CAN_NOT_CONNEC_NETWORK:
				StatisticsUtil.onEvent(BaseOrderActivity.this,
						R.string.dyd_event_create_order_failure);
				ToastUtil.showMessage(BaseOrderActivity.this,
						R.string.tip_net_error);
				progressDialog.dismiss();
				mBtnOrderSubmit.setClickable(true);
				showNetErrorView();
				break;
			// The audio URL is now stored on mOrderConfirm, so the same create step as a submit
			// without audio follows.
			case UPLOAD_AUDIO_OK:
				if (mOrderConfirm.isPresellOrder()) {
					createPreorder();
				} else {
					createOrder();
				}
				break;
			case FAILED_UPLOAD_AUDIO:
				StatisticsUtil.onEvent(BaseOrderActivity.this,
						R.string.dyd_event_create_order_failure);
				ToastUtil.showMessage(BaseOrderActivity.this,
						R.string.failed_upload_audio_file);
				progressDialog.dismiss();
				mBtnOrderSubmit.setClickable(true);
				break;
			case MSG_PAY_RESULT_ALI_OK:
				ToastUtil.showMessage(BaseOrderActivity.this,
						String.valueOf(msg.obj));
				break;
			// PARSE_JSON_EXCEPTON and any other code only unblock the screen; the progress dialog
			// is null-checked here.
			default:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				mBtnOrderSubmit.setClickable(true);
				break;
			}
		}
	};
	private int layoutId;

	/**
	 * layoutId is only read in onCreate, where it is inflated before any view lookup.
	 */
	public BaseOrderActivity(int layoutId) {
		this.layoutId = layoutId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A non-null bundle means the screen is being rebuilt. The saved model replaces the fresh
		// one before any view is initialised, and the init methods read it to refill the fields.
		if (savedInstanceState != null) {
			isResume = true;
			mOrderConfirm = savedInstanceState
					.getParcelable("key_order_model");
		}
		setContentView(layoutId);
		// Views come first because initMediaPlayAction needs mTvAudioMessage. initGoods must run
		// before initReqParams, which reads mShop and mGoodsList.
		initView(savedInstanceState);
		initMediaPlayAction();
		initGoods();
		initReqParams();
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// The request queue is created last, so no query or create call may run before onCreate
		// has finished.
		mQueue = Volley.newRequestQueue(this);
	}

	private void initView(Bundle savedInstanceState) {
		initTitleView();
		initReceiveAddress(savedInstanceState);
		// initAudioRecord precedes initRecordView because restoring the speak switch fires
		// handleRecordAudio, which uses mRecordButton. initPayTotalView precedes initSelfPickUp,
		// which writes mTvYunFeiAmount.
		initAudioRecord();
		initRecordView(savedInstanceState);
		initWalletView(savedInstanceState);
		initReduceView(savedInstanceState);
		initPayTotalView(savedInstanceState);
		initSelfPickUp(savedInstanceState);
		initSubmitView();
		initFailedNetworkView();
	}

	private void initTitleView() {
		mTvReturn = (TextView) findViewById(R.id.tv_common_title_back);
		mTvReturn.setOnClickListener(this);
		mTvTitle = (TextView) findViewById(R.id.tv_common_title_title);
		mTvTitle.setText(getResources().getString(R.string.ocp_order_confirm));
	}

	/**
	 * 初始化收货人信息，页面恢复时填回已保存的数据
	 */
	private void initReceiveAddress(Bundle savedInstanceState) {
		mTvReceiveName = (TextView) findViewById(R.id.tv_receive_name);
		mTvReceivePhone = (TextView) findViewById(R.id.tv_receive_phone);
		mTvReceiveAddress = (TextView) findViewById(R.id.tv_recieve_address);
		if (savedInstanceState != null) {
			if (!StringUtil.isNullorBlank(mOrderConfirm.getRname())) {
				mTvReceiveName.setText(mOrderConfirm.getRname());
				setMousePosition(mTvReceiveName);
			}
			if (!StringUtil.isNullorBlank(mOrderConfirm.getRmobile())) {
				mTvReceivePhone.setText(mOrderConfirm.getRmobile());
				setMousePosition(mTvReceivePhone);
			}
			if (!StringUtil.isNullorBlank(mOrderConfirm.getRaddress())) {
				mTvReceiveAddress.setText(mOrderConfirm.getRaddress());
				setMousePosition(mTvReceiveAddress);
			}
		}
	}

	/**
	 * 将光标移到文本末尾
	 */
	protected void setMousePosition(TextView view) {
		// Only text that is Spannable (such as an EditText's content) carries a selection; any
		// other text is left as is.
		CharSequence text = view.getText();
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
	}

	private void initSelfPickUp(Bundle savedInstanceState) {
		mTbtnSelfPickUp = (ToggleButton) findViewById(R.id.tg_btn_send_goods_type);
		// Restored before the listener is set: the subclass views calculateNeedPayAmount writes to
		// do not exist yet, and the restored model already holds the amounts.
		if (savedInstanceState != null && mOrderConfirm.getIsSelfPickUp() == 1) {
			mTbtnSelfPickUp.setChecked(true);
			mTvYunFeiAmount.setText(getResources().getString(
					R.string.ocp_pay_amount, PriceUtil.formatPrice(0)));
		}
		mTbtnSelfPickUp.setOnCheckedChangeListener(this);
	}

	private void initRecordView(Bundle savedInstanceState) {
		mTvOrderRemark = (TextView) findViewById(R.id.tv_create_order_remark);
		mTbtnSpeakSwitch = (ToggleButton) findViewById(R.id.tg_btn_speak);
		mTbtnSpeakSwitch.setOnCheckedChangeListener(this);
		mEditMessage = (CustomEditText) findViewById(R.id.cedt_order_message);
		mLltAudioMessage = (LinearLayout) findViewById(R.id.llt_audio_message);
		mTvAudioMessage = (TextView) findViewById(R.id.tv_audio_message);
		mIvDeleteAudio = (ImageView) findViewById(R.id.iv_delete_audio_message);
		mIvDeleteAudio.setOnClickListener(this);
		// On restore the remark label and speak switch are shown as handleMessageData last set
		// them. Checking the speak switch fires handleRecordAudio, which shows the saved clip or
		// the record button; a text memo goes back into the edit box instead.
		if (savedInstanceState != null) {
			if (mOrderConfirm.getVoiceSwitch()) {
				mTvOrderRemark.setVisibility(View.GONE);
				mTbtnSpeakSwitch.setVisibility(View.VISIBLE);
			} else {
				mTvOrderRemark.setVisibility(View.VISIBLE);
				mTbtnSpeakSwitch.setVisibility(View.GONE);
			}
			if (mOrderConfirm.isHasAudioFile()) {
				mTbtnSpeakSwitch.setChecked(true);
			} else {
				mEditMessage.setText(mOrderConfirm.getMemo());
			}
		}
	}

	private void initWalletView(Bundle savedInstanceState) {
		mVgUserWallet = (ViewGroup) findViewById(R.id.llyt_user_wallet);
		mTvWalletCanUse = (TextView) findViewById(R.id.tv_wallet_can_use);
		mTbtnWalletSwitch = (ToggleButton) findViewById(R.id.tg_btn_if_use_wallet);
		mTbtnWalletSwitch.setOnCheckedChangeListener(this);
		mTvWalletAmount = (TextView) findViewById(R.id.tv_pay_wallet);
		if (savedInstanceState != null) {
			// Because the listener is already set and isResume is true, this fires
			// handleUseWallet, which only clears the flag. A restore therefore neither opens the
			// password screen nor recomputes the amount.
			mTbtnWalletSwitch.setChecked(true);
			// Same lock rule as handleWalletView: no wallet money, or the server disallows it.
			if (mOrderConfirm.getWalletAmount() <= 0
					|| !mOrderConfirm.isAllowUseWallet()) {
				mTbtnWalletSwitch.setClickable(false);
				mTvWalletCanUse.setVisibility(View.GONE);
			}
			mTvWalletAmount.setText(getResources().getString(
					R.string.shop_reduce_amount,
					PriceUtil.formatPrice(mOrderConfirm.getWalletAmount())));
		}
	}

	private void initReduceView(Bundle savedInstanceState) {
		mLltReduceLayout = (LinearLayout) findViewById(R.id.llt_reduce_amount_group);
		mTvReduceAmount = (TextView) findViewById(R.id.tv_reduce_amount);
		// The discount row stays hidden unless a positive product discount was saved.
		if (savedInstanceState != null && mOrderConfirm.getSpyhje() > 0) {
			mLltReduceLayout.setVisibility(View.VISIBLE);
			mTvReduceAmount.setText(getString(R.string.shop_reduce_amount,
					PriceUtil.formatPrice(mOrderConfirm.getSpyhje())));
		}
	}

	private void initPayTotalView(Bundle savedInstanceState) {
		mTvTotalAmount = (TextView) findViewById(R.id.tv_pay_amount);
		mTvYunFeiAmount = (TextView) findViewById(R.id.tv_yun_fei_amount);
		if (savedInstanceState != null) {
			// New users are shown the amount after their discount; others see the plain order
			// amount.
			if (mOrderConfirm.isNewUser()) {
				mTvTotalAmount.setText(PriceUtil.formatPrice(mOrderConfirm
						.getRealNeedPayAmout()));
			} else {
				mTvTotalAmount.setText(PriceUtil.formatPrice(mOrderConfirm
						.getAmount()));
			}
			mTvYunFeiAmount.setText(getResources().getString(
					R.string.ocp_pay_amount,
					PriceUtil.formatPrice(mOrderConfirm.getPostage())));
		}
	}

	private void initSubmitView() {
		mBtnOrderSubmit = (Button) findViewById(R.id.bt_order_submit);
		mBtnOrderSubmit.setOnClickListener(this);
	}

	private void initFailedNetworkView() {
		mErrorView = (ErrorView) findViewById(R.id.ev_submit_order_error_view);
		mContentView = findViewById(R.id.sv_order_content);
	}

	/**
	 * 点击语音留言时播放录音
	 */
	private void initMediaPlayAction() {
		mTvAudioMessage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MediaPlayer player = null;
				try {
					// Clicks are blocked while a clip plays so a second player cannot start.
					// Completion or a failed load makes the view clickable again.
					mTvAudioMessage.setClickable(false);
					player = new MediaPlayer();
					player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							// No field keeps the player, so it is released here once the clip
							// ends.
							mp.release();
							mTvAudioMessage.setClickable(true);
							mTvAudioMessage
									.setBackgroundResource(R.drawable.ic_order_confirm_audio_bg);
						}
					});
					player.setDataSource(mOrderConfirm.getAudioFilePath());
					player.prepare();
					mTvAudioMessage
							.setBackgroundResource(R.drawable.ic_order_confirm_audio_play_bg);
					player.start();
				} catch (IOException e) {
					XXLog.e(TAG, "play audio error: ", e);
					if (player != null) {
						player.release();
					}
					mTvAudioMessage.setClickable(true);
				}
			}
		});
	}

	private void initGoods() {
		Intent intent = getIntent();
		// All three extras are read without checks. initReqParams dereferences mShop, so the shop
		// extra must be present.
		mShop = intent.getParcelableExtra("key_shop_model");
		mShopValidateScope = intent.getStringExtra("key_validate_scope");
		mGoodsList = intent.getParcelableArrayListExtra("key_cart_goods");
	}

	private void initReqParams() {
		// The goods JSON is built first because extractGoodsInfo also sets the presell flag that
		// OrderType reads below.
		String goodsInfo = extractGoodsInfo();
		reqAddrParams.put("shopid", mShop.getShzh());
		// Coordinates are only sent once the app has a location; otherwise the query goes without
		// them.
		if (DydApplication.sAppLogicLocation != null) {
			reqAddrParams.put("longitude",
					DydApplication.sAppLogicLocation.getLongitude());
			reqAddrParams.put("latitude",
					DydApplication.sAppLogicLocation.getLatitude());
		}
		reqAddrParams.put("spxx", goodsInfo);
		XXLog.d(TAG, "isPreSale:" + mOrderConfirm.isPresellOrder());
		reqAddrParams.put("OrderType", mOrderConfirm.isPresellOrder() ? 1 : 0);
		mOrderConfirm.setShopid(mShop.getShzh());
		mOrderConfirm.setGoodsJson(goodsInfo);
	}

	/**
	 * 将购物车商品转换为请求用的 JSON，并记录是否为预售订单
	 */
	private String extractGoodsInfo() {
		boolean isPresellGoods = false;
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if (mGoodsList != null) {
			// Each cart item becomes one map. For example, two items give a two-element JSON
			// array, with the goods id sent as both sptm and spid. A null list gives "[]" and a
			// non-presell order.
			for (ShopGoods goods : mGoodsList) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("sptm", goods.getSpid());
				map.put("spid", goods.getSpid());
				map.put("spsl", goods.getSelectedCount());
				map.put("spje", goods.getLsj());
				map.put("isActivity", goods.getIsActivity());
				list.add(map);
				// The flag is overwritten on each pass, so it ends up as the last item's value.
				isPresellGoods = goods.isPreorderGood();
			}
		}
		mOrderConfirm.setPresellOrder(isPresellGoods);
		return new Gson().toJson(list);
	}

	private void showNetErrorView() {
		mErrorView.setVisibility(View.VISIBLE);
		mContentView.setVisibility(View.GONE);
		mErrorView.setErrorType(ErrorView.ErrorType.NETWORK);
		// Reload repeats the order-detail query, not the order submission.
		mErrorView.setReloadListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showContentView();
				queryReceiveAddress();
			}
		});
	}

	private void showContentView() {
		mContentView.setVisibility(View.VISIBLE);
		mErrorView.setVisibility(View.GONE);
	}

	@Override
	public boolean handlerServerCode(int code, JsonObject data, String api) {
		// Returns true only when one of the three special codes was handled. Success codes and any
		// other failure return false, though other failures still show the server msg and leave
		// the page after DIALOG_DISPLAY_TIME (1000 ms).
		if (!JsonUtil.isReqeustSuccess(code)) {
			// The page is left after a delay so the toast can be read first.
			if (code == ErrCode.ERR_SERVER_GIFTS_TOO_MUCH) {
				ToastUtil.showMessage(this, data.get("msg").getAsString());
				// 退出当前页面
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						onBackPressed();
					}
				}, DIALOG_DISPLAY_TIME);
				return true;

			} else if (code == CODE_OF_GOODS_NO_STOCK) {
				try {
					XXLog.d(TAG, "handlerServerCode code======" + code);
					XXLog.d(TAG,
							"handlerServerCode data======"
									+ data.getAsJsonObject("data").getAsJsonArray(
											"soldoutsptm").toString());

					showNoStockTip(
							data.get("msg").getAsString(),
							data.getAsJsonObject("data")
									.getAsJsonArray("soldoutsptm"));

				} catch (Exception e) {
					XXLog.e(TAG, SUBMIT_ORDER_DETAIL_API, e);
				}
				return true;

			} else if (code == ErrCode.ERR_SERVER_GIFTS_NOT_FULL) {
				// The same soldoutsptm array is parsed into ShopGoodsSoldOutInfo items for the
				// dialog that lets the user go back and adjust the goods.
				String msg = data.get("msg").getAsString();
				Type t = new TypeToken<List<ShopGoodsSoldOutInfo>>() {
				}.getType();
				List<ShopGoodsSoldOutInfo> infos = (List<ShopGoodsSoldOutInfo>) JsonUtil
						.parseJson2Model(
								data.getAsJsonObject("data").get("soldoutsptm"), t);
				showNotFullPriceDialog(infos, msg);
				ToastUtil.showMessage(mContext, msg);
				return true;
			} else {
				ToastUtil.showMessage(this, data.get("msg").getAsString());
				// 退出当前页面
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						onBackPressed();
					}
				}, DIALOG_DISPLAY_TIME);
			}
		}
		return false;

	}

	protected abstract void handleCouponView();

	/**
	 * 处理根据不同的模式来显示不同 的总金额
	 */
	protected abstract void handlePayAmount();

	/**
	 * 提取收货地址信息
	 */
	protected abstract void extractReceiveAddrInfo();

	/**
	 * 检验用户输入有效性
	 * 
	 * @return
	 */
	protected abstract boolean checkInputValue();

	/**
	 * 计算实际应付金额
	 */
	protected abstract void calculateNeedPayAmount();

	/**
	 * Removes the recording at audioFilePath. The result of File.delete is ignored, so a missing
	 * file is not treated as an error.
	 */
	private void deleteFile() {
		if (audioFilePath != null) {
			XXLog.i(TAG, audioFilePath + "");
			File file = new File(audioFilePath);
			file.delete();
		}
	}

	/**
	 * 通过收货地址查询明细
	 */
	protected void queryReceiveAddress() {

		XXLog.d(TAG, reqAddrParams.toString());
		hideKeyboard();

		progressDialog = ProgressUtil.showProgressDialog(this,
				R.string.is_loading);
		// 加签
		Map<String, Object> data = new HashMap<String, Object>(reqAddrParams);
		AuthUtil.convertAuth(data);

		mQueue.add(new CustomRequest(Request.Method.POST, Configuration.APPURL
				+ SUBMIT_ORDER_DETAIL_API, data, new Response.Listener<String>() {

			public void onResponse(String arg0) {
				try {
					XXLog.d(TAG, arg0);
					JsonObject json = JsonUtil.parseStringtoJSON(arg0);
					int code = JsonUtil.getCode(json);
					// Only a success code is parsed into OrderResponse and shown.
					// handlerServerCode is called either way and does nothing for success.
					if (JsonUtil.isReqeustSuccess(code)) {
						mOrderResp = new Gson().fromJson(arg0,
								OrderResponse.class);
						handlePreviousInfo();
					}
					handlerServerCode(code, json, SUBMIT_ORDER_DETAIL_API);

				} catch (Exception e) {
					XXLog.e(TAG, SUBMIT_ORDER_DETAIL_API, e);
					showNetErrorView();
				} finally {
					progressDialog.dismiss();
				}
			}
		}, new Response.ErrorListener() {

			public void onErrorResponse(VolleyError arg0) {
				progressDialog.dismiss();
				ToastUtil.showMessage(BaseOrderActivity.this,
						R.string.tip_net_error);
				showNetErrorView();
			}
		}));
	}

	private void hideKeyboard() {
		// The keyboard is hidden only when some view has focus and is attached to a window.
		if (getCurrentFocus() != null
				&& getCurrentFocus().getWindowToken() != null) {
			// 隐藏键盘
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 处理收货地址等之前订单信息
	 */
	private void handlePreviousInfo() {
		// The order matters. The new-user flag, pickup allowance, discount and wallet values are
		// all written to the model before handlePayAmount runs last and shows the total.
		XXLog.i(TAG, mOrderResp.toString());
		// The coupon list kept here is what getMeetAmountByCouponNo searches later.
		couponList = mOrderResp.getData().getXjq();
		mOrderConfirm.setNewUser(mOrderResp.getData().isSfxyh());
		handleSelfPickUpData();
		handleMessageData();
		extractReceiveAddrInfo();
		handleCouponView();
		handleReduceView();
		handleWalletView();
		handlePayAmount();
	}

	/**
	 * 处理自提机数据
	 */
	private void handleSelfPickUpData() {
		//是否允许自提
		mOrderConfirm.setAllowPickUp(mOrderResp.getData().getSfyxzt());
	}

	/**
	 * 处理语音备注和 消息留言
	 */
	private void handleMessageData() {
		// voiceSwitch is fixed to true and saved on the model, so a restore in initRecordView
		// shows the same controls.
		boolean voiceSwitch = true;
		mOrderConfirm.setVoiceSwitch(voiceSwitch);
		if (voiceSwitch) {
			mTvOrderRemark.setVisibility(View.GONE);
			mTbtnSpeakSwitch.setVisibility(View.VISIBLE);
		} else {
			mTvOrderRemark.setVisibility(View.VISIBLE);
			mTbtnSpeakSwitch.setVisibility(View.GONE);
		}
	}

	private void handleWalletView() {
		// 判断零钱是否可以使用
		if (!mOrderResp.getData().isAllowUseWallet()
				|| mOrderResp.getData().getQbje() <= 0) {
			mTbtnWalletSwitch.setClickable(false);
			mTvWalletCanUse.setVisibility(View.GONE);
		}
		mTvWalletAmount.setText(getResources().getString(
				R.string.shop_reduce_amount,
				PriceUtil.formatPrice(mOrderResp.getData().getQbje())));
		mOrderConfirm.setAllowUseWallet(mOrderResp.getData().isAllowUseWallet());
		mOrderConfirm.setSetWalletPass(mOrderResp.getData().isSetWalletPass());
		mOrderConfirm.setWalletAmount(mOrderResp.getData().getQbje());
		mOrderConfirm.setUserWalletBalance(mOrderResp.getData().getYhqbye());

		// Presell orders show the wallet row only when the balance covers the whole order. For
		// example, a balance of 30 against an order of 25 shows it, and 20 against 25 hides it.
		if (mOrderConfirm.isPresellOrder()) {
			if (mOrderResp.getData().getYhqbye() >= mOrderResp.getData()
					.getDdje()) {
				mVgUserWallet.setVisibility(View.VISIBLE);
			} else{
				mVgUserWallet.setVisibility(View.GONE);
			}
		}
	}

	private void handleReduceView() {
		// A zero discount leaves the row hidden and keeps the model's previous spyhje.
		if (mOrderResp.getData().getSpyhje() > 0) {
			mOrderConfirm.setSpyhje(mOrderResp.getData().getSpyhje());
			mLltReduceLayout.setVisibility(View.VISIBLE);
			mTvReduceAmount.setText(getString(R.string.shop_reduce_amount,
					PriceUtil.formatPrice(mOrderConfirm.getSpyhje())));
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		// 自提与配送((1:自提, 0:配送)
		case R.id.tg_btn_send_goods_type:
			handleSelfPickUp(isChecked);
			break;
		// 语音与文字开关
		case R.id.tg_btn_speak:
			handleRecordAudio(isChecked);
			break;
		// 零钱开关
		case R.id.tg_btn_if_use_wallet:
			handleUseWallet(isChecked);
			break;
		default:
			break;
		}
	}

	/**
	 * 处理自提或配送事件
	 * 
	 * @param isChecked
	 */
	private void handleSelfPickUp(boolean isChecked) {
		// Self pickup stores 1 and shows a zero delivery fee; delivery stores 0 and shows the
		// saved postage again. The subclass then recomputes the total from the model.
		if (isChecked) {
			StatisticsUtil.onEvent(this,
					R.string.dyd_event_create_order_self_pickup);
			mOrderConfirm.setIsSelfPickUp(1); // 自提
			mTvYunFeiAmount.setText(getResources().getString(
					R.string.ocp_pay_amount, PriceUtil.formatPrice(0)));
		} else {
			mOrderConfirm.setIsSelfPickUp(0); // 配送
			mTvYunFeiAmount.setText(getResources().getString(
					R.string.ocp_pay_amount,
					PriceUtil.formatPrice(mOrderConfirm.getPostage())));
		}
		// 计算实际支付金额
		calculateNeedPayAmount();

	}

	/**
	 * 买家留言处理语音与文字的切换
	 * 
	 * @param isChecked
	 */
	private void handleRecordAudio(boolean isChecked) {
		if (isChecked) {
			StatisticsUtil.onEvent(this,
					R.string.dyd_event_create_order_audio_message);
			mEditMessage.setVisibility(View.GONE);
			// Typed text is cleared so that only one kind of memo is kept.
			mEditMessage.getText().clear();
			mOrderConfirm.setHasAudioFile(true);
			if (mOrderConfirm == null) {
				mRecordButton.setVisibility(View.VISIBLE);
				mLltAudioMessage.setVisibility(View.GONE);
				return;
			}
			// A positive audioTime means a recording already exists; it is shown in seconds, for
			// example 5''.
			if (mOrderConfirm.getAudioTime() > 0) {
				// 已经存在录制文件
				mRecordButton.setVisibility(View.GONE);
				mLltAudioMessage.setVisibility(View.VISIBLE);
				mTvAudioMessage.setText(mOrderConfirm.getAudioTime() + "\'\'");
			} else {
				mRecordButton.setVisibility(View.VISIBLE);
				mLltAudioMessage.setVisibility(View.GONE);
			}
		} else {
			StatisticsUtil.onEvent(this,
					R.string.dyd_event_create_order_text_message);
			// Switching to text discards the recording: the file is deleted and its path and
			// length on the model are cleared.
			mEditMessage.setVisibility(View.VISIBLE);
			mRecordButton.setVisibility(View.GONE);
			mLltAudioMessage.setVisibility(View.GONE);
			mOrderConfirm.setHasAudioFile(false);
			mOrderConfirm.setAudioFilePath(null);
			mOrderConfirm.setAudioTime(0);
			deleteFile();
		}
	}

	/**
	 * 删除语音文件
	 */
	protected void deleteAudioFile() {
		// Unlike turning voice mode off, this keeps voice mode (hasAudioFile is left as it is) and
		// shows the record button again for a new take.
		mEditMessage.setVisibility(View.GONE);
		mRecordButton.setVisibility(View.VISIBLE);
		mLltAudioMessage.setVisibility(View.GONE);
		mOrderConfirm.setAudioFilePath(null);
		mOrderConfirm.setAudioTime(0);
		mTvAudioMessage.setClickable(true);
		mTvAudioMessage.setBackgroundResource(R.drawable.ic_order_confirm_audio_bg);
		deleteFile();
	}

	/**
	 * 处理使用零钱事件
	 * 
	 * @param isChecked
	 */
	private void handleUseWallet(boolean isChecked) {
		XXLog.d(TAG, "isChecked: " + isChecked + ", isResume: " + isResume);
		// After a restore, the event caused by initWalletView's setChecked(true) is ignored once,
		// and the flag is cleared so later taps are handled.
		if (!isResume) {
			if (isChecked) {
				StatisticsUtil.onEvent(this,
						R.string.dyd_event_create_order_use_wallet);
				// With a wallet password set, WalletBalanceActivity confirms it. Its result comes
				// back to handleWhetherUseWallet, which sets useWallet.
				if (mOrderConfirm.isSetWalletPass()) {
					// 跳转到支付密码界面
					Intent intent = new Intent(this,
							WalletBalanceActivity.class);
					String text = mTvWalletAmount.getText().toString();
					intent.putExtra(
							"walletBalance",
							Double.parseDouble(text.split("¥")[1].trim()));
					startActivityForResult(intent, REQ_WALLET);
				} else {
					mOrderConfirm.setUseWallet(1);
					// 计算实际支付金额
					calculateNeedPayAmount();
				}
			} else {
				mOrderConfirm.setUseWallet(0);
				// 计算实际支付金额
				calculateNeedPayAmount();
			}
		} else {
			isResume = false;
		}
	}

	protected void handleWhetherUseWallet(Intent data) {
		if (data != null) {
			// isResume is cleared first so that unchecking the switch below is handled by
			// handleUseWallet rather than swallowed.
			isResume = false;
			int useWallet = data.getIntExtra("useWallet", 0);
			XXLog.i(TAG, "use wallet: " + useWallet);
			// With 0, unchecking fires handleUseWallet(false), which sets useWallet to 0 and
			// recomputes. The lines after this then set it and recompute once more.
			if (useWallet == 0) {
				mTbtnWalletSwitch.setChecked(false);
			} else if (useWallet == 1) {
				// Only the MD5 hash of the entered password is kept, as yezfmm, and it is masked
				// when the create parameters are logged.
				mOrderConfirm.setYezfmm(MD5Code
						.getMD5(data.getStringExtra("walletPassword")));
			}
			mOrderConfirm.setUseWallet(useWallet);
			// 计算实际支付金额
			calculateNeedPayAmount();
		}

	}

	protected double remain2Decimal(double data) {
		// new BigDecimal(double) takes the exact binary value, so 2.675 (stored just below 2.675)
		// rounds to 2.67 rather than 2.68, while 1.005 likewise gives 1.0.
		BigDecimal b = new BigDecimal(data);
		return b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * 语音录制的初始化
	 */
	private void initAudioRecord() {
		// The path is only set if still null, under the external storage root.
		if (audioFilePath == null) {
			StringBuilder path = new StringBuilder(Environment
					.getExternalStorageDirectory().getAbsolutePath());
			path.append("/message.mp3");
			audioFilePath = path.toString();
		}
		mRecordButton = (RecordButton) findViewById(R.id.btn_audio_record);
		mRecordButton.setSavePath(audioFilePath);
		mRecordButton.initRecMic();
		mRecordButton
				.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {
					public void onFinishedRecord(String audioPath) {

						// The interval is in milliseconds. Zero means nothing usable was recorded
						// and the result is ignored; 4500 ms is shown as 4''. The stored path is
						// the audioFilePath field, not the audioPath argument.
						long intervalTime = mRecordButton.getIntervalTime();
						if (intervalTime != 0) {
							mOrderConfirm.setAudioFilePath(audioFilePath);

							mEditMessage.setVisibility(View.GONE);
							mRecordButton.setVisibility(View.GONE);
							mLltAudioMessage.setVisibility(View.VISIBLE);
							int audioTime = (int) intervalTime / 1000;
							mTvAudioMessage.setText(audioTime + "\'\'");
							mOrderConfirm.setAudioTime(audioTime);
						}
					}
				});
	}

	// 提交订单
	protected void submitOrder() {
		hideKeyboard();
		// Short-circuit order: the range check, and its dialog, only happens once the subclass has
		// accepted the input. The dialog's continue button calls requestOrder directly, skipping
		// both checks.
		if (checkInputValue() && checkIsWithIn()) {
			requestOrder();
		}
	}

	private void requestOrder() {
		// Submit stays disabled until a response, an error or a handler message re-enables it.
		mBtnOrderSubmit.setClickable(false);
		progressDialog = ProgressUtil.showProgressDialog(this,
				R.string.is_submitting);
		// Audio is uploaded first only when voice mode is on and a recording path exists;
		// otherwise the create request goes out at once.
		if (mOrderConfirm.isHasAudioFile()
				&& !StringUtil.isNullorBlank(mOrderConfirm.getAudioFilePath())) {
			uploadAudioFile();
		} else {
			if (mOrderConfirm.isPresellOrder()) {
				XXLog.i(TAG, String.format("submitOrder: %s", "createPreorder()"));
				createPreorder();
			} else {
				XXLog.i(TAG, String.format("submitOrder: %s", "createOrder()"));
				createOrder();
			}
		}
	}

	/**
	 * 上传语音文件到服务器
	 */
	private void uploadAudioFile() {
		List<String> audioList = new ArrayList<String>();
		audioList.add(mOrderConfirm.getAudioFilePath());
		files.put("file", audioList);
		// A new single-thread executor is made per upload. shutdown lets the queued task finish
		// and then ends the thread.
		ExecutorService executor = Executors.newSingleThreadExecutor();
		final Map<String, Object> data = new HashMap<String, Object>();
		// The signature is built on the calling thread before the task starts, and the task only
		// reads it.
		AuthUtil.convertAuth(data);
		AuthUtil.signature(data, UPLOAD_AUDIO_API);
		executor.execute(new Runnable() {

			@Override
			public void run() {
				XXLog.d(TAG, files.toString());
				String respValue = UploadFileUtil.uploadFile(Configuration.APPURL
						+ UPLOAD_AUDIO_API, data, files);
				XXLog.i(TAG, respValue);
				// A blank reply or "-1" from the upload helper is treated as no connection.
				if (StringUtil.isNullorBlank(respValue)
						|| respValue.equals("-1")) {
					mHandler.obtainMessage(CAN_NOT_CONNEC_NETWORK).sendToTarget();
				} else {
					try {
						JsonObject json = JsonUtil.parseStringtoJSON(respValue);
						int code = JsonUtil.getCode(json);
						if (JsonUtil.isReqeustSuccess(code)) {
							// soundurl is set before UPLOAD_AUDIO_OK is posted, so the create step
							// that the handler starts already sees it.
							mOrderConfirm.setSoundurl(json.get("data")
									.getAsString());
							mHandler.obtainMessage(UPLOAD_AUDIO_OK)
									.sendToTarget();
						} else {
							mHandler.obtainMessage(FAILED_UPLOAD_AUDIO)
									.sendToTarget();
							onHandleServerCode(code, json, UPLOAD_AUDIO_API);
						}
					} catch (Exception e) {
						// Any parse failure ends in PARSE_JSON_EXCEPTON, which the handler's
						// default branch turns into a reset of the dialog and button.
						XXLog.e(TAG, CREATE_ORDER_API, e);
						mHandler.obtainMessage(PARSE_JSON_EXCEPTON)
								.sendToTarget();
					}
				}
			}
		});
		executor.shutdown();
	}

	/**
	 * 预售订单请求
	 */
	private void createPreorder() {
		// The presell parameters come from the model as it stands at submit time, plus this
		// screen's mark.
		params = mOrderConfirm.getPreorderParams();
		params.put("mark", mark);
		// The password hash value is replaced by *** before the parameter map is logged.
		XXLog.i(TAG, params.toString().replace("yezfmm=" + params.get("yezfmm"), "yezfmm=***"));
		// As in queryReceiveAddress, signing runs on a copy of params.
		Map<String, Object> data = new HashMap<String, Object>(params);
		AuthUtil.convertAuth(data);
		mQueue.add(new CustomRequest(CREATE_PREORDER_API, data,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						try {
							XXLog.i(TAG, arg0);
							JsonObject json = JsonUtil
									.parseStringtoJSON(arg0);
							int code = JsonUtil.getCode(json);
							if (JsonUtil.isReqeustSuccess(code)) {
								orderSubmitResp = new Gson().fromJson(arg0,
										OrderSubmitResponse.class);

								// __ct__ carries the order amount truncated to an int; for
								// example, 12.9 is reported as "12".
								Map<String, String> localMap = new HashMap<String, String>();
								localMap.put(
										"__ct__",
										String.valueOf((int) mOrderConfirm
												.getAmount()));
								StatisticsUtil
										.onEvent(
												BaseOrderActivity.this,
												R.string.dyd_event_create_order_cod,
												localMap);
								StatisticsUtil
										.onEvent(
												BaseOrderActivity.this,
												R.string.dyd_event_create_preorder_success);
								ToastUtil.showMessage(BaseOrderActivity.this,
										R.string.create_order_success);
								// On success the caller gets RESULT_OK and the local recording is
								// deleted. The user is then sent to payment or the next page, and
								// the presell cart is told to clear.
								setResult(RESULT_OK);
								deleteFile();
								decideWhetherGoPay();
								sendClearPreCartInfo();
							}
							// Called for every code, including success, unlike createOrder, which
							// only passes failures on.
							onHandleServerCode(code, json, CREATE_PREORDER_API);
						} catch (Exception e) {
							XXLog.e(TAG, SUBMIT_ORDER_DETAIL_API, e);
						} finally {
							// finally runs even after decideWhetherGoPay has finished the
							// activity, so the dialog is always closed.
							progressDialog.dismiss();
							mBtnOrderSubmit.setClickable(true);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						progressDialog.dismiss();
						mBtnOrderSubmit.setClickable(true);
						StatisticsUtil
								.onEvent(BaseOrderActivity.this,
										R.string.dyd_event_create_order_failure);
						ToastUtil.showMessage(BaseOrderActivity.this,
								R.string.tip_net_error);
						showNetErrorView();
					}
				}));
	}

	/**
	 * 通用订单请求
	 */
	private void createOrder() {
		params = mOrderConfirm.getOrderParams();
		params.put("mark", mark);
		// The normal order also sends the chosen address index as dzxh.
		params.put("dzxh", mOrderConfirm.getAddressIndex());
		XXLog.i(TAG, params.toString().replace("yezfmm=" + params.get("yezfmm"), "yezfmm=***"));
		Map<String, Object> data = new HashMap<String, Object>(params);
		AuthUtil.convertAuth(data);
		mQueue.add(new CustomRequest(Request.Method.POST, Configuration.APPURL
				+ CREATE_ORDER_API, data, new Response.Listener<String>() {

			@Override
			public void onResponse(String arg0) {
				try {
					XXLog.i(TAG, "CREATE_ORDER_API---" + arg0);
					JsonObject json = JsonUtil.parseStringtoJSON(arg0);
					int code = JsonUtil.getCode(json);
					if (JsonUtil.isReqeustSuccess(code)) {
						orderSubmitResp = new Gson().fromJson(arg0,
								OrderSubmitResponse.class);
						Map<String, String> localMap = new HashMap<String, String>();
						localMap.put("__ct__",
								String.valueOf((int) mOrderConfirm.getAmount()));
						StatisticsUtil.onEvent(BaseOrderActivity.this,
								R.string.dyd_event_create_order_cod, localMap);
						StatisticsUtil.onEvent(BaseOrderActivity.this,
								R.string.dyd_event_create_order_success);
						ToastUtil.showMessage(BaseOrderActivity.this,
								R.string.create_order_success);
						// Marks the home page for reload; the presell path does not do this.
						DydApplication.setShouldHomePageReload();
						setResult(RESULT_OK);
						deleteFile();
						decideWhetherGoPay();
						sendClearCartInfo();
					} else {
						// Failure is counted and the server msg is shown before the shared code
						// handler runs.
						StatisticsUtil.onEvent(BaseOrderActivity.this,
								R.string.dyd_event_create_order_failure);
						ToastUtil.showMessage(BaseOrderActivity.this, json
								.get("msg").getAsString());
						onHandleServerCode(code, json, CREATE_ORDER_API);
					}
				} catch (Exception e) {
					XXLog.e(TAG, SUBMIT_ORDER_DETAIL_API, e);
				} finally {
					progressDialog.dismiss();
					mBtnOrderSubmit.setClickable(true);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				progressDialog.dismiss();
				mBtnOrderSubmit.setClickable(true);
				StatisticsUtil.onEvent(BaseOrderActivity.this,
						R.string.dyd_event_create_order_failure);
				ToastUtil.showMessage(BaseOrderActivity.this,
						R.string.tip_net_error);
				showNetErrorView();
			}
		}));
	}

	/**
	 * 发送清空购物车的消息
	 */
	protected void sendClearCartInfo() {
		// The event carries the shop id and that shop's cached entry from DydApplication.
		EventBus.getDefault().post(
				new CreateCommonOrderSuccessEvent(mShop.getShzh(), DydApplication.getCachedEntry(mShop.getShzh())));
	}

	/**
	 * 发送清空预售购物车的消息
	 */
	protected void sendClearPreCartInfo() {
		EventBus.getDefault().post(
				new CreatePreOrderSuccessEvent(mShop.getShzh()));
	}

	/**
	 * 从页面获取用户的收件信息
	 */
	protected void getReceiverInfo() {
		// Copies whatever the three receiver fields show right now into the model.
		mOrderConfirm.setRname(mTvReceiveName.getText().toString());
		mOrderConfirm.setRmobile(mTvReceivePhone.getText().toString());
		mOrderConfirm.setRaddress(mTvReceiveAddress.getText().toString());
	}

	private void decideWhetherGoPay() {
		// Payment opens only when the server asks for it and there is something left to pay. For
		// example, goPay 1 with payMoney 0 goes to the next page.
		if (orderSubmitResp.getGoPay() == 1 && orderSubmitResp.getPayMoney() > 0) {
			payRightNow();
		} else {
			goNextPage();
		}
		statisticsPayType();
	}

	private void statisticsPayType() {
		// Any pay mode other than Alipay or WeChat is counted as cash on delivery.
		switch (mOrderConfirm.getPaymode()) {
		case Configuration.PAY_TYPE_ALIPAY:
			StatisticsUtil.onEvent(this,
					R.string.dyd_event_create_order_alipay);
			break;
		case Configuration.PAY_TYPE_WEIXIN:
			StatisticsUtil.onEvent(this,
					R.string.dyd_event_create_order_weixin);
			break;
		default:
			StatisticsUtil.onEvent(this, R.string.dyd_event_create_order_cod);
			break;
		}
	}

	private void goNextPage() {
		// Presell orders go to tab 2 of the main screen; normal orders open their detail page
		// using the order number from the response data. Both paths finish this screen.
		if (mOrderConfirm.isPresellOrder()) {
			Intent intent = IntentManager.getMainActivityIntent(this);
			intent.putExtra("tab_index", 2);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, OrderDetailActivity.class);
			intent.putExtra("orderNo", orderSubmitResp.getData());
			startActivity(intent);
		}
		finish();
	}

	/**
	 * 立即付款
	 */
	private void payRightNow() {
		Intent intent = new Intent(this, PaymentConfirmActivity.class);
		// The payment screen pays immediately. isMasterOrder is set for presell orders.
		intent.putExtra("orderNo", orderSubmitResp.getData());
		intent.putExtra("payAmount", orderSubmitResp.getPayMoney());
		intent.putExtra("payType", mOrderConfirm.getPaymode());
		intent.putExtra("directPay", true);
		intent.putExtra("isMasterOrder", mOrderConfirm.isPresellOrder());
		startActivity(intent);
		finish();
	}


	/**
	 * 计算达到优惠券要求金额差值
	 * 
	 * @param couponNo
	 * @return
	 */
	protected double getMeetAmountByCouponNo(String couponNo) {
		// Only a type-1 coupon reports a threshold (qyje). A matching coupon of another type, an
		// unknown number or an empty list gives 0. For example, a type-1 coupon with qyje 50
		// returns 50.
		if (couponList != null && !couponList.isEmpty()) {
			for (CouponResponse coupon : couponList) {
				if (coupon.getYhqbh().equals(couponNo)) {
					if (coupon.getType() == 1) {
						return coupon.getQyje();
					}
					return 0;
				}
			}
		}
		return 0;
	}

	protected boolean checkSelectedCoupon() {
		boolean isOk = false;
		// With self pickup the postage is taken out first. For example, an amount of 60 with
		// postage 5 gives 55; a coupon worth 58 then fails, and so does one needing an order of
		// 58.
		double orderAmount = mOrderConfirm.getAmount();
		if (mOrderConfirm.getIsSelfPickUp() == 1) {
			orderAmount = remain2Decimal(mOrderConfirm.getAmount()
					- mOrderConfirm.getPostage());
		}
		if (mOrderConfirm.getCouponAmount() > orderAmount) {
			ToastUtil
					.showMessage(this,
							R.string.coupon_amount_more_than_order_amount);
		} else if (mOrderConfirm.getAmountUseCoupon() > orderAmount) {
			ToastUtil.showMessage(this, getString(
					R.string.order_amount_less_than_coupon_meet_amount,
					mOrderConfirm.getCoupons(),
					mOrderConfirm.getAmountUseCoupon()));
		} else {
			isOk = true;
		}
		return isOk;
	}

	/**
	 * 计算零钱可用金额
	 * 
	 * @param needPayAmount
	 */
	protected void calculateCanUseBalance(double needPayAmount) {
		// The usable wallet amount is the smaller of the amount due and the balance. For example,
		// due 30 and balance 12.5 give 12.5, while due 8 gives 8. If either is zero or less, the
		// amount becomes 0 and the switch is locked and unchecked.
		double walletBalance = mOrderConfirm.getUserWalletBalance();
		if (needPayAmount > 0 && walletBalance > 0) {
			mTbtnWalletSwitch.setClickable(true);
			mTvWalletCanUse.setVisibility(View.VISIBLE);
			if (walletBalance >= needPayAmount) {
				mOrderConfirm.setWalletAmount(needPayAmount);
			} else {
				mOrderConfirm.setWalletAmount(walletBalance);
			}
		} else {
			mOrderConfirm.setWalletAmount(0d);
			mTbtnWalletSwitch.setClickable(false);
			mTbtnWalletSwitch.setChecked(false);
			mTvWalletCanUse.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	private void cancelAllRequests() {
		if (mQueue != null) {
			// The filter accepts every request, so all pending requests in this queue are
			// cancelled.
			mQueue.cancelAll(new RequestQueue.RequestFilter() {

				@Override
				public boolean apply(Request<?> arg0) {
					return true;
				}
			});
		}

	}

	private void showNoStockTip(final String message, JsonArray goodsIdList)
			throws JSONException {

		final ArrayList<ShopGoodsStateInfo> goodsStateInfoList = new ArrayList<ShopGoodsStateInfo>();
		// Each sold-out entry must have spid, isActivity, message and goodstate. The object is
		// built from the first three, and then goodstate and the other fields are set directly.
		for (int i = 0; i < goodsIdList.size(); i++) {
			JsonObject json = goodsIdList.get(i).getAsJsonObject();

			ShopGoodsStateInfo goodsState = new ShopGoodsStateInfo(json.get(
					"spid").getAsString(), json.get("isActivity").getAsInt(),
					json.get("message").getAsString());
			goodsState.spid = json.get("spid").getAsString();
			goodsState.goodstate = json.get("goodstate").getAsInt();
			goodsState.message = json.get("message").getAsString();
			goodsStateInfoList.add(goodsState);

		}
		XXLog.d(TAG, "message: " + message + ", goodsIdList: "
				+ goodsIdList.toString());
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(this,
				R.layout.d_no_stock_dialog);
		customBuilder
				.setMessage(message)
				.setPositiveButton(
						getResources().getString(
								R.string.return_to_select_goods),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								Intent intent = new Intent();
								intent.putExtra("message", message);
								intent.putParcelableArrayListExtra(
										"goodsIdList", goodsStateInfoList);
								setResult(RESULT_CANCELED, intent);
								onBackPressed();
								dialog.dismiss();
							}
						});
		Dialog dialog = customBuilder.create();
		// The dialog cannot be cancelled, so the user has to take the return button, which hands
		// the list back with RESULT_CANCELED.
		dialog.setCancelable(false);

		dialog.show();

	}

	private void removeShopGoods(String spid) {

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes any open progress dialog so it is not left attached while the screen is in the
		// background.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending requests are cancelled so their listeners do not run against a destroyed screen,
		// and the recorder is stopped.
		cancelAllRequests();
		mRecordButton.stop();
	}


	/**
	 * 检查是否在商家范围内
	 * 
	 * @return
	 */
	protected boolean checkIsWithIn() {
		boolean isWithIn = true;
		// The order is blocked only when the address is out of range and the config enables the
		// dialog; with the dialog disabled, an out-of-range order still passes.
		if (!mOrderConfirm.isWithIn()
				&& SystemConfigManager.getInstance().isOpenAddrOutSideDialog()) {
			showOutsideDialog();
			isWithIn = false;
		}
		return isWithIn;
	}

	/**
	 * 显示不在范围内的对话框
	 */
	protected void showOutsideDialog() {
		final OutsideLocationDialog dialog = new OutsideLocationDialog(this);
		// The negative button submits anyway. The positive button opens the location change screen
		// and closes this one.
		dialog.setNegativeListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestOrder();
			}
		});
		dialog.setPositiveListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentManager.getInstance().goChangeLocationActivity(mContext);
				finish();
			}
		});
		dialog.show();
	}

	/**
	 * 显示限时抢购不符合满折规则的商品对话框
	 * 
	 * @param infos
	 * @param msg
	 */
	private void showNotFullPriceDialog(final List<ShopGoodsSoldOutInfo> infos,
			String msg) {
		final NotFullPriceDialog dialog = new NotFullPriceDialog(mContext, msg);
		// The negative button opens the main screen on its home page and leaves. The positive
		// button returns the listed goods with RESULT_FULL_AMOUNT_GOODS.
		dialog.setNegativeListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MainActivity32.class);
				intent.putExtra("showHomeFragment", true);
				startActivity(intent);
				onBackPressed();
				dialog.dismiss();
			}
		});
		dialog.setPositiveListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putParcelableArrayListExtra("fullAmountGoods",
						(ArrayList<ShopGoodsSoldOutInfo>) infos);
				setResult(RESULT_FULL_AMOUNT_GOODS, intent);
				onBackPressed();
				dialog.dismiss();
			}
		});
		dialog.show();
	}

}
