/*
 * Binds one row per ordered item so the user can pick a good, middle or bad rating, type a comment
 * and manage attached review pictures. The typed text lives in mListContent, one map per item at
 * the same index. getView copies that text into each row's EditText, and a TextWatcher copies
 * edits back by reading the row position from the EditText's tag. The radio selection is restored
 * from the model's score string and written back to it on change. The picture strip is rebuilt on
 * every bind. Picture, choose-picture and row clicks go to the two listener interfaces set through
 * the setters.
 */
package com.ralsatix.dyd.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cytetor.lib.base.logger.XXLog;
import com.cytetor.personal.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ralsatix.dyd.applicationclass.CommentPicModel;
import com.ralsatix.dyd.applicationclass.PingjiaAdapterItemModel;
import com.ralsatix.dyd.util.PriceUtil;
import com.ralsatix.dyd.util.PublicUtil;
import com.ralsatix.dyd.views.CustomProgressImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 评价列表Adapter
 * 
 */
public class PingjiaListAdapter extends BaseAdapter {
	private static final String TAG = PingjiaListAdapter.class.getSimpleName();

	/**
	 * Score codes stored in PingjiaAdapterItemModel.score and matched with equals in getView: "3"
	 * is good, "2" is middle and "1" is bad.
	 */
	private static final String PJ_GOOD = "3";
	private static final String PJ_MIDDLE = "2";
	private static final String PJ_BAD = "1";
	
	/** 评论图片点击事件Listener **/
	private OnPingjiaPicClickListener mOnPingjiaPicClickListener;

	private OnPingjiaAdapterActionListener mAdapterListener;

	private Context mContext;
	private List<PingjiaAdapterItemModel> mListData;
	private ImageLoader mImageLoader;
	/**
	 * Entries are index-aligned with mListData and filled only by initEdit in the constructor, so
	 * every position passed to getView or the TextWatcher needs a matching entry.
	 */
	public List<Map<String, String>> mListContent = new ArrayList<Map<String, String>>();
	/**
	 * Key under which each map in mListContent holds the comment text.
	 */
	private String etValue = "value";

	private DisplayImageOptions options;

	public PingjiaListAdapter(Context context, List<PingjiaAdapterItemModel> listData, ImageLoader imageLoader) {
		mContext = context;
		mListData = listData;
		mImageLoader = imageLoader;

		// Items show add_default while loading or when the URI is empty; images are cached on disk
		// but not in memory and decoded as RGB_565 with power-of-two subsampling.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.add_default)//
				.showImageForEmptyUri(R.drawable.add_default)//
				.resetViewBeforeLoading(false)//
				.cacheInMemory(false)//
				.cacheOnDisk(true)//
				.bitmapConfig(Bitmap.Config.RGB_565)//
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)//
				.build();

