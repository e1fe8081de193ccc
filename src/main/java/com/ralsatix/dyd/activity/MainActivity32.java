/*
 * Hosts the app's main screen: a four-tab bar that swaps hidden or removed fragments in one
 * container, a bottom cart bar showing the current shop's total, and a stack of pop-up fragments
 * layered over the tabs. Fragments reach the activity through the listener interfaces it
 * implements, so cart changes, shop changes, location requests and tab switches all pass through
 * here and update shared fields such as the current shop and the tab flags. On start it checks for
 * new messages and member status. The member status check decides whether an upgrade request is
 * sent, and later resumes repeat the status check without prompts. Back presses first unwind the
 * pop-up stack, then need a second press within two seconds to exit.
 */
package com.ralsatix.dyd.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.cytetor.lib.base.logger.XXLog;
import com.cytetor.lib.base.utils.ObjectUtil;
import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.lib.base.utils.ToastUtil;
import com.cytetor.personal.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.meiqia.core.callback.OnInitCallback;
import com.meiqia.meiqiasdk.util.MQConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.exception.WeiboShareException;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.adapter.OnListGoodsAmountChangeListenerV32;
import com.ralsatix.dyd.applicationclass.HomeShopModel;
import com.ralsatix.dyd.applicationclass.Member;
import com.ralsatix.dyd.applicationclass.MemberInfo;
import com.ralsatix.dyd.applicationclass.ShopGoods;
import com.ralsatix.dyd.applicationclass.ShopModeV3;
import com.ralsatix.dyd.applicationclass.entity.MainTabBarVO;
import com.ralsatix.dyd.error.ErrCode;
import com.ralsatix.dyd.events.CheckAppVersionEvent;
import com.ralsatix.dyd.events.LocationAndConfigEvent;
import com.ralsatix.dyd.fragment.BaseFragment;
import com.ralsatix.dyd.fragment.HomeFragment;
import com.ralsatix.dyd.fragment.IngenuityFragment;
import com.ralsatix.dyd.fragment.MemberFragment;
import com.ralsatix.dyd.fragment.MineFragment;
import com.ralsatix.dyd.fragment.PromotionFragment;
import com.ralsatix.dyd.fragment.SelectGiftFragment;
import com.ralsatix.dyd.fragment.SelectGoodsFragment35F;
import com.ralsatix.dyd.func.BuyGiftDialogContainer;
import com.ralsatix.dyd.func.LoginAble;
import com.ralsatix.dyd.func.OnCartChangeListener;
import com.ralsatix.dyd.func.OnFragmentDismissListener;
import com.ralsatix.dyd.func.OnInteractionListener;
import com.ralsatix.dyd.func.OnMainResumeHandleListener;
import com.ralsatix.dyd.func.OnMainTabItemViewSelectedListener;
import com.ralsatix.dyd.func.OnShopChangeListener;
import com.ralsatix.dyd.func.OnShopViewChangedListener;
import com.ralsatix.dyd.func.OnShowFavorableListener;
import com.ralsatix.dyd.func.OnShowSelectGiftListener;
import com.ralsatix.dyd.func.OnShowTryLuckyListener;
import com.ralsatix.dyd.func.Payable;
import com.ralsatix.dyd.func.PaymentInfo;
import com.ralsatix.dyd.manager.IntentManager;
import com.ralsatix.dyd.manager.LocationEngineImpl;
import com.ralsatix.dyd.manager.SystemConfigManager;
import com.ralsatix.dyd.manager.engine.LocationEngine;
import com.ralsatix.dyd.net.response.MemberInfoResponse;
import com.ralsatix.dyd.util.AuthUtil;
import com.ralsatix.dyd.util.CancelAllRequestFilter;
import com.ralsatix.dyd.util.CustomRequest;
import com.ralsatix.dyd.util.JsonUtil;
import com.ralsatix.dyd.util.PreferenceUtil;
import com.ralsatix.dyd.util.PriceUtil;
import com.ralsatix.dyd.util.ProgressUtil;
import com.ralsatix.dyd.util.PublicUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.animation.CartAnimation;
import com.ralsatix.dyd.util.cache.HomeShopContentCacheManager;
import com.ralsatix.dyd.util.cart.CartUtil;
import com.ralsatix.dyd.views.dialog.AddCartAnimDialog;
import com.ralsatix.dyd.views.dialog.MemberExpirationDialog;
import com.ralsatix.dyd.views.tabs.MainTabItemView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Child fragments call back into this activity through the implemented interfaces, so they must be
 * attached to it for those calls to work.
 */
