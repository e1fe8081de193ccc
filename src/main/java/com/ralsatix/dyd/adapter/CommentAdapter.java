/*
 * Supplies comment-picture rows to a HorizontalListView, with image options that draw rounded
 * corners and cache in memory and on disk. When a row is first inflated, it registers a global
 * layout listener that copies the row's height into the static MEASURED_PARENT_HEIGHT and applies
 * it to the list's layout params. For that reason setHorizontalListView must be called before the
 * first getView. initAction sets a click on a view that forwards the item and a delete flag to the
 * OnPictureClickListener.
 */
package com.ralsatix.dyd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cytetor.personal.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.ralsatix.dyd.applicationclass.CommentPicModel;
import com.ralsatix.dyd.util.DisplayUtil;
import com.ralsatix.dyd.views.horizontallistview.HorizontalListView;

import java.util.List;

public class CommentAdapter extends BaseAdapter
{
	private static final String TAG = CommentAdapter.class.getSimpleName();
	private List<CommentPicModel> mData;
	private Context mContext;
	private final DisplayImageOptions options;
	private HorizontalListView mHorizontalListView;
	/**
	 * Static, so the value is shared by every instance of this adapter, and it stays -1 until some
	 * row's first layout pass.
	 */
	private static int MEASURED_PARENT_HEIGHT = -1;
	public CommentAdapter(Context context, List<CommentPicModel> data)
	{
		this.mData = data;
		this.mContext = context;
		// The corner radius is 8 converted through DisplayUtil, and previous images are not
		// cleared before loading. IN_SAMPLE_INT decodes at an integer down-sampling factor to
		// reduce memory use.
		options = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(DisplayUtil.convertToPx(8))).showImageOnLoading(R.drawable.add_default)
		.showImageForEmptyUri(R.drawable.add_default).resetViewBeforeLoading(false).cacheInMemory(true).cacheOnDisk(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	@Override
	public int getCount()
	{
		return mData.size();
	}

	@Override
	public CommentPicModel getItem(int position)
	{
		return mData.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	public void setHorizontalListView(HorizontalListView horizontalListView)
	{
		this.mHorizontalListView = horizontalListView;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		if(convertView == null)
		{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_comment_pic_list, parent, false);
			final View finalConvertView = convertView;
			// Match the list's height to the measured item height
			convertView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
				@Override
				public void onGlobalLayout()
				{
					MEASURED_PARENT_HEIGHT = finalConvertView.getHeight();
					ViewGroup.LayoutParams params = mHorizontalListView.getLayoutParams();
					params.height = MEASURED_PARENT_HEIGHT;
					mHorizontalListView.setLayoutParams(params);
				}
			});
			ViewHolder holder = new ViewHolder();
			holder.mmIvPicture = (ImageView) convertView.findViewById(R.id.iv_comment_pic);
			convertView.setTag(holder);
		}
		getItem(position);
		ViewHolder tag = (ViewHolder) convertView.getTag();
		return convertView;
	}
	
	private void initAction(View v, final CommentPicModel item, final boolean isDelete)
	{
		// The item and isDelete are captured when the click is set, but the listener field is read
		// at click time, so a listener set later still receives clicks.
		v.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(onPictureClickListener != null)
				{
					onPictureClickListener.onClick(item, isDelete);
				}
			}
		});
	}
	
	/**
	 * Null until set, and while null, clicks on wired views do nothing.
	 */
	private OnPictureClickListener onPictureClickListener;

	private static class ViewHolder
	{
		ImageView mmIvDeletePic;
		ImageView mmIvPicture;
		LinearLayout mmLltAddPic;
	}
	
	public void setOnPictureClickListener(OnPictureClickListener onPictureClickListener)
	{
		this.onPictureClickListener = onPictureClickListener;
	}

	public static interface OnPictureClickListener
	{
		/**
		 * Receives the captured item, with isDeleteBtnClicked carrying the flag that initAction
		 * was given for the clicked view.
		 */
		void onClick(CommentPicModel item, boolean isDeleteBtnClicked);
	}
}
