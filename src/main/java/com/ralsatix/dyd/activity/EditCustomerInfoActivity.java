/*
 * Lets the user view and edit their profile: name, phone, inviter and avatar, starting from values
 * passed in the launching intent's extras. An avatar change runs through a chain of activity
 * results: the camera or gallery, then the system crop screen, then `onActivityResult`, which
 * compresses the cropped bitmap. The bitmap is then posted to `mHandler`, which starts the upload
 * after a delay on a single background thread. Upload results come back to `mHandler` as messages
 * on the UI thread, which toast, show the network error view or store the new avatar URL in the
 * saved member info. `mIsRunning`, `mBytePhoto` and `fileUri` are the state shared between these
 * steps.
 */
package com.ralsatix.dyd.activity;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.personal.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralsatix.dyd.applicationclass.Member;
import com.ralsatix.dyd.config.Configuration;
import com.ralsatix.dyd.util.AuthUtil;
import com.ralsatix.dyd.util.CircularImage;
import com.ralsatix.dyd.util.DisplayUtil;
import com.ralsatix.dyd.util.JsonUtil;
import com.ralsatix.dyd.util.PreferenceUtil;
import com.ralsatix.dyd.util.ProgressUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.util.UploadFileUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.views.CustomDialog;
import com.ralsatix.dyd.views.CustomDialog.Builder;
import com.ralsatix.dyd.views.ErrorView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @Description: 编辑用户信息界面
 */
public class EditCustomerInfoActivity extends BaseActivity implements OnClickListener {

	private static final String TAG = EditCustomerInfoActivity.class.getSimpleName();

	/**
	 * The leading slash is kept for the upload URL and stripped for signing, so the signature is
	 * computed over "User/UpHead".
	 */
	private static final String USER_UPHEAD_API_PATH = "/User/UpHead";
	// title
	private TextView mTvReturn;
	// view
	private View mContentView;
	public static final String IMAGE_UNSPECIFIED = "image/*";

	/**
	 * Codes from 0 to 3 are `what` values for `mHandler`, not request codes; their overlap with
	 * `NONE` and `PHOTOHRAPH` is harmless because the two sets never meet.
	 */
	private static final int CAN_NOT_CONNEC_NETWORK = 0;
	private static final int UPLOAD_PHOTO_OK = 1;

	private static final int FAILED_UPLOAD_PHOTO = 2;

	private static final int PARSE_JSON_EXCEPTON = 3;

	/**
	 * Delay in milliseconds between the `UPLOAD_PHOTO` message and the actual upload.
	 */
	private static final long DIALOG_DISPLAY_TIME = 2000;

	/**
	 * Compared with `resultCode`; 0 is the same value as `RESULT_CANCELED`.
	 */
	public static final int NONE = 0;

	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 缩放
	public static final int PHOTORESOULT = 3;// 结果

	/**
	 * Request codes for `startActivityForResult`, except `UPLOAD_PHOTO`, which is only used as a
	 * `mHandler` message code.
	 */
	public static final int PICK_IMAGE = 4;
	public static final int EDIT_NAME = 5;
	public static final int UPLOAD_PHOTO = 6;
	public static final int EDIT_INVITER = 7;

	private RequestQueue mQueue;
	private PopupWindow mImportPhotoButtonsPop;

	/**
	 * MediaStore row that the camera writes into; it is saved and restored across recreation
	 * because it is still needed when the camera result arrives.
	 */
	private Uri fileUri;
	private CircularImage mIvEditCustInfoPhoto;

	private RelativeLayout mRlEditCustInfoName;
	private RelativeLayout mRlEditInviter;
	private TextView mTvEditCustInfoName;
	private TextView mTvEditCustInfoPhont;
	private RelativeLayout mRlEditCustInfoPhone;
	private Button mBtnUploadPhone;
	private TextView mTvEditInviter;
	private Intent mIntent;
	private ErrorView mErrorView;
	/**
	 * JPEG bytes of the last cropped avatar, read by the upload thread as the "txtp" file part.
	 */
	private byte[] mBytePhoto;
	private ImageView mIvCustInviter;
	/**
	 * Inviter state from the launching intent: 0 shows the given inviter, 1 means none is set yet
	 * and editing is allowed, 2 shows a fixed text; only 1 lets a tap open the inviter editor.
	 */
	private int isUpInviter = 1;
	private Dialog progressDialog;

