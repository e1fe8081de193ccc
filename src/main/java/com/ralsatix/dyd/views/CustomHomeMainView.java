/*
 * Home-page body view built from one inflated layout with four children: a pair of activity items
 * with a decorative image above it, a sale-hot section and a hot-category section. The
 * constructors run initView so the child fields are set before setMainViewData is called.
 * setMainViewData then passes each section its part of the HomeMainDataVO along with the shared
 * shop id. Each section is hidden when its data is missing or too short and shown otherwise, so
 * calling it again with new data can switch sections on or off.
 */
package com.ralsatix.dyd.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.personal.R;
import com.ralsatix.dyd.applicationclass.entity.HomeMainDataVO;

import java.util.List;

/**
 * 自定义如何首页不包含头部view
 */
public class CustomHomeMainView extends LinearLayout {
	
	private Context mContext;
	
	/** 最里层的活动特价  LinearLayout*/
	private CustomHomeActivitiesView mActivitiesView;
	/** 活动像素图片 */
	private ImageView mIvActivitiesFlame;
	/** 超值必备 */
	private CustomHomeSaleHotView mSaleHotView;
	/** 热门分类 */
	private CustomHomeCategoryHotView mCategoryHotView;
	
	/** 至少3行数据才显示*/
	private static final int MIN_COUNT = 3;

	public CustomHomeMainView(Context context) {
		super(context);
		mContext = context;
		initView();
	}
	
	public CustomHomeMainView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	public CustomHomeMainView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView();
	}

	private void initView() {
		// Inflating with this view as the parent attaches the layout's views as children, which
		// lets the findViewById calls below resolve them.
		inflate(mContext, R.layout.w_home_main_child, this);
		setOrientation(LinearLayout.VERTICAL);
		mActivitiesView = (CustomHomeActivitiesView) findViewById(R.id.cus_home_activities);
		mIvActivitiesFlame = (ImageView) findViewById(R.id.cus_home_activities_flame);
		mSaleHotView = (CustomHomeSaleHotView) findViewById(R.id.cus_home_sale_hot);
		mCategoryHotView = (CustomHomeCategoryHotView) findViewById(R.id.cus_home_category_hot);
	}
	
	/**
	 * data must not be null, because each setter dereferences it.
	 */
	public void setMainViewData(HomeMainDataVO data) {
		setActivitiesData(data);
		setSaleHotData(data.getSaleHotItem(),data.getShopId());
		setCategoryHotData(data.getCategoryList(), data.getShopId());
	}
	
	/**
	 * 设置活动特价数据
	 * @param data
	 */
	private void setActivitiesData(HomeMainDataVO data) {
		// The image and the activities view are always hidden or shown together. Showing them
		// needs both items, both items' goods and a non-blank shop id.
		if(data.getLeftActItem() == null || data.getRightActItem() == null) {
			mIvActivitiesFlame.setVisibility(View.GONE);
			mActivitiesView.setVisibility(View.GONE);
			return;
		}
		if(data.getLeftActItem().getGoods() == null || data.getRightActItem().getGoods() == null 
				|| StringUtil.isNullorBlank(data.getShopId()) ) {
			mIvActivitiesFlame.setVisibility(View.GONE);
			mActivitiesView.setVisibility(View.GONE);
			return;
		}
		mIvActivitiesFlame.setVisibility(View.VISIBLE);
		mActivitiesView.setVisibility(View.VISIBLE);
		mActivitiesView.setLeftItemDatas(data.getLeftActItem(), data.getShopId());
		mActivitiesView.setRightItemDatas(data.getRightActItem(),data.getShopId());
	}
	/**
	 * 设置超值必备数据
	 * @param data
	 */
	private void setSaleHotData(HomeMainDataVO.SaleHotVO data,String shopId) {
		// A null SaleHotVO or fewer than MIN_COUNT goods hides the section, and the data is then
		// not passed to the child view.
		if(data == null || data.getGoodsList().size() < MIN_COUNT ) {
			mSaleHotView.setVisibility(View.GONE);
			return;
		}
		mSaleHotView.setVisibility(View.VISIBLE);
		mSaleHotView.setSaleHotData(data,shopId);
	}
	
	/**
	 * 设置热门分类数据
	 * @param datas
	 * @param shopId
	 */
	private void setCategoryHotData(List<HomeMainDataVO.CategoryHotVO> datas,String shopId) {
		// A null list or one with fewer than MIN_COUNT categories hides the hot-category section.
		if(datas == null || datas.size() < MIN_COUNT ) {
			mCategoryHotView.setVisibility(View.GONE);
			return;
		}
		mCategoryHotView.setVisibility(View.VISIBLE);
		mCategoryHotView.setCategoryHotData(datas, shopId);
	}
}
