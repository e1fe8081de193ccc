/*
 * Lets the user change an existing review of an order item, starting from a CommentGoods passed in
 * the intent: it fills in the item's picture, name, price, grade, text and up to four review
 * pictures. Pictures come from the camera or an album picker. handleImage scales each one to a
 * local JPEG and adds it to mPicList, and loadCommentPicView then rebuilds the thumbnail row,
 * starting one multipart upload for each picture not yet uploaded. mUploadingPics ties each
 * running upload to the view it reports to. Submitting builds params in prepareReqData and posts
 * them through a Volley queue; on success the page returns RESULT_OK and finishes.
 */
package com.ralsatix.dyd.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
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
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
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
import com.android.volley.Response;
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

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 修改评价
 * 
 */
public class UpdatePingjiaActivity extends BaseActivity implements
		OnClickListener {
	private static final String TAG = UpdatePingjiaActivity.class
			.getSimpleName();
	/**
	 * Resolved once, when the class loads; every photo and scaled copy is written directly under
	 * this directory.
	 */
	private static final String IMAGE_STORE_PATH = Environment
			.getExternalStorageDirectory().toString();
	private static final String UPDATE_PING_JIA_API = "/order/UpdateOrderGoodEvaluation";
	public static final int TAKE_PHOTO = 1;
	public static final int PICK_PHOTO = 2;
	/**
	 * Limits how many server pictures are loaded, sets how many the album may still return, and
	 * decides when the choose button hides.
	 */
	public static final int SHARE_PICTURE_COUNT = 4;
	private static final String PHOTO_FILE_SUFFIX = ".jpg";
	/**
	 * Names files by the current time to the millisecond, so names made in different milliseconds
	 * differ.
	 */
	private static final String DATE_TIME_FORMAT = "yyyyMMdd_HHmmssSSSS";
	/**
	 * prepareReqData cuts absolute picture URLs down to the part starting at this marker before
	 * sending them.
	 */
	private static final String PATHSUBSTRINGHEAD = "pictureupload";
	private static final String UPLOAD_IMAGE_PING_JIA_API = "/Order/UploadEvaluationImage";

	private ErrorView mErrorView;
	private View mContentView;

	private TextView mTvReturn;
	private TextView mTvTitle;
	private Button mBtnUpdate;

	private CommentGoods comment;

	private RequestQueue mQueue;
	/**
	 * Reused for each submission; prepareReqData clears it first, so no value from an earlier
	 * attempt remains.
	 */
	private Map<String, Object> params = new HashMap<String, Object>();
	private String redirectUrl;
	private int redirecttype;

	private Dialog progressDialog;

	private ImageView mIvGoodsPic;
	private TextView mTvGoodsName;
	private TextView mTvGoodsPrice;
	private EditText mEtContent;
	private ImageButton mIbChoosePic;
	private RadioGroup mRgCommentGrade;
	private RadioButton mRbGradeGood;
	private RadioButton mRbGradeMiddle;
	private RadioButton mRbGradeBad;
	private PopupWindow mPopupWindow;
	/**
	 * Source file for handleImage: the camera's target file, or each album path in turn.
	 */
	private File mPhotoPath;
	/**
	 * Kept in a field so the Runnable posted from onActivityResult can read the picked paths
	 * later.
	 */
	private String[] pathArray;
	private LinearLayout mLlPicGroup;
	/**
	 * Thumbnails are drawn in this order, and the viewer's currentItem index refers to it.
	 */
	private List<CommentPicModel> mPicList = new ArrayList<CommentPicModel>();
	/**
	 * Both upload callbacks remove their key, so a present key means an upload is running and
	 * stops loadCommentPicView from starting it again.
	 */
	private Map<CommentPicModel, CustomProgressImageView> mUploadingPics = new HashMap<CommentPicModel, CustomProgressImageView>(); // 上传中的图片及其当前进度视图
	private InputMethodManager imm;
	/**
	 * Holds only the most recently started upload.
	 */
	private HttpMultipartPost post;
	private boolean isBackOrderList;

	/**
	 * A missing or loading URI shows the add_default drawable; images are cached in memory only
	 * and are subsampled by a power of two.
	 */
	private final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.add_default)
			.showImageForEmptyUri(R.drawable.add_default)
			.resetViewBeforeLoading(false).cacheInMemory(true)
			.cacheOnDisk(false).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Resizes the window when the keyboard opens, so the text box and button stay reachable.
		getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		super.setContentView(R.layout.a_ping_jia_update);
		// Restores the camera's target file after the activity is recreated, so the TAKE_PHOTO
		// result can still find the photo.
		if (savedInstanceState != null && savedInstanceState.getString("photoPath") != null) {
			mPhotoPath = new File(savedInstanceState.getString("photoPath"));
		}
		initView();
		initAction();
		Intent intent = getIntent();
		comment = (CommentGoods) intent.getSerializableExtra("comment");
		isBackOrderList = intent.getBooleanExtra("isBackOrderList",false);
		mQueue = Volley.newRequestQueue(this);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Without the comment extra, no item data or pictures are filled in. In initContents,
		// setChecked fires the grade listener, which writes back the same code and logs a
		// statistics event.
		if(comment!=null){
			initContents();
		}
	}

	private void initContents() {
		ImageLoader.getInstance().displayImage(comment.getSptp(), mIvGoodsPic,
				options);
		mTvGoodsName.setText(PublicUtil.formatText(comment.getSpmc()));
		mTvGoodsPrice.setText(String.format(
				mContext.getString(R.string.odp_goods_price),
				PriceUtil.formatPrice(comment.getSpje())));
		// Grade codes: "1" checks bad, "2" middle and "3" good, matching the listener in
		// initAction. Any other value leaves no button checked.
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
		if (picUrl == null || picUrl.size() <= 0) {
			return;
		}
		// Only the first four server pictures are kept; for example, six URLs give four items.
		for (int i = 0; i < picUrl.size() && i < SHARE_PICTURE_COUNT; i++) {
			CommentPicModel item = new CommentPicModel();
			String filePath = generatePicPath();
			// The local path is freshly generated and nothing is written to it here, so later
			// attempts to delete this file find nothing to delete.
			item.setBigPicPath(filePath);
			item.setBigPicUri(picUrl.get(i));
			item.setUploadSucessPath(picUrl.get(i));
			// Marked as uploaded with the server URL as its upload path, so loadCommentPicView
			// starts no upload for these pictures.
			item.setIsUpload(true);
			mPicList.add(item);
		}
		loadCommentPicView();
	}

	/**
	 * Fetches the image synchronously through ImageLoader, which blocks the calling thread, and
	 * writes it as a JPEG at quality 100. A null bitmap still leaves an empty file, and failures
	 * are logged rather than thrown.
	 */
	private void storeToDisk(String uri, String picPath) {
		FileOutputStream fos = null;
		Bitmap bitmap = ImageLoader.getInstance().loadImageSync(uri);
		try {
			fos = new FileOutputStream(picPath);
			if (bitmap != null) {
				bitmap.compress(CompressFormat.JPEG, 100, fos);
			}
			fos.flush();
		} catch (Exception e) {
			XXLog.e(TAG, "Failed to write image file to disk", e);
		} finally {
			try {
				if (fos != null) {
					fos.flush();
					fos.close();
				}
				// Recycles the bitmap in the finally block, so it is freed whether or not the
				// write succeeded.
				BitmapUtil.recycleBitmap(bitmap);
			} catch (Exception ex) {
				XXLog.e(TAG, "Failed to close image file", ex);
			}
		}

	}

	/**
	 * Returns IMAGE_STORE_PATH + "/" + timestamp + ".jpg" after making sure the parent of the
	 * storage root exists.
	 */
	private String generatePicPath() {
		File parFile = new File(IMAGE_STORE_PATH);
		if (!parFile.getParentFile().exists()) {
			parFile.getParentFile().mkdirs();
		}
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_FORMAT);
		String time = sdf.format(new Date());
		return IMAGE_STORE_PATH + "/" + time + PHOTO_FILE_SUFFIX;
	}

	private void prepareReqData() {
		this.params.clear();
		this.params.put("tid", comment.getTid());
		this.params.put("oid", comment.getOid());
		this.params.put("pjjb", comment.getPjjb());
		this.params.put("pjnr", this.mEtContent.getText().toString());
		String paths = "";
		for (CommentPicModel picModel : mPicList) {
			String path = picModel.getUploadSucessPath();
			// Writes the shortened path back into the model, so a later submission finds no "http"
			// and sends the path unchanged.
			if (picModel.getUploadSucessPath().contains("http")) {
				picModel.setUploadSucessPath(path.substring(
						path.indexOf(PATHSUBSTRINGHEAD), path.length()));
			}
			paths += picModel.getUploadSucessPath() + ",";
		}
		if (paths.length() > 0) {
			this.params.put("pjtp", paths.substring(0, paths.length() - 1));
		}
		// Both flags are sent as fixed values on every update.
		this.params.put("sfzdhp", 0);
		this.params.put("updatepj", 1);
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

	/***
	 * 初始化监听事件
	 */
	private void initAction() {
		mTvReturn.setOnClickListener(this);
		// Turns the checked button back into the grade code stored on comment; every change is
		// also logged.
		this.mRgCommentGrade
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkId) {
						switch (checkId) {
						case R.id.tv_item_assess_good_update:
							comment.setPjjb("3");
							break;
						case R.id.tv_item_assess_middle_update:
							comment.setPjjb("2");
							break;
						case R.id.tv_item_assess_bad_update:
							comment.setPjjb("1");
							break;
						default:
							break;
						}

						StatisticsUtil.onEvent(UpdatePingjiaActivity.this,
								R.string.dyd_event_comment_choose_score);
					}
				});
		mIbChoosePic.setOnClickListener(this);
		mBtnUpdate.setOnClickListener(this);
	}

	/**
	 * Does nothing unless both views have been set. The reload button shows the content again and
	 * resubmits with freshly prepared parameters.
	 */
	private void showNetErrorView() {
		if (mErrorView == null || mContentView == null) {
			return;
		}
		mErrorView.setVisibility(View.VISIBLE);
		mContentView.setVisibility(View.GONE);
		mErrorView.setErrorType(ErrorView.ErrorType.NETWORK);
		mErrorView.setReloadListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showContentView();
				updatePingJia();
			}
		});
	}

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
		// Closes the progress dialog when the page leaves the foreground; the response callbacks
		// call dismiss again, which has no effect on a closed dialog.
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
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatchers when the activity is destroyed.
		mQueue.stop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_common_title_back:
			onBackPressed();
			break;
		case R.id.ib_item_choose_pic_update:
			// Hides the keyboard first so the picture chooser is not covered by it.
			hideKeyBoard();
			showPopupWindow();
			StatisticsUtil.onEvent(this, R.string.dyd_event_cust_eva_take_photos);
			break;
		case R.id.btn_update_ping_jia:
			updatePingJia();
			StatisticsUtil.onEvent(this, R.string.dyd_event_comment_update_submit);
			break;
		default:
			break;
		}
	}

	/**
	 * 修改评价
	 */
	private void updatePingJia() {
		// Runs before the upload check, so the path shortening has already happened even when the
		// submission stops below.
		prepareReqData();
		hideKeyBoard();
		// Any picture whose upload has not finished blocks submission.
		for(CommentPicModel picModel : mPicList){
			if(!picModel.getIsUpload()){
				ToastUtil.showMessage(UpdatePingjiaActivity.this, "图片正在上传中");
				return;
			}
		}
		// Length is counted in chars: 100 is accepted and 101 is rejected with a toast.
		if (params.get("pjnr").toString().length() > 100) {
			ToastUtil.showMessage(
					this,
					String.format(
							getString(R.string.ping_jia_content_can_not_more_than_100),
							100));
		} else {
			// Disabled until either callback re-enables it, which prevents a second submission
			// while one is pending.
			mBtnUpdate.setClickable(false);
			progressDialog = ProgressUtil.showProgressDialog(this,
					R.string.is_submitting);
			mQueue.add(new CustomRequest(UPDATE_PING_JIA_API, AuthUtil
					.convertAuth(this.params),
					new Response.Listener<String>() {// 发起评价请求

						@Override
						public void onResponse(String res) {// 评价成功返回响应
							try {
								XXLog.d(TAG, res);
								JsonObject responseJson = JsonUtil
										.parseStringtoJSON(res);
								int code = JsonUtil.getCode(responseJson);
								ToastUtil.showMessage(
										UpdatePingjiaActivity.this,
										responseJson.get("msg").getAsString());
								// On success, RESULT_OK is set and the page closes; any other code
								// goes to BaseActivity's onHandleServerCode.
								if (JsonUtil.isReqeustSuccess(code)) {
									setResult(RESULT_OK,new Intent());
									finish();
								} else {
									onHandleServerCode(code, responseJson,
											UPDATE_PING_JIA_API);
								}
							} catch (Exception e) {
								// A parse failure is only logged; the finally block still closes
								// the dialog and re-enables the button.
								XXLog.e(TAG, e.getMessage());
							} finally {
								progressDialog.dismiss();
								mBtnUpdate.setClickable(true);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError value) {
							mBtnUpdate.setClickable(true);
							progressDialog.dismiss();
							ToastUtil.showMessage(
									UpdatePingjiaActivity.this,
									R.string.tip_net_error);
							showNetErrorView();
						}
					}));
		}
	}

	private void sendCoupon() {
		Intent intent = new Intent(this, HtmlPageLoaderActivity.class);
		// Builds redirectUrl?token=<member token>&tid=<item tid>, opens it in the HTML page, then
		// closes this page.
		StringBuilder url = new StringBuilder(redirectUrl);
		url.append("?token=").append(PreferenceUtil.getMemberInfo().getToken());
		url.append("&tid=").append(comment.getTid());
		intent.putExtra("url", url.toString());
		intent.putExtra("title",
				getString(R.string.send_coupon_page_title));
		startActivity(intent);
		finish();
	}

	/**
	 * Builds a new full-screen chooser on each call. Tapping the anchor view, pressing cancel or
	 * pressing any key closes it.
	 */
	private void showPopupWindow() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.pop_edit_cust_info_photo_import, null);
		mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		Button btnPhotography = (Button) view
				.findViewById(R.id.btn_edit_cust_info_photography);
		Button btnAlbum = (Button) view.findViewById(R.id.btn_edit_cust_info_album);
		Button btnCancel = (Button) view.findViewById(R.id.btn_edit_cust_info_cancel);

		view.findViewById(R.id.v_pop_shop_list_anchor).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						mPopupWindow.dismiss();
					}
				});

		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		// A background drawable is set, which lets touches outside the popup dismiss it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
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

		// 拍照
		btnPhotography.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The camera writes its full-size photo to mPhotoPath through EXTRA_OUTPUT;
				// onSaveInstanceState keeps this path in case the activity is recreated.
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_FORMAT);
				String time = sdf.format(new Date());
				mPhotoPath = new File(IMAGE_STORE_PATH + "/" + time
						+ PHOTO_FILE_SUFFIX);
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(mPhotoPath));
				startActivityForResult(intent, TAKE_PHOTO);
			}
		});

		// 从相册选取
		btnAlbum.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent("com.dyd.android.ACTION_MULTIPLE_PICK");
				// Asks the picker for the remaining slots only; for example, with one picture
				// already in the list, up to three may be picked.
				intent.putExtra("count", SHARE_PICTURE_COUNT - mPicList.size());
				startActivityForResult(intent, PICK_PHOTO);
			}
		});
		mPopupWindow.update();
		// Shown at the bottom, anchored on the comment content view.
		mPopupWindow.showAtLocation(
				(View) findViewById(R.id.llt_comment_content),
				Gravity.BOTTOM, 0, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case TAKE_PHOTO:
				// The work is posted to the picture row's queue, so scaling and rebuilding run
				// later on the UI thread instead of inside this callback.
				mLlPicGroup.post(new Runnable() {

					@Override
					public void run() {
						handleImage();
						loadCommentPicView();
					}
				});
				break;

			case PICK_PHOTO:
				pathArray = data.getStringArrayExtra("all_path");
				if (pathArray == null || pathArray.length <= 0) {
					break;
				}
				mLlPicGroup.post(new Runnable() {
					@Override
					public void run() {
						for (String path : pathArray) {
							// Each picked path in turn becomes mPhotoPath, so once the loop ends
							// mPhotoPath holds the last path.
							mPhotoPath = new File(path);
							handleImage();
						}
						loadCommentPicView();
					}
				});

				break;
			default:
				break;
			}

		}
		// Runs for every result, including a cancelled camera or album, so the chooser never stays
		// open; a page rebuilt while the camera or album was open has no chooser.
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
	}

	/**
	 * Scales mPhotoPath into a new timestamped JPEG, comment_pic_size on each side, rounded to the
	 * nearest pixel (for example, 80.6 becomes 81). If scaling fails, nothing is added, and the
	 * source file is left in place either way.
	 */
	private void handleImage() {
		File parFile = new File(IMAGE_STORE_PATH);
		if (!parFile.getParentFile().exists()) {
			parFile.getParentFile().mkdirs();
		}
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_FORMAT);
		String time = sdf.format(new Date());
		String storeImgPath = IMAGE_STORE_PATH + "/" + time + PHOTO_FILE_SUFFIX;
		int imageSize = (int) (getResources().getDimension(
				R.dimen.comment_pic_size) + 0.5f);
		boolean sucess = BitmapUtil.scaleImage(mPhotoPath.toString(),
				storeImgPath, imageSize, imageSize);
		if (sucess) {
			CommentPicModel item = new CommentPicModel();
			item.setBigPicPath(storeImgPath);
			// The display URI points at the local scaled copy, and the item is left un-uploaded so
			// that the next rebuild starts its upload.
			item.setBigPicUri(Uri.fromFile(new File(storeImgPath)).toString());
			item.setIsUpload(false);
			XXLog.d(TAG, "image size: "+new File(storeImgPath).length());
			mPicList.add(item);
		}
	}

	/**
	 * Uploads the one scaled file under the form field "img", with auth parameters made from null,
	 * to the cached host plus the upload path.
	 */
	private void uploadImgs(final CommentPicModel picModel,
			final CustomProgressImageView imageView,
			final ImageView mmIvDeletePic, final int index) {
		Map<String, List<String>> fileMap = new HashMap<String, List<String>>();
		List<String> listFile = new ArrayList<String>();
		listFile.add(picModel.getBigPicPath());
		fileMap.put("img", listFile);
		HttpMultipartPost.OnUploadListener listener = new HttpMultipartPost.OnUploadListener() {

			@Override
			public void onUploadSuccess(JsonObject json) {
				mUploadingPics.remove(picModel);
				picModel.setIsUpload(true);
				// The server's "data" string becomes the path that prepareReqData later sends.
				picModel.setUploadSucessPath(json.get("data").getAsString());
				imageView.setTag(json.get("data").getAsString());
				mmIvDeletePic.setVisibility(View.VISIBLE);
				loadCommentPicView();
			}

			@Override
			public void onUploadFailed() {
				// A failed upload deletes the scaled file, drops the picture from the list and
				// redraws the row.
				mUploadingPics.remove(picModel);
				ToastUtil.showMessage(UpdatePingjiaActivity.this, "图片上传失败");
				File deleteFile = new File(picModel.getBigPicPath());
				if (deleteFile.exists()) {
					deleteFile.delete();
				}
				mPicList.remove(picModel);
				loadCommentPicView();
			}

			@Override
			public void onPrograssUpdate(int progress) {
				// Progress arrives on the UI thread and goes to the picture's view on screen now,
				// which a rebuild may have replaced since the upload started.
				picModel.setPrograss(progress);
				mUploadingPics.get(picModel).setProgress(progress);
			}
		};
		listener.setPicModel(picModel);
		post = new HttpMultipartPost(this, PreferenceUtil.getCachedHostAPI()
				+ UPLOAD_IMAGE_PING_JIA_API, AuthUtil.convertAuth(null),
				fileMap, listener);
		post.execute();
	}

	/**
	 * Redraws every thumbnail from mPicList. Because the choose button's visibility is set inside
	 * the loop, an empty list leaves it as it was.
	 */
	private void loadCommentPicView() {
		mLlPicGroup.removeAllViews();
		if (mPicList.size() > 0) {
			for (CommentPicModel item : mPicList) {
				View view = LayoutInflater.from(this).inflate(
						R.layout.item_comment_pic_list, mLlPicGroup, false);
				CustomProgressImageView mmIvPicture = (CustomProgressImageView) view
						.findViewById(R.id.iv_comment_pic);
				ImageView mmIvDeletePic = (ImageView) view
						.findViewById(R.id.iv_delete_comment_pic);
				ImageLoader.getInstance().displayImage(item.getBigPicUri(),
						mmIvPicture, options);
				// For example, four pictures hide the choose button and three show it.
				if (mPicList.size() >= SHARE_PICTURE_COUNT) {
					mIbChoosePic.setVisibility(View.GONE);
				} else {
					mIbChoosePic.setVisibility(View.VISIBLE);
				}
				if (item.getIsUpload()) {
					// Uploaded pictures show a full progress bar and can be deleted; the delete
					// icon stays hidden while an upload is running.
					mmIvPicture.setProgress(100);
					mmIvDeletePic.setVisibility(View.VISIBLE);
				} else {
					// An upload starts once for each item not yet uploaded. A rebuild while
					// uploads run only hands the running ones their new view.
					mmIvDeletePic.setVisibility(View.GONE);
					mmIvPicture.setProgress(item.getPrograss());
					if (mUploadingPics.put(item, mmIvPicture) == null) {
						uploadImgs(item, mmIvPicture, mmIvDeletePic,
								mPicList.indexOf(item));
					}
				}

				setOnClick(mmIvPicture, item, false, mPicList.indexOf(item));
				setOnClick(mmIvDeletePic, item, true, mPicList.indexOf(item));
				mLlPicGroup.addView(view);
			}
		}
	}

	/**
	 * Indexes are looked up again when the view is clicked, so removals since the last rebuild do
	 * not shift them.
	 */
	private void setOnClick(View v, final CommentPicModel item,
			final boolean isDelete, final int index) {
		v.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isDelete) {
					// When the list is full, the picture row is made visible before the removal.
					if (mPicList.size() == SHARE_PICTURE_COUNT) {
						mLlPicGroup.setVisibility(View.VISIBLE);
					}
					File deleteFile = new File(item.getBigPicPath());
					if (deleteFile.exists()) {
						deleteFile.delete();
					}
					// Removing the item and redrawing also shows the choose button again, since
					// the count is now below four.
					mPicList.remove(item);
					loadCommentPicView();
					StatisticsUtil.onEvent(UpdatePingjiaActivity.this,
							R.string.dyd_event_comment_delete_image);
				} else {
					Intent intent = new Intent(UpdatePingjiaActivity.this,
							ItemViewPagerActivity.class);
					// URIs are passed in mPicList order, so currentItem points at the tapped
					// picture.
					intent.putExtra("imageUrls", getAllBigPicUris());
					intent.putExtra("currentItem", mPicList.indexOf(item));
					startActivity(intent);
					StatisticsUtil.onEvent(UpdatePingjiaActivity.this,
							R.string.dyd_event_comment_check_big_image);
				}

			}
		});
	}

	/**
	 * Acts only when some view has focus and is attached to a window.
	 */
	private void hideKeyBoard() {

		if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Deletes the local file of each picture, both camera or album copies and the unused paths
		// of server pictures.
		for (CommentPicModel item : mPicList) {
			File deleteFile = new File(item.getBigPicPath());
			if (deleteFile.exists()) {
				deleteFile.delete();
			}
		}
		finish();
		StatisticsUtil.onEvent(UpdatePingjiaActivity.this,
				R.string.dyd_event_cust_eva_cancel_eva);
	}

	/**
	 * Builds an array parallel to mPicList, one display URI per picture.
	 */
	private String[] getAllBigPicUris() {
		String[] uriArray = new String[mPicList.size()];
		int index = 0;
		for (CommentPicModel item : mPicList) {
			uriArray[index++] = item.getBigPicUri();
		}
		return uriArray;
	}
}
