/*
 * Binds shop-side goods comments to list rows, one comment per row. getView reuses inflated rows
 * through a ViewHolder stored in the row's tag. Each row is filled from one CommentGoods: goods
 * name, shop reply, date, masked account, grade, goods image, comment text and a strip of comment
 * pictures. Goods images load through Universal Image Loader with one options object built in the
 * constructor, while comment pictures load into Fresco views. A tap on a comment picture goes to
 * the OnCommentItemClickListener given at construction, with the comment's whole picture list and
 * the tapped index.
 */
package com.ralsatix.dyd.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.personal.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ralsatix.dyd.activity.ItemViewPagerActivity;
import com.ralsatix.dyd.applicationclass.CommentGoods;
import com.ralsatix.dyd.util.PublicUtil;

import java.util.List;

@SuppressWarnings("ALL")
public class ShopCommentAdapter extends BaseAdapter {
    private final static String TAG = "ShopCommentAdapter";
    /**
     * The list is kept as passed in, not copied, so a caller that changes it must call
     * notifyDataSetChanged for the list view to see the change.
     */
    private List<CommentGoods> mComments;
    private Context mContext;
    /**
     * Receives comment picture taps; getView calls it with no null check, so it must be non-null
     * by the time a picture is tapped.
     */
    private OnCommentItemClickListener mListener;

    /**
     * Shared by every goods image load: a small placeholder shows while loading and for an empty
     * URI, results are cached in memory and on disk, and images are decoded scaled down by a
     * whole-number sample factor.
     */
    private final DisplayImageOptions options;

