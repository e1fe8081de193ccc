/*
 * Shows home-page function shortcuts, each an icon loaded from a URL plus a text label. Views are
 * inflated once and reused through a ViewHolder tag. Each bound view is set to one third of the
 * screen width, so three shortcuts fill the screen's width.
 */
package com.ralsatix.dyd.adapter;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytetor.personal.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralsatix.dyd.applicationclass.HomeItemFunction;
import com.ralsatix.dyd.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeFunctionsAdapter extends BaseAdapter {

	/**
	 * Replaced by the constructor's list, which is kept by reference and backs getCount and
	 * getItem.
	 */
	private List<HomeItemFunction.Function> mFunctions = new ArrayList<HomeItemFunction.Function>();
	private Context mContext;
	private final LayoutInflater mInflater;
	private final DisplayImageOptions options;

	public HomeFunctionsAdapter(Context context, List<HomeItemFunction.Function> functions) {
		this.mFunctions = functions;
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
		// The sample icon shows while loading or for an empty URL. Views are reset before each
		// load so a recycled row does not show the previous icon, and images are cached in memory
		// and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_home_function_sample_1)
				.showImageForEmptyUri(R.drawable.ic_home_function_sample_1)
				.resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true).build();
	}

	@Override
	public int getCount() {
		return mFunctions.size();
	}

	@Override
	public HomeItemFunction.Function getItem(int position) {
		return mFunctions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_main_banner_info, parent, false);
			ViewHolder holder = new ViewHolder();
			holder.mmIvFunctionIcon = (ImageView) convertView.findViewById(R.id.iv_item_main_banner);
			holder.mmTvFunctionContent = (TextView) convertView.findViewById(R.id.tv_item_main_banner);
			convertView.setTag(holder);
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();

		Point point = DisplayUtil.getScreenSize();
		// Inflating against the parent gives the view layout params, so they are edited here
		// rather than created.
		ViewGroup.LayoutParams params = convertView.getLayoutParams();
		// Example: a 1080-pixel-wide screen gives each item 360 pixels; integer division drops any
		// remainder, so a 1081-pixel screen also gives 360.
		params.width = point.x / 3;
		convertView.setLayoutParams(params);

		HomeItemFunction.Function item = getItem(position);
		holder.mmTvFunctionContent.setText(item.getContent());
		ImageLoader.getInstance().displayImage(item.getIconUrl(), holder.mmIvFunctionIcon, options);
		return convertView;
	}

	private static class ViewHolder {
		public ImageView mmIvFunctionIcon;
		public TextView mmTvFunctionContent;
	}

}
