/*
 * Lets the user pick an address on an AMap 2D map. The start point comes from the "key_location"
 * intent extra, or else from the app-wide logic location, and the camera is centred there at zoom
 * 18. Each time a camera move finishes, a nearby POI search runs around the new centre. Results
 * come back as SearchPOIEvent objects filtered by tag and fill the list, and scrolling to the
 * footer fetches the next page. Tapping a list row or a search popup entry returns that location
 * with RESULT_OK under "key_location" and finishes. The location button runs a one-shot AMap fix
 * that replaces the current location and recentres the map.
 */
package com.ralsatix.dyd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.SupportMapFragment;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.cytetor.personal.R;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.adapter.common.CommonAdapter;
import com.ralsatix.dyd.adapter.common.ViewHolder;
import com.ralsatix.dyd.applicationclass.XXLocation;
import com.ralsatix.dyd.events.SearchPOIEvent;
import com.ralsatix.dyd.events.base.EventCode;
import com.ralsatix.dyd.events.base.ExceptionEvent;
import com.ralsatix.dyd.manager.engine.POIEngine;
import com.ralsatix.dyd.manager.engine.impl.ALiPOIPOIEngine;
import com.ralsatix.dyd.util.AnimationListenerAapter;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.views.CustomEditText;
import com.ralsatix.dyd.views.popupwindow.NearbyPopWindow;
import com.ralsatix.dyd.views.popupwindow.listener.PopItemOnClickListener;

import java.util.List;

public class AmapAddressSelectActivity extends BaseFragmentActivity implements EventCode, View.OnClickListener, AMapLocationListener {

    private final static String TAG = AmapAddressSelectActivity.class.getSimpleName();

    private SupportMapFragment mSupportMapFragment;
    /**
     * Centre used for POI searches: replaced on each finished camera move and reused when the list
     * pages forward.
     */
    private LatLng mLatLng;
    /**
     * Marker placed at the start or located point; it is moved by initLocation, not by dragging.
     */
    private Marker regeoMarker;

    /**
     * Pin image that jumpPoint bounces after each finished camera move.
     */
    private ImageView mIvLocation;

    private AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption mLocationOption = null;
    /**
     * Starting location; its city is passed to every POI search, and a successful location fix
     * replaces it.
     */
    private XXLocation mLocation;

    private ListView mListView;
    private LinearLayout mLlTitleLayout;
    private CustomEditText mEditText;
    private CommonAdapter<XXLocation> mAdapter;

    private NearbyPopWindow mSearchPop;

    private InputMethodManager imm;

    private View mFootView;
    /**
     * Page index sent to the POI engine: reset to 0 on each finished camera move and raised by one
     * when the list reaches its footer. A value of 0 replaces the list and any other value appends
     * to it.
     */
    private int mPageNum= 0;
    /**
     * Created lazily on the first search and reused after that, keeping the same event tag.
     */
    private POIEngine poiEngine;

