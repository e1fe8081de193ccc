/*
 * Shows one shop item's detail page, reached through a VIEW intent whose URL path carries a
 * prefix, the shop account, the item id and the activity type. Each onResume re-reads this item's
 * quantity already in the cart and requests the detail again. The response becomes section items
 * that feed the recycler adapter on the upper page of a two-page vertical pager. The lower page's
 * WebView loads HTML the first time the user pages down. The footer counter and add button work
 * from mSelectedCount and mSelectedCountInCart; adding plays a fly-to-cart animation, sets the
 * activity result, and may open a gift-selection fragment in an overlay whose back stack drives
 * back presses and outside taps.
 */
package com.ralsatix.dyd.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cytetor.lib.base.activity.ActivityManager;
import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.lib.base.views.vertical.PagerAdapter;
import com.cytetor.lib.base.views.vertical.VerticalViewPager;
import com.cytetor.personal.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.adapter.ItemDetailRecyclerViewAdapter;
import com.ralsatix.dyd.applicationclass.GoodsDetailListItem;
import com.ralsatix.dyd.applicationclass.GoodsDetailListItemBuyGoods;
import com.ralsatix.dyd.applicationclass.GoodsDetailListItemEvaluation;
import com.ralsatix.dyd.applicationclass.GoodsDetailListItemFullGive;
import com.ralsatix.dyd.applicationclass.GoodsDetailListItemGiftGoods;
import com.ralsatix.dyd.applicationclass.GoodsDetailListItemGoodsEfficacy;
import com.ralsatix.dyd.applicationclass.GoodsDetailListItemGoodsExplain;
import com.ralsatix.dyd.applicationclass.GoodsDetailListItemGoodsFeature;
import com.ralsatix.dyd.applicationclass.GoodsDetailListItemImages;
import com.ralsatix.dyd.applicationclass.GoodsDetailListItemName;
import com.ralsatix.dyd.applicationclass.GoodsDetailListItemShopTell;
import com.ralsatix.dyd.applicationclass.ItemDetail;
import com.ralsatix.dyd.applicationclass.ItemDetailGoodsEvaluation;
import com.ralsatix.dyd.applicationclass.Member;
import com.ralsatix.dyd.applicationclass.ShopGoods;
import com.ralsatix.dyd.applicationclass.share.ShareContent;
import com.ralsatix.dyd.config.Configuration;
import com.ralsatix.dyd.error.ErrCode;
import com.ralsatix.dyd.events.WechatSuccessCalledEvent;
import com.ralsatix.dyd.fragment.BaseFragment;
import com.ralsatix.dyd.fragment.SelectGiftFragment;
import com.ralsatix.dyd.func.OnFragmentDismissListener;
import com.ralsatix.dyd.func.OnShowSelectGiftListener;
import com.ralsatix.dyd.manager.IntentManager;
import com.ralsatix.dyd.manager.SystemConfigManager;
import com.ralsatix.dyd.net.response.GetItemDetailResponse;
import com.ralsatix.dyd.util.AuthUtil;
import com.ralsatix.dyd.util.CustomRequest;
import com.ralsatix.dyd.util.EventBusUtil;
import com.ralsatix.dyd.util.JsonUtil;
import com.ralsatix.dyd.util.LoginUtil;
import com.ralsatix.dyd.util.ObjectUtil;
import com.ralsatix.dyd.util.PreferenceUtil;
import com.ralsatix.dyd.util.ProgressUtil;
import com.ralsatix.dyd.util.PublicUtil;
import com.ralsatix.dyd.util.ShareUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.util.cache.HomeShopContentCacheManager;
import com.ralsatix.dyd.util.cart.CartUtil;
import com.ralsatix.dyd.views.CustomDialog;
import com.ralsatix.dyd.views.ErrorView;
import com.ralsatix.dyd.views.GuideView;
import com.ralsatix.dyd.views.MotionEventRecyclerView;
import com.ralsatix.dyd.views.ScrollViewContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for its own footer and header buttons, and receives gift-window and
 * fragment-dismiss callbacks from the fragment it hosts.
 */
