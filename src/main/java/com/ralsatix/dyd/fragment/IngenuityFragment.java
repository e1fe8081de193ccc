/*
 * Shows the list of goods for the current shop account, fetched from one server path, and switches
 * between loading, content, empty, network-error and no-shop panels. Each resume resolves the shop
 * account from the cache manager, falling back to the first shop model, then loads data once per
 * resume if the fragment is visible. Showing a hidden fragment again reloads too. Resume, show and
 * the error view's reload button all go through retrieveIngenuityList, which shows the loading
 * panel first; a swipe goes through pullDownToRefresh, which also ends the refresh indicator. Both
 * refill the same list the adapter was built with, and a tapped item opens the detail screen with
 * its id and the shop account.
 */
package com.ralsatix.dyd.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.cytetor.lib.base.utils.ObjectUtil;
import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.personal.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralsatix.dyd.activity.IngenuityDetailActivity;
import com.ralsatix.dyd.adapter.IngenuityListRecyclerAdapter;
import com.ralsatix.dyd.applicationclass.HomeShopModel;
import com.ralsatix.dyd.applicationclass.IngenuityGoods;
import com.ralsatix.dyd.func.OnInteractionListener;
import com.ralsatix.dyd.func.OnMainResumeHandleListener;
import com.ralsatix.dyd.net.response.IngenuityListResponse;
import com.ralsatix.dyd.util.AuthUtil;
import com.ralsatix.dyd.util.CustomRequest;
import com.ralsatix.dyd.util.JsonUtil;
import com.ralsatix.dyd.util.PublicUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.util.cache.HomeShopContentCacheManager;
import com.ralsatix.dyd.views.ErrorView;
import com.ralsatix.dyd.views.ultraPullToRefresh.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IngenuityFragment extends BaseFragment implements IngenuityListRecyclerAdapter.OnIngenuityClickAction{

	/**
	 * Used as the request path for both requests and passed to onHandleServerCode after each
	 * parsed response.
	 */
	private static final String INGENUITY_LIST_API_PATH = "/Originality/GetOriginalityList";
	
	private static final String TAG = IngenuityFragment.class.getSimpleName();
	
	private ErrorView mErrorView;
	private TextView mEmptyView;
	private View mLlHasShop;
	private View mLlNoShop;
	
	private RecyclerView mRecyclerView;
	private SwipeRefreshLayout mRefreshLayout;
	private RequestQueue mQueue;
	
	/**
	 * Filled in place with clear and addAll, never reassigned, because the adapter was built with
	 * this instance; each change is followed by notifyDataSetChanged.
	 */
	private List<IngenuityGoods> mIngenuityList = new ArrayList<IngenuityGoods>();
	private IngenuityListRecyclerAdapter recyclerAdapter;
	
	private Button mBtnChangeLocation;
	
	private OnMainResumeHandleListener mResumeHandleListener;
	
	private OnInteractionListener mOnInteractionListener;
	
	private HomeShopContentCacheManager mCacheManager;
	
	/**
	 * Sent as the "shzh" request parameter and as a detail-screen extra. When null or blank, the
	 * screen shows the no-shop panel and swipes do nothing.
	 */
	private String mShopAccount;
	
	private TextView mTvTitle;
	private TextView mTvSelectGoods;
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}
	
	 @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {
	        return inflater.inflate(R.layout.f_ingenuity, container, false);
	    }
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Fetched before any view setup because onResume reads the current shop account from it.
		mCacheManager = HomeShopContentCacheManager.getInstance();
		super.onViewCreated(view, savedInstanceState);
		initTitleView();
		initViews();
		initNoShopView();
		// A new queue is made each time the view is created; onDestroyView stops it.
		mQueue = Volley.newRequestQueue(getActivity());
	}
	
	private void initTitleView() {
		mTvTitle = (TextView) getView().findViewById(R.id.tv_common_title_title);
		mTvTitle.setText(getResources().getString(R.string.ingenuity_list_title));
		getView().findViewById(R.id.tv_common_title_back).setVisibility(View.INVISIBLE);
		mTvSelectGoods = (TextView) getView().findViewById(R.id.tv_select_goods_for_ingenuity);
		mTvSelectGoods.setVisibility(View.VISIBLE);
		mTvSelectGoods.setOnClickListener(selectGoodsClickListener);
	}
	private View.OnClickListener selectGoodsClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
		}
	};

	public void initViews(){
		mLlHasShop = getView().findViewById(R.id.ll_ingenuity_goods_has_shop);
		mEmptyView = (TextView) getView().findViewById(R.id.tv_ingenuity_list_empty);
		mErrorView = (ErrorView) getView().findViewById(R.id.ingenuity_error_view);
        mRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.srf_ingenuity_list);
        mRecyclerView = (RecyclerView) getView().findViewById(R.id.lv_ingenuity_list);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager=new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        recyclerAdapter = new IngenuityListRecyclerAdapter(getActivity(), mIngenuityList);
        recyclerAdapter.setOnIngenuityClickAction(this);
        mRecyclerView.setAdapter(recyclerAdapter);
        mEmptyView.setText(R.string.is_loading);
        // A swipe only starts a request when a shop account is known.
        mRefreshLayout.setOnSwipeRefreshListener(new SwipeRefreshLayout.OnSwipeRefreshListener() {
			
			@Override
			public void onRefresh() {
				if (!StringUtil.isNullorBlank(mShopAccount)) {
					pullDownToRefresh();
				}
			}
		});
	}
	
	private void initNoShopView(){
		mLlNoShop = getView().findViewById(R.id.ll_ingenuity_goods_no_shop);
		View mIvNoShopTip = getView().findViewById(R.id.iv_no_shop_tip);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mIvNoShopTip.getLayoutParams();
		// Converts 20 dp to pixels for the tip image's bottom margin; for example, a density of
		// 2.0 gives 40 px.
		int marginBottom = (int) (20.0F * getResources()
                .getDisplayMetrics().density);
		 lp.setMargins(0, 0, 0, marginBottom);
		mBtnChangeLocation = (Button)getView().findViewById(R.id.btn_no_shop_change_location);
		initNoShopAction();
	}
	
	private void initNoShopAction(){
		mBtnChangeLocation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Set in onAttach, which fails unless the host activity implements this interface.
				mOnInteractionListener.go2ChangeLocationAct();
			}
		});
	}
	
	/**
	 * Sends the same request as retrieveIngenuityList without showing the loading panel first. It
	 * parses through JsonUtil, and the finally block ends the refresh indicator on success,
	 * failure or exception.
	 */
	private void pullDownToRefresh(){
		HashMap<String, Object> map = new HashMap<String,Object>();
		map.put("shzh", mShopAccount);
		mQueue.add(new CustomRequest(INGENUITY_LIST_API_PATH, AuthUtil.convertAuth(map), new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					XXLog.d(TAG, response);
					JsonParser parser = new JsonParser();
					JsonObject jsonObject = parser.parse(response).getAsJsonObject();
					int code = JsonUtil.getCode(jsonObject);
					// On success the list is cleared before data is read, so empty or null data
					// leaves the adapter blank and shows the empty panel. On any other code the
					// list and panels stay as they were. onHandleServerCode runs for every parsed
					// code, success included.
					if (JsonUtil.isReqeustSuccess(code)) {
						IngenuityListResponse ingenuityListResponse = JsonUtil.parseJson2Model(jsonObject, IngenuityListResponse.class);
						mIngenuityList.clear();
						recyclerAdapter.notifyDataSetChanged();
						List<IngenuityGoods> ingenuityList = ingenuityListResponse.getData();
						if (!ObjectUtil.isEmpty(ingenuityList)) {
							mIngenuityList.addAll(ingenuityList);
							recyclerAdapter.notifyDataSetChanged();
							showContentView();
						}else {
							showEmptyList();
						}
					}
					onHandleServerCode(code, jsonObject, INGENUITY_LIST_API_PATH);
				} catch (Exception e) {
					XXLog.e(TAG, "INGENUITY_LIST_API_PATH", e);
					showEmptyList();
				}finally{
					mRefreshLayout.setRefreshComplete();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// The indicator is stopped here because the finally block above only covers the
				// success listener.
				mRefreshLayout.setRefreshComplete();
				showNetErrorView();
			}
		}));
	}
	
	/**
	 * This and the next two panel methods each show the has-shop container and hide the no-shop
	 * one. They differ only in which of the empty text, error view and refresh layout is visible.
	 */
	private void showEmptyList() {
		mLlNoShop.setVisibility(View.GONE);
		mLlHasShop.setVisibility(View.VISIBLE);
		mErrorView.setVisibility(View.GONE);
		mRefreshLayout.setVisibility(View.GONE);
		mEmptyView.setText(R.string.ingenuity_list_not_data);
		mEmptyView.setVisibility(View.VISIBLE);
	}

	private void showNetErrorView() {
		mLlNoShop.setVisibility(View.GONE);
		mLlHasShop.setVisibility(View.VISIBLE);
		mErrorView.setVisibility(View.VISIBLE);
		mEmptyView.setVisibility(View.GONE);
		mRefreshLayout.setVisibility(View.GONE);
		mErrorView.setErrorType(ErrorView.ErrorType.NETWORK);
		// The reload action is set again each time the error shows. It goes through
		// retrieveIngenuityList, so the loading panel appears before the retry.
		mErrorView.setReloadListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				retrieveIngenuityList();
			}
		});
	}
	
    public void showContentView() {
    	mLlNoShop.setVisibility(View.GONE);
		mLlHasShop.setVisibility(View.VISIBLE);
		mEmptyView.setVisibility(View.GONE);
		mErrorView.setVisibility(View.GONE);
		mRefreshLayout.setVisibility(View.VISIBLE);
	}
    
    /**
     * Clears the shared list and toggles only the two outer containers, leaving the inner panels
     * as they were.
     */
    private void showNoShopView(){
    	mIngenuityList.clear();
    	recyclerAdapter.notifyDataSetChanged();
    	mLlNoShop.setVisibility(View.VISIBLE);
    	mLlHasShop.setVisibility(View.GONE);
    }
    
	private void retrieveIngenuityList(){
		showLoadingView();
		HashMap<String, Object> map = new HashMap<String,Object>();
		map.put("shzh", mShopAccount);
		mQueue.add(new CustomRequest(INGENUITY_LIST_API_PATH, AuthUtil.convertAuth(map), new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JsonObject json = JsonUtil.parseStringtoJSON(response);
					int code = JsonUtil.getCode(json);
					if (JsonUtil.isReqeustSuccess(code)) {
						// Parses the raw response string with Gson, reading dates as "yy-MM-dd
						// HH:mm:ss". The swipe path parses through JsonUtil instead.
						Gson gson = new GsonBuilder().setDateFormat("yy-MM-dd HH:mm:ss").create();
						IngenuityListResponse ingenuityListResponse = gson.fromJson(response, IngenuityListResponse.class);
						mIngenuityList.clear();
						recyclerAdapter.notifyDataSetChanged();
						List<IngenuityGoods> ingenuityList = ingenuityListResponse.getData();
						if (!ObjectUtil.isEmpty(ingenuityList)) {
							mIngenuityList.addAll(ingenuityList);
							recyclerAdapter.notifyDataSetChanged();
							showContentView();
						}else {
							showEmptyList();
						}
					}
					onHandleServerCode(code, json, INGENUITY_LIST_API_PATH);
				} catch (Exception e) {
					XXLog.e(TAG, "INGENUITY_LIST_API_PATH", e);
					showEmptyList();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				showNetErrorView();
			}
		}));
	}
    
    /**
     * Reuses the empty text view to show the loading string and hides the list and error view. It
     * does not touch the outer containers.
     */
    private void showLoadingView() {
        mRefreshLayout.setVisibility(View.GONE);
        mEmptyView.setText(R.string.is_loading);
        mErrorView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
    }
    
    
    /**
     * True from a visible onResume until onPause, so data loads at most once per resume.
     * onHiddenChanged also reads it.
     */
    private boolean mOnResumeHandled = false;
    @Override
    public void onResume() {
    	super.onResume();
    	 StatisticsUtil.onPageStart(getActivity(), R.string.ingenuity_list_title);
    	 // Re-read on every resume. If the cache has no account and no shop model is found, the
    	 // account stays null or blank.
    	 mShopAccount = mCacheManager.getCurrentShopAccount();
    	if (StringUtil.isNullorBlank(mShopAccount)) {
    		List<HomeShopModel> mHomeShopModels = PublicUtil.getCurrentShopModelList();
    		if (!ObjectUtil.isEmpty(mHomeShopModels) && mHomeShopModels.size() > 0) {
    			mShopAccount = mHomeShopModels.get(0).getShopAccount();
    		}
		}
    	// A fragment hidden at resume skips loading here and leaves the flag false.
    	if (!isHidden() && !mOnResumeHandled) {
    		mOnResumeHandled = true;
    		handlePageData();
    	}
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	// Cleared so the next resume loads again.
    	StatisticsUtil.onPageEnd(getActivity(), R.string.ingenuity_list_title);
    	mOnResumeHandled = false;
    }
    
    @Override
    public void onDestroyView() {
    	// Stops this view's queue; the next onViewCreated creates a fresh one.
    	if (mQueue != null) {
    		mQueue.stop();
    	}
    	super.onDestroyView();
    }
    
    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    	// Both casts must succeed, so the host activity must implement both listeners. A
    	// ClassCastException is rethrown as IllegalArgumentException.
    	try{
	        mResumeHandleListener = (OnMainResumeHandleListener)activity;
	        mOnInteractionListener = (OnInteractionListener)activity;
    	}catch(ClassCastException e){
			throw new IllegalArgumentException(" MainActivity  should OnInteractionListener");
		}
    }
    
    @Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Reloads when shown if this fragment already loaded on this resume, or if the activity
		// reports its own resume handled. The activity's flag covers the case where the fragment
		// was hidden at resume and its own flag stayed false.
		if (!hidden && (mOnResumeHandled || mResumeHandleListener.getResumeHandled())) {
			handlePageData();
		}
	}
    
    /**
     * Chooses between a server load and the no-shop panel, based only on whether a shop account is
     * known.
     */
    private void handlePageData(){
    	if (!StringUtil.isNullorBlank(mShopAccount)) {
    		retrieveIngenuityList();
		}else{
			showNoShopView();
		}
    }
    
	@Override
	public void onIngenuityClick(int ingenuityId) {
		// The detail screen receives the item id under "ingenuityId" and the current account under
		// "shopAccount".
		Intent mIntent = new Intent(getActivity(), IngenuityDetailActivity.class);
		mIntent.putExtra("ingenuityId", ingenuityId);
		mIntent.putExtra("shopAccount", mShopAccount);
		startActivity(mIntent);
	}
	
}