public class MainActivity32 extends BaseFragmentActivity
        implements OnInteractionListener,
        Payable,
        IWeiboHandler.Response,
        LoginAble,
        OnCartChangeListener,
        OnShopViewChangedListener,
        OnShopChangeListener,
        OnMainTabItemViewSelectedListener,
        OnMainResumeHandleListener,
        OnShowTryLuckyListener,
        OnFragmentDismissListener,
        OnShowSelectGiftListener,
        OnShowFavorableListener,
        OnListGoodsAmountChangeListenerV32,
        BuyGiftDialogContainer,
        HomeFragment.OnPromotionFragmentSelectedListener,
        PromotionFragment.OnBackToHomePageListener
{

    private static final String TAG = MainActivity32.class.getSimpleName();
    /**
     * Serves both as the request path and as the Volley tag, which is how pending message checks
     * are cancelled by tag in onCreate.
     */
    public static final String CHECK_NEW_MESSAGE_API = "/Common/FGetUserNews";
    /**
     * Window in milliseconds within which a second back press exits the app.
     */
    private static final long INTERVAL = 2000L;

    /**
     * Index order matters. restoredOr, getFragByTag and updateChecked all index this array. Index
     * 2 ("tag_order_list") maps to the member fragment, index 3 to the mine fragment, 4 to
     * ingenuity and 5 to promotion.
     */
    private final String[] FRAG_TAGS =
    {
            "tag_home", "tag_goods", "tag_order_list", "tag_mine", "tag_ingenuity", "tag_promotion" };

    private CartAnimation mCartAnimation;

    private IWeiboShareAPI mWeiboShareAPI;
    /**
     * Activity-owned queue, separate from the application-wide one. onDestroy stops it, so
     * requests added here do not outlive the screen.
     */
    private RequestQueue mQueue;

    private MainTabItemView mTabHome;
    private MainTabItemView mTabSelectGoods;
    private MainTabItemView mTabMine;
    private MainTabItemView mTabOrders;
    private FragmentManager mFragmentManager;
    private HomeFragment mHomeFragment;
    private SelectGoodsFragment35F mGoodsFragment;
    private MineFragment mMineFragment;
    private IngenuityFragment mIngenuityFragment;
    private MemberFragment mMemberFragment;
    private PromotionFragment mPromotionFragment;
    private PromotionModuleInfo moduleInfo;

    /**
     * True from onResume until onPause; fragments read it through getResumeHandled.
     */
    private boolean mOnResumeHandled = false;
    /**
     * Cleared by selectMineFragment and selectGoodsFragment when the orders tab is not yet
     * checked. It is restored to true through resetCheckHasUnFinishOrder.
     */
    private boolean checkHasUnFinishOrder = true;
    private boolean isClickOrderTab = true; //最外层，我的Tab

    private Dialog mLocationDialog;

    private ArrayList<ShopModeV3.CashStrategy> mCashStrategies;
    private HomeShopModel mCurrentShop;

    private View mVCart;
    private TextView mTvTotalMoney;
    private ImageView mIvCartIcon;

    private boolean hasClickedPromotionMoreTag = false; //是否从‘查看更多’跳转回首页'
    private boolean queryMemberStateOnResume = false;   //resume时候缩财，看会员过期信息

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Order matters: mQueue must exist before the message and member requests below, and the
        // tab views must be found in initViews before initActions attaches listeners to them.
        super.onCreate(savedInstanceState);
        DydApplication.sMainActivityOn = true;
        setContentView(R.layout.a_main_32_f);
        mCartAnimation = new CartAnimation(this);
        registerSinaWeiboApi();
        mQueue = Volley.newRequestQueue(this);
        initViews();
        initActions();
        // Only logged-in users get the new-message check. Any pending check tagged with the same
        // path is cancelled on the application queue before a fresh one is added to this
        // activity's queue.
        if (PreferenceUtil.getMemberInfo() != null)
        {
            DydApplication.getRequestQueue().cancelAll(CHECK_NEW_MESSAGE_API);
            mQueue.add(getNewMessageRequest());
        }
        // The stored loading URL is opened once and then cleared, so later launches do not open it
        // again.
        String loadingActUrl = PreferenceUtil.getLoadingActUrl();
        if (!StringUtil.isNullorBlank(loadingActUrl))
        {
            IntentManager.getInstance().goHtmlPageLoaderActivity(mContext, loadingActUrl, "", null);
            PreferenceUtil.saveLoadingActionUrl(null);
        }

        // Without a member the upgrade request goes out at once. With a member,
        // checkMemberStatus(true) sends it later, and only when no expiration dialog is shown.
        if (PreferenceUtil.getMemberInfo() == null)
        {
            DydApplication.getRequestQueue().add(PublicUtil.getUpgradeRequest(this));
        }
        else
        {
            checkMemberStatus(true);
        }
        initChatService();
    }

    private void initViews()
    {
        initTabsView();
        initFrags();
    }

    private void initTabsView()
    {
        mTabHome = (MainTabItemView) findViewById(R.id.tab_home);
        mTabSelectGoods = (MainTabItemView) findViewById(R.id.tab_select_goods);
        mTabMine = (MainTabItemView) findViewById(R.id.tab_mine);
        mTabOrders = (MainTabItemView) findViewById(R.id.tab_orders);
        List<MainTabBarVO> tabBarConfigs = SystemConfigManager.getInstance().getTabBarConfigs();
        // Server tab configs are applied only when exactly four are present. After sorting by
        // their natural order, positions 0 to 3 go to the home, goods, orders and mine tabs. Any
        // other count leaves the layout's defaults.
        if (!ObjectUtil.isEmpty(tabBarConfigs) && tabBarConfigs.size() == 4)
        {
            Collections.sort(tabBarConfigs);
            int size = tabBarConfigs.size();
            for (int i = 0; i < size; i++)
            {
                MainTabBarVO it = tabBarConfigs.get(i);
                if (i == 0)
                {
                    mTabHome.setModel(it);
                }
                else if (i == 1)
                {
                    mTabSelectGoods.setModel(it);
                }
                else if (i == 2)
                {
                    mTabOrders.setModel(it);
                }
                else if (i == 3)
                {
                    mTabMine.setModel(it);
                }
            }
        }
        mTvTotalMoney = (TextView) findViewById(R.id.tv_cart_total_money);
        mIvCartIcon = (ImageView) findViewById(R.id.iv_cart_label);
        mVCart = findViewById(R.id.w_main_cart);
    }

    /**
     * All fragments are created up front, or taken from the manager when restored, so getFragByTag
     * always hands out the same instances; only the home fragment is added at start.
     */
    private void initFrags()
    {
        mFragmentManager = getSupportFragmentManager();
        // restoredOr is called with the FRAG_TAGS index of each fragment, so on a restore these
        // fields point to the fragments the manager re-attached rather than to detached copies.
        mGoodsFragment = restoredOr(1, new SelectGoodsFragment35F());
        mIngenuityFragment = restoredOr(4, new IngenuityFragment());
        mMemberFragment = restoredOr(2, new MemberFragment());
        mMineFragment = restoredOr(3, new MineFragment());
        mHomeFragment = restoredOr(0, new HomeFragment());
        mPromotionFragment = restoredOr(5, new PromotionFragment());
        FragmentManager.enableDebugLogging(PublicUtil.isTestApp(this));
        // After a restore the manager has already re-added the home fragment under its tag. Adding
        // it again here is skipped so it is not attached twice.
        if (mFragmentManager.findFragmentByTag(FRAG_TAGS[0]) == null)
        {
            showInitFragment();
        }
    }

    /**
     * Returns the fragment the manager holds under FRAG_TAGS[index] when it has the same class as
     * the fresh one. Otherwise it returns the fresh instance; a missing fragment (null) or one of
     * another class both lead to that.
     */
    @SuppressWarnings("unchecked")
    private <T extends BaseFragment> T restoredOr(int index, T fresh)
    {
        Fragment f = mFragmentManager.findFragmentByTag(FRAG_TAGS[index]);
        return fresh.getClass().isInstance(f) ? (T) f : fresh;
    }

    private void showInitFragment()
    {
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        ft.add(R.id.flyt_main_container, mHomeFragment, FRAG_TAGS[0]);
        ft.show(mHomeFragment);
        // commitAllowingStateLoss lets the transaction go through even if state has already been
        // saved, instead of throwing.
        ft.commitAllowingStateLoss();
    }

    private void initActions()
    {
        initTabActions();
    }

    private void initTabActions()
    {
        mTabHome.setOnCheckedChangeListener(new MainTabItemView.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(MainTabItemView itemView, boolean isChecked)
            {
                // When the view reports checked, the click is ignored unless the promotion "more"
                // page is showing. That page appears while the home tab stays checked, so the flag
                // lets a tap on the already-checked home tab bring the home fragment back.
                if (isChecked && !hasClickedPromotionMoreTag)
                {
                    return;
                }
                isClickOrderTab = false;
                hasClickedPromotionMoreTag = false;
                updateChecked(itemView, mTabHome, mTabSelectGoods, mTabOrders, mTabMine);
                StatisticsUtil.onEvent(mContext, R.string.dyd_event_menu_click_home);
            }
        });
        mTabSelectGoods.setOnCheckedChangeListener(new MainTabItemView.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(MainTabItemView itemView, boolean isChecked)
            {
                // The goods, mine and orders listeners only switch fragments when the view reports
                // it is not checked. Only the orders listener sets isClickOrderTab to true; the
                // others clear it.
                if (!isChecked)
                {
                    isClickOrderTab = false;
                    updateChecked(itemView, mTabHome, mTabSelectGoods, mTabMine, mTabOrders);
                    StatisticsUtil.onEvent(mContext, R.string.dyd_event_menu_click_select_fruit);
                }
                XXLog.d(TAG, "mTabSelectGoods.onCheckedChanged");
            }
        });
        mTabMine.setOnCheckedChangeListener(new MainTabItemView.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(MainTabItemView itemView, boolean isChecked)
            {
                if (!isChecked)
                {
                    isClickOrderTab = false;
                    updateChecked(itemView, mTabHome, mTabSelectGoods, mTabMine, mTabOrders);
                    StatisticsUtil.onEvent(mContext, R.string.dyd_event_menu_click_me);
                }
                XXLog.d(TAG, "mTabMine.onCheckedChanged");

            }
        });
        mTabOrders.setOnCheckedChangeListener(new MainTabItemView.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(MainTabItemView itemView, boolean isChecked)
            {
                if (!isChecked)
                {
                    isClickOrderTab = true;
                    updateChecked(itemView, mTabHome, mTabSelectGoods, mTabMine, mTabOrders);
                    StatisticsUtil.onEvent(mContext, R.string.dyd_event_menu_click_vip);
                }
                XXLog.d(TAG, "mTabOrders.onCheckedChanged");
            }
        });
        mVCart.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                gotoCartPage();
                StatisticsUtil.onEvent(mContext, R.string.dyd_event_menu_click_shopping_car);
            }
        });
    }

    @Override
    public boolean getResumeHandled()
    {
        return mOnResumeHandled;
    }

    @Override
    public void selectedHomeFragment()
    {
        // performClick runs the tab's listener, so the same path as a user tap is taken, including
        // the ignore rule in the home listener.
        mTabHome.performClick();
    }

    @Override
    public void selectMineFragment()
    {
        // This method clicks the orders tab, not mTabMine. Through updateChecked and FRAG_TAGS
        // that tab shows the fragment at index 2.
        if (!mTabOrders.isChecked())
        {
            checkHasUnFinishOrder = false;
        }
        mTabOrders.performClick();
    }

    private void selectGoodsFragment()
    {
        // Also tests the orders tab, not the goods tab, before clearing checkHasUnFinishOrder.
        if (!mTabOrders.isChecked())
        {
            checkHasUnFinishOrder = false;
        }
        mTabSelectGoods.performClick();
    }

    private void gotoCartPage()
    {
        Intent intent = null;
        intent = new Intent(mContext, ShopCartActivityV35.class);
        // With no current shop model the account stays the empty default. The cart page is started
        // only when ObjectUtil.isNull does not flag the account.
        HomeShopModel shopModel = PublicUtil.getCurrentShopModel();
        String currShopAccount = "";
        if (shopModel != null)

            currShopAccount = shopModel.getShopAccount();
        if (!ObjectUtil.isNull(currShopAccount)) //判断是否有选中的数据
        {
            intent.putExtra("KEY_shop_account", currShopAccount);
            if (!ObjectUtil.isNull(mCashStrategies))
            {
            }
            startActivity(intent);
        }

    }

    /**
     * 
     * updateChecked 更新Menu选中状态并通知相关事件
     * @param itemView
     */
    private void updateChecked(MainTabItemView itemView, MainTabItemView... all)
    {
        XXLog.d(TAG, "updateChecked......");
        // Each tab in all is checked only if it equals itemView, so exactly the passed tab ends up
        // checked whatever the argument order.
        for (MainTabItemView it : all)
        {
            it.setChecked(it.equals(itemView));
        }

        String fragTag = "";
        switch (itemView.getId())
        {
        case R.id.tab_home:
            fragTag = FRAG_TAGS[0];
            break;
        case R.id.tab_select_goods:
            fragTag = FRAG_TAGS[1];
            break;
        case R.id.tab_orders:
            fragTag = FRAG_TAGS[2];
            break;
        case R.id.tab_mine:
            fragTag = FRAG_TAGS[3];
            break;
        // Unknown view ids fall back to the home tag, so a tab always maps to some fragment.
        default:
            fragTag = FRAG_TAGS[0];
            break;
        }
        showFragment(fragTag);
    }

    /**
     * 显示指定Frag，如果指定Frag不在当前界面，添加并显示，否则直接显示
     * @param fragTag
     */
    private synchronized void showFragment(String fragTag)
    {
        // A null or blank tag is replaced by the home tag, so fragTag.equals below never sees
        // null.
        if (StringUtil.isNullorBlank(fragTag))
        {
            fragTag = FRAG_TAGS[0];
        }
        FragmentTransaction ft;
        ft = mFragmentManager.beginTransaction();

        // The fragment list is read before this transaction changes anything, so the loop below
        // acts on the fragments attached before the switch.
        List<Fragment> fragments = mFragmentManager.getFragments();

        Fragment fragmentByTag = getFragByTag(fragTag);

        if (fragmentByTag.isAdded())
        {
            ft.show(fragmentByTag);
        }
        else
        {
            ft.add(R.id.flyt_main_container, fragmentByTag, fragTag);
            ft.show(fragmentByTag);
        }

        // Every other attached fragment is hidden if keepAlive() is true and removed otherwise, so
        // it is rebuilt the next time it is shown. Pop-up fragments in the container are handled
        // the same way. Each attached fragment must be a BaseFragment or the cast throws
        // ClassCastException. Null entries in the list are skipped.
        for (Fragment f : fragments)
        {
            if (f != null && !fragTag.equals(f.getTag()))
            {
                if (((BaseFragment) f).keepAlive()) //不需要每次都创建的Frag，只需要隐藏即可
                {
                    ft.hide(f);
                }
                else
                {
                    ft.remove(f); //需要重新加载的fragment
                }
            }
        }

        ft.commitAllowingStateLoss();
        // Applies the transaction immediately, so later isAdded and findFragmentByTag calls
        // already see the new state.
        mFragmentManager.executePendingTransactions();

    }

    /**
     * Looks in the manager first. If the tag is not attached there, it picks from an array aligned
     * with FRAG_TAGS. For example, "tag_order_list" matches at i = 2 and returns mMemberFragment.
     * An unknown tag leaves the home fragment assigned in the loop's last pass.
     */
    private BaseFragment getFragByTag(String fraTag)
    {
        BaseFragment fragmentByTag = (BaseFragment) mFragmentManager.findFragmentByTag(fraTag);
        if (fragmentByTag == null)
        {
            BaseFragment[] frags =
            {
                    mHomeFragment, mGoodsFragment, mMemberFragment, mMineFragment,
                    mIngenuityFragment, mPromotionFragment };
            for (int i = 0; i < FRAG_TAGS.length; i++)
            {
                if (FRAG_TAGS[i].equals(fraTag))
                {
                    fragmentByTag = frags[i];
                    break;
                }
                fragmentByTag = mHomeFragment;
            }
        }
        return fragmentByTag;
    }

    /**
     * support sina wibo.
     */

    private void registerSinaWeiboApi()
    {

        // 创建微博分享接口实例
        try
        {
            // WeiboShareException from creation or registration is only logged, which can leave
            // mWeiboShareAPI unset.
            mWeiboShareAPI =
                    WeiboShareSDK.createWeiboAPI(this,
                            getString(R.string.sina_wibo_appkey));

            // 获取微博客户端是否安装
            boolean weiboAppInstalled = mWeiboShareAPI.isWeiboAppInstalled();

            // The app is registered with the Weibo client only when that client is installed on
            // the device.
            if (mWeiboShareAPI.isWeiboAppInstalled())
            {
                mWeiboShareAPI.registerApp();
            }
            com.ralsatix.dyd.util.XXLog.i(TAG, "isWeiboAppInstalled: " + weiboAppInstalled);
        }
        catch (WeiboShareException e)
        {
            com.ralsatix.dyd.util.XXLog.e(TAG, "mWeiboShareAPI", e);
        }
    }

    @Override
    public void doLoginCheck()
    {
        // The saved member is cleared before the dialog shows, so the user counts as logged out
        // whichever button they press.
        PreferenceUtil.saveMemberInfo(null);
        AlertDialog mDialog = new AlertDialog.Builder(MainActivity32.this)
                .setTitle(R.string.dialog_title)
                .setMessage(R.string.member_not_login)
                .setPositiveButton(R.string.dialog_confirm_button, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        startActivity(intent);
                    }
                })
                .setCancelable(true)
                .setOnCancelListener(new DialogInterface.OnCancelListener()
                {
                    @Override
                    public void onCancel(DialogInterface dialog)
                    {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                })
                .create();
        mDialog.show();
    }

    @Override
    public void saveClickedTabInvitation()
    {
        // update to shared preference.
        if (!PreferenceUtil.isClickedInvitationTab() && PreferenceUtil.getMemberInfo() != null)
        {
            mTabOrders.showRedDot(false);
            PreferenceUtil.saveClickedInvitationTab();
        }
    }

    @Override
    public void showLoginView()
    {
        startActivity(new Intent(this, LoginActivity.class));
    }

    @Override
    public void hiddenMineTabRedDot()
    {
        mTabMine.showRedDot(false);
    }

    @Override
    public void showMineTabRedDot()
    {
        mTabMine.showRedDot(true);
    }

    @Override
    public void requestNewLocation()
    {
        // The progress dialog stays up until onEventMainThread(LocationAndConfigEvent) receives an
        // event carrying this screen's tag.
        showLocationLoading();
        LocationEngine locationEngine = new LocationEngineImpl();
        // The tag lets the location event handler ignore events posted for other requesters.
        locationEngine.setEventTag(getLocationTag());
        locationEngine.reqLocationAndConfig();
    }

    /**
     * 
     * getLocationTag: 为主界面定位Event指定一个唯一标记，作为location event tag。
     * @return 
     */
    private Object getLocationTag()
    {
        // Returns the same constant on every call, so the equals test in the event handler matches
        // the engine's tag.
        return "0624";
    }

    @Override
    public void onEventMainThread(CheckAppVersionEvent event)
    {
        super.onEventMainThread(event);
    }

    public void onEventMainThread(LocationAndConfigEvent event)
    {
        // Events are compared by tag with equals, so only results of requestNewLocation are
        // handled here.
        if (!getLocationTag().equals(event.getTag()))
        {
            XXLog.d(TAG, "receive event should not handle by this client");
            return;
        }
        switch (event.getCode())
        {
        // Code 1 notifies the home fragment. Code 2 marks failure on both the home and goods
        // fragments, shows the error text, and opens the permission dialog when the status code is
        // ERR_LOCATION_FORBITTEN. The loading dialog is dismissed for any code.
        case 1:
            XXLog.d(TAG, "定位成成功");
            if (mHomeFragment != null)
                mHomeFragment.onLocationSuccess();
            break;
        case 2:
            mHomeFragment.showLocationFailed();
            mGoodsFragment.showLocationFailed();
            ToastUtil.showMessage(event.getException().getErrorMsg());

            if (event.getException().getStatusCode() == ErrCode.ERR_LOCATION_FORBITTEN)
            {
                PublicUtil.showPermissionDialog(this);
            }
            break;
        default:
            break;
        }
        dismissLocationLoading();
    }

    private void showLocationLoading()
    {
        // A new progress dialog is created only when none is showing, so repeated requests do not
        // stack dialogs.
        if (mLocationDialog == null || !mLocationDialog.isShowing())
            mLocationDialog = ProgressUtil.showProgressDialog(this, 0);
    }

    private void dismissLocationLoading()
    {
        if (mLocationDialog != null && mLocationDialog.isShowing())
        {
            mLocationDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        dismissLocationLoading();
        DydApplication.sMainActivityOn = false;
        // Pending requests on both queues are cancelled so their callbacks do not reach a
        // destroyed activity. The activity's own queue is then stopped for good.
        DydApplication.getRequestQueue().cancelAll(new CancelAllRequestFilter());
        mQueue.cancelAll(new CancelAllRequestFilter());
        mQueue.stop();
    }

    @Override
    public void requestPayment(PaymentInfo info, int payType)
    {

    }

    @Override
    public boolean isClickOrderTab()
    {
        return isClickOrderTab;
    }

    @Override
    public void resetClickOrderTabFlag()
    {
        isClickOrderTab = false;
    }

    @Override
    public boolean checkHasUnFinishOrder()
    {
        return checkHasUnFinishOrder;
    }

    @Override
    public void resetCheckHasUnFinishOrder()
    {
        // Sets the flag back to true after selectMineFragment or selectGoodsFragment cleared it,
        // so later tab switches run the unfinished-order check again.
        if (!checkHasUnFinishOrder)
            this.checkHasUnFinishOrder = true;
    }

    @Override
    public void go2ChangeLocationAct()
    {
        // Switches to the home tab first. The call into the home fragment is then posted to the
        // tab view's queue with a 100 ms delay, not made straight after the click.
        selectedHomeFragment();
        mTabHome.postDelayed(new Runnable()
        {

            @Override
            public void run()
            {
                mHomeFragment.go2ChangeLocationAct();
            }
        }, 100);
    }

    @Override
    public void updateShopCartMoney(String shopAccount)
    {
        updateCartMoney(shopAccount);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        refreshTabBar();
        // Recomputes the cart total on each resume, because the cart may have changed on another
        // screen.
        if (mCurrentShop != null)
        {
            updateCartMoney(mCurrentShop.getShopAccount());
        }
        if (!mOnResumeHandled)
        {
            mOnResumeHandled = true;

        }
        XXLog.i(TAG, "onResume");
        // queryMemberStateOnResume becomes true only in onPause, so the first resume after
        // onCreate skips this. onCreate has already run the first check. Later resumes refresh the
        // member fields with firstCheck false, which shows no dialog and sends no upgrade request.
        if (PreferenceUtil.getMemberInfo() != null && queryMemberStateOnResume)
        {
            checkMemberStatus(false);
        }
    }

    @Override
    protected void onPostResume()
    {
        super.onPostResume();
    }

    private void refreshTabBar()
    {
    }

    @Override
    public void onPaidSuccess(String orderId)
    {
        Intent intent = null;
        intent = new Intent(this, OrderDetailActivity.class);
        intent.putExtra("orderNo", orderId);
        startActivity(intent);
    }

    @Override
    public void onPaidFailed()
    {
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        String action = intent.getAction();
        Boolean isShowHomeFragment =
                intent.getBooleanExtra("showHomeFragment", false);
        // tab_index 3 opens the orders tab through selectMineFragment, and 1 opens the goods tab.
        // showHomeFragment is applied after these, so home wins when both are set.
        int tab_index = intent.getIntExtra("tab_index", 0);
        if (tab_index == 3)
        {
            selectMineFragment();
        }
        if (tab_index == 1)
        {
            selectGoodsFragment();
        }
        if (isShowHomeFragment)
        {
            selectedHomeFragment();
        }

        // View intents only log their path segments. Any other intent goes to the Weibo SDK, which
        // reports the share result through onResponse.
        if (Intent.ACTION_VIEW.equalsIgnoreCase(action))
        {
            List<String> pathSegments = intent.getData().getPathSegments();
            XXLog.d(TAG, "pathSegments:  " + pathSegments);
        }
        else
        {
            mWeiboShareAPI.handleWeiboResponse(intent, this);
            XXLog.i(TAG, "onNewIntIntentonNewIntentonNewI");
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        XXLog.i(TAG, "onResume-->onPause");
        // Resets the resume flag and arms the member-status refresh for the next onResume.
        mOnResumeHandled = false;
        queryMemberStateOnResume = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        XXLog.d(TAG, "onSaveInstanceState");
    }

    @Override
    public void onResponse(BaseResponse baseResp)
    {
        int msgId = R.string.tip_share_2_weibo_success;
        // errCode 0 maps to the success text, 1 to cancel and 2 to failure. Any other code keeps
        // the success text set as the default above.
        switch (baseResp.errCode)
        {
        case 0:
            msgId = R.string.tip_share_2_weibo_success;
            break;
        case 1:
            msgId = R.string.tip_share_2_weibo_cancel;
            break;
        case 2:
            msgId = R.string.tip_share_2_weibo_failed;
            break;
        default:
            break;
        }
        ToastUtil.showMessage(msgId);
    }

    @Override
    public void addAmount2Cart(View anchor, ShopGoods goods, String shopAccount)
    {
        XXLog.d(TAG, "addAmount2Cart: " + goods);
        // The fly-to-cart animation starts from the tapped view and ends at the cart icon, and the
        // total is then recomputed from the stored cart.
        playAniamation(anchor);
        updateCartMoney(shopAccount);
    }

    private void playAniamation(View anchor)
    {
        mCartAnimation.playAnimation(anchor, mIvCartIcon);
    }

    private float getTotalMoney(String shopAccount)
    {
        float totalMoney =
                CartUtil.calculateCartPrice(shopAccount);
        return totalMoney;
    }

    @Override
    public void reduceAmountFromCart(ShopGoods goods, String shopAccount)
    {
        XXLog.d(TAG, "reduceAmountFromCart: " + goods);
        updateCartMoney(shopAccount);
    }

    private void updateCartMoney(String shopAccount)
    {
        float totalMoney = getTotalMoney(shopAccount);
        updateCartMoneyByMoney(totalMoney);
    }

    /**
     * The formatted price is split at the first '.'. If PriceUtil.formatPrice returned "12.50",
     * index is 2: "12" gets the first style and ".50" the second. With no dot, or a dot at
     * position 0, plain unstyled text is shown.
     */
    private void updateCartMoneyByMoney(float totalMoney)
    {

        String price = PriceUtil.formatPrice(totalMoney);
        SpannableString spannableString = new SpannableString(price);
        int index = price.indexOf(".");
        if (index > 0)
        {
            spannableString.setSpan(new TextAppearanceSpan(this, R.style.price_home_shop_cart_1),
                    0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new TextAppearanceSpan(this, R.style.price_home_shop_cart_2),
                    index, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            mTvTotalMoney.setText(spannableString, TextView.BufferType.SPANNABLE);
        }
        else
        {
            mTvTotalMoney.setText(price);
        }
    }

    @Override
    public void onShopChanged(HomeShopModel shop, ArrayList<ShopModeV3.CashStrategy> promotions)
    {
        // Both fields are replaced even when shop is null. Later cart-amount callbacks read
        // mCurrentShop, so it must be non-null before they run.
        mCurrentShop = shop;
        mCashStrategies = promotions;
        if (shop == null)
        {
            updateCartMoneyByMoney(0);
        }
        else
        {
            String shopAccount = shop.getShopAccount();
            updateCartMoney(shopAccount);
        }
    }

    @Override
    public HomeShopModel getCurrentShopModel()
    {
        return mCurrentShop;
    }

    private CustomRequest getNewMessageRequest()
    {
        // The app version and platform go through AuthUtil.convertAuth before being sent.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("ver", PublicUtil.getCurrentAppVersion(this));
        params.put("vertype", "android");

        CustomRequest request =
                new CustomRequest(CHECK_NEW_MESSAGE_API,
                        AuthUtil.convertAuth(params), new Response.Listener<String>()
                        {

                            @Override
                            public void onResponse(String response)
                            {
                                XXLog.d(TAG, "CHECK_NEW_MESSAGE_API:: " + response);
                                try
                                {
                                    JSONObject json = new JSONObject(response);
                                    // The red dot is updated only when the code equals
                                    // ERR_SERVER_SUCCESS. A parse failure, including a missing
                                    // key, is logged and leaves the dot as it was.
                                    if (json.getInt("code") == ErrCode.ERR_SERVER_SUCCESS)
                                        checkIfShowMineTabRedDot(json.getJSONObject("data"));
                                }
                                catch (Exception e)
                                {
                                    XXLog.e(TAG, "CHECK_NEW_MESSAGE_API: ", e);
                                }
                            }
                        }, new Response.ErrorListener()
                        {

                            @Override
                            public void onErrorResponse(VolleyError error)
                            {
                                XXLog.e(TAG, "CHECK_NEW_MESSAGE_API", error);
                            }
                        });
        request.setTag(CHECK_NEW_MESSAGE_API);
        return request;
    }

    /**
     * The dot shows if any of the four counters in the data object is above zero, and is hidden
     * when all are zero or less. A missing key throws JSONException to the caller.
     */
    private void checkIfShowMineTabRedDot(JSONObject json) throws JSONException
    {
        int newCoupon = json.getInt("xyhq");
        int newJiFen = json.getInt("xjf");
        int newMessage = json.getInt("xmsg");
        int newVersion = json.getInt("bbgx");
        if (newCoupon > 0 || newJiFen > 0 || newMessage > 0 || newVersion > 0)
        {
            mTabMine.showRedDot(true);
        }
        else
        {
            mTabMine.showRedDot(false);
        }
    }

    private long exitTime = 0;

    @Override
    public void onBackPressed()
    {
        // Pop-up fragments are added with addToBackStack, so a successful pop closes the top one.
        // mFloatFragments is popped alongside it to keep the two stacks in step.
        if (!mFragmentManager.popBackStackImmediate())
        {
            // Exiting takes two presses within INTERVAL. For example, presses at 10000 ms and
            // 11500 ms are 1500 apart, so the app exits. A second press at 12500 ms is 2500 apart,
            // so the toast shows again and the timer restarts.
            if ((System.currentTimeMillis() - exitTime) > INTERVAL)
            { // System.currentTimeMillis()无论何时调用，肯定大于2000
                ToastUtil.showMessage(getResources().getString(R.string.app_exit)
                        + getResources().getString(R.string.app_name));
                exitTime = System.currentTimeMillis();
            }
            else
            {
                if (!mFloatFragments.isEmpty())
                {
                    mFloatFragments.pop();
                }
                super.onBackPressed();
                // After the activity is finished, all other activities are closed and the
                // shop-content and image memory caches are cleared.
                finishAllActivities();
                HomeShopContentCacheManager.getInstance().clear();
                ImageLoader.getInstance().clearMemoryCache();
            }
        }
        else
        {
            if (!mFloatFragments.isEmpty())
            {
                mFloatFragments.pop();
            }
            refreshHomeFragment();
        }

    }

    @Override
    public void showTryLuckyWindow(String shopId)
    {
        Intent intent = new Intent(mContext, TryLuckActivity.class);
        intent.putExtra("mShopAccount", shopId);
        intent.putExtra("requestfrom", TAG);
        intent.putExtra("key_try_luck_from", false);
        // getSelectGoods builds an ArrayList, so the raw cast holds. The list leaves out cart
        // group 2.
        intent.putParcelableArrayListExtra("selectGoods",
                (ArrayList) getSelectGoods(shopId));
        startActivity(intent);
    }

    @Override
    public void showBuyGiveSelectGiftWindow(List<ShopGoods> itemGoods,
            String shopAccount, ShopGoods mainGoods, int selectCount)
    {
        SelectGiftFragment fragment =
                SelectGiftFragment.newInstanceForBuyGive(itemGoods,
                        shopAccount, mainGoods);
        showFloatFragment(fragment);
    }

    @Override
    public void showUpdateBuyGiveSelectGiftWindow(List<ShopGoods> itemGoods,
            String shopAccount, String spid, String giftGoodsId)
    {

    }

    @Override
    public void showFullGiveSelectGiftWindow(
            String shopAccount, float orderAmount)
    {

    }

    @Override
    public void showUpdateFullGiveSelectGiftWindow(
            String shopAccount, String giftGoodsId, float orderAmount)
    {

    }

    @Override
    public void onGiftGoodsChanged(String goodsId, ShopGoods selectedGiftGoods,
            boolean removeSelectedGoods)
    {
        // The total is recomputed for the shop held by PublicUtil, not mCurrentShop, and nothing
        // happens when that shop is null.
        if (PublicUtil.getCurrentShopModel() != null)
        {
            String shopId = PublicUtil.getCurrentShopModel().getShopAccount();
            updateCartMoney(shopId);
        }
    }

    @Override
    public void showFavorableListWindow(String shopId, String remindText, List<ShopGoods> list)
    {
        IntentManager.getInstance().goFavorableListActivity(this, shopId, remindText, list);
    }

    @Override
    public void showFloatFragment(BaseFragment floatFragment)
    {

        // The push happens before the commit, so dispatchTouchEvent can see the new top right
        // away. The class simple name serves as both the fragment tag and the back-stack name.
        mFloatFragments.push(floatFragment);
        FragmentTransaction ft;
        ft = mFragmentManager.beginTransaction();
        String tag = floatFragment.getClass().getSimpleName();
        ft.add(R.id.flyt_main_container, floatFragment, tag);
        ft.show(floatFragment);
        ft.addToBackStack(tag);
        ft.commitAllowingStateLoss();
    }

    /**
     * Mirrors the back-stack entries added by showFloatFragment. The top entry is the fragment
     * whose bounds decide outside-tap dismissal, and onBackPressed pops it when the back stack
     * pops.
     */
    private Stack<BaseFragment> mFloatFragments = new Stack<BaseFragment>();

    @Override
    public void onGiftGoodsAutoAdded(ShopGoods shopGoods)
    {
        AddCartAnimDialog addCartAnimDialog = new AddCartAnimDialog(this, shopGoods);
        addCartAnimDialog.show();
    }

    @Override
    public void onFragmentDismiss()
    {
        // Closing goes through onBackPressed, so the same back-stack pop and mFloatFragments pop
        // run as for a hardware back press.
        refreshHomeFragment();
        onBackPressed();
    }

    private void refreshHomeFragment()
    {
        if (mGoodsFragment != null)
        {
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        // Only ACTION_DOWN is checked. A top pop-up that is hidden, detached or has no view lets
        // the event pass through unchanged.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            if (!mFloatFragments.isEmpty())
            {
                Rect r = new Rect(0, 0, 0, 0);
                BaseFragment pop = mFloatFragments.peek();
                if (pop == null || pop.isDetached() || pop.isHidden())
                {
                    return super.dispatchTouchEvent(event);
                }
                View view = pop.getView();
                if (view == null)
                {
                    return super.dispatchTouchEvent(event);
                }
                // getHitRect gives the view's bounds in its parent's coordinates. These are
                // compared with the event's x and y.
                view.getHitRect(r);
                boolean intersects = r.contains((int) event.getX(), (int) event.getY());
                XXLog.d(TAG, "dispatchTouchEvent:: " + intersects);
                if (!intersects)
                {
                    XXLog.d(TAG, "pressed outside the floatFragment");
                    // A tap outside the top pop-up closes it and returns true, so the tap is not
                    // passed to anything underneath.
                    onFragmentDismiss();
                    return true;
                }
            }
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        return super.dispatchTouchEvent(event);
    }

    /* 选择商品列表中item数量改变的回调 */
    @Override
    public boolean onAddAmountChanged(ShopGoods item, View anchor)
    {
        // Uses mCurrentShop directly, so onShopChanged must have set a non-null shop first or this
        // throws NullPointerException. The home page is also marked to reload afterwards.
        CartUtil.addGoodsAmount2Cart(mCurrentShop.getShopAccount(), item);
        DydApplication.setShouldHomePageReload();
        return false;
    }

    @Override
    public boolean onSubAmountChanged(ShopGoods item)
    {
        CartUtil.reduceGoodsAmountFromCart(mCurrentShop.getShopAccount(), item);
        DydApplication.setShouldHomePageReload();
        return false;
    }

    /**
     * 
     * getSelectGoods 从购物车中读取选中的商品（不含分组2）
     * @param shopId 店铺Id
     * @return
     */
    private List<ShopGoods> getSelectGoods(String shopId)
    {

        // The map is keyed by cart group. Group 2 is removed from it, and the remaining lists are
        // joined in the HashMap's iteration order, which is unspecified.
        HashMap<Integer, List<ShopGoods>> map =
                CartUtil.getShopCartGroupGoods(shopId);

        map.remove(Integer.valueOf(2));
        List<ShopGoods> selectGoods = new ArrayList<ShopGoods>();
        Iterator<Map.Entry<Integer, List<ShopGoods>>> iterator = map.entrySet().iterator();
        while (iterator.hasNext())
        {
            Map.Entry<Integer, List<ShopGoods>> entry = iterator.next();
            List<ShopGoods> goodses = entry.getValue();
            for (ShopGoods shg : goodses)
            {
                selectGoods.add(shg);

            }
        }
        return selectGoods;
    }

    private void initChatService()
    {
        // Posting to a Handler on the main looper runs the chat SDK init after onCreate returns.
        // Both callbacks are empty, so the init result has no effect here.
        new Handler().post(new Runnable()
        {
            @Override
            public void run()
            {
                MQConfig.init(mContext, getString(R.string.mq_key), new OnInitCallback()
                {
                    @Override
                    public void onSuccess(String clientId)
                    {

                    }

                    @Override
                    public void onFailure(int code, String message)
                    {

                    }
                });
            }
        });
    }

    @Override
    public void onPromotionFragmentSelected(PromotionModuleInfo moduleInfo)
    {
        // Stores the module for the promotion fragment to read through getModuleInfo. The flag
        // lets a tap on the still-checked home tab leave the promotion page. The tabs' checked
        // state is not changed.
        this.moduleInfo = moduleInfo;
        hasClickedPromotionMoreTag = true;
        showFragment(FRAG_TAGS[5]);
    }

    @Override
    public void onBackToHomePage()
    {
        // Calls updateChecked directly instead of performClick, so the home listener's ignore rule
        // does not block the switch.
        updateChecked(mTabHome, mTabHome, mTabSelectGoods, mTabMine, mTabOrders);
    }

    public PromotionModuleInfo getModuleInfo()
    {
        return moduleInfo;
    }

    private void checkMemberStatus(final boolean firstCheck)
    {
        // Adds a member-state request to the activity's queue. The data is taken from the stored
        // member as it was when the request was built.
        mQueue.add(new CustomRequest("/vip/CustomerVIPState",
                AuthUtil.convertAuth(null), new Response.Listener<String>()
                {

                    @Override
                    public void onResponse(String response)
                    {
                        try
                        {
                            com.ralsatix.dyd.util.XXLog.d(TAG, response);
                            JsonObject json = JsonUtil.parseStringtoJSON(response);
                            int code = JsonUtil.getCode(json);
                            if (JsonUtil.isReqeustSuccess(code))
                            {
                                Gson gson = new Gson();
                                MemberInfoResponse memberInfoResponse =
                                        gson.fromJson(response, MemberInfoResponse.class);
                                MemberInfo data = memberInfoResponse.getData();
                                Member member = PreferenceUtil.getMemberInfo();
                                if (member != null)
                                {
                                    // The status and expiry fields are copied onto the member
                                    // object that PreferenceUtil returns, and only when a member
                                    // is stored.
                                    member.setMemberStatus(data.getHyzt());
                                    member.setMemberExpiredDate(data.getGqsj());
                                }
                                // On the first check either an expiration dialog or the upgrade
                                // request follows. A failed code, a parse exception or a network
                                // error each send the upgrade request, so one of the two happens
                                // on the first check. Later checks only update the member fields.
                                if (firstCheck)
                                {
                                    promptMemberExpirationMessage(data);
                                }
                            }
                            else
                            {
                                if (firstCheck)
                                    DydApplication.getRequestQueue().add(PublicUtil.getUpgradeRequest(MainActivity32.this));
                            }
                        }
                        catch (Exception e)
                        {
                            if (firstCheck)
                                DydApplication.getRequestQueue().add(PublicUtil.getUpgradeRequest(MainActivity32.this));
                            com.ralsatix.dyd.util.XXLog.e(TAG, "API_GET_MEMBER_INFO", e);
                        }

                    }
                }, new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        if (firstCheck)
                            DydApplication.getRequestQueue().add(PublicUtil.getUpgradeRequest(MainActivity32.this));
                        com.ralsatix.dyd.util.XXLog.e(TAG, "API_GET_MEMBER_INFO", error);

                    }
                }));
    }

    private void promptMemberExpirationMessage(MemberInfo memberInfo)
    {
        // Runs only when the status field is non-zero. The experience message takes priority over
        // the state message, and showing either one returns early, so the upgrade request is then
        // skipped.
        if (memberInfo.getHyzt() != 0)
        {
            if (!StringUtil.isNullorBlank(memberInfo.getVipexperiencemsg())) //体验会员到期提醒
            {
                showExpiredMessage(memberInfo.getVipexperiencemsg(), true);
                return;
            }
            if (!StringUtil.isNullorBlank(memberInfo.getVipstatemsg()))
            {
                showExpiredMessage(memberInfo.getVipstatemsg(), false);
                return;
            }
        }

        DydApplication.getRequestQueue().add(PublicUtil.getUpgradeRequest(this));
    }

    /**
     * 
     * showExpiredMessage: 展示会员信息的过期信息。
     * @param message
     * @param experienceMsg
     */
    protected void showExpiredMessage(String message, boolean experienceMsg)
    {
        MemberExpirationDialog dialog = new MemberExpirationDialog(this, message,
                experienceMsg);
        // Only a non-experience message gets a charge button handler, and that handler opens the
        // member registration screen.
        if (!experienceMsg)
        {
            dialog.setMemberChargeListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent mIntent = new Intent(MainActivity32.this, RegisterMemberActivity.class);
                    MainActivity32.this.startActivity(mIntent);
                }
            });
        }
        dialog.show();
    }

    /**
     * Plain holder for the "more" module chosen on the home page. onPromotionFragmentSelected
     * stores it and getModuleInfo hands it out.
     */
    public static class PromotionModuleInfo
    {
        //更多模块id
        private int moduleId;
        //更多模块名称
        private String moduleTitle;
        private int promotionType;

        public int getModuleId()
        {
            return moduleId;
        }

        public void setModuleId(int moduleId)
        {
            this.moduleId = moduleId;
        }

        public String getModuleTitle()
        {
            return moduleTitle;
        }

        public void setModuleTitle(String moduleTitle)
        {
            this.moduleTitle = moduleTitle;
        }

        public int getPromotionType()
        {
            return promotionType;
        }

        public void setPromotionType(int promotionType)
        {
            this.promotionType = promotionType;
        }
    }
}
