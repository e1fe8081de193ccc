/*
 * Lets the user edit an existing goods review: a serialized CommentGoods from the launching intent
 * fills the grade buttons, the text box and up to four pictures, and submitting posts the edited
 * review through a Volley queue. New pictures come from the camera or from a multi-pick intent.
 * Each one is scaled into a timestamped JPEG in external storage and then uploaded by its own
 * HttpMultipartPost task. mPicList is the single list that drives the picture row. Each
 * loadCommentPicView call rebuilds that row from the list and starts an upload for any picture not
 * yet uploaded. Submitting is refused until every picture in the list is marked as uploaded.
 */
package com.ralsatix.dyd.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.cytetor.personal.R;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ralsatix.dyd.applicationclass.CommentGoods;
import com.ralsatix.dyd.applicationclass.CommentPicModel;
import com.ralsatix.dyd.net.http.HttpMultipartPost;
import com.ralsatix.dyd.util.AuthUtil;
import com.ralsatix.dyd.util.BitmapUtil;
import com.ralsatix.dyd.util.CustomRequest;
import com.ralsatix.dyd.util.JsonUtil;
import com.ralsatix.dyd.util.PreferenceUtil;
import com.ralsatix.dyd.util.PriceUtil;
import com.ralsatix.dyd.util.ProgressUtil;
import com.ralsatix.dyd.util.PublicUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.views.CustomProgressImageView;
import com.ralsatix.dyd.views.ErrorView;
import com.ralsatix.dyd.views.ErrorView.ErrorType;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：修改订单商品评价
 *
 */
public class UpdateCommentActivity extends BaseActivity implements OnClickListener {
	private static final String TAG = UpdateCommentActivity.class.getSimpleName();

	/**
	 * 修改评价 接口
	 */
	private static final String UPDATE_PING_JIA_API = "/order/UpdateOrderGoodEvaluation";
	/**
	 * 上传图片 接口
	 */
	private static final String UPLOAD_IMAGE_PING_JIA_API = "/Order/UploadEvaluationImage";
	// 以格式yyyyMMdd_HHmmssSSSS(一)年月日时分秒毫秒
	private static final String DATE_TIME_FORMAT = "yyyyMMdd_HHmmssSSSS";
	/**
	 * Read once when the class loads, and used as the folder for every scaled copy and every
	 * camera output file.
	 */
	private static final String IMAGE_STORE_PATH = Environment.getExternalStorageDirectory().toString();
	private static final String PHOTO_FILE_SUFFIX = ".jpg";
	private static final String PATHSUBSTRINGHEAD = "pictureupload";
	public static final int TAKE_PHOTO = 1;
	public static final int PICK_PHOTO = 2;
	/**
	 * Kept in a field because the camera writes here, and onActivityResult reads it later; it also
	 * survives a rebuild through the saved instance state.
	 */
	private File mPhotoPath; // 拍照得到的图片的保存路径
    private String[] pathArray; // 本地相册获取到的图片保存路径
	/**
	 * 上传图片时的类型参数
	 */
	private static final int TYPE_UPLOAD_RETURN_COMMENT = 0;
	// 最多可选图片数量
	public static final int SHARE_PICTURE_COUNT = 4;

	private View mContentView;
	private TextView mTvReturn, mTvTitle; // 返回、标题	
	private TextView mTvGoodsName, mTvGoodsPrice; // 商品名称、价格	
	private ImageView mIvGoodsPic; // 商品图片	
	private EditText mEtContent; // 评价内容	
	private RadioGroup mRgCommentGrade; // 评价档次
	private RadioButton mRbGradeGood, mRbGradeMiddle, mRbGradeBad;
	private ImageButton mIbChoosePic; // 选择图片按钮	
	private Button mBtnUpdate; // 确认按钮	
	private RequestQueue mQueue; // volley请求队列	
	private CommentGoods comment; // 订单评价内容	
	private InputMethodManager imm; // 输入法管理类 	
	private PopupWindow mPopupWindow; // 选择图片弹出框	
	private Dialog progressDialog; // 加载框
	/**
	 * Reused for every submit: prepareReqData clears it first, so keys from a previous attempt
	 * never leak into the next one.
	 */
	private Map<String, Object> params = new HashMap<String, Object>(); // 参数集合	
	private List<CommentPicModel> mPicList = new ArrayList<CommentPicModel>(); // 带评价图片集合
	/**
	 * The keys are the pictures whose upload task is running. Being in this map is what stops
	 * loadCommentPicView from starting a second upload for the same picture.
	 */
	private Map<CommentPicModel, CustomProgressImageView> mUploadingPics = new HashMap<CommentPicModel, CustomProgressImageView>(); // 上传中的图片及其当前进度视图
	private ErrorView mErrorView; // 错误时显示的控件	
	private LinearLayout mLlPicGroup; // 图片视图容器
	private HttpMultipartPost post; // 文件上传AsyncTask
	private String redirectUrl; // 重定向地址
	private int redirecttype; // 重定向类型