    private AMap mAmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_amap_selector);
        // Must run before init, because initLocation reads the mLocation set here.
        getIntentData();
        init();
        initAction();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            mLocation = intent.getParcelableExtra("key_location");
        }
    }

    private void init() {

        // initMap must run before initLocation, which uses mAmap and regeoMarker.
        initView();
        initMap();
        initLocation();
    }

    private void initView() {
        mEditText = (CustomEditText) this.findViewById(R.id.et_pop_goods_search_input);
        mSupportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mIvLocation= (ImageView) findViewById(R.id.iv_location);
        mListView = (ListView) findViewById(R.id.lv_select_location);
        mFootView = View.inflate(this, R.layout.layout_addr_load_progress, null);
        mFootView.setVisibility(View.GONE);
        mListView.addFooterView(mFootView);
        findViewById(R.id.rl_location).setOnClickListener(this);
        findViewById(R.id.edt_map_poi_search).setOnClickListener(this);

        mLlTitleLayout = (LinearLayout) findViewById(R.id.rl_map_normal_title_root);
    }

    private void initMap() {
        mAmap = mSupportMapFragment.getMap();
        // Anchor (0.5, 0.5) centres the icon on the coordinate instead of placing its bottom edge
        // there.
        regeoMarker = mAmap.addMarker(new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.ic_map_my_location)));
        UiSettings mUiSettings = mAmap.getUiSettings();
        mUiSettings.setZoomControlsEnabled(false);

    }

    private void initLocation() {
        // Fallback order is the intent extra, then DydApplication.sAppLogicLocation, then a new
        // empty XXLocation.
        if (mLocation == null) {
            if (null == DydApplication.sAppLogicLocation) {
                mLocation = new XXLocation();
            } else {
                mLocation = DydApplication.sAppLogicLocation;
            }
        }

        // If either coordinate is zero or negative, both are taken from the app location when one
        // exists; for example, latitude 0 with longitude 116 gets both values replaced.
        if ((mLocation.getLatitude() <= 0 || mLocation.getLongitude() <= 0) && null != DydApplication.sAppLogicLocation) {
            mLocation.setLongitude(DydApplication.sAppLogicLocation.getLongitude());
            mLocation.setLatitude(DydApplication.sAppLogicLocation.getLatitude());
        }

        mLatLng = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
        // Also called after a successful location fix; the camera move that follows is handled by
        // the listener in initDragAction, which resets paging and searches around the new point.
        mAmap.animateCamera(CameraUpdateFactory.newLatLngZoom(mLatLng, 18));
        regeoMarker.setPosition(mLatLng);
    }

    private void initAction() {

        initMapAction();
    }

    private void initMapAction() {
        initClickAction();
        initDragAction();
    }

    private void initClickAction() {
        findViewById(R.id.iv_map_back).setOnClickListener(this);

        // The adapter starts with no data; rows appear only after a SearchPOIEvent supplies them.
        mListView.setAdapter(mAdapter = new CommonAdapter<XXLocation>(mContext, null, R.layout.layout_add_address_search) {
            @Override
            public void convert(ViewHolder holder, final XXLocation item, int position) {
                if (item != null) {
                    // Row 0 gets the blue icon and blue text. The else branch sets black and gray
                    // explicitly because recycled row views may still carry the blue styling.
                    if (position == 0) {

                        ((ImageView) holder.getView(R.id.iv_location)).setImageResource(R.drawable.ic_location_blue);
                        ((TextView) holder.getView(android.support.design.R.id.title)).setTextColor(mContext.getResources().getColor(
                                R.color.com_font_blue_tc_mc2));
                        ((TextView) holder.getView(R.id.subTitle)).setTextColor(mContext.getResources().getColor(
                                R.color.com_font_blue_tc_mc2));
                    } else {
                        ((ImageView) holder.getView(R.id.iv_location)).setImageResource(R.drawable.ic_location_white);
                        ((TextView) holder.getView(android.support.design.R.id.title)).setTextColor(mContext.getResources().getColor(
                                android.R.color.black));
                        ((TextView) holder.getView(R.id.subTitle)).setTextColor(mContext.getResources().getColor(
                                android.R.color.darker_gray));
                    }
                    holder.setText(android.support.design.R.id.title, item.getAddress());

                    holder.setText(R.id.subTitle, item.getDetail());
                }
                // The listener is set on every bind, including for a null item, which
                // handleItemClick logs and ignores.
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleItemClick(item);
                    }
                });
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // The footer sits just after the last data row, so a last visible position
                    // equal to the adapter count means the footer is on screen. For example, with
                    // 20 rows at 0–19, position 20 is the footer and the next page is loaded.
                    if (view.getLastVisiblePosition() == mAdapter.getCount()) {
                        // Incremented before searchPOI, which reads mPageNum when it builds the
                        // request.
                        mPageNum++;
                        if (null != mLatLng) {
                            searchPOI(mLatLng.latitude, mLatLng.longitude);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

    }

    /**
     * A null item is only logged; otherwise the item goes back to the caller with RESULT_OK and
     * the activity finishes.
     */
    private void handleItemClick(XXLocation item) {
        if (item == null) {
            XXLog.e(TAG, "select location is null");
        } else {
            XXLog.d(TAG, "select location:" + item.toString());
            Intent intent = new Intent();
            intent.putExtra("key_location", item);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void initDragAction() {
        mAmap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {


            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {

                if (null != cameraPosition && null != cameraPosition.target) {
                    // Resetting to page 0 makes the results for the new centre replace the list
                    // instead of being appended.
                    mPageNum=0;
                    mLatLng = cameraPosition.target;
                    searchPOI(mLatLng.latitude, mLatLng.longitude);
                    //坐标跳一跳
                    jumpPoint();
                    XXLog.d(TAG, "position after dragging, latitude:" + mLatLng.latitude + ", longitude: "
                            + mLatLng.longitude);
                }
            }

            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            }
        });
    }

    public void jumpPoint() {
        if (mIvLocation != null) {
            // The pin rises 30 px in 200 ms, accelerating; its listener then starts the 200 ms
            // decelerating drop back, so one bounce takes 400 ms.
            TranslateAnimation up = new TranslateAnimation(0, 0, 0, -30);
            up.setDuration(200);

            up.setInterpolator(new AccelerateInterpolator());
            // Declared final so the listener on the upward animation can start it when that
            // animation ends.
            final TranslateAnimation down =
                    new TranslateAnimation(0, 0, -30, 0);

            down.setDuration(200);

            down.setInterpolator(new DecelerateInterpolator());

            up.setAnimationListener(new AnimationListenerAapter() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    mIvLocation.startAnimation(down);
                }
            });

            mIvLocation.startAnimation(up);
        }


    }


    private void searchPOI(double latitude, double longitude) {
        if (null == poiEngine) {
            poiEngine = new ALiPOIPOIEngine(this);
            // The tag is the canonical class name, which onEventMainThread compares against so
            // that only this activity's search events are handled.
            poiEngine.setEventTag(getClass().getCanonicalName());
        }
        poiEngine.setPageNum(mPageNum);
        poiEngine.setPoiType("商务住宅|科教文化服务");
        // Searches within a radius of 1000 around the point, filtered by the fixed POI type
        // string, in mLocation's city and with an empty keyword.
        poiEngine.searchPOI(latitude, longitude, 1000, mLocation.getCity(), "");

    }

    public void onEventMainThread(SearchPOIEvent event) {
        // Events from searches with another tag, and null events, are ignored.
        if (null != event && getClass().getCanonicalName().equals(event.getTag())) {
            // START only shows the loading footer. SUCCESS and FAIL both go on to read the event
            // data. Any other code just hides the footer.
            switch (event.getCode()) {
                case START:
                    mFootView.setVisibility(View.VISIBLE);
                    return;
                case SUCCESS:
                    mFootView.setVisibility(View.GONE);
                    break;
                case FAIL:
                    mFootView.setVisibility(View.GONE);
                    ToastUtil.showMessage(this, "搜索地址失败");
                    ExceptionEvent exception = event.getException();
                    XXLog.e(TAG, "" + exception.getErrorMsg());

                    break;

                default:
                    mFootView.setVisibility(View.GONE);
                    return;
            }

            // Page 0 replaces the list and later pages append to it. A null or empty result leaves
            // the list unchanged, so an empty last page adds nothing.
            List<XXLocation> pois = event.getData();
            if (null != pois && !pois.isEmpty()) {
                if (mPageNum==0){
                    mAdapter.update(pois);
                }else {
                    mAdapter.addDatas(pois);
                }

            }

        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish is called after the default back handling.
        finish();
    }

    private void showSearchPop() {
        // The popup is built once and reused; later taps only show it again.
        if (null == mSearchPop) {
            mSearchPop = new NearbyPopWindow(AmapAddressSelectActivity.this);
            mSearchPop.setIsFilter(false, "");
            mSearchPop.setShowAsDropDownView(findViewById(R.id.view_show_pop));
            mSearchPop.setPopItemOnClickListener(new PopItemOnClickListener() {

                @Override
                public void onPopItemOnClick(XXLocation location) {
                    handleItemClick(location);
                    StatisticsUtil.onEvent(mContext, R.string.dyd_event_add_address_select_search);
                }
            });
        }
        mSearchPop.show();
    }

    /**
     * 定位请求
     */
    private void requestLocation() {
        XXLog.d(TAG, "requestNewLocation: alimap");
        // The client and option objects are reused across taps and only created when missing.
        if (null == mLocationClient) {
            mLocationClient = new AMapLocationClient(mContext);
        }

        if (null == mLocationOption) {
            mLocationOption = new AMapLocationClientOption();
        }

        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setNeedAddress(true);
        // Each request is a single high-accuracy fix that includes an address, uses active WiFi
        // scanning and does not allow mock locations.
        mLocationOption.setOnceLocation(true);
        mLocationOption.setWifiActiveScan(true);
        mLocationOption.setMockEnable(false);

        mLocationClient.setLocationListener(this);
        mLocationClient.setLocationOption(mLocationOption);

        // The result arrives in onLocationChanged, because this activity is registered as the
        // listener.
        mLocationClient.startLocation();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_map_back:
                onBackPressed();
                break;
            case R.id.edt_map_poi_search:
                showSearchPop();
                break;
            case R.id.rl_location:
                requestLocation();
                break;
        }

    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // A null result or a non-zero error code only shows a toast, and the current location and
        // map stay as they were.
        if (amapLocation == null) {
            ToastUtil.showMessage(this, "定位失败");
        } else {
            int errCode = amapLocation.getErrorCode();
            if (errCode != 0) {
                // 定位失败
                ToastUtil.showMessage(this, "定位失败:" + amapLocation.getErrorInfo());
            } else {
                // 定位成功
                String poiName = amapLocation.getPoiName();
                // The POI name becomes the address, and the road name becomes the detail shown as
                // the row subtitle.
                XXLocation location =
                        new XXLocation(amapLocation.getLatitude(), amapLocation.getLongitude(), poiName);
                location.province = amapLocation.getProvince();
                location.city = amapLocation.getCity();
                location.district = amapLocation.getDistrict();
                location.detail = amapLocation.getRoad();
                location.originCityCode = amapLocation.getAdCode();

                // The client is stopped before mLocation is replaced; initLocation then recentres
                // the camera and moves the marker to the new point.
                mLocationClient.stopLocation();
                mLocation = location;
                initLocation();

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client is destroyed and both references are cleared, so a later requestLocation
        // would have to create new ones.
        if (null != mLocationClient) {
            mLocationClient.onDestroy();
            mLocationClient = null;
            mLocationOption = null;
        }
        if (null != mSearchPop) {
            mSearchPop.dismiss();
        }
    }

}
