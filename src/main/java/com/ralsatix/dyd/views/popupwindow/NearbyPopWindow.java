/*
 * Shows a full-screen list of nearby places that the user can narrow by typing. init picks the
 * Tencent or Ali POI engine from SystemConfigManager, tags it with TAG and starts a radius search.
 * Every search goes through searchNearby, and its results come back later as a SearchPOIEvent on
 * the main thread, where they may be cut to a validity scope and then either replace or extend the
 * adapter's rows. Scrolling to the last row while at rest advances mPageNum and repeats the
 * current kind of search through loadMore. Tapping a row hands it to the PopItemOnClickListener
 * and dismisses the window; under the Tencent map it also starts a regeocode, so EventBus stays
 * registered past dismiss until the TCRegeocodeEvent fills in province, city and district.
 */
package com.ralsatix.dyd.views.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cytetor.personal.R;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.adapter.common.CommonAdapter;
import com.ralsatix.dyd.adapter.common.ViewHolder;
import com.ralsatix.dyd.applicationclass.XXLocation;
import com.ralsatix.dyd.events.SearchPOIEvent;
import com.ralsatix.dyd.events.TCRegeocodeEvent;
import com.ralsatix.dyd.events.base.EventCode;
import com.ralsatix.dyd.manager.SystemConfigManager;
import com.ralsatix.dyd.manager.engine.POIEngine;
import com.ralsatix.dyd.manager.engine.impl.ALiPOIPOIEngine;
import com.ralsatix.dyd.manager.engine.impl.TCPOIPOIEngine;
import com.ralsatix.dyd.util.PublicUtil;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.views.CustomEditText;
import com.ralsatix.dyd.views.popupwindow.base.BasePopupWindow;
import com.ralsatix.dyd.views.popupwindow.listener.PopItemOnClickListener;

import de.greenrobot.event.EventBus;

import java.util.Iterator;
import java.util.List;

/**
 * 附近地址搜索弹出框
 */
public class NearbyPopWindow extends BasePopupWindow implements TextWatcher, View.OnClickListener {

    private ListView mListView;
    private CustomEditText mEtInput;
    private CommonAdapter mAdapter;

    private PopItemOnClickListener mItemClickListener;

    private XXLocation mLocation;
    private POIEngine mPOIEngine;

    /**
     * Values of SEARCH_TYPE, which decides which loadMore overload the scroll listener repeats.
     */
    private static final int KEYWORDS_TYPE = 0;
    private static final int RADIUS_TYPE = 1;
    /**
     * Longest typed text that starts a keyword search: "cafe" (4 characters) searches, while
     * "cafes" (5) starts none and the list keeps its last results.
     */
    private static final int SEARCH_MAX_LEN = 4;

    private int SEARCH_TYPE = KEYWORDS_TYPE;
    /**
     * Page handed to the engine; afterTextChanged resets it to 0 and scroll paging increments it.
     */
    private int mPageNum = 0;
    /**
     * Last keyword query; searchNearby(String) resets the page only when a different keyword
     * arrives.
     */
    private String mKeyWords = "";
    /**
     * Radius for the radius search, starting at 200 in whatever unit the engine uses.
     */
    private int mRadius = 200;
    /**
     * When true, results outside the area that PublicUtil.getValidateScope builds from
     * mValidateScope are dropped.
     */
    private boolean mIsFilter = false;
    private String mValidateScope;
    /**
     * Tells the result handler to append rows (true) or replace them (false).
     */
    private boolean isLoadMore = false;
    /**
     * True from a row tap under the Tencent map until the TCRegeocodeEvent arrives; while it is
     * set, dismiss keeps the EventBus subscription.
     */
    private boolean mRegeocoding = false;

