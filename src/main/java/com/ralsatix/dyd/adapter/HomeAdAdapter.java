/*
 * Shows home-page advertisement images as list rows whose width is the screen width minus the side
 * margins. Each row's height follows the ad's own aspect ratio. The constructor and update set the
 * HomeAdVO list, treating null or empty input as no rows. getView reuses each row's ViewHolder,
 * which starts the image load through the shared ImageLoader and then resizes the row.
 */
package com.ralsatix.dyd.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.personal.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralsatix.dyd.applicationclass.entity.HomeAdVO;
import com.ralsatix.dyd.util.DisplayUtil;
import com.ralsatix.dyd.util.XXLog;

import java.util.ArrayList;
import java.util.List;

public class HomeAdAdapter extends BaseAdapter {
	private static final String TAG = "HomeAdAdapter";
	private Context mContext;
	private List<HomeAdVO> mDataList;
	/**
	 * Row width in pixels, fixed at construction from the screen width minus the margin on both
	 * sides.
	 */
	private int mItemWidth;
	private DisplayImageOptions mOption;

	public HomeAdAdapter(Context context, List<HomeAdVO> list) {
		mContext = context;
		// Null or empty input becomes a fresh empty list, so getCount never reads a null list.
		if (list == null || list.size() <= 0) {
			mDataList = new ArrayList<HomeAdVO>();
		} else {
			mDataList = list;
		}
		initItemSize();
		initOption();
	}

	private void initOption() {
		// The same placeholder shows while loading, for an empty URI and on failure, and images
		// are cached on disk only.
		mOption = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.anchor_main_advertisement).showImageForEmptyUri(R.drawable.anchor_main_advertisement).showImageOnFail(R.drawable.anchor_main_advertisement).resetViewBeforeLoading(false).cacheInMemory(false).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	private void initItemSize() {
		int screenWidth = DisplayUtil.getScreenSize().x;
		int padding = (int) mContext.getResources().getDimension(com.cytetor.lib.base.R.dimen.com_home_margin_8);
		// Example: a 1080-pixel-wide screen with a 24-pixel margin gives 1080 - 48 = 1032.
		mItemWidth = screenWidth - padding * 2;
	}


	public void update(List<HomeAdVO> list) {
		if (list == null || list.size() <= 0) {
			// An empty update clears the current list in place rather than replacing it.
			mDataList.clear();
		} else {
			mDataList = list;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			XXLog.d(TAG, "getView: the itemVIew is inflating==position==" + position);
			// The row is inflated without a parent, so it gets its layout params only when
			// setItemSize assigns AbsListView ones.
			convertView = View.inflate(mContext, R.layout.item_home_ad, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);

		} else {
			XXLog.d(TAG, "getView: the itemVIew is getHolder==position==" + position);
			holder = (ViewHolder) convertView.getTag();
		}

		holder.setItemData(mDataList.get(position));


		return convertView;
	}

	class ViewHolder {
		private View mItemView;
		private ImageView mIvAd;
		private HomeAdVO mData;

		ViewHolder(View convertView) {
			mItemView = convertView;
			mIvAd = (ImageView) convertView.findViewById(R.id.iv_item_home_advertisement);
		}

		public void setItemData(final HomeAdVO data) {
			mData = data;
			// A blank image address skips the loader and shows the placeholder directly.
			if (!StringUtil.isNullorBlank(data.getAdImg())) {
				ImageLoader.getInstance().displayImage(data.getAdImg(), mIvAd, mOption, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String s, View view) {
						String imgUrI = (String) mIvAd.getTag(R.id.iv_item_home_advertisement);
						if (data.getAdImg().equals(imgUrI)) {

						}
					}

					@Override
					public void onLoadingFailed(String s, View view, FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String s, View view, Bitmap bitmap) {
						// Records the address whose bitmap now fills the view, keyed by the image
						// view's own id; onLoadingStarted reads this tag back.
						mIvAd.setTag(R.id.iv_item_home_advertisement, data.getAdImg());
						mIvAd.setImageBitmap(bitmap);
					}

					@Override
					public void onLoadingCancelled(String s, View view) {

					}
				});
			} else {
				mIvAd.setImageResource(R.drawable.anchor_main_advertisement);
			}
			// Sizing runs right after the image request, so the row matches the current ad even
			// while the load is still pending.
			setItemSize();
		}

		private void setItemSize() {

			// The height scales the ad's height-to-width ratio to the row width; for example, a
			// 750x300 ad in a 1032-pixel row gives 300 / 750 * 1032 = 412.8, truncated to 412.
			int itemHeight = (int) ((double) mData.getHeight() / mData.getWidth() * mItemWidth);
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(mItemWidth, itemHeight);
			mItemView.setLayoutParams(layoutParams);
		}
	}
}
