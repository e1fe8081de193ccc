/*
 * Shows one item's detail screen: a goods header, a paged list of topics under it, and actions to
 * book, like, comment on and share each topic. On every resume, queryIngenuityDetail loads page 1
 * with both the goods data and the first topics. Scrolling near the end calls pullUpToRefresh,
 * which asks for the next page while a placeholder row sits at the end of the list. The shared
 * state is mIngenuityTopicList, mCurrentPageIndex, canLoadMore and goodsData: page 1 replaces the
 * list, later pages append to it, and goodsData must be set before booking or sharing can use it.
 * All requests go through one Volley queue, which is stopped in onDestroy.
 */
package com.ralsatix.dyd.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.cytetor.lib.base.utils.ObjectUtil;
import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.personal.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.ralsatix.dyd.adapter.IngenuityTopicPictureAdapter;
import com.ralsatix.dyd.adapter.IngenuityTopicRecyclerAdapter;
import com.ralsatix.dyd.applicationclass.IngenuityComment;
import com.ralsatix.dyd.applicationclass.IngenuityGoods;
import com.ralsatix.dyd.applicationclass.IngenuityTopic;
import com.ralsatix.dyd.applicationclass.IngenuityTopicListItem;
import com.ralsatix.dyd.applicationclass.share.ShareContent;
import com.ralsatix.dyd.config.Configuration;
import com.ralsatix.dyd.events.WechatSuccessCalledEvent;
import com.ralsatix.dyd.listener.EndlessRecyclerOnScrollListener;
import com.ralsatix.dyd.net.response.IngenuityDetailResponse;
import com.ralsatix.dyd.util.AuthUtil;
import com.ralsatix.dyd.util.CustomRequest;
import com.ralsatix.dyd.util.EventBusUtil;
import com.ralsatix.dyd.util.JsonUtil;
import com.ralsatix.dyd.util.LoginUtil;
import com.ralsatix.dyd.util.PreferenceUtil;
import com.ralsatix.dyd.util.ShareUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.util.emoji.FaceConversion;
import com.ralsatix.dyd.views.ErrorView;
import com.ralsatix.dyd.views.RoundedTextView;
import com.ralsatix.dyd.views.emoji.FaceRelativeLayout;
import com.ralsatix.dyd.views.ultraPullToRefresh.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the touch listener for the page, the refresh layout and the list. It also receives the
 * adapter's row callbacks (comment or like, share, item click) and its picture-click callback.
 */
