/*
 * Binds a list of goods comments into rows showing goods name, comment date, account, grade, goods
 * image, comment text, a days-left-to-modify note, comment pictures and any shop reply. The goods
 * image goes through the ImageLoader given to the constructor, while each comment picture is a
 * separately inflated SimpleDraweeView loaded from its URI. Picture taps and taps on the update
 * text go to the OnCommentItemClickListener, passing either the picture list and index or the row
 * position. Rows are recycled through a ViewHolder in the view's tag.
 */
package com.ralsatix.dyd.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.personal.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralsatix.dyd.applicationclass.CommentGoods;
import com.ralsatix.dyd.util.PublicUtil;

import java.util.List;

public class CommentDetailListAdapter extends BaseAdapter {
	private static final String TAG = CommentDetailListAdapter.class.getSimpleName();
	private Context mContext;
	private List<CommentGoods> mListData;
	/**
	 * Called from click handlers without a null check, so it must be non-null before any picture
	 * or update text is tapped.
	 */
	private OnCommentItemClickListener linstener;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;

	/**
	 * Both methods are called only from click handlers that getView attaches to each row.
	 */
	public interface OnCommentItemClickListener {
		/**
		 * The page jumps to the modified evaluation page
		 * 
		 * @param position
		 */
		public void onUpdateClick(int position);

		/**
		 * Open a large image viewing page
		 * 
		 * @param url
		 * @param currentItem
		 */
		public void onImageClickListener(List<String> url, int currentItem);

	}

	public CommentDetailListAdapter(Context context, List<CommentGoods> commentListData, ImageLoader imageLoader, OnCommentItemClickListener itemClickListener) {
		super();
		this.mContext = context;
		this.mListData = commentListData;
		this.linstener = itemClickListener;
		this.mImageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		return mListData.size();
	}

