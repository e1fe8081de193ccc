/*
 * Lets the user submit a new review of an order's goods, or change an existing one, with up to
 * four pictures per goods row. The intent extras pick the mode: a serialized comment means update
 * mode, and otherwise the order info list supplies the rows. A camera shot or album pictures are
 * scaled on a worker thread into new files and added to the row held in sIndex. ImageHandler then
 * refreshes that row and starts uploadImgs, which uploads each picture not yet uploaded once over
 * a multipart post. Submission waits until every picture is marked uploaded; prepareReqData then
 * builds the parameters, including a goodjson array, which Volley posts to the submit or the
 * update endpoint.
 */
package com.ralsatix.dyd.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.personal.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.adapter.CommentListRecyclerViewAdapter;
import com.ralsatix.dyd.adapter.OnCommentAdapterActionListener;
import com.ralsatix.dyd.adapter.OnCommentPicClickListener;
import com.ralsatix.dyd.applicationclass.Comment;
import com.ralsatix.dyd.applicationclass.CommentAdapterItemModel;
import com.ralsatix.dyd.applicationclass.CommentGoods;
import com.ralsatix.dyd.applicationclass.CommentPicModel;
import com.ralsatix.dyd.applicationclass.OrderInfoOrderId;
import com.ralsatix.dyd.manager.IntentManager;
import com.ralsatix.dyd.net.http.HttpMultipartPost;
import com.ralsatix.dyd.util.AuthUtil;
import com.ralsatix.dyd.util.BitmapUtil;
import com.ralsatix.dyd.util.CustomRequest;
import com.ralsatix.dyd.util.DisplayUtil;
import com.ralsatix.dyd.util.JsonUtil;
import com.ralsatix.dyd.util.ObjectUtil;
import com.ralsatix.dyd.util.PreferenceUtil;
import com.ralsatix.dyd.util.ProgressUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.views.ErrorView;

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

/**
 * 提交/修改评论
 * 1、评论支持添加一张或最多四张图片。
 * 2、点击添加按钮-》弹出拍照或从相册选择选项-》将照片按某个大小缩放。将本地地址返回给列表后显示。
 */
public class CommentActivity extends BaseActivity {

	// ===========================================================
	// 常量定义区域
	// ===========================================================

	private static final String TAG = CommentActivity.class.getSimpleName();

	/**
	 * Sent by handleImage from the worker thread after a picture is added, so ImageHandler can
	 * refresh row sIndex on the main thread.
	 */
	private static final int MSG_UPDATE_ADAPTER = 1;

	/**
	 * Sent by the worker thread after all chosen pictures are scaled, so ImageHandler runs
	 * uploadImgs on the main thread.
	 */
	private static final int MSG_BEGIN_UPLOAD_IMAGE_FILES = 2;

	/**
	 * API 提交订单评论
	 */
	private static final String SUBMIT_PING_JIA_API = "/Order/EvaluationOrder";

	/**
	 * API 修改订单评论
	 */
	private static final String UPDATE_PING_JIA_API = "/order/UpdateEvaluationOrder";

	/**
	 * API 上传评论图片
	 */
	private static final String UPLOAD_IMAGE_PING_JIA_API = "/Order/UploadEvaluationImage";

	/**
	 * Sent as the "type" parameter with every picture upload.
	 */
	private static final int TYPE_UPLOAD_RETURN_COMMENT = 0;

	/**
	 * The camera output and every scaled copy are written straight into this external storage
	 * root, named by timestamp.
	 */
	private static final String IMAGE_STORE_PATH = Environment.getExternalStorageDirectory().toString();

	/**
	 * Request codes used by onActivityResult to tell a camera result from an album result.
	 */
	public static final int TAKE_PHOTO = 1;

	public static final int PICK_PHOTO = 2;

	/**
	 * File name timestamp; the four S letters pad the milliseconds to four digits, for example
	 * 0042.
	 */
	private static final String DATE_TIME_FORMAT = "yyyyMMdd_HHmmssSSSS";

	private static final String PHOTO_FILE_SUFFIX = ".jpg";

	/**
	 * prepareReqData cuts any upload path that contains "http" down to the text starting at this
	 * marker, so a value ending in pictureupload/a.jpg is sent as pictureupload/a.jpg.
	 */
	private static final String PATHSUBSTRINGHEAD = "pictureupload";

	/**
	 * Request code for the coupon page; any result for it ends this screen through onBackPressed.
	 */
	public static final int SEND_COUPON = 3;

	/**
	 * Cap on pictures per row; the album picker is asked for this minus the row's current count,
	 * so a row with one picture asks for three.
	 */
	public static final int SHARE_PICTURE_COUNT = 4;

	// ===========================================================
	// 变量定义区域
	// ===========================================================

	private View mContentView;

	private TextView mTvTitle;

	private TextView mTvTip;

	private RecyclerView mRecyclerComments;