    public NearbyPopWindow(Activity context) {
        super(context, View.inflate(context, R.layout.pop_nearby_address, null),
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void setPopItemOnClickListener(PopItemOnClickListener popItemOnClickListener) {
        this.mItemClickListener = popItemOnClickListener;
    }

    public void setIsFilter(boolean isFilter, String validateScope) {
        this.mIsFilter = isFilter;
        this.mValidateScope = validateScope;
    }

    @Override
    public void initViews() {
        setFocusable(true);
        setInputMethodMode(INPUT_METHOD_NEEDED);
        mListView = (ListView) findViewById(R.id.listView);
        mEtInput = (CustomEditText) findViewById(R.id.et_pop_map_search);
        // Row 0 gets the blue colours and the location icon, and the other rows hide the icon;
        // both branches set visibility and colours because rows are recycled.
        mListView.setAdapter(mAdapter = new CommonAdapter<XXLocation>(mContext, null, R.layout.layout_add_address_search) {

            @Override
            public void convert(ViewHolder holder, final XXLocation item, int position) {
                if (item != null) {
                    if (position == 0) {
                        holder.getView(R.id.iv_location).setVisibility(View.VISIBLE);
                        ((ImageView) holder.getView(R.id.iv_location)).setImageResource(R.drawable.ic_location_blue);
                        ((TextView) holder.getView(R.id.title)).setTextColor(mContext.getResources().getColor(R.color.com_font_blue_tc_mc2));
                        ((TextView) holder.getView(R.id.subTitle)).setTextColor(mContext.getResources().getColor(R.color.com_font_blue_tc_mc2));
                    }else{
                        holder.getView(R.id.iv_location).setVisibility(View.GONE);
                        ((TextView) holder.getView(R.id.title)).setTextColor(mContext.getResources().getColor(android.R.color.black));
                        ((TextView) holder.getView(R.id.subTitle)).setTextColor(mContext.getResources().getColor(android.R.color.darker_gray));
                    }

                    holder.setText(R.id.title, item.getAddress());
                    holder.setText(R.id.subTitle, item.getDetail());
                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mLocation = item;
                            // The flag is set before dismiss() so dismiss leaves the subscription
                            // in place for the regeocode result. The cast relies on init having
                            // built a TCPOIPOIEngine under the same isTencentMap check.
                            if(SystemConfigManager.getInstance().isTencentMap()) {
                                mRegeocoding = true;
                                TCPOIPOIEngine tcpoiEngine = (TCPOIPOIEngine) mPOIEngine;
                                tcpoiEngine.tencentRegeocode(mContext, item);
                            }
                            // The listener gets the location before the regeocode answers;
                            // province, city and district are written onto mLocation later, and
                            // mLocation is still this item unless another result set arrives
                            // first.
                            if (mItemClickListener != null)
                                mItemClickListener.onPopItemOnClick(mLocation);
                            dismiss();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void initEvents() {
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Paging trigger: the list is at rest and its last row is visible. With 20 rows,
                // last visible position 19 equals getCount() - 1, so page 1 is requested.
                if (AbsListView.OnScrollListener.SCROLL_STATE_IDLE == scrollState && absListView.getLastVisiblePosition() == mAdapter.getCount() - 1) {
                    mPageNum++;
                    switch (SEARCH_TYPE) {
                        case KEYWORDS_TYPE:
                            NearbyPopWindow.this.loadMore(mKeyWords, mPageNum);
                            break;
                        case RADIUS_TYPE:
                            NearbyPopWindow.this.loadMore(mRadius, mPageNum);
                            break;
                    }

                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        mEtInput.addTextChangedListener(this);

        mEtInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The soft keyboard is asked for implicitly 200 ms after the box gains focus.
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(mEtInput, InputMethodManager.SHOW_IMPLICIT);
                        }
                    }, 200);
                }
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // The right-hand drawable shows only while the box holds text.
        mEtInput.setRightDrawableVisible(charSequence.length() > 0);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Every edit starts again at page 0 in replace mode. Empty text falls back to the radius
        // search, 1 to 4 characters run a keyword search, and longer text runs nothing.
        mPageNum = 0;
        isLoadMore = false;
        int length = editable.toString().length();
        if (length == 0) {
            NearbyPopWindow.this.searchNearby(mRadius);
        } else if (length <= SEARCH_MAX_LEN) {
            NearbyPopWindow.this.searchNearby(editable.toString());
        }
    }

    @Override
    public void show() {
        // The input is cleared only when opening. The result handler calls show() for each result
        // set, and this guard keeps the typed text while the window is already open.
        if (!isShowing()) {
            mEtInput.setText("");
            super.show();
        }
    }

    @Override
    public void dismiss() {
        if (isShowing()) {
            // Rows are cleared on close so the next opening does not show old results.
            mAdapter.clearDatas();
            super.dismiss();
        }
        // While a regeocode is pending the subscription is kept; the TCRegeocodeEvent handler
        // unregisters afterwards.
        if (!mRegeocoding && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void init() {
        if (SystemConfigManager.getInstance().isTencentMap()) {
            mPOIEngine = new TCPOIPOIEngine(mContext);
        } else {
            mPOIEngine = new ALiPOIPOIEngine(mContext);
        }
        // Events carry this tag, and both handlers ignore events tagged for other windows.
        mPOIEngine.setEventTag(TAG);
        // mLocation is seeded from the application's location only when nothing has been chosen
        // yet; the radius search then runs.
        if (DydApplication.sAppLogicLocation != null) if (mLocation == null) {
            mLocation = DydApplication.sAppLogicLocation;
        }
        searchNearby(mRadius);
    }

    public void searchNearby(String keyWords) {
        // Registration happens on each search call, because dismiss may have unregistered the
        // window.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        SEARCH_TYPE = KEYWORDS_TYPE;
        // loadMore sets the page and passes the same keywords, so its page is kept, while a new
        // keyword starts again at page 0.
        if (!keyWords.equals(mKeyWords)) {
            mKeyWords = keyWords;
            mPageNum = 0;
        }

        if(SystemConfigManager.getInstance().isTencentMap()) {
            XXLog.d(TAG, "tencentmap===pageNum=" + mPageNum + "===keywords:" + mKeyWords);
        }else{
            XXLog.d(TAG, "alimap===pageNum=" + mPageNum + "===keywords:" + mKeyWords);
        }

        mPOIEngine.setPageNum(mPageNum);
        mPOIEngine.searchPOI(mKeyWords);

    }

    /**
     * Unlike the keyword search, this never resets mPageNum; callers set it, either
     * afterTextChanged to 0 or loadMore to the next page.
     */
    public void searchNearby(int radius) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mRadius = radius;
        SEARCH_TYPE = RADIUS_TYPE;
        if(SystemConfigManager.getInstance().isTencentMap()) {
            XXLog.d(TAG, "tencentmap===pageNum=" + mPageNum + "===radius:" + mRadius);
        }else{
            XXLog.d(TAG, "alimap===pageNum=" + mPageNum + "===radius:" + mRadius);
        }
        mPOIEngine.setPageNum(mPageNum);
        mPOIEngine.searchPOI(mRadius);
    }

    /**
     * Sets the page and append mode, then reuses the keyword search.
     */
    public void loadMore(String keywords, int pageNum) {
        mPageNum = pageNum;
        isLoadMore = true;
        NearbyPopWindow.this.searchNearby(keywords);
    }

    /**
     * Same as the keyword overload, but repeats the radius search.
     */
    public void loadMore(int radius, int pageNum) {
        mPageNum = pageNum;
        isLoadMore = true;
        NearbyPopWindow.this.searchNearby(radius);
    }

    public void onEventMainThread(SearchPOIEvent event) {
        // Only events tagged with TAG count, and codes other than SUCCESS are ignored.
        if (TAG.equals(event.getTag())) {
            switch (event.getCode()) {
                case EventCode.SUCCESS:
                    List<XXLocation> poiResult = event.getData();
                    if (poiResult != null && !poiResult.isEmpty()) {
                        if (mIsFilter) {
                            // Rows are removed in place from the event's list; a null or empty
                            // scope list turns filtering off.
                            List<XXLocation> scopeList = PublicUtil.getValidateScope(mValidateScope);
                            if (scopeList != null && scopeList.size() > 0) {
                                for (Iterator<XXLocation> it = poiResult.iterator(); it.hasNext(); ) {
                                    XXLocation loc = it.next();
                                    boolean isWithin = PublicUtil.isInMap(scopeList, loc.getLatitude(), loc.getLongitude());
                                    if (!isWithin) {
                                        it.remove();
                                    }
                                }
                            }
                        }
                        // If filtering removed every row, the adapter, mLocation and the window
                        // are left as they were. Otherwise the first row becomes mLocation.
                        if (!poiResult.isEmpty()) {
                            mLocation = poiResult.get(0);
                            if (isLoadMore) {
                                mAdapter.addDatas(poiResult);
                            } else {
                                mAdapter.update(poiResult);
                                // A replaced list scrolls back to the top; show() then opens the
                                // window if it is closed.
                                mListView.setSelection(0);
                            }
                            show();
                        }

                    }
                    break;
            }
        }
    }

    public void onEventMainThread(TCRegeocodeEvent event) {
        if (TAG.equals(event.getTag())) {
            // The regeocode is over, so the window unsubscribes if it is already closed; otherwise
            // dismiss does it later.
            mRegeocoding = false;
            if (!isShowing() && EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            switch (event.getCode()) {
                case EventCode.SUCCESS:
                    XXLocation loc = event.getData();
                    if (loc != null) {
                        // Only province, city and district are copied from the regeocoded result.
                        mLocation.setProvince(loc.getProvince());
                        mLocation.setCity(loc.getCity());
                        mLocation.setDistrict(loc.getDistrict());
                    }
                    break;
                case EventCode.FAIL:
                    // On failure the engine's error message is shown as a toast.
                    ToastUtil.showMessage(mContext, event.getException().getErrorMsg());
                    break;
            }
        }
    }

    /**
     * Returns the tapped row, the first row of the latest results, or the application location set
     * in init.
     */
    public XXLocation getLocation() {
        return mLocation;
    }

    public void setLocation(XXLocation location) {
        this.mLocation = location;
    }

    public int getPageNum() {
        return mPageNum;
    }

    public void setPageNum(int pageNum) {
        this.mPageNum = pageNum;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
}