	@Override
	public Object getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			ViewHolder viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_comment_list, parent, false);
			viewHolder.mTvGoodsName = (TextView) convertView.findViewById(R.id.tv_goods_name_comment);
			viewHolder.mTvCommentDate = (TextView) convertView.findViewById(R.id.tv_date_comment);
			viewHolder.mTvCommentPhone = (TextView) convertView.findViewById(R.id.tv_phone_comment);
			viewHolder.mTvCommentGrade = (TextView) convertView.findViewById(R.id.tv_grade_comment);
			viewHolder.mTvCommentContent = (TextView) convertView.findViewById(R.id.tv_content_comment);
			viewHolder.mLlCommentPicGroup = (LinearLayout) convertView.findViewById(R.id.llt_comment_pic_group);
			viewHolder.mLvGoodsImg = (ImageView) convertView.findViewById(R.id.iv_pic_goods_comment);
			viewHolder.mLlUpdate = (LinearLayout) convertView.findViewById(R.id.ll_comment_update);
			viewHolder.mTvUpdate = (TextView) convertView.findViewById(R.id.tv_update_comment);
			viewHolder.mTvCommentReply = (TextView) convertView.findViewById(R.id.tv_comment_reply);
			viewHolder.mTvUpdateDays = (TextView) convertView.findViewById(R.id.tv_comment_update_days_count);
			viewHolder.mLine = convertView.findViewById(R.id.v_horizontal_line_comment_detail_update);
			convertView.setTag(viewHolder);
		}
		// Read from the tag for both new and recycled rows, since a new row's holder was stored
		// just above.
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		final CommentGoods model = mListData.get(position);
		viewHolder.mTvGoodsName.setText(PublicUtil.formatText(model.getSpmc()));
		if (!StringUtil.isNullorBlank(model.getPjsj())) {
			// Characters 5 to 9 of the evaluation time are shown; for a value shaped yyyy-MM-dd
			// HH:mm that is the MM-dd part. A non-blank value shorter than 10 characters throws
			// StringIndexOutOfBoundsException.
			viewHolder.mTvCommentDate.setText(model.getPjsj().substring(5, 10));
		} else {
			viewHolder.mTvCommentDate.setText("");
		}
		if (!StringUtil.isNullorBlank(model.getYhzh())) {
			viewHolder.mTvCommentPhone.setText(String.format(mContext.getResources().getString(R.string.ch_phone_comment_detail), model.getYhzh()));
		} else {
			viewHolder.mTvCommentPhone.setText("");
		}

		// Grades "1", "2" and "3" pick the bad, middle and good text and icon; any other leaves the
		// grade blank with no icon.
		viewHolder.mTvCommentGrade.setText("");
		// Clearing text and icon first matters on recycled rows, which would otherwise keep the
		// grade of the comment shown before.
		viewHolder.mTvCommentGrade.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		if ("1".equals(model.getPjjb())) {
			viewHolder.mTvCommentGrade.setText(mContext.getResources().getString(R.string.comment_grade_bad));
			viewHolder.mTvCommentGrade.setTextColor(mContext.getResources().getColor(R.color.tc_common_text));
			viewHolder.mTvCommentGrade.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.ic_comment_bad), null, null, null);
		}

		if ("2".equals(model.getPjjb())) {
			viewHolder.mTvCommentGrade.setText(mContext.getResources().getString(R.string.comment_grade_middle));
			viewHolder.mTvCommentGrade.setTextColor(mContext.getResources().getColor(R.color.tc_common_text));
			viewHolder.mTvCommentGrade.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.ic_comment_middle), null, null, null);
		}

		if ("3".equals(model.getPjjb())) {
			viewHolder.mTvCommentGrade.setText(mContext.getResources().getString(R.string.comment_grade_good));
			viewHolder.mTvCommentGrade.setTextColor(mContext.getResources().getColor(R.color.tc_common_text));
			viewHolder.mTvCommentGrade.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.ic_comment_great), null, null, null);
		}
		mImageLoader.displayImage(model.getSptp(), viewHolder.mLvGoodsImg);
		viewHolder.mTvCommentContent.setText(model.getPjnr());
		viewHolder.mTvUpdateDays.setText(String.format(mContext.getResources().getString(R.string.modify_order_comment_tips), model.getPjkxgts()));
		// A recycled row still holds the previous comment's pictures, so they are removed before
		// new ones are added.
		viewHolder.mLlCommentPicGroup.removeAllViews();
		if (model.getPjtp() != null && model.getPjtp().size() > 0) {
			for (final String path : model.getPjtp()) {
				// Blank paths are skipped, so the group can end up empty even for a non-empty
				// list. Visibility below is therefore based on the child count, not on the list
				// size.
				if (!StringUtil.isNullorBlank(path)) {
					// Inflated with no parent, so the item's root layout attributes are not turned
					// into layout params; addView gives it the group's defaults.
					View view = LayoutInflater.from(mContext).inflate(R.layout.item_comment_pic, null);
					SimpleDraweeView iv = (SimpleDraweeView) view.findViewById(R.id.iv_comment_pic_item);
					iv.setImageURI(Uri.parse(path));
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The index comes from indexOf on the full list, blank entries
							// included, and finds the first match. For a list of A, blank, B, a
							// tap on B reports 2; if A appears twice, a tap on either reports 0.
							linstener.onImageClickListener(model.getPjtp(), model.getPjtp().indexOf(path));
						}
					});
					viewHolder.mLlCommentPicGroup.addView(view);
				}
			}
		}
		if (viewHolder.mLlCommentPicGroup.getChildCount() > 0) {
			viewHolder.mLlCommentPicGroup.setVisibility(View.VISIBLE);
		}else {
			viewHolder.mLlCommentPicGroup.setVisibility(View.GONE);
		}
		if (!StringUtil.isNullorBlank(model.getShhf())) {
			viewHolder.mTvCommentReply.setVisibility(View.VISIBLE);
			viewHolder.mTvCommentReply.setText(String.format(mContext.getResources().getString(R.string.shop_reply_for_order_comment), model.getShhf()));
		}else {
			viewHolder.mTvCommentReply.setVisibility(View.GONE);
		}
		// Only a value of 1 shows the update area and its separator line; any other value hides
		// both.
		if (model.getSfyxxgpj()==1) {
			viewHolder.mLlUpdate.setVisibility(View.VISIBLE);
			viewHolder.mLine.setVisibility(View.VISIBLE);
		}else {
			viewHolder.mLlUpdate.setVisibility(View.GONE);
			viewHolder.mLine.setVisibility(View.GONE);
		}
		
		// Reassigned on each bind so that a recycled row reports its current position, captured
		// through the final parameter.
		viewHolder.mTvUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				linstener.onUpdateClick(position);
			}
		});
		return convertView;

	}

	class ViewHolder {
		public TextView mTvGoodsName;
		public TextView mTvCommentDate;
		public TextView mTvCommentPhone;
		public TextView mTvCommentGrade;
		public TextView mTvCommentContent;
		public LinearLayout mLlCommentPicGroup;
		public TextView mTvCommentReply;
		public LinearLayout mLlUpdate;
		public TextView mTvUpdateDays;
		public TextView mTvUpdate;
		public ImageView mLvGoodsImg;
		public View mLine;
	}
}