	private Button mBtnSubmit;

	private TextView mTvReturn;

	private ErrorView mErrorView;

	/**
	 * Row of the last picture-add tap. The activity result, the handler refresh and the score
	 * refresh all read it. Because it is static, every instance shares it and it outlives a
	 * recreated activity within the process.
	 */
	private static int sIndex = 0;

	/**
	 * Request parameters for submit; prepareReqData clears and refills the map on each attempt.
	 */
	private Map<String, Object> params = new HashMap<>();

	private CommentListRecyclerViewAdapter mAdapter;

	/**
	 * One model per goods row; convertAdapterData fills it and it is passed to the adapter's
	 * constructor.
	 */
	private List<CommentAdapterItemModel> mListData = new ArrayList<>();

	private List<OrderInfoOrderId> mListOrderInfo;

	private PopupWindow mPopupWindow;

	/**
	 * Source file for the next handleImage call. The camera button sets it before launching and
	 * the album loop reassigns it for each picked path. onSaveInstanceState keeps it so a camera
	 * result can still be found after the activity is recreated.
	 */
	private File mPhotoPath;

	/**
	 * Read from the "orderNo" extra; sent as the tid parameter and appended to the coupon page
	 * URL.
	 */
	private String tid;

	private boolean isBackOrderList;
	/**
	 * Order level scores from the intent, passed unchanged as speed, quality and service.
	 */
	private String speedScore;
	private String qualityScore;
	private String serviceScore;

	/**
	 * Filled only from a successful response to a new review; it is the base of the coupon page
	 * URL.
	 */
	private String redirectUrl;

	/**
	 * A value of 1, together with a coupon switch of 1, opens the coupon page instead of leaving.
	 */
	private int redirecttype;

	private RequestQueue mQueue;
	private Dialog progressDialog;

	private InputMethodManager imm;

	// 上传图片用
	private HttpMultipartPost post;
	// 正在上传的图片：再次添加图片时不重复上传
	private Set<CommentPicModel> mUploadingPics = new HashSet<CommentPicModel>();


	/**
	 * 图片加载器
	 */
	private ImageLoader imageLoader;

	/**
	 * 订单的评价数据实体类
	 */
	private Comment mCommentModel;

	// ===========================================================
	// 覆写父类函数区域
	// ===========================================================

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		super.setContentView(R.layout.a_comment);
		// Restores the camera target saved in onSaveInstanceState, because the activity can be
		// recreated while the camera app is in front.
		if (savedInstanceState != null && savedInstanceState.getString("photoPath") != null) {
			mPhotoPath = new File(savedInstanceState.getString("photoPath"));
		}

		// Configures the shared ImageLoader with temp_ping_jia on external storage as an unlimited
		// disk cache, a weak memory cache, three threads and LIFO order, so the most recently
		// requested images load first. If anything throws, imageLoader stays null, and onDestroy
		// checks for that.
		initImageLoader();

		// Must run before initView, because the title, the button text and the row list all depend
		// on mCommentModel and mListOrderInfo.
		initIntentInfo();

		// Queue for the submit request; onDestroy stops it.
		mQueue = Volley.newRequestQueue(this);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		initView();