	// 系统设置
	private ImageView mIvSystemSetting;
	private DisplayImageOptions mOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_edit_customer_info);
		if (savedInstanceState != null) {
			// Restores the camera target so that a recreated activity can still crop and clean up
			// the captured image.
			fileUri = savedInstanceState.getParcelable("fileUri");
		}
		initViews();
		initActions();
		mRlEditCustInfoName.setOnClickListener(this);
		mRlEditCustInfoPhone.setOnClickListener(this);
		mRlEditInviter.setOnClickListener(this);
		mBtnUploadPhone.setOnClickListener(this);
		// Shut down in `onDestroy`.
		mQueue = Volley.newRequestQueue(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		StatisticsUtil.onPageStart(this, R.string.page_title_editcustInfo);
		mIsRunning = true;
	};

	@Override
	protected void onPause() {
		super.onPause();
		StatisticsUtil.onPageEnd(this, R.string.page_title_editcustInfo);
		mIsRunning = false;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("fileUri", fileUri);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mQueue.stop();
	}

	/**
	 * 初始化事件
	 */
	private void initActions() {
		// 初始化头像点击事件
		initPhotoAction();
	}

	/**
	 * 初始化头像点击事件
	 */
	private void initPhotoAction() {
		mIvEditCustInfoPhoto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showPhotoImportPopupWindow();
			}
		});
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		// 初始化titleView
		initTitleView();
		mOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_pic_urer_default)
		.showImageForEmptyUri(R.drawable.ic_pic_urer_default).resetViewBeforeLoading(true)
		.cacheInMemory(true).cacheOnDisk(true).build();
		mContentView = findViewById(R.id.content_view);
		mErrorView = (ErrorView) findViewById(R.id.error_view);
		mRlEditCustInfoName = (RelativeLayout) findViewById(R.id.rl_edit_cust_info_name);
		mRlEditInviter = (RelativeLayout) findViewById(R.id.rl_edit_cust_info_inviter);
		mTvEditCustInfoName = (TextView) findViewById(R.id.tv_edit_cust_info_name);
		mRlEditCustInfoPhone = (RelativeLayout) findViewById(R.id.rl_edit_cust_info_phone);
		mTvEditCustInfoPhont = (TextView) findViewById(R.id.tv_edit_cust_phone);
		mTvEditInviter = (TextView) findViewById(R.id.tv_edit_cust_info_inviter);
		mBtnUploadPhone = (Button) findViewById(R.id.btn_upload_phone);
		mIvCustInviter = (ImageView) findViewById(R.id.iv_edit_cust_info_inviter);
		mIntent = getIntent();
		Bundle bundle = mIntent.getExtras();
		mTvEditCustInfoName.setText((String) bundle.get("custName"));
		mTvEditCustInfoPhont.setText((String) bundle.get("custPhone"));
		// Defaults to 1, the editable state, when the extra is absent; values outside 0 to 2 leave
		// the inviter row as laid out.
		isUpInviter = bundle.getInt("isUpInviter", 1);
		switch (isUpInviter) {
		case 0:
			mTvEditInviter.setText(bundle.getString("custInviter", ""));
			mIvCustInviter.setVisibility(View.GONE);
			break;
		case 1:
			mTvEditInviter.setText(getString(R.string.cust_inviter_temporarily_no));
			mIvCustInviter.setVisibility(View.VISIBLE);
			break;
		case 2:
			mTvEditInviter.setText("无");
			mIvCustInviter.setVisibility(View.GONE);
			break;
		}
		mIvEditCustInfoPhoto = (CircularImage) findViewById(R.id.iv_edit_cust_info_photo);
		// Shows the stored avatar URL, with the default drawable while loading or when the URL is
		// empty.
		ImageLoader.getInstance().displayImage(PreferenceUtil.getMemberInfo().getHeadPicURL(),
				mIvEditCustInfoPhoto,mOptions);
	}

	/**
	 * 初始化titleView
	 */
	private void initTitleView() {
		mTvReturn = (TextView) findViewById(R.id.tv_common_title_back);
		mTvReturn.setOnClickListener(this);
	}

	private void initSettingView() {
		mIvSystemSetting = (ImageView) findViewById(R.id.iv_mine_title_setting);
		mIvSystemSetting.setOnClickListener(this);
	}

	/**
	 * 显示网络断开的错误视图
	 */
	private void showNetErrorView() {
		// Also dismisses the upload progress dialog, because the network-failure path returns
		// before the upload's finally block.
		if(progressDialog!=null){
			progressDialog.dismiss();
		}
		mErrorView.setVisibility(View.VISIBLE);
		mContentView.setVisibility(View.GONE);
		mErrorView.setErrorType(ErrorView.ErrorType.NETWORK);
		// Retrying re-uploads the bytes already held in `mBytePhoto`; the photo is not picked
		// again.
		mErrorView.setReloadListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				uploadCustPhoto();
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

	/**
	 * @Description: 头像导入选择栏
	 */
	private void showPhotoImportPopupWindow() {

		View v = LayoutInflater.from(this).inflate(R.layout.pop_edit_cust_info_photo_import, null);
		// Both sizes are MATCH_PARENT, so the popup covers the whole window. The anchor view below
		// is the area outside the buttons, and tapping it dismisses the popup.
		mImportPhotoButtonsPop = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		Button btnPhotography = (Button) v.findViewById(R.id.btn_edit_cust_info_photography);
		Button btnAlbum = (Button) v.findViewById(R.id.btn_edit_cust_info_album);
		Button btnCancel = (Button) v.findViewById(R.id.btn_edit_cust_info_cancel);
		View view = v.findViewById(R.id.v_pop_shop_list_anchor);
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mImportPhotoButtonsPop.dismiss();
			}
		});

		mImportPhotoButtonsPop.setOutsideTouchable(true);
		mImportPhotoButtonsPop.setTouchable(true);
		mImportPhotoButtonsPop.setFocusable(true);
		// Setting a background lets the outside-touch and focus settings take effect so the popup
		// can be dismissed by touch or key.
		mImportPhotoButtonsPop.setBackgroundDrawable(new BitmapDrawable());

		mImportPhotoButtonsPop.getContentView().setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Any key event, including Back, closes the popup and is consumed.
				mImportPhotoButtonsPop.dismiss();
				return true;
			}
		});

		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mImportPhotoButtonsPop.dismiss();
			}
		});

		btnPhotography.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 用户点击了从照相机获取

				// 调用系统的拍照功能
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				ContentValues values = new ContentValues(3);
				String fileName = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
				values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
				values.put(MediaStore.Images.Media.DESCRIPTION, "description");
				values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
				// Inserts an empty MediaStore entry first, so the camera has a content URI to
				// write the full-size photo into via `EXTRA_OUTPUT`.
				fileUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
				startActivityForResult(intent, PHOTOHRAPH);
			}
		});
		btnAlbum.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 用户点击了从相册选择照片

				// 调用系统的从相册选择照片功能
				Intent intent = new Intent(Intent.ACTION_PICK, Media.EXTERNAL_CONTENT_URI);

				startActivityForResult(intent, PICK_IMAGE);
			}
		});

		// 一定要更新当前popupwindow
		mImportPhotoButtonsPop.update();

		mImportPhotoButtonsPop.showAtLocation((View) findViewById(R.id.root_edit_cust_info), Gravity.BOTTOM, 0, 0);

	}

	/**
	 * True only when external storage is mounted read-write.
	 */
	private boolean hasSDCard() {
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	private File getTempPhotoFile() {
		// 设置暂时存储的文件名
		String tempName = "temp.jpg";
		File photoFile = null;
		// 检查SD卡是否存在
		if (hasSDCard()) {// 公共图片目录
			photoFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
					tempName);

		} else {// 外部存储根目录
			photoFile = new File(Environment.getExternalStorageDirectory() + tempName);
		}
		return photoFile;
	}

	// 通过用户点击确定按钮时执行的操作
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 如果用户并未进行操作，则直接返回
		if (resultCode == NONE) {
			// A cancelled capture leaves the pre-inserted MediaStore row empty, so it is deleted
			// and the URI forgotten.
			if (requestCode == PHOTOHRAPH && fileUri != null) {
				getContentResolver().delete(fileUri, null, null);
				fileUri = null;
			}
			return;
		}

		// Handled before the null-data check, because a camera given `EXTRA_OUTPUT` may return no
		// intent; the photo is read from `fileUri` instead.
		if (requestCode == PHOTOHRAPH) {
			startPhotoZoom(fileUri);

		}

		// 读取相册缩放图片
		if (requestCode == PICK_IMAGE && resultCode == RESULT_OK) {
			startPhotoZoom(data.getData());
		}

		if (data == null) {
			return;
		}

		if (requestCode == PHOTOZOOM) {// 处理从相册选择图片的回复
			Uri imageUri = data.getData();
			startPhotoZoom(imageUri);
		}

		if (requestCode == PHOTORESOULT) {// 处理截图返回的结果
			// With "return-data" set, the crop screen normally returns the bitmap inline;
			// `decodeBitmapFromCrop` falls back to the returned URI.
			Bitmap photo = decodeBitmapFromCrop(data);
			if (photo == null) {
				return;
			}
			// 将剪裁后得到的图片压缩为字节数组
			ByteArrayOutputStream baops = new ByteArrayOutputStream();
			// Quality 100 keeps the 300x300 crop at full JPEG quality; the same bitmap is shown at
			// once, before the upload succeeds.
			photo.compress(Bitmap.CompressFormat.JPEG, 100, baops);
			mIvEditCustInfoPhoto.setImageBitmap(photo);
			mBytePhoto = baops.toByteArray();

			if (mBytePhoto != null) {
				// Upload is deferred through the handler rather than started here, so the delay
				// and the `mIsRunning` check apply.
				mHandler.obtainMessage(UPLOAD_PHOTO).sendToTarget();
			}

			if (mImportPhotoButtonsPop != null) {
				mImportPhotoButtonsPop.dismiss();
			}

		}

		// The name editor returns its own RESULT_CODE (1, RESULT_FIRST_USER), not RESULT_OK.
		if (requestCode == EDIT_NAME && resultCode == EditCustomerNameActivity.RESULT_CODE) {
			String custName = data.getExtras().getString("custName");
			mTvEditCustInfoName.setText(custName);

		}

		if (requestCode == EDIT_INVITER && resultCode == RESULT_OK) {
			String custInviter = data.getExtras().getString("custInviter");
			// Defaults to 0 when absent, which makes the inviter row non-editable afterwards.
			isUpInviter = data.getExtras().getInt("isUpInviter", 0);
			String msg = data.getExtras().getString("msg", "");
			mTvEditInviter.setText(custInviter);
			showInputInviterSuccessDialog(msg);
		}

		// Skipped on the early-return paths (cancel, null data, failed crop decode).
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * 尝试解析截取后的图片
	 * 
	 * @param data
	 * @return Bitmap
	 */
	private Bitmap decodeBitmapFromCrop(Intent data) {
		Bitmap photo = null;
		Bundle extras = data.getExtras();
		
		if (extras != null) {
			// The crop screen's inline result is stored under the "data" key.
			photo = extras.getParcelable("data");
		} else {
			Uri uri = data.getData();
			if (uri != null) {
				try {
				 // Decode failure is only logged and yields null, which makes the caller stop
				 // without uploading.
				 photo = Media.getBitmap(getContentResolver(), uri);
				} catch (IOException e) {
					XXLog.d(TAG, "Media.getBitmap", e);
				}
			}
		}
		return photo;
	}

	public void startPhotoZoom(Uri uri) {

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");// uri是已经选择的图片Uri
		intent.putExtra("crop", "true");// 设置为true才能截取
		intent.putExtra("aspectX", 1); // 宽高比为1:1
		intent.putExtra("aspectY", 1);

		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = DisplayUtil.getScreenSize().x;
		XXLog.i("width:", width + "");
		// Asks the crop screen for a 300x300 square; together with aspect 1:1 the avatar is always
		// square when the crop app honors these extras.
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);

		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true); // Face detection
		// The result arrives in `onActivityResult` as `PHOTORESOULT`.
		startActivityForResult(intent, PHOTORESOULT);
	}
	private void showInputInviterSuccessDialog(String msg) {
		Builder builder = new CustomDialog.Builder(mContext, R.layout.d_confirm_order_dialog);
		builder.setCommentMessage(msg);
		// The positive slot carries the cancel label and only dismisses; the negative slot carries
		// the confirm label and opens the cash coupon screen.
		builder.setPositiveButton(R.string.dialog_cancel_button, new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(R.string.dialog_confirm_button, new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				mIntent = new Intent(mContext, CashCouponActivity.class);
				startActivity(mIntent);
			}
		});

		Dialog dialog = builder.create();
		// Not cancelable, so the user must pick one of the two buttons.
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_common_title_back:
			onBackPressed();
			break;
		case R.id.rl_edit_cust_info_name:
			mIntent = new Intent(this, EditCustomerNameActivity.class);
			mIntent.putExtra("originalName", mTvEditCustInfoName.getText().toString());
			startActivityForResult(mIntent, EDIT_NAME);
			StatisticsUtil.onEvent(this, R.string.dyd_event_edit_cust_name);
			break;
		case R.id.rl_edit_cust_info_inviter:
			XXLog.d(TAG, "isUpInviter:" + isUpInviter);
			// Only state 1 opens the editor; in states 0 and 2 a tap is logged and ignored.
			if (isUpInviter == 1) {
				mIntent = new Intent(this, EditCustomerInviterActivity.class);
				startActivityForResult(mIntent, EDIT_INVITER);
				StatisticsUtil.onEvent(this, R.string.dyd_event_edit_cust_edit_inviter);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Created as a field of the activity, so it is bound to the main looper; background upload
	 * results are delivered here and touch views safely on the UI thread.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CAN_NOT_CONNEC_NETWORK:
				showNetErrorView();
				break;
			case UPLOAD_PHOTO_OK:
				showContentView();
				ToastUtil.showMessage(EditCustomerInfoActivity.this, R.string.upload_photo_success);
				Member member = PreferenceUtil.getMemberInfo();
				// `msg.obj` is the avatar URL taken from the server response in
				// `handlerServerCode`.
				member.setHeadPicURL(msg.obj.toString());
				PreferenceUtil.saveMemberInfo(member);
				StatisticsUtil.onEvent(EditCustomerInfoActivity.this, R.string.dyd_event_edit_cust_photo);
				break;
			case FAILED_UPLOAD_PHOTO:
				ToastUtil.showMessage(EditCustomerInfoActivity.this, msg.obj.toString());
				break;
			case PARSE_JSON_EXCEPTON:
				// `String.valueOf` is used because an exception message may be null.
				ToastUtil.showMessage(EditCustomerInfoActivity.this, String.valueOf(msg.obj));
				break;
			case UPLOAD_PHOTO:
				postDelayed(new Runnable() {

					@Override
					public void run() {
						// If the activity was paused during the 2000 ms wait, the upload is
						// dropped; `mBytePhoto` still holds the image.
						if (mIsRunning) {
							uploadCustPhoto();
						}
					}
				}, DIALOG_DISPLAY_TIME);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Set in `onResume` and cleared in `onPause`; read by the delayed upload runnable.
	 */
	boolean mIsRunning = false;

	private DisplayMetrics dm;

	/**
	 * @Description: 头像上传
	 */
	private void uploadCustPhoto() {

		progressDialog = ProgressUtil.showProgressDialog(this, R.string.is_loading);
		// A new single-thread executor per upload; `shutdown` after `execute` lets the queued task
		// finish, then releases the thread.
		ExecutorService es = Executors.newSingleThreadExecutor();
		es.execute(new Runnable() {
			public void run() {

				Map<String, byte[]> files = new HashMap<String, byte[]>();
				files.put("txtp", mBytePhoto);
				Map<String, Object> param = new HashMap<String, Object>();
				param.put("version", "3.8.006");
				AuthUtil.convertAuth(param);
				AuthUtil.signature(param, USER_UPHEAD_API_PATH.substring(1));
				// Sends the auth-signed params and the photo bytes in one request; a null, blank
				// or "-1" response is treated as no network.
				String respValue = UploadFileUtil.uploadPicture(Configuration.APPURL + USER_UPHEAD_API_PATH, param, files);
				XXLog.i(TAG, respValue);
				if (StringUtil.isNullorBlank(respValue) || respValue.equals("-1")) {
					mHandler.obtainMessage(CAN_NOT_CONNEC_NETWORK).sendToTarget();
					return;
				}
				try {

					JsonParser parser = new JsonParser();
					JsonObject jsonObject = parser.parse(respValue).getAsJsonObject();
					int code = JsonUtil.getCode(jsonObject);

					if (JsonUtil.isReqeustSuccess(code)) {
						// On a success code, the avatar URL is extracted from the response; a
						// missing "data" or "txurl" throws inside this try and ends in
						// `PARSE_JSON_EXCEPTON`.
						handlerServerCode(code, jsonObject, USER_UPHEAD_API_PATH);
					} else {
						mHandler.obtainMessage(FAILED_UPLOAD_PHOTO, JsonUtil.getMsg(jsonObject)).sendToTarget();

					}

				} catch (Exception e) {
					XXLog.e(TAG, "USER_UPHEAD_API_PATH", e);
					mHandler.obtainMessage(PARSE_JSON_EXCEPTON, e.getMessage()).sendToTarget();
				} finally {
					// Runs on the worker thread for every parsed or failed-to-parse response, but
					// not for the early network-error return.
					progressDialog.dismiss();
				}

			}
		});
		es.shutdown();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean handlerServerCode(int code, JsonObject data, final String api) {
		// Expects a response shaped like {"data":{"txurl":"..."}}; the URL is posted to the UI
		// thread for display and storage.
		String txurl = data.getAsJsonObject("data").get("txurl").getAsString();
		mHandler.obtainMessage(UPLOAD_PHOTO_OK, txurl).sendToTarget();
		return true;
	}
}
