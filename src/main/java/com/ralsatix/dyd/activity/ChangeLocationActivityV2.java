/*
 * Lets the user pick the app's working location and then applies it. The choices come from stored
 * history, order addresses fetched from the server, nearby points, a search popup or the device's
 * current position. Every choice ends at SystemConfigManager.init, reached through a chain of
 * tagged events. A search result may first be reverse geocoded and an order address is geocoded by
 * name, and both then get an area code before init runs. Each onEventMainThread handler acts only
 * on events tagged with TAG, and they share mLocation, which each step reads or replaces. When
 * SystemConfigEvent succeeds, the location is saved, becomes the app's logic location, and
 * MainActivity32 opens while this screen finishes.
 */
package com.ralsatix.dyd.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.personal.R;
import com.google.gson.JsonArray;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.adapter.LocationHistoryAdapter;
import com.ralsatix.dyd.applicationclass.ReceiveAddress;
import com.ralsatix.dyd.applicationclass.XXLocation;
import com.ralsatix.dyd.applicationclass.type.ELocationType;
import com.ralsatix.dyd.events.GetAreaCodeEvent;
import com.ralsatix.dyd.events.LocationRespEvent;
import com.ralsatix.dyd.events.ReqLocationEvent;
import com.ralsatix.dyd.events.SearchLocationFromNameEvent;
import com.ralsatix.dyd.events.SearchPOIEvent;
import com.ralsatix.dyd.events.SystemConfigEvent;
import com.ralsatix.dyd.events.TCRegeocodeEvent;
import com.ralsatix.dyd.events.base.EventCode;
import com.ralsatix.dyd.localstorage.XXLocalStorage;
import com.ralsatix.dyd.localstorage.XXLocalStorageImpl;
import com.ralsatix.dyd.manager.SystemConfigManager;
import com.ralsatix.dyd.manager.engine.POIEngine;
import com.ralsatix.dyd.manager.engine.impl.ALiPOIPOIEngine;
import com.ralsatix.dyd.manager.engine.impl.TCPOIPOIEngine;
import com.ralsatix.dyd.net.handler.ClearHisOrderAddrHandler;
import com.ralsatix.dyd.net.handler.ReceiverAddrHandler;
import com.ralsatix.dyd.net.http.HttpLoader;
import com.ralsatix.dyd.net.http.HttpResponseListener;
import com.ralsatix.dyd.net.request.ClearHistoryAddrReq;
import com.ralsatix.dyd.net.request.HistoryOrderAddrReq;
import com.ralsatix.dyd.util.PreferenceUtil;
import com.ralsatix.dyd.util.ProgressUtil;
import com.ralsatix.dyd.util.PublicUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.util.cache.HomeShopContentCacheManager;
import com.ralsatix.dyd.views.popupwindow.SearchPOIPopWindow;
import com.ralsatix.dyd.views.popupwindow.listener.PopItemOnClickListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class ChangeLocationActivityV2 extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * TAG is both the log tag and the event tag handed to the POI engine, location requests and
     * SystemConfigManager; every event handler below compares against it to ignore events raised
     * for other screens.
     */
    private static final String TAG = ChangeLocationActivityV2.class
            .getSimpleName();

    private TextView mTvBack, mTvTitle, mTvAction, mTvChangeLocationAnchor,
            mTvNewLocation;
    private ImageView mIvChangLocation;

    private RelativeLayout mRltLocationViewGroup;
    private ProgressBar mPbLocationProgress;

    private ListView mLvHistoryLocations;
    private View mFootView;
    private LocationHistoryAdapter mLocationHistoryAdapter;
    /**
     * mHistoryLocationDatas holds the stored locations that passed the originCityCode filter in
     * initDatas; mPoiResult keeps the latest nearby results so setHistoryOrderAddress can append
     * them again after it replaces the adapter's contents.
     */
    private List<XXLocation> mHistoryLocationDatas, mPoiResult;

    /**
     * The location currently being applied; handleClickItem sets it and the event handlers replace
     * or update it step by step until SystemConfigEvent success saves it.
     */
    private XXLocation mLocation;
    /**
     * Result of the last successful device location; while it is set, tapping the location row
     * applies it directly instead of requesting a new fix.
     */
    private XXLocation mLocatedLocation;
    /**
     * Either the Tencent or the other engine, chosen in initDatas by isTencent; its results come
     * back as tagged events, not return values.
     */
    private POIEngine mLocationEngine;

    private XXLocalStorage mLocalStorage;
    /**
     * Read once when the activity is created. The engine built in initDatas follows it, and the
     * casts to TCPOIPOIEngine hold only while it is true.
     */
    private boolean isTencent = SystemConfigManager.getInstance().isTencentMap();

    private SearchPOIPopWindow mSearchPop;

    private Dialog progressDialog;
    /**
     * Caps the merged list of order addresses and stored history to the six newest entries; nearby
     * results are appended after the cap and do not count toward it.
     */
    private final static int ORDER_ADDRESS_MAX_COUNT = 6;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_change_location);

        // Views must be looked up first, because initListener attaches to them and initDatas
        // toggles the footer and sets the adapter on the list.
        initViews();
        initListener();
        initDatas();
    }

    private void initViews() {
        initTitleViews();
        initNewLocationViews();
        initHistoryLocations();
        initSearchViews();
    }

    private void initTitleViews() {
        mTvBack = (TextView) findViewById(R.id.tv_common_title_back);
        mTvTitle = (TextView) findViewById(R.id.tv_common_title_title);
        mTvTitle.setText(R.string.title_change_location);

        mTvAction = (TextView) findViewById(R.id.tv_common_title_action);
        // The action view starts hidden, so its click case in onClick can run only if something
        // makes it visible.
        mTvAction.setVisibility(View.GONE);
    }

    private void initNewLocationViews() {
        mRltLocationViewGroup = (RelativeLayout) findViewById(R.id.vg_change_location_input);
        mIvChangLocation = (ImageView) findViewById(R.id.iv_btn_change_location);
        mTvNewLocation = (TextView) findViewById(R.id.tv_change_location_name);
        mPbLocationProgress = (ProgressBar) findViewById(R.id.pb_change_location_progress);
    }

    private void initHistoryLocations() {
        mLvHistoryLocations = (ListView) findViewById(R.id.lv_change_location_poi);
        mFootView = View.inflate(this, R.layout.layout_clear_history_location,
                null);
        // The footer is added before setAdapter in initDatas, which list views on platform
        // versions before API 19 require. showClearView and hideClearView toggle it later.
        mLvHistoryLocations.addFooterView(mFootView);

    }

    private void initSearchViews() {
        mTvChangeLocationAnchor = (TextView) findViewById(R.id.tv_change_location_search_text);
    }

    private void initListener() {
        // Every registered view routes to onClick, which dispatches on the view id.
        mTvBack.setOnClickListener(this);
        mTvAction.setOnClickListener(this);
        mIvChangLocation.setOnClickListener(this);
        mRltLocationViewGroup.setOnClickListener(this);
        mLvHistoryLocations.setOnItemClickListener(this);
        mFootView.setOnClickListener(this);
        mTvChangeLocationAnchor.setOnClickListener(this);
    }

    private void initDatas() {
        mLocalStorage = new XXLocalStorageImpl();
        mHistoryLocationDatas = mLocalStorage.getAllLocation();

        // Removes stored entries whose originCityCode PublicUtil.accept rejects; null entries are
        // left in place, and the iterator's remove avoids a ConcurrentModificationException.
        if (mHistoryLocationDatas != null && mHistoryLocationDatas.size() > 0) {
            Iterator<XXLocation> iterator = mHistoryLocationDatas.iterator();
            while (iterator.hasNext()) {
                XXLocation location = iterator.next();
                if (location != null
                        && !PublicUtil.accept(location.originCityCode)) {
                    iterator.remove();
                }
            }
        }

        // The clear footer shows only if some stored location survived filtering;
        // setHistoryOrderAddress may show it again later.
        if (mHistoryLocationDatas != null && mHistoryLocationDatas.size() > 0)
            showClearView();
        else
            hideClearView();

        // The adapter starts with stored history only; nearby results are appended when
        // SearchPOIEvent arrives.
        mLocationHistoryAdapter = new LocationHistoryAdapter(this);
        mLocationHistoryAdapter.add(mHistoryLocationDatas);
        mLvHistoryLocations.setAdapter(mLocationHistoryAdapter);

        if (isTencent)
            mLocationEngine = new TCPOIPOIEngine(this);
        else
            mLocationEngine = new ALiPOIPOIEngine(this);

        // The tag makes the engine's SearchPOIEvent, SearchLocationFromNameEvent, TCRegeocodeEvent
        // and GetAreaCodeEvent carry TAG, so the handlers below accept them.
        mLocationEngine.setEventTag(TAG);
        // Starts the nearby search; the outcome arrives asynchronously in
        // onEventMainThread(SearchPOIEvent).
        mLocationEngine.searchPOI(200);

        // Order history is requested only when member info exists. RESPONSE_SUCCESS merges the
        // addresses; RESPONSE_FAIL is only logged.
        if (PreferenceUtil.getMemberInfo() != null)
            HttpLoader
                    .getInstance()
                    .historyOrderAddress(
                            new ReceiverAddrHandler(
                                    new HistoryOrderAddrReq(),
                                    new HttpResponseListener() {
                                        @Override
                                        public void onResponse(int code,
                                                               Object datas, int requestID) {
                                            switch (code) {
                                                case HttpResponseListener.RESPONSE_SUCCESS:
                                                    // Unchecked cast: the handler's success payload is
                                                    // taken to be a list of ReceiveAddress.
                                                    List<ReceiveAddress> list = (List<ReceiveAddress>) datas;
                                                    setHistoryOrderAddress(list);
                                                    break;
                                                case HttpResponseListener.RESPONSE_FAIL:
                                                    XXLog.e(TAG,
                                                            "get history order address fail");
                                                    break;
                                            }
                                        }
                                    }, 0));
    }

    /**
     * Receives nearby search results and appends them to the list under the stored and order
     * entries.
     */
    public void onEventMainThread(SearchPOIEvent event) {
        if (TAG.equals(event.getTag())) {
            switch (event.getCode()) {
                case EventCode.NET_ERROR:
                    ToastUtil.showMessage(ChangeLocationActivityV2.this,
                            mContext.getResources().getString(
                                    R.string.tip_net_error));
                    break;

                case EventCode.SUCCESS:
                    mPoiResult = event.getData();
                    if (mPoiResult != null && mPoiResult.size() > 0) {
                        for (XXLocation location : mPoiResult) {
                            // Marking each as NEARBY_TYPE sends it down handleClickItem's default
                            // path, and on SystemConfigEvent success it is re-marked as history
                            // before saving.
                            location.setLocationType(ELocationType.NEARBY_TYPE
                                    .getValue());

                            // When a logic location exists, originCityCode is filled only if
                            // blank, but cityCode is always overwritten with the logic location's;
                            // without one, results keep whatever codes they came with.
                            if (DydApplication.sAppLogicLocation != null) {
                                if (StringUtil.isNullorBlank(location
                                        .getOriginCityCode())) {
                                    location.setOriginCityCode(DydApplication.sAppLogicLocation.originCityCode);
                                }

                                location.setCityCode(DydApplication.sAppLogicLocation
                                        .getCityCode());
                            }
                        }
                        mLocationHistoryAdapter.add(mPoiResult);
                    }
                    XXLog.d(TAG, "\u641c\u7d22\u9644\u8fd1\u6210\u529f...");
                    break;

                default:
                    break;
            }
        }
    }

    // --------------------UI响应方法
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_change_location_search_text:
                StatisticsUtil.onEvent(ChangeLocationActivityV2.this,R.string.dyd_event_location_address_search);
                showSearchPop();
                break;
            // No break: after recording the statistic, this case falls through to the location
            // row's behaviour below.
            case R.id.iv_btn_change_location:
                StatisticsUtil.onEvent(ChangeLocationActivityV2.this,R.string.dyd_event_location_address_present);
            case R.id.vg_change_location_input:
                // The first tap requests a device fix, answered by LocationRespEvent; after a fix
                // is cached, taps apply it straight through SystemConfigManager.init and
                // SystemConfigEvent.
                if (mLocatedLocation == null)
                    EventBus.getDefault().post(
                            new ReqLocationEvent().setTag(TAG));
                else {
                    mLocation = mLocatedLocation;
                    SystemConfigManager.getInstance().init(
                            mLocation.getCityCode(), mLocation.getLatitude(),
                            mLocation.getLongitude(), TAG);
                }

                break;
            case R.id.tv_common_title_back:
                finish();
                break;
            case R.id.tv_common_title_action:
                Intent amap = new Intent(mContext, AmapAddressSelectActivity.class);
                startActivity(amap);
                break;
            // Clears stored and order history; mFootView is registered for clicks in initListener.
            case R.id.ll_clear_history_root:
                clearHistoryLocation();
                break;
        }

    }

    // --------------------获取当前位置
    public void onEventMainThread(LocationRespEvent event) {
        // Tracks the device location request started from onClick and updates the location row.
        if (TAG.equals(event.getTag())) {

            switch (event.getCode()) {
                case EventCode.START:
                    mPbLocationProgress.setVisibility(View.VISIBLE);
                    // Both click targets are disabled while locating so a second request cannot
                    // start; every terminal case below re-enables them.
                    mRltLocationViewGroup.setClickable(false);
                    mIvChangLocation.setClickable(false);
                    XXLog.d(TAG, "\u5b9a\u4f4d\u5f00\u59cb");
                    break;
                case EventCode.SUCCESS:
                    XXLog.d(TAG, "\u5b9a\u4f4d\u6210\u529f");
                    mPbLocationProgress.setVisibility(View.GONE);
                    mRltLocationViewGroup.setClickable(true);
                    mIvChangLocation.setClickable(true);
                    // The fix is only shown and cached here; it is applied when the user taps the
                    // row again.
                    mLocation = event.getData();
                    mLocatedLocation = mLocation;
                    mTvNewLocation.setText(mLocation.getAddress());
                    break;
                case EventCode.FAIL:
                    String errorDetail = "";
                    // The exception's message is appended to the toast only in a test build;
                    // otherwise only the fixed message is shown.
                    if (PublicUtil.isTestApp(this))
                        errorDetail = event.getException() == null ? "" : ":"
                                + event.getException().getErrorMsg();

                    ToastUtil.showMessage(this, "\u5b9a\u4f4d\u5931\u8d25" + errorDetail);
                    mPbLocationProgress.setVisibility(View.GONE);
                    mRltLocationViewGroup.setClickable(true);
                    mIvChangLocation.setClickable(true);
                    if (event.getException() != null)
                        XXLog.e(TAG, event.getException().getErrorMsg());
                    break;
                case EventCode.NET_ERROR:
                    ToastUtil.showMessage(ChangeLocationActivityV2.this,
                            getResources().getString(R.string.tip_net_error));
                    mPbLocationProgress.setVisibility(View.GONE);
                    mRltLocationViewGroup.setClickable(true);
                    mIvChangLocation.setClickable(true);
                    break;
            }
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // The chosen row's XXLocation is handed on; a null item ends in handleClickItem's early
        // return.
        XXLocation location = (XXLocation) parent.getItemAtPosition(position);
        handleClickItem(location);
    }

    /**
     * Starts applying a chosen location, picking the first step by its location type so each path
     * eventually reaches SystemConfigManager.init.
     */
    private void handleClickItem(XXLocation location) {
        if (location == null)
            return;

        mLocation = location;
        // 用户是否选择了远程位置
        DydApplication.sIsRemoteLocation = true;

        switch (ELocationType.valueOf(mLocation.getLocationType())) {
            case SEARCH_TYPE:
                StatisticsUtil.onEvent(this,R.string.dyd_event_location_address_search);
                // Search results go through Tencent reverse geocoding first, continuing in
                // TCRegeocodeEvent; otherwise the area code is looked up directly and the flow
                // continues in GetAreaCodeEvent.
                if (isTencent) {
                    ((TCPOIPOIEngine) mLocationEngine).tencentRegeocode(
                            this, mLocation);
                    // This return skips the statistics switch below, so with the isTencent engine
                    // a chosen search result records only the event above.
                    return;
                }
                mLocationEngine.convertAreaCode(mLocation);
                break;

            case HISTORY_ORDER_TYPE:
                // Order addresses are geocoded by detail address and city, continuing in
                // SearchLocationFromNameEvent.
                mLocationEngine.searchFromLocationName(
                        mLocation.getDetailAddress(), mLocation.getCity());
                break;

            default:
                // History and nearby entries already carry a city code and coordinates, so they go
                // straight to init and SystemConfigEvent.
                SystemConfigManager.getInstance().init(
                        mLocation.getCityCode(), mLocation.getLatitude(),
                        mLocation.getLongitude(), TAG);
                break;
        }

        // Records a statistic by type; types not listed here record nothing.
        switch (ELocationType.valueOf(mLocation.getLocationType())) {
            case SEARCH_TYPE:
                StatisticsUtil.onEvent(this,R.string.dyd_event_location_address_search_result);
                break;

            case HISTORY_ORDER_TYPE:
                StatisticsUtil.onEvent(this,R.string.dyd_event_location_address_order_history);
                break;

            case HISTORY_TYPE:
                StatisticsUtil.onEvent(this,R.string.dyd_event_location_address_history);
                break;

            case NEARBY_TYPE:
                StatisticsUtil.onEvent(this,R.string.dyd_event_location_address_near);
                break;
        }
    }

    /**
     * Final step of every selection path: on success the chosen location is stored, made global
     * and the home screen is opened.
     */
    public void onEventMainThread(SystemConfigEvent event) {
        if (TAG.equals(event.getTag())) {
            switch (event.getCode()) {
                case EventCode.NET_ERROR:
                    dismissProgressDialog();
                    ToastUtil.showMessage(ChangeLocationActivityV2.this,
                            mContext.getResources().getString(
                                    R.string.tip_net_error));
                    break;
                case EventCode.FAIL:
                    XXLog.d(TAG,
                            "SystemConfigEvent===fail"
                                    + event.getException().getErrorMsg());
                    dismissProgressDialog();
                    ToastUtil.showMessage(ChangeLocationActivityV2.this, event
                            .getException().getErrorMsg());
                    break;
                case EventCode.START:
                    XXLog.d(TAG, "SystemConfigEvent===start");
                    // The dialog may already be showing from an earlier step; showProgressDialog
                    // reuses it rather than stacking a second one.
                    showProgressDialog();
                    break;
                case EventCode.SUCCESS:
                    XXLog.d(TAG, "SystemConfigEvent===success");
                    dismissProgressDialog();
                    // 选中的附近位置保存为历史位置
                    if (mLocation.getLocationType() == ELocationType.NEARBY_TYPE
                            .getValue()) {
                        mLocation.setLocationType(ELocationType.HISTORY_TYPE
                                .getValue());
                    }
                    mLocalStorage.saveLocation(mLocation);

                    // Compares the new location with the previous logic location before it is
                    // replaced; a different position empties the cached home shop list.
                    boolean isSameLocation = isSameLocation(
                            DydApplication.sAppLogicLocation, mLocation);
                    if (!isSameLocation)
                    {
                        HomeShopContentCacheManager.getInstance()
                                .saveHomeShopListData(new JsonArray());// 清空缓存
                        DydApplication.setShouldHomePageReload();
                    }

                    DydApplication.sAppLogicLocation = mLocation;
                    // Resets the saved shop tab index and forces a home reload on every success,
                    // same location or not.
                    PreferenceUtil.saveLastShopTabIndex(-1);
                    DydApplication.setShouldHomePageReload();
                    Intent intent = new Intent(this, MainActivity32.class);
                    // Tells MainActivity32 to show its home fragment; this screen finishes so back
                    // does not return to it.
                    intent.putExtra("showHomeFragment", true);
                    startActivity(intent);
                    finish();
                    break;
            }
        }
    }

    /**
     * Returns true only when latitude and longitude both compare equal under Double.compare: r3
     * repeats r1, so r3 == 0 forces r1 == 0, and r1 == r2 then forces r2 == 0. Either argument
     * null gives false.
     */
    private boolean isSameLocation(XXLocation l1, XXLocation l2) {
        if (l1 == null || l2 == null)
            return false;
        int r1 = Double.compare(l1.getLatitude(), l2.getLatitude());
        int r2 = Double.compare(l1.getLongitude(), l2.getLongitude());
        int r3 = Double.compare(l1.getLatitude(), l2.getLatitude());
        if (r1 == r2 && r3 == 0)
            return true;
        else
            return false;
    }

    /**
     * Second step for an order address: the geocoded location replaces mLocation and is passed on
     * toward an area code.
     */
    public void onEventMainThread(SearchLocationFromNameEvent event) {

        if (TAG.equals(event.getTag())) {
            switch (event.getCode()) {
                case EventCode.NET_ERROR:
                    ToastUtil.showMessage(ChangeLocationActivityV2.this,
                            mContext.getResources().getString(
                                    R.string.tip_net_error));
                    dismissProgressDialog();
                    break;
                case EventCode.FAIL:
                    XXLog.d(
                            TAG,
                            "SearchLocationFromNameEvent===fail"
                                    + event.getException().getErrorMsg());
                    dismissProgressDialog();
                    ToastUtil.showMessage(ChangeLocationActivityV2.this, event
                            .getException().getErrorMsg());
                    break;
                case EventCode.START:
                    XXLog.d(TAG, "SearchLocationFromNameEvent===start");
                    showProgressDialog();
                    break;
                case EventCode.SUCCESS:
                    XXLog.d(TAG, "SearchLocationFromNameEvent===success");
                    mLocation = event.getData();
                    if (mLocation != null) {
                        // The Tencent engine reverse geocodes first, continuing in
                        // TCRegeocodeEvent; the other engine goes straight to convertAreaCode and
                        // GetAreaCodeEvent.
                        if (isTencent)
                            ((TCPOIPOIEngine) mLocationEngine)
                                    .tencentRegeocode(this, mLocation);
                        else
                            mLocationEngine.convertAreaCode(mLocation);
                    } else {
                        // No location came back, so the chain stops here with only the dialog
                        // dismissed.
                        dismissProgressDialog();
                    }
                    break;
            }
        }
    }

    /**
     * Reverse geocoding result for the Tencent engine; success feeds the returned location into
     * the area code lookup.
     */
    public void onEventMainThread(TCRegeocodeEvent event) {
        if (TAG.equals(event.getTag())) {
            switch (event.getCode()) {
                case EventCode.NET_ERROR:
                    ToastUtil.showMessage(ChangeLocationActivityV2.this,
                            mContext.getResources().getString(
                                    R.string.tip_net_error));
                    dismissProgressDialog();
                    break;
                case EventCode.FAIL:
                    // Unlike the other handlers, this failure shows no toast; it only logs and
                    // dismisses the dialog.
                    XXLog.d(
                            TAG,
                            "TCRegeocodeEvent===fail"
                                    + event.getException().getErrorMsg());
                    dismissProgressDialog();
                    break;
                case EventCode.START:
                    XXLog.d(TAG, "TCRegeocodeEvent===start");
                    showProgressDialog();
                    break;
                case EventCode.SUCCESS:
                    XXLog.d(TAG, "TCRegeocodeEvent===success");
                    mLocation = event.getData();
                    mLocationEngine.convertAreaCode(mLocation);
                    break;
            }
        }

    }

    /**
     * Area code lookup, the last step before SystemConfigManager.init on the search and order
     * paths.
     */
    public void onEventMainThread(GetAreaCodeEvent event) {
        if (TAG.equals(event.getTag())) {
            switch (event.getCode()) {
                case EventCode.NET_ERROR:
                    ToastUtil.showMessage(ChangeLocationActivityV2.this,
                            mContext.getResources().getString(
                                    R.string.tip_net_error));
                    dismissProgressDialog();
                    break;
                case EventCode.FAIL:
                    XXLog.d(TAG,
                            "get areaCode fail"
                                    + event.getException().getErrorMsg());
                    dismissProgressDialog();
                    ToastUtil.showMessage(ChangeLocationActivityV2.this, event
                            .getException().getErrorMsg());
                    break;
                case EventCode.START:
                    XXLog.d(TAG, "get areaCode start");
                    showProgressDialog();
                    break;
                case EventCode.SUCCESS:
                    XXLog.d(TAG, "get areaCode success");
                    String areaCode = event.getData();

                    // A blank code ends the chain silently apart from the log and dismissed
                    // dialog.
                    if (StringUtil.isNullorBlank(areaCode)) {
                        XXLog.e(TAG, "get areaCode is null or blank");
                        dismissProgressDialog();
                        break;
                    } else {
                        // The code is stored on mLocation so the location saved on
                        // SystemConfigEvent success carries it.
                        mLocation.setCityCode(areaCode);
                        SystemConfigManager.getInstance().init(areaCode,
                                mLocation.getLatitude(),
                                mLocation.getLongitude(), TAG);
                    }
                    break;
            }
        }
    }

    /**
     * Deletes all stored locations and removes history and order rows from the list, keeping
     * nearby and search rows.
     */
    private void clearHistoryLocation() {
        mLocalStorage.removeAllLocation();
        boolean hasHistoryOrderAddr = false;

        Iterator<XXLocation> iterator = mLocationHistoryAdapter.getData()
                .iterator();
        while (iterator.hasNext()) {
            XXLocation location = iterator.next();
            // HISTORY_ORDER_TYPE sets the flag and falls through to share the removal below.
            switch (ELocationType.valueOf(location.getLocationType())) {
                case HISTORY_ORDER_TYPE:
                    hasHistoryOrderAddr = true;
                case HISTORY_TYPE:
                    iterator.remove();
                    break;

                case NEARBY_TYPE:
                case SEARCH_TYPE:
                default:
                    break;
            }
            mLocationHistoryAdapter.notifyDataSetChanged();
            hideClearView();
            mLvHistoryLocations.smoothScrollToPosition(0);
        }

        // Order rows were present, so the server-side order history is cleared as well; the
        // request passes no listener.
        if (hasHistoryOrderAddr) {
            // 清空用户订单历史
            HttpLoader.getInstance().clearHistoryOrderAddr(
                    new ClearHisOrderAddrHandler(new ClearHistoryAddrReq(),
                            null, 0));
        }
    }

    /**
     * Merges the server's order addresses with stored history, keeps the newest
     * ORDER_ADDRESS_MAX_COUNT of them, then appends the nearby results and replaces the adapter's
     * data.
     */
    private void setHistoryOrderAddress(List<ReceiveAddress> addrList) {
        // With no order addresses the list is not touched; only the footer is set to match the
        // stored history.
        if (addrList == null || addrList.size() <= 0) {
            if (mHistoryLocationDatas == null || mHistoryLocationDatas.isEmpty())
                hideClearView();
            else
                showClearView();

            return;
        }

        List<XXLocation> locations = new ArrayList<XXLocation>();
        for (int i = 0; i < addrList.size(); i++) {
            ReceiveAddress address = addrList.get(i);
            // Null entries are skipped, so fewer locations than addresses can be built.
            if (address == null) {
                continue;
            }
            XXLocation location = new XXLocation();
            location.setProvince(address.getProvince());
            location.setCity(address.getCity());
            location.setDistrict(address.getDistrict());
            location.setLatitude(address.getLatitude());
            location.setLongitude(address.getLongitude());
            location.setAddress(address.getDwdz() + address.getAddress());
            // The modify time drives the newest-first sort below.
            location.setUpdateDate(new Date(address.getModifyTime()));
            location.setLocationType(ELocationType.HISTORY_ORDER_TYPE
                    .getValue());
            locations.add(location);
        }

        if (mHistoryLocationDatas != null) {
            locations.addAll(mHistoryLocationDatas);
        }

        XXLog.d(TAG, "\u6392\u5e8f\u524d");
        for (XXLocation location : locations) {
            XXLog.d(TAG, location.toString());
        }

        // Newest first: with order addresses modified at times 300 and 100 and one stored entry at
        // 200, the order becomes 300, 200, 100.
        Collections.sort(locations, new DateComparator());

        XXLog.d(TAG, "\u6392\u5e8f\u540e");
        for (XXLocation location : locations) {
            XXLog.d(TAG, location.toString());
        }

        // For example, 4 order addresses plus 5 stored entries give 9; the first 6 after sorting
        // are kept, and the remaining 3 oldest are dropped.
        if (locations.size() > ORDER_ADDRESS_MAX_COUNT) {
            locations = locations.subList(0, ORDER_ADDRESS_MAX_COUNT);
        }

        // Nearby results go after the capped part, so they stay at the bottom whatever their
        // count.
        if (mPoiResult != null) {
            locations.addAll(mPoiResult);
        }
        mLocationHistoryAdapter.update(locations);
        // The footer shows because at least one order address produced a row or the list contains
        // stored entries.
        showClearView();
    }

    /**
     * 根据时间进行排序
     *
     */
    class DateComparator implements Comparator<XXLocation> {
        @Override
        public int compare(XXLocation lhs, XXLocation rhs) {
            // Orders by update time descending: for times 200 and 100, compare returns -1, so the
            // 200 entry comes first; equal times return 0.
            return lhs.getUpdateDate().getTime() > rhs.getUpdateDate()
                    .getTime() ? -1 : (lhs.getUpdateDate().getTime() < rhs
                    .getUpdateDate().getTime() ? 1 : 0);
        }
    }

    /**
     * The popup is built lazily and anchored below the title area; it is reused until an item is
     * chosen.
     */
    private void showSearchPop() {
        if (mSearchPop == null) {
            mSearchPop = new SearchPOIPopWindow(this);
            mSearchPop
                    .setShowAsDropDownView(findViewById(R.id.layout_change_location_title_root));
            mSearchPop.setPopItemOnClickListener(new PopItemOnClickListener() {
                @Override
                public void onPopItemOnClick(XXLocation result) {
                    // Forcing SEARCH_TYPE makes handleClickItem take the search path whatever type
                    // the popup produced.
                    result.setLocationType(ELocationType.SEARCH_TYPE
                            .getValue());
                    handleClickItem(result);
                    mSearchPop.dismiss();
                    // Dropping the reference makes the next showSearchPop build a fresh popup.
                    mSearchPop = null;
                }
            });
        }
        mSearchPop.show();
    }

    /**
     * 显示正在加载进度的Dialog
     */
    private void showProgressDialog() {
        // One dialog is created lazily and shared by every step of a selection, so consecutive
        // START events reuse it.
        if (progressDialog == null) {
            progressDialog = ProgressUtil.showProgressDialog(this, 0);
        }

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * 隐藏正在加载进度的Dialog
     */
    private void dismissProgressDialog()
    {
        // Safe to call when no dialog exists yet or it is already hidden, which several failure
        // paths rely on.
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
    }

    private void showClearView() {
        // The footer count check keeps the same view from being added twice when the history loads
        // and the order history arrives.
        if (mLvHistoryLocations.getFooterViewsCount() <= 0)
            mLvHistoryLocations.addFooterView(mFootView);
    }

    private void hideClearView() {
        // Removing only when a footer exists makes repeated hides harmless.
        if (mLvHistoryLocations.getFooterViewsCount() > 0)
            mLvHistoryLocations.removeFooterView(mFootView);
    }
}