		initAction();

	}

	private void initImageLoader() {
		try {
			String CACHE_DIR = Environment.getExternalStorageDirectory().getPath() + "/temp_ping_jia";
			new File(CACHE_DIR).mkdirs();
			StorageUtils.getOwnCacheDirectory(this, CACHE_DIR);
			// 使用DisplayImageOption.Builder()创建DisplayImageOptions
			DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
					.cacheOnDisk(true)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
					.showImageOnLoading(R.drawable.add_default)
					.showImageForEmptyUri(R.drawable.add_default)
					.bitmapConfig(Bitmap.Config.RGB_565).build();

			ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this);

			config.defaultDisplayImageOptions(defaultOptions); // 设置图片加载或解码过程中的图片显示

			config.threadPriority(Thread.NORM_PRIORITY - 2);
			config.threadPoolSize(3);
			config.tasksProcessingOrder(QueueProcessingType.LIFO);
			config.diskCache(new UnlimitedDiskCache(new File(CACHE_DIR)));
			config.memoryCache(new WeakMemoryCache());
			ImageLoaderConfiguration s = config.build();
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(s);
		} catch (Exception e) {

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page name for statistics depends on the mode, and onPause ends the same name so the
		// start and end calls pair up.
		if (mCommentModel == null) {
			StatisticsUtil.onPageStart(this, R.string.pj_ping_jia_title);
		} else {
			StatisticsUtil.onPageStart(this, R.string.modify_order_comment);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (mCommentModel == null) {
			StatisticsUtil.onPageEnd(this, R.string.pj_ping_jia_title);
		} else {
			StatisticsUtil.onPageEnd(this, R.string.modify_order_comment);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mPhotoPath != null) {
			outState.putString("photoPath", mPhotoPath.toString());
		}
	}

	// ===========================================================
	// Handler区域包含与子线程交互部分
	// ===========================================================

	private static class ImageHandler extends Handler {
		/**
		 * Holds the activity weakly, so queued messages do not keep a closed activity alive; each
		 * message is dropped once the activity has been collected.
		 */
		private final WeakReference<CommentActivity> mActivity;

		private ImageHandler(CommentActivity activity) {
			mActivity = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (mActivity != null) {
				CommentActivity activity = mActivity.get();
				if (activity != null) {

					switch (msg.what) {
						case MSG_UPDATE_ADAPTER:
							// Refreshes only the row that received the new picture.
							activity.mAdapter.notifyItemChanged(sIndex);
							break;

						case MSG_BEGIN_UPLOAD_IMAGE_FILES:
							activity.uploadImgs();
							break;
					}
				}
			}
		}
	}

	/**
	 * Created during construction on the main thread, so the handler uses the main looper and its
	 * messages run where views can be touched.
	 */
	private ImageHandler mHandler = new ImageHandler(this);

	// ===========================================================
	// 内部类和接口区域
	// ===========================================================

	class RequestJsonData {
		public String oid;// 订单号ID

		public String spid;// 商品编号ID

		public String pjtp;// 图片

		public String pjnr;// 评价内容

		public String pjjb;// 评价级别
	}

	/**
	 * Adds top spacing to every row except the first, so gaps appear only between rows.
	 */
	public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

		private int space;

		public SpaceItemDecoration(int space) {
			this.space = space;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

			if(parent.getChildPosition(view) != 0)
				outRect.top = space;

		}
	}

	// ===========================================================
	// 函数定义区域
	// ===========================================================

	private void initIntentInfo() {

		Intent i = getIntent();

		tid = i.getStringExtra("orderNo");

		isBackOrderList = i.getBooleanExtra("backOrderList", false);

		// Unchecked cast of a serializable extra; a missing extra gives null, which
		// convertAdapterData treats as having no rows.
		mListOrderInfo = (List<OrderInfoOrderId>) i.getSerializableExtra("orderInfo");

		speedScore = i.getStringExtra("speedScore");
		qualityScore = i.getStringExtra("qualityScore");
		serviceScore = i.getStringExtra("serviceScore");

		// A non-null comment switches the title, the button text, the rows and the endpoint into
		// update mode.
		mCommentModel = (Comment) i.getSerializableExtra("comment");
		if(mCommentModel!=null)
		{
			for (int j = 0; j < mCommentModel.getGoodevalist().size(); j++) {
				CommentGoods aGoodevalist =  mCommentModel.getGoodevalist().get(j);
				for (int k = 0; k < aGoodevalist.getPjtp().size(); k++) {

					String  path = aGoodevalist.getPjtp().get(k);
					CommentPicModel picModel  = new CommentPicModel();
					picModel.setIsUpload(true);
					picModel.setNetWorkPic(true);
					picModel.setBigPicUri(path);
					picModel.setBigPicPath(path);
					picModel.setIndex(j);
					picModel.setUploadSucessPath(aGoodevalist.getPjtpoldlist().get(k));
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
		mTvTip = (TextView) findViewById(R.id.tv_tip_ping_jia);
		// The tip shows the comment score taken from DydApplication, formatted into a string
		// resource.
		mTvTip.setText(String.format(getResources().getString(R.string.tip_score_ping_jia), DydApplication.getCommentScore()));

		mRecyclerComments = (RecyclerView) findViewById(R.id.rl_comment_goods);
		// mListData has to be filled before the adapter is built and before initSubmitView counts
		// the rows.
		convertAdapterData();

		mAdapter = new CommentListRecyclerViewAdapter(this, mListData);

		mRecyclerComments.setLayoutManager(new LinearLayoutManager(this));

		mRecyclerComments.setAdapter(mAdapter);
		// With no item animator, the frequent notifyItemChanged calls during upload progress
		// redraw rows without the change animation.
		mRecyclerComments.setItemAnimator(null);

		// Row gap of 15 converted to pixels by DisplayUtil.
		mRecyclerComments.addItemDecoration(new SpaceItemDecoration(DisplayUtil.convertToPx(15)));

		mAdapter.setOnCommentPicClickListener(mOnCommentPicClickListener);
		mAdapter.setCommentAdapterActionLinsetner(mAdapterActionListener);

	}

	private void initSubmitView() {

		mBtnSubmit = (Button) findViewById(R.id.btn_submit_ping_jia_goods);

		if (mCommentModel != null) {

			mBtnSubmit.setText(getResources().getString(R.string.modify_order_comment));
		}

		// uncommentableCount counts rows that cannot be commented. If it equals the row count,
		// including an empty list, the button is drawn disabled but stays clickable.
		int uncommentableCount = 0;
		for (CommentAdapterItemModel item : mListData) {
			if (item.sfyxpj == 0) {
				uncommentableCount++;
			}
		}

		if (uncommentableCount == mListData.size()) {
			mBtnSubmit.setBackgroundResource(R.drawable.layer_list_common_bg_disable);
		}
	}

	private void initSubmitAction() {

		mBtnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				submitPingJia();
				StatisticsUtil.onEvent(CommentActivity.this ,R.string.dyd_event_comment_submit);

			}
		});

	}

	private void initTitleAction() {
		mTvReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommentActivity.this.onBackPressed();
			}
		});
	}

	private OnCommentAdapterActionListener mAdapterActionListener = new OnCommentAdapterActionListener() {

		@Override
		public void onChoosePicListener(int position, int sfyxpj) {

			// Rows whose sfyxpj is 0 only get a toast. Other rows store their position in sIndex
			// before the popup opens, because onActivityResult later uses sIndex to find the row
			// that receives the pictures.
			if (sfyxpj == 0) {

				String noteStr = mContext.getResources().getString(R.string.hint_comment_content_not);
				ToastUtil.showMessage(mContext, noteStr);

			} else {
				sIndex = position;
				hideKeyBoard();
				showPopupWindow(position);
				StatisticsUtil.onEvent(CommentActivity.this,R.string.dyd_event_cust_eva_take_photos);
		}
	}

		@Override
		public void onScoreClickListener(CommentAdapterItemModel model, String score) {

			hideKeyBoard();
			// The score is written straight into the row model, where prepareReqData reads it as
			// pjjb.
			model.score = score;
			mAdapter.notifyItemChanged(sIndex);

			StatisticsUtil.onEvent(CommentActivity.this,R.string.dyd_event_comment_choose_score);
		}

		@Override
		public void onItemClickListener(EditText editText) {
			hideKeyBoard();
		}
	};


	OnCommentPicClickListener mOnCommentPicClickListener = new OnCommentPicClickListener() {

		@Override
		public void onDeleteClicked(CommentAdapterItemModel item, CommentPicModel picClicked) {

			// Only the model is removed from the row; the whole list is then redrawn.
			item.listPic.remove(picClicked);
			mAdapter.notifyDataSetChanged();
			StatisticsUtil.onEvent(CommentActivity.this,R.string.dyd_event_comment_delete_image);

		}

		@Override
		public void onShowBigPicClicked(CommentAdapterItemModel item, CommentPicModel picClicked) {

			Intent i = new Intent(CommentActivity.this, ItemViewPagerActivity.class);

			String[] imageUrls = item.getImageUrls();

			if (!ObjectUtil.isNull(imageUrls)) {

				i.putExtra("imageUrls", imageUrls);
				// The viewer opens at the clicked picture's position in the row's list.
				i.putExtra("currentItem", item.listPic.indexOf(picClicked));
				startActivity(i);

				StatisticsUtil.onEvent(CommentActivity.this,R.string.dyd_event_comment_check_big_image);

			} else {
				ToastUtil.showMessage(mContext, "Running error...");
			}

		}
	};

	/**
	 * Returns true only if every picture in every row has isUpload set; rows with a null or empty
	 * list are skipped, so no pictures at all gives true. A failed upload removes its picture, so
	 * a failure cannot block submit forever.
	 */
	private boolean isPicAllUploadSuccess() {
		for (CommentAdapterItemModel m : mListData) {
			if (ObjectUtil.isEmpty(m.listPic)) {
				continue;
			}
			for (CommentPicModel pcm : m.listPic) {
				if (!pcm.getIsUpload()) {
					return false;
				}
			}
		}
		return true;
	}

	private void submitPingJia() {

		if (!isPicAllUploadSuccess()) {
			ToastUtil.showMessage(CommentActivity.this, "图片正在上传中");

		} else {
			hideKeyBoard();
			prepareReqData();
			// goodjson is parsed back from its serialized form so the content length check sees
			// exactly what will be sent.
			List<RequestJsonData> lisJson = new Gson().fromJson(params.get("goodjson").toString(), new TypeToken<List<RequestJsonData>>() {
			}.getType());

			// When no row has sfyxpj 1, goodjson is an empty array and submit returns quietly with
			// no request and no message.
			if (lisJson.size() != 0) {
				for (RequestJsonData aGoodJon : lisJson) {
					// Content is limited to 100 characters; a single row with 101 characters stops
					// the whole submit with a toast.
					if (aGoodJon.pjnr != null && aGoodJon.pjnr.length() > 100) {
						ToastUtil.showMessage(CommentActivity.this, String.format(getString(R.string.ping_jia_content_can_not_more_than_100), 100));
						return;
					}
				}
			} else {
				return;
			}

			// Blocks repeated taps until a response or error comes back; both the finally block
			// and the error listener re-enable it.
			mBtnSubmit.setClickable(false);
			String api;
			if (mCommentModel == null) {
				api = SUBMIT_PING_JIA_API;
			} else {
				api = UPDATE_PING_JIA_API;
			}

			progressDialog = ProgressUtil.showProgressDialog(this, R.string.is_submitting);

			// The request carries params after AuthUtil.convertAuth.
			CustomRequest req = new CustomRequest(api, AuthUtil.convertAuth(params),
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {

							try {

								XXLog.d(TAG, response);

								JsonObject jobj = JsonUtil.parseStringtoJSON(response);
								int code = JsonUtil.getCode(jobj);

								// The server's msg is shown for success and failure alike.
								ToastUtil.showMessage(CommentActivity.this, jobj.get("msg").getAsString());

								if (JsonUtil.isReqeustSuccess(code)) {

									// Only a new review reads the redirect data; a successful
									// update leaves at once.
									if (mCommentModel == null) {

										redirectUrl = jobj.getAsJsonObject("data").get("redirecturl").getAsString();
										redirecttype =  jobj.getAsJsonObject("data").get("redirecttype").getAsInt();
										StatisticsUtil.onEvent(CommentActivity.this,R.string.dyd_event_cust_eva_cancel_eva);

                                        // The coupon page opens only when the app-wide send coupon
                                        // switch is 1 and the server's redirecttype is 1;
                                        // otherwise onBackPressed deletes the local pictures and
                                        // finishes.
                                        if ((DydApplication.getSendCouponSwitch() == 1) && (redirecttype == 1)) {

											sendCoupon();

                                        } else {

											onBackPressed();
                                        }

									} else {

										onBackPressed();
									}

								} else {
									// Any other code goes to onHandleServerCode, inherited from
									// BaseActivity.
									onHandleServerCode(code, jobj, SUBMIT_PING_JIA_API);
								}

							} catch (Exception ex) {
							} finally {
								// Runs whether or not parsing threw, so the dialog always closes
								// and the button works again.
								dismissDialog();
								mBtnSubmit.setClickable(true);
							}
						}
					}

					,

					new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {

							mBtnSubmit.setClickable(true);
							dismissDialog();
							ToastUtil.showMessage(CommentActivity.this, R.string.tip_net_error);
							// A network failure replaces the content with the error view, whose
							// reload action calls submitPingJia again.
							showNetErrorView();
						}
					});

			mQueue.add(req);

		}
	}

	private void dismissDialog() {

		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

	}

	private void dismissPopupWindow() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {

			mPopupWindow.dismiss();
		}
	}

	/**
	 * Deletes the local pictures and, when opened from the order list, starts the main activity on
	 * tab index 3.
	 */
	private void finishToHome() {

		deleteAllPic();

		if (isBackOrderList) {
			Intent intent = IntentManager.getMainActivityIntent(this);
			intent.putExtra("tab_index", 3);
			startActivity(intent);
		}
	}


	/**
	 * Deletes the file at bigPicPath for each picture still in a row, and only files that exist on
	 * disk.
	 */
	private void deleteAllPic() {
		for (CommentAdapterItemModel i : mListData) {
			if (!ObjectUtil.isEmpty(i.listPic)) {
				for (CommentPicModel pcm : i.listPic) {
					File picFile = new File(pcm.getBigPicPath());
					if (picFile.exists()) {
						picFile.delete();
					}
				}
			}
		}
	}

	/**
	 * Appends the member token and tid to redirectUrl as query parameters. The page opens for
	 * SEND_COUPON, so its return always ends this screen.
	 */
	private void sendCoupon() {

		Intent intent = new Intent(this, HtmlPageLoaderActivity.class);

		StringBuilder url = new StringBuilder(redirectUrl);

		url.append("?token=").append(PreferenceUtil.getMemberInfo().getToken());

		url.append("&tid=").append(tid);

		intent.putExtra("url", url.toString());

		intent.putExtra("title", getString(R.string.send_coupon_page_title));

		intent.putExtra("backOrderList", isBackOrderList);

		startActivityForResult(intent, SEND_COUPON);
	}

	private void hideKeyBoard() {

		// Hides the soft keyboard only when some view has focus and a window token.
		if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Replaces the content with the network error view. A reload shows the content again and
	 * retries the same submit.
	 */
	private void showNetErrorView() {

		mErrorView.setVisibility(View.VISIBLE);
		mContentView.setVisibility(View.GONE);

		mErrorView.setErrorType(ErrorView.ErrorType.NETWORK);
		mErrorView.setReloadListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showContentView();
				submitPingJia();
			}
		});
	}

	private void showContentView() {

		mContentView.setVisibility(View.VISIBLE);
		mErrorView.setVisibility(View.GONE);
	}

	@Override
	public void onBackPressed() {
		// Always reports RESULT_OK, then deletes every local picture file still listed and records
		// the cancel event.
		setResult(RESULT_OK, null);
		super.onBackPressed();
		deleteAllPic();
		StatisticsUtil.onEvent(this,R.string.dyd_event_cust_eva_cancel_eva);
		finish();
	}

	private void prepareReqData() {

		// Cleared first, so values from an earlier attempt never leak into this one.
		params.clear();

		if (mCommentModel != null) {

			// updatepj is 1 in update mode and 0 for a new review, matching the endpoint chosen in
			// submitPingJia.
			params.put("updatepj", 1);
		} else {
			params.put("updatepj", 0);
		}

		params.put("tid", tid);

		params.put("speed", speedScore);

		params.put("quality", qualityScore);

		params.put("service", serviceScore);

		List<RequestJsonData> listJson = new ArrayList<RequestJsonData>();

		List<CommentAdapterItemModel> commentList = mAdapter.getData();

		// Indexes both getData() and the adapter's mListContent with the same i, so the content
		// list needs one entry per row in row order.
		for (int i = 0; i < mAdapter.getItemCount(); i++) {

			CommentAdapterItemModel aCommentAdapterItemModels = commentList.get(i);

			// Only rows whose sfyxpj is 1 go into goodjson; other rows are left out entirely.
			if (aCommentAdapterItemModels.sfyxpj == 1) {
				List<Map<String, String>> mListContent = mAdapter.mListContent;
				String content = mListContent.get(i).get("value");

				RequestJsonData rjd = new RequestJsonData();

				rjd.oid = aCommentAdapterItemModels.oid;

				rjd.spid = aCommentAdapterItemModels.goodsId;

				String paths = "";
				for (CommentPicModel aCommentPicModel : aCommentAdapterItemModels.listPic) {
					String path = aCommentPicModel.getUploadSucessPath();
					// Rewrites the stored path in the model itself, so a later submit finds it
					// already cut.
					if (aCommentPicModel.getUploadSucessPath().contains("http")) {

						aCommentPicModel.setUploadSucessPath(path.substring(path.indexOf(PATHSUBSTRINGHEAD), path.length()));
					}
					paths += aCommentPicModel.getUploadSucessPath() + ",";
				}

				if (paths.length() > 0) {
					// Drops the trailing comma: pictures a and b give "a,b," and then "a,b"; a row
					// with no pictures sends an empty string.
					paths = paths.substring(0, paths.length() - 1);
				}

				rjd.pjtp = paths;

				rjd.pjnr = content;

				// A null or blank score falls back to "3".
				rjd.pjjb = StringUtil.isNullorBlank(aCommentAdapterItemModels.score) ? "3" : aCommentAdapterItemModels.score;

				listJson.add(rjd);
			}
		}

		params.put("goodjson", JsonUtil.parseListToJsonString(listJson));
	}

	private void showPopupWindow(final int pos) {

		// The popup offers camera, album or cancel; pos is the row, used for the album count.
		final View v = LayoutInflater.from(this).inflate(R.layout.pop_edit_cust_info_photo_import, null);
		// MATCH_PARENT both ways, so the popup covers the whole window.
		mPopupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		Button btnPhotography = (Button) v.findViewById(R.id.btn_edit_cust_info_photography);
		Button btnAlbum = (Button) v.findViewById(R.id.btn_edit_cust_info_album);
		Button btnCancel = (Button) v.findViewById(R.id.btn_edit_cust_info_cancel);

		View view = v.findViewById(R.id.v_pop_shop_list_anchor);

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPopupWindow();
			}
		});

		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		// Setting a background drawable lets PopupWindow close on outside touches and on the back
		// key.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Any key on the content closes the popup and is consumed.
		mPopupWindow.getContentView().setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View arg0, int keyCode, KeyEvent arg2) {

				dismissPopupWindow();
				return true;
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dismissPopupWindow();
			}
		});

		btnPhotography.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The camera writes its full size image to a new timestamped file, which
				// handleImage later scales into a second file.
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_TIME_FORMAT);
				String timeStamp = dateFormat.format(new Date());
				mPhotoPath = new File(IMAGE_STORE_PATH + "/" + timeStamp + PHOTO_FILE_SUFFIX);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPhotoPath));
				startActivityForResult(intent, CommentActivity.TAKE_PHOTO);

			}
		});

		btnAlbum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("com.dyd.android.ACTION_MULTIPLE_PICK");
				// Asks the picker for the slots left in row pos; a row that already holds four
				// asks for zero.
				int selectedCount = SHARE_PICTURE_COUNT - getItemPicList(pos).size();
				intent.putExtra("count", selectedCount);
				startActivityForResult(intent, PICK_PHOTO);

			}
		});

		mPopupWindow.update();
		// Shown at the bottom of the comment content view.
		mPopupWindow.showAtLocation((View) findViewById(R.id.llt_comment_content2), Gravity.BOTTOM, 0, 0);

	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
		// The coupon page's return always leaves this screen, whatever its result code.
		if (requestCode == SEND_COUPON) {
			onBackPressed();
		} else {

			dismissPopupWindow();
			// Cancelled or failed picks do nothing beyond closing the popup.
			if (resultCode == RESULT_OK) {
				switch (requestCode) {
					case TAKE_PHOTO:
						new Thread() {
							@Override
							public void run() {
								super.run();
								// Scaling runs off the main thread. The upload message is sent
								// only after the picture is added, so uploadImgs finds it among
								// the pictures not yet uploaded.
								handleImage(sIndex);
								mHandler.sendEmptyMessage(MSG_BEGIN_UPLOAD_IMAGE_FILES);
							}
						}.start();

						break;

					case PICK_PHOTO:

						// The picker returns its paths in the "all_path" extra.
						final String[] pathArray = data.getStringArrayExtra("all_path");
						new Thread() {
							@Override
							public void run() {
								super.run();
								if (pathArray != null && pathArray.length > 0) {
									for (String path : pathArray) {
										// Each picked path becomes mPhotoPath in turn, so after
										// the loop mPhotoPath holds the last picked path.
										mPhotoPath = new File(path);
										handleImage(sIndex);
									}
								}

								// Sent even when no paths came back; uploadImgs then finds only
								// pictures it already queued and skips them.
								mHandler.sendEmptyMessage(MSG_BEGIN_UPLOAD_IMAGE_FILES);
							}
						}.start();
						break;
				}
			}
		}


	}

	/**
	 * Scales mPhotoPath into a new timestamped jpg within an imageSize square. On success it adds
	 * a not yet uploaded picture to row index and asks the main thread to refresh; if scaling
	 * fails, nothing is added.
	 */
	private void handleImage(final int index) {

		File destDir = new File(IMAGE_STORE_PATH);

		if (!destDir.getParentFile().exists()) {
			destDir.getParentFile().mkdirs();
		}

		SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_TIME_FORMAT);

		String timeStamp = dateFormat.format(new Date());

		String storeImgPath = IMAGE_STORE_PATH + "/" + timeStamp + PHOTO_FILE_SUFFIX;

		// Rounds the dimension to whole pixels: 79.6 becomes 80.
		int imageSize = (int) (getResources().getDimension(R.dimen.comment_pic_size) + 0.5f);

		CommentAdapterItemModel itemModel = mListData.get(index);
		// A null or empty list is replaced by a new LinkedList before the picture is added.
		if (ObjectUtil.isEmpty(itemModel.listPic)) {
			itemModel.listPic = new LinkedList<CommentPicModel>();
		}
		if (mPhotoPath != null && storeImgPath != null) {
			if (BitmapUtil.scaleImage(mPhotoPath.toString(), storeImgPath, imageSize, imageSize)) {

				CommentPicModel picModel = new CommentPicModel();
				picModel.setBigPicPath(storeImgPath);
				picModel.setBigPicUri(Uri.fromFile(new File(storeImgPath)).toString());
				picModel.setIndex(index);

				itemModel.listPic.add(picModel);

				mHandler.sendEmptyMessage(MSG_UPDATE_ADAPTER);
			}
		}
	}

	/**
	 * Collects pictures from all rows whose isUpload is false, in row order.
	 */
	private List<CommentPicModel> getAllUnUploadPicList() {
		List<CommentPicModel> listPic = new ArrayList<CommentPicModel>();
		for (CommentAdapterItemModel i : mListData) {
			if (!ObjectUtil.isEmpty(i.listPic)) {
				for (CommentPicModel pcm : i.listPic) {
					if (pcm.getIsUpload()) {
						continue;
					}
					listPic.add(pcm);
				}
			}
		}
		return listPic;
	}

	private void uploadImgs() {

		// 本地图片
		for (CommentPicModel picModel : getAllUnUploadPicList()) {
			// add returns false for a picture already queued, so adding more pictures while
			// earlier ones are still sending does not upload them twice. Pictures stay in the set
			// after they finish.
			if (!mUploadingPics.add(picModel)) {
				continue;
			}
			// Each picture gets its own post, with a single file under the "img" key.
			Map<String, List<String>> fileMap = new HashMap<String, List<String>>();
			List<String> listFile = new ArrayList<String>();


			if (!picModel.getIsUpload()) {
				listFile.add(picModel.getBigPicPath());
			}

			fileMap.put("img", listFile);

			HttpMultipartPost.OnUploadListener listener = new HttpMultipartPost.OnUploadListener() {

				@Override
				public void onUploadSuccess(JsonObject jsonObject) {
					// Marks the picture uploaded and stores the server's data string, which
					// prepareReqData later sends in pjtp.
					this.picModel.setIsUpload(true);
					this.picModel.setUploadSucessPath(jsonObject.get("data").getAsString());
				}

				@Override
				public void onUploadFailed() {
					// On failure the scaled file is deleted and every equal model is removed from
					// all rows. isPicAllUploadSuccess then no longer waits for it, and the user
					// can add it again.
					ToastUtil.showMessage(CommentActivity.this, "图片上传失败");

					File file = new File(this.picModel.getBigPicPath());
					if (file.exists()) {
						file.delete();
					}

					for (CommentAdapterItemModel item : mListData) {
						if (!ObjectUtil.isEmpty(item.listPic)) {
							for (Iterator<CommentPicModel> iterator = item.listPic.iterator();
								 iterator.hasNext(); ) {

								CommentPicModel aPicModel = iterator.next();
								if (aPicModel.equals(this.picModel)) {
									iterator.remove();
								}
							}
						}
					}
					mAdapter.notifyItemChanged(this.picModel.getIndex());

				}

				// The picture's own row is refreshed, not the one last chosen for adding pictures.
				@Override
				public void onPrograssUpdate(int progress) {
					this.picModel.setPrograss(progress);
					mAdapter.notifyItemChanged(this.picModel.getIndex());
				}
			};
			listener.setPicModel(picModel);

			HashMap<String, Object> params = new HashMap<String, Object>();

			params.put("type", TYPE_UPLOAD_RETURN_COMMENT);

			// The upload parameters get the auth fields and a signature for the upload path before
			// the post is built.
			AuthUtil.convertAuth(params);
			AuthUtil.signature(params, UPLOAD_IMAGE_PING_JIA_API);

			// post holds only the most recent upload; each listener keeps its own picture through
			// setPicModel.
			post = new HttpMultipartPost(this, PreferenceUtil.getCachedHostAPI() + UPLOAD_IMAGE_PING_JIA_API, params, fileMap, listener);
			post.execute();
		}
	}

	private void convertAdapterData() {

		// Builds the rows from scratch in one of two modes.
		mListData.clear();
		if (mCommentModel == null) {

			// New review: one row per order info entry, with no pictures and a default score of
			// "3". An empty or missing list gives no rows, and the submit button is then drawn
			// disabled.
			if (mListOrderInfo != null && mListOrderInfo.size() > 0) {
				for (int i = 0; i < mListOrderInfo.size(); i++) {
					OrderInfoOrderId aOrderInfo = mListOrderInfo.get(i);

					CommentAdapterItemModel models = new CommentAdapterItemModel();
					models.goodsId = aOrderInfo.getSpid();
					models.oid = aOrderInfo.getOid();
					models.goodsNmae = aOrderInfo.getSpmc();
					models.imgPath = aOrderInfo.getSptp();
					models.goodsPrice = aOrderInfo.getLsj();
					models.listPic = new ArrayList<CommentPicModel>();
					models.score = "3";
					models.index = i;
					models.sfyxpj = aOrderInfo.getSfyxpj();
					mListData.add(models);
				}
			}
		} else {
			// Update mode: rows come from the stored review, and sfyxpj takes getSfyxxgpj.
			for (int i = 0; i < mCommentModel.getGoodevalist().size(); i++) {
				CommentGoods aGoodevalist = mCommentModel.getGoodevalist().get(i);

				CommentAdapterItemModel models = new CommentAdapterItemModel();

				models.goodsId = aGoodevalist.getSpid();

				models.oid = aGoodevalist.getOid();
				models.goodsNmae = aGoodevalist.getSpmc();

				models.imgPath = aGoodevalist.getSptp();

				models.goodsPrice = aGoodevalist.getSpje();
				models.sfyxpj = aGoodevalist.getSfyxxgpj();

				models.listPic = new ArrayList<CommentPicModel>();

				for (String path : aGoodevalist.getPjtp()) {

					CommentPicModel picModel = new CommentPicModel();
					// Existing pictures count as uploaded, so they are never uploaded again; their
					// stored path serves as the upload path and the display path.
					picModel.setIsUpload(true);
					picModel.setUploadSucessPath(path);
					picModel.setBigPicUri(path);
					picModel.setBigPicPath(path);

					models.listPic.add(picModel);

				}

				models.content = aGoodevalist.getPjnr();

				models.score = aGoodevalist.getPjjb();

				models.index = i;

				mListData.add(models);

			}
		}

	}

	private List<CommentPicModel> getItemPicList(int index) {

		// A row with a null list gives a new empty list, so the album count for it is four.
		return mListData.get(index).listPic == null ? new ArrayList<CommentPicModel>() : mListData.get(index).listPic;
	}


	@Override
	protected void onDestroy() {
		// Stops the queue's dispatchers before the activity is torn down.
		mQueue.stop();
		super.onDestroy();
		if (imageLoader != null) {
			// Empties the shared loader's disk and memory caches, so the temp_ping_jia cache does
			// not outlive the screen.
			imageLoader.clearDiskCache();
			imageLoader.clearMemoryCache();
		}
	}
}
