/*
 * Loads the signed-in user's receive addresses from the server into a list screen, and lets the
 * user add, edit or delete entries. Each onResume posts a list query, and its reply is parsed into
 * mAddressList, the same list the adapter displays. A long press stores the chosen address and its
 * index in fields. The dialog's delete button then posts that index and re-runs the list query on
 * success. Transport errors swap the list for an ErrorView whose reload repeats the query. onStop
 * cancels every queued request and onDestroy stops the queue.
 */
package com.ralsatix.dyd.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ralsatix.dyd.adapter.ReceiveAddressAdapter;
import com.ralsatix.dyd.applicationclass.ReceiveAddress;
import com.ralsatix.dyd.config.Configuration;
import com.ralsatix.dyd.manager.IntentManager;
import com.ralsatix.dyd.util.AuthUtil;
import com.ralsatix.dyd.util.CustomRequest;
import com.ralsatix.dyd.util.JsonUtil;
import com.ralsatix.dyd.util.ProgressUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.views.ErrorView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 收货地址
 * 
 */
public class MineReceiveAddressActivity extends BaseActivity implements
        View.OnClickListener {

    private static final String TAG = MineReceiveAddressActivity.class
            .getSimpleName();

    /**
     * Both paths are appended to Configuration.APPURL and sent as POST bodies built by
     * AuthUtil.convertAuth.
     */
    private static final String DELETE_ADDRESS_LIST_API = "/User/ReceiverDelete";
    private static final String RECEIVE_ADDRESS_LIST_API = "/User/ReceiverList";

    private TextView mTvReturn;
    private TextView mTvTitle;
    private TextView mTvCreateView;

    private ListView mLvAddressListView;
    private ReceiveAddressAdapter mRecieveAddressAdapter;

    private View mFooterView;

    private TextView mTvAddAddress;

    /**
     * This one instance is handed to the adapter in initListView, and extractAddress clears and
     * refills it in place. Assigning a new list to this field would leave the adapter showing the
     * old one.
     */
    private List<ReceiveAddress> mAddressList = new ArrayList<ReceiveAddress>();

    private RequestQueue mQueue;

    /**
     * Holds the dialog of the latest list query so onStop can dismiss it; each query overwrites
     * it, while deleteAddress keeps its own local dialog.
     */
    private Dialog progressDialog;

    /**
     * Set on long press and read later by the dialog's buttons, which run after the listener has
     * returned.
     */
    private ReceiveAddress mReceiveAddress;

    /**
     * Server-side index from ReceiveAddress.getIndex, not the ListView position; it is posted as
     * the "index" parameter of the delete request.
     */
    private int index;

    private ErrorView mErrorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_mine_receive_address);

        // The queue is created after the views, but the first query only runs from onResume, which
        // follows onCreate, so mQueue is set by then.
        initView();
        mQueue = Volley.newRequestQueue(this);
    }

    private void initView() {

        initTitleView();
        initCreateView();
        initListView();
        // Must run after initListView, because it looks up the add button inside mFooterView,
        // which is inflated there.
        initAddView();
        initNetworkFailedView();

    }

    private void initTitleView() {
        mTvReturn = (TextView) findViewById(R.id.tv_common_title_back);
        mTvReturn.setOnClickListener(this);

        mTvTitle = (TextView) findViewById(R.id.tv_common_title_title);
        mTvTitle.setText(getResources().getString(
                R.string.rd_receive_address_title));
    }

    private void initCreateView() {
        mTvCreateView = (TextView) findViewById(R.id.tv_add_address);
        mTvCreateView.setOnClickListener(this);
    }

    private void initListView() {

        mLvAddressListView = (ListView) findViewById(R.id.lv_receive_address);
        mFooterView = LayoutInflater.from(this).inflate(
                R.layout.item_receive_address_list_foot, null);
        mRecieveAddressAdapter = new ReceiveAddressAdapter(this, mAddressList);
        // The footer is added before setAdapter, which older Android versions require for footer
        // views.
        mLvAddressListView.addFooterView(mFooterView);
        mLvAddressListView.setAdapter(mRecieveAddressAdapter);
        mLvAddressListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        ReceiveAddress address = (ReceiveAddress) parent
                                .getItemAtPosition(position);
                        goToAddAddressActivity(address);
                        StatisticsUtil.onEvent(MineReceiveAddressActivity.this,
                                R.string.dyd_event_address_edit);
                    }
                });

        mLvAddressListView
                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent,
                            View view, int position, long id) {

                        // Because of the footer, getItemAtPosition goes through the ListView's
                        // wrapped adapter; the footer row carries no data item, so it yields null
                        // here.
                        ReceiveAddress address = (ReceiveAddress) parent
                                .getItemAtPosition(position);
                        // A null item (the footer) returns false, leaving the long press
                        // unconsumed and opening no dialog.
                        if (address == null) {
                            return false;
                        }
                        mReceiveAddress = address;
                        // Copied now so the delete button uses the index of the item that was
                        // long-pressed.
                        index = mReceiveAddress.getIndex();
                        showDialog(MineReceiveAddressActivity.this);
                        return true;
                    }
                });
    }

    private void goToAddAddressActivity(ReceiveAddress address) {
        IntentManager.getInstance().goAddAddressActivity(this, address);
    }

    /**
     * Three buttons: the negative button deletes, the neutral one opens the edit screen for
     * mReceiveAddress, and the positive one only closes the dialog. Labels come from mContext, a
     * field of BaseActivity.
     */
    private void showDialog(Context context) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setIcon(R.drawable.dyd);
        builder.setMessage(mContext.getString(R.string.msg_do_you_want_delete));

        builder.setNegativeButton(mContext.getString(R.string.msg_delete),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        deleteAddress(index);
                        StatisticsUtil.onEvent(MineReceiveAddressActivity.this,
                                R.string.dyd_event_address_delete);
                    }
                });

        builder.setNeutralButton(mContext.getString(R.string.msg_update),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goToAddAddressActivity(mReceiveAddress);
                        StatisticsUtil.onEvent(MineReceiveAddressActivity.this,
                                R.string.dyd_event_address_edit);

                    }
                });

        builder.setPositiveButton(mContext
                .getString(R.string.dialog_cancel_button),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                });

        builder.show();

    }

    private void initAddView() {
        mTvAddAddress = (TextView) mFooterView
                .findViewById(R.id.tv_add_receive_address);
        mTvAddAddress.setOnClickListener(this);
    }

    private void initNetworkFailedView() {
        mErrorView = (ErrorView) findViewById(R.id.ev_mine_address_error_view);
    }

    /**
     * Both list and delete transport failures end here. The reload handler makes the list visible
     * again before re-querying, so a second failure hides it again.
     */
    private void showNetErrorView() {
        mErrorView.setVisibility(View.VISIBLE);
        mLvAddressListView.setVisibility(View.GONE);
        mErrorView.setErrorType(ErrorView.ErrorType.NETWORK);
        mErrorView.setReloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showContentView();
                searchAddressList();

            }
        });
    }

    private void showContentView() {
        mLvAddressListView.setVisibility(View.VISIBLE);
        mErrorView.setVisibility(View.GONE);
    }

    /**
     * 查询地址列表
     * 
     */
    private void searchAddressList() {
        // Replaces any earlier dialog reference; the reply's finally block and onStop dismiss
        // whichever dialog is current.
        progressDialog = ProgressUtil.showProgressDialog(this,
                R.string.is_loading);
        mQueue.add(new CustomRequest(Request.Method.POST,
                Configuration.APPURL + RECEIVE_ADDRESS_LIST_API, AuthUtil
                        .convertAuth(null), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    XXLog.d(TAG, response);

                    JsonObject jsonObject = JsonUtil
                            .parseStringtoJSON(response);
                    int code = JsonUtil.getCode(jsonObject);
                    // The list is rebuilt only on a success code, and onHandleServerCode runs
                    // afterwards for every code. A failure code therefore leaves the previous rows
                    // on screen.
                    if (JsonUtil.isReqeustSuccess(code)) {
                        JsonArray jsonArray = jsonObject
                                .getAsJsonArray("data");
                        extractAddress(jsonArray);
                        mRecieveAddressAdapter.notifyDataSetChanged();
                    }
                    onHandleServerCode(code, jsonObject,
                            RECEIVE_ADDRESS_LIST_API);
                } catch (Exception e) {
                    XXLog.e(TAG, e.getMessage());
                } finally {
                    // Runs even when parsing throws, so the spinner never outlives the reply.
                    progressDialog.dismiss();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                progressDialog.dismiss();
                ToastUtil.showMessage(MineReceiveAddressActivity.this,
                        R.string.tip_net_error);
                showNetErrorView();
            }
        }));
    }

    /**
     * 删除地址
     * 
     */
    private void deleteAddress(int index) {
        // Local and final, so the anonymous listeners can dismiss it without touching the list
        // query's progressDialog field.
        final Dialog progressDialog = ProgressUtil.showProgressDialog(this,
                R.string.is_loading);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("index", index);
        mQueue.add(new CustomRequest(Request.Method.POST,
                Configuration.APPURL + DELETE_ADDRESS_LIST_API, AuthUtil
                        .convertAuth(params), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    XXLog.d(TAG, response);

                    JsonObject jsonObject = JsonUtil
                            .parseStringtoJSON(response);
                    int code = JsonUtil.getCode(jsonObject);
                    if (JsonUtil.isReqeustSuccess(code)) {
                        // On success the whole list is fetched again instead of removing the row
                        // locally, so the screen reflects the server's state. The new query opens
                        // its own dialog just before this one is dismissed in finally.
                        searchAddressList();
                    }
                    onHandleServerCode(code, jsonObject, DELETE_ADDRESS_LIST_API);
                } catch (Exception e) {
                    XXLog.e(TAG, e.getMessage());
                } finally {
                    progressDialog.dismiss();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                progressDialog.dismiss();
                ToastUtil.showMessage(MineReceiveAddressActivity.this,
                        R.string.tip_net_error);
                showNetErrorView();
            }
        }));
    }

    /**
     * 解析地址数据
     * 
     * @param jsonArray
     * @throws JSONException
     */
    private void extractAddress(JsonArray jsonArray) throws JSONException {
        // Cleared before the null check, so a reply without a "data" array empties the screen
        // instead of keeping stale rows.
        mAddressList.clear();
        if (jsonArray == null) {
            return;
        }
        // The anonymous TypeToken subclass keeps the generic List<ReceiveAddress> type, which
        // JsonUtil needs to build typed elements.
        Type type = new TypeToken<List<ReceiveAddress>>() {
        }.getType();
        List<ReceiveAddress> addresses = JsonUtil
                .parseJson2Model(jsonArray, type);
        if (!addresses.isEmpty()) {
            mAddressList.addAll(addresses);
        }

    }

    @Override
    public void onClick(View v) {
        // The header add view and the footer add view share one case and open the add screen with
        // no address, whereas item clicks pass the tapped address for editing.
        switch (v.getId()) {
        case R.id.tv_common_title_back:
            StatisticsUtil.onEvent(this, R.string.dyd_event_address_delete);
            onBackPressed();
            break;
        case R.id.tv_add_address:
        case R.id.tv_add_receive_address:
            IntentManager.getInstance().goAddAddressActivity(this);
            StatisticsUtil.onEvent(this, R.string.dyd_event_address_add);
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
        StatisticsUtil.onPageStart(this, R.string.page_title_receive_address);
        // Re-queried on every resume, so returning from the add or edit screen shows the server's
        // current list.
        searchAddressList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatisticsUtil.onPageEnd(this, R.string.page_title_receive_address);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (mQueue != null) {

            // The filter accepts every request, so all pending list and delete requests are
            // cancelled, and Volley delivers no callbacks for cancelled requests.
            mQueue.cancelAll(new RequestQueue.RequestFilter() {

                @Override
                public boolean apply(Request<?> arg0) {

                    return true;
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        if (mQueue != null) {
            // Stops the queue's dispatcher threads; pending requests were already cancelled in
            // onStop.
            mQueue.stop();
        }
        super.onDestroy();
    }

}
