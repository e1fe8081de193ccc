/*
 * Shows the shop list passed in by the caller and returns the tapped shop's shzh and shmc as
 * "shopId" and "shopName". Before the adapter is built, checkLastSelected sets the checked flag on
 * the shop matching the incoming "shopId" and clears it on every other shop, so the list opens
 * with the previous choice flagged.
 */
package com.ralsatix.dyd.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.personal.R;
import com.ralsatix.dyd.adapter.SelectShopAdapter;
import com.ralsatix.dyd.applicationclass.ShopInfoResponse;
import com.ralsatix.dyd.util.StatisticsUtil;

import java.util.List;

public class SelectShopActivity extends Activity{

	private static final String TAG = SelectShopActivity.class.getSimpleName();

	private TextView mTvReturn; // 返回

	private TextView mTvTitle; // 标题

	/**
	 * 显示所有门店的列表
	 */
	private ListView mLvShopListView;

	private SelectShopAdapter mShopAdapter;

	/**
	 * 门店信息
	 */
	private List<ShopInfoResponse> shopList;

    private String mShopId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_select_shop);
        Intent intent = getIntent();
        mShopId = intent.getStringExtra("shopId");
		shopList = intent.getParcelableArrayListExtra("shopList");
        // Must run before initView: the flags are set on these same objects before the adapter
        // receives them.
        checkLastSelected();
		initView();
		initAction();
	}

	private void initView() {
		initTitleView();
		initListView();
	}

	private void initTitleView() {
		mTvReturn = (TextView)findViewById(R.id.tv_common_title_back);
		mTvTitle = (TextView)findViewById(R.id.tv_common_title_title);
		mTvTitle.setText(getResources().getString(R.string.select_shop));
	}

	private void initListView() {
		mLvShopListView = (ListView)findViewById(R.id.lv_shop_name_list);
		mShopAdapter = new SelectShopAdapter(this, shopList);
		mLvShopListView.setAdapter(mShopAdapter);
	}

	private void initAction() {
		initBackAction();
		initListViewAction();
	}

	private void initBackAction() {
		mTvReturn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private void initListViewAction() {
		mLvShopListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads the item from the adapter rather than from shopList, so the position
				// matches what the list shows.
				ShopInfoResponse item = (ShopInfoResponse)parent.getAdapter().getItem(position);
				// 将所选门店返回
				Intent intent = new Intent();
				intent.putExtra("shopId", item.getShzh());
				intent.putExtra("shopName", item.getShmc());
				setResult(RESULT_OK, intent);
				// 关闭页面，返回列表
				onBackPressed();
			}
		});
	}
    
    /**
     * 将上次选择过的店铺匹配
     */
    private void checkLastSelected() {
        // With no list, an empty list or a blank incoming id, the flags are left as the caller
        // sent them.
        if(null != shopList && shopList.size() > 0 && !StringUtil.isNullorBlank(mShopId)) {
      		for(ShopInfoResponse item : shopList) {
      			// Every shop whose id equals mShopId is checked and all others are cleared.
      			if (item.getShzh().equals(mShopId)) {
                    item.setChecked(true);
                } else {
                    item.setChecked(false);
                }
            }
        }
    }

	@Override
	public void onResume() {
		super.onResume();
		// Page timing under the select_shop string, ended in onPause.
		StatisticsUtil.onPageStart(this, R.string.select_shop);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatisticsUtil.onPageEnd(this, R.string.select_shop);
	}

    @Override
    public void onBackPressed() {
        // Reached both from the back arrow and after a list pick.
        super.onBackPressed();
        setResult(RESULT_CANCELED);
        finish();
    }
}
