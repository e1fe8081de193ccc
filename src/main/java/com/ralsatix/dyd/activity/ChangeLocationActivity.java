/*
 * Lets the user switch the app's working location in one of three ways: a fresh fix from the bound
 * LocationService, a saved or nearby entry in the history list, or a keyword search through the
 * Tencent or Amap POI search. The choice between Tencent and Amap follows
 * LocationService.isTencentMap. A chosen location passes through the city-code filter in accept,
 * may be reverse geocoded, and then goes through two server requests. /Common/GetAreaCode resolves
 * its server city code, and /Common/FGetSystemConfig loads configs for it. The location is only
 * committed to DydApplication and local storage after that. Results reach the caller through
 * setResult, and most paths end in finish.
 */
package com.ralsatix.dyd.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.DataSetObserver;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.personal.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.tencentmap.mapsdk.search.PoiResults;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.adapter.LocationHistoryAdapter;
import com.ralsatix.dyd.applicationclass.ServerConfig;
import com.ralsatix.dyd.applicationclass.XXLocation;
import com.ralsatix.dyd.applicationclass.type.ELocationType;
import com.ralsatix.dyd.func.LocationService;
import com.ralsatix.dyd.localstorage.XXLocalStorage;
import com.ralsatix.dyd.localstorage.XXLocalStorageImpl;
import com.ralsatix.dyd.manager.SystemConfigManager;
import com.ralsatix.dyd.manager.engine.impl.ALiLocationPOIEngine;
import com.ralsatix.dyd.manager.engine.impl.TCLocationPOIEngine;
import com.ralsatix.dyd.manager.engine.listener.SearchPOIListener;
import com.ralsatix.dyd.util.AuthUtil;
import com.ralsatix.dyd.util.CustomRequest;
import com.ralsatix.dyd.util.JsonUtil;
import com.ralsatix.dyd.util.ProgressUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.util.push.Utils;
import com.ralsatix.dyd.views.CustomEditText;
import com.ralsatix.dyd.error.ErrCode;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 更改定位相关操作
 */
public class ChangeLocationActivity extends BaseActivity implements PoiSearch.OnPoiSearchListener{
    private static final String TAG=ChangeLocationActivity.class.getSimpleName();
    private RelativeLayout mRltLocationViewGroup;//显示新的地址
    private TextView mTvTitle;//标题
    private TextView mTvAction;//右边
    private TextView mTvBack;//返回
    private ImageView mIvChangLocation;//刷新地址按钮定位
    private TextView mTvNewLocation;//新的地址
    private ListView mLvHistoryLocations;//列表定位历史
    private ProgressBar mPbLocationProgress;
    //pop
    private TextView mTvChangeLocationAnchor;//修改定位锚点
    private PopupWindow mSearchLocationPop;

    /**
     * May be null when the caller passes no "last_location" extra; onCreate only logs that case,
     * and onLocationSuccess later replaces the value.
     */
    private XXLocation mLocation;//由地图页传过来的定位信息
    private Intent mServiceIntent;//定位服务的intent
    private Messenger mService;//定位服务的Messenger
    /**
     * Shared list behind the history ListView, holding both saved entries (HISTORY_TYPE) and
     * nearby POIs (NEARBY_TYPE); the footer's clear action removes only the first kind.
     */
    private List<XXLocation> mLocationHistoriesData;
    private LocationHistoryAdapter mLocationHistoryAdapter;
    private ListView mLvSearchResult;
    /**
     * Rows for the search popup: "title" and "subTitle" are shown, the other keys (coordinates,
     * city, province, district, detail, origin_code) are read back by the item click listener;
     * Tencent rows carry only title, subTitle and coordinates.
     */
    private List<Map<String, Object>> mSearchResultData = new ArrayList<Map<String, Object>>();
    private SimpleAdapter mSearchResultAdapter;
    /**
     * Sent back as the "locationStatus" extra; starts true and is set false by a failed fix or a
     * failed switch, so a later back press reports the failure too.
     */
    private boolean locationStatus = true;