public class ItemDetailActivity extends BaseFragmentActivity implements
		View.OnClickListener, OnShowSelectGiftListener,
		OnFragmentDismissListener {

	/**
	 * Given to Gson when the detail response is parsed, so date fields in it are read with this
	 * pattern.
	 */
	private static final String SERVICE_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private static final String TAG = ItemDetailActivity.class.getSimpleName();

	/**
	 * Starting value of the footer counter; for hdlx 7 items with none in the cart, a load
	 * replaces it with getNfqs.
	 */
	private static final int DEFAULT_SELECTED_COUNT = 1;
	/**
	 * Compared both with the server's hdlx and with actType from the URL; it adds the full-give
	 * section and turns off the name section's line.
	 */
	private static final int ACTION_TYPE_FULL_GIVE = 5;
	/**
	 * saleType value for booking goods: it picks the booking label for the add button and, for
	 * items in state 0, triggers the guide overlay.
	 */
	private static final int GOODS_TYPE_BOOK = 1;

	/**
	 * Passed to ShareUtil.handleWechatSuccess when a share-success event arrives.
	 */
	private static final int ITEM_SHARE_FLAG = 2;

	// / 商品分享

	private TextView mTvShareWinxinFriend;
	private TextView mTvShareWinxinFriCirc;
	private TextView mTvShareQQFried;
	private Button mBtnShareCancel;
	private PopupWindow mSharePopWin;
	private TextView mTvShareSinaBlog;

	// QQ分享
	IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {
			ToastUtil.showMessage(mContext,
					R.string.wechat_errCode_cancel);
			XXLog.d(TAG, "QQ Share onCancel");
		}

		@Override
		public void onComplete(Object response) {
			// A completed QQ share posts the same event as a WeChat success, so onEventMainThread
			// handles both in one place.
			EventBusUtil.postEvent(new WechatSuccessCalledEvent());
			XXLog.d(TAG, "QQ Share onComplete: " + response.toString());
		}

		@Override
		public void onError(UiError e) {
			ToastUtil.showMessage(mContext,
					R.string.wechat_errCode_deny);
			XXLog.d(TAG, "QQ Share onError");
		}
	};

	/**
	 * Reused by every detail request; its three keys are overwritten each time, and only a copy is
	 * passed to AuthUtil.convertAuth, so whatever that call does to its map never reaches this
	 * field.
	 */
	private Map<String, Object> mParam = new HashMap<String, Object>();

	private Tencent mTencent;

	private TextView mBtnAddShoppingCar;

	private TextView mTvChooseItemtCount;

	private ImageButton mBtnMinusItemCount;// 减
	private ImageButton mBtnAddItemCount;// 加

	// 回退按钮和购物车按钮
	private ImageView mIvShoppingCar;
	private ImageView mIvBack;

	/**
	 * Section items for the recycler. Each stays null until its first successful load creates it
	 * and appends it, so the append order is the display order and later reloads do not add
	 * duplicates.
	 */
	private GoodsDetailListItemName mItemGoodsName;
	private GoodsDetailListItemFullGive mItemFullGive;
	private GoodsDetailListItemGiftGoods mItemGiftGoods;
	private GoodsDetailListItemImages mItemGoodsImages;
	private GoodsDetailListItemBuyGoods mItemBuyGoods;
	private GoodsDetailListItemShopTell mItemShopTell;
	private GoodsDetailListItemGoodsEfficacy mItemGoodsEfficacy;
	private GoodsDetailListItemGoodsFeature mItemGoodsFeature;
	private GoodsDetailListItemGoodsExplain mItemGoodsExplain;
	private GoodsDetailListItemEvaluation mItemEvaluation;

	/**
	 * Refilled from getBuythisgive on every successful load, even though the gift section itself
	 * is built once; the gift-selection logic reads this list.
	 */
	private List<ShopGoods> mGiftGoodsList;
	/**
	 * Shared by reference with the recycler adapter, so items added here show up after
	 * notifyDataSetChanged.
	 */
	private List<GoodsDetailListItem> mGoodsDetailListItems;
	private MotionEventRecyclerView mRcvDetailInfoTop;
	private ItemDetailRecyclerViewAdapter mRecyclerViewAdapter;

	/**
	 * Non-null while a gift fragment is on screen; onTouchEvent uses it to close the fragment on
	 * outside taps, and onBackPressed clears it after a pop.
	 */
	private Fragment mFloatFragment;
	private FragmentManager mFragmentManager;
	private View mFragmentContainer;

	private TextView mTvItemNotBegin; // 未开售

	private RelativeLayout mRlShopDetailFoot; // 脚布局
	private ErrorView mErrorView;

	private WebView mWebView;

	/**
	 * mSelectedCount is the quantity the next add will use, and mSelectedCountInCart is what the
	 * cart already holds for the same spid and hdlx. For limited items their sum is checked
	 * against getMrxgsl.
	 */
	private int mSelectedCount = DEFAULT_SELECTED_COUNT; // 商品详情页添加商品到购物车的数量
	private int mSelectedCountInCart = 0; // 购物车中给商品的数量

	/**
	 * Null until the first successful detail response; the add button's click listener is only
	 * wired after such a load.
	 */
	private ItemDetail mItemDetail;
	/**
	 * 服务器的时间
	 */
	private long serverTime;
	/** 获取intent传递过来的必要值 **/
	// / 商家帐号
	private String shopid;
	// / 商品ID
	private String spid;
	// / 活动类型
	private int actType;
	// / 请求路径的前缀
	private String pathPrefix;

	/**
	 * The pager holds the info page and, until the HTML turns out empty, the web page.
	 */
	private VerticalViewPager mVerticalViewPager;
	private PagerAdapter mVerticalPagerAdapter;
	private View mVDetailInfoTop;
	private View mVDetailWebBottom;
	/**
	 * Cleared on the first move to page 1, so the HTML request is sent only once per activity.
	 */
	private boolean isFirst = true; // 是否是第一次加载图文详情

	/**
	 * Backing list for the pager adapter; getShopGoodsGraphic removes index 1 when there is no
	 * HTML to show.
	 */
	private List<View> mViewPageList = new ArrayList<View>();

	/**
	 * 注册账号提示
	 */
	private TextView mTvRegisterMemberHint;
	/**
	 * 注册账号按钮
	 */
	private Button mBtnRegisterMember;
	/**
	 * 会员权益提示容器
	 */
	private View mVwRegisterMemberHintGroups;

	/**
	 * Kept so onPause, the response's finally block and the error listener can dismiss the dialog
	 * of the latest request.
	 */
	private Dialog mProgressDialog;

	/**
	 * Counts the ItemDetailActivity instances in ActivityManager's list and, when there are
	 * exactly three, finishes the first one found. For example, a list holding detail pages A, B
	 * and C finishes A. With two or four instances nothing happens.
	 */
	private void finishOldItemDetailActivity() {
		ActivityManager manager = ActivityManager.getInstance();
		List<Activity> activityList = manager.getActivities();
		int count = 0;
		ItemDetailActivity itemDetailActivity = null;
		if (!ObjectUtil.isEmpty(activityList)) {
			for (Activity activity : activityList) {
				if (activity instanceof ItemDetailActivity) {
					count++;
					if (count == 1) {
						itemDetailActivity = (ItemDetailActivity) activity;
					}
				}
			}
		}

		if (count == 3 && itemDetailActivity != null) {
			itemDetailActivity.finish();
		}
	}

	private void getIntentInfo() {
		Intent intent = getIntent();
		if (intent != null) {
			final String action = intent.getAction();
			// 如果是一个网页地址
			if (Intent.ACTION_VIEW.equals(action)) {
				final List<String> segments = intent.getData()
						.getPathSegments();
				if (segments.size() > 0) {
					pathPrefix = segments.get(0);
					// 如果url路径满足结构标准
					if (segments.size() >= 4) {
						shopid = segments.get(1);
						spid = segments.get(2);
						// An empty fourth segment means actType 0; a non-numeric one makes
						// Integer.parseInt throw NumberFormatException.
						actType = TextUtils.isEmpty(segments.get(3)) ? 0
								: Integer.parseInt(segments.get(3));
						// shopid is assigned just above because getSelectCountInCart picks the
						// cached cart by that field.
						mSelectedCountInCart = getSelectCountInCart(spid);
					}
				}
			}
		}
	}

	/**
	 * Hides the hint for a stored member whose status is 1. Otherwise, including when no member is
	 * stored, it shows the hint text from SystemConfigManager. It runs on every onResume, so the
	 * hint changes after the user comes back from login or registration.
	 */
	private void checkShowRegisterMemberHint() {
		Member member = PreferenceUtil.getMemberInfo();
		if (member != null && member.getMemberStatus() == 1) {
			mVwRegisterMemberHintGroups.setVisibility(View.GONE);
		} else {
			mTvRegisterMemberHint.setText(SystemConfigManager.getInstance()
					.getVipPreferentialHint());
			mVwRegisterMemberHintGroups.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 获取购物车内商品的数量
	 * 
	 * @param spid
	 *            商品ID
	 * @return 数量
	 */
	private int getSelectCountInCart(String spid) {
		// Returns the selected count of the first cached cart entry for the current shopid whose
		// spid and hdlx both match, or 0 when the cart is empty or has no match. A null spid
		// throws NullPointerException once there is an entry to compare.
		int selectedCountInCart = 0;
		List<ShopGoods> goodsList = DydApplication.getCachedCart(shopid);
		if (!ObjectUtil.isEmpty(goodsList)) {
			for (ShopGoods cartGoods : goodsList) {
				if (spid.equals(cartGoods.getSpid()) && cartGoods.getHdlx()==actType) {
					selectedCountInCart = cartGoods.getSelectedCount();
					break;
				}
			}
		}
		return selectedCountInCart;
	}

	/**
	 * initVerticalViews must run first, because the recycler and the WebView are looked up inside
	 * the page views it inflates. The footer stays hidden until a load succeeds.
	 */
	private void initView() {

		initVerticalViews();

		initRecyclerView();

		mFragmentContainer = findViewById(R.id.fl_item_detail_container);

		mVwRegisterMemberHintGroups = findViewById(R.id.rlt_register_member_hint);
		mTvRegisterMemberHint = (TextView) findViewById(R.id.tv_register_member_hint);
		mBtnRegisterMember = (Button) findViewById(R.id.btn_item_detail_member_register);
		mBtnRegisterMember.setOnClickListener(this);

		mBtnMinusItemCount = (ImageButton) findViewById(R.id.btn_item_detail_minus_count);
		mBtnMinusItemCount.setOnClickListener(this);
		mBtnAddItemCount = (ImageButton) findViewById(R.id.btn_item_detail_add_count);
		mBtnAddItemCount.setOnClickListener(this);

		mTvChooseItemtCount = (TextView) findViewById(R.id.tv_item_detail_count);
		mBtnAddShoppingCar = (TextView) findViewById(R.id.btn_item_detail_add_shopping_car);

		mTvItemNotBegin = (TextView) findViewById(R.id.tv_item_not_begin);

		mRlShopDetailFoot = (RelativeLayout) findViewById(R.id.ll_shop_detail_foot); // 脚布局
		mRlShopDetailFoot.setVisibility(View.GONE);

		mIvBack = (ImageView) findViewById(R.id.iv_item_detail_back);
		mIvBack.setOnClickListener(this);

		mIvShoppingCar = (ImageView) findViewById(R.id.iv_item_detail_cart);
		mIvShoppingCar.setOnClickListener(this);
		mErrorView = (ErrorView) findViewById(R.id.ev_login_error_view);

		mWebView = (WebView) mVDetailWebBottom
				.findViewById(R.id.wb_item_detail_info);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.getSettings().setLoadsImagesAutomatically(true);
		// Links clicked inside the HTML are loaded in this same WebView.
		mWebView.setWebViewClient(new WebViewClient() { // 监听页面加载情况
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return false;
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
			}
		});

		initConsultView();
	}

	private View mVConsultService;

	/**
	 * The consult view opens the chat screen through IntentManager.
	 */
	private void initConsultView() {
		mVConsultService = findViewById(R.id.v_consult_for_detail);
		mVConsultService.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				IntentManager.getInstance().gotoChatActivity(mContext);
			}
		});
	}

	/**
	 * The adapter receives mGoodsDetailListItems by reference, so onCreate must create that list
	 * before initView runs.
	 */
	private void initRecyclerView() {
		mRcvDetailInfoTop = (MotionEventRecyclerView) mVDetailInfoTop
				.findViewById(R.id.rcv_item_detail_top_info);
		mRcvDetailInfoTop.setHasFixedSize(true);
		mRcvDetailInfoTop.setLayoutManager(new LinearLayoutManager(mContext));
		mRecyclerViewAdapter = new ItemDetailRecyclerViewAdapter(mContext,
				mGoodsDetailListItems);
		mRecyclerViewAdapter.setVDetailInfoTop(mVDetailInfoTop);
		mRcvDetailInfoTop.setAdapter(mRecyclerViewAdapter);
		mRecyclerViewAdapter.setOnItemDetailItemClickListener(mOnItemDetailItemClickListener);
	}

	/**
	 * Both pages are inflated without a parent and kept in mViewPageList; the pager adds and
	 * removes them through the adapter below.
	 */
	private void initVerticalViews() {
		mVerticalViewPager = (VerticalViewPager) findViewById(R.id.sc_item_detail);

		mVDetailInfoTop = getLayoutInflater().inflate(
				R.layout.w_item_detail_info, null);
		mVDetailWebBottom = getLayoutInflater().inflate(
				R.layout.w_item_detail_web, null);
		mViewPageList.add(mVDetailInfoTop);
		mViewPageList.add(mVDetailWebBottom);

		mVerticalPagerAdapter = new PagerAdapter() {
			@Override
			public int getCount() {
				return mViewPageList.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			// With two pages, positions 0 and 1 map to themselves; the modulo only matters for the
			// add and remove calls, while the returned key is get(position).
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(mViewPageList.get(position
						% mViewPageList.size()));
				return mViewPageList.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				container.removeView(mViewPageList.get(position
						% mViewPageList.size()));
			}
		};
		mVerticalViewPager.setAdapter(mVerticalPagerAdapter);
		mVerticalViewPager.setCurrentItem(0);
		mVerticalViewPager
				.setOnPageChangeListener(new VerticalViewPager.SimpleOnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {

						// The first move to page 1 sends the HTML request, using the spid and
						// shopid that getIntentInfo set from the URL.
						if (position == 1 && isFirst) {
							isFirst = false;
							getShopGoodsGraphic(spid, shopid);
						}
					}
				});
	}

	/**
	 * Lists are created before initView because the adapter keeps the list reference. The intent
	 * is parsed after the views exist, and data loading waits for onResume. If
	 * Tencent.createInstance throws, mTencent stays null and shareToQQ does nothing. The EventBus
	 * registration here is undone in onDestroy.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_item_detail1);
		mGiftGoodsList = new ArrayList<>();
		mGoodsDetailListItems = new ArrayList<>();
		initView();
		getIntentInfo();
		finishOldItemDetailActivity();
		try {
			mTencent = Tencent.createInstance("1101678235", this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mFragmentManager = getSupportFragmentManager();
		EventBusUtil.register(this);
	}

	/**
	 * 检查商品售罄
	 * 
	 * @param goodState
	 *            商品的状态
	 * @param stateMsg
	 *            商品描述
	 * */
	private void checkItemSoldOut(int goodState, String stateMsg) {

		// Re-enabled on every load; updateAddButtonForFavorableGoods may disable it again. Only
		// state 0 wires the click listener.
		mBtnAddShoppingCar.setEnabled(true);
		// goodState 0 means the item can be bought, 3 means it goes on sale later, and any other
		// value shows the server's stateMsg in a muted color with the quantity controls hidden.
		switch (goodState) {
		case 0:

			// When shdxy is 1, the button depends on the favorable item already in this shop's
			// cart. If it is this same spid the button is disabled as already selected; if it is
			// another item the label offers to change the selection; if there is none it offers
			// select-buy.
			if (mItemDetail.getShdxy() == 1) { // 选择加购
				// 优惠商品
				ShopGoods favorable = findFavorableGoodsFromCart();
				// 已存在满减商品
				if (favorable != null) {
					updateAddButtonForFavorableGoods(favorable.getSpid());
				} else {
					mBtnAddShoppingCar.setText(getString(R.string.favorable_select_buy));
					mBtnAddShoppingCar.setBackgroundResource(com.cytetor.lib.base.R.drawable.selector_btn_b7);
				}
			} else {
				mBtnAddShoppingCar
						.setBackgroundResource(com.cytetor.lib.base.R.drawable.selector_btn_b7);
				// Booking goods (saleType 1) use the booking-cart label, and everything else uses
				// the normal one.
				if (mItemDetail.getSaleType() == GOODS_TYPE_BOOK) {
					mBtnAddShoppingCar
							.setText(R.string.add_item_to_booking_cart);
				} else {
					mBtnAddShoppingCar.setText(R.string.add_item_to_cart);
				}
			}

			mBtnAddShoppingCar.setOnClickListener(this);
			mTvItemNotBegin.setVisibility(View.GONE);

			break;

		// Before sale starts, the add button and quantity controls are hidden and stateMsg is
		// shown in red.
		case 3: // 即将开售
			mBtnAddShoppingCar.setVisibility(View.GONE);
			mBtnMinusItemCount.setVisibility(View.GONE);
			mTvChooseItemtCount.setVisibility(View.GONE);
			mBtnAddItemCount.setVisibility(View.GONE);

			mTvItemNotBegin.setText(stateMsg);
			mTvItemNotBegin.setTextColor(getResources().getColor(
					R.color.common_red));

			break;

		default: // 售罄/已过期/未设置活动商品
			mBtnAddShoppingCar.setVisibility(View.GONE);
			mBtnMinusItemCount.setVisibility(View.GONE);
			mTvChooseItemtCount.setVisibility(View.GONE);
			mBtnAddItemCount.setVisibility(View.GONE);

			mTvItemNotBegin.setText(stateMsg);
			mTvItemNotBegin.setTextColor(getResources().getColor(
					R.color.third_title_color));
			break;
		}
	}

	/**
	 * 分享到QQ
	 */
	public void shareToQQ(ShareContent shareContent) {
		// Sends a share with title, summary, target URL, image and the app name, using
		// qqShareListener for the result; nothing is sent while mTencent is null.
		if (mTencent != null) {
			Bundle params = new Bundle();
			params.putInt("req_type", 1);
			params.putString("title", shareContent.title);// 设置分享的标题
			params.putString("summary", shareContent.contentTxt);// 设置分享的摘要
			params.putString("targetUrl",
					shareContent.contentUrl);// 设置点击消息的跳转URL
			params.putString("imageUrl",
					shareContent.imageUrl);// 设置图片的URI
			params.putString("appName",
					getString(R.string.app_name));// 设置手Q客户端顶部标题
			mTencent.shareToQQ(this, params, qqShareListener);
		}
	}

	/**
	 * Swaps the pager for a network error view whose reload button shows the content again and
	 * repeats the detail request.
	 */
	private void showNetErrorView() {
		mErrorView.setVisibility(View.VISIBLE);
		mErrorView.setErrorType(ErrorView.ErrorType.NETWORK);
		mErrorView.setReloadListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showContentView();
				searchShopGoodDetail();
			}
		});
		mVerticalViewPager.setVisibility(View.GONE);
	}

	private void showContentView() {
		mErrorView.setVisibility(View.GONE);
		mVerticalViewPager.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatisticsUtil.onPageStart(this, R.string.page_title_item_detail);

		// Recomputed on each resume so a cart changed on another screen is reflected before the
		// detail is requested again.
		mSelectedCountInCart = getSelectCountInCart(spid);
		// Runs on every resume; the null checks in the response handler keep the sections from
		// being added twice, and only the evaluation section is rebuilt.
		searchShopGoodDetail();

		// 检查账号
		checkShowRegisterMemberHint();
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBusUtil.unregister(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatisticsUtil.onPageEnd(this, R.string.page_title_item_detail);
		// 销毁掉进度条
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * 显示商品详情的图文信息
	 * 
	 * @param spid
	 *            商品ID
	 * @param shopid
	 *            店铺主账号
	 */
	private void getShopGoodsGraphic(String spid, String shopid) {
		// Requests the HTML body for the item, signing the parameters through
		// AuthUtil.convertAuth.
		Map<String, Object> params = new HashMap<>();
		params.put("spid", spid);
		params.put("shzh", shopid);
		AuthUtil.convertAuth(params);
		DydApplication.getRequestQueue().add(
				new CustomRequest("/Goods/GetShopGoodsGraphic", params,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								JsonParser jsonParser = new JsonParser();
								JsonObject jsonObject = jsonParser.parse(
										response).getAsJsonObject();
								int code = JsonUtil.getCode(jsonObject);
								if (JsonUtil.isReqeustSuccess(code)) {
									String data = jsonObject.get("data")
											.getAsString();
									// Blank HTML sets the static ScrollViewContainer.isContentNull
									// flag, changes the evaluation section's link text, and drops
									// the web page so the pager snaps back to page 0.
									if (StringUtil.isNullorBlank(data)) {
										ScrollViewContainer.isContentNull = true;
										// 如果商详的图文详情为空，改变提示
										if (mItemEvaluation != null) {
											mItemEvaluation
													.setSeeDetailText("暂无更多信息");
											mRecyclerViewAdapter
													.notifyDataSetChanged();
										}

										// 如果图文的数据为空，重置
										if (mViewPageList.size() == 2) {
											mViewPageList.remove(1);
											mVerticalViewPager
													.setCurrentItem(0);
											mVerticalPagerAdapter
													.notifyDataSetChanged();
											// 进行恢复动画
											mVerticalViewPager
													.arrowScroll(View.FOCUS_UP);
											mVerticalViewPager.scrollTo(0, 0);
										}

									} else {
										XXLog.d(TAG, "response -->data:" + data);
										// The fragment is wrapped in html and body tags and loaded
										// as UTF-8 HTML with no base URL.
										String summary = "<html><body>" + data
												+ "</body></html>";
										mWebView.loadDataWithBaseURL(null,
												summary, "text/html", "utf-8",
												null);
									}
								}
								// Runs for every parsed code, success included, so server errors
								// such as missing parameters reach handlerServerCode.
								onHandleServerCode(code, jsonObject,
										"/Goods/GetShopGoodsGraphic");
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								// Network failures for the HTML are only logged; the web page
								// keeps what it had.
								XXLog
										.e(
												TAG,
												"SEARCH_GOODS_GRAPHIC_API:"
														+ error.getMessage(),
												error);
							}
						}));
	}

	/**
	 * 获取点击商品的详情信息
	 */
	private void searchShopGoodDetail() {
		// The dialog is stored in mProgressDialog and later dismissed in the finally block or in
		// the error listener.
		mProgressDialog = ProgressUtil.showProgressDialog(this,
				R.string.is_loading);
		mParam.put("spid", spid);
		mParam.put("shzh", shopid);
		mParam.put("hdlx", actType);
		XXLog.d(TAG, "mParam---" + mParam);
		// The request is sent with a copy of mParam, which keeps only spid, shzh and hdlx.
		Map<String, Object> data = new HashMap<String, Object>(mParam);
		AuthUtil.convertAuth(data);
		DydApplication.getRequestQueue().add(
				new CustomRequest("/Goods/GetShopGoodsDetailV35", data,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								XXLog.d(TAG, response);
								try {
									JsonParser jsonParser = new JsonParser();
									JsonObject json = jsonParser.parse(
											response).getAsJsonObject();
									int code = JsonUtil.getCode(json);
									if (JsonUtil.isReqeustSuccess(code)) {
										// The JSON is parsed twice: once with JsonParser to read
										// the code, and again with Gson into GetItemDetailResponse
										// for typed fields.
										Gson gson = new GsonBuilder()
												.setDateFormat(
														SERVICE_DATE_FORMAT)
												.create();
										GetItemDetailResponse itemDetailResponse = gson
												.fromJson(
														response,
														GetItemDetailResponse.class);
										serverTime = itemDetailResponse
												.getServertime();
										mItemDetail = itemDetailResponse
												.getData().getGoods();
										int actionType = mItemDetail.getHdlx();
										// The adapter gets the server time, not the device clock,
										// for time-dependent sections.
										mRecyclerViewAdapter.setServerTime(serverTime);
										// The images section is built once; on that first load,
										// newlines in saleexplain become spaces before the text
										// reaches the images section and, later, the evaluation
										// section.
										if (mItemGoodsImages == null) {
											// 如果商品说明中存在换行的情况，自动使用空格代替
                                            String saleExplain = mItemDetail.getSaleexplain().replace("\n"," ");
                                            mItemDetail.setSaleexplain(saleExplain);
											mItemGoodsImages = new GoodsDetailListItemImages(
													mItemDetail.getSpft(), mItemDetail.getSaleType(), mItemDetail.getSaleexplain(), mItemDetail.getGoodTypeImgUrl());
											mGoodsDetailListItems.add(mItemGoodsImages);
										}

										// 商品评论
										ItemDetailGoodsEvaluation goodsEvaluation = itemDetailResponse
												.getData().getGoodsEvaluation();

										// 评论以及商家电话
										boolean isShowShopEvaluationView = !StringUtil
												.isNullorBlank(mItemDetail
														.getDzs());
										boolean isShowGoodsEfficacyViews = !ObjectUtil
												.isEmpty(mItemDetail.getGx());

										boolean isShowGoodsExplainViews = !ObjectUtil
												.isEmpty(mItemDetail.getSpxx());

										// isShowLine is false for full-give items or items with
										// buygivethis goods, and true otherwise. When an
										// evaluation exists, it is instead true only if gx, dzs or
										// spxx is present. Example: hdlx 2, no buygivethis, an
										// evaluation, and empty gx, blank dzs and empty spxx gives
										// false.
										if (mItemGoodsName == null) {
											boolean isShowLine = true;
											// 是否展示赠品
											if (actionType != ACTION_TYPE_FULL_GIVE) {
												if (!ObjectUtil
														.isEmpty(mItemDetail
																.getBuygivethis())) {
													isShowLine = false;
												}
											} else {
												isShowLine = false;
											}

											if (goodsEvaluation != null) {
												if (isShowGoodsEfficacyViews
														|| isShowShopEvaluationView
														|| isShowGoodsExplainViews) {
													isShowLine = true;
												} else {
													isShowLine = false;
												}
											}

											// isActivity "1" marks a limited activity; the same
											// flag turns on the per-item limit checks in onClick.
											boolean isShowLimitActivity = "1"
													.equals(mItemDetail.getIsActivity());

											mItemGoodsName = new GoodsDetailListItemName(
													mItemDetail.getSpmc(),
													mItemDetail.getSpfbt(),
													mItemDetail.getLsj(),
													mItemDetail
															.getOriginal_lsj(),
													mItemDetail.getGgxh(),
													mItemDetail.getMark(),
													mItemDetail
															.getShoworiginalprice(),
													isShowLine,
													mItemDetail.getHyj(),
													isShowLimitActivity);
											mGoodsDetailListItems
													.add(mItemGoodsName);
										}

										if(actionType == ACTION_TYPE_FULL_GIVE){ // 满赠活动
											if(mItemFullGive==null) {
												mItemFullGive = new GoodsDetailListItemFullGive(
														mItemDetail.getExplain());
												mGoodsDetailListItems.add(mItemFullGive);
											}

										}


										mGiftGoodsList.clear();
										mGiftGoodsList.addAll(mItemDetail
												.getBuythisgive());

										if (mItemGiftGoods == null
												&& !ObjectUtil
														.isEmpty(mItemDetail
																.getBuythisgive())) {
											mItemGiftGoods = new GoodsDetailListItemGiftGoods(
													mItemDetail.getBuythisgive());
											mGoodsDetailListItems
													.add(mItemGiftGoods);
										}

										if (mItemBuyGoods == null
												&& !ObjectUtil
														.isEmpty(mItemDetail
																.getBuygivethis())) {
											// 是否显示顶部的分割线
											boolean isTopShow = ObjectUtil
													.isEmpty(mItemDetail
															.getBuythisgive());
											mItemBuyGoods = new GoodsDetailListItemBuyGoods(
													mItemDetail
															.getBuygivethis(),
													isTopShow);
											mGoodsDetailListItems
													.add(mItemBuyGoods);
										}
										// The shop section is added when the item has a name or a
										// dzs value.
										if ((!TextUtils.isEmpty(mItemDetail
												.getSpmc()) || isShowShopEvaluationView)
												&& mItemShopTell == null) {
											mItemShopTell = new GoodsDetailListItemShopTell(
													mItemDetail.getSpmc(),
													mItemDetail.getDzs(),
													mItemDetail.getDptx());
											mGoodsDetailListItems
													.add(mItemShopTell);
										}

										// 商品功效
										if (isShowGoodsEfficacyViews
												&& mItemGoodsEfficacy == null) {
											// 是否包含商家电话
											boolean isContainShopTel = !StringUtil
													.isNullorBlank(mItemDetail
															.getDzs());
											mItemGoodsEfficacy = new GoodsDetailListItemGoodsEfficacy(
													mItemDetail.getGx(),
													isContainShopTel,
													mItemDetail.getSptd());
											mGoodsDetailListItems
													.add(mItemGoodsEfficacy);
										}

										boolean isShowGoodsFeatureViews = !ObjectUtil.isEmpty(mItemDetail.getSptd());
										if(isShowGoodsFeatureViews && mItemGoodsFeature ==null){
											// The feature section draws its leading separator when
											// there is no dzs value.
											boolean isContainPreGoodsView = false;
											if(!isShowShopEvaluationView){
												isContainPreGoodsView = true;
											}
											mItemGoodsFeature = new GoodsDetailListItemGoodsFeature(mItemDetail.getSptd(),isContainPreGoodsView);
											mGoodsDetailListItems.add(mItemGoodsFeature);
										}

										if(isShowGoodsExplainViews && mItemGoodsExplain == null){
											boolean isContainPreGoodsView = false;
											// The explain section draws its leading separator only
											// when dzs, gx and sptd are all absent.
											if(!isShowShopEvaluationView && !isShowGoodsEfficacyViews && !isShowGoodsFeatureViews){
												isContainPreGoodsView = true;
											}
											mItemGoodsExplain = new GoodsDetailListItemGoodsExplain(mItemDetail.getSpxx(),isContainPreGoodsView);
											mGoodsDetailListItems.add(mItemGoodsExplain);
										}

										// The evaluation section draws its leading separator only
										// when none of the four sections above appear.
										boolean isContainPreGoodsView = false;
										if(!isShowShopEvaluationView && !isShowGoodsEfficacyViews && !isShowGoodsFeatureViews && !isShowGoodsExplainViews){
											isContainPreGoodsView = true;
										}
										// The evaluation is removed by reference and added again
										// at the end, so it always stays last and shows the newest
										// goodsEvaluation.
										if(mGoodsDetailListItems.contains(mItemEvaluation)){
											mGoodsDetailListItems.remove(mItemEvaluation);
										}
										mItemEvaluation = new GoodsDetailListItemEvaluation(goodsEvaluation,isContainPreGoodsView,mItemDetail.getSaleType(),mItemDetail.getSaleexplain());
										mGoodsDetailListItems.add(mItemEvaluation);

										mRecyclerViewAdapter.notifyDataSetChanged();

										// For hdlx 7 items with none in the cart, the counter
										// starts at getNfqs; for example nfqs 3 shows 3. If the
										// cart already holds some, the current mSelectedCount is
										// kept.
										if (mItemDetail.getHdlx() == 7
												&& mSelectedCountInCart == 0) {
											mSelectedCount = mItemDetail
													.getNfqs();
										}
										mTvChooseItemtCount
												.setText(String
														.valueOf(mSelectedCount));
										// 显示脚布局
										mRlShopDetailFoot.setVisibility(View.VISIBLE);
										// Called after the footer is made visible, so its label,
										// listener and visibility changes apply to the shown
										// footer.
										checkItemSoldOut(
												mItemDetail.getGoodstate(),
												mItemDetail.getStatemsg());
									}
									onHandleServerCode(code, json,
											"/Goods/GetShopGoodsDetailV35");
									// Booking goods that can be bought show the guide overlay once
									// it has not been shown yet. The 500 ms delay lets the add
									// button be laid out before PublicUtil.guidePoints reads its
									// position.
									if (mItemDetail.getSaleType() == GOODS_TYPE_BOOK
											&& mItemDetail.getGoodstate() == 0) {
										if (!PreferenceUtil
												.isShowGuideView(GuideView.EGuideViewType.ITEM_DETAIL)) {
											new Handler().postDelayed(
													new Runnable() {
														@Override
														public void run() {
															View view = findViewById(R.id.btn_item_detail_add_shopping_car);
															IntentManager
																	.getInstance()
																	.goGuideIndexActivity(
																			mContext,
																			PublicUtil
																					.guidePoints(
																							ItemDetailActivity.this,
																							view),
																			GuideView.EGuideViewType.ITEM_DETAIL);
														}

													}, 500);
										}
									}
								} catch (Exception e) {
									XXLog
											.e(
													TAG,
													"SEARCH_GOOD_DETAIL_API",
													e);
									StatisticsUtil.reportError(mContext, e);
								} finally {
									mProgressDialog.dismiss();
								}

							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError volleyError) {
								// On a network failure the dialog closes, a toast appears and the
								// error view with reload replaces the pager.
								mProgressDialog.dismiss();
								// 提示网络错误
								ToastUtil.showMessage(ItemDetailActivity.this,
										R.string.tip_net_error);
								// 显示错误
								showNetErrorView();
								StatisticsUtil.reportError(mContext,
										volleyError);
							}
						}));
	}

	@Override
	public boolean handlerServerCode(int code, JsonObject data, String api) {
		boolean result = false;
		switch (code) {
		case ErrCode.ERR_MISS_PARAMETERS:
			ToastUtil.showMessage(mContext, JsonUtil.getMsg(data));
			result = true;
			break;
		}
		return result;
	}

	/**
	 * 获取是否展示赠品布局
	 */
	private boolean isShowGoodsActivityView() {
		// Returns true when actType is full-give or when either the buygivethis or the buythisgive
		// list is non-empty; null lists count as empty.
		List<ShopGoods> buyGoodsGiveGifts = mItemDetail.getBuygivethis();
		List<ShopGoods> giftGoodsList = mItemDetail.getBuythisgive();
		// 是否是满赠活动
		boolean isFullGiveActivity = actType == ACTION_TYPE_FULL_GIVE;
		// 买赠商品列表
		boolean hasBuyGoods = (buyGoodsGiveGifts != null && !buyGoodsGiveGifts
				.isEmpty());
		// 赠品列表
		boolean hasGiftGoods = (giftGoodsList != null && !giftGoodsList
				.isEmpty());
		return isFullGiveActivity || hasBuyGoods || hasGiftGoods;
	}

	/**
	 * 查询商品的优惠商品商品
	 * */
	private ShopGoods findFavorableGoodsFromCart() {
		// Only when shdxy is 1, returns the first cart item of this shop whose sfshdxy is 1;
		// otherwise it returns null. mItemDetail must already be loaded.
		ShopGoods goods = null;

		if (mItemDetail.getShdxy() == 1) { // 选择加购
			List<ShopGoods> cartShopGoods = CartUtil.getShopCartGoods(shopid);
			for (ShopGoods item : cartShopGoods) {
				if (item.getSfshdxy() == 1) {
					goods = item;
					break;
				}
			}
		}

		return goods;
	}

	@Override
	public void onBackPressed() {
		// A gift fragment on the back stack is popped first, and the activity finishes only when
		// there is nothing to pop. onFragmentDismiss and outside taps also come through here.
		if (!mFragmentManager.popBackStackImmediate()) {
			this.finish();
			super.onBackPressed();
		} else {
			if (mFragmentContainer.getVisibility() == View.VISIBLE) {
				mFragmentContainer.setVisibility(View.GONE);
			}
			mFloatFragment = null;
		}
	}

	/**
	 * 得到加购的商品对象
	 */
	private ShopGoods transformObjectToShopGoodItem() {
		return new ShopGoods(mItemDetail);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_item_detail_member_register:
			// Without stored member info the user is sent to login first; otherwise to
			// registration.
			if (PreferenceUtil.getMemberInfo() == null) {
				LoginUtil.gotoLogin(mContext);
			} else {
				Intent mIntent = new Intent(this, RegisterMemberActivity.class);
				startActivity(mIntent);
			}
			break;
		case R.id.iv_item_detail_back:
			onBackPressed();
			break;
		case R.id.btn_item_detail_minus_count: {
			// The current count goes into a ShopGoods so CartUtil can compute the next lower
			// amount. A result of 0 or less leaves the counter unchanged.
			if (mItemDetail != null) {
				ShopGoods shopGoods = new ShopGoods(mItemDetail);
				shopGoods.setSelectedCount(mSelectedCount);
				int subCount = CartUtil.getNextGoodsSubAmount(shopid,
						shopGoods, shopGoods.getSaleType());
				if (subCount > 0) {
					mSelectedCount = subCount;
					mTvChooseItemtCount.setText(String.valueOf(mSelectedCount));
				}
				StatisticsUtil.onEvent(this,
						R.string.dyd_event_item_detail_sub_goods);
			}
		}
			break;
		case R.id.btn_item_detail_add_count:
			if (mItemDetail != null) {
				// The previous count is saved so the limit check below can restore it.
				int selectedCount = mSelectedCount;
				ShopGoods goods = new ShopGoods(mItemDetail);
				goods.setSelectedCount(mSelectedCount);
				int addCount = CartUtil.getNextGoodsAddAmount(shopid, goods,
						goods.getSaleType());
				// 所选数量大于商品的购买最大值
				if (addCount == -1) {
					ToastUtil.showMessage(this,
							R.string.tip_item_detail_buy_at_most);
				} else {
					mSelectedCount = addCount;
				}
				// 如果商品设置了限购
				if ("1".equals(mItemDetail.getIsActivity())
						&& mSelectedCountInCart + mSelectedCount > mItemDetail
								.getMrxgsl()) {
					ToastUtil.showMessage(this,
							R.string.tip_item_detail_buy_at_most);
					mSelectedCount = selectedCount;
					break;
				}
				mTvChooseItemtCount.setText(String.valueOf(mSelectedCount));
				StatisticsUtil.onEvent(this,
						R.string.dyd_event_item_detail_add_goods);
			}
			break;
		case R.id.iv_item_detail_cart:
			gotoCartActivity();
			break;
		case R.id.btn_item_detail_add_shopping_car:
			// 如果商品设置了限购
			if ("1".equals(mItemDetail.getIsActivity())
					&& mSelectedCountInCart + mSelectedCount > mItemDetail
							.getMrxgsl()) {
				ToastUtil.showMessage(this,
						R.string.tip_buy_at_most);
				break;
			}

			// Presale items (sfys 1) need confirmation in a dialog before addShoppingCar runs.
			if (mItemDetail.getSfys() == 1) { // 预售商品
				showBookGoodsDialog();
			} else {
				addShoppingCar();
			}
			break;
		default:
			break;
		}
	}

	private void addShoppingCar() {
		// The button is disabled to block repeat taps. It is enabled again at the end of the
		// animation unless a gift window opens; after a failed add it stays disabled until
		// checkItemSoldOut runs on the next load.
		mBtnAddShoppingCar.setEnabled(false);
		final ShopGoods mItem = transformObjectToShopGoodItem();
		XXLog.d(TAG, "add total cart goods count:"+ mSelectedCount + mSelectedCountInCart);
		mItem.setSelectedCount(mSelectedCount);
		XXLog.d(TAG,"goodsfromdetail-------"+ mItem);
		int handle;
		// saleType 0 goes to the spot cart, and other sale types go to the booking cart; a
		// non-negative result counts as success.
		if (mItem.getSaleType() == 0) {
			handle = CartUtil.addGoods2SpotCartByAmount(shopid, mItem);

		} else {
			handle = CartUtil.addGoods2BookingCartByAmount(shopid, mItem);
		}

		if (handle >= 0) {
			final ImageView animImage = new ImageView(mContext);
			animImage.setImageResource(R.drawable.sign);
			AnimationSet set = initAnimationSet(mBtnAddShoppingCar, animImage);
			set.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					animImage.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					animImage.setVisibility(View.GONE);
					// The overlay is cleared once the flying image lands.
					anim_mask_layout.removeAllViews();
					// 将加购商品的信息传递回上层列表
					Intent data = new Intent();
					data.putExtra("goods", mItem);
					ItemDetailActivity.this.setResult(RESULT_OK, data);

					XXLog.d("shopid:", shopid);
					if (!isShowSelectGiftWindow(shopid, mItem)) {
						mBtnAddShoppingCar.setEnabled(true);
					}

				}
			});
			StatisticsUtil.onEvent(mContext,
					R.string.dyd_event_item_detail_add_shopping_cart);
		} else {

			// On a failed add, only the button background changes to the greyed style.
			mBtnAddShoppingCar.setBackgroundResource(com.cytetor.lib.base.R.drawable.selector_btn_b2);
		}
	}

	private void gotoCartActivity() {
		// Opens the cart for this shop, passing the account under KEY_shop_account.
		Intent i = new Intent(mContext, ShopCartActivityV35.class);
		i.putExtra("KEY_shop_account", shopid);
		startActivity(i);
	}

	/**
	 * 初始化动画
	 */
	private AnimationSet initAnimationSet(View startView, View animView) {
		final int[] start_location = new int[2];
		startView.getLocationOnScreen(start_location);

		// The overlay is created once and reused; it is cleared before each add so only one flying
		// image exists at a time.
		if (anim_mask_layout == null) {
			anim_mask_layout = createAnimLayout();
		}
		anim_mask_layout.removeAllViews();
		anim_mask_layout.addView(animView);
		// The image starts at the button's screen coordinates, applied as margins inside the
		// full-window overlay.
		View view = addViewToAnimLayout(animView, start_location);
		int end_left = mIvShoppingCar.getLeft();
		int end_right = mIvShoppingCar.getRight();
		int end_top = mIvShoppingCar.getTop();
		int end_bottom = mIvShoppingCar.getBottom();
		int end_x = (int) (end_left + (end_right - end_left) * 0.5);
		int end_y = (int) (end_top + (end_bottom - end_top) * 0.5);
		int[] end_location = { end_x, end_y };

		XXLog.d(TAG, "left:" + mIvShoppingCar.getLeft() + ";right:"
				+ mIvShoppingCar.getRight() + ";top:" + mIvShoppingCar.getTop()
				+ ";bottom:" + mIvShoppingCar.getBottom());

		int endX = end_location[0] - start_location[0];// 动画位移的X坐标
		int endY = end_location[1] - start_location[1] + 30;// 动画位移的y坐标

		TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX,
				0, 0);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		translateAnimationX.setRepeatCount(0);
		translateAnimationX.setFillAfter(true);

		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0,
				0, endY);
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		translateAnimationY.setRepeatCount(0);
		translateAnimationX.setFillAfter(true);

		// false keeps each translation's own interpolator instead of a shared one, which is what
		// gives the X and Y movements different paces.
		AnimationSet set = new AnimationSet(false);
		set.setFillAfter(false);
		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);
		set.setDuration(400);// 动画的执行时间
		view.startAnimation(set);
		return set;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 10103: QQ分享的请求码
		if (requestCode == Configuration.REQUEST_QQ_SHARE && resultCode == RESULT_OK) {
			Tencent.handleResultData(data, qqShareListener);
		}
	}

	private ViewGroup anim_mask_layout;// 动画层

	/**
	 * Adds a full-size, transparent LinearLayout to the window's decor view so the flying image
	 * can move above all other content.
	 */
	private ViewGroup createAnimLayout() {
		ViewGroup rootView = (ViewGroup) mContext.getWindow().getDecorView();
		LinearLayout animLayout = new LinearLayout(mContext);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setId(R.id.shop_list_into_animation);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}

	/**
	 * 将View添加到动画层
	 */
	private View addViewToAnimLayout(final View view, int[] location) {
		int x = location[0];
		int y = location[1];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);
		return view;
	}

	/**
	 * 接收微信的返回消息
	 */
	public void onEventMainThread(WechatSuccessCalledEvent event) {
		ShareUtil.handleWechatSuccess(mContext, ITEM_SHARE_FLAG);
	}

	@Override
	public void onFragmentDismiss() {
		onBackPressed();
	}

	/**
	 * Shows the overlay container and adds the fragment, tagged with its class name, plus a
	 * back-stack entry with the same tag so a back press pops it. commitAllowingStateLoss lets the
	 * commit go through after the state is saved, though the change can then be lost if the
	 * activity is recreated.
	 */
	private void showFloatFragment(BaseFragment fragment) {
		mFragmentContainer.setVisibility(View.VISIBLE);
		FragmentTransaction ft = mFragmentManager
                .beginTransaction();
		String tag = fragment.getClass().getSimpleName();
		ft.add(R.id.fl_item_detail_container, fragment, tag);
		ft.show(fragment);
		mFloatFragment = fragment;
		ft.addToBackStack(tag);
		ft.commitAllowingStateLoss();
	}

	/**
	 * 显示选择赠品窗口 如果有选中的赠品就不用选择赠品 如果购物车中的赠品数量已经达到最大量，就不用选择赠品
	 * 如果没有选中的赠品，就需要选择赠品
	 * @param shopId 主账号信息
	 * @param goods 商品信息
	 * */
	private boolean isShowSelectGiftWindow(String shopId, ShopGoods goods) {
		if (mItemDetail.getSfyzp() == 1
				&& mGiftGoodsList != null && !mGiftGoodsList.isEmpty()){
			List<ShopGoods> list = HomeShopContentCacheManager
					.getInstance().getCachedBuyGift(shopId);

			int giftCount = CartUtil
					.getGiftGoodsAmount(shopId, (LinkedList<ShopGoods>) list);

			if (giftCount < mItemDetail.getGmsxsl()) {
				ShopGoods selectedShopGoods = findSelectedGiftGoods();
				if (selectedShopGoods == null) {
					int count = mGiftGoodsList.size();

					ShopGoods giftGoods = mGiftGoodsList
							.get(0);
					// A single gift that is free (|lsj| < 1e-5) and in state 0 is added
					// automatically, without asking the user.
					if (count == 1
							&& Math.abs(giftGoods
									.getLsj()) < 1e-5
							&& giftGoods
									.getGoodstate() == 0) {

						// 添加赠品到购物车
						CartUtil
								.addGiftGoods(
										shopId,
										spid,
										giftGoods,
										goods.getSaleType());

					} else {
						// 没有合适的赠品，弹出选择赠品界面
						List<ShopGoods> giftGoodsList = new ArrayList<>();
						giftGoodsList
								.addAll(mGiftGoodsList);

						// The selector opens only when at least one gift is not in state 1; when
						// every gift has state 1, nothing is added and false is returned.
						int saleOutCount = 0;
						for (ShopGoods itemGoods : mGiftGoodsList) {
							if (itemGoods
									.getGoodstate() == 1) {
								saleOutCount++;
							}
						}
						if (saleOutCount != count) {
							showBuyGiveSelectGiftWindow(
									giftGoodsList,
									shopId, goods, 0);
							return true;
						}
					}

				} else {

					// 选中的赠品数量和所要加购的商品数量同时小于最大值
					if(mSelectedCount>1){
						selectedShopGoods.setSelectedCount(Math.min(mSelectedCount,mItemDetail.getGmsxsl()-giftCount));
					}

					// 添加赠品到购物车
					CartUtil
							.addGiftGoods(
									shopId,
									spid,
									selectedShopGoods,
									goods.getSaleType());
				}
			}
		}
		return false;
	}

	/**
	 * 获取已选的赠品
	 */
	private ShopGoods findSelectedGiftGoods() {
		// Returns the first gift marked selected, or null when none is.
		ShopGoods shopGoods = null;

		for (ShopGoods item : mGiftGoodsList) {
			if (item.isSelected()) {
				shopGoods = item;
				break;
			}
		}
		return shopGoods;
	}

	@Override
	public void showFullGiveSelectGiftWindow(String shopAccount, float orderAmount) {
		// Opens the full-give gift selector for the given shop and order amount in the overlay.
		SelectGiftFragment fragment = SelectGiftFragment.newInstanceForFullGive(
				shopAccount, orderAmount);
		showFloatFragment(fragment);
	}

	@Override
	public void showUpdateFullGiveSelectGiftWindow(String shopAccount,
			String giftGoodsId, float orderAmount) {
	}

	@Override
	public void showUpdateBuyGiveSelectGiftWindow(List<ShopGoods> itemGoods,
			String shopAccount, String spid, String giftGoodsId) {
	}

	@Override
	public void showBuyGiveSelectGiftWindow(List<ShopGoods> itemGoods,
			String shopAccount, ShopGoods mainGoods, int selectCount) {
		// The fragment receives the current mSelectedCount as the quantity.
		SelectGiftFragment fragment = SelectGiftFragment.newInstanceForBuyGive(
				itemGoods, shopAccount, mainGoods, mSelectedCount);
		showFloatFragment(fragment);
	}

	@Override
	public void onGiftGoodsChanged(String goodsId, ShopGoods selectedGiftGoods,
			boolean removeSelectedGoods) {
		// After a gift change from the selector, the detail page closes.
		finish();
	}

	/**
	 * The activity only sees touches that no view consumed. A press outside the fragment view's
	 * hit rectangle closes the fragment through onBackPressed and consumes the event.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// 当显示Fragment的时候，点击Fragment之外的区域直接返回
		if (mFloatFragment != null
				&& ev.getAction() == MotionEvent.ACTION_DOWN) {
			Rect hitRect = new Rect(0, 0, 0, 0);
			mFloatFragment.getView().getHitRect(hitRect);
			boolean intersects = hitRect.contains((int) ev.getX(),
					(int) ev.getY());
			if (!intersects) {
				onBackPressed();
				return true;
			}
		}
		return super.onTouchEvent(ev);
	}

	// / 查询商品的在购物车中的优惠商品 检查选择商品和加购商品是否为同一商品
	public void updateAddButtonForFavorableGoods(String goodsId) {
		// / 查询指定商品id的选择的优惠商品
		if (spid.equals(goodsId)) { // 重复添加满减商品，置灰显示
			mBtnAddShoppingCar.setText(getString(R.string.favorable_goods_selected));
			mBtnAddShoppingCar.setBackgroundResource(com.cytetor.lib.base.R.drawable.selector_btn_b2);
			mBtnAddShoppingCar.setEnabled(false);
		} else {
			mBtnAddShoppingCar
					.setBackgroundResource(com.cytetor.lib.base.R.drawable.selector_btn_b7);
			mBtnAddShoppingCar
					.setText(getString(R.string.favorable_goods_change_selected));
		}
	}

	/**
	 * The negative button, labeled add to cart, proceeds with addShoppingCar, and the positive one
	 * only cancels; outside taps do not close the dialog.
	 */
	private void showBookGoodsDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext,
				R.layout.d_confirm_order_dialog);
		builder.setMessage(getString(R.string.msg_item_detail_book_title));
		builder.setCommentMessage(R.string.msg_item_detail_book_subtitle);

		builder.setNegativeButton(R.string.add_item_to_cart,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						addShoppingCar();
					}
				});
		builder.setPositiveButton(R.string.dialog_cancel_button,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		Dialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

    private ItemDetailRecyclerViewAdapter.OnItemDetailItemClickListener mOnItemDetailItemClickListener = new ItemDetailRecyclerViewAdapter.OnItemDetailItemClickListener() {
        @Override
        public void showShareInfoPopupWindow() {
            final List<String> goodsImages = mItemDetail.getSpft();
            final ShareContent shareContent = new ShareContent();
            String msgContent = "";
            String msgTitle = "";
            String msgUrl = "";
            // Without loaded details the share fields stay empty strings. The first item image, if
            // any, becomes the share image.
            if (mItemDetail != null) {
                msgTitle = mItemDetail.getSharetitle();
                msgContent = mItemDetail.getSharecontent();
                msgUrl = mItemDetail.getShareurl();
            }
            shareContent.title = msgTitle;
            shareContent.weixinText = msgContent;
            shareContent.contentTxt = msgContent;
            shareContent.contentUrl = msgUrl;
            shareContent.imageUrl = !ObjectUtil.isEmpty(goodsImages) ? goodsImages
                    .get(0) : "";
            View v = LayoutInflater.from(mContext).inflate(
                    R.layout.pop_do_item_share_friend_import, null);
            // A full-screen popup with a background drawable, so it responds to outside touches;
            // tapping the anchor view outside the panel also dismisses it.
            mSharePopWin = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mTvShareWinxinFriend = (TextView) v
                    .findViewById(R.id.tv_item_detail_share_weixin_friend);
            mTvShareWinxinFriCirc = (TextView) v
                    .findViewById(R.id.tv_item_detail_share_weixin_friend_circle);
            mTvShareQQFried = (TextView) v
                    .findViewById(R.id.tv_item_detail_share_QQ_friend);
            mBtnShareCancel = (Button) v
                    .findViewById(R.id.btn_item_detail_share_cancel);
            mTvShareSinaBlog = (TextView) v
                    .findViewById(R.id.tv_item_detail_share_sina_blog);

            mSharePopWin.setOutsideTouchable(true);
            mSharePopWin.setTouchable(true);
            mSharePopWin.setFocusable(true);
            mSharePopWin
                    .setBackgroundDrawable(new BitmapDrawable());
            // 响应touch区域
            v.findViewById(R.id.v_pop_item_detail_anchor).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mSharePopWin.dismiss();
                        }
                    });

            // 分享到微信好友
            mTvShareWinxinFriend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The to field tells ShareUtil which target the share is for; WeChat friends
                    // and the timeline use different ShareUtil calls.
                    shareContent.to = "fenxiangweixin";
                    ShareUtil.shareFromFriendFragment(mContext, shareContent);
                    mSharePopWin.dismiss();
                }
            });
            // 分享到微信圈
            mTvShareWinxinFriCirc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareContent.to = "fenxiangfriend";
                    ShareUtil.sendWechatTimeline(mContext, shareContent);
                    mSharePopWin.dismiss();
                }
            });
            // 分享到新浪微博
            mTvShareSinaBlog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sina Weibo goes through the same ShareUtil entry as WeChat friends, without
                    // setting to or dismissing the popup.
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

            // Any key event on the popup content, including back, dismisses it and is consumed.
            mSharePopWin.getContentView().setOnKeyListener(
                    new View.OnKeyListener() {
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
            // Anchored at the bottom of vf_item_detail; the share panel's background is set to
            // white after showing.
            mSharePopWin.showAtLocation(
                    (View) findViewById(R.id.vf_item_detail),
                    Gravity.BOTTOM, 0, 0);
            v.findViewById(R.id.rl_item_detail_share).setBackgroundColor(Color.WHITE);
            StatisticsUtil.onEvent(mContext,
                    R.string.dyd_event_item_detail_share_goods_info);
        }

        @Override
        public void showShopGoodsDetail(ShopGoods shopGoods) {
            String path = String.format("dyd://native-app/goodsdetails/%s/%s/%s",
                    shopid, shopGoods.getSpid(), shopGoods.getHdlx());
            final Uri dydUri = Uri.parse(path);
            Intent intent = new Intent(Intent.ACTION_VIEW, dydUri);
            intent.setPackage(getPackageName());
            startActivity(intent);
        }

        @Override
        public void getTotalHeightOfListView(ListView listView) {
            // Sizes a ListView to fit every row. Each row is measured with unspecified specs and
            // the heights are added to count-1 divider heights. Example: three 100 px rows with a
            // 2 px divider give 304.
            ListAdapter mAdapter = listView.getAdapter();

            int totalHeight = 0;
            for (int i = 0; i < mAdapter.getCount(); i++) {
                View mView = mAdapter.getView(i, null, listView);

                XXLog.d(TAG,"i:" + i + ";viewType:"+mAdapter.getItemViewType(i));
                mView.measure(
                        View.MeasureSpec.makeMeasureSpec(0,
                                View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0,
                                View.MeasureSpec.UNSPECIFIED));

                totalHeight += mView.getMeasuredHeight();
                Log.w("HEIGHT" + i, String.valueOf(totalHeight));

            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight
                    + (listView.getDividerHeight() * (mAdapter.getCount() - 1));
            listView.setLayoutParams(params);
            listView.requestLayout();
        }

		@Override
		public void showMoreEvaluation() {
			// Opens the evaluation and shop screen through a shopinfo URI built from the shop
			// account and item id, limited to this package.
			String path = String.format("dyd://native-app/shopinfo/%s/%s",
					shopid, spid);
			final Uri dydUri = Uri.parse(path);
			Intent intent = new Intent(Intent.ACTION_VIEW, dydUri);
			intent.setPackage(getPackageName());
			startActivity(intent);
		}

    };
}
