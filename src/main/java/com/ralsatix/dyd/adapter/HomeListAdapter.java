/*
 * Builds the home screen's RecyclerView from one HomeDataVO by turning it into an ordered list of
 * view-type codes, one per row. initItemType derives that list, getItemCount and getItemViewType
 * read it, onCreateViewHolder inflates one layout per type, and onBindViewHolder dispatches to a
 * bind method per holder class that reads its section back out of mHomeData. update swaps in new
 * data, rebuilds the list, clears the record of bound positions and notifies the RecyclerView, so
 * data changes reach the list only through update. A banner click either routes to login or opens
 * a web page and logs a statistics event, and the no-shop row dials a hotline.
 */
package com.ralsatix.dyd.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytetor.personal.R;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.activity.HtmlPageLoaderActivity;
import com.ralsatix.dyd.applicationclass.HomeItem;
import com.ralsatix.dyd.applicationclass.HomeItemBanner;
import com.ralsatix.dyd.applicationclass.HomeItemFunction;
import com.ralsatix.dyd.applicationclass.AppFunction;
import com.ralsatix.dyd.applicationclass.HomeBanner;
import com.ralsatix.dyd.applicationclass.entity.CooperationShopVO;
import com.ralsatix.dyd.applicationclass.entity.HomeAdVO;
import com.ralsatix.dyd.applicationclass.entity.HomeDataVO;
import com.ralsatix.dyd.applicationclass.entity.HomeMainDataVO;
import com.ralsatix.dyd.util.LoginUtil;
import com.ralsatix.dyd.util.PreferenceUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.views.CustomHomeAdView;
import com.ralsatix.dyd.views.CustomHomeCooperationView;
import com.ralsatix.dyd.views.CustomHomeFuntionView;
import com.ralsatix.dyd.views.CustomHomeMainView;
import com.ralsatix.dyd.views.viewflow.CircleFlowIndicator;
import com.ralsatix.dyd.views.viewflow.ViewFlow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each entry of mItemTypeList is one row, and the list order is the display order.
 */