    public ShopCommentAdapter(Context context, List<CommentGoods> comments, OnCommentItemClickListener listener) {

        mContext = context;
        mComments = comments;
        mListener = listener;

        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.plhd_list_small)
                .showImageForEmptyUri(R.drawable.plhd_list_small)
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
    }

    @Override
    public int getCount() {
        return mComments.size();
    }

    @Override
    public CommentGoods getItem(int position) {
        return mComments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the item object's identity hash rather than its position, so an id stays
        // with the same CommentGoods instance when the list is reordered.
        return System.identityHashCode(getItem(position));
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only a freshly inflated row looks up its child views; later binds of a reused row read
        // them back from the holder in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_shop_comments_list, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.mTvGoodsName = (TextView) convertView.findViewById(R.id.tv_goods_name_comment_shop);
            holder.mTvCommentDate = (TextView) convertView.findViewById(R.id.tv_date_comment_shop);
            holder.mTvCommentPhone = (TextView) convertView.findViewById(R.id.tv_phone_comment_shop);
            holder.mTvCommentGrade = (TextView) convertView.findViewById(R.id.tv_grade_comment_shop);
            holder.mTvCommentContent = (TextView) convertView.findViewById(R.id.tv_content_comment_shop);
            holder.mLlCommentPicGroup = (LinearLayout) convertView.findViewById(R.id.llt_comment_pic_group_shop);
            holder.mLvGoodsImg = (ImageView) convertView.findViewById(R.id.iv_pic_goods_comment_shop);
            holder.mTvCommentReply = (TextView) convertView.findViewById(R.id.tv_comment_reply_shop);
            holder.mHzScrollView= (HorizontalScrollView)convertView.findViewById(R.id.hsv_orer_comment_pic_group);
            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();

        final CommentGoods model = getItem(position);
        holder.mTvGoodsName.setText(PublicUtil.formatText(model.getSpmc()));
        // The reply line is shown only for a non-blank reply, which is placed into the format
        // resource; otherwise it is hidden so a reused row never shows an earlier comment's reply.
        if (StringUtil.isNullorBlank(model.getShhf())) {
            holder.mTvCommentReply.setVisibility(View.GONE);

        } else {
            holder.mTvCommentReply.setVisibility(View.VISIBLE);
            holder.mTvCommentReply.setText(String.format(mContext.getResources().getString(
                    R.string.shop_reply_for_order_comment), model.getShhf()));

        }
        // Characters 5 to 9 of the comment time are shown, so a value laid out as yyyy-MM-dd
        // displays as MM-dd; a non-blank value must be at least 10 characters long.
        if (!StringUtil.isNullorBlank(model.getPjsj())) {
            holder.mTvCommentDate.setText(model.getPjsj().substring(5, 10));
        } else {
            holder.mTvCommentDate.setText("");
        }
        // Only an 11-character account is shown, with its middle four characters masked:
        // abcdefghijk becomes abc****hijk. Any other length, or a blank value, leaves the field
        // empty.
        if (!StringUtil.isNullorBlank(model.getYhzh()) && model.getYhzh().length() == 11) {
            String phone = model.getYhzh().substring(0, 3) + "****" + model.getYhzh().substring(7, 11);
            holder.mTvCommentPhone.setText(String.format(mContext.getResources().getString(
                    R.string.ch_phone_comment_detail), phone));
        } else {
            holder.mTvCommentPhone.setText("");
        }
        // Grade codes "1", "2" and "3" map to bad, middle and good. Any other value leaves the
        // grade blank with no icon.
        holder.mTvCommentGrade.setText("");
        // Both text and icon are cleared before the grade checks because a reused row still
        // carries the previous comment's grade.
        holder.mTvCommentGrade.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        if ("1".equals(model.getPjjb())) {
            holder.mTvCommentGrade.setText(mContext.getResources().getString(R.string.comment_grade_bad));
            holder.mTvCommentGrade.setTextColor(mContext.getResources().getColor(R.color.tc_common_text));
            holder.mTvCommentGrade.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.ic_comment_bad),null,null,null);
        }
        if ("2".equals(model.getPjjb())) {
            holder.mTvCommentGrade.setText(mContext.getResources().getString(R.string.comment_grade_middle));
            holder.mTvCommentGrade.setTextColor(mContext.getResources().getColor(R.color.tc_common_text));
            holder.mTvCommentGrade.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.ic_comment_middle),null,null,null);
        }
        if ("3".equals(model.getPjjb())) {
            holder.mTvCommentGrade.setText(mContext.getResources().getString(R.string.comment_grade_good));
            holder.mTvCommentGrade.setTextColor(mContext.getResources().getColor(R.color.tc_common_text));
            holder.mTvCommentGrade.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.ic_comment_great),null,null,null);
        }
        // The goods image is loaded asynchronously into the row's ImageView using the shared
        // options, so the placeholder shows until the image arrives.
        ImageLoader.getInstance().displayImage(model.getSptp(), holder.mLvGoodsImg, options);
        holder.mTvCommentContent.setText(model.getPjnr());

        // A null or empty picture list only hides the scroll strip, so the old thumbnails stay in
        // the hidden group until a row with pictures is bound.
        if (model.getPjtp() != null && model.getPjtp().size() > 0) {
            // Clearing first is needed because a reused row still holds the previous comment's
            // thumbnails, which would otherwise be appended to.
            holder.mLlCommentPicGroup.removeAllViews();
            holder.mHzScrollView.setVisibility(View.VISIBLE);
            for (final String path : model.getPjtp()) {
                final View view = LayoutInflater.from(mContext).inflate(R.layout.item_comment_pic, null);
                final SimpleDraweeView iv = (SimpleDraweeView) view.findViewById(R.id.iv_comment_pic_item);
                iv.setImageURI(Uri.parse(path));
                holder.mLlCommentPicGroup.addView(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // indexOf returns the first match, so if a path appears twice, both
                        // thumbnails report the index of its first occurrence.
                        mListener.onImageClickListener(model.getPjtp(), model.getPjtp().indexOf(path));
                    }
                });
            }
        } else {
           holder.mHzScrollView.setVisibility(View.GONE);

        }
        return convertView;
    }

    /**
     * One holder per inflated row, stored as the row's tag, keeps its child views so each bind
     * skips the findViewById lookups.
     */
    private static final class ViewHolder {
        public TextView mTvGoodsName;
        public TextView mTvCommentDate;
        public TextView mTvCommentPhone;
        public TextView mTvCommentGrade;
        public TextView mTvCommentContent;
        public LinearLayout mLlCommentPicGroup;
        public ImageView mLvGoodsImg;
        public TextView mTvCommentReply;
        public HorizontalScrollView mHzScrollView;
    }

    private void loadCommentPicView(LinearLayout parent, String[] picList) {
        parent.removeAllViews();
        for (int index = 0; index < picList.length; ++index) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_comment_pic_list, parent, false);
            ImageView mmIvPicture = (ImageView) view.findViewById(R.id.iv_comment_pic);
            ImageLoader.getInstance().displayImage(picList[index], mmIvPicture, options);
            initPreviewAction(mmIvPicture, index, picList);
            parent.addView(view);
        }
    }

    private void initPreviewAction(View v, final int index, final String[] bpicList) {
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ItemViewPagerActivity.class);
                intent.putExtra("imageUrls", bpicList);
                intent.putExtra("currentItem", index);
                mContext.startActivity(intent);

            }
        });
    }

    /**
     * Implemented by the screen that owns the list; it decides what happens when a comment picture
     * is tapped.
     */
    public interface OnCommentItemClickListener {
        /**
         * 图片点击回调
         *
         * @param pictures      图片集
         * @param pictureIndex  图片index
         */
        void onImageClickListener(List<String> pictures, int pictureIndex);
    }
}