public class IngenuityDetailActivity extends BaseActivity
		implements View.OnTouchListener,
		IngenuityTopicRecyclerAdapter.OnIngenuityTopicAction,
		IngenuityTopicPictureAdapter.OnTopicPicClickListener {

	private static final String TAG = IngenuityDetailActivity.class.getSimpleName();


	/**
	 * Endpoint paths passed to CustomRequest; the detail endpoint serves both the first page and
	 * the later pages.
	 */
	private static final String INGENUITY_BOOKING_API = "/Originality/OriginalityReserve";
	private static final String INGENUITY_DETAIL_API = "/Originality/GetOriginalityDetail";
	private static final String INGENUITY_COMMENT_API = "/Originality/SetOriginalityRate";

	/**
	 * Request code used when opening the goods detail page from the booking button.
	 */
	protected static final int REQ_SHOW_GOOD_DETAIL = 1816;

	private TextView mTvReturn, mTvTitle;
	private RelativeLayout mRlltDetailContent;
	private View mContentView;
	private ErrorView mErrorView;
	private PopupWindow mSharePopWin, mCommentPopupWindow;
	private int mCommentPopupWindowWidth, mCommentPopupWindowHeight;
	private TextView mTvShareQQFried, mTvShareSinaBlog;
	private TextView mTvShareWinxinFriend;
	private TextView mTvShareWinxinFriCirc;
	private Button mBtnShareCancel;
	private Tencent mTencent;
	private TextView mTvLoadingView;

	/**
	 * Views of the bottom comment bar: the face toggle, the keyboard toggle and the emoji pager.
	 * Only one of the two toggles is visible at a time, as set by emojiClickListener.
	 */
	private View mVwFaceLayout, mVwKeyboardLayout, mVwFaceViewPagerLayout;
	private TextView mTvSendComment;
	private EditText mEdtComment;
	private LinearLayout mLltTopicCommentLayout;
	private FaceRelativeLayout mFrtCustomLayout;
	private FaceConversion faceConversion;

	private SwipeRefreshLayout mRefreshLayout;
	private RequestQueue mQueue;
	/**
	 * Highest topic page loaded so far, counted from 1. It is reset to 1 by each full query and
	 * goes up by one only after a non-empty later page arrives.
	 */
	private int mCurrentPageIndex = 1;
	/**
	 * Set from the size of the last page received. A full page allows another load-more, while a
	 * short, empty or failed page stops it.
	 */
	private boolean canLoadMore;


	private int ingenuityId;
	private String shopAccount;
	private SimpleDraweeView mSdvGoodsImage;
	private TextView mTvGoodsName, mTvMarketTime, mTvBookingCount;
	private RoundedTextView mRtvBookingBtn;
	private IngenuityGoods goodsData;
	/**
	 * Placeholder row appended to the list while a later page loads. Its presence in the list
	 * marks a request as in flight and blocks a second one.
	 */
	private IngenuityTopicListItem progressListItem;
	/**
	 * List passed to the topic adapter; each change to it here is followed by notifyDataSetChanged
	 * so the rows stay in step.
	 */
	private List<IngenuityTopicListItem> mIngenuityTopicList = new ArrayList<>();
	private IngenuityTopicRecyclerAdapter ingenuityTopicAdapter;
	private RecyclerView mRecyclerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The whole setup is wrapped so that a failure is only printed and does not end the
		// activity.
		try {
			super.onCreate(savedInstanceState);
			super.setContentView(R.layout.a_ingenuity_detail);

			// Instantiate the RequestQueue.
			mQueue = Volley.newRequestQueue(this);
			// Must be created before initView, because both the adapter and the face layout are
			// handed this instance.
			faceConversion = new FaceConversion(this);
			initIntentInfo();
			initView();
			initAction();
			try {
				// QQ 分享相关初始化
				mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Resizes the window when the keyboard opens, so the bottom comment bar stays visible
			// above it.
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A missing "ingenuityId" extra gives 0 and a missing "shopAccount" gives null; both are sent
	 * as given in every request.
	 */
	private void initIntentInfo() {
		Intent intent = getIntent();
		ingenuityId = intent.getIntExtra("ingenuityId", 0);
		shopAccount = intent.getStringExtra("shopAccount");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads from page 1 on each resume, including the return from goods detail or login, so
		// booking counts and topics are fresh.
		queryIngenuityDetail(false);

		StatisticsUtil.onPageStart(this, TAG);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatisticsUtil.onPageEnd(this, TAG);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the request queue's dispatch when the screen goes away.
		if (mQueue != null) {
			mQueue.stop();
		}
	}


	private void initView() {
		initTitleView();
		initNetworkFailedView();
		initListView();
		initCommentView();
	}

	private void initAction() {
		initPageAction();
		initTitleAction();
		initBookingAction();
		initPullDownAction();
	}

	private void initTitleView() {
		mRlltDetailContent = (RelativeLayout) findViewById(R.id.llt_ingenuity_detail_layout);
		mTvReturn = (TextView) findViewById(R.id.tv_common_title_back);
		mTvReturn.setVisibility(View.VISIBLE);
		mTvTitle = (TextView) findViewById(R.id.tv_common_title_title);
	}

	private void initNetworkFailedView() {
		mErrorView = (ErrorView) findViewById(R.id.ev_ingenuity_detail_error_view);
		mContentView = findViewById(R.id.llt_ingenuity_detail_info);
	}

	private void initListView() {
		mSdvGoodsImage = (SimpleDraweeView) findViewById(R.id.iv_ingenuity_goods_image);

		mTvGoodsName = (TextView) findViewById(R.id.tv_ingenuity_goods_name);
		mTvMarketTime = (TextView) findViewById(R.id.tv_ingenuity_to_market_time);
		mTvBookingCount = (TextView) findViewById(R.id.tv_ingenuity_book_count);

		mRtvBookingBtn = (RoundedTextView) findViewById(R.id.tv_ingenuity_book);

		mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srf_ingenuity_topic_list);

		mRecyclerView = (RecyclerView) findViewById(R.id.rl_ingenuity_topic);
		mRecyclerView.setHasFixedSize(true);
		LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
		mRecyclerView.setLayoutManager(layoutManager);
		ingenuityTopicAdapter = new IngenuityTopicRecyclerAdapter(mContext, mIngenuityTopicList, faceConversion);
		ingenuityTopicAdapter.setIngenuityTopicAction(this);
		ingenuityTopicAdapter.setOnTopicPicClickListener(this);
		mRecyclerView.setAdapter(ingenuityTopicAdapter);

		mTvLoadingView = (TextView) findViewById(R.id.tv_ingenuity_detail_loading);
		initRecyclerAction(layoutManager);
	}

	private void initCommentView() {
		mLltTopicCommentLayout = (LinearLayout) findViewById(R.id.llt_topic_comment_layout);
		mFrtCustomLayout = (FaceRelativeLayout) findViewById(R.id.frt_face_custom_layout);
		mFrtCustomLayout.initData(faceConversion);
		mEdtComment = (EditText) findViewById(R.id.et_topic_edit_comment);
		mEdtComment.setOnClickListener(emojiClickListener);
		mTvSendComment = (TextView) findViewById(R.id.et_topic_publish_comment);

		mVwFaceViewPagerLayout = findViewById(R.id.llt_face_choose_layout);

		mVwFaceLayout = findViewById(R.id.llt_comment_face_layout);
		mVwFaceLayout.setOnClickListener(emojiClickListener);

		mVwKeyboardLayout = findViewById(R.id.llt_comment_keyboard_layout);
		mVwKeyboardLayout.setOnClickListener(emojiClickListener);

	}

	private void initPageAction() {
		mRlltDetailContent.setOnTouchListener(this);
	}

	/**
	 * Any touch on the page, the refresh layout or the list closes the keyboard and the comment
	 * bar. Returning false lets the touch go on to scrolling and clicks.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		hideInputSoft();
		mLltTopicCommentLayout.setVisibility(View.GONE);
		return false;
	}

	private void initTitleAction() {
		mTvReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private void initBookingAction() {
		mRtvBookingBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a stored member the user is sent to log in. With one, booking needs
				// goodsData, which is set only after a successful detail load.
				if (!testLogin()) {
					LoginUtil.gotoLogin(mContext);
				} else {
					if (goodsData != null) {
						addBookingCount();
					}
				}
			}
		});
	}

	private boolean testLogin() {
		return PreferenceUtil.getMemberInfo() != null;
	}

	private void initPullDownAction() {
		// A refresh is sent only once goods data has loaded. It passes true so the loading view
		// does not replace the list under the pull indicator.
		mRefreshLayout.setOnTouchListener(this);
		mRefreshLayout.setOnSwipeRefreshListener(new SwipeRefreshLayout.OnSwipeRefreshListener() {
			@Override
			public void onRefresh() {
				hideInputSoft();
				mLltTopicCommentLayout.setVisibility(View.GONE);
				if (goodsData != null) {
					queryIngenuityDetail(true);
				}
			}
		});
	}

	private void initRecyclerAction(LinearLayoutManager layoutManager) {
		mRecyclerView.setOnTouchListener(this);
		// The page number given to onLoadMore is ignored; paging follows mCurrentPageIndex
		// instead.
		mRecyclerView.setOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {
			@Override
			public void onLoadMore(int currentPage) {
				hideInputSoft();
				mLltTopicCommentLayout.setVisibility(View.GONE);

				XXLog.d(TAG, "onLoadMore......currentPage:" + mCurrentPageIndex + ";canLoadMore:" + canLoadMore);

				// Loading more needs a full last page and no pull-down refresh running; otherwise
				// a no-more-data toast is shown.
				if (canLoadMore && !mRefreshLayout.isRefreshing()) {
					// If the placeholder is already in the list, a page request is pending, so
					// this scroll event does nothing. The placeholder is created once and reused.
					if (!mIngenuityTopicList.contains(progressListItem)) {
						if (progressListItem == null) {
							progressListItem = new IngenuityProgressListItem();
						}
						mIngenuityTopicList.add(progressListItem);
						ingenuityTopicAdapter.notifyDataSetChanged();
						// The placeholder is added and drawn before the request, and
						// pullUpToRefresh removes it when any response or error arrives.
						pullUpToRefresh();
					}
				} else {
					ToastUtil.showMessage(mContext, R.string.tip_no_more_data);
				}
			}
		});
	}

	/**
	 * Each call installs a reload listener that reruns the full query and shows the loading view
	 * again.
	 */
	private void showNetErrorView() {
		mContentView.setVisibility(View.GONE);
		mTvLoadingView.setVisibility(View.GONE);
		mErrorView.setVisibility(View.VISIBLE);
		mErrorView.setErrorType(ErrorView.ErrorType.NETWORK);
		mErrorView.setReloadListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				queryIngenuityDetail(false);
			}
		});
	}

	private void showContentView() {
		mContentView.setVisibility(View.VISIBLE);
		mRefreshLayout.setVisibility(View.VISIBLE);
		mErrorView.setVisibility(View.GONE);
		mTvLoadingView.setVisibility(View.GONE);
	}

	private void showLoadingView() {
		mContentView.setVisibility(View.GONE);
		mErrorView.setVisibility(View.GONE);
		mTvLoadingView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Loads page 1 with goods data and topics. With isRefresh false the loading view covers the
	 * content first; with true the list stays visible and the pull indicator is ended when the
	 * call finishes.
	 */
	private void queryIngenuityDetail(final boolean isRefresh) {
		if (!isRefresh) {
			showLoadingView();
		}

		// Any later-page progress is dropped here, so a new full query always starts from the
		// first page.
		mCurrentPageIndex = 1;
		HashMap<String, Object> map = new HashMap<>();
		map.put("id", ingenuityId);
		map.put("shzh", shopAccount);
		map.put("pageindex", mCurrentPageIndex);
		map.put("pagesize", Configuration.LINESIZE);

		mQueue.add(new CustomRequest(INGENUITY_DETAIL_API, AuthUtil.convertAuth(map),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							XXLog.d(TAG, "pageIndex:1" + response);
							JsonObject json = JsonUtil.parseStringtoJSON(response);
							int code = JsonUtil.getCode(json);
							if (JsonUtil.isReqeustSuccess(code)) {
								// Date fields in the response are read with this two-digit-year
								// pattern.
								Gson gson = new GsonBuilder().setDateFormat("yy-MM-dd HH:mm:ss").create();
								IngenuityDetailResponse ingenuityDetailResponse = gson.fromJson(response,
										IngenuityDetailResponse.class);
								// The old rows are cleared only after a successful answer, so a
								// failed query keeps them while the error view is shown. Goods are
								// set before topics so that sharing from a new row already has
								// goodsData.
								mIngenuityTopicList.clear();
								mCurrentPageIndex = 1;
								ingenuityTopicAdapter.notifyDataSetChanged();

								showContentView();
								setIngenuityGoodsData(ingenuityDetailResponse.getData());
								setIngenuityTopicData(ingenuityDetailResponse.getData2());
							} else {
								showNetErrorView();
							}
							// Runs for both success and failure codes, after the views are
							// switched.
							onHandleServerCode(code, json, INGENUITY_DETAIL_API);
						} catch (Exception e) {
							XXLog.e(TAG, "ORDER_LIST_API_PATH", e);
							showNetErrorView();
						} finally {
							// In finally so the pull indicator also stops when parsing throws.
							if (isRefresh) {
								mRefreshLayout.setRefreshComplete();
							}
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (isRefresh) {
							mRefreshLayout.setRefreshComplete();
						}
						showNetErrorView();
					}
				}));
	}

	/**
	 * Requests the page after mCurrentPageIndex. For example, with page 2 loaded, pageindex is 3,
	 * and the index becomes 3 only if that page has topics.
	 */
	private void pullUpToRefresh() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("id", ingenuityId);
		map.put("shzh", shopAccount);
		map.put("pageindex", mCurrentPageIndex + 1);
		map.put("pagesize", Configuration.LINESIZE);

		mQueue.add(new CustomRequest(INGENUITY_DETAIL_API, AuthUtil.convertAuth(map),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							XXLog.d(TAG, response);
							// Removed before parsing, so the placeholder is gone whatever the
							// result.
							removeProgressView();
							JsonObject json = JsonUtil.parseStringtoJSON(response);
							int code = JsonUtil.getCode(json);
							if (JsonUtil.isReqeustSuccess(code)) {
								Gson gson = new GsonBuilder().setDateFormat("yy-MM-dd HH:mm:ss").create();
								IngenuityDetailResponse ingenuityDetailResponse = gson.fromJson(response,
										IngenuityDetailResponse.class);

								List<IngenuityTopic> data = ingenuityDetailResponse.getData2();
								// An empty or missing page ends paging here, while a short page
								// ends it inside setIngenuityTopicData.
								if (data == null || data.isEmpty()) {
									canLoadMore = false;
									ToastUtil.showMessage(mContext, R.string.tip_no_more_data);
								} else {
									// The index is not advanced when the list is empty at this
									// point.
									if (!mIngenuityTopicList.isEmpty()) {
										mCurrentPageIndex++;
									}
									setIngenuityTopicData(data);
								}
							}
							onHandleServerCode(code, json, INGENUITY_DETAIL_API);
						} catch (Exception e) {
							// A parse failure stops further load-more until the next full query
							// resets canLoadMore.
							canLoadMore = false;
							XXLog.e(TAG, "", e);
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						removeProgressView();
					}
				}));
	}

	/**
	 * Both checks match this one placeholder instance, so removing it leaves the topic rows alone.
	 */
	private void removeProgressView() {
		if (mIngenuityTopicList.contains(progressListItem)) {
			mIngenuityTopicList.remove(progressListItem);
			ingenuityTopicAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Keeps the goods for booking, sharing and the detail link, then fills the header. The count
	 * text comes from a format string filled with getYdrs.
	 */
	private void setIngenuityGoodsData(IngenuityGoods goodsData) {
		this.goodsData = goodsData;
		mTvTitle.setText(goodsData.getZqbt());
		mSdvGoodsImage.setImageURI(Uri.parse(goodsData.getSptp()));
		mTvGoodsName.setText(goodsData.getSpmc());
		mTvMarketTime.setText(goodsData.getSssj());
		String text = mContext.getString(R.string.ingenuity_booking_count);
		mTvBookingCount.setText(String.format(text, goodsData.getYdrs()));
	}

	/**
	 * canLoadMore follows the page size. With a page size of 10, a page of 10 topics keeps it true
	 * and a page of 7 sets it false. An empty or null list adds nothing and sets it false.
	 */
	private void setIngenuityTopicData(List<IngenuityTopic> topicList) {
		if (!ObjectUtil.isEmpty(topicList)) {
			canLoadMore = topicList.size() >= Configuration.LINESIZE;
			mIngenuityTopicList.addAll(topicList);
			ingenuityTopicAdapter.notifyDataSetChanged();
		} else {
			canLoadMore = false;
		}
	}

	/**
	 * Sends only the item id. Success and error both lead to goToItemDetail, and the response is
	 * not read.
	 */
	private void addBookingCount() {
		HashMap<String, Object> map = new HashMap<>();
		map.put("id", ingenuityId);

		mQueue.add(new CustomRequest(INGENUITY_BOOKING_API, AuthUtil.convertAuth(map),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						goToItemDetail();
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						goToItemDetail();
					}
				}));
	}

	private void goToItemDetail() {
		String page = "dyd://native-app/goodsdetails/%s/%s/%s";
		page = String.format(page, shopAccount, goodsData.getSpid(), goodsData.getHdlx());
		Uri uri = Uri.parse(page);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.setPackage(getPackageName());
		startActivityForResult(intent, REQ_SHOW_GOOD_DETAIL);
		StatisticsUtil.onEvent(mContext, R.string.dyd_event_shop_show_shop_detail);
	}

	@Override
	public void onCommentOrLikeAction(View clickedView, final IngenuityTopicRecyclerAdapter.ItemViewHolder holder,
									  final IngenuityTopic item) {
		if (!testLogin()) {
			LoginUtil.gotoLogin(mContext);
		} else {
			showCommentPopupWindow(clickedView, holder, item);
		}
	}

	/**
	 * Builds a new popup with a "like" action and a "comment" action for the topic row whose
	 * button was tapped, then shows it beside that button.
	 */
	private void showCommentPopupWindow(View moreBtnView, final IngenuityTopicRecyclerAdapter.ItemViewHolder holder, final IngenuityTopic item) {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View content = inflater.inflate(R.layout.pop_topic_comment_or_like, null, false);

		// The height comes from a dimension resource, while the width wraps the content.
		mCommentPopupWindow = new PopupWindow(content,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				getResources().getDimensionPixelOffset(R.dimen.ingenuity_topic_comment_pop_window_height));
		mCommentPopupWindow.setBackgroundDrawable(new BitmapDrawable());//点击外部消失
		mCommentPopupWindow.setOutsideTouchable(true);
		mCommentPopupWindow.setTouchable(true); //设置可触摸


		// Measures the content with no limits before it is shown, to get the natural size used to
		// place the popup to the left of and above the anchor.
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		content.measure(widthMeasureSpec, heightMeasureSpec);
		//测量内容大小，用于计算弹出位置
		mCommentPopupWindowWidth = content.getMeasuredWidth();
		mCommentPopupWindowHeight = content.getMeasuredHeight();

		View parent = mCommentPopupWindow.getContentView();
		TextView like = (TextView) parent.findViewById(R.id.tv_topic_like);
		like.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				IngenuityComment comment = new IngenuityComment();
				// A like is sent as type 1 with no text; a typed comment below is type 2 with its
				// text.
				comment.setDiaryid(item.getId());
				comment.setPllx(1);
				publishComment(comment, holder, item);
				mCommentPopupWindow.dismiss();
			}
		});

		TextView comment = (TextView) parent.findViewById(R.id.tv_topic_comment);
		comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mLltTopicCommentLayout.setVisibility(View.VISIBLE);
				mEdtComment.setText("");
				// The hint uses the stored member's name; this path is reached only after the
				// login check in onCommentOrLikeAction.
				mEdtComment.setHint(PreferenceUtil.getMemberInfo().getUsername() + "说:");
				mEdtComment.requestFocus();
				mVwFaceViewPagerLayout.setVisibility(View.GONE);
				mVwFaceLayout.setVisibility(View.VISIBLE);
				mVwKeyboardLayout.setVisibility(View.GONE);
				showInputSoft();
				// The send listener is replaced each time the comment action is chosen, so it
				// always posts to the row most recently picked. Blank text only shows a toast.
				mTvSendComment.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						String commentText = mEdtComment.getText().toString();
						if (!StringUtil.isNullorBlank(commentText)) {
							hideInputSoft();
							IngenuityComment comment = new IngenuityComment();
							comment.setDiaryid(item.getId());
							comment.setPllx(2);
							comment.setPlnr(commentText);
							publishComment(comment, holder, item);
						} else {
							ToastUtil.showMessage(mContext, R.string.ingenuity_topic_comment_cant_not_empty);
						}
					}
				});
				mCommentPopupWindow.dismiss();
			}
		});

		if (mCommentPopupWindow.isShowing()) {
			mCommentPopupWindow.dismiss();
		} else {
			int xOffset = getResources().getDimensionPixelOffset(R.dimen.ingenuity_topic_comment_pop_window_x_offset);
			int yOffset = getResources().getDimensionPixelOffset(R.dimen.ingenuity_topic_comment_pop_window_y_offset);
			mCommentPopupWindow.setAnimationStyle(R.style.AnimationRightFade);
			// Negative offsets move the popup left by its width plus xOffset and up by its height
			// plus yOffset, measured from the anchor's lower left corner. For example, a width of
			// 300 and an xOffset of 20 give x = -320.
			mCommentPopupWindow.showAsDropDown(moreBtnView,
					-(mCommentPopupWindowWidth + xOffset),
					-(mCommentPopupWindowHeight + yOffset));
		}
	}

	/**
	 * Builds the share content from the topic's getFxbt, getFxnr and getFxurl values and uses the
	 * goods image, so goodsData must already be set. It then shows a full-screen share panel from
	 * the bottom.
	 */
	@Override
	public void onShareAction(IngenuityTopic item) {
		final ShareContent shareContent = new ShareContent();
		shareContent.title = item.getFxbt();
		shareContent.weixinText = item.getFxnr();
		shareContent.contentTxt = item.getFxnr();
		shareContent.contentUrl = item.getFxurl();
		shareContent.imageUrl = goodsData.getSptp();
		View v = LayoutInflater.from(mContext).inflate(R.layout.pop_do_item_share_friend_import, null);
		mSharePopWin = new PopupWindow(v, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		mTvShareWinxinFriend = (TextView) v.findViewById(R.id.tv_item_detail_share_weixin_friend);
		mTvShareWinxinFriCirc = (TextView) v.findViewById(R.id.tv_item_detail_share_weixin_friend_circle);
		mTvShareQQFried = (TextView) v.findViewById(R.id.tv_item_detail_share_QQ_friend);
		mBtnShareCancel = (Button) v.findViewById(R.id.btn_item_detail_share_cancel);
		mTvShareSinaBlog = (TextView) v.findViewById(R.id.tv_item_detail_share_sina_blog);
		mSharePopWin.setOutsideTouchable(true);
		mSharePopWin.setTouchable(true);
		mSharePopWin.setFocusable(true);
		mSharePopWin.setBackgroundDrawable(new BitmapDrawable());
		v.findViewById(R.id.v_pop_item_detail_anchor).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSharePopWin.dismiss();
			}
		});
		mTvShareWinxinFriend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The "to" field is set for the two WeChat targets; the QQ and the other text
				// target leave it unset.
				shareContent.to = "fenxiangweixin";
				ShareUtil.shareFromFriendFragment(mContext, shareContent);
				mSharePopWin.dismiss();
			}
		});
		mTvShareWinxinFriCirc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareContent.to = "fenxiangfriend";
				ShareUtil.sendWechatTimeline(mContext, shareContent);
				mSharePopWin.dismiss();
			}
		});

		mTvShareSinaBlog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareUtil.shareFromFriendFragment(mContext, shareContent);
			}
		});

		mTvShareQQFried.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareToQQ(shareContent);
				mSharePopWin.dismiss();
			}
		});
		// Any key event on the panel closes it and is consumed.
		mSharePopWin.getContentView().setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				mSharePopWin.dismiss();
				return true;
			}
		});
		mBtnShareCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSharePopWin.dismiss();
			}
		});
		mSharePopWin.update();
		// The goods image view only supplies a window token; with a MATCH_PARENT size and BOTTOM
		// gravity, the panel covers the screen.
		mSharePopWin.showAtLocation((View) findViewById(R.id.iv_ingenuity_goods_image), Gravity.BOTTOM, 0, 0);
		v.findViewById(R.id.rl_item_detail_share).setBackgroundColor(Color.WHITE);
		StatisticsUtil.onEvent(mContext, R.string.dyd_event_item_detail_share_goods_info);
	}

	/**
	 * Does nothing if the Tencent instance could not be created in onCreate. Otherwise it sends a
	 * default QQ share with the title, summary, link, image and app name.
	 */
	private void shareToQQ(ShareContent shareContent) {
		if (null != mTencent) {
			Bundle params = new Bundle();
			params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
			params.putString(QQShare.SHARE_TO_QQ_TITLE, shareContent.title);
			// 分享的消息摘要
			params.putString(QQShare.SHARE_TO_QQ_SUMMARY, shareContent.contentTxt);
			params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, shareContent.contentUrl);
			// 分享图片的URL或者本地路径
			params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, shareContent.imageUrl);
			// 应用名称
			params.putString(QQShare.SHARE_TO_QQ_APP_NAME, getString(R.string.app_name));
			mTencent.shareToQQ(IngenuityDetailActivity.this, params, qqShareListener);
		}
	}

	/**
	 * Receives the result of the QQ share: cancel and error show toasts, while completion posts a
	 * WechatSuccessCalledEvent on the event bus.
	 */
	private IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {
			ToastUtil.showMessage(mContext, R.string.wechat_errCode_cancel);
			XXLog.d(TAG, "QQ Share onCancel");
		}

		@Override
		public void onComplete(Object response) {
			EventBusUtil.postEvent(new WechatSuccessCalledEvent());
			XXLog.d(TAG, "QQ Share onComplete: " + response.toString());
		}

		@Override
		public void onError(UiError e) {
			ToastUtil.showMessage(mContext, R.string.wechat_errCode_deny);
			XXLog.d(TAG, "QQ Share onError");
		}

	};

	/**
	 * Switches the comment bar between typing and emoji picking. The edit box and the keyboard
	 * toggle show the keyboard and hide the emoji pager, while the face toggle does the reverse.
	 */
	private View.OnClickListener emojiClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.et_topic_edit_comment:
				case R.id.llt_comment_keyboard_layout:
					mVwFaceViewPagerLayout.setVisibility(View.GONE);
					mVwFaceLayout.setVisibility(View.VISIBLE);
					mVwKeyboardLayout.setVisibility(View.GONE);
					showInputSoft();
					break;
				case R.id.llt_comment_face_layout:
					mVwFaceViewPagerLayout.setVisibility(View.VISIBLE);
					mVwFaceLayout.setVisibility(View.GONE);
					mVwKeyboardLayout.setVisibility(View.VISIBLE);
					hideInputSoft();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * A row tap closes the keyboard and the comment bar, like a touch elsewhere on the page.
	 */
	@Override
	public void onItemClickListener() {
		hideInputSoft();
		mLltTopicCommentLayout.setVisibility(View.GONE);
	}

	// 显示大图的监听器
	@Override
	public void onShowBigPicClicked(String[] imageUris, int currentClicked) {
		// Opens the image pager with all the URLs and the tapped index, or shows a toast when the
		// array is null.
		Intent intent = new Intent(this, ItemViewPagerActivity.class);

		if (com.ralsatix.dyd.util.ObjectUtil.isNull(imageUris)) {
			ToastUtil.showMessage(mContext, "Running error...");
		} else {
			intent.putExtra("imageUrls", imageUris);
			intent.putExtra("currentItem", currentClicked);
			startActivity(intent);
			StatisticsUtil.onEvent(this, R.string.dyd_event_comment_check_big_image);
		}
	}

	/**
	 * Posts a like or comment. On success it masks the member name, attaches the comment to the
	 * topic and redraws only that row's comment area through the holder. The server message is
	 * shown in a toast either way.
	 */
	private void publishComment(final IngenuityComment comment, final IngenuityTopicRecyclerAdapter.ItemViewHolder holder,
								final IngenuityTopic item) {
		HashMap<String, Object> map = new HashMap<>();
		map.put("diaryid", comment.getDiaryid());
		map.put("ratetype", comment.getPllx());
		map.put("content", comment.getPlnr());

		mQueue.add(new CustomRequest(INGENUITY_COMMENT_API, AuthUtil.convertAuth(map),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JsonObject json = JsonUtil.parseStringtoJSON(response);
							int code = JsonUtil.getCode(json);
							if (JsonUtil.isReqeustSuccess(code)) {
								String userName = PreferenceUtil.getMemberInfo().getUsername();
								int nameSize = userName.length();
								// Keeps the first character and stars out the rest, so a
								// five-letter name such as "alice" becomes "a****".
								StringBuilder userNameSb = new StringBuilder(userName.substring(0,1));
								for (int i = 1; i < nameSize; i++) {
									userNameSb.append("*");
								}
								comment.setYhxm(userNameSb.toString());
								item.setComment(comment);
								// Redraws only the given holder from the topic's record list, so
								// the rest of the list is not refreshed.
								ingenuityTopicAdapter.bindTopicCommentData(holder, item.getDiaryrecordlist());
							}
							ToastUtil.showMessage(mContext, JsonUtil.getMsg(json));
							mLltTopicCommentLayout.setVisibility(View.GONE);
						} catch (Exception e) {
							XXLog.e(TAG, "INGENUITY_COMMENT_API", e);
							ToastUtil.showMessage(mContext, R.string.cannot_connect_network);
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.showMessage(mContext, R.string.cannot_connect_network);
					}
				}));
	}

	/**
	 * Waits 200 ms so the comment bar's visibility and focus changes take effect first. The
	 * keyboard is then forced open only if the input method is serving mEdtComment.
	 */
	private void showInputSoft() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive(mEdtComment)) {
					imm.showSoftInput(mEdtComment, InputMethodManager.SHOW_FORCED);
				}
			}
		}, 200);
	}

	/**
	 * Uses the edit box's window token, which hides the keyboard for the whole window whether or
	 * not the comment bar is shown.
	 */
	private void hideInputSoft() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEdtComment.getWindowToken(), 0);
	}

	/**
	 * Type of the load-more placeholder row. It has no equals override, so contains and remove
	 * find it only by identity.
	 */
	public class IngenuityProgressListItem implements IngenuityTopicListItem {

		@Override
		public int getItemType() {
			// Fixed type code that the adapter reads through getItemType for this row.
			return 35201;
		}
	}
}
