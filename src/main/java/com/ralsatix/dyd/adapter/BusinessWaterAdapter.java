/*
 * Feeds a list of balance entries into list rows, one entry per row, each showing its creation
 * time, its digest and its change amount. getView inflates a row only when no recycled view is
 * given, and keeps the row's text views in a ViewHolder stored as the view's tag. The time text
 * comes from DateUtil.formatOrderDate together with serverTime, which stays 0 until setServerTime
 * is called.
 */
package com.ralsatix.dyd.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cytetor.personal.R;
import com.ralsatix.dyd.applicationclass.BusinessWater;
import com.ralsatix.dyd.util.DateUtil;
import com.ralsatix.dyd.util.XXLog;

import java.util.List;

/**
 * @desc 余额账户明细
 */
public class BusinessWaterAdapter extends BaseAdapter {

	private Context mContext;
	private List<BusinessWater> mBusinessWaters;
	private long serverTime;

	public BusinessWaterAdapter(Context context, List<BusinessWater> bussinessWaters) {
		super();

		mContext = context;
		// The list is held by reference, not copied, so getCount and getView always read the
		// caller's current contents.
		mBusinessWaters = bussinessWaters;
	}

	@Override
	public int getCount() {
		return mBusinessWaters.size();
	}

	@Override
	public Object getItem(int position) {
		return mBusinessWaters.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		XXLog.i("position", position + "");
		ViewHolder viewHolder;
		// The id lookups happen once per inflated row; a recycled row reuses the holder already
		// stored in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_business_water_info, parent, false);

			viewHolder = new ViewHolder();
			convertView.setTag(viewHolder);
			viewHolder.mmTvCreatDate = (TextView) convertView.findViewById(R.id.tv_item_business_water_create_date);
			viewHolder.mmTvDigest = (TextView) convertView.findViewById(R.id.tv_item_business_water_digest);
			viewHolder.mmTvModifyAmount = (TextView) convertView.findViewById(R.id.tv_item_business_water_modfiy_amount);
		}
		else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		BusinessWater businessWater = mBusinessWaters.get(position);

		/** 交易时间 */
		viewHolder.mmTvCreatDate.setText(DateUtil.formatOrderDate(mContext, serverTime, businessWater.getF_cjsj()));

		/** 交易描述 */
		viewHolder.mmTvDigest.setText(businessWater.getF_zy());

		/** 金额 */
		if (businessWater.getF_bgje() > 0) {
			// Positive amounts get a leading plus and red text. Zero and negative amounts get the
			// formatted value alone in blue, so an amount of 0 is shown in blue without a sign.
			viewHolder.mmTvModifyAmount
					.setText("+" + mContext.getString(R.string.odp_goods_price, businessWater.getF_bgje()));
			viewHolder.mmTvModifyAmount.setTextColor(Color.parseColor("#FF0000"));
		}
		else {
			viewHolder.mmTvModifyAmount.setText(mContext.getString(R.string.odp_goods_price, businessWater.getF_bgje()));
			viewHolder.mmTvModifyAmount.setTextColor(Color.parseColor("#5299CE"));
		}

		return convertView;
	}

	/**
	 * Only stores the time. Rows already drawn keep their text until getView runs for them again.
	 */
	public void setServerTime(long serverTime) {
		this.serverTime = serverTime;
	}

	private static class ViewHolder {
		/** 交易时间 */
		public TextView mmTvCreatDate;
		/** 交易描述 */
		public TextView mmTvDigest;
		/** 金额 */
		public TextView mmTvModifyAmount;
	}

}
