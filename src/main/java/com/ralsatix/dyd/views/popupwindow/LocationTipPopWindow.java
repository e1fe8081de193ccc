/*
 * A dropdown of place suggestions fed by POI searches run either by keyword or within a radius.
 * init picks the Tencent map engine or the other POIEngine, as system config chooses, and tags its
 * events with TAG. Each search registers this window on EventBus, and results arrive in
 * onEventMainThread(SearchPOIEvent). There they are optionally filtered to a validation scope,
 * then replace or extend the list, and the window is shown. Scrolling to the bottom requests the
 * next page of whichever search ran last. Picking an item reports it to the listener; with the
 * Tencent engine it also starts a reverse geocode whose result fills in the province, city and
 * district.
 */
package com.ralsatix.dyd.views.popupwindow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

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
import com.ralsatix.dyd.views.popupwindow.base.BasePopupWindow;
import com.ralsatix.dyd.views.popupwindow.listener.PopItemOnClickListener;

import de.greenrobot.event.EventBus;

import java.util.Iterator;
import java.util.List;

public class LocationTipPopWindow extends BasePopupWindow {
    private static final int KEYWORDS_TYPE = 0;                                               //关键字搜索
    private static final int RADIUS_TYPE = 1;                                                 //周边搜索

    private ListView mListView;
    private CommonAdapter mAdapter;
    private XXLocation mLocation;
    private POIEngine mPOIEngine;

    /**
     * Remembers which search ran last, so reaching the end of the list repeats that one with the
     * next page.
     */
    private int SEARCH_TYPE = KEYWORDS_TYPE;
    /**
     * Zero-based page index: a result for page 0 replaces the list, while a result for any higher
     * page is appended.
     */
    private int mPageNum = 0;
    private int mRadius;//radius
    private String mKeyWords = "";

    private PopItemOnClickListener mItemClickListener;

    /**
     * Set by an item click on the Tencent engine and cleared when its TCRegeocodeEvent arrives;
     * while set, dismiss keeps this window registered so that event is still delivered.
     */
    private boolean mRegeocoding = false;

    /**
     * When on, results outside the area that PublicUtil.getValidateScope builds from
     * mValidateScope are dropped; if that yields no points, results pass through unfiltered.
     */
    private boolean mIsFilter = false;//是否对搜索数据进行校验限制
    private String mValidateScope;

    public void setPopItemOnClickListener(PopItemOnClickListener listener) {
        mItemClickListener = listener;
    }

    public void setIsFilter(boolean isFilter, String scope) {
        mIsFilter = isFilter;
        mValidateScope = scope;
    }