	/**
	 * Shows the add_default drawable while loading and for empty URIs, and caches in memory but
	 * not on disk.
	 */
	private final DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.add_default).showImageForEmptyUri(R.drawable.add_default).resetViewBeforeLoading(false).cacheInMemory(true).cacheOnDisk(false).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	private boolean isBackOrderList; // 是否需要跳转回待评价列表

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With ADJUST_PAN the window slides up to keep the focused text box visible above the soft
		// keyboard instead of being resized.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		super.setContentView(R.layout.a_comment_update);
		// Restores the camera target path so a result that arrives after the activity was rebuilt
		// still finds the photo file.
		if (savedInstanceState != null && savedInstanceState.getString("photoPath") != null) {
			mPhotoPath = new File(savedInstanceState.getString("photoPath"));
		}

		initView();
		// Listeners are attached before the comment is read. So the setChecked calls in
		// initContents fire the grade listener, which writes the same grade back and logs the
		// choose-score event.
		initAction();

		Intent intent = getIntent();
        comment = (CommentGoods) intent.getSerializableExtra("comment");
		isBackOrderList = intent.getBooleanExtra("isBackOrderList", false);

		mQueue = Volley.newRequestQueue(this);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// When no comment extra is present, the fields stay empty.
		if (comment != null) {
			initContents();
		}
        
	}

	/**
	 * 初始化/更新界面内容
	 */
	private void initContents() {
		ImageLoader.getInstance().displayImage(comment.getSptp(), mIvGoodsPic, options);
		mTvGoodsName.setText(PublicUtil.formatText(comment.getSpmc()));
		mTvGoodsPrice.setText(String.format(mContext.getString(R.string.odp_goods_price), PriceUtil.formatPrice(comment.getSpje())));

		// Grade codes map "1" to bad, "2" to middle and "3" to good; any other value leaves no
		// button checked.
		if ("1".equals(comment.getPjjb())) {
			mRbGradeBad.setChecked(true);
		}
		if ("2".equals(comment.getPjjb())) {
			mRbGradeMiddle.setChecked(true);
		}
		if ("3".equals(comment.getPjjb())) {
			mRbGradeGood.setChecked(true);
		}
		mEtContent.setText(comment.getPjnr());

		List<String> picUrl = comment.getPjtp();
		if (picUrl != null && picUrl.size() > 0) {
			// Server pictures are capped at four; a review with six URLs shows only the first
			// four.
			for (int i = 0; i < picUrl.size() && i < SHARE_PICTURE_COUNT; i++) {
				CommentPicModel item = new CommentPicModel();
				// A server picture gets a fresh local path that no file is written to here. That
				// path is only used when deleting, which removes the file only if it exists.
				String filePath = generatePicPath();
				item.setBigPicPath(filePath);
				item.setBigPicUri(picUrl.get(i));
				item.setUploadSucessPath(picUrl.get(i));
				// Marked as uploaded with the full URL as its server path, so no upload starts for
				// it, and prepareReqData trims the URL later.
				item.setIsUpload(true);
				mPicList.add(item);
			}
			loadCommentPicView();
		}
	}

	/**
	 * 存储图片备份到磁盘
	 * @param url 网络地址
	 * @param filePath 本地路径
	 */
	private void storeToDisk(String url, String filePath) {
		// Loads the image synchronously on the calling thread. If it cannot be loaded, the output
		// file is still created, just left empty.
		Bitmap bitmap = ImageLoader.getInstance().loadImageSync(url);
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(filePath);
			if (bitmap != null) {
				// Quality 100 is the highest JPEG quality setting.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			}
			fOut.flush();
		} catch (Exception e) {
			XXLog.e(TAG, "Failed to write image file to disk", e);
		} finally {
			try {
				if (fOut != null) {
					fOut.flush();
					fOut.close();
				}
				// The bitmap is recycled in the finally block, so it is released even when writing
				// fails.
				BitmapUtil.recycleBitmap(bitmap);
			} catch (Exception e) {
				XXLog.e(TAG, "Failed to close image file", e);
			}
		}
	}

	/**
	 * 生成图片保存的本地路径
	 * @return 本地路径
	 */
	private String generatePicPath() {
		File file = new File(IMAGE_STORE_PATH);// 设置图片保存的默认路径
		// Creates the parent of the storage folder if it is missing, not the storage folder
		// itself.
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}

		// Names follow yyyyMMdd_HHmmssSSSS, so two calls within the same millisecond produce the
		// same path.
		String timeStamp = new SimpleDateFormat(DATE_TIME_FORMAT).format(new Date());
		return IMAGE_STORE_PATH + "/" + timeStamp + PHOTO_FILE_SUFFIX;
	}

	/**
	 * 准备提交信息，封装请求参数
	 */
	private void prepareReqData() {
		// Builds the body of the update request from the comment ids, the current grade, the
		// current text and the joined picture paths.
		params.clear();
		params.put("tid", comment.getTid());
		params.put("oid", comment.getOid());
		params.put("pjjb", comment.getPjjb());
		params.put("pjnr", mEtContent.getText().toString());

		String paths = "";
		for (CommentPicModel picModel : mPicList) {
			String path = picModel.getUploadSucessPath();
			// A server picture still holding a full URL is cut down to the part from
			// "pictureupload" onward, and the model keeps the trimmed value. For example, a URL
			// ending in /pictureupload/a.jpg becomes pictureupload/a.jpg, and a second call leaves
			// it unchanged.
			if (picModel.getUploadSucessPath().contains("http")) {
				picModel.setUploadSucessPath(path.substring(path.indexOf(PATHSUBSTRINGHEAD), path.length()));
			}
			// Each path is followed by a comma; for pictures a and b this builds "a,b," and the
			// trailing comma is dropped below to give "a,b".
			paths += (picModel.getUploadSucessPath() + ",");
		}
		// With no pictures, the pjtp key is left out entirely instead of being sent empty.
		if (paths.length() > 0) {
			params.put("pjtp", paths.substring(0, paths.length() - 1));
		}
		// These two keys are sent as the fixed values 0 and 1 on every update.
		params.put("sfzdhp", 0);
		params.put("updatepj", 1);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		mTvReturn = (TextView) findViewById(R.id.tv_common_title_back);
		mTvTitle = (TextView) findViewById(R.id.tv_common_title_title);
		mTvTitle.setText(getResources().getString(R.string.modify_order_comment));
		mIvGoodsPic = (ImageView) findViewById(R.id.iv_item_goods_imag_ping_jia_update);
		mTvGoodsName = (TextView) findViewById(R.id.tv_item_goods_name_ping_jia_update);
		mTvGoodsPrice = (TextView) findViewById(R.id.tv_item_goods_price_ping_jia_update);

		mRgCommentGrade = (RadioGroup) findViewById(R.id.rg_ping_jia_item_assess_update);
		mRbGradeGood = (RadioButton) findViewById(R.id.tv_item_assess_good_update);
		mRbGradeMiddle = (RadioButton) findViewById(R.id.tv_item_assess_middle_update);
		mRbGradeBad = (RadioButton) findViewById(R.id.tv_item_assess_bad_update);

		mEtContent = (EditText) findViewById(R.id.et_item_assess_content_update);
		mIbChoosePic = (ImageButton) findViewById(R.id.ib_item_choose_pic_update);
		mLlPicGroup = (LinearLayout) findViewById(R.id.llt_pic_centent_group_update);
		mBtnUpdate = (Button) findViewById(R.id.btn_update_ping_jia);
	}

	/**
	 * 设置监听器
	 */
	private void initAction() {
		mTvReturn.setOnClickListener(this);

		// The grade is stored straight into the comment object, which prepareReqData reads. The
		// statistics event fires on every change, programmatic or not.
		mRgCommentGrade.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.tv_item_assess_good_update:// 好评
						comment.setPjjb("3");
						break;
					case R.id.tv_item_assess_middle_update:// 中评
						comment.setPjjb("2");
						break;
					case R.id.tv_item_assess_bad_update:// 差评
						comment.setPjjb("1");
						break;
				}
				StatisticsUtil.onEvent(UpdateCommentActivity.this, R.string.dyd_event_comment_choose_score);
			}
		});
		mIbChoosePic.setOnClickListener(this);
		mBtnUpdate.setOnClickListener(this);
	}

	/**
	 * 显示网络错误视图
	 */
	private void showNetErrorView() {
		// Does nothing unless both the error view and the content view are set.
		if (mErrorView == null || mContentView == null) {
			return;
		}
		mErrorView.setVisibility(View.VISIBLE);
		mContentView.setVisibility(View.GONE);
		mErrorView.setErrorType(ErrorType.NETWORK);
		// Retrying from the error view switches back to the content view and resubmits the whole
		// update.
		mErrorView.setReloadListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showContentView();
				updatePingJia();
			}
		});
	}

	/**
	 * 显示内容视图
	 */
	private void showContentView() {
		mContentView.setVisibility(View.VISIBLE);
		mErrorView.setVisibility(View.GONE);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatisticsUtil.onPageStart(this, R.string.modify_order_comment);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Dismisses any submit dialog when the page leaves the foreground.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		StatisticsUtil.onPageEnd(this, R.string.modify_order_comment);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mPhotoPath != null) {
			outState.putString("photoPath", mPhotoPath.toString());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ib_item_choose_pic_update:
				// The keyboard is hidden first so it does not cover the picture source popup.
				hideKeyBoard();
				showPopupWindow();
				StatisticsUtil.onEvent(this, R.string.dyd_event_cust_eva_take_photos);
				break;

			case R.id.btn_update_ping_jia: // 确定
				updatePingJia();
				StatisticsUtil.onEvent(this, R.string.dyd_event_comment_update_submit);
				break;

			case R.id.tv_common_title_back:// 返回
				onBackPressed();
				break;

		}
	}

	/**
	 * 更新评价
	 */
	private void updatePingJia() {
		// Submits the edit. It first checks that no picture is still uploading, then builds the
		// parameters and checks the text length. Only then does it disable the button and queue
		// the request.
		hideKeyBoard();

        for(CommentPicModel picModel : mPicList) {
            if (!picModel.getIsUpload()) {
                ToastUtil.showMessage(UpdateCommentActivity.this, "图片正在上传中");
                return;
            }
        }
		// Parameters are rebuilt after the upload check, so a reload from the error view sends
		// the current text, grade and picture paths.
		prepareReqData();
        // The limit counts characters of the text: 100 is accepted and 101 is rejected with a
        // toast, and no request is sent.
        if (params.get("pjnr").toString().length() > 100) {
            ToastUtil.showMessage(UpdateCommentActivity.this, String.format(getString(R.string.ping_jia_content_can_not_more_than_100), 100));
        } 
        else {
            // The button stays unclickable while the request is in flight. It is re-enabled in
            // both the success path's finally block and the error listener.
            mBtnUpdate.setClickable(false);
            progressDialog = ProgressUtil.showProgressDialog(this, R.string.is_submitting);
            mQueue.add(new CustomRequest(UPDATE_PING_JIA_API, AuthUtil.convertAuth(params), new Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        XXLog.d(TAG, response);
                        JsonObject jsonObject = JsonUtil.parseStringtoJSON(response);
                        int code = JsonUtil.getCode(jsonObject);
                        // The server's msg text is shown as a toast whether the code means success
                        // or not.
                        ToastUtil.showMessage(UpdateCommentActivity.this, jsonObject.get("msg").getAsString());

                        // On success the caller gets RESULT_OK and this page closes. Other codes
                        // go to onHandleServerCode together with the API path.
                        if (JsonUtil.isReqeustSuccess(code)) {
                            setResult(RESULT_OK, new Intent());
                            finish();
                        }
                        else {
                            onHandleServerCode(code, jsonObject, UPDATE_PING_JIA_API);
                        }
                    }
                    catch (Exception e) {
                        // Any parse or field error is only logged, and the finally block still
                        // closes the dialog.
                        XXLog.e(TAG, e.getMessage());
                    }
                    finally {
                        progressDialog.dismiss();
                        mBtnUpdate.setClickable(true);
                    }
                }
            }, new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mBtnUpdate.setClickable(true);
                    progressDialog.dismiss();
                    ToastUtil.showMessage(UpdateCommentActivity.this, R.string.tip_net_error);
                    showNetErrorView();
                }
            }));
        }
	}

	/**
	 * 跳转发送优惠券页面
	 */
	private void sendCoupon() {
		Intent intent = new Intent(this, HtmlPageLoaderActivity.class);
        // The page URL is redirectUrl with the member token and the comment's tid appended as
        // query parameters.
        StringBuilder url = new StringBuilder(redirectUrl);
        url.append("?token=").append(PreferenceUtil.getMemberInfo().getToken());
        url.append("&tid=").append(comment.getTid());
		intent.putExtra("url", url.toString());
		intent.putExtra("title", getString(R.string.send_coupon_page_title));
		startActivity(intent);
		// This page closes after the coupon page opens.
		finish();
	}

	/**
	 * 显示弹出框
	 */
	private void showPopupWindow() {
		View v = LayoutInflater.from(this).inflate(R.layout.pop_edit_cust_info_photo_import, null);
		// The popup fills the whole screen, and the anchor view covering the empty area dismisses
		// it when tapped.
		mPopupWindow = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		Button btnPhotography = (Button) v.findViewById(R.id.btn_edit_cust_info_photography); // 拍摄
		Button btnAlbum = (Button) v.findViewById(R.id.btn_edit_cust_info_album); // 从相册选取
		Button btnCancel = (Button) v.findViewById(R.id.btn_edit_cust_info_cancel); //取消
		v.findViewById(R.id.v_pop_shop_list_anchor).setOnClickListener(new OnClickListener() {// 处理点击空区域强制消失
					@Override
					public void onClick(View v) {
						mPopupWindow.dismiss();
					}
				});
		
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Any key event on the popup content, not just Back, dismisses it and is consumed.
		mPopupWindow.getContentView().setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				mPopupWindow.dismiss();
				return true;
			}
		});
		
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
		
		btnPhotography.setOnClickListener(new OnClickListener() { // 拍照上传
					@Override
					public void onClick(View v) {
						Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
						String timeStamp = new SimpleDateFormat(DATE_TIME_FORMAT).format(new Date());
						// Each capture uses a new timestamped file, and the camera writes the
						// full-size photo there through EXTRA_OUTPUT.
						mPhotoPath = new File(IMAGE_STORE_PATH + "/" + timeStamp + PHOTO_FILE_SUFFIX);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPhotoPath));
						startActivityForResult(intent, TAKE_PHOTO);
					}
				});

		btnAlbum.setOnClickListener(new OnClickListener() { // 从相册照取照片
					@Override
					public void onClick(View v) {
						Intent intent = new Intent("com.dyd.android.ACTION_MULTIPLE_PICK");
						// Asks the picker for only the free slots; with one picture already
						// present it may return up to three.
						intent.putExtra("count", SHARE_PICTURE_COUNT-mPicList.size());
						startActivityForResult(intent, PICK_PHOTO);
					}
				});

		mPopupWindow.update();
		mPopupWindow.showAtLocation((View) findViewById(R.id.llt_comment_content), Gravity.BOTTOM, 0, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results add nothing; only RESULT_OK is handled.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case TAKE_PHOTO:
					// The work is posted to the picture row's message queue and runs on the UI
					// thread after this callback returns.
					mLlPicGroup.post(new Runnable() {
						@Override
						public void run() {
							handleImage();
							loadCommentPicView();
						}
					});
					break;

				case PICK_PHOTO:
					// The selected file paths come back in the all_path array extra.
					pathArray = data.getStringArrayExtra("all_path");
					if (pathArray != null && pathArray.length > 0) {
						mLlPicGroup.post(new Runnable() {
                            @Override
                            public void run() {
								for (String path : pathArray) {
									// Each picked path is routed through mPhotoPath, which
									// handleImage reads. After the loop the field holds the last
									// picked path.
									mPhotoPath = new File(path);
									handleImage();
								}
								loadCommentPicView();
                            }
                        });
					}
					break;
			}
		}
		// The popup is closed for every result, cancelled ones included, but a page rebuilt while
		// the camera or picker was open has no popup.
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
	}

	/**
	 * 处理图片，压缩图片并初始化地址信息
	 */
	private void handleImage() {
		// 图片保存目录
		File file = new File(IMAGE_STORE_PATH);
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}

		String timeStamp = new SimpleDateFormat(DATE_TIME_FORMAT).format(new Date());
		String storeImgPath = IMAGE_STORE_PATH + "/" + timeStamp + PHOTO_FILE_SUFFIX;
		// The dimension is rounded to whole pixels, so 80.4 becomes 80 and 80.6 becomes 81.
		int imageSize = (int) (getResources().getDimension(R.dimen.comment_pic_size) + 0.5f);
        // If scaling fails, nothing is added, and the source file is left untouched either way.
        if (BitmapUtil.scaleImage(mPhotoPath.toString(), storeImgPath, imageSize, imageSize)) {
            CommentPicModel item = new CommentPicModel();
            item.setBigPicPath(storeImgPath); // 保存图片路径
            item.setBigPicUri(Uri.fromFile(new File(storeImgPath)).toString());
            item.setIsUpload(false);
            XXLog.d(TAG, "image size: " + new File(storeImgPath).length());
            mPicList.add(item);
        }
	}

	/**
	 * 上传图片
	 * @param picModel
	 * @param imageView
	 * @param deleteView
	 * @param index
	 */
	private void uploadImgs(final CommentPicModel picModel, final CustomProgressImageView imageView, final ImageView deleteView, final int index) {
		// The multipart body carries one file, the scaled local copy, under the field name img.
		Map<String, List<String>> fileMap = new HashMap<String, List<String>>();
		List<String> listFile = new ArrayList<String>();
		listFile.add(picModel.getBigPicPath());
		fileMap.put("img", listFile);
		HttpMultipartPost.OnUploadListener listener = new HttpMultipartPost.OnUploadListener() {
			@Override
			public void onUploadSuccess(JsonObject response) {
				// On success the picture leaves the in-flight map and takes the server's data
				// value as its path. After the rebuild it shows as uploaded with its delete
				// button.
				mUploadingPics.remove(picModel);
				picModel.setIsUpload(true);
				picModel.setUploadSucessPath(response.get("data").getAsString());
				imageView.setTag(response.get("data").getAsString());
				deleteView.setVisibility(View.VISIBLE);
				loadCommentPicView();
			}

			@Override
			public void onUploadFailed() {
				// On failure the scaled copy is deleted and the picture removed from the list. The
				// rebuild then drops it from the row.
				mUploadingPics.remove(picModel);
				ToastUtil.showMessage(UpdateCommentActivity.this, "图片上传失败");
				File file = new File(picModel.getBigPicPath());
				if (file.exists()) {
					file.delete();
				}
				mPicList.remove(picModel);
				loadCommentPicView();
			}

			@Override
			public void onPrograssUpdate(final int progress) {
				// Progress arrives on the UI thread and goes to the picture's view on screen now,
				// which a rebuild may have replaced since the upload started.
				picModel.setPrograss(progress);
				mUploadingPics.get(picModel).setProgress(progress);
			};
		};

		HashMap<String, Object> params = new HashMap<String, Object>();
		// The type value 0 and the signature over the API path go in the form fields next to the
		// file.
		params.put("type", TYPE_UPLOAD_RETURN_COMMENT);
		listener.setPicModel(picModel);
		AuthUtil.convertAuth(params);
		AuthUtil.signature(params, UPLOAD_IMAGE_PING_JIA_API);
        // The full URL is the cached host followed by the upload API path.
        post = new HttpMultipartPost(UpdateCommentActivity.this, PreferenceUtil.getCachedHostAPI() + UPLOAD_IMAGE_PING_JIA_API, params, fileMap, listener);
		post.execute();
	}

	/**
	 * Clears and recreates one item view per picture in list order. It hides the add button once
	 * four pictures are present and attaches the view and delete click handlers.
	 */
	private void loadCommentPicView() {
		mLlPicGroup.removeAllViews();
		if (mPicList.size() > 0) {
			for (final CommentPicModel item : mPicList) {
				View view = LayoutInflater.from(this).inflate(R.layout.item_comment_pic_list, mLlPicGroup, false);
				final CustomProgressImageView pictureView = (CustomProgressImageView) view.findViewById(R.id.iv_comment_pic);
				final ImageView deleteView = (ImageView) view.findViewById(R.id.iv_delete_comment_pic);
				ImageLoader.getInstance().displayImage(item.getBigPicUri(), pictureView, options);
                if (mPicList.size() >= SHARE_PICTURE_COUNT) {
                    mIbChoosePic.setVisibility(View.GONE);
                } else {
                    mIbChoosePic.setVisibility(View.VISIBLE);
                }
				// Uploads start here, once for every item still marked not uploaded; a rebuild
				// while uploads run only hands the running ones their new view.
				if (item.getIsUpload()) {
					pictureView.setProgress(100);
					deleteView.setVisibility(View.VISIBLE);
				} else {
					deleteView.setVisibility(View.GONE);
					pictureView.setProgress(item.getPrograss());
					// The put call returns null only the first time a picture enters the map, so
					// exactly that call starts the upload. Later rebuilds just replace the view
					// the progress is drawn into.
					if (mUploadingPics.put(item, pictureView) == null) {
						uploadImgs(item, pictureView, deleteView, mPicList.indexOf(item));
					}
				}
				// Each item gets its click handlers from setOnClick: tapping the picture opens the
				// viewer and tapping the delete icon removes it.
				setOnClick(pictureView, item, false, mPicList.indexOf(item));
				setOnClick(deleteView, item, true, mPicList.indexOf(item));
				mLlPicGroup.addView(view);
			}
		}
	}

	/**
	 * Deleting removes the local file if it exists, drops the picture from mPicList and rebuilds
	 * the row. Viewing opens the pager with every picture URI and this picture's position in the
	 * list.
	 */
	private void setOnClick(final View v, final CommentPicModel item, final boolean isDelete, final int index) {
		v.setOnClickListener(new OnClickListener() {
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
					StatisticsUtil.onEvent(UpdateCommentActivity.this, R.string.dyd_event_comment_delete_image);
				} else { // 查看大图
					Intent intent = new Intent(UpdateCommentActivity.this, ItemViewPagerActivity.class);
					// getAllBigPicUris keeps mPicList order, so currentItem points at the tapped
					// picture.
					intent.putExtra("imageUrls", getAllBigPicUris());
					intent.putExtra("currentItem", mPicList.indexOf(item));
					startActivity(intent);
					StatisticsUtil.onEvent(UpdateCommentActivity.this, R.string.dyd_event_comment_check_big_image);
				}
			}
		});
	}

	// 隐藏键盘
	private void hideKeyBoard() {
		// Only hides the keyboard when a focused view with a window token exists.
		if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Leaving the page deletes each picture's local file if it exists. Pictures loaded from
		// the server usually have no file at their path.
		for (CommentPicModel item : mPicList) {
			File file = new File(item.getBigPicPath());
			if (file.exists()) {
				file.delete();
			}
		}
		finish();
		StatisticsUtil.onEvent(this, R.string.dyd_event_cust_eva_cancel_eva);
	}

	@Override
	protected void onDestroy() {
		// Stops the Volley queue's dispatchers when the page is destroyed.
		mQueue.stop();
		super.onDestroy();
	}
	
	/**
	 * 获取所有图片的地址
	 * @return
	 */
	private String[] getAllBigPicUris(){
		// The array has the same length and order as mPicList.
		String[] uriArray=new String[mPicList.size()];
		int index = 0;
		for(CommentPicModel item :mPicList){
			uriArray[index++] = item.getBigPicUri();
		}
		return uriArray;
	}
}
