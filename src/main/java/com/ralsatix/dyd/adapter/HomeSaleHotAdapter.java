/*
 * Binds a list of goods into fixed-width cells that show an image, a name, a sale price and, for
 * goods in an activity, a struck-through original price. The constructor works out the cell width
 * from the screen once, and each ViewHolder applies that width to its inflated cell. After a
 * cell's first layout, the holder writes its measured height back into the adapter for
 * getItemHeight. Images load through the shared ImageLoader without a target view, and each holder
 * remembers the URI it bound last, so late callbacks for a recycled cell are dropped.
 */
package com.ralsatix.dyd.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.personal.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralsatix.dyd.applicationclass.entity.BaseGoodsVO;
import com.ralsatix.dyd.util.DisplayUtil;
import com.ralsatix.dyd.util.PriceUtil;
import com.ralsatix.dyd.util.XXLog;

import java.util.ArrayList;
import java.util.List;

public class HomeSaleHotAdapter extends BaseAdapter {

	private static final String TAG = "HomeSaleHotAdapter";

	private Context mContext;

	/**
	 * Never null, because the constructor and update fall back to an empty list, so getCount can
	 * call size directly.
	 */
	private List<BaseGoodsVO> mDataList;

	/**
	 * Fixed at construction. mItemHeight stays 0 until some cell has been laid out, then holds the
	 * height of the cell measured most recently.
	 */
	private int mItemWidth = 0;
	private int mItemHeight = 0;

	private DisplayImageOptions mOption;

	/**
	 * A null or empty list is replaced by a new ArrayList, while a non-empty list is held by
	 * reference rather than copied.
	 */
	public HomeSaleHotAdapter(Context context, List<BaseGoodsVO> data) {
		mContext = context;

		if (data != null && data.size() > 0) {
			this.mDataList = data;
		} else {
			mDataList = new ArrayList<BaseGoodsVO>();
		}

		initItemSize();
		initOption();
	}

