/*
 * Builds the list rows where each ordered goods item gets a rating, a text comment and up to four
 * pictures. getView binds a CommentAdapterItemModel to a recycled row. It writes radio choices
 * back into the model's score and mirrors typed text through mListContent, so the text survives
 * view recycling. The sfyxpj flag of each model decides whether the row is editable (1) or locked
 * (0), and locked rows answer taps with a toast. Picture and row actions are handed to the two
 * listener interfaces, which the owner registers through the setters before rows are shown.
 */
package com.ralsatix.dyd.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cytetor.personal.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ralsatix.dyd.applicationclass.CommentAdapterItemModel;
import com.ralsatix.dyd.applicationclass.CommentPicModel;
import com.ralsatix.dyd.util.PriceUtil;
import com.ralsatix.dyd.util.PublicUtil;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.views.CustomProgressImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentListAdapter extends BaseAdapter {

	private static final String TAG = CommentListAdapter.class.getSimpleName();
	/**
	 * Score values written into CommentAdapterItemModel.score and read back to restore the checked
	 * radio; PJ_GOOD is "3" and PJ_BAD is "1".
	 */
	private static final String PJ_GOOD = "3";
	private static final String PJ_MIDDLE = "2";
	private static final String PJ_BAD = "1";
	private List<CommentAdapterItemModel> mListData;
	private ImageLoader mImageLoader;
	private Context mContext;
	private DisplayImageOptions options;

	/**
	 * Per-position text store holding one map per element of mListData at the same index, with
	 * each comment under the etValue key; it is built once at construction, so its indexes must
	 * stay aligned with mListData.
	 */
	public List<Map<String, String>> mListContent = new ArrayList<Map<String, String>>();
	/**
	 * Key under which each row's comment text is stored in its mListContent map.
	 */
	private String etValue = "value";
	private OnCommentPicClickListener mOnPingjiaPicClickListener;

	private OnCommentAdapterActionListener mAdapterListener;

	public CommentListAdapter(Context context, List<CommentAdapterItemModel> listData, ImageLoader imageloader) {
		this.mContext = context;
		this.mListData = listData;
		this.mImageLoader = imageloader;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.add_default)
				.showImageForEmptyUri(R.drawable.add_default)
				.resetViewBeforeLoading(false).cacheInMemory(false).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		initEdit();
	}

	/**
	 * Seeds mListContent with each model's existing content, so a row that already has text shows
	 * it; an empty data list yields an empty store.
	 */
	private void initEdit() {
		Map<String, String> map;
		for (CommentAdapterItemModel model : mListData) {
			map = new HashMap<String, String>();
			map.put(etValue, model.content);
			this.mListContent.add(map);
		}
	}

	@Override
	public int getCount() {
		return mListData.size();
	}

	@Override
	public CommentAdapterItemModel getItem(int position) {
		return mListData.get(position);

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			ViewHolder holder = new ViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_comment_goods_list, parent, false);
			holder.mIvGoodsPic = (ImageView) convertView.findViewById(R.id.iv_item_goods_imag_ping_jia);
			holder.mTvGoodsName = (TextView) convertView.findViewById(R.id.tv_item_goods_name_ping_jia);
			holder.mTvGoodsPrice = (TextView) convertView.findViewById(R.id.tv_item_goods_price_ping_jia);
			holder.mRgAssess = (RadioGroup) convertView.findViewById(R.id.rg_ping_jia_item_assess);
			holder.mRbAssessGood = (RadioButton) convertView.findViewById(R.id.tv_item_assess_good);
			holder.mRbAssessMiddle = (RadioButton) convertView.findViewById(R.id.tv_item_assess_middle);
			holder.mRbAssessBad = (RadioButton) convertView.findViewById(R.id.tv_item_assess_bad);
			holder.mEtAssessContent = (EditText) convertView.findViewById(R.id.et_item_assess_content);
			holder.mIbChoosePic = (ImageButton) convertView.findViewById(R.id.ib_item_choose_pic);
			holder.mLltCommentPicGroups = (LinearLayout) convertView.findViewById(R.id.llt_pic_centent_group);
			holder.mTvReturnFinished = (TextView) convertView.findViewById(R.id.tv_item_goods_return_goods_finish);
			// The watcher is attached once per inflated row and reused across positions, so it
			// finds the current position through the EditText's tag rather than a captured index.
			holder.mEtAssessContent.addTextChangedListener(new CommentContentTextWatcher(holder));
			convertView.setTag(holder);
		}

			ViewHolder holder = (ViewHolder) convertView.getTag();
			// The tag must be set before setText below, because setText triggers the watcher,
			// which writes into mListContent at the tagged position; with the old tag the text
			// would land in the previously bound position's map.
			holder.mEtAssessContent.setTag(position);
			String value = this.mListContent.get(position).get(etValue);
		// Empty or missing text explicitly clears the field, so a recycled row does not keep
		// another position's comment.
		if (!TextUtils.isEmpty(value)) {
			holder.mEtAssessContent.setText(value);
		}else{
			holder.mEtAssessContent.setText("");
		}
			final CommentAdapterItemModel itemModel = getItem(position);
			// Copies the restored text into the model so its content matches what the row shows.
			itemModel.content = holder.mEtAssessContent.getText().toString();
		mImageLoader.displayImage(itemModel.imgPath, holder.mIvGoodsPic, options);
		holder.mTvGoodsName.setText(PublicUtil.formatText(itemModel.goodsNmae));
		holder.mTvGoodsPrice.setText(String.format(mContext.getString(R.string.odp_goods_price), PriceUtil.formatPrice(itemModel.goodsPrice)));

		// 处理是否可以评价
			if (itemModel.sfyxpj == 0) {
				holder.mRbAssessGood.setChecked(false);
				holder.mRbAssessGood.setBackgroundResource(R.drawable.bg_et_ping_jia_content_enable_false);
				holder.mRbAssessMiddle.setChecked(false);
				holder.mRbAssessMiddle.setBackgroundResource(R.drawable.bg_et_ping_jia_content_enable_false);
				holder.mRbAssessBad.setChecked(false);
				holder.mRbAssessBad.setBackgroundResource(R.drawable.bg_et_ping_jia_content_enable_false);

				holder.mEtAssessContent.setClickable(false);
				holder.mEtAssessContent.setFocusable(false);
				holder.mEtAssessContent.setBackgroundResource(R.drawable.bg_et_ping_jia_content_enable_false);
				holder.mTvReturnFinished.setVisibility(View.VISIBLE);
				holder.mEtAssessContent.setHint(mContext.getResources().getString(R.string.hint_comment_content_not));
		} else {

				holder.mRbAssessGood.setChecked(true);
				holder.mRbAssessGood.setBackgroundResource(R.drawable.bg_radio_assess_selector);
				holder.mRbAssessMiddle.setBackgroundResource(R.drawable.bg_radio_assess_selector);
				holder.mRbAssessBad.setBackgroundResource(R.drawable.bg_radio_assess_selector);

				holder.mEtAssessContent.setClickable(true);
				// Touch focus is turned back on here because a recycled view may have been locked
				// by an earlier binding.
				holder.mEtAssessContent.setFocusableInTouchMode(true);
				holder.mEtAssessContent.setBackgroundResource(R.drawable.bg_et_ping_jia_content);
				holder.mEtAssessContent.setHint(mContext.getResources().getString(R.string.hint_comment_content));

				holder.mTvReturnFinished.setVisibility(View.GONE);
		}

		// On a locked row the text box cannot focus, so a tap shows the not-allowed hint instead;
		// on an editable row the tap does nothing extra.
		holder.mEtAssessContent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (itemModel.sfyxpj == 0) {
					ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.hint_comment_content_not));
				}
			}
		});


		holder.mIbChoosePic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mAdapterListener != null) {
					// Passes the row position and its sfyxpj flag, leaving the owner to decide
					// whether choosing pictures is allowed.
					mAdapterListener.onChoosePicListener(position, itemModel.sfyxpj);
				}
			}
		});

		// 清空评论的选择状态
		holder.mRgAssess.setOnCheckedChangeListener(null);
		// The change listener was removed just before, so clearing here and the restoring check
		// calls below report nothing for these programmatic changes.
		holder.mRgAssess.clearCheck();

			// Only editable rows restore a rating; for example score "2" checks the middle button,
			// while a score outside "1" to "3", or any sfyxpj other than 1, leaves the group
			// cleared.
			if (itemModel.sfyxpj == 1) {
				if (PJ_BAD.equals(itemModel.score)) {
				holder.mRgAssess.check(R.id.tv_item_assess_bad);
				} else if (PJ_MIDDLE.equals(itemModel.score)) {
				holder.mRgAssess.check(R.id.tv_item_assess_middle);
				} else if (PJ_GOOD.equals(itemModel.score)) {
				holder.mRgAssess.check(R.id.tv_item_assess_good);
				}
			}

		// Each rating button stores its score constant in the model when the row is editable; on a
		// locked row it shows the hint and resets the tapped button's text colour instead.
		holder.mRbAssessGood.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemModel.sfyxpj == 0) {
					ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.hint_comment_content_not));
					RadioButton radioButton = (RadioButton) v;
					radioButton.setTextColor(mContext.getResources().getColor(com.cytetor.lib.base.R.color.font_black_f7));
				} else {
					itemModel.score = PJ_GOOD;
				}
			}
		});
		holder.mRbAssessMiddle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemModel.sfyxpj == 0) {
					ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.hint_comment_content_not));
					RadioButton radioButton = (RadioButton) v;
					radioButton.setTextColor(mContext.getResources().getColor(com.cytetor.lib.base.R.color.font_black_f7));
				} else {
					itemModel.score = PJ_MIDDLE;
				}
			}
		});

		holder.mRbAssessBad.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemModel.sfyxpj == 0) {
					ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.hint_comment_content_not));
					RadioButton radioButton = (RadioButton) v;
					radioButton.setTextColor(mContext.getResources().getColor(com.cytetor.lib.base.R.color.font_black_f7));
				} else {
					itemModel.score = PJ_BAD;
				}
			}
		});

		// 添加图片的布局
		holder.mLltCommentPicGroups.removeAllViews();
		// The container was emptied just above because a recycled row may still hold another
		// item's thumbnails; one thumbnail view is then inflated for each picture in a copy of
		// listPic.
		if (itemModel.listPic != null && itemModel.listPic.size() > 0) {
			final List<CommentPicModel> copiedList = new ArrayList<CommentPicModel>(
					itemModel.listPic);
			for (final CommentPicModel item : copiedList) {
				View view = LayoutInflater.from(mContext).inflate(
						R.layout.item_comment_pic_list,
						holder.mLltCommentPicGroups, false);
				final CustomProgressImageView mmIvPicture = (CustomProgressImageView) view
						.findViewById(R.id.iv_comment_pic);
				final ImageView mmIvDeletePic = (ImageView) view
						.findViewById(R.id.iv_delete_comment_pic);
				mmIvDeletePic.setVisibility(View.VISIBLE);
				// Uploaded pictures show full progress (100); the others show their stored upload
				// progress.
				if (item.getIsUpload()) {
					mmIvPicture.setProgress(100);
				} else {
					mmIvPicture.setProgress(item.getPrograss());
				}

				// Delete and enlarge taps are wired only if the picture listener was set before
				// this bind, so thumbnails bound earlier stay inert until the list is redrawn.
				if (mOnPingjiaPicClickListener != null) {
					mmIvDeletePic.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							mOnPingjiaPicClickListener.onDeleteClicked(itemModel, item);
						}
					});
					mmIvPicture.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							mOnPingjiaPicClickListener.onShowBigPicClicked(itemModel, item);
						}
					});
				}

				mImageLoader.displayImage(item.getBigPicUri(), mmIvPicture);
				holder.mLltCommentPicGroups.addView(view);
			}
		}

		// 图片数量达到最大数量时隐藏添加按钮
		if (holder.mLltCommentPicGroups.getChildCount() == 4) {
			holder.mIbChoosePic.setVisibility(View.GONE);
		} else {
			holder.mIbChoosePic.setVisibility(View.VISIBLE);
		}
		final ViewHolder copyHolder = holder;
		// Row taps hand the comment box to the action listener without a null check, so
		// setPingjiaAdapterActionLinsetner must be called before any row can be clicked.
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mAdapterListener.onItemClickListener(copyHolder.mEtAssessContent);
			}
		});
		return convertView;
	}

	/**
	 * Must be set before rows are bound for picture taps to work, because getView checks it at
	 * bind time.
	 */
	public void setOnPingjiaPicClickListener(OnCommentPicClickListener mOnPingjiaPicClickListener) {
		this.mOnPingjiaPicClickListener = mOnPingjiaPicClickListener;
	}

	public void setPingjiaAdapterActionLinsetner(OnCommentAdapterActionListener listener) {

		this.mAdapterListener = listener;

	}

	/**
	 * Keeps mListContent in step with typing; the position comes from the EditText tag, which
	 * getView sets on each bind.
	 */
	class CommentContentTextWatcher implements TextWatcher {
		private ViewHolder holder;

		public CommentContentTextWatcher(ViewHolder holder) {
			this.holder = holder;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The tag holds the Integer position set in getView, and the new text replaces the
			// stored entry for that position.
			int position = (Integer) holder.mEtAssessContent.getTag();
			mListContent.get(position).put(etValue, s.toString());
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	/**
	 * Caches the row's child views; it is created once per inflated row and stored as the row's
	 * tag.
	 */
	class ViewHolder {
		public ImageView mIvGoodsPic;
		public TextView mTvGoodsName;
		public TextView mTvGoodsPrice;
		public RadioGroup mRgAssess;
		public RadioButton mRbAssessGood;
		public RadioButton mRbAssessMiddle;
		public RadioButton mRbAssessBad;
		public EditText mEtAssessContent;
		public ImageButton mIbChoosePic;
		public LinearLayout mLltCommentPicGroups;
		public TextView mTvReturnFinished;
	}

	public interface OnCommentPicClickListener {
		/**
		 * 删除图片
		 */
		public void onDeleteClicked(CommentAdapterItemModel item, CommentPicModel pic);

		/**
		 * 显示大图
		 */
		public void onShowBigPicClicked(CommentAdapterItemModel item, CommentPicModel pic);
	}

	public interface OnCommentAdapterActionListener {
		/**
		 * isAssess receives the row's sfyxpj value, which is 0 for a locked row and 1 for an
		 * editable one.
		 */
		public abstract void onChoosePicListener(int position, int isAssess);

		public abstract void onItemClickListener(EditText commentContent);

		void onScoreClickListener(CommentAdapterItemModel model, String score);
	}

}
