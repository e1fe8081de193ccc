/*
 * Lets the user file a new return or exchange application for an order, or edit an existing one
 * when a "thid" extra is present. The screen loads the selectable reasons from the server and,
 * when editing, prefills the form. It collects an amount, a description and up to
 * SHARE_PICTURE_COUNT photos, then posts the form. Photos come from the camera or a multi-pick
 * screen and are scaled into a new local file by handleImage. Each photo is uploaded as soon as
 * loadCommentPicView renders it; mPicList holds every picture, and mUploadingViews ties each
 * pending upload to its newest row view. Submission waits in checkInput until every picture has a
 * server path, and on a network failure an ErrorView replaces the content and its reload button
 * reruns the failed request.
 */
package com.ralsatix.dyd.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.personal.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.applicationclass.CommentPicModel;
import com.ralsatix.dyd.applicationclass.entity.ReturnGoodsInfoVO;
import com.ralsatix.dyd.applicationclass.entity.ReturnGoodsReasonVO;
import com.ralsatix.dyd.func.TextWatcherAdapter;
import com.ralsatix.dyd.net.http.HttpMultipartPost;
import com.ralsatix.dyd.util.AuthUtil;
import com.ralsatix.dyd.util.BitmapUtil;
import com.ralsatix.dyd.util.CustomRequest;
import com.ralsatix.dyd.util.JsonUtil;
import com.ralsatix.dyd.util.PreferenceUtil;
import com.ralsatix.dyd.util.PriceUtil;
import com.ralsatix.dyd.util.ProgressUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.views.CustomProgressImageView;
import com.ralsatix.dyd.views.ErrorView;
import com.ralsatix.dyd.views.ErrorView.ErrorType;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All of its own clicks arrive in onClick and are dispatched by view id; the three server requests
 * share the single progress dialog held in mSubmitDialog.
 */