    /**
     * Passed to getSystemSettingRequest: NORMAL_TAG for a searched location, HISTORY_TAG for a
     * history click, where the request's finally block closes the page whatever the outcome.
     */
    private static final int NORMAL_TAG=0;
    private static final int HISTORY_TAG=1;
    private PoiSearch.Query mAliMapQuery;// 搜索查询条件类
    private PoiSearch mAliMapPoiSearch;
    /**
     * Keyword of the search in flight; null after the input is cleared, which tells late Tencent
     * results to be dropped, and blank makes the Amap callback empty the list.
     */
    private String mKeyWord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_change_location);
        // The views and actions set up next read mLocalStorage and mQueue, which are field
        // initializers lower in the class and so are already assigned before onCreate runs.
        mLocation = getIntent().getParcelableExtra("last_location");

        if(mLocation == null){
            XXLog.d(TAG,"mLocation:: "+mLocation);
        }

        initViews();
        initActions();

        mServiceIntent = new Intent(this,LocationService.class);

        // Fully qualified because the Amap PoiSearch is imported under the same simple name; one
        // Tencent searcher with 50 results per page starting at page 0 serves every keyword.
        mTencentPoiSearch = new com.tencent.tencentmap.mapsdk.search.PoiSearch(this);
        mTencentPoiSearch.setPageCapacity(50);
        mTencentPoiSearch.setPageNumber(0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Binding in onStart and unbinding in onStop pairs the connection with visibility;
        // registration with the service happens in onServiceConnected, not here.
        bindService(mServiceIntent, mConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistering must precede unbindService, because unregister sends through mService,
        // which is only usable while bound.
        if(mConnection != null){
            unregister();
            unbindService(mConnection);
        }
    }


    /**
     * Reply channel handed to LocationService as msg.replyTo, so fixes and failures come back on
     * this activity's main thread through IncomingHandler.
     */
    private final Messenger mMessenger = new Messenger(new IncomingHandler(this));

    /**
     * Static with a weak reference so a pending service message does not keep a finished activity
     * alive; messages that arrive after the activity is collected are ignored.
     */
    private static class IncomingHandler extends Handler {
        private final WeakReference<ChangeLocationActivity> mActivity;

        private IncomingHandler(ChangeLocationActivity activity){
            mActivity = new WeakReference<ChangeLocationActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final ChangeLocationActivity activity = mActivity.get();
            if(activity!=null){
                // 4 carries a Bundle with the fix under "key_location"; 5 signals a failed fix;
                // other codes are ignored.
                switch (msg.what){
                    case 4://获取定位信息
                        activity.onLocationSuccess(msg.getData());

                        break;
                    case 5://定位失败
                        activity.onLocationFailed();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {

            // Registers with the service by sending code 1 with replyTo set; on any failure
            // mService is cleared so requestNewLocation and unregister become no-ops.
            mService=new Messenger(service);
            try {
                Message msg = Message.obtain(null, 1);
                if (msg != null) {
                    msg.replyTo = mMessenger;
                    mService.send(msg);
                } else {
                    mService = null;
                }
            } catch (Exception e) {
                XXLog.w(TAG, "Error connecting to BleService", e);
                mService = null;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            mService=null;
        }
    };

    /**
     * 取消注册在{@link LocationService }的Messenger
     */
    private void unregister() {
        // Does nothing when the service never connected or registration failed, so onStop is safe
        // to call without a live Messenger.
        if (mService == null) {
            return;
        }
        // Code 2 is the counterpart of the code 1 registration sent in onServiceConnected.
        Message msg = Message.obtain(null, 2);
        try {
            mService.send(msg);
        } catch (RemoteException e) {
            XXLog.e(TAG, "unregister", e);
        }
    }

    /**
     *
     * 初始化标题、历史位置、搜索三大部分
     */
    private void initViews() {
        // Order matters: initActions later attaches listeners to the views found here, so this
        // must run first.
        initTitleViews();
        initNewLocationViews();
        initHistoryLocations();
        initSearchViews();
    }

    private void initSearchViews() {
        mTvChangeLocationAnchor = (TextView) findViewById(R.id.tv_change_location_search_text);
    }

    private void initActions() {
        initTitleActions();
        initNewLocationActions();
        initHistoryLocationsActions();
        initSearchActions();


        // Starts the nearby POI search right away; its results are appended to the history list
        // set up in initHistoryLocations.
        initSearchPOIActions();
    }

    private void initSearchActions() {
        mTvChangeLocationAnchor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchPopupWindow();

            }
        });
    }

    /**
     * 搜索框
     */
    private void showSearchPopupWindow() {
        // A new popup and adapter are built on every open, so earlier results are discarded only
        // by clearing mSearchResultData, which is shared across openings.
        View view = LayoutInflater.from(this).inflate(R.layout.pop_location_search, null);
        mSearchLocationPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        // initSearchPopList needs this ListView assigned before it attaches the adapter.
        mLvSearchResult = (ListView) view.findViewById(R.id.lv_pop_goods_search_input_history);
        initSearchPopList();

        TextView cancelSearch = (TextView) view.findViewById(R.id.tv_cancel_search);
        final CustomEditText input = (CustomEditText) view.findViewById(R.id.et_pop_goods_search_input);
        // The keyboard request is posted so it runs after the focus change has been applied and
        // the popup window is on screen.
        input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.post(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
                        }
                    });
                }
            }
        });
        // Each edit starts a new search; a later keystroke replaces mKeyWord and clears the list
        // before its own results arrive.
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                input.setRightDrawableVisible(s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the input nulls mKeyWord so a Tencent result still in flight is dropped
                // instead of refilling the list.
                if (s.toString().length() > 0) {
                    findSearch(s.toString());
                }else{
                    mKeyWord = null;
                    mSearchResultData.clear();
                    mSearchResultAdapter.notifyDataSetChanged();
                }
            }
        });
        // Requesting focus before showing fires the focus listener that raises the soft keyboard.
        input.requestFocus();

        initCancelSearchPop(cancelSearch);
        initInputAction(input);

        mSearchLocationPop.setOutsideTouchable(true);
        mSearchLocationPop.setTouchable(true);
        mSearchLocationPop.setFocusable(true);//这个必须为true并且窗口设置了背景才能收到back按键
        mSearchLocationPop.setBackgroundDrawable(new BitmapDrawable());//背景不能为null,否则点击外面的地方无法关闭窗口
        mSearchLocationPop.update();//与页面联动起来
        // Anchored under the title bar's parent, so the full-size popup covers the page below the
        // title.
        mSearchLocationPop.showAsDropDown((View) mTvTitle.getParent());


    }

    /**
     * Handles the keyboard's search key: an empty query shows a tip instead of searching, and the
     * action is consumed either way; other actions fall through to default handling.
     */
    private void initInputAction(EditText input) {
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean result = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String query = v.getText().toString();
                    if (TextUtils.isEmpty(query)) {
                        ToastUtil.showMessage(mContext, R.string.tip_search_input_empty);
                    } else {
                        findSearch(query);
                    }
                    result = true;
                }
                return result;
            }
        });
    }

    private void initSearchPopList() {
        // Binds "title" and "subTitle" from each row map to the two TextViews of the row layout.
        mSearchResultAdapter = new SimpleAdapter(
                this, mSearchResultData, R.layout.search_address_result_adapter,
                new String[]{"title", "subTitle"},
                new int[]{android.support.design.R.id.title, R.id.subTitle});
        mLvSearchResult.setAdapter(mSearchResultAdapter);
        mLvSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup is dismissed first so the progress dialog or later finish is not
                // hidden behind it.
                if (mSearchLocationPop != null && mSearchLocationPop.isShowing()) {
                    mSearchLocationPop.dismiss();
                }
                // Reads keys written by either search callback; latitude and longitude are boxed
                // Doubles in both, so the casts hold for either engine.
                Map<String, Object>map = mSearchResultData.get(position);
                double latitude = (Double) map.get("latitude");
                double longitude =(Double) map.get("longitude");
                String name = map.get("title").toString();
                XXLocation location = new XXLocation(latitude, longitude, name);
                // Tencent rows lack administrative codes, so they are reverse geocoded first; Amap
                // rows already carry adcode, city, province and district and go straight to the
                // area-code request.
                if(isTencent){
                    location.detail = (String) map.get("subTitle");
                    tencentRegeocode(location);
                }else {
                    location.detail = (String) map.get("detail");
                    location.city = (String) map.get("city");
                    location.province = (String) map.get("province");
                    location.district = (String) map.get("district");
                    location.originCityCode = (String) map.get("origin_code");
                    XXLog.d(TAG,"clicked: "+location);
                    mQueue.add(getAreaCodeRequest(location));
                }

            }
        });
    }

    /**
     * Fills in city, province, district, address and adcode for a Tencent search result, then
     * continues with getAreaCodeRequest only if the adcode passes accept; a progress dialog covers
     * the network call and is dismissed on both outcomes.
     */
    private void tencentRegeocode(final XXLocation location) {
        String url = prepareURL(location);
        XXLog.i(TAG, "url: " + url);
        final ProgressDialog dialog = ProgressUtil.showProgressDialog(this, R.string.is_loading, R.string.is_loading);
        StringRequest request = new StringRequest(Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();
                        XXLog.d(TAG, "response:: " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Status 0 is the success value checked here; any other status, or a
                            // parse error, ends the switch through onReLocationFailed, which
                            // closes the page.
                            if (jsonObject.getInt("status") == 0) {
                                JSONObject result = jsonObject.getJSONObject("result");
                                JSONObject adInfo = result.getJSONObject("ad_info");
                                String adcode = adInfo.getString("adcode");
                                // Same city-prefix filter as the history list: a result outside
                                // the current city only shows a tip and leaves the page open.
                                if (accept(adcode)) {
                                    JSONObject addressComponent = result.getJSONObject("address_component");
                                    location.city = addressComponent.getString("city");
                                    location.province = addressComponent.getString("province");
                                    location.district = addressComponent.getString("district");
                                    location.detail = result.getString("address");
                                    location.originCityCode = adcode;
                                    mQueue.add(getAreaCodeRequest(location));
                                } else {
                                    ToastUtil.showMessage(mContext, R.string.tip_error_remote_location);
                                }
                            } else {
                                StatisticsUtil.reportError(mContext, new IllegalStateException(String.format("tencentRegeocode: %s", jsonObject.getInt("status"))));
                                onReLocationFailed();
                            }
                        } catch (Exception e) {
                            XXLog.e(TAG, "tencentRegeocode", e);
                            StatisticsUtil.reportError(mContext, e);
                            onReLocationFailed();
                        }
                    }
                }, new Response.ErrorListener() {
            // A network failure only shows a tip, unlike a bad status, so the user can pick
            // another result.
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                XXLog.e(TAG, "onErrorResponse", error);
                StatisticsUtil.reportError(mContext, error);
                ToastUtil.showMessage(mContext, R.string.tip_net_error);
            }
        });
        mQueue.add(request);
    }

    private String prepareURL(XXLocation location) {
        // Locale.US keeps the decimal point a period whatever the device language; %f prints six
        // decimals, e.g. 39.908692,116.397477. The key comes from Utils.getMetaValue under the
        // name TencentMapSDK, and get_poi=0 leaves out nearby POIs.
        return "http://apis.map.qq.com/ws/geocoder/v1?"
                + String.format(Locale.US, "location=%f,%f", location.getLatitude(), location.getLongitude())
                + String.format("&key=%s", Utils.getMetaValue(this, "TencentMapSDK"))
                + "&get_poi=0";
    }

    private void initCancelSearchPop(TextView cancelSearch) {
        cancelSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSearchLocationPop != null && mSearchLocationPop.isShowing()) {
                    mSearchLocationPop.dismiss();
                }
            }
        });
    }

    /**
     *  初始化标题，都是相同标题样式
     */
    private void initTitleViews() {
        mTvBack = (TextView) findViewById(R.id.tv_common_title_back);
        mTvTitle = (TextView) findViewById(R.id.tv_common_title_title);
        mTvTitle.setText(R.string.title_change_location);
        mTvAction = (TextView) findViewById(R.id.tv_common_title_action);

        // Hidden, so the click listener set on it in initTitleActions cannot be reached from this
        // screen.
        mTvAction.setVisibility(View.GONE);//隐藏了tvAction
    }

    private void initNewLocationViews() {
        mRltLocationViewGroup = (RelativeLayout) findViewById(R.id.vg_change_location_input);
        mIvChangLocation = (ImageView) findViewById(R.id.iv_btn_change_location);
        mTvNewLocation = (TextView) findViewById(R.id.tv_change_location_name);

        mPbLocationProgress = (ProgressBar) findViewById(R.id.pb_change_location_progress);
    }

    /**
     * Loads saved locations from local storage, keeps only those whose originCityCode passes
     * accept, and tags them HISTORY_TYPE so they can be told apart from nearby POIs added later.
     */
    private void initHistoryLocations() {
        mLvHistoryLocations = (ListView) findViewById(R.id.lv_change_location_poi);
        mLocationHistoriesData = new ArrayList<XXLocation>();
        mLocationHistoryAdapter = new LocationHistoryAdapter(this,mLocationHistoriesData);

        List<XXLocation> allLocationHistory = mLocalStorage.getAllLocation();
        if(allLocationHistory != null){
            for(XXLocation location:allLocationHistory){
                if(accept(location.originCityCode)){
                    location.setLocationType(ELocationType.HISTORY_TYPE.getValue());
                    mLocationHistoriesData.add(location);
                }
            }
        }

        // The clear-history footer is only added when at least one saved location passed the
        // filter.
        if (mLocationHistoriesData != null && mLocationHistoriesData.size() > 0) {
            final View footView = View.inflate(this, R.layout.layout_clear_history_location, null);
            mLvHistoryLocations.addFooterView(footView);
            footView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list is only changed if storage reports the removal worked; entries of
                    // NEARBY_TYPE stay on screen, and the footer is then removed.
                    if (mLocalStorage.removeAllLocation()) {
                        // An Iterator is used because removing from the list inside a for-each
                        // loop would throw ConcurrentModificationException.
                        Iterator<XXLocation> iterator = mLocationHistoriesData.iterator();
                        while(iterator.hasNext()){
                            XXLocation location = iterator.next();
                            if(location.getLocationType() == ELocationType.HISTORY_TYPE.getValue()){
                                iterator.remove();
                            }
                        }
                        mLocationHistoryAdapter.notifyDataSetChanged();
                        mLvHistoryLocations.removeFooterView(footView);
                    }
                }
            });
        }


        // Items are read back through parent.getItemAtPosition, which goes through the adapter, so
        // the footer row is not mistaken for a location.
        mLvHistoryLocations.setAdapter(mLocationHistoryAdapter);

        mLocationHistoryAdapter.notifyDataSetChanged();
        mLocationHistoryAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();

            }
        });
    }

    private void initTitleActions() {
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AmapAddressSelectActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initNewLocationActions() {
        mIvChangLocation.setOnClickListener(requestLocationListener);
        mRltLocationViewGroup.setOnClickListener(requestLocationListener);
    }

    /**
     * Shared by the refresh icon and the location row; onLocationSuccess later gives the row its
     * own listener, while the icon keeps this one.
     */
    private View.OnClickListener requestLocationListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            requestNewLocation(v);
        }
    };

    /**
     * Asks the service for a fresh fix with code 3 and replyTo set, then shows progress until
     * IncomingHandler answers; when the service is not connected the tap does nothing.
     */
    private void requestNewLocation(View v) {
        if(mService != null){
            Message msg = Message.obtain(null, 3);
            try {
                msg.replyTo = mMessenger;
                mService.send(msg);

                mPbLocationProgress.setVisibility(View.VISIBLE);
                // The row is disabled rather than hidden so its text stays visible, while the icon
                // is hidden; resetLocateViews reverses both.
                if(v instanceof RelativeLayout){
                    v.setClickable(false);
                }else{
                    v.setVisibility(View.GONE);
                }
            } catch (RemoteException e) {
                XXLog.e(TAG,"MSG_REQUEST_LOCATION",e);
            }
        }
    }


    private void initHistoryLocationsActions() {
        mLvHistoryLocations.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The item is read through the adapter, so the footer row is not turned into a
                // location.
                XXLocation item = (XXLocation) parent.getItemAtPosition(position);
                // Checked against the current location before it is switched.
                if (!accept(item.originCityCode)) {
                    ToastUtil.showMessage(mContext, R.string.tip_remote_location_forbidden);
                    return;
                }
                mTvNewLocation.setText(item.getAddress());

                // The global location is switched before the config request answers, so accept and
                // later searches already use this item's codes.
                DydApplication.sIsRemoteLocation = true;
                DydApplication.sAppLogicLocation = item;
                // HISTORY_TAG makes the config request close the page when it finishes, whether it
                // succeeded or failed.
                DydApplication.getRequestQueue().add(getSystemSettingRequest(HISTORY_TAG, item));

                XXLog.d(TAG, "sAppLogicLocation::: " + DydApplication.sAppLogicLocation);

                // A nearby POI that the user picks is turned into a history entry and saved, so it
                // shows up in the saved list on the next visit.
                if(item.getLocationType() == ELocationType.NEARBY_TYPE.getValue()){
                    item.setLocationType(ELocationType.HISTORY_TYPE.getValue());
                    mLocalStorage.saveLocation(item);
                }

                // Set now so the caller gets RESULT_OK unless a failure path replaces it before
                // finishing.
                setResult(Activity.RESULT_OK);

            }
        });
    }

    /**
     * Copied once when the activity is constructed; a later change to LocationService.isTencentMap
     * by the config response does not affect this instance.
     */
    boolean isTencent = LocationService.isTencentMap;
    private com.tencent.tencentmap.mapsdk.search.PoiSearch mTencentPoiSearch;

    /**
     * Clears old results and starts an asynchronous search for the keyword in the current
     * location's city, falling back to the default_city string resource when there is no current
     * city.
     */
    private void findSearch(String keyWord ) {

        mKeyWord=keyWord;
        mSearchResultData.clear();
        mSearchResultAdapter.notifyDataSetChanged();

        String city;
        if (DydApplication.sAppLogicLocation != null && DydApplication.sAppLogicLocation.city != null) {
            city = DydApplication.sAppLogicLocation.city;
        } else {
            city = getString(R.string.default_city);
        }

        XXLog.i(TAG, String.format("tencent %s, defaultCity: %s, keyWord: %s", isTencent, city, keyWord));
        if (isTencent) {
            new TencentSearchTask().execute(keyWord,city);
        } else {
            //注意：如果PoiSearch里面PoiSearch.Query seach()方法设置的cityCode;Query构造函数设置的city字段对查询方式均没有影响
            mAliMapQuery = new PoiSearch.Query(keyWord, "", city);
            // Only the first 50 results are requested; no later page is ever fetched.
            mAliMapQuery.setPageSize(50);// 设置每页最多返回多少条poiItem
            mAliMapQuery.setPageNum(0);

            mAliMapPoiSearch = new PoiSearch(this, mAliMapQuery);
            // Results arrive through onPoiSearched, which this activity implements.
            mAliMapPoiSearch.setOnPoiSearchListener(this);
            mAliMapPoiSearch.searchPOIAsyn();
        }

    }

    /**
     * Runs the blocking Tencent city search off the main thread; params are the keyword then the
     * city, and any exception is logged and turned into a null result.
     */
    private class TencentSearchTask extends AsyncTask<String, String, PoiResults> {
        @Override
        protected PoiResults doInBackground(String... params) {
            PoiResults result = null;
            try {
                result = mTencentPoiSearch.searchPoiInCity(params[0],params[1]);
            } catch (Exception e) {
                XXLog.e(TAG, "TencentSearchTask", e);
            }

            return result;
        }

        @Override
        protected void onPostExecute(PoiResults poiResult) {
            super.onPostExecute(poiResult);
            // A result arriving after the keyword was cleared leaves the emptied list as it is.
            if (mKeyWord == null) {
                return;
            }
            // A null result, from an exception or no data, and a result without a page list both
            // end in the same failure tip.
            if (poiResult != null) {
                if (poiResult.getCurrentPagePoiItems() != null) {
                    mSearchResultData.clear();
                    for (com.tencent.tencentmap.mapsdk.search.PoiItem p : poiResult.getCurrentPagePoiItems()) {
                        XXLog.i(TAG, String.format("address: %s, classes: %s, name: %s, phone: %s, pInfo: %s, uid: %s, point: %s",
                                p.address, p.classes, p.name, p.phone, p.pInfo, p.uid, p.point));
                        Map<String,Object>map = new HashMap<String,Object>();
                        map.put("title",p.name);
                        map.put("subTitle",p.address);
                        // Tencent points are integer micro-degrees, so 39908692 / 1E6 gives
                        // 39.908692.
                        map.put("latitude",p.point.getLatitudeE6() / 1E6);
                        map.put("longitude",p.point.getLongitudeE6() / 1E6);
                        mSearchResultData.add(map);
                    }
                    mSearchResultAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showMessage(ChangeLocationActivity.this, R.string.tip_search_pio_failed);
                }
            } else {
                ToastUtil.showMessage(ChangeLocationActivity.this, R.string.tip_search_pio_failed);
            }

        }
    }

    /**
     * Amap callback; only rCode 0 is handled, other codes leave the list as findSearch left it,
     * which is empty.
     */
    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        XXLog.d(TAG,"result:: "+result+", rCode:: "+rCode);
        if(rCode == 0){
			if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // A blank keyword means the input was cleared while this search ran, so the list
                // is emptied instead of filled.
                if(mKeyWord!=null&&!"".equals(mKeyWord.trim())) {
                    List<PoiItem> poiIteminfos = result.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                    if (poiIteminfos != null) {
                        if (poiIteminfos.size() > 0) {
                            mSearchResultData.clear();
                            for(PoiItem p : poiIteminfos){
                                System.out.println(p.getAdName()
                                +","+p.getDistance()+","+p.getTitle()+","+p.getPoiId()+","+p.getTypeDes()
                                +","+p.getSnippet()+","+p.getWebsite()
                                );
                                XXLog.d(TAG, String.format("searched: province: %s, city: %s, Snippettitle: %s ,Snippet: %s, AdName: %s",
                                        p.getProvinceName(),
                                        p.getCityName(),
                                        p.getTitle(),
                                        p.getSnippet(),
                                        p.getAdName()));

                                Map<String,Object>map = new HashMap<String,Object>();
                                map.put("title",p.getTitle());
                                map.put("subTitle",p.getSnippet());

                                map.put("latitude",p.getLatLonPoint().getLatitude());
                                map.put("longitude",p.getLatLonPoint().getLongitude());
                                map.put("city",p.getCityName());
                                map.put("province",p.getProvinceName());
                                map.put("detail",p.getSnippet());
                                map.put("district",p.getAdName());
                                map.put("origin_code",p.getAdCode());

                                // Amap results are filtered here by adcode, unlike Tencent
                                // results, whose adcode is only known after reverse geocoding on
                                // click.
                                if(accept(p.getAdCode())){
                                    mSearchResultData.add(map);
                                }
                            }
                            mSearchResultAdapter.notifyDataSetChanged();
                        }
                    }
                }else {
                    mSearchResultData.clear();
                    mSearchResultAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Required by the listener interface; detail searches are not used.
     */
    @Override
    public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int i) {

    }

    /**
     * Builds the /Common/GetAreaCode request, sending originCityCode as dqbm, longitude as jd,
     * latitude as wd, and province, city and district joined without separators as address; the
     * returned dqbm becomes location.cityCode and feeds getSystemSettingRequest with NORMAL_TAG.
     */
    private CustomRequest getAreaCodeRequest(final XXLocation location) {

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("dqbm", location.originCityCode);
        map.put("jd", location.getLongitude());
        map.put("wd", location.getLatitude());
        map.put("key_change_location", "");
        String address =  location.province +location.city +location.district;
        map.put("address", address);

        CustomRequest getAreaCode = new CustomRequest
            ("/Common/GetAreaCode",
            AuthUtil.convertAuth(map),
            new Response.Listener<String>() {
                @Override
                public void onResponse(String data) {
                    XXLog.d(TAG, "API_GETAREACODE.response: " + data);
                    try {
                        JSONObject js = new JSONObject(data);
                        // Any other code shows the server's msg text and leaves the page open;
                        // transport or parse errors are only logged and reported.
                        if (js.getInt("code") == ErrCode.ERR_SERVER_SUCCESS) {// 成功
                            JSONObject jsData = js.getJSONObject("data");
                            location.cityCode = jsData.getString("dqbm");
                            DydApplication.getRequestQueue().add(getSystemSettingRequest(NORMAL_TAG, location));
                        } else {
                            ToastUtil.showMessage(DydApplication.getDydApplicationContext(), js.getString("msg"));
                        }
                    } catch (Exception e) {
                        XXLog.e(TAG, "/Common/GetAreaCode", e);
                        StatisticsUtil.reportError(DydApplication.getDydApplicationContext(), e);
                    }
                }
            }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                XXLog.e(TAG, "/Common/GetAreaCode", error);
                StatisticsUtil.reportError(DydApplication.getDydApplicationContext(), error);
            }
        });
        // The tag is the endpoint path, so requests of this kind can be found or cancelled as a
        // group in the Volley queue.
        getAreaCode.setTag("/Common/GetAreaCode");
        return getAreaCode;

    }

    /**
     * 修改定位信息的{@link CustomRequest}
     *
     * @param tag 为1时（历史定位记录点击）请求结束后关闭页面
     * @param location 要切换到的定位
     */
    private CustomRequest getSystemSettingRequest(final int tag, final XXLocation location) {


        // Only the server city code is sent, so getAreaCodeRequest must have filled
        // location.cityCode before this runs, except for history items that already carry one.
        Map<String, Object> map = new HashMap<String, Object>();
        XXLog.d(TAG, "dqbm-->location.cityCode:" + location.cityCode);
        map.put("key_change_location", "");
        map.put("dqbm", location.cityCode);

        CustomRequest req = new CustomRequest("/Common/FGetSystemConfig", AuthUtil.convertAuth(map),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String data) {
                        XXLog.d(TAG, "/Common/FGetSystemConfig .data:: " + data);
                        try {
                            JSONObject js = new JSONObject(data);
                            // Only code 1 applies the new configs and commits the location; other
                            // codes change nothing here, and the page stays open unless tag is
                            // HISTORY_TAG.
                            if (1 == js.getInt("code")) {
                                SystemConfigManager.getInstance().setTabBarConfigs(JsonUtil.parseTabBarConfig(js.toString()));
                                // The anonymous TypeToken subclass keeps the generic
                                // List<ServerConfig> type that Gson needs at runtime.
                                Type type = new TypeToken<List<ServerConfig>>() {
                                }.getType();
                                List<ServerConfig> serverConfigs = new Gson().fromJson(js.getString("data"), type);
                                // An empty or missing config list keeps the previous configs
                                // instead of wiping them.
                                if (serverConfigs != null && !serverConfigs.isEmpty()) {
                                    DydApplication.sConfigs.clear();
                                    SystemConfigManager.getInstance().setConfigs(serverConfigs);
                                }
                                XXLog.d(TAG, "All server config:: " + serverConfigs);

                                // The global location is committed only after the server accepted
                                // its city code, so a failed config load leaves the previous
                                // location in place.
                                DydApplication.sAppLogicLocation = location;//请求坐标定位信息成功之后
                                DydApplication.sIsRemoteLocation = true;//是由服务器返回地址定位的

                                onReLocationSuccess();
                            }
                            // Runs for any code that parsed, so the map engine for later screens
                            // follows whatever SystemConfigManager holds after this response.
                            LocationService.isTencentMap = SystemConfigManager.getInstance().getServerMapUser() == 1;
                        } catch (Exception e) {
                            // A parse failure reverts to the cancelled result and closes the page.
                            onReLocationFailed();
                            XXLog.e(TAG, "API_GET_DEFAULT_MAP", e);
                            ToastUtil.showMessage(mContext, R.string.tip_server_on_busy);
                            StatisticsUtil.reportError(mContext, e);
                        } finally {
                            // For a success with NORMAL_TAG, onReLocationSuccess has already
                            // finished the page; history clicks finish here even on failure.
                            if(tag==HISTORY_TAG){//只有在历史定位记录tag点击的时候才会finish
                                finish();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A transport failure, like a parse failure, returns RESULT_CANCELED with
                // locationStatus false and closes the page.
                onReLocationFailed();
                XXLog.e(TAG, "API_GET_DEFAULT_MAP", error);
                ToastUtil.showMessage(mContext, R.string.tip_server_on_busy);
                StatisticsUtil.reportError(mContext, error);
            }
        });
        req.setTag("/Common/FGetSystemConfig");
        return req;
    }

    /**
     * 切换定位成功：保存定位并返回
     */
    private void onReLocationSuccess() {
        // Saves the location just committed by the config response, so a switched location also
        // appears in the history next time.
        mLocalStorage.saveLocation(DydApplication.sAppLogicLocation);
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Shared end point for failed switches: it marks the status false, returns it as an extra with
     * RESULT_CANCELED and closes the page.
     */
    private void onReLocationFailed() {
        locationStatus = false;
        Intent result = new Intent();
        result.putExtra("locationStatus", locationStatus);
        setResult(Activity.RESULT_CANCELED, result);
        finish();
    }

    /**
     * 获取定位信息,定位信息以 {@link XXLocation} 对象形式返回
     * @param data
     */
    private void onLocationSuccess(Bundle data) {
        // Runs first so the progress bar and disabled views from requestNewLocation are restored
        // even if reading the fix fails.
        resetLocateViews();
        XXLocation location = data.getParcelable("key_location");
        DydApplication.sAppLogicLocation = location;
        mLocation = location;

        final String address = mLocation.getAddress();
        mTvNewLocation.setText(address);
        // Once a fix is shown, tapping the row accepts it and returns instead of asking for
        // another fix; the refresh icon still requests one.
        mRltLocationViewGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        });

        // Only a fix with an address is saved, so address-less fixes do not clutter the history.
        if(!TextUtils.isEmpty(address)){
            mLocalStorage.saveLocation(DydApplication.sAppLogicLocation);
        }
    }


    /**
     * Leaves the previous location in place and records the failure for the result sent on back
     * press.
     */
    private void onLocationFailed() {
        resetLocateViews();
        ToastUtil.showMessage(this, R.string.tip_location_failed);
        locationStatus = false;
    }

    /**
     * Reverses both changes requestNewLocation may have made, whichever view was tapped.
     */
    private void resetLocateViews() {
        mIvChangLocation.setVisibility(View.VISIBLE);
        mPbLocationProgress.setVisibility(View.GONE);
        mRltLocationViewGroup.setClickable(true);
    }

    /**
     * Reports locationStatus with RESULT_CANCELED, so the caller can tell a plain back from one
     * after a failed fix.
     */
    @Override
    public void onBackPressed() {
        Intent result = new Intent();
        result.putExtra("locationStatus", locationStatus);
        setResult(Activity.RESULT_CANCELED, result);
        super.onBackPressed();
        finish();
    }

    /**
     * Field initializers run before onCreate even though they appear at the end of the class,
     * which is why initHistoryLocations can already use these two.
     */
    private final XXLocalStorage mLocalStorage = new XXLocalStorageImpl();
    private RequestQueue mQueue = DydApplication.getRequestQueue();


    /**
     * 切换定位之后，根据当前定位判断选择的定位城市是否合法
     * @param cityCode 切换定位的地址的城市编码
     * @return 前4位与当前定位城市编码一致（或无需过滤）时为true
     */
    private boolean accept(String cityCode) {
        // Without filtering every code passes; with filtering, a missing or short current or
        // candidate code rejects the candidate.
        boolean result = true;
        if (DydApplication.shouldFilterRemoteLocation()) {
            String currLogicCityCode = "";
            if (DydApplication.sAppLogicLocation != null) {
                currLogicCityCode = DydApplication.sAppLogicLocation.originCityCode;
            }
            // The check needs a current city, so with filtering on and no originCityCode on the
            // global location, every candidate is rejected.
            if (TextUtils.isEmpty(currLogicCityCode)) {
                XXLog.e(TAG, "DydApplication.sAppLogicLocation.originCityCode is empty!!");
                result = false;
            } else if (TextUtils.isEmpty(cityCode)) {
                result = false;
            } else if(cityCode.length()<4){//当前切换城市的编码长度是否小于4
                result = false;
            } else if(currLogicCityCode.length()<4){//当前定位城市的编码长度是否小于4
                result = false;
            }
            else {
                // Compares the first four characters: current "110105" and candidate "110108"
                // match on "1101" and pass, while "120101" differs at the second character and
                // fails.
                for(int i = 0;i<4;i++){
                    if(currLogicCityCode.charAt(i) != cityCode.charAt(i)){
                        result = false;
                        break;
                    }
                }
            }
        }
        return result;
    }










    /******** 接入POI（搜索附近） **********************************/

    SearchPOIListener nearbyListener = new SearchPOIListener() {
        @Override
        public void onSearchPOIStart() {
            XXLog.d(TAG,"正在搜索附近...");
        }

        // Marks each POI NEARBY_TYPE and appends it to the list behind the history ListView; a
        // null or empty result changes nothing.
        @Override
        public void onSearchPOISuccess(List<XXLocation> poiResult) {
            if(poiResult != null && poiResult.size()>0){
                for(XXLocation location:poiResult){
                    location.setLocationType(ELocationType.NEARBY_TYPE.getValue());
                    // A missing originCityCode is taken from the current location so the POI
                    // passes accept on click, and cityCode is overwritten with the current one so
                    // getSystemSettingRequest can use it directly.
                    if(DydApplication.sAppLogicLocation != null){
                        if(StringUtil.isNullorBlank(location.getOriginCityCode())){
                            location.setOriginCityCode(DydApplication.sAppLogicLocation.originCityCode);
                        }
                        location.setCityCode(DydApplication.sAppLogicLocation.getCityCode());
                    }
                }
                mLocationHistoriesData.addAll(poiResult);
                mLocationHistoryAdapter.notifyDataSetChanged();
            }
            XXLog.d(TAG,"搜索附近成功...");
        }
    };

    /**
     * Picks the nearby-search engine that matches the map in use, with the same listener and a 200
     * m radius for both.
     */
    private void initSearchPOIActions(){
        if(isTencent){
            TCLocationPOIEngine poiEngine = new TCLocationPOIEngine(this);
            poiEngine.setSearchListener(nearbyListener);
            poiEngine.searchPOI(200);
        }else{
            ALiLocationPOIEngine poiManager = new ALiLocationPOIEngine(this);
            poiManager.setSearchListener(nearbyListener);
            poiManager.searchPOI(200); // 搜索周边，半径200m
        }

    }


}