    public LocationTipPopWindow(Context context) {
        super(context, View.inflate(context, R.layout.pop_location_tip, null), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void initViews() {
        // Not focusable, so the address input keeps focus while the list shows;
        // INPUT_METHOD_NEEDED lets the popup sit alongside the soft keyboard.
        setFocusable(false);
        setInputMethodMode(INPUT_METHOD_NEEDED);

        mListView = (ListView) findViewById(R.id.listView);
        mListView.setAdapter(mAdapter = new CommonAdapter<XXLocation>(mContext, null, R.layout.layout_add_address_search) {
            @Override
            public void convert(ViewHolder holder, final XXLocation item, int position) {
                if (item != null) {
                    holder.setText(android.support.design.R.id.title, item.getAddress());
                    holder.setText(R.id.subTitle, item.getDetail());
                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Set before the listener runs, so getLocation returns the pick; with
                            // the Tencent engine the same object goes to the reverse geocode and
                            // is filled in later by the event handler.
                            mLocation = item;
                            if (SystemConfigManager.getInstance().isTencentMap()) {
                                mRegeocoding = true;
                                ((TCPOIPOIEngine) mPOIEngine).tencentRegeocode(mContext, item);
                            }
                            if (mItemClickListener != null) {
                                mItemClickListener.onPopItemOnClick(mLocation);
                            }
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
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Each idle stop on the last row bumps the page by one and reruns the last search;
                // e.g. after page 0 is shown, reaching the end requests page 1, whose rows are
                // appended.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE &&
                        view.getLastVisiblePosition() == mAdapter.getCount() - 1) {//已经到达最后
                    mPageNum++;
                    switch (SEARCH_TYPE) {
                        case KEYWORDS_TYPE:
                            // The keywords are unchanged, so searchNearby keeps the bumped page
                            // instead of resetting it to 0.
                            searchNearby(mKeyWords);
                            break;
                        case RADIUS_TYPE:
                            searchNearby(mRadius);
                            break;
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    public void onEventMainThread(TCRegeocodeEvent event) {
        // Only events carrying this window's TAG are handled, since init gives the engine that tag
        // for the events it posts.
        if (TAG.equals(event.getTag())) {
            mRegeocoding = false;
            // If the window closed while the reverse geocode was pending, dismiss left it
            // registered; here it is finally unregistered.
            if (!isShowing() && EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            switch (event.getCode()) {
                case EventCode.SUCCESS://成功
                    XXLocation location = event.getData();
                    if (location != null) {
                        // Writes into whatever mLocation holds now, which is the clicked item
                        // unless a newer search result has replaced it.
                        mLocation.setProvince(location.getProvince());
                        mLocation.setCity(location.getCity());
                        mLocation.setDistrict(location.getDistrict());
                    }
                    break;
                case EventCode.FAIL://失败
                    ToastUtil.showMessage(mContext, event.getException().getErrorMsg());
                    break;
            }
        }
    }

    @Override
    public void dismiss() {
        if (isShowing()) {
            // The rows are cleared only on a real close, so the next search starts from an empty
            // list.
            mAdapter.clearDatas();
            super.dismiss();
        }
        // Registration is kept while a reverse geocode is pending; the TCRegeocodeEvent handler
        // unregisters later if the window is still closed.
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
        mPOIEngine.setEventTag(TAG);
        // Defaults to the app's current location only when nothing is set yet, so a caller's
        // setLocation or an earlier pick is kept.
        if (DydApplication.sAppLogicLocation != null && mLocation == null) {
            mLocation = DydApplication.sAppLogicLocation;
        }
    }

    /**
     * 关键字搜索
     *
     * @param keyWords
     */
    public void searchNearby(String keyWords) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        SEARCH_TYPE = KEYWORDS_TYPE;
        // New keywords restart at page 0, while the same keywords keep the current page so the
        // scroll listener's increment takes effect; e.g. searching a term gives page 0, scrolling
        // gives page 1 for that term, and a different term returns to page 0.
        if (!keyWords.equals(mKeyWords)) {//关键字变化后重置页数
            mKeyWords = keyWords;
            mPageNum = 0;
        }

        if (SystemConfigManager.getInstance().isTencentMap()) {
            XXLog.d(TAG, "tencentmap===pageNum=" + mPageNum + "===keywords:" + mKeyWords);
        } else {
            XXLog.d(TAG, "alimap===pageNum=" + mPageNum + "===keywords:" + mKeyWords);
        }
        mPOIEngine.setPageNum(mPageNum);
        mPOIEngine.searchPOI(mKeyWords);
    }

    /**
     * 周边搜索
     *
     * @param radius
     */
    public void searchNearby(int radius) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The page is never reset here; it changes only through the scroll listener, a new
        // keyword, or setPageNum.
        mRadius = radius;
        SEARCH_TYPE = RADIUS_TYPE;

        if (SystemConfigManager.getInstance().isTencentMap()) {
            XXLog.d(TAG, "tencentmap===pageNum=" + mPageNum + "===radius:" + mRadius);
        } else {
            XXLog.d(TAG, "alimap===pageNum=" + mPageNum + "===radius:" + mRadius);
        }
        mPOIEngine.setPageNum(mPageNum);
        mPOIEngine.searchPOI(mRadius);
    }

    public void onEventMainThread(SearchPOIEvent event) {
        if (TAG.equals(event.getTag())) {
            // Only SUCCESS is handled; any other code leaves the list unchanged.
            switch (event.getCode()) {
                case EventCode.SUCCESS://成功
                    List<XXLocation> poiResult = event.getData();
                    if (poiResult == null || poiResult.isEmpty()) {
                        // An empty first page closes the window; an empty later page just ends
                        // paging and keeps the rows already shown.
                        if (mPageNum == 0) {
                            dismiss();
                        }
                        return;
                    }

                    if (mIsFilter) {
                        List<XXLocation> validateScope = PublicUtil.getValidateScope(mValidateScope);
                        if (validateScope != null && validateScope.size() > 0) {
                            Iterator<XXLocation> iterator = poiResult.iterator();
                            while (iterator.hasNext()) {
                                XXLocation location = iterator.next();
                                // Removing through the iterator edits the event's list in place,
                                // and that same list is then passed to the adapter.
                                boolean isInMap = PublicUtil.isInMap(validateScope, location.getLatitude(), location.getLongitude());
                                if (!isInMap) {
                                    iterator.remove();
                                }
                            }
                        }
                    }

                    // Checked again because filtering can empty a page that arrived non-empty.
                    if (poiResult.isEmpty()) {
                        if (mPageNum == 0) {
                            dismiss();
                        }
                        return;
                    }

                    // Each successful page moves mLocation to its first result, replacing an
                    // earlier pick or the default.
                    mLocation = poiResult.get(0);
                    if (mPageNum > 0) {
                        mAdapter.addDatas(poiResult);
                    } else {
                        mAdapter.update(poiResult);
                        // Jumps back to the top because the rows were just replaced.
                        mListView.setSelection(0);
                    }

                    // Called for every successful page, appended pages included, so paging also
                    // reopens a window that is not showing.
                    show();
                    break;
            }
        }
    }

    public XXLocation getLocation() {
        return mLocation;
    }

    public void setLocation(XXLocation location) {
        mLocation = location;
    }

    public int getPageNum() {
        return mPageNum;
    }

    /**
     * Lets callers set the page for the next search, notably the radius search, which never resets
     * it on its own.
     */
    public void setPageNum(int pageNum) {
        mPageNum = pageNum;
    }
}
