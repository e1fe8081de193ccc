/*
 * Shows the receive addresses for one shop account and hands the tapped one back to the caller as
 * the activity result. The caller passes the current address index and shop account as extras.
 * Each onResume POSTs to the address-list endpoint through a Volley queue owned by this activity.
 * The parsed rows refill the list that the adapter shares. A failed request swaps the list for an
 * error view whose reload button repeats the query. Pending requests are cancelled in onStop and
 * the queue is stopped in onDestroy.
 */
package com.ralsatix.dyd.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.cytetor.personal.R;
import com.ralsatix.dyd.adapter.ReceiveAddressAdapter;
import com.ralsatix.dyd.applicationclass.ReceiveAddress;
import com.ralsatix.dyd.config.Configuration;
import com.ralsatix.dyd.util.AuthUtil;
import com.ralsatix.dyd.util.CustomRequest;
import com.ralsatix.dyd.util.ProgressUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.views.ErrorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 收货地址列表
 */
public class ReceiveAddressActivity extends BaseActivity implements
        View.OnClickListener {

    private static final String TAG = ReceiveAddressActivity.class
            .getSimpleName();
    private RequestQueue mQueue;
    private TextView mTvReturn, mTvTitle, mTvManage, mTvAddAddress;
    private View mFooterView;
    private Dialog progressDialog;
    /**
     * Address index the caller says is selected; 0 if the extra is absent. It flags the matching
     * row in extractAddress, and a different pick from it fires a statistics event.
     */
    private int selectedIndex;
    /**
     * Sent as the "shzh" parameter of every list request; null when the extra is missing.
     */
    private String mShopId;
    private ListView mLvAddressListView;
    private ReceiveAddressAdapter mRecieveAddressAdapter;
    /**
     * The same list instance is given to the adapter, so extractAddress must mutate it in place
     * and never reassign the field, or the adapter would keep showing the old rows.
     */
    private List<ReceiveAddress> mAddressList = new ArrayList<ReceiveAddress>();
    private static final String RECEIVE_ADDRESS_LIST_API ="/User/ReceiverList";
    
    private View mContentView;
    private ErrorView mErrorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_receive_address);
        initView();
        selectedIndex = getIntent().getIntExtra("key_rec_address_index", 0);
        mShopId = getIntent().getStringExtra("KEY_shop_account");
        // The queue only needs to exist before onResume, which runs after onCreate and issues the
        // first request.
        mQueue = Volley.newRequestQueue(this);
    }

    /*
     * 1、init TitleView 2、init ManageView 3、init ListView 4、init AddView
     * 5、init FailedNetworkView
     */
    private void initView() {
        initTitleView();
        initManageView();
        initListView();
        // Must follow initListView, because it looks up the add button inside mFooterView, which
        // initListView inflates.
        initAddView();
        initFailedNetworkView();
    }

    /**
     * init TitleView
     */
    private void initTitleView() {
        mTvReturn = (TextView) findViewById(R.id.tv_common_title_back);
        mTvReturn.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tv_common_title_title);
        mTvTitle.setText(getResources().getString(
                R.string.rd_receive_address_title));
    }

    /**
     * init ManageAddress
     */
    private void initManageView() {
        mTvManage = (TextView) findViewById(R.id.tv_manage_address);
        mTvManage.setOnClickListener(this);
    }

    /**
     * init ListView
     */
    private void initListView() {
        mLvAddressListView = (ListView) findViewById(R.id.lv_receive_address);
        mFooterView = LayoutInflater.from(this).inflate(
                R.layout.item_receive_address_list_foot, null);
        mRecieveAddressAdapter = new ReceiveAddressAdapter(this, mAddressList);
        // The footer is added before setAdapter; on older Android versions adding a footer after
        // an adapter is set throws.
        mLvAddressListView.addFooterView(mFooterView);
        mLvAddressListView.setAdapter(mRecieveAddressAdapter);

        mLvAddressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // A footer added with addFooterView(View) has null data, so tapping the "add" row
                // yields null here and is ignored.
                ReceiveAddress address = (ReceiveAddress) parent
                        .getItemAtPosition(position);
                if (address != null) {
                    Intent intent = new Intent();
                    intent.putExtra("key_receive_address", address);
                    setResult(RESULT_OK, intent);
                    // The result is set for any tap, but the change event is logged only when the
                    // picked index differs from the one passed in.
                    if (selectedIndex != address.getIndex()) {
                        StatisticsUtil
                                .onEvent(
                                        ReceiveAddressActivity.this,
                                        R.string.dyd_event_select_address_change);
                    }
                    XXLog.i(TAG, "selected address: " + address.toString());
                    // Finishing through back delivers the result set above to the caller.
                    onBackPressed();
                }
            }
        });
    }

    /**
     * add Address from FooterView
     */
    private void initAddView() {
        mTvAddAddress = (TextView) mFooterView
                .findViewById(R.id.tv_add_receive_address);
        mTvAddAddress.setOnClickListener(this);
    }
    
    /**
     * init Network Failed View
     */
    private void initFailedNetworkView() {
    	mErrorView = (ErrorView) findViewById(R.id.ev_receive_address_error_view);
    	// This is the same ListView as mLvAddressListView, so hiding it also hides the add-address
    	// footer while the error view shows.
    	mContentView = findViewById(R.id.lv_receive_address);
    }
    
    /**
     * 显示网络异常页面
     */
    private void showNetErrorView(){
    	mErrorView.setVisibility(View.VISIBLE);
    	mContentView.setVisibility(View.GONE);
    	
    	mErrorView.setErrorType(ErrorView.ErrorType.NETWORK);
    	
    	// A new reload listener is set on each failure and replaces the previous one.
    	mErrorView.setReloadListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The content is shown before the query, so a second failure can switch back to
				// the error view.
				showContentView();
				searchAddressList();
			}
		});
    }
    
    /**
     * 显示内容页面
     */
    private void showContentView(){
    	mContentView.setVisibility(View.VISIBLE);
    	mErrorView.setVisibility(View.GONE);
    }

    /**
     * 
     * do some query
     */
    private void searchAddressList() {
        // The field is overwritten on every call; onPause and the callbacks dismiss whichever
        // dialog is the latest.
        progressDialog = ProgressUtil.showProgressDialog(this,
                R.string.is_loading);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("shzh", mShopId);
        mQueue.add(new CustomRequest(com.android.volley.Request.Method.POST,
                Configuration.APPURL + RECEIVE_ADDRESS_LIST_API, AuthUtil.convertAuth(params),
                new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							XXLog.d(TAG, response);
							JSONObject json = new JSONObject(response);
							int mErrorCode = json.getInt("code");
							// Only code 1 counts as success. Any other code shows the server's
							// "msg" text and leaves the current list untouched.
							if (mErrorCode == 1) {
								JSONArray jsonArray = json.getJSONArray("data");
								extractAddress(jsonArray);
								mRecieveAddressAdapter.notifyDataSetChanged();
							} else {
								String warnMessage = json.getString("msg");
								ToastUtil.showMessage(
										ReceiveAddressActivity.this,
										warnMessage);
							}
						} catch (Exception e) {
							XXLog.e(TAG, e.getMessage());
							mRecieveAddressAdapter.notifyDataSetChanged();
							ToastUtil.showMessage(ReceiveAddressActivity.this,
									R.string.tip_net_error);
						} finally {
							// Runs on success, server error and parse failure alike, so the dialog
							// never stays up after a response.
							progressDialog.dismiss();
						}
					}
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        ToastUtil.showMessage(ReceiveAddressActivity.this,
                                R.string.tip_net_error);
                        showNetErrorView();
                    }
                }));
    }

    /**
     * Clears the list first, then appends one ReceiveAddress per array element. A null array
     * leaves the list empty, and any missing key throws and stops partway. Only the row whose dzxh
     * equals selectedIndex is marked: with selectedIndex 2 and rows 1, 2, 3, only the second is
     * selected. With the default 0 and no row 0, none is.
     */
    private void extractAddress(JSONArray jsonArray) throws JSONException {
        mAddressList.clear();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonobject = jsonArray.getJSONObject(i);
                ReceiveAddress address = new ReceiveAddress();
                address.setUserAccount(jsonobject.getString("yhzh")); // 用户账号
                address.setIndex(jsonobject.getInt("dzxh")); // 地址序号
                address.setReceiveName(jsonobject.getString("shrxm")); // 收货人姓名
                address.setReceivePhone(jsonobject.getString("shrsj")); // 收货人手机
                address.setProvince(jsonobject.getString("shrsf")); // 收货人省
                address.setCity(jsonobject.getString("shrcs")); // 收货人市
                address.setDistrict(jsonobject.getString("shrdq")); // 收货人区
                address.setAddress(jsonobject.getString("shrdz")); // 收货人地址
                // The server sends coordinates as strings, so they are parsed here; a non-numeric
                // value throws NumberFormatException.
                address.setLatitude(Double.parseDouble(jsonobject.getString("dtwd"))); // 纬度
                address.setLongitude(Double.parseDouble(jsonobject.getString("dtjd"))); // 经度
                address.setWithIn(jsonobject.getBoolean("sfky"));
                address.setDwdz(jsonobject.getString("dwdz"));
                address.setSex(jsonobject.getInt("xb")); // 性别
                address.setAddrType(jsonobject.getInt("dzlx")); // 地址类型
                if (address.getIndex() == selectedIndex) {
                    address.setSelected(true);
                } else {
                    address.setSelected(false);
                }
                mAddressList.add(address);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each button logs its own statistics event before acting. The manage and add screens
        // start without expecting a result, because onResume reloads the list when the user comes
        // back.
        switch (v.getId()) {
        case R.id.tv_common_title_back:
            StatisticsUtil
                    .onEvent(
                            this,
                            R.string.dyd_event_select_address_back);
            onBackPressed();
            break;
        case R.id.tv_manage_address:
            StatisticsUtil
                    .onEvent(
                            this,
                            R.string.dyd_event_select_address_manage);
            startActivity(new Intent(this, MineReceiveAddressActivity.class));
            break;
        case R.id.tv_add_receive_address:
            StatisticsUtil
                    .onEvent(
                            this,
                            R.string.dyd_event_select_address_add);
            startActivity(new Intent(this, AddAddressActivityV2.class));
            break;
        default:
            break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsUtil.onPageStart(this, R.string.page_title_select_address);
        // Reloading on every resume shows addresses added or edited in the screens started from
        // onClick.
        searchAddressList();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The dialog is dismissed so it does not outlive the visible screen.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        StatisticsUtil.onPageEnd(this, R.string.page_title_select_address);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mQueue != null) {
            // A filter that returns true cancels every request still in this queue; Volley does
            // not deliver callbacks for cancelled requests, so a late reply cannot touch the
            // views.
            mQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the dispatcher threads of the per-activity queue created in onCreate.
        mQueue.stop();
    }
}
