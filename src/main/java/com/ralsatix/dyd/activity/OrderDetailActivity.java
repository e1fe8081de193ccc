/*
 * Shows one order's status and detail tabs, filled from a single order-detail request whose result
 * is pushed into two fragments declared in the layout. onCreate reads the order number and
 * starting tab from the intent. onResume, the error view's reload and any tab switch made after a
 * load has finished call queryOrderStatus. It splits the response's left part into status nodes,
 * an optional countdown node and action buttons, and its right part into the order data. The
 * status fragment calls back through executeRelativeAction with a button tag, which runs the
 * cancel, pay, confirm, buy-again, return, complaint, share or group-buy flow. Those flows read
 * mOrderDetailInfo, params and mActionView, so they rely on an earlier successful load.
 */
package com.ralsatix.dyd.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.cytetor.lib.base.view.dialog.DialogFactory;
import com.cytetor.personal.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.applicationclass.Member;
import com.ralsatix.dyd.applicationclass.OrderInfoOrderId;
import com.ralsatix.dyd.applicationclass.OrderStatusButtonType;
import com.ralsatix.dyd.applicationclass.OrderStatusCommonNode;
import com.ralsatix.dyd.applicationclass.OrderStatusCountDownNode;
import com.ralsatix.dyd.applicationclass.OrderStatusGroupEntityListItem;
import com.ralsatix.dyd.applicationclass.OrderStatusGroupOnNode;
import com.ralsatix.dyd.applicationclass.OrderStatusListItemCommon;
import com.ralsatix.dyd.applicationclass.OrderStatusListItemGroupOn;
import com.ralsatix.dyd.applicationclass.ShopGoods;
import com.ralsatix.dyd.applicationclass.XXLocation;
import com.ralsatix.dyd.applicationclass.share.ShareContent;
import com.ralsatix.dyd.config.Configuration;
import com.ralsatix.dyd.events.WechatSuccessCalledEvent;
import com.ralsatix.dyd.fragment.OrderDetailFragmentV35;
import com.ralsatix.dyd.fragment.OrderStatusFragmentV35;
import com.ralsatix.dyd.func.OrderStatusChangeListenerV35;
import com.ralsatix.dyd.manager.IntentManager;
import com.ralsatix.dyd.net.response.BuyAgainGoods;
import com.ralsatix.dyd.net.response.GoodsResponse;
import com.ralsatix.dyd.net.response.OrderDataResponse;
import com.ralsatix.dyd.net.response.OrderDetailBuyAgainResponse;
import com.ralsatix.dyd.net.response.OrderDetailResponse;
import com.ralsatix.dyd.net.volley.GsonRequest;
import com.ralsatix.dyd.util.AuthUtil;
import com.ralsatix.dyd.util.CustomRequest;
import com.ralsatix.dyd.util.EventBusUtil;
import com.ralsatix.dyd.util.JsonUtil;
import com.ralsatix.dyd.util.ObjectUtil;
import com.ralsatix.dyd.util.PreferenceUtil;
import com.ralsatix.dyd.util.PriceUtil;
import com.ralsatix.dyd.util.ProgressUtil;
import com.ralsatix.dyd.util.PublicUtil;
import com.ralsatix.dyd.util.ShareUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.util.UrlUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.util.cache.HomeShopContentCacheManager;
import com.ralsatix.dyd.util.cart.CartUtil;
import com.ralsatix.dyd.views.ErrorView;
import com.ralsatix.dyd.views.ultraPullToRefresh.SwipeRefreshLayout;
import com.ralsatix.dyd.error.ErrCode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OrderDetailActivity extends WithPaymentActivity implements
		View.OnClickListener, OrderStatusChangeListenerV35 {
	/**
	 * Tag used for every log line written by this activity.
	 */
	private static final String TAG = OrderDetailActivity.class.getSimpleName();
	/**
	 * Request parameters shared by cancelOrder, queryOrderStatus and confirmReceiveGoods.
	 * prepareRequstData resets the map to hold only the tid before each request. showOrderComments
	 * and commentOrder read the tid back from it, so they depend on a request having been prepared
	 * first.
	 */
	private Map<String, Object> params = new HashMap<String, Object>();

	/**
	 * Relative endpoint paths handed to CustomRequest; each is posted with the single tid
	 * parameter.
	 */
	private static final String CANCEL_ORDER_API = "/Order/Cancel";
	private static final String QUERY_ORDER_DETAIL_INFO_API = "/Order/showtowV35";
	private static final String CONFIRM_RECEIVE_GOODS_API = "/Order/ConfirmOrder";

	private TextView mTvTitle;// 标题栏标题
	private TextView mTvReturn;// 标题栏返回

	// views
	private RequestQueue mQueue;
	/**
	 * Holds two tabs, status then detail, at indices 0 and 1; the tags below identify them to
	 * TabChangedListener.
	 */
	private TabHost mTabHost;

	// fragments
	private FragmentManager mFragManager;
	/**
	 * Both fragments are looked up in the inflated layout, not created here, so the layout must
	 * declare them with these ids.
	 */
	private OrderStatusFragmentV35 mOrderStatusFrag;
	private OrderDetailFragmentV35 mOrderDetailFrag;

	/**
	 * 订单状态列表的下拉刷新控件
	 */
	private SwipeRefreshLayout mRefreshLayout;

	/**
	 * Order number from the "orderNo" extra; prepareRequstData sends it as "tid" on every request
	 * made through the shared params.
	 */
	private String mOrderNo;
	/**
	 * Progress dialog for the cancel and confirm requests; their response handlers, dismissDialog
	 * and onPause close it.
	 */
	private Dialog progressDialog;
	/**
	 * Chooses the back-button path in onClick: a plain back press, or opening the order list
	 * first.
	 */
	private boolean fromOrderList;
	/**
	 * Copied from getDdzt after each successful load and used only to pick statistics events; it
	 * stays 0 until the first load succeeds.
	 */
	private int orderStatus;
	private static final String ORDER_DETAIL_TAB = "order_detail";
	private static final String ORDER_STATUS_TAB = "order_status";
	private Context mContext;
	/**
	 * Taken from the "servertime" field of each order response and forwarded to both fragments and
	 * to ApplyReturnActivity.
	 */
	private long serverTime;

	private ErrorView mErrorView;
	/**
	 * Gate for tab-switch reloads. onCreate and every order-query response set it true; only
	 * TabChangedListener clears it, just before starting a query. While a query is in flight,
	 * further tab switches therefore start no new request.
	 */
	private boolean loadFinish;
	/**
	 * 获取订单状态信息的订单节点信息
	 */
	private List<OrderStatusGroupEntityListItem> mGroupEntities;
	/**
	 * 订单各种操作按钮列表
	 */
	private List<OrderStatusButtonType> mBottomBtns;

	/**
	 * Null until the first successful load; most button branches dereference it directly.
	 */
	private OrderDataResponse mOrderDetailInfo;

	/**
	 * The button view last passed to executeRelativeAction. The pay, cancel and confirm flows
	 * disable it while they run, and the payment callbacks re-enable it.
	 */
	private View mActionView;
	private boolean isFromMessageCenter;
	/**
	 * Item list passed in by the caller; when absent, commentOrder rebuilds it from the loaded
	 * order through parseOrderInfo.
	 */
	private List<OrderInfoOrderId> mListOrderInfo;
	/**
	 * Starting tab; out-of-range values are forced back to 0 in onCreate.
	 */
	private int tabIndex;
	/**
	 * Both are reset to null on every successful load and filled from the param of the matching
	 * button, so a null value means that button was not in the last response.
	 */
	private JsonObject mShareParam;// 拼鲜分享需要的数据
	private JsonObject mGroupOnParam;
	/** 分享按钮 */
	private TextView mTvShareWinxinFriend;
	/** 取消分享 */
	private Button mBtnShareCancel;
	/** 拼鲜分享需要的pop窗口 */
	private PopupWindow mSharePopWin;
	/**
	 * Share targets inside the popup built by showShareInfoPopupWindow; they are recreated each
	 * time it opens.
	 */
	private TextView mTvShareQQFried, mTvShareWinxinFriCirc, mTvShareSinaBlog;

	/** 分享 标示 **/
	private static final int ITEM_SHARE_FLAG = 1;
	/**
	 * Last node of type 3 or 4 in the latest response, or null when none was sent; handed to the
	 * status fragment.
	 */
	private OrderStatusCountDownNode mCountDownNode;
	/**
	 * Title-bar entry that opens the chat screen through onClick.
	 */
	private View mVConsultService;

	/**
	 * Order matters here. initView has to run before mRefreshLayout is used, because initFragments
	 * takes it from the status fragment. loadFinish is set true only after mQueue exists, so a tab
	 * change fired by setCurrentTab inside initTabView cannot start a query too early. The first
	 * load itself happens in onResume; setRefreshing(true) only shows the spinner until then.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.a_order_detail1);

		mGroupEntities = new ArrayList<OrderStatusGroupEntityListItem>();
		mBottomBtns = new ArrayList<OrderStatusButtonType>();
		mContext = this;
		Intent intent = this.getIntent();
		mOrderNo = intent.getStringExtra("orderNo");
		
		// Unchecked cast of a serializable extra; it is null when the caller sent no list.
		mListOrderInfo = (List<OrderInfoOrderId>) intent.getSerializableExtra("orderInfo");
		tabIndex = intent.getIntExtra("tabIndex", 0);
		// Only 0 (status) and 1 (detail) exist; for example, an extra of 5 or -1 opens the status
		// tab.
		if (tabIndex < 0 || tabIndex > 1) {
			tabIndex = 0;
		}
		fromOrderList = intent.getBooleanExtra("fromOrderList", false);
		this.initView();
		mRefreshLayout.setRefreshing(true);
		isFromMessageCenter = getIntent().getBooleanExtra("isFromMessageCenter", false);
		mQueue = Volley.newRequestQueue(this);
		loadFinish = true;
		EventBusUtil.register(this);
	}

	/**
	 * The tab setup runs before initFragments, so mRefreshLayout is still null while the first tab
	 * events are handled; the loadFinish gate keeps those events from touching it.
	 */
	private void initView() {
		this.initTitleView();
		this.initFailedNetworkView();
		this.initTabView();
		this.initFragments();
	}

	/**
	 * mRefreshLayout is read from a field of the status fragment, so the activity and the fragment
	 * share one refresh control.
	 */
	private void initFragments() {
		mFragManager = getFragmentManager();
		mOrderStatusFrag = (OrderStatusFragmentV35) mFragManager.findFragmentById(R.id.f_order_status  );
		// 拿到订单状态列表的下拉刷新控件
		mRefreshLayout = mOrderStatusFrag.mRefreshLayout;
		mOrderDetailFrag = (OrderDetailFragmentV35) mFragManager.findFragmentById(R.id.f_order_detail);
	}

	/**
	 * Sets the title text, wires the back view, and shows the consult view, which opens the chat
	 * screen.
	 */
	private void initTitleView() {
		mTvReturn = (TextView) this.findViewById(R.id.tv_common_title_back);
		mTvReturn.setOnClickListener(this);
		mTvTitle = (TextView) this.findViewById(R.id.tv_common_title_title);
		mTvTitle.setText(getResources().getString(
				R.string.odp_order_detail_page_title));
		mVConsultService = this.findViewById(R.id.v_consult_for_title);
		mVConsultService.setVisibility(View.VISIBLE);
		mVConsultService.setOnClickListener(this);
	}

	/**
	 * 初始化TabView
	 */
	private void initTabView() {
		mTabHost = (TabHost) this.findViewById(android.R.id.tabhost);
		mTabHost.setOnTabChangedListener(new TabChangedListener());
		mTabHost.setup();
		this.setupTabs(ORDER_STATUS_TAB, getString(R.string.odp_order_status),
				R.id.ll_order_status_root);
		this.setupTabs(ORDER_DETAIL_TAB, getString(R.string.odp_order_detail),
				R.id.llt_order_detail);
		mTabHost.setCurrentTab(tabIndex);
		this.updateTab(mTabHost);
	}

	private void initFailedNetworkView() {
		mErrorView = (ErrorView) this.findViewById(R.id.ev_order_detail_error_view);
	}

	/**
	 * Swaps the tab content for the network error view. Its reload handler restores the content
	 * and queries again, and each call replaces the previous handler.
	 */
	private void showNetErrorView() {
		mErrorView.setVisibility(View.VISIBLE);
		mTabHost.setVisibility(View.GONE);
		mErrorView.setErrorType(ErrorView.ErrorType.NETWORK);
		
		mErrorView.setReloadListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showContentView();
				queryOrderStatus();
			}
		});
	}

	private void showContentView() {
		mTabHost.setVisibility(View.VISIBLE);
		mErrorView.setVisibility(View.GONE);
	}

	/**
	 * 添加tab
	 * @param tag
	 * @param tx
	 * @param cid
	 */
	private void setupTabs(String tag, String tx, int cid) {
		TabHost.TabSpec tabSpec = null;
		tabSpec = mTabHost.newTabSpec(tag);
		
		View tabView = View.inflate(this,
				R.layout.item_tabhost_title_text, null);
		TextView tv = (TextView) tabView
				.findViewById(R.id.tv_item_tabhost_title);
		tv.setText(tx);
		tabSpec.setIndicator(tabView);
		tabSpec.setContent(cid);
		mTabHost.addTab(tabSpec);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_common_title_back:
			if (fromOrderList) {
				onBackPressed();
			} else {
				Intent mIntent = new Intent(mContext, OrderListActivity.class);
				startActivity(mIntent);
			}
			this.finish();
			break;
		case R.id.btn_reload_data:
			queryOrderStatus();
			break;
		case R.id.v_consult_for_title:
			IntentManager.getInstance().gotoChatActivity(this);
			break;
		}
	}

	/**
	 * Two-item chooser: position 0 dials the customer-service number, and any other position opens
	 * OrderComplainActivity with the loaded order's tid. The complaint path needs mOrderDetailInfo
	 * to be loaded.
	 */
	@Override
	public void selectComplainMethod() {
		final String methods[] = { "电话投诉", "留言投诉" };
		// 获取Dialog自定义的标题布局
		View customTitle = LayoutInflater.from(mContext).inflate(
				R.layout.d_complain_method_title, null, false);
		AlertDialog.Builder complainMethodBuilder = new AlertDialog.Builder(mContext)
				.setCustomTitle(customTitle).setItems(methods,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int position) {
								StatisticsUtil.onEvent(mContext,
										R.string.dyd_event_order_detail_suggest);
								//0: 拨打电话，其他: 留言投诉
								if(position == 0) {
									IntentManager.getInstance().dialPhone(mContext,
											DydApplication.getCustomerServicePhone());
								} else {
									Intent intent = new Intent(mContext,
											OrderComplainActivity.class);
									//添加tid为了获取订单信息
									intent.putExtra("tid", mOrderDetailInfo.getTid());
									startActivity(intent);
								}
							}
						});
		complainMethodBuilder.setNegativeButton(R.string.dialog_cancel_button,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		complainMethodBuilder.show();
	}
	
	/**
	 * tag is one of the Configuration button constants and v is the tapped button, which is kept
	 * in mActionView for the flows that disable it. Unknown tags only show a toast carrying the
	 * number.
	 */
	@Override
	public void executeRelativeAction(int tag, View v) {
		mActionView = v;
		switch (tag) {
		case Configuration.ORDER_STATUS_BUTTON_CALL_SHOP:// "联系卖家"的按钮
			IntentManager.getInstance().dialPhone(mContext,
					mOrderDetailInfo.getShsj());
			StatisticsUtil.onEvent(mContext,
					R.string.dyd_event_order_detail_connect_seller);
			// eventId 3 is turned into a status-specific event by accordingToStateTrack;
			// cancelOrder passes the same id after a successful cancel.
			accordingToStateTrack(mContext, orderStatus, 3);
			break;
		case Configuration.ORDER_STATUS_BUTTON_CANCEL_ORDER:// 取消订单
			showCancelDialog(R.string.sure_cancel_order,
					R.string.yes_cancel_order);
			break;
		case Configuration.ORDER_STATUS_BUTTON_CANCEL_GROUPON:// 取消拼团
			showCancelDialog(R.string.sure_cancel_groupon,
					R.string.yes_cancel_groupon);
			StatisticsUtil.onEvent(mContext , R.string.dyd_event_order_detail_cancel_group_buy );
			break;
		case Configuration.ORDER_STATUS_BUTTON_PAY_ORDER:// 立即支付
			payRightNow();
			break;
		case Configuration.ORDER_STATUS_BUTTON_CONFIRM_ORDER:// 确认收货
			String msg;
			// Amount shown in the confirm prompt is getYfje plus getQbdq, for example 20.5 + 3.0 =
			// 23.5, formatted by PriceUtil. When getFkfs is 0, a fixed prompt without any amount
			// is used instead.
			double realPayAmount = mOrderDetailInfo.getYfje() + mOrderDetailInfo.getQbdq();
			if (mOrderDetailInfo.getFkfs() == 0) {
				msg = "为防止商家纠纷，请收到货后再确认收货，是否需要确认收货？";
			} else {
				msg = String.format(
						getString(R.string.confirm_receive_goods_dialog_msg),
						PriceUtil.formatPrice(realPayAmount));
			}
			showHintDialog(msg);
			break;
		case Configuration.ORDER_STATUS_BUTTON_BUY_AGAIN:// 再次购买
			buyAgain();
			StatisticsUtil.onEvent(mContext , R.string.dyd_event_order_detail_reorder );
			break;
		case Configuration.ORDER_STATUS_BUTTON_RETURN_GOODS:
		case Configuration.ORDER_STATUS_BUTTON_APPLY_AFTER_SALE:
			go2ApplyReturnAct();
			break;
		case Configuration.ORDER_STATUS_BUTTON_COMPLAINT:// 投诉商家
			this.selectComplainMethod();
			accordingToStateTrack(mContext, orderStatus, 4);
			break;
		case Configuration.ORDER_STATUS_BUTTON_RETURN_INFO:
			// Counts the goods whose getThid equals the first item's. For ids "R1","R1","R1" the
			// count (3) equals the size and the id is longer than one character, so the return
			// detail of the first item opens. For "R1","R2" the count is 1, so the apply-return
			// list opens. A single-character id also falls through to the list.
			List<GoodsResponse> goodsResponses = mOrderDetailInfo.getOid();
			int size = goodsResponses.size();
			GoodsResponse returnGoods = null;
			int count = 0;
			// 判断是否是同一个退货
			for (int i = 0; i < size; i++) {
				String returnId = goodsResponses.get(i).getThid();
				if (i == 0) {
					returnGoods = goodsResponses.get(0);
				}
				if (returnId.equals(returnGoods.getThid())) {
					count++;
				}
			}
			//大于一个退货，进入申请退货列表，否则进入退货详情
			if (count == size && returnGoods.getThid().length() > 1) {
				go2ReturnDetailAct(returnGoods);
			} else {
				go2ApplyReturnAct();
			}
			break;
		case Configuration.ORDER_STATUS_BUTTON_CALL_DELIVER:// 联系配送员
			IntentManager.getInstance().dialPhone(mContext,
					mOrderDetailInfo.getKdydh());
			break;
		case Configuration.ORDER_STATUS_BUTTON_EVALUATE:
			commentOrder("");
			break;
		case Configuration.ORDER_STATUS_BUTTON_INVITE_FRIEND://点击邀请好友按钮
			// The popup opens only if the last load delivered an invite-friend param; the
			// statistics event is recorded either way.
			if (!ObjectUtil.isNull(mShareParam)) {
				showShareInfoPopupWindow();
			}
			StatisticsUtil.onEvent(mContext, R.string.dyd_event_order_detail_ivite_friends);
			break;
		case Configuration.ORDER_STATUS_BUTTON_OPEN_GROUPON_AGAIN://邀请但还没有好友参与拼团
			// Opens the group-buy page. token and shzh are appended only when member info exists.
			// The shop account comes from the cache manager, or from the first current shop model
			// when the cached account is empty.
			if (!ObjectUtil.isNull(mGroupOnParam)) {
				String groupBuyUrl = mGroupOnParam.get("groupBuyUrl").getAsString();
				Member member = PreferenceUtil.getMemberInfo();
				if (member != null) {
					String token = member.getToken();
					groupBuyUrl = UrlUtil.addParam(groupBuyUrl, "token", token);

					HomeShopContentCacheManager manager = HomeShopContentCacheManager.getInstance();
					String shopAccount;
					if (TextUtils.isEmpty(manager.getCurrentShopAccount())) {
						shopAccount = PublicUtil.getCurrentShopModelList().get(0).getShopAccount();
					} else {
						shopAccount = manager.getCurrentShopAccount();
					}
					groupBuyUrl = UrlUtil.addParam(groupBuyUrl, "shzh", shopAccount);
				}
				XXLog.d(TAG, "groupBuyUrl:" + groupBuyUrl);
				Intent intent = new Intent(mContext, HtmlPageLoaderActivity.class);
				intent.putExtra("url", groupBuyUrl);
				startActivity(intent);
			}
			break;
		case Configuration.ORDER_STATUS_BUTTON_SHOW_EVALUATE://有好友参加拼团
			showOrderComments();
			break;
		case Configuration.ORDER_STATUS_BUTTON_GROUPON_AGAIN://继续邀请好友
			// Same URL building as the open-groupon-again branch, reading the same mGroupOnParam.
			if (!ObjectUtil.isNull(mGroupOnParam)) {
				String groupBuyUrl = mGroupOnParam.get("groupBuyUrl").getAsString();
				Member member = PreferenceUtil.getMemberInfo();
				if (member != null) {
					String token = member.getToken();
					groupBuyUrl = UrlUtil.addParam(groupBuyUrl, "token", token);

					HomeShopContentCacheManager manager = HomeShopContentCacheManager.getInstance();
					String shopAccount;
					if (TextUtils.isEmpty(manager.getCurrentShopAccount())) {
						shopAccount = PublicUtil.getCurrentShopModelList().get(0).getShopAccount();
					} else {
						shopAccount = manager.getCurrentShopAccount();
					}
					groupBuyUrl = UrlUtil.addParam(groupBuyUrl, "shzh", shopAccount);
				}
				XXLog.d(TAG, "groupBuyUrl:" + groupBuyUrl);
				Intent intent = new Intent(mContext, HtmlPageLoaderActivity.class);
				intent.putExtra("url", groupBuyUrl);
				startActivity(intent);
			}
			break;
		
			// The button's view tag carries its OrderStatusButtonType. Its param object is
			// serialized with Gson and parsed back as a JsonObject so the "url" member can be read
			// and handed to handleUriAction.
			case Configuration.ORDER_STATUS_BUTTON_SHOW_EXPRESS_DELIVERY:
				OrderStatusButtonType buttonType = (OrderStatusButtonType) v.getTag();
				Object param = buttonType.getParam();
				if (!ObjectUtil.isNull(param)) {
					JsonParser parser = new JsonParser();
					JsonObject jsonObj = parser.parse(new Gson().toJson(param)).getAsJsonObject();
					if (!ObjectUtil.isNull(jsonObj)) {
						String deliveryUrl = jsonObj.get("url").getAsString();
						IntentManager.getInstance().handleUriAction(mContext, deliveryUrl, "");
					}
				}
				break;
			case Configuration.ORDER_STATUS_BUTTON_ONLINE_CUSTOMER_SERVICE:
				IntentManager.getInstance().gotoChatActivity(mContext);
				break;
			default:
				ToastUtil.showMessage(mContext, "tag:" + tag);
				break;
		}
	}

	/**
	 * The order parcel and serverTime travel inside one Bundle stored under "orderData", so the
	 * receiver reads that bundle extra first, then the values inside it.
	 */
	private void go2ApplyReturnAct() {
		Intent intent = new Intent(mContext, ApplyReturnActivity.class);
		String ORDER_DATA = "orderData";
		Bundle bundle = new Bundle();
		bundle.putParcelable(ORDER_DATA , mOrderDetailInfo);
		bundle.putLong("serverTime", serverTime);
		intent.putExtra(ORDER_DATA , bundle);
		startActivity(intent);
		StatisticsUtil.onEvent(mContext, R.string.dyd_event_order_detail_apply_return);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBusUtil.unregister(this);
		if (mQueue != null) {
			mQueue.stop();
		}
	}

	/**
	 * Does nothing when the order's getDdzt is -2. Otherwise it passes the return id, the goods
	 * flags, a one-element oid list, the getZdthje amount and getShsj.
	 */
	private void go2ReturnDetailAct(GoodsResponse goodsResponse) {
		if (mOrderDetailInfo.getDdzt() != -2) {
			Intent intent = new Intent(this, ReturnGoodsDetailActivity.class);
			intent.putExtra("thid", goodsResponse.getThid());
			intent.putExtra("sfyxth", goodsResponse.getSfyxth());
			intent.putExtra("sfyxpj", goodsResponse.getSfyxpj());
			intent.putExtra("ddzt", mOrderDetailInfo.getDdzt());
			intent.putExtra("tid", mOrderDetailInfo.getTid());
			List<String> listOids = new ArrayList<String>();
			listOids.add(goodsResponse.getOid());
			intent.putExtra("oids", (Serializable) listOids);
			intent.putExtra("price", goodsResponse.getZdthje());
			intent.putExtra("shsj", mOrderDetailInfo.getShsj());
			startActivity(intent);
		}
	}
	
	/**
	 * 显示分享信息pop窗口
	 */
	public void showShareInfoPopupWindow() {
		String msgTitle;
		if (!TextUtils.isEmpty(mShareParam.get("Title").getAsString())) {
			msgTitle = mShareParam.get("Title").getAsString();
		} else {
			msgTitle = "后台没有给拼鲜分享的标题";
		}
		String msgContent = mShareParam.get("Content").getAsString();
		if (TextUtils.isEmpty(msgContent)) {
			msgContent = "后台没有给拼鲜分享的内容";
		}
		String msgUrl = mShareParam.get("Pic").getAsString();
		final String titleGoToWeChatFriend = mShareParam.get("TitleGoToWeChatFriend").getAsString();
		String shareUrl = mShareParam.get("Url").getAsString();
		HomeShopContentCacheManager manager = HomeShopContentCacheManager.getInstance();
		shareUrl = UrlUtil.addParam(shareUrl, "shzh",
				TextUtils.isEmpty(manager.getCurrentShopAccount())
						? PublicUtil.getCurrentShopModelList().get(0).getShopAccount()
						: manager.getCurrentShopAccount());

		// Final copies so the click listeners below can capture them.
		final String title = msgTitle;
		final String content = msgContent;

		// One ShareContent is shared by every target's listener, so a field changed by one click
		// is still set for later clicks in the same popup.
		final ShareContent shareContent = new ShareContent();
		shareContent.title = title;
		shareContent.weixinText = content;
		shareContent.contentTxt = content;
		shareContent.contentUrl = shareUrl;
		shareContent.imageUrl = msgUrl;

		// 显示一个pop窗口
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.pop_do_item_share_friend_import, null);

		mSharePopWin = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		mTvShareWinxinFriend = (TextView) v.findViewById(R.id.tv_item_detail_share_weixin_friend);
		mTvShareWinxinFriCirc = (TextView) v.findViewById(R.id.tv_item_detail_share_weixin_friend_circle);
		mTvShareQQFried = (TextView) v.findViewById(R.id.tv_item_detail_share_QQ_friend);
		mTvShareQQFried.setVisibility(View.GONE);
		mBtnShareCancel = (Button) v.findViewById(R.id.btn_item_detail_share_cancel);
		mTvShareSinaBlog = (TextView) v.findViewById(R.id.tv_item_detail_share_sina_blog);
		mSharePopWin.setOutsideTouchable(true);
		mSharePopWin.setTouchable(true);
		mSharePopWin.setFocusable(true);
		mSharePopWin.setBackgroundDrawable(new BitmapDrawable());// 空的背景，监听不到手机返回键
		v.findViewById(R.id.v_pop_item_detail_anchor).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSharePopWin.dismiss();
			}
		});
		mTvShareWinxinFriend.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareContent.to = "fenxiangweixin";
				ShareUtil.shareFromFriendFragment(mContext, shareContent);
				mSharePopWin.dismiss();
			}
		});

		// For this target, title and weixinText become TitleGoToWeChatFriend when it is non-empty.
		// Because shareContent is shared, that title also remains for any later target clicked
		// before the popup closes.
		mTvShareWinxinFriCirc.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareContent.to = "fenxiangfriend";
				shareContent.title = shareContent.weixinText = TextUtils.isEmpty(titleGoToWeChatFriend)
						? title
						: titleGoToWeChatFriend;
				ShareUtil.shareFromFriendFragment(mContext, shareContent);
				mSharePopWin.dismiss();
			}
		});

		mTvShareSinaBlog.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareUtil.shareFromFriendFragment(mContext, shareContent);
			}
		});

		mTvShareQQFried.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSharePopWin.dismiss();
			}
		});
		// Any key event reaching the popup content closes it and is consumed.
		mSharePopWin.getContentView().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				mSharePopWin.dismiss();
				return true;
			}
		});

		mBtnShareCancel.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSharePopWin.dismiss();
			}
		});

		mSharePopWin.update();
		// Anchored to the status fragment's view at the bottom edge; the sheet background is set
		// white only after showing.
		mSharePopWin.showAtLocation((View) this.findViewById(R.id.f_order_status), Gravity.BOTTOM, 0, 0);
		v.findViewById(R.id.rl_item_detail_share).setBackgroundColor(Color.WHITE);
		StatisticsUtil.onEvent(mContext, R.string.dyd_event_item_detail_share_goods_info);
	}

	/**
	 * Delivered on the main thread through the EventBusUtil registration made in onCreate, and
	 * removed again in onDestroy.
	 */
	public void onEventMainThread(WechatSuccessCalledEvent event) {
		ShareUtil.handleWechatSuccess(mContext, ITEM_SHARE_FLAG);
	}

	/**
	 * 显示订单评论列表
	 */
	private void showOrderComments() {
		StatisticsUtil.onEvent(this,
				R.string.dyd_event_order_detail_comment_list);
		
		Intent intent = new Intent(this, CommentDetailActivity.class);
		intent.putExtra("tid", (String) params.get("tid"));
		intent.putExtra("phoneNo", mOrderDetailInfo.getShrsj());
		startActivity(intent);
	}

	/**
	 * 立即支付
	 */
	private void payRightNow() {
		StatisticsUtil.onEvent(this, R.string.dyd_event_order_detail_pay);
		mActionView.setClickable(false);
		OrderDataResponse data = mOrderDetailInfo;
		Intent intent = new Intent(this, PayMethodActivity.class);
		intent.putExtra("Tid", data.getTid());
		intent.putExtra("paymode", Integer.valueOf(data.getFkfs()));
		intent.putExtra("shopId", data.getShopid());
		startActivity(intent);
		mActionView.setClickable(true);
	}

	/**
	 * 显示取消订单对话框
	 */
	private void showCancelDialog(int msgTextId, int positiveTextId) {
		AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setTitle(R.string.dialog_title)
				.setMessage(msgTextId)
				.setNegativeButton(R.string.no_cancel_order, null)
				.setPositiveButton(positiveTextId,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								cancelOrder();
							}
						}).create();
		alertDialog.show();
	}

	/**
	 * 取消订单
	 */
	private void cancelOrder() {
		mActionView.setClickable(false);
		dismissDialog();
		progressDialog = ProgressUtil.showProgressDialog(this,
				R.string.is_loading);
		prepareRequstData();
		mQueue.add(new CustomRequest(CANCEL_ORDER_API, AuthUtil
				.convertAuth(params), new Response.Listener<String>() {
			@Override
			public void onResponse(String arg0) {
				try {
					XXLog.d(TAG, arg0);
					JSONObject json = new JSONObject(arg0);
					int code = json.getInt("code");
					// Success marks the home page for reload and records the status-specific event
					// 3; failure shows the server's msg.
					if (code == ErrCode.ERR_SERVER_SUCCESS) {
						StatisticsUtil.onEvent(OrderDetailActivity.this,
								R.string.dyd_event_order_detail_cancel);
						ToastUtil.showMessage(OrderDetailActivity.this,
								R.string.cancel_order_success);
						DydApplication.setShouldHomePageReload();
                        accordingToStateTrack(OrderDetailActivity.this, orderStatus, 3);
					} else {
						ToastUtil.showMessage(OrderDetailActivity.this,
								json.getString("msg"));
						queryOrderStatus();
					}
					// Reloads the order so the status and buttons reflect the outcome.
					queryOrderStatus();
				} catch (Exception e) {
					XXLog.e(TAG, "CANCEL_ORDER_API", e);
				} finally {
					progressDialog.dismiss();
					mActionView.setClickable(true);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				progressDialog.dismiss();
				mActionView.setClickable(true);
				ToastUtil.showMessage(OrderDetailActivity.this,
						R.string.tip_net_error);
				// After a network failure the content is replaced by the error view, whose reload
				// queries again.
				showNetErrorView();
			}
		}));
	}
	
	/**
	 * 跳转到订单评价界面
	 * @param message
	 */
	private void commentOrder(String message) {
		StatisticsUtil.onEvent(this, R.string.dyd_event_order_detail_comment);
		Intent intent = new Intent(this, CommentScoreActivity.class);
		// 将订单号传过去，提交评论时携带
		intent.putExtra("orderNo", (String) params.get("tid"));
		if (mListOrderInfo != null) {
			intent.putExtra("orderInfo", (Serializable) mListOrderInfo);
		} else {
			intent.putExtra("orderInfo",
					(Serializable) parseOrderInfo(new OrderDetailResponse(mOrderDetailInfo)));
		}

		intent.putExtra("message", message);
		intent.putExtra("backOrderList", true);
		startActivity(intent);
	}
	
	/**
	 * 再次购买 
	 */
	private void buyAgain() {
		DydApplication.getRequestQueue().add(requestBuyAgain());
	}

	/**
	 * 设置再次购买网络请求
	 */
	private GsonRequest requestBuyAgain() {
		Map<String, Object> params = new HashMap<String, Object>();
		//将订单中的店铺号保存到参数中
		params.put("shzh", mOrderDetailInfo.getShopid());
		//将订单号保存到参数中
		params.put("tid", mOrderDetailInfo.getTid());

		GsonRequest request = new GsonRequest("/Order/BuyAgain",
				AuthUtil.convertAuth(params),
				new Response.Listener<JsonObject>() {

					@Override
					public void onResponse(JsonObject response) {
						//获取返回的code值
						int code = JsonUtil.getCode(response);
						//判断是否请求成功
						if (JsonUtil.isReqeustSuccess(code)) {
							Gson gson = new Gson();
							// The returned shopInfo is saved as a one-element array in
							// HomeShopContentCacheManager before the cart is filled.
							JsonObject data = response.get("data").getAsJsonObject();
							//在HomeShopContentCacheManager中保存店铺信息
							JsonArray shopInfo = new JsonArray();
							shopInfo.add(data.get("shopInfo").getAsJsonObject());
							HomeShopContentCacheManager.getInstance().saveHomeShopListData(shopInfo);
							//将返回结果解析到OrderDetailBuyAgainResponse类中
							OrderDetailBuyAgainResponse buyAgainResponse = gson.fromJson(data, OrderDetailBuyAgainResponse.class);
							//将结果存入购物车中
							addBuyAgainGoodsInCart(buyAgainResponse, mOrderDetailInfo.getShopid());
						} else {
							ToastUtil.showMessage(OrderDetailActivity.this,
									JsonUtil.getMsg(response));
						}
					}
				}, new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showMessage(OrderDetailActivity.this,
						R.string.tip_net_error);
				
			}
		});
		return request;
	}

	/**
	 * 将再次购买的商品存入购物车，然后跳转到主页面
	 * @param buyAgainResponse 再次购买接口返回的定位信息和商品信息
	 * @param shopAccount 店铺账号
	 */
	private void addBuyAgainGoodsInCart(OrderDetailBuyAgainResponse buyAgainResponse, String shopAccount) {
		//先清空此店铺的购物车
		CartUtil.clearShopCart(shopAccount);
		//将"goods"中的结果存入goodsList对象中
		List<BuyAgainGoods> goodsList = buyAgainResponse.getGoods();
		//获取上次购买时候的定位信息，然后先存起来
		XXLocation location = new XXLocation(buyAgainResponse.getLatitude(), buyAgainResponse.getLongitude(), buyAgainResponse.getAddress());
		location.province = buyAgainResponse.getProvince();
		location.city = buyAgainResponse.getCity();
		location.district = buyAgainResponse.getArea();
		location.detail = buyAgainResponse.getAddress();
		location.cityCode = buyAgainResponse.getDqbm();
		//获取满赠商品信息
		List<ShopGoods> fullGifts = buyAgainResponse.getFullGifts();
		//循环遍历所有商品，存入到购物车中
		for (int i = 0; i < goodsList.size(); i++) {
			BuyAgainGoods buyAgainGoods = goodsList.get(i);
			ShopGoods mainGoods = new ShopGoods(buyAgainGoods);
			int saleType = mainGoods.getSaleType();
			if (saleType == 0) {
				//现货商品
				CartUtil.addGoods2SpotCartByAmount(shopAccount, mainGoods);
			}else {
				//预定商品
				CartUtil.addGoods2BookingCartByAmount(shopAccount, mainGoods);
			}
			//如果有赠品，将赠品存入购物车
			if (buyAgainGoods.getBuyGifts() != null) {
				CartUtil.addGiftGoods(shopAccount, mainGoods.getSpid(), buyAgainGoods.getBuyGifts(), saleType);
			}
		}
		//将满赠商品存入购物车
		if (!ObjectUtil.isEmpty(fullGifts)) {
			for (int j = 0; j < fullGifts.size(); j++) {
				CartUtil.updateFullGiftGoods(shopAccount, fullGifts.get(j));
			}
		}
		//将位置信息存入全局变量中，以便使用
		DydApplication.sAppLogicLocation = location;
		//跳转到主页面
		showMainActivity();
	}
	
	/**
	 * 跳转主页面
	 */
	private void showMainActivity() {
		Intent intent = new Intent(mContext, MainActivity32.class);
		intent.putExtra("tab_index", 1);
		startActivity(intent);
		finish();
	}
	
	/**
	 * 解析请求下来的数据
	 * 将数据封装进OrderInfoOrderId类中
	 * @param response 请求下来的数据
	 * @return orderInfoOrderId类的集合
	 */
	private List<OrderInfoOrderId> parseOrderInfo(OrderDetailResponse response) {
		List<OrderInfoOrderId> list = new ArrayList<OrderInfoOrderId>();
		OrderDataResponse orderData = response.getData();
		for (GoodsResponse goodsResponse : orderData.getOid()) {
			OrderInfoOrderId orderInfoOrderId = new OrderInfoOrderId();
			orderInfoOrderId.setTid(orderData.getTid());
			orderInfoOrderId.setOid(goodsResponse.getOid());
			orderInfoOrderId.setSpid(goodsResponse.getSpid());
			orderInfoOrderId.setSptm(goodsResponse.getSptm());
			orderInfoOrderId.setSpmc(goodsResponse.getSpmc());
			orderInfoOrderId.setLsj(goodsResponse.getLsj());
			orderInfoOrderId.setJldw(goodsResponse.getJldw());
			orderInfoOrderId.setGgxh(goodsResponse.getGgxh());
			orderInfoOrderId.setSptp(goodsResponse.getSptp());
			orderInfoOrderId.setThsp(goodsResponse.getThsp());
			orderInfoOrderId.setSpsl(goodsResponse.getSpsl());
			orderInfoOrderId.setSpje(goodsResponse.getSpje());
			orderInfoOrderId.setYlsj(goodsResponse.getYlsj());
			orderInfoOrderId.setSftj(goodsResponse.getSftj());
			orderInfoOrderId.setSfyxpj(goodsResponse.getSfyxpj());
			list.add(orderInfoOrderId);
		}
		return list;
	}
	
	/**
	 * Every title gets the same text background. The current tab's cell gets the selected drawable
	 * and colour, and the others a plain background and the unselected colour.
	 */
	private void updateTab(TabHost tabHost) {
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			View view = tabHost.getTabWidget().getChildAt(i);
			TextView tv = (TextView) view
					.findViewById(R.id.tv_item_tabhost_title);
			tv.setBackgroundColor(Color.parseColor("#fffffe"));
			if (tabHost.getCurrentTab() == i) {
				view.setBackgroundResource(R.drawable.ic_order_detail_tab_bg);
				tv.setTextColor(getResources().getColor(R.color.osp_tab_selected));
			} else {
				view.setBackgroundColor(Color.parseColor("#fffffe"));
				tv.setTextColor(getResources().getColor(R.color.osp_tab_unselected));
			}
		}
	}
	
	@Override
	public void queryOrderStatus() {
		prepareRequstData();
		mRefreshLayout.setRefreshComplete();
		if (!mRefreshLayout.isRefreshing()) {
			mRefreshLayout.setRefreshing(true);
		}
		mQueue.add(new CustomRequest(QUERY_ORDER_DETAIL_INFO_API, AuthUtil
				.convertAuth(params), new Response.Listener<String>() {
			@Override
			public void onResponse(String arg0) {
				try {
					XXLog.d(TAG, arg0);
					JsonParser parser = new JsonParser();
					JsonObject jsonObj = parser.parse(arg0).getAsJsonObject();
					int code = JsonUtil.getCode(jsonObj);
					// Read before the success check, so any response carrying servertime updates
					// it.
					serverTime = jsonObj.get("servertime").getAsLong();
					if (JsonUtil.isReqeustSuccess(code)) {
						// Cleared only once a successful response arrives, so the old list stays
						// visible during a reload.
						mGroupEntities.clear();
						Gson gson = new Gson();
						JsonObject data = jsonObj.get("data").getAsJsonObject();
						JsonObject left = data.get("left").getAsJsonObject();
						JsonObject right = data.get("right").getAsJsonObject();
						
						//对右侧订单商品详情进行解析
						mOrderDetailInfo = new Gson().fromJson(right, OrderDataResponse.class);
						// 获取订单状态
						orderStatus = mOrderDetailInfo.getDdzt();
						
						//对左侧订单状态进行解析
						mCountDownNode = null;
						JsonArray nodes = left.get("nodes").getAsJsonArray();
						// Node type 1 becomes a common entry and type 2 a group-on entry. Types 3
						// and 4 set the countdown node, with the last one winning, and other types
						// are ignored.
						for (int i = 0; i < nodes.size(); i++) {
							JsonObject node = nodes.get(i).getAsJsonObject();
							int type = node.get("type").getAsInt();
							
							if (type == 1) {
								OrderStatusCommonNode commonNode = gson.fromJson(node , OrderStatusCommonNode.class);
								mGroupEntities.add(new OrderStatusListItemCommon(commonNode , orderStatus));
							}
							if (type == 3 ||
									type == 4) {
								mCountDownNode  = gson.fromJson(node , OrderStatusCountDownNode.class);
							} 
							if (type == 2) {
								OrderStatusGroupOnNode groupNode = gson.fromJson(node , OrderStatusGroupOnNode.class);
								XXLog.i(TAG , "groupNode:" + groupNode);
								mGroupEntities.add(new OrderStatusListItemGroupOn(groupNode , orderStatus));
							}
						}
						
						JsonArray btns = left.get("btns").getAsJsonArray();
						mBottomBtns.clear();
						mShareParam = mGroupOnParam = null;
						// Every button is kept, in response order, in mBottomBtns. Only the
						// invite-friend and the two group-buy types also save their param for the
						// share and group-buy flows, and later buttons of the same kind overwrite
						// earlier ones.
						for (int j = 0; j < btns.size(); j++) {
							JsonObject btn = btns.get(j).getAsJsonObject();
							
							int type = btn.get("type").getAsInt();
							switch (type) {
							case Configuration.ORDER_STATUS_BUTTON_INVITE_FRIEND:
								mShareParam = btn.get("param").getAsJsonObject()
										.getAsJsonObject();
								break;
							case Configuration.ORDER_STATUS_BUTTON_OPEN_GROUPON_AGAIN:
							case Configuration.ORDER_STATUS_BUTTON_GROUPON_AGAIN:
								mGroupOnParam = btn.get("param").getAsJsonObject()
								.getAsJsonObject();
								break;
							}
							
							OrderStatusButtonType buttonType = gson.fromJson(btn, OrderStatusButtonType.class);
							mBottomBtns.add(buttonType);
						}
						
						// 订单详情tab中的订单数据
						showOrderDetailInfo();
						XXLog.d(TAG, "orderData:"+mOrderDetailInfo.toString());
					} else {
						ToastUtil.showMessage(OrderDetailActivity.this,
								JsonUtil.getMsg(jsonObj));
					}
				} catch (Exception e) {
					XXLog.e(TAG, "QUERY_ORDER_STATUS_API", e);
				} finally {
					mRefreshLayout.setRefreshing(false);
					loadFinish = true;
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				mRefreshLayout.setRefreshing(false);
				loadFinish = true;
				ToastUtil.showMessage(OrderDetailActivity.this,
						R.string.tip_net_error);
				showNetErrorView();
			}
		}));
	}

	/**
	 * 显示订单详情
	 */
	private void showOrderDetailInfo() {
		OrderDetailResponse detailResponse = new OrderDetailResponse(mOrderDetailInfo);
		detailResponse.setServertime(serverTime);
		mOrderStatusFrag.showOrderStatusInfo(
				mGroupEntities , 
				detailResponse , 
				mBottomBtns ,
				mCountDownNode);

		mOrderDetailFrag.showOrderDetailInfo(detailResponse);
	}
	
	/**
	 * Same pattern as cancelOrder. On success it marks the home page for reload and goes straight
	 * to the comment screen with the server's msg. On failure it shows the msg and reloads.
	 */
	private void confirmReceiveGoods() {
		mActionView.setClickable(false);
		dismissDialog();
		progressDialog = ProgressUtil.showProgressDialog(this,
				R.string.is_submitting);
		prepareRequstData();
		mQueue.add(new CustomRequest(
				CONFIRM_RECEIVE_GOODS_API,
				AuthUtil.convertAuth(params),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						try {
							XXLog.d(TAG, arg0);
							JsonObject jsonObject = JsonUtil
									.parseStringtoJSON(arg0);
							int code = JsonUtil.getCode(jsonObject);
							if (JsonUtil.isReqeustSuccess(code)) {
								StatisticsUtil.onEvent(
										OrderDetailActivity.this,
										R.string.dyd_event_order_detail_confirm);
								
								String msg = JsonUtil.getMsg(jsonObject);
								DydApplication.setShouldHomePageReload();
								commentOrder(msg);
							} else {
								ToastUtil.showMessage(
										OrderDetailActivity.this,
										JsonUtil.getMsg(jsonObject));
								queryOrderStatus();
							}
						} catch (Exception e) {
							XXLog.e(TAG, "CONFIRM_RECEIVE_GOODS_API", e);
						} finally {
							progressDialog.dismiss();
							mActionView.setClickable(true);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						progressDialog.dismiss();
						mActionView.setClickable(true);
						ToastUtil.showMessage(OrderDetailActivity.this,
								R.string.tip_net_error);
						showNetErrorView();
					}
				}));
	}
	
	/**
	 * Two-button prompt with an empty title; confirming starts confirmReceiveGoods, closes the
	 * prompt and records the event.
	 */
	private void showHintDialog(String message) {
		final Dialog dialog = DialogFactory
				.getTwoButtonDialog(
						mContext,
						"",
						message,
						getString(R.string.dialog_confirm_button),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								confirmReceiveGoods();
								dialog.dismiss();
								StatisticsUtil.onEvent(OrderDetailActivity.this, R.string.dyd_event_order_detail_confirm_recieve_goods); //统计
							}
						},
						getString(R.string.dialog_cancel_button),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
		dialog.show();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatisticsUtil.onPageStart(this, R.string.page_title_order_detail);
		queryOrderStatus();
	}

	@Override
	public void onPause() {
		super.onPause();
		dismissDialog();
		StatisticsUtil.onPageEnd(this, R.string.page_title_order_detail);
	}

	private void dismissDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mQueue != null) {
			mQueue.cancelAll(new RequestQueue.RequestFilter() {
				@Override
				public boolean apply(Request<?> arg0) {
					return true;
				}
			});
		}
	}
	
	@Override
	public void onPaidFailed() {
		mActionView.setClickable(true);
		ToastUtil.showMessage(OrderDetailActivity.this, R.string.pay_failure);
	}

	/**
	 * 准备请求参数
	 */
	private void prepareRequstData() {
		params.clear();
		params.put("tid", mOrderNo);
	}
	
	@Override
	public void onPaidSuccess(String orderId) {
		mActionView.setClickable(true);
		ToastUtil.showMessage(OrderDetailActivity.this, R.string.pay_success);
	}
	
	@Override
	public void accordingToStateTrack(Context context, int orderStatus, int eventId) {
		switch (orderStatus) {
            case Configuration.TRADE_WAIT_ACCEPT: //begin 等待接单
                switch (eventId) {
                    case 1:
                        StatisticsUtil.onEvent(context, R.string.dyd_event_order_detail_wait_accept_tab1);
                        break;
                    case 2:
                        StatisticsUtil.onEvent(context, R.string.dyd_event_order_detail_wait_accept_tab2);
                        break;
                    case 3:
                        StatisticsUtil.onEvent(context, R.string.dyd_event_order_detail_wait_accept_cancel);
                        break;
                }
                break;
            //end 等待接单 
            case Configuration.TRADE_WAIT_PAYMENT: //begin 待支付
                switch (eventId) {
                    case 1:
                        StatisticsUtil.onEvent(context, R.string.dyd_event_order_detail_wait_pay_tab1);
                        break;
                    case 2:
                        StatisticsUtil.onEvent(context, R.string.dyd_event_order_detail_wait_pay_tab2);
                        break;
                    case 3:
                        StatisticsUtil.onEvent(context, R.string.dyd_event_order_detail_wait_pay_cancel);
                        break;
                }
                break;
            //end 待支付 
            case Configuration.TRADE_WAIT_SEND_GOODS: //begin 待发货
                switch (eventId) {
                    case 1:
                        StatisticsUtil.onEvent(context, R.string.dyd_event_order_detail_send_goods_tab1);
                        break;
                    case 2:
                        StatisticsUtil.onEvent(context, R.string.dyd_event_order_detail_send_goods_tab2);
                        break;
                    case 3:
                        StatisticsUtil.onEvent(context, R.string.dyd_event_order_detail_send_goods_call_shop);
                        break;
                    case 4:
                        StatisticsUtil.onEvent(context, R.string.dyd_event_order_detail_send_goods_complaint_shop);
                        break;
                }
                break;
            //end 待发货 
            case Configuration.TRADE_WAIT_RECEIVE_GOODS: //begin 待收货
                switch (eventId) {
                    case 1:
                        StatisticsUtil.onEvent(context, R.string.dyd_event_order_detail_receive_goods_tab1);
                        break;
                    case 2:
                        StatisticsUtil.onEvent(context, R.string.dyd_event_order_detail_receive_goods_tab2);
                        break;
                    case 3:
                        StatisticsUtil.onEvent(context, R.string.dyd_event_order_detail_receive_goods_call_shop);
                        break;
                    case 4:
                        StatisticsUtil.onEvent(context, R.string.dyd_event_order_detail_receive_goods_complaint_shop);
                        break;
                }
                break;
            //end 待收货 
            case Configuration.TRADE_FINISHED: //begin 已完成
                switch (eventId) {
                    case 1:
                        StatisticsUtil.onEvent(context, R.string.dyd_event_order_detail_finish_tab1);
                        break;
                    case 2:
                        StatisticsUtil.onEvent(context, R.string.dyd_event_order_detail_finish_tab2);
                        break;
                    case 3:
                        StatisticsUtil.onEvent(context, R.string.dyd_event_order_detail_finish_call_shop);
                        break;
                    case 4:
                        StatisticsUtil.onEvent(context, R.string.dyd_event_order_detail_finish_complaint_shop);
                        break;
                }
                break;
            //end 已完成 
        }
    }
	
	/**
	 * A tab change reloads only when the previous load has finished; clearing loadFinish first
	 * keeps quick repeated switches from queueing extra queries. Event 1 is tracked on every
	 * switch, so choosing the detail tab in TRADE_FINISHED records the detail click, the finish
	 * tab2 event and the finish tab1 event.
	 */
	class TabChangedListener implements TabHost.OnTabChangeListener {
		@Override
		public void onTabChanged(String tabId) {
			mTabHost.setCurrentTabByTag(tabId);
			updateTab(mTabHost);
			if (loadFinish) {
				loadFinish = false;
				if (!mRefreshLayout.isRefreshing()) {
					mRefreshLayout.setRefreshing(true);
				}
				queryOrderStatus();
			}
			if (tabId.equals(ORDER_DETAIL_TAB)) {
				StatisticsUtil.onEvent(OrderDetailActivity.this, R.string.dyd_event_order_detail_click_detail);
				accordingToStateTrack(OrderDetailActivity.this, orderStatus, 2);
			} else {
				StatisticsUtil.onEvent(OrderDetailActivity.this, R.string.dyd_event_order_detail_click_status);
			}
			accordingToStateTrack(OrderDetailActivity.this, orderStatus, 1);
		}
	}

}
