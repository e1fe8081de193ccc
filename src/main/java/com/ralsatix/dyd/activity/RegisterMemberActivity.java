/*
 * Shows the user's membership status, the member packages they can buy and the member privileges,
 * and lets them pay for a package or share the page. On each resume queryMemberInfo fetches the
 * status and binds it, then chains into queryMemberPackageAndPrivilegeInfo, which rebuilds the
 * package and privilege rows. A package button asks the server for payment types. It then shows
 * them in a popup, and the chosen one goes to payForRegisterMember to create a prepay order. The
 * server reply is posted to mHandler, which passes the order id to the matching payment call.
 * mQueue, progressDialog and the popups are shared by these steps.
 */
package com.ralsatix.dyd.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.cytetor.personal.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.applicationclass.Member;
import com.ralsatix.dyd.applicationclass.MemberInfo;
import com.ralsatix.dyd.applicationclass.MemberPackage;
import com.ralsatix.dyd.applicationclass.MemberPayment;
import com.ralsatix.dyd.applicationclass.MemberPrivilege;
import com.ralsatix.dyd.applicationclass.RegisterMember;
import com.ralsatix.dyd.applicationclass.ShareInfo;
import com.ralsatix.dyd.applicationclass.share.ShareContent;
import com.ralsatix.dyd.events.WechatSuccessCalledEvent;
import com.ralsatix.dyd.net.response.MemberInfoResponse;
import com.ralsatix.dyd.net.response.MemberPaymentResponse;
import com.ralsatix.dyd.net.response.PaymentType;
import com.ralsatix.dyd.net.response.RegisterMemberResponse;
import com.ralsatix.dyd.util.AuthUtil;
import com.ralsatix.dyd.util.CircularImage;
import com.ralsatix.dyd.util.CustomRequest;
import com.ralsatix.dyd.util.EventBusUtil;
import com.ralsatix.dyd.util.JsonUtil;
import com.ralsatix.dyd.util.ObjectUtil;
import com.ralsatix.dyd.util.PreferenceUtil;
import com.ralsatix.dyd.util.ShareUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.views.ErrorView;
import com.ralsatix.dyd.views.RoundedTextView;
import com.ralsatix.dyd.views.ultraPullToRefresh.SwipeRefreshLayout;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 会员注册
 */
