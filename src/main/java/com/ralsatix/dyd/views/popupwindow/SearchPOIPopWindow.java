/*
 * Shows a keyword search box above a list of matching places. init builds the row adapter and
 * picks the Tencent or Ali POI engine, tagged with TAG. Each non-empty edit clears the list and
 * asks for page 0, and scrolling to the last row at rest asks for the next page with the same
 * trimmed text. Results arrive as SearchPOIEvent on the main thread; rows failing
 * PublicUtil.accept on their city code are removed and the rest are appended. Tapping a row hands
 * it to the listener and dismisses the window, which also unregisters from EventBus; the cancel
 * button dismisses too.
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
import android.widget.ListView;

import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.personal.R;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.adapter.common.CommonAdapter;
import com.ralsatix.dyd.adapter.common.ViewHolder;
import com.ralsatix.dyd.applicationclass.XXLocation;
import com.ralsatix.dyd.events.SearchPOIEvent;
import com.ralsatix.dyd.events.base.EventCode;
import com.ralsatix.dyd.manager.SystemConfigManager;
import com.ralsatix.dyd.manager.engine.POIEngine;
import com.ralsatix.dyd.manager.engine.impl.ALiPOIPOIEngine;
import com.ralsatix.dyd.manager.engine.impl.TCPOIPOIEngine;
import com.ralsatix.dyd.util.PublicUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.views.CustomEditText;
import com.ralsatix.dyd.views.popupwindow.base.BasePopupWindow;
import com.ralsatix.dyd.views.popupwindow.listener.PopItemOnClickListener;

import java.util.Iterator;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 地址搜索弹出框
 *
 */
public class SearchPOIPopWindow extends BasePopupWindow implements
        TextWatcher, AbsListView.OnScrollListener, View.OnClickListener {

    private ListView mListView;
    private CustomEditText mEtInput;
    private CommonAdapter mAdapter;

    private PopItemOnClickListener mItemClickListener;

    private XXLocation mLocation;
    private POIEngine mPOIEngine;

    /**
     * Page for the next request; set to 0 on each non-empty edit and incremented by scroll paging.
     */
    private int mPageNum = 0;
    /**
     * Read once in init; it picks suggestion() or searchPOI() and the log prefix.
     */
    private boolean isTencent;

    public SearchPOIPopWindow(Activity context) {
        super(context, View.inflate(context, R.layout.pop_location_search, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setPopItemOnClickListener(PopItemOnClickListener popItemOnClickListener) {
        this.mItemClickListener = popItemOnClickListener;
    }

    @Override
    public void initViews() {
        setInputMethodMode(16);
        // Focusable, so the keyword box takes typing and the back key closes this window.
        setFocusable(true);
        mListView = (ListView) findViewById(R.id.lv_pop_goods_search_input_history);
        mEtInput = (CustomEditText) findViewById(R.id.et_pop_goods_search_input);
    }

    @Override
    public void initEvents() {
        mListView.setOnScrollListener(this);
        mEtInput.addTextChangedListener(this);
        findViewById(R.id.tv_cancel_search).setOnClickListener(this);
        mEtInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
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
    public void init() {
        isTencent = SystemConfigManager.getInstance().isTencentMap();

        // A row tap records the item as mLocation, reports it, and closes the window.
        mListView.setAdapter(mAdapter = new CommonAdapter<XXLocation>(mContext, null, R.layout.search_address_result_adapter) {

            @Override
            public void convert(ViewHolder holder, final XXLocation item, int position) {
                if (item != null) {
                    holder.setText(R.id.title, item.getAddress());
                    holder.setText(R.id.subTitle, item.getDetail());
                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mLocation = item;
                            if (mItemClickListener != null)
                                mItemClickListener.onPopItemOnClick(mLocation);
                            dismiss();
                        }
                    });
                }
            }
        });

        if (isTencent) {
            mPOIEngine = new TCPOIPOIEngine(mContext);
        } else {
            mPOIEngine = new ALiPOIPOIEngine(mContext);
        }
        // The handler keeps only events carrying this tag.
        mPOIEngine.setEventTag(TAG);
    }

    public void beforeTextChanged(CharSequence charSequence, int start, int count,
                                  int after) {

    }

    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        mEtInput.setRightDrawableVisible(charSequence.length() > 0);

    }

    /**
     * Results are only ever appended, so the list is cleared here before the new query's page 0 is
     * requested.
     */
    public void afterTextChanged(Editable editable) {
        if (editable.toString().length() > 0) {
            mPageNum = 0;
            mAdapter.clearDatas();
            searchPOI(editable.toString());
        } else {
            mAdapter.clearDatas();
        }
    }

    public void searchPOI(String keyWords) {
        // Whitespace-only text just clears the list; afterTextChanged passes untrimmed text, so
        // typing "  " lands here.
        if (StringUtil.isNullorBlank(keyWords)) {
            mAdapter.clearDatas();
        } else {
            // Results come back as SearchPOIEvent, which reaches onEventMainThread only once registered.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            mPOIEngine.setPageNum(mPageNum);
            XXLog.d(TAG, (isTencent ? "tencentmap" : "alimap") + "===pageNum=" + mPageNum + "===keywords:" + keyWords);
            // Tencent uses its suggestion call with a city, which is the application location's
            // city only when remote-location filtering is on and a location exists, and otherwise
            // an empty string.
            if (isTencent) {
                String city = "";
                if (DydApplication.shouldFilterRemoteLocation() && DydApplication.sAppLogicLocation != null) {
                    city = DydApplication.sAppLogicLocation.city;
                }
                ((TCPOIPOIEngine) mPOIEngine).suggestion(keyWords, city);
            } else
                mPOIEngine.searchPOI(keyWords);
        }
    }

    public void onEventMainThread(SearchPOIEvent event) {
        if (TAG.equals(event.getTag())) {
            switch (event.getCode()) {
                case EventCode.SUCCESS:
                    List<XXLocation> locationList = event.getData();
                    if ((locationList != null && !locationList.isEmpty())) {
                        // Rows whose originCityCode fails PublicUtil.accept are removed in place,
                        // and what is left is appended, even if nothing is left.
                        for (Iterator<XXLocation> iterator = locationList.iterator(); iterator.hasNext(); ) {
                            XXLocation location = iterator.next();
                            if (!PublicUtil.accept(location.originCityCode)) {
                                iterator.remove();
                            }
                        }
                        mAdapter.addDatas(locationList);
                    }
                    break;
            }
        }
    }

    @Override
    public void dismiss() {
        // Once dismissed the window gets no more results; the next searchPOI registers it again.
        super.dismiss();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Same paging trigger as a list at rest with its last row visible: with 10 rows and last
        // visible position 9, the next page of the trimmed text is requested.
        if (AbsListView.OnScrollListener.SCROLL_STATE_IDLE == scrollState && absListView.getLastVisiblePosition() == mAdapter.getCount() - 1) {
            mPageNum++;
            searchPOI(mEtInput.getText().toString().trim());
        }
    }

    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The cancel button closes the window without reporting a location.
            case R.id.tv_cancel_search:
                dismiss();
                break;
        }
    }
}
