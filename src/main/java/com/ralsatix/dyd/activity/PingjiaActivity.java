/*
 * Runs the screen for writing a new review of an order's items, or changing an existing one, with
 * a score, text and up to four photos per item. Intent extras are turned into one row model per
 * item in mListData, which the list adapter shows and edits. A photo from the camera or a
 * multi-picker is scaled on a worker thread into a new local file and added to the chosen row. An
 * ImageHandler message then starts one upload per photo not yet sent. Submitting is refused until
 * every photo has a server path. prepareReqData then builds the params map, and a Volley request
 * posts it to the new or update API.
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
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.personal.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.adapter.PingjiaListAdapter;
import com.ralsatix.dyd.applicationclass.Comment;
import com.ralsatix.dyd.applicationclass.CommentGoods;
import com.ralsatix.dyd.applicationclass.CommentPicModel;
import com.ralsatix.dyd.applicationclass.OrderInfoOrderId;
import com.ralsatix.dyd.applicationclass.PingjiaAdapterItemModel;
import com.ralsatix.dyd.net.http.HttpMultipartPost;
import com.ralsatix.dyd.util.AuthUtil;
import com.ralsatix.dyd.util.BitmapUtil;
import com.ralsatix.dyd.util.CustomRequest;
import com.ralsatix.dyd.util.JsonUtil;
import com.ralsatix.dyd.util.ObjectUtil;
import com.ralsatix.dyd.util.PreferenceUtil;
import com.ralsatix.dyd.util.ProgressUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.views.ErrorView;
import com.ralsatix.dyd.views.ErrorView.ErrorType;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PingjiaActivity extends BaseActivity {

	private static final String TAG = PingjiaActivity.class.getSimpleName();

	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them to choose
	 * between the single camera file in mPhotoPath and the picker's path array.
	 */
	public static final int TAKE_PHOTO = 1;
	public static final int PICK_PHOTO = 2;

	/**
	 * Message ids for ImageHandler. Worker threads send these so that adapter refreshes and upload
	 * starts happen on the thread that created the handler.
	 */
	private static final int MSG_UPDATE_ADAPTER = 1;
	private static final int MSG_BEGIN_UPLOAD_IMAGE_FILES = 2;

	/**
	 * Per-item body sent inside the goodjson param. Gson uses the field names as JSON keys, and
	 * submitPingJia parses the same JSON back into this type to check text length.
	 */
	class RequestJsonData {
		public String oid;
		public String spid;
		public String pjnr;
		public String pjtp;
		public String pjjb;
	}

	/**
	 * Millisecond timestamp used to name each scaled or captured photo file.
	 */
	private static final String DATE_TIME_FORMAT = "yyyyMMdd_HHmmssSSSS";

	private static final String IMAGE_STORE_PATH = Environment.getExternalStorageDirectory().toString();

	private static final String PHOTO_FILE_SUFFIX = ".jpg";

	private ImageHandler mHandler;

	/**
	 * Holds the activity only weakly, so a queued message neither keeps a closed activity alive
	 * nor touches it once it has been collected.
	 */
	private static class ImageHandler extends Handler {

		private final WeakReference<PingjiaActivity> mActivity;

		private ImageHandler(PingjiaActivity activity) {
			mActivity = new WeakReference<PingjiaActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			PingjiaActivity activity = mActivity.get();
			if (activity != null) {
				switch (msg.what) {
					case MSG_UPDATE_ADAPTER:
						activity.mAdapter.notifyDataSetChanged();
						break;

					case MSG_BEGIN_UPLOAD_IMAGE_FILES:
						activity.uploadImgs();
						break;

					default:
						break;
				}
			}
		}
	}

	private static final String UPLOAD_IMAGE_PING_JIA_API = "/Order/UploadEvaluationImage";// 上传评价图片API
	private static final String SUBMIT_PING_JIA_API = "/Order/EvaluationOrder";// 发表评价API
	private static final String UPDATE_PING_JIA_API = "/order/UpdateEvaluationOrder";// 修改评价API
	private final static String PATHSUBSTRINGHEAD = "pictureupload";

	/**
	 * Upper bound per item used by the album picker: the picker is asked for this many minus the
	 * photos the row already has.
	 */
	public static final int SHARE_PICTURE_COUNT = 4;// 每款商品图片上传限制个数

	private ImageLoader imageLoader;

	private File mPhotoPath;

	private InputMethodManager imm;

	private PingjiaListAdapter mAdapter;

	private ListView listGoods;

	/**
	 * Null means a new review. When set, it switches the title, button text, statistics page name,
	 * API and updatepj flag to modify mode.
	 */
	private Comment mCommentModel;// 用于保存用户提交评论和修改评论时返回的列表数据

	private List<OrderInfoOrderId> mListOrderInfo;

	private String tid;

	private String speedScore;

	private String qualityScore;

	private String serviceScore;

	private Button mBtnSubmit;

	private PopupWindow mPopupWindow;

	private TextView mTvReturn;

	private TextView mTvTitle;

	private ErrorView mErrorView;

	private View mContentView;

	private RequestQueue mQueue;

	private Map<String, Object> params = new HashMap<String, Object>();

    private TextView mTvTip;

	private List<PingjiaAdapterItemModel> mListData = new ArrayList<PingjiaAdapterItemModel>();

	/**
	 * Row whose photos are being added. It is saved in onSaveInstanceState because the camera or
	 * picker may outlive this activity instance.
	 */
	private int index = 0;

	private boolean isBackOrderList;// 判断是否是后置订单列表跳转过来的

	private String redirectUrl;

	private int redirecttype;// 跳转类型

	private HttpMultipartPost post;
	// 正在上传的图片：再次添加图片时不重复上传
	private Set<CommentPicModel> mUploadingPics = new HashSet<CommentPicModel>();

	private Dialog progressDialog;

	private PingjiaListAdapter.OnPingjiaAdapterActionListener mListener = new PingjiaListAdapter.OnPingjiaAdapterActionListener() {

		@Override
		public void onScoreClickListener(PingjiaAdapterItemModel model, String score) {
			model.score = score;
			mAdapter.notifyDataSetChanged();
			StatisticsUtil.onEvent(PingjiaActivity.this, R.string.dyd_event_comment_choose_score);
		}

		@Override
		public void onItemClickListener(EditText et) {
			// Taps on a row with a text field that has no focus close the keyboard, so it does not
			// stay up over the list.
			if (!et.isFocused()) {
				hideKeyBoard();
			}
		}

		@Override
		public void onChoosePicListener(int position) {
			// Stores the row first so onActivityResult and handleImage add the new photos to this
			// row.
			index = position;
			hideKeyBoard();
			showPopupWindow(position);
			StatisticsUtil.onEvent(PingjiaActivity.this, R.string.dyd_event_cust_eva_take_photos);
		}
	};

	PingjiaListAdapter.OnPingjiaPicClickListener mOnPingjiaPicClickListener = new PingjiaListAdapter.OnPingjiaPicClickListener() {

		@Override
		public void onShowBigPicClicked(PingjiaAdapterItemModel item, CommentPicModel picClicked) {
			Intent it = new Intent(PingjiaActivity.this, ItemViewPagerActivity.class);
			// The viewer gets every URL of the row, plus the clicked photo's position in listPic
			// as the starting page.
			String[] imageUrls = item.getImageUrls();
			if (ObjectUtil.isNull(imageUrls)) {
				ToastUtil.showMessage(mContext, "Running error...");
			} else {
				it.putExtra("imageUrls", imageUrls);
				it.putExtra("currentItem", item.listPic.indexOf(picClicked));
				startActivity(it);
				StatisticsUtil.onEvent(PingjiaActivity.this, R.string.dyd_event_comment_check_big_image);
			}
		}

		@Override
		public void onDeleteClicked(PingjiaAdapterItemModel item, CommentPicModel picClicked) {
			// Only drops the photo from the row. The local file stays on disk until deleteAllPic
			// runs on submit or back.
			item.listPic.remove(picClicked);
			mAdapter.notifyDataSetChanged();
			StatisticsUtil.onEvent(PingjiaActivity.this, R.string.dyd_event_comment_delete_image);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.a_ping_jia);
		// Restores the target row and the pending camera file after recreation; otherwise a camera
		// result would have no file to read.
		if (savedInstanceState != null) {
			index = savedInstanceState.getInt("index");
			if (savedInstanceState.getString("photoPath") != null) {
				mPhotoPath = new File(savedInstanceState.getString("photoPath"));
			}
		}
		// Created here on the main thread, so its messages are handled on the main looper.
		mHandler = new ImageHandler(PingjiaActivity.this);
		// Order matters: the image loader and intent data must exist before initView builds the
		// adapter from mListData.
		initImageLoader();
		initIntentInfo();
		mQueue = Volley.newRequestQueue(this);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		initView();
		initAction();
	}

	private void initImageLoader() {
		// Any failure is swallowed and leaves imageLoader unset, so the adapter can receive null;
		// onDestroy checks for that.
		try {
			String CACHE_DIR = Environment.getExternalStorageDirectory().getPath() + "/temp_ping_jia";
			new File(CACHE_DIR).mkdirs();// 创建文件夹
			// Disk cache in a folder on external storage, with weak memory references, RGB_565
			// bitmaps and LIFO loading, so the most recently requested thumbnails load first.
			File cacheDir = StorageUtils.getOwnCacheDirectory(PingjiaActivity.this, CACHE_DIR);
			DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheOnDisk(true)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT).showImageOnLoading(R.drawable.add_default)
					.showImageForEmptyUri(R.drawable.add_default).bitmapConfig(Bitmap.Config.RGB_565).build();
			ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(PingjiaActivity.this)
					.defaultDisplayImageOptions(defaultOptions).threadPriority(Thread.NORM_PRIORITY - 2)
					.threadPoolSize(3).tasksProcessingOrder(QueueProcessingType.LIFO)
					.diskCache(new UnlimitedDiscCache(cacheDir)).memoryCache(new WeakMemoryCache());
			ImageLoaderConfiguration config = builder.build();
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(config);
		} catch (Exception ex) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page name for statistics follows the mode; onPause must use the same choice so start
		// and end events pair up.
		if (mCommentModel == null) {
			StatisticsUtil.onPageStart(PingjiaActivity.this, R.string.pj_ping_jia_title);
		} else {
			StatisticsUtil.onPageStart(PingjiaActivity.this, R.string.modify_order_comment);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mCommentModel == null) {
			StatisticsUtil.onPageEnd(PingjiaActivity.this, R.string.pj_ping_jia_title);
		} else {
			StatisticsUtil.onPageEnd(PingjiaActivity.this, R.string.modify_order_comment);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// mPhotoPath is the file the camera app writes to; losing it would make a TAKE_PHOTO
		// result unreadable.
		outState.putInt("index", index);
		if (mPhotoPath != null) {
			outState.putString("photoPath", mPhotoPath.toString());
		}
	}

	private void initIntentInfo() {
		Intent intent = getIntent();
		tid = intent.getStringExtra("orderNo");
		isBackOrderList = intent.getBooleanExtra("backOrderList", false);
		// Item list used for a new review; for an edit, convertAdapterData reads mCommentModel
		// instead.
		mListOrderInfo = (List<OrderInfoOrderId>) intent.getSerializableExtra("orderInfo");
		speedScore = intent.getStringExtra("speedScore");
		qualityScore = intent.getStringExtra("qualityScore");
		serviceScore = intent.getStringExtra("serviceScore");
		mCommentModel = (Comment) intent.getSerializableExtra("comment");
		if (mCommentModel != null) {
			for (int i = 0; i < mCommentModel.getGoodevalist().size(); i++) {
				CommentGoods comment = mCommentModel.getGoodevalist().get(i);
				for (int j = 0; j < comment.getPjtp().size(); j++) {
					String picUrl = comment.getPjtp().get(j);
					CommentPicModel picModel = new CommentPicModel();
					picModel.setIsUpload(true);
					picModel.setNetWorkPic(true);
					picModel.setBigPicUri(picUrl);// 网络路径为大图url
					picModel.setBigPicPath(picUrl);
					picModel.setIndex(i);
					picModel.setUploadSucessPath(comment.getPjtpoldlist().get(j));
				}
			}
		}
	}

	private void initView() {
		initTitleView();
		initNetworkFailedView();
		initListView();
		initSubmitView();
	}

	private void initAction() {
		initTitleAction();
		initSubmitAction();
		initListViewAction();
	}

	private void initTitleView() {
		mTvReturn = (TextView) findViewById(R.id.tv_common_title_back);
		mTvTitle = (TextView) findViewById(R.id.tv_common_title_title);
		if (mCommentModel == null) {
			mTvTitle.setText(getResources().getString(R.string.pj_ping_jia_title));
		} else {
			mTvTitle.setText(getResources().getString(R.string.modify_order_comment));
		}
	}

	private void initNetworkFailedView() {
		mErrorView = (ErrorView) findViewById(R.id.ev_comment_error_view);
		mContentView = findViewById(R.id.sv_comment_content_view);
	}

	private void initListView() {
		mTvTip = (TextView)findViewById(R.id.tv_tip_ping_jia);
		// The tip text takes the application's comment score value through String.format.
		mTvTip.setText(String.format(getResources().getString(R.string.tip_score_ping_jia), DydApplication.getCommentScore()));
		listGoods = (ListView) findViewById(R.id.lv_ping_jia_goods_list);
		// Row models must be filled before the adapter is built, since the adapter is handed
		// mListData itself.
		convertAdapterData();
		mAdapter = new PingjiaListAdapter(this, mListData, imageLoader);
		mAdapter.setOnPingjiaPicClickListener(mOnPingjiaPicClickListener);
		mAdapter.setPingjiaAdapterActionLinsetner(mListener);
		View footerView = LayoutInflater.from(this).inflate(R.layout.footer_ping_jia, listGoods, false);
		// Footer added before setAdapter, which matters on older platforms where footers cannot be
		// added after an adapter is set.
		listGoods.addFooterView(footerView, null, true);
		listGoods.setAdapter(mAdapter);
	}

	private void initSubmitView() {
		mBtnSubmit = (Button) findViewById(R.id.btn_submit_ping_jia_goods);
		if (mCommentModel != null) {
			mBtnSubmit.setText(getResources().getString(R.string.modify_order_comment));
		}
	}

	private void initSubmitAction() {
		mBtnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitPingJia();
				StatisticsUtil.onEvent(PingjiaActivity.this, R.string.dyd_event_comment_submit);
			}
		});
	}

	private void initTitleAction() {
		mTvReturn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private void initListViewAction() {
		listGoods.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
					// Idle and touch scrolling fall through to nothing; only a fling closes the
					// keyboard.
					case SCROLL_STATE_IDLE:// 当屏幕停止滚动使
					case SCROLL_STATE_TOUCH_SCROLL:// 当屏幕滚动且用户使用的触碰或手指还在屏幕上时
						break;
					case SCROLL_STATE_FLING:// 由于用户的操作，屏幕产生惯性滑动
						hideKeyBoard();// 滚动时候收起键盘
						break;
					default:
						break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	/**
	 * True when no row has a photo with getIsUpload() false. Rows with null or empty lists count
	 * as done, so a review with no photos passes.
	 */
	private boolean isPicAllUploadSuccess() {
		boolean isSuccess = true;
		// The labeled break stops both loops at the first photo not yet uploaded.
		outter: for (PingjiaAdapterItemModel model : mListData) {
			if (ObjectUtil.isEmpty(model.listPic)) {
				continue;
			}
			for (CommentPicModel pcm : model.listPic) {
				if (!pcm.getIsUpload()) {
					isSuccess = false;
					break outter;
				}
			}
		}
		return isSuccess;
	}

	private void submitPingJia() {
		if (isPicAllUploadSuccess()) {
			hideKeyBoard();
			// Rebuilds params from the current rows, and the check below reads goodjson back out
			// of it.
			prepareReqData();
			String goodjsonValue = params.get("goodjson").toString();
			Gson gson = new Gson();
			java.lang.reflect.Type type = new TypeToken<List<RequestJsonData>>() {
			}.getType();
			// Parses the JSON just built so each item's text can be checked; for example, a
			// 101-character text shows the limit toast and nothing is sent.
			List<RequestJsonData> lisJson = gson.fromJson(goodjsonValue, type);
			for (RequestJsonData requestJsonData : lisJson) {
				if (requestJsonData.pjnr!=null&&requestJsonData.pjnr.length()>100){
					ToastUtil.showMessage(PingjiaActivity.this,String.format(getString(R.string.ping_jia_content_can_not_more_than_100),100));
					return;
				}
			}

			// Disabled so repeated taps cannot send the same review twice; both response paths
			// re-enable it.
			mBtnSubmit.setClickable(false);
			// Modify mode posts the same params, with updatepj 1, to the update API.
			String api = mCommentModel == null ? SUBMIT_PING_JIA_API : UPDATE_PING_JIA_API;
			progressDialog = ProgressUtil.showProgressDialog(PingjiaActivity.this, R.string.is_submitting);
			mQueue.add(new CustomRequest(api, AuthUtil.convertAuth(params), new Listener<String>() {
				@Override
				public void onResponse(String response) {
					try {
						XXLog.d(TAG, response);
						JsonObject json = JsonUtil.parseStringtoJSON(response);
						int code = JsonUtil.getCode(json);
						// The server's msg is shown for both success and failure codes.
						ToastUtil.showMessage(PingjiaActivity.this, json.get("msg").getAsString());
						if (JsonUtil.isReqeustSuccess(code)) {
							if (mCommentModel == null) {// 新增评价
								// For a new review the success data carries where to go next:
								// redirecttype 1 with the coupon switch at 1 opens the coupon
								// page, and anything else ends the screen.
								redirectUrl = json.getAsJsonObject("data").get("redirecturl").getAsString();
								redirecttype = json.getAsJsonObject("data").get("redirecttype").getAsInt();
								StatisticsUtil.onEvent(PingjiaActivity.this, R.string.dyd_event_cust_eva_cancel_eva);
								if (DydApplication.getSendCouponSwitch() == 1 && redirecttype == 1) {
									sendCoupon();// 评价启动券分享
								} else {
									finishToHome();
								}
							} else {
								finishToHome();
							}
						} else {
							// Failure codes go to the base activity's handler.
							onHandleServerCode(code, json, SUBMIT_PING_JIA_API);
						}
					} catch (Exception e) {
						// On a parse or field error the method ends quietly, but the finally block
						// still closes the dialog and re-enables the button.
						return;
					} finally {
						progressDialog.dismiss();
						mBtnSubmit.setClickable(true);
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					mBtnSubmit.setClickable(true);
					progressDialog.dismiss();
					ToastUtil.showMessage(PingjiaActivity.this, R.string.tip_net_error);
					// The error view's reload tap resends the same review through submitPingJia.
					showNetErrorView();
				}
			}));
		} else {
			ToastUtil.showMessage(PingjiaActivity.this, "图片正在上传中");
		}

	}

	/**
	 * Local copies are deleted first. MainActivity opens on tab 2 only when the screen came from
	 * the order list. The screen then closes.
	 */
	private void finishToHome() {
		deleteAllPic();
		if (isBackOrderList) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("tab_index", 2);
			startActivity(intent);
		}
		finish();
	}

	private void deleteAllPic() {
		// Deletes each photo's file by its big-picture path. For photos loaded from the server
		// that path is a URL, so no such file exists and nothing is removed.
		for (PingjiaAdapterItemModel model : mListData) {
			if (!ObjectUtil.isEmpty(model.listPic)) {
				for (CommentPicModel picModel : model.listPic) {
					File file = new File(picModel.getBigPicPath());
					if (file.exists()) {
						file.delete();
					}
				}
			}
		}
	}

	private void sendCoupon() {
		Intent intent = new Intent(this, HtmlPageLoaderActivity.class);
		// Query parameters are appended with "?", so redirectUrl is used as a base with no query
		// of its own; the token and order number are added.
		StringBuilder urlBuilder = new StringBuilder(redirectUrl);
		urlBuilder.append("?token=").append(PreferenceUtil.getMemberInfo().getToken());
		urlBuilder.append("&tid=").append(tid);
		intent.putExtra("url", urlBuilder.toString());
		intent.putExtra("title", getString(R.string.send_coupon_page_title));
		intent.putExtra("backOrderList", isBackOrderList);
		startActivity(intent);
		// The coupon page receives backOrderList, so it can do the return to the order list that
		// finishToHome would otherwise do.
		finish();
	}

	private void hideKeyBoard() {
		// 判断当前Activity的焦点View是否为null
		if ((getCurrentFocus() == null) || (getCurrentFocus().getWindowToken()) == null) {
			return;
		} else {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 显示网络错误视图
	 */
	private void showNetErrorView() {
		mErrorView.setVisibility(View.VISIBLE);
		mContentView.setVisibility(View.GONE);
		mErrorView.setErrorType(ErrorType.NETWORK);
		mErrorView.setReloadListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showContentView();
				submitPingJia();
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
	public void onBackPressed() {
		// The base call closes the screen; the local photo copies are removed afterwards either
		// way.
		super.onBackPressed();
		deleteAllPic();
		StatisticsUtil.onEvent(PingjiaActivity.this, R.string.dyd_event_cust_eva_cancel_eva);
	}

	/**
	 * 准备要提交的评价信息
	 */
	private void prepareReqData() {
		// Cleared each time, so a resubmit after a network error uses the current edits only.
		params.clear();
		if (mCommentModel != null) {
			params.put("updatepj", 1);
		} else {
			params.put("updatepj", 0);// 如果是新增评论，updatepj是0。
		}
		params.put("tid", tid);// 该订单的tid
		params.put("speed", speedScore);// 配送速度
		params.put("quality", qualityScore);// 商品质量
		params.put("service", serviceScore);// 客户服务
		List<RequestJsonData> listJson = new ArrayList<RequestJsonData>();
		for (int i = 0; i < mAdapter.getCount(); i++) {
			PingjiaAdapterItemModel model = mAdapter.getItem(i);
			// Text typed per row is kept by the adapter in mListContent, with the same index as
			// its rows, under the key "value".
			List<Map<String, String>> mListContent = mAdapter.mListContent;
			String content = mListContent.get(i).get("value");
			RequestJsonData jsonData = new RequestJsonData();
			jsonData.oid = model.oid;
			jsonData.spid = model.goodsId;
			String paths = "";
			for (CommentPicModel picModel : model.listPic) {
				String path = picModel.getUploadSucessPath();
				// A server URL is cut to start at "pictureupload", so a value like
				// x/pictureupload/a.jpg becomes pictureupload/a.jpg; the model is changed in
				// place, so later submits send the short form. A URL without that segment gives
				// indexOf -1 and substring throws.
				if (picModel.getUploadSucessPath().contains("http")) {
					picModel.setUploadSucessPath(path.substring(path.indexOf(PATHSUBSTRINGHEAD), path.length()));
				}
				paths += picModel.getUploadSucessPath() + ",";
			}
			// Joins server paths with commas and drops the trailing one: paths a and b give "a,b,"
			// and then "a,b"; a row with no photos sends an empty string.
			if (paths.length() > 0) {
				jsonData.pjtp = paths.substring(0, paths.length() - 1);
			} else {
				jsonData.pjtp = "";
			}
			jsonData.pjnr = content;
			// A missing or blank score is sent as "3", the same default that new rows start with.
			jsonData.pjjb = StringUtil.isNullorBlank(model.score) ? "3" : model.score;
			listJson.add(jsonData);
		}
		params.put("goodjson", JsonUtil.parseListToJsonString(listJson));
	}

	/**
	 * 显示弹框
	 */
	private void showPopupWindow(final int pos) {
		// 获取弹窗视图
		final View v = LayoutInflater.from(this).inflate(R.layout.pop_edit_cust_info_photo_import, null);
		// The window fills the screen; its transparent anchor area takes taps outside the buttons.
		mPopupWindow = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		Button btnPhotography = (Button) v.findViewById(R.id.btn_edit_cust_info_photography);// 照相
		Button btnAlbum = (Button) v.findViewById(R.id.btn_edit_cust_info_album);// 从相册中选择
		Button btnCancel = (Button) v.findViewById(R.id.btn_edit_cust_info_cancel);// 取消

		// 点击空白区域，使pop消失
		v.findViewById(R.id.v_pop_shop_list_anchor).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
		// 必须写着4句代码，点击空白区域，pop窗体才会消失，
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		// 点击返回键，使pop窗体消失
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.getContentView().setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Any key, not only back, closes the popup, and the event is consumed.
				mPopupWindow.dismiss();
				return true;
			}
		});

		// 按钮监听事件
		btnCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
		// 调相机拍照
		btnPhotography.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				String timeStamp = new SimpleDateFormat(DATE_TIME_FORMAT).format(new Date());
				// The target file is chosen before the camera starts, because the result intent
				// carries no path; onActivityResult reads it from mPhotoPath.
				mPhotoPath = new File(IMAGE_STORE_PATH + "/" + timeStamp + PHOTO_FILE_SUFFIX);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPhotoPath));
				startActivityForResult(intent, TAKE_PHOTO);
			}
		});
		// 调相册
		btnAlbum.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent("com.dyd.android.ACTION_MULTIPLE_PICK");
				// Asks the picker only for the remaining slots: with one photo already in the row
				// it requests 4 - 1 = 3.
				int selectedCount = SHARE_PICTURE_COUNT - getItemPicList(pos).size();
				intent.putExtra("count", selectedCount);
				startActivityForResult(intent, PICK_PHOTO);
			}
		});
		mPopupWindow.update();
		mPopupWindow.showAtLocation((View) findViewById(R.id.llt_comment_content2), Gravity.BOTTOM, 0, 0);
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {

		// The popup stays open while the camera or picker runs, so it is closed on any result,
		// including a cancelled one.
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case TAKE_PHOTO:
					// Scaling runs off the main thread. The upload message is sent only after
					// handleImage has added the photo, so uploadImgs sees it.
					new Thread() {
						@Override
						public void run() {
							super.run();
							handleImage(index);
							mHandler.sendEmptyMessage(MSG_BEGIN_UPLOAD_IMAGE_FILES);
						}
					}.start();
					break;
				case PICK_PHOTO:// 调用图库返回，path是所有的路径
					// The picker returns every chosen path under "all_path"; each one becomes
					// mPhotoPath in turn for handleImage.
					final String[] pathArray = data.getStringArrayExtra("all_path");// 得到路径
					new Thread() {
						@Override
						public void run() {
							super.run();
							if (pathArray != null && pathArray.length > 0) {
								for (String path : pathArray) {
									mPhotoPath = new File(path);
									handleImage(index);// 处理图片
								}
							}
							// Sent even when nothing was picked or scaling failed; uploadImgs then
							// finds no new photos and does nothing.
							mHandler.sendEmptyMessage(MSG_BEGIN_UPLOAD_IMAGE_FILES);
						}
					}.start();
					break;
				default:
					break;
			}
		}
	}

	/**
	 * 处理图片
	 */
	private void handleImage(int index) {
		File file = new File(IMAGE_STORE_PATH);
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		// Each call writes a new file named by its own timestamp, so the camera or picked original
		// is not overwritten.
		String timeStamp = new SimpleDateFormat(DATE_TIME_FORMAT).format(new Date());
		String storeImgPath = IMAGE_STORE_PATH + "/" + timeStamp + PHOTO_FILE_SUFFIX;
		// 取得每个ImageView初始化显示的大小
		int imageSize = (int) (getResources().getDimension(R.dimen.comment_pic_size) + 0.5f);

		PingjiaAdapterItemModel itemModel = mListData.get(index);
		// A missing or empty list is replaced with a new LinkedList before the photo is added.
		if (ObjectUtil.isEmpty(itemModel.listPic)) {
			itemModel.listPic = new LinkedList<CommentPicModel>();
		}

		// The photo is added only when scaling succeeds; a failed scale leaves the row unchanged,
		// with no message.
		if (BitmapUtil.scaleImage(mPhotoPath.toString(), storeImgPath, imageSize, imageSize)) {
			CommentPicModel item = new CommentPicModel();
			item.setBigPicPath(storeImgPath);
			item.setBigPicUri(Uri.fromFile(new File(storeImgPath)).toString());
			item.setIndex(index);
			itemModel.listPic.add(item);
			// Runs on the worker thread, so the adapter refresh is passed to the handler.
			mHandler.sendEmptyMessage(MSG_UPDATE_ADAPTER);
		}
	}

	/**
	 * Gathers photos from every row, not only the current one, so any photo whose upload failed to
	 * start earlier is also picked up.
	 */
	private List<CommentPicModel> getAllUnUploadPicList() {
		List<CommentPicModel> listPic = new ArrayList<CommentPicModel>();
		for (PingjiaAdapterItemModel model : mListData) {
			if (!ObjectUtil.isEmpty(model.listPic)) {
				for (CommentPicModel picModel : model.listPic) {
					if (!picModel.getIsUpload()) {
						listPic.add(picModel);
					}
				}
			}
		}
		return listPic;
	}

	/**
	 * 上传新添图片到服务器
	 */
	private void uploadImgs() {
		// One multipart post per photo, each sent under the form field "img".
		for (final CommentPicModel picModel : getAllUnUploadPicList()) {
			// add returns false when the photo is already in the set, meaning its upload was
			// started before, so it is skipped.
			if (!mUploadingPics.add(picModel)) {
				continue;
			}
			Map<String, List<String>> fileMap = new HashMap<String, List<String>>();
			List<String> listFile = new ArrayList<String>();
			if (!picModel.getIsUpload()) {
				listFile.add(picModel.getBigPicPath());
			}
			fileMap.put("img", listFile);
			HttpMultipartPost.OnUploadListener listener = new HttpMultipartPost.OnUploadListener() {

				@Override
				public void onUploadSuccess(JsonObject json) {
					picModel.setIsUpload(true);
					// The server returns the stored path in data; once getIsUpload is true,
					// isPicAllUploadSuccess lets submit go ahead.
					picModel.setUploadSucessPath(json.get("data").getAsString());
				}

				@Override
				public void onUploadFailed() {
					ToastUtil.showMessage(PingjiaActivity.this,"图片上传失败");
					// A failed photo is removed from disk and from every row, so it does not block
					// submit and the user can pick again.
					File file = new File(picModel.getBigPicPath());
					if (file.exists()){
						file.delete();
					}
					for (PingjiaAdapterItemModel model : mListData) {
						if (!ObjectUtil.isEmpty(model.listPic)) {
							Iterator<CommentPicModel> iter = model.listPic.iterator();
							while (iter.hasNext()){
								CommentPicModel pmodel = iter.next();
								if (pmodel.equals(picModel)){
									iter.remove();
								}
							}
						}
					}
					mAdapter.notifyDataSetChanged();
				}

				@Override
				public void onPrograssUpdate(int prograss) {
					// Progress is stored on the photo model and the list is redrawn so the adapter
					// can show it.
					picModel.setPrograss(prograss);
					mAdapter.notifyDataSetChanged();
				}
			};
			listener.setPicModel(picModel);
			// Host comes from the cached preference and the upload API is appended; auth params
			// are built with no extra fields.
			post = new HttpMultipartPost(PingjiaActivity.this, PreferenceUtil.getCachedHostAPI()
					+ UPLOAD_IMAGE_PING_JIA_API, AuthUtil.convertAuth(null), fileMap, listener);
			post.execute();
		}
	}

	/**
	 * 转换数据
	 */
	private void convertAdapterData() {
		mListData.clear();
		// For a new review every item starts with an empty photo list and score "3".
		if (mCommentModel == null) {// 从订单列表跳入
			if (mListOrderInfo != null && mListOrderInfo.size() > 0) {
				for (int i = 0; i < mListOrderInfo.size(); i++) {
					OrderInfoOrderId orderInfo = mListOrderInfo.get(i);
					PingjiaAdapterItemModel model = new PingjiaAdapterItemModel();
					model.goodsId = orderInfo.getSpid();
					model.oid = orderInfo.getOid();
					model.goodsNmae = orderInfo.getSpmc();
					model.imgPath = orderInfo.getSptp();
					model.goodsPrice = orderInfo.getLsj();
					model.listPic = new ArrayList<CommentPicModel>();
					model.score = "3";
					model.index = i;
					mListData.add(model);
				}
			}
		} else {
			// For an edit, server photos are marked as uploaded, with their URL as the upload
			// path; prepareReqData later cuts that URL to its pictureupload part.
			for (int i = 0; i < mCommentModel.getGoodevalist().size(); i++) {// 返回的评论数据
				CommentGoods comment = mCommentModel.getGoodevalist().get(i);
				PingjiaAdapterItemModel model = new PingjiaAdapterItemModel();
				model.goodsId = comment.getSpid();
				model.oid = comment.getOid();
				model.goodsNmae = comment.getSpmc();
				model.imgPath = comment.getSptp();
				model.goodsPrice = comment.getSpje();
				model.listPic = new ArrayList<CommentPicModel>();
				for (String picUrl : comment.getPjtp()) {
					CommentPicModel commentPicModel = new CommentPicModel();
					commentPicModel.setIsUpload(true);
					commentPicModel.setUploadSucessPath(picUrl);
					commentPicModel.setBigPicUri(picUrl);
					commentPicModel.setBigPicPath(picUrl);
					model.listPic.add(commentPicModel);
				}
				model.content = comment.getPjnr();
				model.score = comment.getPjjb();
				model.index = i;
				mListData.add(model);
			}
		}
	}

	/**
	 * A row with no list yields a new empty list that is not stored back in the row. The album
	 * button only reads its size.
	 */
	private List<CommentPicModel> getItemPicList(int position) {
		if (mListData.get(position).listPic == null) {
			return (new ArrayList<CommentPicModel>());
		} else {
			return mListData.get(position).listPic;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the Volley queue and clears both image caches, so thumbnails cached for this
		// screen are not kept on disk.
		mQueue.stop();
		if (imageLoader != null) {
			imageLoader.clearDiskCache();
			imageLoader.clearMemoryCache();
		}
	}
}
