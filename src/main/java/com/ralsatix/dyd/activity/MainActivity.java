/*
 * Hosts the app's four-tab main screen, swapping home, friends, orders and mine fragments inside
 * one container by tag as the custom tab bar reports selections. On creation it binds a location
 * service and talks to it through Messengers: each request carries mMessenger as replyTo, and the
 * replies land in IncomingHandler, which updates the application-wide location and the home
 * fragment. Payment requests either fetch Alipay data over Volley and then run PayTask on a worker
 * thread, posting the outcome back to the same handler, or start a Wechat pay activity;
 * mPaidOrderId carries the order id to the success path. Tab index, fragment references and
 * location are saved and restored across recreation, and red dots on the friends and mine tabs
 * follow stored preferences and a new-message request.
 */
package com.ralsatix.dyd.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.alipay.sdk.app.PayTask;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.cytetor.lib.base.utils.Utils;
import com.cytetor.lib.base.view.dialog.DialogFactory;
import com.cytetor.personal.R;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.exception.WeiboShareException;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.applicationclass.HomeShopModel;
import com.ralsatix.dyd.applicationclass.ShopGoods;
import com.ralsatix.dyd.applicationclass.ShopModeV3;
import com.ralsatix.dyd.applicationclass.XXLocation;
import com.ralsatix.dyd.config.Configuration;
import com.ralsatix.dyd.error.ErrCode;
import com.ralsatix.dyd.fragment.BaseFragment;
import com.ralsatix.dyd.fragment.FriendsFragment;
import com.ralsatix.dyd.fragment.HomeFragment32F;
import com.ralsatix.dyd.fragment.MineFragment;
import com.ralsatix.dyd.fragment.OrderListFragment;
import com.ralsatix.dyd.func.LocationService;
import com.ralsatix.dyd.func.LoginAble;
import com.ralsatix.dyd.func.OnCartChangeListener;
import com.ralsatix.dyd.func.OnInteractionListener;
import com.ralsatix.dyd.func.OnMainResumeHandleListener;
import com.ralsatix.dyd.func.OnMainTabItemViewSelectedListener;
import com.ralsatix.dyd.func.OnShopViewChangedListener;
import com.ralsatix.dyd.func.Payable;
import com.ralsatix.dyd.func.PaymentInfo;
import com.ralsatix.dyd.manager.IntentManager;
import com.ralsatix.dyd.net.response.AlipayResponse;
import com.ralsatix.dyd.util.AuthUtil;
import com.ralsatix.dyd.util.CustomRequest;
import com.ralsatix.dyd.util.DeviceUtil;
import com.ralsatix.dyd.util.PreferenceUtil;
import com.ralsatix.dyd.util.ProgressUtil;
import com.ralsatix.dyd.util.PublicUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.util.pay.ali.Result;
import com.ralsatix.dyd.views.CustomMainNavTabBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseFragmentActivity implements OnInteractionListener,
		Payable, IWeiboHandler.Response, LoginAble, CustomMainNavTabBar.OnTabSelectedListener, OnCartChangeListener,
		OnShopViewChangedListener, OnMainTabItemViewSelectedListener, OnMainResumeHandleListener {
	private static final String TAG = MainActivity.class.getSimpleName();
	
	private Context mContext = this;
	
	/**
	 * Window in milliseconds within which a second back press exits the app; see onKeyDown.
	 */
	private static final long INTERVAL = 2000;

	/**
	 * Each tag identifies one tab's fragment in the FragmentManager and is also its key in the
	 * saved Bundle, so the four tags must stay distinct and unchanged across recreation.
	 */
	private static final String TAG_FRAG_HOME = "tag_frag_home";
	private static final String TAG_FRAG_FRIENDS = "tag_frag_friends";
	private static final String TAG_FRAG_ORDERS = "tag_frag_orders";
	private static final String TAG_FRAG_MINE = "tag_frag_mine";

	/**
	 * Bundle keys written in onSaveInstanceState and read back in onRestoreInstanceState.
	 */
	private static final String KEY_FRAG_INDEX = "key_frag_index";
	private static final String KEY_LAST_TAB_ID = "key_last_tab_id";
	private static final String KEY_LOCATION = "key_location";
	private static final String KEY_ORDER_LIST_CLICKED = "key_order_list_clicked";
	
	/**
	 * 当前选择的 tab 标志位, TAB_NORMAL_INDEX 表示没有任何 tab 选中.
	 */
	public static final int TAB_NORMAL_INDEX = -1;
	/**
	 * These indexes are the positions passed to onTabSelected and the tab bar. Their order also
	 * matches the frags arrays in save and restore, so the saved KEY_FRAG_INDEX can be used
	 * directly as a tab position.
	 */
	public static final int TAB_HOME_INDEX = 0;
	public static final int TAB_FRIENDS_INDEX = 1;
	public static final int TAB_ORDER_INDEX = 2;
	public static final int TAB_MINE_INDEX = 3;

	/**
	 * What codes that the Alipay flow posts to mHandler; they share that handler with the location
	 * replies 4 and 5, so they must not collide with those values.
	 */
	public static final int MSG_PAY_RESULT_SUCCESS = 1816;
	public static final int MSG_PAY_RESULT_FAILED = MSG_PAY_RESULT_SUCCESS + 1;
	/**
	 * Progress dialog shown while an Alipay data request is pending; both Volley callbacks in
	 * getAliRequest dismiss it, and each new Alipay call replaces it.
	 */
	private ProgressDialog pDialog;


	// 微博分享用到的
	private IWeiboShareAPI mWeiboShareAPI;
	
	/**
	 * Activity-owned Volley queue used for the payment data requests and stopped in onDestroy; the
	 * upgrade and message checks use the application queue instead.
	 */
	private RequestQueue mQueue;

	private CustomMainNavTabBar mTabBar;
		
	/**
	 * Fragment currently shown; set in onCreate and onTabSelected, compared against the frags
	 * array when saving, and checked by IncomingHandler to route location results to the home
	 * fragment.
	 */
	private BaseFragment mCurrentFragment;
	private FragmentManager mFragmentManager;
	
	private HomeFragment32F mHomeFragment;
	private FriendsFragment mFriendsFragment;
	private OrderListFragment mOrderListFragment;
	private MineFragment mMineFragment;

	/**
	 * Messenger to the bound location service; non-null only from onServiceConnected until
	 * disconnect or onDestroy.
	 */
	private Messenger mService;

	private Dialog mLocationDialog;
	private Dialog mLocationSetDialog;
	
	/**
	 * Order id of the most recently started payment; IncomingHandler passes it to onPaidSuccess
	 * when MSG_PAY_RESULT_SUCCESS arrives.
	 */
	String mPaidOrderId;
	
	/**
	 * mCurrentTabIndex starts at TAB_NORMAL_INDEX (-1), so on a fresh launch this is false until
	 * onTabSelected, onNewIntent or onRestoreInstanceState has set the index to home.
	 */
	private boolean shouldAutoRequestLocation() {
		return mCurrentTabIndex == TAB_HOME_INDEX;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Static flag raised here and cleared again in onDestroy.
		DydApplication.sMainActivityOn = true;
		setContentView(R.layout.a_main);
		
		getWindow().setBackgroundDrawable(null);

		mFragmentManager = getSupportFragmentManager();
		
		initViews();
		// Only on a fresh start: after recreation the FragmentManager restores its fragments and
		// onRestoreInstanceState re-reads the references, so adding here again would put a second
		// home fragment under the same tag.
		if (savedInstanceState == null) {
			mHomeFragment = new HomeFragment32F();

			mFragmentManager.beginTransaction()
					.add(R.id.flyt_main_container, mHomeFragment, TAG_FRAG_HOME)
					.show(mHomeFragment)
					.commit();
			mCurrentFragment = mHomeFragment;
		}

		Intent iLocationService = new Intent(this, LocationService.class);

		// Must exist before any payment call, because aliCharge and aliOrderPay add requests to
		// it.
		mQueue = Volley.newRequestQueue(this);

		// Binding is asynchronous; mService stays null until onServiceConnected, so
		// requestNewLocation called earlier only logs.
		bindService(iLocationService, mConnection, Context.BIND_AUTO_CREATE);

		registerSinaWeiboApi();
		
		XXLog.i(TAG, "savedInstanceState:: " + savedInstanceState);
		DydApplication.getRequestQueue().add(PublicUtil.getUpgradeRequest(this));

		// The message check runs only when member info is stored. Any pending request tagged
		// CHECK_NEW_MESSAGE_API is cancelled first, so at most one check from here is queued.
		if (PreferenceUtil.getMemberInfo() != null) {
			DydApplication.getRequestQueue().cancelAll(CHECK_NEW_MESSAGE_API);
			DydApplication.getRequestQueue().add(getNewMessageRequest());
		}
	}

	/**
	 * Creates the Weibo share API with the app key and registers it only when the client app is
	 * installed; a WeiboShareException is logged and leaves mWeiboShareAPI unassigned.
	 */
	private void registerSinaWeiboApi() {
		try {
			mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, getString(R.string.sina_wibo_appkey));
			boolean isWeiboInstalled = mWeiboShareAPI.isWeiboAppInstalled();

			if(mWeiboShareAPI.isWeiboAppInstalled())
				mWeiboShareAPI.registerApp();
			XXLog.i(TAG, "isWeiboAppInstalled: " + isWeiboInstalled);
		} catch (WeiboShareException e) {
			XXLog.e(TAG, "mWeiboShareAPI", e);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Unbinding and clearing mService stop further sends to the service, and the location
		// dialog is dismissed so it is not left on the closing window.
		if (mConnection != null) {
			unbindService(mConnection);
			mService = null;
			
			XXLog.i(TAG, "Unbind Service!!");
		}
		dismissLocationLoading();
		if (mQueue != null) {
			mQueue.stop();
		}

		DydApplication.sMainActivityOn = false;
	}

	private void initViews() {
		mTabBar = (CustomMainNavTabBar) findViewById(R.id.main_tab_bar);
		mTabBar.setOnTabSelectedListener(this);

		// The friends tab keeps its red dot until saveClickedTabInvitation records the click in
		// preferences.
		if (!PreferenceUtil.isClickedInvitationTab()) {
			mTabBar.setRedDotDisplay(TAB_FRIENDS_INDEX, true);
		}
	}


	@Override
	public void requestNewLocation() {
		// 3: 请求定位
		Message msg = Message.obtain(null, 3);
		// replyTo makes the service answer (what 4 or 5) arrive in mHandler through mMessenger.
		msg.replyTo = mMessenger;
		
		if (mService != null) {
			// The loading dialog is shown before sending, and IncomingHandler dismisses it on
			// either location reply.
			try {
				showLocationLoading();
				mService.send(msg);
			} catch (RemoteException e) {
				XXLog.e(TAG, "MSG_REQUEST_LOCATION", e);
			}
		} else {
			XXLog.e(TAG, "Service Unbind!!");
		}
	}

	@Override
	public void requestPayment(PaymentInfo paymentInfo, int payingMethod) {
		// Dispatches on the Configuration pay type; any other value does nothing.
		switch (payingMethod) {
		case Configuration.PAY_TYPE_ALIPAY: // 支付宝
			aliOrderPay(paymentInfo.orderId);
			break;
		case Configuration.PAY_TYPE_WEIXIN: // 微信
			tencentOrderPay(paymentInfo.orderId);
			break;

		default:
			break;
		}
	}
	
	@Override
	public void showLoginView() {
		Intent iLogin = new Intent(this, LoginActivity.class);
		startActivity(iLogin);
	}

	// 支付宝充值用到的
	protected void aliCharge(String orderId) {
		// Same flow as aliOrderPay except isOrder is false, so getAliRequest uses the pocket
		// endpoint. Volley delivers its callbacks on the main thread after this method returns, so
		// mPaidOrderId is already set when a result comes back.
		pDialog = ProgressDialog.show(this, null, "Loding...", false, false);
		mQueue.add(getAliRequest(orderId, false));
		mPaidOrderId = orderId;
	}

	// 微信充值用到的
	protected void tencentChange(String orderId) {
		// is_order false marks a charge; tencentOrderPay sends true for an order payment. Only the
		// id is recorded here, as no result is posted to mHandler from this path.
		Intent wechatPayIntent = PublicUtil.getWechatPayActivityIntent(this);
		wechatPayIntent.putExtra("tid", orderId);
		wechatPayIntent.putExtra("is_order", false);
		startActivity(wechatPayIntent);
		
		mPaidOrderId = orderId;
	}

	protected void aliOrderPay(String orderId) {
		pDialog = ProgressDialog.show(this, null, "Loding...", false, false);
		mQueue.add(getAliRequest(orderId, true));
		
		mPaidOrderId = orderId;
	}

	protected void tencentOrderPay(String orderId) {
		Intent wechatPayIntent = PublicUtil.getWechatPayActivityIntent(this);
		wechatPayIntent.putExtra("tid", orderId);
		wechatPayIntent.putExtra("is_order", true);
		startActivity(wechatPayIntent);
		
		mPaidOrderId = orderId;
	}

	/**
	 * A new dialog is created only when none is showing, so repeated location requests do not
	 * stack dialogs.
	 */
	private void showLocationLoading() {
		if (mLocationDialog == null || !mLocationDialog.isShowing())
			mLocationDialog = ProgressUtil.showProgressDialog(this, 0);
	}
	
	private void dismissLocationLoading() {
		if (mLocationDialog != null && mLocationDialog.isShowing())
			mLocationDialog.dismiss();
	}

	/**
	 * Opens the detail page for the paid order; reached from IncomingHandler with mPaidOrderId.
	 */
	@Override
	public void onPaidSuccess(String orderId) {
		Intent orderDetail = new Intent(this, OrderDetailActivity.class);
		orderDetail.putExtra("orderNo", orderId);
		startActivity(orderDetail);
	}

	@Override
	public void onPaidFailed() {}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Stays 0 (home) when no index can be read from the intent.
		int tab_index = 0;

		String action = intent.getAction();
		// For a VIEW intent the tab comes from a URI path of exactly two segments, the second
		// parsed as the index: a path of /main/2 gives segments [main, 2] and tab 2, orders. A
		// non-numeric segment is logged and leaves 0.
		if (Intent.ACTION_VIEW.equalsIgnoreCase(action)) {
			Uri uri = intent.getData();
			List<String> segments = uri == null ? new ArrayList<String>() : uri.getPathSegments();

			XXLog.d(TAG, "pathSegments:  "+ segments);
			if (!segments.isEmpty()
					&& segments.size() == 2) {
				try {
					tab_index = Integer.parseInt(segments.get(1));
				} catch (NumberFormatException e) {
					XXLog.e(TAG, "pathSegments", e);
				}
			}
		} else {
			// Any other intent is first handed to the Weibo SDK, which may call onResponse, and
			// then supplies the tab through the tab_index extra.
			mWeiboShareAPI.handleWeiboResponse(intent, this);
			XXLog.i(TAG, "onNewIntIntentonNewIntentonNewI");

			tab_index = intent.getIntExtra("tab_index", 0);
		}

		XXLog.d(TAG, "tab_index:  "+ tab_index);

		mCurrentTabIndex = tab_index;
		mTabBar.setCurrentPosition(tab_index);

		// Arriving at the orders tab through an intent clears the flag, just as
		// resetClickOrderTabFlag does.
		if (tab_index == TAB_ORDER_INDEX) {
			isClickOrderTab = false;
		}
	}

	@Override
	public void onResponse(BaseResponse r) {
		int string_id;
		// Maps the SDK result code to a toast: 0 success, 1 cancel, 2 failure; any other code
		// shows the success text.
		switch (r.errCode) {
			case 0: // 成功
				string_id = R.string.tip_share_2_weibo_success;
				break;
			case 1: // 取消
				string_id = R.string.tip_share_2_weibo_cancel;
				break;
			case 2: // 失败
				string_id = R.string.tip_share_2_weibo_failed;
				break;

			default:
				string_id = R.string.tip_share_2_weibo_success;
				break;
		}

		ToastUtil.showMessage(this, string_id);
	}
	
	@Override
	public void doLoginCheck() {
		// Stored member info is cleared first, so later checks see the user as logged out. Confirm
		// opens login, while the cancel button or dismissing the dialog selects the home tab.
		PreferenceUtil.saveMemberInfo(null);

		new AlertDialog.Builder(this)
				.setTitle(R.string.dialog_title)
				.setMessage(R.string.member_not_login)
				.setPositiveButton(R.string.dialog_confirm_button,
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						Intent iLogin = new Intent(mContext, LoginActivity.class);
						startActivity(iLogin);
					}
				})
				.setCancelable(true)
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();

						mTabBar.setItemSelected(TAB_HOME_INDEX);
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						mTabBar.setItemSelected(TAB_HOME_INDEX);
					}
				})
				.create()
				.show();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		XXLog.d(TAG, "onSaveInstanceState===");
		// putFragment stores a reference to each fragment that exists, so onRestoreInstanceState
		// can get back the same instances through getFragment.
		if (mHomeFragment != null) {
			getSupportFragmentManager().putFragment(outState, TAG_FRAG_HOME, mHomeFragment);
		}
		if (mFriendsFragment != null) {
			getSupportFragmentManager().putFragment(outState, TAG_FRAG_FRIENDS, mFriendsFragment);
		}
		if (mOrderListFragment != null) {
			getSupportFragmentManager().putFragment(outState, TAG_FRAG_ORDERS, mOrderListFragment);
		}
		if (mMineFragment != null) {
			getSupportFragmentManager().putFragment(outState, TAG_FRAG_MINE, mMineFragment);
		}
		
		// The array order must match the TAB_* indexes and the array in onRestoreInstanceState. If
		// mCurrentFragment matches none of them, no index is written and restore reads 0.
		Fragment[] frags = new Fragment[] {
				mHomeFragment, mFriendsFragment, mOrderListFragment, mMineFragment
		};
		for (int i = 0; i < frags.length; i++) {
			if (mCurrentFragment == frags[i]) {
				outState.putInt(KEY_FRAG_INDEX, i);
				break;
			}
		}
		
		outState.putBoolean(KEY_ORDER_LIST_CLICKED, isClickOrderTab);
		outState.putInt(KEY_LAST_TAB_ID, mCurrentTabIndex);
		// The application-wide location is also put in the Bundle, because a static field does not
		// survive when the process is recreated.
		outState.putParcelable(KEY_LOCATION, DydApplication.sAppLogicLocation);
		
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		XXLog.d(TAG, "onRestoreInstanceState");
		super.onRestoreInstanceState(savedInstanceState);
		
		mHomeFragment = (HomeFragment32F) getSupportFragmentManager().getFragment(savedInstanceState, TAG_FRAG_HOME);
		mFriendsFragment = (FriendsFragment) getSupportFragmentManager().getFragment(savedInstanceState, TAG_FRAG_FRIENDS);
		mOrderListFragment = (OrderListFragment) getSupportFragmentManager().getFragment(savedInstanceState, TAG_FRAG_ORDERS);
		mMineFragment = (MineFragment) getSupportFragmentManager().getFragment(savedInstanceState, TAG_FRAG_MINE);
		
		Fragment[] frags = new Fragment[] {
				mHomeFragment, mFriendsFragment, mOrderListFragment, mMineFragment
		};
		
		// Defaults to 0, home, when the key is absent.
		int fragIndex = savedInstanceState.getInt(KEY_FRAG_INDEX);
		
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Null entries are tabs never opened. Only the saved index is shown and every other
		// restored fragment is hidden, all in one transaction.
		for (int i = 0; i < frags.length; i++) {
			if (frags[i] == null)
				continue;
			
			if (i == fragIndex) {
				transaction.show(frags[i]);
			} else {
				transaction.hide(frags[i]);
			}
		}
		transaction.commit();
		mTabBar.setItemSelected(fragIndex);
		
		// Defaults to true when absent, matching the field's initial value.
		isClickOrderTab = savedInstanceState.getBoolean(KEY_ORDER_LIST_CLICKED, true);
		
		mCurrentTabIndex = savedInstanceState.getInt(KEY_LAST_TAB_ID, TAB_HOME_INDEX);
		XXLocation location = savedInstanceState.getParcelable(KEY_LOCATION);
		XXLog.d(TAG, "location===" + location);
		// A saved location replaces the application one; a missing one leaves it unchanged.
		if (location != null) {
			DydApplication.sAppLogicLocation = location;
		}
	}
	
	/**
	 * TAB_NORMAL_INDEX until a tab is selected or restored; read by shouldAutoRequestLocation.
	 */
	private int mCurrentTabIndex = TAB_NORMAL_INDEX;

	@Override
	public void onTabSelected(int position) {
		// Maps the position to a fragment, creating the friends, orders and mine fragments on
		// first use; any unknown position falls back to home, whose fragment is never created
		// here.
		int tabIndex = 0;
		hideKeyboard();

		mCurrentFragment = null;
		String fragmentTag = null;

		switch (position) {
			case TAB_HOME_INDEX:

				XXLog.d(TAG, "R.id.rlt_main_tab_home");
				mCurrentFragment = mHomeFragment;
				fragmentTag = TAG_FRAG_HOME;
				tabIndex = TAB_HOME_INDEX;

				break;
			case TAB_FRIENDS_INDEX:

				XXLog.d(TAG, "R.id.rlt_main_tab_invitation");
				if (mFriendsFragment == null) {
					mFriendsFragment = new FriendsFragment();
				}

				mCurrentFragment = mFriendsFragment;
				fragmentTag = TAG_FRAG_FRIENDS;

				tabIndex = TAB_FRIENDS_INDEX;

				// Statistic
				StatisticsUtil.onEvent(mContext, R.string.dyd_event_on_home_show_friends_fragment);
				break;
			case TAB_ORDER_INDEX:

				XXLog.d(TAG, "R.id.rlt_main_tab_order");
				if (mOrderListFragment == null) {
					mOrderListFragment = new OrderListFragment();
				}

				mCurrentFragment = mOrderListFragment;
				fragmentTag = TAG_FRAG_ORDERS;

				tabIndex = TAB_ORDER_INDEX;
				break;
			case TAB_MINE_INDEX:

				XXLog.d(TAG, "R.id.rlt_main_tab_mine");
				if (mMineFragment == null) {
					mMineFragment = new MineFragment();
				}

				mCurrentFragment = mMineFragment;
				fragmentTag = TAG_FRAG_MINE;

				tabIndex = TAB_MINE_INDEX;
				break;

			default:
				XXLog.d(TAG, "R.id.rlt_main_tab_home");
				mCurrentFragment = mHomeFragment;
				fragmentTag = TAG_FRAG_HOME;
				tabIndex = TAB_HOME_INDEX;
				break;
		}

		mCurrentTabIndex = tabIndex;

		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		// Looked up by tag rather than by field, so a fragment the manager restored is recognised
		// and not added a second time.
		Fragment topFrag = mFragmentManager.findFragmentByTag(fragmentTag);
		if (topFrag == null) {
			transaction.add(R.id.flyt_main_container, mCurrentFragment, fragmentTag);
		}

		String[] tags = new String[] {
				TAG_FRAG_HOME,
				TAG_FRAG_FRIENDS,
				TAG_FRAG_ORDERS,
				TAG_FRAG_MINE
		};

		// Fragments added in this same transaction are not yet found by tag, so the loop skips
		// them, and the add alone makes them visible. For example, the first selection of position
		// 2 creates OrderListFragment, adds it under tag_frag_orders and hides home.
		for (String tag : tags) {
			topFrag = mFragmentManager.findFragmentByTag(tag);
			if (topFrag != null) {
				if (tag.equals(fragmentTag)) {
					transaction.show(topFrag);
				} else {
					transaction.hide(topFrag);
				}
			}
		}

		// Allowing state loss lets a selection commit even after onSaveInstanceState, although
		// that change may then be missing from the restored state.
		transaction.commitAllowingStateLoss();
	}

	private void hideKeyboard() {
		InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// The keyboard is hidden only when a focused view with a window token exists.
		if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
			manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Builds the Alipay data request; isOrder picks the order endpoint or the pocket endpoint. A
	 * success code starts PayTask on a new thread. A server error code posts a failure with the
	 * server msg, a parse exception posts the server-busy text, and a network error posts a
	 * failure, all to mHandler.
	 */
	private CustomRequest getAliRequest(String orderId, boolean isOrder) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("tid", orderId);
		params.put("divicetype", "android");

		String aliMethod;
		if (isOrder) {
			aliMethod = "/Alipay/GetAliPayData";
		} else {
			aliMethod = "/Alipay/GetAliPayDataPocket";
		}
		CustomRequest mRequest = new CustomRequest(
				aliMethod, params,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// Dismissed first so that every response path closes the progress dialog.
						pDialog.dismiss();
						Gson mGson = new Gson();

						try {
							JSONObject ret = new JSONObject(response);
							if (ret.getInt("code") == ErrCode.ERR_SERVER_SUCCESS) {
								final AlipayResponse pr = mGson.fromJson(response,AlipayResponse.class);
								
								Runnable mRunnable = new Runnable() {
									@Override
									public void run() {
										// 构造PayTask 对象
										PayTask mAlipay = new PayTask(MainActivity.this);
										
										// pay blocks until the payment UI returns, which is why
										// this runs on its own thread and sends its result back to
										// mHandler rather than touching views.
										String strRet = mAlipay.pay(pr.getData());

										XXLog.i(TAG, "AliPay:: " + strRet);

										// 处理交易结果
										Result resultObj = new Result(strRet);
										resultObj.parseResult();
										String resultInfo = resultObj.getResult();
										String resultStatus = resultObj.getResultStatus();
										
										// 判断resultStatus 为“9000”则代表支付成功
										if("9000".equalsIgnoreCase(resultStatus)){
											Message msg = mHandler.obtainMessage(MSG_PAY_RESULT_SUCCESS, resultInfo);
											msg.sendToTarget();
										} else{
											Message msg = mHandler.obtainMessage(MSG_PAY_RESULT_FAILED, Result.sResultStatus
													.get(resultStatus));
											msg.sendToTarget();
										}
									}
								};
								
								// A new thread is started for each payment request.
								Thread payThread = new Thread(mRunnable);
								payThread.start();
							}else{
								// fail
								Message msg = mHandler.obtainMessage(MSG_PAY_RESULT_FAILED, ret.getString("msg"));
								msg.sendToTarget();
							}
						} catch (Exception e) {
							XXLog.e(TAG, "GetPocketAccessDataAndToken", e);

							Message msg = mHandler.obtainMessage(MSG_PAY_RESULT_FAILED, getString(R.string.pay_result_server_busy));
							msg.sendToTarget();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						XXLog.e(TAG, "preparedAli: ", error);
						pDialog.dismiss();
						Message msg = mHandler.obtainMessage(MSG_PAY_RESULT_FAILED, "Net Error!!");
						msg.sendToTarget();
					}
				});

		return mRequest;
	}
	
	/**
	 * The path also serves as the request tag, which onCreate uses with cancelAll to drop an
	 * earlier pending check.
	 */
	public static final String CHECK_NEW_MESSAGE_API = "/Common/FGetUserNews";
	private CustomRequest getNewMessageRequest() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ver", PublicUtil.getCurrentAppVersion(this));
		params.put("vertype", "android");

		// Unlike the Alipay request, these params are passed through AuthUtil.convertAuth before
		// sending.
		CustomRequest request = new CustomRequest(
				CHECK_NEW_MESSAGE_API,
				AuthUtil.convertAuth(params),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						XXLog.d(TAG, "CHECK_NEW_MESSAGE_API:: " + response);
						
						try {
							JSONObject obj = new JSONObject(response);

							// Only a success code updates the red dot; any parse or key error is
							// logged and leaves the dot unchanged.
							if (obj.getInt("code") == ErrCode.ERR_SERVER_SUCCESS) {
								obj = obj.getJSONObject("data");
								checkIfShowMineTabRedDot(obj);
							}
						} catch (Exception e) {
							XXLog.e(TAG, "CHECK_NEW_MESSAGE_API: ", e);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						XXLog.e(TAG, "CHECK_NEW_MESSAGE_API", error);
					}
				});
		request.setTag(CHECK_NEW_MESSAGE_API);
		return request;
	}

	/**
	 * The mine tab dot is shown when any of the four counts is positive and cleared otherwise. For
	 * example, xyhq 0, xjf 0, xmsg 2 and bbgx 0 show it. A missing key throws JSONException to the
	 * caller.
	 */
	private void checkIfShowMineTabRedDot(JSONObject obj) throws JSONException {
		int xyhq_delta = obj.getInt("xyhq"); // 新的优惠券数量
		int xjf_delta = obj.getInt("xjf"); // 新的积分数量
		int xmsg_delta = obj.getInt("xmsg"); // 新消息
		int bbgx_delta = obj.getInt("bbgx"); // 版本更新

		if (xyhq_delta > 0
				|| xjf_delta > 0
				|| xmsg_delta > 0
				|| bbgx_delta > 0)
			mTabBar.setRedDotDisplay(TAB_MINE_INDEX, true);
		else
			mTabBar.setRedDotDisplay(TAB_MINE_INDEX, false);
	}

	/* 服务代码 */
	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Wraps the binder so messages can be sent. A location request goes out only when the
			// home tab is current, and the loading dialog appears only after the send succeeds.
			mService = new Messenger(service);
			if (shouldAutoRequestLocation()) {
				// 3: 请求定位
				Message msg = Message.obtain(null, 3);
				msg.replyTo = mMessenger;

				try {
					mService.send(msg);

					showLocationLoading();
					XXLog.i(TAG, "Connected And Request New Location!!");
				} catch (RemoteException e) {
					XXLog.e(TAG, "init request message!!");
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// With mService cleared, requestNewLocation logs instead of sending.
			mService = null;
		}
	};

	/* 服务代码 */
	
	/* Handler 和相关变量 */
	private static class IncomingHandler extends Handler {
		/**
		 * A weak reference lets a collected activity drop late messages instead of being kept
		 * alive by the handler's message queue.
		 */
		private final WeakReference<MainActivity> mActivity;
		
		private IncomingHandler(MainActivity activity) {
			mActivity = new WeakReference<>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			final MainActivity activity = mActivity.get();
			
			if (activity == null)
				return ;
			
			switch (msg.what) {
			case 4: // 定位成功
				
				activity.dismissLocationLoading();

				Bundle data = msg.getData();
				// The service returns the location in the bundle under key_location and it
				// replaces the application-wide location; the home fragment is told only when it
				// is the current fragment.
				DydApplication.sAppLogicLocation = data.getParcelable("key_location");
				
				if (activity.mCurrentFragment instanceof HomeFragment32F) {
					((HomeFragment32F) activity.mCurrentFragment).onLocationSuccess();
				}
				
				activity.refreshTabBar();
				break;
				
			case 5: // 定位失败
				
				ToastUtil.showMessage(activity, R.string.tip_location_failed);
				
				// arg1 carries the failure reason from the service.
				int reason = msg.arg1;
				XXLog.d(TAG, String.format("reason: %s ", reason));
				
				activity.dismissLocationLoading();
				
				if (activity.mCurrentFragment instanceof HomeFragment32F) {
					((HomeFragment32F) activity.mCurrentFragment).showLocationFailed();
				}
				
				// -1: 没有定位权限
				if (reason == ErrCode.ERR_LOCATION_FORBITTEN) {
					// Any earlier permission dialog is dismissed before a new one is built, so at
					// most one is kept in the field.
					if (activity.mLocationSetDialog != null) {
						activity.mLocationSetDialog.dismiss();
					}

					// When DeviceUtil.isMiUIV6 is true the button opens the app's detail page
					// through Utils.startUnInstallDetailPage; otherwise the button only dismisses
					// the dialog.
					if (DeviceUtil.isMiUIV6()) {
						activity.mLocationSetDialog = DialogFactory.getAlertAndForceDialog(activity,
								R.string.tip_not_allow_location_ops_title,
								R.string.tip_how_to_allow_location_ops,
								R.string.tip_set_allow_ops, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();

										Utils.startUnInstallDetailPage(activity, activity.getPackageName());
									}
								});
					} else {

						activity.mLocationSetDialog = DialogFactory.getAlertAndForceDialog(activity,
								R.string.tip_not_allow_location_ops_title,
								R.string.miuiv6_tips_not_allow_location_ops_tip1_2,
								R.string.tip_set_allow_ops, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
					}
					
					activity.mLocationSetDialog.show();
				}
				
				break;

				case MSG_PAY_RESULT_SUCCESS:
					// Uses the order id stored when the payment was started.
					activity.onPaidSuccess(activity.mPaidOrderId);
					break;
				case MSG_PAY_RESULT_FAILED:
					activity.onPaidFailed();
					break;

			default:
				break;
			}
		}
	}
	
	/**
	 * Built during field initialisation on the thread constructing the activity; mMessenger wraps
	 * it and is sent to the service as replyTo.
	 */
	private final IncomingHandler mHandler = new IncomingHandler(this);
	private final Messenger mMessenger = new Messenger(mHandler);
	/* Handler 和相关变量 */

	private boolean isClickOrderTab = true;
	@Override
	public void saveClickedTabInvitation() {
		// Runs its body only once for a logged-in user: it clears the friends tab dot and stores
		// the click, after which this call does nothing.
		if (!PreferenceUtil.isClickedInvitationTab()
				&& PreferenceUtil.getMemberInfo() != null) {
			mTabBar.setRedDotDisplay(TAB_FRIENDS_INDEX, false);
			PreferenceUtil.saveClickedInvitationTab();
		}
	}

	@Override
	public void hiddenMineTabRedDot() {
		mTabBar.setRedDotDisplay(TAB_MINE_INDEX, false);
	}

	@Override
	public void showMineTabRedDot() {
		mTabBar.setRedDotDisplay(TAB_MINE_INDEX, true);
	}

	/**
	 * The flag starts true and is cleared by resetClickOrderTabFlag or by onNewIntent to the
	 * orders tab; it is saved and restored with the instance state.
	 */
	@Override
	public boolean isClickOrderTab() {
		return isClickOrderTab;
	}

	@Override
	public void resetClickOrderTabFlag() {
		isClickOrderTab = false;
	}

	private boolean checkHasUnFinishOrder = true;

	@Override
	public boolean checkHasUnFinishOrder() {
		return checkHasUnFinishOrder;
	}

	@Override
	public void resetCheckHasUnFinishOrder() {
		checkHasUnFinishOrder = true;
	}

	@Override
	public void go2ChangeLocationAct() {
		// Home is selected before the location change screen starts.
		mTabBar.setItemSelected(TAB_HOME_INDEX);
		IntentManager.getInstance().goChangeLocationActivity(this);
	}

	@Override
	public void updateShopCartMoney(String shopAccount) {
		// 旧主页没有购物车金额栏, 无需刷新
	}

	/**
	 * Both cart callbacks only pass the shop account on to updateShopCartMoney.
	 */
	@Override
	public void addAmount2Cart(View anchor, ShopGoods goods, String shopAccount) {
		updateShopCartMoney(shopAccount);
	}

	@Override
	public void reduceAmountFromCart(ShopGoods goods, String shopAccount) {
		updateShopCartMoney(shopAccount);
	}

	@Override
	public void onShopChanged(HomeShopModel shop, ArrayList<ShopModeV3.CashStrategy> promotions) {
		XXLog.d(TAG, "onShopChanged: " + (shop == null ? null : shop.getShopAccount()));
	}

	@Override
	public void selectedHomeFragment() {
		mTabBar.setItemSelected(TAB_HOME_INDEX);
	}

	@Override
	public void selectMineFragment() {
		mTabBar.setItemSelected(TAB_MINE_INDEX);
	}

	/**
	 * True between onResume and onPause; reported through getResumeHandled.
	 */
	private boolean mOnResumeHandled = false;

	@Override
	public boolean getResumeHandled() {
		return mOnResumeHandled;
	}

	@Override
	protected void onPause() {
		super.onPause();
		mOnResumeHandled = false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mOnResumeHandled = true;

		// The tab bar is refreshed on every resume and again after each successful location reply.
		refreshTabBar();
	}

	private void refreshTabBar() {
		if (mTabBar != null) {
			mTabBar.refresh();
		}
	}

	private long exitTime = 0;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back press outside the INTERVAL window shows the exit toast and stamps the time; one
		// within it finishes all activities and clears the image memory cache. For example, a
		// press at 10000 ms (exitTime 0) shows the toast, and a press at 11500 ms is 1500 apart
		// and exits.
		if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > INTERVAL) {
                ToastUtil.showMessage(this, getResources().getString(R.string.app_exit) + getResources().getString(R.string.app_name));
                exitTime = System.currentTimeMillis();
            } else {
				finishAllActivities();
				ImageLoader.getInstance().clearMemoryCache();
            }
            // The back press is always consumed, so the default back handling never runs here.
            return true;
        }
 
        return super.onKeyDown(keyCode, event);
	}
}