public class HomeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private final String TAG = getClass().getSimpleName();
	private Context mContext;
	private HomeDataVO mHomeData;
	/**
	 * One view-type code per row, rebuilt by initItemType.
	 */
	private List<Integer> mItemTypeList = null;
	/**
	 * Positions whose non-ad holder has already been bound; onBindViewHolder skips them until
	 * update clears this list.
	 */
	private List<Integer> mFlags;

	/**
	 * Builds the row types at once; a null homeData leaves mItemTypeList empty, so getItemCount
	 * returns 0.
	 */
	public HomeListAdapter(Context mContext, HomeDataVO homeData) {
		this.mContext = mContext;
		this.mHomeData = homeData;
		mItemTypeList = new ArrayList<>();
		mFlags = new ArrayList<>();
		initItemType();
	}

	// 初始化
	private void initItemType() {
		// Example: banners present, functions empty, main data present, two shops and three ads
		// give BANNER, HOME_MAIN, COOPERATION_POS, AD, AD, AD, DIVIDE_LINE, seven rows.
		if (mHomeData != null) {
			// A null or empty list is replaced with a fresh one, and a filled list is cleared in
			// place below so that a rebuild from update does not append rows twice.
			if (mItemTypeList == null || mItemTypeList.isEmpty()) {
				mItemTypeList = new ArrayList<>();
			}
			mItemTypeList.clear();

			// 广告进入界面
			List<HomeBanner> bannerData = mHomeData.getHomeBanners();
			if (null != bannerData && bannerData.size() > 0) {
				mItemTypeList.add(HomeItem.ITEM_BANNER);
			}

			// 快捷功能模块
			List<AppFunction> functionsData = mHomeData.getFunctions();
			if (null != functionsData && functionsData.size() > 0) {
				mItemTypeList.add(HomeItem.ITEM_FUNCTIONS);
			}

			// 主面板
			HomeMainDataVO mainData = mHomeData.getMainDataVO();
			// Shop, ad and divider rows are added only when main data exists; without it the list
			// ends with a single no-shop row.
			if (mainData != null) {
				mItemTypeList.add(HomeItem.ITEM_HOME_MAIN);
				// 合作门店
				List<CooperationShopVO> shopList = mHomeData.getShopList();
				if (null != shopList && shopList.size() > 0) {
					mItemTypeList.add(HomeItem.ITEM_COOPERATION_POS);
				}
				// 广告
				List<HomeAdVO> adList = mHomeData.getAdList();
				if (null != adList && adList.size() > 0) {
					// Adds one AD row per element, so the number of ads alone sets how many
					// consecutive AD rows follow.
					for (HomeAdVO vo : adList) {
						mItemTypeList.add(HomeItem.ITEM_AD);
					}
				}
				// 分割线
				mItemTypeList.add(HomeItem.ITEM_DIVIDE_LINE);
			} else {
				// 无门店
				mItemTypeList.add(HomeItem.ITEM_HAS_NO_SHOP);
			}
		}
	}

	public void update(HomeDataVO homeData) {
		// A null argument becomes an empty HomeDataVO, so the later getter calls are not made on
		// null.
		this.mHomeData = homeData == null ? new HomeDataVO() : homeData;
		initItemType();
		if(mFlags == null) {
			mFlags = new ArrayList<>();
		}
		// Clearing the bound positions lets every non-ad row bind again against the new data after
		// the notify below.
		mFlags.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return mItemTypeList.size();
	}

	@Override
	public int getItemViewType(int position) {
		// The position indexes mItemTypeList directly and is valid from 0 to getItemCount() - 1.
		return mItemTypeList.get(position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		RecyclerView.ViewHolder holder = null;
		LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
		// The function, main, shop and ad holders cast their root view to a custom view, so those
		// layouts must have that view as their root.
		switch (viewType) {
			case HomeItem.ITEM_BANNER: {
				View v = inflater.inflate(R.layout.w_home_banner, viewGroup, false);
				holder = new BannerViewHolder(v);
				break;
			}
			case HomeItem.ITEM_FUNCTIONS: {
				View v = inflater.inflate(R.layout.w_home_function_v2, viewGroup, false);
				holder = new FunctionViewHolder(v);
				break;
			}
			case HomeItem.ITEM_HOME_MAIN: {
				View v = inflater.inflate(R.layout.w_home_main, viewGroup, false);
				holder = new HomeMainViewViewHolder(v);
				break;
			}
			case HomeItem.ITEM_COOPERATION_POS: {
				View v = inflater.inflate(R.layout.w_home_cooperation_shop, viewGroup, false);
				holder = new CooperationShopHolder(v);
				break;
			}
			case HomeItem.ITEM_AD: {
				View v = inflater.inflate(R.layout.w_home_bottom_ad, viewGroup, false);
				holder = new AdViewHolder(v);
				break;
			}
			case HomeItem.ITEM_DIVIDE_LINE: {
				View v = inflater.inflate(R.layout.w_home_divide_line, viewGroup, false);
				holder = new HomeDivideLineViewHolder(v);
				break;
			}
			case HomeItem.ITEM_HAS_NO_SHOP: {
				View v = inflater.inflate(R.layout.w_home_has_no_shop, viewGroup, false);
				holder = new HasNoShopViewHolder(v,mContext);
				break;
			}
		}
		return holder;
	}




	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Banner, function, main and shop rows bind only the first time a position is seen; the
		// divider and no-shop rows match no branch and are only recorded.
		if(!mFlags.contains(position)){
			if(holder instanceof BannerViewHolder) {
				bindBannerViewHolder(holder, position);
			}else if(holder instanceof FunctionViewHolder){
				bindFunctionsViewHolder(holder, position);
			}else if(holder instanceof HomeMainViewViewHolder){
				bindHomeMainViewHolder(holder,position);
			}else if(holder instanceof CooperationShopHolder){
				bindCooperationShopViewHolder(holder, position);
			}
			mFlags.add(position);
		}

		// Ad rows bypass the bound-position check and rebind on every call, because all ad rows
		// share one holder type and each position shows a different ad.
		if(holder instanceof AdViewHolder){
			bindHomeAdViewHolder(holder, position);
		}
	}

	/**
	 * 绑定合作门店
	 * @param holder
	 * @param position
	 */
	private void bindCooperationShopViewHolder(RecyclerView.ViewHolder holder, int position) {
		CooperationShopHolder cooperationShopHolder = (CooperationShopHolder) holder;
		// Reads the shop list again at bind time and hides the view when it is null or empty.
		List<CooperationShopVO> shopList = mHomeData.getShopList();
		if(null != shopList && shopList.size() > 0){
			cooperationShopHolder.mmCooperationShopView.setVisibility(View.VISIBLE);
			cooperationShopHolder.mmCooperationShopView.setCooperationShopData(shopList);
		}else{
			cooperationShopHolder.mmCooperationShopView.setVisibility(View.GONE);
		}
	}

	/**
	 * 绑定banner
	 *
	 * @param holder
	 * @param position
	 */
	private void bindBannerViewHolder(RecyclerView.ViewHolder holder, int position) {
		BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;
		// A new banner adapter is created on each bind and receives the shared click listener.
		final List<HomeBanner> data = mHomeData.getHomeBanners();
		if (data != null && data.size() > 0) {
			HomeBannerAdapter viewFlowAdapter = new HomeBannerAdapter(mContext, data);
			// 设置可查看环绕缓冲的空白数，但前提是buffer不能大于自身的数据数量
			bannerViewHolder.mViewFlow.setSideBuffer(data.size());
			bannerViewHolder.mViewFlow.setAdapter(viewFlowAdapter);
			viewFlowAdapter.setOnBannerItemClickListener(mOnBannerItemClickListener);
			bannerViewHolder.mViewFlow.setVisibility(View.VISIBLE);
			bannerViewHolder.mFlowIndicator.setVisibility(View.VISIBLE);
			// The holder keeps its own copy of the banners, replaced on each bind.
			bannerViewHolder.mHomeBanners.clear();
			bannerViewHolder.mHomeBanners.addAll(data);
			viewFlowAdapter.notifyDataSetChanged();
			// 开始自动播放
			bannerViewHolder.mViewFlow.autoLoop(3000L);
		} else {
			bannerViewHolder.mViewFlow.setVisibility(View.GONE);
			bannerViewHolder.mFlowIndicator.setVisibility(View.GONE);
		}
	}

	/**
	 * 绑定快捷功能模块
	 *
	 * @param holder
	 * @param position
	 */
	private void bindFunctionsViewHolder(RecyclerView.ViewHolder holder, int position) {
		FunctionViewHolder functionViewHolder = (FunctionViewHolder) holder;
		// Hides the function view when the list is null or empty, otherwise hands it the whole
		// list.
		List<AppFunction> functions = mHomeData.getFunctions();
		if (null != functions && functions.size() > 0) {
			functionViewHolder.mmFunctionView.setVisibility(View.VISIBLE);
			functionViewHolder.mmFunctionView.setDatas(functions);
		} else {
			functionViewHolder.mmFunctionView.setVisibility(View.GONE);
		}
	}

	/**
	 * 绑定主面板
	 * @param holder
	 * @param position
	 */
	private void bindHomeMainViewHolder(RecyclerView.ViewHolder holder, int position) {
		HomeMainViewViewHolder homeMainViewViewHolder = (HomeMainViewViewHolder) holder;
		// Shows the main panel only when getMainDataVO returns non-null.
		HomeMainDataVO mainDataVO = mHomeData.getMainDataVO();
		if (mainDataVO != null) {
			homeMainViewViewHolder.mmHomeMainView.setVisibility(View.VISIBLE);
			homeMainViewViewHolder.mmHomeMainView.setMainViewData(mainDataVO);
		}else{
			homeMainViewViewHolder.mmHomeMainView.setVisibility(View.GONE);
		}
	}

	/**
	 * 绑定广告界面
	 * @param holder
	 * @param position
	 */
	private void bindHomeAdViewHolder(RecyclerView.ViewHolder holder, int position) {
		AdViewHolder homeAdViewHolder = (AdViewHolder) holder;
		List<HomeAdVO> adList = mHomeData.getAdList();
		// The ad shown is adList at the position minus the first index of the value 4 in
		// mItemTypeList; a null or empty ad list hides the view instead.
		if (null != adList && adList.size() > 0) {
			homeAdViewHolder.mmHomeAdView.setVisibility(View.VISIBLE);
			// 广告项在列表中连续排列，以第一个广告项的位置为偏移
			homeAdViewHolder.mmHomeAdView.setHomeAdData(adList.get(position - mItemTypeList.indexOf(4)));
		}else{
			homeAdViewHolder.mmHomeAdView.setVisibility(View.GONE);
		}
	}


	public static class BannerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		public ViewFlow mViewFlow;
		public List<HomeBanner> mHomeBanners = new ArrayList<>();
		public HomeBannerAdapter mViewFlowAdapter;
		public CircleFlowIndicator mFlowIndicator;

		public BannerViewHolder(View itemView) {
			super(itemView);
			// The indicator is linked to the ViewFlow once here, so later binds only swap the
			// adapter.
			mViewFlow = (ViewFlow) itemView.findViewById(R.id.vf_home_banner);
			mFlowIndicator = (CircleFlowIndicator) itemView.findViewById(R.id.indicator_home_banner);
			mViewFlow.setFlowIndicator(mFlowIndicator);
		}

		@Override
		public void onClick(View v) {
		}
	}

	public static class FunctionViewHolder extends RecyclerView.ViewHolder{
		public CustomHomeFuntionView mmFunctionView;

		public FunctionViewHolder(View itemView) {
			super(itemView);
			// The inflated root itself is the function view, so no lookup by id is needed.
			mmFunctionView = (CustomHomeFuntionView) itemView;
		}
	}

	public static class HomeMainViewViewHolder extends RecyclerView.ViewHolder{
		private CustomHomeMainView mmHomeMainView;

		public HomeMainViewViewHolder(View itemView) {
			super(itemView);
			mmHomeMainView = (CustomHomeMainView) itemView;
		}
	}

	public static class CooperationShopHolder extends RecyclerView.ViewHolder{
		public CustomHomeCooperationView mmCooperationShopView;

		public CooperationShopHolder(View itemView) {
			super(itemView);
			mmCooperationShopView = (CustomHomeCooperationView) itemView;
		}
	}

	public static class AdViewHolder extends RecyclerView.ViewHolder{
		public CustomHomeAdView mmHomeAdView;

		public AdViewHolder(View itemView) {
			super(itemView);
			mmHomeAdView = (CustomHomeAdView) itemView;
		}
	}

	public static class HasNoShopViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

		private Context context;

		public HasNoShopViewHolder(View itemView, Context context) {
			super(itemView);
			this.context = context;
			mTvHotLine = (TextView) itemView.findViewById(R.id.btn_join_us);
			// The label is formatted from a string resource with the hotline number from
			// DydApplication.
			mTvHotLine.setText(context.getString(R.string.fmt_jon_hot_line, DydApplication.getJoinHotLine()));
			mTvHotLine.setOnClickListener(this);
		}

		public TextView mTvHotLine;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_join_us:
					// ACTION_DIAL opens the dialer with the number filled in and does not place
					// the call; the context used is the one passed at construction, the adapter's
					// mContext.
					Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + DydApplication.getJoinHotLine()));
					context.startActivity(callIntent);
					break;
			}
		}
	}

	/**
	 * The divider row has no data and no binding.
	 */
	private class HomeDivideLineViewHolder extends RecyclerView.ViewHolder{
		public HomeDivideLineViewHolder(View itemView) {
			super(itemView);
		}
	}

	/**
	 * One listener instance is shared by every banner adapter created in bindBannerViewHolder.
	 */
	private HomeBannerAdapter.OnBannerItemClickListener mOnBannerItemClickListener = new HomeBannerAdapter.OnBannerItemClickListener() {
		@Override
		public void bannerClick(final HomeBanner banner, View bannerView, int position) {
			Context context = bannerView.getContext();
			// A banner that needs login while no member info is stored sends the user to login and
			// opens nothing else.
			if (banner.isNeedLogin() && PreferenceUtil.getMemberInfo() == null) {
				LoginUtil.gotoLogin(context);
			} else {
				Intent intent = new Intent(context, HtmlPageLoaderActivity.class);
				String link = banner.getLink();
				// The banner link is passed to the page loader under the "url" extra.
				intent.putExtra("url", link);

				// 埋点
				Map<String, String> data = new HashMap<>();
				// The event data holds the link under a key from a string resource and the banner
				// content under "title", and it is logged before the page starts.
				data.put(context.getString(R.string.dyd_event_on_home_activity_key), link);
				data.put("title", banner.getContent());
				StatisticsUtil.onEvent(context, R.string.dyd_event_on_home_activity, data);

				context.startActivity(intent);

			}
		}
	};
}