	private void initOption() {
		mOption = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.anchor_main_pos_direct)
				.showImageForEmptyUri(R.drawable.anchor_main_pos_direct)
				.showImageOnFail(R.drawable.anchor_main_pos_direct)
				.resetViewBeforeLoading(true).cacheInMemory(true)
				.cacheOnDisk(true).build();
	}

	public int getItemWidth() {
		return mItemWidth;
	}

	public int getItemHeight() {
		return mItemHeight;
	}

	/**
	 * Splits the screen width, less two 10dp margins, into three cells with integer division; if
	 * the screen is 1080px and 10dp converts to 30px, the width is (1080 - 60) / 3 = 340.
	 */
	private void initItemSize() {
		int screenWidth = DisplayUtil.getScreenSize().x;

		mItemWidth = (screenWidth - DisplayUtil.convertToPx(10) * 2) / 3;

		XXLog.d(TAG, "item--width--" + mItemWidth);
	}

	/**
	 * A non-empty list replaces the held reference, while null or empty clears the held list in
	 * place, which also empties a list a caller passed in earlier.
	 */
	public void update(List<BaseGoodsVO> data) {
		if (data != null && data.size() > 0) {
			this.mDataList = data;
		} else {
			mDataList.clear();
		}

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		if (mDataList != null && mDataList.size() > 0) {
			return mDataList.get(position);
		}

		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			// Inflating with no parent drops the layout root's size, so the ViewHolder constructor
			// sets explicit layout params.
			convertView = View.inflate(mContext, R.layout.item_home_sale_hot,
					null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		BaseGoodsVO goods = mDataList.get(position);

		holder.setItemData(goods);

		return convertView;
	}

	class ViewHolder {

		private ImageView mIvGoodsImg;

		private TextView mTvGoodsName;// 名称
		private TextView mTvPrice;// 售价
		private TextView mTvOriPrice;// 原价

		private String mCurrentImgUri;

		/**
		 * Compares a callback's URI with the URI bound last; when the current URI is null, nothing
		 * matches.
		 */
		private boolean isCurrentImg(String imageUri) {
			return imageUri != null && imageUri.equals(mCurrentImgUri);
		}

		ViewHolder(View view) {
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					mItemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(params);

			initView(view);
		}

		private void initView(final View itemView) {
			mTvGoodsName = (TextView) itemView
					.findViewById(R.id.tv_item_sale_hot_name);
			mIvGoodsImg = (ImageView) itemView
					.findViewById(R.id.iv_item_sale_hot_img);

			mTvPrice = (TextView) itemView
					.findViewById(R.id.tv_item_sale_hot_price);
			mTvOriPrice = (TextView) itemView
					.findViewById(R.id.tv_item_sale_hot_ori_price);

			// setFlags replaces every paint flag with anti-aliasing plus strike-through, so this
			// holder always draws the original price crossed out.
			Paint paint = mTvOriPrice.getPaint();
			paint.setAntiAlias(true);
			paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);

			// A one-shot listener that records this cell's measured height into the adapter on the
			// first layout pass, then removes itself with the removal method the running API level
			// provides.
			itemView.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {

						@Override
						public void onGlobalLayout() {
							mItemHeight = itemView.getMeasuredHeight();

							if (Build.VERSION.SDK_INT < 16) {
								itemView.getViewTreeObserver()
										.removeGlobalOnLayoutListener(this);
							} else {
								itemView.getViewTreeObserver()
										.removeOnGlobalLayoutListener(this);
							}
						}
					});
		}

		public void setItemData(BaseGoodsVO goods) {

			// 名称
			if (!StringUtil.isNullorBlank(goods.getGoodsName())) {
				mTvGoodsName.setText(goods.getGoodsName());
			} else {
				mTvGoodsName.setText("");
			}

			// 商品图片
			mCurrentImgUri = goods.getGoodsImg();
			if (!StringUtil.isNullorBlank(goods.getGoodsImg())) {
				// loadImage is not tied to the ImageView, so each callback sets the image itself.
				ImageLoader.getInstance().loadImage(goods.getGoodsImg(),
						mOption, new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
								if (!isCurrentImg(imageUri)) return;
								mIvGoodsImg.setImageResource(R.drawable.anchor_main_pos_direct);
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								if (!isCurrentImg(imageUri)) return;
								mIvGoodsImg.setImageResource(R.drawable.anchor_main_pos_direct);
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap bitmap) {
								if (!isCurrentImg(imageUri)) return;
								if (bitmap == null || bitmap.isRecycled()) {
									mIvGoodsImg.setImageResource(R.drawable.anchor_main_pos_direct);
								} else {
									mIvGoodsImg.setImageBitmap(bitmap);
								}
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
								if (!isCurrentImg(imageUri)) return;
								mIvGoodsImg.setImageResource(R.drawable.anchor_main_pos_direct);
							}
						});
			} else {
				mIvGoodsImg.setImageResource(R.drawable.anchor_main_pos_direct);
			}

			// 售价
			if (!StringUtil.isNullorBlank("" + goods.getOnSalePrice())) {
				int size = (int) mContext.getResources().getDimension(com.cytetor.lib.base.R.dimen.font_size_9);
				SpannableStringBuilder style = new SpannableStringBuilder("¥ "
						+ PriceUtil.formatPrice(goods.getOnSalePrice()));
				// The span covers index 0 to 1, so only the currency sign gets the smaller font
				// size.
				style.setSpan(new AbsoluteSizeSpan(size), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				mTvPrice.setText(style);
			} else {
				mTvPrice.setText("");
			}

			// 原价 折扣
			if (!StringUtil.isNullorBlank("" + goods.getOriginalPrice())) {
				if (goods.isActivity()) {
					mTvOriPrice.setText("¥ "
							+ PriceUtil.formatPrice(goods.getOriginalPrice()));
				} else {
					mTvOriPrice.setText("");
				}
			} else {
				mTvOriPrice.setText("");
			}
		}
	}

}
