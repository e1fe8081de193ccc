/*
 * Home-page "超值必备" section: three title texts above a horizontal goods list fed by
 * HomeSaleHotAdapter. setSaleHotData stores the shop id that both click handlers use, fills the
 * titles and the adapter, then waits for a layout pass to fix the list height to the adapter's
 * item height. Tapping any goods item, or tapping the action title, opens that shop's goods list
 * and logs the same statistics event.
 */
package com.ralsatix.dyd.views;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytetor.lib.base.R;
import com.cytetor.lib.base.utils.StringUtil;
import com.ralsatix.dyd.adapter.HomeSaleHotAdapter;
import com.ralsatix.dyd.applicationclass.entity.HomeMainDataVO;
import com.ralsatix.dyd.manager.IntentManager;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.views.horizontallistview.HorizontalListView;

/**
 * 自定义首页--超值必备
 */
public class CustomHomeSaleHotView extends LinearLayout implements AdapterView.OnItemClickListener ,View.OnClickListener {
	
	private static final String TAG="CustomHomeSaleHotView";

	private Context mContext;
	
	private TextView mTvMainTitle;
	private TextView mTvSubTitle;
	private TextView mTvActionTitle;
	private HorizontalListView mListView;
	
	private HomeSaleHotAdapter mAdapter;
	private HomeMainDataVO.SaleHotVO mData;
	private String mShopId;
	
	public CustomHomeSaleHotView(Context context) {
		super(context);
		mContext = context;
		initView();
	}
	
	public CustomHomeSaleHotView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	public CustomHomeSaleHotView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView();
	}
	
	private void initView() {
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(getResources().getColor(R.color.com_white));
		// The background colour comes from the library R class imported above, while the layout
		// and ids come from the app's R class, which is why those references are fully qualified.
		View.inflate(mContext, com.cytetor.personal.R.layout.w_main_sale_hot, this);
		mTvMainTitle = (TextView) findViewById(com.cytetor.personal.R.id.tv_sale_hot_main_title);
		mTvSubTitle = (TextView) findViewById(com.cytetor.personal.R.id.tv_sale_hot_sub_title);
		mTvActionTitle = (TextView) findViewById(com.cytetor.personal.R.id.tv_sale_hot_action_title);
		mListView = (HorizontalListView) findViewById(com.cytetor.personal.R.id.hlv_sale_hot_goods);
		mListView.setOnItemClickListener(this);
		mTvActionTitle.setOnClickListener(this);
		// The adapter starts empty, and setSaleHotData supplies its goods through update.
		mAdapter = new HomeSaleHotAdapter(mContext, null);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped position is ignored, so every item opens the same list for mShopId as set by
		// the last setSaleHotData call.
		IntentManager.getInstance().goShopGoodsListActivity(mContext, mShopId, null);
		StatisticsUtil.onEvent(mContext, com.cytetor.personal.R.string.dyd_event_on_home_shops_name);
	}
	
	public void setSaleHotData(HomeMainDataVO.SaleHotVO data,String shopId) {
		if(data == null) {
			setVisibility(View.GONE);
			return;
		}
		setVisibility(View.VISIBLE);
		mData = data;
		mShopId = shopId;
		// A null or blank title is set to empty text rather than left alone, so text from earlier
		// data does not linger.
		if(!StringUtil.isNullorBlank(data.getMainTitle())) {
			mTvMainTitle.setText(data.getMainTitle());
		} else {
			mTvMainTitle.setText("");
		}
		
		if(!StringUtil.isNullorBlank(data.getSubTitle())) {
			mTvSubTitle.setText(data.getSubTitle());
		} else {
			mTvSubTitle.setText("");
		}
		
		if(!StringUtil.isNullorBlank(data.getActionName())) {
			// For example, an action name of 更多 is shown as 更多>.
			mTvActionTitle.setText(data.getActionName()+">");
		} else {
			mTvActionTitle.setText("");
		}

		mAdapter.update(data.getGoodsList());
		initListViewSize();
	}
	
	private void initListViewSize() {
		// The height check runs after each layout pass, and the listener stays registered until
		// the adapter reports an item height above zero. Each call to setSaleHotData registers a
		// new listener.
		mListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if(mAdapter.getItemHeight() > 0) {
					XXLog.d(TAG, "itemView===width==" +mAdapter.getItemWidth());
					XXLog.d(TAG, "itemView===height==" +mAdapter.getItemHeight());
					// The list takes the full parent width and exactly one item's height; an item
					// 240 px tall gives a list 240 px tall.
					LayoutParams paras = new LayoutParams(LayoutParams.MATCH_PARENT, mAdapter.getItemHeight());
					mListView.setLayoutParams(paras);
					// API levels below 16 offer only the older removal method. Removing the
					// listener stops the list from being resized again on later layouts.
					if (Build.VERSION.SDK_INT < 16) {
						mListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					} else {
						mListView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.cytetor.personal.R.id.tv_sale_hot_action_title: 
			String targetUri = String.format("dyd://native-app/goodslist/%s/%s", mShopId,
                    null);
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(targetUri));
			// setPackage limits the view intent to this app, even if other apps handle the same
			// URI.
			intent.setPackage(mContext.getPackageName());
			mContext.startActivity(intent);
			StatisticsUtil.onEvent(mContext, com.cytetor.personal.R.string.dyd_event_on_home_shops_name);
			break;
		default:
			break;
		}
	}
}