public class ApplyReturnGoodsActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Used when thid is blank, to create a new application; API_UPDATE_APPLY is used instead when
	 * an existing one is edited.
	 */
	private static final String APPLY_RETURN_GOODS_SUBMIT = "/Order/ReturnApply";
	
	private static final String API_UPDATE_APPLY =  "/Order/ReturnUpdate";
	/**
	 * 获取申请退货和申请换货原因
	 */
	private static final String RETURN_GOODS_REASON = "/Order/ReturnReason";
	
	/**
	 * 获取退货详情
	 */
	private static final String API_GET_RETURN_GOODS_DETAIL = "/Order/ReturnOrderInfo";
	private static final String TAG = ApplyReturnGoodsActivity.class
			.getSimpleName();
	
	/**
	 * 图片类型为退货图片
	 */
	private static final int TYPE_UPLOAD_RETURN_GOODS = 1;
	private TextView mTvReturn;
	private TextView mTvTitle;
	/**
	 * 申请类型
	 */
	private String[] applyStyle;
	/**
	 * 申请选择类型
	 */
	private RelativeLayout mRlApplyStyle;
	/**
	 * 申请原因
	 */
	private RelativeLayout mRlApplyReason;
	/**
	 * 价格
	 */
	private EditText mEtPrice;
	/**
	 * 价格
	 */
	private LinearLayout mLlApplyPrice;
	/**
	 * 申请内容
	 */
	private EditText mEtContent;

	/**
	 * 添加问题照片
	 */
	private LinearLayout mLlAddPic;
	/**
	 * 图片容器
	 */
	private LinearLayout mLlPicGroup;

	/**
	 * 申请类型
	 */
	private TextView mTvApplyStyle;
	/**
	 * 申请原因
	 */
	private TextView mTvApplyReason;
	/**
	 * 提交
	 */
	private Button mBtnSubmit;
	/**
	 * 拍照
	 */
	private File mPhotoPath;
	/**
	 * 拍照
	 */
	public static final int TAKE_PHOTO = 1;
	/**
	 * 显示分享图片的最大个数
	 */
	public static final int SHARE_PICTURE_COUNT = 3;

	/**
	 * Sent as "sqlx" whenever the displayed type label is not applyStyle[0].
	 */
	public static final int REPLACE_GOODS = 2; // 换货

	/**
	 * Sent as "sqlx" when the displayed type label equals applyStyle[0]; only this type requires
	 * an amount.
	 */
	public static final int RETURN_GOODS = 1; // 退货

	/**
	 * 相册
	 */
	public static final int PICK_PHOTO = 2;
	/**
	 * 日期时间格式化
	 */
	private static final String DATE_TIME_FORMAT = "yyyyMMdd_HHmmssSSSS";

	/**
	 * 图片存储路径
	 */
	private static final String IMAGE_STORE_PATH = Environment
			.getExternalStorageDirectory().toString();
	/**
	 * 照片的后缀
	 */
	private static final String PHOTO_FILE_SUFFIX = ".jpg";

	private InputMethodManager imm;
	/**
	 * 显示图片的配置选项
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.add_default)
			.showImageForEmptyUri(R.drawable.add_default)
			.resetViewBeforeLoading(false)
			.cacheInMemory(true)
			.cacheOnDisk(false)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

	/**
	 * 存放的是上传图片的数据(封装的对象)
	 */
	private List<CommentPicModel> mPicList = new ArrayList<CommentPicModel>();
	/**
	 * A new window is built on each showPopupWindow call, so this may still be null in
	 * onActivityResult, for example after the activity was recreated while the camera was open;
	 * dismissPopupWindow checks for that.
	 */
	private PopupWindow mPopupWindow;
	/**
	 * 订单号
	 */
	private String mOrderId;
	/**
	 * 退货商品id列表
	 */
	private List<String> mListOids;
	/**
	 * 默认退款金额
	 */
	private double mOrderPrice;
	/**
	 * http请求对象
	 */
	private HttpMultipartPost post;
	/**
	 * 正在上传的图片及其当前显示的View
	 */
	private Map<CommentPicModel, View> mUploadingViews = new HashMap<CommentPicModel, View>();
	/**
	 * Appended to the cached API host in uploadImgs; the other endpoints are handed to
	 * CustomRequest as bare paths.
	 */
	private static final String UPLOAD_IMAGE_API = "/Order/UploadEvaluationImage";

	/**
	 * 路径数组
	 */
	private String[] pathArray;

	/**
	 * 错误页面
	 */
	private ErrorView mErrorView;
	/**
	 * 提交对话框
	 */
	protected Dialog mSubmitDialog;
	/**
	 * 页面内容view
	 */
	private View mContentView;
	/**
	 * 截取服务器图片路径的起始标记
	 */
	private static final String PATHSUBSTRINGHEAD = "pictureupload";
	/**
	 * 退换货原因
	 */
	List<ReturnGoodsReasonVO> mListReason;

	/**
	 * 获取退换货原因
	 */
	private static final int INIT_REASON_DATA = 0;
	/**
	 * 提交申请
	 */
	private static final int SUBMIT_APPLY = 1;
	/**
	 * 初始化退货信息
	 */
	private static final int INIT_RETURN_INFO = 2;

	// 退货订单id
	private String thid;
	/**
	 * Reused for both the detail screen opened after a new application and the result returned
	 * after an edit.
	 */
	Intent mIntent;
	
	//订单状态
	private int ddzt;
	//收货时间
	private String shsj;

	/**
	 * The saved camera path is restored first, so that a photo taken while this activity was
	 * destroyed can still be found in onActivityResult. The reason request is sent before
	 * initView; its callbacks touch views and so depend on the response arriving after onCreate
	 * returns. applyStyle is read last, but before any click can use it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_apply_return_goods);
		if (savedInstanceState != null && savedInstanceState.getString("photoPath") != null) {
			mPhotoPath = new File(savedInstanceState.getString("photoPath"));
		}
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		initApplyReason();
		parseIntent();
		initView();
		initAction();
		// Only an edit, meaning a non-blank thid, fetches the existing application to prefill the
		// form.
		if(!StringUtil.isNullorBlank(thid)){
			initReturnInfo();
		}
		applyStyle = getResources().getStringArray(
				R.array.return_goods_style_only_return);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatisticsUtil.onPageStart(this,
				R.string.title_activity_apply_return_goods);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatisticsUtil.onPageEnd(this,
				R.string.title_activity_apply_return_goods);
	}

	/**
	 * Keeps the camera output path across recreation; without it, a TAKE_PHOTO result would have
	 * no file for handleImage to scale.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mPhotoPath != null) {
			outState.putString("photoPath", mPhotoPath.toString());
		}
	}

	/**
	 * 解析传递过来的数据
	 */
	private void parseIntent() {
		Intent intent = getIntent();
		mOrderId = intent.getStringExtra("tid");
		// Default refund amount; it is 0.0 when the extra is absent.
		mOrderPrice = intent.getDoubleExtra("zdthje", 0.0d);
		thid = intent.getStringExtra("thid");
		// Unchecked cast; the list is read only when a new application is built, where
		// prepareReqData joins it into "oids".
		mListOids = (List<String>) intent.getSerializableExtra("oids");
		ddzt = intent.getIntExtra("ddzt", 0);
		shsj = intent.getStringExtra("shsj");
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		initTitleView();
		initErrorView();
		initContentView();
	}

	/**
	 * 初始化toptitle
	 */
	private void initTitleView() {
		mTvReturn = (TextView) findViewById(R.id.tv_common_title_back);
		mTvTitle = (TextView) findViewById(R.id.tv_common_title_title);
		mTvTitle.setText(getResources().getString(
				R.string.title_activity_apply_return_goods));
	}

	/**
	 * 初始化errorView
	 */
	private void initErrorView() {
		mErrorView = (ErrorView) findViewById(R.id.ev_apply_return_goods_error_view);
		mContentView = findViewById(R.id.sv_apply_return_goods_content);
	}

	/**
	 * 初始化View
	 */
	private void initContentView() {
		mRlApplyStyle = (RelativeLayout) findViewById(R.id.rl_apply_return_goods_style);
		mRlApplyReason = (RelativeLayout) findViewById(R.id.rl_apply_return_goods_reason);
		mEtPrice = (EditText) findViewById(R.id.et_apply_return_goods_price);
		mEtContent = (EditText) findViewById(R.id.et_apply_return_goods_content);
		mLlAddPic = (LinearLayout) findViewById(R.id.ll_apply_return_goods_choose_pic);
		mLlPicGroup = (LinearLayout) findViewById(R.id.ll_apply_return_goods_pic_group);

		mTvApplyStyle = (TextView) findViewById(R.id.tv_apply_return_goods_style);
		mTvApplyReason = (TextView) findViewById(R.id.tv_apply_return_goods_reason);
		mBtnSubmit = (Button) findViewById(R.id.btn_submit_apply_return_goods);
		mLlApplyPrice = (LinearLayout) findViewById(R.id.llt_price_apply_return_goods);
		// %.2f formats with the default locale, so 12.5 becomes "12.50"; the next line moves the
		// cursor to the end of the text.
		mEtPrice.setText(String.format("%.2f", mOrderPrice));
		mEtPrice.setSelection(mEtPrice.getText().length());
	}

	/**
	 * 初始化事件
	 */
	private void initAction() {
		mTvReturn.setOnClickListener(this);
		mRlApplyReason.setOnClickListener(this);
		mLlAddPic.setOnClickListener(this);
		mBtnSubmit.setOnClickListener(this);
		// These watchers only record statistics events. They are added after initContentView, so
		// the initial amount does not fire them, but later setText calls from the prefill or a
		// type change do.
		mEtPrice.addTextChangedListener(new TextWatcherAdapter() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				StatisticsUtil
						.onEvent(ApplyReturnGoodsActivity.this,
								R.string.dyd_event_apply_return_money_modify);
			}
		});
		mEtContent.addTextChangedListener(new TextWatcherAdapter() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				StatisticsUtil
						.onEvent(ApplyReturnGoodsActivity.this,
								R.string.dyd_event_apply_return_input_content);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_apply_return_goods_style:// 退换货类型
			showApplyStyleDialog();
			StatisticsUtil.onEvent(this,
					R.string.dyd_event_apply_return_return_type_select);
			break;
		case R.id.rl_apply_return_goods_reason:// 退换货原因
			showApplyReasonDialog();
			StatisticsUtil.onEvent(this,
					R.string.dyd_event_apply_return_reason_select);
			break;
		case R.id.ll_apply_return_goods_choose_pic:// 选择图片上传
			hideKeyBoard();
			showPopupWindow();
			break;
		case R.id.btn_submit_apply_return_goods:// 提交申请
			submitApply();
			break;
		case R.id.tv_common_title_back:// 返回按钮
			onBackPressed();
			StatisticsUtil.onEvent(this,
					R.string.dyd_event_apply_return_page_return_back);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 获取退货详情并填充页面
	 */
	private void initReturnInfo () {
		// If initApplyReason already shows a dialog, this request reuses it, and whichever of the
		// two startup responses arrives first dismisses it.
		if (mSubmitDialog == null || !mSubmitDialog.isShowing()) {
			mSubmitDialog = ProgressUtil
					.showProgressDialog(this, 0);
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("thid", thid);
		DydApplication.getRequestQueue().add(
			new CustomRequest(API_GET_RETURN_GOODS_DETAIL, AuthUtil.convertAuth(params), new Listener<String>() {
				@Override
				public void onResponse(String response) {
					mSubmitDialog.dismiss();
					XXLog.d(TAG, "response::" + response);
					JsonObject json = JsonUtil.parseStringtoJSON(response);
					int code = JsonUtil.getCode(json);
					if (JsonUtil.isReqeustSuccess(code)) {
						JsonObject returnOrderInfo = json.get("data").getAsJsonObject().get("returnOrderInfo").getAsJsonObject();
						// Maps data.returnOrderInfo onto ReturnGoodsInfoVO, which then fills every
						// form field.
						ReturnGoodsInfoVO info = JsonUtil.parseJson2Model(returnOrderInfo, ReturnGoodsInfoVO.class);
						initReturnGoodsInfo(info);
					} else {
						// 出现异常
						onHandleServerCode(code, json, API_GET_RETURN_GOODS_DETAIL);
					}
				}
			}, new ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					mSubmitDialog.dismiss();
					ToastUtil.showMessage(ApplyReturnGoodsActivity.this,
							R.string.tip_net_error);
					// The reload button on the error page repeats this detail request.
					showNetErrorView(INIT_RETURN_INFO);
				}
			}));
	}
	
	/**
	 * An applyStyle of 1 is treated as a return: the price row is shown and the return label is
	 * set. Any other value is treated as an exchange and hides the price row.
	 */
	private void initReturnGoodsInfo (ReturnGoodsInfoVO info) {
		String applyType;
		if (info.getApplyStyle() == 1) {
			applyType = getResources().getString(R.string.apply_return_goods);
		}else {
			applyType = getResources().getString(R.string.apply_replace_goods);
		}
		mLlApplyPrice.setVisibility(info.getApplyStyle() == 1 ? View.VISIBLE : View.GONE);
		mTvApplyStyle.setText(applyType);
		mTvApplyReason.setText(info.getApplyReason());
		mEtPrice.setText(info.getApplyPrice());
		mEtPrice.setSelection(mEtPrice.getText().length());
		mEtContent.setText(info.getApplyContent());
		
		// Server pictures are added as already uploaded, with the same path in every field.
		// loadCommentPicView therefore shows them at full progress with a delete button and starts
		// no upload, and prepareReqData later trims their paths like freshly uploaded ones. The
		// rows are rebuilt after each picture is added.
		if (info.getApplyPic() != null && info.getApplyPic().size() > 0) {
			for (String path : info.getApplyPic()) {
				if (!StringUtil.isNullorBlank(path)) {
					CommentPicModel picModel = new CommentPicModel();
					picModel.setIsUpload(true);
					picModel.setNetWorkPic(true);
					picModel.setBigPicUri(path);
					picModel.setBigPicPath(path);
					picModel.setUploadSucessPath(path);
					mPicList.add(picModel);
					loadCommentPicView();
				}
			}
		}
	}

	/**
	 * 展示申请类型对话框
	 */
	private void showApplyStyleDialog() {
		// Choosing index 1 hides the price row. Any other choice shows the row and resets the
		// amount to mOrderPrice, discarding any edit.
		new AlertDialog.Builder(this)
				.setTitle("退款类型")
				.setItems(applyStyle,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								mTvApplyStyle
										.setText(applyStyle[which]);
								if (which == 1) {
									mLlApplyPrice.setVisibility(View.GONE);
								} else {
									mLlApplyPrice.setVisibility(View.VISIBLE);
									mEtPrice.setText(String.format("%.2f",mOrderPrice));
									mEtPrice.setSelection(mEtPrice.getText().length());
								}
							}
						}).show();
	}

	/**
	 * 展示申请原因对话框
	 */
	private void showApplyReasonDialog() {
		// Does nothing until at least one reason has loaded. The labels are copied in list order,
		// so "which" indexes both reasons and mListReason alike.
		if (mListReason != null && mListReason.size() > 0) {
			final String[] reasons = new String[mListReason.size()];
			for (int i = 0; i < mListReason.size(); i++) {
				reasons[i] = mListReason.get(i).getReason();
			}
			new AlertDialog.Builder(this)
					.setTitle("退款原因")
					.setItems(reasons,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									mTvApplyReason
											.setText(reasons[which]);
								}
							}).show();
		}
	}

	/**
	 * 初始化退货换货原因
	 */
	private void initApplyReason () {
		if (mSubmitDialog == null || !mSubmitDialog.isShowing()) {
			mSubmitDialog = ProgressUtil
					.showProgressDialog(this, 0);
		}
		DydApplication.getRequestQueue().add(
			new CustomRequest(RETURN_GOODS_REASON, AuthUtil.convertAuth(null), new Listener<String>() {
				@Override
				public void onResponse(String response) {
					mSubmitDialog.dismiss();
					try {
					XXLog.d(TAG, "response::" + response);
					JsonObject json = JsonUtil
							.parseStringtoJSON(response);
					int code = JsonUtil.getCode(json);
					if (JsonUtil.isReqeustSuccess(code)) {
							// Gson maps data.returnReason into mListReason, which both the reason
							// dialog and prepareReqData read.
							JsonArray jsonObjectReason = json.get("data").getAsJsonObject().get("returnReason").getAsJsonArray();
							/**
							 * 解析退换货原因
							 */
						 mListReason = new Gson().fromJson(jsonObjectReason, 
								 new TypeToken<List<ReturnGoodsReasonVO>>() {}.getType());
					} else {
						onHandleServerCode(code, json, RETURN_GOODS_REASON);
					}
					} catch (Exception e) {
						ToastUtil.showMessage(mContext, R.string.tip_server_on_busy);
					}
				}
			}, new ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// Submit is made clickable again before the error page appears; reload reruns
					// only this reason request.
					mBtnSubmit.setClickable(true);
					mSubmitDialog.dismiss();
					ToastUtil.showMessage(ApplyReturnGoodsActivity.this, R.string.tip_net_error);
					showNetErrorView(INIT_REASON_DATA);
				}
			}));
	}

	/**
	 * 提交申请
	 */
	private void submitApply() {
		// When validation fails, nothing is sent and no dialog appears; checkInput has already
		// shown a toast.
		if (checkInput()) {
			if (mSubmitDialog == null || !mSubmitDialog.isShowing()) {
				mSubmitDialog = ProgressUtil
						.showProgressDialog(this, 0);
			}
			prepareReqData();
			// A blank thid creates a new application; a non-blank one updates the existing
			// application.
			String apiUrl = StringUtil.isNullorBlank(thid) ? APPLY_RETURN_GOODS_SUBMIT : API_UPDATE_APPLY;
			DydApplication.getRequestQueue().add(
				new CustomRequest(apiUrl, AuthUtil.convertAuth(mParams), new Listener<String>() {
					@Override
					public void onResponse(String response) {
						mSubmitDialog.dismiss();
						try {
						XXLog.d(TAG, "response::" + response);
						JsonObject json = JsonUtil.parseStringtoJSON(response);
						int code = JsonUtil.getCode(json);
						if (JsonUtil.isReqeustSuccess(code)) {
							// The field thid is still blank at this point. The new application's
							// id is read from data.thid and passed to the detail screen together
							// with ddzt and shsj.
							if(StringUtil.isNullorBlank(thid)){
								ToastUtil.showMessage(ApplyReturnGoodsActivity.this,
										"退货申请成功");
								String thid = json.getAsJsonObject("data").get("thid").getAsString();
								mIntent = new Intent(ApplyReturnGoodsActivity.this, ReturnGoodsDetailActivity.class);
								mIntent.putExtra("thid", thid);
								mIntent.putExtra("ddzt", ddzt);
								mIntent.putExtra("shsj", shsj);
								startActivity(mIntent);
							}else{
								ToastUtil.showMessage(ApplyReturnGoodsActivity.this,
										"退货申请修改成功");
								// An edit hands RESULT_OK back to the caller instead of opening a
								// new detail screen.
								mIntent = new Intent(ApplyReturnGoodsActivity.this, ReturnGoodsDetailActivity.class);
								setResult(RESULT_OK, mIntent);
							}
							// Both branches close this screen after a success.
							finish();
						} else {
							// 出现异常
							onHandleServerCode(code, json, APPLY_RETURN_GOODS_SUBMIT);
						}
						} catch (Exception e) {
							ToastUtil.showMessage(mContext, R.string.tip_server_on_busy);
							XXLog.e(TAG, "/Common/FJudgeUserIsNew", e);
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mBtnSubmit.setClickable(true);
						mSubmitDialog.dismiss();
						ToastUtil.showMessage(ApplyReturnGoodsActivity.this,
								R.string.tip_net_error);
						// Reload reruns the whole submit, which validates the form and rebuilds
						// the parameters again.
						showNetErrorView(SUBMIT_APPLY);
					}
				}));
			// 提交申请埋点
			StatisticsUtil.onEvent(this,
					R.string.dyd_event_return_goods_submit);
		}
	}

	/**
	 * 检验用户输入内容合理性
	 */
	private boolean checkInput() {
		// The checks run in order and stop at the first failure. First, the reason label still
		// shows the literal placeholder; then, for returns only, the amount is blank or invalid;
		// finally, some picture has not finished uploading.
		boolean result = true;
		if (("选择退货原因").equals(mTvApplyReason.getText().toString())) {
			result = false;
			ToastUtil.showMessage(this, "请选择退货原因");
		} else {
			// Style follows the position of the displayed label in applyStyle. Position 0 is a
			// return; anything else, including -1 for a label not in the array, is an exchange.
			int style;
			if (Arrays.asList(applyStyle).indexOf(
					mTvApplyStyle.getText().toString()) == 0) {
				style = RETURN_GOODS;
			}else {
				style = REPLACE_GOODS;
			}
			if (StringUtil.isNullorBlank(mEtPrice.getText().toString())
					&& style == RETURN_GOODS) {
				result = false;
				ToastUtil.showMessage(this, "请填写退款金额");
			} else if (!PriceUtil.isPrice(mEtPrice.getText().toString())
					&& style == RETURN_GOODS) {
				result = false;
				ToastUtil.showMessage(this, "请填写正确的金额");
			} else {
				// One pending picture is enough to block submission, because prepareReqData needs
				// each picture's server path.
				for (CommentPicModel picModel : mPicList) {
					if (!picModel.getIsUpload()) {
						ToastUtil.showMessage(this, "图片正在上传中");
						result = false;
						break;
					}
				}
			}
		}
		return result;
	}

	/**
	 * volley请求参数
	 */
	private Map<String, Object> mParams = new HashMap<String, Object>();

	/**
	 * 点击提交后，准备请求数据
	 */
	private void prepareReqData() {
		// The map is reused on every submit, including retries, so it is cleared first.
		mParams.clear();
		// The displayed reason text is matched against the loaded reasons. A match puts its id and
		// text into thxxpzid and thyy, and a later reason with the same text overwrites an earlier
		// one.
		for (ReturnGoodsReasonVO returnGoodsReasonVO : mListReason) {
			if(mTvApplyReason.getText().toString().equals(returnGoodsReasonVO.getReason())){
				mParams.put("thxxpzid", returnGoodsReasonVO.getId());
				mParams.put("thyy", returnGoodsReasonVO.getReason());
			}
		}
		int style;// 1为退货，2为换货
		if (Arrays.asList(applyStyle).indexOf(
				mTvApplyStyle.getText().toString()) == 0) {
			style = RETURN_GOODS;
		} else {
			style = REPLACE_GOODS;
		}
		mParams.put("tid", mOrderId);
		if(StringUtil.isNullorBlank(thid)){
			String oids = "";
			// The ids are joined with a trailing comma and the last character is then dropped, so
			// [a, b] builds "a,b," and sends "a,b".
			for (String oid : mListOids) {
				oids = oids + oid + ",";
			}
			mParams.put("oids", oids.substring(0, oids.length() - 1));
		}else{
			// An edit sends thid instead of oids.
			mParams.put("thid", thid);
		}
		mParams.put("sqlx", style);
		mParams.put("thsm", mEtContent.getText().toString());
		String paths = "";// 退换货图片
		for (int i = 0; i < mPicList.size(); i++) {
			// Each server path is cut so that it starts at the "pictureupload" marker, so
			// "x/y/pictureupload/p.jpg" becomes "pictureupload/p.jpg"; the results are joined with
			// commas.
			String path = mPicList.get(i).getUploadSucessPath();
			// 获取服务器图片地址
			String replacePath = path.substring(path.indexOf(PATHSUBSTRINGHEAD), path.length());
			paths = paths + replacePath + ",";
		}
		// With no pictures, the empty string is sent; otherwise the trailing comma is removed.
		if(StringUtil.isNullorBlank(paths)){
			mParams.put("thpzs", paths);
		}else{
			mParams.put("thpzs", paths.substring(0, paths.length() - 1));
		}
		// A blank amount is sent as "0"; otherwise the field text is sent unchanged.
		mParams.put(
				"thje",
				StringUtil.isNullorBlank(mEtPrice.getText().toString()) ? "0"
						: mEtPrice.getText().toString());
	}

	/**
	 * 展示网络错误界面
	 */
	private void showNetErrorView(final int type) {
		// Each call replaces the reload listener, so only the most recent failure is retried. The
		// captured type picks which request reruns once the content view is restored.
		mErrorView.setVisibility(View.VISIBLE);
		mContentView.setVisibility(View.GONE);
		mErrorView.setErrorType(ErrorType.NETWORK);
		mErrorView.setReloadListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showContentView();
				switch (type) {
				case INIT_REASON_DATA:
					initApplyReason();
					break;
				case SUBMIT_APPLY:
					submitApply();
					break;
				case INIT_RETURN_INFO:
					initReturnInfo();
					break;
				default:
					break;
				}
			}

		});
	}

	/**
	 * 展示页面内容
	 */
	private void showContentView() {
		mContentView.setVisibility(View.VISIBLE);
		mErrorView.setVisibility(View.GONE);
	}

	/**
	 * 弹出图片导入popupwindow
	 */
	@SuppressWarnings("deprecation")
	private void showPopupWindow() {
		// A new full-screen popup is built on every call. Tapping the background anchor, pressing
		// any key, or tapping Cancel closes it.
		View v = LayoutInflater.from(ApplyReturnGoodsActivity.this).inflate(
				R.layout.pop_edit_cust_info_photo_import, null);
		mPopupWindow = new PopupWindow(v, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		Button btnPhotography = (Button) v
				.findViewById(R.id.btn_edit_cust_info_photography);
		Button btnAlbum = (Button) v.findViewById(R.id.btn_edit_cust_info_album);
		Button btnCancel = (Button) v.findViewById(R.id.btn_edit_cust_info_cancel);
		final View vlBgAnchor = v.findViewById(R.id.v_pop_shop_list_anchor);
		vlBgAnchor.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPopupWindow();
			}
		});
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Every key event is consumed and dismisses the popup.
		mPopupWindow.getContentView().setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				dismissPopupWindow();
				return true;
			}
		});
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
		// 拍照的回调事件
		btnPhotography.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// 获取文件的路径
				String timeStamp = new SimpleDateFormat(DATE_TIME_FORMAT)
						.format(new Date());
				// The camera writes to a timestamped .jpg in the external storage root. The path
				// is kept in mPhotoPath so handleImage can read the result later.
				mPhotoPath = new File(IMAGE_STORE_PATH + "/" + timeStamp
						+ PHOTO_FILE_SUFFIX);
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(mPhotoPath));
				startActivityForResult(intent, TAKE_PHOTO);
				StatisticsUtil
						.onEvent(ApplyReturnGoodsActivity.this,
								R.string.dyd_event_return_goods_take_photos);
			}
		});
		// 图库的回调事件
		btnAlbum.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// new出一个将要跳转的intent
				Intent intent = new Intent(
						"com.dyd.android.ACTION_MULTIPLE_PICK");
				// 将参数也传过去
				intent.putExtra("count", SHARE_PICTURE_COUNT - mPicList.size());
				startActivityForResult(intent, PICK_PHOTO);
				StatisticsUtil
						.onEvent(ApplyReturnGoodsActivity.this,
								R.string.dyd_event_return_goods_take_photos);
			}
		});
		mPopupWindow.update();
		// The popup is anchored to the page's content layout at the bottom with no offset.
		mPopupWindow.showAtLocation((View) findViewById(R.id.llt_apply_return_goods_content),
				Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 处理拍照和相册选图的返回结果
	 */
	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			Intent data) {
		// A cancelled result skips all processing but still closes the popup below.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case TAKE_PHOTO:// 拍照
				// The image work is posted onto mLlPicGroup's queue, so it runs after this
				// callback returns; the rows are rebuilt once, after the image is handled.
				mLlPicGroup.post(new Runnable() {
					@Override
					public void run() {
						handleImage();
						loadCommentPicView();
					}
				});
				break;
			case PICK_PHOTO:
				// Kept in a field so that the posted runnable can read it.
				pathArray = data
						.getStringArrayExtra("all_path");
				if (pathArray != null && pathArray.length > 0) {
					mLlPicGroup.post(new Runnable() {
						@Override
						public void run() {
							// Each picked path is routed through mPhotoPath so that handleImage
							// scales it like a camera photo; afterwards mPhotoPath holds the last
							// path.
							for (String path : pathArray) {
								mPhotoPath = new File(path);
								handleImage();
							}
							loadCommentPicView();
						}
					});
				}
				break;
			default:
				break;
			}
		}
		dismissPopupWindow();
	}

	/**
	 * 销毁弹出框
	 */
	private void dismissPopupWindow() {
		if (null != mPopupWindow && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	/**
	 * 处理拍照功能后的照片文件
	 */
	private void handleImage() {
		// Scales mPhotoPath into a new timestamped file. Only a successful scale adds a picture,
		// marked as not uploaded so that the next loadCommentPicView starts its upload.
		File file = new File(IMAGE_STORE_PATH);
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		String timeStamp = new SimpleDateFormat(DATE_TIME_FORMAT)
				.format(new Date());
		String storeImgPath = IMAGE_STORE_PATH + "/" + timeStamp
				+ PHOTO_FILE_SUFFIX;
		// The pixel dimension is rounded by adding 0.5 before truncating, so 80.6 becomes 81 and
		// 80.4 becomes 80.
		int imageSize = (int) (getResources().getDimension(
				R.dimen.comment_pic_size) + 0.5f);
		if (mPhotoPath != null
				&& storeImgPath != null
				&& BitmapUtil.scaleImage(mPhotoPath.toString(),
						storeImgPath, imageSize, imageSize)) {
			// The source file is left in place; the scaled copy is what gets previewed, uploaded
			// and later deleted.
			CommentPicModel item = new CommentPicModel();
			item.setBigPicPath(storeImgPath);
			item.setBigPicUri(Uri.fromFile(
					new File(storeImgPath)).toString());
			item.setIsUpload(false);
			mPicList.add(item);
		}
	}

	/**
	 * 展示已选图片列表
	 */
	private void loadCommentPicView() {
		// Every row is rebuilt from mPicList on each call, so row views are short-lived and
		// uploads must find their current row through mUploadingViews.
		mLlPicGroup.removeAllViews();
		if (mPicList.size() > 0) {
			for (CommentPicModel item : mPicList) {
				View view = LayoutInflater.from(this)
						.inflate(R.layout.item_return_goods_pic_list, mLlPicGroup, false);
				CustomProgressImageView mmIvPicture = (CustomProgressImageView) view
						.findViewById(R.id.iv_comment_pic);
				ImageView mmIvDeletePic = (ImageView) view
						.findViewById(R.id.iv_delete_comment_pic);
				
				ImageLoader.getInstance().displayImage(item.getBigPicUri(),
						mmIvPicture, options);
				// The add button is hidden once SHARE_PICTURE_COUNT pictures are held.
				if (mPicList.size() >= SHARE_PICTURE_COUNT) {
					mLlAddPic.setVisibility(View.GONE);
				} else {
					mLlAddPic.setVisibility(View.VISIBLE);
				}
				// Uploaded pictures show full progress and a delete button; pending ones hide the
				// delete button until their upload succeeds.
				if (item.getIsUpload()) {
					mmIvPicture.setProgress(100);
					mmIvDeletePic.setVisibility(View.VISIBLE);
				} else {
					mmIvDeletePic.setVisibility(View.GONE);
					// The row is always registered as the item's current view. An upload starts
					// only the first time the item is seen pending, so rebuilds during an upload
					// do not start a second one.
					boolean started = mUploadingViews.containsKey(item);
					mUploadingViews.put(item, view);
					if (!started) {
						uploadImgs(item, mmIvPicture, mmIvDeletePic,
								mPicList.indexOf(item));
					}
				}
				// 添加大图点击监听
				setOnClick(mmIvPicture, item, false, mPicList.indexOf(item));
				// 删除小图点击监听
				setOnClick(mmIvDeletePic, item, true, mPicList.indexOf(item));
				mLlPicGroup.addView(view);
			}
		}
	}

	/**
	 * 上传退货图片到服务器
	 */
	private void uploadImgs(final CommentPicModel picModel,
			final CustomProgressImageView imageView,
			final ImageView mmIvDeletePic, final int index) {
		// 将数据封装到Map集合中
		Map<String, List<String>> fileMap = new HashMap<String, List<String>>();
		// The single scaled file is sent under the multipart field "img".
		List<String> listFile = new ArrayList<String>();
		listFile.add(picModel.getBigPicPath());
		fileMap.put("img", listFile);
		HttpMultipartPost.OnUploadListener listener = new HttpMultipartPost.OnUploadListener() {
			/**
			 * 图片上传成功后回调
			 */
			@Override
			public void onUploadSuccess(JsonObject jsonObject) {
				// Finds the newest row for this picture, falling back to the views passed in when
				// no row is registered.
				CustomProgressImageView currentImage = currentPicView(picModel, imageView);
				// Removing the entry ends tracking, so later rebuilds handle the item by its
				// isUpload flag alone.
				View row = mUploadingViews.remove(picModel);
				ImageView currentDelete = row == null ? mmIvDeletePic
						: (ImageView) row.findViewById(R.id.iv_delete_comment_pic);
				// 将picModel中的isUpload设置为true
				picModel.setIsUpload(true);
				// This server path from data is what prepareReqData later trims and sends.
				picModel.setUploadSucessPath(jsonObject.get("data")
						.getAsString());
				currentImage.setTag(jsonObject.get("data").getAsString());
				currentDelete.setVisibility(View.VISIBLE);
			}

			/**
			 * 图片上传失败后回调
			 */
			@Override
			public void onUploadFailed() {
				ToastUtil.showMessage(ApplyReturnGoodsActivity.this,
						"图片上传失败");
				// On failure the scaled copy is deleted and the picture is dropped from both
				// mPicList and the map. The rows are then rebuilt, which also shows the add button
				// again if it was hidden.
				File file = new File(picModel.getBigPicPath());
				if (file.exists()) {
					file.delete();
				}
				mUploadingViews.remove(picModel);
				mPicList.remove(picModel);
				loadCommentPicView();// 重新加载View(刷新列表)
			}

			/**
			 * 上传过程中回调进度
			 * 
			 * @param progress
			 */
			@Override
			public void onPrograssUpdate(final int progress) {
				final CustomProgressImageView currentImage = currentPicView(picModel, imageView);
				// Progress arrives on the UI thread, so the view is set here directly.
				currentImage.setProgress(progress);
			}
		};
		listener.setPicModel(picModel);
		HashMap<String, Object> params = new HashMap<String, Object>();
		// type is TYPE_UPLOAD_RETURN_GOODS; the parameters are passed through AuthUtil before the
		// post is built.
		params.put("type", TYPE_UPLOAD_RETURN_GOODS);
		AuthUtil.convertAuth(params);
		AuthUtil.signature(params, UPLOAD_IMAGE_API);
		// Each picture gets its own HttpMultipartPost; the field keeps only the most recently
		// started one.
		post = new HttpMultipartPost(
				ApplyReturnGoodsActivity.this,
				PreferenceUtil.getCachedHostAPI() + UPLOAD_IMAGE_API,
				params, fileMap, listener);
		post.execute();
	}

	/**
	 * 为评论小图设置大图点击，和删除小图事件
	 * 
	 * @param mmIvPicture
	 *            评论图View
	 * @param item
	 *            评论图属性对象
	 * @param isDelete
	 *            true：为删除小图设置点击事件 false：为大图点击设置事件
	 */
	private void setOnClick(View mmIvPicture, final CommentPicModel item,
			final boolean isDelete, final int index) {
		// Delete removes the scaled file if it exists, drops the item and rebuilds the rows.
		// Tapping the picture opens the pager on every preview uri. Its position is looked up at
		// click time, so deletions made since the row was built are taken into account.
		mmIvPicture.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isDelete) {
					if (mPicList.size() == SHARE_PICTURE_COUNT) {
						mLlPicGroup.setVisibility(View.VISIBLE);
					}
					File file = new File(item.getBigPicPath());
					if (file.exists()) {
						file.delete();
					}
					mPicList.remove(item);
					loadCommentPicView();
					StatisticsUtil.onEvent(ApplyReturnGoodsActivity.this,
							R.string.dyd_event_comment_delete_image);
				} else {
					Intent intent = new Intent(
							ApplyReturnGoodsActivity.this,
							ItemViewPagerActivity.class);
					intent.putExtra("imageUrls", getAllBigPicUris());
					intent.putExtra("currentItem", mPicList.indexOf(item));
					startActivity(intent);
					StatisticsUtil.onEvent(ApplyReturnGoodsActivity.this,
							R.string.dyd_event_comment_check_big_image);
				}
			}
		});
	}

	/**
	 * 获取正在上传图片当前显示的图片View
	 */
	private CustomProgressImageView currentPicView(CommentPicModel picModel,
			CustomProgressImageView fallback) {
		View row = mUploadingViews.get(picModel);
		// Falls back to the given view when no row is registered for the picture, which is the
		// case once its upload has finished or failed.
		return row == null ? fallback
				: (CustomProgressImageView) row.findViewById(R.id.iv_comment_pic);
	}

	/**
	 * 获取所有评论图的大图Uri数组
	 */
	private String[] getAllBigPicUris() {
		// The uris are in mPicList order, so the pager's currentItem matches mPicList.indexOf.
		String[] uriArray = new String[mPicList.size()];
		int index = 0;
		for (CommentPicModel item : mPicList) {
			uriArray[index++] = item.getBigPicUri();
		}
		return uriArray;
	}

	/**
	 * 隐藏键盘
	 */
	private void hideKeyBoard() {
		/** 隐藏虚拟键盘 **/
		if (getCurrentFocus() != null
				&& getCurrentFocus().getWindowToken() != null) {
			// Runs only when a focused view exists and is attached to a window, since the token is
			// needed to hide the keyboard.
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
