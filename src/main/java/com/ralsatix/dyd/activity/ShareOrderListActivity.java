/*
 * Shows a titled list of share orders and fills it with four fixed entries. onCreate sets up the
 * title, then the ListView and its adapter over mShareOrderList, then the error view. It then
 * fills that list and only afterwards creates the Volley queue. The error view and
 * searchShareOrderData drive each other. A failed request shows the error view, and its reload
 * button swaps back to the list and sends the request again.
 */
package com.ralsatix.dyd.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.cytetor.personal.R;
import com.ralsatix.dyd.adapter.ShareOrderAdapter;
import com.ralsatix.dyd.applicationclass.ShareOrder;
import com.ralsatix.dyd.util.AuthUtil;
import com.ralsatix.dyd.util.CustomRequest;
import com.ralsatix.dyd.util.ProgressUtil;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.views.ErrorView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShareOrderListActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = ShareOrderListActivity.class
			.getSimpleName();

	private TextView mTvReturn;
	private TextView mTvTitle;

	private RequestQueue mQueue;

	private ErrorView mErrorView;

	/**
	 * Shared with the adapter, which gets this same instance in initListViews. Entries added here
	 * appear only after notifyDataSetChanged.
	 */
	private List<ShareOrder> mShareOrderList = new ArrayList<ShareOrder>();

	private ListView mLvShareOrderList;
	private ShareOrderAdapter mShareOrderAdapter;
	private View mEmptyView;
	/**
	 * Replaced on each search and dismissed by whichever listener Volley calls for that request.
	 */
	private Dialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.a_share_order_list);
		initView();
		// initData must follow initView, because it calls notifyDataSetChanged on
		// mShareOrderAdapter, which is null before initListViews.
		initData();
		// The queue exists only from here on, so searchShareOrderData must not run earlier in
		// onCreate. onDestroy calls stop on it with no null check.
		mQueue = Volley.newRequestQueue(this);
	}

	private void initView() {
		initTitle();
		initListViews();
		initNetworkFailedView();
	}

	private void initTitle() {
		mTvReturn = (TextView) findViewById(R.id.tv_common_title_back);
		mTvReturn.setOnClickListener(this);

		mTvTitle = (TextView) findViewById(R.id.tv_common_title_title);
		mTvTitle.setText(getResources().getString(R.string.share_order_title));
	}

	private void initListViews() {
		mLvShareOrderList = (ListView) findViewById(R.id.lv_share_order_list);
		mShareOrderAdapter = new ShareOrderAdapter(this, mShareOrderList);
		mLvShareOrderList.setAdapter(mShareOrderAdapter);
	}

	private void initNetworkFailedView() {
		mErrorView = (ErrorView) findViewById(R.id.ev_coupon_error_view);
	}

	private void showNetErrorView() {
		mErrorView.setVisibility(View.VISIBLE);
		mLvShareOrderList.setVisibility(View.GONE);
		mErrorView.setErrorType(ErrorView.ErrorType.NETWORK);
		// A new reload listener is set each time the error view is shown. A tap restores the list
		// before retrying, so a second failure hides it again.
		mErrorView.setReloadListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showContentView();
				searchShareOrderData();
			}
		});
	}

	private void showContentView() {
		mLvShareOrderList.setVisibility(View.VISIBLE);
		mErrorView.setVisibility(View.GONE);
	}

	private void searchShareOrderData() {
		progressDialog = ProgressUtil.showProgressDialog(this,
				R.string.is_loading);
		// The auth parameters come from AuthUtil.convertAuth with a null map.
		CustomRequest request = new CustomRequest("api_333333",
				AuthUtil.convertAuth(null), new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						XXLog.i(TAG, response);
						JSONObject json;
						try {
							json = new JSONObject(response);
							// Only a code other than 1 is acted on, by toasting the server's msg.
							// A reply with code 1 leaves the list unchanged.
							if (json.getInt("code") != 1) {
								ToastUtil.showMessage(
										ShareOrderListActivity.this,
										json.getString("msg"));
							}
						} catch (Exception e) {
							XXLog.e(TAG, e.getMessage());
						} finally {
							// In finally, the dialog closes whether parsing succeeds or
							// getInt/getString throws on a missing key.
							progressDialog.dismiss();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On any Volley error the dialog closes first, then a toast appears, then
						// the list is swapped for the network error view.
						progressDialog.dismiss();
						ToastUtil.showMessage(ShareOrderListActivity.this,
								R.string.tip_net_error);
						showNetErrorView();
					}
				});
		mQueue.add(request);
	}

	/**
	 * Builds four ShareOrder objects with the same user, shop and message text. Each gets its own
	 * empty image list, so the adapter sees four rows with no images.
	 */
	private void initData() {
		ShareOrder shareOrder1 = new ShareOrder();
		shareOrder1.setUserName("Mira");
		shareOrder1.setShopName("15分钟前 购买于水儿果园 （申花店）");
		shareOrder1.setShareMessage("水果真心不错， 橘子很新鲜很甜，老板送货速度也很快，赞一个。");

		List<String> shareImageList1 = new ArrayList<String>();
		shareOrder1.setShareImageList(shareImageList1);

		mShareOrderList.add(shareOrder1);

		ShareOrder shareOrder2 = new ShareOrder();
		shareOrder2.setUserName("Mira");
		shareOrder2.setShopName("15分钟前 购买于水儿果园 （申花店）");
		shareOrder2.setShareMessage("水果真心不错， 橘子很新鲜很甜，老板送货速度也很快，赞一个。");

		List<String> shareImageList2 = new ArrayList<String>();
		shareOrder2.setShareImageList(shareImageList2);
		mShareOrderList.add(shareOrder2);

		ShareOrder shareOrder3 = new ShareOrder();
		shareOrder3.setUserName("Mira");
		shareOrder3.setShopName("15分钟前 购买于水儿果园 （申花店）");
		shareOrder3.setShareMessage("水果真心不错， 橘子很新鲜很甜，老板送货速度也很快，赞一个。");

		List<String> shareImageList3 = new ArrayList<String>();
		shareOrder3.setShareImageList(shareImageList3);
		mShareOrderList.add(shareOrder3);

		ShareOrder shareOrder4 = new ShareOrder();
		shareOrder4.setUserName("Mira");
		shareOrder4.setShopName("15分钟前 购买于水儿果园 （申花店）");
		shareOrder4.setShareMessage("水果真心不错， 橘子很新鲜很甜，老板送货速度也很快，赞一个。");

		List<String> shareImageList4 = new ArrayList<String>();
		shareOrder4.setShareImageList(shareImageList4);
		mShareOrderList.add(shareOrder4);

		// The adapter already holds mShareOrderList, so this refresh is enough to show the four
		// rows.
		mShareOrderAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the title's back view is handled. Clicks from other views fall through.
		case R.id.tv_common_title_back:
			onBackPressed();
			break;
		}

	}

	/**
	 * finish is called after super.onBackPressed.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The queue is stopped after super.onDestroy, and no pending request is cancelled
		// beforehand.
		mQueue.stop();
	}

}