public class RegisterMemberActivity extends WithPaymentActivity implements
		OnClickListener {

	/**
	 * Log tag passed to every XXLog call in this activity.
	 */
	private static final String TAG = "RegisterMemberActivity";

	// API Path
	// 办理会员套餐列表及会员权益列表
	private static final String MEMBER_PACKAGE_PRIVILEGE_API_PATH = "/vip/GetOpenVIPInfo";
	// 获取会员充值方式
	private static final String MEMBER_PAYMENT_TYPE_API_PATH = "/VipBussiness/FGetVipChargeType";
	// 购买会员
	private static final String PAY_FOR_MEMBER_API_PATH = "/VipBussiness/FVipChargePrepaiorder";

	/**
	 * Message.what codes that payForRegisterMember posts to mHandler; they only need to differ
	 * from each other.
	 */
	private static final int CAN_NOT_CONNECT_NETWORK = 0; // 网络请求失败
	private static final int CHARGE_WALLET_OK = 1; // 充值成功码
	private static final int FAILED_CHARGE_WALLET = 2; // 充值失败

	/**
	 * Built once in onCreate and used by bindMemberInfo when loading the photo into
	 * mCiMemberPhoto.
	 */
	private DisplayImageOptions mOptions; // 头像
	private CircularImage mCiMemberPhoto; // 头像

	private TextView mTvTitle; // 标题
	private View mTvBack; // 返回
	/**
	 * The five share views below are looked up again each time onShareAction builds a new popup.
	 */
	private TextView mTvShareSinaBlog;
	private TextView mTvShareWinxinFriCirc;
	private TextView mTvShareQQFried; // QQ 好友
	private TextView mTvShareWinxinFriend; // 微信好友
	private Button mBtnShareCancel; // 取消

	private TextView mTvMemberName; // 会员名称
	private TextView mTvMemberLevel; // 会员等级
	private View mVwMemberFlag; // 会员标志标签
	private View mVwMemberImage; // 会员图标

	private LinearLayout mLltMemberPackageGroups; // 会员服务包
	private TextView mTvCooperationCompany; // 公司会员
	private RoundedTextView mTvCompanyRegisterBtn; // 企业会员申请入口

	private LinearLayout mLltMemberPrivilegeGroups; // 会员特权

	/**
	 * mVwContentView and mErrorView are always toggled together: showContentView shows the first
	 * and hides the second, showNetErrorView does the reverse.
	 */
	private View mVwContentView; // view content
	private ErrorView mErrorView; // 加载错误处理

	private SwipeRefreshLayout mRefreshLayout; // 下拉刷新
	private RequestQueue mQueue; // 发起请求
	/**
	 * Shared by the loading dialog in queryMemberPackageAndPrivilegeInfo and the submitting dialog
	 * in payForRegisterMember; each dismiss closes whichever dialog was assigned last.
	 */
	private Dialog progressDialog; // 对话框

	/**
	 * Reassigned by every paymentPopWindow call, and its listeners read the field, so they dismiss
	 * the popup that is current at click time.
	 */
	private PopupWindow mPaymentPopWin;
	private PopupWindow mSharePopWin;

	/**
	 * Read from the intent extra in onStart and then always reset to false there.
	 */
	private boolean isChargeSuccess; // 充值成功标识

	/**
	 * Stays null if Tencent.createInstance throws, in which case shareToQQ does nothing.
	 */
	private Tencent mTencent;

	private View mVwExpiredMemberImage;// 过期的会员图标

	/**
	 * Filled by bindMemberInfo from the status response; onShareAction is a no-op while it is
	 * null.
	 */
	private ShareInfo shareInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because every init method looks its views up
		// with findViewById.
		setContentView(R.layout.a_register_member);

		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_pic_urer_default) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.ic_pic_urer_default)// 设置图片Uri为空或是错误的时候显示的图片
				.resetViewBeforeLoading(true)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();

		// initView must run before initAction, which attaches listeners to views that initView
		// finds; in the other order those fields would still be null.
		initView();

		initAction();

		// Get a RequestQueue
		mQueue = Volley.newRequestQueue(this);

		// 腾讯分享
		try {
			// Any exception here is only printed, so the screen still opens without QQ sharing.
			mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * init View
	 */
	private void initView() {
		// 初始化标题
		initTitleView();

		// 初始化错误view
		initErrorView();

		// 初始化会员信息View
		initMemberInfoView();

		// 初始化服务包套餐
		initMemberPackageView();

		// 初始化所属企业
		initCompanyView();

		// 初始化会员权益
		initPrivilegeView();
	}

	/**
	 * 初始化标题View
	 */
	private void initTitleView() {
		mTvBack = findViewById(R.id.tv_common_title_back);
		// The back view is made visible here; onClick routes its id to onBackPressed.
		mTvBack.setVisibility(View.VISIBLE);

		mTvTitle = (TextView) findViewById(R.id.tv_common_title_title);
		mTvTitle.setText(R.string.page_title_register_member);
	}

	/**
	 * 错误view 的处理
	 */
	private void initErrorView() {
		// Error view and scroll content share the screen; the show methods switch between them.
		mErrorView = (ErrorView) findViewById(R.id.ev_member_privilege);
		mVwContentView = findViewById(R.id.sv_content);
	}

	/**
	 * 初始化会员信息
	 */
	private void initMemberInfoView() {
		// The refresh layout is looked up here with the member info views, because
		// initRefreshAction attaches its listener.
		mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srf_register_member);
		mCiMemberPhoto = (CircularImage) findViewById(R.id.iv_register_member_photo);
		mTvMemberName = (TextView) findViewById(R.id.tv_register_member_name);
		mTvMemberLevel = (TextView) findViewById(R.id.tv_register_member_level);
		mVwMemberFlag = findViewById(R.id.tlt_member_flag);
		mVwMemberImage = findViewById(R.id.iv_register_member_image);
		mVwExpiredMemberImage = findViewById(R.id.iv_register_expired_member_image);
	}

	/**
	 * 初始化会员套餐
	 */
	private void initMemberPackageView() {
		mLltMemberPackageGroups = (LinearLayout) findViewById(R.id.llt_register_member_package);
	}

	/**
	 * 初始化所属企业
	 */
	private void initCompanyView() {
		mTvCooperationCompany = (TextView) findViewById(R.id.tv_cooperation_company_list);
		mTvCompanyRegisterBtn = (RoundedTextView) findViewById(R.id.rtv_specified_company_employee);
	}

	/**
	 * 初始化会员特权
	 */
	private void initPrivilegeView() {
		mLltMemberPrivilegeGroups = (LinearLayout) findViewById(R.id.llt_member_privilege);
	}

	/**
	 * 初始化事件
	 */
	private void initAction() {
		// 返回事件
		initTitleAction();

		// 下拉刷新事件
		initRefreshAction();

		// 企业会员注册
		initCompanyRegisterAction();
	}

	/**
	 * 标题上面的行为事件
	 */
	private void initTitleAction() {
		mTvBack.setOnClickListener(this);
	}

	/**
	 * 下拉刷新事件
	 */
	private void initRefreshAction() {
		// A pull calls queryMemberInfo(true), so no progress dialog is shown and the swipe
		// indicator is stopped when the request chain ends.
		mRefreshLayout
				.setOnSwipeRefreshListener(new SwipeRefreshLayout.OnSwipeRefreshListener() {

					@Override
					public void onRefresh() {

						queryMemberInfo(true);
					}
				});
	}

	/**
	 * 初始换公司注册点击事件
	 */
	private void initCompanyRegisterAction() {
		mTvCompanyRegisterBtn.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads status and packages on every resume, for example after returning from a payment
		// or the company screen; false makes the package query show its progress dialog.
		queryMemberInfo(false);

		StatisticsUtil.onPageStart(this, R.string.page_title_register_member);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// The assignment inside the condition reads the extra; removing it after the toast keeps a
		// later onStart on the same intent from toasting again.
		if ((isChargeSuccess = getIntent().getBooleanExtra("isChargeSuccess",
				false))) {
			ToastUtil.showMessage(this, R.string.register_member_success);
			getIntent().removeExtra("isChargeSuccess");
		}

		// Reset unconditionally, so the flag is only true during the check above.
		isChargeSuccess = false;
	}

	@Override
	protected void onPause() {
		super.onPause();

		StatisticsUtil.onPageEnd(this, R.string.page_title_register_member);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue so no further requests are dispatched once the activity is destroyed.
		mQueue.stop();
	}

	@Override
	public void onClick(View v) {

		// Only the back view and the company button register this activity as listener; other ids
		// fall through to default.
		switch (v.getId()) {
		case R.id.tv_common_title_back: {
			onBackPressed();
		}
			break;

		case R.id.rtv_specified_company_employee: {
			Intent mIntent = new Intent(this,
					SpecifiedCompanyMemberActivity.class);
			startActivity(mIntent);
		}
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// finish is called after the default back handling.
		super.onBackPressed();

		finish();
	}

	/**
	 * 获取会员套餐包及会员特权数据
	 */
	private void queryMemberPackageAndPrivilegeInfo(final MemberInfo memberInfo,
			final boolean isRefresh) {
		// Only non-refresh loads show a modal dialog; the two booleans make it not indeterminate
		// and cancelable with the back key.
		if (!isRefresh) {
			progressDialog = ProgressDialog.show(this, null, getResources()
					.getString(R.string.is_loading), false, true); // 展示对话框
		}

		mQueue.add(new CustomRequest(MEMBER_PACKAGE_PRIVILEGE_API_PATH,
				AuthUtil.convertAuth(null), new Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							XXLog.d(TAG, response);
							JsonObject json = JsonUtil
									.parseStringtoJSON(response);
							int code = JsonUtil.getCode(json);

							// 判断是否成功
							if (JsonUtil.isReqeustSuccess(code)) {
								// The date pattern lets Gson parse date fields in this response
								// written as, for example, 2020-01-31 08:05:00.
								Gson gson = new GsonBuilder().setDateFormat(
										"yyyy-MM-dd HH:mm:ss").create();
								RegisterMemberResponse registerMemberResponse = gson
										.fromJson(response,
												RegisterMemberResponse.class);

								RegisterMember data = registerMemberResponse
										.getData();
								// A success reply with no data leaves the existing rows in place
								// and shows no error.
								if (data != null) {
									// 获取办理会员套餐集合
									bindMemberPackageData(
											data.getVipPurchaseList(),
											memberInfo);
									// 获取会员特权集合
									bindMemberPrivilegeData(data
											.getVipPrivilegeList());
								}
							} else {
								showNetErrorView();
							}

						} catch (Exception e) {
							XXLog.e(TAG, "MEMBER_PACKAGE_PRIVILEGE_API_PATH", e);
							showNetErrorView();
						} finally {
							// Runs on success, server error and parse exception alike, so the
							// dialog and the swipe indicator are always closed.
							if (progressDialog != null) {
								progressDialog.dismiss();
							}

							if (isRefresh) {
								mRefreshLayout.setRefreshComplete();
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Network failures get the same cleanup as the finally block above.
						showNetErrorView();

						if (progressDialog != null) {
							progressDialog.dismiss();
						}

						if (isRefresh) {
							mRefreshLayout.setRefreshComplete();
						}
					}
				}));
	}

	/**
	 * 获取会员信息
	 */
	private void queryMemberInfo(final boolean isRefresh) {

		// Status query; only a successful reply goes on to load packages, so package labels always
		// use a fresh getHyzt() value.
		mQueue.add(new CustomRequest("/vip/CustomerVIPState", AuthUtil
				.convertAuth(null), new Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					XXLog.d(TAG, response);

					JsonObject json = JsonUtil.parseStringtoJSON(response);
					int code = JsonUtil.getCode(json);

					// 判断是否成功
					if (JsonUtil.isReqeustSuccess(code)) {
						Gson gson = new Gson();
						MemberInfoResponse memberInfoResponse = gson.fromJson(
								response, MemberInfoResponse.class);

						MemberInfo data = memberInfoResponse.getData();

						// 更新用户会员等级
						Member member = PreferenceUtil.getMemberInfo();
						if (member != null) {
							member.setMemberStatus(data.getHyzt()); // 会员状态
							member.setMemberExpiredDate(data.getGqsj()); // 过期时间
						}

						// 用户信息绑定
						bindMemberInfo(data);

						// 查询会员服务包及会员权益数据
						queryMemberPackageAndPrivilegeInfo(data, isRefresh);

						// Content is shown as soon as the package request is queued; if that
						// request later fails, showNetErrorView hides it again.
						showContentView();
					} else {
						// On these failure paths no second request follows, so the refresh
						// indicator must be stopped here.
						if (isRefresh) {
							mRefreshLayout.setRefreshComplete();
						}

						showNetErrorView();
					}

				} catch (Exception e) {
					showNetErrorView();

					if (isRefresh) {
						mRefreshLayout.setRefreshComplete();
					}
					XXLog.e(TAG, "API_GET_MEMBER_INFO", e);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				showNetErrorView();

				if (isRefresh) {
					mRefreshLayout.setRefreshComplete();
				}

				XXLog.e(TAG, "API_GET_MEMBER_INFO", error);
			}
		}));
	}

	/**
	 * 用户信息绑定
	 */
	private void bindMemberInfo(MemberInfo data) {
		// Stored for onShareAction; a null share info leaves sharing disabled.
		shareInfo = data.getShareInfo();
		ImageLoader.getInstance().displayImage(data.getYhtx(), mCiMemberPhoto,
				mOptions); // 用户头像
		mTvMemberName.setText(data.getYhmc()); // 用户名称
		mTvMemberLevel.setText(data.getZtms()); // 状态描述

		// getHyzt() of 0 hides the flag with INVISIBLE, keeping its space; 1 shows the normal
		// icon; any other value, for example 2, shows the expired icon instead.
		if (data.getHyzt() == 0) { // 非会员

			mVwMemberFlag.setVisibility(View.INVISIBLE);
		} else {// 会员
			mVwMemberFlag.setVisibility(View.VISIBLE);

			if (data.getHyzt() == 1) {//会员
				mVwMemberImage.setVisibility(View.VISIBLE);
				mVwExpiredMemberImage.setVisibility(View.GONE);
			}else{//过期会员
				mVwMemberImage.setVisibility(View.GONE);
				mVwExpiredMemberImage.setVisibility(View.VISIBLE);
			}
		}

		mTvCooperationCompany.setText(data.getCooperationCompanyMsg()); // 企业信息
	}

	/**
	 * 显示服务请求错误view.
	 */
	private void showNetErrorView() {
		mVwContentView.setVisibility(View.GONE);
		mErrorView.setVisibility(View.VISIBLE);
		mErrorView.setErrorType(ErrorView.ErrorType.NETWORK);
		// The reload listener is replaced on every error; it retries with false, so the full
		// loading dialog is shown.
		mErrorView.setReloadListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				queryMemberInfo(false);
			}
		});
	}

	/**
	 * 显示服务包内容.
	 */
	private void showContentView() {
		mVwContentView.setVisibility(View.VISIBLE);
		mErrorView.setVisibility(View.GONE);
	}

	/**
	 * 获取服务套装集合
	 */
	private void bindMemberPackageData(
			List<MemberPackage> memberPackageList, MemberInfo memberInfo) {
		// Cleared first so repeated loads from resume or refresh do not append duplicate rows.
		mLltMemberPackageGroups.removeAllViews();

		if (!ObjectUtil.isEmpty(memberPackageList)) {
			for (final MemberPackage item : memberPackageList) {
				View view = LayoutInflater.from(this).inflate(
						R.layout.item_member_package_list,
						mLltMemberPackageGroups, false);

				TextView mmTvPackageType = (TextView) view
						.findViewById(R.id.tv_member_package_type);
				TextView mmTvPackagePrice = (TextView) view
						.findViewById(R.id.tv_member_package_price);
				RoundedTextView mmRtvRegisterBtn = (RoundedTextView) view
						.findViewById(R.id.rtv_open_member_package);

				// Formats the price with grouping and two decimals, for example 1234.5 becomes
				// 1,234.50 and 0 becomes 0.00.
				DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");
				mmTvPackagePrice.setText("￥"
						+ decimalFormat.format(item.getTcjg()));

				mmTvPackageType.setText(item.getTcmc());

				// Uses the status passed in from queryMemberInfo: 0 gets the register label, every
				// other value, expired included, gets the upgrade label.
				if (memberInfo.getHyzt() == 0) {// 非会员
					mmRtvRegisterBtn.setText(R.string.register_dyd_member);
				} else {// 已经是会员
					mmRtvRegisterBtn.setText(R.string.upgrade_dyd_member);
				}

				mLltMemberPackageGroups.addView(view);

				// 事件
				bindRegisterAction(mmRtvRegisterBtn, item);
			}
		}
	}

	/**
	 * Taking the package as a final parameter gives each listener its own captured item, so a
	 * click requests payment types for that row's package only.
	 */
	private void bindRegisterAction(RoundedTextView mmRtvRegisterBtn,
			final MemberPackage item) {
		mmRtvRegisterBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				getRegisterMemberPaymentType(item);
			}
		});
	}

	/**
	 * 将查询到的会员特权信息逐条添加到Layout里
	 */
	private void bindMemberPrivilegeData(List<MemberPrivilege> vipPrivilegeList) {
		// Cleared first, like the package rows, so a reload replaces rather than appends.
		mLltMemberPrivilegeGroups.removeAllViews();

		if (!ObjectUtil.isEmpty(vipPrivilegeList)) {
			for (MemberPrivilege item : vipPrivilegeList) {
				View view = LayoutInflater.from(this).inflate(
						R.layout.item_member_privilege_list,
						mLltMemberPrivilegeGroups, false);

				SimpleDraweeView mmSdvPrivilegeImage;
				mmSdvPrivilegeImage = (SimpleDraweeView) view
						.findViewById(R.id.iv_member_privilege_image);
				TextView mmTvPrivilegeTitle;
				mmTvPrivilegeTitle = (TextView) view
						.findViewById(R.id.tv_member_privilege_title);
				TextView mmTvPrivilegeSubTitle;
				mmTvPrivilegeSubTitle = (TextView) view
						.findViewById(R.id.tv_member_privilege_sub_title);

				// The privilege image is loaded from the URI built from getDtlj().
				mmSdvPrivilegeImage.setImageURI(Uri.parse(item.getDtlj()));
				mmTvPrivilegeTitle.setText(item.getZbt());
				mmTvPrivilegeSubTitle.setText(item.getFbt());

				mLltMemberPrivilegeGroups.addView(view);
			}
		}
	}

	// 分享点击
	public void onShareAction() {
		// Does nothing until bindMemberInfo has stored a share info.
		if (shareInfo != null) {

			// One ShareContent is captured by all channel listeners; the WeChat listeners set its
			// to field just before sharing.
			final ShareContent shareContent = new ShareContent();

			shareContent.title = shareInfo.getTitle();
			shareContent.weixinText = shareInfo.getContent();
			shareContent.contentTxt = shareInfo.getContent();
			shareContent.contentUrl = shareInfo.getUrl();
			shareContent.imageUrl = shareInfo.getPic();

			View v = LayoutInflater.from(this).inflate(
					R.layout.pop_do_item_share_friend_import, null);
			// The popup fills the screen; taps on the anchor view, outside the visible panel,
			// dismiss it.
			mSharePopWin = new PopupWindow(v, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);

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
			// An empty background drawable is set because PopupWindow relies on a background for
			// outside-touch dismissal.
			mSharePopWin.setBackgroundDrawable(new BitmapDrawable());

			v.findViewById(R.id.v_pop_item_detail_anchor).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							mSharePopWin.dismiss();
						}
					});

			mTvShareWinxinFriend.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					shareContent.to = "fenxiangweixin";
					ShareUtil.shareFromFriendFragment(RegisterMemberActivity.this,
							shareContent);
					mSharePopWin.dismiss();
				}
			});

			mTvShareWinxinFriCirc.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					shareContent.to = "fenxiangfriend";
					ShareUtil.sendWechatTimeline(RegisterMemberActivity.this,
							shareContent);
					mSharePopWin.dismiss();
				}
			});

			mTvShareSinaBlog.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ShareUtil.shareFromFriendFragment(RegisterMemberActivity.this,
							shareContent);
				}
			});

			mTvShareQQFried.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					shareToQQ(shareContent);
					mSharePopWin.dismiss();
				}
			});

			// Any key event on the popup content dismisses it and is consumed.
			mSharePopWin.getContentView().setOnKeyListener(
					new OnKeyListener() {
						@Override
						public boolean onKey(View view, int keyCode, KeyEvent event) {
							mSharePopWin.dismiss();
							return true;
						}
					});

			mBtnShareCancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mSharePopWin.dismiss();
				}
			});

			mSharePopWin.update();
			// The privilege layout only supplies the window token; the popup is placed at the
			// bottom with no offset.
			mSharePopWin.showAtLocation((View) findViewById(R.id.llt_member_privilege),
					Gravity.BOTTOM, 0, 0);

			v.findViewById(R.id.rl_item_detail_share).setBackgroundColor(
					Color.WHITE);
			StatisticsUtil.onEvent(this,
					R.string.dyd_event_item_detail_share_goods_info);
		}
	}

	/**
	 * 分享商品到QQ
	 */
	private void shareToQQ(ShareContent shareContent) {
		// Silently skipped when the Tencent instance could not be created in onCreate.
		if (mTencent != null) {
			Bundle params = new Bundle();
			// Title, summary, target URL and image all come from the ShareContent built in
			// onShareAction.
			params.putInt("req_type", 1);
			params.putString("title", shareContent.title);
			params.putString("summary", shareContent.contentTxt);
			params.putString("targetUrl", shareContent.contentUrl);
			params.putString("imageUrl", shareContent.imageUrl);
			params.putString("appName", getString(R.string.app_name));
			mTencent.shareToQQ(RegisterMemberActivity.this, params, qqShareListener);
		}
	}

	/**
	 * QQ share results reuse the WeChat cancel and deny messages, and a completed share posts
	 * WechatSuccessCalledEvent through EventBusUtil.
	 */
	private IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {
			ToastUtil.showMessage(RegisterMemberActivity.this,
					R.string.wechat_errCode_cancel);
			XXLog.d(TAG, "QQ Share onCancel");
		}

		@Override
		public void onComplete(Object response) {
			// 通知分享成功
			EventBusUtil.postEvent(new WechatSuccessCalledEvent());
			XXLog.d(TAG, "QQ Share onComplete: " + response.toString());
		}

		@Override
		public void onError(UiError e) {
			ToastUtil.showMessage(RegisterMemberActivity.this,
					R.string.wechat_errCode_deny);
			XXLog.d(TAG, "QQ Share onError");
		}

	};

	/**
	 * 支付方式
	 */
	public void paymentPopWindow(final MemberPackage item,
			List<PaymentType> payMethodList) {
		// Rows are built only for entries whose isZt() is true and whose getZffs() is 1, 2 or 3.
		// For [zffs 2 active, zffs 4 active, zffs 1 inactive] a single WeChat row appears.
		View v = LayoutInflater.from(this).inflate(
				R.layout.pop_register_member_pay, null);

		LinearLayout mLltPaymentGroups = (LinearLayout) v
				.findViewById(R.id.llt_member_payment_groups);
		// Rows keep the order the caller sorted the list into.
		for (int i = 0; i < payMethodList.size(); i++) {
			PaymentType payMethod = payMethodList.get(i);

			// 有效的支付方式
			if (payMethod.isZt()) {
				MemberPayment payment = null;
				switch (payMethod.getZffs()) {
				case 1:
					payment = new MemberPayment(1,
							R.drawable.ic_pay_method_old_ali,
							R.string.ocp_pay_type_alipay);
					break;
				case 2:
					payment = new MemberPayment(2,
							R.drawable.ic_pay_method_old_weixin,
							R.string.ocp_pay_type_weixin);
					break;
				case 3:
					payment = new MemberPayment(3,
							R.drawable.ic_pay_method_cmb_old,
							R.string.ocp_pay_type_cmb);
					break;
				default:
					break;
				}
				if (payment != null) {
					View view = LayoutInflater.from(this).inflate(
							R.layout.item_payment_list_for_member,
							mLltPaymentGroups, false);
					ImageView mIvPayIcon = (ImageView) view
							.findViewById(R.id.iv_member_pay_type_icon);
					TextView mTvPayName = (TextView) view
							.findViewById(R.id.tv_member_pay_type_name);

					mIvPayIcon.setImageResource(payment.getPayIconId());
					mTvPayName.setText(payment.getPayTextId());

					// Amount and days are copied from the package onto the payment, so
					// payForRegisterMember needs only the payment.
					final MemberPayment tempPayment = payment;
					tempPayment.setPaymentAmount(item.getTcjg());
					tempPayment.setPaymentDays(item.getYxts());
					
					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View parent) {
							// The popup is closed before submitting so the submitting dialog is
							// visible.
							mPaymentPopWin.dismiss();
							payForRegisterMember(tempPayment);
						}
					});

					mLltPaymentGroups.addView(view);
				}
			}
		}

		// The popup is created after the rows exist, so it shows all of them when displayed.
		mPaymentPopWin = new PopupWindow(v, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		Button mBtnCancel = (Button) v.findViewById(R.id.btn_cancel_pay);

		mPaymentPopWin.setOutsideTouchable(true);
		mPaymentPopWin.setTouchable(true);
		mPaymentPopWin.setFocusable(true);
		mPaymentPopWin.setBackgroundDrawable(new BitmapDrawable());

		v.findViewById(R.id.v_pop_register_member_anchor).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						mPaymentPopWin.dismiss();
					}
				});

		mBtnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPaymentPopWin.dismiss();
			}
		});

		mPaymentPopWin.update();
		// Anchored to the privilege layout only for its window token, as in onShareAction.
		mPaymentPopWin.showAtLocation((View) findViewById(R.id.llt_member_privilege),
				Gravity.BOTTOM, 0, 0);

		v.findViewById(R.id.rl_select_payment).setBackgroundColor(Color.WHITE);

		StatisticsUtil.onEvent(this,
				R.string.dyd_event_register_member_select_payment);
	}

	/**
	 * 获取会员充值方式 POST请求
	 */
	private void getRegisterMemberPaymentType(final MemberPackage item) {
		Map<String, Object> mParams = new HashMap<String, Object>();

		// The location code is sent only when a logical location has been set.
		if (DydApplication.sAppLogicLocation != null) {
			mParams.put("dqbm", DydApplication.sAppLogicLocation.cityCode); // 定位区域代码。
		}

		AuthUtil.convertAuth(mParams);
		mQueue.add(new CustomRequest(MEMBER_PAYMENT_TYPE_API_PATH, mParams,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						XXLog.d(TAG, "onResponse:" + response);
						try {
							JsonParser parser = new JsonParser();
							JsonObject jsonObject = parser.parse(response)
									.getAsJsonObject();

							int code = JsonUtil.getCode(jsonObject);

							if (JsonUtil.isReqeustSuccess(code)) {
								MemberPaymentResponse paymentResponse = JsonUtil
										.parseJson2Model(jsonObject,
												MemberPaymentResponse.class);

								List<PaymentType> payMethodList = paymentResponse
										.getData();
								// Sorted with PaymentType's natural ordering, which sets the order
								// of the popup rows.
								Collections.sort(payMethodList);

								paymentPopWindow(item, payMethodList);
							} else {
								// A non-success code gets the same toast as a network failure.
								ToastUtil.showMessage(RegisterMemberActivity.this,
										R.string.cannot_connect_network);
							}

						} catch (Exception e) {
							XXLog.e(TAG,
									getString(R.string.server_data_parse_error),
									e);
							ToastUtil.showMessage(RegisterMemberActivity.this,
									R.string.cannot_connect_network);
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError e) {
						XXLog.e(TAG, e.getMessage(), e);
						ToastUtil.showMessage(RegisterMemberActivity.this,
								R.string.cannot_connect_network);
					}

				}));
	}

	/**
	 * Pay For Register Member POST请求
	 */
	private void payForRegisterMember(final MemberPayment payment) {
		Map<String, Object> mParams = new HashMap<String, Object>();

		// Amount and days come from the package chosen in paymentPopWindow, and the pay type from
		// the row the user tapped.
		mParams.put("totalFee", payment.getPaymentAmount()); // 消费总金额
		mParams.put("czlx", payment.getPayType()); // 付款方式:1:支付宝;2:微信;3:一网通
		mParams.put("czts", payment.getPaymentDays());//充值天数
		if (DydApplication.sAppLogicLocation != null) {
			mParams.put("dqbm", DydApplication.sAppLogicLocation.cityCode); // 定位区域代码。
		}

		AuthUtil.convertAuth(mParams);
		// Shown before the request is queued; mHandler dismisses it after handling any of the
		// three outcomes.
		progressDialog = ProgressDialog.show(this, null, getResources()
				.getString(R.string.is_submitting), false, true); // 展示对话框
		mQueue.add(new CustomRequest(PAY_FOR_MEMBER_API_PATH, mParams,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						XXLog.d(TAG, "onResponse:" + response);
						try {

							// Parsed with org.json: a code of exactly 1 means success with the
							// order id in data; any other code shows the server's msg text.
							JSONObject json = new JSONObject(response);

							if (json.getInt("code") == 1) {
								payment.setOrderId(json.getString("data")); // 预付款订单
								// Every outcome is posted to mHandler, so toasts, payment start
								// and dialog dismissal all happen in handleMessage.
								mHandler.obtainMessage(CHARGE_WALLET_OK,
										payment).sendToTarget();
							} else {
								mHandler.obtainMessage(FAILED_CHARGE_WALLET,
										json.getString("msg")).sendToTarget();
							}
						} catch (Exception e) {
							XXLog.e(TAG,
									getString(R.string.server_data_parse_error),
									e);

							mHandler.obtainMessage(CAN_NOT_CONNECT_NETWORK)
									.sendToTarget();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError e) {
						XXLog.e(TAG, e.getMessage(), e);
						mHandler.obtainMessage(CAN_NOT_CONNECT_NETWORK)
								.sendToTarget();
					}

				}));
	}

	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that builds
	 * the activity.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case CAN_NOT_CONNECT_NETWORK: {

				ToastUtil.showMessage(RegisterMemberActivity.this,
						getString(R.string.cannot_connect_network));
			}
				break;

			case CHARGE_WALLET_OK: { // 预付订单创建成功

				MemberPayment payment = (MemberPayment) msg.obj; // 获取支付方式
				// The pay type set in paymentPopWindow picks the payment call: 1, 2 and 3 each log
				// their own event first; any other value only closes the dialog.
				switch (payment.getPayType()) {
				case 1://阿里支付
					StatisticsUtil.onEvent(
							RegisterMemberActivity.this,
							R.string.dyd_event_member_charge_ali);
					aliRegisterMember(payment.getOrderId());
					break;

				case 2://微信支付
					StatisticsUtil.onEvent(
							RegisterMemberActivity.this,
							R.string.dyd_event_member_charge_weixin);
					tencentRegisterMember(payment.getOrderId());
					break;

				case 3://招行支付
					StatisticsUtil.onEvent(
							RegisterMemberActivity.this,
							R.string.dyd_event_member_charge_cmb);
					cmbRegisterMember(payment.getOrderId());
					break;

				default:
					break;
				}
			}
				break;

			case FAILED_CHARGE_WALLET: {
				// msg.obj holds the server msg string posted by payForRegisterMember.
				ToastUtil.showMessage(RegisterMemberActivity.this,
						msg.obj.toString());
			}
				break;
			}

			// Runs after every message, so the submitting dialog closes whether the order
			// succeeded, failed or never arrived.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	};

	/**
	 * 支付成功后的回调处理
	 */
	@Override
	public void onPaidSuccess(String orderId) {
		// Shows only a toast; this callback does not itself reload the member status.
		ToastUtil.showMessage(this, R.string.register_member_success);
	}

	/**
	 * 支付失败后的回调处理
	 */
	@Override
	public void onPaidFailed() {
		// Failure only shows a toast; the member data on screen is left unchanged.
		ToastUtil.showMessage(this, getString(R.string.pay_failure));
	}

}