		// Seeds one map per item from its current content, so comments already on the models show
		// when the rows are first bound.
		initEdit();
	}

	/*初始化EditText*/
	private void initEdit() {
		// A null content is stored as is; getView treats it as empty through TextUtils.isEmpty.
		for (PingjiaAdapterItemModel tmpModel : mListData) {
			Map<String, String> tmpMap = new HashMap<String, String>();
			tmpMap.put(etValue, tmpModel.content);
			mListContent.add(tmpMap);
		}
	}
	
	@Override
	public int getCount() {
		return mListData.size();
	}

	@Override
	public PingjiaAdapterItemModel getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row view gets its holder and exactly one text watcher; recycled rows reuse both.
		if (null == convertView)
		{
			ViewHolder mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_ping_jia_goods_list, parent, false);
			mViewHolder.mIvGoodsPic = (ImageView) convertView.findViewById(R.id.iv_item_goods_imag_ping_jia);
			mViewHolder.mTvGoodsName = (TextView) convertView.findViewById(R.id.tv_item_goods_name_ping_jia);
			mViewHolder.mTvGoodsPrice = (TextView) convertView.findViewById(R.id.tv_item_goods_price_ping_jia);
			
			mViewHolder.mRgAssess = (RadioGroup) convertView.findViewById(R.id.rg_ping_jia_item_assess);
			mViewHolder.mRbAssessGood = (RadioButton) convertView.findViewById(R.id.tv_item_assess_good);
			mViewHolder.mRbAssessMiddle = (RadioButton) convertView.findViewById(R.id.tv_item_assess_middle);
			mViewHolder.mRbAssessBad = (RadioButton) convertView.findViewById(R.id.tv_item_assess_bad);
			
			mViewHolder.mEtAssessContent = (EditText) convertView.findViewById(R.id.et_item_assess_content);
			mViewHolder.mIbChoosePic = (ImageButton) convertView.findViewById(R.id.ib_item_choose_pic);
			
			mViewHolder.mLltCommentPicGroups = (LinearLayout) convertView.findViewById(R.id.llt_pic_centent_group);
			// The watcher is bound to the holder, not to a position, because the view is recycled;
			// it reads the current position from the EditText tag.
			mViewHolder.mEtAssessContent.addTextChangedListener(new PingjiaContentTextWatcher(mViewHolder));
			convertView.setTag(mViewHolder);
		}
		final ViewHolder finHolder = (ViewHolder) convertView.getTag();
		
		// The tag must be updated before setText below, because setText fires the watcher, which
		// writes into mListContent at the tagged position; with the old tag, a recycled row would
		// overwrite the previous item's text.
		finHolder.mEtAssessContent.setTag(Integer.valueOf(position));
		//设置edit值
		String value = mListContent.get(position).get(etValue);
		if (!TextUtils.isEmpty(value)) {
			finHolder.mEtAssessContent.setText(value);
		} else {
			finHolder.mEtAssessContent.setText("");
		}
		
		//将输入框中的评论同步到content
		final PingjiaAdapterItemModel itemModel = getItem(position);
		// Reads back the text just set, so the model's content matches what mListContent holds for
		// this position.
		itemModel.content = finHolder.mEtAssessContent.getText().toString();
		
		mImageLoader.displayImage(itemModel.imgPath, finHolder.mIvGoodsPic, options);
		
		finHolder.mTvGoodsName.setText(PublicUtil.formatText(itemModel.goodsNmae));
		finHolder.mTvGoodsPrice.setText(String.format(mContext.getString(R.string.odp_goods_price), PriceUtil.formatPrice(itemModel.goodsPrice)));
		
		// A new listener is attached on every bind so the click reports this row's position rather
		// than the position the recycled view first had.
		finHolder.mIbChoosePic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (null != mAdapterListener) {
					mAdapterListener.onChoosePicListener(position);
				}
			}
		});
		
		// The listener is removed while the selection is restored. Otherwise clearCheck would call
		// it with checkedId -1, which falls to the default branch and overwrites the model's score
		// with "3".
		finHolder.mRgAssess.setOnCheckedChangeListener(null);
		finHolder.mRgAssess.clearCheck();
		// A score that is not "1", "2" or "3" leaves the group cleared, with no button checked.
		if (PJ_BAD.equals(itemModel.score)) {
			finHolder.mRgAssess.check(R.id.tv_item_assess_bad);
		} else if (PJ_MIDDLE.equals(itemModel.score)) {
			finHolder.mRgAssess.check(R.id.tv_item_assess_middle);
		} else if (PJ_GOOD.equals(itemModel.score)) {
			finHolder.mRgAssess.check(R.id.tv_item_assess_good);
		}
		finHolder.mRgAssess.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				// Starts at PJ_GOOD, so any id other than the three buttons (such as -1 on clear)
				// stores "3".
				String score = PJ_GOOD;
				switch (checkedId) {
				case R.id.tv_item_assess_bad:
					score = PJ_BAD;
					XXLog.d(TAG, String.format("id: %s: PJ_BAD", itemModel.index));
					break;
					
				case R.id.tv_item_assess_middle:
					score = PJ_MIDDLE;
					XXLog.d(TAG, String.format("id: %s: PJ_MIDDLE", itemModel.index));
					break;
					
				case R.id.tv_item_assess_good:
					score = PJ_GOOD;
					XXLog.d(TAG, String.format("id: %s: PJ_GOOD", itemModel.index));
					break;

				default:
					break;
				}
				itemModel.score = score;
			}
		});
		
		//item显示评论图片
		XXLog.d(TAG, position+"========itemModel.listPic.size():=========="+(null == itemModel.listPic ? 0 : itemModel.listPic.size()));
		// A recycled row still holds the previous item's picture views, so they are removed before
		// the current item's pictures are added.
		finHolder.mLltCommentPicGroups.removeAllViews();
		
		if (null != itemModel.listPic && itemModel.listPic.size() > 0) {
			//遍历图片列表的副本
			List<CommentPicModel> copiedList = new ArrayList<CommentPicModel>(itemModel.listPic);
			for (final CommentPicModel item : copiedList) {
				View view = LayoutInflater.from(mContext).inflate(R.layout.item_comment_pic_list, finHolder.mLltCommentPicGroups, false);
				
				CustomProgressImageView mmIvPicture = (CustomProgressImageView) view.findViewById(R.id.iv_comment_pic);
				ImageView mmIvDeletePic = (ImageView) view.findViewById(R.id.iv_delete_comment_pic);
				mmIvDeletePic.setVisibility(View.VISIBLE);
				// An uploaded picture shows full progress (100); otherwise the stored upload
				// progress is shown.
				if (item.getIsUpload()) {
					mmIvPicture.setProgress(100);
				} else {
					mmIvPicture.setProgress(item.getPrograss());
				}

				// Click handlers are attached only if the picture listener is already set when the
				// row is bound; setting it later affects only rows bound afterwards.
				if (null != mOnPingjiaPicClickListener) {
					mmIvDeletePic.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mOnPingjiaPicClickListener.onDeleteClicked(itemModel, item);
						}
					});

					mmIvPicture.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mOnPingjiaPicClickListener.onShowBigPicClicked(itemModel, item);
						}
					});
				}

				mImageLoader.displayImage(item.getBigPicUri(), mmIvPicture);

				finHolder.mLltCommentPicGroups.addView(view);
			}
		}
		// The choose-picture button is hidden when exactly four pictures are shown; any other
		// count keeps it visible.
		if (finHolder.mLltCommentPicGroups.getChildCount() == 4) {
			finHolder.mIbChoosePic.setVisibility(View.GONE);
		} else {
			finHolder.mIbChoosePic.setVisibility(View.VISIBLE);
		}
		
		// A row tap hands this row's comment EditText to the action listener.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAdapterListener.onItemClickListener(finHolder.mEtAssessContent);
			}
		});
		
		return convertView;
	}
	
	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder{
		// 商品图片
		public ImageView mIvGoodsPic;
		// 商品名称
		public TextView mTvGoodsName;
		// 商品价格
		public TextView mTvGoodsPrice;
		
		public RadioGroup mRgAssess;
		//评价选项：好评
		public RadioButton mRbAssessGood;
		//评价选项：中评
		public RadioButton mRbAssessMiddle;
		//评价选项：差评
		public RadioButton mRbAssessBad;
		//内容
		public EditText mEtAssessContent;
		//选择图片按钮
		public ImageButton mIbChoosePic;
		
		public LinearLayout mLltCommentPicGroups;
	}
	
	/**
	 * The watcher looks up the position from the EditText tag on each change, so it stays correct
	 * after the row is recycled for another item.
	 */
	class PingjiaContentTextWatcher implements TextWatcher{

		private ViewHolder holder;
		
		public PingjiaContentTextWatcher(ViewHolder holder) {
			this.holder = holder;
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			int position = (Integer) holder.mEtAssessContent.getTag();
			// Stores every keystroke, and also each setText from getView, into the map for that
			// position under etValue.
			mListContent.get(position).put(etValue, s.toString());
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	}
	
	/**
	 * 
	 * @param onPingjiaPicClickListener the onPingjiaPicClickListener to set
	 */
	public void setOnPingjiaPicClickListener(OnPingjiaPicClickListener onPingjiaPicClickListener) {
		this.mOnPingjiaPicClickListener = onPingjiaPicClickListener;
	}
	/**
	 * 
	 * @param adapterListener
	 *            the adapterListener to set
	 */
	public void setPingjiaAdapterActionLinsetner(OnPingjiaAdapterActionListener adapterListener) {
		this.mAdapterListener = adapterListener;
	}

	/**
	 * 订单评价回调操作
	 * 
	 */
	public interface OnPingjiaAdapterActionListener {
		/**
		 * 点击条目
		 * 
		 * @param etCommentEdit
		 */
		public void onItemClickListener(EditText etCommentEdit);

		public void onScoreClickListener(PingjiaAdapterItemModel model, String score);
		
		/**
		 * @param position 商品条目索引
		 */
		public void onChoosePicListener(int position);
		
		
	}
	
	/**
	 * 
	 * 订单评价里面的评论图片的点击事件,包括删除图片和查看图片的点击接口
	 *
	 */
	public interface OnPingjiaPicClickListener {
		
		/**
		 * 
		 * 删除图片的点击事件
		 * 
		 * @param model
		 *            用于区分被点击的是哪一个商品
		 * @param bigPic
		 *            被点击的图片
		 */
		public void onDeleteClicked(PingjiaAdapterItemModel model, CommentPicModel bigPic);

		/**
		 * 
		 * 查看图片的点击事件
		 * 
		 * @param model
		 *            用于区分被点击的是哪一个商品
		 * @param commentPicModel
		 *            被点击的图片
		 */
		public void onShowBigPicClicked(PingjiaAdapterItemModel model, CommentPicModel commentPicModel);
	}
}
